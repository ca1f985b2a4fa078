package com.lanvotro.eclipse.testrunner;

import com.lanvotro.eclipse.core.util.ResultRunnable;

import java.util.List;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.core.IJavaProject;

/**
 * Fills a launch configuration working copy with the test types found for a list of tests in a
 * project. run() gets the types through RunJUnitTestsShortcut.getTestTypes and writes the
 * identifier and the type-name text into three attributes whose keys are decoded when the class
 * loads.
 */
class TestTypesLaunchConfigurer extends ResultRunnable
{
    private final IJavaProject project;
    private final List tests;
    private final ILaunchConfigurationWorkingCopy launchConfig;
    private final RunJUnitTestsShortcut shortcut;
    /**
     * Attribute keys that run() uses: index 2 receives the type identifier, and indexes 0 and 1
     * both receive the same type-name text.
     */
    private static String[] attributeKeys = {decodeString(toXorChars("")),
    													decodeString(toXorChars("")),
    													decodeString(toXorChars(""))};

    TestTypesLaunchConfigurer(RunJUnitTestsShortcut shortcut, IJavaProject project,
        List tests, ILaunchConfigurationWorkingCopy launchConfig) throws Exception
    {
        super();
        this.shortcut = shortcut;
		this.project = project;
        this.tests = tests;
        this.launchConfig = launchConfig;
    }
    
    public Object run() throws Exception
    {
    	// Passes this class's own class loader so that getTestTypes resolves types the way this
    	// plugin sees them.
    	RunJUnitTestsShortcut.TestTypeResults typeHolder= RunJUnitTestsShortcut.getTestTypes(getClass().getClassLoader(), project, tests);
    	String typeNames = typeHolder.toString();
    	
		launchConfig.setAttribute(attributeKeys[2], typeHolder.getIdentifier());
		launchConfig.setAttribute(attributeKeys[0], typeNames);
		launchConfig.setAttribute(attributeKeys[1], typeNames);
		
		// The result is always null; the only effect is the attributes written to the working
		// copy.
		return null;        
    }
	/**
	 * First step of decoding an encoded string constant.
	 */
	private static final char[] toXorChars(String msg)
	{
		char[] charArray = msg.toCharArray();
		// A one-character input also has its first character XORed with 111 before decodeString
		// applies the position masks.
		if (charArray.length < 2)
		{
			charArray[0] = (char) (charArray[0] ^ 111);
		}
		return charArray;
	}

	/**
	 * Decodes the characters with a repeating xor mask.
	 */
	private static final String decodeString(char[] charArray)
	{
		char[] chars = charArray;
		// XORs each character with a mask chosen by its position modulo 5 and interns the result,
		// so equal decoded keys share one String instance.
		for (int i = 0, len = chars.length; i < len; i++)
		{
			int xorMask = 0;
			switch (i % 5)
			{
				case 0:
					xorMask = 66;
					break;
				case 3:
					xorMask = 10;
					break;
				case 1:
					xorMask = 22;
					break;
				case 2 :
					xorMask = 63;
					break;
				default:
					xorMask = 111;
			}
			chars[i] = (char) (chars[i] ^ xorMask);
		}
		return new String(chars).intern();
	}

}
