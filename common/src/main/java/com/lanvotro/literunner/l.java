package com.lanvotro.literunner;

/**
 * Receives the diagnostic messages of a child VM started by {@link ProcessLauncher}: what the
 * child printed on its error stream, and why it could not be started.
 */
public interface l {

	/**
	 * Each call hands over one message; the receiver decides how to keep or show it.
	 */
	void registerMessage(String message);
}
