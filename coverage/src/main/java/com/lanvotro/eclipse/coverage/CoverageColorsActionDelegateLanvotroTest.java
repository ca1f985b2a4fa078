/*
 * Tests for CoverageColorsActionDelegate. The runEx mock test replaces the plugin singleton and
 * its preference store, and expects the ruler-type preference to be written and the rulers to be
 * refreshed. The updateEnablement tests cover the early return when no editor is set, with and
 * without an action. One test expects runEx to throw a NullPointerException when it runs without
 * mocks.
 */
package com.lanvotro.eclipse.coverage;

import XXX.com.agitar.lib.junit.AgitarTestCase;
import XXX.com.agitar.lib.mockingbird.Mockingbird;

import org.eclipse.jdt.internal.core.JavaProject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.texteditor.StatusTextEditor;

public class CoverageColorsActionDelegateLanvotroTest extends AgitarTestCase {

    public Class getTargetClass()
    {
        return CoverageColorsActionDelegate.class;
    }

    public void testConstructor() throws Throwable
    {
        new CoverageColorsActionDelegate();
        assertTrue("Test completed without Exception", true);
    }

    public void testEnableForJavaElement() throws Throwable
    {
        CoverageColorsActionDelegate coverageColorsActionDelegate = new CoverageColorsActionDelegate();
        StatusTextEditor statusTextEditor = new StatusTextEditor();
        // The internal JavaProject no-argument constructor only supplies some IJavaElement;
        // enableForJavaElement returns true for any pair.
        JavaProject javaProject = new JavaProject();
        boolean result = coverageColorsActionDelegate.enableForJavaElement(statusTextEditor, javaProject);
        assertTrue("result", result);
    }

    public void testRunExWithAggressiveMocks() throws Throwable
    {
        CoverageColorsActionDelegate coverageColorsActionDelegate = (CoverageColorsActionDelegate) Mockingbird.getProxyObject(CoverageColorsActionDelegate.class);
        AgitatorCoveragePlugin agitatorCoveragePlugin = (AgitatorCoveragePlugin) Mockingbird.getProxyObject(AgitatorCoveragePlugin.class);
        IPreferenceStore preferenceStore = (IPreferenceStore) Mockingbird.getProxyObject(IPreferenceStore.class);
        Mockingbird.enterRecordingMode();
        // getDefault is static, so it is recorded as a call and told to return the proxy plugin,
        // which then returns the proxy store.
        Mockingbird.setReturnValue(AgitatorCoveragePlugin.getDefault(), agitatorCoveragePlugin);
        Mockingbird.setReturnValue(agitatorCoveragePlugin.getPreferenceStore(), preferenceStore);
        // Records the preference write with the literal 1 and lets the void call return. The
        // assertion below then requires setValue to have received exactly that key and the Integer
        // 1.
        preferenceStore.setValue("coverageRulerType", 1);
        Mockingbird.setNormalReturnForVoid();
        // refreshAllRulers is static, so it is recorded as well; in test mode the call returns
        // normally without touching real rulers.
        CoverageRulerColumn.refreshAllRulers();
        Mockingbird.setNormalReturnForVoid();
        Mockingbird.enterTestMode(CoverageColorsActionDelegate.class);
        // A null editor is enough, because runEx never reads its argument.
        coverageColorsActionDelegate.runEx(null);
        assertInvoked(preferenceStore, "setValue", new Object[]
                {
                    "coverageRulerType", new Integer(1)
                });
        assertInvoked(agitatorCoveragePlugin, "getPreferenceStore");
    }

    public void testUpdateEnablement() throws Throwable
    {
        CoverageSummaryView coverageSummaryView = new CoverageSummaryView();
        IAction action = coverageSummaryView.new CollapseAllAction();
        CoverageColorsActionDelegate coverageColorsActionDelegate = new CoverageColorsActionDelegate();
        // init stores the action in the delegate's private "action" field. With no editor set,
        // updateEnablement returns at its first check, so the action stays stored and untouched.
        coverageColorsActionDelegate.init(action);
        coverageColorsActionDelegate.updateEnablement();
        assertSame("coverageColorsActionDelegate.action", action, getPrivateField(coverageColorsActionDelegate, "action"));
        assertNull("coverageColorsActionDelegate.getEditor()", coverageColorsActionDelegate.getEditor());
    }

    public void testUpdateEnablement1() throws Throwable
    {
        CoverageColorsActionDelegate coverageColorsActionDelegate = new CoverageColorsActionDelegate();
        // Neither an action nor an editor is set, so updateEnablement returns at once and both
        // stay null.
        coverageColorsActionDelegate.updateEnablement();
        assertNull("coverageColorsActionDelegate.action", getPrivateField(coverageColorsActionDelegate, "action"));
        assertNull("coverageColorsActionDelegate.getEditor()", coverageColorsActionDelegate.getEditor());
    }

    public void testRunExThrowsNullPointerException() throws Throwable
    {
        // FormPage is used only as an IEditorPart. Without mocks, runEx reaches the real plugin
        // and preference calls, and the test expects them to end in a NullPointerException.
        IEditorPart editor = new FormPage("testCoverageColorsActionDelegateId", "testCoverageColorsActionDelegateTitle");
        try
        {
            CoverageColorsActionDelegate coverageColorsActionDelegate = new CoverageColorsActionDelegate();
            coverageColorsActionDelegate.runEx(editor);
            fail("Expected NullPointerException to be thrown");
        }
        catch (NullPointerException ex)
        {
            // Only the exception type is checked here, not its message or where it came from.
            assertTrue("Test completed without Exception", true);
        }
    }
}
