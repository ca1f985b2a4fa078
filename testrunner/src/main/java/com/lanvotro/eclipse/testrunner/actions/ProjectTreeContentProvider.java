/*
 * Feeds the dialog's tree viewer with two levels: ProjectNode roots read from the dialog's test
 * groups, and each node's test class name strings as leaves. The viewer's input object is ignored,
 * and the roots are fetched from the dialog again on every call.
 */
package com.lanvotro.eclipse.testrunner.actions;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * 	This class provides the project nodes and their test classes for the tree.
 */
public class ProjectTreeContentProvider implements ITreeContentProvider {
	private final TestSelectionDialog2 dialog;
	
	public ProjectTreeContentProvider(TestSelectionDialog2 dialog) {
		super();
		this.dialog = dialog;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	public void dispose() {}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	public Object[] getElements(Object inputElement) {
		// The test group list is read twice, once for the array size and once for the copy, so it
		// must not change between the two reads.
		return (ProjectNode[])TestSelectionDialog2.getTestGroups(dialog).toArray(new ProjectNode[TestSelectionDialog2.getTestGroups(dialog).size()]);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
	 */
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof ProjectNode) {
			// The children are plain strings, which this provider treats as leaves.
			return ((ProjectNode)parentElement).getTestClasses();
		}
		
		return new Object[0];
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
	 */
	public Object getParent(Object element) {
		// No parent links are kept, so every element reports none.
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
	 */
	public boolean hasChildren(Object element) {
		// Only project nodes can expand, and only when they hold at least one test class; this
		// matches getChildren.
		if (element instanceof ProjectNode) {
			return ((ProjectNode)element).hasTestClasses();
		}
		return false;
	}
};
