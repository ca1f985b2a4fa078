package com.lanvotro.eclipse.junit.ui;

import com.lanvotro.eclipse.core.util.PluginUtils;
import com.lanvotro.testrunner.UserProject;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.internal.junit.launcher.ITestKind;
import org.eclipse.jdt.internal.junit.launcher.JUnitLaunchConfigurationConstants;
import org.eclipse.jdt.internal.junit.launcher.JUnitRuntimeClasspathEntry;
import org.eclipse.jdt.internal.junit.launcher.TestKindRegistry;
import org.eclipse.jdt.internal.junit.launcher.TestSearchResult;
import org.eclipse.jdt.internal.junit.runner.RemoteTestRunner;
import org.eclipse.jdt.junit.launcher.JUnitLaunchConfigurationDelegate;
import org.eclipse.jdt.launching.ExecutionArguments;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jdt.launching.SocketUtil;
import org.eclipse.jdt.launching.VMRunnerConfiguration;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Base of the JUnit launch delegates that start a test runner of their own: it finds the tests
 * of the launch configuration, takes a free port for the JUnit view to connect to, and starts the
 * VM that the subclass describes in {@link #createVMRunner}.
 */
public abstract class JUnitLaunchConfiguration extends JUnitLaunchConfigurationDelegate {

	/**
	 * Classes whose bundles' jars the runner VM needs besides the test kind's: Eclipse's JUnit
	 * runner, this plug-in's runner, the runtime library and the plug-in helpers it calls.
	 */
	private static final Class[] RUNNER_CLASSES= { RemoteTestRunner.class, JUnitLaunchConfiguration.class, UserProject.class, PluginUtils.class };

	/**
	 * Launches on one delegate instance run one at a time. The free port is chosen and stored on
	 * the launch before createVMRunner receives it.
	 */
	public synchronized void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor) throws CoreException {
		// Replacing a null monitor lets every later step, and done() in the finally, use it
		// without checks.
		if (monitor == null)
			monitor= new NullProgressMonitor();
		try {
			preLaunchCheck(configuration, launch, monitor);
			TestSearchResult testTypes= findTestTypes(configuration, monitor);
			// -1 means no free port. abort throws CoreException, so nothing after it runs.
			int port= SocketUtil.findFreePort();
			if (port == -1)
				abort("No free port for the test run", null, IJavaLaunchConfigurationConstants.ERR_NO_SOCKET_AVAILABLE); //$NON-NLS-1$
			// The JUnit view reads this attribute to connect to the same port that the runner VM
			// gets in its arguments.
			launch.setAttribute(JUnitLaunchConfigurationConstants.ATTR_PORT, String.valueOf(port));

			VMRunnerConfiguration runConfig= createVMRunner(configuration, testTypes, port, mode);
			// Only the VM arguments are taken from the parsed string. The program arguments were
			// already set by createVMRunner.
			runConfig.setVMArguments(new ExecutionArguments(getVMArguments(configuration), "").getVMArgumentsArray()); //$NON-NLS-1$
			File workingDir= verifyWorkingDirectory(configuration);
			// Without a working directory from the configuration, none is set.
			if (workingDir != null)
				runConfig.setWorkingDirectory(workingDir.getAbsolutePath());
			runConfig.setEnvironment(getEnvironment(configuration));
			runConfig.setVMSpecificAttributesMap(getVMSpecificAttributesMap(configuration));
			runConfig.setBootClassPath(getBootpath(configuration));

			setDefaultSourceLocator(launch, configuration);
			getVMRunner(configuration, mode).run(runConfig, launch, monitor);
		} finally {
			// This runs even when abort or the VM runner throws.
			monitor.done();
		}
	}

	/**
	 * The runner VM to start: its main class, class path and program arguments.
	 */
	protected abstract VMRunnerConfiguration createVMRunner(ILaunchConfiguration configuration, TestSearchResult testTypes, int port, String runMode) throws CoreException;

	/**
	 * The test classes the configuration selects (a single test method counts as its class; its
	 * name goes to the runner in getVMArgs) and their test kind.
	 */
	private TestSearchResult findTestTypes(ILaunchConfiguration configuration, IProgressMonitor monitor) throws CoreException {
		IMember[] members= evaluateTests(configuration, monitor);
		// Keeps first-seen order and drops repeats, so two methods of one class give that class
		// once.
		Set types= new LinkedHashSet();
		for (int i= 0; i < members.length; i++)
			types.add(members[i] instanceof IType ? members[i] : members[i].getDeclaringType());
		ITestKind kind= JUnitLaunchConfigurationConstants.getTestRunnerKind(configuration);
		// A configuration without a test kind is run as JUnit 3.
		if (kind.isNull())
			kind= TestKindRegistry.getDefault().getKind(TestKindRegistry.JUNIT3_TEST_KIND_ID);
		return new TestSearchResult((IType[]) types.toArray(new IType[types.size()]), kind);
	}

	/**
	 * The program arguments of Eclipse's RemoteTestRunner: the port, the test kind's loader, the
	 * tests ("-test Class:method" if the configuration names a method of its one class, else
	 * "-classNames" and the classes), the failures to run first, and "-keepalive" when debugging
	 * with keep-running set.
	 */
	protected Vector getVMArgs(ILaunchConfiguration configuration, TestSearchResult testTypes, int port, String runMode) throws CoreException {
		Vector argv= new Vector(10);
		argv.add("-port"); //$NON-NLS-1$
		argv.add(String.valueOf(port));
		// Keep-alive applies only to debug launches with the attribute set. In every other case it
		// is left out.
		if (ILaunchManager.DEBUG_MODE.equals(runMode) && configuration.getAttribute(JUnitLaunchConfigurationConstants.ATTR_KEEPRUNNING, false))
			argv.add("-keepalive"); //$NON-NLS-1$
		argv.add("-testLoaderClass"); //$NON-NLS-1$
		argv.add(testTypes.getTestKind().getLoaderClassName());

		IType[] types= testTypes.getTypes();
		String testName= configuration.getAttribute(JUnitLaunchConfigurationConstants.ATTR_TEST_NAME, ""); //$NON-NLS-1$
		// A method name is used only with exactly one class. With several classes the name is
		// ignored and all classes are listed.
		if (types.length == 1 && testName.length() > 0) {
			argv.add("-test"); //$NON-NLS-1$
			argv.add(types[0].getFullyQualifiedName() + ':' + testName);
		} else {
			argv.add("-classNames"); //$NON-NLS-1$
			for (int i= 0; i < types.length; i++)
				argv.add(types[i].getFullyQualifiedName());
		}
		// The failures value is passed on unchanged after "-testfailures".
		String failures= configuration.getAttribute(JUnitLaunchConfigurationConstants.ATTR_FAILURES_NAMES, ""); //$NON-NLS-1$
		if (failures.length() > 0) {
			argv.add("-testfailures"); //$NON-NLS-1$
			argv.add(failures);
		}
		return argv;
	}

	/**
	 * The runner VM's class path: the jars of the test kind's runtime (the JUnit runner and its
	 * loader) and of the bundles of {@link #RUNNER_CLASSES}. Bundles that are not installed are
	 * left out.
	 */
	protected String[] createClassPath(ILaunchConfiguration configuration, ITestKind testKind) throws CoreException {
		List classPath= new ArrayList();
		// The test kind's jars come first, then the runner bundles, and the class path keeps that
		// order.
		JUnitRuntimeClasspathEntry[] entries= testKind.getClasspathEntries();
		for (int i= 0; i < entries.length; i++)
			addBundleEntry(classPath, Platform.getBundle(entries[i].getPluginId()), entries[i].getPluginRelativePath());
		for (int i= 0; i < RUNNER_CLASSES.length; i++)
			addBundleEntry(classPath, FrameworkUtil.getBundle(RUNNER_CLASSES[i]), null);
		return (String[]) classPath.toArray(new String[classPath.size()]);
	}

	private void addBundleEntry(List classPath, Bundle bundle, String relativePath) throws CoreException {
		if (bundle == null)
			return;
		try {
			File file;
			// A null path stands for the whole bundle, whether it is a jar or a directory.
			if (relativePath == null) {
				file= FileLocator.getBundleFile(bundle);
			} else {
				URL url= bundle.getEntry(relativePath);
				// An entry missing from the bundle is skipped, not reported.
				if (url == null)
					return;
				// toFileURL may extract the entry to disk so that the VM gets a plain file path.
				file= new File(FileLocator.toFileURL(url).getPath());
			}
			String path= file.getAbsolutePath();
			// Several classes from one bundle add its path only once.
			if (!classPath.contains(path))
				classPath.add(path);
		} catch (IOException e) {
			// abort throws, so a jar that cannot be located stops the launch.
			abort("Cannot locate the jar of " + bundle.getSymbolicName(), e, IJavaLaunchConfigurationConstants.ERR_INTERNAL_ERROR); //$NON-NLS-1$
		}
	}
}
