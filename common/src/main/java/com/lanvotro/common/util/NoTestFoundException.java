package com.lanvotro.common.util;

/**
 * Thrown when a run is asked for but no test class or test method can be found. It is an
 * IllegalArgumentException, so callers that show only argument errors to the user show it.
 */
public class NoTestFoundException extends IllegalArgumentException {

	/**
	 * Fixed, so serialized instances stay readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	public NoTestFoundException(String message) {
		super(message);
	}
}
