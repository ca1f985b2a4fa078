/*
 * A workbench-window version of the coverage toggle that also follows changes to the
 * "showCoverage" preference made elsewhere. init registers this object as a listener on the
 * plugin's preference store and dispose removes it, so init must come first. selectionChanged
 * remembers the action, and propertyChange reuses that action to refresh the check mark.
 */
package com.lanvotro.eclipse.coverage;

import com.lanvotro.lib.NoObfuscation;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class ShowOrHideCoverageWorkbenchAction implements IWorkbenchWindowActionDelegate, NoObfuscation, IPropertyChangeListener {

	/**
	 * Set by selectionChanged and cleared by dispose. It is null before the first selection event,
	 * which is why updateState checks it.
	 */
	private IAction action;

	public ShowOrHideCoverageWorkbenchAction() {
		super();
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose() {
		action = null;
		AgitatorCoveragePlugin.getDefault().getPreferenceStore().removePropertyChangeListener(this);
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) {
		AgitatorCoveragePlugin.getDefault().getPreferenceStore().addPropertyChangeListener(this);
	}

	/**
	 * @see org.eclipse.ui.IActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
		// Uses the action passed in, which shadows the field.
		boolean oldShowCov = AgitatorCoveragePlugin.getDefault()
				.getPreferenceStore().getBoolean("showCoverage");
		AgitatorCoveragePlugin.getDefault().getPreferenceStore().setValue(
				"showCoverage", !oldShowCov);
		action.setChecked(!oldShowCov);
		CoverageRulerColumn.refreshAllRulers();
	}

	/**
	 * @see IActionDelegate#selectionChanged
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		this.action = action;
		updateState();
	}

	private void updateState() {
		boolean oldShowCov = AgitatorCoveragePlugin.getDefault()
				.getPreferenceStore().getBoolean("showCoverage");
		// Skips preference events that arrive before selectionChanged has supplied an action or
		// after dispose has cleared it.
		if(action != null) {
			action.setChecked(oldShowCov);
		}
	}

	public void propertyChange(PropertyChangeEvent event) {
		updateState();
	}
}
