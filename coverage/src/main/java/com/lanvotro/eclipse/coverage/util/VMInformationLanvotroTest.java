/*
 * Tests VMInformation, which holds what is known about a Java VM install (home, version, vendor,
 * and the boot, ext and endorsed paths), with both real calls and Mockingbird proxies. Plain tests
 * build a bare object through the private no-argument constructor, or call getVMInformation on the
 * relative path testVMInformationParam1, and compare the getter results. Mocked tests enter
 * recording mode, script what File, HashMap, IOUtility, PluginUtils, Runtime, DebugPlugin,
 * IProcess and Thread return, switch to test mode, make one call into VMInformation and then check
 * which recorded calls happened. Tests that swap the private static vmInfoCache or
 * candidateJavaLocations fields pass that field to storeStaticField before replacing it, because
 * every test in the class shares those static fields.
 */
package com.lanvotro.eclipse.coverage.util;

import XXX.com.agitar.lib.junit.AgitarTestCase;
import XXX.com.agitar.lib.mockingbird.Mockingbird;

import com.lanvotro.common.util.IOUtility;
import com.lanvotro.eclipse.core.AgUIException;
import com.lanvotro.eclipse.core.util.PluginUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IStreamMonitor;
import org.eclipse.debug.core.model.IStreamsProxy;
import org.eclipse.jdt.launching.VMStandin;

/**
 * Extends the base test case that supplies callPrivateMethod, setPrivateField, getPrivateField,
 * storeStaticField, assertInvoked and assertThrownBy. Those helpers take a class name or Class
 * object, and getTargetClass below tells the base class which type these tests are aimed at.
 */
public class VMInformationLanvotroTest extends AgitarTestCase {

   /**
    * Holds the VMInformation Class once it has been resolved. getTargetClass and every lookup
    * block in the tests read this field first and call Class.forName only while it is still null,
    * so the name is resolved at most once per loaded test class unless the field is cleared.
    */
   static Class vmInformationClass;
   /**
    * Each of the remaining static Class fields follows the same lazy pattern for one type that the
    * tests build proxies for or record calls on. Because they are static, a Class found by one
    * test method is reused by all later test methods in this class.
    */
   static Class fileClass;
   static Class hashMapClass;
   static Class objectClass;
   static Class pluginUtilsClass;
   static Class pathClass;
   static Class runtimeClass;
   static Class processClass;
   static Class iProcessClass;
   static Class launchClass;
   static Class threadClass;
   static Class interruptedExceptionClass;
   static Class stringBufferClass;
   static Class agUIExceptionClass;
   static Class iStreamsProxyClass;
   static Class iStreamMonitorClass;
   static Class stringClass;
   static Class vmStandinClass;
   
