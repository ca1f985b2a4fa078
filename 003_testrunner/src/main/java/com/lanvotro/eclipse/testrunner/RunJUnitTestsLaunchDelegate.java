package com.lanvotro.eclipse.testrunner;

import com.lanvotro.common.util.StringUtility;
import com.lanvotro.eclipse.api.APIPlugin;
import com.lanvotro.eclipse.api.runner.APIRunner;
import com.lanvotro.eclipse.core.LanvotroException;
import com.lanvotro.eclipse.core.resources.DotAgitatorFile;
import com.lanvotro.eclipse.core.util.DisplayUtils;
import com.lanvotro.eclipse.core.util.PluginUtils;
import com.lanvotro.junit.runner.ProgramArgsFile;
import com.lanvotro.lib.NoObfuscation;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.launching.AbstractJavaLaunchConfigurationDelegate;
import org.eclipse.jdt.launching.ExecutionArguments;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jdt.launching.IRuntimeClasspathEntry;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.IVMRunner;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.launching.SocketUtil;
import org.eclipse.jdt.launching.VMRunnerConfiguration;

public class RunJUnitTestsLaunchDelegate extends AbstractJavaLaunchConfigurationDelegate implements NoObfuscation {
   public static final String ID;

   private TypeHandleHolder classesFromContainer;
   
   private APIRunner apiRunner;

   public APIRunner getAPIRunner()
         throws LanvotroException, CoreException {
      if (apiRunner == null)
         apiRunner = APIPlugin.getRunner();
      return apiRunner;
   }

