package com.lanvotro.literunner;

import com.lanvotro.coverage.CoverageManager;
import com.lanvotro.testrunner.TestCaseMethods;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * What a child VM's {@link LiteJUnitRunner} needs to run a batch of tests: the project (class
 * path, root, name, Lanvotro folder), the folder this VM saves coverage to, the runner class and
 * the batch.
 * <p>
 * Its text form has one "key=value" line per setting and one "test=Class[:method]" line per entry
 * of the batch, in run order; settings that are not set are left out.
 */
public class LiteRunConfiguration {
	static final String CLASS_PATH = "classpath"; //$NON-NLS-1$
	static final String ROOT = "root"; //$NON-NLS-1$
	static final String PROJECT_NAME = "projectName"; //$NON-NLS-1$
	static final String LANVOTRO_DIR = "lanvotroDir"; //$NON-NLS-1$
	static final String COVERAGE_DIR = "coverageDir"; //$NON-NLS-1$
	static final String RUNNER = "runner"; //$NON-NLS-1$
	static final String TEST = "test"; //$NON-NLS-1$

	private final String classPath;
	private final String projectRoot;
	private final String projectName;
	private final String lanvotroDir;
	private final File coverageDir;
	private final String runnerClassName;
	private final TestCaseMethods tests;

	/**
	 * A configuration for the {@link LiteJUnitRunner} itself; coverage goes to this VM's coverage
	 * folder.
	 * 
	 * @param classPath the project's class path, entries separated by ';'
	 */
	public LiteRunConfiguration(String classPath, String projectRoot, String projectName, String lanvotroDir, TestCaseMethods tests) {
		// A null runner class name means LiteJUnitRunner itself runs the batch.
		this(classPath, projectRoot, projectName, lanvotroDir, tests, null);
	}

	/**
	 * @param runnerClassName the LiteJUnitRunner subclass that runs the batch, or null for
	 *        LiteJUnitRunner
	 */
	protected LiteRunConfiguration(String classPath, String projectRoot, String projectName, String lanvotroDir, TestCaseMethods tests, String runnerClassName) {
		// The coverage folder is taken from CoverageManager when the configuration is made, not
		// when it is formatted.
		this(classPath, projectRoot, projectName, lanvotroDir, CoverageManager.getCoverageDir(), runnerClassName, tests);
	}

	private LiteRunConfiguration(String classPath, String projectRoot, String projectName, String lanvotroDir, File coverageDir, String runnerClassName, TestCaseMethods tests) {
		this.classPath = classPath;
		this.projectRoot = projectRoot;
		this.projectName = projectName;
		this.lanvotroDir = lanvotroDir;
		this.coverageDir = coverageDir;
		this.runnerClassName = runnerClassName;
		this.tests = tests;
	}

	/**
	 * The text form, each line ended by lineSeparator.
	 */
	public String format(String lineSeparator) {
		StringBuffer buf = new StringBuffer();
		append(buf, CLASS_PATH, classPath, lineSeparator);
		append(buf, ROOT, projectRoot, lineSeparator);
		append(buf, PROJECT_NAME, projectName, lineSeparator);
		append(buf, LANVOTRO_DIR, lanvotroDir, lineSeparator);
		// A null folder is left out. read then gives null, and the child saves no coverage.
		append(buf, COVERAGE_DIR, coverageDir == null ? null : coverageDir.getPath(), lineSeparator);
		append(buf, RUNNER, runnerClassName, lineSeparator);
		for (int i = 0; i < tests.getTestNumber(); i++) {
			// One test line per entry. read keeps these lines in order, so the run order survives
			// the round trip.
			append(buf, TEST, tests.get(i).toString(), lineSeparator);
		}
		return buf.toString();
	}

	private static void append(StringBuffer buf, String key, String value, String lineSeparator) {
		if (value != null) {
			// A value must not contain a line end, or read would split it. An '=' inside the value
			// is fine, because read splits only at the first '='.
			buf.append(key).append('=').append(value).append(lineSeparator);
		}
	}

	/**
	 * Reads the text form up to the end of the input; unknown keys are skipped.
	 */
	public static LiteRunConfiguration read(Reader in) throws IOException {
		BufferedReader reader = new BufferedReader(in);
		String classPath = null, root = null, name = null, lanvotroDir = null, coverageDir = null, runner = null;
		List tests = new ArrayList();
		String line;
		while ((line = reader.readLine()) != null) {
			int equals = line.indexOf('=');
			// Lines without '=' are skipped, including empty lines.
			if (equals < 0) {
				continue;
			}
			String key = line.substring(0, equals);
			String value = line.substring(equals + 1);
			if (key.equals(CLASS_PATH)) {
				classPath = value;
			} else if (key.equals(ROOT)) {
				root = value;
			} else if (key.equals(PROJECT_NAME)) {
				name = value;
			} else if (key.equals(LANVOTRO_DIR)) {
				lanvotroDir = value;
			} else if (key.equals(COVERAGE_DIR)) {
				coverageDir = value;
			} else if (key.equals(RUNNER)) {
				runner = value;
			} else if (key.equals(TEST)) {
				// Repeated test lines add up. For any other repeated key, the last value wins.
				tests.add(value);
			}
		}
		// Only the class path is required; every other setting may be null.
		if (classPath == null) {
			throw new IOException("No " + CLASS_PATH + " in the run configuration"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// The entries are joined with ENTRY_SEPARATOR into the single string that fromString
		// takes.
		TestCaseMethods methods = TestCaseMethods.fromString(String.join(String.valueOf(TestCaseMethods.ENTRY_SEPARATOR), tests));
		return new LiteRunConfiguration(classPath, root, name, lanvotroDir, coverageDir == null ? null : new File(coverageDir), runner, methods);
	}

	public String getClassPath() {
		return classPath;
	}

	public String getProjectRoot() {
		return projectRoot;
	}

	public String getProjectName() {
		return projectName;
	}

	/**
	 * The folder coverage is saved to, or null to save none.
	 */
	public File getCoverageDir() {
		return coverageDir;
	}

	public String getRunnerClassName() {
		// null stands for the default runner.
		return runnerClassName != null ? runnerClassName : LiteJUnitRunner.class.getName();
	}

	public TestCaseMethods getTests() {
		return tests;
	}
}