   /**
    * Returns VMInformation's Class and resolves it by name on the first call only. A missing class
    * comes back as NoClassDefFoundError, which is an Error, so the method needs no throws clause
    * and JUnit reports the test as an error rather than as a failed assertion.
    */
   public Class getTargetClass() {
      Class theClass = vmInformationClass;
      if (theClass == null) {
         try {
            theClass = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
            vmInformationClass = theClass;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      return theClass;
   }
         
   /**
    * Verification test for the default constructor for VMInformation
    */
   public void testConstructor() throws Throwable  {
      // The name <init> with no parameter types, a null target and no arguments reaches
      // VMInformation's private no-argument constructor. An object made this way has none of its
      // values filled in, so getBootClassPath is expected to return null rather than the empty
      // string that getVMInformation produces for a failed detection.
      VMInformation vMInformation = (VMInformation) callPrivateMethod("com.lanvotro.eclipse.coverage.util.VMInformation", "<init>", new Class[0], null, new Object[0]);
      assertNull("vMInformation.getBootClassPath()", vMInformation.getBootClassPath());
   }


   /**
    * Verification test for 'findJavaExecutable(File)' of the VMInformation
    * class.
    */
   public void testFindJavaExecutable() throws Throwable {
      // The relative path testVMInformationParam1 is resolved against the working directory of the
      // test run. The test expects findJavaExecutable to find no java executable under it and to
      // return null, without throwing, for a location that holds nothing usable.
      File result = VMInformation.findJavaExecutable(new File(
            "testVMInformationParam1"));
      assertNull("result", result);
   }

   
   /**
    * Generated test for 'findJavaExecutable(File)' of the VMInformation
    * class.
    */
   public void testFindJavaExecutableWithAggressiveMocks() throws Throwable {
      
      // Resolves the class whose private static candidateJavaLocations array this test replaces
      // with scripted entries.
      Class theClass = vmInformationClass;
      if (theClass == null) {
         try {
            theClass = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
            vmInformationClass = theClass;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      // storeStaticField is handed candidateJavaLocations before setPrivateField overwrites it
      // below. The array is static and shared with every other test, so this call has to come
      // first, while the field still holds its usual value.
      storeStaticField(theClass, "candidateJavaLocations");
      
      // Three empty strings give findJavaExecutable exactly three candidate locations to try. Each
      // candidate lines up with one of the three recorded File(File, String) constructions below,
      // which is why three File objects are scripted and all three are checked at the end.
      String[] arrayOfStrings0 = new String[3];
      arrayOfStrings0[0] = "";
      arrayOfStrings0[1] = "";
      arrayOfStrings0[2] = "";
      // From here until enterTestMode, the getNewObjectForRecording and setReturnValue calls
      // script behaviour instead of running the real code; the script takes effect for the call
      // made after test mode begins.
      Mockingbird.enterRecordingMode();
      // Every lookup block of this shape reads the cached Class field, and only when that is null
      // resolves the class by name and stores it. A class that cannot be found ends the test with
      // NoClassDefFoundError.
      Class theClass0 = fileClass;
      if (theClass0 == null) {
         try {
            theClass0 = Class.forName("java.io.File");
            fileClass = theClass0;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      // Stands for the first File that findJavaExecutable builds with the File(File, String)
      // constructor. Its isFile is scripted to return false, so the search has to move on to the
      // next candidate.
      File file0 = (File) Mockingbird.getNewObjectForRecording(theClass0, "<init>(java.io.File,java.lang.String)");
      Class theClass1 = vmInformationClass;
      if (theClass1 == null) {
         try {
            theClass1 = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
            vmInformationClass = theClass1;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      // Replaces candidateJavaLocations with the three empty strings, so the number of candidates,
      // and so the number of File constructions, is fixed by this test rather than by the real
      // list.
      setPrivateField(theClass1, "candidateJavaLocations", arrayOfStrings0);
      Boolean falseValue = Boolean.FALSE;
      Mockingbird.setReturnValue(false, file0, "isFile()Z", new Object[0], falseValue, 1);
      Class theClass2 = fileClass;
      if (theClass2 == null) {
         try {
            theClass2 = Class.forName("java.io.File");
            fileClass = theClass2;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      // The second constructed File also reports isFile false, so after two candidates the search
      // has still found nothing.
      File file1 = (File) Mockingbird.getNewObjectForRecording(theClass2, "<init>(java.io.File,java.lang.String)");
      Mockingbird.setReturnValue(false, file1, "isFile()Z", new Object[0], falseValue, 1);
      Class theClass3 = fileClass;
      if (theClass3 == null) {
         try {
            theClass3 = Class.forName("java.io.File");
            fileClass = theClass3;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      // The third constructed File reports isFile true. With the sequence false, false, true the
      // match comes on the third try, so findJavaExecutable returns a non-null File even though
      // the base directory it is given is null.
      File file2 = (File) Mockingbird.getNewObjectForRecording(theClass3, "<init>(java.io.File,java.lang.String)");
      Boolean trueValue = Boolean.TRUE;
      Mockingbird.setReturnValue(false, file2, "isFile()Z", new Object[0], trueValue, 1);
      Class theClass4 = vmInformationClass;
      if (theClass4 == null) {
         try {
            theClass4 = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
            vmInformationClass = theClass4;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      // Ends recording and passes VMInformation's Class, so the scripted File constructions and
      // isFile results apply to the findJavaExecutable call that follows.
      Mockingbird.enterTestMode(theClass4);
      // The null base directory goes into the scripted File constructors, so the real file system
      // plays no part in which candidate matches.
      File result = VMInformation.findJavaExecutable((File) null);
      assertNotNull("result", result);
      // All three isFile checks are asserted, showing that each candidate up to and including the
      // matching one was tested, not just the last.
      assertInvoked(file2, "isFile");
      assertInvoked(file1, "isFile");
      assertInvoked(file0, "isFile");
   }

   
   /**
    * Verification test for 'getBootClassPath()' of the VMInformation class.
    */
   public void testGetBootClassPath() throws Throwable  {
      // An object from the private constructor has no boot class path, so the getter returns null.
      // Compare testGetBootClassPath1, where getVMInformation fills in the empty string instead.
      VMInformation vMInformation0 = (VMInformation) callPrivateMethod("com.lanvotro.eclipse.coverage.util.VMInformation", "<init>", new Class[0], null, new Object[0]);
      String result = vMInformation0.getBootClassPath();
      assertNull("result", result);
   }

   /**
    * Verification test for 'getBootClassPath()' of the VMInformation class.
    */
   public void testGetBootClassPath1() throws Throwable  {
      // getVMInformation on a path with no usable VM and a null second File still returns an
      // object rather than null. Its boot class path is the empty string, which tells it apart
      // from a bare constructor result, whose value is null.
      String result = VMInformation.getVMInformation(new File("testVMInformationParam1"), null).getBootClassPath();
      assertEquals("result", "", result);
   }


   /**
    * Verification test for 'getEndorsedDirs()' of the VMInformation class.
    */
   public void testGetEndorsedDirs() throws Throwable  {
      // A bare object has no endorsed dirs value, so the getter returns null.
      VMInformation vMInformation0 = (VMInformation) callPrivateMethod("com.lanvotro.eclipse.coverage.util.VMInformation", "<init>", new Class[0], null, new Object[0]);
      String result = vMInformation0.getEndorsedDirs();
      assertNull("result", result);
   }

   
   /**
    * Verification test for 'getEndorsedDirs()' of the VMInformation class.
    */
   public void testGetEndorsedDirs1() throws Throwable  {
      // The object that getVMInformation returns when detection fails reports its endorsed dirs as
      // the empty string rather than null.
      String result = VMInformation.getVMInformation(new File("testVMInformationParam1"), null).getEndorsedDirs();
      assertEquals("result", "", result);
   }


   /**
    * Verification test for 'getExtDirs()' of the VMInformation class.
    */
   public void testGetExtDirs() throws Throwable  {
      // Same rule for ext dirs: the object returned when detection fails uses the empty string.
      // The mocked tests below rely on this, reading an empty ext dirs value as the sign that the
      // fallback object was returned.
      String result = VMInformation.getVMInformation(new File("testVMInformationParam1"), null).getExtDirs();
      assertEquals("result", "", result);
   }

   
   /**
    * Verification test for 'getExtDirs()' of the VMInformation class.
    */
   public void testGetExtDirs1() throws Throwable  {
      // A bare object's ext dirs value is null. The mocked success test expects null too, because
      // its result is an unscripted proxy and not the fallback object.
      VMInformation vMInformation0 = (VMInformation) callPrivateMethod("com.lanvotro.eclipse.coverage.util.VMInformation", "<init>", new Class[0], null, new Object[0]);
      String result = vMInformation0.getExtDirs();
      assertNull("result", result);
   }


   /**
    * Verification test for 'getJavaHome()' of the VMInformation class.
    */
   public void testGetJavaHome() throws Throwable  {
      // The returned object keeps the requested location as its Java home in absolute form. For a
      // working directory /w the expected value is /w/testVMInformationParam1. The expected value
      // is computed the same way here, so the test passes wherever it runs.
      String result = VMInformation.getVMInformation(
            new File("testVMInformationParam1"), null).getJavaHome();
      assertEquals("result", new File("testVMInformationParam1")
            .getAbsolutePath(), result);
   }

   
   /**
    * Verification test for 'getJavaHome()' of the VMInformation class.
    */
   public void testGetJavaHome1() throws Throwable  {
      // A bare object has no Java home, so the getter returns null.
      VMInformation vMInformation0 = (VMInformation) callPrivateMethod("com.lanvotro.eclipse.coverage.util.VMInformation", "<init>", new Class[0], null, new Object[0]);
      String result = vMInformation0.getJavaHome();
      assertNull("result", result);
   }


   /**
    * Verification test for 'getVMInformation(File, File)' of the
    * VMInformation class.
    */
   public void testGetVMInformation() throws Throwable  {
      // With a real relative path and a null second File, the call completes and returns the
      // fallback object, whose boot class path is empty.
      VMInformation result =
            VMInformation.getVMInformation(
                  new File("testVMInformationParam1"), null);
      assertEquals("result.getBootClassPath()", "", result.getBootClassPath());
   }

   /**
    * Generated test for 'getVMInformation(File, File)' of the VMInformation
    * class.
    */
   public void testGetVMInformationWithAggressiveMocks() throws Throwable {
      
      // Covers the cache-hit branch. The static vmInfoCache is swapped for a proxy map that claims
      // to hold the key, but the value it hands back is a bare Object, not a VMInformation. The
      // test still expects a result with empty ext dirs, together with a logging stub and a fresh
      // construction, so it covers the route where the cached entry cannot be used and the
      // fallback object is built instead.
      Class theClass = vmInformationClass;
      if (theClass == null) {
         try {
            theClass = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
            vmInformationClass = theClass;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      storeStaticField(theClass, "vmInfoCache");
      Class theClass0 = fileClass;
      if (theClass0 == null) {
         try {
            theClass0 = Class.forName("java.io.File");
            fileClass = theClass0;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      File file0 = (File) Mockingbird.getProxyObject(theClass0);
      Class theClass1 = fileClass;
      if (theClass1 == null) {
         try {
            theClass1 = Class.forName("java.io.File");
            fileClass = theClass1;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      File file1 = (File) Mockingbird.getProxyObject(theClass1);
      Class theClass2 = hashMapClass;
      if (theClass2 == null) {
         try {
            theClass2 = Class.forName("java.util.HashMap");
            hashMapClass = theClass2;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      // hashMap0 is the proxy that becomes the cache, so every containsKey, get or put the target
      // makes can be checked with assertInvoked at the end.
      HashMap hashMap0 = (HashMap) Mockingbird.getProxyObject(theClass2);
      Class theClass3 = objectClass;
      if (theClass3 == null) {
         try {
            theClass3 = Class.forName("java.lang.Object");
            objectClass = theClass3;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      // object0 is a plain Object proxy and is used below as the value that the cache lookup
      // returns.
      Object object0 = Mockingbird.getProxyObject(theClass3);
      Mockingbird.enterRecordingMode();
      // Recording IOUtility.getCanonicalPath(file0) and then calling setReturnValue with ""
      // scripts the canonical home path as the empty string. That string is the cache key, which
      // is why the closing assertions expect containsKey and get to be called with "".
      Mockingbird.setReturnValue(IOUtility.getCanonicalPath(file0), "");
      Class theClass4 = vmInformationClass;
      if (theClass4 == null) {
         try {
            theClass4 = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
            vmInformationClass = theClass4;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      // Puts the proxy map into the static cache field. storeStaticField has already recorded the
      // field above, so the swap comes after it.
      setPrivateField(theClass4, "vmInfoCache", hashMap0);
      Class theClass5 = hashMapClass;
      if (theClass5 == null) {
         try {
            theClass5 = Class.forName("java.util.HashMap");
            hashMapClass = theClass5;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      // containsKey is scripted to return true for HashMap proxies. That sends the target into the
      // cache-hit branch and keeps it away from launching any detector process.
      Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(theClass5), "containsKey(Ljava/lang/Object;)Z", Boolean.TRUE, 1);
      Class theClass6 = hashMapClass;
      if (theClass6 == null) {
         try {
            theClass6 = Class.forName("java.util.HashMap");
            hashMapClass = theClass6;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      // get on the cache proxy returns object0, so the hit produces something that is not a
      // VMInformation.
      Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(theClass6), "get(Ljava/lang/Object;)Ljava/lang/Object;", object0, 1);
      Class theClass7 = pluginUtilsClass;
      if (theClass7 == null) {
         try {
            theClass7 = Class.forName("com.lanvotro.eclipse.core.util.PluginUtils");
            pluginUtilsClass = theClass7;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      // logExceptionInfo is scripted as a static call (first argument true, PluginUtils' Class as
      // target) with a null result. A failure that the target logs on this path therefore goes to
      // the stub and not to the real PluginUtils.
      Mockingbird.setReturnValue(true, theClass7, "logExceptionInfo(Ljava/lang/Throwable;Ljava/lang/String;)V", null, 1);
      Class theClass8 = vmInformationClass;
      if (theClass8 == null) {
         try {
            theClass8 = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
            vmInformationClass = theClass8;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      // Records that the target builds a new VMInformation through its no-argument constructor. It
      // then asks file0 for its absolute path, scripted as ""; together these are the steps of
      // building the fallback object.
      Mockingbird.getNewObjectForRecording(theClass8, "<init>()");
      Mockingbird.setReturnValue(false, file0, "getAbsolutePath()Ljava/lang/String;", new Object[0], "", 1);
      Class theClass9 = vmInformationClass;
      if (theClass9 == null) {
         try {
            theClass9 = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
            vmInformationClass = theClass9;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      Mockingbird.enterTestMode(theClass9);
      // file1 gets no scripted calls and no assertions in this test, because the cache-hit branch
      // never reaches the detection code that reads it.
      VMInformation result = VMInformation.getVMInformation(file0, file1);
      // Empty ext dirs show that the fallback object was returned and not the value held in the
      // cache.
      assertEquals("result.getExtDirs()", "", result.getExtDirs());
      Class theClass10 = vmInformationClass;
      if (theClass10 == null) {
         try {
            theClass10 = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
            vmInformationClass = theClass10;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      // After the call the static cache field still holds a map. assertNotNull only shows that the
      // field was not set to null.
      assertNotNull("VMInformation.vmInfoCache", getPrivateField(theClass10, "vmInfoCache"));
      assertInvoked(file0, "getAbsolutePath");
      // Both map checks expect the key "", the scripted canonical path, so the lookup key comes
      // from IOUtility.getCanonicalPath and not from a fixed string.
      assertInvoked(hashMap0, "containsKey", new Object[] {""});
      assertInvoked(hashMap0, "get", new Object[] {""});
   }

   
   /**
    * Generated test for 'getVMInformation(File, File)' of the VMInformation
    * class.
    */
   public void testGetVMInformationWithAggressiveMocks1() throws Throwable {
      
      // Covers a cache miss where the detector jar is found as a plug-in path but cannot be turned
      // into a File.
      Class theClass = vmInformationClass;
      if (theClass == null) {
         try {
            theClass = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
            vmInformationClass = theClass;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      storeStaticField(theClass, "vmInfoCache");
      Class theClass0 = fileClass;
      if (theClass0 == null) {
         try {
            theClass0 = Class.forName("java.io.File");
            fileClass = theClass0;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      File file0 = (File) Mockingbird.getProxyObject(theClass0);
      Class theClass1 = fileClass;
      if (theClass1 == null) {
         try {
            theClass1 = Class.forName("java.io.File");
            fileClass = theClass1;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      File file1 = (File) Mockingbird.getProxyObject(theClass1);
      Class theClass2 = hashMapClass;
      if (theClass2 == null) {
         try {
            theClass2 = Class.forName("java.util.HashMap");
            hashMapClass = theClass2;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      HashMap hashMap0 = (HashMap) Mockingbird.getProxyObject(theClass2);
      Class theClass3 = pathClass;
      if (theClass3 == null) {
         try {
            theClass3 = Class.forName("org.eclipse.core.runtime.Path");
            pathClass = theClass3;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      // mockPath stands for the plug-in path of lib/jvmdetector.jar. Its toFile result decides
      // whether the target has a jar file to work with.
      Path mockPath = (Path) Mockingbird.getProxyObject(theClass3);
      Mockingbird.enterRecordingMode();
      Mockingbird.setReturnValue(IOUtility.getCanonicalPath(file0), "");
      Class theClass4 = vmInformationClass;
      if (theClass4 == null) {
         try {
            theClass4 = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
            vmInformationClass = theClass4;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      setPrivateField(theClass4, "vmInfoCache", hashMap0);
      Class theClass5 = hashMapClass;
      if (theClass5 == null) {
         try {
            theClass5 = Class.forName("java.util.HashMap");
            hashMapClass = theClass5;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      // containsKey false sends the target past the cache and into detection.
      Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(theClass5), "containsKey(Ljava/lang/Object;)Z", Boolean.FALSE, 1);
      // The detector jar is looked up inside the com.lanvotro.eclipse.coverage plug-in. A null file
      // from it must be handled without a NullPointerException.
      Path path0 = PluginUtils.findFileInPlugin("com.lanvotro.eclipse.coverage", "lib/jvmdetector.jar");
      // Recording findFileInPlugin for the coverage plug-in id and jar name and then calling
      // setReturnValue makes that lookup return mockPath.
      Mockingbird.setReturnValue(path0, mockPath);
      // toFile returns null, and the test expects the call to end with the fallback object and
      // empty ext dirs.
      Mockingbird.setReturnValue(mockPath.toFile(), null);
      Class theClass6 = pluginUtilsClass;
      if (theClass6 == null) {
         try {
            theClass6 = Class.forName("com.lanvotro.eclipse.core.util.PluginUtils");
            pluginUtilsClass = theClass6;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      // Stubs the static logExceptionInfo again, so the failure on this path is logged to the
      // stub.
      Mockingbird.setReturnValue(true, theClass6, "logExceptionInfo(Ljava/lang/Throwable;Ljava/lang/String;)V", null, 1);
      Class theClass7 = vmInformationClass;
      if (theClass7 == null) {
         try {
            theClass7 = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
            vmInformationClass = theClass7;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      // The fallback VMInformation is built through the no-argument constructor, and its home is
      // taken from file0's absolute path, scripted as "".
      Mockingbird.getNewObjectForRecording(theClass7, "<init>()");
      Mockingbird.setReturnValue(false, file0, "getAbsolutePath()Ljava/lang/String;", new Object[0], "", 1);
      Class theClass8 = vmInformationClass;
      if (theClass8 == null) {
         try {
            theClass8 = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
            vmInformationClass = theClass8;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      Mockingbird.enterTestMode(theClass8);
      VMInformation result = VMInformation.getVMInformation(file0, file1);
      assertEquals("result.getExtDirs()", "", result.getExtDirs());
      Class theClass9 = vmInformationClass;
      if (theClass9 == null) {
         try {
            theClass9 = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
            vmInformationClass = theClass9;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      assertNotNull("VMInformation.vmInfoCache", getPrivateField(theClass9, "vmInfoCache"));
      assertInvoked(file0, "getAbsolutePath");
      // toFile was reached, so the miss branch got as far as locating the jar. No exists, exec or
      // put is scripted or checked in this test.
      assertInvoked(mockPath, "toFile");
      assertInvoked(hashMap0, "containsKey", new Object[] {""});
   }

   
   /**
    * Generated test for 'getVMInformation(File, File)' of the VMInformation
    * class.
    */
   public void testGetVMInformationWithAggressiveMocks2() throws Throwable {
      
      Class theClass = vmInformationClass;
      if (theClass == null) {
         try {
            theClass = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
            vmInformationClass = theClass;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      // Covers a cache miss where the detector jar exists, but no Runtime or process behaviour is
      // scripted. The test only expects the logging stub, the fallback object, and the path reads
      // that come before any launch.
      storeStaticField(theClass, "vmInfoCache");
      Class theClass0 = fileClass;
      if (theClass0 == null) {
         try {
            theClass0 = Class.forName("java.io.File");
            fileClass = theClass0;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      File file0 = (File) Mockingbird.getProxyObject(theClass0);
      Class theClass1 = fileClass;
      if (theClass1 == null) {
         try {
            theClass1 = Class.forName("java.io.File");
            fileClass = theClass1;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      File file1 = (File) Mockingbird.getProxyObject(theClass1);
      Class theClass2 = hashMapClass;
      if (theClass2 == null) {
         try {
            theClass2 = Class.forName("java.util.HashMap");
            hashMapClass = theClass2;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      HashMap hashMap0 = (HashMap) Mockingbird.getProxyObject(theClass2);
      Class theClass3 = pathClass;
      if (theClass3 == null) {
         try {
            theClass3 = Class.forName("org.eclipse.core.runtime.Path");
            pathClass = theClass3;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      Path mockPath = (Path) Mockingbird.getProxyObject(theClass3);
      Class theClass4 = fileClass;
      if (theClass4 == null) {
         try {
            theClass4 = Class.forName("java.io.File");
            fileClass = theClass4;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      // mockFile is what mockPath.toFile returns: the detector jar as a File.
      File mockFile = (File) Mockingbird.getProxyObject(theClass4);
      Mockingbird.enterRecordingMode();
      Mockingbird.setReturnValue(IOUtility.getCanonicalPath(file0), "");
      Class theClass5 = vmInformationClass;
      if (theClass5 == null) {
         try {
            theClass5 = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
            vmInformationClass = theClass5;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      setPrivateField(theClass5, "vmInfoCache", hashMap0);
      Class theClass6 = hashMapClass;
      if (theClass6 == null) {
         try {
            theClass6 = Class.forName("java.util.HashMap");
            hashMapClass = theClass6;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(theClass6), "containsKey(Ljava/lang/Object;)Z", Boolean.FALSE, 1);
      Path path0 = PluginUtils.findFileInPlugin("com.lanvotro.eclipse.coverage", "lib/jvmdetector.jar");
      Mockingbird.setReturnValue(path0, mockPath);
      Mockingbird.setReturnValue(mockPath.toFile(), mockFile);
      // exists is scripted true on the jar File, so the miss branch moves on past the missing-jar
      // case that testGetVMInformationWithAggressiveMocks5 covers.
      Mockingbird.setReturnValue(false, mockFile, "exists()Z", new Object[0], Boolean.TRUE, 1);
      // file1, the second argument, and the jar File both report "" as their absolute path. The
      // target reads both, and both reads are checked at the end.
      Mockingbird.setReturnValue(false, file1, "getAbsolutePath()Ljava/lang/String;", new Object[0], "", 1);
      Mockingbird.setReturnValue(false, mockFile, "getAbsolutePath()Ljava/lang/String;", new Object[0], "", 1);
      Class theClass7 = pluginUtilsClass;
      if (theClass7 == null) {
         try {
            theClass7 = Class.forName("com.lanvotro.eclipse.core.util.PluginUtils");
            pluginUtilsClass = theClass7;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      // With nothing scripted for Runtime in this test, the logging stub and the fallback
      // construction below are the last recorded steps of the call.
      Mockingbird.setReturnValue(true, theClass7, "logExceptionInfo(Ljava/lang/Throwable;Ljava/lang/String;)V", null, 1);
      Class theClass8 = vmInformationClass;
      if (theClass8 == null) {
         try {
            theClass8 = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
            vmInformationClass = theClass8;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      Mockingbird.getNewObjectForRecording(theClass8, "<init>()");
      Mockingbird.setReturnValue(false, file0, "getAbsolutePath()Ljava/lang/String;", new Object[0], "", 1);
      Class theClass9 = vmInformationClass;
      if (theClass9 == null) {
         try {
            theClass9 = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
            vmInformationClass = theClass9;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      Mockingbird.enterTestMode(theClass9);
      VMInformation result = VMInformation.getVMInformation(file0, file1);
      assertEquals("result.getExtDirs()", "", result.getExtDirs());
      Class theClass10 = vmInformationClass;
      if (theClass10 == null) {
         try {
            theClass10 = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
            vmInformationClass = theClass10;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      assertNotNull("VMInformation.vmInfoCache", getPrivateField(theClass10, "vmInfoCache"));
      assertInvoked(file0, "getAbsolutePath");
      // The exists and getAbsolutePath checks on the jar File, and the getAbsolutePath check on
      // file1, show that detection went past the missing-jar check before the fallback was
      // returned.
      assertInvoked(mockFile, "exists");
      assertInvoked(mockFile, "getAbsolutePath");
      assertInvoked(mockPath, "toFile");
      assertInvoked(hashMap0, "containsKey", new Object[] {""});
      assertInvoked(file1, "getAbsolutePath");
   }

   
   /**
    * Generated test for 'getVMInformation(File, File)' of the VMInformation
    * class.
    */
   public void testGetVMInformationWithAggressiveMocks3() throws Throwable {
      
      // Covers a cache miss that goes all the way through launching the detector. The process is
      // polled three times, both 50 ms sleeps are interrupted, parseVMInfo yields null, the
      // process is destroyed, and an AgUIException is logged before the fallback object is
      // returned.
      Class theClass = vmInformationClass;
      if (theClass == null) {
         try {
            theClass = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
            vmInformationClass = theClass;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      storeStaticField(theClass, "vmInfoCache");
      Class theClass0 = fileClass;
      if (theClass0 == null) {
         try {
            theClass0 = Class.forName("java.io.File");
            fileClass = theClass0;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      File file0 = (File) Mockingbird.getProxyObject(theClass0);
      Class theClass1 = fileClass;
      if (theClass1 == null) {
         try {
            theClass1 = Class.forName("java.io.File");
            fileClass = theClass1;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      File file1 = (File) Mockingbird.getProxyObject(theClass1);
      Class theClass2 = hashMapClass;
      if (theClass2 == null) {
         try {
            theClass2 = Class.forName("java.util.HashMap");
            hashMapClass = theClass2;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      HashMap hashMap0 = (HashMap) Mockingbird.getProxyObject(theClass2);
      Class theClass3 = pathClass;
      if (theClass3 == null) {
         try {
            theClass3 = Class.forName("org.eclipse.core.runtime.Path");
            pathClass = theClass3;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      Path mockPath = (Path) Mockingbird.getProxyObject(theClass3);
      Class theClass4 = fileClass;
      if (theClass4 == null) {
         try {
            theClass4 = Class.forName("java.io.File");
            fileClass = theClass4;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      File mockFile = (File) Mockingbird.getProxyObject(theClass4);
      Class theClass5 = runtimeClass;
      if (theClass5 == null) {
         try {
            theClass5 = Class.forName("java.lang.Runtime");
            runtimeClass = theClass5;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      // mockRuntime is what the static Runtime.getRuntime returns in test mode, so the detector
      // launch goes to a proxy instead of starting a real process.
      Runtime mockRuntime = (Runtime) Mockingbird.getProxyObject(theClass5);
      Class theClass6 = processClass;
      if (theClass6 == null) {
         try {
            theClass6 = Class.forName("java.lang.Process");
            processClass = theClass6;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      // mockProcess is the Process that exec returns. The target later hands it to
      // DebugPlugin.newProcess and calls destroy on it.
      Process mockProcess = (Process) Mockingbird.getProxyObject(theClass6);
      Class theClass7 = iProcessClass;
      if (theClass7 == null) {
         try {
            theClass7 = Class.forName("org.eclipse.debug.core.model.IProcess");
            iProcessClass = theClass7;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      // mockIProcess is the debug-model wrapper around mockProcess. The target polls it with
      // isTerminated, and parseVMInfo reads the detector output from it.
      IProcess mockIProcess = (IProcess) Mockingbird.getProxyObject(theClass7);
      Mockingbird.enterRecordingMode();
      Mockingbird.setReturnValue(IOUtility.getCanonicalPath(file0), "");
      Class theClass8 = vmInformationClass;
      if (theClass8 == null) {
         try {
            theClass8 = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
            vmInformationClass = theClass8;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      setPrivateField(theClass8, "vmInfoCache", hashMap0);
      Class theClass9 = hashMapClass;
      if (theClass9 == null) {
         try {
            theClass9 = Class.forName("java.util.HashMap");
            hashMapClass = theClass9;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(theClass9), "containsKey(Ljava/lang/Object;)Z", Boolean.FALSE, 1);
      Path path0 = PluginUtils.findFileInPlugin("com.lanvotro.eclipse.coverage", "lib/jvmdetector.jar");
      Mockingbird.setReturnValue(path0, mockPath);
      Mockingbird.setReturnValue(mockPath.toFile(), mockFile);
      Mockingbird.setReturnValue(false, mockFile, "exists()Z", new Object[0], Boolean.TRUE, 1);
      Mockingbird.setReturnValue(false, file1, "getAbsolutePath()Ljava/lang/String;", new Object[0], "", 1);
      Mockingbird.setReturnValue(false, mockFile, "getAbsolutePath()Ljava/lang/String;", new Object[0], "", 1);
      Class theClass10 = runtimeClass;
      if (theClass10 == null) {
         try {
            theClass10 = Class.forName("java.lang.Runtime");
            runtimeClass = theClass10;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      // getRuntime is a static method, so it is scripted with true and Runtime's Class, and it
      // hands back mockRuntime.
      Mockingbird.setReturnValue(true, theClass10, "getRuntime()Ljava/lang/Runtime;", new Object[0], mockRuntime, 1);
      Class theClass11 = runtimeClass;
      if (theClass11 == null) {
         try {
            theClass11 = Class.forName("java.lang.Runtime");
            runtimeClass = theClass11;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      // exec(String[]) on a Runtime proxy returns mockProcess. The contents of the command array
      // are not matched or checked, only that exec was called.
      Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(theClass11), "exec([Ljava/lang/String;)Ljava/lang/Process;", mockProcess, 1);
      Class theClass12 = launchClass;
      if (theClass12 == null) {
         try {
            theClass12 = Class.forName("org.eclipse.debug.core.Launch");
            launchClass = theClass12;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      // Records the Launch(ILaunchConfiguration, String, ISourceLocator) construction that the
      // target performs. iLaunch is the launch that goes to DebugPlugin.newProcess on the next
      // line.
      ILaunch iLaunch = (ILaunch) Mockingbird.getNewObjectForRecording(theClass12, "<init>(org.eclipse.debug.core.ILaunchConfiguration,java.lang.String,org.eclipse.debug.core.model.ISourceLocator)");
      // newProcess wraps mockProcess under the label JVM Detection and returns mockIProcess, the
      // object the target then polls and reads output from.
      Mockingbird.setReturnValue(DebugPlugin.newProcess(iLaunch, mockProcess, "JVM Detection"), mockIProcess);
      // Polling script, call by call: isTerminated false, sleep(50) throws, false again, sleep(50)
      // throws, then true. That makes three isTerminated calls and two sleeps, matching the count
      // of 3 asserted at the end. An interrupted sleep therefore does not end the wait; the loop
      // just checks again.
      Mockingbird.setReturnValue(mockIProcess.isTerminated(), false);
      Class theClass13 = threadClass;
      if (theClass13 == null) {
         try {
            theClass13 = Class.forName("java.lang.Thread");
            threadClass = theClass13;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      // The sleep expectation is matched on its argument, a Long 50, which Thread.sleep takes as
      // milliseconds between polls.
      Long sleepTime0 = new Long(50L);
      Object[] arrayOfX0 = new Object[1];
      arrayOfX0[0] = sleepTime0;
      Class theClass14 = interruptedExceptionClass;
      if (theClass14 == null) {
         try {
            theClass14 = Class.forName("java.lang.InterruptedException");
            interruptedExceptionClass = theClass14;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      // sleep is static and is scripted to throw an InterruptedException proxy instead of pausing.
      // The test therefore takes no real time and still goes through the interrupt handling inside
      // the polling loop.
      Mockingbird.setException(true, theClass13, "sleep(J)V", arrayOfX0, (Throwable) Mockingbird.getProxyObject(theClass14), 1);
      Mockingbird.setReturnValue(mockIProcess.isTerminated(), false);
      Class theClass15 = threadClass;
      if (theClass15 == null) {
         try {
            theClass15 = Class.forName("java.lang.Thread");
            threadClass = theClass15;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      Long sleepTime1 = new Long(50L);
      Object[] arrayOfX1 = new Object[1];
      arrayOfX1[0] = sleepTime1;
      Class theClass16 = interruptedExceptionClass;
      if (theClass16 == null) {
         try {
            theClass16 = Class.forName("java.lang.InterruptedException");
            interruptedExceptionClass = theClass16;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      Mockingbird.setException(true, theClass15, "sleep(J)V", arrayOfX1, (Throwable) Mockingbird.getProxyObject(theClass16), 1);
      // The third isTerminated call returns true, which ends the polling.
      Mockingbird.setReturnValue(mockIProcess.isTerminated(), true);
      Class[] arrayOfClass0 = new Class[1];
      Class theClass17 = iProcessClass;
      if (theClass17 == null) {
         try {
            theClass17 = Class.forName("org.eclipse.debug.core.model.IProcess");
            iProcessClass = theClass17;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      arrayOfClass0[0] = theClass17;
      // Records the private static parseVMInfo(IProcess) call with mockIProcess, using a null
      // target, and scripts its result as null. This stands for detector output that yields no VM
      // description.
      VMInformation vMInformation0 = (VMInformation) callPrivateMethod("com.lanvotro.eclipse.coverage.util.VMInformation", "parseVMInfo", arrayOfClass0, null, new Object[] {mockIProcess});
      Mockingbird.setReturnValue(vMInformation0, null);
      // destroy is recorded as a void call that returns normally. The assertion below checks that
      // the process is destroyed even though polling ended because it terminated.
      mockProcess.destroy();
      Mockingbird.setNormalReturnForVoid();
      Class theClass18 = stringBufferClass;
      if (theClass18 == null) {
         try {
            theClass18 = Class.forName("java.lang.StringBuffer");
            stringBufferClass = theClass18;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      // StringBuffer.toString is scripted as "", and an AgUIException built from a String is
      // recorded next, so "" is the text available for that exception's message.
      Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(theClass18), "toString()Ljava/lang/String;", "", 1);
      Class theClass19 = agUIExceptionClass;
      if (theClass19 == null) {
         try {
            theClass19 = Class.forName("com.lanvotro.eclipse.core.AgUIException");
            agUIExceptionClass = theClass19;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      Throwable agUIException0 = (Throwable) Mockingbird.getNewObjectForRecording(theClass19, "<init>(java.lang.String)");
      // The AgUIException is passed to the stubbed logExceptionInfo under the coverage plug-in id.
      // The test then expects getVMInformation to return normally with the fallback object, so the
      // exception does not reach the caller.
      PluginUtils.logExceptionInfo(agUIException0, "com.lanvotro.eclipse.coverage");
      Mockingbird.setNormalReturnForVoid();
      Class theClass20 = vmInformationClass;
      if (theClass20 == null) {
         try {
            theClass20 = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
            vmInformationClass = theClass20;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      // After logging, the fallback VMInformation is constructed and its home is read from file0's
      // absolute path.
      Mockingbird.getNewObjectForRecording(theClass20, "<init>()");
      Mockingbird.setReturnValue(false, file0, "getAbsolutePath()Ljava/lang/String;", new Object[0], "", 1);
      Class theClass21 = vmInformationClass;
      if (theClass21 == null) {
         try {
            theClass21 = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
            vmInformationClass = theClass21;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      Mockingbird.enterTestMode(theClass21);
      VMInformation result = VMInformation.getVMInformation(file0, file1);
      assertEquals("result.getExtDirs()", "", result.getExtDirs());
      Class theClass22 = vmInformationClass;
      if (theClass22 == null) {
         try {
            theClass22 = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
            vmInformationClass = theClass22;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      assertNotNull("VMInformation.vmInfoCache", getPrivateField(theClass22, "vmInfoCache"));
      assertInvoked(hashMap0, "containsKey", new Object[] {""});
      assertInvoked(file1, "getAbsolutePath");
      assertInvoked(file0, "getAbsolutePath");
      assertInvoked(mockPath, "toFile");
      assertInvoked(mockRuntime, "exec");
      assertInvoked(mockFile, "exists");
      assertInvoked(mockFile, "getAbsolutePath");
      assertInvoked(mockProcess, "destroy");
      // Three isTerminated calls match the false, false, true polling script above.
      assertInvoked(mockIProcess, "isTerminated", 3);
   }

   
   /**
    * Generated test for 'getVMInformation(File, File)' of the VMInformation
    * class.
    */
   public void testGetVMInformationWithAggressiveMocks4() throws Throwable {
      
      // Same launch path as the previous test, except that the first 50 ms sleep returns normally
      // and only the second throws. The outcome is still three polls, destroy, a logged failure
      // and the fallback object, so a completed sleep and an interrupted one lead to the same
      // result.
      Class theClass = vmInformationClass;
      if (theClass == null) {
         try {
            theClass = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
            vmInformationClass = theClass;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      storeStaticField(theClass, "vmInfoCache");
      Class theClass0 = fileClass;
      if (theClass0 == null) {
         try {
            theClass0 = Class.forName("java.io.File");
            fileClass = theClass0;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      File file0 = (File) Mockingbird.getProxyObject(theClass0);
      Class theClass1 = fileClass;
      if (theClass1 == null) {
         try {
            theClass1 = Class.forName("java.io.File");
            fileClass = theClass1;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      File file1 = (File) Mockingbird.getProxyObject(theClass1);
      Class theClass2 = hashMapClass;
      if (theClass2 == null) {
         try {
            theClass2 = Class.forName("java.util.HashMap");
            hashMapClass = theClass2;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      HashMap hashMap0 = (HashMap) Mockingbird.getProxyObject(theClass2);
      Class theClass3 = pathClass;
      if (theClass3 == null) {
         try {
            theClass3 = Class.forName("org.eclipse.core.runtime.Path");
            pathClass = theClass3;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      Path mockPath = (Path) Mockingbird.getProxyObject(theClass3);
      Class theClass4 = fileClass;
      if (theClass4 == null) {
         try {
            theClass4 = Class.forName("java.io.File");
            fileClass = theClass4;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      File mockFile = (File) Mockingbird.getProxyObject(theClass4);
      Class theClass5 = runtimeClass;
      if (theClass5 == null) {
         try {
            theClass5 = Class.forName("java.lang.Runtime");
            runtimeClass = theClass5;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      Runtime mockRuntime = (Runtime) Mockingbird.getProxyObject(theClass5);
      Class theClass6 = processClass;
      if (theClass6 == null) {
         try {
            theClass6 = Class.forName("java.lang.Process");
            processClass = theClass6;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      Process mockProcess = (Process) Mockingbird.getProxyObject(theClass6);
      Class theClass7 = iProcessClass;
      if (theClass7 == null) {
         try {
            theClass7 = Class.forName("org.eclipse.debug.core.model.IProcess");
            iProcessClass = theClass7;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      IProcess mockIProcess = (IProcess) Mockingbird.getProxyObject(theClass7);
      Mockingbird.enterRecordingMode();
      Mockingbird.setReturnValue(IOUtility.getCanonicalPath(file0), "");
      Class theClass8 = vmInformationClass;
      if (theClass8 == null) {
         try {
            theClass8 = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
            vmInformationClass = theClass8;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      setPrivateField(theClass8, "vmInfoCache", hashMap0);
      Class theClass9 = hashMapClass;
      if (theClass9 == null) {
         try {
            theClass9 = Class.forName("java.util.HashMap");
            hashMapClass = theClass9;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(theClass9), "containsKey(Ljava/lang/Object;)Z", Boolean.FALSE, 1);
      Path path0 = PluginUtils.findFileInPlugin("com.lanvotro.eclipse.coverage", "lib/jvmdetector.jar");
      Mockingbird.setReturnValue(path0, mockPath);
      Mockingbird.setReturnValue(mockPath.toFile(), mockFile);
      Mockingbird.setReturnValue(false, mockFile, "exists()Z", new Object[0], Boolean.TRUE, 1);
      Mockingbird.setReturnValue(false, file1, "getAbsolutePath()Ljava/lang/String;", new Object[0], "", 1);
      Mockingbird.setReturnValue(false, mockFile, "getAbsolutePath()Ljava/lang/String;", new Object[0], "", 1);
      Class theClass10 = runtimeClass;
      if (theClass10 == null) {
         try {
            theClass10 = Class.forName("java.lang.Runtime");
            runtimeClass = theClass10;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      Mockingbird.setReturnValue(true, theClass10, "getRuntime()Ljava/lang/Runtime;", new Object[0], mockRuntime, 1);
      Class theClass11 = runtimeClass;
      if (theClass11 == null) {
         try {
            theClass11 = Class.forName("java.lang.Runtime");
            runtimeClass = theClass11;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(theClass11), "exec([Ljava/lang/String;)Ljava/lang/Process;", mockProcess, 1);
      Class theClass12 = launchClass;
      if (theClass12 == null) {
         try {
            theClass12 = Class.forName("org.eclipse.debug.core.Launch");
            launchClass = theClass12;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      ILaunch iLaunch = (ILaunch) Mockingbird.getNewObjectForRecording(theClass12, "<init>(org.eclipse.debug.core.ILaunchConfiguration,java.lang.String,org.eclipse.debug.core.model.ISourceLocator)");
      Mockingbird.setReturnValue(DebugPlugin.newProcess(iLaunch, mockProcess, "JVM Detection"), mockIProcess);
      Mockingbird.setReturnValue(mockIProcess.isTerminated(), false);
      Class theClass13 = threadClass;
      if (theClass13 == null) {
         try {
            theClass13 = Class.forName("java.lang.Thread");
            threadClass = theClass13;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      Long sleepTime0 = new Long(50L);
      Object[] arrayOfX0 = new Object[1];
      arrayOfX0[0] = sleepTime0;
      // This sleep is scripted as a normal static void return with a null value, so the first wait
      // completes without an exception.
      Mockingbird.setReturnValue(true, theClass13, "sleep(J)V", arrayOfX0, null, 1);
      Mockingbird.setReturnValue(mockIProcess.isTerminated(), false);
      Class theClass14 = threadClass;
      if (theClass14 == null) {
         try {
            theClass14 = Class.forName("java.lang.Thread");
            threadClass = theClass14;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      Long sleepTime1 = new Long(50L);
      Object[] arrayOfX1 = new Object[1];
      arrayOfX1[0] = sleepTime1;
      Class theClass15 = interruptedExceptionClass;
      if (theClass15 == null) {
         try {
            theClass15 = Class.forName("java.lang.InterruptedException");
            interruptedExceptionClass = theClass15;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      // The second sleep throws InterruptedException, as both sleeps do in the previous test.
      Mockingbird.setException(true, theClass14, "sleep(J)V", arrayOfX1, (Throwable) Mockingbird.getProxyObject(theClass15), 1);
      Mockingbird.setReturnValue(mockIProcess.isTerminated(), true);
      Class[] arrayOfClass0 = new Class[1];
      Class theClass16 = iProcessClass;
      if (theClass16 == null) {
         try {
            theClass16 = Class.forName("org.eclipse.debug.core.model.IProcess");
            iProcessClass = theClass16;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      arrayOfClass0[0] = theClass16;
      VMInformation vMInformation0 = (VMInformation) callPrivateMethod("com.lanvotro.eclipse.coverage.util.VMInformation", "parseVMInfo", arrayOfClass0, null, new Object[] {mockIProcess});
      Mockingbird.setReturnValue(vMInformation0, null);
      mockProcess.destroy();
      Mockingbird.setNormalReturnForVoid();
      Class theClass17 = stringBufferClass;
      if (theClass17 == null) {
         try {
            theClass17 = Class.forName("java.lang.StringBuffer");
            stringBufferClass = theClass17;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(theClass17), "toString()Ljava/lang/String;", "", 1);
      Class theClass18 = agUIExceptionClass;
      if (theClass18 == null) {
         try {
            theClass18 = Class.forName("com.lanvotro.eclipse.core.AgUIException");
            agUIExceptionClass = theClass18;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      Throwable agUIException0 = (Throwable) Mockingbird.getNewObjectForRecording(theClass18, "<init>(java.lang.String)");
      PluginUtils.logExceptionInfo(agUIException0, "com.lanvotro.eclipse.coverage");
      Mockingbird.setNormalReturnForVoid();
      Class theClass19 = vmInformationClass;
      if (theClass19 == null) {
         try {
            theClass19 = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
            vmInformationClass = theClass19;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      Mockingbird.getNewObjectForRecording(theClass19, "<init>()");
      Mockingbird.setReturnValue(false, file0, "getAbsolutePath()Ljava/lang/String;", new Object[0], "", 1);
      Class theClass20 = vmInformationClass;
      if (theClass20 == null) {
         try {
            theClass20 = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
            vmInformationClass = theClass20;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      Mockingbird.enterTestMode(theClass20);
      VMInformation result = VMInformation.getVMInformation(file0, file1);
      assertEquals("result.getExtDirs()", "", result.getExtDirs());
      Class theClass21 = vmInformationClass;
      if (theClass21 == null) {
         try {
            theClass21 = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
            vmInformationClass = theClass21;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      assertNotNull("VMInformation.vmInfoCache", getPrivateField(theClass21, "vmInfoCache"));
      assertInvoked(mockRuntime, "exec");
      assertInvoked(hashMap0, "containsKey", new Object[] {""});
      assertInvoked(file1, "getAbsolutePath");
      assertInvoked(file0, "getAbsolutePath");
      assertInvoked(mockPath, "toFile");
      assertInvoked(mockFile, "exists");
      assertInvoked(mockFile, "getAbsolutePath");
      assertInvoked(mockProcess, "destroy");
      // Three isTerminated calls again: false, false, then true, with one normal sleep and one
      // interrupted sleep in between.
      assertInvoked(mockIProcess, "isTerminated", 3);
   }

   
   /**
    * Generated test for 'getVMInformation(File, File)' of the VMInformation
    * class.
    */
   public void testGetVMInformationWithAggressiveMocks5() throws Throwable {
      
      // Covers a cache miss where the detector jar File does not exist. No process is started; the
      // target builds a message, logs an AgUIException and returns the fallback object.
      Class theClass = vmInformationClass;
      if (theClass == null) {
         try {
            theClass = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
            vmInformationClass = theClass;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      storeStaticField(theClass, "vmInfoCache");
      Class theClass0 = fileClass;
      if (theClass0 == null) {
         try {
            theClass0 = Class.forName("java.io.File");
            fileClass = theClass0;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      File file0 = (File) Mockingbird.getProxyObject(theClass0);
      Class theClass1 = fileClass;
      if (theClass1 == null) {
         try {
            theClass1 = Class.forName("java.io.File");
            fileClass = theClass1;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      File file1 = (File) Mockingbird.getProxyObject(theClass1);
      Class theClass2 = hashMapClass;
      if (theClass2 == null) {
         try {
            theClass2 = Class.forName("java.util.HashMap");
            hashMapClass = theClass2;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      HashMap hashMap0 = (HashMap) Mockingbird.getProxyObject(theClass2);
      Class theClass3 = pathClass;
      if (theClass3 == null) {
         try {
            theClass3 = Class.forName("org.eclipse.core.runtime.Path");
            pathClass = theClass3;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      Path mockPath = (Path) Mockingbird.getProxyObject(theClass3);
      Class theClass4 = fileClass;
      if (theClass4 == null) {
         try {
            theClass4 = Class.forName("java.io.File");
            fileClass = theClass4;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      File mockFile = (File) Mockingbird.getProxyObject(theClass4);
      Mockingbird.enterRecordingMode();
      Mockingbird.setReturnValue(IOUtility.getCanonicalPath(file0), "");
      Class theClass5 = vmInformationClass;
      if (theClass5 == null) {
         try {
            theClass5 = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
            vmInformationClass = theClass5;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      setPrivateField(theClass5, "vmInfoCache", hashMap0);
      // falseValue is used for both containsKey and exists below, so the same Boolean.FALSE drives
      // the cache miss and the missing jar.
      Boolean falseValue = Boolean.FALSE;
      Class theClass6 = hashMapClass;
      if (theClass6 == null) {
         try {
            theClass6 = Class.forName("java.util.HashMap");
            hashMapClass = theClass6;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(theClass6), "containsKey(Ljava/lang/Object;)Z", falseValue, 1);
      Path path0 = PluginUtils.findFileInPlugin("com.lanvotro.eclipse.coverage", "lib/jvmdetector.jar");
      Mockingbird.setReturnValue(path0, mockPath);
      Mockingbird.setReturnValue(mockPath.toFile(), mockFile);
      // exists false: the jar is missing. Nothing after this point is scripted for Runtime,
      // DebugPlugin or file1, and no such calls are asserted.
      Mockingbird.setReturnValue(false, mockFile, "exists()Z", new Object[0], falseValue, 1);
      Class theClass7 = stringBufferClass;
      if (theClass7 == null) {
         try {
            theClass7 = Class.forName("java.lang.StringBuffer");
            stringBufferClass = theClass7;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(theClass7), "toString()Ljava/lang/String;", "", 1);
      Class theClass8 = agUIExceptionClass;
      if (theClass8 == null) {
         try {
            theClass8 = Class.forName("com.lanvotro.eclipse.core.AgUIException");
            agUIExceptionClass = theClass8;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      Throwable agUIException0 = (Throwable) Mockingbird.getNewObjectForRecording(theClass8, "<init>(java.lang.String)");
      // The AgUIException for the missing jar goes to the stubbed logExceptionInfo, and the call
      // then continues to the fallback construction recorded below.
      PluginUtils.logExceptionInfo(agUIException0, "com.lanvotro.eclipse.coverage");
      Mockingbird.setNormalReturnForVoid();
      Class theClass9 = vmInformationClass;
      if (theClass9 == null) {
         try {
            theClass9 = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
            vmInformationClass = theClass9;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      Mockingbird.getNewObjectForRecording(theClass9, "<init>()");
      Mockingbird.setReturnValue(false, file0, "getAbsolutePath()Ljava/lang/String;", new Object[0], "", 1);
      Class theClass10 = vmInformationClass;
      if (theClass10 == null) {
         try {
            theClass10 = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
            vmInformationClass = theClass10;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      Mockingbird.enterTestMode(theClass10);
      VMInformation result = VMInformation.getVMInformation(file0, file1);
      assertEquals("result.getExtDirs()", "", result.getExtDirs());
      Class theClass11 = vmInformationClass;
      if (theClass11 == null) {
         try {
            theClass11 = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
            vmInformationClass = theClass11;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      assertNotNull("VMInformation.vmInfoCache", getPrivateField(theClass11, "vmInfoCache"));
      assertInvoked(hashMap0, "containsKey", new Object[] {""});
      assertInvoked(mockPath, "toFile");
      assertInvoked(mockFile, "exists");
      // The exists check and the home path read are asserted, but file1 is not, because the
      // missing jar ends detection before file1 is read.
      assertInvoked(file0, "getAbsolutePath");
   }

   
   /**
    * Generated test for 'getVMInformation(File, File)' of the VMInformation
    * class.
    */
   public void testGetVMInformationWithAggressiveMocks6() throws Throwable {
      
      // Covers a cache hit whose stored value is null. With containsKey true and get returning
      // null, the result is null and no fallback is built, because the hit is decided by
      // containsKey and not by whether get returns null.
      Class theClass = vmInformationClass;
      if (theClass == null) {
         try {
            theClass = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
            vmInformationClass = theClass;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      storeStaticField(theClass, "vmInfoCache");
      Class theClass0 = fileClass;
      if (theClass0 == null) {
         try {
            theClass0 = Class.forName("java.io.File");
            fileClass = theClass0;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      File file0 = (File) Mockingbird.getProxyObject(theClass0);
      Class theClass1 = hashMapClass;
      if (theClass1 == null) {
         try {
            theClass1 = Class.forName("java.util.HashMap");
            hashMapClass = theClass1;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      HashMap hashMap0 = (HashMap) Mockingbird.getProxyObject(theClass1);
      Mockingbird.enterRecordingMode();
      // getCanonicalPath is recorded with a null File, matching the null home passed below, and
      // scripted to return "". The null home therefore still produces the key "" and goes through
      // the cache lookup.
      Mockingbird.setReturnValue(IOUtility.getCanonicalPath((File) null), "");
      Class theClass2 = vmInformationClass;
      if (theClass2 == null) {
         try {
            theClass2 = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
            vmInformationClass = theClass2;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      setPrivateField(theClass2, "vmInfoCache", hashMap0);
      Class theClass3 = hashMapClass;
      if (theClass3 == null) {
         try {
            theClass3 = Class.forName("java.util.HashMap");
            hashMapClass = theClass3;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(theClass3), "containsKey(Ljava/lang/Object;)Z", Boolean.TRUE, 1);
      Class theClass4 = hashMapClass;
      if (theClass4 == null) {
         try {
            theClass4 = Class.forName("java.util.HashMap");
            hashMapClass = theClass4;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      // get returns null for the key, so the cached value that comes back is itself null.
      Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(theClass4), "get(Ljava/lang/Object;)Ljava/lang/Object;", null, 1);
      Class theClass5 = vmInformationClass;
      if (theClass5 == null) {
         try {
            theClass5 = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
            vmInformationClass = theClass5;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      Mockingbird.enterTestMode(theClass5);
      // Here the home is null and file0 is the second argument. No calls on file0 are scripted,
      // since the cache-hit branch does not use it.
      VMInformation result = VMInformation.getVMInformation((File) null, file0);
      // The null is returned as is: no logging stub and no constructor call are recorded for this
      // test, unlike the test that returns a bare Object from the cache.
      assertNull("result", result);
      Class theClass6 = vmInformationClass;
      if (theClass6 == null) {
         try {
            theClass6 = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
            vmInformationClass = theClass6;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      assertNotNull("VMInformation.vmInfoCache", getPrivateField(theClass6, "vmInfoCache"));
      assertInvoked(hashMap0, "containsKey", new Object[] {""});
      assertInvoked(hashMap0, "get", new Object[] {""});
   }

   
   /**
    * Generated test for 'getVMInformation(File, File)' of the VMInformation
    * class.
    */
   public void testGetVMInformationWithAggressiveMocks7() throws Throwable {
      
      // Covers the successful miss path. The detector is launched, polled until it ends, parsed
      // into a VMInformation, destroyed and stored in the cache with put, and the parsed object is
      // returned to the caller.
      Class theClass = vmInformationClass;
      if (theClass == null) {
         try {
            theClass = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
            vmInformationClass = theClass;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      storeStaticField(theClass, "vmInfoCache");
      Class theClass0 = fileClass;
      if (theClass0 == null) {
         try {
            theClass0 = Class.forName("java.io.File");
            fileClass = theClass0;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      File file0 = (File) Mockingbird.getProxyObject(theClass0);
      Class theClass1 = hashMapClass;
      if (theClass1 == null) {
         try {
            theClass1 = Class.forName("java.util.HashMap");
            hashMapClass = theClass1;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      HashMap hashMap0 = (HashMap) Mockingbird.getProxyObject(theClass1);
      Class theClass2 = pathClass;
      if (theClass2 == null) {
         try {
            theClass2 = Class.forName("org.eclipse.core.runtime.Path");
            pathClass = theClass2;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      Path mockPath = (Path) Mockingbird.getProxyObject(theClass2);
      Class theClass3 = fileClass;
      if (theClass3 == null) {
         try {
            theClass3 = Class.forName("java.io.File");
            fileClass = theClass3;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      File mockFile = (File) Mockingbird.getProxyObject(theClass3);
      Class theClass4 = runtimeClass;
      if (theClass4 == null) {
         try {
            theClass4 = Class.forName("java.lang.Runtime");
            runtimeClass = theClass4;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      Runtime mockRuntime = (Runtime) Mockingbird.getProxyObject(theClass4);
      Class theClass5 = processClass;
      if (theClass5 == null) {
         try {
            theClass5 = Class.forName("java.lang.Process");
            processClass = theClass5;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      Process mockProcess = (Process) Mockingbird.getProxyObject(theClass5);
      Class theClass6 = iProcessClass;
      if (theClass6 == null) {
         try {
            theClass6 = Class.forName("org.eclipse.debug.core.model.IProcess");
            iProcessClass = theClass6;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      IProcess mockIProcess = (IProcess) Mockingbird.getProxyObject(theClass6);
      Class theClass7 = vmInformationClass;
      if (theClass7 == null) {
         try {
            theClass7 = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
            vmInformationClass = theClass7;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      // mockVMInformation is a VMInformation proxy with no scripted getters. It stands for a
      // successful parse, and the final assertion expects null from its getExtDirs, which tells it
      // apart from the fallback's "".
      VMInformation mockVMInformation = (VMInformation) Mockingbird.getProxyObject(theClass7);
      Mockingbird.enterRecordingMode();
      Mockingbird.setReturnValue(IOUtility.getCanonicalPath((File) null), "");
      Class theClass8 = vmInformationClass;
      if (theClass8 == null) {
         try {
            theClass8 = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
            vmInformationClass = theClass8;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      setPrivateField(theClass8, "vmInfoCache", hashMap0);
      Class theClass9 = hashMapClass;
      if (theClass9 == null) {
         try {
            theClass9 = Class.forName("java.util.HashMap");
            hashMapClass = theClass9;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(theClass9), "containsKey(Ljava/lang/Object;)Z", Boolean.FALSE, 1);
      Path path0 = PluginUtils.findFileInPlugin("com.lanvotro.eclipse.coverage", "lib/jvmdetector.jar");
      Mockingbird.setReturnValue(path0, mockPath);
      Mockingbird.setReturnValue(mockPath.toFile(), mockFile);
      Mockingbird.setReturnValue(false, mockFile, "exists()Z", new Object[0], Boolean.TRUE, 1);
      // Here file0 is the second argument, so it is the File whose absolute path is read next to
      // the jar's during the launch step.
      Mockingbird.setReturnValue(false, file0, "getAbsolutePath()Ljava/lang/String;", new Object[0], "", 1);
      Mockingbird.setReturnValue(false, mockFile, "getAbsolutePath()Ljava/lang/String;", new Object[0], "", 1);
      Class theClass10 = runtimeClass;
      if (theClass10 == null) {
         try {
            theClass10 = Class.forName("java.lang.Runtime");
            runtimeClass = theClass10;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      Mockingbird.setReturnValue(true, theClass10, "getRuntime()Ljava/lang/Runtime;", new Object[0], mockRuntime, 1);
      Class theClass11 = runtimeClass;
      if (theClass11 == null) {
         try {
            theClass11 = Class.forName("java.lang.Runtime");
            runtimeClass = theClass11;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(theClass11), "exec([Ljava/lang/String;)Ljava/lang/Process;", mockProcess, 1);
      Class theClass12 = launchClass;
      if (theClass12 == null) {
         try {
            theClass12 = Class.forName("org.eclipse.debug.core.Launch");
            launchClass = theClass12;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      ILaunch iLaunch = (ILaunch) Mockingbird.getNewObjectForRecording(theClass12, "<init>(org.eclipse.debug.core.ILaunchConfiguration,java.lang.String,org.eclipse.debug.core.model.ISourceLocator)");
      Mockingbird.setReturnValue(DebugPlugin.newProcess(iLaunch, mockProcess, "JVM Detection"), mockIProcess);
      // Shorter polling script: false, one interrupted 50 ms sleep, then true, so isTerminated is
      // asserted twice rather than three times.
      Mockingbird.setReturnValue(mockIProcess.isTerminated(), false);
      Class theClass13 = threadClass;
      if (theClass13 == null) {
         try {
            theClass13 = Class.forName("java.lang.Thread");
            threadClass = theClass13;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      Long sleepTime0 = new Long(50L);
      Object[] arrayOfX0 = new Object[1];
      arrayOfX0[0] = sleepTime0;
      Class theClass14 = interruptedExceptionClass;
      if (theClass14 == null) {
         try {
            theClass14 = Class.forName("java.lang.InterruptedException");
            interruptedExceptionClass = theClass14;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      Mockingbird.setException(true, theClass13, "sleep(J)V", arrayOfX0, (Throwable) Mockingbird.getProxyObject(theClass14), 1);
      Mockingbird.setReturnValue(mockIProcess.isTerminated(), true);
      Class[] arrayOfClass0 = new Class[1];
      Class theClass15 = iProcessClass;
      if (theClass15 == null) {
         try {
            theClass15 = Class.forName("org.eclipse.debug.core.model.IProcess");
            iProcessClass = theClass15;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      arrayOfClass0[0] = theClass15;
      VMInformation vMInformation0 = (VMInformation) callPrivateMethod("com.lanvotro.eclipse.coverage.util.VMInformation", "parseVMInfo", arrayOfClass0, null, new Object[] {mockIProcess});
      // parseVMInfo returns mockVMInformation, so detection succeeds and no AgUIException or
      // logging is recorded in this test.
      Mockingbird.setReturnValue(vMInformation0, mockVMInformation);
      mockProcess.destroy();
      Mockingbird.setNormalReturnForVoid();
      Class theClass16 = hashMapClass;
      if (theClass16 == null) {
         try {
            theClass16 = Class.forName("java.util.HashMap");
            hashMapClass = theClass16;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      // put on the cache proxy returns null, as HashMap.put does for a key that was not present. A
      // successful detection is stored under the key "", while the failed detections above record
      // no put.
      Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(theClass16), "put(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;", null, 1);
      Class theClass18 = vmInformationClass;
      if (theClass18 == null) {
         try {
            theClass18 = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
            vmInformationClass = theClass18;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      Mockingbird.enterTestMode(theClass18);
      VMInformation result = VMInformation.getVMInformation((File) null, file0);
      // A null ext dirs value shows that the returned object is the one parseVMInfo produced and
      // not a fallback.
      assertNull("result.getExtDirs()", result.getExtDirs());
      Class theClass19 = vmInformationClass;
      if (theClass19 == null) {
         try {
            theClass19 = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
            vmInformationClass = theClass19;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      assertNotNull("VMInformation.vmInfoCache", getPrivateField(theClass19, "vmInfoCache"));
      assertInvoked(mockProcess, "destroy");
      assertInvoked(mockPath, "toFile");
      assertInvoked(hashMap0, "containsKey", new Object[] {""});
      // Only that put was called is checked, not its key or value; the key "" is checked on
      // containsKey instead.
      assertInvoked(hashMap0, "put");
      assertInvoked(file0, "getAbsolutePath");
      assertInvoked(mockFile, "exists");
      assertInvoked(mockFile, "getAbsolutePath");
      assertInvoked(mockRuntime, "exec");
      assertInvoked(mockIProcess, "isTerminated", 2);
   }

   
   /**
    * Verification test for 'getVendor()' of the VMInformation class.
    */
   public void testGetVendor() throws Throwable  {
      // The fallback object names its vendor "unknown" rather than leaving it null.
      String result = VMInformation.getVMInformation(new File("testVMInformationParam1"), null).getVendor();
      assertEquals("result", "unknown", result);
   }

      
   /**
    * Verification test for 'getVersion()' of the VMInformation class.
    */
   public void testGetVersion() throws Throwable  {
      // The fallback object reports version "0.0".
      String result = VMInformation.getVMInformation(new File("testVMInformationParam1"), null).getVersion();
      assertEquals("result", "0.0", result);
   }

   
   /**
    * Verification test for 'getVersion()' of the VMInformation class.
    */
   public void testGetVersion1() throws Throwable  {
      // A bare object has no version, so the getter returns null, unlike the fallback's "0.0".
      VMInformation vMInformation0 = (VMInformation) callPrivateMethod("com.lanvotro.eclipse.coverage.util.VMInformation", "<init>", new Class[0], null, new Object[0]);
      String result = vMInformation0.getVersion();
      assertNull("result", result);
   }


   /**
    * Verification test for 'isUnknown()' of the VMInformation class.
    */
   public void testIsUnknown() throws Throwable  {
      // isUnknown is false for a bare constructor object but true for the fallback that
      // getVMInformation returns, so only an object from a failed detection counts as unknown.
      VMInformation vMInformation0 = (VMInformation) callPrivateMethod("com.lanvotro.eclipse.coverage.util.VMInformation", "<init>", new Class[0], null, new Object[0]);
      boolean result = vMInformation0.isUnknown();
      assertFalse("result", result);
   }

   
   /**
    * Verification test for 'isUnknown()' of the VMInformation class.
    */
   public void testIsUnknown1() throws Throwable  {
      // The relative path holds no VM, so the returned object is the fallback and reports itself
      // as unknown.
      boolean result = VMInformation.getVMInformation(new File("testVMInformationParam1"), null).isUnknown();
      assertTrue("result", result);
   }


   /**
    * Generated test for 'parseVMInfo(IProcess)' of the VMInformation class.
    */
   public void testParseVMInfoWithAggressiveMocks() throws Throwable {
      
      // Calls parseVMInfo directly with a scripted process. Its output, split into six empty
      // strings, still parses into a VMInformation whose ext dirs are empty.
      Class theClass = iProcessClass;
      if (theClass == null) {
         try {
            theClass = Class.forName("org.eclipse.debug.core.model.IProcess");
            iProcessClass = theClass;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      IProcess mockIProcess = (IProcess) Mockingbird.getProxyObject(theClass);
      Mockingbird.enterRecordingMode();
      Class theClass0 = vmInformationClass;
      if (theClass0 == null) {
         try {
            theClass0 = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
            vmInformationClass = theClass0;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      // Records the no-argument VMInformation construction that parseVMInfo makes for its result.
      Mockingbird.getNewObjectForRecording(theClass0, "<init>()");
      Class theClass1 = iStreamsProxyClass;
      if (theClass1 == null) {
         try {
            theClass1 = Class.forName("org.eclipse.debug.core.model.IStreamsProxy");
            iStreamsProxyClass = theClass1;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      IStreamsProxy mockIStreamsProxy = (IStreamsProxy) Mockingbird.getProxyObject(theClass1);
      Class theClass2 = iStreamMonitorClass;
      if (theClass2 == null) {
         try {
            theClass2 = Class.forName("org.eclipse.debug.core.model.IStreamMonitor");
            iStreamMonitorClass = theClass2;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      IStreamMonitor mockIStreamMonitor = (IStreamMonitor) Mockingbird.getProxyObject(theClass2);
      // Output is read through a chain: getStreamsProxy returns mockIStreamsProxy,
      // getOutputStreamMonitor returns mockIStreamMonitor, and getContents returns "". All three
      // links are asserted at the end.
      Mockingbird.setReturnValue(mockIProcess.getStreamsProxy(), mockIStreamsProxy);
      // Six empty strings stand for the lines of detector output. With six entries parsing
      // succeeds; with the zero-length array in
      // testParseVMInfoThrowsAgUIExceptionWithAggressiveMocks it throws AgUIException.
      String[] arrayOfStrings0 = new String[6];
      arrayOfStrings0[0] = "";
      arrayOfStrings0[1] = "";
      arrayOfStrings0[2] = "";
      arrayOfStrings0[3] = "";
      arrayOfStrings0[4] = "";
      arrayOfStrings0[5] = "";
      Mockingbird.setReturnValue(mockIStreamsProxy.getOutputStreamMonitor(), mockIStreamMonitor);
      Mockingbird.setReturnValue(mockIStreamMonitor.getContents(), "");
      Class theClass3 = stringClass;
      if (theClass3 == null) {
         try {
            theClass3 = Class.forName("java.lang.String");
            stringClass = theClass3;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      // split is scripted on String proxies, so the separator the target passes is not checked;
      // only the returned array drives the parse.
      Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(theClass3), "split(Ljava/lang/String;)[Ljava/lang/String;", arrayOfStrings0, 1);
      Class theClass4 = vmInformationClass;
      if (theClass4 == null) {
         try {
            theClass4 = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
            vmInformationClass = theClass4;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      Mockingbird.enterTestMode(theClass4);
      Class[] arrayOfClass0 = new Class[1];
      Class theClass5 = iProcessClass;
      if (theClass5 == null) {
         try {
            theClass5 = Class.forName("org.eclipse.debug.core.model.IProcess");
            iProcessClass = theClass5;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      arrayOfClass0[0] = theClass5;
      // callPrivateMethod is given a null target, so parseVMInfo is reached as a static method,
      // with mockIProcess as its only argument.
      VMInformation result = (VMInformation) callPrivateMethod("com.lanvotro.eclipse.coverage.util.VMInformation", "parseVMInfo", arrayOfClass0, null, new Object[] {mockIProcess});
      // Empty output lines produce an empty ext dirs value in the parsed result.
      assertEquals("result.getExtDirs()", "", result.getExtDirs());
      assertInvoked(mockIStreamsProxy, "getOutputStreamMonitor");
      assertInvoked(mockIProcess, "getStreamsProxy");
      assertInvoked(mockIStreamMonitor, "getContents");
   }

   
   /**
    * Verification test for 'getVMInformation(VMStandin)' of the
    * VMInformation class.
    */
   public void testGetVMInformationThrowsNullPointerException() throws Throwable  {
      // Covers the getVMInformation(VMStandin) overload when the standin reports no install
      // location.
      Class theClass = vmStandinClass;
      if (theClass == null) {
         try {
            theClass = Class.forName("org.eclipse.jdt.launching.VMStandin");
            vmStandinClass = theClass;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      VMStandin mockVMStandin = (VMStandin) Mockingbird.getProxyObject(theClass);
      Mockingbird.enterRecordingMode();
      // getInstallLocation is scripted to return null. The test expects a NullPointerException
      // raised inside VMInformation after that location has been read.
      Mockingbird.setReturnValue(mockVMStandin.getInstallLocation(), null);
      Class theClass0 = vmInformationClass;
      if (theClass0 == null) {
         try {
            theClass0 = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
            vmInformationClass = theClass0;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      Mockingbird.enterTestMode(theClass0);
      try {
         VMInformation.getVMInformation(mockVMStandin);
         fail("Expected NullPointerException to be thrown");
      } catch (NullPointerException ex) {
         assertNull("ex.getMessage()", ex.getMessage());
         Class theClass1 = vmInformationClass;
         if (theClass1 == null) {
            try {
               theClass1 = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
               vmInformationClass = theClass1;
            } catch (ClassNotFoundException e) {
               throw new NoClassDefFoundError(e.getMessage());
            }
         }
         
         // assertThrownBy checks where the exception came from: VMInformation itself, not a class
         // it calls.
         assertThrownBy(theClass1, ex);
         assertInvoked(mockVMStandin, "getInstallLocation");
      }
   }

   
   /**
    * Verification test for 'getVMInformation(VMStandin)' of the
    * VMInformation class.
    */
   public void testGetVMInformationThrowsNullPointerException2() throws Throwable  {
      try {
         // A null VMStandin leads to a NullPointerException raised in VMInformation.
         VMInformation.getVMInformation((VMStandin) null);
         fail("Expected NullPointerException to be thrown");
      } catch (NullPointerException ex) {
         assertNull("ex.getMessage()", ex.getMessage());
         Class theClass = vmInformationClass;
         if (theClass == null) {
            try {
               theClass = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
               vmInformationClass = theClass;
            } catch (ClassNotFoundException e) {
               throw new NoClassDefFoundError(e.getMessage());
            }
         }
         
         assertThrownBy(theClass, ex);
      }
   }


   /**
    * Verification test for 'getVMInformation(File, File)' of the
    * VMInformation class.
    */
   public void testGetVMInformationThrowsNullPointerException3() throws Throwable  {
      try {
         // A null home with a real second File is expected to raise a NullPointerException whose
         // origin is PluginUtils, not VMInformation.
         VMInformation.getVMInformation((File) null, new File("testVMInformationParam1"));
         fail("Expected NullPointerException to be thrown");
      } catch (NullPointerException ex) {
         assertNull("ex.getMessage()", ex.getMessage());
         Class theClass = pluginUtilsClass;
         if (theClass == null) {
            try {
               theClass = Class.forName("com.lanvotro.eclipse.core.util.PluginUtils");
               pluginUtilsClass = theClass;
            } catch (ClassNotFoundException e) {
               throw new NoClassDefFoundError(e.getMessage());
            }
         }
         
         assertThrownBy(theClass, ex);
         Class theClass0 = vmInformationClass;
         if (theClass0 == null) {
            try {
               theClass0 = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
               vmInformationClass = theClass0;
            } catch (ClassNotFoundException e) {
               throw new NoClassDefFoundError(e.getMessage());
            }
         }
         
         // After the failed call the static cache is expected to hold no entries, so this failure
         // stored nothing.
         assertEquals("VMInformation.vmInfoCache.size()", 0, ((Map) getPrivateField(theClass0, "vmInfoCache")).size());
      }
   }

   
   /**
    * Verification test for 'getVMInformation(File, File)' of the
    * VMInformation class.
    */
   public void testGetVMInformationThrowsNullPointerException5() throws Throwable  {
      try {
         // With both Files null, the NullPointerException is expected to come from VMInformation
         // itself, and the cache again has no entries afterwards.
         VMInformation.getVMInformation((File) null, (File) null);
         fail("Expected NullPointerException to be thrown");
      } catch (NullPointerException ex) {
         assertNull("ex.getMessage()", ex.getMessage());
         Class theClass = vmInformationClass;
         if (theClass == null) {
            try {
               theClass = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
               vmInformationClass = theClass;
            } catch (ClassNotFoundException e) {
               throw new NoClassDefFoundError(e.getMessage());
            }
         }
         
         assertThrownBy(theClass, ex);
         Class theClass0 = vmInformationClass;
         if (theClass0 == null) {
            try {
               theClass0 = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
               vmInformationClass = theClass0;
            } catch (ClassNotFoundException e) {
               throw new NoClassDefFoundError(e.getMessage());
            }
         }
         
         assertEquals("VMInformation.vmInfoCache.size()", 0, ((Map) getPrivateField(theClass0, "vmInfoCache")).size());
      }
   }

   
   /**
    * Generated test for 'parseVMInfo(IProcess)' of the VMInformation class.
    */
   public void testParseVMInfoThrowsAgUIExceptionWithAggressiveMocks() throws Throwable {
      
      // Same output stream chain as the parse test above, but split returns an empty array. With
      // no lines, parseVMInfo is expected to throw AgUIException to its caller, whereas
      // getVMInformation in the launch tests logs it instead.
      Class theClass = iProcessClass;
      if (theClass == null) {
         try {
            theClass = Class.forName("org.eclipse.debug.core.model.IProcess");
            iProcessClass = theClass;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      IProcess mockIProcess = (IProcess) Mockingbird.getProxyObject(theClass);
      Mockingbird.enterRecordingMode();
      Class theClass0 = vmInformationClass;
      if (theClass0 == null) {
         try {
            theClass0 = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
            vmInformationClass = theClass0;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      Mockingbird.getNewObjectForRecording(theClass0, "<init>()");
      Class theClass1 = iStreamsProxyClass;
      if (theClass1 == null) {
         try {
            theClass1 = Class.forName("org.eclipse.debug.core.model.IStreamsProxy");
            iStreamsProxyClass = theClass1;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      IStreamsProxy mockIStreamsProxy = (IStreamsProxy) Mockingbird.getProxyObject(theClass1);
      Class theClass2 = iStreamMonitorClass;
      if (theClass2 == null) {
         try {
            theClass2 = Class.forName("org.eclipse.debug.core.model.IStreamMonitor");
            iStreamMonitorClass = theClass2;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      IStreamMonitor mockIStreamMonitor = (IStreamMonitor) Mockingbird.getProxyObject(theClass2);
      // A zero-length array means the detector output gives no lines at all.
      String[] arrayOfStrings0 = new String[0];
      Mockingbird.setReturnValue(mockIProcess.getStreamsProxy(), mockIStreamsProxy);
      Mockingbird.setReturnValue(mockIStreamsProxy.getOutputStreamMonitor(), mockIStreamMonitor);
      Mockingbird.setReturnValue(mockIStreamMonitor.getContents(), "");
      Class theClass3 = stringClass;
      if (theClass3 == null) {
         try {
            theClass3 = Class.forName("java.lang.String");
            stringClass = theClass3;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(theClass3), "split(Ljava/lang/String;)[Ljava/lang/String;", arrayOfStrings0, 1);
      Class theClass4 = stringBufferClass;
      if (theClass4 == null) {
         try {
            theClass4 = Class.forName("java.lang.StringBuffer");
            stringBufferClass = theClass4;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      // StringBuffer.toString is scripted as "" and an AgUIException(String) construction is
      // recorded next, with no result scripted for it.
      Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(theClass4), "toString()Ljava/lang/String;", "", 1);
      Class theClass5 = agUIExceptionClass;
      if (theClass5 == null) {
         try {
            theClass5 = Class.forName("com.lanvotro.eclipse.core.AgUIException");
            agUIExceptionClass = theClass5;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      Mockingbird.getNewObjectForRecording(theClass5, "<init>(java.lang.String)");
      Class theClass6 = vmInformationClass;
      if (theClass6 == null) {
         try {
            theClass6 = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
            vmInformationClass = theClass6;
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      
      Mockingbird.enterTestMode(theClass6);
      try {
         Class[] arrayOfClass0 = new Class[1];
         Class theClass7 = iProcessClass;
         if (theClass7 == null) {
            try {
               theClass7 = Class.forName("org.eclipse.debug.core.model.IProcess");
               iProcessClass = theClass7;
            } catch (ClassNotFoundException e) {
               throw new NoClassDefFoundError(e.getMessage());
            }
         }
         
         arrayOfClass0[0] = theClass7;
         callPrivateMethod("com.lanvotro.eclipse.coverage.util.VMInformation", "parseVMInfo", arrayOfClass0, null, new Object[] {mockIProcess});
         fail("Expected AgUIException to be thrown");
      } catch (AgUIException ex) {
         assertInvoked(mockIStreamsProxy, "getOutputStreamMonitor");
         assertInvoked(mockIProcess, "getStreamsProxy");
         assertInvoked(mockIStreamMonitor, "getContents");
      }
   }

   
   /**
    * Verification test for 'parseVMInfo(IProcess)' of the VMInformation
    * class.
    */
   public void testParseVMInfoThrowsNullPointerException() throws Throwable  {
      try {
         Class[] arrayOfClass0 = new Class[1];
         Class theClass = iProcessClass;
         if (theClass == null) {
            try {
               theClass = Class.forName("org.eclipse.debug.core.model.IProcess");
               iProcessClass = theClass;
            } catch (ClassNotFoundException e) {
               throw new NoClassDefFoundError(e.getMessage());
            }
         }
         
         arrayOfClass0[0] = theClass;
         // new Object[1] passes a single null IProcess, and a NullPointerException raised inside
         // VMInformation is expected.
         callPrivateMethod("com.lanvotro.eclipse.coverage.util.VMInformation", "parseVMInfo", arrayOfClass0, null, new Object[1]);
         fail("Expected NullPointerException to be thrown");
      } catch (NullPointerException ex) {
         assertNull("ex.getMessage()", ex.getMessage());
         Class theClass0 = vmInformationClass;
         if (theClass0 == null) {
            try {
               theClass0 = Class.forName("com.lanvotro.eclipse.coverage.util.VMInformation");
               vmInformationClass = theClass0;
            } catch (ClassNotFoundException e) {
               throw new NoClassDefFoundError(e.getMessage());
            }
         }
         
         assertThrownBy(theClass0, ex);
      }
   }
}
