/*
 * Checks the coverage summary view end to end in a running workbench. The first test opens the
 * demo class through CoverageFixture, selects text in the editor, and polls the view's tree until
 * its rows match the expected class and method percentages. It then clears the view, sets off an
 * auto-build and expects the tree to stay empty. Last, it points the view at a method whose
 * compilation unit is deleted before navigation and expects an error dialog naming the file. The
 * second test starts and stops a separate plug-in instance and checks that only the live shared
 * instance follows the selection in a window opened afterwards.
 */
package com.lanvotro.tests.coverage;

import static com.lanvotro.tests.coverage.CoverageFixture.openCalc;
import static com.lanvotro.tests.Ui.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.Test;
import org.osgi.framework.BundleContext;

import com.lanvotro.eclipse.coverage.AgitatorCoveragePlugin;
import com.lanvotro.eclipse.coverage.CoverageSummaryView;
import com.lanvotro.tests.Ui;

/**
 * The Coverage Summary view, opened by its id and linked to the selection, shows the selected
 * class and its methods with their coverage, nothing once cleared, and opens a method or tells why it
 * cannot; the plug-in follows the selection of every window until it stops.
 */
public class CoverageSummaryViewTest {

  @Test
  public void showsClassAndMethodCoverage() throws Exception {
    // The expected percentages below depend on the coverage data that is set up for demo.Calc when
    // openCalc opens it.
    IEditorPart editor = openCalc();
    ui(() -> editor.getSite().getPage().showView("com.lanvotro.eclipse.coverage.CoverageSummaryView", null, IWorkbenchPage.VIEW_VISIBLE));
    ui(() -> {
      ((ITextEditor) editor).selectAndReveal(CoverageFixture.SOURCE.indexOf("abs"), 3);
      return null;
    });
    // Rows are name=percent, sorted by the TreeSet in rows, so Calc comes first only because an
    // upper-case C sorts before lower-case letters.
    String expected = "[Calc=50, abs(int)=50, add(int, int)=100, unused()=0]";
    String shown = null;
    // the view follows the selection after the selection service's delay, then loads the coverage in a job
    for (long end = System.currentTimeMillis() + 20000; !expected.equals(shown) && System.currentTimeMillis() < end; Thread.sleep(200)) {
      // Each poll reads the tree on the UI thread; until the view's tree exists, summaryTree
      // returns null and rows gives [].
      shown = ui(() -> rows(summaryTree(editor.getSite().getShell())));
    }
    // Asserting after the loop reports the last rows shown if the 20 second deadline ran out
    // first.
    assertEquals(expected, shown);

    // cleared, the view stays empty when a build ends
    ui(() -> {
      ((CoverageSummaryView) editor.getSite().getPage().findView(CoverageSummaryView.ID)).clear();
      return null;
    });
    // Creating an empty file is a resource change that sets off an auto-build, whose end must not
    // refill the cleared view.
    IFile notes = CoverageFixture.project().getProject().getFile("notes.txt");
    notes.create(new ByteArrayInputStream(new byte[0]), true, null);
    try {
      // join waits for the auto-build job family to finish, and the extra half second leaves time
      // for any UI update posted when the build ends.
      Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null);
      Thread.sleep(500);
      assertEquals("[]", ui(() -> rows(summaryTree(editor.getSite().getShell()))));
    } finally {
      // Deleted in finally so notes.txt never stays in the project for later tests.
      notes.delete(true, null);
    }

