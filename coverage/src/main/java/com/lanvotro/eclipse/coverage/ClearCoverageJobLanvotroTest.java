/*
 * Unit tests for ClearCoverageJob that run its methods clearCoverageForProject, clearCoverage and
 * runInWorkspace against Mockingbird recordings instead of a live Eclipse workspace. Each test
 * loads the classes it needs by name into static Class caches and gets proxies. It then enters
 * recording mode and records the return values of the workspace, project, plugin and
 * CoverageManager calls the job is expected to make. Finally it enters test mode for
 * ClearCoverageJob and runs one method on the proxy job. The closing assertInvoked checks show
 * which recorded calls the run reached. Together the tests cover these branches: no .agitator
 * file, a null or empty Lanvotro dir, a null or listed project array, closed or non-Java projects,
 * a missing coverage dir, and exceptions from clearCoverage and runInWorkspace.
 */
package com.lanvotro.eclipse.coverage;

import XXX.com.agitar.lib.junit.AgitarTestCase;
import XXX.com.agitar.lib.mockingbird.Mockingbird;

import com.lanvotro.coverage.CoverageManager;
import com.lanvotro.eclipse.core.resources.DotAgitatorFile;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

/**
 * The assertInvoked, assertThrownBy, storeStaticField and setPrivateField helpers used below come
 * from AgitarTestCase, and getTargetClass is supplied for it.
 */
public class ClearCoverageJobLanvotroTest extends AgitarTestCase {
    /**
     * These are caches of Class objects, one for each type the tests load by name. Each stays null
     * until the first successful Class.forName for that type. Because the fields are static, every
     * test in the class then reuses the cached value.
     */
    static Class clearCoverageJobClass;
    static Class dotAgitatorFileClass;
    static Class stringBufferClass;
    static Class fileClass;
    static Class workspaceClass;
    static Class workspaceRootClass;
    static Class projectClass;
    static Class statusClass;
    static Class progressMonitorClass;
    static Class agitatorPluginClass;
    static Class coreExceptionClass;

    /**
     * Reports ClearCoverageJob as the class under test. It uses the same load-once pattern as the
     * tests: read the cache, and only on null look the class up by name and store it.
     */
    public Class getTargetClass() {
        Class clearCoverageJobLoaded = clearCoverageJobClass;
        if (clearCoverageJobLoaded == null) {
            try {
                // The fully qualified name must match the package of ClearCoverageJob. A rename of
                // that class breaks this lookup at run time, not at compile time.
                clearCoverageJobLoaded = Class.forName("com.lanvotro.eclipse.coverage.ClearCoverageJob");
            } catch (ClassNotFoundException e) {
                // A ClassNotFoundException becomes NoClassDefFoundError, an Error, so callers need
                // no throws clause. Only the message is carried over; the original exception is
                // not attached as a cause.
                throw new NoClassDefFoundError(e.getMessage());
            }

            // The cache is written only after a successful lookup, so a failed lookup leaves it
            // null and a later call will try again.
            clearCoverageJobClass = clearCoverageJobLoaded;
        }

        return clearCoverageJobLoaded;
    }

