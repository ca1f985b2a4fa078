/*
 * On each text change, clears the page status and refreshes its buttons. It then enables OK only
 * when the enable check box is checked and the text field is non-empty.
 */
package com.lanvotro.eclipse.testrunner;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class ValidationTextListener implements ModifyListener {

    private final ExcludeOptionsPage page;

    ValidationTextListener(ExcludeOptionsPage page) {
        this.page = page;
    }

    public void modifyText(ModifyEvent me) {
        page.clearStatus();
        page.updateButtons();
        // Runs last, so this state overrides any OK-button state set by updateButtons.
        page.getOkButton().setEnabled(page.getEnableCheck().getSelection() && page.getTextWidget().getText().length() > 0);
    }
}
