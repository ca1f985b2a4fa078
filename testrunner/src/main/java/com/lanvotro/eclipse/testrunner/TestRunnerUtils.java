package com.lanvotro.eclipse.testrunner;

import com.lanvotro.eclipse.api.runner.TestTypeFinder;
import com.lanvotro.junit.runner.JUnitMessages;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Vector;

import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.internal.debug.ui.IJDIPreferencesConstants;
import org.eclipse.jdt.internal.debug.ui.JDIDebugUIPlugin;
import org.eclipse.jdt.internal.debug.ui.JavaDebugOptionsManager;
import org.eclipse.jdt.internal.junit.launcher.TestSelectionDialog;
import org.eclipse.jdt.internal.junit.ui.TestRunnerViewPart;
import org.eclipse.jdt.internal.junit.util.TestSearchEngine;
import org.eclipse.jdt.internal.ui.util.SWTUtil;
import org.eclipse.jdt.internal.ui.wizards.TypedElementSelectionValidator;
import org.eclipse.jdt.ui.JavaElementLabelProvider;
import org.eclipse.jdt.ui.JavaElementSorter;
import org.eclipse.jdt.ui.StandardJavaElementContentProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.dialogs.SelectionDialog;

/**
 * Static helpers that connect the test runner plugin to JDT and the JUnit view. They classify test
 * types, merge debugger step filter preferences, find or show the JUnit runner view and reach its
 * listener list by reflection, and run a tree dialog for picking a test element. A view id, a
 * field name, class names and message keys live in the names array, and Class objects loaded from
 * those names are cached in static fields on first use. getRunListener calls findRunListener,
 * which reads the listener field returned by getListenersField.
 */
public class TestRunnerUtils {

    public static final String INACTIVE_FILTERS_KEY;

    public static final String ACTIVE_FILTERS_KEY;

    public static final String TEST_RUNNER_NAME;

    public static final String TEST_LISTENERS_FIELD;

    public static final String TEST_SUITE_ID;

    /**
     * Caches filled lazily through loadClass from entries of names; each stays null until the
     * method that needs it first runs.
     */
    static Class viewPartClass = null;

    static Class javaProjectClass = null;

    static Class typeClass = null;

    static Class compilationUnitClass = null;

    static Class resourceClass = null;

    static {
        // Runs before the names array at the end of the class is initialized, so nothing in this
        // block may read names.
        TEST_RUNNER_NAME = decodeCharsToString(decodeStringToChars(""));
        TEST_LISTENERS_FIELD = decodeCharsToString(decodeStringToChars(""));
        INACTIVE_FILTERS_KEY = decodeCharsToString(decodeStringToChars(""));
        ACTIVE_FILTERS_KEY = decodeCharsToString(decodeStringToChars(""));
        TEST_SUITE_ID = decodeCharsToString(decodeStringToChars(""));
    }

    /**
     * Returns true if the type is a test or test suite; any error yields false.
     */
    public static boolean isTestType(IType testClass) {
        // Any Exception from the search engine, checked or unchecked, becomes false, so callers
        // cannot tell an error from a type that is not a test.
        try {
            return TestSearchEngine.isTestOrTestSuite(testClass);
        } catch (Exception e) {
           //do nothing
        	return false;
        }
    }

    /**
     * Adds the given elements that are in neither the active nor the inactive step filter list to
     * the active step filter list.
     */
    public static void updateActiveFilters(String[] activatedElements) {
        // Both preferences hold serialized lists; parseList splits each into an array before they
        // are compared.
        String[] inactiveFilters = JavaDebugOptionsManager
                .parseList(JDIDebugUIPlugin.getDefault().getPreferenceStore().getString(
                        IJDIPreferencesConstants.PREF_INACTIVE_FILTERS_LIST));
        String[] activeFilters = JavaDebugOptionsManager.parseList(JDIDebugUIPlugin.getDefault()
                .getPreferenceStore().getString(IJDIPreferencesConstants.PREF_ACTIVE_FILTERS_LIST));
        // Example: active {a, b}, inactive {c}, activated {a, c, d} gives missing {d}, and the
        // stored active list becomes {d, a, b}.
        ArrayList missingFilters = subtractFilters(activeFilters, inactiveFilters, activatedElements);
        // A null or empty result leaves the preference store untouched, so passing only elements
        // that are already known writes nothing.
        if (missingFilters != null && missingFilters.size() > 0) {
            if (activeFilters != null) {
                for (int i = 0; i < activeFilters.length; i++) {
                    missingFilters.add(activeFilters[i]);
                }
            }
            // New elements come first, followed by the previous active filters in their old order,
            // all serialized back into one preference string.
            String out = JavaDebugOptionsManager.serializeList((String[]) missingFilters
                    .toArray(new String[missingFilters.size()]));
            JDIDebugUIPlugin.getDefault().getPreferenceStore().setValue(
                    IJDIPreferencesConstants.PREF_ACTIVE_FILTERS_LIST, out);
        }
    }

