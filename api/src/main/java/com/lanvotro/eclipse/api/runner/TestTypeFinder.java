package com.lanvotro.eclipse.api.runner;

import com.lanvotro.eclipse.core.util.PluginUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IType;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.PlatformUI;

/**
 * Finds the JUnit tests in Java elements with every test kind that the JDT JUnit plug-in
 * registers. The JUnit internals are reached by reflection through the caller's class loader.
 */
public class TestTypeFinder {

    /**
     * Returns each test type of the elements once, over all registered test kinds; for no elements
     * it returns an empty array without showing a busy cursor. The loader must see the JDT JUnit
     * internal classes.
     */
    public static IType[] findTestTypes(final ClassLoader loader, final IJavaElement[] elements)
            throws InvocationTargetException, InterruptedException {
        // a set, so a type found by several test kinds is returned once
        final Set result = new HashSet();
        if (elements.length > 0) {
            IRunnableWithProgress runnable = new IRunnableWithProgress() {
                public void run(IProgressMonitor pm) {
                    Object registry = PluginUtils.eval(loader, "org.eclipse.jdt.internal.junit.launcher.TestKindRegistry", "getDefault", null, null, null); //$NON-NLS-1$ //$NON-NLS-2$
                    ArrayList kinds = (ArrayList) PluginUtils.eval(loader, "org.eclipse.jdt.internal.junit.launcher.TestKindRegistry", "getAllKinds", null, registry, null); //$NON-NLS-1$ //$NON-NLS-2$
                    String[] ptypes = new String[] { "org.eclipse.jdt.core.IJavaElement", "java.util.Set", "org.eclipse.core.runtime.IProgressMonitor" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    // One unit of work per kind and element: 3 kinds over 2 elements give 6 units,
                    // each handed to a SubProgressMonitor of 1.
                    pm.beginTask("", kinds.size() * elements.length); //$NON-NLS-1$
                    for (int i = 0; i < kinds.size(); i++) {
                        Object finder = PluginUtils.eval(loader, "org.eclipse.jdt.internal.junit.launcher.ITestKind", "getFinder", null, kinds.get(i), null); //$NON-NLS-1$ //$NON-NLS-2$
                        for (int j = 0; j < elements.length; j++) {
                            // The parameter types pick the findTestsInContainer overload; every
                            // finder adds its types into the shared result set.
                            PluginUtils.eval(loader, "org.eclipse.jdt.internal.junit.launcher.ITestFinder", "findTestsInContainer", ptypes, finder, //$NON-NLS-1$ //$NON-NLS-2$
                                    new Object[] { elements[j], result, new SubProgressMonitor(pm, 1) });
                        }
                    }
                    pm.done();
                }
            };
            // Blocks until the search is done, with a busy cursor and, if it runs long, a progress
            // dialog.
            PlatformUI.getWorkbench().getProgressService().busyCursorWhile(runnable);
        }
        return (IType[]) result.toArray(new IType[result.size()]);
    }
}
