/*
 * Builds the launch of a separate test VM. createVMRunner starts from the argument vector returned
 * by getVMArgs. computeAdditionalArgs then appends the runner classpath, the JUnit library and
 * flag/value pairs for the project name, user classpath, project root and tool directory.
 * getUserClasspathAndJunitLib supplies both the joined user classpath and the JUnit library
 * location, which it finds by looking for marker entries. Every string constant is produced once,
 * at class initialization, by passing a literal through seed and then decode.
 */
package com.lanvotro.eclipse.junit.ui;

import com.lanvotro.eclipse.core.resources.DotAgitatorFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;
import java.util.zip.ZipFile;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jdt.internal.junit.launcher.ITestKind;
import org.eclipse.jdt.internal.junit.launcher.TestSearchResult;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jdt.launching.IRuntimeClasspathEntry;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.launching.VMRunnerConfiguration;

public class LanvotroJUnitLaunchConfiguration extends JUnitLaunchConfiguration {
	public static final String REMOTE_TEST_RUNNER_CLASS=
		decode(seed(""));
	public static final String ARG_CLASSPATH=
		decode(seed(""));
	public static final String ARG_ROOT=
		decode(seed(""));
	public static final String ARG_PROJECTNAME=
		decode(seed(""));
	public static final String ARG_LANVOTRO_DIR=
		decode(seed(""));
	public static final String ARG_BATCH_SIZE=
		decode(seed(""));
	private static final String JUNIT3_TEST=
		decode(seed("")); 
	private static final String JUNIT4_TEST=
		decode(seed("")); 
	protected static final String ID_LANVOTRO_JUNIT_APPLICATION=
		decode(seed(""));
	protected static final String LANVOTRO_JUNIT_TEST_KIND_ID=
		decode(seed(""));
	
	/**
	 * Directory name appended to the project location when the dot file cannot supply a directory.
	 */
	private static String lanvotroDirName=
		decode(seed(""));
	public static final String BUNDLE_NAME=
		decode(seed(""));
	/**
	 * computeAdditionalArgs must run before either list is converted, because it fills both lists.
	 * The collected vector is passed as program arguments of REMOTE_TEST_RUNNER_CLASS, not as VM
	 * options.
	 */
	protected VMRunnerConfiguration createVMRunner(ILaunchConfiguration configuration, TestSearchResult testTypes, int port, final String runMode) throws CoreException {
		Vector vmArguments= getVMArgs(configuration, testTypes, port, runMode);
		ArrayList classPathList= new ArrayList();
		
		// collect the runner classpath and the project-specific runner arguments
		computeAdditionalArgs(configuration, testTypes.getTestKind(), vmArguments, classPathList);
		String[] classPath= (String[]) classPathList.toArray(new String[classPathList.size()]);

		String[] arguments= new String[vmArguments.size()];
		vmArguments.copyInto(arguments);
		VMRunnerConfiguration runConfig= new VMRunnerConfiguration(REMOTE_TEST_RUNNER_CLASS, classPath);
		runConfig.setProgramArguments(arguments);

		return runConfig;
	}
	
	protected void computeAdditionalArgs(ILaunchConfiguration configuration, ITestKind testKind, Vector vmArguments, ArrayList classPathList) throws CoreException {
		// The runner's own classpath comes first, and the JUnit library found on the user
		// classpath is added after it.
		classPathList.addAll(Arrays.asList(createClassPath(configuration, testKind)));
		String[] junitClasspath= getUserClasspathAndJunitLib(configuration);
		// Index 1 is null when no user classpath entry contained a JUnit marker.
		if (junitClasspath[1] != null) classPathList.add(junitClasspath[1]);
		String projectName= configuration.getAttribute(IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME, ""); //$NON-NLS-1$
		IProject project= ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		// If this returns early, the classpath entries are already added but no flag/value pairs
		// are.
		if (project == null) return;
		// Each flag is immediately followed by its value, so the runner can read the arguments
		// pairwise.
		vmArguments.add(ARG_PROJECTNAME);
		vmArguments.add(project.getName());
		vmArguments.add(ARG_CLASSPATH);
		vmArguments.add(junitClasspath[0]);
		vmArguments.add(ARG_ROOT);
		vmArguments.add(project.getLocation().toOSString());
		vmArguments.add(ARG_LANVOTRO_DIR);
		vmArguments.add(getLanvotroDir(project));
	}
	
