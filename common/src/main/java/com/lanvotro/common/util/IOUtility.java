package com.lanvotro.common.util;

import java.io.File;
import java.io.IOException;

/**
 * File and path helpers.
 */
public class IOUtility {

	/**
	 * The canonical path of the file, or its absolute path when the file system cannot resolve it.
	 */
	public static String getCanonicalPath(File file) {
		try {
			return file.getCanonicalPath();
		} catch (IOException e) {
			// Used when canonicalising throws IOException; the entry is kept, just not resolved.
			return file.getAbsolutePath();
		}
	}

	/**
	 * Canonicalises every entry of a ';'-separated class path; the result is ';'-separated too.
	 */
	public static String toCanonicalPaths(String classPath) {
		// Empty entries between separators are kept as they are; split drops trailing empty
		// entries, so a trailing ';' is lost.
		String[] entries = classPath.split(";");
		for (int i = 0; i < entries.length; i++) {
			if (entries[i].length() > 0) {
				entries[i] = getCanonicalPath(new File(entries[i]));
			}
		}
		return StringUtility.mergeStrings(entries, ';');
	}
}
