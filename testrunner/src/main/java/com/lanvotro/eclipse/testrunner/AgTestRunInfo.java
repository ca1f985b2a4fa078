package com.lanvotro.eclipse.testrunner;

import com.lanvotro.common.types.MethodSignature;
import com.lanvotro.common.util.StringUtility;
import com.lanvotro.eclipse.core.util.EclipseClassUtility;
import com.lanvotro.eclipse.core.util.MappingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

/**
 * Per-test state for one entry in the test run view: identity, failure details, coverage values
 * and helper method keys. Identity and hashing come from the test id alone.
 */
public class AgTestRunInfo {

    /**
     * The ID (in the console) for the test.
     */
    private String testId;

    /**
     * The name of the test.
     */
    private String testName;

    /**
     * The trace if there is a failure.
     */
    private String trace;

    /**
     * The expected value in a two-way comparison failure.
     */
    private String expected;

    /**
     * The actual test output value in a two-way comparison failure.
     */
    private String actual;

    /**
     * The class under test.
     */
    private String classUnderTest;

    /**
     * Comma-delimited ints indicating which coverage points are for which test.
     */
    private String coveragePoints;

    /**
     * The JavaProject with which this test is associated.
     */
    private IJavaProject javaProject;

    /**
     * Status.
     */
    private int status;

    /**
     * The project is looked up by name in the workspace. Any CoreException leaves the project null
     * rather than failing construction.
     */
    public AgTestRunInfo(String testId, String testName, String projectName) {
        init(testId, testName, projectName);
        setJavaProjectByName(projectName);
    }

    private void init(String testId, String testName, String projectName) {
        this.testName = testName;
        this.testId = testId;
    }

    public AgTestRunInfo(String testId, String testName, IJavaProject iJavaProject) {
        // A null project is stored as null. The name passed to init is never stored, so the
        // empty-string fallback has no effect beyond the call.
        init(testId, testName, iJavaProject != null ? iJavaProject.getElementName() : "");
        setJavaProject(iJavaProject);
    }

    /**
     * Set the Java Project by name.
     * 
     * @param projectName
     */
    private void setJavaProjectByName(String projectName) {
        IJavaProject jp = null;
        if (projectName == null) {
            jp = null;
        }

        try {
            if (projectName == null) {
                jp = null;
            }
            // Only the final assignment from getNature decides jp; the earlier null checks do not
            // return early. getProject on a null name follows the workspace API's behaviour, and
            // the exception caught here is only CoreException.
            IProject iProj = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
            if (iProj == null) {
                jp = null;
            }

            jp = (IJavaProject) iProj.getNature(JavaCore.NATURE_ID);

        } catch (CoreException e) {
            // do nothing and set jp to null
            jp = null;
        }
        setJavaProject(jp);
    }

    /**
     * Set the java project in which this run info was run.
     * 
     * @param iJavaProject
     */
    public void setJavaProject(IJavaProject iJavaProject) {
        this.javaProject = iJavaProject;
    }

    /**
     * Get the Java Project in which this run result was run
     * 
     * @return
     */
    public IJavaProject getJavaProject() {
        return javaProject;
    }

    /**
     * Hashing uses only the test id, so a null id throws NullPointerException.
     */
    public int hashCode() {
        return getTestId().hashCode();
    }

    public boolean equals(Object obj) {
        // Equal to another AgTestRunInfo with the same test id, as hashCode implies.
        return obj instanceof AgTestRunInfo && this.getTestId().equals(((AgTestRunInfo) obj).getTestId());
    }

    public String getTestId() {
        return testId;
    }

    public String getTestName() {
        return testName;
    }

    /**
     * Returns the full classname without the method name of the test. Eg:
     * testFoo(example.FooTest) returns example.FooTest.
     */
    public String getClassName() {
        return extractClassName(getTestName());
    }

    /**
     * Returns the method name of the test. Eg: testFoo(example.FooTest)
     * returns testFoo.
     */
    public String getTestMethodName() {
        // Index 0 is excluded, so a name starting with '(' or '@' falls through.
        // "testFoo(example.FooTest)" gives "testFoo"; "testFoo@3" gives "testFoo"; a bare
        // "testFoo" is returned whole.
        int i = testName.indexOf('(');
        if (i > 0) {
            return testName.substring(0, i);
        } else {
            i = testName.indexOf('@');
            if (i > 0) {
                return testName.substring(0, i);
            }
            return testName;
        }
    }

    public String getTestMethodDisplayName() {
        return testName;
    }

