package com.lanvotro.eclipse.coverage;

import XXX.com.agitar.lib.junit.AgitarTestCase;

import java.util.Collection;
import java.util.List;

/**
 * Generated tests for LineCoverage that read the private branches list directly.
 */
public class LineCoverageLanvotroTest extends AgitarTestCase {
	/* get various class objects */
	static Class lineCoverageClass;

	/**
	 * Get the target class.
	 */
	public Class getTargetClass() {
		if (lineCoverageClass == null) {
			try {
				lineCoverageClass =
						Class.forName("com.lanvotro.eclipse.coverage.LineCoverage");
			} catch (ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}

		return lineCoverageClass;
	}

	/**
	 * Test the constructor.  Target class is invoked with
	 *						p_0=100
	 *
	 * @throws Throwable Any uncaught exception causes test to
	 *						   fail
	 */
	public void testConstructor() throws Throwable {
		LineCoverage lineCoverage = new LineCoverage((int) 100);
		assertEquals(
			"lineCoverage.getLineNumber()",
			100,
			lineCoverage.getLineNumber());
		// A new line starts with no branches and is not marked as the first line.
		assertEquals(
			"lineCoverage.branches.size()",
			0,
			((Collection) getPrivateField(
				lineCoverage,
				"branches")).size());
		assertFalse(
			"lineCoverage.isFirstLine()",
			lineCoverage.isFirstLine());
	}

	/**
	 * Invoke addBranchState() public method.
	 *
	 * @throws Throwable Any uncaught exception causes test to fail
	 */
	public void testAddBranchState() throws Throwable {
		LineCoverage lineCoverage = new LineCoverage((int) 100);
		// 100 is not one of the COVERED_ constants; it is stored anyway because the value is not
		// checked.
		lineCoverage.addBranchState((int) 100);
		assertEquals(
			"lineCoverage.branches.size()",
			1,
			((Collection) getPrivateField(
				lineCoverage,
				"branches")).size());
		assertEquals(
			"lineCoverage.branches.get(0)",
			new Integer(100),
			((List) getPrivateField(lineCoverage, "branches")).get(0));
	}

	/**
	 * Invoke getBranchStates() public method.
	 *
	 * @return , result.length= 1, result[0]= 100
	 * @throws Throwable Any uncaught exception causes test to fail
	 */
	public void testGetBranchStates() throws Throwable {
		LineCoverage lineCoverage = new LineCoverage(100);
		lineCoverage.addBranchState(100);

		int[] result = lineCoverage.getBranchStates();

		assertEquals("result.length", 1, result.length);
		assertEquals("result[0]", 100, result[0]);
		// Reading the states must not consume or change the stored list.
		assertEquals(
			"lineCoverage.branches.size()",
			1,
			((Collection) getPrivateField(lineCoverage, "branches")).size());
	}

	/**
	 * Invoke getBranchStates() public method.  Target object is
	 *					created by using line number 100.
	 *
	 * @throws Throwable Any uncaught exception causes test to fail
	 */
	public void testGetBranchStates1() throws Throwable {
		int[] result = new LineCoverage((int) 100).getBranchStates();
		// A line with no branches gives an empty array, not null.
		assertEquals("result.length", 0, result.length);
	}

	/**
	 * Invoke getLineNumber() public method.  Target object is
	 *					created by using line number 0.
	 *
	 * @return , result= 0
	 * @throws Throwable Any uncaught exception causes test to fail
	 */
	public void testGetLineNumber() throws Throwable {
		// Line number 0 is accepted and stored unchanged.
		int result = new LineCoverage((int) 0).getLineNumber();
		assertEquals("result", 0, result);
	}

	/**
	 * Invoke getLineNumber() public method.  Target object is
	 *					created by using line number 100.
	 *
	 * @return , result= 100
	 * @throws Throwable Any uncaught exception causes test to fail
	 */
	public void testGetLineNumber1() throws Throwable {
		int result = new LineCoverage((int) 100).getLineNumber();
		assertEquals("result", 100, result);
	}

	/**
	 * Invoke setFirstLine() public method.
	 *
	 * @param p_0 , p_0= true
	 * @throws Throwable Any uncaught exception causes test to fail
	 */
	public void testSetFirstLine() throws Throwable {
		LineCoverage lineCoverage = new LineCoverage((int) 100);
		lineCoverage.setFirstLine((boolean) true);
		assertTrue(
			"lineCoverage.isFirstLine()",
			lineCoverage.isFirstLine());
	}
}
