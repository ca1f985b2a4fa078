/*
 * Launches a separate JVM that runs JUnit tests through the runner supplied by APIPlugin. launch
 * hands everything to launchVM, which reads the launch configuration, works out which test classes
 * or methods to run, picks a VM install and puts the boot path ahead of the runner's classpath. It
 * then collects the runner's options into a list and writes that list to a ProgramArgsFile, so the
 * new VM gets only a marker and the file's path. When only a container is configured, its test
 * types are looked up on the UI event queue and passed back through the classesFromContainer
 * field, which launchVM reads right after that call returns. Any failure during the launch is
 * logged and shown on the event queue instead of being thrown.
 */
package com.lanvotro.eclipse.testrunner;

import com.lanvotro.common.util.StringUtility;
import com.lanvotro.eclipse.api.APIPlugin;
import com.lanvotro.eclipse.api.runner.IRunner;
import com.lanvotro.eclipse.core.AgUIException;
import com.lanvotro.eclipse.core.resources.DotAgitatorFile;
import com.lanvotro.eclipse.core.util.AgSWTUtilities;
import com.lanvotro.eclipse.core.util.PluginUtils;
import com.lanvotro.junit.runner.ProgramArgsFile;
import com.lanvotro.lib.NoObfuscation;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.AbstractJavaLaunchConfigurationDelegate;
import org.eclipse.jdt.launching.ExecutionArguments;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jdt.launching.IRuntimeClasspathEntry;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.IVMRunner;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.launching.SocketUtil;
import org.eclipse.jdt.launching.VMRunnerConfiguration;

@SuppressWarnings("restriction")
public class RunJUnitTestsLaunchDelegate extends AbstractJavaLaunchConfigurationDelegate implements NoObfuscation {

	/**
	 * The id of this delegate
	 */
	public static final String ID = "com.lanvotro.eclipse.testrunner.runjunittests";

	/**
	 * Filled on first use by getAPIRunner; the same runner supplies both the VM classpath and the
	 * main class for the launched VM.
	 */
	private IRunner apiRunner;
	/**
	 * Written by the runnable queued in addTestTypesToConfig, or by the static setter, and read by
	 * launchVM right after the container lookup.
	 */
	private RunJUnitTestsShortcut.TestTypeResults classesFromContainer;

	public RunJUnitTestsLaunchDelegate() {
	}

	/**
	 * If APIPlugin.getRunner throws, the field stays null and the next call tries again.
	 */
	public IRunner getAPIRunner() throws AgUIException, CoreException {
		if (apiRunner == null) {
			apiRunner = APIPlugin.getRunner();
		}
		return apiRunner;
	}

	/**
	 * launchVM catches every Throwable and reports it itself, so errors never leave this method as
	 * a CoreException.
	 */
	public void launch(ILaunchConfiguration configuration, String mode,
			ILaunch launch, IProgressMonitor monitor) throws CoreException {

		launchVM( launch, mode, configuration, monitor );
	}

