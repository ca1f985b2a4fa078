package com.lanvotro.eclipse.core.util;

import org.eclipse.jface.preference.ListEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;

/**
 * A list field editor (JFace ListEditor) whose subclasses load and store the list widget
 * themselves through {@link #list}.
 */
public abstract class AgSimpleListEditor extends ListEditor {

	/** The list widget, set when the editor's controls are created. */
	protected List list;

	protected AgSimpleListEditor(String name, String labelText, Composite parent) {
		super(name, labelText, parent);
	}

	/**
	 * JFace calls this while creating the controls; before that, list is null. Subclasses fill and
	 * read it in doLoad and doStore.
	 */
	public List getListControl(Composite parent) {
		list = super.getListControl(parent);
		return list;
	}
}
