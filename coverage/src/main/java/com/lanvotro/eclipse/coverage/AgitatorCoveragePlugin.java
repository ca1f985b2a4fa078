/*
 * Runs the coverage UI plugin: it keeps one shared instance, tracks the Java element chosen in the
 * workbench, and keeps the coverage summary view and the editor ruler columns current. On start it
 * sets preference defaults and, when the workbench is running, listens to every window; windows
 * already open are hooked by hand, and windowOpened adds part and post-selection listeners. Each
 * activated or opened Java source editor gets one CoverageRulerColumn. selectionChanged moves the
 * previous element into lastSelection and asks the summary view to update. refreshCoverage redraws
 * all rulers, drops cached coverage for the given classes or for all of them, and rebuilds the
 * view's selection when the view listens; stop removes the listeners before clearing the instance.
 */
package com.lanvotro.eclipse.coverage;

import com.lanvotro.common.util.EvilTwin;
import com.lanvotro.common.util.StringUtility;
import com.lanvotro.eclipse.core.resources.DotAgitatorFile;
import com.lanvotro.eclipse.core.util.AgSWTUtilities;
import com.lanvotro.eclipse.core.util.JavaElementUtils;
import com.lanvotro.eclipse.core.util.PluginUtils;
import com.lanvotro.lib.NoObfuscation;

import java.util.Iterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Acts as its own window, part and post-selection listener, so the same instance is added to and
 * later removed from each window's services.
 */
public class AgitatorCoveragePlugin extends AbstractUIPlugin implements NoObfuscation, IWindowListener, IPartListener, ISelectionListener {
	public static final String ID = "com.lanvotro.eclipse.coverage"; //$NON-NLS-1$

	public static final String LINK_COV_SUMMARY = "linkCoverageSummaryToSelection";
	public static final String COV_SORT_DIR = "coverageSortDirection";
	/**
	 * Shared instance, set by the constructor and returned by getDefault; stop sets it back to
	 * null as its last step, so getDefault is null before construction and after stopping.
	 */
	private static AgitatorCoveragePlugin plugin;
	
	/**
	 * Java element of the newest workbench selection, set by selectionChanged and
	 * setInitialSelection; neither resets it to null, since both return early when a selection
	 * holds no Java element.
	 */
	private org.eclipse.jdt.core.IJavaElement currentSelection;
	/**
	 * Previous non-null value of currentSelection; only selectionChanged updates it, so
	 * setInitialSelection replaces the current element without recording the old one.
	 */
	private org.eclipse.jdt.core.IJavaElement lastSelection;

	/**
	 * A null array drops all cached coverage through clearElementMap, otherwise
	 * removeClassFromMaps drops only the named classes. Both branches change the maps in the same
	 * way whether or not the summary view is open; an open view only adds the rebuild. Rulers are
	 * refreshed before the maps change.
	 */
	public void refreshCoverage(final String[] classNames) {
		AgSWTUtilities.safeExecuteOnEventQueue(new Runnable() {
			public void run() {
				CoverageRulerColumn.refreshAllRulers();
                CoverageSummaryView view = getCoverageSummaryView();
                if (view != null) {
                	if (classNames == null) {
                		CoverageHelper.clearElementMap();
                	} else {
                		CoverageHelper.removeClassFromMaps(classNames);
                	}
                	// A view that is not listening keeps its content; only a listening view is
                	// forced to rebuild its current selection after the maps were updated above.
                	if (view.isListening()) {
                		view.forceRebuildOfCurrentSelection(true);
                	}
                } else {
                	if (classNames == null) {
                		CoverageHelper.clearElementMap();
                	} else {
                		CoverageHelper.removeClassFromMaps(classNames);
                	}
                }
			}
		});
	}
	
	public void setInitialSelection(CoverageSummaryView view, ISelection selection) {
		// A selection without a Java element leaves currentSelection and the view unchanged.
		org.eclipse.jdt.core.IJavaElement je = JavaElementUtils.getJavaElementFromSelection(selection);
		if (je == null)
			return;
		currentSelection = je;
		
		try {
			// Any exception from the view's rebuild is swallowed, so it does not reach the caller.
			if (view != null)
				view.setInitialSelectionAndForceRebuild();
		} catch (Exception e) {
			//no-op
		}
	}
	
