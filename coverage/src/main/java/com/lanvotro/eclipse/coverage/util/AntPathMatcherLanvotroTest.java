/*
 * Unit tests for AntPathMatcher, built on AgitarTestCase helpers that reach private members by
 * reflection and on the Mockingbird library for stubbing calls. Most tests get a matcher from the
 * static getInstance or from the private no-argument constructor, called reflectively. They then
 * check the boolean result of isPattern, match or the private matchStrings for chosen inputs.
 * Three static Class fields cache the lookups of AntPathMatcher, String and StringUtility: each
 * use checks the cache, loads the class by name on a miss and stores it. The aggressive-mock tests
 * need a fixed order: build proxies and set fields, enter recording mode, record return values,
 * enter test mode, and only then call the method under test.
 */
package com.lanvotro.eclipse.coverage.util;

import XXX.com.agitar.lib.junit.AgitarTestCase;
import XXX.com.agitar.lib.mockingbird.Mockingbird;

/**
 * Relies on the AgitarTestCase helpers callPrivateMethod, getPrivateField, setPrivateField,
 * storeStaticField and assertThrownBy throughout. Each test builds its own inputs and keeps no
 * state of its own besides the three class caches.
 */
public class AntPathMatcherLanvotroTest extends AgitarTestCase {
	/**
	 * Cache for the AntPathMatcher class object. It is null until the first lookup through
	 * Class.forName and is then shared by every test and by getTargetClass.
	 */
	static Class antPathMatcherClass;

	/**
	 * Cache for the String class object. It supplies the parameter types that locate the private
	 * matchStrings, and the class from which the String proxies are made in the mock tests.
	 */
	static Class stringClass;

	/**
	 * Cache for the StringUtility class object, used only as the receiver when recording stubbed
	 * results for its static split method.
	 */
	static Class stringUtilityClass;

	/**
	 * Returns the class these tests target, loading it by name the first time and reusing the
	 * cached object afterwards.
	 */
	public Class getTargetClass() {
		Class class1 = antPathMatcherClass;
		if (class1 == null) {
			try {
				class1 = Class.forName("com.lanvotro.eclipse.coverage.util.AntPathMatcher");
			} catch (ClassNotFoundException classnotfoundexception) {
				// A missing class is rethrown as NoClassDefFoundError. That is an Error, not an
				// Exception, so a handler for Exception does not catch it. The same conversion is
				// repeated at every class lookup below.
				throw new NoClassDefFoundError(classnotfoundexception.getMessage());
			}
			// Storing the loaded class means later lookups skip Class.forName and reuse this
			// object.
			antPathMatcherClass = class1;
		}
		return class1;
	}

	/**
	 * Checks the state set by the constructor alone, without going through getInstance.
	 */
	public void testConstructor() throws Throwable {
		// callPrivateMethod with "<init>", an empty parameter-type array and a null target runs
		// the no-argument constructor reflectively. A constructor call always yields a new object,
		// so this matcher is not the one getInstance hands out.
		AntPathMatcher antpathmatcher = (AntPathMatcher) callPrivateMethod("com.lanvotro.eclipse.coverage.util.AntPathMatcher", "<init>", new Class[0], null,
		                                                                   new Object[0]);
		Object s = getPrivateField(antpathmatcher, "pathSeparator");
		// The default path separator is expected to be a single forward slash.
		assertEquals("antPathMatcher.pathSeparator", "/", s);
	}

	public void testGetInstance() throws Throwable {
		AntPathMatcher antpathmatcher = AntPathMatcher.getInstance();
		// Only checks that getInstance returns some object; the separator and other state are not
		// inspected here.
		assertNotNull("result", antpathmatcher);
	}

	/**
	 * Runs getInstance after clearing its static instance field, with the constructor call set up
	 * in Mockingbird, and then checks that the field is filled again.
	 */
	public void testGetInstanceWithAggressiveMocks() throws Throwable {
		Class<AntPathMatcher> clazz = antPathMatcherClass;
		if (clazz == null) {
			try {
				clazz = (Class<AntPathMatcher>) Class.forName("com.lanvotro.eclipse.coverage.util.AntPathMatcher");
			}
			catch (ClassNotFoundException classnotfoundexception) {
				throw new NoClassDefFoundError(classnotfoundexception.getMessage());
			}
			antPathMatcherClass = clazz;
		}
		// The static instance field is handed to storeStaticField before this test overwrites it
		// with setPrivateField below.
		storeStaticField(clazz, "instance");
		// From here until enterTestMode, Mockingbird calls record expected behaviour instead of
		// running it.
		Mockingbird.enterRecordingMode();
		// The cache was filled above, so on this path the repeated null check only reassigns
		// clazz; the same holds for each later repeat in this test.
		clazz = antPathMatcherClass;
		if (clazz == null) {
			try {
				clazz = (Class<AntPathMatcher>) Class.forName("com.lanvotro.eclipse.coverage.util.AntPathMatcher");
			}
			catch (ClassNotFoundException classnotfoundexception1) {
				throw new NoClassDefFoundError(classnotfoundexception1.getMessage());
			}
			antPathMatcherClass = clazz;
		}
		// Records the no-argument constructor of AntPathMatcher, by its "<init>()" descriptor, as
		// a call to intercept once the test runs.
		Mockingbird.getNewObjectForRecording(clazz, "<init>()");
		clazz = antPathMatcherClass;
		if (clazz == null) {
			try {
				clazz = (Class<AntPathMatcher>) Class.forName("com.lanvotro.eclipse.coverage.util.AntPathMatcher");
			}
			catch (ClassNotFoundException classnotfoundexception2) {
				throw new NoClassDefFoundError(classnotfoundexception2.getMessage());
			}
			antPathMatcherClass = clazz;
		}
		// Clearing the static instance field means getInstance runs with no stored object during
		// the test phase.
		setPrivateField(clazz, "instance", null);
		clazz = antPathMatcherClass;
		if (clazz == null) {
			try {
				clazz = (Class<AntPathMatcher>) Class.forName("com.lanvotro.eclipse.coverage.util.AntPathMatcher");
			}
			catch (ClassNotFoundException classnotfoundexception3) {
				throw new NoClassDefFoundError(classnotfoundexception3.getMessage());
			}
			antPathMatcherClass = clazz;
		}
		// Switches Mockingbird from recording to running the code under test for AntPathMatcher,
		// so the recorded constructor behaviour now applies.
		Mockingbird.enterTestMode(clazz);
		// This call happens after the field was cleared, so the non-null result cannot come from
		// an object stored before the test.
		AntPathMatcher antpathmatcher = AntPathMatcher.getInstance();
		assertNotNull("result", antpathmatcher);
		clazz = antPathMatcherClass;
		if (clazz == null) {
			try {
				clazz = (Class<AntPathMatcher>) Class.forName("com.lanvotro.eclipse.coverage.util.AntPathMatcher");
			}
			catch (ClassNotFoundException classnotfoundexception4) {
				throw new NoClassDefFoundError(classnotfoundexception4.getMessage());
			}
			antPathMatcherClass = clazz;
		}
		// Reads the static field back from the class (not an instance) to confirm that getInstance
		// left an object in it.
		Object obj4 = getPrivateField(clazz, "instance");
		assertNotNull("AntPathMatcher.instance", obj4);
	}

