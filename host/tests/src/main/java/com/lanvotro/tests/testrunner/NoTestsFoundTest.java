package com.lanvotro.tests.testrunner;

import static org.junit.Assert.assertEquals;

import org.eclipse.debug.ui.ILaunchShortcut;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

import com.lanvotro.eclipse.testrunner.RunJUnitTestsShortcut;
import com.lanvotro.tests.Ui;

/**
 * Run As on a project without tests tells the user that no tests were found, and stores no configuration;
 * so does a run of tests that are not in the project.
 */
public class NoTestsFoundTest {

  @Test
  public void runWithoutTestsShowsNoTestsFound() throws Exception {
    // Start with no stored configurations of the runner's type, so the counts below see only what
    // this test creates.
    TestrunnerFixture.deleteConfigs();
    ILaunchShortcut shortcut = (ILaunchShortcut) TestrunnerFixture.contributed("org.eclipse.debug.ui.launchShortcuts",
        RunJUnitTestsShortcut.class);
    StructuredSelection plain = new StructuredSelection(TestrunnerFixture.noTests().findType("q.Plain"));
    // Launch later on the UI thread, so the modal error dialog does not block the test thread,
    // which then reads and closes it.
    Display.getDefault().asyncExec(() -> shortcut.launch(plain, "run"));
    assertEquals("No tests found. Is the project built?", Ui.closeDialog("Error", 600));
    assertEquals(0, TestrunnerFixture.configs().length);

    // trdemo holds no p.GoneTest, so the run has nothing to select and must store nothing.
    TestrunnerFixture.demo();
    Display.getDefault().asyncExec(() -> new RunJUnitTestsShortcut().runTests(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell(),
        new String[] { "p.GoneTest" }, "trdemo", true));
    assertEquals("Error running test.\nNo tests selected to run.", Ui.closeDialog("Error", 300));
    assertEquals(0, TestrunnerFixture.configs().length);
  }
}
