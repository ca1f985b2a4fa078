/*
 * Runnable that turns a stored element handle back into a Java element, searches it for test types
 * within the given project and passes the results to the launch delegate. If any step fails, the
 * exception is logged and the delegate is left unchanged.
 */
package com.lanvotro.eclipse.testrunner;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

/**
 * Resolves the element from its handle, looks up its test types and hands them to the delegate.
 */
class TestTypeLookupRunnable implements Runnable {

    private final IJavaProject project;
    private final String elementPath;
	private final RunJUnitTestsLaunchDelegate delegate;

    TestTypeLookupRunnable(RunJUnitTestsLaunchDelegate delegate, String elementPath, IJavaProject project) {
        this.delegate = delegate;
        this.elementPath = elementPath;
        this.project = project;
    }

    public void run() {
        try {
            // elementPath is a handle identifier, and JavaCore.create rebuilds the element from
            // it.
            IJavaElement wrappedElement = JavaCore.create(this.elementPath);
            List elementList = new ArrayList(1);
            elementList.add(wrappedElement);
            RunJUnitTestsShortcut.TestTypeResults typeHolder = RunJUnitTestsShortcut
                    .getTestTypes(getClass().getClassLoader(), this.project, elementList);
            RunJUnitTestsLaunchDelegate.setClassesFromContainer(this.delegate, typeHolder);
        } catch (Exception e) {
            // Any Exception is logged and swallowed, so run returns normally.
            TestRunnerPlugin.log(e);
        }
    }

}
