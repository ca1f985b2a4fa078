/*
 * Builds the text and enabled state of an action from a selection of Java elements. updateAction
 * gets a label from getLabel, which names only the first element through getElementLabel; that
 * method uses getTypeName and getSimpleName for types and compilation units. The fixed label
 * pieces come from a static string array, built once when the class loads by passing each entry
 * through decodeChars and then decodeString.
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

public class ActionLabels {
    /**
     * The indexes are used as follows: 0 is appended when there are several elements, 1 is both
     * the middle piece of a shortened label and the suffix after the label, 2 is the disabled
     * text, 3 is the prefix, and 4 names a package or root whose name is empty.
     */
    private static String[] strings = new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};

    public ActionLabels() {
    }

    public static void updateAction(IJavaElement[] elements, IAction action) {
        // With no action there is nothing to update.
        if (action == null) {
            return;
        }
        if (elements != null && elements.length != 0) {
            String label = getLabel(elements);
            // A label longer than 50 characters keeps its first 30 and last 20 characters, with
            // strings[1] placed between them. For example, with length 80, pos is 60, so
            // characters 0–29 and 60–79 are kept.
            if (label.length() > 50) {
                int pos = label.length() - 20;
                label = label.substring(0, 30) + strings[1] + label.substring(pos);
            }

            if (StringUtility.nullOrEmpty(label)) {
                action.setEnabled(false);
                action.setText(strings[2]);
            } else {
                action.setEnabled(true);
                action.setText(strings[3] + label + strings[1]);
            }
        } else {
            // A null or empty selection only changes the text here and leaves the enabled state as
            // it was.
            action.setText(strings[2]);
        }
    }

    public static String getLabel(IJavaElement[] elements) {
        // Callers must pass at least one element, because elements[0] is read in both branches.
        // Only the first element is named, and strings[0] marks that more elements were selected.
        if (elements.length == 1) {
            return getElementLabel(elements[0]);
        } else {
            return getElementLabel(elements[0]) + strings[0];
        }
    }

    public static String getElementLabel(IJavaElement element) {
        if (element instanceof IJavaProject) {
            return ((IJavaProject) element).getElementName();
        } else if (element instanceof IPackageFragment) {
            String pkgName = ((IPackageFragment) element).getElementName();
            // The default package has an empty name, so strings[4] is shown in its place.
            return StringUtility.nullOrEmpty(pkgName) ? strings[4] : pkgName;
        } else if (element instanceof IPackageFragmentRoot) {
            String rootName = ((IPackageFragmentRoot) element).getElementName();
            return StringUtility.nullOrEmpty(rootName) ? strings[4] : rootName;
        } else if (element instanceof IType || element instanceof ICompilationUnit) {
            return getTypeName(element);
        } else
            return element instanceof IMember ? ((IMember) element).getDeclaringType().getElementName() : "";
    }

    /**
     * Names the first top-level type of the element's compilation unit, not the element itself. It
     * returns an empty string when there is no member or the unit has no types, and it falls back
     * to the element's own name if that type is null or the Java model throws.
     */
    public static String getTypeName(IJavaElement element) {
        if (element == null) {
            return null;
        }
        try {
            IMember member = JavaElementUtils.getMember(element);
            if (member == null || member.getCompilationUnit() == null || member.getCompilationUnit().getTypes() == null || member.getCompilationUnit().getTypes().length == 0) {
                return "";
            }
            IType type = member.getCompilationUnit().getTypes()[0];
            return type == null ? element.getElementName() : getSimpleName(type.getFullyQualifiedName());
        } catch (JavaModelException e) {
            return element.getElementName();
        }

    }

    public static String getSimpleName(String fullyQualifiedName) {
        if (fullyQualifiedName == null) {
            return null;
        }
        // For "com.acme.FooTest", lastDot is 8, so "FooTest" is returned. When lastDot is -1 (no
        // dot) or 0 (a leading dot), the input is returned unchanged.
        int lastDot = fullyQualifiedName.lastIndexOf('.');
        return (lastDot <= 0) ? fullyQualifiedName : fullyQualifiedName.substring(1 + lastDot);
    }

    /**
     * Flips only the first character with a fixed mask, and only when the input is shorter than
     * two characters; longer inputs pass through untouched.
     */
    private static char[] decodeChars(String val) {
        char[] chars = val.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1a;
        }

        return chars;
    }

    private static String decodeString(char[] chars) {
        // XORs each character with one of five keys chosen by its index mod 5, so the keys repeat
        // every five characters. The result is interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
			case 0: key = 0x38; break;
			case 1: key = 0x5d; break;
			case 2: key = 0x2c; break;
			case 3: key = 0x2a; break;
			default: key = 0x1a; break;
			}

            chars[i] ^= key;
        }

        return new String(chars).intern();
    }
}
