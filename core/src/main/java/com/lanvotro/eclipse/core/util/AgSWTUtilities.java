package com.lanvotro.eclipse.core.util;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * SWT helpers: running code on the UI thread, images and fonts.
 */
public class AgSWTUtilities {

	/**
	 * Runs the runnable now when called on the UI thread, else later on the UI thread; does
	 * nothing when there is no display or it is disposed.
	 */
	public static void safeExecuteOnEventQueue(Runnable runnable) {
		execute(runnable, false);
	}

	/**
	 * Runs the runnable on the UI thread and returns when it has run; does nothing when there is no
	 * display or it is disposed.
	 */
	public static void executeOnEventQueue(Runnable runnable) {
		execute(runnable, true);
	}

	private static void execute(Runnable runnable, boolean wait) {
		Display display = getDisplay();
		if (display == null || display.isDisposed()) {
			return;
		}
		// On the UI thread the runnable runs inline, so it runs before this call returns even
		// without waiting.
		if (display.getThread() == Thread.currentThread()) {
			runnable.run();
		} else if (wait) {
			// syncExec blocks the calling thread until the UI thread has run the runnable.
			display.syncExec(runnable);
		} else {
			display.asyncExec(runnable);
		}
	}

	/**
	 * The workbench display, or without a workbench the display of the calling thread.
	 */
	private static Display getDisplay() {
		// Without a workbench, Display.getCurrent is null on a thread without a display, and then
		// nothing runs.
		return PlatformUI.isWorkbenchRunning() ? PlatformUI.getWorkbench().getDisplay() : Display.getCurrent();
	}

	/**
	 * The descriptor of icons/&lt;name&gt; in the plug-in, or null if there is none.
	 */
	public static ImageDescriptor getImageDescriptor(AbstractUIPlugin plugin, String name) {
		// The plug-in is addressed by its bundle's symbolic name, and the icon path is relative to
		// the bundle root.
		return AbstractUIPlugin.imageDescriptorFromPlugin(plugin.getBundle().getSymbolicName(), "icons/" + name); //$NON-NLS-1$
	}

	/**
	 * A new font like the given one with the given style (SWT.NORMAL, SWT.BOLD, SWT.ITALIC); the
	 * caller disposes it.
	 */
	public static Font deriveFont(Font font, int style) {
		FontData[] data = font.getFontData();
		for (int i = 0; i < data.length; i++) {
			// Every FontData entry gets the style, so a font made of several entries changes
			// uniformly.
			data[i].setStyle(style);
		}
		return new Font(font.getDevice(), data);
	}
}