	private void launchVM( final ILaunch launch, String mode,
			ILaunchConfiguration lconf, IProgressMonitor monitor ) {

		try {

			String projName = lconf.getAttribute(
					IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME, "" );
			String classNames = lconf.getAttribute( "-classnames", "" );
			String containerName = lconf.getAttribute(
					"org.eclipse.jdt.junit.CONTAINER", "" );
			String testMethods = lconf.getAttribute( "testMethods", "" );
			String name = lconf.getName();
			IProject iProj = ResourcesPlugin.getWorkspace().getRoot()
					.getProject( projName );
			IJavaProject javaProj = JavaCore.create( iProj );

			// For a configuration whose name starts with "Rerun", a main type that resolves in the
			// project replaces the configured class names; e.g. main type "a.FooTest" found gives
			// classNames "a.FooTest". Lookup errors keep the old value.
			if ( name != null && name.startsWith( "Rerun" ) ) {
				String mainType = lconf
						.getAttribute(
								IJavaLaunchConfigurationConstants.ATTR_MAIN_TYPE_NAME,
								"" );

				if ( !StringUtility.nullOrEmpty( mainType ) ) {
					try {
						IType type = javaProj.findType( mainType );
						if ( type != null ) {
							classNames = type.getFullyQualifiedName();
						}
					} catch ( Exception e ) {
						// not a valid main type; keep the configured class names
					}
				}
			}

			// With no class names, the container handle is expanded into test types, whose text
			// becomes the class list and whose identifier is set as TESTTYPE on the launch.
			// Otherwise any TESTTYPE in the configuration is copied onto the launch.
			if ( "".equals( classNames ) ) {
				if ( !StringUtility.nullOrEmpty( containerName ) ) {
					addTestTypesToConfig( javaProj, containerName, classNames );
					// If the field is still null here, the toString call below throws and the
					// outer catch reports it.
					RunJUnitTestsShortcut.TestTypeResults tests = getClassesFromContainer();
					classNames = tests.toString();
					launch.setAttribute( "org.eclipse.jdt.junit.TESTTYPE",
							tests.getIdentifier() );
				}
			} else {
				String testTypeAttr = lconf.getAttribute(
						"org.eclipse.jdt.junit.TESTTYPE", "" );
				if ( !StringUtility.nullOrEmpty( testTypeAttr ) ) {
					launch.setAttribute( "org.eclipse.jdt.junit.TESTTYPE",
							testTypeAttr );
				}
			}

			// The file is created if missing because its directory is passed to the runner as
			// -agitardir.
			DotAgitatorFile dotAgitatorFile = new DotAgitatorFile( iProj );
			if ( !dotAgitatorFile.exists() ) {
				dotAgitatorFile.save( null );
			}

			// The same port goes to the runner as -port and onto the launch as the PORT attribute,
			// so both sides agree on it.
			int port = SocketUtil.findFreePort();

			// The configured VM is preferred; the project's VM is used if none is configured or
			// the lookup throws.
			IVMInstall install = null;
			try {
				install = JavaRuntime.computeVMInstall( lconf );
				if ( install == null ) {
					install = JavaRuntime.getVMInstall( javaProj );
				}
			} catch ( Exception e ) {
				install = JavaRuntime.getVMInstall( javaProj );
			}
			IVMRunner runner = install.getVMRunner( mode );
			String vmArgs = getVMArguments( lconf );
			String pArgs = getProgramArguments( lconf );
			ExecutionArguments execArgs = new ExecutionArguments( vmArgs, pArgs );
			String[] envp = DebugPlugin.getDefault().getLaunchManager()
					.getEnvironment( lconf );
			String[] newVMClassPath = getAPIRunner().getRunnerVMClasspath(
					lconf );
			String[] bootpath = getBootpath( lconf );
			String[] fullVMClassPath = mergeBootPaths( newVMClassPath, bootpath );
			VMRunnerConfiguration runConfig = new VMRunnerConfiguration(
					getAPIRunner().getRemoteRunnerCommandLine(),
					fullVMClassPath );
			String[] realVMArguments = getRealVMArguments( execArgs, mode );
			runConfig.setVMArguments( realVMArguments );

			// These program arguments are replaced further down by the argument-file pair; the
			// user's program arguments reach the runner through that file instead.
			runConfig.setProgramArguments( execArgs
					.getProgramArgumentsArray() );
			runConfig.setEnvironment( envp );

			IPath path = iProj.getLocation();
			String rootDir = path.toOSString();
			// A configured working directory wins; otherwise the project's location on disk is
			// used.
			File workingDir = verifyWorkingDirectory( lconf );
			if ( workingDir == null ) {
				runConfig.setWorkingDirectory( rootDir );
			} else {
				runConfig.setWorkingDirectory( workingDir.getAbsolutePath() );
			}

			Map vmAttributesMap = getVMSpecificAttributesMap( lconf );
			runConfig.setVMSpecificAttributesMap( vmAttributesMap );

			ArrayList progArgs = new ArrayList( 8 );

			String rerunTest = rerunHasSingleTest( lconf );

			// A rerun of one method sends only "-test Class:method" and skips the configured
			// methods and class names.
			if ( isRerun( lconf ) && rerunTest != null ) {
				progArgs.add( "-test" );
				progArgs.add( rerunTest );
			} else {
				if ( testMethods.length() > 0 ) {
					progArgs.add( "-test" );
					addAllMethods( testMethods, progArgs );
				}
				if ( classNames.length() > 0 ) {
					progArgs.add( "-classnames" );
					addAllClassNames( classNames, progArgs );
				}
			}

			// A previous failures file is passed on only when the attribute is set and not empty.
			String failuresFileName = lconf.getAttribute(
					"org.eclipse.jdt.junit.FAILURENAMES", (String) null );

			if ( !StringUtility.nullOrEmpty( failuresFileName ) ) {
				progArgs.add( "-testfailures" );
				progArgs.add( failuresFileName );
			}

			// Only user classpath entries go here, joined with ';'.
			progArgs.add( "-cp" );
			progArgs.add( getClassPathStr( getUserClasspath( launch ) ) );
			progArgs.add( "-port" );
			progArgs.add( "" + port );
			progArgs.add( "-root" );
			progArgs.add( rootDir );
			progArgs.add( "-projectName" );
			progArgs.add( iProj.getName() );
			if ( "debug".equals( mode ) ) {
				progArgs.add( "-debug" );
			}

			// The user's program arguments follow the runner's own options.
			String[] programArgs = execArgs.getProgramArgumentsArray();
			for ( int i = 0; programArgs != null && i < programArgs.length; i++ ) {
				progArgs.add( programArgs[i] );
			}

			// VM arguments are forwarded with a count first; e.g. "-Xmx1g" and "-Dx=1" become
			// "-testRunVmArgs", "2", "-Xmx1g", "-Dx=1", so the runner knows how many entries
			// follow.
			if ( realVMArguments.length > 0 ) {
				progArgs.add( "-testRunVmArgs" );
				progArgs.add( "" + realVMArguments.length );
				progArgs.addAll( Arrays.asList( realVMArguments ) );
			}

			launch.setAttribute( "org.eclipse.jdt.junit.PORT",
					"" + port );

			if ( dotAgitatorFile != null ) {
				progArgs.add( "-agitardir" );
				progArgs.add( dotAgitatorFile.getLanvotroDir() );
			}

			// Every option collected above is written to the file; the launched VM then reads its
			// options from that file.
			ProgramArgsFile programArgsFile = new ProgramArgsFile(
					"testRunFile", "txt" );
			programArgsFile.write( progArgs );
			String[] args = { "testRunFiletxt",
					programArgsFile.getFile().getAbsolutePath() };

			runConfig.setProgramArguments( args );

			// Step filters are switched on and set to the fixed package list, and the plugin
			// registers with JUnit, all before the VM starts.
			DebugUITools.setUseStepFilters( true );
			setupStepFilters();
			TestRunnerPlugin.getDefault().registerWithJUnitPlugin();

			runner.run( runConfig, launch, null );

		} catch ( final Throwable err ) {
			// The error is logged and shown in a dialog; if showing it fails, for example with no
			// active window, it is only logged again.
			AgSWTUtilities.safeExecuteOnEventQueue( new Runnable() {
				public void run() {
					try {
						PluginUtils.logExceptionInfo( err, Level.SEVERE,
								"com.lanvotro.eclipse.testrunner" );
						PluginUtils.displayExceptionInfo( TestRunnerPlugin.getActiveWorkbenchWindow().getShell(), err,
								"com.lanvotro.eclipse.testrunner" );
					} catch ( final Throwable t ) {
						PluginUtils.logExceptionInfo( err, Level.SEVERE,
								"com.lanvotro.eclipse.testrunner" );
					}
				}
			} );
		}
	}

