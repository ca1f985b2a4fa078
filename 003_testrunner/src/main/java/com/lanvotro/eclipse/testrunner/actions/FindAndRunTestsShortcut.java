package com.lanvotro.eclipse.testrunner.actions;

import com.lanvotro.lib.NoObfuscation;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.swt.widgets.Shell;

public class FindAndRunTestsShortcut implements NoObfuscation {

    public void run(Shell shell, IJavaElement[] selectedElements) {
        TestSelectionDialog2 dialog = new TestSelectionDialog2(
                shell, selectedElements);
        dialog.create();
        dialog.open();
    }
}
