/*
 * Holds one project's row in the test tree: toString supplies the label shown, and the test class
 * names become its children.
 */
package com.lanvotro.eclipse.testrunner.actions;

import org.eclipse.jdt.core.IJavaProject;

class ProjectNode {
	private IJavaProject project;
	private String[] testClasses;
	private String label;
	private final TestSelectionDialog2 owner;


	public ProjectNode(TestSelectionDialog2 owner, IJavaProject project, String label, String[] testClasses) {
		this.owner = owner;
		this.project = project;
		this.testClasses = testClasses;
		this.label = label;
	}

	/**
	 * A null array and an empty array both count as having no test classes.
	 */
	public boolean hasTestClasses() {
		return this.testClasses != null && this.testClasses.length > 0;
	}

	public String[] getTestClasses() {
		return this.testClasses;
	}

	public String toString() {
		return label;
	}

	public String getProjectName() {
		return project.getElementName();
	}
}
