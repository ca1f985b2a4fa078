/*
 * Runs the JUnit tests named on the command line and streams their progress and results, as text
 * lines, to a listener reached through a Communicator. main builds the runner, init turns the
 * arguments (optionally read from an args file) into a test list, port, host, classpath and
 * project, and run then connects, sends the test count and tree, executes the tests and shuts the
 * connection down. Tests run either in this VM, with the class loader reset for each entry, or in
 * batches of child processes started with LiteJUnitRunner whose results come back through
 * ResultReceiver. Both paths report through the same notify methods, which share the id map filled
 * while the tree is sent.
 */
package com.lanvotro.eclipse.testrunner.runner;

import com.lanvotro.common.logging.LanvotroLevel;
import com.lanvotro.common.logging.LanvotroLogger;
import com.lanvotro.common.util.LanvotroProperties;
import com.lanvotro.common.util.IOUtility;
import com.lanvotro.common.util.InitializationHelper;
import com.lanvotro.common.util.StringUtility;
import com.lanvotro.coverage.CoverageManager;
import com.lanvotro.eclipse.core.util.PluginUtils;
import com.lanvotro.junit.runner.JUnitMessages;
import com.lanvotro.junit.runner.ProgramArgsFile;
import com.lanvotro.lib.NoObfuscation;
import com.lanvotro.literunner.LiteJUnitRunner;
import com.lanvotro.literunner.LiteRunConfiguration;
import com.lanvotro.literunner.LiteTestListener;
import com.lanvotro.literunner.LiteTestLoader;
import com.lanvotro.literunner.ProcessLauncher;
import com.lanvotro.literunner.ResultReceiver;
import com.lanvotro.security.AgPolicy;
import com.lanvotro.testrunner.TestCaseMethods;
import com.lanvotro.testrunner.UserProject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import junit.extensions.TestDecorator;
import junit.framework.AssertionFailedError;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestListener;
import junit.framework.TestResult;
import junit.framework.TestSuite;

public class RemoteTestRunner implements TestListener, LiteTestListener, NoObfuscation {

    /**
     * True when the named system property exists at all, whatever its value; the no-argument
     * constructor then picks SystemCommunicator instead of SocketCommunicator.
     */
    private static final boolean DEBUG_CONNECTION =
        System.getProperty(charsToString(stringToChars(""))) != null;

    /**
     * Option keys for defaultInit; most are compared with the lower-cased argument, so such a key
     * can only match if the constant itself is lower case.
     */
    public static final String HOST =
        charsToString(stringToChars(""));
    public static final String TEST =
        charsToString(stringToChars(""));
    public static final String CLASSPATH =
        charsToString(stringToChars(""));
    public static final String VERSION =
        charsToString(stringToChars(""));
    public static final String PROJECT_NAME =
        charsToString(stringToChars(""));

    public static final String PORT =
        charsToString(stringToChars(""));
    public static final String TEST_FILE_NAME_PRE =
        charsToString(stringToChars(""));
    /**
     * Option for the working directory that holds results and diagnostics; its own text is also
     * the message thrown when the option is missing.
     */
    public static final String LANVOTRO_DIR =
        charsToString(stringToChars(""));
    public static final String TEST_FILE_NAME_POST =
        charsToString(stringToChars(""));

    /**
     * Names a ProgramArgsFile; getArgsFromFile matches it exactly, without lower-casing, before
     * any other option is parsed.
     */
    public static final String TEST_FILE_NAME =
        charsToString(stringToChars(""));

    public static final String DEBUG =
        charsToString(stringToChars(""));
    public static final String HAS_JUNIT_4 =
        charsToString(stringToChars(""));

    public static final String FAILURES_FILE =
        charsToString(stringToChars(""));

    public static final String ROOT =
        charsToString(stringToChars(""));

    /**
     * Unlike the other value options, this one is compared case-sensitively in defaultInit.
     */
    public static final String BATCH_SIZE =
        charsToString(stringToChars(""));
    public static final String CLASSNAMES =
        charsToString(stringToChars(""));

    /** Name of the results subdirectory under the lanvotro directory. */
    private static final String LANVOTRO_DIR_POST =
        charsToString(stringToChars(""));

    /**
     * Subdirectory of lanvotroDir that receives the diagnostic log file named by
     * DIAGNOSTIC_FILE_NAME.
     */
    private static final String DIAG_DIR_POST =
        charsToString(stringToChars(""));

