/*
 * Records coverage points for one class, with a line point, a false and a true branch on one line,
 * a nested class's line and a point of type 3, then reaches some of them and saves them to a
 * temporary folder. It then reads the saved coverage into a ruler column and asks that column's
 * hover about several lines.
 */
package com.lanvotro.eclipse.coverage;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanvotro.coverage.CoverageManager;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The ruler's hover over saved coverage: the line's percentage as its paragraph, then a bullet
 * per line point, per condition and per point of an unknown type; nested classes' lines are shown too.
 */
public class CoverageHoverTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void lineAndConditionText() throws Exception {
		File dir = tmp.newFolder("results");
		// Points are registered in the shared CoverageManager, and each call returns the index
		// that pointReached later takes; the last argument is the point type, 0 for a line point.
		int line = CoverageManager.addCoveragePoint("p.Hover", "max(int,int)", 4, 0);
		int falseBranch = CoverageManager.addCoveragePoint("p.Hover", "max(int,int)", 4, 1);
		int trueBranch = CoverageManager.addCoveragePoint("p.Hover", "max(int,int)", 4, 2);
		CoverageManager.addCoveragePoint("p.Hover$Inner", "run()", 9, 0);
		CoverageManager.addCoveragePoint("p.Hover", "max(int,int)", 7, 3);
		for (int i = 0; i < 3; i++) {
			CoverageManager.pointReached("p.Hover", line);
		}
		CoverageManager.pointReached("p.Hover", falseBranch);
		CoverageManager.pointReached("p.Hover", trueBranch);
		CoverageManager.pointReached("p.Hover", trueBranch);
		CoverageManager.saveAllCoverage(true, dir);

		CoverageRulerColumn column = new CoverageRulerColumn(null);
		column.setCoverage(CoverageHelperTest.read("p.Hover", dir));
		CoverageHover hover = new CoverageHover(column);

		String text = hover.getHoverInfo(null, 3);
		assertTrue(text, text.contains("<p>Line coverage 100% (3 of 3 points reached)"));
		assertTrue(text, text.contains("<li>Line reached 3x</li>"));
		assertTrue(text, text.contains("<li>Condition #1 true 2, false 1 (total 3)</li>"));
		text = hover.getHoverInfo(null, 8);
		assertTrue(text, text.contains("<p>Line coverage 0% (0 of 1 points reached)"));
		assertNull(hover.getHoverInfo(null, 5));
		text = hover.getHoverInfo(null, 6);
		assertTrue(text, text.contains("<li>Unknown type 3</li>"));
	}
}
