/*
 * Builds UserProjects over class paths that hold JUnit, the runner library, Marker and a freshly
 * compiled p.Foo, then checks which classes a project loader takes from its parent and which it
 * defines itself. The first test uses child-first loading and the second parent-first loading,
 * chosen by the last constructor argument.
 */
package com.lanvotro.testrunner;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import userproject.Marker;

/**
 * The runner and the tests must share JUnit and this library, while a reset loader gives the
 * project's classes (even those the runner's class path also holds) fresh static state.
 */
public class UserProjectTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();

	@After
	public void restoreContextLoader() {
		Thread.currentThread().setContextClassLoader(contextLoader);
	}

	@Test
	public void childFirstLoaderSharesRunnerPackagesOnly() throws Exception {
		File classes = tmp.newFolder("classes");
		// p.Foo exists only in the temporary folder, and its static field is the kind of state a
		// reset must not carry over.
		Sources.compile(classes, null, new String[] {"p.Foo", "package p; public class Foo { static int count; }"});
		// locationOf gives the jar or folder each class was loaded from, so the project sees the
		// same copies of JUnit, the runner and Marker that this VM uses.
		String classPath = Sources.locationOf(junit.framework.TestCase.class) + ';' + Sources.locationOf(UserProject.class) + ';'
				+ Sources.locationOf(Marker.class) + ';' + classes.getPath();
		UserProject project = new UserProject(classPath, "/", "p", new String[0], false);

		project.resetClassLoader("p.FooTest", true, true, true);
		ClassLoader loader = project.getClassLoader();
		assertSame(loader, Thread.currentThread().getContextClassLoader());
		// The same Class objects are returned, so JUnit and runner types come from the parent and
		// tests and runner share them.
		assertSame(junit.framework.TestCase.class, loader.loadClass("junit.framework.TestCase"));
		assertSame(UserProject.class, loader.loadClass(UserProject.class.getName()));
		// Marker is on the parent's path too, yet the child-first loader defines it itself, as it
		// does for any project class.
		assertSame(loader, loader.loadClass(Marker.class.getName()).getClassLoader());
		Class foo = loader.loadClass("p.Foo");
		assertSame(loader, foo.getClassLoader());

		project.resetClassLoader("p.FooTest", true, true, true);
		// Each reset makes a new loader, so p.Foo is loaded again as a different Class with its
		// own static count.
		assertNotSame(foo, project.getClassLoader().loadClass("p.Foo"));
	}

	@Test
	public void parentFirstLoaderLeavesRunnerClassesToParent() throws Exception {
		UserProject project = new UserProject(Sources.locationOf(Marker.class), "/", "p", new String[0], true);
		// With parent-first loading the parent finds Marker first, so the project gets the test's
		// own Marker class.
		assertSame(Marker.class, project.getClassLoader().loadClass(Marker.class.getName()));
	}
}
