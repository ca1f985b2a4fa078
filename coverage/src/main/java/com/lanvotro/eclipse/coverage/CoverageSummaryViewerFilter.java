/*
 * Hides package fragments that have no compilation units from the coverage summary viewer; every
 * other element passes.
 */
package com.lanvotro.eclipse.coverage;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class CoverageSummaryViewerFilter extends ViewerFilter {
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if (element instanceof IPackageFragment) {
			// make sure that there are not packages with no java files
			try {
				IPackageFragment pkgFrag = ((IPackageFragment) element);

				ICompilationUnit[] units = pkgFrag.getCompilationUnits();
				// A fragment is kept only if it lists at least one compilation unit.
				if ((units != null) && (units.length > 0)) {
					return true;
				} else {
					return false;
				}
			} catch (JavaModelException jme) {
			}
		}

		// Also reached when getCompilationUnits throws JavaModelException, so such a fragment
		// stays visible.
		return true;
	}
}
