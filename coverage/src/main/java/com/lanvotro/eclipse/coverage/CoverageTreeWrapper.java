/*
 * Drives the SWT tree columns of the coverage summary entirely through reflection, so this class
 * still loads where TreeColumn or the tree's sort indicators are unavailable. Each public method
 * first checks the platform version through PluginUtils and returns early when the check fails.
 * addTreeColumns builds the columns, wires header clicks on the first two columns to the sorter's
 * flip methods, and then asks the sorter to resort. The sorter in turn calls updateSortState to
 * mark the active column and direction on the tree. resizeColumns fits the name column into the
 * space left after the fixed-width coverage column.
 */
package com.lanvotro.eclipse.coverage;

import com.lanvotro.eclipse.core.util.PluginUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Widget;

public class CoverageTreeWrapper {

    public static void updateSortState(CoverageSummaryViewerSorter sorter,
                                       TreeViewer viewer, int col, int dir) throws Exception {

        // Sort indicators are set only when isEclipse32 reports true; otherwise compare still
        // orders the rows and only the header arrow stays unset.
        if (!PluginUtils.isEclipse32()) {
            return;
        }

        Tree tree = viewer.getTree();
        Class clazz = tree.getClass();

        String treeColName = "org.eclipse.swt.widgets.TreeColumn";
        // Loaded through the tree's own class loader so the parameter type matches the one
        // setSortColumn is declared with.
        Class treeColClazz = clazz.getClassLoader().loadClass(treeColName);

        Method sortColumnMethod = clazz.getDeclaredMethod("setSortColumn", new Class[] {treeColClazz});
        Method sortDirectionMethod = clazz.getDeclaredMethod("setSortDirection", new Class[] {int.class});

        Object[] sortArgs = new Object[1];
        Object[] dirArgs = new Object[1];

        Object[] cols = getTreeColumnsForTree(tree);

        // Returns when fewer than two columns exist, for example before addTreeColumns has created
        // them; its closing resort call applies the indicator once the columns exist.
        if (cols == null || cols.length < 2) {
            return;
        }

        sortArgs[0] = cols[col];
        dirArgs[0] = new Integer(dir);

        if (sortArgs[0] != null) {
            sortColumnMethod.invoke(tree, sortArgs);
        }

        if (dirArgs[0] != null) {
            sortDirectionMethod.invoke(tree, dirArgs);
        }

    }

    /**
     * colNames, colAligns and colWidths are parallel arrays read at the same index, so colAligns
     * and colWidths need at least as many entries as colNames; a shorter array raises an exception
     * that the catch block below shows to the user.
     */
    public static void addTreeColumns(final TreeViewer treeViewer, String[] colNames,
                                      int[] colAligns, int[] colWidths,
                                      final CoverageSummaryViewerSorter viewSorter) {
        if (PluginUtils.isEclipse30()) {
            return;
        }

        try {

            // Throws on platforms without TreeColumn, which sends the whole setup straight to the
            // catch block.
            Class clazz = Class.forName("org.eclipse.swt.widgets.TreeColumn");
            // Clicking the first column's header flips the name direction and clicking the second
            // flips the coverage direction; refresh(true) then re-sorts and relabels the tree.
            Listener nameSortListener = new Listener() {

                public void handleEvent(Event event) {
                    if (viewSorter != null && treeViewer != null) {
                        viewSorter.flipNameSortState();
                        treeViewer.refresh(true);
                    }
                }
            };
            Listener covSortListener = new Listener() {

                public void handleEvent(Event event) {
                    if (viewSorter != null && treeViewer != null) {
                        viewSorter.flipCovSortState();
                        treeViewer.refresh(true);
                    }
                }
            };

            for (int i = 0; i < colNames.length; i++) {
                Object treeCol = getNewTreeColumn(treeViewer.getTree());
                Method setTextMethod = clazz.getDeclaredMethod("setText", new Class[] {String.class});
                Method setWidthMethod = clazz.getDeclaredMethod("setWidth", new Class[] {int.class});
                Method setAlignmentMethod = clazz.getDeclaredMethod("setAlignment", new Class[] {int.class});

                if (treeCol instanceof Widget) {
                    // Only columns 0 and 1 get listeners, so clicking any further column does not
                    // change the sort.
                    if (i == 0) {
                        ((Widget) treeCol).addListener(SWT.Selection, nameSortListener);
                    } else if (i == 1) {
                        ((Widget) treeCol).addListener(SWT.Selection, covSortListener);
                    }
                }

                setTextMethod.invoke(treeCol, new Object[] {colNames[i]});
                setWidthMethod.invoke(treeCol, new Object[] {new Integer(colWidths[i])});
                setAlignmentMethod.invoke(treeCol, new Object[] {new Integer(colAligns[i])});
            }

            Method setHeaderVisMethod = treeViewer.getTree().getClass().getDeclaredMethod("setHeaderVisible", new Class[] {Boolean.TYPE});
            Method setLinesVisMethod = treeViewer.getTree().getClass().getDeclaredMethod("setLinesVisible", new Class[] {Boolean.TYPE});

            setHeaderVisMethod.invoke(treeViewer.getTree(), new Object[] {new Boolean(true)});
            setLinesVisMethod.invoke(treeViewer.getTree(), new Object[] {new Boolean(true)});
            // Reapplies the sort indicator now that the columns exist, since an earlier
            // updateSortState call may have found none.
            viewSorter.resort();
        } catch (Exception e) {
            PluginUtils.displayExceptionInfo(treeViewer.getControl().getShell(), e, "com.lanvotro.eclipse.coverage");
        }
    }

