/*
 * Checks what MethodSignature gives for a full key "class.method(typed, named params)": the key
 * keeps only method and types, the long form adds the class back, and the display form keeps the
 * names.
 */
package com.lanvotro.common.types;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MethodSignatureTest {

	@Test
	public void fullKeyWithParameterNamesGivesKeyLongFormAndDisplayForm() {
		MethodSignature sig = MethodSignature.fromFullKey("a.b.Cls.put(java.lang.String key,int[] values)");
		assertEquals("a.b.Cls", sig.getClassName().getName());
		assertEquals("put(java.lang.String,int[])", sig.getKey());
		assertEquals("a.b.Cls.put(java.lang.String,int[])", sig.getLongFormNoNames());
		// True shortens java.lang.String to String and false keeps it qualified; both put a space
		// after each comma.
		assertEquals("put(String key, int[] values)", sig.getDisplayForm(true));
		assertEquals("put(java.lang.String key, int[] values)", sig.getDisplayForm(false));
	}

	@Test
	public void constructorWithoutParametersShowsTheClassName() {
		MethodSignature sig = MethodSignature.fromFullKey("a.Outer$Inner.<init>()");
		assertEquals("<init>()", sig.getKey());
		assertEquals("a.Outer$Inner.<init>()", sig.getLongFormNoNames());
		// A constructor keeps "<init>" in its key, but its display form shows the simple name of
		// the inner class.
		assertEquals("Inner()", sig.getDisplayForm(true));
	}
}