	public void testIsPattern() throws Throwable {
		AntPathMatcher antpathmatcher = AntPathMatcher.getInstance();
		// The input holds neither '*' nor '?', and it is expected not to count as a pattern.
		boolean flag = antpathmatcher.isPattern("testAntPathMatcherParam1");
		assertFalse("result", flag);
	}

	public void testIsPattern1() throws Throwable {
		AntPathMatcher antpathmatcher = AntPathMatcher.getInstance();
		// The input starts with '?' and is expected to count as a pattern; the other characters in
		// it do not matter for this expectation.
		boolean flag = antpathmatcher.isPattern("?cge/u/V7~0PgxusXmmc^AcE> X}^ ");
		assertTrue("result", flag);
	}

	public void testIsPattern2() throws Throwable {
		AntPathMatcher antpathmatcher = AntPathMatcher.getInstance();
		// A two-character input whose first character is '*' is expected to count as a pattern.
		boolean flag = antpathmatcher.isPattern("*}");
		assertTrue("result", flag);
	}

	public void testMatch() throws Throwable {
		AntPathMatcher antpathmatcher = (AntPathMatcher) callPrivateMethod("com.lanvotro.eclipse.coverage.util.AntPathMatcher", "<init>", new Class[0], null,
		                                                                   new Object[0]);
		// A lone '*' is expected to match the 21-character name "testAntPathMatcherStr", which
		// holds no "/" separator.
		boolean flag = antpathmatcher.match("*", "testAntPathMatcherStr");
		assertTrue("result", flag);
	}

	public void testMatch1() throws Throwable {
		AntPathMatcher antpathmatcher = AntPathMatcher.getInstance();
		// The two strings differ in the control character after "testAntPathMatcher" (carriage
		// return against line feed) and in their last digit, so no match is expected.
		boolean flag = antpathmatcher.match("testAntPathMatcher\rParam1", "testAntPathMatcher\nParam2");
		assertFalse("result", flag);
	}

	public void testMatch2() throws Throwable {
		AntPathMatcher antpathmatcher = AntPathMatcher.getInstance();
		// A non-empty pattern with no wildcard is expected not to match an empty path.
		boolean flag = antpathmatcher.match("testAntPathMatcher\rParam1", "");
		assertFalse("result", flag);
	}

	public void testMatch3() throws Throwable {
		AntPathMatcher antpathmatcher = (AntPathMatcher) callPrivateMethod("com.lanvotro.eclipse.coverage.util.AntPathMatcher", "<init>", new Class[0], null,
		                                                                   new Object[0]);
		// The path "/u" starts with the default separator "/" while the literal pattern does not,
		// and the result is expected to be false.
		boolean flag = antpathmatcher.match("testAntPathMatcherPattern", "/u");
		assertFalse("result", flag);
	}

	public void testMatch4() throws Throwable {
		AntPathMatcher antpathmatcher = AntPathMatcher.getInstance();
		// A 25-character literal pattern against a different 21-character literal path is expected
		// not to match.
		boolean flag = antpathmatcher.match("testAntPathMatcherPattern1", "testAntPathMatcherStr");
		assertFalse("result", flag);
	}

	public void testMatch5() throws Throwable {
		AntPathMatcher antpathmatcher = (AntPathMatcher) callPrivateMethod("com.lanvotro.eclipse.coverage.util.AntPathMatcher", "<init>", new Class[0], null,
		                                                                   new Object[0]);
		// A lone "**" is expected to match a path with no separator, the same as the single '*' in
		// testMatch.
		boolean flag = antpathmatcher.match("**", "testAntPathMatcherStr");
		assertTrue("result", flag);
	}

	public void testMatch6() throws Throwable {
		AntPathMatcher antpathmatcher = (AntPathMatcher) callPrivateMethod("com.lanvotro.eclipse.coverage.util.AntPathMatcher", "<init>", new Class[0], null,
		                                                                   new Object[0]);
		// The pattern holds a backslash, newlines and punctuation but no '*' or '?', so it is
		// compared literally and is expected not to match.
		boolean flag = antpathmatcher.match("\\V&:01TDKX.\nUykZ\nS@+o8Q_{zy<e'Rs~#9Cx'A%1", "testAntPathMatcherStr");
		assertFalse("result", flag);
	}

	public void testMatch7() throws Throwable {
		AntPathMatcher antpathmatcher = AntPathMatcher.getInstance();
		// Both strings hold a carriage return at the same place and differ only in their final
		// digit ('1' against '2'), which is enough for false.
		boolean flag = antpathmatcher.match("testAntPathMatcher\rParam1", "testAntPathMatcher\rParam2");
		assertFalse("result", flag);
	}

	public void testMatch8() throws Throwable {
		AntPathMatcher antpathmatcher = (AntPathMatcher) callPrivateMethod("com.lanvotro.eclipse.coverage.util.AntPathMatcher", "<init>", new Class[0], null,
		                                                                   new Object[0]);
		// The pattern does contain a '?', but its first character is 'x' while the path starts
		// with 't', so false is expected.
		boolean flag = antpathmatcher.match("xi`|u_R\t?<Nj\"])", "testAntPathMatcherStr");
		assertFalse("result", flag);
	}

	public void testMatch9() throws Throwable {
		AntPathMatcher antpathmatcher = AntPathMatcher.getInstance();
		// A 24-character literal pattern against a 21-character literal path; the two diverge
		// after the shared "testAntPathMatcher" prefix.
		boolean flag = antpathmatcher.match("testAntPathMatcherParam1", "testAntPathMatcherStr");
		assertFalse("result", flag);
	}

