package com.lanvotro.tests.testrunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.swt.widgets.Display;

import com.lanvotro.tests.Ui;

/**
 * What the test runner tests share: the Java project "trdemo" (target class p.Foo, its JUnit 4 tests
 * p.FooTest and p.TestFoo) and "trnotests" (q.Plain, no tests), both with JUnit 4 on the build path;
 * the plug-in's contributions; launch configurations of its type; waiting for its log.
 */
final class TestrunnerFixture {

  static final String PLUGIN_ID = "com.lanvotro.eclipse.testrunner";
  static final String TYPE_ID = "com.lanvotro.eclipse.testrunner.runjunittests";

  private static IJavaProject demo;
  private static IJavaProject noTests;

  private TestrunnerFixture() {
  }

  /**
   * Each project is created once per VM and shared; creating it a second time would fail because
   * the project already exists.
   */
  static synchronized IJavaProject demo() throws Exception {
    if (demo == null) {
      demo = project("trdemo", "p", new String[] { "Foo", "public class Foo {\n\tpublic int one() {\n\t\treturn 1;\n\t}\n}\n", //
          "FooTest", "public class FooTest {\n\t@Test\n\tpublic void testOne() {\n\t}\n\n\t@Test\n\tpublic void testTwo() {\n\t}\n}\n", //
          "TestFoo", "public class TestFoo {\n\t@Test\n\tpublic void testIt() {\n\t}\n}\n" });
    }
    return demo;
  }

  static synchronized IJavaProject noTests() throws Exception {
    if (noTests == null) {
      noTests = project("trnotests", "q", new String[] { "Plain", "public class Plain {\n}\n" });
    }
    return noTests;
  }

  /** A built Java project with the classes (simple name, body) in one package; JUnit 4 comes from JDT's JUnit 4 container. */
  private static IJavaProject project(String name, String pack, String[] classes) throws Exception {
    IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
    p.create(null);
    p.open(null);
    IProjectDescription description = p.getDescription();
    // The Java nature is set before JavaCore.create so that the project is treated as a Java
    // project.
    description.setNatureIds(new String[] { JavaCore.NATURE_ID });
    p.setDescription(description, null);
    IJavaProject jp = JavaCore.create(p);
    IFolder src = p.getFolder("src");
    src.create(true, true, null);
    jp.setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(src.getFullPath()), JavaRuntime.getDefaultJREContainerEntry(),
        JavaCore.newContainerEntry(new Path("org.eclipse.jdt.junit.JUNIT_CONTAINER/4")) }, p.getFolder("bin").getFullPath(), null);
    IPackageFragmentRoot root = jp.getPackageFragmentRoot(src);
    // classes holds pairs: the even index is the simple name and the next one the body, e.g.
    // {"Plain", "public class Plain {...}"} gives q/Plain.java; an odd length runs past the end.
    for (int i = 0; i < classes.length; i += 2) {
      // Each unit gets the package line and the org.junit.Test import, so the bodies can use @Test
      // without imports.
      root.createPackageFragment(pack, true, null).createCompilationUnit(classes[i] + ".java",
          "package " + pack + ";\n\nimport org.junit.Test;\n\n" + classes[i + 1], true, null);
    }
    // A full build, so class files exist before the tests search for tests.
    p.build(IncrementalProjectBuilder.FULL_BUILD, null);
    return jp;
  }

  /** The element that the test runner plug-in registers with the class at the extension point. */
  static IConfigurationElement contribution(String point, String className) {
    // A growable copy, walked breadth first: children are appended while the loop runs, so nested
    // elements are checked after their parents.
    List<IConfigurationElement> elements = new ArrayList<>(Arrays.asList(Platform.getExtensionRegistry().getConfigurationElementsFor(point)));
    for (int i = 0; i < elements.size(); i++) {
      IConfigurationElement element = elements.get(i);
      // Only elements contributed by this plug-in count; the same class registered by another
      // bundle does not match.
      if (element.getContributor().getName().equals(PLUGIN_ID) && className.equals(element.getAttribute("class"))) {
        return element;
      }
      elements.addAll(Arrays.asList(element.getChildren()));
    }
    throw new AssertionError(className + " is not registered at " + point);
  }

  /** A new instance of the class that the plug-in registers at the extension point. */
  static Object contributed(String point, Class<?> type) throws Exception {
    // createExecutableExtension makes a new instance through the contributing bundle, not this
    // bundle's class loader.
    return contribution(point, type.getName()).createExecutableExtension("class");
  }

  static ILaunchConfigurationType type() {
    return DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationType(TYPE_ID);
  }

  static ILaunchConfiguration[] configs() throws Exception {
    // Only configurations of the runner's type; deleteConfigs leaves all others alone.
    return DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurations(type());
  }

  static void deleteConfigs() throws Exception {
    for (ILaunchConfiguration config : configs()) {
      config.delete();
    }
  }

  /**
   * Runs the action on the UI thread (later, so that dialogs it opens do not block the test) and returns what
   * the plug-in logs for the launch that follows; closes the error dialog that shows it, if one comes.
   */
  static List<IStatus> launchLog(Runnable uiAction) throws Exception {
    List<IStatus> logged = new Vector<>();
    // Only statuses of this plug-in are kept; a Vector because logging may happen on other
    // threads.
    ILogListener listener = (status, plugin) -> {
      if (PLUGIN_ID.equals(status.getPlugin())) {
        logged.add(status);
      }
    };
    Platform.addLogListener(listener);
    try {
      // Waits for the auto-build to finish, so the launch does not start while a build is running.
      Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null);
      Display.getDefault().asyncExec(uiAction);
      // At most 600 times 100 ms, about a minute, stopping at the first logged status.
      for (int i = 0; i < 600 && logged.isEmpty(); i++) {
        Thread.sleep(100);
      }
      assertFalse("the launch logged nothing", logged.isEmpty());
      Ui.closeDialog("Error", 50);
      // A copy, detached from the list the listener fills.
      return new ArrayList<>(logged);
    } finally {
      Platform.removeLogListener(listener);
    }
  }

  /**
   * The launch went on up to the runner class, and the runner class failing to initialise (its hidden strings)
   * is all that stopped it.
   */
  static void assertStoppedAtRunnerClass(List<IStatus> logged) {
    // logged is never empty here, since launchLog asserts that; every status must carry the very
    // exception of the first one.
    Throwable failure = logged.get(0).getException();
    for (IStatus status : logged) {
      assertSame("another failure: " + status.getException(), failure, status.getException());
    }
    // The first use of a class whose static initialiser fails throws ExceptionInInitializerError;
    // later uses throw NoClassDefFoundError naming the class.
    assertTrue(String.valueOf(failure), failure instanceof ExceptionInInitializerError
        || failure instanceof NoClassDefFoundError && failure.getMessage().endsWith("runner.RemoteTestRunner"));
    // The failure must come from building the runner's command line and not from somewhere else.
    assertTrue("not from the runner class", Arrays.stream(failure.getStackTrace()).anyMatch(e -> e.getMethodName().equals("getRemoteRunnerCommandLine")));
  }
}
