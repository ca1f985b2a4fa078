package com.lanvotro.eclipse.api.runner;

import java.io.IOException;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.BundleException;

/**
 * The test runner that a plug-in contributes through the api bundle's "runner" extension point:
 * it runs named tests of a project and tells the launch delegate how to start the runner VM.
 */
public interface IRunner {

    /**
     * Runs the named test classes of the named workspace project, in run mode when run is true and
     * in debug mode otherwise.
     */
    public void runTests(Shell shell, String[] testNames, String projectName, boolean run);

    /**
     * @return the main class of the VM that runs the tests
     */
    public String getRemoteRunnerCommandLine();

    /**
     * @return the class path entries of the VM that runs the tests
     */
    public String[] getRunnerVMClasspath(ILaunchConfiguration config) throws BundleException, IOException;
}
