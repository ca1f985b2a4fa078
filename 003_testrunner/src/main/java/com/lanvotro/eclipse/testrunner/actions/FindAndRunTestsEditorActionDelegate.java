package com.lanvotro.eclipse.testrunner.actions;

import com.lanvotro.eclipse.core.ActionException;
import com.lanvotro.eclipse.core.action.EditorActionDelegate;
import com.lanvotro.lib.NoObfuscation;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.ui.IEditorPart;

public class FindAndRunTestsEditorActionDelegate extends EditorActionDelegate implements NoObfuscation {
    private IJavaElement javaElement;
    private static String[] strings = new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};

    public void runEx(IEditorPart targetPart) throws Exception {
        if (this.javaElement == null) {
            throw new ActionException(strings[0]);
        } else {
            String projectName = null;

            try {
                projectName = this.javaElement.getJavaProject().getElementName();
            } catch (Exception e) {
                ;
            }

            if (projectName == null) {
                throw new ActionException(strings[1]);
            } else {
                FindAndRunTestsShortcut shortcut = new FindAndRunTestsShortcut();
                shortcut.run(targetPart.getEditorSite().getShell(), new IJavaElement[]{this.javaElement});
            }
        }
    }

    public boolean enableForJavaElement(IEditorPart editor, IJavaElement element) {
        this.javaElement = (IJavaElement)editor.getEditorInput().getAdapter(class$(strings[2]));
        ActionLabels.updateAction(new IJavaElement[]{this.javaElement}, super.getAction());
        return this.javaElement != null;
    }

    static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    private static String decodeString(char[] chars) {
        for(int i = 0; i < chars.length; ++i) {
            int key;
            switch(i % 5) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 5;
            }

            chars[i] ^= key;
        }

        return (new String(chars)).intern();
    }

    private static char[] decodeChars(String val) {
        char[] chars = val.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 5;
        }

        return chars;
    }
}
