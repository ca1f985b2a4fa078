/*
 * Unit tests for ClearCoverageAction built on AgitarTestCase, mixing plain construction with
 * Mockingbird proxies. The mock tests share one order: create proxies, enter recording mode,
 * record expected calls and their return values, switch to test mode for ClearCoverageAction, call
 * the method, then check the recorded calls with assertInvoked. The other tests only require that
 * no exception escapes, or pin what getFirstSelection returns: the first element of a structured
 * selection, and null for an empty or non-structured one. Two tests require a message-less
 * NullPointerException from within ClearCoverageAction when init gets a null window or
 * selectionChanged gets a null action.
 */
package com.lanvotro.eclipse.coverage;

import XXX.com.agitar.lib.junit.AgitarTestCase;
import XXX.com.agitar.lib.mockingbird.Mockingbird;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.texteditor.StatusTextEditor;

public class ClearCoverageActionLanvotroTest extends AgitarTestCase {

    public Class getTargetClass()
    {
        return ClearCoverageAction.class;
    }

    public void testConstructor() throws Throwable
    {
        new ClearCoverageAction();
        assertTrue("Test completed without Exception", true);
    }

    public void testDispose() throws Throwable
    {
        ClearCoverageAction clearCoverageAction = new ClearCoverageAction();
        clearCoverageAction.dispose();
        assertTrue("Test completed without Exception", true);
    }

    public void testGetFirstSelection() throws Throwable
    {
        // TextSelection is built through its no-argument constructor by callPrivateMethod with
        // "<init>". It is not a structured selection, so getFirstSelection must give null.
        ISelection selection = (ISelection) callPrivateMethod("org.eclipse.jface.text.TextSelection", "<init>", new Class[0], null, new Object[0]);
        Object result = ClearCoverageAction.getFirstSelection(selection);
        assertNull("result", result);
    }

    public void testGetFirstSelection1() throws Throwable
    {
        Integer integer = new Integer(0);
        // For a one-element selection the result must be the very same Integer object, because
        // assertSame compares identity and not equality.
        StructuredSelection structuredSelection = new StructuredSelection(integer);
        Object result = ClearCoverageAction.getFirstSelection(structuredSelection);
        assertSame("result", integer, result);
    }

    public void testGetFirstSelection3() throws Throwable
    {
        // An empty StructuredSelection must give null rather than throw.
        StructuredSelection structuredSelection = new StructuredSelection();
        Object result = ClearCoverageAction.getFirstSelection(structuredSelection);
        assertNull("result", result);
    }

    public void testInitWithAggressiveMocks() throws Throwable
    {
        ClearCoverageAction clearCoverageAction = (ClearCoverageAction) Mockingbird.getProxyObject(ClearCoverageAction.class);
        IWorkbenchWindow workbenchWindow = (IWorkbenchWindow) Mockingbird.getProxyObject(IWorkbenchWindow.class);
        ISelectionService selectionService = (ISelectionService) Mockingbird.getProxyObject(ISelectionService.class);
        // Between enterRecordingMode and enterTestMode, calls on proxies are recorded as
        // expectations instead of being run, and setReturnValue pairs the last recorded call with
        // the value it will yield.
        Mockingbird.enterRecordingMode();
        Mockingbird.setReturnValue(workbenchWindow.getSelectionService(), selectionService);
        // Records that the action registers itself as a post-selection listener, and the next line
        // lets this void call return normally.
        selectionService.addPostSelectionListener(clearCoverageAction);
        Mockingbird.setNormalReturnForVoid();
        // From here on, recorded calls made from within ClearCoverageAction are replayed, so init
        // sees the proxy selection service.
        Mockingbird.enterTestMode(ClearCoverageAction.class);
        clearCoverageAction.init(workbenchWindow);
        assertInvoked(workbenchWindow, "getSelectionService");
        assertInvoked(selectionService, "addPostSelectionListener");
    }

    public void testRunWithAggressiveMocks() throws Throwable
    {
        ClearCoverageAction clearCoverageAction = (ClearCoverageAction) Mockingbird.getProxyObject(ClearCoverageAction.class);
        Mockingbird.enterRecordingMode();
        // Records the ClearCoverageJob that run is expected to build with its String constructor,
        // so that setUser(true) and schedule on that job can be expected and asserted.
        Job job = (Job) Mockingbird.getNewObjectForRecording(ClearCoverageJob.class, "<init>(java.lang.String)");
        job.setUser(true);
        Mockingbird.setNormalReturnForVoid();
        job.schedule();
        Mockingbird.setNormalReturnForVoid();
        Mockingbird.enterTestMode(ClearCoverageAction.class);
        // run gets a null action, so passing this test requires run not to use its argument.
        clearCoverageAction.run(null);
        assertInvoked(job, "setUser", new Object[]
                {
                    Boolean.TRUE
                });
        assertInvoked(job, "schedule");
    }

    public void testSelectionChanged() throws Throwable
    {
        ClearCoverageAction clearCoverageAction = new ClearCoverageAction();
        // CollapseAllAction is an inner class of CoverageSummaryView and needs an enclosing
        // instance. Here it serves only as some IAction.
        IAction action = (new CoverageSummaryView()).new CollapseAllAction();
        StructuredSelection structuredSelection = new StructuredSelection();
        clearCoverageAction.selectionChanged(action, structuredSelection);
        assertTrue("Test completed without Exception", true);
    }

    public void testSelectionChanged1() throws Throwable
    {
        ClearCoverageAction clearCoverageAction = new ClearCoverageAction();
        CoverageSummaryView coverageSummaryView = new CoverageSummaryView();
        // Calls the selectionChanged overload that takes the view, not an IAction, with the shared
        // empty selection.
        clearCoverageAction.selectionChanged(coverageSummaryView, StructuredSelection.EMPTY);
        assertTrue("Test completed without Exception", true);
    }

    public void testSetActiveEditor() throws Throwable
    {
        ClearCoverageAction clearCoverageAction = new ClearCoverageAction();
        IAction action = (new CoverageSummaryView()).new CollapseAllAction();
        StatusTextEditor statusTextEditor = new StatusTextEditor();
        clearCoverageAction.setActiveEditor(action, statusTextEditor);
        assertTrue("Test completed without Exception", true);
    }

    public void testInitThrowsNullPointerException() throws Throwable
    {
        try
        {
            ClearCoverageAction clearCoverageAction = new ClearCoverageAction();
            // A null window must end in a NullPointerException with no message, and assertThrownBy
            // requires that it came from ClearCoverageAction.
            clearCoverageAction.init(null);
            fail("Expected NullPointerException to be thrown");
        }
        catch (NullPointerException ex)
        {
            assertNull("ex.getMessage()", ex.getMessage());
            assertThrownBy(ClearCoverageAction.class, ex);
        }
    }

    public void testSelectionChangedThrowsNullPointerException() throws Throwable
    {
        try
        {
            ClearCoverageAction clearCoverageAction = new ClearCoverageAction();
            StructuredSelection structuredSelection = StructuredSelection.EMPTY;
            // The cast picks the IAction overload of selectionChanged, and a null action there
            // must throw from within ClearCoverageAction.
            clearCoverageAction.selectionChanged((IAction) null, structuredSelection);
            fail("Expected NullPointerException to be thrown");
        }
        catch (NullPointerException ex)
        {
            assertNull("ex.getMessage()", ex.getMessage());
            assertThrownBy(ClearCoverageAction.class, ex);
        }
    }
}
