package com.lanvotro.common.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * String helpers shared by the IDE plug-ins and the test VM.
 */
public class StringUtility {

	/**
	 * Zero-length, so sharing it cannot expose changed content.
	 */
	public static final String[] EMPTY_STRING_ARRAY = new String[0];

	/**
	 * True for null and for "".
	 */
	public static boolean nullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * The class name without its package and enclosing classes: "a.b.Outer$Inner" gives "Inner".
	 */
	public static String toSimpleClassName(String className) {
		// Whichever of '.' or '$' comes last wins; with neither, -1 + 1 = 0 keeps the whole name:
		// "int" stays "int", "java.lang.String[]" gives "String[]".
		return className.substring(Math.max(className.lastIndexOf('.'), className.lastIndexOf('$')) + 1);
	}

	/**
	 * Joins the strings with the separator between them; null gives "".
	 */
	public static String mergeStrings(String[] strings, char separator) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; strings != null && i < strings.length; i++) {
			if (i > 0) {
				buf.append(separator);
			}
			// A null element is appended as "null".
			buf.append(strings[i]);
		}
		return buf.toString();
	}

	/**
	 * The stack trace of the throwable as printed by printStackTrace.
	 */
	public static String trace(Throwable t) {
		StringWriter writer = new StringWriter();
		t.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