    /**
     * Returns the activated elements found in neither filter list, or null if there is no active
     * filter list.
     */
    private static ArrayList subtractFilters(String[] activeFilters, String[] inactiveFilters,
            String[] activatedElements) {
        // Without an active list nothing is computed and null is returned. The inactive list may
        // be null, but activatedElements must not be.
        if (activeFilters == null) {
            return null;
        }
        ArrayList missingFilters = new ArrayList();
        for (int i = 0; i < activatedElements.length; i++) {
            boolean found = false;
            for (int k = 0; k < activeFilters.length; k++) {
                if (activeFilters[k].equals(activatedElements[i])) {
                    found = true;
                    break;
                }
            }
            // An element found in either list counts as known. An element that appears twice in
            // activatedElements is added twice.
            for (int k = 0; inactiveFilters != null && k < inactiveFilters.length; k++) {
                if (inactiveFilters[k].equals(activatedElements[i])) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                missingFilters.add(activatedElements[i]);
            }
        }
        return missingFilters;
    }

    public static IType[] findTestTypes(ClassLoader targetLoader, ILaunchConfigurationDialog dialog, IJavaProject project)
            throws InvocationTargetException, InterruptedException {
    	// The search covers only the given project, wrapped as a one-element array for the finder.
    	IJavaElement[] elements = new IJavaElement[]{ project };
    	return TestTypeFinder.findTestTypes(targetLoader, elements);
    }

    public static TestRunnerViewPart findTestRunnerView() {
        IWorkbenchPage page = TestRunnerPlugin.getActivePage();
        // Returns null when there is no active workbench page; findView also returns null when the
        // view is not open.
        if (page == null)
            return null;
        return (TestRunnerViewPart) page.findView(names[0]);
    }

    public static NullTestRunListener findRunListener(TestRunnerViewPart runner) {
        Field listeners;
        try {
            listeners = getListenersField();
            // The field is read reflectively and must hold a Vector. Otherwise the cast fails and
            // the catch leads to null.
            Vector currentListeners = (Vector) listeners.get(runner);
            for (int i = 0; i < currentListeners.size(); i++) {
                Object rawListener = currentListeners.get(i);
                // Returns the first listener that is a NullTestRunListener or a subclass; later
                // ones are ignored.
                if (rawListener instanceof NullTestRunListener) {
                    return (NullTestRunListener) rawListener;
                }
            }
        } catch (Exception e) {
            //do nothing
        }
        // Reached when no matching listener exists or when any reflection, cast or null error was
        // caught.
        return null;
    }

    public static Field getListenersField() throws Exception {
        // The class is resolved once and cached, but the field lookup and setAccessible call
        // repeat on every call.
        if (viewPartClass == null) {
            viewPartClass = loadClass(names[2]);
        }
        Field listeners = viewPartClass.getDeclaredField(names[1]);
        // Lets Field.get read the field even though it need not be public.
        listeners.setAccessible(true);
        return listeners;
    }

    /**
     * Chains the view lookup and the listener lookup. Null means either the view is not open or it
     * holds no matching listener.
     */
    public static NullTestRunListener getRunListener() {
        TestRunnerViewPart runner = findTestRunnerView();
        if (runner != null) {
            return findRunListener(runner);
        }
        return null;
    }

    /*
     * Shows the test runner view and reactivates the previously active part; returns null on
     * failure.
     */
    public static TestRunnerViewPart showTestRunnerView() {
        IWorkbenchPart originalPart = null;
        IWorkbenchPage activePage = null;
        try {
            activePage = TestRunnerPlugin.getActivePage();
            if (activePage == null) {
                return null;
            }
            // Recorded before showView, which activates the shown view, so focus can be handed
            // back afterwards.
            originalPart = activePage.getActivePart();
            return (TestRunnerViewPart) activePage.showView(names[0]);
        } catch (PartInitException e) {
            // The failure is logged and the method falls through to return null.
            TestRunnerPlugin.log(e);
        } finally {
            // Runs after success, after a PartInitException and after any other exception, and
            // restores the earlier part whenever one was recorded.
            if (activePage != null && originalPart != null) {
                activePage.activate(originalPart);
            }
        }
        return null;
    }

    public static void registerTestRunner(Shell shell, final ILaunch launch, final IType testType,
            int port, int portIdentifier) {
        TestRunnerPlugin plugin = TestRunnerPlugin.getDefault();
        // Registration goes only through the plugin's default instance.
        plugin.registerWithJUnitPlugin();
    }

