package com.lanvotro.eclipse.testrunner;

import com.lanvotro.eclipse.core.util.PluginUtils;

import java.util.logging.Level;

/**
 * Logs an exception and shows it to the user; if showing it fails, the exception is logged again.
 */
class ExceptionDisplayRunnable implements Runnable {
    private final RunJUnitTestsLaunchDelegate delegate;
    private final Throwable exception;
    private static String logMessage;
    

    ExceptionDisplayRunnable(
    		RunJUnitTestsLaunchDelegate delegate, 
    		Throwable exception) {
    	this.delegate = delegate;
        this.exception = exception;
    }

    public void run() {
        try {
			PluginUtils.logExceptionInfo(exception, Level.SEVERE, logMessage);
			PluginUtils.displayExceptionInfo(TestRunnerPlugin.getActiveWorkbenchWindow().getShell(),
			        exception, logMessage);
        } catch (Throwable e) {
        	PluginUtils.logExceptionInfo(exception, Level.SEVERE, logMessage);
        }
    }
    
    static {
    	logMessage = decodeCharsToString(decodeStringToChars(""));
    	
    }

    // first step of decoding an obfuscated string constant
    private static char[] decodeStringToChars(String str) {
        char[] output = str.toCharArray();
        if (output.length < 2) {
            output[0] ^= 0x4e;
        }
        return output;
    }

    // second step: XOR with a five-character repeating key
    private static String decodeCharsToString(char[] input) {
    	for (int i = 0, len = input.length; i < len; i++) {
    		input[i] ^= 
    				(i % 5 == 0 ? 126
                    : i % 5 == 1 ? 123
                    : i % 5 == 2 ? 117
                    : i % 5 == 3 ? 54
                    : 78 );
        }
        return new String(input).intern();
    }

}
