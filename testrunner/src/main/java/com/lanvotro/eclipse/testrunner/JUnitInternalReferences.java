/*
 * Static helpers that reach Eclipse's internal JUnit, JDT debug and JDT UI classes for the test
 * runner. Step filters are merged into the JDI debug preference store. Test search walks every
 * registered test kind and its finder by reflection under a busy cursor, and collects the types
 * into one set. The JUnit result view is found or shown on the active page, and its private
 * run-tab Vector is read by reflection to find a CUTTab. The remaining methods wrap dialogs and
 * button sizing, and apart from constants the only static field is the class loader used for the
 * reflective calls.
 */
package com.lanvotro.eclipse.testrunner;

import com.lanvotro.eclipse.core.util.PluginUtils;
import com.lanvotro.junit.runner.JUnitMessages;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaModel;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.debug.ui.IJDIPreferencesConstants;
import org.eclipse.jdt.internal.debug.ui.JDIDebugUIPlugin;
import org.eclipse.jdt.internal.debug.ui.JavaDebugOptionsManager;
import org.eclipse.jdt.internal.junit.launcher.TestSelectionDialog;
import org.eclipse.jdt.internal.junit.ui.TestRunnerViewPart;
import org.eclipse.jdt.internal.junit.util.TestSearchEngine;
import org.eclipse.jdt.internal.ui.util.SWTUtil;
import org.eclipse.jdt.internal.ui.wizards.TypedElementSelectionValidator;
import org.eclipse.jdt.internal.ui.wizards.TypedViewerFilter;
import org.eclipse.jdt.ui.JavaElementLabelProvider;
import org.eclipse.jdt.ui.JavaElementSorter;
import org.eclipse.jdt.ui.StandardJavaElementContentProvider;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.dialogs.SelectionDialog;

/**
 * guarded reference to all internal references to the JUnit plugin.
 * These references will be to junit notational functions and to internal features of JUnit
 */
public class JUnitInternalReferences {

	/**
	 * The class loader of this class is what the reflective calls in findTests_eclipse32 use to
	 * reach JUnit plugin internals.
	 */
	private static final ClassLoader loader = JUnitInternalReferences.class.getClassLoader();

	// For ILaunchConfigurationConstants
	public static final String PORT_ATTR = "org.eclipse.jdt.junit.PORT";
	public static final String TEST_INTERFACE_NAME = "junit.framework.Test";
	public static final String JUNIT_HOME = "JUNIT_HOME";

	/**
	 * Launch configuration attribute keys in the JUnit plugin's namespace.
	 */
	public static final String TESTTYPE_ATTR = "org.eclipse.jdt.junit.TESTTYPE";
	public static final String FAILURES_ATTR = "org.eclipse.jdt.junit.FAILURENAMES";


	/**
	 * Any CoreException from the search engine is reported as false, so callers cannot tell a
	 * failed check from a type that is not a test.
	 */
	public static boolean isTestOrTestSuite(IType mainType) {
		try {
			return TestSearchEngine.isTestOrTestSuite(mainType);
		} catch (CoreException e) {
			return false;
		}
	}

	/**
	 * Puts each of ourFilters that is in neither the active nor the inactive list ahead of the
	 * current active filters, then writes the merged list back. Example: active {a}, inactive {b},
	 * ours {a,b,c} gives toAdd {c}, which is stored as {c,a}. Nothing is written when every filter
	 * is already present or when the parsed active list is null.
	 */
	public static void setupStepFilters(String[] ourFilters) {
		String[] inactiveFilters = JavaDebugOptionsManager.parseList(JDIDebugUIPlugin.getDefault().getPreferenceStore().getString(IJDIPreferencesConstants.PREF_INACTIVE_FILTERS_LIST));
		String[] currFilters = JavaDebugOptionsManager.parseList(JDIDebugUIPlugin.getDefault().getPreferenceStore().getString(IJDIPreferencesConstants.PREF_ACTIVE_FILTERS_LIST));
		ArrayList toAdd = filtersIncludeOurStepFilters(currFilters,inactiveFilters,ourFilters);
		if(toAdd != null && toAdd.size() > 0) {
			if(currFilters != null) {
				for (int i = 0; i < currFilters.length; i++) {
					toAdd.add(currFilters[i]);
				}
			}
			// need to re-up the filters
			String out = JavaDebugOptionsManager.serializeList((String[])toAdd.toArray(new String[toAdd.size()]));
			// Only the active list is rewritten, and the inactive list keeps its stored value.
			JDIDebugUIPlugin.getDefault().getPreferenceStore().setValue(IJDIPreferencesConstants.PREF_ACTIVE_FILTERS_LIST, out);
		}
	}
	/**
	 * Returns null when activeFilters is null. Otherwise it returns the members of ourFilters
	 * found in neither list, in ourFilters order, and an empty list means there is nothing to add.
	 * Matching uses exact string equality, and a duplicate inside ourFilters is added once for
	 * each time it appears.
	 */
	private static ArrayList filtersIncludeOurStepFilters(String[] activeFilters, String[] inactiveFilters, String[] ourFilters) {
		if(activeFilters == null) {
			return null;
		}
		ArrayList toAdd = new ArrayList();
		for (int i = 0; i < ourFilters.length; i++) {
			boolean contains = false;
			for (int j = 0; j < activeFilters.length; j++) {
				if(activeFilters[j].equals(ourFilters[i])) {
					contains =  true;
					break;
				}
			}
			// filters already present in the inactive list are left alone
			for (int k = 0; inactiveFilters != null && k < inactiveFilters.length; k++) {
				if(inactiveFilters[k].equals(ourFilters[i])) {
					contains =  true;
					break;
				}
			}
			if(!contains) {
				toAdd.add(ourFilters[i]);
			}
		}
		return toAdd;
	}

