package com.lanvotro.common.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sorts class names into target classes and the test classes that test them. A test class of a
 * target class Foo is, in any package, FooTest, FooTests, FooTestCase, FooLanvotroTest or TestFoo.
 * A class whose own name has such a test form is a test and not a target.
 */
public class TestClassSorter {

	private static final String TEST_PREFIX = "Test"; //$NON-NLS-1$

	private static final String[] TEST_SUFFIXES = { "Test", "Tests", "TestCase", "LanvotroTest" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	/**
	 * Finds, among all class names of a project, the test classes of each target class that is
	 * not a test itself.
	 *
	 * @param targetClasses fully qualified names of the classes to find tests for
	 * @param allClassNames fully qualified names of all classes of the project
	 */
	public static TestClassResultSets findTestClassesForTargetClasses(Set targetClasses, Set allClassNames) {
		TestClassResultSets sets = new TestClassResultSets();
		for (Iterator targets = targetClasses.iterator(); targets.hasNext();) {
			String target = (String) targets.next();
			// A target named like a test gets no entry at all, so getTestForTarget returns null
			// for it.
			if (isTestClass(target)) {
				continue;
			}
			List tests = new ArrayList();
			for (Iterator classes = allClassNames.iterator(); classes.hasNext();) {
				String candidate = (String) classes.next();
				// Only simple names are compared, so a.FooTest and b.TestFoo both count as tests
				// of c.Foo.
				if (isTestFor(simpleName(candidate), simpleName(target))) {
					tests.add(candidate);
				}
			}
			sets.put(target, tests);
		}
		return sets;
	}

	private static boolean isTestFor(String test, String target) {
		if (test.equals(TEST_PREFIX + target)) {
			return true;
		}
		for (int i = 0; i < TEST_SUFFIXES.length; i++) {
			if (test.equals(target + TEST_SUFFIXES[i])) {
				return true;
			}
		}
		return false;
	}

	private static boolean isTestClass(String className) {
		String name = simpleName(className);
		// The prefix needs an upper-case letter after it, so "TestFoo" is a test but "Testing" is
		// not. A name must be longer than the affix, so a class named just "Test" is a test by
		// neither rule.
		if (name.length() > TEST_PREFIX.length() && name.startsWith(TEST_PREFIX)
				&& Character.isUpperCase(name.charAt(TEST_PREFIX.length()))) {
			return true;
		}
		for (int i = 0; i < TEST_SUFFIXES.length; i++) {
			if (name.length() > TEST_SUFFIXES[i].length() && name.endsWith(TEST_SUFFIXES[i])) {
				return true;
			}
		}
		return false;
	}

	private static String simpleName(String className) {
		// Keeps any '$' part: "a.Outer$InnerTest" gives "Outer$InnerTest".
		return className.substring(className.lastIndexOf('.') + 1);
	}

	/**
	 * The target classes with their test classes, and all those test classes in one set.
	 */
	public static class TestClassResultSets {

		/** All test classes found, over all targets. */
		public Set testClasses = new TreeSet();

		/**
		 * A TreeMap, so targets come out sorted.
		 */
		private Map testsByTarget = new TreeMap();

		void put(String target, List tests) {
			// Sorts the caller's list in place.
			Collections.sort(tests);
			testsByTarget.put(target, tests);
			// A test of several targets appears once in testClasses.
			testClasses.addAll(tests);
		}

		/**
		 * @return the target classes that are not tests, sorted
		 */
		public String[] getRealTargetClasses() {
			return (String[]) testsByTarget.keySet().toArray(new String[testsByTarget.size()]);
		}

		/**
		 * @return the test classes of the target, possibly none; null for a class that is no
		 *         target here
		 */
		public String[] getTestForTarget(String target) {
			List tests = (List) testsByTarget.get(target);
			return tests == null ? null : (String[]) tests.toArray(new String[tests.size()]);
		}

		/**
		 * Reads a stored class map of the form of a Map's toString, target classes to lists of
		 * their tests: "{a.Foo=[a.FooTest, b.TestFoo], a.Bar=[]}".
		 */
		public static TestClassResultSets convert(String mapString) {
			TestClassResultSets sets = new TestClassResultSets();
			// A key is a run of characters other than whitespace, braces, commas, '=' and
			// brackets, followed by a bracketed list: "{a.Foo=[a.FooTest, b.TestFoo], a.Bar=[]}"
			// gives a.Foo with two tests and a.Bar with none.
			Matcher entry = Pattern.compile("([^\\s{},=\\[\\]]+)=\\[([^\\]]*)\\]").matcher(mapString); //$NON-NLS-1$
			while (entry.find()) {
				List tests = new ArrayList();
				String[] names = entry.group(2).split(","); //$NON-NLS-1$
				for (int i = 0; i < names.length; i++) {
					// "[]" splits into one empty item, which is skipped, leaving an empty list.
					if (names[i].trim().length() > 0) {
						tests.add(names[i].trim());
					}
				}
				sets.put(entry.group(1), tests);
			}
			return sets;
		}
	}
}
