package com.lanvotro.eclipse.junit.runner;

import com.lanvotro.eclipse.junit.runner.LanvotroJUnitTestLoader.LanvotroJUnitTestLoaderDelegate;

import org.eclipse.jdt.internal.junit.runner.ITestReference;

/**
 * This Delegate adds JUnit 4.x support to the {@link LanvotroJUnitTestLoaderDelegate}
 */
class LanvotroJUnit4TestLoaderDelegate extends LanvotroJUnitTestLoaderDelegate {

  private static String[] strings = {
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars(""))
  };

  /** 
   * Loads the test class and wraps it in a JUnit 4.x test reference, either for
   * the whole class or, if a test name is given, for that single test method.
   */
  public ITestReference load(String className, String testName) throws ClassNotFoundException {
    Class testClass = getClassLoader().loadClass(className);
    if (testName == null) {
      return newJunit4TestClassReference(testClass);
    }
    return newJunit4TestMethodReference(testClass, testName);
  }

  private ITestReference newJunit4TestMethodReference(Class testClass, String testName) {
    try {
      return (ITestReference) Class.forName(strings[5])
          .getDeclaredConstructor(Class.class, String.class)
          .newInstance(testClass, testName);
    } catch (Throwable e) {
      IllegalStateException exception = new IllegalStateException(strings[4]);
      exception.initCause(e);
      throw exception;
    }
  }

  private ITestReference newJunit4TestClassReference(Class testClass) {
    try {
      return (ITestReference) Class.forName(strings[1])
          .getDeclaredConstructor(Class.class)
          .newInstance(testClass);
    } catch (Throwable e) {
      IllegalStateException exception = new IllegalStateException(strings[0]);
      exception.initCause(e);
      throw exception;
    }
  }

  public String getVersion() {
	    return ""; //$NON-NLS-1$
  }

  /**
   * First step of decoding an obfuscated string literal.
   */
  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x7f;
    }
    return chars;
  }

  /**
   * Decodes an obfuscated string literal by XOR-ing each character with a repeating key.
   */
  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 65; break;
        case 1: key = 27; break;
        case 2: key = 107; break;
        case 3: key = 91; break;
        default: key = 127; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
  
}
