/*
 * Selection listener for the exclude-options checkbox: it reads the page's checkbox state and
 * calls the page's checkbox handler only when the box is selected, while clearing it does nothing.
 */
package com.lanvotro.eclipse.testrunner;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CheckboxSelectionAdapter extends SelectionAdapter {
	private final ExcludeOptionsPage page;

    CheckboxSelectionAdapter(ExcludeOptionsPage page) {
    	this.page = page;
    }

    @Override
	public void widgetSelected(SelectionEvent e) {
        if (ExcludeOptionsPage.getCheckboxButton(page).getSelection()) {
			ExcludeOptionsPage.onCheckboxSelected(page);
		}

	}
}