	public void testMatch10() throws Throwable {
		AntPathMatcher antpathmatcher = AntPathMatcher.getInstance();
		// Identical literal pattern and path are expected to match.
		boolean flag = antpathmatcher.match("testString", "testString");
		assertTrue("result", flag);
	}

	public void testMatch11() throws Throwable {
		AntPathMatcher antpathmatcher = AntPathMatcher.getInstance();
		// The path "…Param21" (25 characters) is one character longer than the pattern "…Param1"
		// (24), and they differ where the '2' is inserted. A literal pattern is expected to cover
		// the whole path, so this gives false.
		boolean flag = antpathmatcher.match("testAntPathMatcherParam1", "testAntPathMatcherParam21");
		assertFalse("result", flag);
	}

	public void testMatch12() throws Throwable {
		AntPathMatcher antpathmatcher = (AntPathMatcher) callPrivateMethod("com.lanvotro.eclipse.coverage.util.AntPathMatcher", "<init>", new Class[0], null,
		                                                                   new Object[0]);
		// An empty pattern is expected not to match a non-empty path; this test uses a freshly
		// constructed matcher.
		boolean flag = antpathmatcher.match("", "testAntPathMatcherStr");
		assertFalse("result", flag);
	}

	public void testMatch13() throws Throwable {
		AntPathMatcher antpathmatcher = AntPathMatcher.getInstance();
		// Same inputs as testMatch12 but through getInstance; only the absence of an exception is
		// checked, not the result.
		antpathmatcher.match("", "testAntPathMatcherStr");
		// The assertion always passes; the test fails only if match throws.
		assertTrue("Test completed without Exception", true);
	}

	public void testMatchStrings() throws Throwable {
		AntPathMatcher antpathmatcher = AntPathMatcher.getInstance();
		// The pattern is ten characters: one '*' followed by nine '?'. It is paired with a
		// 21-character path here and expected to match.
		String s = "*?????????";
		String s1 = "testAntPathMatcherStr";
		// matchStrings is private, so callPrivateMethod finds it by name and by this (String,
		// String) parameter-type array.
		Class[] aclass = new Class[2];
		Class<String> class1 = stringClass;
		if (class1 == null) {
			try {
				class1 = (Class) Class.forName("java.lang.String");
			}
			catch (ClassNotFoundException classnotfoundexception) {
				throw new NoClassDefFoundError(classnotfoundexception.getMessage());
			}
			stringClass = class1;
		}
		aclass[0] = class1;
		class1 = stringClass;
		if (class1 == null) {
			try {
				class1 = (Class) Class.forName("java.lang.String");
			}
			catch (ClassNotFoundException classnotfoundexception1) {
				throw new NoClassDefFoundError(classnotfoundexception1.getMessage());
			}
			stringClass = class1;
		}
		aclass[1] = class1;
		// The reflective call returns the boolean result boxed as a Boolean, which is unboxed
		// below.
		Boolean obj4 = (Boolean) callPrivateMethod("com.lanvotro.eclipse.coverage.util.AntPathMatcher", "matchStrings", aclass, antpathmatcher,
		                                           new Object[] { s, s1 });
		boolean flag = obj4.booleanValue();
		assertTrue("result", flag);
	}

	public void testMatchStrings1() throws Throwable {
		AntPathMatcher antpathmatcher = (AntPathMatcher) callPrivateMethod("com.lanvotro.eclipse.coverage.util.AntPathMatcher", "<init>", new Class[0], null,
		                                                                   new Object[0]);
		// Three consecutive '*' are expected to match the 21-character name, just as a single '*'
		// does in testMatch.
		String s = "***";
		String s1 = "testAntPathMatcherStr";
		Class[] aclass = new Class[2];
		Class<String> class1 = stringClass;
		if (class1 == null) {
			try {
				class1 = (Class) Class.forName("java.lang.String");
			}
			catch (ClassNotFoundException classnotfoundexception) {
				throw new NoClassDefFoundError(classnotfoundexception.getMessage());
			}
			stringClass = class1;
		}
		aclass[0] = class1;
		class1 = stringClass;
		if (class1 == null) {
			try {
				class1 = (Class) Class.forName("java.lang.String");
			}
			catch (ClassNotFoundException classnotfoundexception1) {
				throw new NoClassDefFoundError(classnotfoundexception1.getMessage());
			}
			stringClass = class1;
		}
		aclass[1] = class1;
		Boolean obj4 = (Boolean) callPrivateMethod("com.lanvotro.eclipse.coverage.util.AntPathMatcher", "matchStrings", aclass, antpathmatcher,
		                                           new Object[] { s, s1 });
		boolean flag = obj4.booleanValue();
		assertTrue("result", flag);
	}

	public void testMatchStrings2() throws Throwable {
		AntPathMatcher antpathmatcher = AntPathMatcher.getInstance();
		// An empty pattern against a non-empty path is expected to give false. testMatchStrings3
		// expects true for empty against empty, so an empty pattern matches only an empty string.
		String s = "";
		String s1 = "testAntPathMatcherStr";
		Class[] aclass = new Class[2];
		Class<String> class1 = stringClass;
		if (class1 == null) {
			try {
				class1 = (Class) Class.forName("java.lang.String");
			}
			catch (ClassNotFoundException classnotfoundexception) {
				throw new NoClassDefFoundError(classnotfoundexception.getMessage());
			}
			stringClass = class1;
		}
		aclass[0] = class1;
		class1 = stringClass;
		if (class1 == null) {
			try {
				class1 = (Class) Class.forName("java.lang.String");
			}
			catch (ClassNotFoundException classnotfoundexception1) {
				throw new NoClassDefFoundError(classnotfoundexception1.getMessage());
			}
			stringClass = class1;
		}
		aclass[1] = class1;
		Boolean obj4 = (Boolean) callPrivateMethod("com.lanvotro.eclipse.coverage.util.AntPathMatcher", "matchStrings", aclass, antpathmatcher,
		                                           new Object[] { s, s1 });
		boolean flag = obj4.booleanValue();
		assertFalse("result", flag);
	}

