package com.lanvotro.eclipse.testrunner.actions;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Labels the tree of TestSelectionDialog2: project nodes by their target class, children by
 * their test class name.
 */
class TestTreeLabelProvider extends LabelProvider {
	private final TestSelectionDialog2 dialog;

	/**
	 * The dialog whose tree this provider labels.
	 */
	TestTreeLabelProvider(TestSelectionDialog2 dialog) {
		this.dialog = dialog;
	}
}
