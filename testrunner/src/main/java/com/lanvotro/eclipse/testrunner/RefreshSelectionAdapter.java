/*
 * Selection listener that refreshes the exclude-options page on every selection event, without
 * reading the event.
 */
package com.lanvotro.eclipse.testrunner;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshSelectionAdapter extends SelectionAdapter {
	private final ExcludeOptionsPage page;

    RefreshSelectionAdapter(ExcludeOptionsPage page) {
    	this.page = page;
    }

    @Override
	public void widgetSelected(SelectionEvent e) {
        page.refresh();
    }
}