	/**
	 * The search goes through every registered test kind by reflection; the older static search
	 * engine is gone, so that path is the only one.
	 */
	public static IType[] findTests(IJavaElement[] elements) throws InvocationTargetException, InterruptedException {
		if (PluginUtils.isEclipse32()) {
			return findTests_eclipse32(elements);
		}
		return findTests_eclipse32(elements);
	}

	/**
	 * Returns the distinct test types found in elements, and an empty elements array skips the
	 * search and yields an empty array. The progress total is kinds times elements. Each finder
	 * call gets a one-unit sub-monitor, so 2 kinds and 3 elements give 6 units.
	 */
	public static IType[] findTests_eclipse32(final IJavaElement[] elements) throws InvocationTargetException, InterruptedException {
		// A HashSet, so a type found by several kinds or elements appears only once in the result.
		final Set/*IType*/result= new HashSet();
		if (elements.length > 0) {
			IRunnableWithProgress runnable= new IRunnableWithProgress() {
				public void run(IProgressMonitor pm) throws InterruptedException {
					// the test kind registry and finders are reached through reflection
					Object registry = PluginUtils.eval(loader, "org.eclipse.jdt.internal.junit.launcher.TestKindRegistry", "getDefault", null, null, null);
					// getAllKinds is invoked on the registry instance obtained just above, and the
					// result is cast on the assumption that it is an ArrayList.
					ArrayList  /*ITestKind*/ kinds = (ArrayList)PluginUtils.eval(loader, "org.eclipse.jdt.internal.junit.launcher.TestKindRegistry", "getAllKinds", null, registry, null);
					int kindCount = kinds.size();
					
					pm.beginTask("", kindCount * elements.length); //$NON-NLS-1$
					for (int i= 0; i < kindCount; i++) {
						Object kind = kinds.get(i);
						Object finder = PluginUtils.eval(loader, "org.eclipse.jdt.internal.junit.launcher.ITestKind", "getFinder", null, kind, null);
						// Parameter type names for findTestsInContainer(IJavaElement, Set,
						// IProgressMonitor), in that order; the order must match params below.
						String[] ptypes = new String[] {IJavaElement.class.getName(), Set.class.getName(), IProgressMonitor.class.getName()};
						// Finders add their matches straight into result, which is read after
						// busyCursorWhile returns. A finder searches one element at a time.
						for (int e = 0; e < elements.length; e++) {
							// Every call shares the single result set and receives its own
							// one-unit slice of pm.
							Object[] params = new Object[] {elements[e], result, new SubProgressMonitor(pm, 1)};
							PluginUtils.eval(loader, "org.eclipse.jdt.internal.junit.launcher.ITestFinder", "findTestsInContainer", ptypes, finder, params);
						}
					}
					pm.done();
				}
			};
			// busyCursorWhile blocks until the runnable finishes, so result is complete when it is
			// read below. A failure inside the runnable surfaces as InvocationTargetException and
			// a cancellation as InterruptedException.
			PlatformUI.getWorkbench().getProgressService().busyCursorWhile(runnable);
		}
		return (IType[]) result.toArray(new IType[result.size()]);
	}
	
	/**
	 * Searches the whole project as a single element.
	 */
	public static IType[] findTests(ILaunchConfigurationDialog launchConfigurationDialog, IJavaProject javaProject) throws InvocationTargetException, InterruptedException {
		return findTests_eclipse32(new IJavaElement[]{javaProject});
	}

	/**
	 * Returns null when there is no active page or when the result view is not open on it, because
	 * findView does not create the view.
	 */
	public static TestRunnerViewPart findTestRunnerViewPartInActivePage() {
		IWorkbenchPage page= TestRunnerPlugin.getActivePage();
		if (page == null) {
			return null;
		}
		return (TestRunnerViewPart)page.findView("org.eclipse.jdt.junit.ResultView");
	}	

