package com.lanvotro.tests.testrunner;

import static com.lanvotro.tests.testrunner.TestrunnerFixture.assertStoppedAtRunnerClass;
import static com.lanvotro.tests.testrunner.TestrunnerFixture.configs;
import static com.lanvotro.tests.testrunner.TestrunnerFixture.launchLog;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.TreeSet;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.ui.ILaunchShortcut;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.Before;
import org.junit.Test;

import com.lanvotro.eclipse.testrunner.RunJUnitTestsShortcut;

/**
 * Run As on a test class, a package and a test method: the launch shortcut stores the tests in a launch
 * configuration of the test runner's type, reuses it for the same tests, and launches it.
 */
public class RunShortcutTest {

  private ILaunchShortcut shortcut;
  private IType fooTest;

  @Before
  public void setUp() throws Exception {
    TestrunnerFixture.deleteConfigs();
    shortcut = (ILaunchShortcut) TestrunnerFixture.contributed("org.eclipse.debug.ui.launchShortcuts", RunJUnitTestsShortcut.class);
    fooTest = TestrunnerFixture.demo().findType("p.FooTest");
  }

  /** Launches the element as Run As does (the launch ends at the runner class) and returns the one configuration. */
  private ILaunchConfiguration run(IJavaElement element) throws Exception {
    assertStoppedAtRunnerClass(launchLog(() -> shortcut.launch(new StructuredSelection(element), "run")));
    assertEquals(1, configs().length);
    return configs()[0];
  }

  @Test
  public void runOnTestClassStoresItAndReusesTheConfiguration() throws Exception {
    ILaunchConfiguration config = run(fooTest);
    assertEquals("p.FooTest", config.getAttribute("-classnames", ""));
    assertEquals("", config.getAttribute("testMethods", "?"));
    assertEquals("", config.getAttribute("org.eclipse.jdt.junit.CONTAINER", "?"));
    assertEquals("trdemo", config.getAttribute(IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME, ""));

    assertEquals(config, run(fooTest));
  }

  @Test
  public void runOnPackageStoresContainerAndItsTestsAndOnMethodTheMethod() throws Exception {
    ILaunchConfiguration pack = run(fooTest.getPackageFragment());
    assertEquals(fooTest.getPackageFragment().getHandleIdentifier(), pack.getAttribute("org.eclipse.jdt.junit.CONTAINER", ""));
    assertEquals("[p.FooTest, p.TestFoo]", new TreeSet<>(Arrays.asList(pack.getAttribute("-classnames", "").split(", "))).toString());
    pack.delete();

    ILaunchConfiguration method = run(fooTest.getMethod("testTwo", new String[0]));
    assertEquals("p.FooTest:testTwo", method.getAttribute("testMethods", ""));
  }
}
