/*
 * Supplies fonts and foreground colors for Java elements in a coverage summary viewer. Interfaces
 * get an italic font and dark gray text; all other elements get the default font and the widget
 * foreground color. isInterface decides this for compilation units via their primary type, for
 * types directly, and for methods via their declaring type, treating anything else or any failure
 * as not an interface. The italic font is derived once in the constructor and kept until dispose
 * releases it, so dispose must come after the last getFont call.
 */
package com.lanvotro.eclipse.coverage;

import com.lanvotro.eclipse.core.util.AgSWTUtilities;
import com.lanvotro.eclipse.core.util.JavaElementLabelsWrapper;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

public abstract class AbstractCoverageSummaryLabelProvider implements IFontProvider, IColorProvider  {
	/**
	 * getFont returns this same instance for every interface, so callers must not dispose it.
	 */
	private Font italicFont;
	
	public AbstractCoverageSummaryLabelProvider(Font parentFont) {
		italicFont = AgSWTUtilities.deriveFont(parentFont, SWT.ITALIC);
	}

	public void dispose() {
		italicFont.dispose();
	}

	protected String getName(IJavaElement element) {
		return JavaElementLabelsWrapper.getElementDisplayName(element);
	}

	protected boolean isInterface(IJavaElement elem) {
		try {
			if (elem instanceof ICompilationUnit) {
				IType mainType = ((ICompilationUnit)elem).findPrimaryType();
				return mainType != null && mainType.isInterface();
			} else if (elem instanceof IType) {
				return ((IType)elem).isInterface();
			} else if (elem instanceof IMethod) {
				IMethod meth = (IMethod)elem;
				IType parent = meth.getDeclaringType();
				// A null declaring type throws here and is caught below, yielding false.
				return parent.isInterface();
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IFontProvider#getFont(java.lang.Object)
	 */
	public Font getFont(Object element) {
		if (element instanceof IJavaElement) {
			if (isInterface((IJavaElement)element)) {
				return italicFont;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}	
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IColorProvider#getBackground(java.lang.Object)
	 */
	public Color getBackground(Object element) {
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IColorProvider#getForeground(java.lang.Object)
	 */
	public Color getForeground(Object element) {
		if (element instanceof IJavaElement) {
			if (isInterface((IJavaElement)element)) {
				// Display.getCurrent() is null off the UI thread, so this must run on that thread;
				// system colors belong to the display and are never disposed here.
				return Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY);
			} else {
				return Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
			}
		} else {
			return Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
		}
	}

}
