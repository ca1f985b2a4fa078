package com.lanvotro.coverage;

import java.util.ArrayList;
import java.util.List;

/**
 * The coverage points of one source line, in the order they were recorded.
 */
public class SourceLine {
	/**
	 * Holds CoveragePoint objects. getCoveragePoints returns this list itself, so changes a caller
	 * makes show here.
	 */
	private final List coveragePoints = new ArrayList();

	public List getCoveragePoints() {
		return coveragePoints;
	}

	public void addCoveragePoint(CoveragePoint point) {
		coveragePoints.add(point);
	}
}
