/*
 * Runs JUnit tests for a user project in a remote runner process, loading test classes through the
 * project's own class loader. main may replace the command line with the contents of an args file,
 * then calls init, initUserProject and run in that order, because initUserProject sets up the
 * project, results directory, diagnostic log and coverage directory that later steps use. When
 * more classes are requested than the batch size, each batch goes to a separate runner whose
 * output MessageRelay splits into lines and forwards through sendMessage, where test ids become
 * stable per-name integers. Coverage is saved before listeners learn that the run has ended.
 */
package com.lanvotro.eclipse.junit.runner;

import com.lanvotro.common.logging.LanvotroLogger;
import com.lanvotro.common.util.LanvotroProperties;
import com.lanvotro.common.util.IOUtility;
import com.lanvotro.common.util.StringUtility;
import com.lanvotro.coverage.CoverageManager;
import com.lanvotro.eclipse.core.util.PluginUtils;
import com.lanvotro.junit.runner.ProgramArgsFile;
import com.lanvotro.literunner.j;
import com.lanvotro.literunner.l;
import com.lanvotro.literunner.o;
import com.lanvotro.testrunner.TestCaseMethods;
import com.lanvotro.testrunner.UserProject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Logger;

import org.eclipse.jdt.internal.junit.runner.IClassifiesThrowables;
import org.eclipse.jdt.internal.junit.runner.IListensToTestExecutions;
import org.eclipse.jdt.internal.junit.runner.ITestReference;
import org.eclipse.jdt.internal.junit.runner.MessageIds;
import org.eclipse.jdt.internal.junit.runner.RemoteTestRunner;
import org.eclipse.jdt.internal.junit.runner.TestExecution;

/**
 * Remote test runner that loads tests from the user project's class path and,
 * when there are more test classes than the batch size, runs them in batches
 * in separate VMs, relaying their messages back.
 */
public class LanvotroRemoteTestRunner extends RemoteTestRunner {

	public static final String ARG_CLASSPATH = decrypt(toChars(""));
	public static final String ARG_ROOT = decrypt(toChars(""));
	public static final String ARG_PROJECTNAME = decrypt(toChars(""));
	public static final String ARG_LANVOTRO_DIR = decrypt(toChars(""));
	public static final String ARG_BATCH_SIZE = decrypt(toChars(""));
	private static final String COMM_ENCODING = decrypt(toChars(""));
	public static final String MSG_SYSOUT = decrypt(toChars(""));

	private UserProject proj;
	/**
	 * Overridden by the batch size argument; runTests switches to batching only when the class
	 * count is strictly greater, so with the default 20 classes run in-process and 21 are batched.
	 */
	private int batchSize = 20;
	private String lanvotroDir;
	/**
	 * Maps a test key (the id field's text after its first space) to its assigned Integer;
	 * currentId holds the last one handed out, so the first id is 1.
	 */
	private HashMap idMap = new HashMap();
	private int currentId = 0;
	/**
	 * VM arguments from the args file that are handed to every batch runner; an empty list when
	 * there was no args file.
	 */
	private ArrayList testRunVmArgsForBatching;
	private Logger diagnosticLogger;

	public static void main(String[] args) {
		// Starts empty so runInBatch can convert it to an array even when no args file is given.
		ArrayList testRunVmArgs = new ArrayList();
		try {
			// load arguments from args file, if any
			ProgramArgsFile pafile = getArgsFromFile(args);
			// With an args file, its program arguments fully replace args, plus two appended
			// entries naming the test loader class; the file is deleted once read.
			if (pafile != null) {
				ArrayList programArgs = pafile.getProgramArguments();
				testRunVmArgs = pafile.getTestRunVMArguments();

				if (programArgs == null)
					programArgs = new ArrayList();
				programArgs.add(strings[15]);
				// The class is resolved once through classForName and cached in the static field
				// for later calls.
				programArgs.add((lanvotroJUnitTestLoaderClass != null ? lanvotroJUnitTestLoaderClass : (lanvotroJUnitTestLoaderClass = classForName(strings[14]))).getName());

				pafile.deleteFile();

				args = new String[programArgs.size()];
				programArgs.toArray(args);
			}
		} catch (IOException e) {
			// fall back to the arguments in the args array
		}

		// Any Throwable is only printed, and the finally block makes the process exit with status
		// 0 whether the run succeeded or failed.
		try {
			LanvotroRemoteTestRunner testRunner = new LanvotroRemoteTestRunner();
			testRunner.init(args);
			testRunner.initUserProject(args, testRunVmArgs);
			testRunner.run();
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			System.exit(0);
		}
	}

