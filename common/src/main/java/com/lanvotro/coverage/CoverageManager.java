package com.lanvotro.coverage;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the coverage recorded in this VM and writes it to a coverage directory in the format that
 * ClassCoverageUtils reads. Classes under test record their points with addCoveragePoint and
 * count them with pointReached.
 */
public class CoverageManager {
	private static File coverageDir;

	/** Class name to the ClassCoverage recorded in this VM. */
	private static final Map recorded = new LinkedHashMap();

	public static File getCoverageDir() {
		return coverageDir;
	}

	public static void setCoverageDir(File dir) {
		coverageDir = dir;
	}

	/**
	 * Stamps the current coverage directory with the present time: coverage saved before it
	 * counts as cleared.
	 */
	public static void setLastModified() throws IOException {
		if (coverageDir == null) {
			return;
		}
		// Made first so the stamp can be written into a directory that does not exist yet.
		coverageDir.mkdirs();
		Writer writer = new OutputStreamWriter(new FileOutputStream(
				new File(coverageDir, ClassCoverageUtils.CLEARED_STAMP)), "UTF-8"); //$NON-NLS-1$
		try {
			// A file saved in the same millisecond is not cleared, since the readers compare with
			// '<'.
			writer.write(System.currentTimeMillis() + "\n"); //$NON-NLS-1$
		} finally {
			writer.close();
		}
	}

	/**
	 * Records a point of a class; a condition is recorded as two points in a row (see
	 * CoveragePoint).
	 * 
	 * @param methodKey the key of the method holding the point (MethodSignature.getKey())
	 * @param line the source line, counted from 1
	 * @param type 0 line, 1 false branch, 2 true branch
	 * @return the point's index within its class, for pointReached
	 */
	public static synchronized int addCoveragePoint(String className, String methodKey, int line, int type) {
		// All access to recorded happens under the class lock.
		ClassCoverage cc = (ClassCoverage) recorded.get(className);
		if (cc == null) {
			cc = new ClassCoverage(className);
			recorded.put(className, cc);
		}
		return cc.addPoint(new CoveragePoint(methodKey, line, type, 0));
	}

	/**
	 * Counts one more time that a recorded point was reached.
	 */
	public static synchronized void pointReached(String className, int index) {
		// The class and index must come from addCoveragePoint; otherwise this throws a
		// NullPointerException or IndexOutOfBoundsException.
		CoveragePoint point = (CoveragePoint) ((ClassCoverage) recorded.get(className)).getPoints().get(index);
		point.setTimesReached(point.getTimesReached() + 1);
	}

	/**
	 * Writes the coverage recorded in this VM to dir, one file per class. With merge, the counts
	 * of a class file in dir that is not cleared and holds the same points are added to; otherwise
	 * the file is replaced. The VM's counts restart from zero once written, so saving again adds
	 * only what was reached since.
	 */
	public static synchronized void saveAllCoverage(boolean merge, File dir) throws IOException {
		dir.mkdirs();
		// Read once for the whole save.
		long cleared = ClassCoverageUtils.getClearedTime(dir);
		for (Iterator iter = recorded.values().iterator(); iter.hasNext();) {
			ClassCoverage cc = (ClassCoverage) iter.next();
			File file = new File(dir, cc.getClassName() + ClassCoverageUtils.FILE_SUFFIX);
			ClassCoverage saved = null;
			if (merge && file.isFile()) {
				saved = ClassCoverageUtils.readCoverageFile(file);
				// A cleared file, or one whose points differ, is overwritten with this VM's counts
				// only.
				if (saved.savedTime < cleared || !saved.hasSamePoints(cc)) {
					saved = null;
				}
			}
			// A file in dir that cannot be parsed throws out of the loop, and the classes after it
			// are not saved.
			writeCoverageFile(file, cc, saved);
		}
	}

	private static void writeCoverageFile(File file, ClassCoverage cc, ClassCoverage saved) throws IOException {
		Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8")); //$NON-NLS-1$
		try {
			writer.write("class\t" + cc.getClassName() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
			// Stamped with the present time, so the file is newer than the clear stamp and any
			// source saved before.
			writer.write("saved\t" + System.currentTimeMillis() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
			List points = cc.getPoints();
			String methodKey = null;
			for (int i = 0; i < points.size(); i++) {
				CoveragePoint point = (CoveragePoint) points.get(i);
				// A method line is written whenever the method key changes, so each run of points
				// is headed by its method.
				if (!point.getMethodKey().equals(methodKey)) {
					methodKey = point.getMethodKey();
					writer.write("method\t" + methodKey + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
				}
				int times = point.getTimesReached();
				if (saved != null) {
					// Points are paired by position, which hasSamePoints has already checked.
					times += ((CoveragePoint) saved.getPoints().get(i)).getTimesReached();
				}
				writer.write("point\t" + point.getLine() + "\t" + point.getType() + "\t" + times + "\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				// Reset only after the count has been written.
				point.setTimesReached(0);
			}
		} finally {
			writer.close();
		}
	}
}
