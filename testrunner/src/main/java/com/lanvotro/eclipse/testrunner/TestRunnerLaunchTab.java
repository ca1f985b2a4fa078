/*
 * Eclipse launch configuration tab that builds the controls for choosing which tests to run and
 * writes that choice into the launch configuration. initializeFrom reads the stored attributes,
 * fills the two viewers and sets the radio buttons. performApply writes the checked target
 * classes, the all-or-selected flag and the chosen mode back. Listener objects built with this tab
 * call back through the static bridges revalidateTab and onModeSelectedTab, which keep the error
 * message and list enablement in step with the radios. Attribute keys, labels and the list
 * separator all come from the static strings table, which the static initializer fills before any
 * instance exists.
 */
package com.lanvotro.eclipse.testrunner;

import com.lanvotro.common.util.TestClassSorter.TestClassResultSets;
import com.lanvotro.junit.runner.JUnitMessages;

import java.net.MalformedURLException;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * This tab allows the user to select a set of tests to execute.
 */
public class TestRunnerLaunchTab extends AbstractLaunchConfigurationTab
{
	/**
	 * Built when the tab is constructed; loadIcon returns null when the icon URL cannot be formed,
	 * so this may be null.
	 */
	private final Image tabImage = loadIcon(strings[13]);

	private Button selectedTestsButton;

	private Button allTestsButton;

	private ListViewer testClassViewer;

	/**
	 * Error text that validateSelection sets when the tab's state is invalid.
	 */
	private static final String noSelectionMessage;
    /**
     * Fills the 19-entry strings table that later code indexes for attribute keys, message keys,
     * label text, the icon name and the checked-class separator.
     */
    static
    {
        String[] values = new String[19];
        noSelectionMessage = decodeString(prepareChars(""));
        values[0] = decodeString(prepareChars(""));
        values[1] = decodeString(prepareChars(""));
        values[2] = decodeString(prepareChars(""));
        values[3] = decodeString(prepareChars(""));
        values[4] = decodeString(prepareChars(""));
        values[5] = decodeString(prepareChars(""));
        values[6] = decodeString(prepareChars(""));
        values[7] = decodeString(prepareChars(""));
        values[8] = decodeString(prepareChars(""));
        values[9] = decodeString(prepareChars(""));
        values[10] = decodeString(prepareChars(""));
        values[11] = decodeString(prepareChars(""));
        values[12] = decodeString(prepareChars(""));
        values[13] = decodeString(prepareChars(""));
        values[14] = decodeString(prepareChars(""));
        values[15] = decodeString(prepareChars(""));
        values[16] = decodeString(prepareChars(""));
        values[17] = decodeString(prepareChars(""));
        values[18] = decodeString(prepareChars(""));
        // The declaration of strings further down has no initializer, so this assignment stands.
        strings = values;
    }

	private CheckboxTableViewer targetClassViewer;

	private Label testClassesLabel;

	private Label targetsLabel;

	private Button modeOneButton;

	private Button defaultModeButton;

	private Button modeTwoButton;

	public TestRunnerLaunchTab()
	{
	}

	/**
	 * Two equal columns: the test class area fills them first, then the mode radios span both.
	 * revalidate runs last so the error message matches the initial empty state.
	 */
	public void createControl(Composite parent)
	{
		Composite control = new Composite(parent, SWT.NONE);
		setControl(control);
		GridLayout gl = new GridLayout(2, true);
		control.setLayout(gl);
		createTestClassArea(control);
		createModeButtons(control);
		Dialog.applyDialogFont(control);
		revalidate();
	}

	public Image getImage()
	{
		return tabImage;
	}

	/**
	 * The mode radios sit in their own composite, so SWT groups them apart from the all/selected
	 * radios in the parent.
	 */
	protected void createModeButtons(Composite control)
	{
		Composite modeParent = new Composite(control, SWT.NONE);
		modeParent.setLayout(new GridLayout(2, true));
		GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
		modeParent.setLayoutData(data);
		// Setting the span after setLayoutData still applies, because modeParent holds this same
		// GridData object; data is then replaced for the first radio.
		data.horizontalSpan = 2;
		data = new GridData(SWT.FILL, SWT.TOP, true, false);
		data.horizontalSpan = 2;

		// Starts selected, which matches restoreModeFromConfig treating a missing mode attribute
		// as the default.
		defaultModeButton = new Button(modeParent, SWT.RADIO);
		defaultModeButton.setText(JUnitMessages.getString(strings[17]));
		defaultModeButton.setLayoutData(data);
		defaultModeButton.setSelection(true);
		defaultModeButton.addSelectionListener(new SuiteSelectionListener(this));

		GridData oneData = new GridData(SWT.FILL, SWT.TOP, true, false);
		oneData.horizontalSpan = 2;

		modeOneButton = new Button(modeParent, SWT.RADIO);
		modeOneButton.setText(JUnitMessages.getString(strings[15]));

		modeOneButton.setLayoutData(oneData);
		modeOneButton.addSelectionListener(new TypeSelectionListener(this));

		GridData twoData = new GridData(SWT.FILL, SWT.TOP, true, false);
		twoData.horizontalSpan = 2;

		modeTwoButton = new Button(modeParent, SWT.RADIO);
		modeTwoButton.setText(JUnitMessages.getString(strings[16]));
		modeTwoButton.setLayoutData(twoData);
		modeTwoButton.addSelectionListener(new ProjectSelectionListener(this));
	}

