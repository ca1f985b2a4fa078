/*
 * Shows a dialog listing the tests found for the selected Java elements, and runs the ones the
 * user checks. open first runs the nested progress dialog, which groups the elements by project
 * and collects the classes they cover as targets. It also collects every class in each project's
 * source roots, hands both sets to TestClassSorter and stores one tree root per target class in
 * resultList. The dialog opens only if that search neither fails nor is cancelled, and its tree
 * shows targets as roots with their test names as checkable children. Closing with Run gathers the
 * checked tests per project and starts them through RunJUnitTestsShortcut.
 */
package com.lanvotro.eclipse.testrunner.actions;

import com.lanvotro.common.util.TestClassSorter;
import com.lanvotro.common.util.TestClassSorter.TestClassResultSets;
import com.lanvotro.eclipse.api.runner.IRunner;
import com.lanvotro.eclipse.core.util.AgSWTUtilities;
import com.lanvotro.eclipse.core.util.JavaElementUtils;
import com.lanvotro.eclipse.core.util.PluginUtils;
import com.lanvotro.eclipse.core.util.TreeSubItemCheckListener;
import com.lanvotro.eclipse.testrunner.RunJUnitTestsShortcut;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;

public class FindAndRunTestsDialog extends Dialog {

    private IJavaElement[] elements;
    /**
     * Created in the constructor and shared with the class-collecting methods, which read its
     * cancelled flag to stop early.
     */
    private FindTestsProgressMonitorDialog findTestsProgressDialog;
    /**
     * Null until createDialogArea runs; refreshTree checks it before touching the viewer.
     */
    private TreeViewer targetTree;
    private Button selectAllButton;
    private Button selectNoneButton;
    private Label titleLabel;

    /**
     * Labels come from toString, so a TestTargetSet shows its target class name and each child, a
     * test name string, shows itself. No images are used.
     */
    public class TestTreeLabelProvider implements ILabelProvider {

        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.ILabelProvider#getImage(java.lang.Object)
         */
        public Image getImage(Object element) {
            return null;
        }

        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
         */
        public String getText(Object element) {
            return element.toString();
        }

        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.IBaseLabelProvider#addListener(org.eclipse.jface.viewers.ILabelProviderListener)
         */
        public void addListener(ILabelProviderListener listener) {

        }

        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.IBaseLabelProvider#dispose()
         */
        public void dispose() {

        }

        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.IBaseLabelProvider#isLabelProperty(java.lang.Object, java.lang.String)
         */
        public boolean isLabelProperty(Object element, String property) {
            return false;
        }

        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.IBaseLabelProvider#removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
         */
        public void removeListener(ILabelProviderListener listener) {

        }

    }

    /**
     * Adds all fully qualified class names of an
     * <code>ICompilationUnit</code> to the given <code>Set</code>.
     */
    private void getAllClassesInCompilationUnit(Set set, ICompilationUnit cu) throws JavaModelException {
        // Each collector returns at once after the user has cancelled, so a cancelled search
        // leaves the set only partly filled.
        if(findTestsProgressDialog.wasCancelled()) {
            return;
        }
        // getAllTypes includes nested member types as well as top-level ones, so a file with Outer
        // and Outer.Inner adds both names, the nested one written with '$'.
        IType[] types = cu.getAllTypes();
        for (int x = 0; types != null && x < types.length; x++) {
            set.add(types[x].getFullyQualifiedName());
        }
    }

    /**
     * Adds all fully qualified class names of an
     * <code>IPackageFragment</code> to the given <code>Set</code>.
     */
    private void getAllClassesInPackageFragment(Set set, IPackageFragment pf) throws JavaModelException {
        if(findTestsProgressDialog.wasCancelled()) {
            return;
        }

        ICompilationUnit[] cus = pf.getCompilationUnits();
        for (int k = 0; k < cus.length; k++) {
            ICompilationUnit cu = cus[k];
            getAllClassesInCompilationUnit(set, cu);
        }

    }

