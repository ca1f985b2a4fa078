package com.lanvotro.eclipse.core.util;

/**
 * A task that returns a result and may throw.
 */
public abstract class ResultRunnable {

	/**
	 * Any exception thrown here reaches whoever calls run.
	 */
	public abstract Object run() throws Exception;
}