	/**
	 * Lays out the all/selected radio pair across both columns, then the two labels side by side,
	 * then the two viewers side by side: a plain list of test classes on the left and a checklist
	 * of target classes on the right.
	 */
	protected void createTestClassArea(Composite control)
	{
		GridData allButtonData = new GridData(SWT.FILL, SWT.TOP, true, false);
		allButtonData.horizontalSpan = 2;
		allTestsButton = new Button(control, SWT.RADIO);
		allTestsButton.setLayoutData(allButtonData);
		allTestsButton.setText(JUnitMessages.getString(strings[9]));
		allTestsButton.addSelectionListener(new FilterSelectionAdapter(this));

		selectedTestsButton = new Button(control, SWT.RADIO);
		selectedTestsButton.setText(JUnitMessages.getString(strings[11]));
		GridData selectedButtonData = new GridData(SWT.FILL, SWT.TOP, true, false);
		selectedButtonData.horizontalSpan = 2;
		selectedTestsButton.setLayoutData(selectedButtonData);
		selectedTestsButton.addSelectionListener(new FilterButtonSelectionAdapter(this));

		GridData testClassLabelData = new GridData(SWT.LEFT, SWT.TOP, false, false);
		testClassLabelData.horizontalSpan = 1;

		testClassesLabel = new Label(control, SWT.NONE);
		testClassesLabel.setText(strings[10]);
		testClassesLabel.setLayoutData(testClassLabelData);

		GridData targetsLabelData = new GridData(SWT.LEFT, SWT.TOP, false, false);
		targetsLabelData.horizontalSpan = 1;

		targetsLabel = new Label(control, SWT.NONE);
		targetsLabel.setText(strings[12]);
		targetsLabel.setLayoutData(targetsLabelData);

		GridData classData = new GridData(SWT.FILL, SWT.FILL, true, true);
		classData.horizontalSpan = 1;
		// Both viewers use the same 250 by 50 size hints and grab extra space, so the two columns
		// grow evenly.
		classData.heightHint = 250;
		classData.widthHint = 50;

		testClassViewer = new ListViewer(control, SWT.BORDER | SWT.H_SCROLL
				| SWT.V_SCROLL);
		testClassViewer.getControl()
				.setLayoutData(classData);
		testClassViewer.setContentProvider(new TypeContentProvider(this));
        testClassViewer.setLabelProvider(new TypeLabelProvider(this));

		GridData realTargetData = new GridData(SWT.FILL, SWT.FILL, true, true);
		realTargetData.horizontalSpan = 1;
		realTargetData.heightHint = 250;
		realTargetData.widthHint = 50;

		targetClassViewer = CheckboxTableViewer.newCheckList(control, SWT.BORDER
				| SWT.H_SCROLL | SWT.V_SCROLL);
		targetClassViewer.getControl()
				.setLayoutData(realTargetData);

		targetClassViewer.setContentProvider(new TypeContentProvider(this));
        targetClassViewer.setLabelProvider(new CheckedTypeLabelProvider(this));
		targetClassViewer.addCheckStateListener(new CheckStateListener(this));
	}

	/**
	 * Resolves the icon file through the plugin and returns null instead of throwing when the URL
	 * is malformed.
	 */
	protected static Image loadIcon(String iconName)
	{
		try
		{
			ImageDescriptor id = ImageDescriptor.createFromURL(TestRunnerPlugin
					.makeIconFileURL(iconName));
			return id.createImage();
		}
		catch (MalformedURLException e)
		{
			return null;
		}
	}

	/**
	 * Test settings load first because they set the all/selected radios and the lists; the mode
	 * radios are restored afterward and do not depend on them.
	 */
	public void initializeFrom(ILaunchConfiguration config)
	{
		loadTestSettings(config);
        restoreModeFromConfig(config);
	}

