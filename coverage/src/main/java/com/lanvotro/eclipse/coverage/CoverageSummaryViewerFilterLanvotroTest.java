/*
 * Exercises CoverageSummaryViewerFilter.select through Mockingbird proxies, checking what select
 * returns for a package fragment depending on what that fragment's getCompilationUnits call
 * yields. Each test builds proxies, records stubbed results between enterRecordingMode and
 * enterTestMode, and then calls select with a null viewer and a null parent, so only the element
 * argument matters. Three cases expect true: a one-element array, a thrown JavaModelException, and
 * a null element. Two cases expect false: a null array and an empty array. Changing how select
 * handles any of these inputs should fail the matching test.
 */
package com.lanvotro.eclipse.coverage;

import XXX.com.agitar.lib.junit.AgitarTestCase;
import XXX.com.agitar.lib.mockingbird.Mockingbird;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.JavaModelException;

public class CoverageSummaryViewerFilterLanvotroTest extends AgitarTestCase {
    /**
     * Names the class under test for the base test case.
     */
    public Class getTargetClass() {
        return com.lanvotro.eclipse.coverage.CoverageSummaryViewerFilter.class;
    }

    public void testConstructor() throws Throwable {
        com.lanvotro.eclipse.coverage.CoverageSummaryViewerFilter tmp =
                     new CoverageSummaryViewerFilter();
        // Passes whenever the constructor returns without throwing, because the assertion itself
        // always holds.
        assertTrue("Test completed without Exception", true);
    }

    public void testSelectWithAggressiveMocks() throws Throwable {
        // The filter is a proxy, and enterTestMode with its class below lets select run as written
        // while the fragment returns the recorded values.
        CoverageSummaryViewerFilter coverageSummaryViewerFilter =
                         (CoverageSummaryViewerFilter)Mockingbird.getProxyObject(
                                 com.lanvotro.eclipse.coverage.CoverageSummaryViewerFilter.class);
        IPackageFragment iPackageFragment =
                         (IPackageFragment)Mockingbird.getProxyObject(
                                 org.eclipse.jdt.core.IPackageFragment.class);
        // The one slot stays null, so select is expected to answer true for a non-empty array
        // without needing a real compilation unit.
        ICompilationUnit[] iCompilationUnits = new ICompilationUnit[1];
        Mockingbird.enterRecordingMode();
        // Calling getCompilationUnits on the proxy while recording registers the stub instead of
        // running real code, so this call must come after enterRecordingMode.
        Mockingbird.setReturnValue(iPackageFragment.getCompilationUnits(),
                iCompilationUnits);
        Mockingbird.enterTestMode(
                com.lanvotro.eclipse.coverage.CoverageSummaryViewerFilter.class);
        boolean result = coverageSummaryViewerFilter.select(null, null, iPackageFragment);
        assertTrue("result", result);
        // Confirms that select consulted the fragment rather than deciding without it.
        assertInvoked(iPackageFragment, "getCompilationUnits");
    }

    public void testSelectWithAggressiveMocks1() throws Throwable {
        CoverageSummaryViewerFilter coverageSummaryViewerFilter =
                         (CoverageSummaryViewerFilter)Mockingbird.getProxyObject(
                                 com.lanvotro.eclipse.coverage.CoverageSummaryViewerFilter.class);
        IPackageFragment iPackageFragment =
                         (IPackageFragment)Mockingbird.getProxyObject(
                                 org.eclipse.jdt.core.IPackageFragment.class);
        JavaModelException javaModelException =
                         (JavaModelException)Mockingbird.getProxyObject(
                                 org.eclipse.jdt.core.JavaModelException.class);
        Object object = Mockingbird.getProxyObject(java.lang.Object.class);
        Mockingbird.enterRecordingMode();
        // Making getCompilationUnits throw checks that select still returns true when the
        // fragment's units cannot be read.
        Mockingbird.setException(iPackageFragment.getCompilationUnits(),
                javaModelException);
        Mockingbird.enterTestMode(
                com.lanvotro.eclipse.coverage.CoverageSummaryViewerFilter.class);
        boolean result = coverageSummaryViewerFilter.select(null, null, iPackageFragment);
        assertTrue("result", result);
        assertInvoked(iPackageFragment, "getCompilationUnits");
    }

    public void testSelectWithAggressiveMocks2() throws Throwable {
        CoverageSummaryViewerFilter coverageSummaryViewerFilter =
                         (CoverageSummaryViewerFilter)Mockingbird.getProxyObject(
                                 com.lanvotro.eclipse.coverage.CoverageSummaryViewerFilter.class);
        Mockingbird.enterTestMode(
                com.lanvotro.eclipse.coverage.CoverageSummaryViewerFilter.class);

        // With no recording step and a null element, select is expected to return true without
        // touching any fragment.
        boolean result = coverageSummaryViewerFilter.select(null, null, null);
        assertTrue("result", result);
    }

    public void testSelectWithAggressiveMocks3() throws Throwable {
        CoverageSummaryViewerFilter coverageSummaryViewerFilter =
                         (CoverageSummaryViewerFilter)Mockingbird.getProxyObject(
                                 com.lanvotro.eclipse.coverage.CoverageSummaryViewerFilter.class);
        IPackageFragment iPackageFragment =
                         (IPackageFragment)Mockingbird.getProxyObject(
                                 org.eclipse.jdt.core.IPackageFragment.class);
        Mockingbird.enterRecordingMode();
        // A null array must yield false, so select has to return false here rather than fail.
        Mockingbird.setReturnValue(iPackageFragment.getCompilationUnits(),
                null);
        Mockingbird.enterTestMode(
                com.lanvotro.eclipse.coverage.CoverageSummaryViewerFilter.class);

        boolean result = coverageSummaryViewerFilter.select(null, null, iPackageFragment);
        assertFalse("result", result);
        assertInvoked(iPackageFragment, "getCompilationUnits");
    }

    public void testSelectWithAggressiveMocks4() throws Throwable {
        CoverageSummaryViewerFilter coverageSummaryViewerFilter =
                         (CoverageSummaryViewerFilter)Mockingbird.getProxyObject(
                                 com.lanvotro.eclipse.coverage.CoverageSummaryViewerFilter.class);
        IPackageFragment iPackageFragment =
                         (IPackageFragment)Mockingbird.getProxyObject(
                                 org.eclipse.jdt.core.IPackageFragment.class);
        // A zero-length array is the boundary case next to the one-element test, and it is
        // expected to give false.
        ICompilationUnit[] iCompilationUnits = new ICompilationUnit[0];
        Mockingbird.enterRecordingMode();
        Mockingbird.setReturnValue(iPackageFragment.getCompilationUnits(),
                iCompilationUnits);
        Mockingbird.enterTestMode(
                com.lanvotro.eclipse.coverage.CoverageSummaryViewerFilter.class);
        boolean result = coverageSummaryViewerFilter.select(null, null, iPackageFragment);
        assertFalse("result", result);
        assertInvoked(iPackageFragment, "getCompilationUnits");
    }
}
