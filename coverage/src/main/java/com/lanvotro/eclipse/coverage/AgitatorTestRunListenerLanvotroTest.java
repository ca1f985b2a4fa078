/*
 * Unit tests for AgitatorTestRunListener, built on AgitarTestCase. Most methods construct a
 * listener, call one callback with arbitrary arguments and pass as long as nothing is thrown. One
 * test uses Mockingbird proxies for the listener and the plugin to check that testRunEnded calls
 * refreshCoverage with a null class list. Another checks that, without such mocks, testRunEnded
 * throws a NullPointerException with no message. The class objects are loaded by name on first use
 * and cached in static fields that all tests share.
 */
package com.lanvotro.eclipse.coverage;

import XXX.com.agitar.lib.junit.AgitarTestCase;
import XXX.com.agitar.lib.mockingbird.Mockingbird;

public class AgitatorTestRunListenerLanvotroTest extends AgitarTestCase {
    /**
     * Loaded lazily through Class.forName and kept across tests; each is null until first use.
     */
    static Class agitatorTestRunListenerClass, agitatorCoveragePluginClass;

    /**
     * Returns the target Class for this <Code>TestCase</Code>.
     */
    public Class getTargetClass() {
        if (agitatorTestRunListenerClass == null) {
            try {
                agitatorTestRunListenerClass =
                        Class.forName("com.lanvotro.eclipse.coverage.AgitatorTestRunListener");
            } catch (ClassNotFoundException e) {
                // A missing class becomes a NoClassDefFoundError, an Error, so the test errors out
                // instead of failing an assertion.
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
        return agitatorTestRunListenerClass;
    }

    /**
     * Tests that a <Code>AgitatorTestRunListener</Code> can be constructed
     * successfully.
     */
    public void testConstructor() throws Throwable {
        AgitatorTestRunListener agitatorTestRunListener;

        agitatorTestRunListener = new AgitatorTestRunListener();
        // This assertion always passes; the test fails only if the constructor throws.
        assertTrue("Test completed without Exception", true);
    }

    /**
     * Tests that <Code>testEnded</Code> can be called.
     */
    public void testTestEnded() throws Throwable {
        AgitatorTestRunListener agitatorTestRunListener;

        agitatorTestRunListener = new AgitatorTestRunListener();
        agitatorTestRunListener.testEnded("testAgitatorTestRunListenerParam1", "testAgitatorTestRunListenerParam2");
        assertTrue("Test completed without Exception", true);
    }

    /**
     * Tests that <Code>testFailed</Code> can be called.
     */
    public void testTestFailed() throws Throwable {
        AgitatorTestRunListener agitatorTestRunListener;

        agitatorTestRunListener = new AgitatorTestRunListener();
        // The arguments are arbitrary values; only the absence of an exception is checked.
        agitatorTestRunListener.testFailed(100, "testAgitatorTestRunListenerParam2", "testAgitatorTestRunListenerParam3", "testAgitatorTestRunListenerParam4");
        assertTrue("Test completed without Exception", true);
    }

    /**
     * Tests that <Code>testReran</Code> can be called.
     */
    public void testTestReran() throws Throwable {
        AgitatorTestRunListener agitatorTestRunListener;

        agitatorTestRunListener = new AgitatorTestRunListener();
        agitatorTestRunListener.testReran("testAgitatorTestRunListenerParam1", "testAgitatorTestRunListenerParam2", "testAgitatorTestRunListenerParam3", 100, "testAgitatorTestRunListenerParam5");
        assertTrue("Test completed without Exception", true);
    }

    /**
     * Tests that <Code>testRunEnded</Code> refreshes the coverage with a
     * null class names array.
     */
    public void testTestRunEndedWithAggressiveMocks() throws Throwable {
        // Repeats the lazy load from getTargetClass, since this test needs the class object before
        // it builds the proxy.
        if (agitatorTestRunListenerClass == null) {
            try {
                agitatorTestRunListenerClass = Class.forName("com.lanvotro.eclipse.coverage.AgitatorTestRunListener");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
        AgitatorTestRunListener agitatorTestRunListener =
                (AgitatorTestRunListener) Mockingbird.getProxyObject(agitatorTestRunListenerClass);
        if (agitatorCoveragePluginClass == null) {
            try {
                agitatorCoveragePluginClass = Class.forName("com.lanvotro.eclipse.coverage.AgitatorCoveragePlugin");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
        AgitatorCoveragePlugin agitatorCoveragePlugin =
                (AgitatorCoveragePlugin) Mockingbird.getProxyObject(agitatorCoveragePluginClass);

        // Between enterRecordingMode and enterTestMode the calls set up expected behaviour:
        // getDefault is given the plugin proxy as its return value, and refreshCoverage is named
        // by its String-array, void descriptor with a null return value.
        Mockingbird.enterRecordingMode();
        Mockingbird.setReturnValue(AgitatorCoveragePlugin.getDefault(), agitatorCoveragePlugin);

        Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(agitatorCoveragePluginClass),
                "refreshCoverage([Ljava/lang/String;)V", null, 1);

        // Test mode is entered for the listener class, and testRunEnded is then called with
        // argument 0.
        Mockingbird.enterTestMode(agitatorTestRunListenerClass);
        agitatorTestRunListener.testRunEnded(0L);

        // new Object[1] holds a single null element, so this checks that refreshCoverage got a
        // null array, which in the plugin drops all cached coverage.
        assertInvoked(agitatorCoveragePlugin, "refreshCoverage", new Object[1]);

    }

    /**
     * Tests that <Code>testRunStarted</Code> can be called.
     */
    public void testTestRunStarted() throws Throwable {
        AgitatorTestRunListener agitatorTestRunListener;

        agitatorTestRunListener = new AgitatorTestRunListener();
        agitatorTestRunListener.testRunStarted(100);
        assertTrue("Test completed without Exception", true);
    }

    /**
     * Tests that <Code>testRunStopped</Code> can be called.
     */
    public void testTestRunStopped() throws Throwable {
        AgitatorTestRunListener agitatorTestRunListener;

        agitatorTestRunListener = new AgitatorTestRunListener();
        agitatorTestRunListener.testRunStopped(100L);
        assertTrue("Test completed without Exception", true);
    }

    /**
     * Tests that <Code>testRunTerminated</Code> can be called.
     */
    public void testTestRunTerminated() throws Throwable {
        AgitatorTestRunListener agitatorTestRunListener;

        agitatorTestRunListener = new AgitatorTestRunListener();
        agitatorTestRunListener.testRunTerminated();
        assertTrue("Test completed without Exception", true);
    }

    /**
     * Tests that <Code>testStarted</Code> can be called.
     */
    public void testTestStarted() throws Throwable {
        AgitatorTestRunListener agitatorTestRunListener;

        agitatorTestRunListener = new AgitatorTestRunListener();
        agitatorTestRunListener.testStarted("testAgitatorTestRunListenerParam1", "testAgitatorTestRunListenerParam2");
        assertTrue("Test completed without Exception", true);
    }

    /**
     * Tests that <Code>testRunEnded</Code> raises a
     * <Code>NullPointerException</Code>.
     */
    public void testTestRunEndedThrowsNullPointerException() throws Throwable {
        AgitatorTestRunListener agitatorTestRunListener;
        NullPointerException ex;

        agitatorTestRunListener = new AgitatorTestRunListener();
        try {
            // Without the recorded mocks this call is expected to throw; reaching fail means it
            // returned normally.
            agitatorTestRunListener.testRunEnded(100L);
            fail("Expected NullPointerException to be thrown");
        } catch (NullPointerException ex0) {
            ex = ex0;
            // The caught exception must carry no message.
            assertNull("ex.getMessage()", ex.getMessage());
        }
    }
}
