package com.lanvotro.common.util;

import java.util.Collections;
import java.util.Set;

/**
 * Shared empty collections.
 */
public class ArrayUtil {

	/** An empty, unmodifiable set. */
	public static final Set EMPTYSET = Collections.EMPTY_SET;
}