	/**
	 * Scans flag/value pairs, lowercasing only the argument before comparing it; unknown arguments
	 * are skipped, a flag in the last position makes args[i + 1] throw
	 * ArrayIndexOutOfBoundsException, and a non-numeric batch size throws NumberFormatException.
	 */
	protected void initUserProject(String[] args, ArrayList testRunVmArgsForBatching) throws IOException {
		this.testRunVmArgsForBatching = testRunVmArgsForBatching;
		String classpath = null;
		String root = null;
		String projectName = null;
		for (int i = 0; i < args.length; ++i) {
			String arg = args[i];
			if (arg.toLowerCase().equals(ARG_CLASSPATH)) {
				classpath = args[i + 1];
				++i;
			} else if (arg.toLowerCase().equals(ARG_ROOT)) {
				root = args[i + 1];
				++i;
			} else if (arg.toLowerCase().equals(ARG_PROJECTNAME)) {
				projectName = args[i + 1];
				++i;
			} else if (arg.toLowerCase().equals(ARG_LANVOTRO_DIR)) {
				lanvotroDir = args[i + 1];
				++i;
			} else if (arg.toLowerCase().equals(ARG_BATCH_SIZE)) {
				batchSize = Integer.parseInt(args[i + 1]);
				++i;
			}
		}

		// Class path and root are required; the lanvotro directory defaults to a subdirectory of
		// root.
		if (classpath == null) throw new IllegalArgumentException(strings[7]);
		if (root == null) throw new IllegalArgumentException(strings[10]);
		if (lanvotroDir == null) lanvotroDir = root + File.separatorChar + strings[9];

		proj = new UserProject(classpath, root, projectName, new String[0], true);
		proj.setLanvotroResultsDirectory(lanvotroDir + File.separator + strings[12]);

		// The diagnostic log is placed under lanvotroDir, and all arguments are logged joined by
		// commas.
		LanvotroLogger.setDiagLogFile(lanvotroDir + File.separator + strings[11] + File.separator + strings[6]);

		diagnosticLogger = LanvotroLogger.getDiagnosticLogger(strings[8]);
		diagnosticLogger.info(strings[5] + StringUtility.mergeStrings(args, ','));

		// Coverage is written to the project's results directory, the same one
		// notifyListenersOfTestEnd saves into.
		CoverageManager.setCoverageDir(proj.getLanvotroResultsDirectoryAsFile());
		CoverageManager.setLastModified();
	}

	public UserProject getUserProject() {
		return proj;
	}

	/**
	 * Creates the project class loader lazily on first use; before initUserProject sets proj, the
	 * superclass loader is used.
	 */
	protected ClassLoader getTestClassLoader() {
		if (proj != null) {
			if (proj.getClassLoader() == null)
				proj.resetClassLoader(null, true, false, false);
			return proj.getClassLoader();
		} else
			return super.getTestClassLoader();
	}

