package com.lanvotro.junit.runner;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the JUnit launch tabs and the test runner, read from JUnitMessages.properties.
 */
public class JUnitMessages {

	private static final String BUNDLE_NAME = "com.lanvotro.junit.runner.JUnitMessages"; //$NON-NLS-1$

	/**
	 * Loaded once, when the class initializes. A missing bundle makes that initialization fail;
	 * getString itself never sees it.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private JUnitMessages() {
	}

	/**
	 * Returns the text for the key, or the key between '!' when there is none.
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key shows up as a marked text instead of an exception.
			return '!' + key + '!';
		}
	}

	/**
	 * Returns the text for the key with {0}, {1}... replaced by the arguments.
	 */
	public static String getFormattedString(String key, String[] args) {
		// The cast spreads the array as the varargs, one argument per placeholder.
		return MessageFormat.format(getString(key), (Object[]) args);
	}
}
