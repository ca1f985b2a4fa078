/*
 * Shows a project property page that edits the project's .agitator settings: the lanvotro
 * directory, a charge ID and upload exclusions. The workbench calls setElement with the project
 * before createFieldEditors, which loads a DotAgitatorFile for that project and wraps it in a
 * BeanPreferenceStore so that the field editors read and write it; the exclusions editor gets the
 * same file. The directory field validates on every keystroke against naming and location rules,
 * and performOk stores the editors' values and then saves the file.
 */
package com.lanvotro.eclipse.coverage;

import com.lanvotro.common.util.IOUtility;
import com.lanvotro.eclipse.core.resources.DotAgitatorFile;
import com.lanvotro.eclipse.core.util.BeanPreferenceStore;
import com.lanvotro.eclipse.core.util.HelpUtils;
import com.lanvotro.eclipse.core.util.PluginUtils;
import com.lanvotro.lib.NoObfuscation;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPropertyPage;

public class AgitatorProjectPropertiesPage extends FieldEditorPreferencePage implements IWorkbenchPropertyPage, NoObfuscation {

    /**
     * Project under edit, set by setElement; createFieldEditors and the directory check both read
     * it, so it must be set before the page's controls are created.
     */
    private IProject project;
    private DirectoryFieldEditor lanvotroDirectoryEditor;
    private StringFieldEditor chargeBackCode;
	/**
	 * Settings file behind the page's preference store; performOk saves it after the editors have
	 * stored their values.
	 */
	private DotAgitatorFile dotLanvotroFile;
	private ExclusionsEditor exclusions;

    protected void initialize() {
        super.initialize();
    }

    private class AgDirectoryFieldEditor extends DirectoryFieldEditor {
		/**
		 * Captured once when the editor is built and restored at the start of every check, so a
		 * specific message from an earlier check does not stick.
		 */
		String defaultErrorMessage = getErrorMessage();

        public AgDirectoryFieldEditor(String name, String labelText, Composite parent) {
            super(name, labelText, parent);
        }
        
        public Text getTextControl(Composite parent) {
            // Validation runs on each keystroke rather than only when focus leaves the field.
            setValidateStrategy(VALIDATE_ON_KEY_STROKE);
            return super.getTextControl(parent);
        }

        protected boolean doCheckState() {
            setErrorMessage(defaultErrorMessage);

            String fileName = getTextControl().getText();
            fileName = fileName.trim();
            // A blank or whitespace-only path is invalid and keeps the default message.
            if (fileName.length() == 0) return false;
            
            File file = new File(fileName);
            // Accepts a path that does not exist yet or an existing directory; an existing plain
            // file fails.
            if (!file.exists() || file.isDirectory()) {
                try {
                    File projectDir = PluginUtils.getFile(project);
                    String projectDirStr = IOUtility.getCanonicalPath(projectDir);
                    String fileStr = IOUtility.getCanonicalPath(file);
                    // The last path element must be exactly lanvotro, so /w/p/lanvotro passes this
                    // check and /w/p/out does not.
                    if (!"lanvotro".equals(file.getName())) {
                        setErrorMessage("Lanvotro directory must be named \"lanvotro\"");
                        return false;
                    }
                    
                    // This message is set before the containment check, so a path outside the
                    // project and any exception while resolving paths both report it.
                    setErrorMessage("Lanvotro directory must be within project directory.");
                    
                    // The directory must lie strictly inside the project. The separator suffix
                    // rejects sibling prefixes: with project /w/p, /w/p2/lanvotro fails and
                    // /w/p/lanvotro passes.
                    if (fileStr.length() > projectDirStr.length() + 1 && fileStr.startsWith(projectDirStr + File.separator)) {
                        return true;
                    }
                } catch (Exception e) {}
            }
            
            return false;
        }
    }

    public void performHelp() {
    	HelpUtils.displayHelp("com.lanvotro.eclipse.help.dialog_projectProperties_Agitator");
    }


    /**
     * Create a new <Code>AgitatorProjectPropertiesPage</Code>
     */
    public AgitatorProjectPropertiesPage() {
        super("Agitation", FieldEditorPreferencePage.GRID);
    }

    /**
     * The store must be in place before the page initializes its editors, which read their values
     * from it.
     */
    protected void createFieldEditors() {
    	HelpUtils.setHelp(getFieldEditorParent().getParent(), 
			"com.lanvotro.eclipse.help.dialog_projectProperties_Agitator");
        try {
        	dotLanvotroFile = new DotAgitatorFile(project);
        	setPreferenceStore(new BeanPreferenceStore(dotLanvotroFile));
        } catch (Exception e) {
			PluginUtils.displayExceptionInfo(getShell(), e, AgitatorCoveragePlugin.ID);
        }
        // The strings lanvotroDir and chargebackCode are the keys these editors use in the
        // BeanPreferenceStore.
        lanvotroDirectoryEditor = new AgDirectoryFieldEditor("lanvotroDir", "Lanvotro &directory:", 
				getFieldEditorParent());
        addField(lanvotroDirectoryEditor);
        chargeBackCode = new StringFieldEditor("chargebackCode", "&Charge ID:", 
				getFieldEditorParent());
        addField(chargeBackCode);
        exclusions = new ExclusionsEditor(project,  dotLanvotroFile, 
        		"Upload e&xclusions:",
				getFieldEditorParent());        
        addField(exclusions);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchPropertyPage#getElement()
     */
    public IAdaptable getElement() {
        return project;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchPropertyPage#setElement(org.eclipse.core.runtime.IAdaptable)
     */
    public void setElement(IAdaptable element) {
        project = (IProject) element;
    }

	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.FieldEditorPreferencePage#performOk()
	 */
	public boolean performOk() {
		// Returns true only when the editors stored their values and the file saved; a save error
		// is shown and false is returned, which keeps the dialog open.
		boolean result = super.performOk();
		if (result) {
        	try {
				dotLanvotroFile.save(getShell());
				return true;
			} catch (Exception e) {
				PluginUtils.displayExceptionInfo(getShell(), e, AgitatorCoveragePlugin.ID);
			}
		}
		return false;
	}
}
