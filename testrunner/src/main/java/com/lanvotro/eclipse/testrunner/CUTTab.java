package com.lanvotro.eclipse.testrunner;

/**
 * The class-under-test tab among the run tabs of the JUnit view. JUnitInternalReferences looks
 * it up there; today's JUnit view has no such tabs, so the lookup finds none.
 */
public class CUTTab {
}