    /**
     * Extracts the class for a given test name
     * 
     * @param testNameString
     * @return
     */
    private String extractClassName(String testNameString) {
        if (testNameString == null)
            return null;
        int i = testNameString.indexOf('(');
        if (i < 0) {
            return testNameString; // not format method(class), assume it's just
            // a
            // class
        }
        // Takes the text between the first '(' and the next ')'. "testFoo(example.FooTest)" gives
        // "example.FooTest". Without a ')' after '(', indexOf returns -1 and substring throws.
        testNameString = testNameString.substring(i + 1);
        return testNameString.substring(0, testNameString.indexOf(')'));
    }

    public void setTrace(String trace) {
        this.trace = trace;
    }

    public String getTrace() {
        return trace;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public String getActual() {
        return actual;
    }

    public void setActual(String actual) {
        this.actual = actual;
    }

    public String getExpected() {
        return expected;
    }

    public void setExpected(String expected) {
        this.expected = expected;
    }

    public boolean isComparisonFailure() {
        return expected != null && actual != null;
    }

    public String getClassUnderTest() {
        return classUnderTest;
    }

    public void setClassUnderTest(String classUnderTest) {
        this.classUnderTest = classUnderTest;
    }

    public String getCoveragePoints() {
        return coveragePoints;
    }

    public void setCoveragePoints(String coveragePoints) {
        this.coveragePoints = coveragePoints;
    }

    public int[] getCoveragePointsAsIntArray() {
        String covPoints = getCoveragePoints();
        if (covPoints != null) {
            String[] pts = covPoints.split(",");
            int[] intPts = null;
            // A trailing comma leaves an empty last element, which is dropped. "1,5,9," gives
            // {1,5,9}. String.split already removes trailing empties, so this mostly matters when
            // the whole string is "", which splits to {""} and gives an empty array.
            if (pts[pts.length - 1] != null && "".equals(pts[pts.length - 1])) {
                intPts = new int[pts.length - 1];
            } else {
                intPts = new int[pts.length];
            }
            for (int i = 0; i < intPts.length; i++) {
                // Any non-numeric or blank entry, for example "1, 2" or "1,,2", throws
                // NumberFormatException.
                intPts[i] = new Integer(pts[i]).intValue();
            }
            return intPts;
        }
        return null;
    }

    /**
     * Information for the node representing the method key.
     */
    private MethodSignature methodSig;

    public String getMethodKeyDisplayName() {
        if (methodSig == null) {
            return "";
        } else {
            // The coverage suffix is added only when a method signature has been set. For example,
            // methodCov "80" gives "... [Cov: 80%]".
            return methodSig.getDisplayForm(true) + getCovString();
        }
    }

    private String getCovString() {

        return StringUtility.nullOrEmpty(methodCov) ? "" : " [Cov: " + methodCov + "%]";
    }

    /**
     * The full method key as passed into this info object.
     */
    private String fullMethodKey;

    public String getFullMethodKey() {
        return fullMethodKey;
    }

    /**
     * Returns the method corresponding to the given key in the given project,
     * or null if it cannot be found.
     */
    public static IMethod getMethodForKey(IJavaProject project, String methodKey) {
        if (project != null) {
            try {
                MethodSignature sig = MethodSignature.fromFullKey(methodKey);
                // The method's simple name is resolved in the project only through its declaring
                // class. If findType returns null, MappingHelper.findMethod receives that null.
                String className = sig.getClassName().getName();
                IType type = project.findType(className);
                return MappingHelper.findMethod(type, sig);
            } catch (CoreException jme) {
                TestRunnerPlugin.log("Unable to test helper method key " + methodKey, jme);
                return null;
            }
        }
        return null;
    }

    /**
     * Set the current method being run.
     */
    public void setMethodKey(String className, String methodKeyStr) {
        // The result of getJavaProject() is discarded; the className parameter is unused too. The
        // stored key and the parsed signature always change together.
        getJavaProject();
        this.fullMethodKey = methodKeyStr;
        methodSig = MethodSignature.fromFullKey(methodKeyStr);

    }

    private String testPercent;

    public void setCoveragePercent(String testPercent) {
        this.testPercent = testPercent;
    }

    public String getCoveragePercent() {
        return testPercent;
    }

    /**
     * The helper method keys used by each test method key.
     */
    private HashMap testHelpers = new HashMap();

    public void setHelperKeysForMethod(String testMethodKey, String[] testHelperKeys) {
        // Repeated calls for the same test method key add to the existing list, so helper keys
        // build up and duplicates are kept. A null array still records an empty list for a new
        // key.
        if (testHelpers.get(testMethodKey) != null) {
            List keyList = (List) testHelpers.get(testMethodKey);
            for (int i = 0; testHelperKeys != null && i < testHelperKeys.length; i++) {
                keyList.add(testHelperKeys[i]);
            }
        } else {
            List keyList = new ArrayList();
            for (int i = 0; testHelperKeys != null && i < testHelperKeys.length; i++) {
                keyList.add(testHelperKeys[i]);
            }
            testHelpers.put(testMethodKey, keyList);
        }
    }

    public String[] getTestHelpersForKey(String fullKey) {
        List keyList = (List) testHelpers.get(fullKey);

        if (keyList != null) {
            return (String[]) keyList.toArray(new String[keyList.size()]);
        } else {
            // An unknown key gives an empty array, not null, so callers can iterate it directly.
            return new String[] {};
        }
    }

    /**
     * The coverage value for the class under test.
     */
    private String classCov;

    public void setClassCoveragePercent(String classCov) {
        this.classCov = classCov;
    }

    private String getClassCovStr() {
        return StringUtility.nullOrEmpty(classCov) ? "" : " [Cov: " + classCov + "%]";
    }

    public String getClassUnderTestDisplayVal() {
        // If no class under test has been set, the display value starts with "null".
        return getClassUnderTest() + getClassCovStr();
    }

    /**
     * The coverage value for the method being run.
     */
    private String methodCov;

    public void setMethodCoverage(String methodCov) {
        this.methodCov = methodCov;
    }

    /**
     * A mapping of uncovered method keys to their coverage percent.
     */
    private HashMap uncoveredMethods = new HashMap();

    /**
     * Returns an IMethod from a fully qualified key.
     */
    public IMethod getIMethodFromFullKey(String fullKey) {
        try {
            MethodSignature sig = MethodSignature.fromFullKey(fullKey);
            // Every failure is caught and becomes null: a bad key, no project, a type that is not
            // found, or a model error.
            IType type = getJavaProject().findType(sig.getClassName().getName());
            return findIMethodForMethodKey(type, fullKey);
        } catch (Exception e) {
            return null;
        }
    }

    public String[] getUncoveredMethods() {
        Set keys = uncoveredMethods.keySet();
        // This returns null, not an empty array, when no uncovered methods were recorded, which is
        // unlike getTestHelpersForKey.
        if (keys.size() == 0)
            return null;

        return (String[]) keys.toArray(new String[keys.size()]);
    }

    public String getMethodCoverageForUncoveredMethod(String methodKey) {
        return (String) uncoveredMethods.get(methodKey);
    }

    /**
     * Finds an IMethod representation of a method key.
     * 
     * @param type
     *            The enclosing IType.
     * @param fullKey
     *            A full method key.
     * @return The IMethod referred to by the full method key, if found. null,
     *         otherwise.
     * @throws JavaModelException
     */
    private IMethod findIMethodForMethodKey(IType type, String fullKey) throws JavaModelException {
        MethodSignature sig = MethodSignature.fromFullKey(fullKey);
        // Builds a key for each declared method as pkg/Cls.name(T1,T2), using "<init>" for
        // constructors and '$'-separated nested types, and returns the first one that equals the
        // signature's long form without parameter names.
        String fullClassName = type.getFullyQualifiedName('/');

        IMethod[] methods = type.getMethods();
        for (int i = 0; i < methods.length; i++) {
            String[] params = methods[i].getParameterTypes();
            String realMethodName = methods[i].getElementName();

            if (methods[i].isConstructor())
                realMethodName = "<init>";

            StringBuffer buff = new StringBuffer(fullClassName + "." + realMethodName);
            if ((params == null || params.length == 0)) {
                buff.append("()");
            }
            for (int j = 0; params != null && j < params.length; j++) {
                String resolvedType = EclipseClassUtility.getResolvedTypeWithDollars(params[j], methods[i]);

                // The first parameter opens the list and later ones are preceded by a comma. The
                // closing ')' is appended after the last parameter, so one-parameter methods
                // become "(T)".
                if (j == 0)
                    buff.append("(");
                else if (j <= params.length - 1) {
                    buff.append(",");
                }
                buff.append(resolvedType);
                if (j == params.length - 1)
                    buff.append(")");
            }

            String methodSig = sig.getLongFormNoNames();
            if (methodSig.equals(buff.toString())) {
                return methods[i];
            }
        }
        return null;
    }

    public void addUncoveredMethod(String methodKey, String methodCov) {
        // Null keys are ignored, while null coverage values are stored as given.
        if (methodKey != null) {
            uncoveredMethods.put(methodKey, methodCov);
        }
    }
}
