package com.lanvotro.tests;

import java.util.concurrent.Callable;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/** UI-thread helpers for the in-host tests. */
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
    Object[] result = new Object[2];
    Display.getDefault().syncExec(() -> {
      try {
        result[0] = task.call();
      } catch (Throwable e) {
        result[1] = e;
      }
    });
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
}
