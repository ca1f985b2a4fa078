package com.lanvotro.eclipse.testrunner;

import com.lanvotro.eclipse.core.util.PluginUtils;
import com.lanvotro.lib.NoObfuscation;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;

import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The plug-in runtime class for the lanvotro test runner plug-in.
 */
public class TestRunnerPlugin extends AbstractUIPlugin implements IRegistryChangeListener, NoObfuscation {

  // Global strings and numbers
  public static final String ICONS_DIR = "icons/"; //$NON-NLS-1$
  public static final String PLUGIN_ID = "com.lanvotro.eclipse.testrunner"; //$NON-NLS-1$

  // shared instance
  private static TestRunnerPlugin plugin;

  private HashSet launches = new HashSet(5);

  // Stuff related to the icons
  private static URL fgIconBaseURL;

  // indicates that our plug-in is stopped
  private static boolean isStopped = false;

  // If "on", tells the test runner to clear coverage data before each run
  public static final String CLEAR_COVERAGE = "clearCoverageEachRun"; //$NON-NLS-1$

  /**
   * The constructor.
   */
  public TestRunnerPlugin() {
    try {
      // A failure here leaves the base URL null, and makeIconFileURL then throws for every icon,
      // so icons load as null instead of the plug-in failing to start.
      fgIconBaseURL = new URL(Platform.getBundle(PLUGIN_ID).getEntry("/"), ICONS_DIR); //$NON-NLS-1$
    } catch (MalformedURLException mue) {
      log(mue);
    }
    // The shared instance is set in the constructor, so getDefault returns null only before the
    // plug-in is created.
    plugin = this;
  }

  public Shell getActiveWorkbenchShell() {
    IWorkbenchWindow workBenchWindow = getActiveWorkbenchWindow();
    if (workBenchWindow == null) {
      return null;
    }
    return workBenchWindow.getShell();
  }

  public static IWorkbenchWindow getActiveWorkbenchWindow() {
    // Throws a NullPointerException if the plug-in has not been created yet, because getDefault is
    // still null then.
    IWorkbench workBench = getDefault().getWorkbench();
    if (workBench == null) {
      return null;
    }
    return workBench.getActiveWorkbenchWindow();
  }

  public static IWorkbenchPage getActivePage() {
    IWorkbenchWindow activeWorkbenchWindow = getActiveWorkbenchWindow();
    if (activeWorkbenchWindow == null) {
      return null;
    }
    return activeWorkbenchWindow.getActivePage();
  }

  public static void showError(final Shell shell, final Exception e, final String title, final String msg) {
    if (e != null) {
      log(msg);
      log(e);
    }
    if (shell != null) {
      final String message = composeMsg(e, msg);
      MessageDialog.openError(shell, title, message);
    }
  }

  private static String composeMsg(final Exception e, final String s) {
    // Picks whichever parts exist, e.g. "Save failed" and an exception "disk full" give "Save
    // failed\ndisk full".
    if (e == null && s == null) {
      return "Error"; //$NON-NLS-1$
    } else if (e == null && s != null) {
      return s;
    } else if (e != null && s == null) {
      return e.getMessage();
    }
    return new StringBuffer().append(s).append("\n").append(e.getMessage()).toString(); //$NON-NLS-1$
  }

  /**
   * Returns an URL for the icon with the given name.
   * 
   * @param name
   *          the icon name
   * @return the icon URL for the given name
   */
  public static URL makeIconFileURL(String name) throws MalformedURLException {
    // Reported as a malformed URL so that callers only need one catch for a missing base URL.
    if (fgIconBaseURL == null) {
      throw new MalformedURLException();
    }
    return new URL(fgIconBaseURL, name);
  }

  public void start(BundleContext context) throws Exception {
    super.start(context);
    Platform.getExtensionRegistry().addRegistryChangeListener(this, PLUGIN_ID);
  }

  // set once registerWithJUnitPlugin has been called
  private boolean registered = false;

  public void registerWithJUnitPlugin() {
    if (!registered) {
      registered = true;
    }
  }