    private static final String DIAGNOSTIC_LOGGER_NAME =
            charsToString(stringToChars(""));

    private static final String DIAGNOSTIC_FILE_NAME =
            charsToString(stringToChars(""));

    /**
     * Appended to the child VM arguments when lockdown is on, so batched child processes run under
     * the same restriction as the in-process path.
     */
    private static final String TEST_RUN_VM_LOCKDOWN_ARGUMENT =
            charsToString(stringToChars(""));


    public static final char TEST_SEPARATOR = ':';

    /**
     * Non-null only while run is executing tests; stop and runTests check it before use.
     */
    private TestResult fTestResult;
    private PrintWriter fWriter;
    private BufferedReader fReader;
    private String fHost = ""; //$NON-NLS-1$

    private boolean fDebugMode = false;
    private ResultReaderThread fReaderThread;
    /**
     * Maps a test's name (Test.toString() or a class name) to its string id; created in
     * countAndNotifyTests with the test count as its size.
     */
    private CustomHashtable fIdMap;
    private int fNextId = 1;
    /**
     * Lines of the failures file; when present, initPrioritizer returns a FailureFirstPrioritizer
     * built from them.
     */
    private String[] fFailureNames;
    private UserProject project;
    /**
     * -1 means no port option was given, which defaultInit rejects.
     */
    private int fPort = -1;
    private Communicator communicator;
    /**
     * Batching is on when the number of test entries reaches this size; 20 unless the batch option
     * sets it.
     */
    private int batchSize = 20;
    private LiteTestLoader testLoader;

    /**
     * VM arguments for batched child processes; an empty list unless an args file supplied them.
     */
    private ArrayList testRunVmArgsForBatching;


    /**
     * Static, so setLockdownForTesting changes it for every runner in the VM.
     */
    private static boolean lockdown = LanvotroProperties.LOCKDOWN;

    RemoteTestRunner() {
        // The debug connection reads and writes the standard streams instead of opening a socket.
        this(DEBUG_CONNECTION ? new SystemCommunicator()
                : new SocketCommunicator());
    }

    RemoteTestRunner(Communicator communicator) {
        this.communicator = communicator;
        testLoader = new LiteTestLoader();
    }

    /**
     * Entry point: parse, run, then exit; exceptions from init propagate and end the VM with an
     * error.
     */
    public static void main(String[] args) throws IOException {
        RemoteTestRunner runner = new RemoteTestRunner();
        runner.init(args);
        runner.run();

        try {
            // System.exit ends the VM even while other threads, such as the result reader thread,
            // are still alive; any exception it throws is ignored.
            System.exit(0);
        } catch (Exception e) {
        }
    }

    /**
     * Initialize this object.
     * <p>
     * By default the method <code>defaultInit(String[])</code> is
     * called. To implement an own initialization override this method.
     * </p>
     * @param args  the configuration arguments
     */
    protected void init(String[] args) throws IOException {
        defaultInit(args);
    }

    /**
     * Must be called before init, because getArgsFromFile and runTests read the flag when they
     * run.
     */
    static void setLockdownForTesting(boolean lockdown) {
        RemoteTestRunner.lockdown = lockdown;
    }

