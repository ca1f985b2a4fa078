package com.lanvotro.eclipse.core;

/**
 * A failure whose message is meant for the user.
 */
public class AgUIException extends Exception {

	/**
	 * The message is the text the user sees.
	 */
	public AgUIException(String message) {
		super(message);
	}
}
