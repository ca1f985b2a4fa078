/*
 * Checks how TestClassSorter pairs target classes with the project's tests found by name across
 * packages, and how it reads a stored target-to-tests map back into the same result sets.
 */
package com.lanvotro.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class TestClassSorterTest {

    private static Set set(String... names) {
        return new HashSet(Arrays.asList(names));
    }

    @Test
    public void findsTestsOfEachTargetInAnyPackageAndDropsTestsAsTargets() {
        // a.FooBarTest belongs to a.FooBar, which is no target, so it must not be listed under
        // a.Foo.
        Set project = set("a.Foo", "a.FooTest", "b.TestFoo", "c.FooTestCase", "a.FooBar", "a.FooBarTest",
                "a.Bar", "d.BarTests", "a.Baz");
        TestClassSorter.TestClassResultSets sets = TestClassSorter.findTestClassesForTargetClasses(
                set("a.Foo", "a.FooTest", "a.Bar", "a.Baz"), project);

        // a.FooTest was passed as a target but is dropped as a test; the real targets come sorted,
        // and a.Baz stays with no tests.
        assertArrayEquals(new String[] { "a.Bar", "a.Baz", "a.Foo" }, sets.getRealTargetClasses());
        assertArrayEquals(new String[] { "a.FooTest", "b.TestFoo", "c.FooTestCase" }, sets.getTestForTarget("a.Foo"));
        assertArrayEquals(new String[] { "d.BarTests" }, sets.getTestForTarget("a.Bar"));
        assertEquals(0, sets.getTestForTarget("a.Baz").length);
        // testClasses gathers the tests of all targets, each once.
        assertEquals(set("a.FooTest", "b.TestFoo", "c.FooTestCase", "d.BarTests"), sets.testClasses);
    }

    @Test
    public void convertReadsTheStoredClassMap() {
        TestClassSorter.TestClassResultSets sets = TestClassSorter.TestClassResultSets
                .convert("{a.Foo=[a.FooTest, b.TestFoo], a.Bar=[]}");

        // A target stored with "[]" still counts, with an empty list.
        assertArrayEquals(new String[] { "a.Bar", "a.Foo" }, sets.getRealTargetClasses());
        assertArrayEquals(new String[] { "a.FooTest", "b.TestFoo" }, sets.getTestForTarget("a.Foo"));
        assertEquals(set("a.FooTest", "b.TestFoo"), sets.testClasses);
    }
}