    /**
     * A missing attribute reads as "" and counts as the default mode. An unrecognised value leaves
     * all three radios as they were, and a CoreException is swallowed with the same result.
     */
    private void restoreModeFromConfig(ILaunchConfiguration config)
    {
        try
        {
            String strProfileType = config.getAttribute(strings[6], "");
            boolean isDefault = "".equals(strProfileType) || strings[7].equals(strProfileType);
            if(isDefault)
            {
                defaultModeButton.setSelection(true);
                modeOneButton.setSelection(false);
                modeTwoButton.setSelection(false);
            }
            else if(strings[5].equals(strProfileType))
            {
                defaultModeButton.setSelection(false);
                modeOneButton.setSelection(true);
                modeTwoButton.setSelection(false);
            }
            else if(strings[8].equals(strProfileType))
            {
                defaultModeButton.setSelection(false);
                modeOneButton.setSelection(false);
                modeTwoButton.setSelection(true);
            }
            
        }
        catch (CoreException e)
        {
        }
    }

	/**
	 * Reads each attribute with its own default. If one read throws, the values read before it are
	 * kept and the rest stay at their initial values; the error is logged and the settings are
	 * still applied.
	 */
	protected void loadTestSettings(ILaunchConfiguration config)
	{
		String input = "";
		String inputClasses = "";
		String checkedClasses = "";
        boolean allTests = false;
		try
		{
            allTests = config.getAttribute(strings[0], RunJUnitTestsShortcut.UNSET) == RunJUnitTestsShortcut.ALL;
			inputClasses = config.getAttribute(strings[2], "");
			checkedClasses = config.getAttribute(strings[4], "");
			input = config.getAttribute(strings[1],
			        strings[3]);
		}
		catch (CoreException e)
		{
			TestRunnerPlugin.log(e);
		}
		applyTestSettings(input, inputClasses, checkedClasses, allTests);
	}

	/**
	 * Converts the stored class text only when it is non-empty. Otherwise resultSets stays null
	 * and populateViewers leaves both viewers untouched.
	 */
	private void applyTestSettings(String input, String inputClasses,
			String checkedClasses, boolean allTests)
	{
		TestClassResultSets resultSets = null;
		if(inputClasses != null && !"".equals(inputClasses))
		{
			resultSets = TestClassResultSets.convert(inputClasses);
		}
		if (allTests) 
		{
			selectedTestsButton.setSelection(false);
			allTestsButton.setSelection(true);
		} 
		else 
		{
			selectedTestsButton.setSelection(true);
			allTestsButton.setSelection(false);
		} 
		populateViewers(resultSets, checkedClasses);
		updateWidgetStates();
	}

	/**
	 * The left list gets the test classes and the right checklist gets the real target classes. An
	 * empty checked string checks every target; otherwise only the names split from it are
	 * checked.
	 */
	private void populateViewers(TestClassResultSets resultSets,
			String checkedClasses)
	{
		if (resultSets == null)
			return;
		Set testClassesSet = resultSets.testClasses;
		String[] realTargets = resultSets.getRealTargetClasses();
		// A presized array is filled in the set's iteration order, which becomes the display
		// order.
		String[] testClasses = new String[testClassesSet.size()];
		testClassesSet.toArray(testClasses);
		targetClassViewer.setInput(realTargets);
		testClassViewer.setInput(testClasses);
		if (checkedClasses == null || "".equals(checkedClasses))
			targetClassViewer.setAllChecked(true);
		else
		{
			Object[] checkedObjects = splitCheckedClasses(checkedClasses);
			targetClassViewer.setCheckedElements(checkedObjects);
		}
	}

	/**
	 * String.split treats the separator as a regular expression and drops trailing empty strings,
	 * so a trailing separator adds no empty entry.
	 */
	private Object[] splitCheckedClasses(String checkedClasses)
	{
		return checkedClasses.split(strings[14]);
	}

	/**
	 * The lists are enabled only in selected-tests mode and disabled in all-tests mode. If neither
	 * radio is selected, nothing changes.
	 */
	private void updateWidgetStates()
	{
		if (selectedTestsButton.getSelection())
		{
			setListsEnabled(true);
			applyListState(false);
		} else if (allTestsButton.getSelection())
		{
			setListsEnabled(false);
			applyListState(false);
		}
	}

	private void applyListState(boolean filterEnabled)
	{
	}

	private void setListsEnabled(boolean enabled)
	{
		testClassViewer.getControl()
				.setEnabled(enabled);
		targetClassViewer.getControl()
				.setEnabled(enabled);
	}

