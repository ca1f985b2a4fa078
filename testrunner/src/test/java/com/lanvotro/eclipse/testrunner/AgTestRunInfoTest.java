package com.lanvotro.eclipse.testrunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jdt.core.IJavaProject;
import org.junit.Test;

/**
 * A test run result is identified by its test id: one entry per id in a set.
 */
public class AgTestRunInfoTest {

    @Test
    public void resultsWithTheSameTestIdAreOneEntry() {
        // HashSet relies on equals and hashCode, so equal ids must also give equal hash codes.
        Set results = new HashSet();
        results.add(new AgTestRunInfo("3", "testOne(p.FooTest)", (IJavaProject) null));
        results.add(new AgTestRunInfo("3", "testOne(p.FooTest)", (IJavaProject) null));
        results.add(new AgTestRunInfo("4", "testTwo(p.FooTest)", (IJavaProject) null));
        assertEquals(2, results.size());
        // A run info never equals a bare id string, even one with the same value.
        assertFalse(new AgTestRunInfo("3", "testOne(p.FooTest)", (IJavaProject) null).equals("3"));
    }
}