    private static Object getNewTreeColumn(Tree tree) throws Exception {
        Class clazz = Class.forName("org.eclipse.swt.widgets.TreeColumn");
        Class[] constructorParams = new Class[] {Tree.class, int.class};
        Constructor tcConstructor = clazz.getDeclaredConstructor(constructorParams);

        // Constructing the column with the tree as its parent adds it to the tree; SWT.LEFT is
        // only a starting style, because addTreeColumns sets the alignment afterwards.
        return tcConstructor.newInstance(new Object[] {tree, new Integer(SWT.LEFT)});
    }

    private static Object[] getTreeColumnsForTree(Tree tree) throws Exception {
        // Uses getMethod, so a public getColumns inherited from a superclass is also found.
        Method getColumnsMethod = tree.getClass().getMethod("getColumns", new Class[0]);

        return (Object[])getColumnsMethod.invoke(tree, new Object[0]);
    }

    public static void resizeColumns(Composite parent, int covColWidth, int covColumn, int nameColumn, TreeViewer coverageTableTree) {
        if (PluginUtils.isEclipse30()) {
            return;
        }

        Rectangle area = parent.getClientArea();
        Point preferredSize = coverageTableTree.getTree().computeSize(SWT.DEFAULT, SWT.DEFAULT);
        // Usable width is the client area minus both borders and a 5-pixel margin; for example, a
        // 400-pixel area with 1-pixel borders gives 393, and deducting a 16-pixel vertical
        // scrollbar leaves 377.
        int width = area.width - 2 * coverageTableTree.getTree().getBorderWidth() - 5;
        int height = area.height - 2 * coverageTableTree.getTree().getBorderWidth() - 5;
        if (preferredSize.y > area.height) {
            // Subtract the scrollbar width from the total column width
            // if a vertical scrollbar will be required
            Point vBarSize = coverageTableTree.getTree().getVerticalBar().getSize();
            width -= vBarSize.x;
        }
        if (preferredSize.y > area.width) {
            Point hBarSize = coverageTableTree.getTree().getHorizontalBar().getSize();
            // Subtract the scrollbar height from the total column width
            // but only if a horizontal scroll bar
            height -= hBarSize.x;
        }

        Point oldSize = coverageTableTree.getTree().getSize();

        try {
            Class clazz = Class.forName("org.eclipse.swt.widgets.TreeColumn");
            Object[] treeColumns = getTreeColumnsForTree(coverageTableTree.getTree());
            Method setWidthMethod = clazz.getDeclaredMethod("setWidth", new Class[] {int.class});

            // When the tree is currently wider than the area, the columns are narrowed before the
            // tree shrinks; otherwise the tree is resized first and the columns after. In both
            // cases the tree ends up 10 pixels smaller than the area in each dimension.
            if (oldSize.x > area.width) {
                setWidthMethod.invoke(treeColumns[covColumn], new Object[] {new Integer(covColWidth)});
                // The name column gets whatever width remains after the coverage column and 15
                // more pixels; with width 377 and covColWidth 80 it gets 282.
                setWidthMethod.invoke(treeColumns[nameColumn], new Object[] {
                    new Integer(width - (covColWidth + 15))});

                coverageTableTree.getTree().setSize(area.width - 10, area.height - 10);
            } else {
                coverageTableTree.getTree().setSize(area.width - 10, area.height - 10);

                setWidthMethod.invoke(treeColumns[covColumn], new Object[] {new Integer(covColWidth)});
                setWidthMethod.invoke(treeColumns[nameColumn], new Object[] {
                    new Integer(width - (covColWidth + 15))});
            }
        } catch (Exception e) {
            PluginUtils.displayExceptionInfo(coverageTableTree.getControl().getShell(), e, "com.lanvotro.eclipse.coverage");
        }
    }
}
