/*
 * Drives the coverage plug-in inside the running IDE. Each test opens demo.Calc through the
 * fixture, which first saves Calc's coverage afresh. Registered delegates are created from the
 * extension registry and called on the UI thread in the order the workbench uses. The test then
 * checks the preference store and the ruler column. The store is shared with the plug-in, so the
 * ruler-type and show-coverage keys are reset after every test, and the clearing tests wait for
 * the clear job before they read the ruler.
 */
package com.lanvotro.tests.coverage;

import static com.lanvotro.tests.coverage.CoverageFixture.column;
import static com.lanvotro.tests.coverage.CoverageFixture.contributed;
import static com.lanvotro.tests.coverage.CoverageFixture.openCalc;
import static com.lanvotro.tests.Ui.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.jface.text.source.IVerticalRulerInfoExtension;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.junit.After;
import org.junit.Test;

import com.lanvotro.eclipse.coverage.AgitatorCoveragePlugin;
import com.lanvotro.eclipse.coverage.ClearCoverageAction;
import com.lanvotro.eclipse.coverage.ClearCoverageEditorAction;
import com.lanvotro.eclipse.coverage.ClearCoverageJob;
import com.lanvotro.eclipse.coverage.CoverageColorsActionDelegate;
import com.lanvotro.eclipse.coverage.CoverageFileLocator;
import com.lanvotro.eclipse.coverage.CoverageFullActionDelegate;
import com.lanvotro.eclipse.coverage.CoverageOffActionDelegate;
import com.lanvotro.eclipse.coverage.CoverageRulerColumn;
import com.lanvotro.eclipse.coverage.ShowOrHideCoverageAction;
import com.lanvotro.eclipse.coverage.ShowOrHideCoverageWorkbenchAction;

/**
 * The coverage ruler of the Java editor and the actions that the plug-in registers for it, run as the
 * IDE runs them.
 */
public class CoverageEditorTest {

  /**
   * This is the targetID under which the plug-in's editor actions are contributed, and contributed
   * matches on it.
   */
  private static final String EDITOR = "org.eclipse.jdt.ui.CompilationUnitEditor";
  private static final String EDITOR_ACTIONS = "org.eclipse.ui.editorActions";
  private static final String ACTION_SETS = "org.eclipse.ui.actionSets";

  private final IPreferenceStore store = AgitatorCoveragePlugin.getDefault().getPreferenceStore();

  /**
   * Tests flip these keys in the plug-in's real store; resetting them keeps a later test from
   * starting in a hidden or resized ruler.
   */
  @After
  public void defaultDisplay() throws Exception {
    ui(() -> {
      store.setToDefault("coverageRulerType");
      store.setToDefault("showCoverage");
      return null;
    });
  }

  /** Started with the workbench, the plug-in puts its column on the Java editor's ruler, with the saved coverage and its hover. */
  @Test
  public void rulerShowsSavedCoverage() throws Exception {
    assertTrue(contributed("org.eclipse.ui.startup", null, "com.lanvotro.eclipse.coverage.CoverageStartup") instanceof IStartup);
    IEditorPart editor = openCalc();
    ui(() -> {
      CoverageRulerColumn column = column(editor);
      assertNotNull("no coverage column on the Java editor's ruler", column);
      assertEquals("Line coverage 100% (1 of 1 points reached)", column.getCoveragePercentage(4));
      assertEquals("Line coverage 50% (1 of 2 points reached)", column.getCoveragePercentage(8));
      assertEquals("Line coverage 0% (0 of 1 points reached)", column.getCoveragePercentage(9));
      assertNull(column.getCoveragePercentage(5));
      // the editor's hover manager asks only the columns that are an IVerticalRulerInfo for their hover
      assertTrue(column instanceof IVerticalRulerInfo);
      String hover = ((IVerticalRulerInfoExtension) column).getHover().getHoverInfo(null, 8);
      assertTrue(hover, hover.contains("Condition #1 true 0, false 2 (total 2)"));
      return null;
    });
  }

  /** The editor's Full / Colors / Off actions store the ruler type, show it checked and resize the ruler. */
  @Test
  public void rulerModeActions() throws Exception {
    IEditorPart editor = openCalc();
    // The order Off, Colors, Full makes each index equal to the ruler type it stores (0, 1, 2),
    // which the check after the lambda relies on.
    String[] delegates = { CoverageOffActionDelegate.class.getName(), CoverageColorsActionDelegate.class.getName(),
        CoverageFullActionDelegate.class.getName() };
    int[] widths = new int[delegates.length];
    for (int type = 0; type < delegates.length; type++) {
      IEditorActionDelegate delegate = (IEditorActionDelegate) contributed(EDITOR_ACTIONS, EDITOR, delegates[type]);
      // Action is abstract, hence the empty subclass; the radio style gives it a checked state
      // that the delegate can set.
      IAction action = new Action("", IAction.AS_RADIO_BUTTON) {
      };
      widths[type] = ui(() -> {
        delegate.setActiveEditor(action, editor);
        delegate.run(action);
        delegate.setActiveEditor(action, editor);
        assertTrue(action.isChecked());
        // The ruler control's width is read on the UI thread; the assertion below expects 0 for
        // Off and a wider ruler for Colors, then Full.
        return column(editor).getControl().getSize().x;
      });
      assertEquals(type, store.getInt("coverageRulerType"));
    }
    assertTrue(widths[0] + " " + widths[1] + " " + widths[2], widths[0] == 0 && widths[0] < widths[1] && widths[1] < widths[2]);
  }

