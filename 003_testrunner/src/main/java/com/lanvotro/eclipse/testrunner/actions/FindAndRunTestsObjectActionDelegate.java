package com.lanvotro.eclipse.testrunner.actions;

import com.lanvotro.eclipse.core.ActionException;
import com.lanvotro.eclipse.core.util.JavaElementUtils;
import com.lanvotro.eclipse.core.util.PluginUtils;
import com.lanvotro.eclipse.testrunner.TestRunnerPlugin;
import com.lanvotro.lib.NoObfuscation;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class FindAndRunTestsObjectActionDelegate extends ActionLabels implements IObjectActionDelegate, NoObfuscation {
    private IJavaElement[] javaElements;
    private static String[] strings = new String[]{decodeString(decodeChars("")), decodeString(decodeChars(""))};

    public void setActivePart(IAction action, IWorkbenchPart targetPart) {
    }

    public void run(IAction action) {
        try {
            if (this.javaElements == null) {
                throw new ActionException(strings[1]);
            }

            FindAndRunTestsShortcut shortcut = new FindAndRunTestsShortcut();
            shortcut.run(TestRunnerPlugin.getDefault().getActiveWorkbenchShell(), this.javaElements);

        } catch (Exception e) {
            PluginUtils.displayExceptionInfo(TestRunnerPlugin.getDefault().getActiveWorkbenchShell(), e, strings[0]);
        }

    }

    public void selectionChanged(IAction action, ISelection selection) {
        this.javaElements = JavaElementUtils.getJavaElements(selection);
        action.setEnabled(this.javaElements != null && this.javaElements.length > 0);
        ActionLabels.updateAction(this.javaElements, action);
    }

    private static String decodeString(char[] chars) {
        for(int i = 0; i < chars.length; ++i) {
            int key;
            switch(i % 5) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 104;
            }

            chars[i] ^= key;
        }

        return (new String(chars)).intern();
    }

    private static char[] decodeChars(String val) {
        char[] chars = val.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 104;
        }

        return chars;
    }
}
