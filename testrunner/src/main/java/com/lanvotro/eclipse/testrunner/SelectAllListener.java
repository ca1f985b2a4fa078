/*
 * Forwards each selection of its widget to the exclude-options page's selectAll; default-selection
 * events get SelectionAdapter's empty handling.
 */
package com.lanvotro.eclipse.testrunner;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectAllListener extends SelectionAdapter {

    private final ExcludeOptionsPage page;

    SelectAllListener(ExcludeOptionsPage page) {
        this.page = page;
    }

    public void widgetSelected(SelectionEvent evt) {
        page.selectAll();
    }
}