	/**
	 * Returns the first tab in the view's run-tab Vector that is a CUTTab, or null if none is. Any
	 * reflection or cast failure also yields null.
	 */
	public static CUTTab getCUTTab(TestRunnerViewPart trvp) {
		try {
			Field f = getTestRunTabs();
			Vector tabVector = (Vector)f.get(trvp);
			for(int i=0;i<tabVector.size();i++) {
				Object trt = tabVector.get(i);
				if (trt instanceof CUTTab) {
					return (CUTTab)trt;
				}
			}
		} catch (Exception e) {
			// reflective access failed, so no CUTTab is available
			return null;
		}
		return null;
	}

	/**
	 * Throws if the field does not exist, and setAccessible lifts the private access check so that
	 * get can read it.
	 */
	public static Field getTestRunTabs() throws Exception {
		// the view part's private Vector of run tabs
		Field f = TestRunnerViewPart.class.getDeclaredField("fTestRunTabs");
		f.setAccessible(true);
		return f;
	}

	public static CUTTab getCUTTab() {
		TestRunnerViewPart lastpart = findTestRunnerViewPartInActivePage();
		if (lastpart != null) {
			return getCUTTab(lastpart);
		} else {
			return null;
		}
	}

	/**
	 * Shows the result view, creating it if needed. The finally block then reactivates whichever
	 * part was active before, so opening the view does not take focus from that part. Returns null
	 * when there is no active page or when the view fails to initialise, and the initialisation
	 * failure is also logged.
	 */
	public static TestRunnerViewPart showTestRunnerViewPartInActivePage() {
		IWorkbenchPart activePart= null;
		IWorkbenchPage page= null;	
		try {
			page= TestRunnerPlugin.getActivePage();
			if (page == null)
				return null;
			activePart= page.getActivePart();
			return (TestRunnerViewPart) page.showView("org.eclipse.jdt.junit.ResultView");
		} catch (PartInitException pie) {
			TestRunnerPlugin.log(pie);
			return null;	
		} finally {
			if (page != null && activePart != null)
				page.activate(activePart);
		}	
	}	
	
	/**
	 * Only registers this plugin with the JUnit plugin; the shell, launch, type and port arguments
	 * are not read here.
	 */
	public static void connectTestRunner(Shell shell, ILaunch launch, IType launchedType, int port, int altPort) {
		TestRunnerPlugin.getDefault().registerWithJUnitPlugin();
	}


	public static void setButtonDimensionHint(Button button) {
		SWTUtil.setButtonDimensionHint(button);
	}

	/**
	 * Opens a single-selection tree over the workspace's Java model and returns the chosen
	 * container, or null when the dialog is not closed with OK.
	 */
	public static IJavaElement chooseContainer(IWorkspaceRoot root, Shell shell, IJavaElement initElement) {
		Class[] acceptedClasses= new Class[] { IPackageFragmentRoot.class, IJavaProject.class, IPackageFragment.class };
		TypedElementSelectionValidator validator = new TypedElementSelectionValidator(acceptedClasses, false) {
			public boolean isSelectedValid(Object element) {
				return true;
			}
		};
		// The filter accepts IJavaModel in addition to the validator's types. Its override hides
		// archive package fragment roots such as jars and leaves every other element to the type
		// check.
		acceptedClasses= new Class[] { IJavaModel.class, IPackageFragmentRoot.class, IJavaProject.class, IPackageFragment.class };
		ViewerFilter filter = new TypedViewerFilter(acceptedClasses) {
			public boolean select(Viewer viewer, Object parent, Object element) {
				if (element instanceof IPackageFragmentRoot)
					if (((IPackageFragmentRoot)element).isArchive())
						return false;
				return super.select(viewer, parent, element);
			}
		};

		StandardJavaElementContentProvider provider= new StandardJavaElementContentProvider();
		ILabelProvider labelProvider= new JavaElementLabelProvider(JavaElementLabelProvider.SHOW_DEFAULT);
		ElementTreeSelectionDialog dialog= new ElementTreeSelectionDialog(shell, labelProvider, provider);
		dialog.setValidator(validator);
		dialog.setSorter(new JavaElementSorter());
		dialog.setTitle(JUnitMessages.getString("JUnitMainTab_folderdialog_title"));
		dialog.setMessage(JUnitMessages.getString("JUnitMainTab_folderdialog_message"));
		dialog.addFilter(filter);
		dialog.setInput(JavaCore.create(root));
		dialog.setInitialSelection(initElement);
		dialog.setAllowMultiple(false);
		// getFirstResult is cast to IJavaElement, and because multiple selection is off it is the
		// one chosen element.
		if (dialog.open() == Window.OK) {
			return (IJavaElement) dialog.getFirstResult();
		}
		return null;
	}


	/**
	 * Builds the internal JUnit test selection dialog over the given types without opening it.
	 */
	public static SelectionDialog getTestSelectionDialog(Shell shell, IType[] types) {
		return new TestSelectionDialog(shell, types);
	}
}
