package com.lanvotro.tests.coverage;

import static com.lanvotro.tests.coverage.CoverageFixture.openCalc;
import static com.lanvotro.tests.Ui.ui;
import static org.junit.Assert.assertEquals;

import java.util.Set;
import java.util.TreeSet;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.Test;

/**
 * J6: the Coverage Summary view, opened by its id and linked to the selection, shows the selected
 * class and its methods with their coverage.
 */
public class CoverageSummaryViewTest {

  @Test
  public void showsClassAndMethodCoverage() throws Exception {
    IEditorPart editor = openCalc();
    ui(() -> editor.getSite().getPage().showView("com.lanvotro.eclipse.coverage.CoverageSummaryView", null, IWorkbenchPage.VIEW_VISIBLE));
    ui(() -> {
      ((ITextEditor) editor).selectAndReveal(CoverageFixture.SOURCE.indexOf("abs"), 3);
      return null;
    });
    String expected = "[Calc=50, abs(int)=50, add(int, int)=100, unused()=0]";
    String shown = null;
    // the view follows the selection after the selection service's delay, then loads the coverage in a job
    for (long end = System.currentTimeMillis() + 20000; !expected.equals(shown) && System.currentTimeMillis() < end; Thread.sleep(200)) {
      shown = ui(() -> rows(summaryTree(editor.getSite().getShell())));
    }
    assertEquals(expected, shown);
  }

  /** The view's tree: the one with the "Cov. %" column. */
  private static Tree summaryTree(Control control) {
    if (control instanceof Tree && ((Tree) control).getColumnCount() == 2 && ((Tree) control).getColumn(1).getText().equals("Cov. %")) {
      return (Tree) control;
    }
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
    Set<String> rows = new TreeSet<>();
    if (tree != null) {
      addRows(tree.getItems(), rows);
    }
    return rows.toString();
  }

  private static void addRows(TreeItem[] items, Set<String> rows) {
    for (TreeItem item : items) {
      if (item.getText(0).length() > 0) {
        rows.add(item.getText(0) + "=" + item.getText(1));
        addRows(item.getItems(), rows);
      }
    }
  }
}
