/*
 * Tests each branch of the ASM variable initializer's initialize using Mockingbird. Each test gets
 * a proxy initializer from getProxyObject and calls enterRecordingMode. It then makes the same
 * static calls initialize makes, in the same order, each followed by setException, setReturnValue,
 * setExceptionForVoid or setNormalReturnForVoid. Finally it calls enterTestMode and invokes
 * initialize once. Class objects are loaded by name on first use and cached in static fields
 * shared by all tests. A test passes when initialize returns without throwing, since the closing
 * assertion is always true.
 */
package com.lanvotro.eclipse.coverage.variables;

import XXX.com.agitar.lib.junit.AgitarTestCase;
import XXX.com.agitar.lib.mockingbird.Mockingbird;

import com.lanvotro.eclipse.core.util.PluginUtils;

import java.io.IOException;
import java.net.MalformedURLException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

/**
 * LanvotroASMVariableInitializer Tester.
 */
public class LanvotroASMVariableInitializerLanvotroTest extends AgitarTestCase {
    //~ Static fields/initializers --------------------------------------------------------------------------------------

    static Class lanvotroASMVariableInitializerClass;
    /**
     * Class objects cached across every test in this class; each is filled the first time a test
     * needs it and never cleared, so later tests skip the Class.forName lookup.
     */
    static Class ioExceptionClass;
    static Class objectClass;
    static Class malformedURLExceptionClass;
    static Class pathClass;
    static Class javaModelExceptionClass;
    static Class progressMonitorClass;

    //~ Methods --------------------------------------------------------------------------------------------------------

