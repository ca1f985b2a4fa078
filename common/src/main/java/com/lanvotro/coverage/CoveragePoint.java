package com.lanvotro.coverage;

/**
 * One counted place in a class: a line (type 0) or one branch of a condition. A condition is two
 * points in a row: a type 1 point (its false branch) followed by its true partner, or a type 2
 * point (its true branch) followed by its false partner.
 */
public class CoveragePoint {
	private final String methodKey;
	private final int line;
	private final int type;
	/**
	 * The only mutable field; it is changed only within this package, through setTimesReached.
	 */
	private int timesReached;

	/**
	 * Package-private, so points are made only inside com.lanvotro.coverage.
	 */
	CoveragePoint(String methodKey, int line, int type, int timesReached) {
		this.methodKey = methodKey;
		this.line = line;
		this.type = type;
		this.timesReached = timesReached;
	}

	/**
	 * 0 for a line point, 1 for a false branch and 2 for a true branch of a condition.
	 */
	public int getType() {
		return type;
	}

	public int getTimesReached() {
		return timesReached;
	}

	void setTimesReached(int timesReached) {
		this.timesReached = timesReached;
	}

	/**
	 * Key of the method holding this point (MethodSignature.getKey()).
	 */
	String getMethodKey() {
		return methodKey;
	}

	/**
	 * Source line, counted from 1; 0 when the line is not known.
	 */
	int getLine() {
		return line;
	}
}