	public void testMatchStrings3() throws Throwable {
		AntPathMatcher antpathmatcher = (AntPathMatcher) callPrivateMethod("com.lanvotro.eclipse.coverage.util.AntPathMatcher", "<init>", new Class[0], null,
		                                                                   new Object[0]);
		// Both arguments empty: the only case among these matchStrings tests where an empty
		// pattern is expected to match.
		String s = "";
		String s1 = "";
		Class[] aclass = new Class[2];
		Class<String> class1 = stringClass;
		if (class1 == null) {
			try {
				class1 = (Class) Class.forName("java.lang.String");
			}
			catch (ClassNotFoundException classnotfoundexception) {
				throw new NoClassDefFoundError(classnotfoundexception.getMessage());
			}
			stringClass = class1;
		}
		aclass[0] = class1;
		class1 = stringClass;
		if (class1 == null) {
			try {
				class1 = (Class) Class.forName("java.lang.String");
			}
			catch (ClassNotFoundException classnotfoundexception1) {
				throw new NoClassDefFoundError(classnotfoundexception1.getMessage());
			}
			stringClass = class1;
		}
		aclass[1] = class1;
		Boolean obj4 = (Boolean) callPrivateMethod("com.lanvotro.eclipse.coverage.util.AntPathMatcher", "matchStrings", aclass, antpathmatcher,
		                                           new Object[] { s, s1 });
		boolean flag = obj4.booleanValue();
		assertTrue("result", flag);
	}

	public void testMatchStrings4() throws Throwable {
		AntPathMatcher antpathmatcher = (AntPathMatcher) callPrivateMethod("com.lanvotro.eclipse.coverage.util.AntPathMatcher", "<init>", new Class[0], null,
		                                                                   new Object[0]);
		// Two different literals with no wildcards, 25 and 21 characters long, are expected not to
		// match.
		String s = "testAntPathMatcherPattern";
		String s1 = "testAntPathMatcherStr";
		Class[] aclass = new Class[2];
		Class<String> class1 = stringClass;
		if (class1 == null) {
			try {
				class1 = (Class) Class.forName("java.lang.String");
			}
			catch (ClassNotFoundException classnotfoundexception) {
				throw new NoClassDefFoundError(classnotfoundexception.getMessage());
			}
			stringClass = class1;
		}
		aclass[0] = class1;
		class1 = stringClass;
		if (class1 == null) {
			try {
				class1 = (Class) Class.forName("java.lang.String");
			}
			catch (ClassNotFoundException classnotfoundexception1) {
				throw new NoClassDefFoundError(classnotfoundexception1.getMessage());
			}
			stringClass = class1;
		}
		aclass[1] = class1;
		Boolean obj4 = (Boolean) callPrivateMethod("com.lanvotro.eclipse.coverage.util.AntPathMatcher", "matchStrings", aclass, antpathmatcher,
		                                           new Object[] { s, s1 });
		boolean flag = obj4.booleanValue();
		assertFalse("result", flag);
	}

	public void testMatchStrings5() throws Throwable {
		AntPathMatcher antpathmatcher = AntPathMatcher.getInstance();
		// Identical literals are expected to match through matchStrings, the same result match
		// gives in testMatch10.
		String s = "testString";
		String s1 = "testString";
		Class[] aclass = new Class[2];
		Class<String> class1 = stringClass;
		if (class1 == null) {
			try {
				class1 = (Class) Class.forName("java.lang.String");
			}
			catch (ClassNotFoundException classnotfoundexception) {
				throw new NoClassDefFoundError(classnotfoundexception.getMessage());
			}
			stringClass = class1;
		}
		aclass[0] = class1;
		class1 = stringClass;
		if (class1 == null) {
			try {
				class1 = (Class) Class.forName("java.lang.String");
			}
			catch (ClassNotFoundException classnotfoundexception1) {
				throw new NoClassDefFoundError(classnotfoundexception1.getMessage());
			}
			stringClass = class1;
		}
		aclass[1] = class1;
		Boolean obj4 = (Boolean) callPrivateMethod("com.lanvotro.eclipse.coverage.util.AntPathMatcher", "matchStrings", aclass, antpathmatcher,
		                                           new Object[] { s, s1 });
		boolean flag = obj4.booleanValue();
		assertTrue("result", flag);
	}

	public void testMatchStrings6() throws Throwable {
		AntPathMatcher antpathmatcher = AntPathMatcher.getInstance();
		// Same ten-character "*?????????" pattern as testMatchStrings, but with a zero-length
		// string; the expected result is false.
		String s = "*?????????";
		String s1 = "";
		Class[] aclass = new Class[2];
		Class<String> class1 = stringClass;
		if (class1 == null) {
			try {
				class1 = (Class) Class.forName("java.lang.String");
			}
			catch (ClassNotFoundException classnotfoundexception) {
				throw new NoClassDefFoundError(classnotfoundexception.getMessage());
			}
			stringClass = class1;
		}
		aclass[0] = class1;
		class1 = stringClass;
		if (class1 == null) {
			try {
				class1 = (Class) Class.forName("java.lang.String");
			}
			catch (ClassNotFoundException classnotfoundexception1) {
				throw new NoClassDefFoundError(classnotfoundexception1.getMessage());
			}
			stringClass = class1;
		}
		aclass[1] = class1;
		Boolean obj4 = (Boolean) callPrivateMethod("com.lanvotro.eclipse.coverage.util.AntPathMatcher", "matchStrings", aclass, antpathmatcher,
		                                           new Object[] { s, s1 });
		boolean flag = obj4.booleanValue();
		assertFalse("result", flag);
	}

	public void testMatchStrings7() throws Throwable {
		AntPathMatcher antpathmatcher = AntPathMatcher.getInstance();
		String s = "*?????????";
		// A one-character string (a single space) is also expected to fail against "*?????????".
		// Together with the 0- and 21-character cases, this fixes the expected results at both
		// ends.
		String s1 = " ";
		Class[] aclass = new Class[2];
		Class<String> class1 = stringClass;
		if (class1 == null) {
			try {
				class1 = (Class) Class.forName("java.lang.String");
			}
			catch (ClassNotFoundException classnotfoundexception) {
				throw new NoClassDefFoundError(classnotfoundexception.getMessage());
			}
			stringClass = class1;
		}
		aclass[0] = class1;
		class1 = stringClass;
		if (class1 == null) {
			try {
				class1 = (Class) Class.forName("java.lang.String");
			}
			catch (ClassNotFoundException classnotfoundexception1) {
				throw new NoClassDefFoundError(classnotfoundexception1.getMessage());
			}
			stringClass = class1;
		}
		aclass[1] = class1;
		Boolean obj4 = (Boolean) callPrivateMethod("com.lanvotro.eclipse.coverage.util.AntPathMatcher", "matchStrings", aclass, antpathmatcher,
		                                           new Object[] { s, s1 });
		boolean flag = obj4.booleanValue();
		assertFalse("result", flag);
	}