	/**
	 * In the batched path testFilterStr is not used, because runInBatch loads tests with a null
	 * filter.
	 */
	public void runTests(String[] testClassNames, String testFilterStr, TestExecution testExecution) {
		if (testClassNames.length > batchSize)
			runInBatch(testClassNames, testExecution);
		else {
			// The cast relies on main having appended the LanvotroJUnitTestLoader class name to
			// the program arguments.
			ITestReference[] refs = ((LanvotroJUnitTestLoader) getTestLoader()).loadTests(testClassNames, testFilterStr, new String[0], this);
			// The test count and tree are sent before any test runs, so listeners know the full
			// set up front.
			notifyTestRunStarted(count(refs));
			for (int i = 0; i < refs.length; ++i)
				refs[i].sendTree(this);
			long startTime = System.currentTimeMillis();
			getTestExecution(testExecution).run(refs);
			// The second argument is the elapsed time in milliseconds, not a start time.
			notifyListenersOfTestEnd(testExecution, System.currentTimeMillis() - startTime);
		}
	}

	// runs the tests under the test case security policy when lockdown is enabled
	public TestExecution getTestExecution(IListensToTestExecutions listener, IClassifiesThrowables classifier) {
		return LanvotroProperties.LOCKDOWN ? new LockedDownTestExecution(listener, classifier) : new TestExecution(listener, classifier);
	}

	// runs the tests under the test case security policy when lockdown is enabled
	public TestExecution getTestExecution(TestExecution testExecution) {
		return LanvotroProperties.LOCKDOWN ? new LockedDownTestExecution(testExecution) : testExecution;
	}

	/**
	 * All tests are loaded and their tree sent in this process first; then the classes are sorted
	 * with the project's own test classes last and split into batches, and shouldStop is checked
	 * only between batches, so a stop takes effect after the current batch ends.
	 */
	private void runInBatch(String[] testClassNames, TestExecution testExecution) {
		ITestReference[] refs = ((LanvotroJUnitTestLoader) getTestLoader()).loadTests(testClassNames, null, new String[0], this);
		notifyTestRunStarted(count(refs));
		for (int i = 0; i < refs.length; ++i)
			refs[i].sendTree(this);

		TestCaseMethods methods = TestCaseMethods.fromTestClassNameArray(testClassNames);
		methods.sortLanvotroTestClassesLast(proj, true);

		long startTime = System.currentTimeMillis();
		Iterator batchIterator = methods.getBatchIterator(batchSize);
		while (batchIterator.hasNext() && !testExecution.shouldStop()) {
			TestCaseMethods batch = (TestCaseMethods) batchIterator.next();

			// Collects the runner's messages so they can be printed if the batch fails.
			final StringMessage msg = new StringMessage();

			j runner = new j(liteJUnitRunnerClass != null ? liteJUnitRunnerClass : (liteJUnitRunnerClass = classForName(strings[4])), msg);
			o runConfig = new o(IOUtility.toCanonicalPaths(proj.getClassPath()),
					proj.getProjectRoot(), proj.getProjectName(), lanvotroDir, batch,
					(liteJUnitRunnerExClass != null ? liteJUnitRunnerExClass : (liteJUnitRunnerExClass = classForName(strings[0]))).getName());
			// A failing batch is reported on standard error along with the collected text, and the
			// loop goes on to the next batch.
			try {
				String[] vmArgs = (String[]) testRunVmArgsForBatching.toArray(new String[0]);
				runner.a(vmArgs, StringUtility.EMPTY_STRING_ARRAY, strings[3]);
				runner.a(runConfig.a(strings[2]));
				runner.a(10000L);
				runner.a(new MessageRelay(this));
			} catch (Exception e) {
				System.err.println(strings[1] + msg.toString());
				e.printStackTrace();
			}
		}
		// The reported time covers all batches together.
		notifyListenersOfTestEnd(testExecution, System.currentTimeMillis() - startTime);
	}

	/**
	 * Sums countTestCases over every reference; an empty array gives 0.
	 */
	private int count(ITestReference[] refs) {
		int c = 0;
		for (int i = 0; i < refs.length; ++i)
			c += refs[i].countTestCases();
		return c;
	}

	public void setUserProject(UserProject proj) {
		this.proj = proj;
	}

