/*
 * Shows an InvocationTargetException to the user through PluginUtils.displayExceptionInfo, with a
 * class-wide title built once when the class initializes. The shell comes from the shortcut when
 * run executes, not when the task is built.
 */
package com.lanvotro.eclipse.testrunner;

import com.lanvotro.eclipse.core.util.PluginUtils;

import java.lang.reflect.InvocationTargetException;

class ErrorDisplayTask implements Runnable {

    private final InvocationTargetException ex;
    private final RunJUnitTestsShortcut shortcut;

    ErrorDisplayTask(RunJUnitTestsShortcut shortcut, InvocationTargetException ex) {
        this.shortcut = shortcut;
        this.ex = ex;
    }

    public void run() {
        PluginUtils.displayExceptionInfo(shortcut.agGetShell(), ex, decodedTitle);
    }

    /**
     * Turns the constant into a mutable array for xorDecode; a one-character input has its char
     * XORed with 0x25 first, so that char ends up XORed with both 0x25 and the index-0 key 15.
     */
    private static char[] stringToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x25);
        }
        return chars;
    }

    // Decodes an XOR-obfuscated string constant.
    private static String xorDecode(char[] enc) {
        // The key cycles with period five over the index: index 7 gives 7 % 5 = 2 and key 76. Each
        // char is overwritten in place in the array passed in.
        for (int i = 0; i < enc.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 37;
                    break;
            }
            enc[i] = (char) (enc[i] ^ key);
        }
        // Interning makes equal results share one String instance.
        return new String(enc).intern();
    }

    private static String decodedTitle = xorDecode(stringToChars(""));
}