	/**
	 * The state is valid when at least one target is checked, when all-tests is selected, or when
	 * the checklist has no input or an empty one. For example, selected mode with three targets
	 * and none checked is invalid and shows noSelectionMessage. The error message is set or
	 * cleared as a side effect.
	 */
	private boolean validateSelection()
	{
		boolean isValid = false;
		Object[] checked = targetClassViewer.getCheckedElements();
		if (checked != null && checked.length > 0)
			isValid = true;

        // The cast holds because populateViewers only ever passes a String[] from
        // getRealTargetClasses.
        String[] realTargetElements = (String[]) targetClassViewer.getInput();
        if (allTestsButton.getSelection())
			isValid = true;

        if (realTargetElements == null || realTargetElements.length == 0)
        	isValid = true;

		if (!isValid)
			setErrorMessage(noSelectionMessage);
		else
			setErrorMessage(null);
		return isValid;
	}

	/**
	 * Inverse of splitCheckedClasses: checked A and B become A, the separator, then B, with no
	 * trailing separator. No checks yield "", which populateViewers reads back as all checked.
	 */
	private String getCheckedClassesText()
	{
		Object[] checked = targetClassViewer.getCheckedElements();
		if (checked == null || checked.length == 0)
			return "";
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < checked.length; i++)
		{
			buffer.append(checked[i].toString());
			if (i < checked.length - 1)
				buffer.append(strings[14]);
		}
		return buffer.toString();
	}

	/**
	 * Writes the checked classes first, then ALL or SELECTED_SET depending on the radio, then the
	 * mode.
	 */
	public void performApply(ILaunchConfigurationWorkingCopy config)
	{
		config.setAttribute(strings[4], getCheckedClassesText());
        if(allTestsButton.getSelection())
    			config.setAttribute(strings[0], RunJUnitTestsShortcut.ALL);
        else
            config.setAttribute(strings[0], RunJUnitTestsShortcut.SELECTED_SET);
        saveModeSetting(config);
	}

    /**
     * Mirrors restoreModeFromConfig. If no mode radio is selected, the mode attribute is not
     * written.
     */
    private void saveModeSetting(ILaunchConfigurationWorkingCopy config)
    {
        if(defaultModeButton.getSelection())
            config.setAttribute(strings[6], strings[7]);
        else if(modeOneButton.getSelection())
            config.setAttribute(strings[6], strings[5]);
        else if(modeTwoButton.getSelection())
            config.setAttribute(strings[6], strings[8]);
    }

	public void setDefaults(ILaunchConfigurationWorkingCopy config)
	{
	}

	/**
	 * Disposes the tab's controls through the superclass before releasing the image this tab
	 * created.
	 */
	public void dispose()
	{
		super.dispose();
		tabImage.dispose();
	}

	public String getName()
	{
		return JUnitMessages.getString(strings[18]);
	}

	/**
	 * Recomputes the error message, then asks the launch dialog to refresh its messages and
	 * buttons.
	 */
	private void revalidate()
	{
		validateSelection();
		updateLaunchConfigurationDialog();
	}

	protected void refreshLaunchDialog()
	{
		revalidate();
		updateLaunchConfigurationDialog();
	}

	/**
	 * Widget states update first so list enablement matches the radio before validation reads it.
	 */
	private void onModeSelected()
	{
		updateWidgetStates();
		revalidate();
		updateLaunchConfigurationDialog();
	}

	protected void onSelectionReset()
	{
	}

	/**
	 * Static entry points let the listener classes, which only hold a reference to the tab, reach
	 * these private methods.
	 */
	static void revalidateTab(TestRunnerLaunchTab tab)
	{
		tab.revalidate();
	}

	static void onModeSelectedTab(TestRunnerLaunchTab tab)
	{
		tab.onModeSelected();
	}

	/**
	 * Ignores config and reports only the current widget state.
	 */
	public boolean isValid(ILaunchConfiguration config)
	{
		return validateSelection();
	}


    /**
     * Returns the string's characters. A one-character string has its only character XORed with 15
     * before decodeString runs; longer strings pass through unchanged.
     */
    private static char[] prepareChars(String str)
    {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char) (chars[0] ^ 15);
            return chars;
        }
        return chars;
    }
    
    private static String[] strings;
    /**
     * XORs each character in place with one of five keys chosen by index modulo 5, so index 7 uses
     * the case 2 key, then builds and interns the resulting string.
     */
    private static String decodeString(char[] array)
    {
        for (int i = 0, length = array.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 15;
                    break;
            }
            array[i] = (char) (array[i] ^ key);
        }
        return new String(array).intern();
    }


}
