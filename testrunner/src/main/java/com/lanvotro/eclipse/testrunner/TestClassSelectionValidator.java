/*
 * Selection validator for the test element dialog, built from the accepted types and a
 * multiple-selection flag that both go to the base validator.
 */
package com.lanvotro.eclipse.testrunner;

import org.eclipse.jdt.internal.ui.wizards.TypedElementSelectionValidator;

/**
 * Selection validator used by the test element selection dialog.
 */
class TestClassSelectionValidator extends TypedElementSelectionValidator {

    TestClassSelectionValidator(Class[] acceptedTypes, boolean allowMultipleSelection) {
        super(acceptedTypes, allowMultipleSelection);
    }

    /**
     * Returns true for every element, so this check never rejects a selection.
     */
    public boolean isAcceptedElement(Object element) {
        return true;
    }

}
