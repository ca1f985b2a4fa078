/*
 * Editor action that switches the coverage ruler to the abbreviated display. updateEnablement
 * enables and checks the action from the editor input and the "coverageRulerType" preference.
 * runEx stores that preference value and then redraws every coverage ruler.
 */
package com.lanvotro.eclipse.coverage;

import com.lanvotro.eclipse.core.action.AbstractEditorActionDelegate;
import com.lanvotro.lib.NoObfuscation;

import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IEditorPart;

public class CoverageColorsActionDelegate extends AbstractEditorActionDelegate implements NoObfuscation {

	/**
	 * If the action, the editor or its input is missing, the method returns and leaves the
	 * action's state unchanged. An input that does not adapt to IResource unchecks and disables
	 * the action. Otherwise the action is enabled, and it is checked only while the stored ruler
	 * type equals COVERAGE_ABBREVIATED.
	 */
	public void updateEnablement() {
		if (getAction() == null || 
				getEditor() == null || 
				getEditor().getEditorInput() == null) {
			return;
		}
		IResource res = (IResource)getEditor().getEditorInput().
				getAdapter(IResource.class);
		if (res == null) {
			getAction().setChecked(false);
			getAction().setEnabled(false);
			return;
		}
		getAction().setEnabled(true);
		int rulerType = AgitatorCoveragePlugin.getDefault().getPreferenceStore().
				getInt("coverageRulerType");
		getAction().setChecked(rulerType == CoveragePreferences.COVERAGE_ABBREVIATED);
	}
	
	public boolean enableForJavaElement(IEditorPart editor, IJavaElement je) {
		return true;
	}
	
	/**
	 * runEx always sets the abbreviated type and never switches it back, whatever the current
	 * checked state. It does not use the editor.
	 */
	public void runEx(IEditorPart editor) throws Exception {
        IPreferenceStore pStore = AgitatorCoveragePlugin.getDefault().getPreferenceStore();
        pStore.setValue("coverageRulerType", CoveragePreferences.COVERAGE_ABBREVIATED);
        // The stored preference only reaches open editors once their rulers are refreshed.
        CoverageRulerColumn.refreshAllRulers();
	}
}
