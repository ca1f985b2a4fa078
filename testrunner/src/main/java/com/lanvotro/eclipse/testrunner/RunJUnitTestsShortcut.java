/*
 * Turns a workbench selection, an editor or a list of class names into a launch of the runner's
 * own JUnit launch configuration type. Each entry point records the shell used for dialogs,
 * collects Java elements from one project and calls launchTestRun. That method adds the test
 * library and then, under a busy cursor, builds a working copy: non-test methods become their
 * classes, the first project, package root or package is stored as container, the first method is
 * stored, and the test classes are found on the event queue. findLaunchConfiguration then reuses
 * an equivalent saved configuration, saves the new one, or lets the user pick among several, and
 * setLaunchConfiguration posts the launch. Failures are mostly logged or shown in dialogs rather
 * than passed to the caller.
 */
package com.lanvotro.eclipse.testrunner;

import com.lanvotro.common.util.NoTestFoundException;
import com.lanvotro.common.util.StringUtility;
import com.lanvotro.eclipse.api.APIPlugin;
import com.lanvotro.eclipse.api.runner.IRunner;
import com.lanvotro.eclipse.core.util.AgSWTUtilities;
import com.lanvotro.eclipse.core.util.PluginUtils;
import com.lanvotro.lib.NoObfuscation;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.IDebugModelPresentation;
import org.eclipse.debug.ui.ILaunchShortcut;
import org.eclipse.jdt.core.IClassFile;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;
import org.osgi.framework.BundleException;

/**
 * Shortcut for this plugin that will run junit methods, classes, or packages
 * using the JUnit superrunner.
 */
