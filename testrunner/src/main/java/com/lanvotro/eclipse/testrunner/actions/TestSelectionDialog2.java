/*
 * Dialog that first runs a cancellable search through TestSearchProgressDialog, then shows a
 * checkable tree of project nodes built from testGroups. When closed with OK, it runs the checked
 * tests once per project. Type-name resolution descends from project to source roots, then
 * packages, then compilation units, and each level stops as soon as the progress dialog reports
 * cancellation. Order matters: open must finish the search before super.open builds the dialog
 * area, which loads the tree from testGroups. Static package accessors give helper classes the
 * private state.
 */
package com.lanvotro.eclipse.testrunner.actions;

import com.lanvotro.common.util.TestClassSorter;
import com.lanvotro.eclipse.api.runner.IRunner;
import com.lanvotro.eclipse.core.util.DisplayUtils;
import com.lanvotro.eclipse.core.util.JavaElementUtils;
import com.lanvotro.eclipse.core.util.PluginUtils;
import com.lanvotro.eclipse.core.util.TreeSubItemCheckListener;
import com.lanvotro.eclipse.testrunner.RunJUnitTestsShortcut;
import com.lanvotro.testrunner.parser.TargetTests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;

public class TestSelectionDialog2 extends Dialog {
    /**
     * Texts used by index: 0 is the OK label, 1 is the message logged with every caught exception,
     * 2 and 3 are the deselect and select-all labels, 4 is the label above the tree, and 5 is the
     * shell title. They are built once when the class loads.
     */
    private static String[] encodedStrings = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")) };

    /**
     * ProjectNode entries, one per target class, appended by addTestGroups and addResultSets and
     * never cleared, so repeated calls accumulate.
     */
    private List testGroups = new ArrayList();

    /**
     * Its cancelled flag is checked at the entry of every add*TypeNames step, so a cancelled walk
     * stops at the next unit, package or root.
     */
    private TestSearchProgressDialog progressDialog;
    private IJavaElement[] selectedElements;
    private TreeViewer treeViewer;
    private Button selectAllButton;
    private Button deselectAllButton;
    private Label label;

    /**
     * Adds the fully qualified names of all types in the unit, nested types included, because it
     * uses getAllTypes.
     */
    private void addTypeNames(Set names, ICompilationUnit cu) throws JavaModelException {
        if (progressDialog.isCancelled())
            return;
        IType[] types = cu.getAllTypes();
        for (int i = 0; types != null && i < types.length; i++)
            names.add(types[i].getFullyQualifiedName());
    }

    private void addPackageTypeNames(Set names, IPackageFragment fragment) throws JavaModelException {
        if (progressDialog.isCancelled())
            return;
        ICompilationUnit[] units = fragment.getCompilationUnits();
        for (int i = 0; i < units.length; i++)
            addTypeNames(names, units[i]);
    }

    private void addRootTypeNames(Set names, IPackageFragmentRoot root) throws JavaModelException {
        if (progressDialog.isCancelled())
            return;
        // Only source roots are walked, so types inside binary roots never appear.
        if (root.getKind() == IPackageFragmentRoot.K_SOURCE) {
            IJavaElement[] children = root.getChildren();
            for (int i = 0; i < children.length; i++)
                addPackageTypeNames(names, (IPackageFragment) children[i]);
        }
    }

    /**
     * JavaModelException is a CoreException, so a failure in any root is logged here and ends this
     * project's walk. Names found before the failure are kept.
     */
    public final void addProjectTypeNames(Set names, IJavaProject project) {
        try {
            if (progressDialog.isCancelled())
                return;
            IPackageFragmentRoot[] roots = project.getPackageFragmentRoots();
            for (int i = 0; i < roots.length; i++)
                addRootTypeNames(names, roots[i]);
        } catch (CoreException e) {
            PluginUtils.logExceptionInfo(e, encodedStrings[1]);
        }

    }

    /**
     * Returns null for null or empty input, otherwise a possibly empty set of fully qualified
     * names. For example, a package p together with a method in p/A.java yields every type in p,
     * and A's names collapse into the set.
     */
    public Set resolveTypeNames(Set elements) {
        if (elements == null || elements.size() == 0)
            return null;
        Iterator iter = elements.iterator();
        Set result = new HashSet();

        /**
         * A java project covers all of its types, so once one is found
         * the whole project is done and the remaining elements are skipped.
         */
        while (iter.hasNext()) {
            try {
                IJavaElement element = (IJavaElement) iter.next();
                if (element instanceof IJavaProject) {
                    addProjectTypeNames(result, (IJavaProject) element);
                    // Elements the iterator returned before the project have already added their
                    // names, and the set absorbs the overlap.
                    break;
                } else if (element instanceof IPackageFragmentRoot)
                    addRootTypeNames(result, (IPackageFragmentRoot) element);
                else if (element instanceof IPackageFragment)
                    addPackageTypeNames(result, (IPackageFragment) element);
                else {
                    // for each IJavaElement, find the ICompilationUnit, and get
                    // its type names.
                    IJavaElement root = element.getAncestor(IJavaElement.COMPILATION_UNIT);
                    if (root != null && root instanceof ICompilationUnit)
                        addTypeNames(result, (ICompilationUnit) root);
                }
            } catch (Throwable t) {
                // an element that cannot be read is logged and skipped
                PluginUtils.logExceptionInfo(t, encodedStrings[1]);
            }
        }

        return result;
    }