	public void testMatchStrings8() throws Throwable {
		AntPathMatcher antpathmatcher = (AntPathMatcher) callPrivateMethod("com.lanvotro.eclipse.coverage.util.AntPathMatcher", "<init>", new Class[0], null,
		                                                                   new Object[0]);
		// Both strings are exactly ten characters but differ from the first character on, so equal
		// length alone is expected not to produce a match.
		String s = "testString";
		String s1 = "10Characte";
		Class[] aclass = new Class[2];
		Class<String> class1 = stringClass;
		if (class1 == null) {
			try {
				class1 = (Class) Class.forName("java.lang.String");
			}
			catch (ClassNotFoundException classnotfoundexception) {
				throw new NoClassDefFoundError(classnotfoundexception.getMessage());
			}
			stringClass = class1;
		}
		aclass[0] = class1;
		class1 = stringClass;
		if (class1 == null) {
			try {
				class1 = (Class) Class.forName("java.lang.String");
			}
			catch (ClassNotFoundException classnotfoundexception1) {
				throw new NoClassDefFoundError(classnotfoundexception1.getMessage());
			}
			stringClass = class1;
		}
		aclass[1] = class1;
		Boolean obj4 = (Boolean) callPrivateMethod("com.lanvotro.eclipse.coverage.util.AntPathMatcher", "matchStrings", aclass, antpathmatcher,
		                                           new Object[] { s, s1 });
		boolean flag = obj4.booleanValue();
		assertFalse("result", flag);
	}

	public void testMatchWithAggressiveMocks() throws Throwable {
		// Both inputs to match are empty; the arrays below are the values the recorded split calls
		// will hand back instead of splitting them.
		String s = "";
		String s1 = "";
		String as[] = new String[1];
		as[0] = "";
		String as1[] = new String[2];
		as1[0] = "";
		// as1 is the two-element array ["", "*"] and as is the one-element array [""].
		as1[1] = "*";
		Class<AntPathMatcher> clazz = antPathMatcherClass;
		if (clazz == null) {
			try {
				clazz = (Class<AntPathMatcher>) Class.forName("com.lanvotro.eclipse.coverage.util.AntPathMatcher");
			}
			catch (ClassNotFoundException classnotfoundexception) {
				throw new NoClassDefFoundError(classnotfoundexception.getMessage());
			}
			antPathMatcherClass = clazz;
		}
		// match is called on this Mockingbird proxy of AntPathMatcher rather than on an object
		// built by the constructor.
		AntPathMatcher antpathmatcher = (AntPathMatcher) Mockingbird.getProxyObject(clazz);
		String s2 = "";
		// The empty separator is set by reflection before recording starts, so the value is
		// already on the proxy when match runs in test mode.
		setPrivateField(antpathmatcher, "pathSeparator", s2);
		// Everything between here and enterTestMode records expected calls and their canned
		// results; nothing under test runs yet.
		Mockingbird.enterRecordingMode();
		Boolean boolean1 = Boolean.FALSE;
		Class<String> class1 = stringClass;
		if (class1 == null) {
			try {
				class1 = (Class) Class.forName("java.lang.String");
			}
			catch (ClassNotFoundException classnotfoundexception1) {
				throw new NoClassDefFoundError(classnotfoundexception1.getMessage());
			}
			stringClass = class1;
		}
		// The String proxy stands for whatever string startsWith is called on. The first argument
		// false marks an instance method, and the last argument 1 limits the canned false to one
		// call.
		Object s3 = Mockingbird.getProxyObject(class1);
		Mockingbird.setReturnValue(false, s3, "startsWith(Ljava/lang/String;)Z", boolean1, 1);
		class1 = stringClass;
		if (class1 == null) {
			try {
				class1 = (Class) Class.forName("java.lang.String");
			}
			catch (ClassNotFoundException classnotfoundexception2) {
				throw new NoClassDefFoundError(classnotfoundexception2.getMessage());
			}
			stringClass = class1;
		}
		Object s4 = Mockingbird.getProxyObject(class1);
		// A second startsWith call is also recorded to return false once, so two such calls can be
		// answered during the test.
		Mockingbird.setReturnValue(false, s4, "startsWith(Ljava/lang/String;)Z", boolean1, 1);
		class1 = stringUtilityClass;
		if (class1 == null) {
			try {
				class1 = (Class) Class.forName("com.lanvotro.common.util.StringUtility");
			}
			catch (ClassNotFoundException classnotfoundexception3) {
				throw new NoClassDefFoundError(classnotfoundexception3.getMessage());
			}
			stringUtilityClass = class1;
		}
		// For the static StringUtility.split the first argument is true and the class itself is
		// the receiver. This first recorded split returns the two-element array as1.
		Mockingbird.setReturnValue(true, class1, "split(Ljava/lang/String;Ljava/lang/String;)[Ljava/lang/String;", as1, 1);
		class1 = stringUtilityClass;
		if (class1 == null) {
			try {
				class1 = (Class) Class.forName("com.lanvotro.common.util.StringUtility");
			}
			catch (ClassNotFoundException classnotfoundexception4) {
				throw new NoClassDefFoundError(classnotfoundexception4.getMessage());
			}
			stringUtilityClass = class1;
		}
		// The next recorded split returns the one-element array as, so the order of these two
		// recordings decides which call gets which array.
		Mockingbird.setReturnValue(true, class1, "split(Ljava/lang/String;Ljava/lang/String;)[Ljava/lang/String;", as, 1);
		Boolean boolean2 = Boolean.TRUE;
		clazz = (Class<AntPathMatcher>) antPathMatcherClass;
		if (clazz == null) {
			try {
				clazz = (Class<AntPathMatcher>) Class.forName("com.lanvotro.eclipse.coverage.util.AntPathMatcher");
			}
			catch (ClassNotFoundException classnotfoundexception5) {
				throw new NoClassDefFoundError(classnotfoundexception5.getMessage());
			}
			antPathMatcherClass = clazz;
		}
		Object antpathmatcher1 = Mockingbird.getProxyObject(clazz);
		// The private matchStrings, called on any AntPathMatcher instance, is recorded to return
		// true once.
		Mockingbird.setReturnValue(false, antpathmatcher1, "matchStrings(Ljava/lang/String;Ljava/lang/String;)Z", boolean2, 1);
		class1 = stringClass;
		if (class1 == null) {
			try {
				class1 = (Class) Class.forName("java.lang.String");
			}
			catch (ClassNotFoundException classnotfoundexception6) {
				throw new NoClassDefFoundError(classnotfoundexception6.getMessage());
			}
			stringClass = class1;
		}
		s4 = Mockingbird.getProxyObject(class1);
		// endsWith is recorded to return true once; this is the only recorded answer that differs
		// from testMatchWithAggressiveMocks2.
		Mockingbird.setReturnValue(false, s4, "endsWith(Ljava/lang/String;)Z", boolean2, 1);
		clazz = (Class<AntPathMatcher>) antPathMatcherClass;
		if (clazz == null) {
			try {
				clazz = (Class<AntPathMatcher>) Class.forName("com.lanvotro.eclipse.coverage.util.AntPathMatcher");
			}
			catch (ClassNotFoundException classnotfoundexception7) {
				throw new NoClassDefFoundError(classnotfoundexception7.getMessage());
			}
			antPathMatcherClass = clazz;
		}
		// Recording ends here and the stubbed answers above apply while match runs.
		Mockingbird.enterTestMode(clazz);
		// With startsWith false twice, split giving ["", "*"] then [""], matchStrings true and
		// endsWith true, match is expected to return true.
		boolean flag = antpathmatcher.match(s, s1);
		assertTrue("result", flag);
	}

