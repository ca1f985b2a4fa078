package com.lanvotro.tests.testrunner;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanvotro.eclipse.api.APIPlugin;
import com.lanvotro.eclipse.testrunner.RunJUnitTestsShortcut;

/**
 * The api bundle hands out the runner that the test runner plug-in contributes to its extension point.
 */
public class RunnerLookupTest {

  @Test
  public void getRunnerCreatesTheContributedShortcut() throws Exception {
    // The exact class is compared, so getRunner must create the contributed class itself and not a
    // subclass or wrapper.
    assertEquals(RunJUnitTestsShortcut.class, APIPlugin.getRunner().getClass());
  }
}
