/*
 * Passes help context ids to the workbench help system, either opening a context's help at once or
 * binding a context to a control.
 */
package com.lanvotro.eclipse.core.util;

import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;

/**
 * Context help through the workbench help system.
 */
public class HelpUtils {

	public static void displayHelp(String contextId) {
		PlatformUI.getWorkbench().getHelpSystem().displayHelp(contextId);
	}

	public static void setHelp(Control control, String contextId) {
		PlatformUI.getWorkbench().getHelpSystem().setHelp(control, contextId);
	}
}