    public static void setButtonDimension(Button button) {
        SWTUtil.setButtonDimensionHint(button);
    }

    public static IJavaElement selectTestElement(IWorkspaceRoot treeRoot, Shell parent,
            IJavaElement initialSelection) {
        // Element kinds given to the validator, from names entries 3, 5 and 6. Each Class is
        // loaded on first need and cached in its static field.
        Class[] acceptedClasses = new Class[] { javaProjectClass == null ? (javaProjectClass = loadClass(names[3]))
                : javaProjectClass, typeClass == null ? (typeClass = loadClass(names[5]))
                : typeClass, compilationUnitClass == null ? (compilationUnitClass = loadClass(names[6]))
                : compilationUnitClass };
        TypedElementSelectionValidator validator = new TestClassSelectionValidator(acceptedClasses,
                false);
        // The filter list puts the class from names[8] ahead of the same three kinds.
        // ArchiveExcludingViewerFilter passes them to its typed parent and also hides archive
        // roots.
        Class[] filterClasses = new Class[] { resourceClass == null ? (resourceClass = loadClass(names[8]))
                : resourceClass, javaProjectClass == null ? (javaProjectClass = loadClass(names[3]))
                : javaProjectClass, typeClass == null ? (typeClass = loadClass(names[5]))
                : typeClass, compilationUnitClass == null ? (compilationUnitClass = loadClass(names[6]))
                : compilationUnitClass };
        ViewerFilter filter = new ArchiveExcludingViewerFilter(filterClasses);

        ITreeContentProvider contentProvider = new StandardJavaElementContentProvider();
        ILabelProvider labelProvider = new JavaElementLabelProvider(
                JavaElementLabelProvider.SHOW_DEFAULT);

        ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(
                parent, labelProvider, contentProvider);
        dialog.setValidator(validator);
        dialog.setSorter(new JavaElementSorter());
        dialog.setTitle(JUnitMessages.getString(names[7]));
        dialog.setMessage(JUnitMessages.getString(names[4]));
        dialog.addFilter(filter);
        // The tree starts at the Java model built over the given workspace root.
        dialog.setInput(JavaCore.create(treeRoot));
        dialog.setInitialSelection(initialSelection);
        dialog.setAllowMultiple(false);
        // Cancelling or closing the dialog returns null. Because multiple selection is off, only
        // the first result is taken.
        if (dialog.open() == Window.OK) {
            return (IJavaElement) dialog.getFirstResult();
        }
        return null;
    }


    public static SelectionDialog createTestSelectionDialog(Shell shell, IType[] types) {
        return new TestSelectionDialog(shell, types);
    }

    /**
     * Wraps ClassNotFoundException in an unchecked NoClassDefFoundError that keeps the cause, so
     * callers such as the ternaries in selectTestElement need no throws clause.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            NoClassDefFoundError noClassDefFoundError = new NoClassDefFoundError();
            noClassDefFoundError.initCause(e);
            throw noClassDefFoundError;
        }
    }

    // first step of decoding an obfuscated string constant
    private static char[] decodeStringToChars(String str) {
        // A one-character input also has its only character XORed with 0x2e before the cycle in
        // decodeCharsToString.
        char[] output = str.toCharArray();
        if (output.length < 2) {
            output[0] ^= 0x2e;
        }
        return output;
    }

    // second step: XOR with a five-character repeating key
    private static String decodeCharsToString(char[] input) {
    	// XORs each character with one of five key values chosen by index modulo 5, then interns
    	// the result.
    	for (int i = 0, len = input.length; i < len; i++) {
    		input[i] ^= 
    				(i % 5 == 0 ? 106
                    : i % 5 == 1 ? 111
                    : i % 5 == 2 ? 87
                    : i % 5 == 3 ? 108
                    : 46 );
        }
        return new String(input).intern();
    }
    /**
     * Initialized last, after the static block. Index 0 serves as a view id, index 1 as a field
     * name, indexes 2, 3, 5, 6 and 8 as class names, and indexes 4 and 7 as message keys.
     */
    private static String[] names = {
    	decodeCharsToString(decodeStringToChars("")),
    	decodeCharsToString(decodeStringToChars("")),
    	decodeCharsToString(decodeStringToChars("")),
    	decodeCharsToString(decodeStringToChars("")),
    	decodeCharsToString(decodeStringToChars("")),
    	decodeCharsToString(decodeStringToChars("")),
    	decodeCharsToString(decodeStringToChars("")),
    	decodeCharsToString(decodeStringToChars("")),
    	decodeCharsToString(decodeStringToChars(""))
    };
}
