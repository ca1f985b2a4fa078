/*
 * Keeps the page's run button in step with the viewer selection: each change re-evaluates
 * isSelectionValid, and the button is enabled or disabled to match.
 */
package com.lanvotro.eclipse.testrunner;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

class SelectionChangeListener implements ISelectionChangedListener {

    private final ExcludeOptionsPage page;

    SelectionChangeListener(ExcludeOptionsPage page) {
        this.page = page;
    }

    public void selectionChanged(SelectionChangedEvent sce) {
        boolean enabled = page.isSelectionValid();
        page.getRunButton().setEnabled(enabled);
    }
}
