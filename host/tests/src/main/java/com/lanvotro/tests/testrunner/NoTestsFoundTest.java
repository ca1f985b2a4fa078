package com.lanvotro.tests.testrunner;

import static org.junit.Assert.assertEquals;

import org.eclipse.debug.ui.ILaunchShortcut;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

import com.lanvotro.eclipse.testrunner.RunJUnitTestsShortcut;

/**
 * Run As on a project without tests tells the user that no tests were found, and stores no configuration.
 */
public class NoTestsFoundTest {

  @Test
  public void runWithoutTestsShowsNoTestsFound() throws Exception {
    TestrunnerFixture.deleteConfigs();
    ILaunchShortcut shortcut = (ILaunchShortcut) TestrunnerFixture.contributed("org.eclipse.debug.ui.launchShortcuts",
        RunJUnitTestsShortcut.class);
    StructuredSelection plain = new StructuredSelection(TestrunnerFixture.noTests().findType("q.Plain"));
    Display.getDefault().asyncExec(() -> shortcut.launch(plain, "run"));
    assertEquals("No tests found. Is the project built?", TestrunnerFixture.closeDialog("Error", 600));
    assertEquals(0, TestrunnerFixture.configs().length);
  }
}
