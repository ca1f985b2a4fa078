/*
 * Builds a dialog that lists a project's test class names as check boxes and runs the checked
 * ones. refresh is the core: it checks every class, then, if the exclude check is on and the text
 * is non-empty, unchecks every name in which the regular expression finds a match, and updates
 * Run. Browse writes a quoted class name into the text. Run hands the checked names and the
 * project name to the runner from APIPlugin and closes the dialog only if that call throws
 * nothing.
 */
package com.lanvotro.eclipse.testrunner;

import com.lanvotro.eclipse.api.APIPlugin;
import com.lanvotro.eclipse.core.util.PluginUtils;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

/**
 * Lets the user leave test classes of a project out of a run: when the exclude check is on, the
 * classes whose names match the regular expression in the text field are unchecked; Run runs the
 * checked classes.
 */
public class ExcludeOptionsPage extends TitleAreaDialog {
    private final String projectName;
    /**
     * These strings are both the viewer's input and what the pattern is matched against; the
     * viewer's elements are these same strings, so setChecked can address them by name.
     */
    private final String[] testClasses;
    private Button enableCheck;
    private Text textWidget;
    private CheckboxTableViewer classViewer;
    private Button runButton;

    public ExcludeOptionsPage(Shell shell, String projectName, String[] testClasses) {
        super(shell);
        this.projectName = projectName;
        this.testClasses = testClasses;
    }

