package com.lanvotro.eclipse.core.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Selection listener for a check tree: when an item is checked or unchecked, all its sub-items
 * get the same check state.
 */
public class TreeSubItemCheckListener implements Listener {

	public void handleEvent(Event event) {
		// Only check-box clicks carry detail SWT.CHECK; plain selection of an item does not change
		// children.
		if (event.detail == SWT.CHECK && event.item instanceof TreeItem) {
			TreeItem item = (TreeItem) event.item;
			checkSubItems(item, item.getChecked());
		}
	}

	private void checkSubItems(TreeItem item, boolean checked) {
		TreeItem[] children = item.getItems();
		for (int i = 0; i < children.length; i++) {
			// The recursion covers the whole subtree depth-first; parents of the item are never
			// updated.
			children[i].setChecked(checked);
			checkSubItems(children[i], checked);
		}
	}
}
