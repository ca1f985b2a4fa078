/*
 * Builds a launch configuration for a project and its elements. It then has the shortcut find a
 * matching stored configuration and passes that match with the launch mode back to the shortcut.
 * As an IRunnableWithProgress, run may exit only through its declared exceptions, so every other
 * failure is wrapped in InvocationTargetException. Message text comes from a two-entry array
 * filled when the class initializes.
 */
package com.lanvotro.eclipse.testrunner;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Task that creates a launch configuration, looks up the matching one and hands it
 * to the shortcut together with the launch mode.
 */
class LaunchTestTask implements IRunnableWithProgress {

    private final List elements;
    private final IJavaElement element;
    private final IJavaProject project;
    private final String launchMode;
    private final RunJUnitTestsShortcut shortcut;

    /**
     * Only stores its arguments; nothing in this constructor throws the declared exception.
     */
    LaunchTestTask(RunJUnitTestsShortcut shortcut, List elements, IJavaElement element, IJavaProject project, String launchMode) throws InvocationTargetException {
        this.shortcut = shortcut;
        this.elements = elements;
        this.element = element;
        this.project = project;
        this.launchMode = launchMode;
    }

    public void run(IProgressMonitor ipm) throws InterruptedException, InvocationTargetException {
        try {
            // With two or more elements, decodedMessage[1] is appended to the element's name. With
            // one element, or none, the name stands alone. Either way, element is dereferenced and
            // must be non-null.
            String descriptor = elements.size() > 1 ? element.getElementName() + decodedMessage[1] : element.getElementName();
            // The working copy returned here serves in this method only as the lookup key for
            // findLaunchConfiguration; the monitor passes straight through.
            ILaunchConfigurationWorkingCopy instance = shortcut.agCreateLaunchConfiguration(project, elements, descriptor, "", "", ipm);
            ILaunchConfiguration match = shortcut.findLaunchConfiguration(instance);
            shortcut.setLaunchConfiguration(match, launchMode);
        } catch (Exception e) {
            // An InvocationTargetException is rethrown as is, so it is not wrapped twice. Any
            // other exception, checked or runtime, becomes the cause of a new one with
            // decodedMessage[0] as its message.
            if (e instanceof InvocationTargetException) {
                throw (InvocationTargetException) e;
            } else {
                throw new InvocationTargetException(e, decodedMessage[0]);
            }
        }
    }

    /**
     * For a one-character input, that char is XORed with 0x63 before xorDecode applies its index-0
     * key 18.
     */
    private static char[] stringToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x63);
        }
        return chars;
    }

    // Decodes an XOR-obfuscated string constant.
    private static String xorDecode(char[] enc) {
        // Keys repeat every five chars: index 9 gives 9 % 5 = 4 and the default key 99. The array
        // is changed in place.
        for (int i = 0; i < enc.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 99;
                    break;
            }
            enc[i] = (char) (enc[i] ^ key);
        }
        return new String(enc).intern();
    }

    /**
     * Index 0 is the wrap message and index 1 the multi-element suffix, matching the indexes used
     * in run.
     */
    private static String[] decodedMessage = {
            xorDecode(stringToChars("")),
            xorDecode(stringToChars("")) };
}
