/*
 * Holds the string constants shared by the test runner. They are tags starting with '%' that mark
 * traces, expected and actual values and test run events, two '>' requests for stop and rerun, and
 * an indent width. Several tags end in padding spaces, so any code that compares these prefixes or
 * strips them must use the exact values.
 */
package com.lanvotro.eclipse.testrunner;

public interface RunnerMessageTags
{
    public static final int INDENT_WIDTH = 8;
    public static final String ACTUAL_START = "%ACTUAL_START"; //$NON-NLS-1$
    public static final String ACTUAL_END = "%ACTUAL_END"; //$NON-NLS-1$
    /**
     * TRACE_START and TRACE_END end in one space, but the ACTUAL, EXPECTED and RERAN tags have
     * none, so their prefix lengths differ by one.
     */
    public static final String TRACE_START = "%TRACE_START "; //$NON-NLS-1$
    public static final String TRACE_END = "%TRACE_END "; //$NON-NLS-1$
    public static final String EXPECTED_START = "%EXPECTED_START"; //$NON-NLS-1$
    public static final String EXPECT_END = "%EXPECT_END"; //$NON-NLS-1$
    public static final String RERAN_TRACE_START = "%RERAN_TRACE_START"; //$NON-NLS-1$
    public static final String RERAN_TRACE_END = "%RERAN_TRACE_END"; //$NON-NLS-1$
    public static final String TEST_RUN_START = "%TEST_RUN_START  "; //$NON-NLS-1$
    /**
     * TEST_START, TEST_ERROR and TEST_FAILED are each padded to 13 characters, so all three
     * prefixes have the same length.
     */
    public static final String TEST_START = "%TEST_START  "; //$NON-NLS-1$
    public static final String EMPTY_LINE_A = ""; //$NON-NLS-1$
    public static final String TEST_ERROR = "%TEST_ERROR  "; //$NON-NLS-1$
    public static final String TEST_FAILED = "%TEST_FAILED "; //$NON-NLS-1$
    public static final String TEST_RUN_END = "%TEST_RUN_END"; //$NON-NLS-1$
    public static final String TEST_STOPPED = "%TEST_STOPPED "; //$NON-NLS-1$
    public static final String TEST_RERAN = "%TEST_RERAN"; //$NON-NLS-1$
    public static final String EMPTY_LINE_B = ""; //$NON-NLS-1$
    /**
     * Both requests are padded to eight characters: ">STOP" plus three spaces and ">RERUN" plus
     * two.
     */
    public static final String STOP_REQUEST = ">STOP   "; //$NON-NLS-1$
    public static final String RERUN_REQUEST = ">RERUN  "; //$NON-NLS-1$
}
