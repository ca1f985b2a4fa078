/*
 * Builds the tree labels for the coverage summary view. Each Java element shows its name followed
 * by its coverage from CoverageHelper, and its image comes from the Java element label wrapper.
 * The listener methods are empty and keep no listeners.
 */
package com.lanvotro.eclipse.coverage;

import com.lanvotro.common.util.StringUtility;
import com.lanvotro.eclipse.core.util.JavaElementLabelsWrapper;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * Provides a label provider for the Lanvotro Coverage Summary view. 3.0 version
 *
 */
public class CoverageSummary30LabelProvider extends AbstractCoverageSummaryLabelProvider
        implements ILabelProvider {

    /**
     * Passed to CoverageHelper on every getText call, so the coverage figure is read through this
     * view.
     */
    private CoverageSummaryView view;

    public CoverageSummary30LabelProvider(CoverageSummaryView view, Font parentFont) {
        super(parentFont);
        this.view = view;
    }

    public Image getImage(Object element) {
        // The cast requires a Java element; any other type throws ClassCastException.
        return JavaElementLabelsWrapper.getElementImage((IJavaElement) element);
    }

    /**
     * Overriding to show coverage if available
     * 
     * @see org.eclipse.jface.viewers.ILabelProvider#getText(Object)
     */
    public String getText(Object element) {
        if (element instanceof IJavaElement) {
            String labelPrefix = getName((IJavaElement) element);
            String coverageLabel = getCoverageDisplayString(CoverageHelper.getCoverage(view,
                    (IJavaElement) element));

            // For example, name Foo with coverage 75 gives "Foo  [75%]".
            return labelPrefix + coverageLabel;
        }

        // Null gets an empty label, and any other non-Java object falls back to toString.
        if (element == null) {
            return ""; //$NON-NLS-1$
        }

        return element.toString();
    }

    /**
     * Builds the suffix: nothing when StringUtility.nullOrEmpty holds, "  [N/A]" for "N/A", and "
     * [75%]" for a value such as 75.
     */
    private String getCoverageDisplayString(String cov) {
        if (StringUtility.nullOrEmpty(cov)) {
            return ""; //$NON-NLS-1$
        } else if ("N/A".equals(cov)) {
            return new StringBuffer("  [").append(cov).append("]").toString(); //$NON-NLS-2$ //$NON-NLS-1$
        } else {
            return new StringBuffer("  [").append(cov).append("%]").toString(); //$NON-NLS-2$ //$NON-NLS-1$
        }
    }

    public void addListener(ILabelProviderListener listener) {
    }

    /**
     * Returning false tells the viewer that no property change affects a label.
     */
    public boolean isLabelProperty(Object element, String property) {
        return false;
    }

    public void removeListener(ILabelProviderListener listener) {
    }
}
