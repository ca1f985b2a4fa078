/*
 * Builds the label of the find-tests action from the selected Java elements. updateNameForAction
 * asks getNames for the first element's name, and getNameForElement picks a name by element kind.
 * Types and compilation units go through getNameForType and toSimpleClassName, which give the
 * simple name of the first top-level type in their compilation unit. An empty name disables the
 * action.
 */
package com.lanvotro.eclipse.testrunner.actions;

import com.lanvotro.common.util.StringUtility;
import com.lanvotro.eclipse.core.util.JavaElementUtils;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.action.IAction;

public class FindAndRunTestsActionHelper {
    /**
     * A null action is left alone. A null or empty array resets the text to the plain label but
     * leaves the enabled state as it was.
     */
    public static void updateNameForAction(IJavaElement[] elements, IAction action) {
        if (action == null) {
            return;
        }
        String names;
        if (elements == null || elements.length == 0) {
            action.setText("Find Te&sts..."); //$NON-NLS-1$
            return;
        } else {
            names = getNames(elements);
        }
        // Labels over 50 characters keep the first 30 and the last 20 characters around "..."; a
        // 60-character name gives 30 + 3 + 20 = 53 characters.
        if (names.length()>50) {
            names = names.substring(0,30) + "..." + names.substring(names.length()-20,names.length());
        }
        // An element whose kind has no name, such as a null element, gives an empty name and so
        // disables the action; the editor delegate passes {null} when its input adapts to no Java
        // element.
        if (StringUtility.nullOrEmpty(names)) {
            action.setEnabled(false);
            action.setText("Find Te&sts..."); //$NON-NLS-1$
        } else {
            action.setEnabled(true);
            action.setText("Find Te&sts for " + names + "..."); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Returns the name of the first element, followed by "(...)" when
     * more than one element is given.
     *
     * @return String
     */
    public static String getNames(IJavaElement[] elements) {
        // Callers must pass at least one element. Elements after the first are not named, so Foo
        // and Bar give "Foo(...) ".
        if (elements.length == 1)
            return getNameForElement(elements[0]);
        else
            return getNameForElement(elements[0]) + "(...) ";
    }

    public static String getNameForElement(IJavaElement javaElement) {
        String name;

        // Projects, package fragments and roots use their own element name, with "<default>" shown
        // when that name is empty.
        if (javaElement instanceof IJavaProject) {
            name = javaElement.getElementName();
        } else if (javaElement instanceof IPackageFragment) {
            name = javaElement.getElementName();
            if (StringUtility.nullOrEmpty(name))
                name = "<default>"; //$NON-NLS-1$
        } else if (javaElement instanceof IPackageFragmentRoot) {
            name = javaElement.getElementName();
            if (StringUtility.nullOrEmpty(name))
                name = "<default>"; //$NON-NLS-1$
        } else if (javaElement instanceof IType || javaElement instanceof ICompilationUnit) {
            name = getNameForType(javaElement);
        } else if (javaElement instanceof IMember) {
            // Other members, such as methods and fields, are named by their declaring type.
            IType declaringType = ((IMember) javaElement).getDeclaringType();
            name = declaringType.getElementName();
        } else {
            name = ""; //$NON-NLS-1$
        }
        return name;
    }

    /**
     * Returns the simple class name of the first type in the element's
     * compilation unit.
     *
     * @param je
     * @return String
     */
    public static String getNameForType(IJavaElement je) {
        // Returns "" when no container, compilation unit or top-level type is found. It falls back
        // to the element's own name when the first type is null or the Java model throws.
        if (je == null)
            return null;
        try {
            IMember member = JavaElementUtils.getContainer(je);
            if (member == null)
                return ""; //$NON-NLS-1$
            else if (member.getCompilationUnit() == null)
                return ""; //$NON-NLS-1$
            else if (member.getCompilationUnit().getTypes() == null)
                return ""; //$NON-NLS-1$
            else if (member.getCompilationUnit().getTypes().length == 0)
                return ""; //$NON-NLS-1$
            IType type = member.getCompilationUnit().getTypes()[0];
            if (type == null)
                return je.getElementName();
            String fqn = type.getFullyQualifiedName();
            return toSimpleClassName(fqn);
        } catch (JavaModelException jme) {
            return je.getElementName();
        }

    }

    public static String toSimpleClassName(String className) {
        if (className == null)
            return null;
        // Keeps the text after the last dot, so "com.acme.Foo" gives "Foo". A name with no dot, or
        // whose only dot is the first character, is returned as is.
        int idx = className.lastIndexOf('.');
        if (idx <= 0)
            return className;
        else
            return className.substring(idx + 1);
    }

}
