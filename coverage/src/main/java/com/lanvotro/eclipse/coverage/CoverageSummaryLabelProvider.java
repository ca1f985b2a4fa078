/*
 * Supplies the table labels for the coverage summary view: column 0 carries the element's image
 * and name, and column 1 carries the coverage text from CoverageHelper. Coverage is fetched for
 * each cell through the view passed at construction.
 */
package com.lanvotro.eclipse.coverage;

import com.lanvotro.eclipse.core.util.JavaElementLabelsWrapper;
import com.lanvotro.eclipse.core.util.PluginUtils;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class CoverageSummaryLabelProvider extends AbstractCoverageSummaryLabelProvider implements
        ITableLabelProvider {
    protected static final String COV_PROP = "covProp"; //$NON-NLS-1$

    private CoverageSummaryView view;

    public CoverageSummaryLabelProvider(CoverageSummaryView view, Font parentFont) {
        super(parentFont);
        this.view = view;
    }

    public void addListener(ILabelProviderListener listener) {
    }

    public boolean isLabelProperty(Object element, String property) {
        return false;
    }

    public void removeListener(ILabelProviderListener listener) {
    }

    public Image getColumnImage(Object element, int columnIndex) {
        // Only Java elements get an image, and only in column 0; every other column or element
        // gets none.
        if (element instanceof IJavaElement) {
            switch (columnIndex) {
            case 0:
                return JavaElementLabelsWrapper.getElementImage((IJavaElement) element);
            case 1:
                return null;
            default:
                break;
            }
        }

        return null;
    }

    public String getColumnText(Object element, int columnIndex) {
        switch (columnIndex) {
        case 0:
            // On Eclipse 3.0 the coverage is appended to the name in brackets with no percent
            // sign, so name Foo with 80 becomes "Foo [80]"; String.valueOf turns a null name into
            // "null".
            if (PluginUtils.isEclipse30()) {
                return new StringBuffer(String.valueOf(getName((IJavaElement) element))).append(" [") //$NON-NLS-1$
                        .append(CoverageHelper.getCoverage(view, (IJavaElement) element))
                        .append("]").toString(); //$NON-NLS-1$
            } else {
                // Outside 3.0, column 0 shows the name alone, and the coverage stays in column 1.
                return getName((IJavaElement) element);
            }
        case 1:
            // Columns 0 and 1 cast to IJavaElement, so any other element type throws
            // ClassCastException there.
            return CoverageHelper.getCoverage(view, (IJavaElement) element);
        }

        // Columns past 1 show the element's toString.
        return element.toString();
    }
}
