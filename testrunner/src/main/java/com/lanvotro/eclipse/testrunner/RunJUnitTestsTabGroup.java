package com.lanvotro.eclipse.testrunner;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.EnvironmentTab;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.debug.ui.sourcelookup.SourceLookupTab;
import org.eclipse.jdt.debug.ui.launchConfigurations.JavaArgumentsTab;
import org.eclipse.jdt.debug.ui.launchConfigurations.JavaClasspathTab;
import org.eclipse.jdt.debug.ui.launchConfigurations.JavaJRETab;

/**
 * The tabs of the launch configuration type com.lanvotro.eclipse.testrunner.runjunittests: the
 * focus set tab and the standard Java tabs whose settings RunJUnitTestsLaunchDelegate reads.
 */
public class RunJUnitTestsTabGroup extends AbstractLaunchConfigurationTabGroup {

  /**
   * The mode argument is ignored, so run and debug show the same tabs, and this array order is the
   * order the tabs appear in the dialog.
   */
  public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
    setTabs(new ILaunchConfigurationTab[] { new SuperRunnerFocusGroupTab(), new JavaArgumentsTab(),
        new JavaJRETab(), new JavaClasspathTab(), new SourceLookupTab(), new EnvironmentTab(), new CommonTab() });
  }
}
