package com.lanvotro.eclipse.coverage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvotro.common.types.MethodSignature;
import com.lanvotro.coverage.ClassCoverage;
import com.lanvotro.coverage.ClassCoverageUtils;
import com.lanvotro.coverage.CoverageManager;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The summary view's percentages, computed from coverage that a test run saved, and the clear
 * stamp that makes them count as gone.
 */
public class CoverageHelperTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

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

	static ClassCoverageUtils.CoverageInfo read(String className, File dir) throws Exception {
		return ClassCoverageUtils.getClassCoverages(new String[] {className}, dir, NO_FILES);
	}

	@Test
	public void classAndMethodPercentages() throws Exception {
		File dir = tmp.newFolder("results");
		int first = CoverageManager.addCoveragePoint("p.Calc", "add(int,int)", 3, 0);
		CoverageManager.addCoveragePoint("p.Calc", "add(int,int)", 4, 0);
		int third = CoverageManager.addCoveragePoint("p.Calc", "add(int,int)", 5, 0);
		CoverageManager.addCoveragePoint("p.Calc", "neg(int)", 8, 0);
		CoverageManager.pointReached("p.Calc", first);
		CoverageManager.pointReached("p.Calc", third);
		CoverageManager.saveAllCoverage(true, dir);

		ClassCoverage cc = (ClassCoverage) read("p.Calc", dir).getCoverageMap().get("p.Calc");
		assertEquals("50", CoverageHelper.getCoverageStringForClass(cc));
		assertEquals("66", CoverageHelper.getCoverageStringForMethod(cc,
				new MethodSignature("p.Calc", "add", new String[] {"int", "int"}, new String[] {"a", "b"})));
		assertEquals("0", CoverageHelper.getCoverageStringForMethod(cc,
				new MethodSignature("p.Calc", "neg", new String[] {"int"}, null)));
	}

	@Test
	public void clearedCoverageIsInvalid() throws Exception {
		File dir = tmp.newFolder("results");
		CoverageManager.addCoveragePoint("p.Cleared", "run()", 3, 0);
		CoverageManager.saveAllCoverage(true, dir);
		assertFalse(CoverageHelper.coverageMapIsAllInvalid(read("p.Cleared", dir)));

		Thread.sleep(5);
		// as ClearCoverageJob.clearCoverageForProject does
		CoverageManager.setCoverageDir(dir);
		CoverageManager.setLastModified();
		assertTrue(CoverageHelper.coverageMapIsAllInvalid(read("p.Cleared", dir)));
	}
}
