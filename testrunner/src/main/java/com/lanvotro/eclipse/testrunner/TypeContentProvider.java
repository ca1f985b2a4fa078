/*
 * Hands viewer elements out by treating the viewer input as a String array and returning that same
 * array. The stored launch tab is read by no method, and dispose and inputChanged do nothing.
 */
package com.lanvotro.eclipse.testrunner;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class TypeContentProvider implements IStructuredContentProvider {

    private final TestRunnerLaunchTab page;

    public TypeContentProvider(TestRunnerLaunchTab page) {
        this.page = page;
    }

    public Object[] getElements(Object inputElement) {
        // Input that is not a String[] throws ClassCastException; null input returns null.
        return ((String[]) inputElement);
    }

    public void dispose() {
    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }
}
