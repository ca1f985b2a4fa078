package com.lanvotro.eclipse.junit.runner;

import com.lanvotro.testrunner.UserProject;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.internal.junit.runner.ITestLoader;
import org.eclipse.jdt.internal.junit.runner.ITestReference;
import org.eclipse.jdt.internal.junit.runner.RemoteTestRunner;

/**
 * LanvotroJUnitTestLoader 
 */
public class LanvotroJUnitTestLoader implements ITestLoader {
  private LanvotroJUnitTestLoaderDelegate delegate;
  private static String probeClassName = decode(toChars(""));
  /**
   * Creates an LanvotroJUnitTestLoader. If JUnit 4.x is present on the classpath,
   * the {@link LanvotroJUnit4TestLoaderDelegate} is used. Otherwise, the 
   * {@link LanvotroJUnit3TestLoaderDelegate} is used.  
   */
  public LanvotroJUnitTestLoader() {
    if(hasJUnit4()) {
      delegate = new LanvotroJUnit4TestLoaderDelegate();
    } else {
      delegate = new LanvotroJUnit3TestLoaderDelegate();
    }
  }
  
  public String getVersion() {
    return delegate.getVersion();
  }

  public ITestReference[] loadTests(
      Class[] classes, 
      String testName, 
      String[] failureNames,
      String[] packages, String[][] includeExcludeTags, String uniqueId,
      RemoteTestRunner runner) {
    String[] classNames= new String[classes.length];
    for (int i= 0; i < classNames.length; i++) {
      classNames[i]= classes[i].getName();
    }
    return loadTests(classNames, testName, failureNames, runner);
  }  

  public ITestReference[] loadTests(String[] classNames, String testName, String failureNames[], RemoteTestRunner runner) {
    return delegate.loadAll(classNames, testName, failureNames, runner);
  }
  
  private boolean hasJUnit4() {
    try {
      Class.forName(LanvotroJUnitTestLoader.probeClassName);
      return true;
    } catch(Throwable e) {
      // try junit 3
    }
    return false;
  }

  /**
   * First step of decoding an obfuscated string literal.
   */
  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x47;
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
        case 0: key = 82; break;
        case 1: key = 48; break;
        case 2: key = 37; break;
        case 3: key = 87; break;
        default: key = 71; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * This delegate handles loading of Agitator specific tests. It allows for us to
   * support different versions of JUnit (i.e 3.x and/or 4.x).
   */
  abstract static class LanvotroJUnitTestLoaderDelegate {
    
    private RemoteTestRunner runner;
    private static String messagePrefix = decode(toChars(""));


    public UserProject getUserProject() {
      if (runner instanceof LanvotroRemoteTestRunner) {
        return ((LanvotroRemoteTestRunner) runner).getUserProject();
      }
      return null;
    } 
    
    public abstract String getVersion(); 
    
    /**
      * Loads multiple test classes to be run in the Test UI.
      * The regular test classes come first, followed by the Lanvotro test cases.
      * 
      * @param classNames
      * @param testName
      * @param failureNames
      * @param runner
      */
     protected ITestReference[] loadAll(String[] classNames, String testName, String[] failureNames,
         RemoteTestRunner runner) {
       this.runner= runner;

       List<ITestReference> regularReferences= new ArrayList<ITestReference>(classNames.length);
       List<ITestReference> lanvotroReferences= new ArrayList<ITestReference>(classNames.length);
       
       // sort the test classes into regular and Lanvotro test cases
       for (int i= 0; i < classNames.length; i++) {
         String className= classNames[i];
         try {
           if(isLanvotroTestCase(className)) {
             lanvotroReferences.add(new LanvotroJUnitTestReference(className, testName, this, true));
           } else {
             regularReferences.add(new LanvotroJUnitTestReference(className, testName, this, false));
           }
         } catch (Exception e) {
           runner.runFailed(messagePrefix + className, e);
         }
       }
       regularReferences.addAll(lanvotroReferences);
       return regularReferences.toArray(new ITestReference[0]);
     }

    private boolean isLanvotroTestCase(String className) {
      UserProject userProject = getUserProject();
      if(userProject != null) {
        return userProject.isLanvotroTestCase(className);
      }
      return false;
    }

    protected ClassLoader getClassLoader() {
      UserProject userProject = getUserProject();
      if(userProject != null) {
        if(userProject.getClassLoader() == null) {
          userProject.resetClassLoader(null, true, false, false);
        }
        return userProject.getClassLoader();
      } 
      return getClass().getClassLoader();
    }

    public RemoteTestRunner getRunner() {
      return runner;
    }

    public abstract ITestReference load(String className, String testName) throws ClassNotFoundException;

    /**
     * First step of decoding an obfuscated string literal.
     */
    private static char[] toChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
        chars[0] ^= 6;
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
          case 0: key = 113; break;
          case 1: key = 7; break;
          case 2: key = 18; break;
          case 3: key = 23; break;
          default: key = 6; break;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
    }

  }
  
}
