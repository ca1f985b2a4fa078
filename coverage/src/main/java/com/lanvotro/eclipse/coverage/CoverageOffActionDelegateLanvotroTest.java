/*
 * Unit tests for the coverage-off action delegate, built on a base test case that resolves the
 * target class through getTargetClass. The mock test follows a fixed order: build proxies, enter
 * recording mode, declare the calls expected along with their stubbed results, enter test mode for
 * the delegate class, then call the real method and assert which recorded calls happened. The
 * other tests run a real delegate with no editor, or without stubs, to check the early returns and
 * the failure path.
 */
package com.lanvotro.eclipse.coverage;

import XXX.com.agitar.lib.junit.AgitarTestCase;
import XXX.com.agitar.lib.mockingbird.Mockingbird;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.internal.core.JavaProject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.texteditor.StatusTextEditor;

public class CoverageOffActionDelegateLanvotroTest extends AgitarTestCase {
    /**
     * Lazily filled caches of loaded Class objects, shared by all tests so that each Class.forName
     * lookup runs once per class.
     */
    static Class delegateClass;

    static Class pluginClass;

    static Class preferenceStoreClass;

    /**
     * Returns the class under test, loading and caching it on first use; a missing class surfaces
     * as NoClassDefFoundError rather than as a checked exception.
     */
    public Class getTargetClass() {
        Class class_ = CoverageOffActionDelegateLanvotroTest.delegateClass;
        if (class_ == null) {
            try {
                class_ = Class.forName("com.lanvotro.eclipse.coverage.CoverageOffActionDelegate");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            CoverageOffActionDelegateLanvotroTest.delegateClass = class_;
        }

        return class_;
    }

    public void testConstructor() throws Throwable {
        new CoverageOffActionDelegate();
        assertTrue("Test completed without Exception", true);
    }

    public void testEnableForJavaElement() throws Throwable {
        CoverageOffActionDelegate coverageOffActionDelegate = new CoverageOffActionDelegate();
        IEditorPart editorPart = new StatusTextEditor();
        IJavaElement iJavaElement = new JavaProject();
        boolean result = coverageOffActionDelegate.enableForJavaElement(editorPart, iJavaElement);

        assertTrue("result", result);
    }

    public void testRunExWithAggressiveMocks() throws Throwable {
        Class class_ = CoverageOffActionDelegateLanvotroTest.delegateClass;
        if (class_ == null) {
            try {
                class_ = Class.forName("com.lanvotro.eclipse.coverage.CoverageOffActionDelegate");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            CoverageOffActionDelegateLanvotroTest.delegateClass = class_;
        }

        // Proxies stand in for the delegate, the plugin and the preference store, so runEx can run
        // against recorded answers.
        CoverageOffActionDelegate coverageOffActionDelegate = (CoverageOffActionDelegate) Mockingbird
                .getProxyObject(class_);
        Class class_1 = CoverageOffActionDelegateLanvotroTest.pluginClass;
        if (class_1 == null) {
            try {
                class_1 = Class.forName("com.lanvotro.eclipse.coverage.AgitatorCoveragePlugin");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            CoverageOffActionDelegateLanvotroTest.pluginClass = class_1;
        }

        AgitatorCoveragePlugin agitatorCoveragePlugin = (AgitatorCoveragePlugin) Mockingbird
                .getProxyObject(class_1);
        Class class_2 = CoverageOffActionDelegateLanvotroTest.preferenceStoreClass;
        if (class_2 == null) {
            try {
                class_2 = Class.forName("org.eclipse.jface.preference.IPreferenceStore");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            CoverageOffActionDelegateLanvotroTest.preferenceStoreClass = class_2;
        }

        IPreferenceStore iPreferenceStore = (IPreferenceStore) Mockingbird.getProxyObject(class_2);
        // Calls made between recording mode and test mode only declare what getDefault,
        // getPreferenceStore, setValue and the ruler refresh return or accept during the test.
        Mockingbird.enterRecordingMode();
        Mockingbird.setReturnValue(AgitatorCoveragePlugin.getDefault(), agitatorCoveragePlugin);
        Mockingbird.setReturnValue(agitatorCoveragePlugin.getPreferenceStore(), iPreferenceStore);
        // The key and the 0 match COVERAGE_RULER_TYPE and COVERAGE_OFF, the exact pair that runEx
        // writes.
        iPreferenceStore.setValue("coverageRulerType", 0);
        Mockingbird.setNormalReturnForVoid();
        CoverageRulerColumn.refreshAllRulers();
        Mockingbird.setNormalReturnForVoid();
        Class class_3 = CoverageOffActionDelegateLanvotroTest.delegateClass;
        if (class_3 == null) {
            try {
                class_3 = Class.forName("com.lanvotro.eclipse.coverage.CoverageOffActionDelegate");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            CoverageOffActionDelegateLanvotroTest.delegateClass = class_3;
        }

        // From this point on, calls made from the delegate class are answered by the recorded
        // stubs.
        Mockingbird.enterTestMode(class_3);
        // runEx never reads its editor argument, so null is enough.
        coverageOffActionDelegate.runEx(null);
        assertInvoked(agitatorCoveragePlugin, "getPreferenceStore");
        // Checks the stored pair by value: the key string and an Integer 0.
        assertInvoked(iPreferenceStore, "setValue", new Object[] { "coverageRulerType", new Integer(0) });
    }

    public void testUpdateEnablement() throws Throwable {
        CoverageOffActionDelegate coverageOffActionDelegate = new CoverageOffActionDelegate();
        // With neither an action nor an editor, updateEnablement returns at its first check and
        // the action field stays null.
        coverageOffActionDelegate.updateEnablement();
        assertNull("coverageOffActionDelegate.action", getPrivateField(coverageOffActionDelegate,
                "action"));
        assertNull("coverageOffActionDelegate.getEditor()", coverageOffActionDelegate.getEditor());
    }

    public void testUpdateEnablement1() throws Throwable {
        CoverageOffActionDelegate coverageOffActionDelegate = new CoverageOffActionDelegate();
        IAction iAction = new CoverageSummaryView().new CollapseAllAction();
        // init stores the action in the private action field; because there is still no editor,
        // updateEnablement returns early and leaves the action untouched.
        coverageOffActionDelegate.init(iAction);
        coverageOffActionDelegate.updateEnablement();
        assertSame("coverageOffActionDelegate.action", iAction, getPrivateField(
                coverageOffActionDelegate, "action"));
        assertNull("coverageOffActionDelegate.getEditor()", coverageOffActionDelegate.getEditor());
    }

    public void testRunExThrowsNullPointerException() throws Throwable {
        CoverageOffActionDelegate coverageOffActionDelegate = new CoverageOffActionDelegate();
        try {
            // Without stubs, the real plugin lookup chain in runEx runs, and the test expects it
            // to end in a NullPointerException here.
            coverageOffActionDelegate.runEx(new StatusTextEditor());
            fail("Expected NullPointerException to be thrown");
        } catch (NullPointerException ex) {
            assertTrue("Test completed without Exception", true);
        }
    }

}