    /**
     * Covers the early exit of clearCoverageForProject, where the plugin reports no .agitator file
     * for the project.
     */
    public void testClearCoverageForProjectWithAggressiveMocks() throws Throwable {
        Class clearCoverageJobLoaded = clearCoverageJobClass;
        if (clearCoverageJobLoaded == null) {
            try {
                clearCoverageJobLoaded = Class.forName("com.lanvotro.eclipse.coverage.ClearCoverageJob");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            clearCoverageJobClass = clearCoverageJobLoaded;
        }

        // The job comes from Mockingbird.getProxyObject rather than from a constructor. The method
        // under test is called on this proxy once test mode starts.
        ClearCoverageJob clearCoverageJob = (ClearCoverageJob)Mockingbird.getProxyObject(clearCoverageJobLoaded);
        // Calls made between enterRecordingMode and enterTestMode are recorded, not carried out.
        // Each setReturnValue fixes what the call just before it returns when the job makes that
        // call.
        Mockingbird.enterRecordingMode();
        // Recording false for a null project makes clearCoverageForProject stop at its .agitator
        // check. For that reason no DotAgitatorFile, StringBuffer or CoverageManager calls are
        // recorded in this test.
        Mockingbird.setReturnValue(AgitatorCoveragePlugin.hasDotAgitatorFileForProject((IProject)null), false);
        // The class is looked up again through the cache. The earlier lookup has already filled
        // the field, so this only re-reads it.
        Class clearCoverageJobLoaded1 = clearCoverageJobClass;
        if (clearCoverageJobLoaded1 == null) {
            try {
                clearCoverageJobLoaded1 = Class.forName("com.lanvotro.eclipse.coverage.ClearCoverageJob");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            clearCoverageJobClass = clearCoverageJobLoaded1;
        }

        // Ends recording. From here, calls that ClearCoverageJob makes are matched against the
        // recordings above.
        Mockingbird.enterTestMode(clearCoverageJobLoaded1);
        clearCoverageJob.clearCoverageForProject((IProject)null);
        // The only check is that the call returned. Any exception from clearCoverageForProject
        // would fail the test before this line is reached.
        this.assertTrue("Test completed without Exception", true);
    }

    /**
     * With a .agitator file present but getLanvotroDir() returning null, only getLanvotroDir must be
     * reached. No coverage directory is set, because no CoverageManager call is recorded.
     */
    public void testClearCoverageForProjectWithAggressiveMocks1() throws Throwable {
        Class clearCoverageJobLoaded = clearCoverageJobClass;
        if (clearCoverageJobLoaded == null) {
            try {
                clearCoverageJobLoaded = Class.forName("com.lanvotro.eclipse.coverage.ClearCoverageJob");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            clearCoverageJobClass = clearCoverageJobLoaded;
        }

        // A fresh proxy job is used for each test, so recordings from one test are not relied on
        // by another.
        ClearCoverageJob clearCoverageJob = (ClearCoverageJob)Mockingbird.getProxyObject(clearCoverageJobLoaded);
        Mockingbird.enterRecordingMode();
        // Recording true lets the job go past the .agitator check and on to building a
        // DotAgitatorFile for the project.
        Mockingbird.setReturnValue(AgitatorCoveragePlugin.hasDotAgitatorFileForProject((IProject)null), true);
        Class dotAgitatorFileLoaded = dotAgitatorFileClass;
        if (dotAgitatorFileLoaded == null) {
            try {
                dotAgitatorFileLoaded = Class.forName("com.lanvotro.eclipse.core.resources.DotAgitatorFile");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            dotAgitatorFileClass = dotAgitatorFileLoaded;
        }

        // This object stands for the DotAgitatorFile the job creates with its IProject
        // constructor, given by the signature string. The getLanvotroDir result recorded next
        // therefore applies to the object the job makes.
        DotAgitatorFile dotAgitatorFile = (DotAgitatorFile)Mockingbird.getNewObjectForRecording(dotAgitatorFileLoaded, "<init>(org.eclipse.core.resources.IProject)");
        Mockingbird.setReturnValue(dotAgitatorFile.getLanvotroDir(), null);
        Class clearCoverageJobLoaded1 = clearCoverageJobClass;
        if (clearCoverageJobLoaded1 == null) {
            try {
                clearCoverageJobLoaded1 = Class.forName("com.lanvotro.eclipse.coverage.ClearCoverageJob");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            clearCoverageJobClass = clearCoverageJobLoaded1;
        }

        // Test mode is entered for ClearCoverageJob only after all recordings are in place.
        // Recordings added after this point would not be part of the setup.
        Mockingbird.enterTestMode(clearCoverageJobLoaded1);
        clearCoverageJob.clearCoverageForProject((IProject)null);
        // This check gives no count, unlike the count of 2 in the next test, so it only needs
        // getLanvotroDir to have been reached.
        this.assertInvoked(dotAgitatorFile, "getLanvotroDir");
    }

    /**
     * With getLanvotroDir() returning an empty string, the job builds a path with a StringBuffer,
     * makes a File from it, sets it as the coverage dir and updates the last-modified time.
     */
    public void testClearCoverageForProjectWithAggressiveMocks2() throws Throwable {
        Class clearCoverageJobLoaded = clearCoverageJobClass;
        if (clearCoverageJobLoaded == null) {
            try {
                clearCoverageJobLoaded = Class.forName("com.lanvotro.eclipse.coverage.ClearCoverageJob");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            clearCoverageJobClass = clearCoverageJobLoaded;
        }

        ClearCoverageJob clearCoverageJob = (ClearCoverageJob)Mockingbird.getProxyObject(clearCoverageJobLoaded);
        Mockingbird.enterRecordingMode();
        // Recording true sends the run down the full path. A false result here would skip every
        // recording below.
        Mockingbird.setReturnValue(AgitatorCoveragePlugin.hasDotAgitatorFileForProject((IProject)null), true);
        Class dotAgitatorFileLoaded = dotAgitatorFileClass;
        if (dotAgitatorFileLoaded == null) {
            try {
                dotAgitatorFileLoaded = Class.forName("com.lanvotro.eclipse.core.resources.DotAgitatorFile");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            dotAgitatorFileClass = dotAgitatorFileLoaded;
        }

        // As in the previous test, this stands for the DotAgitatorFile built from the project
        // passed to clearCoverageForProject.
        DotAgitatorFile dotAgitatorFile = (DotAgitatorFile)Mockingbird.getNewObjectForRecording(dotAgitatorFileLoaded, "<init>(org.eclipse.core.resources.IProject)");
        // getLanvotroDir() is recorded twice in a row because the method calls it twice. The count
        // of 2 asserted at the end depends on both recordings.
        Mockingbird.setReturnValue(dotAgitatorFile.getLanvotroDir(), "");
        Mockingbird.setReturnValue(dotAgitatorFile.getLanvotroDir(), "");
        Class stringBufferLoaded = stringBufferClass;
        if (stringBufferLoaded == null) {
            try {
                stringBufferLoaded = Class.forName("java.lang.StringBuffer");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            stringBufferClass = stringBufferLoaded;
        }

        // This stubs StringBuffer.toString() once on any StringBuffer instance, so the path built
        // from the Lanvotro dir comes out as "".
        Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(stringBufferLoaded), "toString()Ljava/lang/String;", (Object)"", 1);
        Class fileLoaded = fileClass;
        if (fileLoaded == null) {
            try {
                fileLoaded = Class.forName("java.io.File");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            fileClass = fileLoaded;
        }

        // The File recorded here is made by the File(String) constructor, matching the File the
        // job builds from its path string. Trace: the dir is "" and the stubbed toString also
        // gives "", so this File comes from an empty string and is what setCoverageDir is expected
        // to receive.
        CoverageManager.setCoverageDir((File)Mockingbird.getNewObjectForRecording(fileLoaded, "<init>(java.lang.String)"));
        // setNormalReturnForVoid completes the recording of a void call, marking it as returning
        // normally with no value.
        Mockingbird.setNormalReturnForVoid();
        // setLastModified is also recorded as a void call that returns normally. This lets the run
        // reach the end of clearCoverageForProject without raising an error.
        CoverageManager.setLastModified();
        Mockingbird.setNormalReturnForVoid();
        Class clearCoverageJobLoaded1 = clearCoverageJobClass;
        if (clearCoverageJobLoaded1 == null) {
            try {
                clearCoverageJobLoaded1 = Class.forName("com.lanvotro.eclipse.coverage.ClearCoverageJob");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            clearCoverageJobClass = clearCoverageJobLoaded1;
        }

        // From here the job's real clearCoverageForProject runs against the recordings above, with
        // the project still null.
        Mockingbird.enterTestMode(clearCoverageJobLoaded1);
        clearCoverageJob.clearCoverageForProject((IProject)null);
        this.assertInvoked(dotAgitatorFile, "getLanvotroDir", 2);
    }

    /**
     * Covers clearCoverage when the workspace root reports a null project array.
     */
    public void testClearCoverageWithAggressiveMocks() throws Throwable {
        Class clearCoverageJobLoaded = clearCoverageJobClass;
        if (clearCoverageJobLoaded == null) {
            try {
                clearCoverageJobLoaded = Class.forName("com.lanvotro.eclipse.coverage.ClearCoverageJob");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            clearCoverageJobClass = clearCoverageJobLoaded;
        }

        // The workspace, root and File are proxies. This lets the chain
        // ResourcesPlugin.getWorkspace().getRoot().getProjects() be recorded without a running
        // workspace.
        ClearCoverageJob clearCoverageJob = (ClearCoverageJob)Mockingbird.getProxyObject(clearCoverageJobLoaded);
        Class workspaceLoaded = workspaceClass;
        if (workspaceLoaded == null) {
            try {
                workspaceLoaded = Class.forName("org.eclipse.core.resources.IWorkspace");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            workspaceClass = workspaceLoaded;
        }

        IWorkspace iWorkspace = (IWorkspace)Mockingbird.getProxyObject(workspaceLoaded);
        Class workspaceRootLoaded = workspaceRootClass;
        if (workspaceRootLoaded == null) {
            try {
                workspaceRootLoaded = Class.forName("org.eclipse.core.resources.IWorkspaceRoot");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            workspaceRootClass = workspaceRootLoaded;
        }

        IWorkspaceRoot iWorkspaceRoot = (IWorkspaceRoot)Mockingbird.getProxyObject(workspaceRootLoaded);
        Class fileLoaded = fileClass;
        if (fileLoaded == null) {
            try {
                fileLoaded = Class.forName("java.io.File");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            fileClass = fileLoaded;
        }

        File file = (File)Mockingbird.getProxyObject(fileLoaded);
        Mockingbird.enterRecordingMode();
        // The static ResourcesPlugin.getWorkspace returns the proxy workspace, whose getRoot in
        // turn returns the proxy root. This gives the job a root to ask for projects.
        Mockingbird.setReturnValue(ResourcesPlugin.getWorkspace(), iWorkspace);
        Mockingbird.setReturnValue(iWorkspace.getRoot(), iWorkspaceRoot);
        // The null array is the edge case here. The test passes only if clearCoverage returns
        // normally with it.
        Mockingbird.setReturnValue(iWorkspaceRoot.getProjects(), (IProject[])null);
        // getCoverageDir returns the proxy File, and setCoverageDir is then recorded with that
        // same File. The recordings therefore expect the dir read from CoverageManager to be
        // passed back to it.
        Mockingbird.setReturnValue(CoverageManager.getCoverageDir(), file);
        CoverageManager.setCoverageDir(file);
        Mockingbird.setNormalReturnForVoid();
        Class clearCoverageJobLoaded1 = clearCoverageJobClass;
        if (clearCoverageJobLoaded1 == null) {
            try {
                clearCoverageJobLoaded1 = Class.forName("com.lanvotro.eclipse.coverage.ClearCoverageJob");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            clearCoverageJobClass = clearCoverageJobLoaded1;
        }

        Mockingbird.enterTestMode(clearCoverageJobLoaded1);
        clearCoverageJob.clearCoverage();
        // These checks confirm that the chain was followed down to getProjects.
        this.assertInvoked(iWorkspaceRoot, "getProjects");
        this.assertInvoked(iWorkspace, "getRoot");
    }

    /**
     * Covers a workspace with one project that is closed.
     */
    public void testClearCoverageWithAggressiveMocks1() throws Throwable {
        Class clearCoverageJobLoaded = clearCoverageJobClass;
        if (clearCoverageJobLoaded == null) {
            try {
                clearCoverageJobLoaded = Class.forName("com.lanvotro.eclipse.coverage.ClearCoverageJob");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            clearCoverageJobClass = clearCoverageJobLoaded;
        }

        ClearCoverageJob clearCoverageJob = (ClearCoverageJob)Mockingbird.getProxyObject(clearCoverageJobLoaded);
        Class workspaceLoaded = workspaceClass;
        if (workspaceLoaded == null) {
            try {
                workspaceLoaded = Class.forName("org.eclipse.core.resources.IWorkspace");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            workspaceClass = workspaceLoaded;
        }

        IWorkspace iWorkspace = (IWorkspace)Mockingbird.getProxyObject(workspaceLoaded);
        Class workspaceRootLoaded = workspaceRootClass;
        if (workspaceRootLoaded == null) {
            try {
                workspaceRootLoaded = Class.forName("org.eclipse.core.resources.IWorkspaceRoot");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            workspaceRootClass = workspaceRootLoaded;
        }

        IWorkspaceRoot iWorkspaceRoot = (IWorkspaceRoot)Mockingbird.getProxyObject(workspaceRootLoaded);
        Class fileLoaded = fileClass;
        if (fileLoaded == null) {
            try {
                fileLoaded = Class.forName("java.io.File");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            fileClass = fileLoaded;
        }

        File file = (File)Mockingbird.getProxyObject(fileLoaded);
        Class projectLoaded = projectClass;
        if (projectLoaded == null) {
            try {
                projectLoaded = Class.forName("org.eclipse.core.resources.IProject");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            projectClass = projectLoaded;
        }

        IProject iProject = (IProject)Mockingbird.getProxyObject(projectLoaded);
        Mockingbird.enterRecordingMode();
        Mockingbird.setReturnValue(ResourcesPlugin.getWorkspace(), iWorkspace);
        // A one-element array makes the job look at exactly one project.
        IProject[] iProjects = new IProject[]{iProject};
        Mockingbird.setReturnValue(iWorkspace.getRoot(), iWorkspaceRoot);
        Mockingbird.setReturnValue(iWorkspaceRoot.getProjects(), iProjects);
        Mockingbird.setReturnValue(CoverageManager.getCoverageDir(), file);
        Class projectLoaded1 = projectClass;
        if (projectLoaded1 == null) {
            try {
                projectLoaded1 = Class.forName("org.eclipse.core.resources.IProject");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            projectClass = projectLoaded1;
        }

        // isOpen is recorded by its JVM signature "isOpen()Z" with the boxed Boolean.FALSE. The
        // final argument of 1 limits the recording to a single call.
        Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(projectLoaded1), "isOpen()Z", Boolean.FALSE, 1);
        // setCoverageDir(file) is still expected, so the dir read up front is passed back even
        // when no project is cleared.
        CoverageManager.setCoverageDir(file);
        Mockingbird.setNormalReturnForVoid();
        Class clearCoverageJobLoaded1 = clearCoverageJobClass;
        if (clearCoverageJobLoaded1 == null) {
            try {
                clearCoverageJobLoaded1 = Class.forName("com.lanvotro.eclipse.coverage.ClearCoverageJob");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            clearCoverageJobClass = clearCoverageJobLoaded1;
        }

        Mockingbird.enterTestMode(clearCoverageJobLoaded1);
        clearCoverageJob.clearCoverage();
        this.assertInvoked(iWorkspace, "getRoot");
        this.assertInvoked(iWorkspaceRoot, "getProjects");
        // Only isOpen is asserted on the project. This matches the recordings: no hasNature result
        // is recorded for a closed project.
        this.assertInvoked(iProject, "isOpen");
    }

    /**
     * Covers one open project that lacks the Java nature.
     */
    public void testClearCoverageWithAggressiveMocks2() throws Throwable {
        Class clearCoverageJobLoaded = clearCoverageJobClass;
        if (clearCoverageJobLoaded == null) {
            try {
                clearCoverageJobLoaded = Class.forName("com.lanvotro.eclipse.coverage.ClearCoverageJob");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            clearCoverageJobClass = clearCoverageJobLoaded;
        }

        ClearCoverageJob clearCoverageJob = (ClearCoverageJob)Mockingbird.getProxyObject(clearCoverageJobLoaded);
        Class workspaceLoaded = workspaceClass;
        if (workspaceLoaded == null) {
            try {
                workspaceLoaded = Class.forName("org.eclipse.core.resources.IWorkspace");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            workspaceClass = workspaceLoaded;
        }

        IWorkspace iWorkspace = (IWorkspace)Mockingbird.getProxyObject(workspaceLoaded);
        Class workspaceRootLoaded = workspaceRootClass;
        if (workspaceRootLoaded == null) {
            try {
                workspaceRootLoaded = Class.forName("org.eclipse.core.resources.IWorkspaceRoot");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            workspaceRootClass = workspaceRootLoaded;
        }

        IWorkspaceRoot iWorkspaceRoot = (IWorkspaceRoot)Mockingbird.getProxyObject(workspaceRootLoaded);
        Class fileLoaded = fileClass;
        if (fileLoaded == null) {
            try {
                fileLoaded = Class.forName("java.io.File");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            fileClass = fileLoaded;
        }

        File file = (File)Mockingbird.getProxyObject(fileLoaded);
        Class projectLoaded = projectClass;
        if (projectLoaded == null) {
            try {
                projectLoaded = Class.forName("org.eclipse.core.resources.IProject");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            projectClass = projectLoaded;
        }

        IProject iProject = (IProject)Mockingbird.getProxyObject(projectLoaded);
        Mockingbird.enterRecordingMode();
        Mockingbird.setReturnValue(ResourcesPlugin.getWorkspace(), iWorkspace);
        IProject[] iProjects = new IProject[]{iProject};
        Mockingbird.setReturnValue(iWorkspace.getRoot(), iWorkspaceRoot);
        Mockingbird.setReturnValue(iWorkspaceRoot.getProjects(), iProjects);
        Mockingbird.setReturnValue(CoverageManager.getCoverageDir(), file);
        // Returning true makes the project count as open, so the job goes on to the nature check.
        Mockingbird.setReturnValue(iProject.isOpen(), (boolean)true);
        Class projectLoaded1 = projectClass;
        if (projectLoaded1 == null) {
            try {
                projectLoaded1 = Class.forName("org.eclipse.core.resources.IProject");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            projectClass = projectLoaded1;
        }

        // hasNature is recorded by signature to return false for one call. The project is
        // therefore skipped, and no clearCoverageForProject call is recorded.
        Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(projectLoaded1), "hasNature(Ljava/lang/String;)Z", Boolean.FALSE, 1);
        CoverageManager.setCoverageDir(file);
        Mockingbird.setNormalReturnForVoid();
        Class clearCoverageJobLoaded1 = clearCoverageJobClass;
        if (clearCoverageJobLoaded1 == null) {
            try {
                clearCoverageJobLoaded1 = Class.forName("com.lanvotro.eclipse.coverage.ClearCoverageJob");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            clearCoverageJobClass = clearCoverageJobLoaded1;
        }

        Mockingbird.enterTestMode(clearCoverageJobLoaded1);
        clearCoverageJob.clearCoverage();
        this.assertInvoked(iProject, "isOpen");
        // The nature id the job must pass is "org.eclipse.jdt.core.javanature", the Java nature of
        // Eclipse JDT. A different id would fail this check.
        this.assertInvoked(iProject, "hasNature", new Object[]{"org.eclipse.jdt.core.javanature"});
        this.assertInvoked(iWorkspace, "getRoot");
        this.assertInvoked(iWorkspaceRoot, "getProjects");
    }

    /**
     * Covers one open Java project. Of all the recordings in this file, this is the only case
     * where clearCoverage is expected to go on to clearCoverageForProject.
     */
    public void testClearCoverageWithAggressiveMocks3() throws Throwable {
        Class clearCoverageJobLoaded = clearCoverageJobClass;
        if (clearCoverageJobLoaded == null) {
            try {
                clearCoverageJobLoaded = Class.forName("com.lanvotro.eclipse.coverage.ClearCoverageJob");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            clearCoverageJobClass = clearCoverageJobLoaded;
        }

        ClearCoverageJob clearCoverageJob = (ClearCoverageJob)Mockingbird.getProxyObject(clearCoverageJobLoaded);
        Class workspaceLoaded = workspaceClass;
        if (workspaceLoaded == null) {
            try {
                workspaceLoaded = Class.forName("org.eclipse.core.resources.IWorkspace");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            workspaceClass = workspaceLoaded;
        }

        IWorkspace iWorkspace = (IWorkspace)Mockingbird.getProxyObject(workspaceLoaded);
        Class workspaceRootLoaded = workspaceRootClass;
        if (workspaceRootLoaded == null) {
            try {
                workspaceRootLoaded = Class.forName("org.eclipse.core.resources.IWorkspaceRoot");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            workspaceRootClass = workspaceRootLoaded;
        }

        IWorkspaceRoot iWorkspaceRoot = (IWorkspaceRoot)Mockingbird.getProxyObject(workspaceRootLoaded);
        Class fileLoaded = fileClass;
        if (fileLoaded == null) {
            try {
                fileLoaded = Class.forName("java.io.File");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            fileClass = fileLoaded;
        }

        File file = (File)Mockingbird.getProxyObject(fileLoaded);
        Class projectLoaded = projectClass;
        if (projectLoaded == null) {
            try {
                projectLoaded = Class.forName("org.eclipse.core.resources.IProject");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            projectClass = projectLoaded;
        }

        IProject iProject = (IProject)Mockingbird.getProxyObject(projectLoaded);
        Mockingbird.enterRecordingMode();
        Mockingbird.setReturnValue(ResourcesPlugin.getWorkspace(), iWorkspace);
        IProject[] iProjects = new IProject[]{iProject};
        Mockingbird.setReturnValue(iWorkspace.getRoot(), iWorkspaceRoot);
        Mockingbird.setReturnValue(iWorkspaceRoot.getProjects(), iProjects);
        Mockingbird.setReturnValue(CoverageManager.getCoverageDir(), file);
        Mockingbird.setReturnValue(iProject.isOpen(), (boolean)true);
        // Here hasNature is recorded directly on iProject with the exact nature id, and it returns
        // true.
        Mockingbird.setReturnValue(iProject.hasNature("org.eclipse.jdt.core.javanature"), (boolean)true);
        Class clearCoverageJobLoaded1 = clearCoverageJobClass;
        if (clearCoverageJobLoaded1 == null) {
            try {
                clearCoverageJobLoaded1 = Class.forName("com.lanvotro.eclipse.coverage.ClearCoverageJob");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            clearCoverageJobClass = clearCoverageJobLoaded1;
        }

        // clearCoverageForProject is stubbed by signature as a void call for one invocation. Its
        // own .agitator and CoverageManager calls are then not needed in this test.
        Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(clearCoverageJobLoaded1), "clearCoverageForProject(Lorg/eclipse/core/resources/IProject;)V", null, 1);
        CoverageManager.setCoverageDir(file);
        Mockingbird.setNormalReturnForVoid();
        Class clearCoverageJobLoaded2 = clearCoverageJobClass;
        if (clearCoverageJobLoaded2 == null) {
            try {
                clearCoverageJobLoaded2 = Class.forName("com.lanvotro.eclipse.coverage.ClearCoverageJob");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            clearCoverageJobClass = clearCoverageJobLoaded2;
        }

        Mockingbird.enterTestMode(clearCoverageJobLoaded2);
        // The run visits the single project, then passes the saved dir back to setCoverageDir as
        // recorded.
        clearCoverageJob.clearCoverage();
        this.assertInvoked(iProject, "isOpen");
        this.assertInvoked(iProject, "hasNature", new Object[]{"org.eclipse.jdt.core.javanature"});
        this.assertInvoked(iWorkspaceRoot, "getProjects");
        this.assertInvoked(iWorkspace, "getRoot");
        // This check gives no arguments, so it passes whichever project was handed to
        // clearCoverageForProject.
        this.assertInvoked(clearCoverageJob, "clearCoverageForProject");
    }

    /**
     * Covers clearCoverage when there are no projects and no current coverage dir.
     */
    public void testClearCoverageWithAggressiveMocks4() throws Throwable {
        Class clearCoverageJobLoaded = clearCoverageJobClass;
        if (clearCoverageJobLoaded == null) {
            try {
                clearCoverageJobLoaded = Class.forName("com.lanvotro.eclipse.coverage.ClearCoverageJob");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            clearCoverageJobClass = clearCoverageJobLoaded;
        }

        ClearCoverageJob clearCoverageJob = (ClearCoverageJob)Mockingbird.getProxyObject(clearCoverageJobLoaded);
        Class workspaceLoaded = workspaceClass;
        if (workspaceLoaded == null) {
            try {
                workspaceLoaded = Class.forName("org.eclipse.core.resources.IWorkspace");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            workspaceClass = workspaceLoaded;
        }

        IWorkspace iWorkspace = (IWorkspace)Mockingbird.getProxyObject(workspaceLoaded);
        Class workspaceRootLoaded = workspaceRootClass;
        if (workspaceRootLoaded == null) {
            try {
                workspaceRootLoaded = Class.forName("org.eclipse.core.resources.IWorkspaceRoot");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            workspaceRootClass = workspaceRootLoaded;
        }

        IWorkspaceRoot iWorkspaceRoot = (IWorkspaceRoot)Mockingbird.getProxyObject(workspaceRootLoaded);
        Mockingbird.enterRecordingMode();
        Mockingbird.setReturnValue(ResourcesPlugin.getWorkspace(), iWorkspace);
        Mockingbird.setReturnValue(iWorkspace.getRoot(), iWorkspaceRoot);
        Mockingbird.setReturnValue(iWorkspaceRoot.getProjects(), (IProject[])null);
        // getCoverageDir returns null here. Unlike the other clearCoverage tests, no
        // setCoverageDir call is recorded afterwards.
        Mockingbird.setReturnValue(CoverageManager.getCoverageDir(), (File)null);
        Class clearCoverageJobLoaded1 = clearCoverageJobClass;
        if (clearCoverageJobLoaded1 == null) {
            try {
                clearCoverageJobLoaded1 = Class.forName("com.lanvotro.eclipse.coverage.ClearCoverageJob");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            clearCoverageJobClass = clearCoverageJobLoaded1;
        }

        Mockingbird.enterTestMode(clearCoverageJobLoaded1);
        clearCoverageJob.clearCoverage();
        this.assertInvoked(iWorkspaceRoot, "getProjects");
        // As with a null array and a present dir, the run must still reach getRoot and
        // getProjects.
        this.assertInvoked(iWorkspace, "getRoot");
    }

    /**
     * Covers the normal path of runInWorkspace as recorded: clearCoverage, then refreshCoverage on
     * the default plugin, then done on the progress monitor.
     */
    public void testRunInWorkspaceWithAggressiveMocks() throws Throwable {
        Class statusLoaded = statusClass;
        if (statusLoaded == null) {
            try {
                statusLoaded = Class.forName("org.eclipse.core.runtime.Status");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            statusClass = statusLoaded;
        }

        // OK_STATUS is stored before setPrivateField below replaces it with null. The job's result
        // is expected to be that field, which is why the result is asserted null rather than
        // compared with a real status.
        this.storeStaticField(statusLoaded, "OK_STATUS");
        Class clearCoverageJobLoaded = clearCoverageJobClass;
        if (clearCoverageJobLoaded == null) {
            try {
                clearCoverageJobLoaded = Class.forName("com.lanvotro.eclipse.coverage.ClearCoverageJob");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            clearCoverageJobClass = clearCoverageJobLoaded;
        }

        ClearCoverageJob clearCoverageJob = (ClearCoverageJob)Mockingbird.getProxyObject(clearCoverageJobLoaded);
        Class progressMonitorLoaded = progressMonitorClass;
        if (progressMonitorLoaded == null) {
            try {
                progressMonitorLoaded = Class.forName("org.eclipse.core.runtime.IProgressMonitor");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            progressMonitorClass = progressMonitorLoaded;
        }

        // The monitor is a proxy so that its done call can be recorded and asserted.
        IProgressMonitor iProgressMonitor = (IProgressMonitor)Mockingbird.getProxyObject(progressMonitorLoaded);
        Class agitatorPluginLoaded = agitatorPluginClass;
        if (agitatorPluginLoaded == null) {
            try {
                agitatorPluginLoaded = Class.forName("com.lanvotro.eclipse.coverage.AgitatorCoveragePlugin");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            agitatorPluginClass = agitatorPluginLoaded;
        }

        // This plugin proxy is what getDefault will return, so the refreshCoverage recording below
        // applies to it.
        AgitatorCoveragePlugin agitatorCoveragePlugin = (AgitatorCoveragePlugin)Mockingbird.getProxyObject(agitatorPluginLoaded);
        Mockingbird.enterRecordingMode();
        // clearCoverage on the job itself is recorded as a void call. runInWorkspace therefore
        // needs none of the workspace or project recordings the clearCoverage tests set up.
        clearCoverageJob.clearCoverage();
        Mockingbird.setNormalReturnForVoid();
        Class statusLoaded1 = statusClass;
        if (statusLoaded1 == null) {
            try {
                statusLoaded1 = Class.forName("org.eclipse.core.runtime.Status");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            statusClass = statusLoaded1;
        }

        this.setPrivateField(statusLoaded1, "OK_STATUS", (Object)null);
        // getDefault is static, so recording it routes the job's plugin lookup to the proxy above.
        Mockingbird.setReturnValue(AgitatorCoveragePlugin.getDefault(), agitatorCoveragePlugin);
        Class agitatorPluginLoaded1 = agitatorPluginClass;
        if (agitatorPluginLoaded1 == null) {
            try {
                agitatorPluginLoaded1 = Class.forName("com.lanvotro.eclipse.coverage.AgitatorCoveragePlugin");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            agitatorPluginClass = agitatorPluginLoaded1;
        }

        // refreshCoverage takes a String[] and is stubbed once by signature. The check below, with
        // new Object[1], expects exactly one argument, and that argument is null.
        Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(agitatorPluginLoaded1), "refreshCoverage([Ljava/lang/String;)V", null, 1);
        // done on the monitor is recorded as a void call that returns normally.
        iProgressMonitor.done();
        Mockingbird.setNormalReturnForVoid();
        Class clearCoverageJobLoaded1 = clearCoverageJobClass;
        if (clearCoverageJobLoaded1 == null) {
            try {
                clearCoverageJobLoaded1 = Class.forName("com.lanvotro.eclipse.coverage.ClearCoverageJob");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            clearCoverageJobClass = clearCoverageJobLoaded1;
        }

        Mockingbird.enterTestMode(clearCoverageJobLoaded1);
        // runInWorkspace receives the monitor proxy, so done is called on that proxy and can be
        // checked below.
        IStatus result = clearCoverageJob.runInWorkspace(iProgressMonitor);
        this.assertNull("result", result);
        this.assertInvoked(agitatorCoveragePlugin, "refreshCoverage", new Object[1]);
        this.assertInvoked(clearCoverageJob, "clearCoverage");
        this.assertInvoked(iProgressMonitor, "done");
    }

    /**
     * Covers clearCoverage over a project array that holds a closed project and then a null entry.
     * The test expects this call to throw.
     */
    public void testClearCoverageThrowsThrowableWithAggressiveMocks() throws Throwable {
        Class clearCoverageJobLoaded = clearCoverageJobClass;
        if (clearCoverageJobLoaded == null) {
            try {
                clearCoverageJobLoaded = Class.forName("com.lanvotro.eclipse.coverage.ClearCoverageJob");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            clearCoverageJobClass = clearCoverageJobLoaded;
        }

        ClearCoverageJob clearCoverageJob = (ClearCoverageJob)Mockingbird.getProxyObject(clearCoverageJobLoaded);
        Class workspaceLoaded = workspaceClass;
        if (workspaceLoaded == null) {
            try {
                workspaceLoaded = Class.forName("org.eclipse.core.resources.IWorkspace");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            workspaceClass = workspaceLoaded;
        }

        IWorkspace iWorkspace = (IWorkspace)Mockingbird.getProxyObject(workspaceLoaded);
        Class workspaceRootLoaded = workspaceRootClass;
        if (workspaceRootLoaded == null) {
            try {
                workspaceRootLoaded = Class.forName("org.eclipse.core.resources.IWorkspaceRoot");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            workspaceRootClass = workspaceRootLoaded;
        }

        IWorkspaceRoot iWorkspaceRoot = (IWorkspaceRoot)Mockingbird.getProxyObject(workspaceRootLoaded);
        Class fileLoaded = fileClass;
        if (fileLoaded == null) {
            try {
                fileLoaded = Class.forName("java.io.File");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            fileClass = fileLoaded;
        }

        File file = (File)Mockingbird.getProxyObject(fileLoaded);
        Class projectLoaded = projectClass;
        if (projectLoaded == null) {
            try {
                projectLoaded = Class.forName("org.eclipse.core.resources.IProject");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            projectClass = projectLoaded;
        }

        IProject iProject = (IProject)Mockingbird.getProxyObject(projectLoaded);
        Mockingbird.enterRecordingMode();
        Mockingbird.setReturnValue(ResourcesPlugin.getWorkspace(), iWorkspace);
        // The second element is null, so after the closed project the job meets a null project.
        IProject[] iProjects = new IProject[]{iProject, (IProject)null};
        Mockingbird.setReturnValue(iWorkspace.getRoot(), iWorkspaceRoot);
        Mockingbird.setReturnValue(iWorkspaceRoot.getProjects(), iProjects);
        Mockingbird.setReturnValue(CoverageManager.getCoverageDir(), file);
        Class projectLoaded1 = projectClass;
        if (projectLoaded1 == null) {
            try {
                projectLoaded1 = Class.forName("org.eclipse.core.resources.IProject");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            projectClass = projectLoaded1;
        }

        // The closed first project is answered by this single isOpen recording.
        Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(projectLoaded1), "isOpen()Z", Boolean.FALSE, 1);
        Class stringBufferLoaded = stringBufferClass;
        if (stringBufferLoaded == null) {
            try {
                stringBufferLoaded = Class.forName("java.lang.StringBuffer");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            stringBufferClass = stringBufferLoaded;
        }

        // StringBuffer.toString is stubbed to "" once, as in the .agitator test, for the string
        // this route builds.
        Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(stringBufferLoaded), "toString()Ljava/lang/String;", (Object)"", 1);
        Class statusLoaded = statusClass;
        if (statusLoaded == null) {
            try {
                statusLoaded = Class.forName("org.eclipse.core.runtime.Status");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            statusClass = statusLoaded;
        }

        // A Status made with its five-argument constructor is recorded as a new object. The next
        // recording adds a CoreException wrapping an IStatus, so both are expected constructions
        // on this route.
        Mockingbird.getNewObjectForRecording(statusLoaded, "<init>(int,java.lang.String,int,java.lang.String,java.lang.Throwable)");
        Class coreExceptionLoaded = coreExceptionClass;
        if (coreExceptionLoaded == null) {
            try {
                coreExceptionLoaded = Class.forName("org.eclipse.core.runtime.CoreException");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            coreExceptionClass = coreExceptionLoaded;
        }

        Mockingbird.getNewObjectForRecording(coreExceptionLoaded, "<init>(org.eclipse.core.runtime.IStatus)");
        // setCoverageDir(file) is recorded here as well, matching the other clearCoverage tests.
        CoverageManager.setCoverageDir(file);
        Mockingbird.setNormalReturnForVoid();
        Class clearCoverageJobLoaded1 = clearCoverageJobClass;
        if (clearCoverageJobLoaded1 == null) {
            try {
                clearCoverageJobLoaded1 = Class.forName("com.lanvotro.eclipse.coverage.ClearCoverageJob");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            clearCoverageJobClass = clearCoverageJobLoaded1;
        }

        Mockingbird.enterTestMode(clearCoverageJobLoaded1);

        // The run must end in a Throwable. fail() throws AssertionFailedError, and the first catch
        // rethrows it so the broad Throwable catch cannot swallow it and let the test pass.
        try {
            clearCoverageJob.clearCoverage();
            this.fail("Expected Throwable to be thrown");
        } catch (junit.framework.AssertionFailedError ex) {
            throw ex;
        } catch (Throwable ex) {
            // These checks run only on the exception path. They show that the job got as far as
            // isOpen before the failure.
            this.assertInvoked(iWorkspaceRoot, "getProjects");
            this.assertInvoked(iProject, "isOpen");
            this.assertInvoked(iWorkspace, "getRoot");
        }
    }

    /**
     * Covers runInWorkspace when the plugin's getDefault returns null.
     */
    public void testRunInWorkspaceThrowsThrowableWithAggressiveMocks() throws Throwable {
        Class clearCoverageJobLoaded = clearCoverageJobClass;
        if (clearCoverageJobLoaded == null) {
            try {
                clearCoverageJobLoaded = Class.forName("com.lanvotro.eclipse.coverage.ClearCoverageJob");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            clearCoverageJobClass = clearCoverageJobLoaded;
        }

        ClearCoverageJob clearCoverageJob = (ClearCoverageJob)Mockingbird.getProxyObject(clearCoverageJobLoaded);
        Class progressMonitorLoaded = progressMonitorClass;
        if (progressMonitorLoaded == null) {
            try {
                progressMonitorLoaded = Class.forName("org.eclipse.core.runtime.IProgressMonitor");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            progressMonitorClass = progressMonitorLoaded;
        }

        IProgressMonitor iProgressMonitor = (IProgressMonitor)Mockingbird.getProxyObject(progressMonitorLoaded);
        Mockingbird.enterRecordingMode();
        // clearCoverage is stubbed as a void call, so the failure can only come from the steps
        // after it.
        clearCoverageJob.clearCoverage();
        Mockingbird.setNormalReturnForVoid();
        // A null default plugin is the failing input. No refreshCoverage call is recorded, because
        // there is no plugin object to receive it.
        Mockingbird.setReturnValue(AgitatorCoveragePlugin.getDefault(), (AgitatorCoveragePlugin)null);
        // done is recorded even though the run is expected to throw, which matches the check in
        // the catch block below.
        iProgressMonitor.done();
        Mockingbird.setNormalReturnForVoid();
        Class clearCoverageJobLoaded1 = clearCoverageJobClass;
        if (clearCoverageJobLoaded1 == null) {
            try {
                clearCoverageJobLoaded1 = Class.forName("com.lanvotro.eclipse.coverage.ClearCoverageJob");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            clearCoverageJobClass = clearCoverageJobLoaded1;
        }

        Mockingbird.enterTestMode(clearCoverageJobLoaded1);

        try {
            // The call must not return. If it did, fail() would throw AssertionFailedError, and
            // the catch below would then check that error's message instead.
            clearCoverageJob.runInWorkspace(iProgressMonitor);
            this.fail("Expected Throwable to be thrown");
        } catch (Throwable ex) {
            // The caught Throwable must carry a null message.
            this.assertNull("ex.getMessage()", ex.getMessage());
            Class clearCoverageJobLoaded2 = clearCoverageJobClass;
            if (clearCoverageJobLoaded2 == null) {
                try {
                    clearCoverageJobLoaded2 = Class.forName("com.lanvotro.eclipse.coverage.ClearCoverageJob");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }

                clearCoverageJobClass = clearCoverageJobLoaded2;
            }

            // assertThrownBy is given the ClearCoverageJob class together with the caught
            // Throwable, tying the failure to the class under test.
            this.assertThrownBy(clearCoverageJobLoaded2, ex);
            // done is asserted after the throw, so the monitor must also be finished on the
            // failing path.
            this.assertInvoked(iProgressMonitor, "done");
            this.assertInvoked(clearCoverageJob, "clearCoverage");
        }
    }
}