  /**
   * This method is called upon plug-in shutdown
   */
  public void stop(BundleContext context) throws Exception {
    // The flag is set and the registry listener of start removed before the superclass shuts down,
    // and the finally block makes sure super.stop runs anyway.
    try {
      isStopped = true;
      Platform.getExtensionRegistry().removeRegistryChangeListener(this);
    } finally {
      super.stop(context);
    }
  }

  /**
   * Derive a new font from the specified font where everything is the same
   * except the style is different.
   * 
   * @param f
   *          Font the font to derive a new font from.
   * @param style
   *          int the style in which to derive the new font.
   * @return Font the new font.
   */
  public static Font deriveFont(Font f, int style) {
    // One FontData per entry is copied, so a font made of several parts keeps all of them. Callers
    // own the new Font and must dispose it.
    FontData[] fd = f.getFontData();
    FontData[] newFD = new FontData[fd.length];
    for (int i = 0; i < fd.length; i++) {
      newFD[i] = new FontData(fd[i].getName(), fd[i].getHeight(), style);
    }
    // Display.getCurrent is null off the UI thread, so this has to be called on the UI thread.
    return new Font(Display.getCurrent(), newFD);
  }

  /**
   * Derive a new font from the specified font where everything is the same
   * except the style and the size is different.
   * 
   * @param f
   *          Font the font to derive a new font from.
   * @param style
   *          int the style in which to derive the new font.
   * @param height
   *          int the new height of the derived font.
   * @return Font the new font.
   */
  public static Font deriveFont(Font f, int style, int height) {
    FontData[] fd = f.getFontData();
    FontData[] newFD = new FontData[fd.length];
    for (int i = 0; i < fd.length; i++) {
      newFD[i] = new FontData(fd[i].getName(), height, style);
    }
    return new Font(Display.getCurrent(), newFD);
  }

  /**
   * Returns the shared instance.
   */
  public static TestRunnerPlugin getDefault() {
    return plugin;
  }

  public boolean isClearCoverageOn() {
    return getPreferenceStore().getBoolean(CLEAR_COVERAGE);
  }

  public void setClearCoverage(boolean clearCoverage) {
    // Only the default value is changed; a value the user stored in the preference store still
    // wins in isClearCoverageOn.
    getPreferenceStore().setDefault(CLEAR_COVERAGE, clearCoverage);
  }

  /**
   * Returns an image descriptor for the image file at the given plug-in
   * relative path
   * 
   * @param path
   *          the path
   * @return the image descriptor
   */
  public static ImageDescriptor getImageDescriptor(String path) {
    return imageDescriptorFromPlugin(PLUGIN_ID, path);
  }

  public void launchAdded(ILaunch launch) {
    launches.add(launch);
  }

  public void registryChanged(IRegistryChangeEvent event) {
  }


  /**
   * Creates an image for the icon at the given path.
   */
  public static Image createImage(String path) {
    try {
      ImageDescriptor id = ImageDescriptor.createFromURL(makeIconFileURL(path));
      return id.createImage();
    } catch (MalformedURLException e) {
      return null;
    }
  }

  public static void log(Throwable t) {
    PluginUtils.logExceptionInfo(t, TestRunnerPlugin.PLUGIN_ID);
  }

  public static void log(IStatus status) {
    TestRunnerPlugin.getDefault().getLog().log(status);
  }

  public static void log(String msg, Throwable t) {
    PluginUtils.log(msg, TestRunnerPlugin.PLUGIN_ID);
    PluginUtils.logExceptionInfo(t, TestRunnerPlugin.PLUGIN_ID);
  }

  public static void log(String msg) {
    PluginUtils.log(msg, TestRunnerPlugin.PLUGIN_ID);
  }

  public static boolean isStopped() {
    return TestRunnerPlugin.isStopped;
  }

  public static void asyncExecuteOnEventQueue(Runnable r) {
    // On the UI thread the runnable runs at once, before this returns; from any other thread it is
    // queued and runs later.
    if (Display.getDefault().getThread() == Thread.currentThread()) {
      r.run();
    } else {
      Display.getDefault().asyncExec(r);
    }
  }

}
