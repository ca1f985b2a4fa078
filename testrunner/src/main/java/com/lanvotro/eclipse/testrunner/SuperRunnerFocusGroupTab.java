/*
 * Lets the user pick which classes form the coverage focus set of a launch and whether coverage
 * data is cleared before the run. initializeFrom reads the launch attributes and decodes the
 * stored class map through TestClassSorter into a plain list of test classes and a checkbox list
 * of target classes, then sets the radio buttons. performApply writes back the checked targets as
 * one comma-and-space joined string, along with the mode and the coverage choice. Every method
 * works on the widgets built in createControl, so that must run before any of them. Validation
 * sets the tab's error message when target mode is on, targets exist and none is checked.
 */
package com.lanvotro.eclipse.testrunner;

import com.lanvotro.common.util.TestClassSorter;
import com.lanvotro.junit.runner.JUnitMessages;

import java.net.MalformedURLException;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class SuperRunnerFocusGroupTab extends AbstractLaunchConfigurationTab {
  /**
   * Error shown by isValidSelection when target mode is active, the target list has entries and
   * none of them is checked.
   */
  private static final String NO_SEL_ERR = "At least one target class must be selected."; //$NON-NLS-1$

  /**
   * Labels the test class list with each element's toString and gives no image.
   */
  public class TargetListLabelProvider implements ILabelProvider {
    public Image getImage(Object element) {
      return null;
    }

    public String getText(Object element) {
      return element.toString();
    }

    public void addListener(ILabelProviderListener listener) {
    }

    public void dispose() {
    }

    public boolean isLabelProperty(Object element, String property) {
      return false;
    }

    public void removeListener(ILabelProviderListener listener) {
    }

  }

  /**
   * Content provider shared by both viewers. It casts the input straight to String[], so any other
   * input type fails with a ClassCastException; setTestClassValues only ever passes String arrays.
   */
  public class TestClassContentProvider implements IStructuredContentProvider {

    public Object[] getElements(Object inputElement) {
      return (String[]) inputElement;
    }

    public void dispose() {
    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }

  }

  /**
   * Column labels for the checkbox target table. Every column shows the element's toString and no
   * image.
   */
  public class TestClassLabelProvider implements ITableLabelProvider {

    public Image getColumnImage(Object element, int columnIndex) {
      return null;
    }

    public String getColumnText(Object element, int columnIndex) {
      return element.toString();
    }

    public void addListener(ILabelProviderListener listener) {
    }

    public void dispose() {
    }

    public boolean isLabelProperty(Object element, String property) {
      return false;
    }

    public void removeListener(ILabelProviderListener listener) {
    }

  }

  /**
   * Built once per tab instance and released in dispose. It is null when the icon URL cannot be
   * made, because createImage swallows MalformedURLException.
   */
  private final Image testIcon = createImage("obj16/test.gif"); //$NON-NLS-1$
  private Button targetButton;
  private Button allClassesButton;
  private ListViewer testClassList;
  private CheckboxTableViewer targetList;
  private Label testClassLabel;
  private Label targetClassLabel;
  private Button clearAllCovButton;
  private Button clearFocusSetCovButton;
  private Button clearNoneCovButton;

  /**
   * Lays out two equal-width columns, with the focus set section first and the coverage radios
   * below it. The closing validatePage sets the initial error state; with no list input yet, the
   * selection counts as valid.
   */
  public void createControl(Composite parent) {
    Composite comp = new Composite(parent, SWT.NONE);
    setControl(comp);
    GridLayout layout = new GridLayout(2, true);
    comp.setLayout(layout);
    createFocusSetSection(comp);
    createCoverageButtonSection(comp);
    Dialog.applyDialogFont(comp);
    validatePage();
  }

  public Image getImage() {
    return testIcon;
  }

  /**
   * The three coverage radios get their own composite. SWT groups radio buttons by parent, so
   * choosing one here does not clear the focus set radios. Clearing only the focus set is
   * preselected.
   */
  protected void createCoverageButtonSection(Composite parent) {
    Composite comp = new Composite(parent, SWT.NONE);
    comp.setLayout(new GridLayout(2, true));
    GridData gd = new GridData(SWT.FILL, SWT.TOP, true, false);
    comp.setLayoutData(gd);

    // This span belongs to the GridData already set on the inner composite, so that composite
    // covers both columns of the outer grid.
    gd.horizontalSpan = 2;
    gd = new GridData(SWT.FILL, SWT.TOP, true, false);
    gd.horizontalSpan = 2;
    clearFocusSetCovButton = new Button(comp, SWT.RADIO);
    clearFocusSetCovButton.setText(JUnitMessages.getString("JUnitFocusSetTab_button_clearFocusSetCoverage"));
    clearFocusSetCovButton.setLayoutData(gd);
    clearFocusSetCovButton.setSelection(true);
    // The coverage choice never changes validity; the listener only re-runs validation so the
    // dialog state refreshes.
    clearFocusSetCovButton.addSelectionListener(new SelectionListener() {

      public void widgetSelected(SelectionEvent e) {
        validatePage();
      }

      public void widgetDefaultSelected(SelectionEvent e) {
      }
    });

    gd = new GridData(SWT.FILL, SWT.TOP, true, false);
    gd.horizontalSpan = 2;
    clearAllCovButton = new Button(comp, SWT.RADIO);
    clearAllCovButton.setText(JUnitMessages.getString("JUnitFocusSetTab_button_clearAllCoverage"));
    clearAllCovButton.setLayoutData(gd);
    clearAllCovButton.addSelectionListener(new SelectionListener() {

      public void widgetSelected(SelectionEvent e) {
        validatePage();
      }

      public void widgetDefaultSelected(SelectionEvent e) {
      }
    });

    gd = new GridData(SWT.FILL, SWT.TOP, true, false);
    gd.horizontalSpan = 2;
    clearNoneCovButton = new Button(comp, SWT.RADIO);
    clearNoneCovButton.setText(JUnitMessages.getString("JUnitFocusSetTab_button_clearNoCoverage"));
    clearNoneCovButton.setLayoutData(gd);
    clearNoneCovButton.addSelectionListener(new SelectionListener() {

      public void widgetSelected(SelectionEvent e) {
        validatePage();
      }

      public void widgetDefaultSelected(SelectionEvent e) {
      }
    });

  }

  /**
   * The two mode radios each span both columns, then the labels and lists sit side by side.
   * Neither radio is selected here; setFocusSet picks one when a configuration is loaded.
   */
  protected void createFocusSetSection(Composite comp) {
    GridData gd = new GridData(SWT.FILL, SWT.TOP, true, false);
    gd.horizontalSpan = 2;

    allClassesButton = new Button(comp, SWT.RADIO);
    allClassesButton.setLayoutData(gd);
    allClassesButton.setText(JUnitMessages.getString("JUnitFocusSetTab_label_allClassesFocusSet"));
    allClassesButton.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        focusSetModeChanged();
      }
    });

    targetButton = new Button(comp, SWT.RADIO);
    targetButton.setText(JUnitMessages.getString("JUnitFocusSetTab_label_targetFocusSet"));
    gd = new GridData(SWT.FILL, SWT.TOP, true, false);
    gd.horizontalSpan = 2;
    targetButton.setLayoutData(gd);
    targetButton.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        focusSetModeChanged();
      }
    });

    gd = new GridData(SWT.BEGINNING, SWT.TOP, false, false);
    gd.horizontalSpan = 1;
    testClassLabel = new Label(comp, SWT.NONE);
    testClassLabel.setText("Test Classes");
    testClassLabel.setLayoutData(gd);
    gd = new GridData(SWT.BEGINNING, SWT.TOP, false, false);
    gd.horizontalSpan = 1;
    targetClassLabel = new Label(comp, SWT.NONE);
    targetClassLabel.setText("Target Classes");
    targetClassLabel.setLayoutData(gd);

    // FILL with grab in both directions makes the two lists share extra space. The 250 by 50 hints
    // set their preferred size.
    gd = new GridData(SWT.FILL, SWT.FILL, true, true);
    gd.horizontalSpan = 1;
    gd.heightHint = 250;
    gd.widthHint = 50;
    testClassList = new ListViewer(comp, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
    testClassList.getControl().setLayoutData(gd);
    testClassList.setContentProvider(new TestClassContentProvider());
    testClassList.setLabelProvider(new TargetListLabelProvider());

    gd = new GridData(SWT.FILL, SWT.FILL, true, true);
    gd.horizontalSpan = 1;
    gd.heightHint = 250;
    gd.widthHint = 50;
    targetList = CheckboxTableViewer.newCheckList(comp, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
    targetList.getControl().setLayoutData(gd);
    targetList.setContentProvider(new TestClassContentProvider());
    targetList.setLabelProvider(new TestClassLabelProvider());
    // Each check or uncheck re-runs validation, so the error message and the dialog's buttons
    // follow the current checks.
    targetList.addCheckStateListener(new ICheckStateListener() {

      public void checkStateChanged(CheckStateChangedEvent event) {
        doValidation();
      }
    });

  }

  /**
   * Builds an image from a file under the plug-in's icon directory. It returns null when the icon
   * URL cannot be formed.
   */
  protected static Image createImage(String path) {
    try {
      ImageDescriptor id = ImageDescriptor.createFromURL(TestRunnerPlugin.makeIconFileURL(path));
      return id.createImage();
    } catch (MalformedURLException e) {
      return null;
    }
  }

  /**
   * The focus set is restored first, then the coverage radios.
   */
  public void initializeFrom(ILaunchConfiguration config) {
    updateFocusSetFromConfig(config);
    updateCoverageButtonsFromConfig(config);
  }

  /**
   * Maps the clearCoverage attribute onto the radios. A missing attribute (empty string) or
   * clearFocusCoverage selects the focus set option. Any other unknown value leaves the radios as
   * they were.
   */
  private void updateCoverageButtonsFromConfig(ILaunchConfiguration config) {
    try {
      String cov = config.getAttribute("clearCoverage", ""); //$NON-NLS-1$ //$NON-NLS-2$
      if ("".equals(cov) || "clearFocusCoverage".equals(cov)) { //$NON-NLS-1$ //$NON-NLS-2$
        clearFocusSetCovButton.setSelection(true);
        clearAllCovButton.setSelection(false);
        clearNoneCovButton.setSelection(false);

      } else if ("clearAllCoverage".equals(cov)) { //$NON-NLS-1$
        clearFocusSetCovButton.setSelection(false);
        clearAllCovButton.setSelection(true);
        clearNoneCovButton.setSelection(false);

      } else if ("clearNoCoverage".equals(cov)) { //$NON-NLS-1$
        clearFocusSetCovButton.setSelection(false);
        clearAllCovButton.setSelection(false);
        clearNoneCovButton.setSelection(true);
      }
    } catch (CoreException ce) {
      // An unreadable choice is logged and shown as the default, not as the previous configuration's.
      TestRunnerPlugin.log(ce);
      clearFocusSetCovButton.setSelection(true);
      clearAllCovButton.setSelection(false);
      clearNoneCovButton.setSelection(false);
    }

  }

  /**
   * Initialize the focus set section from the config: the focus set mode, the
   * map of test and target classes, and the selected target classes.
   * 
   * @param config
   *          the launch config from which to extract values.
   */
  protected void updateFocusSetFromConfig(ILaunchConfiguration config) {
    // These defaults stand in for anything not yet read if getAttribute throws part way. Values
    // read before the exception keep what was read.
    String focusSetMode = ""; //$NON-NLS-1$
    String focusSetMapStr = ""; //$NON-NLS-1$
    String selectedTargetClasses = ""; //$NON-NLS-1$
    boolean focusSetAll = false;
    try {
      // A missing focusSet attribute yields UNSET, which puts the tab in target mode.
      focusSetAll = config.getAttribute("focusSet", RunJUnitTestsShortcut.UNSET) == RunJUnitTestsShortcut.ALL; //$NON-NLS-1$
      focusSetMapStr = config.getAttribute("classMapString", ""); //$NON-NLS-1$ //$NON-NLS-2$
      selectedTargetClasses = config.getAttribute("focusSetValue", ""); //$NON-NLS-1$ //$NON-NLS-2$
      focusSetMode = config.getAttribute("focusSetMode", "focusSetTarget"); //$NON-NLS-1$ //$NON-NLS-2$
    } catch (CoreException ce) {
      TestRunnerPlugin.log(ce);
    }
    setFocusSet(focusSetMode, focusSetMapStr, selectedTargetClasses, focusSetAll);

  }

  /**
   * Both radios are set explicitly because setSelection in code does not deselect the other radio.
   * An empty or null map string leaves sets null, so the lists keep their earlier input and
   * checks.
   */
  private void setFocusSet(String mode, String mapValue, String selectedTargetClasses, boolean useAll) {
    //
    // map the test classes and target classes, set the mode, and
    // update enablement for the lists
    //
    TestClassSorter.TestClassResultSets sets = null;
    if (mapValue != null && !"".equals(mapValue)) { //$NON-NLS-1$
      sets = TestClassSorter.TestClassResultSets.convert(mapValue);
    }

    if (useAll) {
      targetButton.setSelection(false);
      allClassesButton.setSelection(true);
    } else {
      targetButton.setSelection(true);
      allClassesButton.setSelection(false);
    }

    setTestClassValues(sets, selectedTargetClasses);
    updateEnablement();

  }

  /**
   * With no decoded sets this returns early and nothing in the lists changes. An empty saved
   * selection checks every target. For example, "a.B, c.D" checks those two names.
   */
  private void setTestClassValues(TestClassSorter.TestClassResultSets sets, String selectedTargetClasses) {
    if (sets == null) {
      return;
    }
    Set testClassesSet = sets.testClasses;
    String[] nonTestClasses = sets.getRealTargetClasses();
    String[] testClasses = (String[]) testClassesSet.toArray(new String[testClassesSet.size()]);
    targetList.setInput(nonTestClasses);
    testClassList.setInput(testClasses);

    if (selectedTargetClasses == null || "".equals(selectedTargetClasses)) { //$NON-NLS-1$
      targetList.setAllChecked(true);
    } else {
      Object[] targets = parseSelectedTargetClasses(selectedTargetClasses);

      targetList.setCheckedElements(targets);
    }
  }

  private Object[] parseSelectedTargetClasses(String selectedTargetClasses) {
    // Splits on exactly a comma and a space, the separator getSelectedTestClasses joins with. So
    // "a.B, c.D" yields {"a.B", "c.D"}.
    return selectedTargetClasses.split(", "); //$NON-NLS-1$
  }

  /**
   * Target mode enables both lists and all-classes mode disables them. If neither radio is
   * selected, the enablement stays as it was.
   */
  private void updateEnablement() {
    if (targetButton.getSelection()) {
      enableTarget(true);
      enableSpecifyFocusSet(false);
    } else if (allClassesButton.getSelection()) {
      enableTarget(false);
      enableSpecifyFocusSet(false);
    }
  }

  private void enableTarget(boolean enable) {
    testClassList.getControl().setEnabled(enable);
    targetList.getControl().setEnabled(enable);
  }

  private void enableSpecifyFocusSet(boolean enable) {
  }

  /**
   * The selection is valid when at least one target is checked, when all-classes mode is on, or
   * when the target list has no input or is empty. For example, targets {A, B} in target mode with
   * nothing checked is invalid. As a side effect the method sets or clears the tab's error
   * message.
   */
  private boolean isValidSelection() {
    Object[] selElements = targetList.getCheckedElements();
    boolean valid = selElements != null && selElements.length > 0;
    String[] targetInput = (String[]) targetList.getInput();
    if (allClassesButton.getSelection()) {
      valid = true;
    }
    if (targetInput == null || targetInput.length == 0) {
      valid = true;
    }
    if (!valid) {
      setErrorMessage(NO_SEL_ERR);
    } else {
      setErrorMessage(null);
    }
    return valid;
  }

  /**
   * Joins the checked targets in viewer order. For example, {A, B} gives "A, B", and no checks
   * gives an empty string, which on reload means all targets are checked.
   */
  private String getSelectedTestClasses() {
    Object[] selElements = targetList.getCheckedElements();
    if (selElements == null || selElements.length == 0) {
      return ""; //$NON-NLS-1$
    }

    StringBuffer buff = new StringBuffer();
    for (int i = 0; i < selElements.length; i++) {
      buff.append(selElements[i].toString());
      if (i < selElements.length - 1) {
        buff.append(", "); //$NON-NLS-1$
      }
    }
    return buff.toString();
  }

  /**
   * focusSetValue is written in both modes, so the checked targets survive a switch to all-classes
   * mode. classMapString and focusSetMode are only read by this tab, never written.
   */
  public void performApply(ILaunchConfigurationWorkingCopy config) {
    config.setAttribute("focusSetValue", getSelectedTestClasses()); //$NON-NLS-1$
    if (allClassesButton.getSelection()) {
      config.setAttribute("focusSet", RunJUnitTestsShortcut.ALL); //$NON-NLS-1$
    } else {
      config.setAttribute("focusSet", RunJUnitTestsShortcut.SELECTED_SET); //$NON-NLS-1$
    }
    saveCoverageSelection(config);
  }

  /**
   * If no coverage radio is selected, the clearCoverage attribute is left untouched.
   */
  private void saveCoverageSelection(ILaunchConfigurationWorkingCopy config) {
    if (clearFocusSetCovButton.getSelection()) {
      config.setAttribute("clearCoverage", "clearFocusCoverage"); //$NON-NLS-1$ //$NON-NLS-2$

    } else if (clearAllCovButton.getSelection()) {
      config.setAttribute("clearCoverage", "clearAllCoverage"); //$NON-NLS-1$ //$NON-NLS-2$

    } else if (clearNoneCovButton.getSelection()) {
      config.setAttribute("clearCoverage", "clearNoCoverage"); //$NON-NLS-1$ //$NON-NLS-2$

    }
  }

  /**
   * Releases the tab's icon after the superclass has disposed the tab.
   */
  public void dispose() {
    super.dispose();
    testIcon.dispose();
  }

  /**
   * validatePage already asks the dialog to update, so this path refreshes the dialog a second
   * time.
   */
  protected void doValidation() {
    validatePage();
    updateLaunchConfigurationDialog();
  }

  protected void handleRemoveButtonSelected() {
  }

  /**
   * Judges the current widget state rather than the given configuration. Calling it also updates
   * the error message.
   */
  public boolean isValid(ILaunchConfiguration config) {
    return isValidSelection();
  }

  /**
   * Enablement is updated before validation so the lists match the new mode when the dialog
   * refreshes.
   */
  private void focusSetModeChanged() {
    updateEnablement();
    validatePage();
    updateLaunchConfigurationDialog();
  }

  /**
   * The boolean result is dropped; only its side effect on the error message is needed here before
   * the dialog refreshes.
   */
  private void validatePage() {
    isValidSelection();
    updateLaunchConfigurationDialog();
  }

  public void setDefaults(ILaunchConfigurationWorkingCopy config) {
  }

  public String getName() {
    return JUnitMessages.getString("JUnitFocusSetTab_tab_title"); //$NON-NLS-1$
  }

}