	/**
	 * Same setup as testMatchWithAggressiveMocks, except that split first hands back a
	 * four-element array and no endsWith answer is recorded.
	 */
	public void testMatchWithAggressiveMocks1() throws Throwable {
		String s = "";
		String s1 = "";
		Class<AntPathMatcher> clazz = antPathMatcherClass;
		if (clazz == null) {
			try {
				clazz = (Class<AntPathMatcher>) Class.forName("com.lanvotro.eclipse.coverage.util.AntPathMatcher");
			}
			catch (ClassNotFoundException classnotfoundexception) {
				throw new NoClassDefFoundError(classnotfoundexception.getMessage());
			}
			antPathMatcherClass = clazz;
		}
		AntPathMatcher antpathmatcher = (AntPathMatcher) Mockingbird.getProxyObject(clazz);
		String s2 = "";
		// As in the other mock tests, the proxy gets an empty separator by reflection before
		// recording begins.
		setPrivateField(antpathmatcher, "pathSeparator", s2);
		String as[] = new String[1];
		as[0] = "";
		// as1 is ["", "**", "**", ""]: two "**" entries between empty strings, recorded below as
		// the first split result.
		String as1[] = new String[4];
		as1[0] = "";
		as1[1] = "**";
		as1[2] = "**";
		as1[3] = "";
		Mockingbird.enterRecordingMode();
		Boolean boolean1 = Boolean.FALSE;
		Class<String> class1 = stringClass;
		if (class1 == null) {
			try {
				class1 = (Class) Class.forName("java.lang.String");
			}
			catch (ClassNotFoundException classnotfoundexception1) {
				throw new NoClassDefFoundError(classnotfoundexception1.getMessage());
			}
			stringClass = class1;
		}
		Object s3 = Mockingbird.getProxyObject(class1);
		Mockingbird.setReturnValue(false, s3, "startsWith(Ljava/lang/String;)Z", boolean1, 1);
		class1 = stringClass;
		if (class1 == null) {
			try {
				class1 = (Class) Class.forName("java.lang.String");
			}
			catch (ClassNotFoundException classnotfoundexception2) {
				throw new NoClassDefFoundError(classnotfoundexception2.getMessage());
			}
			stringClass = class1;
		}
		Object s4 = Mockingbird.getProxyObject(class1);
		Mockingbird.setReturnValue(false, s4, "startsWith(Ljava/lang/String;)Z", boolean1, 1);
		class1 = stringUtilityClass;
		if (class1 == null) {
			try {
				class1 = (Class) Class.forName("com.lanvotro.common.util.StringUtility");
			}
			catch (ClassNotFoundException classnotfoundexception3) {
				throw new NoClassDefFoundError(classnotfoundexception3.getMessage());
			}
			stringUtilityClass = class1;
		}
		// The four-element array is returned by the first recorded split and the one-element array
		// [""] by the second.
		Mockingbird.setReturnValue(true, class1, "split(Ljava/lang/String;Ljava/lang/String;)[Ljava/lang/String;", as1, 1);
		class1 = stringUtilityClass;
		if (class1 == null) {
			try {
				class1 = (Class) Class.forName("com.lanvotro.common.util.StringUtility");
			}
			catch (ClassNotFoundException classnotfoundexception4) {
				throw new NoClassDefFoundError(classnotfoundexception4.getMessage());
			}
			stringUtilityClass = class1;
		}
		Mockingbird.setReturnValue(true, class1, "split(Ljava/lang/String;Ljava/lang/String;)[Ljava/lang/String;", as, 1);
		clazz = (Class<AntPathMatcher>) antPathMatcherClass;
		if (clazz == null) {
			try {
				clazz = (Class<AntPathMatcher>) Class.forName("com.lanvotro.eclipse.coverage.util.AntPathMatcher");
			}
			catch (ClassNotFoundException classnotfoundexception5) {
				throw new NoClassDefFoundError(classnotfoundexception5.getMessage());
			}
			antPathMatcherClass = clazz;
		}
		Object antpathmatcher1 = Mockingbird.getProxyObject(clazz);
		// matchStrings is again recorded to return true once, yet the expected overall result
		// below is false.
		Mockingbird.setReturnValue(false, antpathmatcher1, "matchStrings(Ljava/lang/String;Ljava/lang/String;)Z", Boolean.TRUE, 1);
		clazz = (Class<AntPathMatcher>) antPathMatcherClass;
		if (clazz == null) {
			try {
				clazz = (Class<AntPathMatcher>) Class.forName("com.lanvotro.eclipse.coverage.util.AntPathMatcher");
			}
			catch (ClassNotFoundException classnotfoundexception6) {
				throw new NoClassDefFoundError(classnotfoundexception6.getMessage());
			}
			antPathMatcherClass = clazz;
		}
		Mockingbird.enterTestMode(clazz);
		boolean flag = antpathmatcher.match(s, s1);
		// Despite matchStrings being stubbed to true, match is expected to return false with the
		// four-element split result.
		assertFalse("result", flag);
	}

