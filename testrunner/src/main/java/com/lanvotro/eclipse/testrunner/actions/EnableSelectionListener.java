/*
 * Checks every entry of the owning TestSelectionDialog2 when its widget is selected; a default
 * selection is ignored.
 */
package com.lanvotro.eclipse.testrunner.actions;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class EnableSelectionListener implements SelectionListener {
	private final TestSelectionDialog2 dialog;
	
	EnableSelectionListener(TestSelectionDialog2 dialog) {
		this.dialog = dialog;
	}

	public void widgetSelected(SelectionEvent e) {
		dialog.setAllChecked(true);
	}

	public void widgetDefaultSelected(SelectionEvent event) {
		return;
	}
}
