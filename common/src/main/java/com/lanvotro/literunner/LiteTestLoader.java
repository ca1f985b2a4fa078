package com.lanvotro.literunner;

import com.lanvotro.testrunner.UserProject;

import java.lang.reflect.Method;

import junit.framework.JUnit4TestAdapter;
import junit.framework.Test;
import junit.framework.TestSuite;

import org.junit.runner.Description;
import org.junit.runner.manipulation.Filter;

/**
 * Loads tests with the project's class loader as JUnit 3 tests: a TestCase class or its suite(),
 * one of its methods, or a JUnit 4 class wrapped in a JUnit4TestAdapter.
 */
public class LiteTestLoader {
	private static final String SUITE_METHOD = "suite"; //$NON-NLS-1$

	private UserProject project;

	public void setProject(UserProject project) {
		this.project = project;
	}

	/**
	 * The test of the class, or of its method if methodName is not null; a test that fails with
	 * the reason if the class or method cannot be loaded.
	 */
	public Test loadTest(String className, String methodName) {
		try {
			// loadClass needs a class loader, so one is made if there is none yet.
			if (project.getClassLoader() == null) {
				project.resetClassLoader(null, true, false, false);
			}
			Class testClass = project.getClassLoader().loadClass(className);
			// Any class that is not a JUnit 3 Test runs through JUnit 4's adapter.
			if (!Test.class.isAssignableFrom(testClass)) {
				JUnit4TestAdapter adapter = new JUnit4TestAdapter(testClass);
				if (methodName != null) {
					// The filter keeps only the named method of the class.
					adapter.filter(Filter.matchMethodDescription(Description.createTestDescription(testClass, methodName)));
				}
				return adapter;
			}
			if (methodName != null) {
				return TestSuite.createTest(testClass, methodName);
			}
			Method suite;
			try {
				// Finds only a public no-argument suite(). It must be static, because it is
				// invoked with a null target.
				suite = testClass.getMethod(SUITE_METHOD);
			} catch (NoSuchMethodException e) {
				return new TestSuite(testClass);
			}
			return (Test) suite.invoke(null);
		} catch (Exception e) {
			// A load failure becomes a warning test, so the batch reports it as a failing test and
			// keeps going.
			return TestSuite.warning("Cannot load " + (methodName == null ? className : className + ':' + methodName) + ": " + e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Reports an error of the runner itself on System.err.
	 */
	public void reportError(String message, Exception e) {
		System.err.println(message);
		if (e != null) {
			e.printStackTrace();
		}
	}
}
