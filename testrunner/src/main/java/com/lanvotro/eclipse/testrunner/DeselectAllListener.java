/*
 * Routes a widget selection to the exclude-options page's deselectAll; default selection, such as
 * Enter or a double-click, falls into the empty handler and does nothing.
 */
package com.lanvotro.eclipse.testrunner;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class DeselectAllListener implements SelectionListener {

    private final ExcludeOptionsPage page;

    DeselectAllListener(ExcludeOptionsPage page) {
        this.page = page;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }

    public void widgetSelected(SelectionEvent e) {
        page.deselectAll();
    }
}
