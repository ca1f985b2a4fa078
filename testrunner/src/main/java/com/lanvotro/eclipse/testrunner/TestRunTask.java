/*
 * Launches a test run for a project and its tests, then shows any exception in the shell given at
 * construction under a class-wide title; nothing escapes run. Unlike the run-all task, it passes
 * the caller's IType where that task passes shortcut.getSuiteType(tests). The launch mode still
 * comes from the shortcut, based on waitForResult.
 */
package com.lanvotro.eclipse.testrunner;

import com.lanvotro.eclipse.core.util.PluginUtils;

import java.util.ArrayList;

import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;

class TestRunTask implements Runnable {

    private final IJavaProject project;
    private final ArrayList tests;
    private final IType type;
    private final boolean waitForResult;
    private final org.eclipse.swt.widgets.Shell shell;
    private final RunJUnitTestsShortcut shortcut;

    TestRunTask(RunJUnitTestsShortcut shortcut, IJavaProject project, ArrayList tests, IType type, boolean waitForResult, org.eclipse.swt.widgets.Shell shell) {
        this.shortcut = shortcut;
        this.project = project;
        this.tests = tests;
        this.type = type;
        this.waitForResult = waitForResult;
        this.shell = shell;
    }

    public void run() {
        try {
            // getLaunchMode runs before launchTestRun, inside the same try, so its failures are
            // also shown rather than thrown.
            shortcut.launchTestRun(project, tests, type, shortcut.getLaunchMode(waitForResult));
        } catch (Exception ex) {
            PluginUtils.displayExceptionInfo(shell, ex, decodedTitle);
        }
    }

    /**
     * For a one-character input, that char is XORed with 0x17 before xorDecode applies its index-0
     * key 110.
     */
    private static char[] stringToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x17);
        }
        return chars;
    }

    // Decodes an XOR-obfuscated string constant.
    private static String xorDecode(char[] enc) {
        // The key repeats every five chars: index 8 gives 8 % 5 = 3 and key 81. Chars are replaced
        // in place in the given array.
        for (int i = 0; i < enc.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 23;
                    break;
            }
            enc[i] = (char) (enc[i] ^ key);
        }
        return new String(enc).intern();
    }

    private static String decodedTitle = xorDecode(stringToChars(""));
}