   public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch,
         IProgressMonitor monitor) throws CoreException {
      launchVM(launch, mode, configuration, monitor);
   }

   private void launchVM(ILaunch launch, String mode, ILaunchConfiguration configuration,
                         IProgressMonitor monitor) {
      try {
         String projName = configuration.getAttribute(
               IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME, ""); //$NON-NLS-1$
         String typesToRun = configuration.getAttribute(stringTable[2], ""); //$NON-NLS-1$
         String testContainer = configuration.getAttribute(stringTable[7], ""); //$NON-NLS-1$
         String methodsToRun = configuration.getAttribute(stringTable[12], ""); //$NON-NLS-1$
         String rerunName = configuration.getName();

         IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projName);
         IJavaProject javaProject = (IJavaProject)project.getNature(stringTable[18]);

         if (rerunName != null && rerunName.startsWith(stringTable[14])) {
            String singleName = configuration.getAttribute(stringTable[1], ""); //$NON-NLS-1$
            if (!StringUtility.nullOrEmpty(singleName)) {
               try {
                  IType type = javaProject.findType(singleName);
                  if (type != null)
                     typesToRun = type.getFullyQualifiedName();
               } catch (Exception e) {
                  /* this is cool - will be added in the next section */
               }
            }
         }

         if ("".equals(typesToRun)) {
            //nothing in the collection, so add whatever is in the container
            if (!StringUtility.nullOrEmpty(testContainer)) {
               //add the types to our collection.
               addTestTypesToConfig(javaProject, testContainer, typesToRun);
               TypeHandleHolder typeHolder = getClassesFromContainer();
               typesToRun = typeHolder.toString();
               launch.setAttribute(stringTable[16], typeHolder.getFirstTypeHandle());
            }
         } else {
            String selfTestClass = configuration.getAttribute(stringTable[16], ""); //$NON-NLS-1$
            if (!StringUtility.nullOrEmpty(selfTestClass))
               launch.setAttribute(stringTable[16], selfTestClass);
         }

         DotAgitatorFile dotAgitatorFileFile = new DotAgitatorFile(project);
         // if we don't have a dotproperties file, lets create one.
         if (!dotAgitatorFileFile.exists())
            dotAgitatorFileFile.save(null);

         int port = SocketUtil.findFreePort();

         IVMInstall vmInstall = null;
         // fall back to the project's VM install if none is configured
         try {
            vmInstall = JavaRuntime.computeVMInstall(configuration);
            if (vmInstall == null) vmInstall = JavaRuntime.getVMInstall(javaProject);
         } catch (Exception e) {
            vmInstall = JavaRuntime.getVMInstall(javaProject);
         }

         IVMRunner vmRunner = vmInstall.getVMRunner(mode);
         String arguments = getVMArguments(configuration);
         String programArgs = getProgramArguments(configuration);
         ExecutionArguments execArgs = new ExecutionArguments(arguments, programArgs);
         String[] envp = DebugPlugin.getDefault().getLaunchManager().getEnvironment(configuration);

         // create VM configuration
         String[] apiCP = getAPIRunner().getRunnerVMClasspath(configuration);
         apiCP = mergeBootPaths(apiCP, getBootpath(configuration));
         VMRunnerConfiguration runConfig = new VMRunnerConfiguration(getAPIRunner()
               .getRemoteRunnerCommandLine(), apiCP);
         String[] realArgs = getRealVMArguments(execArgs, mode);
         runConfig.setVMArguments(realArgs);
         runConfig.setProgramArguments(execArgs.getProgramArgumentsArray());
         runConfig.setEnvironment(envp);

         String projName2 = project.getLocation().toOSString();
         File wd = verifyWorkingDirectory(configuration);
         if (wd == null)
            runConfig.setWorkingDirectory(projName2);//default is the project
         else
            runConfig.setWorkingDirectory(wd.getAbsolutePath());
         runConfig.setVMSpecificAttributesMap(getVMSpecificAttributesMap(configuration));

         List programArgs2 = new ArrayList(8);
         String rerunName2 = rerunHasSingleTest(configuration);
         if (isRerun(configuration) && rerunName2 != null) {
            programArgs2.add(stringTable[13]);
            programArgs2.add(rerunName2);
         } else {
            if (methodsToRun.length() > 0) {
               programArgs2.add(stringTable[13]);
               addAllMethods(methodsToRun, programArgs2);
            }

            if (typesToRun.length() > 0) {
               programArgs2.add(stringTable[2]);
               addAllClassNames(typesToRun, programArgs2);
            }
         }

         String ordering = configuration.getAttribute(stringTable[9], (String)null);
         if (!StringUtility.nullOrEmpty(ordering)) {
            programArgs2.add(stringTable[11]);
            programArgs2.add(ordering);
         }
         
         programArgs2.add(stringTable[17]);
         programArgs2.add(getClassPathStr(getUserClasspath(launch, dotAgitatorFileFile)));
         programArgs2.add(stringTable[19]);

         programArgs2.add(port + ""); //$NON-NLS-1$

         programArgs2.add(stringTable[20]);
         programArgs2.add(projName2);
         programArgs2.add(stringTable[6]);
         programArgs2.add(project.getName());

         if (stringTable[4].equals(mode))
            programArgs2.add(stringTable[5]);

         String[] argsarray = execArgs.getProgramArgumentsArray();
         for (int i = 0; (argsarray != null) && (i < argsarray.length); i++) {
            programArgs2.add(argsarray[i]);
         }
         if (realArgs.length > 0) {
            programArgs2.add(stringTable[15]);
            programArgs2.add(realArgs.length + ""); //$NON-NLS-1$
            programArgs2.addAll(Arrays.asList(realArgs));
         }

         launch.setAttribute(stringTable[3], port + ""); //$NON-NLS-1$
         if (dotAgitatorFileFile != null) {
            programArgs2.add(stringTable[8]);
            programArgs2.add(dotAgitatorFileFile.getLanvotroDir());
         }

         ProgramArgsFile programArgsFile = new ProgramArgsFile(stringTable[22], stringTable[21]);
         programArgsFile.write(programArgs2);
         runConfig.setProgramArguments(new String[] { stringTable[10], programArgsFile.getFile().getAbsolutePath() });

         DebugUITools.setUseStepFilters(true);//always set step filters
         setupStepFilters();

         TestRunnerPlugin.getDefault().registerWithJUnitPlugin();
         try {
            APIPlugin.setProjectForLastRun(projName, rerunName);
         } catch (Exception e) {
            //ignore
         }
         vmRunner.run(runConfig, launch, null);

      } catch (final Throwable t) {
         DisplayUtils.asyncExec(new ExceptionDisplayRunnable(this, t));
      }
   }

   private String[] getUserClasspath(ILaunch launch, DotAgitatorFile dotAgitatorFileFile)
         throws CoreException {
      IRuntimeClasspathEntry[] entries = JavaRuntime.computeUnresolvedRuntimeClasspath(launch
            .getLaunchConfiguration());
      entries = JavaRuntime.resolveRuntimeClasspath(entries, launch.getLaunchConfiguration());
      List cp = new ArrayList(entries.length);

      for (int i = 0; i < entries.length; i++) {
         if (entries[i].getClasspathProperty() == IRuntimeClasspathEntry.USER_CLASSES) {
            // only care about user classes
            String l = entries[i].getLocation();
            if (l != null) cp.add(l);
         }
      }
      if (dotAgitatorFileFile != null) {
         try {
            // now add all our class & source references
            String[] completeCP = dotAgitatorFileFile.getCompleteRuntimeClassPath();
            for (int i = 0; (completeCP != null) && (i < completeCP.length); i++) {
               cp.add(completeCP[i]);
            }
         } catch (Exception e) {
            PluginUtils.log(stringTable[23], stringTable[24]);
            PluginUtils.logExceptionInfo(e, stringTable[24]);
         }
      }
      return (String[])cp.toArray(new String[cp.size()]);
   }

   private String[] getRealVMArguments(ExecutionArguments execArgs, String mode) {
      if (stringTable[4].equalsIgnoreCase(mode)) {
         String[] xtra = execArgs.getVMArgumentsArray();
         ArrayList l = new ArrayList();
         for (int i = 0; (xtra != null) && (i < xtra.length); i++) {
            l.add(xtra[i]);
         }
         l.add(stringTable[37]);
         return (String[])l.toArray(new String[l.size()]);
      }
      return execArgs.getVMArgumentsArray();
   }

   private void addTestTypesToConfig(IJavaProject iJavaProject, final String typesToRun, final String methodsToRun) {
      Runnable runnable = new TestTypeLookupRunnable(this, typesToRun, iJavaProject);
      DisplayUtils.syncExec(runnable);
   }

   private void setClassesFromContainer(TypeHandleHolder classesFromContainer) {
      this.classesFromContainer = classesFromContainer;
   }

   private TypeHandleHolder getClassesFromContainer() {
      return classesFromContainer;
   }

   private String[] mergeBootPaths(String[] first, String[] second) {
      String[] result;
      int length1 = first == null ? 0 : first.length;
      int length2 = second == null ? 0 : second.length;
      result = new String[length1 + length2];
      if (second != null)
         System.arraycopy(second, 0, result, 0, length2);
      if (first != null)
         System.arraycopy(first, 0, result, length2, length1);
      return result;
   }

   public static void setupStepFilters() {
      TestRunnerUtils.updateActiveFilters(getStepFilters());
   }

   private static String[] getStepFilters() {
      return new String[] { stringTable[33], stringTable[28],
            stringTable[29], stringTable[27],
            stringTable[25], stringTable[32],
            stringTable[26], stringTable[34],
            stringTable[31], stringTable[30],

      };
   }

   private boolean isRerun(ILaunchConfiguration configuration) {
      if (configuration.getName() != null && configuration.getName().startsWith(stringTable[14])) {
         return true;
      }
      return false;
   }

   private String rerunHasSingleTest(ILaunchConfiguration configuration) {
      try {
         String methodsToRun = configuration.getAttribute(stringTable[36], ""); //$NON-NLS-1$
         String typeName = configuration.getAttribute(IJavaLaunchConfigurationConstants.ATTR_MAIN_TYPE_NAME, "");
         String typeAndMethodName = typeName + ":" + methodsToRun;
         if ("".equals(methodsToRun))
            return null;
         return typeAndMethodName;
      } catch (Exception e) {
         return null;
      }
   }

   public String getClassForMethods(String methodsToRun) {
      if (!StringUtility.nullOrEmpty(methodsToRun)) {
         String[] typeAndMethod = methodsToRun.split(stringTable[0]);
         for (int i = 0; i < typeAndMethod.length; i++) {
            String[] tokens = typeAndMethod[i].split("");
            if (tokens[0] != null)
               return tokens[0];
         }
      }
      return null;
   }

   public String addAllMethods(String methodsToRun, List programArgs2) {
      if (!StringUtility.nullOrEmpty(methodsToRun)) {
         programArgs2.add(methodsToRun);
         String[] typeAndMethod = methodsToRun.split(stringTable[0]);
         if (typeAndMethod != null && typeAndMethod.length > 0)
            return typeAndMethod[0];
         else
            return null;
      }
      return null;
   }

   public String addAllClassNames(String typesToRun, List programArgs2) {
      try {
         if ("".equals(typesToRun))
            return "";
         programArgs2.add(typesToRun);
         String[] typeAndMethod = typesToRun.split(stringTable[0]);
         return (typeAndMethod == null || typeAndMethod.length == 0) ? "" : typeAndMethod[0];
      } catch (Exception e) {
         TestRunnerPlugin.log(stringTable[35]);
         TestRunnerPlugin.log(e);
         return "";
      }
   }

   private String getClassPathStr(String[] userClasspath) {
      return StringUtility.mergeStrings(userClasspath, ';');
   }


   private static char[] toXorChars(String value) {
      char[] result = value.toCharArray();
      if (result.length < 2) {
         result[0] = (char) (result[0] ^ 'z');
      }
      return result;
   }

   private static String decodeString(char[] array) {
      for (int i = 0, n = array.length; i < n; i++) {
         int mod = i % 5;
         char key;
         switch (mod) {
            case 0:
               key = 'R';
               break;
            case 1:
               key = '5';
               break;
            case 2:
               key = 6;
               break;
            case 3:
               key = 'J';
               break;
            default:
               key = 'z';
               break;
         }
         array[i] = (char) (array[i] ^ key);
      }
      return new String(array).intern();
   }

   private static String[] stringTable;

   static {
      String[] table = new String[38];
      ID = decodeString(toXorChars(""));
      table[0] = decodeString(toXorChars(""));
      table[1] = decodeString(toXorChars(""));
      table[2] = decodeString(toXorChars(""));
      table[3] = decodeString(toXorChars(""));
      table[4] = decodeString(toXorChars(""));
      table[5] = decodeString(toXorChars(""));
      table[6] = decodeString(toXorChars(""));
      table[7] = decodeString(toXorChars(""));
      table[8] = decodeString(toXorChars(""));
      table[9] = decodeString(toXorChars(""));
      table[10] = decodeString(toXorChars(""));
      table[11] = decodeString(toXorChars(""));
      table[12] = decodeString(toXorChars(""));
      table[13] = decodeString(toXorChars(""));
      table[14] = decodeString(toXorChars(""));
      table[15] = decodeString(toXorChars(""));
      table[16] = decodeString(toXorChars(""));
      table[17] = decodeString(toXorChars(""));
      table[18] = decodeString(toXorChars(""));
      table[19] = decodeString(toXorChars(""));
      table[20] = decodeString(toXorChars(""));
      table[21] = decodeString(toXorChars(""));
      table[22] = decodeString(toXorChars(""));
      table[23] = decodeString(toXorChars(""));
      table[24] = decodeString(toXorChars(""));
      table[25] = decodeString(toXorChars(""));
      table[26] = decodeString(toXorChars(""));
      table[27] = decodeString(toXorChars(""));
      table[28] = decodeString(toXorChars(""));
      table[29] = decodeString(toXorChars(""));
      table[30] = decodeString(toXorChars(""));
      table[31] = decodeString(toXorChars(""));
      table[32] = decodeString(toXorChars(""));
      table[33] = decodeString(toXorChars(""));
      table[34] = decodeString(toXorChars(""));
      table[35] = decodeString(toXorChars(""));
      table[36] = decodeString(toXorChars(""));
      table[37] = decodeString(toXorChars(""));
      stringTable = table;
   }

}
