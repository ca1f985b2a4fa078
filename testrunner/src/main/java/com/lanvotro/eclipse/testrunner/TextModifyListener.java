/*
 * On every text modification, has the exclude-options page revalidate its text input; the page
 * reference is the listener's only state.
 */
package com.lanvotro.eclipse.testrunner;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class TextModifyListener implements ModifyListener {

    private final ExcludeOptionsPage page;

    TextModifyListener(ExcludeOptionsPage page) {
        this.page = page;
    }

    public void modifyText(ModifyEvent me) {
        page.validateTextInput();
    }
}
