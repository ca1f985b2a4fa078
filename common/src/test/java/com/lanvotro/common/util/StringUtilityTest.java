package com.lanvotro.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilityTest {

	@Test
	public void simpleClassNameDropsPackageAndEnclosingClass() {
		assertEquals("Cls", StringUtility.toSimpleClassName("a.b.Cls"));
		assertEquals("Inner", StringUtility.toSimpleClassName("a.b.Outer$Inner"));
	}

	@Test
	public void mergeStringsPutsSeparatorOnlyBetween() {
		assertEquals("a;b;c", StringUtility.mergeStrings(new String[] { "a", "b", "c" }, ';'));
		assertEquals("", StringUtility.mergeStrings(null, ';'));
	}
}
