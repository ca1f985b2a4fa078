/*
 * Runs under a progress monitor to find tests for the classes that the owning
 * TestSearchProgressDialog groups by project. For each project name it resolves the workspace
 * project and its nature object. It then either matches test classes by name through
 * TestClassSorter or, when the system property named by strings[3] is non-empty, runs
 * FindRelatedTests over the project's output folders. Results are added to the
 * TestSelectionDialog2 that owns the progress dialog, and after the loop it logs the mode, elapsed
 * time and group count, then reloads that dialog's tree. A cancel check before each project
 * returns early and skips the logging and the reload.
 */
package com.lanvotro.eclipse.testrunner.actions;

import com.lanvotro.common.util.StringUtility;
import com.lanvotro.common.util.TestClassSorter;
import com.lanvotro.eclipse.core.util.PluginUtils;
import com.lanvotro.testrunner.parser.FindRelatedTests;
import com.lanvotro.testrunner.parser.TargetTests;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.operation.IRunnableWithProgress;

class TestSearchRunnable implements IRunnableWithProgress {
    private final TestSearchProgressDialog progressDialog;
    /**
     * The indexes are used as follows: 0 prefixes the group count, 1 and 4 are the log messages
     * for the two modes, 2 prefixes the task name, 3 is the property name, 5 is passed as the
     * second logInfo argument, 6 is the nature id, and 7 prefixes the elapsed time.
     */
    private static String[] strings = {decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars(""))};

    TestSearchRunnable(TestSearchProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
        try {
            // Keys are project names, and each value is the set of modified class names for that
            // project, as cast in the two search methods.
            Map projectsMap = progressDialog.groupElementsByProject();
            Set projects = projectsMap.keySet();

            long startTime = System.currentTimeMillis();
            // The mode is chosen once, so every project in one run uses the same search.
            boolean findRelatedTests = !StringUtility.nullOrEmpty(System.getProperty(strings[3]));

            if (projects != null) {
                for (Iterator itr = projects.iterator(); itr != null && itr.hasNext(); ) {
                    if (progressDialog.isCancelled()) return;

                    String projectName = (String) itr.next();
                    monitor.setTaskName(strings[2] + projectName);
                    IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
                    if (project != null) {
                        IJavaProject javaProject = (IJavaProject) project.getNature(strings[6]);

                        if (findRelatedTests) {
                            findRelatedTests(projectsMap, projectName, javaProject);
                        } else {
                            findTestClasses(projectsMap, projectName, javaProject);
                        }
                    }
                }
            }

            long endTime = System.currentTimeMillis();

            PluginUtils.logInfo(findRelatedTests ? strings[4] : strings[1], strings[5]);
            // The elapsed time is in milliseconds; for example, a start of 1000 and an end of 3500
            // logs 2500.
            PluginUtils.logInfo(strings[7] + (endTime - startTime), strings[5]);

            PluginUtils.logInfo(strings[0] + (TestSelectionDialog2.getTestGroups(TestSearchProgressDialog.getOwner(progressDialog)) == null ? 0 : TestSelectionDialog2.getTestGroups(TestSearchProgressDialog.getOwner(progressDialog)).size()), strings[5]);

            // The reload runs once, after every project has added its groups.
            TestSelectionDialog2.reloadTree(TestSearchProgressDialog.getOwner(progressDialog));
        } catch (Exception e) {
            throw new InvocationTargetException(e);
        }
    }

    /**
     * Resolves the modified names to eligible types through the owner, collects every type name in
     * the project, and lets TestClassSorter pair targets with tests. The result sets are stored on
     * the owner under this project; a null eligible set means there is nothing to search.
     */
    private void findTestClasses(Map projectsMap, String projectName, IJavaProject project) {
        Set modifiedClasses = (Set) projectsMap.get(projectName);
        Set eligibleClasses = TestSearchProgressDialog.getOwner(progressDialog).resolveTypeNames(modifiedClasses);
        if (progressDialog.isCancelled()) return;
        if (eligibleClasses == null) return;
        HashSet projectClasses = new HashSet();

        TestSearchProgressDialog.getOwner(progressDialog).addProjectTypeNames(projectClasses, project);
        if (progressDialog.isCancelled()) return;

        if (progressDialog.isCancelled()) return;
        TestClassSorter.TestClassResultSets resultSets = TestClassSorter.findTestClassesForTargetClasses(eligibleClasses, projectClasses);
        TestSearchProgressDialog.getOwner(progressDialog).addResultSets(project, resultSets);
    }

    private void findRelatedTests(Map projectsMap, String projectName, IJavaProject project) throws JavaModelException {
        Set modifiedClasses = (Set) projectsMap.get(projectName);
        Set eligibleClasses = TestSearchProgressDialog.getOwner(progressDialog).resolveTypeNames(modifiedClasses);

        if (progressDialog.isCancelled()) return;

        // Takes the folder above the project so that workspace paths, which start with the project
        // segment, can be joined to it. For example, a location of /ws/app and an output of
        // /app/bin give /ws/app/bin.
        File projectRoot = project.getProject().getLocation().toFile().getParentFile();
        Set classPaths = new HashSet();

        // Only entries with their own output folder add a path here; the project's default output
        // is added afterwards, and the set drops duplicates.
        IClasspathEntry[] classpathEntries = project.getResolvedClasspath(true);
        for (int i = 0; i < classpathEntries.length; i++) {
            if (classpathEntries[i].getOutputLocation() != null) {
                IPath outputLocation = classpathEntries[i].getOutputLocation().makeAbsolute();
                classPaths.add(new File(projectRoot, outputLocation.toString()));
            }
        }
        classPaths.add(new File(projectRoot, project.getOutputLocation().makeAbsolute().toString()));

        // Searches the compiled class folders for tests related to the eligible classes and adds
        // the matches to the selection dialog as groups for this project.
        TargetTests[] results = FindRelatedTests.findRelatedTests((File[]) classPaths.toArray(new File[0]), (String[]) eligibleClasses.toArray(new String[0]));
        TestSelectionDialog2.addGroupsFor(TestSearchProgressDialog.getOwner(progressDialog), project, results);
    }

    /**
     * Flips only the first character with a fixed mask, and only when the input is shorter than
     * two characters.
     */
    private static char[] decodeChars(String val) {
        char[] chars = val.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xa;
        }

        return chars;
    }

    private static String decodeString(char[] chars) {
        // XORs each character with a key that cycles every five indexes, then interns the result.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
			case 0: key = 0x03; break;
			case 1: key = 0x13; break;
			case 2: key = 0x38; break;
			case 3: key = 0x23; break;
			default: key = 0x0a; break;
			}

            chars[i] ^= key;
        }

        return new String(chars).intern();
    }

}