    /**
     * Adds all fully qualified class names of a source
     * <code>IPackageFragmentRoot</code> to the given <code>Set</code>.
     */
    private void getAllClassesInPackageFragmentRoot(Set set, IPackageFragmentRoot root) throws JavaModelException {
        if(findTestsProgressDialog.wasCancelled()) {
            return;
        }

        // Only source roots are walked, so binary roots such as jars add nothing. Each child of a
        // source root is a package fragment.
        if (root.getKind() == IPackageFragmentRoot.K_SOURCE) {
            IJavaElement[] fragmentElements = root.getChildren();
            for (int j = 0; j < fragmentElements.length; j++) {
                IJavaElement javaElement = fragmentElements[j];
                IPackageFragment packageFragment = (IPackageFragment) javaElement;
                getAllClassesInPackageFragment(set, packageFragment);
            }
        }
    }

    /**
     * Adds all fully qualified class names of an
     * <code>IJavaProject</code> to the given <code>Set</code>.
     */
    public final void getAllClassesInProject(Set set, IJavaProject javaProject) {
        // JavaModelException is a CoreException, so a failure anywhere in the walk is logged and
        // the set keeps whatever was added before it.
        try {
            if(findTestsProgressDialog.wasCancelled()){
                return;
            }
            IPackageFragmentRoot[] roots = javaProject.getPackageFragmentRoots();
            for (int i = 0; i < roots.length; i++) {
                IPackageFragmentRoot root = roots[i];
                getAllClassesInPackageFragmentRoot(set, root);
            }
        } catch (CoreException e) {
            PluginUtils.logExceptionInfo(e, "com.lanvotro.eclipse.testrunner"); //$NON-NLS-1$
        }
    }

    /**
     * @param selectedSet Set of <code>IJavaElement</code>
     * @return Set of fully qualified class names, possibly empty, or
     *         <code>null</code> if nothing is selected
     */
    public Set getAllTargetClasses(Set selectedSet) {
        // A null return, rather than an empty set, tells findTests to skip the project.
        if (selectedSet == null || selectedSet.size() == 0) {
            return null;
        }
        Iterator iter = selectedSet.iterator();
        //selected object can be IMethod, IClassFile, ICompilationUnit , IPackageFragment, IPackageFragmentRoot, IJavaProject
        HashSet resultSet = new HashSet();
        while (iter.hasNext()) {
            try {
                IJavaElement selectedElement = (IJavaElement) iter.next();
                // findTests passes the elements of one project only. Once every class of the
                // project is in the set, the other selected elements can add nothing, so the loop
                // stops.
                if (selectedElement instanceof IJavaProject) {
                    getAllClassesInProject(resultSet, (IJavaProject) selectedElement);
                    break;
                } else if (selectedElement instanceof IPackageFragmentRoot) {
                    getAllClassesInPackageFragmentRoot(resultSet, (IPackageFragmentRoot) selectedElement);
                    continue;
                } else if (selectedElement instanceof IPackageFragment) {
                    getAllClassesInPackageFragment(resultSet, (IPackageFragment) selectedElement);
                    continue;
                } else {
                    // get the compilation unit
                    IJavaElement cu = selectedElement.getAncestor(IJavaElement.COMPILATION_UNIT);
                    if (cu != null && cu instanceof ICompilationUnit)
                        getAllClassesInCompilationUnit(resultSet, (ICompilationUnit) cu);
                }
            } catch (Throwable e) {
                // logged; it just won't be on the list
                PluginUtils.logExceptionInfo(e, "com.lanvotro.eclipse.testrunner"); //$NON-NLS-1$
            }
        }
        return resultSet;

    }

