package com.lanvotro.eclipse.core.util;

import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.texteditor.AbstractTextEditor;

/**
 * Reaches into text editors for what they do not offer through their own API.
 */
public class ReflectionHelper {

	/**
	 * Gives the columns of the editor's vertical ruler the ruler context menu (with the actions
	 * contributed to it), so that a column added after the editor was created, such as the
	 * coverage column, opens that menu too. Columns that already show it, by their own menu or
	 * because the ruler passes them its menu, are left alone, so repeated calls change nothing.
	 */
	public static void hookMenuListener(AbstractTextEditor editor) {
		IVerticalRulerInfo ruler = (IVerticalRulerInfo) editor.getAdapter(IVerticalRulerInfo.class);
		Control rulerControl = ruler == null ? null : ruler.getControl();
		// A disposed ruler, one that is not a Composite, or one with no menu of its own gives the
		// columns nothing to share, so the call ends here.
		if (!(rulerControl instanceof Composite) || rulerControl.isDisposed() || rulerControl.getMenu() == null) {
			return;
		}
		Control[] columns = ((Composite) rulerControl).getChildren();
		for (int i = 0; i < columns.length; i++) {
			// A column that listens for MenuDetect handles its own menu and is left to it.
			if (columns[i].getMenu() == null && !columns[i].isListening(SWT.MenuDetect)) {
				columns[i].setMenu(rulerControl.getMenu());
			}
		}
	}
}