	/**
	 * Only resolved USER_CLASSES entries (CLASS_PATH ones on a Java 9+ VM) that have a location are
	 * kept. Boot and standard entries are left out.
	 */
	private String[] getUserClasspath( ILaunch launch ) throws CoreException {
		// Entries without a location are dropped, so the array can be shorter than the resolved
		// classpath.
		IRuntimeClasspathEntry[] entries = JavaRuntime
				.computeUnresolvedRuntimeClasspath( launch
						.getLaunchConfiguration() );
		entries = JavaRuntime.resolveRuntimeClasspath( entries,
				launch.getLaunchConfiguration() );
		List userEntries = new ArrayList( entries.length );
		for ( int i = 0; i < entries.length; i++ ) {
			if ( entries[i].getClasspathProperty() == IRuntimeClasspathEntry.USER_CLASSES || entries[i].getClasspathProperty() == IRuntimeClasspathEntry.CLASS_PATH ) {
				String location = entries[i].getLocation();
				if ( location != null ) {
					userEntries.add( location );
				}
			}
		}
		String[] classPath = new String[userEntries.size()];
		return (String[]) userEntries.toArray( classPath );
	}

	/**
	 * In debug mode the VM arguments are copied and -DAgitator.BreakpointFileSet is appended; in
	 * any other mode they are returned unchanged.
	 */
	private String[] getRealVMArguments( ExecutionArguments execArgs,
			String mode ) {
		if ( "debug".equalsIgnoreCase( mode ) ) {
			String[] vmArgs = execArgs.getVMArgumentsArray();
			ArrayList list = new ArrayList();
			for ( int i = 0; vmArgs != null && i < vmArgs.length; i++ ) {
				list.add( vmArgs[i] );
			}
			list.add( "-DAgitator.BreakpointFileSet" );
			return (String[]) list.toArray( new String[list.size()] );
		}
		return execArgs.getVMArgumentsArray();
	}