    /**
     * This method returns the class of the object under test
     */
    public Class getTargetClass() {
        // Returns the cached initializer class, loading it by name on first use. A
        // ClassNotFoundException is rethrown as NoClassDefFoundError, an Error, so no throws
        // clause is needed. Each test below repeats this lookup inline.
        Class targetClass = lanvotroASMVariableInitializerClass;
        if (targetClass == null) {
            try {
                targetClass = Class.forName("com.lanvotro.eclipse.coverage.variables.LanvotroASMVariableInitializer");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            lanvotroASMVariableInitializerClass = targetClass;
        }
        return targetClass;
    }

    /**
     * Test the LanvotroASMVariableInitializer constructor
     */
    public void testConstructor()
        throws Throwable {
        // Builds a real instance with the implicit constructor, not a proxy, so there is nothing
        // to set up or check beyond construction.
        new LanvotroASMVariableInitializer();
        assertTrue("Test completed without Exception", true);
    }

    /**
     * Both lookups throw: the coverage-plugin lookup throws an IOException and the common-plugin
     * fallback throws a MalformedURLException. initialize must therefore reach its inner catch and
     * log the first exception.
     */
    public void testInitializeWithAggressiveMocks ()
        throws Throwable {
        LanvotroASMVariableInitializer lanvotroASMVariableInitializer;
        Class class_1 = lanvotroASMVariableInitializerClass;
        if (class_1 == null) {
            try {
                class_1 = Class.forName("com.lanvotro.eclipse.coverage.variables.LanvotroASMVariableInitializer");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            lanvotroASMVariableInitializerClass = class_1;
        }
        // The object under test comes from Mockingbird.getProxyObject rather than from its
        // constructor, and initialize is later invoked on this proxy.
        lanvotroASMVariableInitializer =
                            (LanvotroASMVariableInitializer) Mockingbird.getProxyObject(class_1);
        IOException iOException;
        Class class_2 = ioExceptionClass;
        if (class_2 == null) {
            try {
                class_2 = Class.forName("java.io.IOException");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            ioExceptionClass = class_2;
        }
        iOException = (IOException) Mockingbird.getProxyObject(class_2);
        // Calls from here until enterTestMode set up the scenario; they follow the order in which
        // initialize makes them.
        Mockingbird.enterRecordingMode();
        // Paired with the IOException, this first lookup is the one whose failure the outer catch
        // in initialize receives.
        Mockingbird.setException(PluginUtils.findFileInPlugin("com.lanvotro.eclipse.coverage", "lib/asm.jar"), iOException);
        Class class_3 = objectClass;
        if (class_3 == null) {
            try {
                class_3 = Class.forName("java.lang.Object");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            objectClass = class_3;
        }
        Mockingbird.getProxyObject(class_3);
        // The fallback lookup; the Path it returns here only serves as the call handed to
        // setException on the next lines.
        Path path = PluginUtils.findFileInPlugin("com.lanvotro.common", "lib/asm.jar");
        Class class_4 = malformedURLExceptionClass;
        if (class_4 == null) {
            try {
                class_4 = Class.forName("java.net.MalformedURLException");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            malformedURLExceptionClass = class_4;
        }
        Mockingbird.setException(path, (Throwable) Mockingbird.getProxyObject(class_4));
        // Recording a log of the IOException, not the later MalformedURLException, matches
        // initialize, which logs the outer catch's exception even when the fallback also fails.
        PluginUtils.logExceptionInfo(iOException, "com.lanvotro.eclipse.coverage");
        // Lets the recorded void logExceptionInfo call complete normally instead of throwing.
        Mockingbird.setNormalReturnForVoid();
        Class class_5 = lanvotroASMVariableInitializerClass;
        if (class_5 == null) {
            try {
                class_5 = Class.forName("com.lanvotro.eclipse.coverage.variables.LanvotroASMVariableInitializer");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            lanvotroASMVariableInitializerClass = class_5;
        }
        // Switches to test mode for the initializer class right before the single call under test.
        Mockingbird.enterTestMode(class_5);
        // An empty variable name is enough, because initialize never reads its argument.
        lanvotroASMVariableInitializer.
            initialize("");
        // Reaching this line is the whole check; an exception escaping initialize would fail the
        // test first.
        assertTrue("Test completed without Exception", true);
    }

    /**
     * The first lookup returns a proxy Path, but setting the variable with it throws a
     * JavaModelException. This sends initialize into its fallback, where the common-plugin lookup
     * throws a MalformedURLException and the JavaModelException is logged.
     */
    public void testInitializeWithAggressiveMocks1 ()
        throws Throwable {
        LanvotroASMVariableInitializer lanvotroASMVariableInitializer;
        Class class_1 = lanvotroASMVariableInitializerClass;
        if (class_1 == null) {
            try {
                class_1 = Class.forName("com.lanvotro.eclipse.coverage.variables.LanvotroASMVariableInitializer");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            lanvotroASMVariableInitializerClass = class_1;
        }
        lanvotroASMVariableInitializer =
                            (LanvotroASMVariableInitializer) Mockingbird.getProxyObject(class_1);
        Path path;
        Class class_2 = pathClass;
        if (class_2 == null) {
            try {
                class_2 = Class.forName("org.eclipse.core.runtime.Path");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            pathClass = class_2;
        }
        // Proxy Path returned by the first lookup and expected again as the argument to
        // setClasspathVariable.
        path = (Path) Mockingbird.getProxyObject(class_2);
        JavaModelException javaModelException;
        Class class_3 = javaModelExceptionClass;
        if (class_3 == null) {
            try {
                class_3 = Class.forName("org.eclipse.jdt.core.JavaModelException");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            javaModelExceptionClass = class_3;
        }
        javaModelException = (JavaModelException) Mockingbird.getProxyObject(class_3);
        Mockingbird.enterRecordingMode();
        Mockingbird.setReturnValue(PluginUtils.findFileInPlugin("com.lanvotro.eclipse.coverage", "lib/asm.jar"), path);
        Class class_4 = progressMonitorClass;
        if (class_4 == null) {
            try {
                class_4 = Class.forName("org.eclipse.core.runtime.NullProgressMonitor");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            progressMonitorClass = class_4;
        }
        // The monitor comes from getNewObjectForRecording for the no-argument constructor,
        // matching the new NullProgressMonitor() that initialize passes.
        JavaCore.setClasspathVariable("AGITATOR_ASM", path, (IProgressMonitor) Mockingbird.getNewObjectForRecording(
                    class_4,
                    "<init>()"));
        // setExceptionForVoid follows the void setClasspathVariable call and takes no call
        // argument, so it applies to that preceding call.
        Mockingbird.setExceptionForVoid(javaModelException);
        Class class_5 = objectClass;
        if (class_5 == null) {
            try {
                class_5 = Class.forName("java.lang.Object");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            objectClass = class_5;
        }
        Mockingbird.getProxyObject(class_5);
        // Second lookup, into the common plugin, reached only because the set call above throws.
        Path path1 = PluginUtils.findFileInPlugin("com.lanvotro.common", "lib/asm.jar");
        Class class_6 = malformedURLExceptionClass;
        if (class_6 == null) {
            try {
                class_6 = Class.forName("java.net.MalformedURLException");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            malformedURLExceptionClass = class_6;
        }
        Mockingbird.setException(path1, (Throwable) Mockingbird.getProxyObject(class_6));
        // The logged exception is the JavaModelException from the first attempt, since that is the
        // outer catch's variable.
        PluginUtils.logExceptionInfo(javaModelException, "com.lanvotro.eclipse.coverage");
        Mockingbird.setNormalReturnForVoid();
        Class class_7 = lanvotroASMVariableInitializerClass;
        if (class_7 == null) {
            try {
                class_7 = Class.forName("com.lanvotro.eclipse.coverage.variables.LanvotroASMVariableInitializer");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            lanvotroASMVariableInitializerClass = class_7;
        }
        // Test mode starts only after the last recorded call, so the script is complete before
        // initialize runs.
        Mockingbird.enterTestMode(class_7);
        lanvotroASMVariableInitializer.
            initialize("");
        assertTrue("Test completed without Exception", true);
    }

    /**
     * The first lookup throws an IOException. The fallback lookup returns a proxy Path, and
     * setting the variable with it throws a JavaModelException, so initialize ends in its inner
     * catch and logs the IOException.
     */
    public void testInitializeWithAggressiveMocks2 ()
        throws Throwable {
        LanvotroASMVariableInitializer lanvotroASMVariableInitializer;
        Class class_1 = lanvotroASMVariableInitializerClass;
        if (class_1 == null) {
            try {
                class_1 = Class.forName("com.lanvotro.eclipse.coverage.variables.LanvotroASMVariableInitializer");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            lanvotroASMVariableInitializerClass = class_1;
        }
        lanvotroASMVariableInitializer =
                            (LanvotroASMVariableInitializer) Mockingbird.getProxyObject(class_1);
        IOException iOException;
        Class class_2 = ioExceptionClass;
        if (class_2 == null) {
            try {
                class_2 = Class.forName("java.io.IOException");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            ioExceptionClass = class_2;
        }
        iOException = (IOException) Mockingbird.getProxyObject(class_2);
        Path path;
        Class class_3 = pathClass;
        if (class_3 == null) {
            try {
                class_3 = Class.forName("org.eclipse.core.runtime.Path");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            pathClass = class_3;
        }
        path = (Path) Mockingbird.getProxyObject(class_3);
        Mockingbird.enterRecordingMode();
        // Paired with an exception, so the coverage-plugin path is never used and initialize moves
        // straight to the fallback.
        Mockingbird.setException(PluginUtils.findFileInPlugin("com.lanvotro.eclipse.coverage", "lib/asm.jar"), iOException);
        // This Path is the one the fallback passes to setClasspathVariable, so the recorded set
        // call below uses the same proxy.
        Mockingbird.setReturnValue(PluginUtils.findFileInPlugin("com.lanvotro.common", "lib/asm.jar"), path);
        Class class_4 = progressMonitorClass;
        if (class_4 == null) {
            try {
                class_4 = Class.forName("org.eclipse.core.runtime.NullProgressMonitor");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            progressMonitorClass = class_4;
        }
        // Only the fallback's set call is recorded here; with the first lookup throwing,
        // initialize makes no set call with a coverage-plugin path.
        JavaCore.setClasspathVariable("AGITATOR_ASM", path, (IProgressMonitor) Mockingbird.getNewObjectForRecording(
                    class_4,
                    "<init>()"));
        JavaModelException javaModelException;
        Class class_5 = javaModelExceptionClass;
        if (class_5 == null) {
            try {
                class_5 = Class.forName("org.eclipse.jdt.core.JavaModelException");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            javaModelExceptionClass = class_5;
        }
        javaModelException = (JavaModelException) Mockingbird.getProxyObject(class_5);
        // The fallback's set call fails, which is what drives initialize into its inner catch.
        Mockingbird.setExceptionForVoid(javaModelException);
        // The IOException from the first lookup is logged, not the JavaModelException from the
        // fallback.
        PluginUtils.logExceptionInfo(iOException, "com.lanvotro.eclipse.coverage");
        Mockingbird.setNormalReturnForVoid();
        Class class_6 = lanvotroASMVariableInitializerClass;
        if (class_6 == null) {
            try {
                class_6 = Class.forName("com.lanvotro.eclipse.coverage.variables.LanvotroASMVariableInitializer");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            lanvotroASMVariableInitializerClass = class_6;
        }
        Mockingbird.enterTestMode(class_6);
        // Covers the deepest branch of initialize: both the outer and the inner catch run.
        lanvotroASMVariableInitializer.
            initialize("");
        assertTrue("Test completed without Exception", true);
    }

    /**
     * The first lookup returns null, so initialize skips setClasspathVariable, neither catch runs
     * and no fallback lookup or log is recorded.
     */
    public void testInitializeWithAggressiveMocks3 ()
        throws Throwable {
        LanvotroASMVariableInitializer lanvotroASMVariableInitializer;
        Class class_1 = lanvotroASMVariableInitializerClass;
        if (class_1 == null) {
            try {
                class_1 = Class.forName("com.lanvotro.eclipse.coverage.variables.LanvotroASMVariableInitializer");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            lanvotroASMVariableInitializerClass = class_1;
        }
        lanvotroASMVariableInitializer =
                            (LanvotroASMVariableInitializer) Mockingbird.getProxyObject(class_1);
        Mockingbird.enterRecordingMode();
        // A null return is the only scripted outcome; the null check in initialize keeps it away
        // from setClasspathVariable.
        Mockingbird.setReturnValue(PluginUtils.findFileInPlugin("com.lanvotro.eclipse.coverage", "lib/asm.jar"), null);
        Class class_2 = lanvotroASMVariableInitializerClass;
        if (class_2 == null) {
            try {
                class_2 = Class.forName("com.lanvotro.eclipse.coverage.variables.LanvotroASMVariableInitializer");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            lanvotroASMVariableInitializerClass = class_2;
        }
        Mockingbird.enterTestMode(class_2);
        // Passes only if initialize makes no further unrecorded call after the null path.
        lanvotroASMVariableInitializer.
            initialize("");
        assertTrue("Test completed without Exception", true);
    }

    /**
     * The first lookup returns a proxy Path and setting the variable succeeds, so initialize never
     * enters its catch, tries no fallback and logs nothing.
     */
    public void testInitializeWithAggressiveMocks4 ()
        throws Throwable {
        LanvotroASMVariableInitializer lanvotroASMVariableInitializer;
        Class class_1 = lanvotroASMVariableInitializerClass;
        if (class_1 == null) {
            try {
                class_1 = Class.forName("com.lanvotro.eclipse.coverage.variables.LanvotroASMVariableInitializer");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            lanvotroASMVariableInitializerClass = class_1;
        }
        lanvotroASMVariableInitializer =
                            (LanvotroASMVariableInitializer) Mockingbird.getProxyObject(class_1);
        Path path;
        Class class_2 = pathClass;
        if (class_2 == null) {
            try {
                class_2 = Class.forName("org.eclipse.core.runtime.Path");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            pathClass = class_2;
        }
        path = (Path) Mockingbird.getProxyObject(class_2);
        Mockingbird.enterRecordingMode();
        // The returned proxy Path is the same object recorded as the argument to
        // setClasspathVariable below.
        Mockingbird.setReturnValue(PluginUtils.findFileInPlugin("com.lanvotro.eclipse.coverage", "lib/asm.jar"), path);
        Class class_3 = progressMonitorClass;
        if (class_3 == null) {
            try {
                class_3 = Class.forName("org.eclipse.core.runtime.NullProgressMonitor");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            progressMonitorClass = class_3;
        }
        JavaCore.setClasspathVariable("AGITATOR_ASM", path, (IProgressMonitor) Mockingbird.getNewObjectForRecording(
                    class_3,
                    "<init>()"));
        // Lets the void set call complete normally, which keeps initialize out of its catch.
        Mockingbird.setNormalReturnForVoid();
        Class class_4 = lanvotroASMVariableInitializerClass;
        if (class_4 == null) {
            try {
                class_4 = Class.forName("com.lanvotro.eclipse.coverage.variables.LanvotroASMVariableInitializer");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            lanvotroASMVariableInitializerClass = class_4;
        }
        Mockingbird.enterTestMode(class_4);
        // The call exercises only the try block of initialize.
        lanvotroASMVariableInitializer.
            initialize("");
        assertTrue("Test completed without Exception", true);
    }

    /**
     * The first lookup throws a MalformedURLException and the fallback lookup returns null, so the
     * variable is never set and nothing is logged.
     */
    public void testInitializeWithAggressiveMocks5 ()
        throws Throwable {
        LanvotroASMVariableInitializer lanvotroASMVariableInitializer;
        Class class_1 = lanvotroASMVariableInitializerClass;
        if (class_1 == null) {
            try {
                class_1 = Class.forName("com.lanvotro.eclipse.coverage.variables.LanvotroASMVariableInitializer");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            lanvotroASMVariableInitializerClass = class_1;
        }
        lanvotroASMVariableInitializer =
                            (LanvotroASMVariableInitializer) Mockingbird.getProxyObject(class_1);
        MalformedURLException malformedURLException;
        Class class_2 = malformedURLExceptionClass;
        if (class_2 == null) {
            try {
                class_2 = Class.forName("java.net.MalformedURLException");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            malformedURLExceptionClass = class_2;
        }
        malformedURLException = (MalformedURLException) Mockingbird.getProxyObject(class_2);
        Class class_3 = objectClass;
        if (class_3 == null) {
            try {
                class_3 = Class.forName("java.lang.Object");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            objectClass = class_3;
        }
        Mockingbird.getProxyObject(class_3);
        Mockingbird.enterRecordingMode();
        // Any exception from the first lookup sends initialize to the fallback; this one uses
        // MalformedURLException in place of the IOException used by earlier tests.
        Mockingbird.setException(PluginUtils.findFileInPlugin("com.lanvotro.eclipse.coverage", "lib/asm.jar"), malformedURLException);
        // A null fallback path skips the second setClasspathVariable and the inner try completes,
        // so no logExceptionInfo call is recorded.
        Mockingbird.setReturnValue(PluginUtils.findFileInPlugin("com.lanvotro.common", "lib/asm.jar"), null);
        Class class_4 = lanvotroASMVariableInitializerClass;
        if (class_4 == null) {
            try {
                class_4 = Class.forName("com.lanvotro.eclipse.coverage.variables.LanvotroASMVariableInitializer");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            lanvotroASMVariableInitializerClass = class_4;
        }
        Mockingbird.enterTestMode(class_4);
        lanvotroASMVariableInitializer.
            initialize("");
        assertTrue("Test completed without Exception", true);
    }

    /**
     * The first lookup throws a MalformedURLException, the fallback returns a proxy Path and
     * setting the variable with it succeeds. The common plugin's jar is therefore the one
     * assigned, and nothing is logged.
     */
    public void testInitializeWithAggressiveMocks6 ()
        throws Throwable {
        LanvotroASMVariableInitializer lanvotroASMVariableInitializer;
        Class class_1 = lanvotroASMVariableInitializerClass;
        if (class_1 == null) {
            try {
                class_1 = Class.forName("com.lanvotro.eclipse.coverage.variables.LanvotroASMVariableInitializer");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            lanvotroASMVariableInitializerClass = class_1;
        }
        lanvotroASMVariableInitializer =
                            (LanvotroASMVariableInitializer) Mockingbird.getProxyObject(class_1);
        MalformedURLException malformedURLException;
        Class class_2 = malformedURLExceptionClass;
        if (class_2 == null) {
            try {
                class_2 = Class.forName("java.net.MalformedURLException");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            malformedURLExceptionClass = class_2;
        }
        malformedURLException = (MalformedURLException) Mockingbird.getProxyObject(class_2);
        Class class_3 = objectClass;
        if (class_3 == null) {
            try {
                class_3 = Class.forName("java.lang.Object");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            objectClass = class_3;
        }
        Mockingbird.getProxyObject(class_3);
        Mockingbird.enterRecordingMode();
        Mockingbird.setException(PluginUtils.findFileInPlugin("com.lanvotro.eclipse.coverage", "lib/asm.jar"), malformedURLException);
        Path path;
        Class class_4 = pathClass;
        if (class_4 == null) {
            try {
                class_4 = Class.forName("org.eclipse.core.runtime.Path");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            pathClass = class_4;
        }
        path = (Path) Mockingbird.getProxyObject(class_4);
        // The common-plugin lookup returns the proxy Path that the following set call records as
        // its argument.
        Mockingbird.setReturnValue(PluginUtils.findFileInPlugin("com.lanvotro.common", "lib/asm.jar"), path);
        Class class_5 = progressMonitorClass;
        if (class_5 == null) {
            try {
                class_5 = Class.forName("org.eclipse.core.runtime.NullProgressMonitor");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            progressMonitorClass = class_5;
        }
        // Set call made from the fallback branch of initialize with the common-plugin path.
        JavaCore.setClasspathVariable("AGITATOR_ASM", path, (IProgressMonitor) Mockingbird.getNewObjectForRecording(
                    class_5,
                    "<init>()"));
        // A normal return here means the inner catch never runs, so unlike earlier tests no
        // logExceptionInfo call is recorded.
        Mockingbird.setNormalReturnForVoid();
        Class class_6 = lanvotroASMVariableInitializerClass;
        if (class_6 == null) {
            try {
                class_6 = Class.forName("com.lanvotro.eclipse.coverage.variables.LanvotroASMVariableInitializer");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            lanvotroASMVariableInitializerClass = class_6;
        }
        // Recording ends here; from now on initialize runs through the first-throws,
        // fallback-succeeds branch.
        Mockingbird.enterTestMode(class_6);
        lanvotroASMVariableInitializer.
            initialize("");
        // Passes whenever the fallback path is taken without an exception escaping initialize.
        assertTrue("Test completed without Exception", true);
    }
}
