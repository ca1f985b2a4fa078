/*
 * Toggles the boolean "showCoverage" preference from an editor action and keeps the action's check
 * mark in step with it. run flips the stored value, shows the new value on the action and
 * refreshes the coverage rulers. selectionChanged and setActiveEditor only read the preference and
 * copy it onto the action through updateState.
 */
package com.lanvotro.eclipse.coverage;

import com.lanvotro.lib.NoObfuscation;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;

public class ShowOrHideCoverageAction implements IEditorActionDelegate, NoObfuscation {

	public ShowOrHideCoverageAction() {
		super();
	}

	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
	}

	/**
	 * @see org.eclipse.ui.IActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
		// The read and the write each go through their own getDefault lookup, and the mocked tests
		// script both lookups separately.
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
		updateState(action);
	}

	private void updateState(IAction action) {
		boolean oldShowCov = AgitatorCoveragePlugin.getDefault()
				.getPreferenceStore().getBoolean("showCoverage");
		action.setChecked(oldShowCov);
		
	}

	/**
	 * @see IEditorActionDelegate#setActiveEditor(IAction, IEditorPart)
	 */
	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
		updateState(action);
	}
}