  /** Show Coverage, of the window and of the editor, flips showCoverage and hides or shows the ruler. */
  @Test
  public void showOrHideCoverage() throws Exception {
    IEditorPart editor = openCalc();
    IWorkbenchWindowActionDelegate inWindow = (IWorkbenchWindowActionDelegate) contributed(ACTION_SETS, null,
        ShowOrHideCoverageWorkbenchAction.class.getName());
    IEditorActionDelegate inEditor = (IEditorActionDelegate) contributed(EDITOR_ACTIONS, EDITOR, ShowOrHideCoverageAction.class.getName());
    IAction windowAction = new Action("", IAction.AS_CHECK_BOX) {
    };
    IAction editorAction = new Action("", IAction.AS_CHECK_BOX) {
    };
    ui(() -> {
      // The window delegate needs init and a selection before run, as when the workbench first
      // shows the action.
      inWindow.init(editor.getSite().getWorkbenchWindow());
      inWindow.selectionChanged(windowAction, StructuredSelection.EMPTY);
      // The run starts from the default restored after the previous test; one run is expected to
      // hide coverage, which leaves the ruler at width 0.
      inWindow.run(windowAction);
      assertFalse(store.getBoolean("showCoverage"));
      assertEquals(0, column(editor).getControl().getSize().x);
      inEditor.setActiveEditor(editorAction, editor);
      inEditor.run(editorAction);
      assertTrue(store.getBoolean("showCoverage"));
      // The editor action turns coverage back on, and the window action's check mark is expected
      // to follow the preference as well.
      assertTrue(editorAction.isChecked() && windowAction.isChecked());
      assertTrue(column(editor).getControl().getSize().x > 0);
      inWindow.dispose();
      return null;
    });
  }

  /** Clear Coverage, of the window and of the editor, stamps the saved coverage cleared: the ruler shows none. */
  @Test
  public void clearCoverage() throws Exception {
    IEditorPart editor = openCalc();
    IWorkbenchWindowActionDelegate inWindow = (IWorkbenchWindowActionDelegate) contributed(ACTION_SETS, null,
        ClearCoverageAction.class.getName());
    ui(() -> {
      inWindow.init(editor.getSite().getWorkbenchWindow());
      inWindow.run(new Action() {
      });
      return null;
    });
    assertNull(linesAfterClearing(editor));

    // Opening Calc again saves coverage newer than the clear stamp, so the ruler has lines again
    // before the editor's clear action runs.
    openCalc();
    IEditorActionDelegate inEditor = (IEditorActionDelegate) contributed(EDITOR_ACTIONS, EDITOR, ClearCoverageEditorAction.class.getName());
    ui(() -> {
      assertNotNull(column(editor).getLines());
      IAction action = new Action() {
      };
      inEditor.setActiveEditor(action, editor);
      inEditor.run(action);
      return null;
    });
    assertNull(linesAfterClearing(editor));
  }

  /**
   * The ruler takes coverage compiled over as out of date: it finds the class file also where a source
   * folder's own output folder is the project itself.
   */
  @Test
  public void classFileInProjectAsOutputFolder() throws Exception {
    IJavaProject jp = CoverageFixture.javaProject("covroot");
    IProject p = jp.getProject();
    // The project folder is both the source folder and its output folder, so the build writes
    // demo/Root.class directly under the project's location.
    jp.setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(p.getFullPath(), new IPath[0], p.getFullPath()),
        JavaRuntime.getDefaultJREContainerEntry() }, p.getFullPath(), null);
    ICompilationUnit cu = jp.getPackageFragmentRoot(p).createPackageFragment("demo", true, null).createCompilationUnit("Root.java",
        "package demo;\n\npublic class Root {\n}\n", true, null);
    p.build(IncrementalProjectBuilder.FULL_BUILD, null);
    assertEquals(new File(p.getLocation().toFile(), "demo/Root.class"), new CoverageFileLocator(cu).getClassFile("demo.Root"));
  }

  private static Object linesAfterClearing(IEditorPart editor) throws Exception {
    // find(null) returns every job, and joining each clear job ensures that its stamp is written
    // before the ruler is read.
    for (Job job : Job.getJobManager().find(null)) {
      if (job instanceof ClearCoverageJob) {
        job.join();
      }
    }
    // the job refreshes the rulers on the UI thread once it is done
    return ui(() -> column(editor).getLines());
  }
}