	/**
	 * Mirrors testMatchWithAggressiveMocks step for step, but records endsWith as false to show
	 * the outcome flipping.
	 */
	public void testMatchWithAggressiveMocks2() throws Throwable {
		String s = "";
		String s1 = "";
		String as[] = new String[1];
		as[0] = "";
		Class<AntPathMatcher> clazz = antPathMatcherClass;
		if (clazz == null) {
			try {
				clazz = (Class<AntPathMatcher>) Class.forName("com.lanvotro.eclipse.coverage.util.AntPathMatcher");
			}
			catch (ClassNotFoundException classnotfoundexception) {
				throw new NoClassDefFoundError(classnotfoundexception.getMessage());
			}
			antPathMatcherClass = clazz;
		}
		AntPathMatcher antpathmatcher = (AntPathMatcher) Mockingbird.getProxyObject(clazz);
		String s2 = "";
		setPrivateField(antpathmatcher, "pathSeparator", s2);
		String as1[] = new String[2];
		as1[0] = "";
		// as1 is ["", "*"], the same first split result as in testMatchWithAggressiveMocks.
		as1[1] = "*";
		Mockingbird.enterRecordingMode();
		Boolean boolean1 = Boolean.FALSE;
		Class<String> class1 = stringClass;
		if (class1 == null) {
			try {
				class1 = (Class) Class.forName("java.lang.String");
			}
			catch (ClassNotFoundException classnotfoundexception1) {
				throw new NoClassDefFoundError(classnotfoundexception1.getMessage());
			}
			stringClass = class1;
		}
		Object s3 = Mockingbird.getProxyObject(class1);
		Mockingbird.setReturnValue(false, s3, "startsWith(Ljava/lang/String;)Z", boolean1, 1);
		class1 = stringClass;
		if (class1 == null) {
			try {
				class1 = (Class) Class.forName("java.lang.String");
			}
			catch (ClassNotFoundException classnotfoundexception2) {
				throw new NoClassDefFoundError(classnotfoundexception2.getMessage());
			}
			stringClass = class1;
		}
		Object s4 = Mockingbird.getProxyObject(class1);
		Mockingbird.setReturnValue(false, s4, "startsWith(Ljava/lang/String;)Z", boolean1, 1);
		class1 = stringUtilityClass;
		if (class1 == null) {
			try {
				class1 = (Class) Class.forName("com.lanvotro.common.util.StringUtility");
			}
			catch (ClassNotFoundException classnotfoundexception3) {
				throw new NoClassDefFoundError(classnotfoundexception3.getMessage());
			}
			stringUtilityClass = class1;
		}
		Mockingbird.setReturnValue(true, class1, "split(Ljava/lang/String;Ljava/lang/String;)[Ljava/lang/String;", as1, 1);
		class1 = stringUtilityClass;
		if (class1 == null) {
			try {
				class1 = (Class) Class.forName("com.lanvotro.common.util.StringUtility");
			}
			catch (ClassNotFoundException classnotfoundexception4) {
				throw new NoClassDefFoundError(classnotfoundexception4.getMessage());
			}
			stringUtilityClass = class1;
		}
		Mockingbird.setReturnValue(true, class1, "split(Ljava/lang/String;Ljava/lang/String;)[Ljava/lang/String;", as, 1);
		clazz = (Class<AntPathMatcher>) antPathMatcherClass;
		if (clazz == null) {
			try {
				clazz = (Class<AntPathMatcher>) Class.forName("com.lanvotro.eclipse.coverage.util.AntPathMatcher");
			}
			catch (ClassNotFoundException classnotfoundexception5) {
				throw new NoClassDefFoundError(classnotfoundexception5.getMessage());
			}
			antPathMatcherClass = clazz;
		}
		Object antpathmatcher1 = Mockingbird.getProxyObject(clazz);
		// matchStrings again answers true once, as in the passing mock test.
		Mockingbird.setReturnValue(false, antpathmatcher1, "matchStrings(Ljava/lang/String;Ljava/lang/String;)Z", Boolean.TRUE, 1);
		class1 = stringClass;
		if (class1 == null) {
			try {
				class1 = (Class) Class.forName("java.lang.String");
			}
			catch (ClassNotFoundException classnotfoundexception6) {
				throw new NoClassDefFoundError(classnotfoundexception6.getMessage());
			}
			stringClass = class1;
		}
		s4 = Mockingbird.getProxyObject(class1);
		// endsWith answers false here instead of true; this single change is what turns the
		// expected result from true to false.
		Mockingbird.setReturnValue(false, s4, "endsWith(Ljava/lang/String;)Z", boolean1, 1);
		clazz = (Class<AntPathMatcher>) antPathMatcherClass;
		if (clazz == null) {
			try {
				clazz = (Class<AntPathMatcher>) Class.forName("com.lanvotro.eclipse.coverage.util.AntPathMatcher");
			}
			catch (ClassNotFoundException classnotfoundexception7) {
				throw new NoClassDefFoundError(classnotfoundexception7.getMessage());
			}
			antPathMatcherClass = clazz;
		}
		Mockingbird.enterTestMode(clazz);
		boolean flag = antpathmatcher.match(s, s1);
		// Same inputs and stubs as the passing mock test apart from endsWith, so false is
		// expected.
		assertFalse("result", flag);
	}

	public void testSetPathSeparator() throws Throwable {
		AntPathMatcher antpathmatcher = AntPathMatcher.getInstance();
		// Any string is accepted as a separator, including this multi-character one.
		antpathmatcher.setPathSeparator("testAntPathMatcherParam1");
		Object s = getPrivateField(antpathmatcher, "pathSeparator");
		// The private field is read back directly to confirm that setPathSeparator stored its
		// argument unchanged.
		assertEquals("instance.pathSeparator", "testAntPathMatcherParam1", s);
	}

	public void testSetPathSeparator1() throws Throwable {
		AntPathMatcher antpathmatcher = AntPathMatcher.getInstance();
		// Passing null is expected to leave the separator at the "/" default rather than storing
		// null.
		antpathmatcher.setPathSeparator(null);
		Object s = getPrivateField(antpathmatcher, "pathSeparator");
		// The field is read by reflection, so this checks the stored value, not one computed by a
		// getter.
		assertEquals("instance.pathSeparator", "/", s);
	}

