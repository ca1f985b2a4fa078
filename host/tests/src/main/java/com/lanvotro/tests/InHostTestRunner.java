package com.lanvotro.tests;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.junit.internal.TextListener;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Runs the in-host tests when the IDE is started with -Dlanvotro.tests=RESULT_FILE: every class of
 * this bundle whose name ends in "Test" is run with JUnit 4 in a background thread once the workbench
 * is up, the closing line "N passed, N failed" is printed and written to RESULT_FILE, then the
 * workbench is closed. Without the property it does nothing.
 */
public class InHostTestRunner implements IStartup {

  public void earlyStartup() {
    // "java -jar org.eclipse.osgi-*.jar" sets this true: without it the framework would not stop, nor the VM exit, when the workbench closes
    System.setProperty("osgi.noShutdown", "false"); //$NON-NLS-1$ //$NON-NLS-2$
    final String resultFile = System.getProperty("lanvotro.tests"); //$NON-NLS-1$
    if (resultFile == null) {
      return;
    }
    new Thread("In-host tests") { //$NON-NLS-1$
      public void run() {
        String summary;
        try {
          summary = runTests();
        } catch (Throwable e) {
          e.printStackTrace();
          // A run that throws counts as one failure, so the host exits non-zero.
          summary = "0 passed, 1 failed"; //$NON-NLS-1$
        }
        System.out.println(summary);
        try {
          // The host polls for this file; it is written before the workbench closes.
          Files.writeString(Path.of(resultFile), summary + "\n"); //$NON-NLS-1$
        } catch (Exception e) {
          e.printStackTrace();
        }
        // Closing runs on the UI thread. With osgi.noShutdown false, the VM then exits.
        PlatformUI.getWorkbench().getDisplay().asyncExec(() -> PlatformUI.getWorkbench().close());
      }
    }.start();
  }

  static String runTests() throws Exception {
    Bundle bundle = FrameworkUtil.getBundle(InHostTestRunner.class);
    List<Class<?>> classes = new ArrayList<>();
    // Recursive from the bundle root; null when nothing matches.
    Enumeration<URL> entries = bundle.findEntries("/", "*Test.class", true); //$NON-NLS-1$ //$NON-NLS-2$
    while (entries != null && entries.hasMoreElements()) {
      String path = entries.nextElement().getPath();
      // "/a/b/CTest.class" becomes "a.b.CTest": the leading '/' and the 6 chars of ".class" are
      // dropped.
      classes.add(bundle.loadClass(path.substring(1, path.length() - 6).replace('/', '.')));
    }
    JUnitCore junit = new JUnitCore();
    junit.addListener(new TextListener(System.out));
    Result result = junit.run(classes.toArray(new Class<?>[0]));
    // For example, 10 run with 2 failed gives "8 passed, 2 failed".
    return (result.getRunCount() - result.getFailureCount()) + " passed, " + result.getFailureCount() + " failed"; //$NON-NLS-1$ //$NON-NLS-2$
  }
}
