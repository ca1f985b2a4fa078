/*
 * Reacts to check box clicks by reading the page's check box state and calling onCheckBoxSelected
 * only when the box is now checked.
 */
package com.lanvotro.eclipse.testrunner;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class CheckBoxListener implements SelectionListener {

    private final ExcludeOptionsPage page;

    CheckBoxListener(ExcludeOptionsPage page) {
        this.page = page;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }

    public void widgetSelected(SelectionEvent e) {
        // Unchecking reaches no page method; only a change to checked is passed on.
        if (page.getCheckBox().getSelection()) {
            page.onCheckBoxSelected();
        }
    }
}