    /**
     * Returns a user friendly class name for the given element,
     * for use in labels.  If no name can be resolved, the simple
     * object name is returned.
     *
     * @param je a Java element
     */
    public static String getElementName(IJavaElement je) {
        // Unlike the helper's label name, this returns the fully qualified name of the first
        // top-level type in the element's compilation unit. It falls back to the member's or the
        // element's own name.
        if (je == null) {
            return null;
        }
        if (JavaElementUtils.getSourceContainer(je) == null) {
            return je.getElementName();
        }

        try {
            IMember member = JavaElementUtils.getSourceContainer(je);

            if (member.getCompilationUnit() == null) {
                return member.getElementName();
            }
            if (member.getCompilationUnit().getTypes() == null) {
                return member.getElementName();
            }
            if (member.getCompilationUnit().getTypes().length > 0) {
                return member.getCompilationUnit().getTypes()[0].getFullyQualifiedName();
            } else {
                return member.getElementName();
            }
        } catch (JavaModelException jme) {
            return je.getElementName();
        }
    }

    /**
     * Ignores the viewer input and always returns resultList as the roots, so setInput only
     * triggers the redraw. Roots have their test name strings as children, and no parent is
     * reported.
     */
    public class TestTreeContentProvider implements ITreeContentProvider {

        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
         */
        public Object[] getChildren(Object parentElement) {
            if (parentElement instanceof TestTargetSet) {
                return ((TestTargetSet) parentElement).getTestNames();
            }
            return new Object[0];
        }

        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
         */
        public Object getParent(Object element) {
            return null;
        }

        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
         */
        public boolean hasChildren(Object element) {
            if (element instanceof TestTargetSet) {
                return ((TestTargetSet) element).hasTests();
            }
            return false;
        }

        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
         */
        public Object[] getElements(Object inputElement) {
            return (TestTargetSet[]) FindAndRunTestsDialog.this.resultList.toArray(
                    new TestTargetSet[FindAndRunTestsDialog.this.resultList
                            .size()]);
        }

        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.IContentProvider#dispose()
         */
        public void dispose() {

        }

        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
         */
        public void inputChanged(Viewer viewer, Object oldInput,
                Object newInput) {

        }

    }

    /**
     * One root of the tree: a target class, the tests found for it, and the project those tests
     * must run in.
     */
    class TestTargetSet {
        private IJavaProject javaProject;
        private String[] testNames;
        private String targetName;

        public TestTargetSet(IJavaProject javaProject, String targetName,
                String[] testNames) {
            this.javaProject = javaProject;
            this.testNames = testNames;
            this.targetName = targetName;
        }

        /**
         * A target with a null or empty test array shows no expand arrow and no children.
         */
        public boolean hasTests() {
            return testNames != null && testNames.length > 0;
        }

        public String[] getTestNames() {
            return testNames;
        }

        public String toString() {
            return targetName;
        }

        /**
         * @return the name of the javaProject
         */
        public String getProjectName() {
            // getSelectionByProject groups the checked tests under this name.
            return javaProject.getElementName();
        }
    }

    public FindAndRunTestsDialog(Shell parentShell, IJavaElement[] startedElement) {
        super(parentShell);
        this.elements = startedElement;
        // Adds maximize and resize to the default dialog style so the tree can grow.
        setShellStyle(getShellStyle() | SWT.MAX | SWT.RESIZE);
        // Built here so the collecting methods can query its cancelled flag when open runs the
        // search.
        findTestsProgressDialog = new FindTestsProgressMonitorDialog(getShell(), startedElement);

    }

    protected void okPressed() {
        super.okPressed();
    }

    protected Control createDialogArea(Composite parent) {
        Composite composite = (Composite) super.createDialogArea(parent);
        // Three columns: the title and the tree span all of them, and the two buttons take one
        // column each in the last row.
        GridLayout layout = new GridLayout(3, false);
        composite.setLayout(layout);

        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);

