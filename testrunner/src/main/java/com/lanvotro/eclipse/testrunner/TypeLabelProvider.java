package com.lanvotro.eclipse.testrunner;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Labels the test classes of the TestRunnerLaunchTab by their names.
 */
public class TypeLabelProvider extends LabelProvider {
    /**
     * getText is not overridden, so the inherited LabelProvider labels each element by its
     * toString.
     */
    private final TestRunnerLaunchTab page;

    public TypeLabelProvider(TestRunnerLaunchTab page) {
        this.page = page;
    }
}