    protected Control createDialogArea(Composite parent) {
        Composite comp = new Composite((Composite) super.createDialogArea(parent), SWT.NONE);
        // Three columns fit the exclude check, the pattern text and Browse in one row; the class
        // list below spans all three.
        comp.setLayout(new GridLayout(3, false));
        comp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        setTitle("Exclude Tests"); //$NON-NLS-1$
        setMessage("Check the test classes to run."); //$NON-NLS-1$

        enableCheck = new Button(comp, SWT.CHECK);
        enableCheck.setText("Exclude classes matching:"); //$NON-NLS-1$
        enableCheck.addSelectionListener(new CheckBoxListener(this));
        textWidget = new Text(comp, SWT.BORDER);
        textWidget.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        textWidget.addModifyListener(new ValidationTextListener(this));
        textWidget.addModifyListener(new TextModifyListener(this));
        Button browseButton = new Button(comp, SWT.PUSH);
        browseButton.setText("&Browse..."); //$NON-NLS-1$
        browseButton.addSelectionListener(new BrowseButtonListener(this));

        classViewer = CheckboxTableViewer.newCheckList(comp, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        gd.horizontalSpan = 3;
        gd.heightHint = 250;
        classViewer.getControl().setLayoutData(gd);
        classViewer.setContentProvider(ArrayContentProvider.getInstance());
        classViewer.setLabelProvider(new LabelProvider());
        classViewer.setInput(testClasses);
        classViewer.addSelectionChangedListener(new SelectionChangeListener(this));

        Composite buttons = new Composite(comp, SWT.NONE);
        buttons.setLayout(new GridLayout(4, true));
        createButton(buttons, "Select &All").addSelectionListener(new SelectAllListener(this)); //$NON-NLS-1$
        createButton(buttons, "&Deselect All").addSelectionListener(new DeselectAllListener(this)); //$NON-NLS-1$
        createButton(buttons, "Re&fresh").addSelectionListener(new RefreshSelectionAdapter(this)); //$NON-NLS-1$
        runButton = createButton(buttons, "&Run"); //$NON-NLS-1$
        runButton.addSelectionListener(new RunButtonListener(this));
        return comp;
    }

    protected void createButtonsForButtonBar(Composite parent) {
        super.createButtonsForButtonBar(parent);
        // Runs after the dialog area exists, since refresh reads the check box and the viewer and
        // updates the Run button; it sets the starting state with every class checked.
        refresh();
    }

    private Button createButton(Composite parent, String label) {
        Button button = new Button(parent, SWT.PUSH);
        button.setText(label);
        return button;
    }

    /**
     * Checks every class, then unchecks those the exclusion pattern matches when it is on.
     */
    void refresh() {
        classViewer.setAllChecked(true);
        // An empty pattern would match every name with find, so it is skipped and nothing is
        // excluded.
        if (enableCheck.getSelection() && getTextWidget().getText().length() > 0) {
            try {
                Pattern pattern = Pattern.compile(getTextWidget().getText());
                for (int i = 0; i < testClasses.length; i++) {
                    // find matches anywhere in the name: the pattern Foo unchecks both p.FooTest
                    // and p.TestFoo, while ^p\.Foo unchecks only the first.
                    if (pattern.matcher(testClasses[i]).find()) {
                        classViewer.setChecked(testClasses[i], false);
                    }
                }
            } catch (PatternSyntaxException e) {
                // validateTextInput reports it
            }
        }
        updateButtons();
    }

    void onCheckBoxSelected() {
        refresh();
    }

    /**
     * Puts the name of a class the user picks into the pattern.
     */
    void browse() {
        ElementListSelectionDialog dialog = new ElementListSelectionDialog(getShell(), new LabelProvider());
        dialog.setElements(testClasses);
        dialog.setTitle("Exclude Tests"); //$NON-NLS-1$
        dialog.setMessage("Choose a test class to exclude:"); //$NON-NLS-1$
        if (dialog.open() == Window.OK && dialog.getFirstResult() != null) {
            // Quoted so that the name's dots match only dots: p.FooTest becomes a literal pattern,
            // which still excludes any name containing it.
            getTextWidget().setText(Pattern.quote((String) dialog.getFirstResult()));
        }
    }

    void selectAll() {
        classViewer.setAllChecked(true);
        updateButtons();
    }

    void deselectAll() {
        classViewer.setAllChecked(false);
        updateButtons();
    }

    /**
     * Run needs at least one checked class, so an empty class list leaves it disabled.
     */
    boolean isSelectionValid() {
        return classViewer.getCheckedElements().length > 0;
    }

    /**
     * Runs the checked classes and closes the page.
     */
    void run() {
        Object[] checked = classViewer.getCheckedElements();
        String[] testNames = new String[checked.length];
        // Each checked element is one of the String names from testClasses, so the copy into a
        // String array succeeds.
        System.arraycopy(checked, 0, testNames, 0, checked.length);
        try {
            // On success the dialog closes; on any exception it shows the error and stays open, so
            // the user can change the selection and try again.
            APIPlugin.getRunner().runTests(getShell(), testNames, projectName, true);
            close();
        } catch (Exception e) {
            PluginUtils.displayExceptionInfo(getShell(), e, TestRunnerPlugin.PLUGIN_ID);
        }
    }

    void validateTextInput() {
        try {
            Pattern.compile(getTextWidget().getText());
        } catch (PatternSyntaxException e) {
            // getDescription gives the parser's message without the pattern and caret lines that
            // getMessage adds.
            setErrorMessage(e.getDescription());
            getOkButton().setEnabled(false);
        }
    }

    void clearStatus() {
        setErrorMessage(null);
    }

    void updateButtons() {
        getRunButton().setEnabled(isSelectionValid());
    }

    Button getCheckBox() {
        return enableCheck;
    }

    Button getEnableCheck() {
        return enableCheck;
    }

    Button getRunButton() {
        return runButton;
    }

    Button getOkButton() {
        return getButton(IDialogConstants.OK_ID);
    }

    Text getTextWidget() {
        return textWidget;
    }

    /**
     * Static forms of getCheckBox and onCheckBoxSelected that take the page as an argument.
     */
    static Button getCheckboxButton(ExcludeOptionsPage page) {
        return page.getCheckBox();
    }

    static void onCheckboxSelected(ExcludeOptionsPage page) {
        page.onCheckBoxSelected();
    }
}
