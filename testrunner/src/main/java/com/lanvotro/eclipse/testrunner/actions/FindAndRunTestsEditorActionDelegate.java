package com.lanvotro.eclipse.testrunner.actions;

import com.lanvotro.eclipse.core.AgUIException;
import com.lanvotro.eclipse.core.action.AbstractEditorActionDelegate;
import com.lanvotro.lib.NoObfuscation;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;

/**
 * Provides a UI action for editors to find and run tests using an
 * {@link AbstractEditorActionDelegate}
 */
public class FindAndRunTestsEditorActionDelegate extends AbstractEditorActionDelegate implements NoObfuscation
{
    private IJavaElement je;

    /**
     * @param editor Workbench editor where the action was invoked.
     * @see com.lanvotro.eclipse.core.action.AbstractEditorActionDelegate#runEx(IEditorPart)
     */
    public void runEx(IEditorPart editor) throws Exception {
    	// je is filled in by enableForJavaElement, so the action needs a prior enablement pass on
    	// a Java editor input.
    	if (je == null) {
            throw new AgUIException("No element is selected.");
        }

        String projectName = null;
        try {
        	// Any failure resolving the project leaves projectName null and is reported to the
        	// user below.
        	projectName = je.getJavaProject().getElementName(); 
        } catch (Exception e) {}
        if (projectName == null) {
            throw new AgUIException("No project found for seletion. Is the project built?");
        }

        //use shortcut to start the search
    	FindAndRunTestsShortcut shortcut = new FindAndRunTestsShortcut();
    	shortcut.run(editor.getEditorSite().getShell(), new IJavaElement[] {je});
    }

    public boolean enableForJavaElement(IEditorPart activeEditor, IJavaElement javaElement) {
    	IEditorInput input = activeEditor.getEditorInput();
        // Uses the editor input's Java element, not the javaElement argument, so the whole file is
        // the target.
        je = (IJavaElement) input.getAdapter(IJavaElement.class);
    	// The label always reflects the current editor's element, even when that element is null.
    	FindAndRunTestsActionHelper.updateNameForAction(new IJavaElement[] {je}, getAction());
    	return je != null;
    }

}
