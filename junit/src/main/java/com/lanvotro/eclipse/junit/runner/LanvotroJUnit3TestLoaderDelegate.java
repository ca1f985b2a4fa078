package com.lanvotro.eclipse.junit.runner;

import com.lanvotro.eclipse.junit.runner.LanvotroJUnitTestLoader.LanvotroJUnitTestLoaderDelegate;

import junit.framework.Test;

import org.eclipse.jdt.internal.junit.runner.FailuresFirstPrioritizer;
import org.eclipse.jdt.internal.junit.runner.ITestPrioritizer;
import org.eclipse.jdt.internal.junit.runner.ITestReference;
import org.eclipse.jdt.internal.junit.runner.NullPrioritizer;
import org.eclipse.jdt.internal.junit.runner.RemoteTestRunner;
import org.eclipse.jdt.internal.junit.runner.junit3.JUnit3TestLoader;
import org.eclipse.jdt.internal.junit.runner.junit3.JUnit3TestReference;

/**
 * This delegate adds JUnit 3.x support to the LanvotroTestLoader
 */
class LanvotroJUnit3TestLoaderDelegate extends LanvotroJUnitTestLoaderDelegate {
  
  private JUnit3TestLoader loader = new JUnit3TestLoader();
  private ITestPrioritizer prioritizer = new NullPrioritizer();
  
  /** 
   * Overrides the base implementation and builds up a prioritizer 
   */
  public ITestReference[] loadAll(String[] testClassNames, String testCaseName, String[] failureNames, RemoteTestRunner runner) {
    if (failureNames != null) {
      prioritizer = new FailuresFirstPrioritizer(failureNames);
    }
    return super.loadAll(testClassNames, testCaseName, failureNames, runner);
  }
  
  /** 
   * Loads the test using the JUnit 3.x test loader then applies the
   * prioritizer to the Test tree, to determine the running order.
   */
  public ITestReference load(String className, String testName) throws ClassNotFoundException {
    Class testClass = getClassLoader().loadClass(className);
    Test test = loader.getTest(testClass, testName, getRunner());
    prioritizer.prioritize(test);
    return new JUnit3TestReference(test);
  }

  public String getVersion() {
    return "3"; //$NON-NLS-1$
  }

}
