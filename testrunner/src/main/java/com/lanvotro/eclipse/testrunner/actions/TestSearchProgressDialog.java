/*
 * Runs the pre-open test search for a TestSelectionDialog2 as a cancellable progress dialog over
 * the selected Java elements, and records whether the user pressed Cancel. runSearch hands a
 * TestSearchRunnable built from this dialog to the forked run. That runnable can call getOwner and
 * groupElementsByProject while it works. The owner checks isCancelled after the run returns to
 * decide whether to continue.
 */
package com.lanvotro.eclipse.testrunner.actions;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Progress dialog for the search run by the TestSelectionDialog2 before it
 * opens. The search can be cancelled.
 */
class TestSearchProgressDialog extends ProgressMonitorDialog {
    /**
     * May be null. In that case runSearch does nothing and groupElementsByProject returns an empty
     * map.
     */
    private IJavaElement[] elements;
    /**
     * Set only by cancelPressed, so a search that completes leaves it false.
     */
    private boolean cancelled;
    private final TestSelectionDialog2 owner;

    public TestSearchProgressDialog(final TestSelectionDialog2 dialog, Shell parent, IJavaElement[] elements) {
        super(parent);
        owner = dialog;
        this.elements = elements;
    }

    private void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Builds a map from project name to the Set of selected elements in that project. For example,
     * e1 and e2 in project A and e3 in B give {A:{e1,e2}, B:{e3}}. Projects with the same name
     * share one set, and duplicate elements collapse.
     */
    public Map groupElementsByProject() {
        HashMap map = new HashMap();
        for (int i = 0; elements != null && i < elements.length; i++) {
            IJavaProject javaProject = elements[i].getJavaProject();
            String name = javaProject.getElementName();
            Set set = (Set) map.get(name);
            if (set == null) {
                set = new HashSet();
                set.add(elements[i]);
                map.put(name, set);
            } else {
                set.add(elements[i]);
                map.put(name, set);
            }
        }
        return map;
    }

    public void runSearch() throws InvocationTargetException, InterruptedException {
        if (elements == null) 
            return;
        // Forked and cancelable, so the runnable runs off the UI thread while Cancel stays live.
        // Exceptions from the runnable reach the caller wrapped in InvocationTargetException.
        super.run(true, true, new TestSearchRunnable(this));
    }

    protected void cancelPressed() {
        // The flag is set before the base cancel so it is already true when run returns to the
        // owner.
        setCancelled(true);
        super.cancelPressed();
    }

    /**
     * Static package-level accessor to the private owner field.
     */
    static TestSelectionDialog2 getOwner(TestSearchProgressDialog dialog) {
        return dialog.owner;
    }
}
