package com.lanvotro.eclipse.core.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.jdt.core.IClassFile;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IOrdinaryClassFile;
import org.eclipse.jdt.core.ITypeRoot;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Finds the Java elements behind selections and the members that contain elements.
 */
public class JavaElementUtils {

	/**
	 * The selected Java element: the first element of a structured selection (or what it adapts
	 * to), or for a text selection the element at the cursor in the active editor.
	 */
	public static IJavaElement getJavaElementFromSelection(ISelection selection) {
		IEditorPart editor = null;
		if (selection instanceof ITextSelection) {
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			// With no active window or page, editor stays null, and a text selection then yields
			// null.
			editor = window == null || window.getActivePage() == null ? null : window.getActivePage().getActiveEditor();
		}
		return getJavaElementFromSelection(editor, selection);
	}

	/**
	 * As {@link #getJavaElementFromSelection(ISelection)}, a text selection being one in the
	 * given editor.
	 */
	public static IJavaElement getJavaElementFromSelection(IEditorPart editor, ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			// Only the first element counts. An empty selection, or an element that adapts to no
			// Java element, gives null.
			return (IJavaElement) Adapters.adapt(((IStructuredSelection) selection).getFirstElement(), IJavaElement.class);
		}
		if (selection instanceof ITextSelection && editor != null) {
			// This is the editor's input as a Java element, e.g. a compilation unit or class file;
			// it is null for a non-Java input.
			IJavaElement input = JavaUI.getEditorInputJavaElement(editor.getEditorInput());
			try {
				// getElementAt gives the innermost element at the cursor offset. Without one, or
				// when the model cannot be read, the whole input is returned.
				IJavaElement element = input instanceof ITypeRoot
						? ((ITypeRoot) input).getElementAt(((ITextSelection) selection).getOffset()) : null;
				return element != null ? element : input;
			} catch (JavaModelException e) {
				return input;
			}
		}
		return null;
	}

	/**
	 * All selected Java elements (for a text selection, the one at the cursor).
	 */
	public static IJavaElement[] getAllJavaElementsFromSelection(ISelection selection) {
		List elements = new ArrayList();
		if (selection instanceof IStructuredSelection) {
			for (Iterator it = ((IStructuredSelection) selection).iterator(); it.hasNext();) {
				// Items that adapt to no Java element are dropped, so the result can be shorter
				// than the selection or empty.
				Object element = Adapters.adapt(it.next(), IJavaElement.class);
				if (element != null) {
					elements.add(element);
				}
			}
		} else {
			IJavaElement element = getJavaElementFromSelection(selection);
			if (element != null) {
				elements.add(element);
			}
		}
		return (IJavaElement[]) elements.toArray(new IJavaElement[elements.size()]);
	}

	/**
	 * The member that holds the element: the element itself when it is a member, else the primary
	 * type of its compilation unit or the type of its class file; null for packages, roots and
	 * projects.
	 */
	public static IMember getContainer(IJavaElement element) {
		if (element instanceof IMember) {
			return (IMember) element;
		}
		// A non-member inside a unit, e.g. an import, maps to the type named after the file;
		// findPrimaryType returns null when there is no such type.
		IJavaElement unit = element.getAncestor(IJavaElement.COMPILATION_UNIT);
		if (unit != null) {
			return ((ICompilationUnit) unit).findPrimaryType();
		}
		IClassFile classFile = (IClassFile) element.getAncestor(IJavaElement.CLASS_FILE);
		// Only an ordinary class file holds one type; any other class file gives null.
		return classFile instanceof IOrdinaryClassFile ? ((IOrdinaryClassFile) classFile).getType() : null;
	}

	/** Same as {@link #getContainer(IJavaElement)}. */
	public static IMember getSourceContainer(IJavaElement element) {
		return getContainer(element);
	}

	/** Same as {@link #getContainer(IJavaElement)}. */
	public static IMember getMember(IJavaElement element) {
		return getContainer(element);
	}
}
