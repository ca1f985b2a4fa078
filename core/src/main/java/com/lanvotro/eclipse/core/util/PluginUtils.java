package com.lanvotro.eclipse.core.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.ManifestElement;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PartInitException;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.Version;
import org.osgi.framework.wiring.BundleRevision;
import org.osgi.framework.wiring.BundleWire;
import org.osgi.framework.wiring.BundleWiring;

/**
 * Logging, error display, bundle and workspace helpers for the plug-ins.
 * <p>
 * The logging methods also serve the launched test VM, where no platform runs: there they print
 * to System.err.
 */
public class PluginUtils {

	public static void logExceptionInfo(Throwable t, String pluginId) {
		logExceptionInfo(t, Level.SEVERE, pluginId);
	}

	public static void logExceptionInfo(Throwable t, Level level, String pluginId) {
		write(level, pluginId, t.toString(), t);
	}

	public static void log(String message, String pluginId) {
		write(Level.WARNING, pluginId, message, null);
	}

	public static void logInfo(String message, String pluginId) {
		write(Level.INFO, pluginId, message, null);
	}

	/**
	 * Writes to the platform log of the given plug-in; without a running platform (or without its
	 * classes) to System.err.
	 */
	private static void write(Level level, String pluginId, String message, Throwable t) {
		try {
			// PlatformLog holds every platform reference, so a VM without those classes fails only
			// here, with a LinkageError that is caught below.
			if (PlatformLog.log(level, pluginId, message, t)) {
				return;
			}
		} catch (LinkageError e) {
			// no platform classes in this VM
		}
		// Without a platform, a line like "WARNING: <plugin id>: <message>" goes to System.err,
		// followed by the stack trace if there is one.
		System.err.println(level + ": " + pluginId + ": " + message); //$NON-NLS-1$ //$NON-NLS-2$
		if (t != null) {
			t.printStackTrace();
		}
	}

	/**
	 * The platform side of the logging, apart so that this class loads where no platform classes
	 * are.
	 */
	private static class PlatformLog {
		static boolean log(Level level, String pluginId, String message, Throwable t) {
			if (!Platform.isRunning()) {
				return false;
			}
			// SEVERE and above map to ERROR, WARNING maps to WARNING, and INFO and all finer
			// levels map to INFO.
			int severity = level.intValue() >= Level.SEVERE.intValue() ? IStatus.ERROR
					: level.intValue() >= Level.WARNING.intValue() ? IStatus.WARNING : IStatus.INFO;
			Bundle bundle = Platform.getBundle(pluginId);
			// An unknown plug-in id logs into the core plug-in's log, while the status still
			// carries the given id.
			Platform.getLog(bundle != null ? bundle : Platform.getBundle("com.lanvotro.eclipse.core")) //$NON-NLS-1$
					.log(new Status(severity, pluginId, message, t));
			return true;
		}
	}

	/**
	 * Shows the throwable's message to the user in an error dialog (the plug-in id is not shown).
	 */
	public static void displayExceptionInfo(Shell shell, Throwable t, String pluginId) {
		// The shell may be null. Without a message, toString is shown, e.g. the class name of a
		// bare NullPointerException.
		MessageDialog.openError(shell, "Error", t.getMessage() != null ? t.getMessage() : t.toString()); //$NON-NLS-1$
	}

	/**
	 * The project's folder in the file system.
	 */
	public static File getFile(IProject project) {
		return project.getLocation().toFile();
	}

	/**
	 * The file-system path of a workspace path (e.g. a project's output folder), or null when no
	 * resource has that path.
	 */
	public static String makeRealAbsolutePath(IPath workspacePath) {
		IResource resource = ResourcesPlugin.getWorkspace().getRoot().findMember(workspacePath);
		// A resource has no location when it is not in the local file system, and then null is
		// returned as well.
		if (resource == null || resource.getLocation() == null) {
			return null;
		}
		return resource.getLocation().toOSString();
	}

	public static boolean isEclipse30() {
		Version version = getPlatformVersion();
		// Only 3.0.x matches; 3.1 and every later version give false.
		return version.getMajor() == 3 && version.getMinor() == 0;
	}

	/**
	 * True on Eclipse 3.2 and later.
	 */
	public static boolean isEclipse32() {
		// Version compares major, minor, micro and qualifier in that order, so 3.2.0, 3.3 and 4.x
		// all pass.
		return getPlatformVersion().compareTo(new Version(3, 2, 0)) >= 0;
	}

	private static Version getPlatformVersion() {
		// The version of the runtime bundle serves as the platform version.
		return Platform.getBundle("org.eclipse.core.runtime").getVersion(); //$NON-NLS-1$
	}

