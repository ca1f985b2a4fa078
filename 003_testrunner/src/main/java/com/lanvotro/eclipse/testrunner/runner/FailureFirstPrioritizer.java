package com.lanvotro.eclipse.testrunner.runner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import junit.extensions.TestDecorator;
import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Reorders suites in place so that the tests that failed in the last run, and the suites that
 * hold them, run first. Tests are named as TestCase.toString() names them, e.g.
 * "testFoo(a.FooTest)".
 */
public class FailureFirstPrioritizer implements ITestPrioritizer {
    private final Set failures;

    public FailureFirstPrioritizer(String[] failureNames) {
        failures = new HashSet(Arrays.asList(failureNames));
    }

    public Test prioritize(Test tests) {
        reorder(tests);
        return tests;
    }

    private void reorder(Test test) {
        if (test instanceof TestDecorator) {
            reorder(((TestDecorator) test).getTest());
        } else if (test instanceof TestSuite) {
            try {
                Field field = TestSuite.class.getDeclaredField("fTests"); //$NON-NLS-1$
                field.setAccessible(true);
                Vector tests = (Vector) field.get(test);
                List failed = new ArrayList();
                List others = new ArrayList();
                for (int i = 0; i < tests.size(); i++) {
                    Test child = (Test) tests.get(i);
                    reorder(child);
                    (hasFailure(child) ? failed : others).add(child);
                }
                tests.clear();
                tests.addAll(failed);
                tests.addAll(others);
            } catch (Exception e) {
                // the suite keeps its order
            }
        }
    }

    private boolean hasFailure(Test test) {
        if (failures.contains(test.toString())) {
            return true;
        }
        if (test instanceof TestDecorator) {
            return hasFailure(((TestDecorator) test).getTest());
        }
        if (test instanceof TestSuite) {
            for (Enumeration e = ((TestSuite) test).tests(); e.hasMoreElements();) {
                if (hasFailure((Test) e.nextElement())) {
                    return true;
                }
            }
        }
        return false;
    }
}
