/*
 * Unchecks every entry of the owning TestSelectionDialog2 when its widget is selected; a default
 * selection is ignored.
 */
package com.lanvotro.eclipse.testrunner.actions;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class DisableSelectionListener implements SelectionListener {
	private final TestSelectionDialog2 dialog;
	
	DisableSelectionListener(TestSelectionDialog2 dialog) {
		this.dialog = dialog;
	}

	public void widgetSelected(SelectionEvent e) {
		dialog.setAllChecked(false);
	}
	
	public void widgetDefaultSelected(SelectionEvent event) {
		return;
	}
}
