package com.lanvotro.eclipse.junit.runner;

import com.lanvotro.eclipse.junit.runner.LanvotroJUnitTestLoader.LanvotroJUnitTestLoaderDelegate;
import com.lanvotro.testrunner.UserProject;

import org.eclipse.jdt.internal.junit.runner.ITestIdentifier;
import org.eclipse.jdt.internal.junit.runner.ITestReference;
import org.eclipse.jdt.internal.junit.runner.IVisitsTestTrees;
import org.eclipse.jdt.internal.junit.runner.TestExecution;

/**
 * The LanvotroJUnitTestReference.java
 * This is a generic holder reference for JUnit tests. A delegate is passed in which
 * handles the actual loading of the tests.
 */
public class LanvotroJUnitTestReference implements ITestReference {

  private final LanvotroJUnitTestLoaderDelegate loader;
  private final String className;
  private final String testName;
  private final boolean isLanvotroTestCase;
  private ITestReference underlyingReference;


  /**
   * The matching {@link ITestReference} is instantiated by the {@link LanvotroJUnitTestLoaderDelegate}.
   * It is loaded once on construction; Lanvotro test cases are loaded again with a
   * reset class loader each time they are run.
   */
  protected LanvotroJUnitTestReference(String className, String testName, LanvotroJUnitTestLoaderDelegate loader, boolean isLanvotroTestCase) {
    this.loader = loader;
    this.className= className;
    this.testName = testName;
    this.isLanvotroTestCase= isLanvotroTestCase;
    getUnderlyingReference();
  }

  public int countTestCases() {
    return getUnderlyingReference().countTestCases();
  }

  public ITestIdentifier getIdentifier() {
    return getUnderlyingReference().getIdentifier();
  }

  public void run(TestExecution result) {
    getUnderlyingReference(isLanvotroTestCase).run(result);
  }

  public void sendTree(IVisitsTestTrees notified) {
    getUnderlyingReference().sendTree(notified);
  }


  public String getClassName() {
    return className;
  }

  private ITestReference getUnderlyingReference(boolean reload) {
    boolean isFreshLoad = underlyingReference == null || reload;
    if (isFreshLoad) {
      try {
        if (reload) {
          UserProject userProject = loader.getUserProject();
          if (userProject != null) {
            userProject.resetClassLoader(className, true, true, true);
          }
        }
        underlyingReference = loader.load(className, testName);
      } catch (ClassNotFoundException e) {
        throw new IllegalStateException(messagePrefix + className);
      }
    }
    return underlyingReference;
  }
  private ITestReference getUnderlyingReference () {
    return getUnderlyingReference(false);
  }

  public boolean isLanvotroTestCase() {
    return isLanvotroTestCase;
  }

  public boolean equals(Object obj) {
    if (obj instanceof ITestReference) {
      ITestReference other = (ITestReference) obj;
      return getIdentifier().equals(other.getIdentifier());
    }
    return false;
  }

  public int hashCode() {
    return getIdentifier().hashCode();
  }
  
  private static String messagePrefix = decode(toChars(""));

  /**
   * First step of decoding an obfuscated string literal.
   */
  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x79;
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
        case 0: key = 110; break;
        case 1: key = 118; break;
        case 2: key = 37; break;
        case 3: key = 3; break;
        default: key = 121; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
  
}
