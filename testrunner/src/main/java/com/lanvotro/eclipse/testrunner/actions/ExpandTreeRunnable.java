package com.lanvotro.eclipse.testrunner.actions;

class ExpandTreeRunnable implements Runnable {
	private final TestSelectionDialog2 dialog;
	
	ExpandTreeRunnable(TestSelectionDialog2 dialog) {
		this.dialog = dialog;
	}

	public void run() {
		// Before the dialog area exists there is no tree; createDialogArea loads it then.
		if (TestSelectionDialog2.getTreeViewer(dialog) == null) {
			return;
		}
		TestSelectionDialog2.getTreeViewer(dialog).setInput(TestSelectionDialog2.getTestGroups(dialog));
		TestSelectionDialog2.getTreeViewer(dialog).expandAll();
		dialog.setAllChecked(true);
	}
}
