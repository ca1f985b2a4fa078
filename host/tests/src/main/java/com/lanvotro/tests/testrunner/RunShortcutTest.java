/*
 * Drives the test runner's launch shortcut as Run As does and checks the launch configurations it
 * stores. Each test starts with none of the runner's type. The run helper waits until the launch
 * stops at the runner class and expects exactly one configuration, so a second run that returns
 * the same one shows reuse.
 */
package com.lanvotro.tests.testrunner;

import static com.lanvotro.tests.testrunner.TestrunnerFixture.assertStoppedAtRunnerClass;
import static com.lanvotro.tests.testrunner.TestrunnerFixture.configs;
import static com.lanvotro.tests.testrunner.TestrunnerFixture.launchLog;
import static com.lanvotro.tests.Ui.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchListener;
import org.eclipse.debug.ui.ILaunchShortcut;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Before;
import org.junit.Test;

import com.lanvotro.eclipse.testrunner.RunJUnitTestsShortcut;
import com.lanvotro.tests.Ui;

/**
 * Run As on a test class, a package and a test method: the launch shortcut stores the tests in a launch
 * configuration of the test runner's type, reuses it for the same tests (letting the user choose when
 * several fit), and launches it.
 */
public class RunShortcutTest {

  private ILaunchShortcut shortcut;
  private IType fooTest;

  @Before
  public void setUp() throws Exception {
    // Configurations left by an earlier test would break the exactly-one count in run and the
    // reuse checks.
    TestrunnerFixture.deleteConfigs();
    shortcut = (ILaunchShortcut) TestrunnerFixture.contributed("org.eclipse.debug.ui.launchShortcuts", RunJUnitTestsShortcut.class);
    fooTest = TestrunnerFixture.demo().findType("p.FooTest");
  }

  /** Launches the element as Run As does (the launch ends at the runner class) and returns the one configuration. */
  private ILaunchConfiguration run(IJavaElement element) throws Exception {
    // launchLog waits until the plug-in logs for the launch, and the assert requires that the only
    // failure is the runner class failing to initialise.
    assertStoppedAtRunnerClass(launchLog(() -> shortcut.launch(new StructuredSelection(element), "run")));
    assertEquals(1, configs().length);
    return configs()[0];
  }

  @Test
  public void runOnTestClassStoresItAndReusesTheConfiguration() throws Exception {
    ILaunchConfiguration config = run(fooTest);
    assertEquals("p.FooTest", config.getAttribute("-classnames", ""));
    // With "?" as the default an absent key fails, so the shortcut must store these keys with
    // empty values for a class run.
    assertEquals("", config.getAttribute("testMethods", "?"));
    assertEquals("", config.getAttribute("org.eclipse.jdt.junit.CONTAINER", "?"));
    assertEquals("trdemo", config.getAttribute(IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME, ""));

    // Running the same class again must reuse the stored configuration, not add a second one.
    assertEquals(config, run(fooTest));
  }

  @Test
  public void runOnPackageStoresContainerAndItsTestsAndOnMethodTheMethod() throws Exception {
    ILaunchConfiguration pack = run(fooTest.getPackageFragment());
    assertEquals(fooTest.getPackageFragment().getHandleIdentifier(), pack.getAttribute("org.eclipse.jdt.junit.CONTAINER", ""));
    // The class names are stored joined by ", " in no fixed order; splitting them and sorting into
    // a TreeSet compares them as the set of p.FooTest and p.TestFoo.
    assertEquals("[p.FooTest, p.TestFoo]", new TreeSet<>(Arrays.asList(pack.getAttribute("-classnames", "").split(", "))).toString());
    // Deleted so that the method run below again finds exactly one configuration.
    pack.delete();

    ILaunchConfiguration method = run(fooTest.getMethod("testTwo", new String[0]));
    assertEquals("p.FooTest:testTwo", method.getAttribute("testMethods", ""));
  }

  @Test
  public void severalStoredConfigurationsForTheTestsLetTheUserChoose() throws Exception {
    ILaunchConfiguration config = run(fooTest);
    // A saved copy means two configurations now fit p.FooTest, so the shortcut cannot pick one by
    // itself.
    config.copy(config.getName() + " (2)").doSave();
    // Launched later on the UI thread so that the test thread is free to wait for the modal
    // chooser.
    Display.getDefault().asyncExec(() -> shortcut.launch(new StructuredSelection(fooTest), "run"));
    Shell chooser = Ui.shell("Select Configuration", 300);
    assertNotNull("no configuration chooser", chooser);
    ui(() -> {
      chooser.close();
      return null;
    });
  }

  @Test
  public void launchesRequestedTogetherRunEachTheirConfiguration() throws Exception {
    ILaunchConfiguration first = run(fooTest);
    ILaunchConfiguration second = first.copy("second").doSave();
    // A Vector, as the listener and the polling loop may run on different threads.
    List<String> launched = new Vector<>();
    ILaunchListener listener = new ILaunchListener() {
      public void launchAdded(ILaunch launch) {
        // not the stand-in shown while a build runs
        if (!(launch.getLaunchConfiguration() instanceof ILaunchConfigurationWorkingCopy)) {
          launched.add(launch.getLaunchConfiguration().getName());
        }
      }

      public void launchChanged(ILaunch launch) {
      }

      public void launchRemoved(ILaunch launch) {
      }
    };
    DebugPlugin.getDefault().getLaunchManager().addLaunchListener(listener);
    try {
      // off the UI thread, as the shortcut's search calls it: both launches are queued
      RunJUnitTestsShortcut shortcut = new RunJUnitTestsShortcut();
      shortcut.setLaunchConfiguration(first, "run");
      shortcut.setLaunchConfiguration(second, "run");
      // Polls at most 300 times at 100 ms, about 30 seconds, and stops as soon as both launches
      // are seen.
      for (int i = 0; i < 300 && launched.size() < 2; i++) {
        Thread.sleep(100);
      }
      // Compared as sets because the two queued launches may be added in either order.
      assertEquals(new TreeSet<>(Arrays.asList(first.getName(), "second")), new TreeSet<>(launched));
    } finally {
      DebugPlugin.getDefault().getLaunchManager().removeLaunchListener(listener);
      // Each launch may show an error dialog, so up to two are closed.
      Ui.closeDialog("Error", 50);
      Ui.closeDialog("Error", 50);
    }
  }
}
