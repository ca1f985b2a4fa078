/*
 * Drives CoverageManager's static counts into a temporary results folder and reads them back
 * through ClassCoverageUtils. Each test registers its points under its own class name, so the
 * counts it reads are its own.
 */
package com.lanvotro.coverage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The runners save with merge at the end of each run: counts add up across saves until the
 * directory is cleared, and coverage older than its source is not shown.
 */
public class CoverageManagerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A locator that finds no source file, so no source date can hide the saved coverage.
	 */
	private static final ClassCoverageUtils.FileLocator NO_FILES = locator(null);

	private static ClassCoverageUtils.FileLocator locator(final File source) {
		return new ClassCoverageUtils.FileLocator() {
			public File getClassFile(String qualClassName) {
				return null;
			}

			public File getSourceFile(String qualClassName) {
				return source;
			}

			public boolean isAutoBuildOn() {
				return true;
			}
		};
	}

	/**
	 * Reads the count of the first point at source line index 6, where the tests' points, added
	 * with 7, are expected.
	 */
	private int timesReached(File dir, String className, ClassCoverageUtils.FileLocator locator) throws Exception {
		ClassCoverage cc = (ClassCoverage) ClassCoverageUtils.getClassCoverages(new String[] {className}, dir, locator)
				.getCoverageMap().get(className);
		return ((CoveragePoint) cc.getSourceLines()[6].getCoveragePoints().get(0)).getTimesReached();
	}

	@Test
	public void mergedSavesAddUpUntilCleared() throws Exception {
		File dir = tmp.newFolder("results");
		int point = CoverageManager.addCoveragePoint("m.Merged", "run()", 7, 0);
		CoverageManager.pointReached("m.Merged", point);
		// The first merged save stores one hit; the second adds two more, giving 3.
		CoverageManager.saveAllCoverage(true, dir);
		CoverageManager.pointReached("m.Merged", point);
		CoverageManager.pointReached("m.Merged", point);
		CoverageManager.saveAllCoverage(true, dir);
		assertEquals(3, timesReached(dir, "m.Merged", NO_FILES));

		// setCoverageDir and setLastModified set a new starting mark, so the earlier saves stop
		// counting and one more hit reads 1, not 4; the pause puts the mark after the files
		// already saved.
		Thread.sleep(5);
		CoverageManager.setCoverageDir(dir);
		CoverageManager.setLastModified();
		CoverageManager.pointReached("m.Merged", point);
		CoverageManager.saveAllCoverage(true, dir);
		assertEquals(1, timesReached(dir, "m.Merged", NO_FILES));
	}

	@Test
	public void sourceSavedAfterCoverageHidesIt() throws Exception {
		File dir = tmp.newFolder("results");
		CoverageManager.addCoveragePoint("m.Edited", "run()", 7, 0);
		CoverageManager.saveAllCoverage(true, dir);
		assertNotNull(ClassCoverageUtils.getClassCoverages(new String[] {"m.Edited"}, dir, NO_FILES)
				.getCoverageMap().get("m.Edited"));
		File source = tmp.newFile("Edited.java");
		// Dated two seconds ahead, the source is newer than the saved coverage, so the class gets
		// no entry in the map.
		source.setLastModified(System.currentTimeMillis() + 2000);
		assertNull(ClassCoverageUtils.getClassCoverages(new String[] {"m.Edited"}, dir, locator(source))
				.getCoverageMap().get("m.Edited"));
	}
}