	/**
	 * Sets the current selection and updates the summary view.
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		
		org.eclipse.jdt.core.IJavaElement je = JavaElementUtils.getJavaElementFromSelection(selection);
		if (je == null)
			return;
		// Selections made inside the summary view itself are ignored, so clicking there does not
		// change the element it shows.
		if (part != null && part instanceof CoverageSummaryView)
			return;

		// Example: selecting A and then B gives current B and last A; a selection with no Java
		// element between them changes neither field.
		if (currentSelection != null)
			lastSelection = currentSelection;
		currentSelection = je;
		
		try {
			// getCoverageSummaryView returns null when the view is not open; the
			// NullPointerException that follows, like any error from setSelection, is swallowed
			// here.
			getCoverageSummaryView().setSelection(true);
		} catch (Exception e) {
			//no-op
		}
	}
	
	/**
	 * @return Returns the lastSelection.
	 */
	public org.eclipse.jdt.core.IJavaElement getLastSelection() {
		return lastSelection;
	}
	
	/**
	 * @return Returns the currentSelection.
	 */
	public org.eclipse.jdt.core.IJavaElement getCurrentSelection() {
		return currentSelection;
	}
	

	/**
	 * The constructor
	 */
	public AgitatorCoveragePlugin() {
		super();
		plugin = this;

		if (EvilTwin.isMe()) {
			System.setProperty("OPLA", "" );
		}
	}
	
