/*
 * Builds a working copy of the contributed launch configuration type with a project and a main
 * type, asks the debug UI's presentation manager for that type's tab group, and checks that its
 * first tab is JDT's JUnit tab. The tab is created in a plain shell, initialised from the
 * configuration, and applied back after the main type attribute has been removed. This shows that
 * the tab writes both values again from its own fields.
 */
package com.lanvotro.tests.junit;

import static com.lanvotro.tests.Ui.ui;
import static org.junit.Assert.assertEquals;

import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.internal.ui.launchConfigurations.LaunchConfigurationPresentationManager;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.debug.ui.ILaunchConfigurationTabGroup;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * The launch configuration dialog's tabs of the "Lanvotro JUnit" type: the type's tab group is found
 * and its first tab, JDT's JUnit tab, keeps the project and test class of a configuration.
 */
public class JUnitLaunchTabsTest {

  @Test
  public void tabGroupOfTheTypeCreatesTheJUnitTabsThatKeepProjectAndTestClass() throws Exception {
    ILaunchConfigurationWorkingCopy config = DebugPlugin.getDefault().getLaunchManager()
        .getLaunchConfigurationType("com.lanvotro.eclipse.junit.launchconfig").newInstance(null, "tabs");
    config.setAttribute(IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME, "demo");
    config.setAttribute(IJavaLaunchConfigurationConstants.ATTR_MAIN_TYPE_NAME, "p.FooTest");
    ui(() -> {
      ILaunchConfigurationTabGroup group = LaunchConfigurationPresentationManager.getDefault()
          .getTabGroup(config.getType(), "run");
      group.createTabs(null, "run");
      ILaunchConfigurationTab tab = group.getTabs()[0];
      assertEquals("org.eclipse.jdt.junit.launcher.JUnitLaunchConfigurationTab", tab.getClass().getName());
      Shell shell = new Shell();
      try {
        tab.createControl(shell);
        tab.initializeFrom(config);
        // With the attribute removed, the check below passes only if performApply writes back the
        // class that the tab read.
        config.removeAttribute(IJavaLaunchConfigurationConstants.ATTR_MAIN_TYPE_NAME);
        tab.performApply(config);
        assertEquals("demo", config.getAttribute(IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME, ""));
        assertEquals("p.FooTest", config.getAttribute(IJavaLaunchConfigurationConstants.ATTR_MAIN_TYPE_NAME, ""));
      } finally {
        // The group is disposed before its parent shell, in finally, so a failed assertion leaves
        // no widgets behind.
        group.dispose();
        shell.dispose();
      }
      return null;
    });
  }
}