    // a method whose unit is gone: going to it tells the user why
    IType gone = ui(() -> CoverageFixture.project().findType("demo.Calc").getPackageFragment()
        .createCompilationUnit("Gone.java", "package demo;\n\npublic class Gone {\n\tpublic void gone() {\n\t}\n}\n", true, null).getType("Gone"));
    CoverageSummaryView view = ui(() -> {
      CoverageSummaryView summary = (CoverageSummaryView) editor.getSite().getPage().findView(CoverageSummaryView.ID);
      // Handing the selection to the plug-in directly and calling updateSelection makes the view
      // show the Gone type without waiting for the selection service.
      AgitatorCoveragePlugin.getDefault().selectionChanged(null, new StructuredSelection(gone));
      summary.updateSelection(false);
      Tree tree = summaryTree(editor.getSite().getShell());
      // Item 0 is the class row and its first child is the gone() method row, which goToSelection
      // acts on.
      tree.setSelection(tree.getItem(0).getItem(0));
      return summary;
    });
    // Runs later on the UI thread so the test thread is free to wait for the error dialog; the
    // unit is deleted first, so the method's file no longer exists when navigation is tried.
    Display.getDefault().asyncExec(() -> {
      try {
        gone.getCompilationUnit().delete(true, null);
      } catch (JavaModelException e) {
        throw new RuntimeException(e);
      }
      view.goToSelection();
    });
    String told = Ui.closeDialog("Error", 100);
    // The null check keeps the assertion from throwing if no error dialog text came back.
    assertTrue(told, told != null && told.contains("Gone.java"));
  }

  @Test
  public void selectionOfAWindowOpenedLaterIsFollowedUntilThePlugInStops() throws Exception {
    CoverageFixture.saveCoverage();
    AgitatorCoveragePlugin live = AgitatorCoveragePlugin.getDefault();
    BundleContext context = live.getBundle().getBundleContext();
    // The second instance starts and stops against the live bundle's context on the UI thread;
    // after its stop it must no longer record any selection.
    AgitatorCoveragePlugin stopped = ui(() -> {
      AgitatorCoveragePlugin plugin = new AgitatorCoveragePlugin();
      try {
        plugin.start(context);
        plugin.stop(context);
      } finally {
        // the constructor and stop set the shared instance
        Field shared = AgitatorCoveragePlugin.class.getDeclaredField("plugin");
        shared.setAccessible(true);
        // Putting the live instance back into the static field keeps getDefault returning the
        // running plug-in for this test and later ones.
        shared.set(null, live);
      }
      return plugin;
    });
    // The window opens only after the second instance has stopped, so a selection made in it tests
    // whether the plug-in follows windows opened later.
    IWorkbenchWindow window = ui(() -> PlatformUI.getWorkbench().openWorkbenchWindow(JavaUI.ID_PERSPECTIVE, ResourcesPlugin.getWorkspace().getRoot()));
    try {
      ui(() -> {
        ITextEditor editor = (ITextEditor) window.getActivePage().openEditor(
            new FileEditorInput((IFile) CoverageFixture.project().findType("demo.Calc").getResource()), JavaUI.ID_CU_EDITOR);
        editor.selectAndReveal(CoverageFixture.SOURCE.indexOf("unused"), 6);
        return null;
      });
      String selected = null;
      // the plug-in takes the selection after the selection service's delay
      for (long end = System.currentTimeMillis() + 20000; !"unused".equals(selected) && System.currentTimeMillis() < end; Thread.sleep(200)) {
        // getCurrentSelection is null until a selection arrives, so it is checked before reading
        // the element name.
        selected = live.getCurrentSelection() == null ? null : live.getCurrentSelection().getElementName();
      }
      assertEquals("unused", selected);
      // The stopped instance must not have picked up the selection made after its stop.
      assertEquals(null, stopped.getCurrentSelection());
    } finally {
      // Closed in finally so the extra window never stays open for later tests.
      ui(() -> window.close());
    }
  }

  /** The view's tree: the one with the "Cov. %" column. */
  private static Tree summaryTree(Control control) {
    // Only a two-column tree whose second column reads Cov. % matches, so other trees in the shell
    // are passed over.
    if (control instanceof Tree && ((Tree) control).getColumnCount() == 2 && ((Tree) control).getColumn(1).getText().equals("Cov. %")) {
      return (Tree) control;
    }
    // Depth-first search through the children that returns the first match.
    if (control instanceof Composite) {
      for (Control child : ((Composite) control).getChildren()) {
        Tree found = summaryTree(child);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  private static String rows(Tree tree) {
    // A sorted set makes the string independent of tree order and drops duplicate rows.
    Set<String> rows = new TreeSet<>();
    if (tree != null) {
      addRows(tree.getItems(), rows);
    }
    return rows.toString();
  }

  private static void addRows(TreeItem[] items, Set<String> rows) {
    for (TreeItem item : items) {
      // A row with an empty first column is skipped together with all of its children.
      if (item.getText(0).length() > 0) {
        rows.add(item.getText(0) + "=" + item.getText(1));
        addRows(item.getItems(), rows);
      }
    }
  }
}
