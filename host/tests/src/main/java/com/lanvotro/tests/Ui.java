package com.lanvotro.tests;

import java.util.concurrent.Callable;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/** UI-thread helpers for the in-host tests, and waiting for the dialogs that the plug-ins open. */
public class Ui {

  /** The first control of the type in the tree of controls under control, or null. */
  public static <T extends Control> T find(Control control, Class<T> type) {
    if (type.isInstance(control)) {
      return type.cast(control);
    }
    if (control instanceof Composite) {
      for (Control child : ((Composite) control).getChildren()) {
        T found = find(child, type);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /** Runs the task on the UI thread and returns its result; its failure is thrown here. */
  public static <T> T ui(Callable<T> task) throws Exception {
    // Slot 0 holds the result and slot 1 the throwable, since the Runnable cannot throw checked
    // exceptions.
    Object[] result = new Object[2];
    Display.getDefault().syncExec(() -> {
      try {
        result[0] = task.call();
      } catch (Throwable e) {
        result[1] = e;
      }
    });
    // Errors, assertion failures among them, are rethrown as they are, so a failing assert in the
    // task fails the test.
    if (result[1] instanceof Error) {
      throw (Error) result[1];
    }
    if (result[1] != null) {
      throw (Exception) result[1];
    }
    @SuppressWarnings("unchecked")
    T value = (T) result[0];
    return value;
  }

  /** The shell with the title, waited for up to tenths tenths of a second; null if none comes. */
  public static Shell shell(String title, int tenths) throws Exception {
    // Each look runs on the UI thread; the 100 ms sleep does not. A tenths of 50 waits about 5 s.
    for (int i = 0; i < tenths; i++) {
      Shell shell = ui(() -> {
        for (Shell s : Display.getDefault().getShells()) {
          // Only visible shells count.
          if (s.isVisible() && title.equals(s.getText())) {
            return s;
          }
        }
        return null;
      });
      if (shell != null) {
        return shell;
      }
      Thread.sleep(100);
    }
    return null;
  }

  /** Closes the dialog with the title when it comes (within tenths tenths of a second) and returns its text, else null. */
  public static String closeDialog(String title, int tenths) throws Exception {
    Shell shell = shell(title, tenths);
    return shell == null ? null : ui(() -> {
      // The texts are read before closing, while the controls still exist.
      String text = texts(shell);
      shell.close();
      return text;
    });
  }

  private static String texts(Control control) {
    // Label texts only, joined depth-first without separators.
    String text = control instanceof Label ? ((Label) control).getText() : "";
    if (control instanceof Composite) {
      for (Control child : ((Composite) control).getChildren()) {
        text += texts(child);
      }
    }
    return text;
  }
}