	/**
	 * Returns no entries; the classpath for the launch is the one built in computeAdditionalArgs.
	 */
	public String[] getClasspath(ILaunchConfiguration configuration)
			throws CoreException {
		return new String[0];
	}
	
	/**
	 * Creates the dot file with save(null) when it is missing, then reads the directory from it.
	 * Any exception falls through to the fallback path, for example location + separator +
	 * lanvotroDirName.
	 */
	private String getLanvotroDir(IProject project) {
		try {
			DotAgitatorFile agitatorFile= new DotAgitatorFile(project);
			if (!agitatorFile.exists()) {
				agitatorFile.save(null);
			}
			if (agitatorFile != null) {
				return agitatorFile.getLanvotroDir();
			}
		} catch (Exception e) {
			//eat it
		}
		// fall back to a default directory inside the project
		return project.getLocation().toOSString() + File.separatorChar + lanvotroDirName;
	}

	/**
	 * Returns two elements. Element 0 holds every USER_CLASSES location, each followed by ';', so
	 * entries a.jar and bin give "a.jar;bin;". Element 1 is the JUnit library: a later entry
	 * containing JUNIT4_TEST replaces an earlier match, while JUNIT3_TEST only counts while
	 * nothing has been found yet.
	 */
	protected String[] getUserClasspathAndJunitLib(ILaunchConfiguration configuration) throws CoreException {
		String ret= ""; //$NON-NLS-1$
		String junitLib= null;
		IRuntimeClasspathEntry[] classpathEntries= JavaRuntime.resolveRuntimeClasspath(JavaRuntime.computeUnresolvedRuntimeClasspath(configuration), configuration);
		for (int i= 0; i < classpathEntries.length; i++) {
			if (classpathEntries[i].getClasspathProperty() == IRuntimeClasspathEntry.USER_CLASSES) {
				String entryPath= classpathEntries[i].getLocation();
				if (entryPath != null) {
					File libFile= new File(entryPath);
					if (libFile.isFile()) {
						// Files are read as zip archives. An unreadable file is skipped for
						// matching, but its path is still appended.
						try (ZipFile libZip= new ZipFile(libFile)) {
							if (libZip.getEntry(JUNIT4_TEST) != null)
								junitLib= entryPath;
							if ((junitLib == null) && (libZip.getEntry(JUNIT3_TEST) != null))
								junitLib= entryPath;
						} catch (Exception e) {
							//do nothing
						}
					} else {
						// For a directory, the marker is checked as a file path relative to it.
						if ((new File(libFile, JUNIT4_TEST)).exists())
							junitLib= entryPath;
						if ((junitLib == null) && (new File(libFile, JUNIT3_TEST)).exists())
							junitLib= entryPath;
					}
					// The separator is always ';', whatever the platform.
					ret+= entryPath + ';';
				}
			}
		}
		return new String[] {ret, junitLib};
	}


	/**
	 * Input shorter than two chars has its first char XORed with one fixed char; longer input
	 * passes through unchanged.
	 */
	private static char[] seed(String string) {
		char[] jj= string.toCharArray();
		if (jj.length<2) {
			jj[0]^='h';
		}
		return jj;
	}

	private static String decode(char[] jj) {
		char[] kk= jj;
		for (int i= 0, length= jj.length; i < length; i++) {
			// XORs each char in place with a key char selected by i % 5, so the key repeats every
			// five chars; the result is interned.
			kk[i] ^= (i%5)==0?'E':(i%5)==1?'w':(i%5)==2?'<':(i%5)==3?';':'h';
		}
		return new String(kk).intern();
	}

}
