package com.lanvotro.eclipse.core.util;

import org.eclipse.swt.widgets.Composite;

/**
 * A combo box field editor whose entries carry values of any kind (e.g. Integers for an int
 * preference); the preference holds the value's text, so getInt reads an int value back.
 */
public class ComboFieldEditor extends org.eclipse.jface.preference.ComboFieldEditor {

	/**
	 * @param labelValuePairs {label, value} per entry, in the order shown
	 */
	public ComboFieldEditor(String name, String labelText, Object[][] labelValuePairs, Composite parent) {
		super(name, labelText, toStrings(labelValuePairs), parent);
	}

	private static String[][] toStrings(Object[][] labelValuePairs) {
		String[][] strings = new String[labelValuePairs.length][];
		for (int i = 0; i < labelValuePairs.length; i++) {
			// Both parts become text through String.valueOf, e.g. {"Two", Integer 2} becomes
			// {"Two", "2"}; a null value becomes "null".
			strings[i] = new String[] { String.valueOf(labelValuePairs[i][0]), String.valueOf(labelValuePairs[i][1]) };
		}
		return strings;
	}
}