	/**
	 * Every outgoing message, including those relayed from batches, has its id rewritten, so ids
	 * from different batches cannot clash.
	 */
	public void sendMessage(String message) {
		super.sendMessage(canonicalizeTestId(message));
	}

	/**
	 * For messages whose header carries a numeric test id, replaces that id
	 * with an integer assigned per test name, so that the same test always
	 * gets the same id. Other messages are returned unchanged.
	 */
	final protected String canonicalizeTestId(String msg) {
		// Example: with header H, message "H42,foo bar,x" has type "H42" whose suffix is digits,
		// className "foo bar", key "bar"; if "bar" is new and currentId was 3, the result is
		// "H4,foo bar,x". Without a second comma, className runs to the end and rest is empty.
		int firstComma = msg.indexOf(',');
		if (firstComma > -1) {
			String msgType = msg.substring(0, firstComma);
			int idStartIndex = firstComma + 1;
			if (headerHasId(msgType)) {
				int secondComma = msg.indexOf(',', idStartIndex);
				String className = msg.substring(idStartIndex);
				String rest = "";
				if (secondComma > -1) {
					className = msg.substring(idStartIndex, secondComma);
					rest = msg.substring(secondComma);
				}

				int spaceIndex = className.indexOf(' ');
				String key = spaceIndex > -1 ? className.substring(spaceIndex + 1) : className;

				Integer id = (Integer) idMap.get(key);
				if (id == null) {
					id = new Integer(++currentId);
					idMap.put(key, id);
				}
				return msgType.substring(0, MessageIds.MSG_HEADER_LENGTH) + id + ',' + className + rest;
			}
		}
		return msg;
	}

