/*
 * Tests CoverageHelper on coverage that CoverageManager saves to a temporary folder and
 * ClassCoverageUtils reads back: percentages for a class and its methods, the stamp that marks
 * saved coverage as cleared, and an element whose project settings file cannot be parsed. The
 * project, Java project and element are proxies that answer by method name.
 */
package com.lanvotro.eclipse.coverage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvotro.common.types.MethodSignature;
import com.lanvotro.coverage.ClassCoverage;
import com.lanvotro.coverage.ClassCoverageUtils;
import com.lanvotro.coverage.CoverageManager;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The summary view's percentages, computed from coverage that a test run saved, and the clear
 * stamp that makes them count as gone; an element of a project whose settings cannot be read gets
 * no percentage.
 */
public class CoverageHelperTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A locator with no class or source file for any class and auto build on, so reading depends
	 * on the saved coverage alone.
	 */
	static final ClassCoverageUtils.FileLocator NO_FILES = new ClassCoverageUtils.FileLocator() {
		public File getClassFile(String qualClassName) {
			return null;
		}

		public File getSourceFile(String qualClassName) {
			return null;
		}

		public boolean isAutoBuildOn() {
			return true;
		}
	};

	/**
	 * Reads the saved coverage of the one named class from the directory.
	 */
	static ClassCoverageUtils.CoverageInfo read(String className, File dir) throws Exception {
		return ClassCoverageUtils.getClassCoverages(new String[] {className}, dir, NO_FILES);
	}

	@Test
	public void classAndMethodPercentages() throws Exception {
		File dir = tmp.newFolder("results");
		// The returned id is what pointReached takes below.
		int first = CoverageManager.addCoveragePoint("p.Calc", "add(int,int)", 3, 0);
		CoverageManager.addCoveragePoint("p.Calc", "add(int,int)", 4, 0);
		int third = CoverageManager.addCoveragePoint("p.Calc", "add(int,int)", 5, 0);
		CoverageManager.addCoveragePoint("p.Calc", "neg(int)", 8, 0);
		CoverageManager.pointReached("p.Calc", first);
		CoverageManager.pointReached("p.Calc", third);
		// Writes all points registered so far into the results folder.
		CoverageManager.saveAllCoverage(true, dir);

		ClassCoverage cc = (ClassCoverage) read("p.Calc", dir).getCoverageMap().get("p.Calc");
		// Two of the class's four points were reached: 2 of 4 gives "50".
		assertEquals("50", CoverageHelper.getCoverageStringForClass(cc));
		// add has three points and two were reached: 200 / 3 is 66.67, shown as "66".
		assertEquals("66", CoverageHelper.getCoverageStringForMethod(cc,
				new MethodSignature("p.Calc", "add", new String[] {"int", "int"}, new String[] {"a", "b"})));
		// neg's only point was never reached, so "0".
		assertEquals("0", CoverageHelper.getCoverageStringForMethod(cc,
				new MethodSignature("p.Calc", "neg", new String[] {"int"}, null)));
	}

	@Test
	public void clearedCoverageIsInvalid() throws Exception {
		File dir = tmp.newFolder("results");
		CoverageManager.addCoveragePoint("p.Cleared", "run()", 3, 0);
		CoverageManager.saveAllCoverage(true, dir);
		// Freshly saved coverage counts as valid.
		assertFalse(CoverageHelper.coverageMapIsAllInvalid(read("p.Cleared", dir)));

		// Lets the clock move on so the stamp set below comes after the save.
		Thread.sleep(5);
		// as ClearCoverageJob.clearCoverageForProject does
		CoverageManager.setCoverageDir(dir);
		CoverageManager.setLastModified();
		assertTrue(CoverageHelper.coverageMapIsAllInvalid(read("p.Cleared", dir)));
	}

	/**
	 * Answers are name/value pairs read two at a time; a method named in no pair returns null.
	 */
	private static Object proxy(Class type, final Object[] answers) {
		return Proxy.newProxyInstance(CoverageHelperTest.class.getClassLoader(), new Class[] {type}, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				for (int i = 0; i < answers.length; i += 2) {
					if (answers[i].equals(method.getName())) {
						return answers[i + 1];
					}
				}
				return null;
			}
		});
	}

	@Test
	public void unreadableSettingsGiveNoPercentage() throws Exception {
		File root = tmp.newFolder("unreadable");
		FileWriter settings = new FileWriter(new File(root, ".agitator"));
		settings.write("lanvotroDir=C:\\users\\me\\lanvotro\n"); // a Windows path as is, which Properties cannot read
		settings.close();
		IProject project = (IProject) proxy(IProject.class, new Object[] {"getLocation", new Path(root.getAbsolutePath())});
		IJavaProject javaProject = (IJavaProject) proxy(IJavaProject.class, new Object[] {"getElementName", "unreadable",
				"getProject", project});
		IJavaElement element = (IJavaElement) proxy(IJavaElement.class, new Object[] {"getJavaProject", javaProject,
				"getHandleIdentifier", "=unreadable/src<p{A.java"});
		final List refreshed = new ArrayList();
		// Records each element the helper asks to refresh instead of updating a real view.
		CoverageSummaryView view = new CoverageSummaryView() {
			public void refreshElement(IJavaElement e) {
				refreshed.add(e);
			}
		};

		// Loading has to fail on the settings file rather than throw out of this call.
		CoverageHelper.loadCoverageForElement(view, element, null);
		// No percentage, an empty string, and the element is refreshed exactly once.
		assertEquals("", CoverageHelper.getCoverage(view, element));
		assertEquals(1, refreshed.size());
	}
}
