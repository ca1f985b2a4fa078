/*
 * Shows a two-column tree of Java elements, with a name and a coverage percentage, built from the
 * element the plugin reports as currently selected. getVisibleElement turns that element into root
 * rows, setTreeContents puts them into the shared treeContents list as the viewer input and hands
 * the list to CoverageHelper.loadCoverage, and the content provider then walks one level at a time
 * through getChildrenForElement. Expanded rows and the selected row are stored per source element,
 * keyed by its handle identifier, and restored when the tree is rebuilt. The listening flag
 * follows this view's visibility and the linked flag follows a stored preference, and only when
 * both are set do selection updates rebuild the tree. Post-build resource events drop cached
 * coverage for changed files and rebuild, with all widget work deferred through
 * AgSWTUtilities.safeExecuteOnEventQueue.
 */
package com.lanvotro.eclipse.coverage;

import com.lanvotro.eclipse.core.util.AgSWTUtilities;
import com.lanvotro.eclipse.core.util.HelpUtils;
import com.lanvotro.eclipse.core.util.JavaElementUtils;
import com.lanvotro.eclipse.core.util.PluginUtils;
import com.lanvotro.icon.IconUtility;
import com.lanvotro.lib.NoObfuscation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IParent;
import org.eclipse.jdt.core.ISourceRange;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * 
 * The report for the coverage of packages, classes and methods.
 * If linking is on, the view updates whenever the selection
 * in the other views changes.
 * 
 * With a project selected it shows the source folders of the project,
 * with a package or source folder it shows its contents, and with a class
 * selected it shows all the classes of its compilation unit together
 * with their methods.
 */