	public void testIsPatternThrowsNullPointerException() throws Throwable {
		try {
			AntPathMatcher antpathmatcher = AntPathMatcher.getInstance();
			// A null argument to isPattern is expected to throw NullPointerException; reaching
			// fail means nothing was thrown.
			antpathmatcher.isPattern(null);
			fail("Expected NullPointerException to be thrown");
		}
		catch (NullPointerException nullpointerexception) {
			// The expected exception carries no message, so its message must be null.
			assertNull("ex.getMessage()", nullpointerexception.getMessage());
			Class<AntPathMatcher> clazz = antPathMatcherClass;
			if (clazz == null) {
				try {
					clazz = (Class<AntPathMatcher>) Class.forName("com.lanvotro.eclipse.coverage.util.AntPathMatcher");
				}
				catch (ClassNotFoundException classnotfoundexception) {
					throw new NoClassDefFoundError(classnotfoundexception.getMessage());
				}
				antPathMatcherClass = clazz;
			}
			// assertThrownBy is given the AntPathMatcher class along with the exception, tying the
			// failure to code in that class rather than to this test.
			assertThrownBy(clazz, nullpointerexception);
		}
	}

	public void testMatchStringsThrowsNullPointerException() throws Throwable {
		// The matcher is obtained outside the try, so an exception from getInstance is not
		// mistaken for the expected one.
		AntPathMatcher antpathmatcher = AntPathMatcher.getInstance();
		try {
			String s = "testAntPathMatcherPattern";
			// A non-null pattern with a null path is expected to make matchStrings throw.
			String s2 = null;
			Class[] aclass = new Class[2];
			Class<String> class1 = stringClass;
			if (class1 == null) {
				try {
					class1 = (Class) Class.forName("java.lang.String");
				}
				catch (ClassNotFoundException classnotfoundexception) {
					throw new NoClassDefFoundError(classnotfoundexception.getMessage());
				}
				stringClass = class1;
			}
			aclass[0] = class1;
			class1 = stringClass;
			if (class1 == null) {
				try {
					class1 = (Class) Class.forName("java.lang.String");
				}
				catch (ClassNotFoundException classnotfoundexception1) {
					throw new NoClassDefFoundError(classnotfoundexception1.getMessage());
				}
				stringClass = class1;
			}
			aclass[1] = class1;
			// The catch below expects the NullPointerException itself, so callPrivateMethod must
			// pass on the exception thrown inside matchStrings.
			callPrivateMethod("com.lanvotro.eclipse.coverage.util.AntPathMatcher", "matchStrings", aclass, antpathmatcher, new Object[] { s, s2 });
			fail("Expected NullPointerException to be thrown");
		}
		catch (NullPointerException nullpointerexception) {
			assertNull("ex.getMessage()", nullpointerexception.getMessage());
			Class<AntPathMatcher> clazz = antPathMatcherClass;
			if (clazz == null) {
				try {
					clazz = (Class<AntPathMatcher>) Class.forName("com.lanvotro.eclipse.coverage.util.AntPathMatcher");
				}
				catch (ClassNotFoundException classnotfoundexception2) {
					throw new NoClassDefFoundError(classnotfoundexception2.getMessage());
				}
				antPathMatcherClass = clazz;
			}
			assertThrownBy(clazz, nullpointerexception);
		}
	}

	public void testMatchStringsThrowsNullPointerException1() throws Throwable {
		AntPathMatcher antpathmatcher = (AntPathMatcher) callPrivateMethod("com.lanvotro.eclipse.coverage.util.AntPathMatcher", "<init>", new Class[0], null,
		                                                                   new Object[0]);
		try {
			// This time the pattern is null and the path is a normal string, and a
			// NullPointerException is still expected.
			String s = null;
			String s1 = "testAntPathMatcherStr";
			Class[] aclass = new Class[2];
			Class<String> class1 = stringClass;
			if (class1 == null) {
				try {
					class1 = (Class) Class.forName("java.lang.String");
				}
				catch (ClassNotFoundException classnotfoundexception) {
					throw new NoClassDefFoundError(classnotfoundexception.getMessage());
				}
				stringClass = class1;
			}
			aclass[0] = class1;
			class1 = stringClass;
			if (class1 == null) {
				try {
					class1 = (Class) Class.forName("java.lang.String");
				}
				catch (ClassNotFoundException classnotfoundexception1) {
					throw new NoClassDefFoundError(classnotfoundexception1.getMessage());
				}
				stringClass = class1;
			}
			aclass[1] = class1;
			// The call is made on a freshly constructed matcher rather than the one from
			// getInstance.
			callPrivateMethod("com.lanvotro.eclipse.coverage.util.AntPathMatcher", "matchStrings", aclass, antpathmatcher, new Object[] { s, s1 });
			fail("Expected NullPointerException to be thrown");
		}
		catch (NullPointerException nullpointerexception) {
			assertNull("ex.getMessage()", nullpointerexception.getMessage());
			Class<AntPathMatcher> clazz = antPathMatcherClass;
			if (clazz == null) {
				try {
					clazz = (Class<AntPathMatcher>) Class.forName("com.lanvotro.eclipse.coverage.util.AntPathMatcher");
				}
				catch (ClassNotFoundException classnotfoundexception2) {
					throw new NoClassDefFoundError(classnotfoundexception2.getMessage());
				}
				antPathMatcherClass = clazz;
			}
			assertThrownBy(clazz, nullpointerexception);
		}
	}

	public void testMatchThrowsNullPointerException() throws Throwable {
		try {
			AntPathMatcher antpathmatcher = AntPathMatcher.getInstance();
			// match is expected to throw NullPointerException with no message for a null pattern,
			// and assertThrownBy ties it to AntPathMatcher.
			antpathmatcher.match(null, "testAntPathMatcherParam2");
			fail("Expected NullPointerException to be thrown");
		}
		catch (NullPointerException nullpointerexception) {
			assertNull("ex.getMessage()", nullpointerexception.getMessage());
			Class<AntPathMatcher> clazz = antPathMatcherClass;
			if (clazz == null) {
				try {
					clazz = (Class<AntPathMatcher>) Class.forName("com.lanvotro.eclipse.coverage.util.AntPathMatcher");
				}
				catch (ClassNotFoundException classnotfoundexception) {
					throw new NoClassDefFoundError(classnotfoundexception.getMessage());
				}
				antPathMatcherClass = clazz;
			}
			assertThrownBy(clazz, nullpointerexception);
		}
	}
}
