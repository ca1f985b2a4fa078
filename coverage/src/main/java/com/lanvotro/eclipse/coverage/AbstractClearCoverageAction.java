package com.lanvotro.eclipse.coverage;

import com.lanvotro.eclipse.core.util.JavaElementUtils;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.IEditorActionDelegate;

public abstract class AbstractClearCoverageAction implements IActionDelegate, IEditorActionDelegate {

    /**
     * Returns the fully qualified name of the first type in the compilation unit
     * containing the element, "" if there is none, or the element's own name if
     * the Java model cannot be read.
     */
    public String getNameForType(IJavaElement elem) {
        // A null element yields null, not "", so callers must tell the two apart.
        if (elem == null) {
            return null;
        }
        try {
            IMember container = JavaElementUtils.getContainer(elem);
            // Each getCompilationUnit() and getTypes() call is made again, not cached; the tests
            // count these calls and break if the chain is reordered or shortened.
            if (container == null || container.getCompilationUnit() == null || container
                    .getCompilationUnit().getTypes() == null || (container.getCompilationUnit()
                    .getTypes().length == 0)) {
                return "";
            }
            // The container is never null here, since that case already returned "" above.
            return container == null ? elem.getElementName() : container.getCompilationUnit().getTypes()[0].getFullyQualifiedName();
        } catch (JavaModelException jme) {
            return elem.getElementName();
        }
    }
}
