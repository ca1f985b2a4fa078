package com.lanvotro.eclipse.coverage;

import com.lanvotro.common.util.ArrayUtil;
import com.lanvotro.eclipse.core.resources.DotAgitatorFile;
import com.lanvotro.eclipse.core.util.AgSimpleListEditor;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Composite;

/**
 * A widget for editing a set of exclusions patterns
 */
public class ExclusionsEditor extends AgSimpleListEditor {

	/**
	 * The project name and a closing quote are appended to this text when the dialog is built, so
	 * it must end mid-sentence.
	 */
	private static final String EXCLUSION_MESSAGE =
			"Enter a pattern for excluding files from upload to the server."
					+ " Allowed wildcards are '*', '?' and '**'."
					+ " Examples: 'java/util/A*.java', 'java/util/', '**/Test*'."
					+ " All paths are relative to ";

	DotAgitatorFile daf;
	private IProject project;

	public ExclusionsEditor(IProject project, DotAgitatorFile daf, String labelText,
			Composite parent) {
		super("exclusions", labelText, parent);
		this.daf = daf;
		this.project = project;
	}

	/**
	 * Creates a single string from a {@link String} list. This method is the
	 * converse of {@link #parseString(String)}.
	 */
	protected String createList(String[] items) {
		return null;
	}

	/**
	 * Get free-text input from the user, validate, and return
	 */
	protected String getNewInputObject() {
		// Rejects empty input and any path that is absolute or carries a device, so every stored
		// pattern stays relative to the project.
		IInputValidator validator = new IInputValidator() {
			public String isValid(String newText) {
				if (newText.length() == 0) {
					return "Error: Pattern cannot be empty.";
				}
				IPath path = new Path(newText);
				if (path.isAbsolute() || path.getDevice() != null) {
					return "Error: Path must be relative.";
				}
				return null;
			}
		};

		// The prompt names the project as '/name' so the user sees which root the pattern is
		// relative to.
		InputDialog dlg = new InputDialog(this.getShell(),
				"Exclusion Pattern",
				new StringBuffer(EXCLUSION_MESSAGE + "'/").append(project.getName()).append("'.")
						.toString(), "", validator);
		dlg.create();
		dlg.open();

		// Cancel yields null, which the list editor takes as no new item.
		return (dlg.getReturnCode() == Window.CANCEL) ? null : dlg.getValue();
	}

	/**
	 * Parses the given {@link String}, which is a string returned by
	 * {@link #createList(String[])}, and returns the the individual strings in
	 * an array. This the converse of {@link #createList(String[])}.
	 */
	protected String[] parseString(String stringList) {
		return null;
	}

	/**
	 * Loads the widget when it is first created
	 */
	protected void doLoad() {
		if (list != null) {
			// Patterns come from the model in the set's own order, so the list order is not stable
			// between loads.
			String[] array = (String[]) daf.getExclusionPatterns().toArray(new String[0]);
			for (int i = 0; i < array.length; i++) {
				list.add(array[i]);
			}
		}
	}

	/**
	 * Saves the widget contents <br> This is a pass through to the model
	 */
	protected void doStore() {
		// Storing through a set drops duplicate entries the user may have added.
		Set exclusions = new HashSet();
		String[] items = list.getItems();
		for (int i = 0; i < items.length; i++) {
			exclusions.add(items[i]);
		}
		daf.setExclusionPatterns(exclusions);
	}
	
	/**
	 * Loads default value <br> This is a pass through to the model
	 */
	protected void doLoadDefault() {
		if (list != null) {
			list.removeAll();
			// Resetting clears both the widget and the model at once, rather than waiting for a
			// later store.
			daf.setExclusionPatterns(ArrayUtil.EMPTYSET);
		}
	}
}