	/**
	 * The lookup runs on the UI event queue, and its result is stored in a field. Lookup errors
	 * are logged and store an empty result.
	 */
	private void addTestTypesToConfig( final IJavaProject javaProj,
			final String elementHandle, final String classNames ) {
		// Whether the lookup succeeds or fails, the runnable stores a result in
		// classesFromContainer; a failure stores results built from null.
		AgSWTUtilities.executeOnEventQueue( new Runnable() {
			public void run() {
				try {
					IJavaElement element = JavaCore.create( elementHandle );
					List elemList = new ArrayList( 1 );
					elemList.add( element );
					RunJUnitTestsShortcut.TestTypeResults tests = RunJUnitTestsShortcut.getTestTypes( javaProj, elemList );

					setClassesFromContainer( tests );
				} catch ( Exception e ) {
					TestRunnerPlugin.log( e );
					setClassesFromContainer( new RunJUnitTestsShortcut.TestTypeResults( null ) );
				}
			}
		} );

	}

	private void setClassesFromContainer(
			RunJUnitTestsShortcut.TestTypeResults tests ) {
		this.classesFromContainer = tests;
	}

	private RunJUnitTestsShortcut.TestTypeResults getClassesFromContainer() {
		return classesFromContainer;
	}

	/**
	 * Lets other code in the package store container results on a given delegate.
	 */
	static void setClassesFromContainer( RunJUnitTestsLaunchDelegate delegate,
			RunJUnitTestsShortcut.TestTypeResults tests ) {
		delegate.setClassesFromContainer( tests );
	}

	/**
	 * Boot path entries come first, then the runner classpath, and a null array counts as empty;
	 * e.g. boot ["b1"] and runner ["r1","r2"] give ["b1","r1","r2"].
	 */
	private String[] mergeBootPaths( String[] newVMClassPath, String[] bootpath ) {
		int newVMLength = newVMClassPath == null ? 0 : newVMClassPath.length;
		int bootPathLength = bootpath == null ? 0 : bootpath.length;
		String[] fullVal = new String[newVMLength + bootPathLength];

		if ( bootpath != null ) {
			System.arraycopy( bootpath, 0, fullVal, 0, bootPathLength );
		}
		if ( newVMClassPath != null ) {
			System.arraycopy( newVMClassPath, 0, fullVal, bootPathLength,
					newVMLength );
		}
		return fullVal;
	}

