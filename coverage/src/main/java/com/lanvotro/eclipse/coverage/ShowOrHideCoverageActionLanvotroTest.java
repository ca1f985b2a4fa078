/*
 * Unit tests for ShowOrHideCoverageAction, built on AgitarTestCase and the Mockingbird mocking
 * library. The mocked tests first create proxy objects and switch Mockingbird into recording mode.
 * They then replay the exact call chain the method under test will make, setting what each call
 * returns. Next they enter test mode for the action class, call the method and check the calls
 * with assertInvoked. The other tests use real objects and expect either no exception or a
 * NullPointerException. Class objects are looked up by name and cached in four static fields that
 * all tests share.
 */
package com.lanvotro.eclipse.coverage;

import XXX.com.agitar.lib.junit.AgitarTestCase;
import XXX.com.agitar.lib.mockingbird.Mockingbird;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.forms.editor.FormPage;

/**
 * ShowOrHideCoverageActionLanvotroTest test plan. 
 */
public class ShowOrHideCoverageActionLanvotroTest extends AgitarTestCase {
	/**
	 * Lazily filled class caches: null means the class has not been loaded yet. Each lookup site
	 * stores the result after a successful Class.forName, so later lookups skip the reflection.
	 */
	static Class cachedActionClass;
	static Class cachedIActionClass;
	static Class cachedPluginClass;
	static Class cachedPreferenceStoreClass;
	/**
	 * Returns the class under test and loads it by name only once. ClassNotFoundException is
	 * rethrown as NoClassDefFoundError because this method declares no checked exceptions.
	 */
	public Class getTargetClass() {
		Class cls = cachedActionClass;
		if (cls == null) {
			try {
				cls = Class.forName("com.lanvotro.eclipse.coverage.ShowOrHideCoverageAction");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedActionClass = cls;
		}
		return cls;
	}

	/**
	 * "Test plan" tests that ShowOrHideCoverageAction can be instantiated. 
	 * @throws Throwable if error occurs
	 */
	public void testConstructor() throws Throwable {
		new ShowOrHideCoverageAction(); 
		// This assertion always holds, so the test can fail only if the constructor throws.
		assertTrue("Test completed without Exception", true);
	}
	/**
	 * dispose method test.
	 * @throws Throwable if error occurs
	 */
	public void testDispose() throws Throwable {
		ShowOrHideCoverageAction showOrHideCoverageAction = new ShowOrHideCoverageAction();
		showOrHideCoverageAction.dispose();
		assertTrue("Test completed without Exception", true);
	}
	/**
	 * init method test.
	 * @throws Throwable if error occurs
	 */
	public void testInit() throws Throwable {
		ShowOrHideCoverageAction showOrHideCoverageAction = new ShowOrHideCoverageAction();
		// init ignores its window argument, so null is accepted.
		showOrHideCoverageAction.init(null);
		assertTrue("Test completed without Exception", true);
	}
	/**
	 * run method test.
	 * @throws Throwable if error occurs
	 */
	public void testRunWithAggressiveMocks() throws Throwable {
		// The lazy lookup is repeated inline here instead of calling getTargetClass, with the same
		// effect on the cache.
		Class actionClass = cachedActionClass;
		if (actionClass == null) {
			try {
				actionClass = Class.forName("com.lanvotro.eclipse.coverage.ShowOrHideCoverageAction");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedActionClass = actionClass;
		}
		// The action itself is a proxy. Once enterTestMode is called with the action class, run
		// executes its own body against the scripted collaborators.
		ShowOrHideCoverageAction showOrHideCoverageAction = (ShowOrHideCoverageAction) Mockingbird.getProxyObject(actionClass);
		Class iActionClass = cachedIActionClass;
		if (iActionClass == null) {
			try {
				iActionClass = Class.forName("org.eclipse.jface.action.IAction");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedIActionClass = iActionClass;
		}
		IAction iAction = (IAction) Mockingbird.getProxyObject(iActionClass);
		Class pluginClass = cachedPluginClass;
		if (pluginClass == null) {
			try {
				pluginClass = Class.forName("com.lanvotro.eclipse.coverage.AgitatorCoveragePlugin");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedPluginClass = pluginClass;
		}
		// Two plugin proxies and two store proxies are needed because run calls getDefault twice,
		// once to read and once to write.
		AgitatorCoveragePlugin agitatorCoveragePlugin = (AgitatorCoveragePlugin) Mockingbird.getProxyObject(pluginClass);
		Class preferenceStoreClass = cachedPreferenceStoreClass;
		if (preferenceStoreClass == null) {
			try {
				preferenceStoreClass = Class.forName("org.eclipse.jface.preference.IPreferenceStore");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedPreferenceStoreClass = preferenceStoreClass;
		}
		IPreferenceStore iPreferenceStore = (IPreferenceStore) Mockingbird.getProxyObject(preferenceStoreClass);
		Class pluginClass2 = cachedPluginClass;
		if (pluginClass2 == null) {
			try {
				pluginClass2 = Class.forName("com.lanvotro.eclipse.coverage.AgitatorCoveragePlugin");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedPluginClass = pluginClass2;
		}
		AgitatorCoveragePlugin agitatorCoveragePlugin2 = (AgitatorCoveragePlugin) Mockingbird.getProxyObject(pluginClass2);
		Class preferenceStoreClass2 = cachedPreferenceStoreClass;
		if (preferenceStoreClass2 == null) {
			try {
				preferenceStoreClass2 = Class.forName("org.eclipse.jface.preference.IPreferenceStore");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedPreferenceStoreClass = preferenceStoreClass2;
		}
		IPreferenceStore iPreferenceStore2 = (IPreferenceStore) Mockingbird.getProxyObject(preferenceStoreClass2);
		// From here until enterTestMode, calls are recorded as a script rather than acted on. Each
		// setReturnValue fixes what the call just before it returns when the chain is replayed.
		Mockingbird.enterRecordingMode();
		// The first getDefault in run returns agitatorCoveragePlugin, whose store reports
		// showCoverage as false.
		Mockingbird.setReturnValue(AgitatorCoveragePlugin.getDefault(), agitatorCoveragePlugin);
		Mockingbird.setReturnValue(agitatorCoveragePlugin.getPreferenceStore(), iPreferenceStore);
		Mockingbird.setReturnValue(iPreferenceStore.getBoolean("showCoverage"), false);
		// The second getDefault returns agitatorCoveragePlugin2, so the write lands on
		// iPreferenceStore2. With the stored value false, run writes !false, which is true, and
		// the assertions check for exactly that.
		Mockingbird.setReturnValue(AgitatorCoveragePlugin.getDefault(), agitatorCoveragePlugin2);
		Mockingbird.setReturnValue(agitatorCoveragePlugin2.getPreferenceStore(), iPreferenceStore2);
		Class preferenceStoreClass3 = cachedPreferenceStoreClass;
		if (preferenceStoreClass3 == null) {
			try {
				preferenceStoreClass3 = Class.forName("org.eclipse.jface.preference.IPreferenceStore");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedPreferenceStoreClass = preferenceStoreClass3;
		}
		// Scripts the void setValue call by its JVM method descriptor, which takes a String and a
		// boolean and returns void, on a preference store proxy.
		Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(preferenceStoreClass3), "setValue(Ljava/lang/String;Z)V", null, 1);
		// Records the expected check of the action with the new value true. setNormalReturnForVoid
		// lets this void call return without effect.
		iAction.setChecked(true);
		Mockingbird.setNormalReturnForVoid();
		// The static ruler refresh is recorded as a normal void return as well, so replaying run
		// does not fail on it.
		CoverageRulerColumn.refreshAllRulers();
		Mockingbird.setNormalReturnForVoid();
		Class actionClass2 = cachedActionClass;
		if (actionClass2 == null) {
			try {
				actionClass2 = Class.forName("com.lanvotro.eclipse.coverage.ShowOrHideCoverageAction");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedActionClass = actionClass2;
		}
		Mockingbird.enterTestMode(actionClass2);
		// Replays the recorded chain through the real body of run.
		showOrHideCoverageAction.run(iAction);
		// Together these assertions show that both lookups happened, the read went to the first
		// store and the write went to the second.
		assertInvoked(agitatorCoveragePlugin, "getPreferenceStore");
		assertInvoked(iPreferenceStore, "getBoolean", new Object[] {"showCoverage"});
		assertInvoked(iPreferenceStore2, "setValue", new Object[] {"showCoverage", Boolean.TRUE});
		assertInvoked(iAction, "setChecked", new Object[] {Boolean.TRUE});
		assertInvoked(agitatorCoveragePlugin2, "getPreferenceStore");
	}
	/**
	 * run method test.
	 * @throws Throwable if error occurs
	 */
	public void testRunWithAggressiveMocks1() throws Throwable {
		Class actionClass = cachedActionClass;
		if (actionClass == null) {
			try {
				actionClass = Class.forName("com.lanvotro.eclipse.coverage.ShowOrHideCoverageAction");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedActionClass = actionClass;
		}
		ShowOrHideCoverageAction showOrHideCoverageAction = (ShowOrHideCoverageAction) Mockingbird.getProxyObject(actionClass);
		Class iActionClass = cachedIActionClass;
		if (iActionClass == null) {
			try {
				iActionClass = Class.forName("org.eclipse.jface.action.IAction");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedIActionClass = iActionClass;
		}
		IAction iAction = (IAction) Mockingbird.getProxyObject(iActionClass);
		Class pluginClass = cachedPluginClass;
		if (pluginClass == null) {
			try {
				pluginClass = Class.forName("com.lanvotro.eclipse.coverage.AgitatorCoveragePlugin");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedPluginClass = pluginClass;
		}
		AgitatorCoveragePlugin agitatorCoveragePlugin = (AgitatorCoveragePlugin) Mockingbird.getProxyObject(pluginClass);
		Class preferenceStoreClass = cachedPreferenceStoreClass;
		if (preferenceStoreClass == null) {
			try {
				preferenceStoreClass = Class.forName("org.eclipse.jface.preference.IPreferenceStore");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedPreferenceStoreClass = preferenceStoreClass;
		}
		IPreferenceStore iPreferenceStore = (IPreferenceStore) Mockingbird.getProxyObject(preferenceStoreClass);
		Class pluginClass2 = cachedPluginClass;
		if (pluginClass2 == null) {
			try {
				pluginClass2 = Class.forName("com.lanvotro.eclipse.coverage.AgitatorCoveragePlugin");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedPluginClass = pluginClass2;
		}
		AgitatorCoveragePlugin agitatorCoveragePlugin2 = (AgitatorCoveragePlugin) Mockingbird.getProxyObject(pluginClass2);
		Class preferenceStoreClass2 = cachedPreferenceStoreClass;
		if (preferenceStoreClass2 == null) {
			try {
				preferenceStoreClass2 = Class.forName("org.eclipse.jface.preference.IPreferenceStore");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedPreferenceStoreClass = preferenceStoreClass2;
		}
		IPreferenceStore iPreferenceStore2 = (IPreferenceStore) Mockingbird.getProxyObject(preferenceStoreClass2);
		// Same script as the previous test except for the stored value, which is true here, so
		// every expected write flips to false.
		Mockingbird.enterRecordingMode();
		Mockingbird.setReturnValue(AgitatorCoveragePlugin.getDefault(), agitatorCoveragePlugin);
		Mockingbird.setReturnValue(agitatorCoveragePlugin.getPreferenceStore(), iPreferenceStore);
		// With true stored, run must write !true, which is false, to iPreferenceStore2 and call
		// setChecked(false).
		Mockingbird.setReturnValue(iPreferenceStore.getBoolean("showCoverage"), true);
		Mockingbird.setReturnValue(AgitatorCoveragePlugin.getDefault(), agitatorCoveragePlugin2);
		Mockingbird.setReturnValue(agitatorCoveragePlugin2.getPreferenceStore(), iPreferenceStore2);
		Class preferenceStoreClass3 = cachedPreferenceStoreClass;
		if (preferenceStoreClass3 == null) {
			try {
				preferenceStoreClass3 = Class.forName("org.eclipse.jface.preference.IPreferenceStore");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedPreferenceStoreClass = preferenceStoreClass3;
		}
		Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(preferenceStoreClass3), "setValue(Ljava/lang/String;Z)V", null, 1);
		iAction.setChecked(false);
		Mockingbird.setNormalReturnForVoid();
		CoverageRulerColumn.refreshAllRulers();
		Mockingbird.setNormalReturnForVoid();
		Class actionClass2 = cachedActionClass;
		if (actionClass2 == null) {
			try {
				actionClass2 = Class.forName("com.lanvotro.eclipse.coverage.ShowOrHideCoverageAction");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedActionClass = actionClass2;
		}
		Mockingbird.enterTestMode(actionClass2);
		showOrHideCoverageAction.run(iAction);
		assertInvoked(iPreferenceStore2, "setValue", new Object[] {"showCoverage", Boolean.FALSE});
		assertInvoked(iAction, "setChecked", new Object[] {Boolean.FALSE});
		assertInvoked(agitatorCoveragePlugin2, "getPreferenceStore");
		assertInvoked(iPreferenceStore, "getBoolean", new Object[] {"showCoverage"});
		assertInvoked(agitatorCoveragePlugin, "getPreferenceStore");
	}
	/**
	 * selectionChanged method test.
	 * @throws Throwable if error occurs
	 */
	public void testSelectionChangedWithAggressiveMocks() throws Throwable {
		Class actionClass = cachedActionClass;
		if (actionClass == null) {
			try {
				actionClass = Class.forName("com.lanvotro.eclipse.coverage.ShowOrHideCoverageAction");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedActionClass = actionClass;
		}
		// In this test the action proxy stays unscripted apart from its private updateState.
		ShowOrHideCoverageAction showOrHideCoverageAction = (ShowOrHideCoverageAction) Mockingbird.getProxyObject(actionClass);
		Mockingbird.enterRecordingMode();
		Class[] paramTypes = new Class[1];
		Class iActionClass = cachedIActionClass;
		if (iActionClass == null) {
			try {
				iActionClass = Class.forName("org.eclipse.jface.action.IAction");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedIActionClass = iActionClass;
		}
		paramTypes[0] = iActionClass;
		// Recording updateState with a null argument as a normal void return stubs it. In test
		// mode, the call from selectionChanged(null, null) then returns normally instead of
		// reaching the preference store.
		callPrivateMethod("com.lanvotro.eclipse.coverage.ShowOrHideCoverageAction", "updateState", paramTypes, showOrHideCoverageAction, new Object[1]);
		Mockingbird.setNormalReturnForVoid();
		Class actionClass2 = cachedActionClass;
		if (actionClass2 == null) {
			try {
				actionClass2 = Class.forName("com.lanvotro.eclipse.coverage.ShowOrHideCoverageAction");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedActionClass = actionClass2;
		}
		Mockingbird.enterTestMode(actionClass2);
		// The test passes as long as no exception escapes, and nothing is asserted about the
		// action.
		showOrHideCoverageAction.selectionChanged(null, null);
		assertTrue("Test completed without Exception", true);
	}
	/**
	 * setActiveEditor method test.
	 * @throws Throwable if error occurs
	 */
	public void testSetActiveEditorWithAggressiveMocks() throws Throwable {
		Class actionClass = cachedActionClass;
		if (actionClass == null) {
			try {
				actionClass = Class.forName("com.lanvotro.eclipse.coverage.ShowOrHideCoverageAction");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedActionClass = actionClass;
		}
		ShowOrHideCoverageAction showOrHideCoverageAction = (ShowOrHideCoverageAction) Mockingbird.getProxyObject(actionClass);
		Mockingbird.enterRecordingMode();
		Class[] paramTypes = new Class[1];
		Class iActionClass = cachedIActionClass;
		if (iActionClass == null) {
			try {
				iActionClass = Class.forName("org.eclipse.jface.action.IAction");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedIActionClass = iActionClass;
		}
		paramTypes[0] = iActionClass;
		// Same stubbing as the selectionChanged test, because setActiveEditor also hands its
		// action straight to updateState.
		callPrivateMethod("com.lanvotro.eclipse.coverage.ShowOrHideCoverageAction", "updateState", paramTypes, showOrHideCoverageAction, new Object[1]);
		Mockingbird.setNormalReturnForVoid();
		Class actionClass2 = cachedActionClass;
		if (actionClass2 == null) {
			try {
				actionClass2 = Class.forName("com.lanvotro.eclipse.coverage.ShowOrHideCoverageAction");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedActionClass = actionClass2;
		}
		Mockingbird.enterTestMode(actionClass2);
		showOrHideCoverageAction.setActiveEditor(null, null);
		assertTrue("Test completed without Exception", true);
	}
	/**
	 * updateState method test.
	 * @throws Throwable if error occurs
	 */
	public void testUpdateStateWithAggressiveMocks() throws Throwable {
		Class actionClass = cachedActionClass;
		if (actionClass == null) {
			try {
				actionClass = Class.forName("com.lanvotro.eclipse.coverage.ShowOrHideCoverageAction");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedActionClass = actionClass;
		}
		ShowOrHideCoverageAction showOrHideCoverageAction = (ShowOrHideCoverageAction) Mockingbird.getProxyObject(actionClass);
		Class iActionClass = cachedIActionClass;
		if (iActionClass == null) {
			try {
				iActionClass = Class.forName("org.eclipse.jface.action.IAction");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedIActionClass = iActionClass;
		}
		IAction iAction = (IAction) Mockingbird.getProxyObject(iActionClass);
		Class pluginClass = cachedPluginClass;
		if (pluginClass == null) {
			try {
				pluginClass = Class.forName("com.lanvotro.eclipse.coverage.AgitatorCoveragePlugin");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedPluginClass = pluginClass;
		}
		AgitatorCoveragePlugin agitatorCoveragePlugin = (AgitatorCoveragePlugin) Mockingbird.getProxyObject(pluginClass);
		Class preferenceStoreClass = cachedPreferenceStoreClass;
		if (preferenceStoreClass == null) {
			try {
				preferenceStoreClass = Class.forName("org.eclipse.jface.preference.IPreferenceStore");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedPreferenceStoreClass = preferenceStoreClass;
		}
		IPreferenceStore iPreferenceStore = (IPreferenceStore) Mockingbird.getProxyObject(preferenceStoreClass);
		Mockingbird.enterRecordingMode();
		// Only one plugin and one store are scripted because updateState makes a single getDefault
		// lookup.
		Mockingbird.setReturnValue(AgitatorCoveragePlugin.getDefault(), agitatorCoveragePlugin);
		Mockingbird.setReturnValue(agitatorCoveragePlugin.getPreferenceStore(), iPreferenceStore);
		// The store reports false, and updateState copies it onto the action as it is, so
		// setChecked(false) is expected. run, by contrast, would negate the value.
		Mockingbird.setReturnValue(iPreferenceStore.getBoolean("showCoverage"), false);
		iAction.setChecked(false);
		Mockingbird.setNormalReturnForVoid();
		Class actionClass2 = cachedActionClass;
		if (actionClass2 == null) {
			try {
				actionClass2 = Class.forName("com.lanvotro.eclipse.coverage.ShowOrHideCoverageAction");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedActionClass = actionClass2;
		}
		Mockingbird.enterTestMode(actionClass2);
		Class[] paramTypes = new Class[1];
		Class iActionClass2 = cachedIActionClass;
		if (iActionClass2 == null) {
			try {
				iActionClass2 = Class.forName("org.eclipse.jface.action.IAction");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedIActionClass = iActionClass2;
		}
		paramTypes[0] = iActionClass2;
		// updateState is private, so it is invoked by name and parameter types through
		// callPrivateMethod, with the iAction proxy as its argument.
		callPrivateMethod("com.lanvotro.eclipse.coverage.ShowOrHideCoverageAction", "updateState", paramTypes, showOrHideCoverageAction, new Object[] {iAction});
		assertInvoked(agitatorCoveragePlugin, "getPreferenceStore");
		assertInvoked(iPreferenceStore, "getBoolean", new Object[] {"showCoverage"});
		assertInvoked(iAction, "setChecked", new Object[] {Boolean.FALSE});
	}
	/**
	 * run method test that should throw NullPointerException.
	 * 
	 * This test runs the code under test with possible bad or unexpected sources of input 
	 * that fall outside the "Normal" category of parameter values.
	 * 
	 * NOTE: for some methods, to meet the goal of the test (to fail) it may be necessary to
	 * simulate bad or unexpected data returned by a non-private method that the target 
	 * method makes external calls to, instead of passing in bad parameter values.
	 * 
	 * @throws Throwable if error occurs
	 */
	public void testRunThrowsNullPointerException() throws Throwable {
		try {
			// Real objects with no mocks: run is expected to fail with a NullPointerException
			// whose message is null. CollapseAllAction is an inner class, so it needs an enclosing
			// CoverageSummaryView instance, hence the outer new.
			new ShowOrHideCoverageAction().run((new CoverageSummaryView()).new CollapseAllAction());
			fail("Expected NullPointerException to be thrown");
		} catch (NullPointerException ex) {
			assertNull("ex.getMessage()", ex.getMessage());
		}
	}
	/**
	 * selectionChanged method test that should throw NullPointerException.
	 * 
	 * This test runs the code under test with possible bad or unexpected sources of input 
	 * that fall outside the "Normal" category of parameter values.
	 * 
	 * NOTE: for some methods, to meet the goal of the test (to fail) it may be necessary to
	 * simulate bad or unexpected data returned by a non-private method that the target 
	 * method makes external calls to, instead of passing in bad parameter values.
	 * 
	 * @throws Throwable if error occurs
	 */
	public void testSelectionChangedThrowsNullPointerException() throws Throwable {
		try {
			// selectionChanged ignores the selection and passes the action to updateState. The
			// test expects the same message-less NullPointerException as the run case.
			new ShowOrHideCoverageAction().selectionChanged((new CoverageSummaryView()).new CollapseAllAction(), new StructuredSelection());
			fail("Expected NullPointerException to be thrown");
		} catch (NullPointerException ex) {
			assertNull("ex.getMessage()", ex.getMessage());
		}
	}
	/**
	 * setActiveEditor method test that should throw NullPointerException.
	 * 
	 * This test runs the code under test with possible bad or unexpected sources of input 
	 * that fall outside the "Normal" category of parameter values.
	 * 
	 * NOTE: for some methods, to meet the goal of the test (to fail) it may be necessary to
	 * simulate bad or unexpected data returned by a non-private method that the target 
	 * method makes external calls to, instead of passing in bad parameter values.
	 * 
	 * @throws Throwable if error occurs
	 */
	public void testSetActiveEditorThrowsNullPointerException() throws Throwable {
		// A FormPage built from an id and a title supplies a non-null editor, which
		// setActiveEditor does not use.
		IEditorPart targetEditor = new FormPage("testShowOrHideCoverageActionId", "testShowOrHideCoverageActionTitle");
		try {
			new ShowOrHideCoverageAction().setActiveEditor((new CoverageSummaryView()).new CollapseAllAction(), targetEditor);
			fail("Expected NullPointerException to be thrown");
		} catch (NullPointerException ex) {
			// Unlike the run and selectionChanged cases, this test does not check the exception's
			// message.
			assertTrue("Test completed without Exception", true);
		}
	}
	/**
	 * updateState method test that should throw NullPointerException.
	 * 
	 * This test runs the code under test with possible bad or unexpected sources of input 
	 * that fall outside the "Normal" category of parameter values.
	 * 
	 * NOTE: for some methods, to meet the goal of the test (to fail) it may be necessary to
	 * simulate bad or unexpected data returned by a non-private method that the target 
	 * method makes external calls to, instead of passing in bad parameter values.
	 * 
	 * @throws Throwable if error occurs
	 */
	public void testUpdateStateThrowsNullPointerException() throws Throwable {
		ShowOrHideCoverageAction showOrHideCoverageAction = new ShowOrHideCoverageAction();
		try {
			Class[] paramTypes = new Class[1];
			Class iActionClass = cachedIActionClass;
			if (iActionClass == null) {
				try {
					iActionClass = Class.forName("org.eclipse.jface.action.IAction");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				cachedIActionClass = iActionClass;
			}
			paramTypes[0] = iActionClass;
			// The argument goes in as an Object array matching paramTypes. The catch below passes
			// only if the NullPointerException itself reaches this frame rather than a reflection
			// wrapper.
			callPrivateMethod("com.lanvotro.eclipse.coverage.ShowOrHideCoverageAction", "updateState", paramTypes, showOrHideCoverageAction, new Object[] {(new CoverageSummaryView()).new CollapseAllAction()});
			fail("Expected NullPointerException to be thrown");
		} catch (NullPointerException ex) {
			assertTrue("Test completed without Exception", true);
		}
	}
}
