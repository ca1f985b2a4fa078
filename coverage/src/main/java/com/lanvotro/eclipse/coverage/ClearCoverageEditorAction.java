/*
 * Editor action delegate that is enabled for every Java element. When run, it ignores the editor
 * and schedules a ClearCoverageJob.
 */
package com.lanvotro.eclipse.coverage;

import com.lanvotro.eclipse.core.action.AbstractEditorActionDelegate;
import com.lanvotro.lib.NoObfuscation;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.ui.IEditorPart;

public class ClearCoverageEditorAction extends AbstractEditorActionDelegate implements NoObfuscation {

	public ClearCoverageEditorAction() {
		super();
	}

	public boolean enableForJavaElement(IEditorPart editor, IJavaElement je) {
		return true;
	}
	public void runEx(IEditorPart editor) throws Exception {
		ClearCoverageJob job = new ClearCoverageJob("Clearing code coverage...");
		// Marks the job as user-initiated before scheduling, since setUser must be called before
		// schedule.
		job.setUser(true);
		job.schedule();
	}

}
