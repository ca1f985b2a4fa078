package com.lanvotro.eclipse.core.util;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.ui.JavaElementLabelProvider;
import org.eclipse.jdt.ui.JavaElementLabels;
import org.eclipse.swt.graphics.Image;

/**
 * Labels and images of Java elements as the Java views show them.
 */
public class JavaElementLabelsWrapper {

	/** Shared, never disposed: its images belong to the Java UI image registry. */
	private static JavaElementLabelProvider labelProvider;

	public static String getElementDisplayName(IJavaElement element) {
		return JavaElementLabels.getElementLabel(element, JavaElementLabels.ALL_DEFAULT);
	}

	public static Image getElementImage(IJavaElement element) {
		// The provider is created on the first image request and then reused for every element.
		if (labelProvider == null) {
			labelProvider = new JavaElementLabelProvider();
		}
		return labelProvider.getImage(element);
	}
}