	/**
	 * Returns null when the view is not open in the active page, and also when there is no active
	 * window or page, because the exception from the call chain is caught.
	 */
	private CoverageSummaryView getCoverageSummaryView() {
		try {
			return (CoverageSummaryView)getWorkbench()
			.getActiveWorkbenchWindow()
			.getActivePage()
			.findView("com.lanvotro.eclipse.coverage.CoverageSummaryView");
		} catch (Exception e) {
			return null;
		}

	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		
        //set defaults:
        getPreferenceStore().setDefault("coverageRulerType", CoveragePreferences.COVERAGE_ABBREVIATED);
        getPreferenceStore().setDefault("showCoverage", true);
        getPreferenceStore().setDefault(LINK_COV_SUMMARY, true);
        getPreferenceStore().setDefault(COV_SORT_DIR, CoverageSummaryViewerSorter.SORT_NAME_UP);

		// Without a running workbench no listeners are added; stop makes the same check before
		// removing them.
		if (PlatformUI.isWorkbenchRunning()) {
		    getWorkbench().addWindowListener(this);

            final IWorkbenchWindow[] windows = getWorkbench().getWorkbenchWindows();
            for (int i=0; windows!=null && i<windows.length; ++i) {
                // Windows that are already open never fire windowOpened, so they are hooked here
                // by hand. A window opened later gets its part and selection listeners through the
                // window listener.
                windowOpened(windows[i]);
                final ISelectionService selService = windows[i].getSelectionService();
                selService.addPostSelectionListener(this);
            }
		}
		
		
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		// The window, part and selection listeners added since start are removed here, so that a
		// stopped plugin hears nothing more.
		if (PlatformUI.isWorkbenchRunning()) {
			getWorkbench().removeWindowListener(this);
			final IWorkbenchWindow[] windows = getWorkbench().getWorkbenchWindows();
			for (int i=0; windows!=null && i<windows.length; ++i) {
				final ISelectionService selService = windows[i].getSelectionService(); 
				selService.removePostSelectionListener(this);
				windows[i].getPartService().removePartListener(this);
			}
		}
		super.stop(context);
		// Cleared only after super.stop, so getDefault still returns this instance while the
		// superclass shuts down.
		plugin = null;
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static AgitatorCoveragePlugin getDefault() {
		return plugin;
	}	
	
	/**
	 * Activation goes through partOpened, so an editor that was already open when its window was
	 * hooked still gets the ruler column once it is activated.
	 */
	public void partActivated(IWorkbenchPart part) {
		partOpened(part);
	}
	
	public void partBroughtToTop(IWorkbenchPart part) {
	}
	
	public void partClosed(IWorkbenchPart part) {
	}
	
	public void partDeactivated(IWorkbenchPart part) {
	}
	
	/**
	 * Hooks text editors and adds the coverage ruler column to Java editors that lack one.
	 */
	public void partOpened(IWorkbenchPart part) {
		if (part instanceof org.eclipse.ui.texteditor.AbstractTextEditor) {
			com.lanvotro.eclipse.core.util.ReflectionHelper.hookMenuListener(
					(org.eclipse.ui.texteditor.AbstractTextEditor)part);
		}
		if (part instanceof org.eclipse.ui.IEditorPart) {
			try {
				if (part instanceof org.eclipse.ui.IEditorPart) {
					org.eclipse.ui.IEditorPart editor = (org.eclipse.ui.IEditorPart)part;
					org.eclipse.ui.IEditorInput editorInput = editor.getEditorInput();
					
					// Only editors whose input adapts to an ICompilationUnit, that is Java source,
					// get a column; other inputs are skipped.
					org.eclipse.jdt.core.IJavaElement je = (org.eclipse.jdt.core.IJavaElement)
						editorInput.getAdapter(org.eclipse.jdt.core.IJavaElement.class);
					
					if (je instanceof org.eclipse.jdt.core.ICompilationUnit) {
						try {
							// The ruler is fetched through the IVerticalRulerInfo adapter and cast
							// to IVerticalRuler; a ruler that is not a CompositeRuler gets no
							// column.
							org.eclipse.jface.text.source.IVerticalRuler ruler = (org.eclipse.jface.text.source.IVerticalRuler)
								editor.getAdapter(org.eclipse.jface.text.source.IVerticalRulerInfo.class);
							
							if (ruler instanceof org.eclipse.jface.text.source.CompositeRuler) {
								org.eclipse.jface.text.source.CompositeRuler crul = (org.eclipse.jface.text.source.CompositeRuler)ruler;
								// Returns on the first CoverageRulerColumn found, so repeated
								// activations of the same editor never add a second column.
								Iterator it = crul.getDecoratorIterator();
								while (it.hasNext()) {
									if (it.next() instanceof CoverageRulerColumn)
										return;
								}
								// The new column goes in at decorator position 10; any exception
								// from this block is logged under the plugin ID rather than thrown
								// back to the part service.
								crul.addDecorator(10, new CoverageRulerColumn(editor));
							}
						} catch (Exception e) {
							PluginUtils.logExceptionInfo(e,ID);
						}
					}
				}
			} catch (Exception e) {
				PluginUtils.logExceptionInfo(e,ID);
			}
		}
	}
	
	public void windowActivated(IWorkbenchWindow window) {
	}
	
	public void windowDeactivated(IWorkbenchWindow window) {
	}
	
	/**
	 * Only the part listener is removed when a window closes.
	 */
	public void windowClosed(IWorkbenchWindow window) {
		window.getPartService().removePartListener(this);
	}
	
	public void windowOpened(final IWorkbenchWindow window) {
		// A null window is ignored.
		if (window != null) {
			window.getPartService().addPartListener(this);
			window.getSelectionService().addPostSelectionListener(this);
			final IWorkbenchPart part = window.getPartService().getActivePart();
			if (null != part) {
				// The part already active is handled later through asyncExec, after this callback
				// returns, so an editor that is active when the window opens still gets its ruler
				// column.
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						partActivated(part);
					}
				
				});
			}
		}
	}
	
	/**
	 * True only when the project's .agitator settings name a non-empty lanvotro directory. A null
	 * project, or any failure while reading the settings, counts as false.
	 */
	public static boolean hasDotAgitatorFileForProject(IProject project) {
		if (project == null) {
			return false;
		}
		try {
			DotAgitatorFile daf = new DotAgitatorFile(project);
			if (daf == null) {
				return false;
			}
			return !StringUtility.nullOrEmpty(daf.getLanvotroDir());
		} catch (Exception e) {
			return false;
		}
	}
}
