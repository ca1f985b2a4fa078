/*
 * Workbench popup action that keeps the Java elements from the latest selection and, when run,
 * passes them to the find-and-run shortcut, which opens a dialog on the active shell. Run depends
 * on selectionChanged having stored the elements first.
 */
package com.lanvotro.eclipse.testrunner.actions;

import com.lanvotro.eclipse.core.AgUIException;
import com.lanvotro.eclipse.core.util.JavaElementUtils;
import com.lanvotro.eclipse.core.util.PluginUtils;
import com.lanvotro.eclipse.testrunner.TestRunnerPlugin;
import com.lanvotro.lib.NoObfuscation;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class FindAndRunTestsObjectActionDelegate extends FindAndRunTestsActionHelper implements IObjectActionDelegate, NoObfuscation {
    /**
     * Null until selectionChanged first runs, and possibly null after it, a case run reports as an
     * error.
     */
    private IJavaElement[] jes;

    public void setActivePart(IAction action, IWorkbenchPart targetPart) {
        // not supported
    }

    @SuppressWarnings("unused") // IAction action
    public void run(IAction action) {
        try {
            if (null == jes) {
                throw new AgUIException("No element is selected.");
            }
            FindAndRunTestsShortcut shortcut = new FindAndRunTestsShortcut();
            shortcut.run(TestRunnerPlugin.getDefault().getActiveWorkbenchShell(), jes);

        } catch (Exception e) {
            // Any failure, including the no-selection case above, is shown in a dialog on the
            // active shell rather than thrown out of the action.
            PluginUtils.displayExceptionInfo(
                    TestRunnerPlugin.getDefault().getActiveWorkbenchShell(),
                    e, "com.lanvotro.eclipse.api");
        }
    }

    public void selectionChanged(IAction action, ISelection in_selection) {
        jes = JavaElementUtils.getAllJavaElementsFromSelection(in_selection);
        // An empty array disables the action just as null does.
        action.setEnabled(null != jes && jes.length > 0);
        updateNameForAction(jes, action);
    }

}