public class RunJUnitTestsShortcut implements ILaunchShortcut, IRunner,
        NoObfuscation {

    public static final int UNSET = 0;
    public static final int ALL = 1;
    public static final int SELECTED_SET = 2;

    /**
     * Holds the configuration most recently passed to setLaunchConfiguration, which is null after
     * a cancelled chooser; it is read back through getLastConfig.
     */
    private ILaunchConfiguration lastConfig = null;
    /**
     * Parent for every dialog and error display; each entry point sets it before doing anything
     * else, so dialogs opened later in the same launch use that entry point's window.
     */
    private Shell shell;

    /**
     * The configuration is recorded before the launch is queued, so getLastConfig reflects it even
     * before the launch has run.
     */
    public void setLaunchConfiguration(final ILaunchConfiguration lc, final String mode) {
        lastConfig = lc;
        // The launch is posted to the event queue with the configuration of this call, so a second
        // call made before it runs launches its own one.
        // A null configuration, as returned when the chooser is cancelled, launches nothing.
        TestRunnerPlugin.asyncExecuteOnEventQueue(new Runnable() {
            public void run() {
                if (lc != null) {
                    DebugUITools.launch(lc, mode);
                }
            }
        });
    }

    /**
     * A null or empty list fails at once with IllegalStateException. A failure to add the test
     * library is only logged, so the configuration is still built and launched.
     */
    protected void launchTestRun(final IJavaProject project,
            final List elementList, final IJavaElement element, final String mode)
            throws org.eclipse.core.runtime.CoreException {
        if (elementList == null || elementList.isEmpty()) {
            throw new IllegalStateException("No tests selected to run.");
        }
        // add necessary libs
        try {
            APIPlugin.addLanvotroTestLib(project);
        } catch (Exception e) {
            PluginUtils.logExceptionInfo(e, "com.lanvotro.eclipse.testrunner");
        }
        try {
            IRunnableWithProgress runnable = new IRunnableWithProgress() {
                public void run(IProgressMonitor pm) throws InterruptedException {
                    // Example: with element FooTest and three selected elements the name is
                    // "FooTest(...)"; the launch manager then makes that name unique among saved
                    // configurations.
                    String name = (elementList.size() > 1) ? element.getElementName()+"(...)"
                            : element.getElementName();
                    ILaunchConfigurationWorkingCopy wc = createWorkingConfiguration(
                            project, elementList, name, "", "", pm);
                    try {
                        ILaunchConfiguration lc = findLaunchConfiguration(wc);
                        setLaunchConfiguration(lc, mode);
                    } catch (CoreException ce) {
                        // The runnable may only throw InterruptedException, so a CoreException is
                        // rethrown as one, with it as the cause. It ends up logged by the
                        // InterruptedException handler below rather than shown to the user.
                        throw (InterruptedException) new InterruptedException(
                                "Unable to build launch configuration").initCause(ce);
                    }
                }
            };

            // busyCursorWhile runs the runnable with a busy cursor and wraps any unchecked
            // exception it throws in an InvocationTargetException, which is handled below.
            PlatformUI.getWorkbench().getProgressService().busyCursorWhile(
                    runnable);
        } catch (InterruptedException ie) {
            TestRunnerPlugin.log("Test run interrupted");
            TestRunnerPlugin.log(ie);
        } catch (InvocationTargetException ite) {
            // an IllegalArgumentException target is shown to the user,
            // anything else is just logged
            if ((ite.getTargetException()!= null) && (ite.getTargetException() instanceof IllegalArgumentException)) {
                // For an InvocationTargetException getCause returns the same target, so the
                // IllegalArgumentException itself is shown; the display is posted to the event
                // queue so the dialog opens on the UI thread.
                final Throwable cause = ite.getCause();
                AgSWTUtilities.safeExecuteOnEventQueue(new Runnable() {
                    public void run() {
                        PluginUtils.displayExceptionInfo(shell, cause, 
                                "com.lanvotro.eclipse.testrunner");
                    }
                });
            } else {
                PluginUtils.logExceptionInfo(ite, "com.lanvotro.eclipse.testrunner");
            }
        }
    }

    /**
     * Compares one way: each attribute of config1 must be non-null and equal to config2's value
     * under the same key, and keys only config2 has are ignored. Example: {A=1,B=2} against
     * {A=1,B=2,C=3} is equivalent, against {A=1} it is not because B maps to null there. A
     * CoreException while reading either map counts as not equivalent.
     */
    private boolean isEquivalentConfig(ILaunchConfiguration config1,
            ILaunchConfiguration config2) {
        try {
            Map map1 = config1.getAttributes();
            Map map2 = config2.getAttributes();
            Iterator iter = map1.keySet().iterator();
            while (iter.hasNext()) {
                Object key = iter.next();
                if (map1.get(key) == null
                        || !map1.get(key).equals(map2.get(key))) {
                    return false;
                }
            }
            return true;
        } catch (CoreException e) {
            PluginUtils.logExceptionInfo(e, "com.lanvotro.eclipse.testrunner");
        }
        return false;
    }

    /**
     * Builds an unsaved configuration of the runner's launch type named after firstElemName,
     * holding the project, the container handle, the first test method and the discovered test
     * classes. On a CoreException it logs and returns null; pm.done runs in either case.
     */
    private ILaunchConfigurationWorkingCopy createWorkingConfiguration(
            IJavaProject project, List origList, String firstElemName,
            String container, String testName, IProgressMonitor pm
    		) {
        try {
            pm.beginTask("Launching the SuperRunner...", 1);
            ILaunchManager lm = org.eclipse.debug.core.DebugPlugin.getDefault().getLaunchManager();
            ILaunchConfigurationType configType = lm
                    .getLaunchConfigurationType("com.lanvotro.eclipse.testrunner.runjunittests");

            // Create new working copy
            ILaunchConfigurationWorkingCopy wc = configType.newInstance(null,
                    org.eclipse
                            .debug.core.DebugPlugin.getDefault()
                            .getLaunchManager().generateUniqueLaunchConfigurationNameFrom(
                                    firstElemName));

            // Store the main class name and the project.
            wc.setAttribute(
                    IJavaLaunchConfigurationConstants.ATTR_MAIN_TYPE_NAME,
                    (String) null);
            wc.setAttribute(
                    IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME,
                    project.getElementName());

            // Turn off the rerun option.
            wc.setAttribute("org.eclipse.jdt.junit.KEEPRUNNING_ATTR", false);

            // Store the container name.
            List elementList = pruneOutNonTestMethodsInTestClasses(origList);
            String containerName = getContainerName(elementList);
            // A selection holding no project, package root or package stores an empty container
            // rather than leaving the attribute out.
            wc.setAttribute("org.eclipse.jdt.junit.CONTAINER", (containerName==null) ? "":containerName);
            wc.setAttribute("junitTests", true);
            
            // Store the test method names.
            String methods = getMethods(elementList, wc);
            wc.setAttribute("testMethods", methods);
            // Assertions are enabled and AWT runs headless, so tests that touch AWT need no
            // display.
            wc.setAttribute("org.eclipse.jdt.launching.VM_ARGUMENTS",
					"-ea -Djava.awt.headless=true -Xmx256M");
            // Determine the test class names on the event queue.
            pm.beginTask("Finding the classes for SuperRunner...", 1);
            // The attribute read below is the one written by getTestClasses. If that lookup fails,
            // its exception is logged and "" is read instead.
            getTestClasses(project, elementList, wc);

            String classes = wc.getAttribute(
                    "-classnames", "");
            pm.beginTask("Running...", 1);
            wc.setAttribute("allTestClasses", classes);
            wc.setAttribute("-classnames",
                    classes);
            // Both empty means neither the class search nor a selected method gave anything to
            // run.
            if (StringUtility.nullOrEmpty(classes)
                    && StringUtility.nullOrEmpty(methods)) {
                throw new NoTestFoundException("No tests found. Is the project built?");
            }
            return wc;

        } catch (CoreException ce) {
            TestRunnerPlugin.log(ce);
        } finally {
            pm.done();
        }
        return null;
    }

    /**
     * Returns the handle identifier of the first element that is a project, package root or
     * package; types and methods are passed over, so a list of only classes gives null. An element
     * whose handling throws, such as a non-Java object failing the cast, is logged and skipped.
     */
    private String getContainerName(List elementList) {
        if (elementList == null) {
            return null;
        }
        Iterator iter = elementList.iterator();
        while (iter.hasNext()) {
            try {
                IJavaElement element = (IJavaElement)iter.next();
            
                if (element instanceof IJavaProject) {
                    return ((IJavaProject)element).getHandleIdentifier();
                }
                else if (element instanceof IPackageFragmentRoot) {
                    return ((IPackageFragmentRoot)element).getHandleIdentifier();
                }
                else if (element instanceof IPackageFragment) {
                    return ((IPackageFragment)element).getHandleIdentifier();
                }
            } catch (Exception e) {
                TestRunnerPlugin.log(e);
            }
        }
        return null;
    }

    /**
     * Matches any name that contains the lowercase text "test" anywhere: "testBar" and "contest"
     * match, "Test" and "setUp" do not. Any exception counts as not a test method.
     */
    private boolean isTestMethod(IMethod method) {
        try {
            String methodName = method.getElementName();
            return methodName.lastIndexOf("test") >= 0;
        } catch (Exception e) {
        }
        return false;
    }
    /**
     * Returns a new list in the same order and of the same length, in which each method of a test
     * type that is not a test method is replaced by its declaring type, so that whole class runs.
     * Example: [FooTest.setUp, FooTest.testBar] becomes [FooTest, FooTest.testBar]. Methods of
     * other types, non-method elements and methods whose check throws are kept as they are.
     */
    public List pruneOutNonTestMethodsInTestClasses(List elementList) {
        ArrayList list = new ArrayList(elementList.size());
        
        for(int i=0;i<elementList.size();i++) {
            IJavaElement element = (IJavaElement)elementList.get(i);
            if (element instanceof IMethod) {
                try {
                    IType declaringType = ((IMethod)element).getDeclaringType();
                    // Is the enclosing class a TestClass?
                    if (JUnitConstants.isTestType(declaringType)) {
                        if (isTestMethod((IMethod) element)) {
                            list.add(element);
                        } else {
                            list.add(declaringType);
                        }
                    } else {
                        list.add(element);
                    }
                } catch (Exception e) {
                    list.add(element);
                }
            } else {
                list.add(element);
            }
        }
        return list;
    }
    /**
     * Elements before the first method are skipped, and a method whose type lookup throws is
     * skipped so that a later method can still be used.
     */
    private String getMethods(List elementList, ILaunchConfigurationWorkingCopy wc) {
        // called from run() thread to set attribute; only the first method is stored
        Iterator elementIterator = elementList.iterator();
        StringBuffer buff = new StringBuffer();
        if (elementIterator == null) {
            return null;
        }
        while (elementIterator.hasNext()) {
            try {
                IJavaElement element = (IJavaElement)elementIterator.next();
                if (element instanceof IMethod) {
                    IType declaringType = ((IMethod)element).getDeclaringType();
                    String methodName = element.getElementName();
                    buff.append(declaringType.getFullyQualifiedName()+":"+methodName);
                    break;
                }
            } catch (Exception e) {
                // getFullyQualifiedName() woes
            }
        }
        
        return buff.toString();
    }

    /**
     * Passes the elements as an array to JUnitInternalReferences.findTests and wraps the types
     * found; any exception goes to the caller.
     */
    public static TestTypeResults getTestTypes(IJavaProject javaProject, List elementList) throws Exception {
        IJavaElement [] elements = (IJavaElement[]) elementList.toArray(new IJavaElement[elementList.size()]);
        IType [] types = JUnitInternalReferences.findTests(elements);
        return new TestTypeResults(types);
    }

    /**
     * The class loader is not needed here: the search goes through JUnitInternalReferences.
     */
    static TestTypeResults getTestTypes(ClassLoader loader, IJavaProject javaProject, List elementList) throws Exception {
        return getTestTypes(javaProject, elementList);
    }

    /**
     * This and the next four methods let code in the same package reach private state and helpers
     * of an instance without changing their behaviour.
     */
    static ILaunchConfiguration getLastConfig(RunJUnitTestsShortcut shortcut) {
        return shortcut.lastConfig;
    }

    ILaunchConfigurationWorkingCopy agCreateLaunchConfiguration(IJavaProject project, List elementList,
            String firstElemName, String container, String testName, IProgressMonitor pm) {
        return createWorkingConfiguration(project, elementList, firstElemName, container, testName, pm);
    }

    Shell agGetShell() {
        return shell;
    }

    String getLaunchMode(boolean run) {
        return getRunOrDebugString(run);
    }

    IJavaElement getSuiteType(ArrayList typeList) {
        return getTestElement(typeList);
    }

    /**
     * Writes the first test type's handle and the comma-joined class names into the working copy
     * from the event queue. If the search throws, the exception is logged and none of the three
     * attributes is written, so earlier values stay.
     */
    private void getTestClasses(final IJavaProject javaProject, final List elementList,
            final ILaunchConfigurationWorkingCopy wc) {
        // called from run() thread to set attribute
        // stuff in the test classes
        AgSWTUtilities.executeOnEventQueue(new Runnable() {
            public void run() {
                try {
                    TestTypeResults testTypes = getTestTypes(javaProject, elementList);
                    String testClasses = testTypes.toString();
                    wc.setAttribute("org.eclipse.jdt.junit.TESTTYPE", testTypes.getIdentifier());
                    wc.setAttribute("allTestClasses", testClasses);
                    wc.setAttribute("-classnames", testClasses);
                } catch (Exception e) {
                    TestRunnerPlugin.log(e);
                }
            }            
        });
    }
    
    /**
     * Entry point for a selection: it uses the active window's shell, or the first window's when
     * none is active, and needs a structured selection whose first element is a Java element. That
     * element's project is used for all elements once checkForMultipleProjects has rejected
     * selections spanning projects. Any exception, including a failing cast inside that check, is
     * shown in an error dialog.
     */
    public void launch(ISelection selection, String mode) {
        try {
            IWorkbenchWindow w = TestRunnerPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow();
            if (w == null) {
                w =TestRunnerPlugin.getDefault().getWorkbench().getWorkbenchWindows()[0]; 
            }
            shell = w.getShell();
            String title;
            String msg;
            if (!(selection instanceof IStructuredSelection)) {
                title = "Error";
                msg = "No tests to run from current selection.";
                MessageDialog.openError(shell, title, msg);
                return;
            }
            
            IStructuredSelection structSelec = (IStructuredSelection)selection;  
            List elementList = structSelec.toList();
            Object selObj = getFirstSelection(selection);
            IJavaProject javaProj = null;
            if (!(selObj instanceof IJavaElement)) {
                if (shell != null) {
                    title = "Error";
                    msg = "Cannot run unit tests for files that are not on the source path.";
                    MessageDialog.openError(shell, title, msg);
                }
                TestRunnerPlugin.log("Cannot run unit tests for files not on the source path");
                return;
            }
            IJavaElement elem;
            // The flag is true only for mode "run", so for any other mode the warning says
            // "debug".
            if (checkForMultipleProjects(elementList, shell, "run".equals(mode))) {
                return;
            }
            if (selObj != null) {
                elem = (IJavaElement)selObj;
                // assume first elem is same as others
                javaProj = elem.getJavaProject();
    
                launchTestRun(javaProj, elementList, elem, mode);
            }
        } catch (Exception e) {
            PluginUtils.displayExceptionInfo(shell, e, "com.lanvotro.eclipse.testrunner"); 
        }
    }

    /**
     * Entry point by class name: each name is looked up with findType in the named project, and
     * names that resolve to nothing are dropped without notice. The launch is posted to the event
     * queue; if no name resolves, launchTestRun rejects the empty list and the error is shown.
     */
    public void runTests(Shell shell, String [] testNames, String projectName, boolean run) {
        try {
            this.shell = shell;
            IWorkspace workspace = ResourcesPlugin.getWorkspace();
            IWorkspaceRoot workspaceRoot = workspace.getRoot();
        	IProject project = workspaceRoot.getProject(projectName);
        	if (project == null) {
        		TestRunnerPlugin.showError(shell, null, "Error", "No project found for test.");
        		return;
        	}
            IJavaProject javaProject = JavaCore.create(project);
            ArrayList typeList = new ArrayList();
            for (int i=0; i< testNames.length;i++) {
                IType type = javaProject.findType(testNames[i]);
                if (type != null) {
                    typeList.add(type);
                }
            }
            final ArrayList list = typeList;
            AgSWTUtilities.safeExecuteOnEventQueue( new Runnable() {
                public void run() {
                    try {
	                    launchTestRun(javaProject, list, getTestElement(list), getRunOrDebugString(run));      
                    } catch (Exception e) {
                        TestRunnerPlugin.showError(shell, e, "Error", "Error running test.");   	
                    }
                }
            });
        } catch (Exception e) {
            TestRunnerPlugin.showError(shell, e, "Error", "Error running test.");   	
        }
    }

    /**
     * Returns true, after showing a warning, as soon as an element's project name differs from
     * that of the first non-null element; null elements are skipped, and a null or empty list
     * gives false.
     */
    private boolean checkForMultipleProjects(List typeList, Shell shell, boolean run) {
        IJavaProject project = null;
        for (int i = 0; (typeList != null) && (i < typeList.size()); i++) {
            IJavaElement element = (IJavaElement) typeList.get(i);
            if (element != null) {
                IJavaProject currProject = element.getJavaProject();
                if (project == null) {
                    project = currProject;
                } else {
                    if (!currProject.getProject().getName().equals(project.getProject().getName())) {
                        showMultipleProjectsWarning(shell, run);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void showMultipleProjectsWarning(Shell shell, boolean run) {
        String msg = "Cannot " + ((run) ? "run" : "debug") + " tests from different projects at the same time.";
        String title = "Error";
        MessageDialog.openWarning(shell, title, msg);
    }

    private String getRunOrDebugString(boolean run) {
        return (run) ? "run" : "debug";
    }

    /**
     * An empty list gives null; otherwise the first element is returned cast to IType, so a list
     * starting with a non-type throws ClassCastException.
     */
    private IJavaElement getTestElement(ArrayList typeList) {
        switch (typeList.size()) {
        	case 0: return null;
            default: 
                return (IType)typeList.get(0);
        }
    }

    // launch triggered from say the edit menu with an editor
    private void launchFromEditor(IEditorPart editor, String mode) {
        // Adapts the editor input to a Java element and runs it as a one-element list; an input
        // without a Java element ends in an error dialog.
        try {
            shell = editor.getSite().getShell();
            
            IEditorInput input= editor.getEditorInput();
            IJavaElement je = (IJavaElement) input.getAdapter(IJavaElement.class); 
            if (je == null) {
                throw new IllegalStateException("Cannot run tests for non-java class.");
            }
            ArrayList list = new ArrayList(1);
            list.add(je);
            launchTestRun(je.getJavaProject(), list, je, mode);
            
        } catch (Exception e1) {  
            PluginUtils.displayExceptionInfo(shell, e1, "com.lanvotro.eclipse.testrunner");
        }
    }
    
    /**
     * Entry point for an editor: when the editor has a structured selection, the editor input's
     * Java element is what runs, not the selection. When there is none, or any step throws, such
     * as on a null element, the work is redone by launchFromEditor, which reports a missing
     * element in a dialog.
     */
    public void launch(IEditorPart editor, String mode) {
        try {
            shell = editor.getSite().getShell();
            
            IStructuredSelection sel = PluginUtils.getStructuredSelection(editor);
            if (sel != null) {
                IEditorInput input= editor.getEditorInput();
                IJavaElement edElem = (IJavaElement) input.getAdapter(IJavaElement.class);
                
                ArrayList list = new ArrayList(1);
                list.add(edElem);
                launchTestRun(edElem.getJavaProject(), list, edElem, mode);
            
            } else {
                launchFromEditor(editor, mode);
            }
        } catch (Exception e1) {  
            launchFromEditor(editor, mode);
        }
    }

    /**
     * A non-structured or empty selection gives null.
     */
    public static Object getFirstSelection(ISelection sel) {
        if (sel instanceof IStructuredSelection) {
            IStructuredSelection ssel= (IStructuredSelection) sel;
            return ssel.isEmpty() ? null : ssel.getFirstElement();        
        }
        return null;
    }    
    
    /**
     * Returns the innermost element at the selection's offset in a compilation unit or class file,
     * or the input itself when nothing encloses that offset; any other kind of input gives null.
     */
    public static IJavaElement getElementAtOffset(IJavaElement input, ITextSelection selection) throws JavaModelException {
        if (input instanceof ICompilationUnit) {
            ICompilationUnit cunit= (ICompilationUnit) input;
            IJavaElement ref= cunit.getElementAt(selection.getOffset());
            if (ref == null) {
                return input;
            }
            return ref;
        } else if (input instanceof IClassFile) {
            IJavaElement ref= ((IClassFile) input).getElementAt(selection.getOffset());
            if (ref == null) {
                return input;
            }
            return ref;
        }
        return null;
    }    
    
    
    protected ILaunchConfigurationType getLaunchConfigType() {
        ILaunchManager lm = org.eclipse.debug.core.DebugPlugin.getDefault().getLaunchManager();
        return lm
                .getLaunchConfigurationType("com.lanvotro.eclipse.testrunner.runjunittests");
    }

    /**
     * Every saved configuration of the runner's type is compared with wc through
     * isEquivalentConfig. A failure to list them is logged and treated as no candidates, so wc is
     * saved.
     */
    protected ILaunchConfiguration findLaunchConfiguration(
            ILaunchConfigurationWorkingCopy wc) throws CoreException {
        ILaunchConfigurationType configType = getLaunchConfigType();

        List candidateConfigs = Collections.EMPTY_LIST;
        try {
            ILaunchConfiguration[] configs = org.eclipse.debug.core.DebugPlugin
                    .getDefault().getLaunchManager().getLaunchConfigurations(
                            configType);
            candidateConfigs = new ArrayList(configs.length);
            for (int i = 0; i < configs.length; i++) {
                ILaunchConfiguration config = configs[i];
                if (isEquivalentConfig(wc, config)) {
                    candidateConfigs.add(config);
                }
            }
        } catch (CoreException e) {
            PluginUtils.logExceptionInfo(e, "com.lanvotro.eclipse.testrunner");
        }
        // If there are no existing configs associated with the IType, create
        // one.
        // If there is exactly one config associated with the IType, return it.
        // Otherwise, if there is more than one config associated with the
        // IType, prompt the
        // user to choose one.
        int candidateCount = candidateConfigs.size();
        if (candidateCount < 1) {
            // doSave stores the working copy and returns the saved configuration, so the next
            // equivalent run finds and reuses it here.
            return wc.doSave();
        } else if (candidateCount == 1) {
            return (ILaunchConfiguration) candidateConfigs.get(0);
        } else {
            // Prompt the user to choose a config.
            // A null result means the user cancelled the dialog, in which case
            // this method
            // returns null, since cancelling the dialog should also cancel
            // launching
            // anything.
            // The chooser is a dialog, so it runs on the UI thread even when the search does not.
            final List candidates = candidateConfigs;
            // A one-element array lets the runnable hand back the chosen configuration, since an
            // anonymous class cannot assign a captured local variable.
            final ILaunchConfiguration[] config = new ILaunchConfiguration[1];
            AgSWTUtilities.executeOnEventQueue(new Runnable() {
                public void run() {
                    config[0] = chooseConfiguration(candidates, "run");
                }
            });
            if (config[0] != null) {
                return config[0];
            }
        }

        return null;
    }

    /**
     * Shows a single-choice list of the configurations labelled by a debug model presentation,
     * which is disposed once the dialog closes. Returns the first chosen entry on OK and null on
     * cancel.
     */
    protected ILaunchConfiguration chooseConfiguration(List configList,
            String mode) {
        IDebugModelPresentation labelProvider = DebugUITools
                .newDebugModelPresentation();
        ElementListSelectionDialog dialog = new ElementListSelectionDialog(
                shell, labelProvider);

        dialog.setElements(configList.toArray());
        dialog.setTitle("Select Configuration");
        dialog.setMessage("Agitation Configurations");
        dialog.setMultipleSelection(false);
        int result = dialog.open();
        labelProvider.dispose();
        if (result == Window.OK) {
            return (ILaunchConfiguration) dialog.getFirstResult();
        }
        return null;
    }

    /**
     * Loads the runner class on first use and caches it in the static field, then returns its
     * name; a missing class surfaces as NoClassDefFoundError.
     */
    public String getRemoteRunnerCommandLine() {
        return (remoteTestRunnerClass == null ? (remoteTestRunnerClass = loadClass("com.lanvotro.eclipse.testrunner.runner.RemoteTestRunner")) : remoteTestRunnerClass).getName();
    }

    /**
     * The classpath for the runner VM is built from this plugin's own bundle.
     */
    public String[] getRunnerVMClasspath(ILaunchConfiguration config)
            throws BundleException, IOException {
        return PluginUtils.getClassPathForPlugins(new String[] { 
                "com.lanvotro.eclipse.testrunner" });
    }

    /**
     * Wraps the types found by a test search; a null or empty array gives "" from both
     * getIdentifier and toString.
     */
    static class TestTypeResults {
        private IType types[];
        public TestTypeResults(IType[] types) {
            this.types = types;
        }
        public String getIdentifier() {
            if (!hasTypes()) {
                return "";
            }
            return types[0].getHandleIdentifier();
        }
        public boolean hasTypes() {
            return (types != null && types.length>0);
        }
        /**
         * Example: types a.FooTest and a.BarTest give "a.FooTest, a.BarTest", with the separator
         * only between entries.
         */
        public String toString() {
            StringBuffer buff = new StringBuffer();
            for (int i=0; (types != null) && (i<types.length); i++) {
                buff.append(types[i].getFullyQualifiedName());
                if (i<(types.length-1)) {
                    buff.append(", ");
                }
            }
            return buff.toString();
        }
    }

    static Class remoteTestRunnerClass;
    
    /**
     * A ClassNotFoundException becomes a NoClassDefFoundError with the original as its cause, so
     * callers need no checked handler.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
    
}
