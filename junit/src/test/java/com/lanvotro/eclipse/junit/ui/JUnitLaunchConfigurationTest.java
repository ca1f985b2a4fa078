/*
 * Checks the program arguments that getVMArgs builds, without a workbench. The launch
 * configuration, the test types and the test kind are dynamic proxies, and attributes holds what
 * the configuration reports. Each test fills attributes first, then compares the whole argument
 * list in order.
 */
package com.lanvotro.eclipse.junit.ui;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.internal.junit.launcher.ITestKind;
import org.eclipse.jdt.internal.junit.launcher.JUnitLaunchConfigurationConstants;
import org.eclipse.jdt.internal.junit.launcher.TestSearchResult;
import org.eclipse.jdt.launching.VMRunnerConfiguration;
import org.junit.Test;

/**
 * The runner VM gets the tests in the arguments that Eclipse's RemoteTestRunner parses: one
 * "-test Class:method" for a method, else "-classNames" with every class.
 */
public class JUnitLaunchConfigurationTest {
	/**
	 * Read by the configuration proxy; a key absent here yields the default that the caller
	 * passes.
	 */
	private final Map attributes = new HashMap();

	private final JUnitLaunchConfiguration delegate = new JUnitLaunchConfiguration() {
		// Only getVMArgs is exercised, so no VM description is needed.
		protected VMRunnerConfiguration createVMRunner(ILaunchConfiguration configuration, TestSearchResult testTypes, int port, String runMode) {
			return null;
		}
	};

	@Test
	public void classesOfTheRun() throws Exception {
		// With no attributes set and run mode, there is no "-keepalive" and no failures file, and
		// two types give "-classNames" followed by both names as given, the nested name included.
		assertEquals(Arrays.asList(new String[] {"-port", "4711", "-testLoaderClass", "a.Loader", "-classNames", "a.FooTest", "a.Outer$BarTest"}),
				delegate.getVMArgs(configuration(), result(new String[] {"a.FooTest", "a.Outer$BarTest"}), 4711, "run"));
	}

	@Test
	public void oneMethodRerunningFailuresFirstWhileDebugging() throws Exception {
		attributes.put(JUnitLaunchConfigurationConstants.ATTR_TEST_NAME, "testBar");
		attributes.put(JUnitLaunchConfigurationConstants.ATTR_FAILURES_NAMES, "/tmp/failures");
		attributes.put(JUnitLaunchConfigurationConstants.ATTR_KEEPRUNNING, Boolean.TRUE);
		// One type plus a test name selects "-test a.FooTest:testBar"; debug mode with
		// keep-running puts "-keepalive" right after the port.
		assertEquals(Arrays.asList(new String[] {"-port", "4711", "-keepalive", "-testLoaderClass", "a.Loader", "-test", "a.FooTest:testBar", "-testfailures", "/tmp/failures"}),
				delegate.getVMArgs(configuration(), result(new String[] {"a.FooTest"}), 4711, "debug"));
	}

	private ILaunchConfiguration configuration() {
		return (ILaunchConfiguration) proxy(ILaunchConfiguration.class, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				// Every call is answered as getAttribute(key, default), reading args[0] and
				// args[1], so only two-argument calls are served.
				Object value = attributes.get(args[0]);
				return value != null ? value : args[1];
			}
		});
	}

	private TestSearchResult result(String[] typeNames) {
		IType[] types = new IType[typeNames.length];
		for (int i = 0; i < types.length; i++) {
			final String name = typeNames[i];
			types[i] = (IType) proxy(IType.class, new InvocationHandler() {
				public Object invoke(Object proxy, Method method, Object[] args) {
					// Any method answers the name, which is what getFullyQualifiedName has to
					// return.
					return name;
				}
			});
		}
		ITestKind kind = (ITestKind) proxy(ITestKind.class, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				// Answers getLoaderClassName, the only call getVMArgs makes on the kind, with the
				// expected loader.
				return "a.Loader";
			}
		});
		return new TestSearchResult(types, kind);
	}

	private static Object proxy(Class type, InvocationHandler handler) {
		return Proxy.newProxyInstance(JUnitLaunchConfigurationTest.class.getClassLoader(), new Class[] {type}, handler);
	}
}
