package com.lanvotro.eclipse.testrunner;

import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;

/**
 * Values used in the integration with JUnit that are specific to Lanvotro.
 */
public class JUnitConstants {
    /**
     * These attribute names reuse the JDT JUnit plugin id as their prefix, so launch
     * configurations share that plugin's attribute naming.
     */
    public static final String PLUGIN_ID = "org.eclipse.jdt.junit"; //$NON-NLS-1$

    public static final String TESTNAME_ATTR = PLUGIN_ID + ".TESTNAME"; //$NON-NLS-1$

    public static final String ATTR_KEEPRUNNING = PLUGIN_ID + ".KEEPRUNNING_ATTR"; //$NON-NLS-1$

    public static final String LAUNCH_CONTAINER_ATTR = PLUGIN_ID + ".CONTAINER"; //$NON-NLS-1$

    public static final String FAILURES_FILENAME_ATTR = PLUGIN_ID + ".FAILURENAMES"; //$NON-NLS-1$

    public static final String MAIN_TYPE = "org.eclipse.jdt.launching.MAIN_TYPE";

    public static final String ATTR_JUNIT_TESTS = "junitTests";

    public static final String ALL_CLASSES = "allTestClasses";

    public static final String CLASS_MAP_STRING = "classMapString";

    public static final String ATTR_LANVOTRO_JUNIT = "lanvotroJUnitTest";

    public static final String ATTR_CUT = "classUnderTest";

    /**
     * Class lists stored in launch attributes are joined with ", ". Splitting them must use this
     * whole separator, including the space.
     */
    public static final String CLASS_SEPARATOR = ", ";

    public static final String TEST_CLASS_SOURCE = "testClassSource";

    public static final String TEST_METHODS = "testMethods";

    public static final String TESTTYPE = "testType";

    public static final String FOCUS_SET_MODE = "focusSetMode";

    public static final String FOCUS_SET_VALUE = "focusSetValue";

    public static final String FOCUS_SET_TARGET = "focusSetTarget";

    public static final String FOCUS_SET = "focusSet";

    public static final String FOCUS_SET_USER_SPECIFIED = "focusSetUserSpecified";

    /**
     * The coverage attribute holds one of the three COV_*_VAL values below.
     */
    public static final String COVERAGE = "clearCoverage";

    public static final String COV_ALL_VAL = "clearAllCoverage";

    public static final String COV_NONE_VAL = "clearNoCoverage";

    public static final String COV_FOCUS_VAL = "clearFocusCoverage";

    public static final String TEST_SUPERCLASS_NAME = "junit.framework.TestCase";

    /**
     * Determine if the given type is a test: a public, non-abstract type that
     * implements junit.framework.Test, directly or through its supertypes.
     * 
     * @param type
     *            the IType to check for test-ness
     * @return true if the given type is a test. false otherwise.
     * @throws JavaModelException
     */
    public static boolean isTestType(IType type) throws JavaModelException {

        // The modifiers are checked before building a supertype hierarchy, so abstract or
        // non-public types avoid that hierarchy cost.
        if (!hasValidModifiers(type))
            return false;

        // getAllSuperInterfaces covers interfaces from superclasses as well, so a subclass of
        // junit.framework.TestCase qualifies. A null progress monitor means no progress is
        // reported.
        IType[] interfaces = type.newSupertypeHierarchy(null).getAllSuperInterfaces(type);
        for (int i = 0; i < interfaces.length; i++) {
            if (interfaces[i].getFullyQualifiedName('.').equals("junit.framework.Test"))
                return true;
        }
        return false;
    }

    /**
     * Checks that the type is public and not abstract.
     * 
     * @param type
     * @return true if the modifiers allow the type to be run as a test.
     * @throws JavaModelException
     */
    private static boolean hasValidModifiers(IType type) throws JavaModelException {
        // abstract classes can't have instances.
        if (Flags.isAbstract(type.getFlags()))
            return false;

        // Only public types qualify as tests. Package-private and nested non-public types are
        // rejected even if they implement Test.
        if (!Flags.isPublic(type.getFlags()))
            return false;
        return true;
    }
}