    /**
     * Elements with no member give their own simple name. For members, the name returned is that
     * of the first top-level type in the compilation unit, so a method in the second type of a
     * file yields the first type's name. If there is no unit or no type, it falls back to the
     * member's name, and on JavaModelException to the element's name.
     */
    public static String getQualifiedTypeName(IJavaElement element) {
        if (element == null)
            return null;
        if (JavaElementUtils.getMember(element) == null)
            return element.getElementName();
        try {
            IMember member = JavaElementUtils.getMember(element);
            if (member.getCompilationUnit() == null)
                return member.getElementName();
            if (member.getCompilationUnit().getTypes() == null || member.getCompilationUnit().getTypes().length <= 0)
                return member.getElementName();
            return member.getCompilationUnit().getTypes()[0].getFullyQualifiedName();
        } catch (JavaModelException e) {
            return element.getElementName();
        }
    }

    public TestSelectionDialog2(Shell parentShell, IJavaElement[] selectedElements) {
        super(parentShell);
        this.selectedElements = selectedElements;
        // MAX and RESIZE let the user enlarge the test tree.
        setShellStyle(getShellStyle() | SWT.MAX | SWT.RESIZE);
        progressDialog = new TestSearchProgressDialog(this, getShell(), selectedElements);
    }

    protected void okPressed() {
        super.okPressed();
    }

    /**
     * Lays out a three-column grid. The label and the tree each span all three columns, and the
     * tree grabs the extra space from a 400x300 hint. The two buttons take one column each.
     */
    protected Control createDialogArea(Composite parent) {
        Composite composite = (Composite) super.createDialogArea(parent);
        GridLayout layout = new GridLayout(3, false);
        composite.setLayout(layout);
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, false);

        Label label = new Label(composite, SWT.NULL);
        data.horizontalSpan = 3;
        label.setText(encodedStrings[4]);
        label.setLayoutData(data);

        treeViewer = new TreeViewer(composite, SWT.CHECK | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.horizontalSpan = 3;
        data.widthHint = 400;
        data.heightHint = 300;

        treeViewer.getControl().setLayoutData(data);

        // In an SWT.CHECK tree, selection events include check-box clicks.
        treeViewer.getTree().addListener(SWT.Selection, new TreeSubItemCheckListener());
        treeViewer.setContentProvider(new ProjectTreeContentProvider(this));
        treeViewer.setLabelProvider(new TestTreeLabelProvider(this));
        // Must come after the content and label providers are set, since loading the tree goes
        // through them.
        loadTree();

        selectAllButton = new Button(composite, SWT.PUSH);
        selectAllButton.setText(encodedStrings[3]);
        selectAllButton.addSelectionListener(new EnableSelectionListener(this));
        data = new GridData(SWT.LEFT, SWT.TOP, false, false);
        data.horizontalSpan = 1;

        selectAllButton.setLayoutData(data);

        deselectAllButton = new Button(composite, SWT.PUSH);
        deselectAllButton.setText(encodedStrings[2]);
        deselectAllButton.addSelectionListener(new DisableSelectionListener(this));
        data = new GridData(SWT.LEFT, SWT.TOP, false, false);
        data.horizontalSpan = 1;
        deselectAllButton.setLayoutData(data);

        return composite;
    }

    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, encodedStrings[0], true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    /**
     * Any exception from the search is logged, and a user cancel likewise returns CANCEL_ID
     * without showing the dialog. Only a completed search reaches super.open, which builds the
     * area and blocks.
     */
    public int open() {
        progressDialog.create();
        try {
            progressDialog.runSearch();
        } catch (Exception e) {
            PluginUtils.logExceptionInfo(e, encodedStrings[1]);
            // super.close is used instead of close because the overridden close checks the return
            // code and could run tests.
            super.close();
            return IDialogConstants.CANCEL_ID;
        }
        if (progressDialog.isCancelled()) {
            super.close();
            return IDialogConstants.CANCEL_ID;
        } else {
            return super.open();
        }
    }

    /**
     * Collect the checked tests
     * @return HashMap
     */
    private HashMap collectCheckedTests() {
        // Reads only the second-level items, the children of each project root; the roots' own
        // check states are ignored. For example, roots A(t1 checked, t2) and B(t3 checked) give
        // {A:[t1], B:[t3]}. Roots with the same project name merge into one list.
        HashMap map = new HashMap();
        TreeItem roots[] = treeViewer.getTree().getItems();
        /**
         * For each root, add a List of test cases that are checked.
         */
        for (int i = 0; i < roots.length; i++) {
            TreeItem items[] = roots[i].getItems();
            for (int j = 0; j < items.length; j++)
                if (items[j].getChecked()) {
                    String name = (String) items[j].getData();
                    // Root item data is taken as a ProjectNode and child data as a String naming
                    // the test.
                    ProjectNode node = (ProjectNode) roots[i].getData();
                    List testNames = (List) map.get(node.getProjectName());
                    if (testNames == null)
                        testNames = new ArrayList();
                    testNames.add(name);
                    map.put(node.getProjectName(), testNames);
                }

        }
        return map;

    }

