package com.lanvotro.eclipse.testrunner.actions;

class ExpandTreeRunnable implements Runnable {
	private final TestSelectionDialog2 dialog;
	
	ExpandTreeRunnable(TestSelectionDialog2 dialog) {
		this.dialog = dialog;
	}

	public void run() {
		TestSelectionDialog2.getTreeViewer(dialog).setInput(TestSelectionDialog2.getTestGroups(dialog));
		TestSelectionDialog2.getTreeViewer(dialog).expandAll();
		dialog.setAllChecked(true);
	}
}
