/*
 * Tests the test runner's launch delegate in two ways. A real launch through the debug UI uses the
 * contributed runner and is checked with the fixture's launch log. Direct launches use a delegate
 * whose runner is replaced by reflection, so the VM starts with java.lang.Object as its main
 * class. In the direct cases the started process's command line is parsed to find the runner's
 * class path, main class and program arguments file. That file is read through ProgramArgsFile and
 * deleted. Each test first deletes existing configurations so earlier runs do not interfere.
 */
package com.lanvotro.tests.testrunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.Launch;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import com.lanvotro.eclipse.api.APIPlugin;
import com.lanvotro.eclipse.api.runner.IRunner;
import com.lanvotro.eclipse.testrunner.RunJUnitTestsLaunchDelegate;
import com.lanvotro.junit.runner.ProgramArgsFile;

/**
 * The launch delegate of the test runner's configurations: it goes up to the runner class, whose hidden
 * strings stop it; with another main class it writes the runner's arguments to a program arguments file
 * and starts the VM on the runner's class path.
 */
public class LaunchDelegateTest {

  private static ILaunchConfiguration config(IJavaProject project) throws Exception {
    // Saved with doSave so the delegate reads a stored configuration; the class names, test
    // methods and VM arguments are the values traced into the arguments file below.
    ILaunchConfigurationWorkingCopy wc = TestrunnerFixture.type().newInstance(null, "delegate");
    wc.setAttribute(IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME, project.getElementName());
    wc.setAttribute("-classnames", "p.FooTest, p.TestFoo");
    wc.setAttribute("testMethods", "p.FooTest:testOne");
    wc.setAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_ARGUMENTS, "-ea -Xmx256M");
    return wc.doSave();
  }

  @Test
  public void launchGoesUpToTheRunnerClassOnly() throws Exception {
    TestrunnerFixture.deleteConfigs();
    IJavaProject project = TestrunnerFixture.demo();
    // The settings file is removed first, so its existence after the launch shows that the launch
    // wrote it.
    IFile settings = project.getProject().getFile(".agitator");
    if (settings.exists()) {
      settings.delete(true, null);
    }
    ILaunchConfiguration config = config(project);
    TestrunnerFixture.assertStoppedAtRunnerClass(TestrunnerFixture.launchLog(() -> DebugUITools.launch(config, "run")));
    assertTrue("settings written on the way", settings.exists());
  }

  /** The delegate with the runner as contributed, but a main class that initialises, so that the VM is started. */
  private static RunJUnitTestsLaunchDelegate delegate(String[] classPath) throws Exception {
    RunJUnitTestsLaunchDelegate delegate = new RunJUnitTestsLaunchDelegate();
    // The private apiRunner field is replaced so the runner's main class becomes java.lang.Object,
    // a class present in every VM, which lets the process start; the test terminates it once its
    // command line has been read.
    Field apiRunner = RunJUnitTestsLaunchDelegate.class.getDeclaredField("apiRunner");
    apiRunner.setAccessible(true);
    apiRunner.set(delegate, new IRunner() {
      public void runTests(Shell shell, String[] testNames, String projectName, boolean run) {
      }

      public String getRemoteRunnerCommandLine() {
        return Object.class.getName();
      }

      // Returning the given class path lets the test compare it with the command line of the
      // started VM.
      public String[] getRunnerVMClasspath(ILaunchConfiguration c) {
        return classPath;
      }
    });
    return delegate;
  }

  /** Launches the configuration with the delegate and returns the command line of the VM it starts. */
  private static List<String> command(RunJUnitTestsLaunchDelegate delegate, ILaunchConfiguration config) throws Exception {
    ILaunch launch = new Launch(config, "run", null);
    delegate.launch(config, "run", launch, new NullProgressMonitor());
    // The delegate must start exactly one process for the launch.
    assertEquals(1, launch.getProcesses().length);
    IProcess process = launch.getProcesses()[0];
    // ATTR_CMDLINE holds the whole command as one string, and parseArguments splits it into
    // arguments, honouring quotes.
    List<String> command = Arrays.asList(DebugPlugin.parseArguments(process.getAttribute(IProcess.ATTR_CMDLINE)));
    // Terminated right away because only the command line is needed.
    process.terminate();
    return command;
  }

  @Test
  public void argumentsFileAndClassPathOfTheRunnerVM() throws Exception {
    TestrunnerFixture.deleteConfigs();
    IJavaProject project = TestrunnerFixture.demo();
    ILaunchConfiguration config = config(project);
    IRunner runner = APIPlugin.getRunner();
    String[] classPath = runner.getRunnerVMClasspath(config);
    List<String> command = command(delegate(classPath), config);

    for (String bundle : new String[] { "com.lanvotro.eclipse.testrunner", "com.lanvotro.common" }) {
      // FileLocator gives each bundle's location on disk, which must be on the runner's class path
      // and appear in the started command.
      String jar = FileLocator.getBundleFileLocation(Platform.getBundle(bundle)).get().getAbsolutePath();
      assertTrue(bundle + " on " + Arrays.asList(classPath), Arrays.asList(classPath).contains(jar));
      assertTrue(bundle + " in " + command, command.toString().contains(jar));
    }
    // The command must end with three entries: the main class, the literal testRunFiletxt, and the
    // path of the arguments file.
    assertEquals("java.lang.Object", command.get(command.size() - 3));
    assertEquals("testRunFiletxt", command.get(command.size() - 2));
    ProgramArgsFile file = new ProgramArgsFile(command.get(command.size() - 1));
    // deleteFile is called before the arguments are read, so the file is removed even if an
    // assertion below fails.
    file.deleteFile();
    List<?> args = file.getProgramArguments();
    String root = project.getProject().getLocation().toOSString();
    // The arguments begin with -test and the configured method, -classnames with the configured
    // string, and then -cp.
    assertEquals(Arrays.asList("-test", "p.FooTest:testOne", "-classnames", "p.FooTest, p.TestFoo", "-cp"), args.subList(0, 5));
    // The class path follows -cp as one ;-separated entry that must include the project's bin
    // folder.
    assertTrue(String.valueOf(args.get(5)), Arrays.asList(((String) args.get(5)).split(";")).contains(root + File.separator + "bin"));
    assertEquals("-port", args.get(6));
    // The port is chosen during the launch, so only its presence is checked.
    assertFalse(args.get(7).equals(""));
    // The runner gets the project root, the project's name trdemo, and a lanvotro folder under the
    // root as -agitardir.
    assertEquals(Arrays.asList("-root", root, "-projectName", "trdemo", "-agitardir", root + File.separator + "lanvotro"), args.subList(8, 14));
    // The VM arguments come from ATTR_VM_ARGUMENTS, split on spaces into -ea and -Xmx256M.
    assertEquals(Arrays.asList("-ea", "-Xmx256M"), file.getTestRunVMArguments());
  }

  /** Without class names the tests of the configured container run; a container that cannot be searched has none. */
  @Test
  public void testsOfTheContainer() throws Exception {
    TestrunnerFixture.deleteConfigs();
    IJavaProject project = TestrunnerFixture.demo();
    // The class path is taken without a configuration because only the arguments are checked here.
    RunJUnitTestsLaunchDelegate delegate = delegate(APIPlugin.getRunner().getRunnerVMClasspath(null));
    ILaunchConfigurationWorkingCopy wc = TestrunnerFixture.type().newInstance(null, "container");
    wc.setAttribute(IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME, project.getElementName());
    // No -classnames attribute is set, so the delegate has to search the package fragment named by
    // this handle for tests.
    wc.setAttribute("org.eclipse.jdt.junit.CONTAINER", project.findType("p.Foo").getPackageFragment().getHandleIdentifier());
    List<?> args = args(command(delegate, wc.doSave()));
    assertEquals("-classnames", args.get(0));
    // Compared as a sorted set because the search may return the classes in any order.
    assertEquals("[p.FooTest, p.TestFoo]", new TreeSet<>(Arrays.asList(((String) args.get(1)).split(", "))).toString());

    // A handle that names no Java element yields no tests, so the arguments begin at -cp with no
    // -classnames pair.
    wc.setAttribute("org.eclipse.jdt.junit.CONTAINER", "gone"); // no Java element
    assertEquals("-cp", args(command(delegate, wc.doSave())).get(0));
  }

  /** The runner's arguments, from the program arguments file that the command names (deleted). */
  private static List<?> args(List<String> command) throws Exception {
    // The last entry of the command is the path of the program arguments file.
    ProgramArgsFile file = new ProgramArgsFile(command.get(command.size() - 1));
    file.deleteFile();
    return file.getProgramArguments();
  }
}
