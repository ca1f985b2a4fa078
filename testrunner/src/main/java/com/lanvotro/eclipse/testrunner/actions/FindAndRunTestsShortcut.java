package com.lanvotro.eclipse.testrunner.actions;

import com.lanvotro.lib.NoObfuscation;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.swt.widgets.Shell;

/**
 * A <code>FindAndRunTestsDialog</code> will pop up to find the tests to run.
 */
public class FindAndRunTestsShortcut implements NoObfuscation {
    public FindAndRunTestsShortcut() {
    }

    /**
     * Blocks until the dialog closes only if the dialog is modal; create is called before open so
     * the dialog's controls exist first.
     */
    public void run(Shell shell, IJavaElement[] jes) {
        FindAndRunTestsDialog dlg = new FindAndRunTestsDialog(shell, jes);
        dlg.create();
        dlg.open();
    }

}
