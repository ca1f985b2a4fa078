/*
 * Checks that the class and method lists which RunJUnitTestsShortcut stores reach the test runner
 * unchanged after RunJUnitTestsLaunchDelegate adds them to the argument list and the list goes
 * through a ProgramArgsFile. Java elements are dynamic proxies, so the tests need no workspace or
 * running Eclipse.
 */
package com.lanvotro.eclipse.testrunner;

import static org.junit.Assert.assertEquals;

import com.lanvotro.junit.runner.ProgramArgsFile;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.junit.Test;

/**
 * The class and method lists that RunJUnitTestsShortcut stores in the launch configuration, as
 * RunJUnitTestsLaunchDelegate passes them on through the program arguments file.
 */
public class LaunchArgumentsTest {

    /**
     * Builds a fake Java element of the given interface: getDeclaringType answers declaringType,
     * and every other call answers name, so name-returning methods such as getElementName all give
     * the same string.
     */
    private static Object element(Class type, final String name, final Object declaringType) {
        return Proxy.newProxyInstance(LaunchArgumentsTest.class.getClassLoader(), new Class[] { type },
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("getDeclaringType")) {
                            return declaringType;
                        }
                        return name;
                    }
                });
    }

    private static IType type(String name) {
        return (IType) element(IType.class, name, null);
    }

    /**
     * Writes the arguments to a file and reads them back with class-name parsing on, so the
     * returned list is what the runner side parses.
     */
    private static List passOn(List args) throws Exception {
        ProgramArgsFile written = new ProgramArgsFile("testRunFile", "txt");
        written.write(args);
        ProgramArgsFile read = new ProgramArgsFile(written.getFile().getAbsolutePath());
        written.deleteFile();
        read.setParseClassNames(true);
        return read.getProgramArguments();
    }

    @Test
    public void storedClassListReachesTheRunnerAsOneArgumentPerClass() throws Exception {
        // The toString of TestTypeResults is the string the shortcut stores for the selected
        // classes; the expected result keeps both names in their given order.
        String stored = new RunJUnitTestsShortcut.TestTypeResults(
                new IType[] { type("a.FooTest"), type("b.BarTest") }).toString();
        List args = new ArrayList();
        args.add("-classnames"); // as the delegate adds them
        new RunJUnitTestsLaunchDelegate().addAllClassNames(stored, args);

        assertEquals(Arrays.asList(new String[] { "-classnames", "a.FooTest", "b.BarTest" }), passOn(args));
    }

    @Test
    public void storedMethodListHoldsTheFirstSelectedMethodAsClassColonMethod() throws Exception {
        IType fooTest = type("a.FooTest");
        List selection = Arrays.asList(new Object[] { type("a.Other"), element(IMethod.class, "testOne", fooTest),
                element(IMethod.class, "testTwo", fooTest) });
        // getMethods is not public, so it is called by reflection, with a null working copy.
        Method getMethods = RunJUnitTestsShortcut.class.getDeclaredMethod("getMethods", List.class,
                ILaunchConfigurationWorkingCopy.class);
        getMethods.setAccessible(true);
        // The selection mixes a type with two methods of a.FooTest; the expected arguments hold
        // only a.FooTest:testOne, so the type and the second method are left out.
        String stored = (String) getMethods.invoke(new RunJUnitTestsShortcut(), selection, null);
        List args = new ArrayList();
        args.add("-test"); // as the delegate adds them
        new RunJUnitTestsLaunchDelegate().addAllMethods(stored, args);

        assertEquals(Arrays.asList(new String[] { "-test", "a.FooTest:testOne" }), passOn(args));
    }
}
