package com.lanvotro.eclipse.coverage;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents coverage information for a source code line. Since a line can have
 * zero, one or multiple branches, their coverage info is aggregated here as
 * well. The possible coverage status of a branch can be one of the integer
 * constants {@link #COVERED_TRUE}, {@link #COVERED_FALSE},
 * {@link #COVERED_UNEVAL}.
 */
public class LineCoverage {
	private final int lineNumber;
	private boolean isFirstLine = false;
    /**
     * Holds Integer branch states in the order they were added.
     */
    private List branches = new ArrayList();

    /**
     * Branch is reached true.
     */	public static final int COVERED_TRUE = 1;

    /**
     * Branch is exited false.
     */	public static final int COVERED_FALSE = 2;

    /**
     * Branch is not evaluated.
     */	public static final int COVERED_UNEVAL = 3;

    public LineCoverage(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	/**
	 * Get the branch states for this line. Note that it is valid for the
	 * returned array to have length zero.
	 * 
	 * @return int array where each integer represents a branch state
	 */
	public int[] getBranchStates() {
		// Copies the states, so changing the returned array leaves this line unchanged.
		int[] branchStates = new int[branches.size()];
		for (int i = 0; i < branches.size(); i++) {
			branchStates[i] = ((Integer) branches.get(i)).intValue();
		}
		return branchStates;
	}

	public void addBranchState(int branchState) {
		// Any int is accepted; the COVERED_ constants are not enforced.
		branches.add(new Integer(branchState));
	}

	public void setFirstLine(boolean isFirstLine) {
		this.isFirstLine = isFirstLine;
	}
	
	/**
	 * Returns true if the current line is marked as a first line.
	 */
	public boolean isFirstLine() {
		return isFirstLine;
	}
}
