/*
 * Tree viewer filter that hides any package fragment root that is an archive. Every other element
 * is left to the type-based check of the parent filter, built from the accepted classes.
 */
package com.lanvotro.eclipse.testrunner;

import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.internal.ui.wizards.TypedViewerFilter;
import org.eclipse.jface.viewers.Viewer;

/**
 * Viewer filter that excludes Archives
 */
class ArchiveExcludingViewerFilter extends TypedViewerFilter {

    ArchiveExcludingViewerFilter(Class[] acceptedTypes) {
        super(acceptedTypes);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ViewerFilter#select(org.eclipse.jface.viewers.
     * Viewer, java.lang.Object, java.lang.Object)
     */
    @Override
    public boolean select(Viewer currViewer, Object inElem, Object element) {
        // Checked before the parent, so archive roots are dropped even when their type is among
        // the accepted classes.
        if (element instanceof IPackageFragmentRoot && ((IPackageFragmentRoot) element).isArchive()) {
            return false;
        }
        return super.select(currViewer, inElem, element);
    }

}
