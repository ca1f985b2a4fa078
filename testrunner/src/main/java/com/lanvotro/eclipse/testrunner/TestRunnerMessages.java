package com.lanvotro.eclipse.testrunner;

/**
 * These are messages exchanged between the test suite and the test runner. They
 * are in various categories.
 * 
 */
public interface TestRunnerMessages {

  // Length of the message header.
  public static final int MSG_HEADER_LENGTH = 8;

  public static final String ACTUAL_START = "%ACTUAL_START"; //$NON-NLS-1$
  public static final String ACTUAL_END = "%ACTUAL_END"; //$NON-NLS-1$

  /**
   * Unlike the start and end markers around it, the trace markers end with a space, and code
   * matching them must include it.
   */
  public static final String TRACE_START = "%TRACE_START "; //$NON-NLS-1$
  public static final String TRACE_END = "%TRACE_END ";

  public static final String EXPECTED_START = "%EXPECTED_START"; //$NON-NLS-1$
  /**
   * This end marker reads EXPECT_END, not EXPECTED_END, and both sides have to use this exact
   * text.
   */
  public static final String EXPECTED_END = "%EXPECT_END"; //$NON-NLS-1$

  public static final String RTRACE_START = "%RERAN_TRACE_START"; //$NON-NLS-1$
  public static final String RTRACE_END = "%RERAN_TRACE_END"; //$NON-NLS-1$

  /** Test run events */
  public static final String TEST_RUN_START = "%TEST_RUN_START  "; //$NON-NLS-1$
  public static final String TEST_START = "%TEST_START  "; //$NON-NLS-1$
  public static final String TEST_END = "%TEST_END  "; //$NON-NLS-1$
  public static final String TEST_ERROR = "%TEST_ERROR  "; //$NON-NLS-1$
  public static final String TEST_FAILED = "%TEST_FAILED "; //$NON-NLS-1$
  public static final String TEST_RUN_END = "%TEST_RUN_END"; //$NON-NLS-1$
  public static final String TEST_STOPPED = "%TEST_STOPPED "; //$NON-NLS-1$
  public static final String TEST_RERAN = "%TEST_RERAN"; //$NON-NLS-1$
  public static final String TEST_TREE = "%TEST_TREE"; //$NON-NLS-1$

  /** Messages sent back to the test runner */
  public static final String TEST_STOP = ">STOP   "; //$NON-NLS-1$
  public static final String TEST_RERUN = ">RERUN  "; //$NON-NLS-1$

}
