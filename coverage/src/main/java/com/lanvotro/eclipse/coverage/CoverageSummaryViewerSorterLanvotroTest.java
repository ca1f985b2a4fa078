/*
 * Tests for CoverageSummaryViewerSorter built on AgitarTestCase and the Mockingbird mocking
 * library. Each test makes proxy instances and sets private state by reflection, such as
 * sortState, covUp, nameUp, view or the static NO_COV_INT. It then enters recording mode to script
 * the calls the method under test should make and what they return, enters test mode on the sorter
 * class, and runs one real method. Assertions check the returned value and that the scripted calls
 * happened with the expected arguments. Class objects for every looked-up type are cached in
 * static fields shared by all tests in the run.
 */
package com.lanvotro.eclipse.coverage;

import XXX.com.agitar.lib.junit.AgitarTestCase;
import XXX.com.agitar.lib.mockingbird.Mockingbird;

import com.lanvotro.eclipse.core.util.JavaElementLabelsWrapper;
import com.lanvotro.eclipse.core.util.PluginUtils;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Every test follows the same order: get proxies, set fields, enterRecordingMode, script calls,
 * enterTestMode, run, assert. Scripting after enterTestMode or running before it would mix
 * expectations with real calls.
 */
public class CoverageSummaryViewerSorterLanvotroTest extends AgitarTestCase {
		/**
		 * Cached Class for the sorter. getTargetClass or the first lookup block of any test fills
		 * it, and nothing resets it, so each later lookup in the same run reuses the cached
		 * object.
		 */
		static Class sorterClassRef;
		/**
		 * The other caches follow the same lazy pattern, one per resolved type. A null here only
		 * means that type has not been looked up by name yet in this run.
		 */
		static Class javaElementClassRef;
		static Class coverageHelperClassRef;
		static Class unusedClassRef3;
		static Class agitatorCoveragePluginClassRef;
		static Class preferenceStoreClassRef;
		static Class integerClassRef;
		static Class numberFormatExceptionClassRef;
		static Class iTypeClassRef;
		static Class stringClassRef;
		static Class iMethodClassRef;
		static Class exceptionClassRef;
	/**
	 * Hands the class under test to the harness. It resolves the class by name once and caches it
	 * in sorterClassRef. A missing class is rethrown as NoClassDefFoundError, which is an
	 * unchecked Error, so the method needs no throws clause.
	 */
	public Class getTargetClass() {
		Class aClass;
		aClass = sorterClassRef;
		// Fast path. After the first successful call this returns without touching the class
		// loader.
		if (aClass != null) return aClass;
		try {
			aClass = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
		// Assigns the cache and returns the same Class in one expression.
		return sorterClassRef = aClass;
	}
		
	
	/**
	 * compare with sortState 2 is expected to delegate to sortByCoverage with a leading true and a
	 * trailing true, and to pass the delegate's result straight back.
	 */
	public void testCompareWithAggressiveMocks() throws Throwable {
		Class aClass;
		aClass = sorterClassRef;
		// Standard lazy lookup used throughout the file. Resolve by name only when the cache is
		// empty, and convert ClassNotFoundException into an Error so the test fails loudly.
		if (aClass == null) 
		{
			try 
			{
				aClass = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass;
		}
		// A Mockingbird proxy of the sorter. It is the object whose real compare runs later and
		// also the target of the stubbed delegate call.
		CoverageSummaryViewerSorter coverageSummaryViewerSorter = (CoverageSummaryViewerSorter) Mockingbird.getProxyObject(aClass);
		// sortState is private, so reflection sets it. Its value selects which comparison compare
		// uses.
		setPrivateField(coverageSummaryViewerSorter, "sortState", new Integer(2));
		// Calls made on proxies from here until enterTestMode are captured as expectations rather
		// than executed.
		Mockingbird.enterRecordingMode();
		// Scripts sortByCoverage(true, null, null, true) on the same proxy to return 0. The real
		// compare body then runs against a stubbed delegate, so only the dispatch is tested.
		Mockingbird.setReturnValue(coverageSummaryViewerSorter.sortByCoverage(true, 
				null, null, true), 0);
		// sorterClassRef is already non-null after the first block, so this second lookup always
		// takes the cached Class.
		aClass = sorterClassRef;
		if (aClass == null) 
		{
			try 
			{
				aClass = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass;
		}
		// Ends recording. Methods of the sorter class now run for real, and calls that match the
		// script get their recorded results.
		Mockingbird.enterTestMode(aClass);
		// The viewer and both elements are null. The assertion below shows them reaching the
		// delegate unchanged as the two middle arguments.
		int result = coverageSummaryViewerSorter.compare(null, null, null);
		assertEquals("result", 0, result);
		// Checks both that the delegate was reached and that the flags were exactly true and true,
		// which is what ties sortState 2 to this branch.
		assertInvoked(coverageSummaryViewerSorter, "sortByCoverage", new Object[] { Boolean.TRUE, null, null, Boolean.TRUE });
	}

	/**
	 * Same shape as the previous test with sortState 3. compare is expected to call sortByCoverage
	 * with the first flag false and the last still true.
	 */
	public void testCompareWithAggressiveMocks1() throws Throwable {
		Class aClass;
		aClass = sorterClassRef;
		if (aClass == null) 
		{
			try 
			{
				aClass = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass;
		}
		CoverageSummaryViewerSorter coverageSummaryViewerSorter = (CoverageSummaryViewerSorter) Mockingbird.getProxyObject(aClass);
		// Set against the previous test, states 2 and 3 differ only in the first flag passed to
		// sortByCoverage: 2 gives true and 3 gives false.
		setPrivateField(coverageSummaryViewerSorter, "sortState", new Integer(3));
		Mockingbird.enterRecordingMode();
		Mockingbird.setReturnValue(coverageSummaryViewerSorter.sortByCoverage(false, 
				null, null, true), 0);
		aClass = sorterClassRef;
		if (aClass == null) 
		{
			try 
			{
				aClass = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass;
		}
		Mockingbird.enterTestMode(aClass);
		int result = coverageSummaryViewerSorter.compare(null, null, null);
		assertEquals("result", 0, result);
		// Matching the Boolean.FALSE in the first slot is what tells state 3 apart from state 2.
		assertInvoked(coverageSummaryViewerSorter, "sortByCoverage", new Object[] { Boolean.FALSE, null, null, Boolean.TRUE });
	}

	/**
	 * sortState 1 is expected to route compare to sortByName rather than sortByCoverage, with
	 * first flag false and last flag true.
	 */
	public void testCompareWithAggressiveMocks2() throws Throwable {
		Class aClass;
		aClass = sorterClassRef;
		if (aClass == null) 
		{
			try 
			{
				aClass = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass;
		}
		CoverageSummaryViewerSorter coverageSummaryViewerSorter = (CoverageSummaryViewerSorter) Mockingbird.getProxyObject(aClass);
		// Taken with the other compare tests: state 0 gives sortByName(true), 1 gives
		// sortByName(false), 2 gives sortByCoverage(true), and 3 gives sortByCoverage(false), each
		// with a trailing true.
		setPrivateField(coverageSummaryViewerSorter, "sortState", new Integer(1));
		Mockingbird.enterRecordingMode();
		// Only sortByName is scripted. Any other delegate call from compare would not get this
		// stubbed 0.
		Mockingbird.setReturnValue(coverageSummaryViewerSorter.sortByName(false, 
				null, null, true), 0);
		aClass = sorterClassRef;
		if (aClass == null) 
		{
			try 
			{
				aClass = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass;
		}
		Mockingbird.enterTestMode(aClass);
		int result = coverageSummaryViewerSorter.compare(null, null, null);
		assertEquals("result", 0, result);
		assertInvoked(coverageSummaryViewerSorter, "sortByName", new Object[] { Boolean.FALSE, null, null, Boolean.TRUE });
	}

	/**
	 * Completes the four-way mapping. sortState 0 is expected to call sortByName with the first
	 * flag true.
	 */
	public void testCompareWithAggressiveMocks3() throws Throwable {
		Class aClass;
		aClass = sorterClassRef;
		if (aClass == null) 
		{
			try 
			{
				aClass = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass;
		}
		CoverageSummaryViewerSorter coverageSummaryViewerSorter = (CoverageSummaryViewerSorter) Mockingbird.getProxyObject(aClass);
		// Zero is a valid state, not an unset marker. It selects name sorting with the first flag
		// true.
		setPrivateField(coverageSummaryViewerSorter, "sortState", new Integer(0));
		Mockingbird.enterRecordingMode();
		Mockingbird.setReturnValue(coverageSummaryViewerSorter.sortByName(true, 
				null, null, true), 0);
		aClass = sorterClassRef;
		if (aClass == null) 
		{
			try 
			{
				aClass = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass;
		}
		Mockingbird.enterTestMode(aClass);
		int result = coverageSummaryViewerSorter.compare(null, null, null);
		assertEquals("result", 0, result);
		assertInvoked(coverageSummaryViewerSorter, "sortByName", new Object[] { Boolean.TRUE, null, null, Boolean.TRUE });
	}

	/**
	 * getCoverage on an element is expected to forward to the static CoverageHelper.getCoverage
	 * and return its string unchanged.
	 */
	public void testGetCoverageWithAggressiveMocks() throws Throwable {
		Class aClass;
		aClass = sorterClassRef;
		if (aClass == null) 
		{
			try 
			{
				aClass = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass;
		}
		CoverageSummaryViewerSorter coverageSummaryViewerSorter = (CoverageSummaryViewerSorter) Mockingbird.getProxyObject(aClass);
		Class aClass1;
		aClass1 = javaElementClassRef;
		if (aClass1 == null) 
		{
			try 
			{
				aClass1 = Class.forName("org.eclipse.jdt.core.IJavaElement");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			javaElementClassRef = aClass1;
		}
		// The element passed to getCoverage. It is only a proxy, so it carries no coverage data of
		// its own.
		IJavaElement iJavaElement = (IJavaElement) Mockingbird.getProxyObject(aClass1);
			Mockingbird.enterRecordingMode();
		Class aClass2;
		aClass2 = coverageHelperClassRef;
		if (aClass2 == null) 
		{
			try 
			{
				aClass2 = Class.forName("com.lanvotro.eclipse.coverage.CoverageHelper");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			coverageHelperClassRef = aClass2;
		}
		// Scripts the static CoverageHelper method, named by its JVM signature
		// (CoverageSummaryView and IJavaElement in, String out), to yield an empty string. An
		// empty result lets the assertion prove the value came from the stub.
		Mockingbird.setReturnValue(true, aClass2, "getCoverage(Lcom/lanvotro/eclipse/coverage/CoverageSummaryView;Lorg/eclipse/jdt/core/IJavaElement;)Ljava/lang/String;", "", 1);
		aClass = sorterClassRef;
		if (aClass == null) 
		{
			try 
			{
				aClass = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass;
		}
		Mockingbird.enterTestMode(aClass);
		// The real getCoverage runs. Its result equals the stubbed empty string only if it went
		// through the scripted helper.
		String result = coverageSummaryViewerSorter.getCoverage(iJavaElement);
		assertEquals("result", "", result);
	}

	/**
	 * getCoverage with a null element and nothing scripted is expected to return an empty string
	 * without throwing.
	 */
	public void testGetCoverageWithAggressiveMocks1() throws Throwable {
		Class aClass;
		aClass = sorterClassRef;
		if (aClass == null) 
		{
			try 
			{
				aClass = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass;
		}
		CoverageSummaryViewerSorter coverageSummaryViewerSorter = (CoverageSummaryViewerSorter) Mockingbird.getProxyObject(aClass);
		// No recording mode is entered here, so nothing is stubbed. The empty result has to come
		// from the sorter's own handling of a null element.
		aClass = sorterClassRef;
		if (aClass == null) 
		{
			try 
			{
				aClass = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass;
		}
		Mockingbird.enterTestMode(aClass);
		// Passing null checks the null case directly rather than through a proxy element.
		String result = coverageSummaryViewerSorter.getCoverage(null);
		assertEquals("result", "", result);
	}

	/**
	 * resort is expected to re-apply the current sortState by calling setSortColumn with it. State
	 * 0 therefore leads to setSortColumn(0).
	 */
	public void testResortWithAggressiveMocks() throws Throwable {
		Class aClass;
		aClass = sorterClassRef;
		if (aClass == null) 
		{
			try 
			{
				aClass = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass;
		}
		CoverageSummaryViewerSorter coverageSummaryViewerSorter = (CoverageSummaryViewerSorter) Mockingbird.getProxyObject(aClass);
		// The state that resort should pass on. Any mismatch with the recorded argument below
		// would leave that call unscripted.
		setPrivateField(coverageSummaryViewerSorter, "sortState", new Integer(0));
		Mockingbird.enterRecordingMode();
		// setSortColumn is private, so callPrivateMethod invokes it reflectively during recording.
		// That records it as an expected call with int argument 0.
		callPrivateMethod("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter", "setSortColumn", new Class[] { int.class }, coverageSummaryViewerSorter, new Object[] { new Integer(0) });
		// Makes the recorded void call return normally instead of running its body.
		Mockingbird.setNormalReturnForVoid();
		aClass = sorterClassRef;
		if (aClass == null) 
		{
			try 
			{
				aClass = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass;
		}
		Mockingbird.enterTestMode(aClass);
		coverageSummaryViewerSorter.resort();
		// There is no return value to check. Reaching this line only shows that resort completed.
		assertTrue("Test completed without Exception", true);
	}

	/**
	 * setSortColumn maps a sort state to a column index and a direction code, then calls
	 * updateSortColumn. Here state 0 is expected to give column 0 with code 128.
	 */
	public void testSetSortColumnWithAggressiveMocks() throws Throwable {
		Class aClass;
		aClass = sorterClassRef;
		if (aClass == null) 
		{
			try 
			{
				aClass = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass;
		}
		CoverageSummaryViewerSorter coverageSummaryViewerSorter = (CoverageSummaryViewerSorter) Mockingbird.getProxyObject(aClass);
		Mockingbird.enterRecordingMode();
		// Recorded expectation: column 0, code 128.
		coverageSummaryViewerSorter.updateSortColumn(0, 128);
		Mockingbird.setNormalReturnForVoid();
		aClass = sorterClassRef;
		if (aClass == null) 
		{
			try 
			{
				aClass = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass;
		}
		Mockingbird.enterTestMode(aClass);
		// Runs the private setSortColumn for real, which must produce exactly the recorded
		// updateSortColumn call.
		callPrivateMethod("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter", "setSortColumn", new Class[] { int.class }, coverageSummaryViewerSorter, new Object[] { new Integer(0) });
		// Together with the next three tests this shows the pattern column = state / 2, with code
		// 128 for even states and 1024 for odd ones. For example, state 3 gives 3 / 2 = 1 and
		// 1024.
		assertInvoked(coverageSummaryViewerSorter, "updateSortColumn", new Object[] { new Integer(0), new Integer(128) });
	}

	/**
	 * State 2 is expected to become column 1 with code 128: integer 2 / 2 = 1, and 2 is even.
	 */
	public void testSetSortColumnWithAggressiveMocks1() throws Throwable {
		Class aClass;
		aClass = sorterClassRef;
		if (aClass == null) 
		{
			try 
			{
				aClass = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass;
		}
		CoverageSummaryViewerSorter coverageSummaryViewerSorter = (CoverageSummaryViewerSorter) Mockingbird.getProxyObject(aClass);
		Mockingbird.enterRecordingMode();
		coverageSummaryViewerSorter.updateSortColumn(1, 128);
		Mockingbird.setNormalReturnForVoid();
		aClass = sorterClassRef;
		if (aClass == null) 
		{
			try 
			{
				aClass = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass;
		}
		Mockingbird.enterTestMode(aClass);
		// The input state is 2 while the recorded column is 1, which shows that the state is not
		// passed straight through.
		callPrivateMethod("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter", "setSortColumn", new Class[] { int.class }, coverageSummaryViewerSorter, new Object[] { new Integer(2) });
		assertInvoked(coverageSummaryViewerSorter, "updateSortColumn", new Object[] { new Integer(1), new Integer(128) });
	}

	/**
	 * State 3 is expected to become column 1 with code 1024: integer 3 / 2 = 1, and 3 is odd.
	 */
	public void testSetSortColumnWithAggressiveMocks2() throws Throwable {
		Class aClass;
		aClass = sorterClassRef;
		if (aClass == null) 
		{
			try 
			{
				aClass = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass;
		}
		CoverageSummaryViewerSorter coverageSummaryViewerSorter = (CoverageSummaryViewerSorter) Mockingbird.getProxyObject(aClass);
		Mockingbird.enterRecordingMode();
		coverageSummaryViewerSorter.updateSortColumn(1, 1024);
		Mockingbird.setNormalReturnForVoid();
		aClass = sorterClassRef;
		if (aClass == null) 
		{
			try 
			{
				aClass = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass;
		}
		Mockingbird.enterTestMode(aClass);
		// Shares column 1 with the previous test but differs in parity, so only the direction code
		// changes.
		callPrivateMethod("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter", "setSortColumn", new Class[] { int.class }, coverageSummaryViewerSorter, new Object[] { new Integer(3) });
		assertInvoked(coverageSummaryViewerSorter, "updateSortColumn", new Object[] { new Integer(1), new Integer(1024) });
	}

	/**
	 * State 1 is expected to become column 0 with code 1024: integer 1 / 2 = 0, and 1 is odd.
	 */
	public void testSetSortColumnWithAggressiveMocks3() throws Throwable {
		Class aClass;
		aClass = sorterClassRef;
		if (aClass == null) 
		{
			try 
			{
				aClass = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass;
		}
		CoverageSummaryViewerSorter coverageSummaryViewerSorter = (CoverageSummaryViewerSorter) Mockingbird.getProxyObject(aClass);
		Mockingbird.enterRecordingMode();
		coverageSummaryViewerSorter.updateSortColumn(0, 1024);
		Mockingbird.setNormalReturnForVoid();
		aClass = sorterClassRef;
		if (aClass == null) 
		{
			try 
			{
				aClass = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass;
		}
		Mockingbird.enterTestMode(aClass);
		// The mirror of the first setSortColumn test: same column 0, opposite direction code.
		callPrivateMethod("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter", "setSortColumn", new Class[] { int.class }, coverageSummaryViewerSorter, new Object[] { new Integer(1) });
		assertInvoked(coverageSummaryViewerSorter, "updateSortColumn", new Object[] { new Integer(0), new Integer(1024) });
	}

	/**
	 * setSortState is expected to store the new state in the sortState field and persist it under
	 * the key "coverageSortDirection" in the plugin's preference store.
	 */
	public void testSetSortStateWithAggressiveMocks() throws Throwable {
		Class aClass;
		aClass = sorterClassRef;
		if (aClass == null) 
		{
			try 
			{
				aClass = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass;
		}
		CoverageSummaryViewerSorter coverageSummaryViewerSorter = (CoverageSummaryViewerSorter) Mockingbird.getProxyObject(aClass);
		Class aClass1;
		aClass1 = agitatorCoveragePluginClassRef;
		if (aClass1 == null) 
		{
			try 
			{
				aClass1 = Class.forName("com.lanvotro.eclipse.coverage.AgitatorCoveragePlugin");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			agitatorCoveragePluginClassRef = aClass1;
		}
		// Stands in for the plugin singleton so the preference store can be intercepted.
		AgitatorCoveragePlugin agitatorCoveragePlugin = (AgitatorCoveragePlugin) Mockingbird.getProxyObject(aClass1);
		Class aClass2;
		aClass2 = preferenceStoreClassRef;
		if (aClass2 == null) 
		{
			try 
			{
				aClass2 = Class.forName("org.eclipse.jface.preference.IPreferenceStore");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			preferenceStoreClassRef = aClass2;
		}
		// The preference store that should receive the value. Using a proxy keeps real preferences
		// untouched.
		IPreferenceStore iPreferenceStore = (IPreferenceStore) Mockingbird.getProxyObject(aClass2);
			Mockingbird.enterRecordingMode();
		// Scripts the static AgitatorCoveragePlugin.getDefault to return the proxy plugin. Without
		// this the code would reach the real singleton.
		Mockingbird.setReturnValue(AgitatorCoveragePlugin.getDefault(), agitatorCoveragePlugin);
		// Chains the proxy plugin to the proxy store, so the setValue call below is captured on
		// the proxy.
		Mockingbird.setReturnValue(agitatorCoveragePlugin.getPreferenceStore(), iPreferenceStore);
		// Expected write: key "coverageSortDirection" with the same int that goes into sortState.
		iPreferenceStore.setValue("coverageSortDirection", 0);
		Mockingbird.setNormalReturnForVoid();
		aClass = sorterClassRef;
		if (aClass == null) 
		{
			try 
			{
				aClass = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass;
		}
		Mockingbird.enterTestMode(aClass);
		// Invokes the private setSortState(0) reflectively. The real body runs because test mode
		// is on for the sorter class.
		callPrivateMethod("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter", "setSortState", new Class[] { int.class }, coverageSummaryViewerSorter, new Object[] { new Integer(0) });
		// Confirms the in-memory state as well as the persisted one, since other methods read
		// sortState rather than the store.
		assertEquals("coverageSummaryViewerSorter.sortState", 0, ((Number) getPrivateField(coverageSummaryViewerSorter, "sortState")).intValue());
		assertInvoked(iPreferenceStore, "setValue", new Object[] { "coverageSortDirection", new Integer(0) });
		assertInvoked(agitatorCoveragePlugin, "getPreferenceStore");
	}

	/**
	 * sortByCoverage with both coverage strings unparsable is expected to fall back to sortByName,
	 * passing nameUp (false here) as its first flag and forwarding the trailing true as false.
	 */
	public void testSortByCoverageWithAggressiveMocks() throws Throwable {
		Class aClass;
		aClass = sorterClassRef;
		if (aClass == null) 
		{
			try 
			{
				aClass = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass;
		}
		// NO_COV_INT is a static that this test overwrites, so it is registered with the harness
		// first. Because static state outlives a single test, the override would otherwise affect
		// later tests.
		storeStaticField(aClass, "NO_COV_INT");
		aClass = sorterClassRef;
		if (aClass == null) 
		{
			try 
			{
				aClass = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass;
		}
		// The override takes effect before the proxy is made and before the method runs, so
		// sortByCoverage sees 100.
		setPrivateField(aClass, "NO_COV_INT", new Integer(100));
		aClass = sorterClassRef;
		if (aClass == null) 
		{
			try 
			{
				aClass = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass;
		}
		CoverageSummaryViewerSorter coverageSummaryViewerSorter = (CoverageSummaryViewerSorter) Mockingbird.getProxyObject(aClass);
		// nameUp is set to false to match the first flag expected on the fallback sortByName call.
		setPrivateField(coverageSummaryViewerSorter, "nameUp", Boolean.FALSE);
		Mockingbird.enterRecordingMode();
		// getCoverage is scripted twice, once for each element. Both calls get null because the
		// elements passed below are null.
		Mockingbird.setReturnValue(coverageSummaryViewerSorter.getCoverage(null), "");
		Mockingbird.setReturnValue(coverageSummaryViewerSorter.getCoverage(null), "");
		Class aClass1;
		aClass1 = integerClassRef;
		if (aClass1 == null) 
		{
			try 
			{
				aClass1 = Class.forName("java.lang.Integer");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			integerClassRef = aClass1;
		}
		Class aClass2;
		aClass2 = numberFormatExceptionClassRef;
		if (aClass2 == null) 
		{
			try 
			{
				aClass2 = Class.forName("java.lang.NumberFormatException");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			numberFormatExceptionClassRef = aClass2;
		}
		Throwable numberFormatException = (Throwable) Mockingbird.getProxyObject(aClass2);
		// Makes new Integer(String) throw a proxy NumberFormatException. Parsing the empty
		// coverage string therefore fails in a controlled way.
		Mockingbird.setConstructorForException(aClass1, "<init>(java.lang.String)", numberFormatException);
		Class aClass3;
		aClass3 = integerClassRef;
		if (aClass3 == null) 
		{
			try 
			{
				aClass3 = Class.forName("java.lang.Integer");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			integerClassRef = aClass3;
		}
		Class aClass4;
		aClass4 = numberFormatExceptionClassRef;
		if (aClass4 == null) 
		{
			try 
			{
				aClass4 = Class.forName("java.lang.NumberFormatException");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			numberFormatExceptionClassRef = aClass4;
		}
		Throwable numberFormatException1 = (Throwable) Mockingbird.getProxyObject(aClass4);
		// A second scripted failure, one for each of the two coverage strings the method parses.
		Mockingbird.setConstructorForException(aClass3, "<init>(java.lang.String)", numberFormatException1);
		// Fallback target. It returns 0, and the test checks that sortByCoverage passes that
		// result through.
		Mockingbird.setReturnValue(coverageSummaryViewerSorter.sortByName(false, 
						null, null, false), 0);
		aClass = sorterClassRef;
		if (aClass == null) 
		{
			try 
			{
				aClass = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass;
		}
		Mockingbird.enterTestMode(aClass);
		// The trailing true is what allows the fallback to name ordering in this scenario.
		int result = coverageSummaryViewerSorter.sortByCoverage(false, null, null, true);
		assertEquals("result", 0, result);
		// new Object[1] is a one-element array holding null, matching getCoverage(null). The count
		// 2 requires exactly two lookups, one per element.
		assertInvoked(coverageSummaryViewerSorter, "getCoverage", new Object[1], 2);
		// The last flag arrives as false. This keeps sortByName from calling back into
		// sortByCoverage, so the two methods cannot loop through each other.
		assertInvoked(coverageSummaryViewerSorter, "sortByName", new Object[] { Boolean.FALSE, null, null, Boolean.FALSE });
	}

	/**
	 * Same unparsable-coverage setup with a trailing false. sortByCoverage is expected to return 0
	 * without falling back to sortByName.
	 */
	public void testSortByCoverageWithAggressiveMocks1() throws Throwable {
		Class aClass;
		aClass = sorterClassRef;
		if (aClass == null) 
		{
			try 
			{
				aClass = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass;
		}
		storeStaticField(aClass, "NO_COV_INT");
		aClass = sorterClassRef;
		if (aClass == null) 
		{
			try 
			{
				aClass = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass;
		}
		CoverageSummaryViewerSorter coverageSummaryViewerSorter = (CoverageSummaryViewerSorter) Mockingbird.getProxyObject(aClass);
		Mockingbird.enterRecordingMode();
		Mockingbird.setReturnValue(coverageSummaryViewerSorter.getCoverage(null), "");
		aClass = sorterClassRef;
		if (aClass == null) 
		{
			try 
			{
				aClass = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass;
		}
		// Here the static is overridden in the middle of recording. This is after the first
		// getCoverage is scripted and before the second, and it still happens before test mode
		// starts.
		setPrivateField(aClass, "NO_COV_INT", new Integer(100));
		Mockingbird.setReturnValue(coverageSummaryViewerSorter.getCoverage(null), "");
		Class aClass1;
		aClass1 = integerClassRef;
		if (aClass1 == null) 
		{
			try 
			{
				aClass1 = Class.forName("java.lang.Integer");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			integerClassRef = aClass1;
		}
		Class aClass2;
		aClass2 = numberFormatExceptionClassRef;
		if (aClass2 == null) 
		{
			try 
			{
				aClass2 = Class.forName("java.lang.NumberFormatException");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			numberFormatExceptionClassRef = aClass2;
		}
		Throwable numberFormatException = (Throwable) Mockingbird.getProxyObject(aClass2);
		Mockingbird.setConstructorForException(aClass1, "<init>(java.lang.String)", numberFormatException);
		Class aClass3;
		aClass3 = integerClassRef;
		if (aClass3 == null) 
		{
			try 
			{
				aClass3 = Class.forName("java.lang.Integer");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			integerClassRef = aClass3;
		}
		Class aClass4;
		aClass4 = numberFormatExceptionClassRef;
		if (aClass4 == null) 
		{
			try 
			{
				aClass4 = Class.forName("java.lang.NumberFormatException");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			numberFormatExceptionClassRef = aClass4;
		}
		Throwable numberFormatException1 = (Throwable) Mockingbird.getProxyObject(aClass4);
		// The two constructor failures mirror the previous test, but no sortByName is scripted.
		// With a false last flag the method must settle the order itself.
		Mockingbird.setConstructorForException(aClass3, "<init>(java.lang.String)", numberFormatException1);
		aClass = sorterClassRef;
		if (aClass == null) 
		{
			try 
			{
				aClass = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass;
		}
		Mockingbird.enterTestMode(aClass);
		// With no fallback allowed, the 0 shows that elements whose coverage cannot be parsed
		// compare as equal.
		int result = coverageSummaryViewerSorter.sortByCoverage(false, null, null, false);
		assertEquals("result", 0, result);
		// Both coverage lookups still happen even though the fallback is not taken.
		assertInvoked(coverageSummaryViewerSorter, "getCoverage", new Object[1], 2);
	}

	/**
	 * sortByName on two plain elements, one name null and the other empty, is expected to fall
	 * back to sortByCoverage and return its result.
	 */
	public void testSortByNameWithAggressiveMocks() throws Throwable {
		Class aClass;
		aClass = javaElementClassRef;
		if (aClass == null) 
		{
			try 
			{
				aClass = Class.forName("org.eclipse.jdt.core.IJavaElement");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			javaElementClassRef = aClass;
		}
		IJavaElement iJavaElement = (IJavaElement) Mockingbird.getProxyObject(aClass);
		Class aClass1;
		aClass1 = javaElementClassRef;
		if (aClass1 == null) 
		{
			try 
			{
				aClass1 = Class.forName("org.eclipse.jdt.core.IJavaElement");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			javaElementClassRef = aClass1;
		}
		IJavaElement iJavaElement1 = (IJavaElement) Mockingbird.getProxyObject(aClass1);
			Mockingbird.enterRecordingMode();
		// A null name on the first element is the case under test. It must not reach a String
		// comparison directly.
		Mockingbird.setReturnValue(iJavaElement.getElementName(), null);
		Class aClass2;
		aClass2 = sorterClassRef;
		if (aClass2 == null) 
		{
			try 
			{
				aClass2 = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass2;
		}
		CoverageSummaryViewerSorter coverageSummaryViewerSorter = (CoverageSummaryViewerSorter) Mockingbird.getProxyObject(aClass2);
		// covUp is false so it matches the first flag of the scripted sortByCoverage call, the
		// argument that appears to come from that field.
		setPrivateField(coverageSummaryViewerSorter, "covUp", Boolean.FALSE);
		Mockingbird.setReturnValue(iJavaElement1.getElementName(), "");
		// This call runs during recording, so it only captures the expectation. Its int result is
		// then given to setReturnValue, which is the same as the inline form used elsewhere.
		int byCoverage = coverageSummaryViewerSorter.sortByCoverage(false, 
					iJavaElement, iJavaElement1, false);
	  // Scripts the captured sortByCoverage call to return 0.
	  Mockingbird.setReturnValue(byCoverage, 0);
		Class aClass3;
		aClass3 = sorterClassRef;
		if (aClass3 == null) 
		{
			try 
			{
				aClass3 = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass3;
		}
		Mockingbird.enterTestMode(aClass3);
		// Trailing true allows the coverage fallback. sortByCoverage is expected to get false in
		// that slot, as scripted above.
		int result = coverageSummaryViewerSorter.sortByName(true, 
				iJavaElement, iJavaElement1, true);
		assertEquals("result", 0, result);
		assertInvoked(iJavaElement, "getElementName");
		// Checks only that the fallback ran, without its arguments. The scripted call already
		// fixes them.
		assertInvoked(coverageSummaryViewerSorter, "sortByCoverage");
		assertInvoked(iJavaElement1, "getElementName");
	}

	/**
	 * Like the previous test, but the first element is an IType paired with a plain element. With
	 * the types mixed, the expected name source is still getElementName.
	 */
	public void testSortByNameWithAggressiveMocks1() throws Throwable {
		Class aClass;
		aClass = iTypeClassRef;
		if (aClass == null) 
		{
			try 
			{
				aClass = Class.forName("org.eclipse.jdt.core.IType");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			iTypeClassRef = aClass;
		}
		IType iType = (IType) Mockingbird.getProxyObject(aClass);
		Class aClass1;
		aClass1 = javaElementClassRef;
		if (aClass1 == null) 
		{
			try 
			{
				aClass1 = Class.forName("org.eclipse.jdt.core.IJavaElement");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			javaElementClassRef = aClass1;
		}
		IJavaElement iJavaElement = (IJavaElement) Mockingbird.getProxyObject(aClass1);
			Mockingbird.enterRecordingMode();
		// The IType's simple name is stubbed, not its qualified name. getFullyQualifiedName is
		// only expected when both sides are types.
		Mockingbird.setReturnValue(iType.getElementName(), null);
		Class aClass2;
		aClass2 = sorterClassRef;
		if (aClass2 == null) 
		{
			try 
			{
				aClass2 = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass2;
		}
		CoverageSummaryViewerSorter coverageSummaryViewerSorter = (CoverageSummaryViewerSorter) Mockingbird.getProxyObject(aClass2);
		setPrivateField(coverageSummaryViewerSorter, "covUp", Boolean.FALSE);
		Mockingbird.setReturnValue(iJavaElement.getElementName(), "");
		// The fallback is scripted with the IType and the plain element in their original order.
		Mockingbird.setReturnValue(coverageSummaryViewerSorter.sortByCoverage(false, 
					iType, iJavaElement, false), 0);
		Class aClass3;
		aClass3 = sorterClassRef;
		if (aClass3 == null) 
		{
			try 
			{
				aClass3 = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass3;
		}
		Mockingbird.enterTestMode(aClass3);
		int result = coverageSummaryViewerSorter.sortByName(true, iType, 
				iJavaElement, true);
		assertEquals("result", 0, result);
		assertInvoked(coverageSummaryViewerSorter, "sortByCoverage");
		assertInvoked(iJavaElement, "getElementName");
		assertInvoked(iType, "getElementName");
	}

	/**
	 * Both names are empty and String.compareTo is scripted to report a tie. sortByName is then
	 * expected to break the tie with sortByCoverage.
	 */
	public void testSortByNameWithAggressiveMocks2() throws Throwable {
		Class aClass;
		aClass = javaElementClassRef;
		if (aClass == null) 
		{
			try 
			{
				aClass = Class.forName("org.eclipse.jdt.core.IJavaElement");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			javaElementClassRef = aClass;
		}
		IJavaElement iJavaElement = (IJavaElement) Mockingbird.getProxyObject(aClass);
		Class aClass1;
		aClass1 = javaElementClassRef;
		if (aClass1 == null) 
		{
			try 
			{
				aClass1 = Class.forName("org.eclipse.jdt.core.IJavaElement");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			javaElementClassRef = aClass1;
		}
		IJavaElement iJavaElement1 = (IJavaElement) Mockingbird.getProxyObject(aClass1);
			Mockingbird.enterRecordingMode();
		Mockingbird.setReturnValue(iJavaElement.getElementName(), "");
		Class aClass2;
		aClass2 = sorterClassRef;
		if (aClass2 == null) 
		{
			try 
			{
				aClass2 = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass2;
		}
		CoverageSummaryViewerSorter coverageSummaryViewerSorter = (CoverageSummaryViewerSorter) Mockingbird.getProxyObject(aClass2);
		setPrivateField(coverageSummaryViewerSorter, "covUp", Boolean.FALSE);
		Mockingbird.setReturnValue(iJavaElement1.getElementName(), "");
		Class aClass3;
		aClass3 = stringClassRef;
		if (aClass3 == null) 
		{
			try 
			{
				aClass3 = Class.forName("java.lang.String");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			stringClassRef = aClass3;
		}
		// Scripts compareTo(String) on any String proxy to return 0. The tie decides the path, not
		// the actual string contents.
		Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(aClass3), "compareTo(Ljava/lang/String;)I", new Integer(0), 1);
	  // The tie-break expectation, again captured in recording mode and stubbed through its int
	  // result.
	  int byCoverage = coverageSummaryViewerSorter.sortByCoverage(false, 
					iJavaElement, iJavaElement1, false);
	  Mockingbird.setReturnValue(byCoverage, 0);
		Class aClass4;
		aClass4 = sorterClassRef;
		if (aClass4 == null) 
		{
			try 
			{
				aClass4 = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass4;
		}
		Mockingbird.enterTestMode(aClass4);
		// First flag false: with a tie the flag cannot change the outcome, so this checks the
		// ascending-false path reaches the fallback too.
		int result = coverageSummaryViewerSorter.sortByName(false, 
				iJavaElement, iJavaElement1, true);
		assertEquals("result", 0, result);
		assertInvoked(iJavaElement1, "getElementName");
		assertInvoked(iJavaElement, "getElementName");
		assertInvoked(coverageSummaryViewerSorter, "sortByCoverage");
	}

	/**
	 * Both names are empty and compareTo is scripted to return 1. A non-zero comparison is
	 * expected to be returned as is, with no fallback.
	 */
	public void testSortByNameWithAggressiveMocks3() throws Throwable {
		Class aClass;
		aClass = sorterClassRef;
		if (aClass == null) 
		{
			try 
			{
				aClass = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass;
		}
		CoverageSummaryViewerSorter coverageSummaryViewerSorter = (CoverageSummaryViewerSorter) Mockingbird.getProxyObject(aClass);
		Class aClass1;
		aClass1 = javaElementClassRef;
		if (aClass1 == null) 
		{
			try 
			{
				aClass1 = Class.forName("org.eclipse.jdt.core.IJavaElement");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			javaElementClassRef = aClass1;
		}
		IJavaElement iJavaElement = (IJavaElement) Mockingbird.getProxyObject(aClass1);
		Class aClass2;
		aClass2 = javaElementClassRef;
		if (aClass2 == null) 
		{
			try 
			{
				aClass2 = Class.forName("org.eclipse.jdt.core.IJavaElement");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			javaElementClassRef = aClass2;
		}
		IJavaElement iJavaElement1 = (IJavaElement) Mockingbird.getProxyObject(aClass2);
			Mockingbird.enterRecordingMode();
		Mockingbird.setReturnValue(iJavaElement.getElementName(), "");
		Mockingbird.setReturnValue(iJavaElement1.getElementName(), "");
		Class aClass3;
		aClass3 = stringClassRef;
		if (aClass3 == null) 
		{
			try 
			{
				aClass3 = Class.forName("java.lang.String");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			stringClassRef = aClass3;
		}
		// A scripted 1 makes the result traceable: sortByName must return exactly this value when
		// the first flag is false.
		Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(aClass3), "compareTo(Ljava/lang/String;)I", new Integer(1), 1);
		Class aClass4;
		aClass4 = sorterClassRef;
		if (aClass4 == null) 
		{
			try 
			{
				aClass4 = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass4;
		}
		Mockingbird.enterTestMode(aClass4);
		// The trailing false forbids the fallback, and no sortByCoverage call is scripted. The 1
		// must come from the name comparison.
		int result = coverageSummaryViewerSorter.sortByName(false, 
				iJavaElement, iJavaElement1, false);
		assertEquals("result", 1, result);
		assertInvoked(iJavaElement, "getElementName");
		assertInvoked(iJavaElement1, "getElementName");
	}

	/**
	 * An IMethod paired with a plain element, with the method's name null. The fallback to
	 * sortByCoverage is expected as in the IType case.
	 */
	public void testSortByNameWithAggressiveMocks4() throws Throwable {
		Class aClass;
		aClass = iMethodClassRef;
		if (aClass == null) 
		{
			try 
			{
				aClass = Class.forName("org.eclipse.jdt.core.IMethod");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			iMethodClassRef = aClass;
		}
		IMethod iMethod = (IMethod) Mockingbird.getProxyObject(aClass);
		Class aClass1;
		aClass1 = javaElementClassRef;
		if (aClass1 == null) 
		{
			try 
			{
				aClass1 = Class.forName("org.eclipse.jdt.core.IJavaElement");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			javaElementClassRef = aClass1;
		}
		IJavaElement iJavaElement = (IJavaElement) Mockingbird.getProxyObject(aClass1);
			Mockingbird.enterRecordingMode();
		// Mixed kinds again use getElementName. Display-name formatting is only expected when both
		// sides are methods.
		Mockingbird.setReturnValue(iMethod.getElementName(), null);
		Class aClass2;
		aClass2 = sorterClassRef;
		if (aClass2 == null) 
		{
			try 
			{
				aClass2 = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass2;
		}
		CoverageSummaryViewerSorter coverageSummaryViewerSorter = (CoverageSummaryViewerSorter) Mockingbird.getProxyObject(aClass2);
		setPrivateField(coverageSummaryViewerSorter, "covUp", Boolean.FALSE);
		Mockingbird.setReturnValue(iJavaElement.getElementName(), "");
		Mockingbird.setReturnValue(coverageSummaryViewerSorter.sortByCoverage(false, 
					iMethod, iJavaElement, false), 0);
		Class aClass3;
		aClass3 = sorterClassRef;
		if (aClass3 == null) 
		{
			try 
			{
				aClass3 = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass3;
		}
		Mockingbird.enterTestMode(aClass3);
		int result = coverageSummaryViewerSorter.sortByName(true, iMethod, 
				iJavaElement, true);
		assertEquals("result", 0, result);
		assertInvoked(coverageSummaryViewerSorter, "sortByCoverage");
		assertInvoked(iMethod, "getElementName");
		assertInvoked(iJavaElement, "getElementName");
	}

	/**
	 * Two ITypes are expected to be compared by fully qualified name. One is null and the other
	 * empty, so the fallback path is taken.
	 */
	public void testSortByNameWithAggressiveMocks5() throws Throwable {
		Class aClass;
		aClass = iTypeClassRef;
		if (aClass == null) 
		{
			try 
			{
				aClass = Class.forName("org.eclipse.jdt.core.IType");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			iTypeClassRef = aClass;
		}
		IType iType = (IType) Mockingbird.getProxyObject(aClass);
		Class aClass1;
		aClass1 = iTypeClassRef;
		if (aClass1 == null) 
		{
			try 
			{
				aClass1 = Class.forName("org.eclipse.jdt.core.IType");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			iTypeClassRef = aClass1;
		}
		IType iType1 = (IType) Mockingbird.getProxyObject(aClass1);
			Mockingbird.enterRecordingMode();
		// getFullyQualifiedName is stubbed on both types, and the assertions check that each was
		// called. This shows the type-to-type branch is selected.
		Mockingbird.setReturnValue(iType.getFullyQualifiedName(), null);
		Class aClass2;
		aClass2 = sorterClassRef;
		if (aClass2 == null) 
		{
			try 
			{
				aClass2 = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass2;
		}
		CoverageSummaryViewerSorter coverageSummaryViewerSorter = (CoverageSummaryViewerSorter) Mockingbird.getProxyObject(aClass2);
		setPrivateField(coverageSummaryViewerSorter, "covUp", Boolean.FALSE);
		Mockingbird.setReturnValue(iType1.getFullyQualifiedName(), "");
		Mockingbird.setReturnValue(coverageSummaryViewerSorter.sortByCoverage(false, 
					iType, iType1, false), 0);
		Class aClass3;
		aClass3 = sorterClassRef;
		if (aClass3 == null) 
		{
			try 
			{
				aClass3 = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass3;
		}
		Mockingbird.enterTestMode(aClass3);
		int result = coverageSummaryViewerSorter.sortByName(true, iType, 
				iType1, true);
		assertEquals("result", 0, result);
		assertInvoked(iType1, "getFullyQualifiedName");
		assertInvoked(iType, "getFullyQualifiedName");
		assertInvoked(coverageSummaryViewerSorter, "sortByCoverage");
	}

	/**
	 * Two IMethods are expected to be compared by the display names from JavaElementLabelsWrapper.
	 * A null name leads to the sortByCoverage fallback.
	 */
	public void testSortByNameWithAggressiveMocks6() throws Throwable {
		Class aClass;
		aClass = iMethodClassRef;
		if (aClass == null) 
		{
			try 
			{
				aClass = Class.forName("org.eclipse.jdt.core.IMethod");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			iMethodClassRef = aClass;
		}
		IMethod iMethod = (IMethod) Mockingbird.getProxyObject(aClass);
		Class aClass1;
		aClass1 = iMethodClassRef;
		if (aClass1 == null) 
		{
			try 
			{
				aClass1 = Class.forName("org.eclipse.jdt.core.IMethod");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			iMethodClassRef = aClass1;
		}
		IMethod iMethod1 = (IMethod) Mockingbird.getProxyObject(aClass1);
			Mockingbird.enterRecordingMode();
		// Scripts the static getElementDisplayName for the first method to return null.
		Mockingbird.setReturnValue(JavaElementLabelsWrapper.getElementDisplayName(iMethod), null);
		Class aClass2;
		aClass2 = sorterClassRef;
		if (aClass2 == null) 
		{
			try 
			{
				aClass2 = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass2;
		}
		CoverageSummaryViewerSorter coverageSummaryViewerSorter = (CoverageSummaryViewerSorter) Mockingbird.getProxyObject(aClass2);
		setPrivateField(coverageSummaryViewerSorter, "covUp", Boolean.FALSE);
		// The second method's display name is empty, so only the first side carries the null.
		Mockingbird.setReturnValue(JavaElementLabelsWrapper.getElementDisplayName(iMethod1), "");
		Mockingbird.setReturnValue(coverageSummaryViewerSorter.sortByCoverage(false, 
					iMethod, iMethod1, false), 0);
		Class aClass3;
		aClass3 = sorterClassRef;
		if (aClass3 == null) 
		{
			try 
			{
				aClass3 = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass3;
		}
		Mockingbird.enterTestMode(aClass3);
		int result = coverageSummaryViewerSorter.sortByName(true, iMethod, 
				iMethod1, true);
		assertEquals("result", 0, result);
		// Only the fallback is asserted. The static display-name calls are covered by the scripted
		// returns alone.
		assertInvoked(coverageSummaryViewerSorter, "sortByCoverage");
	}

	/**
	 * Both elements null: sortByName is expected to go straight to sortByCoverage without fetching
	 * any names, since no name calls are scripted.
	 */
	public void testSortByNameWithAggressiveMocks7() throws Throwable {
		Class aClass;
		aClass = sorterClassRef;
		if (aClass == null) 
		{
			try 
			{
				aClass = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass;
		}
		CoverageSummaryViewerSorter coverageSummaryViewerSorter = (CoverageSummaryViewerSorter) Mockingbird.getProxyObject(aClass);
		// covUp is false to match the first flag of the expected fallback call.
		setPrivateField(coverageSummaryViewerSorter, "covUp", Boolean.FALSE);
		Mockingbird.enterRecordingMode();
		Mockingbird.setReturnValue(coverageSummaryViewerSorter.sortByCoverage(false, 
					null, null, false), 0);
		aClass = sorterClassRef;
		if (aClass == null) 
		{
			try 
			{
				aClass = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass;
		}
		Mockingbird.enterTestMode(aClass);
		int result = coverageSummaryViewerSorter.sortByName(true, null, 
				null, true);
		assertEquals("result", 0, result);
		// The full argument check shows that null elements are forwarded unchanged and that the
		// trailing true becomes false.
		assertInvoked(coverageSummaryViewerSorter, "sortByCoverage", new Object[] { Boolean.FALSE, null, null, Boolean.FALSE });
	}

	/**
	 * Only the second element is null. This is still expected to route to sortByCoverage rather
	 * than throw.
	 */
	public void testSortByNameWithAggressiveMocks8() throws Throwable {
		Class aClass;
		aClass = javaElementClassRef;
		if (aClass == null) 
		{
			try 
			{
				aClass = Class.forName("org.eclipse.jdt.core.IJavaElement");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			javaElementClassRef = aClass;
		}
		IJavaElement iJavaElement = (IJavaElement) Mockingbird.getProxyObject(aClass);
		Class aClass1;
		aClass1 = sorterClassRef;
		if (aClass1 == null) 
		{
			try 
			{
				aClass1 = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass1;
		}
		CoverageSummaryViewerSorter coverageSummaryViewerSorter = (CoverageSummaryViewerSorter) Mockingbird.getProxyObject(aClass1);
		setPrivateField(coverageSummaryViewerSorter, "covUp", Boolean.FALSE);
		Mockingbird.enterRecordingMode();
		// The fallback is scripted with the real first element and a null second element, in that
		// order.
		Mockingbird.setReturnValue(coverageSummaryViewerSorter.sortByCoverage(false, 
					iJavaElement, null, false), 0);
		Class aClass2;
		aClass2 = sorterClassRef;
		if (aClass2 == null) 
		{
			try 
			{
				aClass2 = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass2;
		}
		Mockingbird.enterTestMode(aClass2);
		int result = coverageSummaryViewerSorter.sortByName(true, iJavaElement, 
				null, true);
		assertEquals("result", 0, result);
		assertInvoked(coverageSummaryViewerSorter, "sortByCoverage");
	}

	/**
	 * The mirror of the first sortByName test: the first name is empty and the second is null. The
	 * fallback to sortByCoverage is expected either way round.
	 */
	public void testSortByNameWithAggressiveMocks9() throws Throwable {
		Class aClass;
		aClass = javaElementClassRef;
		if (aClass == null) 
		{
			try 
			{
				aClass = Class.forName("org.eclipse.jdt.core.IJavaElement");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			javaElementClassRef = aClass;
		}
		IJavaElement iJavaElement = (IJavaElement) Mockingbird.getProxyObject(aClass);
		Class aClass1;
		aClass1 = javaElementClassRef;
		if (aClass1 == null) 
		{
			try 
			{
				aClass1 = Class.forName("org.eclipse.jdt.core.IJavaElement");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			javaElementClassRef = aClass1;
		}
		IJavaElement iJavaElement1 = (IJavaElement) Mockingbird.getProxyObject(aClass1);
			Mockingbird.enterRecordingMode();
		Mockingbird.setReturnValue(iJavaElement.getElementName(), "");
		Class aClass2;
		aClass2 = sorterClassRef;
		if (aClass2 == null) 
		{
			try 
			{
				aClass2 = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass2;
		}
		CoverageSummaryViewerSorter coverageSummaryViewerSorter = (CoverageSummaryViewerSorter) Mockingbird.getProxyObject(aClass2);
		setPrivateField(coverageSummaryViewerSorter, "covUp", Boolean.FALSE);
		// Here the null is on the second name, so a null check that covered only the first element
		// would not reach the fallback.
		Mockingbird.setReturnValue(iJavaElement1.getElementName(), null);
		int byCoverage = coverageSummaryViewerSorter.sortByCoverage(false, 
					iJavaElement, iJavaElement1, false);
	  Mockingbird.setReturnValue(byCoverage, 0);
		Class aClass3;
		aClass3 = sorterClassRef;
		if (aClass3 == null) 
		{
			try 
			{
				aClass3 = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass3;
		}
		Mockingbird.enterTestMode(aClass3);
		int result = coverageSummaryViewerSorter.sortByName(false, 
				iJavaElement, iJavaElement1, true);
		assertEquals("result", 0, result);
		assertInvoked(iJavaElement, "getElementName");
		assertInvoked(iJavaElement1, "getElementName");
		assertInvoked(coverageSummaryViewerSorter, "sortByCoverage");
	}

	/**
	 * Names tie through a scripted compareTo of 0, but the trailing false forbids the fallback.
	 * The tie itself, 0, is expected as the result.
	 */
	public void testSortByNameWithAggressiveMocks10() throws Throwable {
		Class aClass;
		aClass = sorterClassRef;
		if (aClass == null) 
		{
			try 
			{
				aClass = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass;
		}
		CoverageSummaryViewerSorter coverageSummaryViewerSorter = (CoverageSummaryViewerSorter) Mockingbird.getProxyObject(aClass);
		Class aClass1;
		aClass1 = javaElementClassRef;
		if (aClass1 == null) 
		{
			try 
			{
				aClass1 = Class.forName("org.eclipse.jdt.core.IJavaElement");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			javaElementClassRef = aClass1;
		}
		IJavaElement iJavaElement = (IJavaElement) Mockingbird.getProxyObject(aClass1);
		Class aClass2;
		aClass2 = javaElementClassRef;
		if (aClass2 == null) 
		{
			try 
			{
				aClass2 = Class.forName("org.eclipse.jdt.core.IJavaElement");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			javaElementClassRef = aClass2;
		}
		IJavaElement iJavaElement1 = (IJavaElement) Mockingbird.getProxyObject(aClass2);
			Mockingbird.enterRecordingMode();
		Mockingbird.setReturnValue(iJavaElement.getElementName(), "");
		Mockingbird.setReturnValue(iJavaElement1.getElementName(), "");
		Class aClass3;
		aClass3 = stringClassRef;
		if (aClass3 == null) 
		{
			try 
			{
				aClass3 = Class.forName("java.lang.String");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			stringClassRef = aClass3;
		}
		// Same tie script as the earlier tie test. Only the trailing flag differs, which decides
		// whether sortByCoverage is reached.
		Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(aClass3), "compareTo(Ljava/lang/String;)I", new Integer(0), 1);
		Class aClass4;
		aClass4 = sorterClassRef;
		if (aClass4 == null) 
		{
			try 
			{
				aClass4 = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass4;
		}
		Mockingbird.enterTestMode(aClass4);
		// With no fallback scripted, a result other than 0 or a sortByCoverage call would show the
		// flag was ignored.
		int result = coverageSummaryViewerSorter.sortByName(false, 
				iJavaElement, iJavaElement1, false);
		assertEquals("result", 0, result);
		assertInvoked(iJavaElement1, "getElementName");
		assertInvoked(iJavaElement, "getElementName");
	}

	/**
	 * First name null, second empty, with the fallback forbidden. The expected result is 0 without
	 * calling sortByCoverage.
	 */
	public void testSortByNameWithAggressiveMocks11() throws Throwable {
		Class aClass;
		aClass = sorterClassRef;
		if (aClass == null) 
		{
			try 
			{
				aClass = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass;
		}
		CoverageSummaryViewerSorter coverageSummaryViewerSorter = (CoverageSummaryViewerSorter) Mockingbird.getProxyObject(aClass);
		Class aClass1;
		aClass1 = javaElementClassRef;
		if (aClass1 == null) 
		{
			try 
			{
				aClass1 = Class.forName("org.eclipse.jdt.core.IJavaElement");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			javaElementClassRef = aClass1;
		}
		IJavaElement iJavaElement = (IJavaElement) Mockingbird.getProxyObject(aClass1);
		Class aClass2;
		aClass2 = javaElementClassRef;
		if (aClass2 == null) 
		{
			try 
			{
				aClass2 = Class.forName("org.eclipse.jdt.core.IJavaElement");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			javaElementClassRef = aClass2;
		}
		IJavaElement iJavaElement1 = (IJavaElement) Mockingbird.getProxyObject(aClass2);
			Mockingbird.enterRecordingMode();
		// The null first name is combined with a false last flag, so the null has to be resolved
		// without the coverage tie-break.
		Mockingbird.setReturnValue(iJavaElement.getElementName(), null);
		Mockingbird.setReturnValue(iJavaElement1.getElementName(), "");
		Class aClass3;
		aClass3 = sorterClassRef;
		if (aClass3 == null) 
		{
			try 
			{
				aClass3 = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass3;
		}
		Mockingbird.enterTestMode(aClass3);
		// The first flag is true here, but with a null name involved it still produces 0.
		int result = coverageSummaryViewerSorter.sortByName(true, 
				iJavaElement, iJavaElement1, false);
		assertEquals("result", 0, result);
		assertInvoked(iJavaElement1, "getElementName");
		assertInvoked(iJavaElement, "getElementName");
	}

	/**
	 * updateSortColumn is expected to pass itself, its view (null here) and both ints to
	 * CoverageTreeWrapper.updateSortState. An Exception from that call is logged through
	 * PluginUtils rather than rethrown.
	 */
	public void testUpdateSortColumnWithAggressiveMocks() throws Throwable {
		Class aClass;
		aClass = exceptionClassRef;
		if (aClass == null) 
		{
			try 
			{
				aClass = Class.forName("java.lang.Exception");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			exceptionClassRef = aClass;
		}
		// The exception to inject. Because it is a proxy, the same instance can be matched in the
		// logging expectation below.
		Exception ex2 = (Exception) Mockingbird.getProxyObject(aClass);
		Class aClass1;
		aClass1 = sorterClassRef;
		if (aClass1 == null) 
		{
			try 
			{
				aClass1 = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass1;
		}
		CoverageSummaryViewerSorter coverageSummaryViewerSorter = (CoverageSummaryViewerSorter) Mockingbird.getProxyObject(aClass1);
		// view is cleared so the recorded updateSortState call, whose second argument is null,
		// matches exactly.
		setPrivateField(coverageSummaryViewerSorter, "view", null);
		Mockingbird.enterRecordingMode();
		// Records the static update call with column 0 and code 0, matching the arguments given to
		// updateSortColumn below.
		CoverageTreeWrapper.updateSortState(coverageSummaryViewerSorter, null, 
					 0, 0);
		// Makes the recorded void call throw ex2 instead of returning.
		Mockingbird.setExceptionForVoid(ex2);
		// Expected handling: the same exception is logged under the plugin id string.
		PluginUtils.logExceptionInfo(ex2, "com.lanvotro.eclipse.coverage");
		Mockingbird.setNormalReturnForVoid();
		aClass = sorterClassRef;
		if (aClass == null) 
		{
			try 
			{
				aClass = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass;
		}
		Mockingbird.enterTestMode(aClass);
		// Completing without an exception shows the failure was absorbed after being logged.
		coverageSummaryViewerSorter.updateSortColumn(0, 0);
		assertTrue("Test completed without Exception", true);
	}

	/**
	 * The normal path: the static update returns normally, so updateSortColumn finishes without
	 * the logging call being scripted.
	 */
	public void testUpdateSortColumnWithAggressiveMocks1() throws Throwable {
		Class aClass;
		aClass = sorterClassRef;
		if (aClass == null) 
		{
			try 
			{
				aClass = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass;
		}
		CoverageSummaryViewerSorter coverageSummaryViewerSorter = (CoverageSummaryViewerSorter) Mockingbird.getProxyObject(aClass);
		setPrivateField(coverageSummaryViewerSorter, "view", null);
		Mockingbird.enterRecordingMode();
		CoverageTreeWrapper.updateSortState(coverageSummaryViewerSorter, null, 
					 0, 0);
		Mockingbird.setNormalReturnForVoid();
		aClass = sorterClassRef;
		if (aClass == null) 
		{
			try 
			{
				aClass = Class.forName("com.lanvotro.eclipse.coverage.CoverageSummaryViewerSorter");
			}
			catch (ClassNotFoundException e) 
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			sorterClassRef = aClass;
		}
		Mockingbird.enterTestMode(aClass);
		coverageSummaryViewerSorter.updateSortColumn(0, 0);
		assertTrue("Test completed without Exception", true);
	}

	/**
	 * The constructor is expected to throw NullPointerException with no message when given null.
	 * The catch accepts only that exception type.
	 */
	public void testConstructorThrowsNullPointerException() throws Throwable {
		try {
			new CoverageSummaryViewerSorter(null);
			fail("Expected NullPointerException to be thrown");
		} catch (NullPointerException ex) {
			// A null message suggests the exception comes from dereferencing the argument rather
			// than from an explicit check with text.
			assertNull("ex.getMessage()", ex.getMessage());
		}
	}
}
