package com.lanvotro.eclipse.testrunner;

import com.lanvotro.common.util.IBMJVMArgs;
import com.lanvotro.common.util.StringUtility;
import com.lanvotro.eclipse.api.APIPlugin;
import com.lanvotro.eclipse.api.runner.TestLauncher;
import com.lanvotro.eclipse.core.PluginException;
import com.lanvotro.eclipse.core.util.PluginUtils;
import com.lanvotro.eclipse.core.util.TaskExecutor;
import com.lanvotro.lib.NoObfuscation;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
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
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;
import org.osgi.framework.BundleException;

/**
 * Launch shortcut that runs the selected JUnit tests.
 */
public class RunJUnitTestsShortcut implements ILaunchShortcut, TestLauncher,
        NoObfuscation {

    //private fields
    private ILaunchConfiguration lastConfig = null;

    private Shell shell;

    /**
     * Stores the given configuration and launches it asynchronously on the event queue.
     *
     * @param lastConfig the configuration to launch
     * @param mode the launch mode
     */
    public void setLaunchConfiguration(ILaunchConfiguration lastConfig, String mode) {
        this.lastConfig = lastConfig;
        TestRunnerPlugin.asyncExecuteOnEventQueue(new LaunchRunnable(this, mode));
    }

    /**
     * Runs tests in the specified container. Generally the given Shell is the
     * Shell used to open progress dialogs.
     *
     * @param shell
     * @param names
     * @param target Project to run
     * @param isRun
     */
    public void runTests(Shell shell, String[] names, String target, boolean isRun) {
        try {
            this.shell = shell;
            IProject project = ResourcesPlugin.getWorkspace().getRoot()
                    .getProject(target);
            if (project == null) {
                TestRunnerPlugin.showError(shell, null, encodedStrings[7], encodedStrings[6]);
                return;
            }
            IJavaProject jProject = (IJavaProject) project
                    .getNature(encodedStrings[5]);
            ArrayList fTypes = new ArrayList();

            // see if there is a match to a method signature
            if (names.length == 1 && names[0].lastIndexOf("") > 0) {
                String[] type_meth = names[0].split("");
                String shortType = type_meth[0];
                String methodName = type_meth[1];
                IType fType = jProject.findType(shortType);

                // add method
                if (fType != null) {
                    IMethod method = fType.getMethod(methodName,
                            new String[0]);
                    if (method != null) {
                        ArrayList methodList = new ArrayList();
                        methodList.add(method);
                        TestRunTask task = new TestRunTask(this, jProject, methodList, fType, isRun, shell);
                        TaskExecutor.execute(task);
                        return;
                    }
                }

            } else {

                for (int i = 0; i < names.length; i++) {
                    IType fType = jProject.findType(names[i]);
                    if (fType != null) {
                        fTypes.add(fType);
                    }
                }

            }
            TestRunAllTask task = new TestRunAllTask(this, jProject, fTypes, isRun, shell);
            TaskExecutor.execute(task);
        } catch (Exception e) {
            PluginUtils.displayExceptionInfo(shell, e, encodedStrings[1]);
        }
    }

    /**
     * Returns true if the elements in the list come from more than one
     * project, after showing a warning dialog.
     *
     * @param elements list of IJavaElements to check
     * @param s the shell to parent the dialog on
     * @param isRun if dialog is in "run" or "debug" mode. For message
     * formatting.
     */
    private boolean checkForMultipleProjects(List elements, Shell s,
                                             boolean isRun) {
        //check all the projects
        IJavaProject project = null;
        for (int i = 0; elements != null && i < elements.size(); i++) {
            if ((IJavaElement) elements.get(i) != null) {
                IJavaProject requestedProject = ((IJavaElement) elements
                        .get(i)).getJavaProject();
                if (project == null) {
                    project = requestedProject;
                } else {
                    if (!requestedProject.getProject().getName().equals(
                            project.getProject().getName())) {
                        showMultipleProjectsWarning(s, isRun);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Presents a warning message about mixing elements from two different
     * projects in the selected elements list.
     * 
     * @param s Shell to show the warning on
     * @param isRun Show the message with "run" or "debug? This is for message formatting.
     */
    public void showMultipleProjectsWarning(Shell s, boolean isRun) {
        String message = encodedStrings[30]
                + (isRun ? encodedStrings[2] : encodedStrings[8])
                + encodedStrings[31];
        MessageDialog.openWarning(s, encodedStrings[7], message);
    }

    /**
     * @param isRun true -> run configuration, false -> debug configuration
     * @return "run" or "debug", for message formatting.
     */
    private String getRunOrDebugString(boolean isRun) {
        return isRun ? encodedStrings[2] : encodedStrings[8];
    }

    /**
     * @param elements the list of selected type elements
     * @return an element to base the launch configuration on. If no classes
     * are selected, return null. Otherwise return the first one.
     */
    private IJavaElement getTestElement(ArrayList elements) {
        switch (elements.size()) {
            case 0:
                return null;
            default:
                return (IType) elements.get(0);
        }
    }



    private void launchFromEditor(IEditorPart part, String mode) {

        try {

            shell = part.getSite().getShell();
            IStructuredSelection selection = null;
            IJavaElement element = (IJavaElement) part
                    .getEditorInput().getAdapter(
                    iJavaElementClass == null ? (iJavaElementClass = loadClass(encodedStrings[4]))
                            : iJavaElementClass);

            if (element == null) {
                throw new IllegalStateException(encodedStrings[3]);
            }
            ArrayList fTypes = new ArrayList(1);
            fTypes.add(element);
            launchTestRun(element.getJavaProject(), fTypes, element, mode);
        } catch (Exception e) {
            PluginUtils.displayExceptionInfo(shell, e, encodedStrings[1]);
        }
    }

    /*
      * (non-Javadoc)
      *
      * @seeorg.eclipse.debug.ui.ILaunchShortcut#launch(org.eclipse.jface.viewers.
      * ISelection, java.lang.String)
      */
    public void launch(ISelection selection, String mode) {
        try {
            IWorkbenchWindow window = TestRunnerPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow();
            if (window == null) {
                window = TestRunnerPlugin.getDefault().getWorkbench().getWorkbenchWindows()[0];
            }
            shell = window.getShell();

            if (!(selection instanceof IStructuredSelection)) {
                String title = encodedStrings[7];
                String message = encodedStrings[10];
                MessageDialog.openError(shell, title,
                        message);
                return;
            }
            IJavaElement element = null;

            //get selection type
            List selectedElements = ((IStructuredSelection) selection)
                    .toList();

            Object entry = getFirstSelection(selection);
            if (!(entry instanceof IJavaElement)) {
                if (shell != null) {
                    String title = encodedStrings[7];
                    String message = encodedStrings[12];
                    MessageDialog.openError(shell, title,
                            message);
                }
                TestRunnerPlugin.log(encodedStrings[11]);
                return;
            }

            if (checkForMultipleProjects(selectedElements, shell, encodedStrings[2]
                    .equals(mode))) {
                return;
            }

            if (entry != null) {
                element = (IJavaElement) entry;
                launchTestRun(element.getJavaProject(), selectedElements,
                        element, mode);
            }
        } catch (Exception e) {
            PluginUtils.displayExceptionInfo(shell, e, encodedStrings[1]);
        }
    }

    /**
     * @param targetProject
     * @param singleElement
     * @throws CoreException
     */
    protected void launchTestRun(final IJavaProject targetProject,
                                 final List javaElements, final IJavaElement singleElement, final String mode)
            throws CoreException {

        if (javaElements == null) {
            throw new IllegalStateException(encodedStrings[29]);
        }

        // add the Lanvotro test library
        try {
            APIPlugin.addLanvotroTestLib(targetProject);
        } catch (Exception ex) {
            PluginUtils.logExceptionInfo(ex, encodedStrings[1]);
        }

        try {
            LaunchTestTask task = new LaunchTestTask(this, javaElements,
                    singleElement, targetProject, mode);
            PlatformUI.getWorkbench().getProgressService().busyCursorWhile(task);
        } catch (InterruptedException ie) {
            TestRunnerPlugin.log(encodedStrings[28]);
            TestRunnerPlugin.log(ie);
        } catch (InvocationTargetException ite) {
            TaskExecutor.execute(new ErrorDisplayTask(this, ite));
        }
    }

    /**
     * Convenience method that checks if two launch configurations are equivalent .
     * We have to check if this is true in order to avoid creating a new config
     * when an equivalent one already exists.
     *
     * @param c1 IlaunchConfiguration
     * @param c2 IlaunchConfiguration
     * @return boolean
     */
    private boolean isEquivalentConfig(ILaunchConfiguration c1,
                                       ILaunchConfiguration c2) {
        try {
            Map m1 = c1.getAttributes();
            Map m2 = c2.getAttributes();
            for (Object o : m1.keySet()) {
                if (!(m1.get(o) != null && m1.get(o).equals(m2.get(o)))) {
                    return false;
                }
            }
            // all keys have the same values
            return true;
        } catch (CoreException ce) {
            PluginUtils.logExceptionInfo(ce, encodedStrings[1]);
        }
        return false;
    }

    private ILaunchConfigurationWorkingCopy createWorkingConfiguration(
            IJavaProject project, List javaElements, String fName,
            String containerName, String testCaseName,
            IProgressMonitor pm) throws Exception {
        try {

            pm.beginTask(encodedStrings[26], 1);

            ILaunchConfigurationType launchConfigType = DebugPlugin
                    .getDefault().getLaunchManager()
                    .getLaunchConfigurationType(encodedStrings[17]);
            ILaunchManager launchManager = DebugPlugin.getDefault()
                    .getLaunchManager();

            ILaunchConfigurationWorkingCopy jUnitConfig = launchConfigType.newInstance(null,
                    launchManager.generateUniqueLaunchConfigurationNameFrom(fName));

            jUnitConfig.setAttribute(IJavaLaunchConfigurationConstants.ATTR_MAIN_TYPE_NAME,
                    (String) null);
            jUnitConfig.setAttribute(
                    IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME,
                    project.getElementName());
            jUnitConfig.setAttribute(encodedStrings[20], false);

            // Replace methods of test classes that are not test methods by their declaring types
            javaElements = pruneOutNonTestMethodsInTestClasses(javaElements);

            String containerHandle = getContainerName(javaElements);
            jUnitConfig.setAttribute(encodedStrings[16], (containerHandle == null) ? ""
                    : containerHandle);
            jUnitConfig.setAttribute(encodedStrings[22], true);

            String methodName = getMethods(javaElements, jUnitConfig);

            jUnitConfig.setAttribute(encodedStrings[23], methodName);
            jUnitConfig.setAttribute(
                    IJavaLaunchConfigurationConstants.ATTR_VM_ARGUMENTS, encodedStrings[25] + getIBMJDKArg(project));

            pm.beginTask(encodedStrings[19], 1);

            // Set the test classes
            getTestClasses(project, javaElements, jUnitConfig);
            String testClasses = jUnitConfig.getAttribute(encodedStrings[24], "");

            pm.beginTask(encodedStrings[18], 1);

            jUnitConfig.setAttribute(encodedStrings[15], testClasses);
            jUnitConfig.setAttribute(encodedStrings[24], testClasses);

            if (StringUtility.nullOrEmpty(testClasses)
                    && StringUtility.nullOrEmpty(methodName)) {
                String msg = encodedStrings[21];
                throw new PluginException(msg);
            }
            return jUnitConfig;
        } finally {
            pm.done();
        }
    }

    /**
     * Determine if there is an IBM JDK in use and if so, return the extra
     * JVM argument for it.
     *
     * @param pro The java project. Used to get the JavaRuntime to find the IBM JDK (if there is one)
     * @return A space followed by the IBM JAVA Argument if there is an IBM JVM or a empty string if there isn't
     */
    private String getIBMJDKArg(IJavaProject pro) {
        try {
            IVMInstall install = JavaRuntime.getVMInstall(pro);
            if (install == null) {
                return "";
            }
            IVMInstall vm = install;
            com.lanvotro.eclipse.coverage.util.VMInfo vmInfo =
                    com.lanvotro.eclipse.coverage.util.VMInfo.forInstall(vm);
            if (vmInfo == null) {
                return "";
            }
            String vendor = vmInfo.getVendor();
            boolean isIBM = vendor != null && vendor.startsWith(encodedStrings[0]);
            if (!isIBM) {
                return "";
            }

            String[] jvmArgs = vmInfo.getVMArgs();

            String[] ibmJavaArgs = IBMJVMArgs.getIBMJavaArgsFromArray(jvmArgs);

            if (ibmJavaArgs != null && ibmJavaArgs.length == 1) {
                return " " + ibmJavaArgs[0];
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    private String getContainerName(List javaElements) {
        if (javaElements == null) {
            return null;
        }
        Iterator iter = javaElements.iterator();
        while (iter.hasNext()) {
            try {
                IJavaElement jElement = (IJavaElement) iter.next();
                if (jElement instanceof IJavaProject) {
                    return ((IJavaProject) jElement).getHandleIdentifier();
                }
                if (jElement instanceof IPackageFragmentRoot) {
                    return ((IPackageFragmentRoot) jElement).getHandleIdentifier();
                }
                if (jElement instanceof IPackageFragment) {
                    return ((IPackageFragment) jElement).getHandleIdentifier();
                }

            } catch (Exception e) {
                TestRunnerPlugin.log(e);
            }
        }
        return null;
    }

    private boolean isTestMethod(IMethod method) {
        try {
            return (method.getElementName().lastIndexOf(encodedStrings[9]) >= 0);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Replaces every method that belongs to a test class but is not a test
     * method by its declaring type. All other elements are kept as they are.
     *
     * @param javaElements
     * @return
     */
    public List pruneOutNonTestMethodsInTestClasses(List javaElements) {
        List ret = new ArrayList(javaElements.size());
        for (int i = 0; i < javaElements.size(); i++) {
            IJavaElement potTestMethod = (IJavaElement) javaElements.get(i);
            if (potTestMethod instanceof IMethod) {
                try {
                    IType decType = ((IMethod) potTestMethod).getDeclaringType();
                    if (TestRunnerStrings.implementsRunListenerInterface(decType) && !isTestMethod(((IMethod) potTestMethod))) {
                        ret.add(decType);
                        continue;
                    }
                } catch (Exception e) {
                    // do nothing and proceed to the default
                }
            }
            ret.add(potTestMethod);
        }
        return ret;
    }

    /**
     * Returns the first method in the list as "declaringType:method".
     *
     * @param javaElements   List
     * @param unusedJConfig
     * @return
     */
    private String getMethods(List javaElements, ILaunchConfigurationWorkingCopy unusedJConfig) {
        Iterator iter = javaElements.iterator();
        StringBuffer buf = new StringBuffer();
        if (iter == null) {
            return null;
        }
        while (iter.hasNext()) {
            try {
                IJavaElement jElement = (IJavaElement) iter.next();

                if (jElement instanceof IMethod) {
                    IType declaringType = ((IMethod) jElement).getDeclaringType();
                    String name = jElement.getElementName();
                    buf.append(declaringType.getFullyQualifiedName() + ':' + name);
                    break;
                }

            } catch (Exception e) {
                // skip this element
            }
        }
        return buf.toString();
    }

    public static TypeHandleHolder getTestTypes(ClassLoader cl,
                                                IJavaProject project, List javaElements) throws Exception {
        IType[] fInfo = com.lanvotro.eclipse.api.runner.TestTypeFinder.findTestTypes(cl, (IJavaElement[]) javaElements.toArray(new IJavaElement[javaElements.size()]));
        return new TypeHandleHolder(fInfo);
    }

    private void getTestClasses(IJavaProject project, List javaElements,
                                ILaunchConfigurationWorkingCopy jConfig)
            throws Exception {

        TaskExecutor.execute(new TestTypesLaunchConfigurer(this, project, javaElements, jConfig));
    }

    /*
           * (non-Javadoc)
           *
           * @see org.eclipse.debug.ui.ILaunchShortcut#launch(org.eclipse.ui.IEditorPart,
           *      java.lang.String)
           */
    public void launch(IEditorPart part, String mode) {
        //could be invoked from a Structured Selection or an Editor.

        try {
            shell = part.getSite().getShell();
            IStructuredSelection selection = PluginUtils.getStructuredSelection(part);

            if (selection != null) {
                IJavaElement element = (IJavaElement)
                        part.getEditorInput().
                                getAdapter((iJavaElementClass == null) ?
                                        (iJavaElementClass = loadClass(encodedStrings[4])) : iJavaElementClass);

                ArrayList fTypes = new ArrayList(1);
                fTypes.add(element);
                launchTestRun(element.getJavaProject(), fTypes, element, mode);
            } else {
                launchFromEditor(part, mode);
            }
        } catch (Exception t) {
            launchFromEditor(part, mode);
        }
    }

    /**
     * Resolve the potential element from the structured selection.
     *
     * @param selection selection in the IDE to explore.
     * @return the first selected element, or null if there is none.
     */
    public static Object getFirstSelection(ISelection selection) {

        if (selection instanceof IStructuredSelection) {
            IStructuredSelection ss = (IStructuredSelection) selection;
            return ss.isEmpty() ? null : ss.getFirstElement();
        }
        return null;
    }

    public static IJavaElement getElementAtOffset(IJavaElement javaElement,
                                                  ITextSelection selection) throws JavaModelException {

        if (javaElement instanceof ICompilationUnit) {
            IJavaElement result =
                    ((ICompilationUnit) javaElement).getElementAt(selection.getOffset());
            return result == null ? javaElement : result;
        }

        if (javaElement instanceof IClassFile) {
            IJavaElement result = ((IClassFile) javaElement).getElementAt(selection.getOffset());
            return result == null ? javaElement : result;
        }
        return null;
    }

    protected ILaunchConfigurationType getLaunchConfigType() {
        DebugPlugin plugin = DebugPlugin.getDefault();
        ILaunchManager man = plugin.getLaunchManager();
        ILaunchConfigurationType configType = man
                .getLaunchConfigurationType(encodedStrings[17]);
        return configType;
    }

    /**
     * Return an existing launch configuration that will run the same tests in the same way or create a
     * new one
     */
    protected ILaunchConfiguration findLaunchConfiguration(
            ILaunchConfigurationWorkingCopy config) throws CoreException {

        ILaunchConfigurationType configType = getLaunchConfigType();
        List candidateConfigs = Collections.EMPTY_LIST;

        try {
            ILaunchConfiguration[] configs = DebugPlugin.getDefault()
                    .getLaunchManager().getLaunchConfigurations(configType);
            candidateConfigs = new ArrayList(configs.length);
            for (int i = 0; i < configs.length; i++) {
                ILaunchConfiguration iLaunchConfiguration = configs[i];
                if (isEquivalentConfig(config, iLaunchConfiguration)) {
                    candidateConfigs.add(iLaunchConfiguration);
                }
            }
        } catch (CoreException ce) {
            PluginUtils.logExceptionInfo(ce, encodedStrings[1]);
        }

        // If there are no existing configs associated with the target, create a
        // new configuration....

        int configCount = candidateConfigs.size();
        if (configCount < 1) {
            return config.doSave();
        }

        // If there is exactly one config associated with the target, return it
        if (configCount == 1) {
            return (ILaunchConfiguration) candidateConfigs.get(0);
        }

        // Otherwise, if there is more than one config associated with the target,
        // prompt the user to choose one
        ILaunchConfiguration conf = chooseConfiguration(candidateConfigs,
                encodedStrings[2]);
        if (conf != null) {
            return conf;
        }
        return null;
    }

    protected ILaunchConfiguration chooseConfiguration(List configList,
                                                       String mode) {
        IDebugModelPresentation labelProvider = DebugUITools
                .newDebugModelPresentation();
        ElementListSelectionDialog dialog = new ElementListSelectionDialog(shell, labelProvider);
        dialog.setElements(configList.toArray());
        dialog.setTitle(encodedStrings[14]);
        dialog.setMessage(encodedStrings[13]);
        dialog.setMultipleSelection(false);
        int result = dialog.open();
        labelProvider.dispose();
        if (result == Window.OK) {
            return (ILaunchConfiguration) dialog.getFirstResult();
        }
        return null;
    }

    /**
     * @return the name of the remote test runner class
     */

    public String getRemoteRunnerCommandLine() {

        Class testRunnerClass =
                (remoteTestRunnerClass == null) ? (remoteTestRunnerClass =
                        loadClass(encodedStrings[27])) : remoteTestRunnerClass;

        return testRunnerClass.getName();
    }

    public String[] getRunnerVMClasspath(ILaunchConfiguration configuration)
            throws BundleException, IOException {

        return PluginUtils.getClassPathForPlugins(
                new String[]{encodedStrings[1]});
    }


    static Class iJavaElementClass;
    static Class remoteTestRunnerClass;

    // Accessors used by the launch tasks of this package
    static ILaunchConfiguration accessLastConfig(RunJUnitTestsShortcut shortcut) {
        return shortcut.lastConfig;
    }

    static ILaunchConfigurationWorkingCopy accessCreateWorkingConfiguration(RunJUnitTestsShortcut shortcut,
            IJavaProject project, List javaElements, String fName, String containerName, String testCaseName,
            IProgressMonitor pm) throws Exception {
        return shortcut.createWorkingConfiguration(project, javaElements, fName, containerName, testCaseName, pm);
    }

    static Shell accessShell(RunJUnitTestsShortcut shortcut) {
        return shortcut.shell;
    }

    static String accessRunOrDebugString(RunJUnitTestsShortcut shortcut, boolean isRun) {
        return shortcut.getRunOrDebugString(isRun);
    }

    static IJavaElement accessTestElement(RunJUnitTestsShortcut shortcut, ArrayList elements) {
        return shortcut.getTestElement(elements);
    }

    static Class loadClass(String className) {
        Class clazz;
        try {
            clazz = Class.forName(className);
        } catch (java.lang.ClassNotFoundException ex) {
            throw (java.lang.NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(ex);
        }
        return clazz;
    }

    private static char[] stringToChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x76);
        }
        return chars;
    }

    private static String decryptString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 17;
                    break;
                case 1:
                    mask = 4;
                    break;
                case 2:
                    mask = 47;
                    break;
                case 3:
                    mask = 64;
                    break;
                default:
                    mask = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();

    }

    private static String[] encodedStrings = {
            decryptString(stringToChars("")),
            decryptString(stringToChars("")),
            decryptString(stringToChars("")),
            decryptString(stringToChars("")),
            decryptString(stringToChars("")),
            decryptString(stringToChars("")),
            decryptString(stringToChars("")),
            decryptString(stringToChars("")),
            decryptString(stringToChars("")),
            decryptString(stringToChars("")),
            decryptString(stringToChars("")),
            decryptString(stringToChars("")),
            decryptString(stringToChars("")),
            decryptString(stringToChars("")),
            decryptString(stringToChars("")),
            decryptString(stringToChars("")),
            decryptString(stringToChars("")),
            decryptString(stringToChars("")),
            decryptString(stringToChars("")),
            decryptString(stringToChars("")),
            decryptString(stringToChars("")),
            decryptString(stringToChars("")),
            decryptString(stringToChars("")),
            decryptString(stringToChars("")),
            decryptString(stringToChars("")),
            decryptString(stringToChars("")),
            decryptString(stringToChars("")),
            decryptString(stringToChars("")),
            decryptString(stringToChars("")),
            decryptString(stringToChars("")),
            decryptString(stringToChars("")),
            decryptString(stringToChars("")),

    };

    /**
     * Indicates that the mode was not set
     */
    public static final int UNSET = 0;

    /**
     * Indicates that all tests are to be run
     */
    public static final int ALL = 1;

    /**
     * Indicates that a selected set of tests are to be run
     */
    public static final int SELECTED_SET = 2;
}
