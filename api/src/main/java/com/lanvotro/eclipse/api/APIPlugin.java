package com.lanvotro.eclipse.api;

import com.lanvotro.eclipse.api.runner.IRunner;
import com.lanvotro.eclipse.core.AgUIException;

import java.io.File;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

/**
 * The plug-in class of the api bundle: hands out the test runner that another plug-in
 * contributes through the "runner" extension point, and puts the library that tests written
 * for the runner use on a project's build path.
 */
public class APIPlugin extends Plugin {

    public static final String PLUGIN_ID = "com.lanvotro.eclipse.api"; //$NON-NLS-1$

    /** Simple id of the extension point whose runner elements name an IRunner class. */
    public static final String RUNNER_EXTENSION_POINT = "runner"; //$NON-NLS-1$

    /** The bundle that holds the library tests use (com.lanvotro.lib and the runner support). */
    public static final String TEST_LIB_BUNDLE = "com.lanvotro.common"; //$NON-NLS-1$

    /**
     * Creates the runner class named by the first contribution to the runner extension point.
     */
    public static IRunner getRunner() throws AgUIException, CoreException {
        // The namespace and simple id together name the extension point
        // com.lanvotro.eclipse.api.runner; contributions beyond the first are ignored.
        IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(PLUGIN_ID,
                RUNNER_EXTENSION_POINT);
        if (elements.length == 0) {
            throw new AgUIException("No test runner is installed."); //$NON-NLS-1$
        }
        // Loads and instantiates the class named by the element's "class" attribute; a class that
        // is not an IRunner fails here with a ClassCastException.
        return (IRunner) elements[0].createExecutableExtension("class"); //$NON-NLS-1$
    }

    /**
     * Adds the test library jar to the project's build path, unless the project already sees
     * the library.
     */
    public static void addLanvotroTestLib(IJavaProject project) throws Exception {
        // Any library type found on the build path means the library is already there, so the jar
        // is never added twice.
        if (project.findType("com.lanvotro.lib.NoObfuscation") != null) { //$NON-NLS-1$
            return;
        }
        File lib = FileLocator.getBundleFile(Platform.getBundle(TEST_LIB_BUNDLE));
        IClasspathEntry[] entries = project.getRawClasspath();
        // The existing entries keep their order and the library goes last, with no source
        // attachment.
        IClasspathEntry[] newEntries = new IClasspathEntry[entries.length + 1];
        System.arraycopy(entries, 0, newEntries, 0, entries.length);
        newEntries[entries.length] = JavaCore.newLibraryEntry(new Path(lib.getAbsolutePath()), null, null);
        project.setRawClasspath(newEntries, null);
    }
}
