package com.lanvotro.tests.coverage;

import static com.lanvotro.tests.Ui.ui;

import java.io.ByteArrayInputStream;
import java.util.Iterator;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.text.source.CompositeRuler;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.ui.IEditorPart;

import com.lanvotro.coverage.CoverageManager;
import com.lanvotro.eclipse.core.resources.DotAgitatorFile;
import com.lanvotro.eclipse.coverage.AgitatorCoveragePlugin;
import com.lanvotro.eclipse.coverage.CoverageRulerColumn;

/**
 * The Java project "covdemo" of the coverage tests: class demo.Calc, a .agitator naming the lanvotro
 * directory "lanvotro", and coverage of Calc saved in its coverage directory (add covered, abs half,
 * unused not at all).
 */
final class CoverageFixture {

  static final String SOURCE = "package demo;\n\npublic class Calc {\n" //
      + "\tpublic int add(int a, int b) {\n\t\treturn a + b;\n\t}\n\n" // lines 4-6
      + "\tpublic int abs(int a) {\n\t\tif (a < 0) {\n\t\t\treturn -a;\n\t\t}\n\t\treturn a;\n\t}\n\n" // lines 8-13
      + "\tpublic int unused() {\n\t\treturn 0;\n\t}\n}\n"; // lines 15-17

  /** Points of Calc: method, line, type (0 line, 2 true branch, 1 its false partner) and times reached. */
  private static final Object[][] POINTS = { { "add(int,int)", 5, 0, 3 }, { "abs(int)", 9, 2, 0 }, { "abs(int)", 9, 1, 2 },
      { "abs(int)", 10, 0, 0 }, { "abs(int)", 12, 0, 2 }, { "unused()", 16, 0, 0 } };

  private static IJavaProject project;
  private static int[] indexes;

  private CoverageFixture() {
  }

  /**
   * The project is created only once; later calls return it, and the second call to create a
   * project with this name would fail.
   */
  static synchronized IJavaProject project() throws Exception {
    if (project == null) {
      IJavaProject jp = javaProject("covdemo");
      IProject p = jp.getProject();
      IFolder src = p.getFolder("src");
      src.create(true, true, null);
      jp.setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(src.getFullPath()), JavaRuntime.getDefaultJREContainerEntry() },
          p.getFolder("bin").getFullPath(), null);
      jp.getPackageFragmentRoot(src).createPackageFragment("demo", true, null).createCompilationUnit("Calc.java", SOURCE, true, null);
      p.getFile(".agitator").create(new ByteArrayInputStream("lanvotroDir=lanvotro\n".getBytes()), true, null);
      // The build writes Calc.class, which the saved coverage must be newer than.
      p.build(IncrementalProjectBuilder.FULL_BUILD, null);
      project = jp;
    }
    return project;
  }

  /** A new open project of the name with the Java nature, its class path still to set. */
  static IJavaProject javaProject(String name) throws Exception {
    IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
    p.create(null);
    p.open(null);
    IProjectDescription description = p.getDescription();
    description.setNatureIds(new String[] { JavaCore.NATURE_ID });
    p.setDescription(description, null);
    return JavaCore.create(p);
  }

  /**
   * Saves Calc's coverage anew (newer than its class file and any clear stamp) and tells the plug-in, as
   * a finished run would.
   */
  static synchronized void saveCoverage() throws Exception {
    project();
    // A build finishing after the save would rewrite the class file and make this coverage out of
    // date.
    Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null);
    // The points are added only once; later saves only reach them again.
    if (indexes == null) {
      indexes = new int[POINTS.length];
      for (int i = 0; i < POINTS.length; i++) {
        indexes[i] = CoverageManager.addCoveragePoint("demo.Calc", (String) POINTS[i][0], (Integer) POINTS[i][1], (Integer) POINTS[i][2]);
      }
    }
    for (int i = 0; i < POINTS.length; i++) {
      for (int n = 0; n < (Integer) POINTS[i][3]; n++) {
        CoverageManager.pointReached("demo.Calc", indexes[i]);
      }
    }
    CoverageManager.saveAllCoverage(false, new DotAgitatorFile(project.getProject()).getCoverageDir());
    ui(() -> {
      // The plug-in is told on the UI thread.
      AgitatorCoveragePlugin.getDefault().refreshCoverage(null);
      return null;
    });
  }

  /** Saves the coverage and opens Calc in the Java editor. */
  static IEditorPart openCalc() throws Exception {
    saveCoverage();
    return ui(() -> JavaUI.openInEditor(project.findType("demo.Calc")));
  }

  /** The coverage column on the editor's ruler, or null; on the UI thread. */
  static CoverageRulerColumn column(IEditorPart editor) {
    // The Java editor's IVerticalRulerInfo adapter is a CompositeRuler, whose decorators are the
    // columns.
    CompositeRuler ruler = (CompositeRuler) editor.getAdapter(IVerticalRulerInfo.class);
    for (Iterator<?> it = ruler.getDecoratorIterator(); it.hasNext();) {
      Object column = it.next();
      if (column instanceof CoverageRulerColumn) {
        return (CoverageRulerColumn) column;
      }
    }
    return null;
  }

  /**
   * A new instance of the class that the coverage plug-in registers as an action (or startup) at the
   * extension point, under a contribution for targetID (any when null).
   */
  static Object contributed(String point, String targetID, String className) throws Exception {
    for (IExtension extension : Platform.getExtensionRegistry().getExtensionPoint(point).getExtensions()) {
      // Only this plug-in's contributions count.
      if (extension.getContributor().getName().equals(AgitatorCoveragePlugin.ID)) {
        IConfigurationElement element = find(extension.getConfigurationElements(), targetID, className);
        if (element != null) {
          return element.createExecutableExtension("class");
        }
      }
    }
    // An unregistered class fails the test that asks for it.
    throw new AssertionError(className + " is not registered at " + point);
  }

  private static IConfigurationElement find(IConfigurationElement[] elements, String targetID, String className) {
    for (IConfigurationElement element : elements) {
      Object parent = element.getParent();
      // targetID is checked on the direct parent, the contribution that holds the action; children
      // are searched when there is no match.
      if (className.equals(element.getAttribute("class")) && (targetID == null
          || parent instanceof IConfigurationElement && targetID.equals(((IConfigurationElement) parent).getAttribute("targetID")))) {
        return element;
      }
      IConfigurationElement found = find(element.getChildren(), targetID, className);
      if (found != null) {
        return found;
      }
    }
    return null;
  }
}