    /**
     * If the args-file option is present, the program arguments read from that file replace the
     * whole command line, and any other command-line argument is ignored; the file's VM arguments
     * are kept for child processes. Without the option the arguments pass through unchanged. When
     * the option is the last argument, indexing past the end throws.
     */
    private String[] getArgsFromFile(String args[]) throws IOException {
        testRunVmArgsForBatching = new ArrayList();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals(TEST_FILE_NAME)) {
                String argsFileName = args[i + 1];
                ProgramArgsFile argsFile = new ProgramArgsFile(argsFileName);
                this.testRunVmArgsForBatching = argsFile.getTestRunVMArguments();

                if (lockdown) {
                    this.testRunVmArgsForBatching.add(TEST_RUN_VM_LOCKDOWN_ARGUMENT);
                }
                return (String[]) argsFile.getProgramArguments().toArray(new String[]{});
            }
        }
        return args;
    }

    private String lanvotroDir;
    private TestCaseMethods fAllTests;
    private boolean shouldStop = false;
    private Logger diagnosticLogger;

    /**
     * Each value option consumes the next argument through i++, so option values are never parsed
     * as options themselves. Validation runs in a fixed order after parsing: test list, port,
     * debug adjustment, classpath, root, working directory; only the project name may stay null.
     */
    protected final void defaultInit(String[] args) throws IOException {
        String projectName = null, projectRoot = null, classpath = null;
        lanvotroDir = null;

        String[] filteredArgs = getArgsFromFile(args);

        TestCaseMethods methodsFromClassNames = null;
        fAllTests = null;
        for (int i = 0; i < filteredArgs.length; i++) {
            if (filteredArgs[i].toLowerCase().equals(TEST)) {
                fAllTests = TestCaseMethods.fromString(filteredArgs[i + 1].trim());
                i++;
            } else if (filteredArgs[i].toLowerCase().equals(FAILURES_FILE)) {
                String failuresFileName = filteredArgs[i + 1];
                try {
                    readFailureNames(failuresFileName);
                    i++;
                } catch (IOException e) {
                    // The IOException is replaced by an IllegalArgumentException, so its cause is
                    // not kept.
                    throw new IllegalArgumentException(charsToString(stringToChars("")));
                }
            } else if (filteredArgs[i].toLowerCase().equals(PORT)) {
                fPort = Integer.parseInt(filteredArgs[i + 1]);
                i++;
            } else if (filteredArgs[i].toLowerCase().equals(HOST)) {
                fHost = filteredArgs[i + 1];
                i++;
            } else if (filteredArgs[i].toLowerCase().equals(DEBUG)) {
                this.fDebugMode = true;
            } else if (filteredArgs[i].toLowerCase().equals(CLASSPATH)) {
                classpath = filteredArgs[i + 1];
                i++;
            } else if (filteredArgs[i].toLowerCase().equals(ROOT)) {
                projectRoot = filteredArgs[i + 1];
                i++;
            } else if (filteredArgs[i].toLowerCase().equals(PROJECT_NAME)) {
                projectName = filteredArgs[i + 1];
                i++;
            } else if (filteredArgs[i].toLowerCase().equals(LANVOTRO_DIR)) {
                this.lanvotroDir = filteredArgs[i + 1];
                i++;
            } else if (filteredArgs[i].toLowerCase().equals(CLASSNAMES)) {
                methodsFromClassNames = TestCaseMethods.fromString(filteredArgs[i + 1].trim());
            } else if (filteredArgs[i].equals(BATCH_SIZE)) {
                batchSize = Integer.parseInt(filteredArgs[i + 1]);
                i++;
            }
        }

        // Classes given by the class-names option are merged into the explicit test list, or
        // become the list if none was given.
        if (methodsFromClassNames != null) {
            if (fAllTests == null) {
                fAllTests = methodsFromClassNames;
            } else {
                fAllTests.mergeInClassNames(methodsFromClassNames);
            }
        }

        if (fAllTests == null || fAllTests.getTestNumber() == 0)
            throw new IllegalArgumentException(JUnitMessages
                    .getString(charsToString(stringToChars(""))));

        if (fPort == -1)
            throw new IllegalArgumentException(JUnitMessages
                    .getString(charsToString(stringToChars(""))));

        // Debug mode turns batching off: with a batch size of Integer.MAX_VALUE, isBatchOn stays
        // false, so all tests run in this VM where a debugger can reach them. Example: 30 entries
        // with the default size 20 would batch, but after this step 30 <= MAX_VALUE is false.
        if (isBatchOn() && fDebugMode) {
            batchSize = Integer.MAX_VALUE;
            System.err.println(charsToString(stringToChars("")));
        }

        if (classpath == null) {
            throw new IllegalArgumentException(charsToString(stringToChars("")));
        }

        if (projectRoot == null) {
            throw new IllegalArgumentException(charsToString(stringToChars("")));
        }

        if (lanvotroDir == null) {
            throw new IllegalArgumentException(LANVOTRO_DIR);
        }

        // The project knows the test class names up front; the results directory is the working
        // directory plus LANVOTRO_DIR_POST.
        project = new UserProject(classpath, projectRoot, projectName,
                fAllTests.getTestClassNames(), false);
        testLoader.setProject(project);
        project.setLanvotroResultsDirectory(lanvotroDir + File.separator + LANVOTRO_DIR_POST);

        // The diagnostic log lives under the working directory, and its first entry records the
        // effective arguments joined by commas.
        LanvotroLogger.setDiagLogFile(lanvotroDir + File.separator + DIAG_DIR_POST + File.separator + DIAGNOSTIC_FILE_NAME);
        diagnosticLogger = LanvotroLogger.getDiagnosticLogger(DIAGNOSTIC_LOGGER_NAME);
        diagnosticLogger.info(charsToString(stringToChars(""))
                + StringUtility.mergeStrings(filteredArgs, ','));

        // Coverage is written to the same results directory later, when notifyTestRunEnded calls
        // saveAllCoverage.
        CoverageManager.setCoverageDir(project.getLanvotroResultsDirectoryAsFile());
        CoverageManager.setLastModified();
    }

    /**
     * Example: 20 entries with batch size 20 give true, 19 entries give false. Only valid after
     * fAllTests is set in defaultInit.
     */
    private boolean isBatchOn() {
        return batchSize <= fAllTests.getTestNumber();
    }

    /**
     * Each line of the file, blank lines included, becomes one failure name; the reader is closed
     * in finally even if reading fails.
     */
    private void readFailureNames(String failuresFileName) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(new File(failuresFileName)));
        try {
            Vector failures = new Vector();
            String failure = null;
            while ((failure = reader.readLine()) != null) {
                failures.add(failure);
            }
            fFailureNames = (String[]) failures.toArray(new String[failures.size()]);
        } finally {
            reader.close();
        }
    }

    /**
     * If the connection cannot be made, run returns without running tests or calling shutDown.
     */
    protected void run() {

        if (!connect())
            return;

        fTestResult = new TestResult();
        // Registering as listener routes startTest, endTest, addError and addFailure from
        // in-process tests to the notify methods.
        fTestResult.addListener(this);
        runTests();
        fTestResult.removeListener(this);
        if (fTestResult != null) {
            fTestResult.stop();
            fTestResult = null;
        }
        shutDown();
    }

    // Loads all tests, reports their count and tree, and returns the overall number of tests.
    private int countAndNotifyTests() {
        // A test whose loading throws an Error keeps a null slot: it is left out of the count and
        // the tree. Exceptions from loadTest are not caught here.
        Test[] tests = new Test[fAllTests.getTestNumber()];
        for (int i = 0; i < fAllTests.getTestNumber(); i++) {
            try {
                tests[i] = testLoader.loadTest(fAllTests.get(i).getTestClassName(), fAllTests.get(i).getMethodName());
            } catch (Error e) {
                e.printStackTrace();
            }
        }

        int count = countTests(tests);
        notifyTestRunStarted(count);
        // The id map must exist before sendTree or any notify method asks for an id; it is rebuilt
        // on each call.
        fIdMap = new CustomHashtable(count);

        ITestPrioritizer prioritizer = initPrioritizer();

        for (int j = 0; j < tests.length; j++) {
            if (tests[j] != null) {
                tests[j] = prioritizer.prioritize(tests[j]);

                String className = fAllTests.get(j).getTestClassName();
                // For an entry naming a single method, a class node is sent once per class, with
                // the number of tests that class has in the list; hasTestID keeps a second method
                // of the same class from sending it again.
                if (fAllTests.get(j).getMethodName() != null && !hasTestID(className)) {
                    notifyTestTreeEntry(getTestIdFromTestName(className) + "," + className +
                            charsToString(stringToChars("")) + fAllTests.getNumberOfTestsForClass(j));
                }

                // The tree is sent from the prioritized test, so its order matches the order the
                // in-process path runs.
                sendTree(tests[j]);
            }
        }

        return count;
    }

    private void runTests() {
        // Sorting happens before counting so the tree, ids and run order all use the same entry
        // order.
        fAllTests.sortLanvotroTestClassesLast(project, true);

        // With no loadable tests the run ends at once with an elapsed time of 0;
        // notifyTestRunEnded still saves coverage.
        if (countAndNotifyTests() == 0) {
            notifyTestRunEnded(0);
            return;
        }

        // A separate prioritizer from the one used for the tree, built from the same failure
        // names.
        ITestPrioritizer prioritizer = initPrioritizer();

        long currentTime = System.currentTimeMillis();
        if (isBatchOn()) {
            // Each iteration takes the next group of at most batchSize entries; shouldStop is
            // checked only between batches, so a running child finishes its batch.
            for (Iterator i = fAllTests.getBatchIterator(batchSize); i.hasNext() && !shouldStop; ) {

                BatchRunListener batchRunListener = new BatchRunListener(this);
                TestCaseMethods invocations = (TestCaseMethods) i.next();
                // BatchRunListener collects the child's output, which is logged if the child exits
                // with a non-zero code.
                ProcessLauncher liteJUnitRunner = new ProcessLauncher(LiteJUnitRunner.class, batchRunListener);

                try {
                    // If the child cannot be started, the error is logged and the batch is
                    // skipped, so its tests are never reported.
                    liteJUnitRunner.start((String[]) testRunVmArgsForBatching.toArray(new String[]{}),
                            StringUtility.EMPTY_STRING_ARRAY, charsToString(stringToChars("")));
                } catch (IOException e) {
                    diagnosticLogger.log(LanvotroLevel.SEVERE, charsToString(stringToChars("")), e);
                    continue;
                }

                // The child receives canonical classpath entries, project root and name, the
                // working directory and the batch's invocations, and is given 10000 ms to start.
                LiteRunConfiguration runConfig = new LiteRunConfiguration(
                        IOUtility.toCanonicalPaths(project.getClassPath()),
                        project.getProjectRoot(), project.getProjectName(),
                        lanvotroDir, invocations);
                try {
                    liteJUnitRunner.send(runConfig.format(charsToString(stringToChars(""))));

                    liteJUnitRunner.waitForStartup(10000L);
                } catch (IOException e) {
                    diagnosticLogger.log(LanvotroLevel.SEVERE, charsToString(stringToChars("")), e);
                    continue;
                }

                try {
                    // waitFor blocks until the child exits and returns its exit code; the receiver
                    // has this runner as its listener.
                    ResultReceiver resultsHandler = new ResultReceiver();
                    resultsHandler.setListener(this);
                    int exitCode = liteJUnitRunner.waitFor(resultsHandler);
                    resultsHandler.close();
                    resultsHandler.finish();

                    // A non-zero exit is only logged with the child's output; results already
                    // reported for the batch stand.
                    if (exitCode != 0) {
                        diagnosticLogger.log(LanvotroLevel.SEVERE,
                                charsToString(stringToChars("")) + exitCode
                                        + charsToString(stringToChars("")) + batchRunListener.output.toString());
                    }
                } catch (InterruptedException e) {
                    diagnosticLogger.log(LanvotroLevel.SEVERE, charsToString(stringToChars("")), e);
                } catch (IOException e) {
                    diagnosticLogger.log(LanvotroLevel.SEVERE, charsToString(stringToChars("")), e);
                }
            }
        } else {
            // System properties are initialized once; then each entry gets a reset class loader,
            // so its test classes are loaded afresh.
            InitializationHelper.initializeSystemProperties();
            for (int j = 0; j < fAllTests.getTestNumber() && !shouldStop; j++) {
                project.resetClassLoader(fAllTests.get(j).getTestClassName(), true, true, true);
                // With lockdown, the test-case policy is on only while the test loads and runs;
                // finally turns it off even when the test throws.
                if (lockdown) {
                    AgPolicy.setEnableTestCasePolicy(true);
                }

                try {
                    Test test = testLoader.loadTest(fAllTests.get(j).getTestClassName(),
                            fAllTests.get(j).getMethodName());
                    if (test != null) {
                        test = prioritizer.prioritize(test);
                        test.run(fTestResult);
                    }
                } finally {
                    if (lockdown) {
                        AgPolicy.setEnableTestCasePolicy(false);
                    }
                }
            }
        }

        // The run counts as stopped when the TestResult was told to stop, otherwise as ended;
        // elapsed time starts after counting, so sending the tree is not included.
        if (fTestResult == null || fTestResult.shouldStop()) {
            notifyTestRunStopped(System.currentTimeMillis() - currentTime);
        } else {
            notifyTestRunEnded(System.currentTimeMillis() - currentTime);
        }
    }

    /**
     * Returns a new prioritizer on every call: failure-first ordering when failure names were
     * read, else the null prioritizer.
     */
    private ITestPrioritizer initPrioritizer() {
        ITestPrioritizer prioritizer;
        if (fFailureNames != null) {
            prioritizer = new FailureFirstPrioritizer(fFailureNames);
        } else {
            prioritizer = new NullPrioritizer();
        }
        return prioritizer;
    }

    /**
     * Sums countTestCases over loaded tests, so a suite adds its full case count; null slots add
     * nothing.
     */
    private int countTests(Test[] tests) {
        int count = 0;
        for (int j = 0; j < tests.length; j++) {
            if (tests[j] != null) {
                count += tests[j].countTestCases();
            }
        }
        return count;
    }

    /**
     * JUnit error callback; the trace is the full stack trace text.
     */
    public final void addError(Test test, Throwable t) {
        notifyTestFailed(test, charsToString(stringToChars("")), getTrace(t));
    }

    /**
     * A comparison failure, recognized by class name, has its actual and expected fields read
     * reflectively; both must be non-null to send the three-part message. Any reflection or cast
     * exception falls back to the plain failure message.
     */
    public final void addFailure(Test test, AssertionFailedError t) {
        if (isComparisonFailure(t)) {
            try {
                Object actual = getField(t, charsToString(stringToChars("")));
                Object expected = getField(t, charsToString(stringToChars("")));
                if (actual != null && expected != null) {
                    notifyTestFailed2(test, charsToString(stringToChars("")), getTrace(t), (String) actual, (String) expected);
                    return;
                }
            } catch (Exception e) {
            }
        }
        notifyTestFailed(test, charsToString(stringToChars("")), getTrace(t));
    }

    private boolean isComparisonFailure(Throwable t) {
        return t.getClass().getName().equals(charsToString(stringToChars("")));
    }

    public void endTest(Test test) {
        notifyTestEnded(test);
    }

    public void startTest(Test test) {
        notifyTestStarted(test);
    }

    /**
     * Sends one entry per node as id, name, suite flag and count, parent before children,
     * recursing depth-first. Example: a TestSuite holding two TestCase objects gives one entry
     * ending in ,true,2 followed by two entries ending in ,false,1. A decorator reports one child.
     */
    private void sendTree(Test test) {
        if (test instanceof TestDecorator) {
            TestDecorator decorator = (TestDecorator) test;
            notifyTestTreeEntry(
                    getTestId(test) + ',' + escapeComma(decorator.getClass().getName()) +
                    ',' + true + ',' + 1);
            sendTree(decorator.getTest());
        } else if (test instanceof TestSuite) {
            TestSuite suite = (TestSuite) test;
            notifyTestTreeEntry(
                    getTestId(test) + ',' + escapeComma(suite.toString().trim()) + ',' +
                    true + ',' + suite.testCount());
            for (int i = 0; i < suite.testCount(); i++)
                sendTree(suite.testAt(i));
        } else if (isJUnit4TestSuiteAdapter(test)) {
            notifyTestTreeEntry(
                    getTestId(test) + ',' + escapeComma(getTestName(test).trim()) + ',' +
                    true + ',' + test.countTestCases());
            // JUnit 4 suite adapters expose their children only through a getter, fetched
            // reflectively.
            List testCases = (List) callJUnit4GetterMethod(test, charsToString(stringToChars("")));
            for (Iterator iter = testCases.iterator(); iter.hasNext(); ) {
                Test item = (Test) iter.next();
                sendTree(item);
            }
        } else {
            notifyTestTreeEntry(
                    getTestId(test) + ',' + escapeComma(getTestName(test).trim()) + ',' +
                    false + ',' + test.countTestCases());
        }

    }

    /**
     * Calls a public no-argument method by name; any failure is reported through the test loader
     * and null is returned.
     */
    private Object callJUnit4GetterMethod(Test test, String methodName) {
        Object result = null;
        try {
            Method getter = test.getClass().getMethod(methodName);
            result = getter.invoke(test);
        } catch (Exception e) {
            testLoader.reportError(
                    JUnitMessages.getString(charsToString(stringToChars(""))), e);
        }
        return result;
    }

    /**
     * Adapters are recognized by exact class name, so no adapter class has to be referenced and
     * subclasses do not match.
     */
    private boolean isJUnit4TestSuiteAdapter(Test test) {
        return test.getClass().getName().equals(charsToString(stringToChars("")));
    }

    private boolean isJUnit4TestCaseAdapter(Test test) {
        return test.getClass().getName().equals(charsToString(stringToChars("")));
    }

    /**
     * Escapes ',' and '\' so that the name can be sent as a single field of a tree entry.
     */
    private String escapeComma(String name) {
        // Names without either character are returned as they are, without copying.
        boolean hasComma = name.indexOf(',') >= 0;
        boolean hasBackslash = name.indexOf('\\') >= 0;
        if (!hasComma && !hasBackslash)
            return name;
        StringBuffer sb = new StringBuffer(name.length() + 10);
        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);
            if (ch == ',')
                sb.append(charsToString(stringToChars("")));
            else if (ch == '\\')
                sb.append(charsToString(stringToChars("")));
            else
                sb.append(ch);
        }
        return sb.toString();
    }

    /**
     * Ids are keyed by toString, so two tests with the same toString share one id.
     */
    private String getTestId(Test test) {
        return getTestIdFromTestName(test.toString());
    }

    /**
     * Example: the first unknown name gets "1", the next "2", and asking again for the first
     * returns "1". Requires fIdMap from countAndNotifyTests.
     */
    private String getTestIdFromTestName(String str) {
        Object o = fIdMap.get(str);
        if (o != null)
            return (String) o;
        String id = Integer.toString(fNextId++);
        fIdMap.put(str, id);
        return id;
    }

    private boolean hasTestID(String str) {
        return fIdMap.get(str) != null;
    }

    /**
     * Builds the display name: JUnit 4 case adapters and TestCases through a formatted message
     * from method and class names, suites by their name or class name, JUnit 4 suite adapters by
     * the wrapped class, anything else by toString.
     */
    private String getTestName(Test test) {
        if (isJUnit4TestCaseAdapter(test)) {
            Method method = (Method) callJUnit4GetterMethod(test, charsToString(stringToChars("")));
            return JUnitMessages.getFormattedString(charsToString(stringToChars("")),
                    new String[]{method.getName(), method.getDeclaringClass().getName()});
        } else if (test instanceof TestCase) {
            TestCase tc = (TestCase) test;
            return JUnitMessages.getFormattedString(charsToString(stringToChars("")),
                    new String[]{tc.getName(), test.getClass().getName()});
        } else if (test instanceof TestSuite) {
            TestSuite ts = (TestSuite) test;
            if (ts.getName() != null)
                return ts.getName();
            else
                return ts.getClass().getName();
        } else if (isJUnit4TestSuiteAdapter(test)) {
            Class clazz = (Class) callJUnit4GetterMethod(test, charsToString(stringToChars("")));
            return clazz.getName();
        } else {
            return test.toString();
        }
    }

    private String getTrace(Throwable t) {
        return StringUtility.trace(t);
    }

    /**
     * Sets the flag checked between entries and batches, and stops the TestResult so an in-process
     * run stops at JUnit's next check.
     */
    protected void stop() {
        shouldStop = true;
        if (fTestResult != null)
            fTestResult.stop();
    }

    /**
     * Makes up to 19 connection attempts with 2 s sleeps after each failure, about 38 s in all
     * before giving up; interrupts during a sleep are ignored.
     */
    private boolean connect() {
        communicator.setDebugMode(fDebugMode);
        IOException exception = null;
        int retryCount = 1;
        int maxRetries = 20;

        while (retryCount < maxRetries) {
            try {
                communicator.connect(fHost, fPort);
                exception = null;
                break;
            } catch (IOException e) {
                exception = e;
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e1) {
                }
            }
            retryCount++;
        }

        if (exception == null) {
            // The reader thread is started as soon as input exists; it reads through getReader.
            fReader = communicator.getInput();
            fReaderThread = new ResultReaderThread(this);
            fReaderThread.start();
            fWriter = communicator.getWriter();
            return true;
        } else {
            // A failed connection is reported with host and port, and run then returns without
            // testing.
            testLoader.reportError(
                    JUnitMessages.getFormattedString(charsToString(stringToChars("")),
                            new String[]{fHost, Integer.toString(fPort)}), exception);
            return false;
        }
    }

    /**
     * Interrupts the reader thread, then closes the communicator.
     */
    private void shutDown() {
        if (fReaderThread != null)
            fReaderThread.interrupt();
        communicator.shutdown();
    }

    /**
     * Messages are dropped when there is no writer.
     */
    private void sendMessage(String message) {
        if (fWriter == null)
            return;
        fWriter.println(message);
    }

    /**
     * Each notify method flushes so the listener sees the event promptly.
     */
    private void notifyTestRunStarted(int testCount) {
        sendMessage(charsToString(stringToChars("")) + testCount + " " + charsToString(stringToChars("")));
        fWriter.flush();
    }

    /**
     * Coverage is saved before the end message; a save failure is logged and the end message is
     * still sent.
     */
    private void notifyTestRunEnded(long elapsedTime) {

        try {
            CoverageManager.saveAllCoverage(true, project.getLanvotroResultsDirectoryAsFile());
        } catch (IOException e) {
            PluginUtils.logExceptionInfo(e, charsToString(stringToChars("")));
        }

        sendMessage(charsToString(stringToChars("")) + elapsedTime);
        fWriter.flush();
    }

    private void notifyTestRunStopped(long elapsedTime) {
        sendMessage(charsToString(stringToChars("")) + elapsedTime);
        fWriter.flush();
    }

    private void notifyTestStarted(Test test) {
        sendMessage(charsToString(stringToChars("")) + getTestId(test) + "" + getTestName(test));
        fWriter.flush();
    }

    /**
     * Listener callback keyed by class name; ids come from the same map as the tree entries, so
     * reported events match nodes already sent.
     */
    public void notifyTestStarted(String className) {
        sendMessage(charsToString(stringToChars("")) + getTestIdFromTestName(className) + ""
                + className);
        fWriter.flush();
    }

    private void notifyTestEnded(Test test) {
        sendMessage(charsToString(stringToChars("")) + getTestId(test) + "" + getTestName(test));
        fWriter.flush();
    }

    public void notifyTestEnded(String className) {
        sendMessage(charsToString(stringToChars("")) + getTestIdFromTestName(className) + ""
                + className);
        fWriter.flush();
    }

    /**
     * A failure takes four lines: status with id and name, a start marker, the trace, and an end
     * marker.
     */
    private void notifyTestFailed(Test test, String status, String trace) {
        sendMessage(status + getTestId(test) + "" + getTestName(test));
        sendMessage(charsToString(stringToChars("")));
        sendMessage(trace);
        sendMessage(charsToString(stringToChars("")));
        fWriter.flush();
    }

    public void notifyTestFailure(String className, String trace) {
        String status = charsToString(stringToChars(""));
        notifyFailureInternal(className, trace, charsToString(stringToChars("")));
    }


    /**
     * Same four-line layout as notifyTestFailed, with the class name used for both id lookup and
     * display.
     */
    private void notifyFailureInternal(String className, String trace, String status) {
        sendMessage(
                status + getTestIdFromTestName(className) + "" + className);
        sendMessage(charsToString(stringToChars("")));
        sendMessage(trace);
        sendMessage(charsToString(stringToChars("")));
        fWriter.flush();
    }

    public void notifyTestError(String className, String trace) {
        notifyFailureInternal(className, trace, charsToString(stringToChars("")));
    }

    /**
     * Here id and name are separated by a comma; actual and expected are each framed by their own
     * marker lines before the framed trace.
     */
    private void notifyTestFailed2(Test test, String type, String trace, String actual, String expected) {
        sendMessage(type + getTestId(test) + ',' + getTestName(test));
        sendMessage(charsToString(stringToChars("")));
        sendMessage(actual);
        sendMessage(charsToString(stringToChars("")));
        sendMessage(charsToString(stringToChars("")));
        sendMessage(expected);
        sendMessage(charsToString(stringToChars("")));
        sendMessage(charsToString(stringToChars("")));
        sendMessage(trace);
        sendMessage(charsToString(stringToChars("")));
        fWriter.flush();
    }

    /**
     * Tree entries are not flushed; they go out with the next flushing message at the latest.
     */
    private void notifyTestTreeEntry(String treeEntry) {
        sendMessage((charsToString(stringToChars(""))) + treeEntry);
    }


    private static Object getField(Object object, String name)
            throws SecurityException, NoSuchFieldException, IllegalArgumentException,
            IllegalAccessException {
        // getDeclaredField searches only the object's own class, not its superclasses;
        // setAccessible allows reading a private field.
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    /**
     * Printed without a newline so forwarded chunks keep their own line breaks.
     */
    public void notifyStdOut(String message) {
        System.out.print(message);
    }

    public void notifyStdErr(String message) {
        System.err.print(message);
    }

    // Gives the result reader thread access to the connection's reader.
    static BufferedReader getReader(RemoteTestRunner runner) {
        return runner.fReader;
    }

    // Reverses the XOR masking of a constant string.
    private static String charsToString(char[] chars) {
        // Modifies the array in place, choosing each character's key by its position modulo five;
        // interning makes equal results share one instance.
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            switch (i % 5) {
                case 0: chars[i] ^= 79; break;
                case 1: chars[i] ^= 12; break;
                case 2: chars[i] ^= 91; break;
                case 3: chars[i] ^= 47; break;
                default: chars[i] ^= 4; break;
            }
        }
        return new String(chars).intern();
    }

    /**
     * Strings shorter than two characters have their first character changed once more before
     * charsToString applies its keys.
     */
    private static char[] stringToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 4;
        }
        return chars;
    }


}
