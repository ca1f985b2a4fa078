/*
 * Tests for ClearCoverageForProjectAction that build real instances and only require that
 * construction, dispose, init and run finish without throwing.
 */
package com.lanvotro.eclipse.coverage;

import XXX.com.agitar.lib.junit.AgitarTestCase;

public class ClearCoverageForProjectActionLanvotroTest extends AgitarTestCase {

    public Class getTargetClass()
    {
        return ClearCoverageForProjectAction.class;
    }

    public void testConstructor() throws Throwable
    {
        new ClearCoverageForProjectAction();
        assertTrue("Test completed without Exception", true);
    }

    public void testDispose() throws Throwable
    {
        ClearCoverageForProjectAction clearCoverageForProjectAction = new ClearCoverageForProjectAction();
        // dispose is called on a fresh instance that was never initialised, so it must cope with
        // that state.
        clearCoverageForProjectAction.dispose();
        assertTrue("Test completed without Exception", true);
    }

    /**
     * Unlike ClearCoverageActionLanvotroTest, init here accepts a null window without throwing.
     */
    public void testInit() throws Throwable
    {
        // Passes a null window directly, with no mocks.
        ClearCoverageForProjectAction clearCoverageForProjectAction = new ClearCoverageForProjectAction();
        clearCoverageForProjectAction.init(null);
        assertTrue("Test completed without Exception", true);
    }

    public void testRun() throws Throwable
    {
        ClearCoverageForProjectAction clearCoverageForProjectAction = new ClearCoverageForProjectAction();
        CoverageSummaryView coverageSummaryView = new CoverageSummaryView();
        // CollapseAllAction needs an enclosing CoverageSummaryView instance. Here it is only an
        // IAction handed to run.
        CoverageSummaryView.CollapseAllAction action = coverageSummaryView.new CollapseAllAction();
        clearCoverageForProjectAction.run(action);
        assertTrue("Test completed without Exception", true);
    }
}