	/**
	 * True only if msgType is longer than the header and every character after it is a digit; a
	 * bare header returns false.
	 */
	private boolean headerHasId(String msgType) {
		if (msgType != null && msgType.length() > MessageIds.MSG_HEADER_LENGTH) {
			char[] suffix = msgType.substring(MessageIds.MSG_HEADER_LENGTH).toCharArray();
			for (int i = 0; i < suffix.length; ++i) {
				char c = suffix[i];
				if (c < '0' || c > '9')
					return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns an args file for the value after the matching flag, or null when the flag is absent;
	 * the flag in last position throws ArrayIndexOutOfBoundsException.
	 */
	private static ProgramArgsFile getArgsFromFile(String[] args) throws IOException {
		for (int i = 0; i < args.length; ++i) {
			if (args[i].equals(strings[13])) {
				String fileName = args[i + 1];
				ProgramArgsFile f = new ProgramArgsFile(fileName);
				f.setParseClassNames(true);
				return f;
			}
		}
		return null;
	}

	/**
	 * Saves all coverage data before notifying the listeners of the end of
	 * the test run.
	 */
	protected void notifyListenersOfTestEnd(TestExecution testExecution, long startTime) {
		// An IOException while saving is logged and not rethrown, so listeners are still notified.
		try {
			CoverageManager.saveAllCoverage(true, proj.getLanvotroResultsDirectoryAsFile());
		} catch (IOException noproblem) {
			PluginUtils.logExceptionInfo(noproblem, strings[16]);
		}
		super.notifyListenersOfTestEnd(testExecution, startTime);
	}

	/**
	 * Appends registered messages with no separators between them.
	 */
	private static class StringMessage implements l {
		private StringBuffer buf = new StringBuffer(128);

		public void registerMessage(String m) {
			buf.append(m);
		}

		public String toString() {
			return buf.toString();
		}
	}

	/**
	 * Splits the byte stream into lines on CR or LF, skipping empty lines so CRLF yields one
	 * message, and decodes each line using the charset named in strings[1].
	 */
	private static class MessageRelay extends OutputStream {
		private byte[] buf;
		private final int initialCapacity;
		private int count = 0;
		private final LanvotroRemoteTestRunner runner;

		public MessageRelay(LanvotroRemoteTestRunner runner) {
			this(runner, 512);
		}

		public MessageRelay(LanvotroRemoteTestRunner runner, int initialCapacity) {
			this.runner = runner;
			this.initialCapacity = initialCapacity;
			buf = new byte[initialCapacity];
		}

		public void write(int incomingByte) throws IOException {
			if (incomingByte == '\r' || incomingByte == '\n') {
				if (count > 0) {
					String message = new String(buf, 0, count, strings[1]);
					relay(message);
					// A buffer that grew past its initial capacity is replaced, so one long line
					// does not keep a large buffer alive.
					if (count > initialCapacity)
						buf = new byte[initialCapacity];
					count = 0;
				}
			} else {
				int newcount = count + 1;
				int currentBufferSize = buf.length;
				if (newcount > currentBufferSize) {
					// Doubles the buffer as needed: a full 512-byte buffer grows to 1024 on the
					// 513th byte.
					int newbufsize = Math.max(currentBufferSize << 1, newcount);
					byte newbuf[] = new byte[newbufsize];
					System.arraycopy(buf, 0, newbuf, 0, currentBufferSize);
					buf = newbuf;
				}
				buf[count] = (byte) incomingByte;
				count = newcount;
			}
		}

		private void relay(String message) {
			// Lines with the prefix in strings[0] are printed to standard output without it; all
			// others go to the test listener and are flushed at once.
			if (message.startsWith(strings[0])) {
				System.out.println(message.substring(strings[0].length()));
			} else {
				runner.sendMessage(message);
				runner.flush();
			}
		}

		private static final String strings[] = {
				decrypt(toChars("")),
				decrypt(toChars("")) };

		private static char[] toChars(String s) {
			char[] p = s.toCharArray();
			if (p.length < 2) {
				p[0] ^= 's';
			}
			return p;
		}

		/**
		 * XORs each char in place with the key entry at position i mod 5, then interns the result.
		 */
		private static String decrypt(char[] p) {
			for (int i = 0, len = p.length; i < len; i++) {
				int cipherIndex = i % 5;
				int[] CIPHER_KEYS = new int[] { 51,2,40,28,115, };

				int cipher = CIPHER_KEYS[cipherIndex];
				p[i] ^= cipher;
			}
			return new String(p).intern();
		}
	}

	/**
	 * Caches filled lazily by the ternary expressions that call classForName.
	 */
	static Class lanvotroJUnitTestLoaderClass;
	static Class liteJUnitRunnerClass;
	static Class liteJUnitRunnerExClass;

	/**
	 * Entries are used by index throughout the class, so inserting or reordering one shifts every
	 * use.
	 */
	private static final String[] strings = {
	decrypt(toChars("")),
	decrypt(toChars("")),
	decrypt(toChars("")),
	decrypt(toChars("")),
	decrypt(toChars("")),
	decrypt(toChars("")),
	decrypt(toChars("")),
	decrypt(toChars("")),
	decrypt(toChars("")),
	decrypt(toChars("")),
	decrypt(toChars("")),
	decrypt(toChars("")),
	decrypt(toChars("")),
	decrypt(toChars(""))
	, decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars(""))

}
	;

	/**
	 * Wraps ClassNotFoundException in NoClassDefFoundError with the cause kept, so callers need no
	 * checked handling.
	 */
	static Class classForName(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {

			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

	private static char[] toChars(String s) {
		char[] p = s.toCharArray();
		if (p.length < 2) {
			p[0] ^= ')';
		}
		return p;
	}

	/**
	 * XORs each char in place with the key entry at position i mod 5, then interns the result.
	 */
	private static String decrypt(char[] p) {
		for (int i = 0, len = p.length; i < len; i++) {
			int cipherIndex = i % 5;
			int[] CIPHER_KEYS = new int[] {85,87,55,56,41,
				};

			int cipher = CIPHER_KEYS[cipherIndex];
			p[i] ^= cipher;
		}
		return new String(p).intern();
	}
}
