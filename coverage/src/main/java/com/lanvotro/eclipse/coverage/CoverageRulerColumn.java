package com.lanvotro.eclipse.coverage;

import com.lanvotro.coverage.ClassCoverage;
import com.lanvotro.coverage.ClassCoverageUtils;
import com.lanvotro.coverage.CoveragePoint;
import com.lanvotro.coverage.SourceLine;
import com.lanvotro.eclipse.core.resources.DotAgitatorFile;
import com.lanvotro.eclipse.core.util.PluginUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IType;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.ITextListener;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.IViewportListener;
import org.eclipse.jface.text.JFaceTextUtil;
import org.eclipse.jface.text.TextEvent;
import org.eclipse.jface.text.source.CompositeRuler;
import org.eclipse.jface.text.source.IAnnotationHover;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.IVerticalRulerColumn;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.jface.text.source.IVerticalRulerInfoExtension;
import org.eclipse.jface.text.source.IVerticalRulerListener;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPropertyListener;

/**
 * Ruler column of the Java editor that paints the coverage of each line: green when all of the
 * line's points were reached, yellow when some were, red when none were. Ruler type 2 (full) also
 * writes how often the line was reached, 1 shows the colours only, 0 hides the column, as does
 * "showCoverage" false. The coverage is read from the coverage directory of the project's
 * .agitator settings; it is not shown while the editor has unsaved changes.
 */
public class CoverageRulerColumn implements IVerticalRulerColumn, IVerticalRulerInfo, IVerticalRulerInfoExtension {
	/** Columns whose control is alive, refreshed by refreshAllRulers. */
	private static final List rulers = new ArrayList();

	/**
	 * Shared by every column and not disposed here. getLineBackground picks one of them for each
	 * line.
	 */
	private static final Color COVERED = new Color(170, 230, 170);
	private static final Color PARTLY_COVERED = new Color(240, 230, 140);
	private static final Color NOT_COVERED = new Color(240, 160, 160);
	/**
	 * Pixel width of the column when only colours are shown.
	 */
	private static final int COLORS_WIDTH = 8;

	private final IEditorPart editor;
	private final CoverageHover hover;
	private CompositeRuler parentRuler;
	private Canvas canvas;
	private Font font;
	private IAnnotationModel model;

	/** Element i holds the points of document line i; null when there is no coverage. */
	private SourceLine[] lines;
	private String errorCondition;

