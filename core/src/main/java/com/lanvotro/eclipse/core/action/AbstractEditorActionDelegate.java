package com.lanvotro.eclipse.core.action;

import com.lanvotro.eclipse.core.util.JavaElementUtils;
import com.lanvotro.eclipse.core.util.PluginUtils;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

/**
 * Base of editor actions: keeps the action and the editor, updates the enablement whenever either
 * or the selection changes, and shows the user any error of {@link #runEx(IEditorPart)}.
 */
public abstract class AbstractEditorActionDelegate implements IEditorActionDelegate {

	/**
	 * Both fields follow the latest callback; editor stays null until setActiveEditor is called.
	 */
	private IAction action;
	private IEditorPart editor;

	protected IAction getAction() {
		return action;
	}

	protected IEditorPart getEditor() {
		return editor;
	}

	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
		this.action = action;
		this.editor = targetEditor;
		updateEnablement();
	}

	/**
	 * The given selection is ignored, and enablement is recomputed from the editor's selection
	 * provider.
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		this.action = action;
		updateEnablement();
	}

	/**
	 * Enables the action when the editor's selection is a Java element that
	 * {@link #enableForJavaElement(IEditorPart, IJavaElement)} accepts.
	 */
	public void updateEnablement() {
		// an editor still creating its controls has no selection provider yet
		if (action == null || editor == null || editor.getSite().getSelectionProvider() == null) {
			return;
		}
		IJavaElement element = JavaElementUtils.getJavaElementFromSelection(editor,
				editor.getSite().getSelectionProvider().getSelection());
		// The action is disabled when the selection maps to no Java element, so subclasses only
		// ever see non-null elements.
		action.setEnabled(element != null && enableForJavaElement(editor, element));
	}

	public void run(IAction action) {
		try {
			// Without a prior setActiveEditor, runEx receives null.
			runEx(editor);
		} catch (Exception e) {
			// Checked and runtime exceptions alike end in an error dialog; with no editor, the
			// dialog has no parent shell.
			PluginUtils.displayExceptionInfo(editor == null ? null : editor.getSite().getShell(), e,
					"com.lanvotro.eclipse.core"); //$NON-NLS-1$
		}
	}

	/**
	 * Whether the action is offered for the element selected in the editor.
	 */
	public abstract boolean enableForJavaElement(IEditorPart editor, IJavaElement element);

	public abstract void runEx(IEditorPart editor) throws Exception;
}
