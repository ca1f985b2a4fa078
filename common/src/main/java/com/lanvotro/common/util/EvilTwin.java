package com.lanvotro.common.util;

/**
 * Tells whether this VM is the "evil twin": a second IDE started from a development IDE to try
 * out the plug-ins (a self-hosted run), as opposed to the user's own IDE.
 */
public class EvilTwin {

	/**
	 * True when the platform was started in development mode (the osgi.dev property is set), as
	 * a self-hosted run does.
	 */
	public static boolean isMe() {
		// Only whether the property is set counts, not its value.
		return System.getProperty("osgi.dev") != null; //$NON-NLS-1$
	}
}
