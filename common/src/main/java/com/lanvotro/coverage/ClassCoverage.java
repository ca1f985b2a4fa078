package com.lanvotro.coverage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The coverage points of one class, in recording order, with the class and per-method coverage
 * computed from them. A point counts as covered once it has been reached.
 */
public class ClassCoverage {
	private final String className;
	/**
	 * Order is the point's identity: pointReached uses the indices addPoint returns, and merging
	 * compares points by position.
	 */
	private final List points = new ArrayList();

	/** When the coverage was saved (milliseconds); set when it is read from a coverage file. */
	long savedTime;

	ClassCoverage(String className) {
		this.className = className;
	}

	String getClassName() {
		return className;
	}

	List getPoints() {
		return points;
	}

	/**
	 * Appends a point and returns its index within the class.
	 */
	int addPoint(CoveragePoint point) {
		points.add(point);
		// Points are never removed, so an index stays valid.
		return points.size() - 1;
	}

	/**
	 * Percentage of the class's points reached, rounded down; -1 when the class has no points.
	 */
	public int getCoveragePercent() {
		return getPercent(null);
	}

	/**
	 * Percentage of the method's points reached, rounded down; -1 when no point belongs to the
	 * method.
	 * 
	 * @param methodKey the method's MethodSignature.getKey()
	 */
	public int getMethodCoveragePercent(String methodKey) {
		return getPercent(methodKey);
	}

	private int getPercent(String methodKey) {
		int total = 0;
		int reached = 0;
		for (Iterator iter = points.iterator(); iter.hasNext();) {
			CoveragePoint point = (CoveragePoint) iter.next();
			// A null key counts every point of the class.
			if (methodKey == null || methodKey.equals(point.getMethodKey())) {
				total++;
				if (point.getTimesReached() > 0) {
					reached++;
				}
			}
		}
		// Integer division rounds down: 2 of 3 points reached gives 66.
		return total == 0 ? -1 : reached * 100 / total;
	}

	/**
	 * The points by source line: element i holds the points of line i + 1 (possibly none), up to
	 * the last line that has a point.
	 */
	public SourceLine[] getSourceLines() {
		// With no points the result is an empty array.
		int lastLine = 0;
		for (Iterator iter = points.iterator(); iter.hasNext();) {
			lastLine = Math.max(lastLine, ((CoveragePoint) iter.next()).getLine());
		}
		SourceLine[] lines = new SourceLine[lastLine];
		for (int i = 0; i < lines.length; i++) {
			lines[i] = new SourceLine();
		}
		for (Iterator iter = points.iterator(); iter.hasNext();) {
			CoveragePoint point = (CoveragePoint) iter.next();
			// Points with a line of 0 or less are left out of the lines.
			if (point.getLine() > 0) {
				lines[point.getLine() - 1].addCoveragePoint(point);
			}
		}
		return lines;
	}

	/**
	 * True when both hold the same points (method, line and type) in the same order, so that
	 * their counts can be added up.
	 */
	boolean hasSamePoints(ClassCoverage other) {
		if (other.points.size() != points.size()) {
			return false;
		}
		for (int i = 0; i < points.size(); i++) {
			CoveragePoint p1 = (CoveragePoint) points.get(i);
			CoveragePoint p2 = (CoveragePoint) other.points.get(i);
			// Times reached are not compared, only where and what the points are.
			if (p1.getLine() != p2.getLine() || p1.getType() != p2.getType()
					|| !p1.getMethodKey().equals(p2.getMethodKey())) {
				return false;
			}
		}
		return true;
	}
}
