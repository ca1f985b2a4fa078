/*
 * Each test builds a TestCaseMethods list with fromString or fromTestClassNameArray, changes it
 * where needed, and checks it through toString or its accessors, so the text form and the list
 * form must match.
 */
package com.lanvotro.testrunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Iterator;

import org.junit.Test;

/**
 * The runners take their tests from "-test"/"-classnames" text, put the generated test cases last,
 * and cut the run into batches for child VMs.
 */
public class TestCaseMethodsTest {

	@Test
	public void parsesClassesAndMethods() {
		// Entries are split at commas, with or without spaces; an entry with no ":" names a whole
		// class, so its method name is null.
		TestCaseMethods methods = TestCaseMethods.fromString("a.FooTest:testBar, a.BazTest,a.FooTest:testQux");
		assertEquals(3, methods.getTestNumber());
		assertEquals("a.FooTest", methods.get(0).getTestClassName());
		assertEquals("testBar", methods.get(0).getMethodName());
		assertNull(methods.get(1).getMethodName());
		// Each class is listed once, in first-seen order: a.FooTest occurs twice in the input but
		// once here.
		assertArrayEquals(new String[] {"a.FooTest", "a.BazTest"}, methods.getTestClassNames());
		assertEquals(2, methods.getNumberOfTestsForClass(2));
	}

	@Test
	public void mergedClassNamesDoNotWidenAChosenMethod() {
		TestCaseMethods methods = TestCaseMethods.fromString("a.FooTest:testBar");
		methods.mergeInClassNames(TestCaseMethods.fromString("a.FooTest, a.BazTest"));
		// a.FooTest keeps only testBar although the merged list names the whole class; a.BazTest,
		// not yet present, is added at the end.
		assertEquals("a.FooTest:testBar, a.BazTest", methods.toString());
	}

	@Test
	public void lanvotroTestCasesGoLastAndClassesStayTogether() {
		TestCaseMethods methods = TestCaseMethods.fromString("a.FooLanvotroTest, a.ATest:m1, a.BTest, a.ATest:m2");
		// a.FooLanvotroTest moves to the end, and a.ATest:m2 moves up beside a.ATest:m1 although
		// a.BTest stood between them.
		methods.sortLanvotroTestClassesLast(new UserProject("", "/", "p", new String[0], false), true);
		assertEquals("a.ATest:m1, a.ATest:m2, a.BTest, a.FooLanvotroTest", methods.toString());
	}

	@Test
	public void batchesKeepOrderAndSize() {
		// Five names in batches of two give batches of 2, 2 and 1 in input order, the last batch
		// holding the remainder.
		Iterator batches = TestCaseMethods.fromTestClassNameArray(new String[] {"A", "B", "C", "D", "E"}).getBatchIterator(2);
		assertEquals("A, B", batches.next().toString());
		assertEquals("C, D", batches.next().toString());
		assertEquals("E", batches.next().toString());
		assertFalse(batches.hasNext());
	}
}
