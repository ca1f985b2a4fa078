package com.lanvotro.testrunner;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's project as the test VM sees it: its class path, root folder and name, the folder
 * its results go to, and the class loader its tests and classes are loaded with.
 * <p>
 * The class path is one string of entries separated by ';'. The class loader leaves the
 * classes that the runner shares with the tests (the JUnit framework, Eclipse's JUnit runner and
 * this library, packages {@link #PARENT_PACKAGES}) to its parent, so that both sides see the same
 * classes.
 */
public class UserProject {

	/** Separates the entries of the class path. */
	public static final char CLASS_PATH_SEPARATOR = ';';

	/**
	 * Package prefixes always loaded by the parent loader. Besides junit.*, Eclipse's runner and
	 * this library, JUnit 4 (org.junit, with the hamcrest matchers its API names) must be shared:
	 * the runner reads the tests' JUnit 4 annotations with its own copy.
	 */
	public static final String[] PARENT_PACKAGES = { "java.", "junit.", "org.junit.", "org.hamcrest.", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"org.eclipse.jdt.internal.junit.", "com.lanvotro." }; //$NON-NLS-1$ //$NON-NLS-2$

	/** Generated test cases are named after their class under test with this suffix. */
	public static final String LANVOTRO_TEST_CASE_SUFFIX = "LanvotroTest"; //$NON-NLS-1$

	private final String classPath;
	private final String projectRoot;
	private final String projectName;
	private String lanvotroResultsDirectory;
	private ClassLoader classLoader;

	/**
	 * @param classPath the project's class path, entries separated by ';'
	 * @param testClassNames the test classes of the run (the loader does not need them)
	 * @param createClassLoader makes the class loader now rather than at the first
	 *        resetClassLoader
	 */
	public UserProject(String classPath, String projectRoot, String projectName, String[] testClassNames, boolean createClassLoader) {
		this.classPath = classPath;
		this.projectRoot = projectRoot;
		this.projectName = projectName;
		// Without this, getClassLoader is null until the first resetClassLoader call.
		if (createClassLoader) {
			// A parent-first loader named after the project; the thread's context loader is left
			// alone.
			resetClassLoader(null, true, false, false);
		}
	}

	public String getClassPath() {
		return classPath;
	}

	public String getProjectRoot() {
		return projectRoot;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setLanvotroResultsDirectory(String directory) {
		lanvotroResultsDirectory = directory;
	}

	/**
	 * The results folder, or null if none is set.
	 */
	public File getLanvotroResultsDirectoryAsFile() {
		return lanvotroResultsDirectory == null ? null : new File(lanvotroResultsDirectory);
	}

	/**
	 * The loader of the project's classes, or null before the first resetClassLoader.
	 */
	public ClassLoader getClassLoader() {
		return classLoader;
	}

	/**
	 * True for the generated test cases, named "...LanvotroTest"; they run after the regular tests,
	 * each with a fresh class loader.
	 */
	public boolean isLanvotroTestCase(String className) {
		return className.endsWith(LANVOTRO_TEST_CASE_SUFFIX);
	}

	/**
	 * Gives the project a new class loader over its class path, so that the classes loaded through
	 * it, and their static state, start afresh.
	 * 
	 * @param testClassName the test class the loader is made for, or null; it names the loader
	 * @param newLoader replaces a loader made before; false keeps one that exists
	 * @param childFirst the loader looks in the class path before asking its parent (except for
	 *        {@link #PARENT_PACKAGES}), so that project classes the parent could load are loaded
	 *        afresh too
	 * @param setContextLoader makes the loader the current thread's context class loader
	 */
	public void resetClassLoader(String testClassName, boolean newLoader, boolean childFirst, boolean setContextLoader) {
		// With newLoader false an existing loader is kept even if childFirst asks for another
		// kind; the context loader step still runs.
		if (classLoader == null || newLoader) {
			String name = testClassName != null ? testClassName : projectName;
			// The parent is this library's own loader, so classes in PARENT_PACKAGES resolve to
			// the runner's copies.
			ClassLoader parent = UserProject.class.getClassLoader();
			classLoader = childFirst ? new ChildFirstLoader(name, getClassPathURLs(), parent) : new URLClassLoader(name, getClassPathURLs(), parent);
		}
		if (setContextLoader) {
			Thread.currentThread().setContextClassLoader(classLoader);
		}
	}

	private URL[] getClassPathURLs() {
		List urls = new ArrayList();
		// Empty parts from ";;" or a trailing ';' are skipped; "a;;b;" gives two URLs.
		String[] entries = classPath.split(String.valueOf(CLASS_PATH_SEPARATOR));
		for (int i = 0; i < entries.length; i++) {
			String entry = entries[i].trim();
			if (entry.length() > 0) {
				try {
					// File.toURI ends the URL with '/' only for a folder that exists now, and
					// URLClassLoader reads a URL without it as a jar.
					urls.add(new File(entry).toURI().toURL());
				} catch (MalformedURLException e) {
					// Unchecked, and it names the entry that could not be turned into a URL.
					throw new IllegalArgumentException(entry, e);
				}
			}
		}
		return (URL[]) urls.toArray(new URL[urls.size()]);
	}

	/**
	 * Plain prefix match; the trailing dots keep "junitx.Foo" from matching "junit.", and "javax."
	 * is not covered by "java.".
	 */
	static boolean isParentPackage(String className) {
		for (int i = 0; i < PARENT_PACKAGES.length; i++) {
			if (className.startsWith(PARENT_PACKAGES[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Loads a class from the class path first and asks the parent only for the shared packages
	 * and for classes the class path does not hold.
	 */
	private static class ChildFirstLoader extends URLClassLoader {
		ChildFirstLoader(String name, URL[] urls, ClassLoader parent) {
			super(name, urls, parent);
		}

		protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
			// Shared packages go parent-first, so runner and tests see one junit.framework.Test; a
			// copy of them on the class path is never used.
			if (isParentPackage(name)) {
				return super.loadClass(name, resolve);
			}
			// Same per-name lock that ClassLoader.loadClass takes, so two threads cannot define
			// one class twice.
			synchronized (getClassLoadingLock(name)) {
				// A class this loader already defined must be returned, because defining it again
				// fails.
				Class c = findLoadedClass(name);
				if (c == null) {
					try {
						c = findClass(name);
					} catch (ClassNotFoundException e) {
						// Not on the class path: normal parent delegation, which also covers the
						// JDK's own classes.
						return super.loadClass(name, resolve);
					}
				}
				if (resolve) {
					resolveClass(c);
				}
				return c;
			}
		}

		/**
		 * Resources are looked up child-first too, with no exception for the shared packages.
		 */
		public URL getResource(String name) {
			URL url = findResource(name);
			return url != null ? url : super.getResource(name);
		}
	}
}
