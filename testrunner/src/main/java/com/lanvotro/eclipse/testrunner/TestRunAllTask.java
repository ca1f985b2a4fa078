/*
 * Launches a test run for a project and a list of tests. The shortcut derives the suite type from
 * the list and the launch mode from waitForResult. Any exception from these calls is caught and
 * shown in the shell given at construction, with a class-wide title, so run never lets one escape.
 */
package com.lanvotro.eclipse.testrunner;

import com.lanvotro.eclipse.core.util.PluginUtils;

import java.util.ArrayList;

import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.swt.widgets.Shell;

class TestRunAllTask implements Runnable {

    private final IJavaProject project;
    private final ArrayList tests;
    private final boolean waitForResult;
    private final Shell shell;
    private final RunJUnitTestsShortcut shortcut;

    TestRunAllTask(RunJUnitTestsShortcut shortcut, IJavaProject project, ArrayList tests, boolean waitForResult, Shell shell) {
        this.shortcut = shortcut;
        this.project = project;
        this.tests = tests;
        this.waitForResult = waitForResult;
        this.shell = shell;
    }

    public void run() {
        try {
            // Both arguments are evaluated before launchTestRun starts, so failures in
            // getSuiteType or getLaunchMode reach the same handler.
            shortcut.launchTestRun(project, tests, shortcut.getSuiteType(tests), shortcut.getLaunchMode(waitForResult));
        } catch (Exception ex) {
            PluginUtils.displayExceptionInfo(shell, ex, decodedTitle);
        }
    }

    /**
     * For a one-character input, that char is XORed with 0xd before xorDecode applies its index-0
     * key 118.
     */
    private static char[] stringToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0xd);
        }
        return chars;
    }

    // Decodes an XOR-obfuscated string constant.
    private static String xorDecode(char[] enc) {
        // The key cycles with period five: index 6 gives 6 % 5 = 1 and key 19. The array is
        // changed in place, then interned as a String.
        for (int i = 0; i < enc.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 13;
                    break;
            }
            enc[i] = (char) (enc[i] ^ key);
        }
        return new String(enc).intern();
    }

    private static String decodedTitle = xorDecode(stringToChars(""));
}
