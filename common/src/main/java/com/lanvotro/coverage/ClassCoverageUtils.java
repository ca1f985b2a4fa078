package com.lanvotro.coverage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the coverage files of a coverage directory. Each class has its own UTF-8 text file
 * <code>&lt;class name&gt;.cov</code> of tab-separated lines:
 * 
 * <pre>
 * class   a.b.C
 * saved   &lt;time in milliseconds&gt;
 * method  &lt;method key&gt;                      (the points below belong to this method)
 * point   &lt;line&gt;  &lt;type&gt;  &lt;times reached&gt;  (type 0 line, 1/2 condition branch)
 * </pre>
 * 
 * A file saved before the directory's clear stamp (see CoverageManager.setLastModified()) counts
 * as cleared.
 */
public class ClassCoverageUtils {
	static final String FILE_SUFFIX = ".cov"; //$NON-NLS-1$
	static final String CLEARED_STAMP = "coverage.cleared"; //$NON-NLS-1$

	/**
	 * Finds the compiled class and the source of a class, so that coverage older than either can
	 * be left out.
	 */
	public interface FileLocator {
		File getClassFile(String qualClassName);

		File getSourceFile(String qualClassName);

		boolean isAutoBuildOn();
	}

	/**
	 * The coverage found for the classes asked for.
	 */
	public static class CoverageInfo {
		private final Map coverageMap = new HashMap();

		/**
		 * Class name to ClassCoverage; the value is null for a class asked for that has no
		 * coverage, or whose coverage was cleared or is older than its source or class file.
		 */
		public Map getCoverageMap() {
			return coverageMap;
		}
	}

	/**
	 * Reads the coverage of the named classes and of their nested classes (Outer$Inner) from
	 * covDir.
	 */
	public static CoverageInfo getClassCoverages(String[] classNames, File covDir, FileLocator locator)
			throws IOException {
		CoverageInfo info = new CoverageInfo();
		// Without a stamp, 0 clears nothing saved at a non-negative time.
		long cleared = getClearedTime(covDir);
		// listFiles gives null when covDir is not a readable directory; every class asked for then
		// maps to null.
		File[] files = covDir == null ? null : covDir.listFiles();
		for (int i = 0; classNames != null && i < classNames.length; i++) {
			// Put first, so every class asked for has a key even when no file matches.
			info.coverageMap.put(classNames[i], null);
			for (int j = 0; files != null && j < files.length; j++) {
				String fileName = files[j].getName();
				if (!fileName.endsWith(FILE_SUFFIX)) {
					continue;
				}
				String className = fileName.substring(0, fileName.length() - FILE_SUFFIX.length());
				// Takes nested classes such as a.B$1 and a.B$Inner for a.B, but not a.BC.
				if (className.equals(classNames[i]) || className.startsWith(classNames[i] + '$')) {
					ClassCoverage cc = readCoverageFile(files[j]);
					if (cc.savedTime < cleared || isOutOfDate(cc, locator)) {
						cc = null;
					}
					// Keyed by the file's own class name, so a nested class gets its own entry,
					// null when stale.
					info.coverageMap.put(className, cc);
				}
			}
		}
		return info;
	}

	/**
	 * Coverage is out of date once the source was saved after it (its lines may have moved), or,
	 * where builds run automatically, once the class was compiled after it.
	 */
	private static boolean isOutOfDate(ClassCoverage cc, FileLocator locator) {
		File sourceFile = locator.getSourceFile(cc.getClassName());
		// lastModified is 0 for a missing file, which never makes coverage out of date.
		if (sourceFile != null && sourceFile.lastModified() > cc.savedTime) {
			return true;
		}
		File classFile = locator.isAutoBuildOn() ? locator.getClassFile(cc.getClassName()) : null;
		return classFile != null && classFile.lastModified() > cc.savedTime;
	}

	/**
	 * The time of the directory's clear stamp, or 0 when it has none.
	 */
	static long getClearedTime(File covDir) throws IOException {
		if (covDir == null || !new File(covDir, CLEARED_STAMP).isFile()) {
			return 0;
		}
		File stamp = new File(covDir, CLEARED_STAMP);
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(stamp), "UTF-8")); //$NON-NLS-1$
		try {
			// An empty stamp file gives a NullPointerException and a non-number a
			// NumberFormatException; both are reported as IOException.
			return Long.parseLong(reader.readLine().trim());
		} catch (RuntimeException e) {
			throw new IOException("Bad coverage clear stamp: " + stamp); //$NON-NLS-1$
		} finally {
			reader.close();
		}
	}

	static ClassCoverage readCoverageFile(File file) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8")); //$NON-NLS-1$
		try {
			ClassCoverage cc = null;
			String methodKey = null;
			String line;
			while ((line = reader.readLine()) != null) {
				// Limit -1 keeps trailing empty fields, so the field counts below see every tab.
				String[] fields = line.split("\t", -1); //$NON-NLS-1$
				if (fields[0].equals("class") && fields.length == 2) { //$NON-NLS-1$
					cc = new ClassCoverage(fields[1]);
				} else if (fields[0].equals("saved") && fields.length == 2 && cc != null) { //$NON-NLS-1$
					cc.savedTime = Long.parseLong(fields[1]);
				} else if (fields[0].equals("method") && fields.length == 2) { //$NON-NLS-1$
					methodKey = fields[1];
				} else if (fields[0].equals("point") && fields.length == 4 && cc != null && methodKey != null) { //$NON-NLS-1$
					cc.addPoint(new CoveragePoint(methodKey, Integer.parseInt(fields[1]),
							Integer.parseInt(fields[2]), Integer.parseInt(fields[3])));
				} else if (line.length() > 0) {
					throw new IOException("Bad line in coverage file " + file + ": " + line); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			if (cc == null) {
				throw new IOException("No class in coverage file " + file); //$NON-NLS-1$
			}
			return cc;
		} catch (NumberFormatException e) {
			throw new IOException("Bad number in coverage file " + file + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		} finally {
			reader.close();
		}
	}
}
