/*
 * Unit tests for CoverageFullActionDelegate. One test drives runEx against mock proxies for the
 * plugin and its preference store, and checks that the extended ruler type was written. The
 * updateEnablement tests cover the early return taken when no editor is bound, with and without an
 * action. A last test calls the real runEx outside the mocks and expects a NullPointerException.
 */
package com.lanvotro.eclipse.coverage;

import XXX.com.agitar.lib.junit.AgitarTestCase;
import XXX.com.agitar.lib.mockingbird.Mockingbird;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.forms.editor.FormPage;

/**
 *  This is a test class for CoverageFullActionDelegate.
 *  
 */

public class CoverageFullActionDelegateLanvotroTest extends AgitarTestCase {
    /**
     * Resolves the class under test by name on the first call and keeps it in the static field, so
     * later calls skip the lookup.
     */
    public Class getTargetClass() {
        Class c = coverageFullActionDelegateClass;
        if (c == null) {
            try {
                c = Class
                        .forName("com.lanvotro.eclipse.coverage.CoverageFullActionDelegate");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            coverageFullActionDelegateClass = c;
        }
        return c;
    }

    /**
     * Class objects loaded by name are cached lazily in these static fields, which every test in
     * this class shares.
     */
    static Class coverageFullActionDelegateClass;

    static Class agitatorCoveragePluginClass;

    static Class preferenceStoreClass;

    /**
     * Test for the constructor.
     */
    public void testConstructor() throws Throwable {
        new CoverageFullActionDelegate();
        // This assertion always passes, so the test only proves that the constructor does not
        // throw.
        assertTrue("Test completed without Exception", true); // Add assertions
                                                              // to test
                                                              // outcomes.
    }

    /**
     * Test for void runEx(IEditorPart).
     */
    public void testRunExWithAggressiveMocks() throws Throwable {
        Class c = coverageFullActionDelegateClass;
        if (c == null) {
            try {
                c = Class
                        .forName("com.lanvotro.eclipse.coverage.CoverageFullActionDelegate");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            coverageFullActionDelegateClass = c;
        }
        // A proxy stands in for the delegate, so runEx is called on it rather than on a real
        // instance.
        CoverageFullActionDelegate coverageFullActionDelegate = (CoverageFullActionDelegate) Mockingbird
                .getProxyObject(c);
        Class c1 = agitatorCoveragePluginClass;
        if (c1 == null) {
            try {
                c1 = Class
                        .forName("com.lanvotro.eclipse.coverage.AgitatorCoveragePlugin");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            agitatorCoveragePluginClass = c1;
        }
        AgitatorCoveragePlugin agitatorCoveragePlugin = (AgitatorCoveragePlugin) Mockingbird
                .getProxyObject(c1);
        Class c2 = preferenceStoreClass;
        if (c2 == null) {
            try {
                c2 = Class.forName("org.eclipse.jface.preference.IPreferenceStore");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            preferenceStoreClass = c2;
        }
        IPreferenceStore preferenceStore = (IPreferenceStore) Mockingbird
                .getProxyObject(c2);
        // Between enterRecordingMode and enterTestMode the calls script the mocks in the order
        // runEx makes them. getDefault yields the proxy plugin, its getPreferenceStore yields the
        // proxy store, and setValue and refreshAllRulers are given normal void returns.
        Mockingbird.enterRecordingMode();
        Mockingbird.setReturnValue(AgitatorCoveragePlugin.getDefault(),
                agitatorCoveragePlugin);
        Mockingbird.setReturnValue(agitatorCoveragePlugin.getPreferenceStore(),
                preferenceStore);
        // The value 2 recorded here is the ruler type the later assertion expects runEx to store.
        preferenceStore.setValue("coverageRulerType", 2);
        Mockingbird.setNormalReturnForVoid();
        CoverageRulerColumn.refreshAllRulers();
        Mockingbird.setNormalReturnForVoid();
        Class c3 = coverageFullActionDelegateClass;
        if (c3 == null) {
            try {
                c3 = Class
                        .forName("com.lanvotro.eclipse.coverage.CoverageFullActionDelegate");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            coverageFullActionDelegateClass = c3;
        }
        Mockingbird.enterTestMode(c3);
        // A null editor is enough, because runEx never reads its editor argument.
        IEditorPart editorPart = null;
        coverageFullActionDelegate.runEx(editorPart);
        // The check passes only if runEx wrote the same key and the value 2; the second assertion
        // shows that the store was reached through the plugin.
        assertInvoked(preferenceStore, "setValue", new Object[] { "coverageRulerType",
                new Integer(2) }); // Add assertions to test outcomes.
        assertInvoked(agitatorCoveragePlugin, "getPreferenceStore");
    }

    /**
     * Test for void updateEnablement().
     */
    public void testUpdateEnablement() throws Throwable {
        // A fresh delegate has no action and no editor, so updateEnablement returns at its first
        // guard and the action field stays null.
        CoverageFullActionDelegate coverageFullActionDelegate = new CoverageFullActionDelegate();
        coverageFullActionDelegate.updateEnablement();
        Object obj = getPrivateField(coverageFullActionDelegate, "action");
        assertNull("coverageFullActionDelegate.action", obj);
        assertNull("coverageFullActionDelegate.getEditor()",
                coverageFullActionDelegate.getEditor());
    }

    /**
     * Test for void updateEnablement().
     */
    public void testUpdateEnablement1() throws Throwable {
        // The expand-all action from the summary view serves here only as some IAction to bind
        // through init.
        IAction action = (new CoverageSummaryView()).new ExpandAllAction();
        CoverageFullActionDelegate coverageFullActionDelegate = new CoverageFullActionDelegate();
        coverageFullActionDelegate.init(action);
        // No editor is bound, so the guard returns before touching the action, and the field still
        // holds the same instance.
        coverageFullActionDelegate.updateEnablement();
        Object obj = getPrivateField(coverageFullActionDelegate, "action");
        assertSame("coverageFullActionDelegate.action", action, obj);
        assertNull("coverageFullActionDelegate.getEditor()",
                coverageFullActionDelegate.getEditor());
    }

    /**
     * Test for void runEx(IEditorPart).
     */
    public void testRunExThrowsNullPointerException() throws Throwable {
        // runEx ignores this page, so the expected NullPointerException has to arise in the plugin
        // and preference lookup or in the ruler refresh when they run without the mocks.
        IEditorPart editorPart = new FormPage("testCoverageFullActionDelegateId",
                "testCoverageFullActionDelegateTitle");
        try {
            new CoverageFullActionDelegate().runEx(editorPart);
            fail("Expected NullPointerException to be thrown");
        } catch (NullPointerException ex) {
            assertTrue("Test completed without Exception", true); // Add assertions
                                                                  // to test
                                                                  // outcomes.
        }
    }
}