        Label titleLabel = new Label(composite, SWT.NONE);
        gd.horizontalSpan = 3;
        titleLabel.setText("The following tests were found. Check the tests you would like to run:");
        titleLabel.setLayoutData(gd);

        targetTree = new TreeViewer(composite, SWT.BORDER | SWT.V_SCROLL | SWT.CHECK
                | SWT.H_SCROLL);
        gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        gd.horizontalSpan = 3;
        gd.widthHint=400; gd.heightHint=300;
        targetTree.getControl().setLayoutData(gd);

        targetTree.getTree().addListener(SWT.Selection,
                new TreeSubItemCheckListener());

        targetTree.setContentProvider(new TestTreeContentProvider());
        targetTree.setLabelProvider(new TestTreeLabelProvider());
        // Shows what a search that finished before the tree existed has found.
        refreshTree();

        selectAllButton = new Button(composite, SWT.PUSH);
        selectAllButton.setText("Select &All");
        selectAllButton.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                checkAllInTree(true);
            }
            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });
        gd = new GridData(SWT.LEFT, SWT.TOP, false
                , false);
        gd.horizontalSpan = 1;
        selectAllButton.setLayoutData(gd);

        selectNoneButton = new Button(composite, SWT.PUSH);
        selectNoneButton.setText("Select &None");
        selectNoneButton.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                checkAllInTree(false);
            }
            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });
        gd = new GridData(SWT.LEFT, SWT.TOP, false, false);
        gd.horizontalSpan = 1;
        selectNoneButton.setLayoutData(gd);

        return composite;
    }

    protected void createButtonsForButtonBar(Composite parent) {
        // The OK button is labelled Run. Pressing it closes the dialog with return code OK, which
        // makes close run the checked tests.
        createButton(parent, IDialogConstants.OK_ID, "&Run", true);
        createButton(parent, IDialogConstants.CANCEL_ID,
                IDialogConstants.CANCEL_LABEL, false);
    }

    public int open() {

        // The whole search runs in the progress dialog before this dialog's own window exists.
        findTestsProgressDialog.create();
        try {
            findTestsProgressDialog.findTests();
        } catch (Exception e) {
            // A failed search is logged and opens no dialog, as when the user cancels.
            PluginUtils.logExceptionInfo(e, "com.lanvotro.eclipse.testrunner"); //$NON-NLS-1$
            // super.close bypasses this class's close and its commit step, since the tree it would
            // read has not been built.
            super.close();
            return IDialogConstants.CANCEL_ID;
        }
        // A cancelled search opens nothing. With a null element array no search runs, and the
        // dialog opens with an empty tree.
        if (findTestsProgressDialog.wasCancelled()) {
            super.close();
            return IDialogConstants.CANCEL_ID;
        }

        return super.open();
    }

    /**
     * Returns a hashmap where the key is the project name and
     * the value is a list of the checked test names
     */
    private HashMap getSelectionByProject() {
        // Maps each project name to the checked test names under every root of that project. Roots
        // Foo and Bar of project p1, with FooTest and BarTest checked, give {p1: [FooTest,
        // BarTest]}. A project with nothing checked gets no entry, and the roots' own check marks
        // are not read.
        HashMap projMap = new HashMap();
        TreeItem[] items = targetTree.getTree().getItems();
        for (int i = 0; i < items.length; i++) {
            TreeItem[] children = items[i].getItems();
            for (int j = 0; j < children.length; j++) {
                if (children[j].getChecked()) {
                    // The viewer stores each element as its item's data, so children carry test
                    // name strings and roots carry their TestTargetSet.
                    String testName = (String) children[j].getData();
                    TestTargetSet parentSet = (TestTargetSet) items[i].getData();
                    List testList = (List) projMap.get(parentSet.getProjectName());
                    if (testList == null) {
                        testList = new ArrayList();
                    }
                    testList.add(testName);
                    projMap.put(parentSet.getProjectName(), testList);
                }
            }
        }
        return projMap;
    }

    protected boolean commit() {
        // Starts one run per project with that project's checked tests. A failure for one project
        // is logged as a warning, and the other projects still run.
        HashMap map = getSelectionByProject();

        if (map == null || map.keySet() == null) {
            return true;
        }

        Iterator keyIter = map.keySet().iterator();
        while (keyIter.hasNext()) {
            try {
                String projName = (String) keyIter.next();
                List testList = (List) map.get(projName);
                if (testList == null || testList.size() == 0) {
                    continue;
                }
                IRunner runner = new RunJUnitTestsShortcut();
                String[] testNames = (String[]) testList.toArray(new String[testList
                        .size()]);
                runner.runTests(getShell(), testNames, projName, true

                );
            } catch (Exception e) {
                PluginUtils.logExceptionInfo(e, Level.WARNING, "com.lanvotro.eclipse.testrunner");
            }
        }

        return true;
    }

    public boolean close() {
        // Only a close with return code OK, which the Run button sets, runs the tests; Cancel
        // closes without running anything.
        if (getReturnCode() == OK) {
            if (commit()) {
                return super.close();
            } else {
                return false;
            }
        }
        return super.close();
    }

    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText("Find Tests");
    }

    /**
     * Filled by addResult on the search's worker thread and read by the content provider on the UI
     * thread.
     */
    private List resultList = new ArrayList();

    public void addResult(IJavaProject javaProject,
            TestClassResultSets results) {
        // creates a leaf from each result
        String[] resultTargets = results.getRealTargetClasses();
        // Each target class the sorter reports becomes one root, whatever its test array holds.
        // Roots with no tests show no children.
        for (int i = 0; i < resultTargets.length; i++) {
            TestTargetSet tts = new TestTargetSet(javaProject, resultTargets[i],
                    results.getTestForTarget(resultTargets[i]));
            resultList.add(tts);
        }

    }

    /**
     * Sets the check mark on every root and, recursively, on its children. Both buttons use it,
     * and so does each refresh.
     */
    public void checkAllInTree(boolean check) {
        TreeItem[] items = targetTree.getTree().getItems();
        for (int i = 0; i < items.length; i++) {
            checkTreeItemAndChildren(items[i], check);
        }
    }

    private void checkTreeItemAndChildren(TreeItem item, boolean check) {
        if (item == null) {
            return;
        }
        item.setChecked(check);
        TreeItem[] children = item.getItems();
        for (int i = 0; children != null && i < children.length; i++) {
            if (item.equals(children[i])) {
                // guard against endless recursion
                return;
            }
            checkTreeItemAndChildren(children[i], check);
        }
    }

    /**
     * Refresh the tree after the initial progress bar is finished
     */
    private void refreshTree() {
        // The viewer is reached through the event queue because the search calls this from a
        // worker thread, and SWT widgets belong to the UI thread.
        AgSWTUtilities.safeExecuteOnEventQueue(new Runnable() {
            public void run() {
                if (targetTree == null) {
                    // the dialog area is not created yet; it shows the results when it is
                    return;
                }
                targetTree.setInput(resultList);
                targetTree.expandAll();
                // Every test starts checked, so pressing Run without changes runs them all.
                checkAllInTree(true);
            }
        });

    }

    /**
     * Progress dialog that searches the tests for the selected elements
     * and refreshes the tree when the search is done.
     */
    class FindTestsProgressMonitorDialog extends ProgressMonitorDialog {
        private IJavaElement[] elements;

        /**
         * Set on the UI thread by cancelPressed, and polled by the search and the collector
         * methods between steps.
         */
        private boolean cancelled;

        public FindTestsProgressMonitorDialog(Shell parent, IJavaElement[] elements) {
            super(parent);
            this.elements = elements;
        }

        private void setCancelled(boolean cancel) {
            this.cancelled = cancel;
        }

        public boolean wasCancelled() {
            return cancelled;
        }

        /**
         * Groups the selected elements by project name.
         * @return map of project name to a set of elements
         */
        public Map getProjectMap() {
            // Groups by project name: elements A and B in project p1 and C in p2 give {p1: {A, B},
            // p2: {C}}. An element listed twice is kept once by the set.
            HashMap map = new HashMap();
            for (int i = 0; elements != null && i < elements.length; i++) {
                IJavaProject proj = elements[i].getJavaProject();
                String projectName = proj.getElementName();
                Set classesForProj = (Set) map.get(projectName);
                if (classesForProj == null) {
                    HashSet newSet = new HashSet();
                    newSet.add(elements[i]);
                    map.put(projectName, newSet);
                } else {
                    classesForProj.add(elements[i]);
                    map.put(projectName, classesForProj);
                }
            }
            return map;
        }


        public void findTests() throws InvocationTargetException,
        InterruptedException {
            if (elements == null) {
                return;
            }
            // With fork true the search runs on a separate thread, and cancelable true shows a
            // cancel button. run returns only when the search ends.
            super.run(true, true, new IRunnableWithProgress() {

                /* (non-Javadoc)
                 * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
                 */
                public void run(IProgressMonitor monitor)
                throws InvocationTargetException, InterruptedException {
                    try {
                        Map projectMap = getProjectMap();
                        Set keys = projectMap.keySet();

                        long start = System.currentTimeMillis();
                        if (keys != null) {
                            Iterator keysiter = keys.iterator();
                            while (keysiter != null && keysiter.hasNext()) {
                                // The flag is checked between projects and between the costly
                                // steps. Returning here skips refreshTree, and open then sees the
                                // flag and does not show the dialog.
                                if (wasCancelled()) {
                                    return;
                                }
                                String projectName = (String) keysiter.next();
                                monitor.setTaskName("Finding all tests for classes in project " + projectName);
                                // The project is looked up again by name in the workspace root,
                                // and JavaCore.create wraps it as a Java project for the class
                                // walk.
                                IProject project = ResourcesPlugin.getWorkspace().getRoot()
                                .getProject(projectName);
                                if (project != null) {
                                    IJavaProject javaProject = JavaCore.create(project);

                                    Set selectedElementsInThisProject = (Set) projectMap.get(projectName);

                                    Set allTargetClasses = getAllTargetClasses(selectedElementsInThisProject);

                                    if (wasCancelled()) {
                                        return;
                                    }
                                    long now = System.currentTimeMillis();
                                    long elapse = now - start;

                                    // A null target set ends the work for this project only.
                                    if (allTargetClasses == null) {
                                        continue;
                                    }


                                    HashSet allClasses = new HashSet();
                                    // Every class in the project's source roots forms the pool the
                                    // sorter searches for tests of the targets.
                                    getAllClassesInProject(allClasses, javaProject);

                                    if (wasCancelled()) {
                                        return;
                                    }
                                    now = System.currentTimeMillis();
                                    long allClassesTime = now - start;
                                    elapse = now - start - elapse;

                                    if (wasCancelled()) {
                                        return;
                                    }

                                    TestClassResultSets results
                                            = TestClassSorter.findTestClassesForTargetClasses(
                                                    allTargetClasses
                                                    , allClasses

                                            );

                                    now = System.currentTimeMillis();
                                    elapse = now - start - allClassesTime;
                                    long findtime = now - start;

                                    addResult(javaProject, results);
                                }
                            }
                        }
                        refreshTree();
                    } catch (Exception e) {
                        // Any failure is wrapped so run rethrows it to open, which logs it and
                        // returns without showing the dialog.
                        throw new InvocationTargetException(e);
                    }
                }

            });
        }

        /**
         * Records the cancel before the default handling, so the search sees it at its next check.
         */
        protected void cancelPressed() {
            setCancelled(true);
            super.cancelPressed();
        }
    }
}
