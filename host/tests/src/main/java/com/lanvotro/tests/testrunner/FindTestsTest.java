/*
 * Exercises the two Find Tests actions as they are contributed in the extension registry: the
 * object action on a compilation unit and the editor action on an open Java editor. Each delegate
 * sets its label on a plain Action. The delegate is run asynchronously so that the test thread can
 * find the dialog by its title, read the tree once it has filled, and press buttons by firing
 * their Selection events. The object test also unchecks one test, presses Run, checks the launch
 * log, and expects exactly one saved configuration naming the remaining class.
 */
package com.lanvotro.tests.testrunner;

import static com.lanvotro.tests.Ui.find;
import static com.lanvotro.tests.Ui.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IObjectActionDelegate;
import org.junit.Test;

import com.lanvotro.eclipse.testrunner.actions.FindAndRunTestsEditorActionDelegate;
import com.lanvotro.eclipse.testrunner.actions.FindAndRunTestsObjectActionDelegate;
import com.lanvotro.tests.Ui;

/**
 * "Find Tests for X...": on a Java element and in the Java editor, the dialog lists the tests of the target
 * class X; Run runs the checked ones.
 */
public class FindTestsTest {

  /** The tree of the open Find Tests dialog as "target: test, test", once filled. */
  private static String tree(Shell dialog) throws Exception {
    // Polls up to 300 times, 100 ms apart, because the dialog fills its tree after it opens; an
    // empty string means no rows arrived in that time.
    for (int i = 0; i < 300; i++) {
      String text = ui(() -> {
        TreeItem[] targets = find(dialog, Tree.class).getItems();
        String s = "";
        for (TreeItem target : targets) {
          s += target.getText() + ":";
          for (TreeItem test : target.getItems()) {
            // For example, p.FooTest checked and p.TestFoo unchecked under p.Foo gives "p.Foo:
            // p.FooTest p.TestFoo (unchecked)".
            s += " " + test.getText() + (test.getChecked() ? "" : " (unchecked)");
          }
        }
        return s;
      });
      if (!text.isEmpty()) {
        return text;
      }
      Thread.sleep(100);
    }
    return "";
  }

  @Test
  public void objectActionListsTheTestsOfTheTargetAndRunsTheCheckedOnes() throws Exception {
    // Old configurations are removed so that the single configuration counted below can only come
    // from Run.
    TestrunnerFixture.deleteConfigs();
    IType foo = TestrunnerFixture.demo().findType("p.Foo");
    IObjectActionDelegate delegate = (IObjectActionDelegate) TestrunnerFixture.contributed("org.eclipse.ui.popupMenus",
        FindAndRunTestsObjectActionDelegate.class);
    // The delegate writes its label onto this otherwise empty action.
    Action action = new Action() {
    };
    ui(() -> {
      delegate.selectionChanged(action, new StructuredSelection(foo.getCompilationUnit()));
      return null;
    });
    // The & marks the mnemonic letter of the label.
    assertEquals("Find Te&sts for Foo...", action.getText());

    // run opens the dialog, which would block this thread, so it is posted to the UI thread while
    // the test waits for the shell.
    Display.getDefault().asyncExec(() -> delegate.run(action));
    Shell dialog = Ui.shell("Find Tests", 300);
    assertNotNull(dialog);
    assertEquals("p.Foo: p.FooTest p.TestFoo", tree(dialog));
    TestrunnerFixture.assertStoppedAtRunnerClass(TestrunnerFixture.launchLog(() -> {
      // Item 0 is the p.Foo target and its child 1 is p.TestFoo; unchecking it leaves only
      // p.FooTest to run, as the -classnames check confirms.
      find(dialog, Tree.class).getItem(0).getItem(1).setChecked(false);
      press(dialog, "&Run");
    }));
    ILaunchConfiguration[] configs = TestrunnerFixture.configs();
    assertEquals(1, configs.length);
    assertEquals("p.FooTest", configs[0].getAttribute("-classnames", ""));
  }

  @Test
  public void editorActionListsTheTestsOfTheEditedClass() throws Exception {
    IType foo = TestrunnerFixture.demo().findType("p.Foo");
    IEditorActionDelegate delegate = (IEditorActionDelegate) TestrunnerFixture.contributed("org.eclipse.ui.editorActions",
        FindAndRunTestsEditorActionDelegate.class);
    Action action = new Action() {
    };
    IEditorPart editor = ui(() -> {
      IEditorPart part = JavaUI.openInEditor(foo);
      delegate.setActiveEditor(action, part);
      return part;
    });
    try {
      assertEquals("Find Te&sts for Foo...", action.getText());
      Display.getDefault().asyncExec(() -> delegate.run(action));
      Shell dialog = Ui.shell("Find Tests", 300);
      assertNotNull(dialog);
      assertEquals("p.Foo: p.FooTest p.TestFoo", tree(dialog));
      // Cancel closes the dialog without launching anything.
      ui(() -> press(dialog, IDialogConstants.CANCEL_LABEL));
    } finally {
      // false closes the editor without a save prompt.
      ui(() -> editor.getSite().getPage().closeEditor(editor, false));
    }
  }

  /**
   * Finds the first button, depth first, whose text matches exactly, mnemonic & included, fires
   * Selection on it and stops; returns whether a button was found.
   */
  private static boolean press(Control control, String text) {
    if (control instanceof Button && text.equals(((Button) control).getText())) {
      control.notifyListeners(SWT.Selection, new Event());
      return true;
    }
    if (control instanceof Composite) {
      for (Control child : ((Composite) control).getChildren()) {
        if (press(child, text)) {
          return true;
        }
      }
    }
    return false;
  }
}