public class CoverageSummaryView extends ViewPart implements
        NoObfuscation, IPartListener2, IResourceChangeListener, ISelectionProvider,
        ISelectionChangedListener {
    /**
     * The part listener methods compare part reference ids against this value, so they react only
     * to this view's own part and not to other views or editors.
     */
    public static final String ID = "com.lanvotro.eclipse.coverage.CoverageSummaryView"; //$NON-NLS-1$
    public static final String NO_COV_STR = ""; //$NON-NLS-1$
    /**
     * Null until createMainPage runs, which is why the deferred runnables test it for null or
     * disposal before touching it.
     */
    private TreeViewer coverageTableTree;
    /**
     * Paired by index with COL_ALIGNMENTS and COL_WIDTHS: index 0 is the name column (NAME_COLUMN)
     * and index 1 the coverage column (COV_COLUMN).
     */
    public static final String[] COL_NAMES = { "Name",
            "Cov. %" }; //$NON-NLS-1$ //$NON-NLS-2$
    private static final int[] COL_ALIGNMENTS = { SWT.LEFT, SWT.CENTER };
    private static final int[] COL_WIDTHS = { 400, 120 };
    public static final int COV_COLUMN = 1;
    public static final int NAME_COLUMN = 0;
    private Composite summaryComposite;
    private GoToAction goToAction;
    private LinkAction linkAction;
    private Composite mainComposite;
    /**
     * Only assigned on the non-3.0 branch of createMainPage, so addTreeColumns receives null when
     * PluginUtils.isEclipse30() is true.
     */
    private CoverageSummaryViewerSorter viewSorter;
    private Action expandAllAction;
    private Action collapseAllAction;
    /**
     * Starts false and is switched by partVisible, partHidden and partClosed for this view; it
     * gates updateSelection, forceRebuildOfCurrentSelection(true), refreshElement and the rebuild
     * after resource changes.
     */
    private boolean listening;
    /**
     * Root elements computed by the latest updateSelection or setInitialSelectionAndForceRebuild;
     * updateSelection compares the old and new arrays with Arrays.equals to decide whether a
     * rebuild can be skipped.
     */
    private IJavaElement[] visibleElements;
    /**
     * The selection the current roots were derived from; its handle identifier is the key into
     * selectionMap and expansionMap, and clear() sets it back to null.
     */
    private IJavaElement sourceElementForCurrentVisibleElements;
    
    /**
     * Gives one level of the tree per element kind: a project yields only its source roots, a root
     * its packages, a package its compilation units, a compilation unit the methods of its primary
     * type, and a type its own methods. Anything that is not an IParent, or any other kind such as
     * a method, yields an empty array. Example: a project with a source folder and a library jar
     * returns one element, the source folder, because the jar's root is not K_SOURCE.
     */
    private IJavaElement[] getChildrenForElement(IJavaElement element) throws JavaModelException {
        if (!(element instanceof IParent)) {
            return new IJavaElement[0];
        }
        
        if (element instanceof IJavaProject) {
            IPackageFragmentRoot[] frags = ((IJavaProject)element).getPackageFragmentRoots();
            ArrayList fragList = new ArrayList();
            for (int i = 0; i < frags.length; i++) {
                if (frags[i].getKind() == IPackageFragmentRoot.K_SOURCE) {
                    fragList.add(frags[i]);
                }
            }
            // The list holds only package fragment roots, so converting it into an
            // IPackageFragmentRoot array and casting that to IJavaElement[] holds.
            return (IJavaElement[])fragList.toArray(new IPackageFragmentRoot[fragList.size()]);
        } else if (element instanceof IPackageFragmentRoot) {
            return ((IPackageFragmentRoot)element).getChildren();
        } else if (element instanceof IPackageFragment) {
            return ((IPackageFragment)element).getCompilationUnits();
        } else if (element instanceof ICompilationUnit) {
            // findPrimaryType gives null when the unit has no type matching its file name, and
            // such a unit then shows no children.
            IType type = ((ICompilationUnit)element).findPrimaryType();
            if (type == null) {
                return new IJavaElement[0];
            }
            return type.getMethods();
        } else if (element instanceof IType) {
            // A type not declared in a source compilation unit, such as a binary type, has no unit
            // and so shows no methods here.
            ICompilationUnit unit = ((IType)element).getCompilationUnit();
            if (unit == null) {
                return new IJavaElement[0];
            }
            // getAllTypes includes nested types, so a nested type's own methods are found by the
            // equality test; the primary type's methods are the fallback when nothing matches.
            IType[] allTypes = unit.getAllTypes();
            for (int i = 0; i < allTypes.length; i++) {
                if (allTypes[i].equals(element)) {
                    return allTypes[i].getMethods();
                }
            }
            IType type = unit.findPrimaryType();
            if (type == null) {
                return new IJavaElement[0];
            }
            return type.getMethods();
        }
        return new IJavaElement[0];
    }

    /**
     * Feeds the viewer from getChildrenForElement and the Java model parent chain; exceptions from
     * the model are turned into "no children", so expanding a row does not raise errors into the
     * viewer.
     */
    class CoverageSummaryContentProvider implements ITreeContentProvider
    {
        /**
         * {@inheritDoc}
         */
        public Object[] getChildren(Object element)
        {
            try {
                // A non-Java element makes the cast fail, and that falls into the catch below as
                // well, giving an empty array.
                return getChildrenForElement((IJavaElement)element);
            } catch (Exception e) {
                return new Object[0];
            }
        }
        
        /**
         * {@inheritDoc}
         */
        public Object getParent(Object element)
        {
            // The Java model parent, for example a method's declaring type, lets the viewer locate
            // an element's position when expanding or revealing it.
            if(element instanceof IJavaElement)
            {
               return ((IJavaElement)element).getParent();   
            }
            else
            {
                // don't know what it is, punt
                return null;
            }
        }
        
        /**
         * Kept in step with getChildrenForElement: methods are leaves, and a type has an expand
         * arrow only if it declares at least one method, because nested types are not listed as
         * children of a type.
         */
        public boolean hasChildren(Object element) {
            if(!(element instanceof IJavaElement)) {
                return false;
            }
            try {
                if(!(element instanceof IParent))
                {
                    return false;
                }
                if (element instanceof IMethod) {
                    return false;
                } else if (element instanceof IType) {
                    if (((IType)element).getMethods() != null && ((IType)element).getMethods().length > 0) {
                        return true;
                    }
                    return false;
                }
                return ((IParent)element).hasChildren();
            } catch (Exception e) {
            	return false;
            }
        }

        
        /**
         * {@inheritDoc}
         */
        public Object[] getElements(Object inputElement)
        {
            // The view sets the treeContents ArrayList as input, so each of its items becomes a
            // root row; for example a list holding types A and B gives two roots. Any other input
            // is shown as a single root.
            if(inputElement instanceof List) 
            {
                List list = (List)inputElement;
                return list.toArray(new Object[list.size()]);
            } 
    	        return new Object[] {inputElement};

        }
        
        /**
         * The provider keeps no state of its own and reads the input afresh in getElements, so
         * there is nothing to release here or to update on input change.
         */
        public void dispose() {
            
        }
        
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
            
        }
    }
    
    /************************************************ create content of pane *************************************/
    public Composite createMainPage(Composite parent)
    {
        // Attaches the context help id from getHelpID to the parent composite.
        HelpUtils.setHelp(parent, getHelpID());
        
        mainComposite = new Composite(parent, SWT.NONE);
        
        setPartName("Coverage Summary");

        GridLayout layout = new GridLayout(1, false);
        mainComposite.setLayout(layout);
        
        coverageTableTree = new TreeViewer(mainComposite, SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
        // Level 2 means each new input shows its root rows already expanded one level, for example
        // top-level types with their methods visible.
        coverageTableTree.setAutoExpandLevel(2);
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        coverageTableTree.getControl().setLayoutData(gd);
        coverageTableTree.setContentProvider(new CoverageSummaryContentProvider());
        // Both label provider variants receive this view and the tree's font; which one is used
        // depends only on PluginUtils.isEclipse30().
        if (PluginUtils.isEclipse30()) {
            coverageTableTree.setLabelProvider(new CoverageSummary30LabelProvider(this, coverageTableTree.getControl().getFont()));
        } else {
            coverageTableTree.setLabelProvider(
                    new CoverageSummaryLabelProvider(this, coverageTableTree.getControl().getFont()));
        }

        if (PluginUtils.isEclipse30()) {
            coverageTableTree.setSorter(new CoverageSummaryViewerSorter30());
        } else {
            viewSorter = new CoverageSummaryViewerSorter(coverageTableTree);
            coverageTableTree.setSorter(viewSorter);
        }
        
        // After every expand or collapse, the set of expanded elements is stored under the current
        // source element so a later rebuild for that element can restore it; nothing is stored
        // while there is no source element, as after clear().
        coverageTableTree.addTreeListener(new ITreeViewerListener() {
            public void treeCollapsed(TreeExpansionEvent event) {
                updateAfterChange();
            }
            public void treeExpanded(TreeExpansionEvent event) {
                updateAfterChange();
            }
            private void updateAfterChange() {
                if (sourceElementForCurrentVisibleElements != null) {
                    Object[] elems = coverageTableTree.getExpandedElements();
                    if (elems != null) {
                        expansionMap.put(sourceElementForCurrentVisibleElements.getHandleIdentifier(), elems);
                    }
                }                
            }
        });
        coverageTableTree.addFilter(new CoverageSummaryViewerFilter());
        
        // The actions must exist before the viewer listeners, tool bar, pull-down and context menu
        // below refer to them, since each of those adds the same action objects.
        makeActions();
        coverageTableTree.addSelectionChangedListener(goToAction);
        coverageTableTree.addSelectionChangedListener(this);
        
        // The sorter passed here is null on the 3.0 branch, where the sorter was set without being
        // kept in viewSorter.
        CoverageTreeWrapper.addTreeColumns(coverageTableTree, COL_NAMES, COL_ALIGNMENTS, COL_WIDTHS, viewSorter);
        
        mainComposite.addControlListener(new ControlAdapter() {
            public void controlResized(ControlEvent e) {
                // Column widths are recomputed from the composite's new size on each resize.
                resizeColumns(mainComposite);
            }
        });
        
        contributeToActionBars();
        hookContextMenu();
        hookDoubleClickAction();
        addListeners();
        setInitialSelection();
        // The plugin's singleton, not this view, is registered for post-selection events of this
        // workbench window.
        this.getSite().getWorkbenchWindow().getSelectionService().addPostSelectionListener(AgitatorCoveragePlugin.getDefault());

        return summaryComposite;
    }

    /**
     * Deferred to the event queue; it reads the window's current selection and passes it with this
     * view to the plugin.
     */
    private void setInitialSelection() {
        AgSWTUtilities.safeExecuteOnEventQueue(new Runnable() {
            public void run() {
                ISelection sel = CoverageSummaryView.this.getSite().getWorkbenchWindow().getSelectionService().getSelection();
                AgitatorCoveragePlugin.getDefault().setInitialSelection(CoverageSummaryView.this, sel);
            }
        });
    }

    private void addListeners() {
        // Registering for POST_BUILD only means resourceChanged runs once per build, not for every
        // individual change.
        ResourcesPlugin.getWorkspace().addResourceChangeListener(this,
                IResourceChangeEvent.POST_BUILD);
        // Makes this view the site's selection provider, so other parts see the row last selected
        // in the tree through getSelection.
        getSite().setSelectionProvider(this);
        setWindowListener();
    }

    /**
     * Without a site or page there is nothing to register with, so both this and
     * removeWindowListener return quietly; dispose relies on the same guard.
     */
    private void setWindowListener() {
        if (getViewSite() == null || getViewSite().getPage() == null) {
            return;
        }
        getViewSite().getPage().addPartListener(this);
    }
    private void removeWindowListener() {
        if (getViewSite() == null || getViewSite().getPage() == null) {
            return;
        }
        getViewSite().getPage().removePartListener(this);
    }
    
    /**
     * Each action is created once and the same instance is shared by the tool bar, the pull-down
     * menu and every context menu.
     */
    private void makeActions() {
        goToAction = new GoToAction();
        linkAction = new LinkAction();
        expandAllAction = new ExpandAllAction();
        collapseAllAction = new CollapseAllAction();
    }
    private void contributeToActionBars() {
        IActionBars bars = getViewSite().getActionBars();
        fillLocalPullDown(bars.getMenuManager());
        fillLocalToolBar(bars.getToolBarManager());
        getViewSite().getActionBars().updateActionBars();
    }
    
    /**
     * Only Go To and Link appear on the tool bar; Expand All and Collapse All are available only
     * from the menus.
     */
    private void fillLocalToolBar(IToolBarManager manager) {
        manager.add(goToAction);
        manager.add(linkAction);
    }
    private void fillLocalPullDown(IMenuManager manager) {
        fillContextMenu(manager); 
    }
    /**
     * Used for the view's pull-down and for each context menu showing; the "additions" separator
     * is the standard slot where other plugins' contributions are inserted.
     */
    private void fillContextMenu(IMenuManager manager)
    {
        manager.add(goToAction);
        manager.add(linkAction);
        manager.add(new Separator());
        manager.add(expandAllAction);
        manager.add(collapseAllAction);
        manager.add(new Separator("additions")); //$NON-NLS-1$
    }
    private void hookContextMenu()
    {
        MenuManager menuMgr = new MenuManager("#PopupMenu"); //$NON-NLS-1$
        // The menu is emptied before each showing and refilled by the listener below, so the same
        // actions are never added twice.
        menuMgr.setRemoveAllWhenShown(true);
        menuMgr.addMenuListener(new IMenuListener()
        {
            public void menuAboutToShow(IMenuManager manager)
            {
                fillContextMenu(manager);
            }
        });
        Menu menu = menuMgr.createContextMenu(coverageTableTree.getControl());
        coverageTableTree.getControl().setMenu(menu);
        // Registering with the tree as selection provider lets contributed object actions see the
        // tree's current selection.
        getSite().registerContextMenu(menuMgr, coverageTableTree);
    }
    
    public String getHelpID() {
        return "com.lanvotro.eclipse.help.panel_coverageSummary";
    }
    
    public void focusRequested() {
        coverageTableTree.getControl().setFocus();
    }
    /**
     * Removes the resource listener and the part listener added in addListeners before the part
     * itself is disposed.
     */
    public void dispose() {
        ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
        removeWindowListener();
        super.dispose();
    }
    /**
     * Double clicking on a row in the results view will open the
     * class and go to the method in question.
     */
    private void hookDoubleClickAction() {
        // goToSelection catches its own failures; this catch reports anything that still escapes,
        // with the plugin id.
        coverageTableTree.addDoubleClickListener(new IDoubleClickListener() {
            public void doubleClick(DoubleClickEvent event) {
                try {
                    CoverageSummaryView.this.goToSelection();
                } catch (Exception e) {
                    PluginUtils.displayExceptionInfo(getSite().getShell(), e, "com.lanvotro.eclipse.coverage"); //$NON-NLS-1$
                }
            }
        });
    }

    /**
     * Only the first selected row counts; the cast relies on the content provider producing Java
     * elements only.
     */
    private IJavaElement getSelectedIJavaElement() {
        IStructuredSelection sel =
                (IStructuredSelection)coverageTableTree.getSelection();
        if (sel == null) { return null; }
        if (sel.getFirstElement() == null) { return null; }
        return (IJavaElement)sel.getFirstElement();
    }
    /**
     * Enable editor opening for double-click on method, class, etc.
     */
    public void goToSelection() {
        // A compilation unit opens its primary type, a type opens itself and a method opens its
        // unit with the method name selected; packages, roots, projects and an empty selection do
        // nothing.
        IJavaElement element = getSelectedIJavaElement();
        try {
            if(element instanceof ICompilationUnit) {
                IType type = ((ICompilationUnit)element).findPrimaryType();
                if (type == null) { return; }
                
                PluginUtils.openInEditor(type);
                return;
            } else if (element instanceof IType) {
                PluginUtils.openInEditor((IType)element);
                return;
            } else if (!(element instanceof IMethod)) {
                return;
            }
            // The cast to ITextEditor assumes the editor opened for a method is a text editor; if
            // it is not, the ClassCastException is reported by the catch below.
            IMethod method = (IMethod)element;
            if (null != method)
            {
                //get the text coordinates of the method
                ISourceRange range = method.getNameRange();
                //open the compilation unit in an editor
                // The editor is opened before the name range is selected. If no name range is
                // available, the editor opens without moving the cursor.
                ITextEditor textEditor = (ITextEditor)JavaUI.openInEditor(method);
                //move the cursor to the method
                if(range != null)
                    textEditor.selectAndReveal(range.getOffset(), range.getLength());
            }
        } catch (Exception e) {
            // Failures while opening are shown to the user, from the double-click and the Go To
            // action alike.
            PluginUtils.displayExceptionInfo(getSite().getShell(), e, "com.lanvotro.eclipse.coverage"); //$NON-NLS-1$
        }
    }
    /************************************************ clear content of tabs **************************************/
    
    /**
     * Clear the current coverage info
     */
    public void clear()
    {
        // The helper's coverage map is emptied even when the tree has no content provider yet,
        // such as before the part control is created.
        CoverageHelper.clearCoverageMap();
        if(coverageTableTree.getContentProvider() != null)
        {
            // Clearing shows an empty list with no source element, so nothing further is
            // remembered until a new selection arrives, and a rebuild shows the empty list too.
            treeContents.clear();
            setTreeContents(null, treeContents, true);
        }
    }
    
    /************************************************ show results ***********************************************/
    /**
     * Set up the view for displaying the result data.
     */
    public void createPartControl(Composite parent) {
        // Builds all widgets, actions and listeners; the composite that createMainPage returns is
        // not used here.
        createMainPage(parent);
    }
    /**
     * Passes the focus to the coverage tree.
     */
    public void setFocus()
    {
        coverageTableTree.getControl().setFocus();
    }
    /**
     * Runs updateSelection later on the event queue and discards its exceptions, so callers on any
     * thread are not affected by failures there; not to be confused with setSelection(ISelection),
     * which does nothing.
     */
    public void setSelection(final boolean ignoreSameSelection) {
        AgSWTUtilities.safeExecuteOnEventQueue(new Runnable() {
            public void run() {
                try {
                    updateSelection(ignoreSameSelection);
                } catch (Exception e) {
                    //ignore
                }
            }
        });
    }
    
    /**
     * With careIfListening false, as from partVisible when unlinked, the rebuild runs even while
     * not listening. The list and source element are reused unchanged, coverage is loaded again,
     * the stored expansion is applied or two levels are expanded, and then the stored selection or
     * the first row is selected.
     */
    public void forceRebuildOfCurrentSelection(boolean careIfListening) {
        if (!(isListening()) && careIfListening) {
            return;
        }
        // Stored expansion and selection are read before the input is replaced, so they are the
        // values saved before this rebuild.
        Object[] elems = getExpansionForElement(sourceElementForCurrentVisibleElements);
        ISelection sel = getSelectionForElement(sourceElementForCurrentVisibleElements);
        try {
            setTreeContents(sourceElementForCurrentVisibleElements, treeContents, true);
            if (elems != null) {
                coverageTableTree.setExpandedElements(elems);
            } else {
                coverageTableTree.expandToLevel(2);
            }
        } finally {
            restoreSelection(sel);
            // The finally block restores the selection and empties the coverage map even if
            // loading or expanding throws.
            CoverageHelper.clearCoverageMap();
        }
    }

    /**
     * Unlike updateSelection, this ignores the linked and listening flags, loads no coverage and
     * restores no stored expansion or selection; it only rebuilds the roots from the plugin's
     * current selection.
     */
    public void setInitialSelectionAndForceRebuild() {
        if (coverageTableTree != null && !coverageTableTree.getControl().isDisposed()) {
            IJavaElement currentSelection = AgitatorCoveragePlugin.getDefault().getCurrentSelection();
            visibleElements = getVisibleElement(currentSelection);
            treeContents.clear();
            for (int i = 0; i < visibleElements.length; i++) {
                treeContents.add(visibleElements[i]);
            }
            try {
                setTreeContents(currentSelection, treeContents, false);
            } finally {
                CoverageHelper.clearCoverageMap();
            }
        }
    }

    /**
     * visibleElements is updated before the linked and listening check, so the next call compares
     * against the newest roots even when this call changes nothing on screen. When the roots are
     * the same, the tree is kept and the new selection only becomes the source element, with the
     * current row and expansion stored under it. Example: selecting method m1 and then m2 of the
     * same class gives the same top-level types, so the tree stays and its state is saved under
     * m2's handle.
     */
    public void updateSelection(boolean ignoreSameSelection) {
        if (coverageTableTree != null && !coverageTableTree.getControl().isDisposed()) {
            IJavaElement currentSelection = AgitatorCoveragePlugin.getDefault().getCurrentSelection();
            IJavaElement[] oldElements = visibleElements;
            visibleElements = getVisibleElement(currentSelection);
            if (!isLinkedAndListening()) {
                return;
            }
            if (ignoreSameSelection && oldElements != null && currentSelection != null  && Arrays.equals(oldElements, visibleElements) ) {
                // if results are cleared, don't do this
                if (currSel != null && !currSel.isEmpty()) {
                    sourceElementForCurrentVisibleElements = currentSelection;
                    selectionMap.put(currentSelection.getHandleIdentifier(), currSel);
                    Object[] elems = coverageTableTree.getExpandedElements();
                    if (elems != null) {
                        expansionMap.put(currentSelection.getHandleIdentifier(), elems);
                    }                
                }
                return;
            } 
            // The same list instance is refilled rather than replaced, because it is the viewer's
            // input and the list given to CoverageHelper.
            treeContents.clear();
            for (int i = 0; i < visibleElements.length; i++) {
                treeContents.add(visibleElements[i]);
            }
            // Both are null for an element seen for the first time, which leads to expanding two
            // levels and selecting the first row.
            Object[] elems = getExpansionForElement(currentSelection);
            ISelection sel = getSelectionForElement(currentSelection);
            try {
                setTreeContents(currentSelection, treeContents, true);
                if (elems != null) {
                    coverageTableTree.setExpandedElements(elems);
                } else {
                    coverageTableTree.expandToLevel(2);
                }
            } finally {
                restoreSelection(sel);
                CoverageHelper.clearCoverageMap();
            }
        }
    }
    
    /**
     * The source element is set before the new input so that expansion and selection events during
     * the rebuild are stored under the new key; coverage is loaded for the same list instance the
     * viewer shows.
     */
    private void setTreeContents(IJavaElement sourceOfContents, List treeContents, boolean loadCoverage) {
        sourceElementForCurrentVisibleElements = sourceOfContents;
        coverageTableTree.setInput(treeContents);
        if (loadCoverage) {
            CoverageHelper.loadCoverage(this, treeContents);
        }
    }
    
    /**
     * Keyed by handle identifier strings rather than elements; values are an ISelection here and
     * an array of expanded elements in expansionMap.
     */
    private HashMap selectionMap = new HashMap();
    private HashMap expansionMap = new HashMap();

    /**
     * Returns null both for a null element and for an element with nothing stored.
     */
    public ISelection getSelectionForElement(IJavaElement element) {
        if (element == null) {
            return null;
        }
        return (ISelection)selectionMap.get(element.getHandleIdentifier());
    }

    public Object[] getExpansionForElement(IJavaElement element) {
        if (element == null) {
            return null;
        }
        return (Object[])expansionMap.get(element.getHandleIdentifier());
    }

    /**
     * Falls back to the first root row when nothing was stored; an empty tree is left without a
     * selection.
     */
    private void restoreSelection(ISelection sel) {
        if (sel != null) {
            coverageTableTree.setSelection(sel);
        } else if (coverageTableTree != null && coverageTableTree.getTree().getItemCount() > 0) {
            TreeItem[] items = coverageTableTree.getTree().getItems();
            // This selects through the SWT widget, which does not send selection events, so
            // currSel and the Go To action's enabled state are not updated by this fallback.
            coverageTableTree.getTree().setSelection(new TreeItem[] { items[0] });
        }
    }

    /**
     * Returns every non-anonymous type from getAllTypes, which includes member types as well as
     * top-level ones; for a unit with class A, inner class B and an anonymous listener the result
     * is A and B. Null is returned for a null unit, a unit without named types or a model error,
     * and callers then fall back to the selected element itself.
     */
    private IJavaElement[] getAllTopLevelTypes(
            ICompilationUnit unit) {
        try {
            if (unit == null) {
                return null;
            }
            IType[] types = unit.getAllTypes();
            List typeList = new ArrayList();
            for (int i = 0; i < types.length; i++) {
                if (!(types[i].isAnonymous())) {
                    typeList.add(types[i]);
                } 
            }
            if (typeList.size() > 0) {
                return (IJavaElement[])typeList.toArray(new IJavaElement[typeList.size()]);
            }
            return null;
        } catch (JavaModelException jme) {
            return null;
        }
    }
    /**
     * Determine what actually needs coverage data and return
     * a collection containing those elements.
     */
    public IJavaElement[] getVisibleElement(IJavaElement element) {
        // Kinds whose constant is above COMPILATION_UNIT, such as types, methods and fields, are
        // replaced by the named types of their compilation unit when the container found for their
        // parent is a type. A compilation unit is replaced by its named types through its primary
        // type. Projects, roots and packages are shown as themselves. Example: selecting method
        // foo in A.java, which declares classes A and B, gives roots A and B.
        if (element == null) {
            return new IJavaElement[0];
        }
        if (element.getElementType() > IJavaElement.COMPILATION_UNIT) {
            if (element.getParent() != null) {
                IJavaElement type = JavaElementUtils.getContainer(element.getParent());
                if (type != null && type instanceof IType) {
                    IJavaElement[] elems = getAllTopLevelTypes(((IType)type).getCompilationUnit());
                    if (elems != null) {
                        return elems;
                    } 
                    return new IJavaElement[] { element };
                } else {
                    return new IJavaElement[] { element };
                }
            } else {
                // An element without a parent is replaced by its own container as returned by
                // JavaElementUtils.getContainer.
                return new IJavaElement[] {JavaElementUtils.getContainer(element)};
            }
        } else if (element.getElementType() == IJavaElement.COMPILATION_UNIT) {
            try {
                IType type = ((ICompilationUnit)element).findPrimaryType();
                if (type != null) {
                    IJavaElement[] elems = getAllTopLevelTypes(type.getCompilationUnit()); 
                    if (elems != null) {
                        return elems;
                    } 
                    return new IJavaElement[] { element };
                } else {
                    return new IJavaElement[] { element };
                }
            } catch (Exception e) {
                return new IJavaElement[] { element };
            }
        } else {
            return new IJavaElement[] { element };
        }
    }

    /**
     * Set from the saved preference when LinkAction is constructed and toggled by LinkAction.run.
     */
    private boolean isLinked;

    public void setLinked(boolean link) {
        isLinked = link;
    }
    
    public boolean isLinked() {
        return isLinked;
    }
    /**
     * updateSelection rebuilds only when this is true, so selection changes are ignored while
     * unlinked or while the view is hidden or closed.
     */
    public boolean isLinkedAndListening() {
        if (isLinked() && isListening()) {
            return true;
        }
        return false;
    }
    public void setListening(boolean listen) {
        listening = listen;
    }
    
    public boolean isListening() {
        return listening;
    }
    
    /**
     * {@inheritDoc}
     */
    public void partActivated(IWorkbenchPartReference partRef)
    { }

    /**
     * {@inheritDoc}
     */
    public void partBroughtToTop(IWorkbenchPartReference partRef)
    { }

    /**
     * {@inheritDoc}
     */
    public void partClosed(IWorkbenchPartReference partRef)
    {
        // Closing or hiding this view stops listening, so later selection and resource events
        // leave the tree alone until it becomes visible again.
        if (partRef.getId() != null && partRef.getId().equals(ID)) {
            setListening(false);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void partDeactivated(IWorkbenchPartReference partRef)
    { }

    /**
     * {@inheritDoc}
     */
    public void partOpened(IWorkbenchPartReference partRef)
    {  }

    /**
     * {@inheritDoc}
     */
    public void partHidden(IWorkbenchPartReference partRef)
    {
        if (partRef.getId() != null && partRef.getId().equals(ID)) {
            setListening(false);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void partVisible(IWorkbenchPartReference partRef)
    {
        // Listening resumes first so the rebuilds below are not skipped. When linked, a deferred
        // updateSelection(false) rebuilds even if the roots are unchanged; when unlinked, the last
        // roots are rebuilt at once with fresh coverage.
        if (partRef != null && partRef.getId() != null && partRef.getId().equals(ID)) {
            setListening(true);
            if (isLinked()) {
                setSelection(false);
            } else {
                forceRebuildOfCurrentSelection(false);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void partInputChanged(IWorkbenchPartReference partRef)
    {  }
        


    /************************************************ Other *****************************************************/
    // local fields
    private ArrayList treeContents = new ArrayList();
    /**
     * Last selection reported by the tree; getSelection hands it to the workbench, and
     * updateSelection stores state only when it is non-empty.
     */
    private ISelection currSel;
    /**
     * Passed to CoverageTreeWrapper.resizeColumns as the coverage column width when the view is
     * resized.
     */
    private static final int COV_COL_WIDTH = 100;

    /**
     * Updates the contents.
     * 
     * Drops the cached coverage of changed or removed files and
     * rebuilds the current contents while the view is listening.
     * 
     * @param event
     */
    public void resourceChanged(IResourceChangeEvent event) {
        // The delta is visited on whatever thread delivers the event, while all widget work is
        // deferred to the event queue below; a CoreException from the visit is ignored so the
        // rebuild still runs.
        if (event.getDelta() != null) {
        	
            try {
                event.getDelta().accept(new CoverageResourceVisitor());
            }
            catch (CoreException e) {
            }
        }

        AgSWTUtilities.safeExecuteOnEventQueue(new Runnable() {
            public void run() {
                if (coverageTableTree == null || coverageTableTree.getControl().isDisposed()) {
                    return;
                }
                // forceRebuildOfCurrentSelection checks the listening flag again with
                // careIfListening true, so a view that was hidden in between is not rebuilt.
                if (isListening()) {
                    forceRebuildOfCurrentSelection(true);
                }
            }
        });
    }


    /**
     * Action for selecting whether coverage is linked to
     * the current selection
     */
    public class LinkAction extends Action {
        /**
         * The link state lives in the preference "linkCoverageSummaryToSelection"; the constructor
         * reads it to set both the check mark and the view's linked flag.
         */
        public static final String LINK_IMG = "link.gif"; //$NON-NLS-1$
        public LinkAction() {
            super("&Link with Selection", AS_CHECK_BOX);
            ImageDescriptor id = AgSWTUtilities.getImageDescriptor(
                    AgitatorCoveragePlugin.getDefault(), LINK_IMG);
            setDisabledImageDescriptor(AgSWTUtilities.getImageDescriptor(
                    AgitatorCoveragePlugin.getDefault(), IconUtility.getDisabledImageName(LINK_IMG)));
            setImageDescriptor(id);
            setToolTipText("Link with the current selection (Package Explorer, Editor, etc).");
            setChecked(getSavedLinkState());
            
            setLinked(isChecked());
        }
        
        private boolean getSavedLinkState() {
            return AgitatorCoveragePlugin.getDefault().getPreferenceStore().getBoolean("linkCoverageSummaryToSelection"); //$NON-NLS-1$
        }
        
        /**
         * Flips the saved value rather than reading isChecked, then sets the linked flag and check
         * mark to match. Example: saved false becomes true, the view is linked and an update is
         * scheduled; saved true becomes false and the tree keeps its last contents.
         */
        public void run() {
            boolean linked = getSavedLinkState();
            AgitatorCoveragePlugin.getDefault().getPreferenceStore().setValue("linkCoverageSummaryToSelection", !linked); //$NON-NLS-1$
            boolean refresh = false;
            
            if (!linked) {
                refresh = true;
            }                
            setLinked(!linked);                
            setChecked(!linked);
            if (refresh) {
                setSelection(false); 
            }
        }
    }
    /**
     * Action for expanding all items of the tree
     */
    public class ExpandAllAction extends Action {
        public ExpandAllAction() {
            setText("&Expand All");
            setToolTipText("Expand all items.");
        }
        /**
         * Expands the whole tree
         */
        public void run() {
            // Expands every level, so a project root creates rows down to methods of every
            // compilation unit.
            coverageTableTree.expandAll();            
        }
    }
    /**
     * Action for collapsing all items of the tree
     */
    public class CollapseAllAction extends Action {
        public CollapseAllAction() {
            setText("&Collapse All");
            setToolTipText("Collapse all items.");
        }
        /**
         * Collapses the whole tree
         */
        public void run() {
            coverageTableTree.collapseAll();            
        }
    }

    /**
     * Action attached to the go to button.  It opens the selected
     * class or method in an editor and is only enabled when the
     * selection allows that.
     */
    public class GoToAction extends Action implements
            ISelectionChangedListener {

        /**
         * The image for goto
         */
        public static final String GO_TO_IMG = "goto.gif"; //$NON-NLS-1$

        //form the action
        public GoToAction() {
            // Starts disabled; selectionChanged enables it once a row it can open is selected.
            ImageDescriptor id = AgSWTUtilities.getImageDescriptor(
                    AgitatorCoveragePlugin.getDefault(), GO_TO_IMG);
            setDisabledImageDescriptor(AgSWTUtilities.getImageDescriptor(
                    AgitatorCoveragePlugin.getDefault(), IconUtility.getDisabledImageName(GO_TO_IMG)));
            setImageDescriptor(id);
            setText("&Go To");
            setToolTipText("Go to the selected class or method.");
            setEnabled(false);
        }
        //when the action occurs then go to the selection
        public void run() {
            CoverageSummaryView.this.goToSelection();
        }
        /**
         * Packages, roots and projects have constants below COMPILATION_UNIT and disable the
         * action; units, types and methods enable it.
         */
        private boolean canGoToElement(IJavaElement element) {
            if (element == null) { return false; }
            if (element.getElementType() >= IJavaElement.COMPILATION_UNIT) { return true; }
            return false;
        }
        //selection is changed
        public void selectionChanged(SelectionChangedEvent event) {
            // Reads the tree's selection rather than the event's, which is the same because this
            // listener is added only to that tree.
            IJavaElement element = getSelectedIJavaElement();
            setEnabled(canGoToElement(element));
        }
    }
    /**
     * The selection-provider methods do not track listeners or accept selections; only
     * getSelection gives a value, the last tree selection.
     */
    public void addSelectionChangedListener(ISelectionChangedListener listener) {
        
    }

    public ISelection getSelection() {
        return currSel;
    }
    public void removeSelectionChangedListener(
            ISelectionChangedListener listener) {
        
    }
    public void setSelection(ISelection selection) {
        
    }
    
    /**
     * A non-empty selection is stored under the current source element so a later rebuild for that
     * element selects the same row again.
     */
    public void selectionChanged(SelectionChangedEvent event) {
        currSel = event.getSelection();
        if (currSel != null && !currSel.isEmpty() && sourceElementForCurrentVisibleElements != null) {
            selectionMap.put(sourceElementForCurrentVisibleElements.getHandleIdentifier(), currSel);
        }
    }
    
    /**
     * Delegates to CoverageTreeWrapper with COV_COL_WIDTH and both column indexes.
     */
    public void resizeColumns(Composite parent) {
        CoverageTreeWrapper.resizeColumns(parent, COV_COL_WIDTH, COV_COLUMN, NAME_COLUMN, coverageTableTree);
    }
    /**
     * Walks a post-build delta: returning true descends into folders, projects and the root, and
     * files are handled without descending. A changed or removed file has its Java element removed
     * from CoverageHelper's caches after the coverage map is cleared, and if that fails the
     * element map is cleared instead. Added files are not matched by the switch and leave the
     * caches alone.
     */
    class CoverageResourceVisitor implements IResourceDeltaVisitor {
        public boolean visit(IResourceDelta delta) {
            if (delta == null) {
                return false;
            }

            // Equality holds only when SYNC is the sole flag; the visitor then descends without
            // clearing anything for this resource.
            if (delta.getFlags() == IResourceDelta.SYNC) {
                return true;
            }

            if (delta.getResource() instanceof IFile) {
                IFile file = (IFile)delta.getResource();
                switch (delta.getKind()) {
                // drop the cached coverage of changed or removed files
                case IResourceDelta.CHANGED:
                case IResourceDelta.REMOVED:
                    // JavaCore.create gives null for files that are not Java-related, and that
                    // null goes to removeElementFromCaches.
                    IJavaElement element = JavaCore.create(file);
                    try {
                        CoverageHelper.clearCoverageMap();
                        CoverageHelper.removeElementFromCaches(element);
                    }
                    catch (Exception e) {
                    	CoverageHelper.clearElementMap();
                    }
                    break;
                }
                // Files have no children to visit.
                return false;
            }
            else if (delta.getResource() instanceof IFolder) {
                return true;
            }

            return true;
        }
    }
    /**
     * Refreshes only the given element's row labels, on the event queue and only while listening;
     * passing null properties to update means every label is refreshed.
     */
    public void refreshElement(final IJavaElement element) {
        AgSWTUtilities.safeExecuteOnEventQueue(new Runnable() {
            public void run() {
                if (isListening()) {
                    coverageTableTree.update(element, null);
                }
            }
        });
    }
    /**
     * refresh(false) reapplies sorting and filtering without updating the labels of existing rows,
     * and it runs only while the tree exists and is not disposed.
     */
    public void resort() {
        AgSWTUtilities.safeExecuteOnEventQueue(new Runnable() {
            public void run() {
                if (coverageTableTree != null && !coverageTableTree.getControl().isDisposed()) {
                    coverageTableTree.refresh(false);
                }
            }
        });
    }
}
