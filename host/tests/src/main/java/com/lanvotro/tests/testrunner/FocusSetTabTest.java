/*
 * Checks that the first tab of the test runner's contributed tab group round-trips its state. A
 * configuration holding a class map is shown, user edits to the target table and the radio buttons
 * are imitated, and performApply writes them. A fresh tab in a new shell must then show the same
 * state when initialised from that configuration. Initialising from a configuration whose coverage
 * attribute has the wrong type must reset the radios to their default. Helpers find widgets by
 * type or by their localised label and turn the table into text.
 */
package com.lanvotro.tests.testrunner;

import static com.lanvotro.tests.Ui.find;
import static com.lanvotro.tests.Ui.ui;
import static org.junit.Assert.assertEquals;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.debug.ui.ILaunchConfigurationTabGroup;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.Test;

import com.lanvotro.eclipse.testrunner.RunJUnitTestsTabGroup;
import com.lanvotro.eclipse.testrunner.SuperRunnerFocusGroupTab;
import com.lanvotro.junit.runner.JUnitMessages;

/**
 * The focus set tab of the launch configuration dialog of the test runner's type: it stores the checked
 * target classes and the coverage choice in the configuration and reads them back.
 */
public class FocusSetTabTest {

  /** The first tab of the type's tab group, shown in a new shell and initialised from the configuration. */
  private static ILaunchConfigurationTab tab(Shell shell, ILaunchConfigurationWorkingCopy config) throws Exception {
    // The group is built from its registry contribution rather than constructed directly, so the
    // test also checks the type id the contribution declares.
    IConfigurationElement element = TestrunnerFixture.contribution("org.eclipse.debug.ui.launchConfigurationTabGroups",
        RunJUnitTestsTabGroup.class.getName());
    assertEquals(TestrunnerFixture.TYPE_ID, element.getAttribute("type"));
    ILaunchConfigurationTabGroup group = (ILaunchConfigurationTabGroup) element.createExecutableExtension("class");
    group.createTabs(null, "run");
    ILaunchConfigurationTab tab = group.getTabs()[0];
    assertEquals(SuperRunnerFocusGroupTab.class, tab.getClass());
    tab.createControl(shell);
    tab.initializeFrom(config);
    return tab;
  }

  /** The radio button of the tab with the text of the message key. */
  private static Button radio(Control control, String key) {
    // Labels are looked up through JUnitMessages, so the match follows the tab's own text for a
    // key; radios are SWT Buttons, so only the text tells them apart.
    if (control instanceof Button && ((Button) control).getText().equals(JUnitMessages.getString(key))) {
      return (Button) control;
    }
    if (control instanceof Composite) {
      for (Control child : ((Composite) control).getChildren()) {
        Button found = radio(child, key);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  private static String targets(Shell shell) {
    String s = "";
    for (TableItem item : find(shell, Table.class).getItems()) {
      // For example, p.Bar checked and p.Foo unchecked gives "p.Bar+ p.Foo- ".
      s += item.getText() + (item.getChecked() ? "+ " : "- ");
    }
    return s;
  }

  @Test
  public void tabStoresTheCheckedTargetsAndTheCoverageChoiceAndReadsThemBack() throws Exception {
    ILaunchConfigurationWorkingCopy config = TestrunnerFixture.type().newInstance(null, "focus");
    // p.Bar has no tests, yet both targets start checked, as the first assertion in the lambda
    // shows.
    config.setAttribute("classMapString", "{p.Bar=[], p.Foo=[p.FooTest, p.TestFoo]}");
    ui(() -> {
      Shell shell = new Shell();
      try {
        ILaunchConfigurationTab tab = tab(shell, config);
        assertEquals("p.Bar+ p.Foo+ ", targets(shell));
        // Item 0 is p.Bar, so p.Foo is the only target left checked.
        find(shell, Table.class).getItem(0).setChecked(false);
        // Setting a radio's selection in code does not clear its partner, so both buttons are set
        // by hand to imitate the user's switch.
        radio(shell, "JUnitFocusSetTab_button_clearFocusSetCoverage").setSelection(false);
        radio(shell, "JUnitFocusSetTab_button_clearNoCoverage").setSelection(true);
        tab.performApply(config);
        // The tab is disposed before its shell, and only after performApply has written to the
        // configuration.
        tab.dispose();
        assertEquals("p.Foo", config.getAttribute("focusSetValue", ""));
        // The stored focus mode is checked as the int value that the tab writes.
        assertEquals(2, config.getAttribute("focusSet", 0));
        assertEquals("clearNoCoverage", config.getAttribute("clearCoverage", ""));
      } finally {
        shell.dispose();
      }
      // A new shell and a new tab instance make the reload depend only on the configuration, not
      // on widgets left from the first tab.
      shell = new Shell();
      try {
        ILaunchConfigurationTab tab = tab(shell, config);
        assertEquals("p.Bar- p.Foo+ ", targets(shell));
        assertEquals(true, radio(shell, "JUnitFocusSetTab_button_clearNoCoverage").getSelection());
        assertEquals(false, radio(shell, "JUnitFocusSetTab_button_clearFocusSetCoverage").getSelection());
        assertEquals(true, radio(shell, "JUnitFocusSetTab_label_targetFocusSet").getSelection());
        // a coverage choice that cannot be read shows the default, not the previous configuration's
        ILaunchConfigurationWorkingCopy unreadable = TestrunnerFixture.type().newInstance(null, "unreadable");
        // A boolean where the tab expects a string makes the typed getAttribute throw, so the tab
        // cannot read the choice.
        unreadable.setAttribute("clearCoverage", true);
        tab.initializeFrom(unreadable);
        assertEquals(true, radio(shell, "JUnitFocusSetTab_button_clearFocusSetCoverage").getSelection());
        assertEquals(false, radio(shell, "JUnitFocusSetTab_button_clearNoCoverage").getSelection());
        tab.dispose();
      } finally {
        shell.dispose();
      }
      return null;
    });
  }
}