	/**
	 * Static, so the filters can be set up without a delegate instance; it hands the fixed
	 * patterns from getStepFilters to JUnitInternalReferences.
	 */
	public static void setupStepFilters() {
		JUnitInternalReferences.setupStepFilters( getStepFilters() );
	}

	private static String[] getStepFilters() {
		return new String[]{ "com.lanvotro.coverage.*",
				"com.lanvotro.testrunner.*", "com.lanvotro.mockingbird.*",
				"com.lanvotro.lib.mockingbird.*",
				"com.lanvotro.lib.interceptor.*",
				"user.lanvotro.invocation.*", "com.lanvotro.instrument.*",
				"com.lanvotro.lib.junit.JUnitSecurityManager", "com.lanvotro.common.*",
				"com.lanvotro.security.*" };
	}

	/**
	 * Uses the same "Rerun" name prefix test that launchVM applies to the main type.
	 */
	private boolean isRerun( ILaunchConfiguration lconf ) {
		if ( lconf.getName() != null && lconf.getName().startsWith( "Rerun" ) ) {
			return true;
		}
		return false;
	}

	/**
	 * Builds "MainType:method" from the configuration; e.g. "a.FooTest" and "testBar" give
	 * "a.FooTest:testBar". An empty TESTNAME or an error gives null, and an empty main type gives
	 * ":testBar".
	 */
	private String rerunHasSingleTest( ILaunchConfiguration lconf ) {
		try {
			String rerunTestMethod = lconf.getAttribute(
					"org.eclipse.jdt.junit.TESTNAME", "" );
			String testClassName = lconf
					.getAttribute(
							IJavaLaunchConfigurationConstants.ATTR_MAIN_TYPE_NAME,
							"" );
			String testName = testClassName + ":" + rerunTestMethod;

			return ( "".equals( rerunTestMethod ) ) ? null : testName;
		} catch ( Exception e ) {
			return null;
		}
	}

	/**
	 * Splits on ", " and then ":" and returns the class part of the first entry; e.g. "a.Foo:t1,
	 * b.Bar:t2" gives "a.Foo". Null or empty input gives null.
	 */
	public String getClassForMethods( String allMethods ) {
		if ( !StringUtility.nullOrEmpty( allMethods ) ) {
			String[] classNames = allMethods.split( ", " );

			for ( int i = 0; i < classNames.length; i++ ) {
				String[] classAndMethod = classNames[i].split( ":" );
				if ( classAndMethod[0] != null ) {
					return classAndMethod[0];
				}
			}
		}
		return null;
	}

	/**
	 * The whole string is added as one argument, and the first ", "-separated entry is returned;
	 * e.g. "a.Foo:t1, b.Bar:t2" adds that string and returns "a.Foo:t1".
	 */
	public String addAllMethods( String allMethods, List argsList ) {
		if ( !StringUtility.nullOrEmpty( allMethods ) ) {
			argsList.add( allMethods );
			String[] classNames = allMethods.split( ", " );
			if ( classNames != null && classNames.length > 0 ) {
				return classNames[0];
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Empty input adds nothing and returns ""; otherwise the whole list is added as one argument
	 * and the first class is returned. Errors are logged and give "".
	 */
	public String addAllClassNames( String classNames, List argsList ) {
		try {
			if ( "".equals( classNames ) ) {
				return "";
			}

			argsList.add( classNames );

			String[] classes = classNames.split( ", " );
			return ( classes == null || classes.length == 0 ) ? "" : classes[0];
		} catch ( Exception e ) {
			TestRunnerPlugin.log( "Error adding all class names: " );
			TestRunnerPlugin.log( e );
			return "";
		}
	}

	/**
	 * Entries are joined with ';' whatever the platform's path separator is.
	 */
	private String getClassPathStr( String[] classPath ) {
		return StringUtility.mergeStrings( classPath, ';' );
	}
}
