/*
 * Workbench-window action that clears code coverage by scheduling a ClearCoverageJob; it is always
 * enabled and labelled Cle&ar Coverage. It listens for post-selection events between init and
 * dispose.
 */
package com.lanvotro.eclipse.coverage;

import com.lanvotro.lib.NoObfuscation;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class ClearCoverageAction extends AbstractClearCoverageAction implements IWorkbenchWindowActionDelegate,
ISelectionListener,NoObfuscation {

    private IWorkbenchWindow window;

    /**
     * The null check covers a dispose that comes without an earlier init.
     */
    public void dispose() {
        if (window != null) {
            window.getSelectionService().removePostSelectionListener(this);
        }
    }

    public void init(IWorkbenchWindow window) {
        // Registered as a post-selection listener until dispose, but its selection callback does
        // nothing.
        this.window = window;
        window.getSelectionService().addPostSelectionListener(this);
    }

    /**
     * Each selection change re-enables the action and resets its label, whatever the selection
     * holds.
     */
    public void selectionChanged(IAction action, ISelection selection) {
        action.setEnabled(true);
	action.setText("Cle&ar Coverage");
    }

    /**
     * Get the first object in the selection.
     */
    public static Object getFirstSelection(ISelection sel) {
        // Returns null for a non-structured or empty selection, otherwise the first element.
        if (sel instanceof IStructuredSelection) {
            IStructuredSelection ssel = (IStructuredSelection)sel;
            return ssel.isEmpty() ? null : ssel.getFirstElement();
        }
        return null;
    }

    /**
     * Schedules a user job that clears the code coverage.
     */
    public void run(IAction action) {
        ClearCoverageJob job = new ClearCoverageJob("Clearing code coverage...");
        // Marked as a user job, so the workbench shows its progress to the user instead of running
        // it silently in the background.
        job.setUser(true);
        job.schedule();
    }

    public void setActiveEditor(IAction action, IEditorPart targetEditor) {
    }

    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
    }
}
