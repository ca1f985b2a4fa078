package com.lanvotro.eclipse.testrunner;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Labels the checkable target classes of the TestRunnerLaunchTab by their names.
 */
public class CheckedTypeLabelProvider extends LabelProvider {
    private final TestRunnerLaunchTab page;

    /**
     * Without an override, each label is LabelProvider's default text, the element's toString.
     */
    public CheckedTypeLabelProvider(TestRunnerLaunchTab page) {
        this.page = page;
    }
}
