package com.lanvotro.eclipse.coverage;

import com.lanvotro.eclipse.core.util.JavaElementLabelsWrapper;
import com.lanvotro.eclipse.core.util.PluginUtils;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;

/**
 * The ViewerSorter for the tree used in the coverage summary view.
 *
 */
public class CoverageSummaryViewerSorter extends ViewerSorter {

    /**
     * Stands in for any coverage string that does not parse as an integer, including the empty
     * string for non-Java elements, so such rows order below every parsed value of -1 or more.
     */
    private static final Integer NO_COV_INT = new Integer(-2);

    /**
     * These values are persisted under "coverageSortDirection", so renumbering them changes how
     * stored preferences are read back.
     */
    public static final int SORT_NAME_UP = 0;
    public static final int SORT_NAME_DOWN = 1;
    public static final int SORT_COV_UP = 2;
    public static final int SORT_COV_DOWN = 3;

    private TreeViewer view;

    /**
     * nameUp and covUp are also the directions used for tie-breaking on the other key, not just
     * the direction of the active column.
     */
    private boolean nameUp = true;
    private boolean covUp = true;
    private int sortState;

    public CoverageSummaryViewerSorter(TreeViewer view) {
        this.view = view;
        // Restores the last persisted sort mode and its directions, so the view reopens sorted the
        // way it was left and the next click on that column reverses it.
        sortState = AgitatorCoveragePlugin.getDefault().getPreferenceStore().getInt("coverageSortDirection");
        nameUp = sortState != SORT_NAME_DOWN;
        covUp = sortState != SORT_COV_DOWN;

        setSortColumn(sortState);

    }

    /**
     * Only updates the column header indicator, with column 0 for name and 1 for coverage; an
     * unknown state leaves the header unchanged.
     */
    private void setSortColumn(int state) {

        switch (state) {
            case SORT_COV_DOWN:

                updateSortColumn(CoverageSummaryView.COV_COLUMN, SWT.DOWN);
                break;
            case SORT_COV_UP:

                updateSortColumn(CoverageSummaryView.COV_COLUMN, SWT.UP);
                break;
            case SORT_NAME_UP:

                updateSortColumn(CoverageSummaryView.NAME_COLUMN, SWT.UP);
                break;
            case SORT_NAME_DOWN:

                updateSortColumn(CoverageSummaryView.NAME_COLUMN, SWT.DOWN);
                break;
        }

    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ViewerSorter#compare(org.eclipse.jface.viewers.Viewer,
     * java.lang.Object, java.lang.Object)
     */
    public int compare(Viewer viewer, Object e1, Object e2) {

        // Any unrecognised stored state falls back to ascending name order.
        switch (sortState) {
            case SORT_NAME_DOWN:
                return sortByName(false, e1, e2, true);
            case SORT_COV_UP:
                return sortByCoverage(true, e1, e2, true);
            case SORT_COV_DOWN:
                return sortByCoverage(false, e1, e2, true);
            case SORT_NAME_UP:
                return sortByName(true, e1, e2, true);

            default:
                return sortByName(true, e1, e2, true);
        }
    }

    /**
     * Simple handy method which sorts coverage. keepGoing tells the comparator
     * to resort just by name if the coverage is the same.
     */
    public int sortByCoverage(boolean up, Object e1, Object e2, boolean keepGoing) {
        String e1Cov = getCoverage(e1);
        String e2Cov = getCoverage(e2);

        Integer e1CovInt;
        Integer e2CovInt;

        // Any parse failure, including a null string, maps to NO_COV_INT rather than aborting the
        // comparison.
        try {
            e1CovInt = new Integer(e1Cov);
        } catch (Exception e) {
            e1CovInt = NO_COV_INT;
        }

        try {
            e2CovInt = new Integer(e2Cov);
        } catch (Exception e) {
            e2CovInt = NO_COV_INT;
        }

        // The name fallback is called with keepGoing false, so a name tie returns 0 instead of
        // bouncing back here forever.
        if (e1CovInt.equals(e2CovInt)) {
            if (keepGoing) {
                return sortByName(nameUp, e1, e2, false);
            } else {
                return 0;
            }
        }

        if (up) {
            return e1CovInt.compareTo(e2CovInt);

        } else {
            return e2CovInt.compareTo(e1CovInt);

        }
    }

    /**
     * Returns the current coverage percent for the specified object. (The object
     * also presumably implements IJavaElement
     */
    public String getCoverage(Object object) {
        if (object instanceof IJavaElement) {

            return CoverageHelper.getCoverage(null, (IJavaElement) object);
        }
        return "";
    }

    /**
     * Simple handy method which sorts any objects by name here. 'keepGoing' tells the
     * comparator to sort by coverage if the names are the same.
     */
    public int sortByName(boolean up, Object e1, Object e2, boolean keepGoing) {
        String name1 = null;
        String name2 = null;

        // Mixed pairs, such as a type beside a method, fall through to the plain element-name
        // branch because both are IJavaElement.
        if (e1 instanceof IType && e2 instanceof IType) {
            name1 = ((IType) e1).getFullyQualifiedName();
            name2 = ((IType) e2).getFullyQualifiedName();
        } else if (e1 instanceof IMethod && e2 instanceof IMethod) {
            name1 = JavaElementLabelsWrapper.getElementDisplayName((IJavaElement) e1);
            name2 = JavaElementLabelsWrapper.getElementDisplayName((IJavaElement) e2);
        } else if (e1 instanceof IJavaElement && e2 instanceof IJavaElement) {
            name1 = ((IJavaElement) e1).getElementName();
            name2 = ((IJavaElement) e2).getElementName();
        }

        // If neither pair matched, the names stay null and compareTo throws; the catch then sorts
        // by coverage instead.
        try {
            int result;
            if (up) {
                result = name1.compareTo(name2);
            } else {
                result = name2.compareTo(name1);
            }

            if (result != 0) {
                return result;
            } else {
                if (!keepGoing) {
                    return 0;
                }
                // Passing false stops the coverage comparison from coming back to name on a tie.
                return sortByCoverage(covUp, e1, e2, false);
            }
        } catch (Exception e) {
            if (keepGoing) {
                return sortByCoverage(covUp, e1, e2, false);
            }

            return 0; // whoa, what case has no name?
        }
    }

    /**
     * Just updates the sort variable for the name sort column.
     */
    public void flipNameSortState() {
        // Each click reverses the name direction, and the resulting mode is persisted before the
        // header is redrawn.
        nameUp = !nameUp;
        int state = nameUp ? SORT_NAME_UP : SORT_NAME_DOWN;
        setSortState(state);
        setSortColumn(state);
    }

    /**
     * Writes every change straight to the preference store so it survives a restart.
     */
    private void setSortState(int state) {
        this.sortState = state;
        AgitatorCoveragePlugin.getDefault().getPreferenceStore().setValue("coverageSortDirection", sortState);
    }

    /**
     * Just updates the sort variable for the coverage sort column.
     */
    public void flipCovSortState() {
        covUp = !covUp;
        int state = covUp ? SORT_COV_UP : SORT_COV_DOWN;
        setSortState(state);
        setSortColumn(state);
    }

    /**
     * Updates the sort image of the current column to be displayed
     */
    public void updateSortColumn(int col, int dir) {
        try {
            CoverageTreeWrapper.updateSortState(this, view, col, dir);
        } catch (Exception e) {
            PluginUtils.logExceptionInfo(e, "com.lanvotro.eclipse.coverage");
        }
    }

    public void resort() {
        setSortColumn(sortState);
    }

}
