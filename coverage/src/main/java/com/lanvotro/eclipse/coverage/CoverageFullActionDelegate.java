/*
 * Editor action that switches the coverage ruler to the extended mode. runEx writes the extended
 * ruler type to the coverage plugin's preference store and then redraws the rulers.
 * updateEnablement disables and unchecks the action when the editor input has no workspace
 * resource; otherwise it enables the action and checks it only while the stored type is the
 * extended one.
 */
package com.lanvotro.eclipse.coverage;

import com.lanvotro.eclipse.core.action.AbstractEditorActionDelegate;
import com.lanvotro.lib.NoObfuscation;

import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;

public class CoverageFullActionDelegate extends AbstractEditorActionDelegate implements NoObfuscation {
public void updateEnablement() {
		// Before an action and an editor input are bound, nothing is touched, so the action keeps
		// its previous state.
		if(getAction() == null || getEditor() == null || getEditor().getEditorInput() == null) {
			return;
		}
		
		IEditorInput input = getEditor().getEditorInput();
		// Inputs that do not adapt to a workspace resource cannot show coverage, so the action is
		// greyed out.
		IResource resource = (IResource)input.getAdapter(IResource.class);
		if(resource == null) {
			getAction().setChecked(false);
			getAction().setEnabled(false);
			return;
		}
		
		getAction().setEnabled(true);
		IPreferenceStore store = AgitatorCoveragePlugin.getDefault().getPreferenceStore();
		int rulerType = store.getInt("coverageRulerType");
		// ruler type 2 is the full coverage ruler
		getAction().setChecked(rulerType == CoveragePreferences.COVERAGE_EXTENDED);
	}
	
	public boolean enableForJavaElement(IEditorPart editor, IJavaElement je) {
		return true;
	}
	
	public void runEx(IEditorPart editor) throws Exception {
		IPreferenceStore store = AgitatorCoveragePlugin.getDefault().getPreferenceStore();
		store.setValue("coverageRulerType", 
			CoveragePreferences.COVERAGE_EXTENDED);
		// The preference has to be written first, because the rulers read the new type while they
		// redraw.
		CoverageRulerColumn.refreshAllRulers();
	}
}
