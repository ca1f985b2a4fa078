/*
 * Defines a workbench preference page with one combo that chooses how coverage appears in the
 * editor ruler. The choice is stored as an int under COVERAGE_RULER_TYPE in the coverage plugin's
 * preference store. The three int constants are the stored values that the ruler action compares
 * against.
 */
package com.lanvotro.eclipse.coverage;

import com.lanvotro.eclipse.core.util.ComboFieldEditor;
import com.lanvotro.eclipse.core.util.HelpUtils;
import com.lanvotro.lib.NoObfuscation;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class CoveragePreferences extends FieldEditorPreferencePage
	implements IWorkbenchPreferencePage, NoObfuscation {
	// The possible coverage display settings
	public static final String COVERAGE_RULER_TYPE = "coverageRulerType"; //$NON-NLS-1$
	/**
	 * Stored values: 0 means off, 1 colors only, 2 full; the combo's labels map onto these.
	 */
	public static final int COVERAGE_OFF = 0;
	public static final int COVERAGE_ABBREVIATED = 1;
	public static final int COVERAGE_EXTENDED = 2;

	private ComboFieldEditor coverageRulerType;

	/** Flag to see if we should show coverage */
	public static final String SHOW_COVERAGE = "showCoverage"; //$NON-NLS-1$

	public CoveragePreferences() {
		// "Lanvotro" becomes the page title; GRID lays the field editors out in a grid.
		super("Lanvotro", GRID);
		// The page reads and writes the plugin's own store, the same one the coverage-off action
		// checks and sets.
		IPreferenceStore store = AgitatorCoveragePlugin.getDefault().getPreferenceStore();
		setPreferenceStore(store);
	}

	public void performHelp() {
		HelpUtils.displayHelp("com.lanvotro.eclipse.help.dialog_windowPreferences_coverageDisplay");
	}

	protected void createFieldEditors() {
		HelpUtils.setHelp(getFieldEditorParent(), "com.lanvotro.eclipse.help.dialog_windowPreferences_coverageDisplay");

		// Each row pairs a visible label with the Integer value the field editor stores for it.
		Object[][] namesAndValues = new Object[][] {
			new Object[] { "Full", new Integer(COVERAGE_EXTENDED)},
			new Object[] { "Colors Only", new Integer(COVERAGE_ABBREVIATED)},
			new Object[] { "Off", new Integer(COVERAGE_OFF)}};
		coverageRulerType = new ComboFieldEditor(
			COVERAGE_RULER_TYPE,
			"&Coverage display:",
			namesAndValues,
			getFieldEditorParent());

		addField(coverageRulerType);
	}

	/**
	 * Nothing to set up here, because the constructor already attached the store.
	 */
	public void init(IWorkbench workbench) {
	}
}
