package com.lanvotro.eclipse.testrunner.util;

import java.text.MessageFormat;

public class MessageFormatter {
    /**
     * This is just a convenience method which handles the common case of creating a
     * message with no parameters so the calling code doesn't have to create an empty
     * array
     * @param message
     * @return The input message
     */
    public static String format(String message) {
        // Not passed through MessageFormat, so quotes and braces stay as written.
        return message;
    }

    public static String format(String message, Object param) {
        return format(message, new Object[]{param});
    }

    public static String format(String message, Object[] params) {
        // Quotes and braces in message are MessageFormat syntax; for example "it''s {0}" with "x"
        // gives "it's x".
        return MessageFormat.format(message, params);
    }
}