	public static void openInEditor(IJavaElement element) throws PartInitException, JavaModelException {
		JavaUI.openInEditor(element);
	}

	/**
	 * The file-system path of a file in a bundle (extracted first if the bundle is a jar).
	 */
	public static Path findFileInPlugin(String bundleId, String relativePath) throws IOException {
		Bundle bundle = Platform.getBundle(bundleId);
		URL url = bundle == null ? null : bundle.getEntry(relativePath);
		if (url == null) {
			throw new FileNotFoundException(bundleId + "/" + relativePath); //$NON-NLS-1$
		}
		// For a jarred bundle, toFileURL extracts the entry to a cache, so the returned path is a
		// real file.
		return new Path(FileLocator.toFileURL(url).getPath());
	}

	/**
	 * Calls a method by name: a static one when target is null.
	 * 
	 * @param paramTypeNames class names of the parameter types, null for none
	 * @throws RuntimeException wrapping any failure, including one thrown by the method
	 */
	public static Object eval(ClassLoader loader, String className, String methodName, String[] paramTypeNames,
			Object target, Object[] args) {
		try {
			// Null parameter names mean a no-argument method. getMethod finds only public methods,
			// including inherited ones.
			Class[] paramTypes = new Class[paramTypeNames == null ? 0 : paramTypeNames.length];
			for (int i = 0; i < paramTypes.length; i++) {
				// Parameter classes are loaded without initialization. Class.forName cannot load
				// primitive names such as "int", so methods with primitive parameters cannot be
				// named here.
				paramTypes[i] = Class.forName(paramTypeNames[i], false, loader);
			}
			Method method = Class.forName(className, true, loader).getMethod(methodName, paramTypes);
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			// The wrapper is unwrapped so that the method's own exception becomes the cause.
			throw new RuntimeException(e.getTargetException());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The class path that runs the given bundles' code in a plain VM: the file-system paths of the
	 * bundles, of the jars on their Bundle-ClassPath and, in the same way, of the bundles they
	 * require.
	 */
	public static String[] getClassPathForPlugins(String[] bundleIds) throws BundleException, IOException {
		// The LinkedHashSet keeps first-seen order and drops paths shared by several bundles.
		Set paths = new LinkedHashSet();
		for (int i = 0; i < bundleIds.length; i++) {
			Bundle bundle = Platform.getBundle(bundleIds[i]);
			if (bundle == null) {
				throw new FileNotFoundException("Bundle not found: " + bundleIds[i]); //$NON-NLS-1$
			}
			addClassPath(bundle, paths);
		}
		return (String[]) paths.toArray(new String[paths.size()]);
	}

	private static void addClassPath(Bundle bundle, Set paths) throws BundleException, IOException {
		File file = FileLocator.getBundleFileLocation(bundle).orElse(null);
		// The add doubles as the visited check, which stops cycles among required bundles. A
		// bundle with no file location is skipped along with everything it requires.
		if (file == null || !paths.add(file.getAbsolutePath())) {
			return;
		}
		ManifestElement[] entries = ManifestElement.parseHeader(Constants.BUNDLE_CLASSPATH,
				(String) bundle.getHeaders().get(Constants.BUNDLE_CLASSPATH));
		// parseHeader returns null when the bundle has no Bundle-ClassPath header.
		for (int i = 0; entries != null && i < entries.length; i++) {
			URL url = bundle.getEntry(entries[i].getValue());
			// "." is the bundle root, which is already added; entries that do not exist in the
			// bundle are skipped.
			if (url != null && !".".equals(entries[i].getValue())) { //$NON-NLS-1$
				// toFileURL extracts nested jars of a jarred bundle so that a plain VM can read
				// them.
				paths.add(new File(FileLocator.toFileURL(url).getPath()).getAbsolutePath());
			}
		}
		// Only Require-Bundle wires are followed, and imported packages add no paths. An
		// unresolved bundle has no wiring.
		BundleWiring wiring = bundle.adapt(BundleWiring.class);
		List wires = wiring == null ? null : wiring.getRequiredWires(BundleRevision.BUNDLE_NAMESPACE);
		for (int i = 0; wires != null && i < wires.size(); i++) {
			addClassPath(((BundleWire) wires.get(i)).getProvider().getBundle(), paths);
		}
	}

	/**
	 * The editor's selection when it is a structured one, else null.
	 */
	public static IStructuredSelection getStructuredSelection(IEditorPart editor) {
		// The editor's selection provider is expected to exist at this point.
		ISelection selection = editor.getSite().getSelectionProvider().getSelection();
		return selection instanceof IStructuredSelection ? (IStructuredSelection) selection : null;
	}
}
