/*
 * Implements an editor action that switches the coverage ruler off: it stores the off value under
 * the ruler-type preference and then refreshes every ruler. updateEnablement keeps the action's
 * enabled and checked state in line with two things: the stored preference, and whether the editor
 * input maps to a workspace resource.
 */
package com.lanvotro.eclipse.coverage;

import com.lanvotro.eclipse.core.action.AbstractEditorActionDelegate;
import com.lanvotro.lib.NoObfuscation;

import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;

public class CoverageOffActionDelegate extends AbstractEditorActionDelegate
	implements NoObfuscation {
	public void updateEnablement() {
		if (getAction() == null || getEditor() == null || getEditor().getEditorInput() == null) {
			return;
		}
		IEditorInput editorInput = getEditor().getEditorInput();

		//check if resource is in a project
		IResource resource = (IResource) editorInput.getAdapter(IResource.class);
		// An input outside the workspace has no resource, so the action shows as checked (coverage
		// off) and cannot be used.
		if (resource == null) {
			getAction().setChecked(true);
			getAction().setEnabled(false);
			return;
		}

		getAction().setEnabled(true);
		int type = AgitatorCoveragePlugin.getDefault().getPreferenceStore().getInt(
			CoveragePreferences.COVERAGE_RULER_TYPE);
		// The action is checked only when the stored type equals COVERAGE_OFF (0); a stored 1 or 2
		// leaves it unchecked.
		getAction().setChecked(type == CoveragePreferences.COVERAGE_OFF);
	}

	public void runEx(IEditorPart editor) throws Exception {
		// The store is written first, so the ruler refresh that follows runs with the off setting
		// already saved.
		AgitatorCoveragePlugin.getDefault().getPreferenceStore().setValue(
			CoveragePreferences.COVERAGE_RULER_TYPE,
			CoveragePreferences.COVERAGE_OFF);
        CoverageRulerColumn.refreshAllRulers();
	}

	public boolean enableForJavaElement(IEditorPart editor, IJavaElement selected) {
		return true;
	}
}
