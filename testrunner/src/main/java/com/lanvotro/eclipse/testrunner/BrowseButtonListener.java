/*
 * Forwards each selection of its button to the exclude-options page's browse method; the page
 * reference, set once in the constructor, is the listener's only state.
 */
package com.lanvotro.eclipse.testrunner;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class BrowseButtonListener extends SelectionAdapter {

    private final ExcludeOptionsPage page;

    BrowseButtonListener(ExcludeOptionsPage page) {
        this.page = page;
    }

    public void widgetSelected(SelectionEvent evt) {
        page.browse();
    }
}