    /**
     * loop through each of the project nodes and run the tests associated with that node.
     * @return boolean
     */
    protected boolean runCheckedTests() {
        // Starts a new RunJUnitTestsShortcut for each project with checked tests. A failure for
        // one project is logged at WARNING and the other projects still run. The method always
        // returns true.
        HashMap map = collectCheckedTests();
        if (map == null || map.keySet() == null)
            return true;
        Iterator iter = map.keySet().iterator();
        while (iter.hasNext()) {
            try {
                String projectName = (String) iter.next();
                List testNames = (List) map.get(projectName);
                if (testNames == null || testNames.size() == 0)// no tests checked
                    continue;
                IRunner runner = new RunJUnitTestsShortcut();
                runner.runTests(getShell(), (String[]) testNames.toArray(new String[testNames.size()]), projectName, true);
            } catch (Exception e) {
                PluginUtils.logExceptionInfo(e, Level.WARNING, encodedStrings[1]);
            }

        }
        return true;
    }

    /**
     * With an OK return code, the checked tests run before the window closes; a false result from
     * runCheckedTests would keep the dialog open. Any other return code closes without running
     * anything.
     */
    public boolean close() {
        if (getReturnCode() == IDialogConstants.OK_ID) {
            if (runCheckedTests())
                return super.close();
            else
                return false;
        } else
            return super.close();
    }

    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(encodedStrings[5]);
    }

    /**
     * Adds one ProjectNode per TargetTests, holding its target class and test class names.
     */
    private void addTestGroups(IJavaProject project, TargetTests[] groups) {
        for (int i = 0; i < groups.length; i++)
            testGroups.add(new ProjectNode(this, project, groups[i].getTargetClassName(), groups[i].getTestClassNames()));
    }

    /**
     * Generate ProjectNodes from the given TestClassResultSets.
     * @param project
     * @param sets
     */
    public void addResultSets(IJavaProject project, TestClassSorter.TestClassResultSets sets) {
        // Adds one node per real target class, paired with the tests that sorter assigned to that
        // target.
        String[] realTargets = sets.getRealTargetClasses();
        for (int i = 0; i < realTargets.length; i++) {
            ProjectNode node = new ProjectNode(this, project, realTargets[i], sets.getTestForTarget(realTargets[i]));
            testGroups.add(node);
        }
    }

    public void setAllChecked(boolean isChecked) {
        TreeItem roots[] = treeViewer.getTree().getItems();
        for (int i = 0; i < roots.length; i++)
            setItemChecked(roots[i], isChecked);
    }

    /**
     * Recursively sets the whole subtree. The equality guard stops the walk if a child is the item
     * itself.
     */
    private void setItemChecked(TreeItem item, boolean isChecked) {
        if (item == null)
            return;
        item.setChecked(isChecked);
        TreeItem children[] = item.getItems();
        for (int i = 0; children != null && i < children.length; i++) {
            if (item.equals(children[i]))
                return;

            setItemChecked(children[i], isChecked);
        }
    }

    /**
     * SWT widgets may only be touched on the display thread, so the tree is filled through
     * DisplayUtils.
     */
    private void loadTree() {
        DisplayUtils.runInDisplayThread(new ExpandTreeRunnable(this));
    }

    static List getTestGroups(TestSelectionDialog2 dialog) {
        return dialog.testGroups;
    }

    static TreeViewer getTreeViewer(TestSelectionDialog2 dialog) {
        return dialog.treeViewer;
    }

    static void reloadTree(TestSelectionDialog2 dialog) {
        dialog.loadTree();
    }

    static void addGroupsFor(TestSelectionDialog2 dialog, IJavaProject project, TargetTests[] targets) {
        dialog.addTestGroups(project, targets);
    }

    private static char[] toXorChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 98;
        }
        return chars;
    }

    /**
     * XORs each character in place with a mask picked by its position modulo 5, then interns the
     * result, so the passed array is altered.
     */
    private static String decodeString(char chars[]) {
        int end = chars.length;
        for (int i = 0; end > i; i++) {
            char vector[] = chars;
            int index = i;
            char element = vector[index];
            int mask = 0;
            switch (i % 5) {
                case 0:
                    mask = 83;
                    break;

                case 1:
                    mask = 126;
                    break;

                case 2:
                    mask = 58;
                    break;

                case 3:
                    mask = 90;
                    break;

                default:
                    mask = 98;
                    break;
            }
            vector[index] = (char) (element ^ mask);
        }

        return (new String(chars)).intern();
    }

}
