/*
 * Orders coverage tree elements by name, with no coverage or direction state. Types compare by
 * fully qualified name, methods by their display label, and other Java elements by their simple
 * element name. The type and method checks must come before the general IJavaElement branch,
 * because both types and methods are Java elements.
 */
package com.lanvotro.eclipse.coverage;

import com.lanvotro.eclipse.core.util.JavaElementLabelsWrapper;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

public class CoverageSummaryViewerSorter30 extends ViewerSorter {

    public int compare(Viewer viewer, Object e1, Object e2) {
        String name1 = null;
        String name2 = null;

        if (e1 instanceof IType && e2 instanceof IType) {
            name1 = ((IType) e1).getFullyQualifiedName();
            name2 = ((IType) e2).getFullyQualifiedName();
            return name1.compareTo(name2);
        } else if (e1 instanceof IMethod && e2 instanceof IMethod) {
            name1 = JavaElementLabelsWrapper.getElementDisplayName((IJavaElement) e1);
            name2 = JavaElementLabelsWrapper.getElementDisplayName((IJavaElement) e2);
            return name1.compareTo(name2);
        } else if (e1 instanceof IJavaElement && e2 instanceof IJavaElement) {
            name1 = ((IJavaElement) e1).getElementName();
            name2 = ((IJavaElement) e2).getElementName();
            return name1.compareTo(name2);
        }

        // Mixed kinds, or objects that are not Java elements, compare as equal.
        return 0;
    }
}