	/**
	 * Re-reads the coverage when the dirty state changes. readCoverage shows nothing while there
	 * are unsaved changes, so coverage returns only after a save triggers this.
	 */
	private final IPropertyListener dirtyListener = new IPropertyListener() {
		public void propertyChanged(Object source, int propId) {
			if (propId == IEditorPart.PROP_DIRTY) {
				refresh();
			}
		}
	};
	/**
	 * Scrolling changes which lines are visible, so the column is repainted.
	 */
	private final IViewportListener viewportListener = new IViewportListener() {
		public void viewportChanged(int verticalOffset) {
			redraw();
		}
	};
	/** Shows a ruler type or show/hide choice made anywhere, e.g. on the preference page. */
	private final IPropertyChangeListener preferenceListener = new IPropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent event) {
			if (CoveragePreferences.COVERAGE_RULER_TYPE.equals(event.getProperty())
					|| CoveragePreferences.SHOW_COVERAGE.equals(event.getProperty())) {
				refresh();
			}
		}
	};
	/**
	 * Edits move lines, so the column is repainted. The coverage itself is re-read only through
	 * refresh.
	 */
	private final ITextListener textListener = new ITextListener() {
		public void textChanged(TextEvent event) {
			redraw();
		}
	};

	public CoverageRulerColumn(IEditorPart editor) {
		this.editor = editor;
		hover = new CoverageHover(this);
	}

	/**
	 * Re-reads the coverage of every open ruler and repaints it with the current preferences.
	 */
	public static void refreshAllRulers() {
		// Iterates a copy, so a ruler created or disposed during a refresh cannot disturb the
		// loop.
		Iterator iter = new ArrayList(rulers).iterator();
		while (iter.hasNext()) {
			((CoverageRulerColumn) iter.next()).refresh();
		}
	}

	private void refresh() {
		readCoverage();
		if (parentRuler != null) {
			// The column width depends on the ruler type, so the parent ruler lays out its columns
			// again.
			parentRuler.relayout();
		}
		redraw();
	}

	/**
	 * Reads the coverage of the types of the editor's compilation unit (their nested classes
	 * included); an editor with unsaved changes shows none.
	 */
	void readCoverage() {
		// Both are cleared first, so every early return below leaves no coverage and no error
		// message.
		lines = null;
		errorCondition = null;
		if (editor == null || editor.isDirty()) {
			return;
		}
		// A null adapter fails the instanceof test below, and no coverage is shown.
		IJavaElement je = (IJavaElement) editor.getEditorInput().getAdapter(IJavaElement.class);
		if (!(je instanceof ICompilationUnit)) {
			return;
		}
		ICompilationUnit cu = (ICompilationUnit) je;
		IProject project = cu.getJavaProject().getProject();
		if (!AgitatorCoveragePlugin.hasDotAgitatorFileForProject(project)) {
			return;
		}
		try {
			IType[] types = cu.getTypes();
			String[] classNames = new String[types.length];
			for (int i = 0; i < types.length; i++) {
				classNames[i] = types[i].getFullyQualifiedName();
			}
			// Only the types that cu.getTypes returns are named here.
			setCoverage(ClassCoverageUtils.getClassCoverages(classNames,
					new DotAgitatorFile(project).getCoverageDir(), new CoverageFileLocator(cu)));
		} catch (Exception e) {
			// The hover shows this message in place of all coverage details. The ruler paints
			// nothing, because lines stays null.
			errorCondition = "The coverage of this file could not be read: " + e.getMessage();
			PluginUtils.logExceptionInfo(e, AgitatorCoveragePlugin.ID);
		}
	}

	/**
	 * Takes the lines of all classes found; classes without coverage are left out.
	 */
	void setCoverage(ClassCoverageUtils.CoverageInfo info) {
		List merged = new ArrayList();
		for (Iterator iter = info.getCoverageMap().values().iterator(); iter.hasNext();) {
			ClassCoverage cc = (ClassCoverage) iter.next();
			if (cc == null) {
				continue;
			}
			SourceLine[] classLines = cc.getSourceLines();
			for (int i = 0; i < classLines.length; i++) {
				// Grows the list so it is as long as the longest class's line array.
				if (merged.size() <= i) {
					merged.add(new SourceLine());
				}
				Iterator points = classLines[i].getCoveragePoints().iterator();
				while (points.hasNext()) {
					((SourceLine) merged.get(i)).addCoveragePoint((CoveragePoint) points.next());
				}
			}
		}
		// An empty merge is stored as null, so callers only need to test for null.
		lines = merged.isEmpty() ? null : (SourceLine[]) merged.toArray(new SourceLine[merged.size()]);
	}

	/**
	 * A message shown instead of the coverage, or null.
	 */
	public String getErrorCondition() {
		return errorCondition;
	}

	/**
	 * The coverage of the lines, element i for document line i; null when there is none.
	 */
	public SourceLine[] getLines() {
		return lines;
	}

	/**
	 * Describes the share of the line's points that were reached; null when the line has none.
	 */
	public String getCoveragePercentage(int line) {
		List points = getPoints(line);
		if (points == null) {
			return null;
		}
		int reached = countReached(points);
		// Integer division rounds down, so 2 of 3 points reached gives 66%. getPoints never
		// returns an empty list, so the size is at least 1.
		return "Line coverage " + (reached * 100 / points.size()) + "% (" + reached + " of "
				+ points.size() + " points reached)";
	}

	/**
	 * The colour of the line: all, some or none of its points reached; null when it has none.
	 */
	public Color getLineBackground(int line) {
		List points = getPoints(line);
		if (points == null) {
			return null;
		}
		int reached = countReached(points);
		if (reached == points.size()) {
			return COVERED;
		}
		return reached == 0 ? NOT_COVERED : PARTLY_COVERED;
	}

	private List getPoints(int line) {
		// Guards the range and emptiness, so callers may divide by the size of the result.
		if (lines == null || line < 0 || line >= lines.length || lines[line].getCoveragePoints().isEmpty()) {
			return null;
		}
		return lines[line].getCoveragePoints();
	}

	private static int countReached(List points) {
		int reached = 0;
		for (Iterator iter = points.iterator(); iter.hasNext();) {
			if (((CoveragePoint) iter.next()).getTimesReached() > 0) {
				reached++;
			}
		}
		return reached;
	}

	/**
	 * The ruler type to paint with, 0 (off) when coverage is hidden.
	 */
	private int getRulerType() {
		IPreferenceStore store = AgitatorCoveragePlugin.getDefault().getPreferenceStore();
		// When showing coverage is switched off, the ruler type is ignored.
		if (!store.getBoolean(CoveragePreferences.SHOW_COVERAGE)) {
			return CoveragePreferences.COVERAGE_OFF;
		}
		// A key with no stored value and no default reads 0, which is COVERAGE_OFF.
		return store.getInt(CoveragePreferences.COVERAGE_RULER_TYPE);
	}

	public Control createControl(CompositeRuler parentRuler, Composite parentControl) {
		this.parentRuler = parentRuler;
		canvas = new Canvas(parentControl, SWT.NONE);
		canvas.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				paint(e.gc);
			}
		});
		// Final so that the dispose listener below removes the same listeners from the same
		// viewer.
		final ITextViewer viewer = parentRuler.getTextViewer();
		viewer.addViewportListener(viewportListener);
		viewer.addTextListener(textListener);
		if (editor != null) {
			editor.addPropertyListener(dirtyListener);
		}
		AgitatorCoveragePlugin.getDefault().getPreferenceStore().addPropertyChangeListener(preferenceListener);
		// Each listener added above is removed here, and the column leaves the list that
		// refreshAllRulers walks.
		canvas.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				rulers.remove(CoverageRulerColumn.this);
				viewer.removeViewportListener(viewportListener);
				viewer.removeTextListener(textListener);
				if (editor != null) {
					editor.removePropertyListener(dirtyListener);
				}
				AgitatorCoveragePlugin.getDefault().getPreferenceStore().removePropertyChangeListener(preferenceListener);
			}
		});
		rulers.add(this);
		// Coverage is read once here. Later reads happen only through refresh.
		readCoverage();
		return canvas;
	}

	private void paint(GC gc) {
		int type = getRulerType();
		if (type == CoveragePreferences.COVERAGE_OFF || lines == null) {
			return;
		}
		ITextViewer viewer = parentRuler.getTextViewer();
		StyledText text = viewer.getTextWidget();
		if (font != null) {
			gc.setFont(font);
		}
		int width = canvas.getSize().x;
		// The partial indices include lines that are cut off at the top and bottom of the view.
		int bottom = JFaceTextUtil.getPartialBottomIndex(text);
		for (int widgetLine = JFaceTextUtil.getPartialTopIndex(text); widgetLine <= bottom; widgetLine++) {
			// Widget lines and document lines differ when code is folded. Coverage is indexed by
			// document line.
			int line = JFaceTextUtil.widgetLine2ModelLine(viewer, widgetLine);
			Color color = getLineBackground(line);
			if (color == null) {
				continue;
			}
			int y = text.getLinePixel(widgetLine);
			gc.setBackground(color);
			gc.fillRectangle(0, y, width, text.getLineHeight(text.getOffsetAtLine(widgetLine)));
			if (type == CoveragePreferences.COVERAGE_EXTENDED) {
				// Full mode writes the highest count among the line's points. For example, counts
				// 3 and 5 give "5".
				int times = 0;
				for (Iterator iter = getPoints(line).iterator(); iter.hasNext();) {
					times = Math.max(times, ((CoveragePoint) iter.next()).getTimesReached());
				}
				// Drawn transparently so the line colour stays visible behind the number.
				gc.drawString(Integer.toString(times), 2, y, true);
			}
		}
	}

	public Control getControl() {
		return canvas;
	}

	/**
	 * Wide enough for five digits in full mode, a strip of colour otherwise, nothing when off.
	 */
	public int getWidth() {
		int type = getRulerType();
		if (type == CoveragePreferences.COVERAGE_EXTENDED && canvas != null) {
			// A fresh GC measures the text with the column's font and is disposed before the
			// method returns.
			GC gc = new GC(canvas);
			try {
				if (font != null) {
					gc.setFont(font);
				}
				// Room for "99999" plus 4 pixels of padding.
				return gc.stringExtent("99999").x + 4; //$NON-NLS-1$
			} finally {
				gc.dispose();
			}
		}
		return type == CoveragePreferences.COVERAGE_OFF ? 0 : COLORS_WIDTH;
	}

	public void redraw() {
		if (canvas != null && !canvas.isDisposed()) {
			canvas.redraw();
		}
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public void setModel(IAnnotationModel model) {
		this.model = model;
	}

	public IAnnotationModel getModel() {
		return model;
	}

	public int getLineOfLastMouseButtonActivity() {
		return parentRuler.getLineOfLastMouseButtonActivity();
	}

	public int toDocumentLineNumber(int y) {
		return parentRuler.toDocumentLineNumber(y);
	}

	/**
	 * The hover that the editor's ruler shows over this column (the ruler asks the columns that are
	 * an IVerticalRulerInfo).
	 */
	public IAnnotationHover getHover() {
		return hover;
	}

	/**
	 * Ruler listeners are accepted and ignored.
	 */
	public void addVerticalRulerListener(IVerticalRulerListener listener) {
	}

	public void removeVerticalRulerListener(IVerticalRulerListener listener) {
	}
}
