/*
 * Unit tests for ShowOrHideCoverageWorkbenchAction. They check dispose, init, propertyChange, run,
 * selectionChanged and the private updateState. The mocked tests load classes by name into shared
 * static fields and create Mockingbird proxies. They record the expected plugin, preference-store
 * and action calls between enterRecordingMode and enterTestMode, then call one method and check
 * the result with assertInvoked and private-field reads. The run tests expect "showCoverage" to be
 * read through one plugin lookup, inverted, written through a second lookup, mirrored onto the
 * action's checked state, and the rulers to be refreshed. The ThrowsNullPointerException tests use
 * real objects with no mocks and expect a NullPointerException with no message.
 */
package com.lanvotro.eclipse.coverage;

import XXX.com.agitar.lib.junit.AgitarTestCase;
import XXX.com.agitar.lib.mockingbird.Mockingbird;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * getPrivateField, setPrivateField, callPrivateMethod and assertInvoked are not defined here, so
 * each call to them resolves to a member inherited from AgitarTestCase.
 */
public class ShowOrHideCoverageWorkbenchActionLanvotroTest extends AgitarTestCase {

	/**
	 * Cached Class handles shared by every test in this class. Each starts null and is filled by
	 * the first Class.forName for that name, so later tests in the same JVM skip the lookup. Two
	 * tests racing on first use would at worst resolve the same class twice.
	 */
	static Class showOrHideActionClass;
	/**
	 * Holds AgitatorCoveragePlugin; its proxies stand in for the plugin returned by the static
	 * getDefault.
	 */
	static Class coveragePluginClass;
	/**
	 * Holds IPreferenceStore, the interface that carries the "showCoverage" boolean and the
	 * listener registration.
	 */
	static Class preferenceStoreClass;
	/**
	 * Holds IAction; it is only filled by the tests that pass or inject an action.
	 */
	static Class iActionClass;

	/**
	 * Returns the class under test and loads it lazily on the first call. A ClassNotFoundException
	 * becomes a NoClassDefFoundError, an Error carrying the same message, so a missing class fails
	 * the test as an error instead of a checked exception.
	 */
	public Class getTargetClass() {		if (showOrHideActionClass == null) {			try {				showOrHideActionClass = Class.forName("com.lanvotro.eclipse.coverage.ShowOrHideCoverageWorkbenchAction");			} catch (ClassNotFoundException e) {				throw new NoClassDefFoundError(e.getMessage());			}		}		return showOrHideActionClass;	}

	/**
	 * Passes whenever the no-argument constructor returns; the assertTrue with a constant true
	 * cannot fail by itself.
	 */
	public void testConstructor()
			throws Throwable {

		new ShowOrHideCoverageWorkbenchAction();

		assertTrue("Test completed without Exception", true);
	}
	
	/**
	 * Expects dispose to fetch the store through the plugin and unregister the action as a
	 * property listener.
	 */
	public void testDisposeWithAggressiveMocks()
			throws Throwable {
		// Same lazy lookup as getTargetClass, repeated inline before each proxy is created.
		if (showOrHideActionClass == null) {			try {				showOrHideActionClass = Class.forName("com.lanvotro.eclipse.coverage.ShowOrHideCoverageWorkbenchAction");			} catch (ClassNotFoundException e) {				throw new NoClassDefFoundError(e.getMessage());			}		}
		ShowOrHideCoverageWorkbenchAction showOrHideCoverageWorkbenchAction = (ShowOrHideCoverageWorkbenchAction) Mockingbird.getProxyObject(showOrHideActionClass);
		if (coveragePluginClass == null) {			try {				coveragePluginClass = Class.forName("com.lanvotro.eclipse.coverage.AgitatorCoveragePlugin");			} catch (ClassNotFoundException e) {				throw new NoClassDefFoundError(e.getMessage());			}		}
		AgitatorCoveragePlugin agitatorCoveragePlugin = (AgitatorCoveragePlugin) Mockingbird.getProxyObject(coveragePluginClass);
		if (preferenceStoreClass == null) {			try {				preferenceStoreClass = Class.forName("org.eclipse.jface.preference.IPreferenceStore");			} catch (ClassNotFoundException e) {				throw new NoClassDefFoundError(e.getMessage());			}		}
		IPreferenceStore iPreferenceStore = (IPreferenceStore) Mockingbird.getProxyObject(preferenceStoreClass);

		// Calls made from here until enterTestMode set expectations and canned results instead of
		// running real code.
		Mockingbird.enterRecordingMode();

		// Records that the static getDefault hands back the plugin proxy, so the code under test
		// reaches the mocked store instead of a live plugin.
		Mockingbird
				.setReturnValue(AgitatorCoveragePlugin.getDefault(),
						agitatorCoveragePlugin);
		Mockingbird.setReturnValue(agitatorCoveragePlugin.getPreferenceStore(),
				iPreferenceStore);

		// Records removePropertyChangeListener by its JVM descriptor (one IPropertyChangeListener
		// argument, void result) with a null result, since a void method returns nothing.
		Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(preferenceStoreClass),
				"removePropertyChangeListener(Lorg/eclipse/jface/util/IPropertyChangeListener;)V",
				null, 1);

		// Ends recording; enterTestMode is given the action's class before the method under test
		// is called.
		Mockingbird.enterTestMode(showOrHideActionClass);

		showOrHideCoverageWorkbenchAction.dispose();

		// dispose is expected to leave the private action field null, as it was on this proxy.
		assertNull("showOrHideCoverageWorkbenchAction.action",
				getPrivateField(showOrHideCoverageWorkbenchAction, "action"));

		// Both checks together confirm the path plugin, then getPreferenceStore, then
		// removePropertyChangeListener.
		assertInvoked(iPreferenceStore, "removePropertyChangeListener");
		assertInvoked(agitatorCoveragePlugin, "getPreferenceStore");
	}
	
	/**
	 * Expects init to register the action itself as a property-change listener on the plugin's
	 * store.
	 */
	public void testInitWithAggressiveMocks()
			throws Throwable {
		if (showOrHideActionClass == null) {			try {				showOrHideActionClass = Class.forName("com.lanvotro.eclipse.coverage.ShowOrHideCoverageWorkbenchAction");			} catch (ClassNotFoundException e) {				throw new NoClassDefFoundError(e.getMessage());			}		}
		ShowOrHideCoverageWorkbenchAction showOrHideCoverageWorkbenchAction = (ShowOrHideCoverageWorkbenchAction) Mockingbird.getProxyObject(showOrHideActionClass);
		if (coveragePluginClass == null) {			try {				coveragePluginClass = Class.forName("com.lanvotro.eclipse.coverage.AgitatorCoveragePlugin");			} catch (ClassNotFoundException e) {				throw new NoClassDefFoundError(e.getMessage());			}		}
		AgitatorCoveragePlugin agitatorCoveragePlugin = (AgitatorCoveragePlugin) Mockingbird.getProxyObject(coveragePluginClass);
		if (preferenceStoreClass == null) {			try {				preferenceStoreClass = Class.forName("org.eclipse.jface.preference.IPreferenceStore");			} catch (ClassNotFoundException e) {				throw new NoClassDefFoundError(e.getMessage());			}		}
		IPreferenceStore iPreferenceStore = (IPreferenceStore) Mockingbird.getProxyObject(preferenceStoreClass);

		Mockingbird.enterRecordingMode();

		Mockingbird
				.setReturnValue(AgitatorCoveragePlugin.getDefault(),
						agitatorCoveragePlugin);
		Mockingbird.setReturnValue(agitatorCoveragePlugin.getPreferenceStore(),
				iPreferenceStore);

		// Recorded with the action proxy as the argument, so registration of that same object is
		// what the test expects.
		iPreferenceStore.addPropertyChangeListener(showOrHideCoverageWorkbenchAction);
		// Marks the void call just recorded as returning normally.
		Mockingbird.setNormalReturnForVoid();

		Mockingbird.enterTestMode(showOrHideActionClass);

		// A null argument is passed; the test passes only if the recorded plugin and store calls
		// are enough for init to finish.
		showOrHideCoverageWorkbenchAction.init(null);

		assertInvoked(iPreferenceStore, "addPropertyChangeListener");
		assertInvoked(agitatorCoveragePlugin, "getPreferenceStore");
	}
	
	/**
	 * Expects propertyChange to hand off to the private updateState.
	 */
	public void testPropertyChangeWithAggressiveMocks()
			throws Throwable {
		if (showOrHideActionClass == null) {			try {				showOrHideActionClass = Class.forName("com.lanvotro.eclipse.coverage.ShowOrHideCoverageWorkbenchAction");			} catch (ClassNotFoundException e) {				throw new NoClassDefFoundError(e.getMessage());			}		}
		ShowOrHideCoverageWorkbenchAction showOrHideCoverageWorkbenchAction = (ShowOrHideCoverageWorkbenchAction) Mockingbird.getProxyObject(showOrHideActionClass);

		Mockingbird.enterRecordingMode();

		// Records updateState through the reflective helper with no parameters and no arguments,
		// so the real updateState does not run during the test.
		callPrivateMethod(
				"com.lanvotro.eclipse.coverage.ShowOrHideCoverageWorkbenchAction",
				"updateState",
				new Class[] {
				}, showOrHideCoverageWorkbenchAction, new Object[] {
				});
		Mockingbird.setNormalReturnForVoid();

		Mockingbird.enterTestMode(showOrHideActionClass);

		// The event is null; the test passes only if propertyChange reaches updateState without
		// reading the event first.
		showOrHideCoverageWorkbenchAction.propertyChange(null);

		assertNull("showOrHideCoverageWorkbenchAction.action",
				getPrivateField(showOrHideCoverageWorkbenchAction, "action"));
	}
	
	/**
	 * Toggle from off to on. getBoolean("showCoverage") yields false, so run must write true,
	 * check the action with true and refresh the rulers.
	 */
	public void testRunWithAggressiveMocks()
			throws Throwable {
		if (showOrHideActionClass == null) {			try {				showOrHideActionClass = Class.forName("com.lanvotro.eclipse.coverage.ShowOrHideCoverageWorkbenchAction");			} catch (ClassNotFoundException e) {				throw new NoClassDefFoundError(e.getMessage());			}		}
		ShowOrHideCoverageWorkbenchAction showOrHideCoverageWorkbenchAction = (ShowOrHideCoverageWorkbenchAction) Mockingbird.getProxyObject(showOrHideActionClass);
		if (iActionClass == null) {			try {				iActionClass = Class.forName("org.eclipse.jface.action.IAction");			} catch (ClassNotFoundException e) {				throw new NoClassDefFoundError(e.getMessage());			}		}
		IAction iAction = (IAction) Mockingbird.getProxyObject(iActionClass);
		if (coveragePluginClass == null) {			try {				coveragePluginClass = Class.forName("com.lanvotro.eclipse.coverage.AgitatorCoveragePlugin");			} catch (ClassNotFoundException e) {				throw new NoClassDefFoundError(e.getMessage());			}		}
		AgitatorCoveragePlugin agitatorCoveragePlugin = (AgitatorCoveragePlugin) Mockingbird.getProxyObject(coveragePluginClass);
		if (preferenceStoreClass == null) {			try {				preferenceStoreClass = Class.forName("org.eclipse.jface.preference.IPreferenceStore");			} catch (ClassNotFoundException e) {				throw new NoClassDefFoundError(e.getMessage());			}		}
		IPreferenceStore iPreferenceStore = (IPreferenceStore) Mockingbird.getProxyObject(preferenceStoreClass);
		if (coveragePluginClass == null) {			try {				coveragePluginClass = Class.forName("com.lanvotro.eclipse.coverage.AgitatorCoveragePlugin");			} catch (ClassNotFoundException e) {				throw new NoClassDefFoundError(e.getMessage());			}		}
		// A second plugin and store pair. getDefault is recorded twice, and the write is expected
		// to go through the store returned by the second lookup.
		AgitatorCoveragePlugin agitatorCoveragePlugin1 = (AgitatorCoveragePlugin) Mockingbird.getProxyObject(coveragePluginClass);
		if (preferenceStoreClass == null) {			try {				preferenceStoreClass = Class.forName("org.eclipse.jface.preference.IPreferenceStore");			} catch (ClassNotFoundException e) {				throw new NoClassDefFoundError(e.getMessage());			}		}
		IPreferenceStore iPreferenceStore1 = (IPreferenceStore) Mockingbird.getProxyObject(preferenceStoreClass);

		Mockingbird.enterRecordingMode();

		Mockingbird
				.setReturnValue(AgitatorCoveragePlugin.getDefault(),
						agitatorCoveragePlugin);
		Mockingbird.setReturnValue(agitatorCoveragePlugin.getPreferenceStore(),
				iPreferenceStore);

		// The current preference value fed to run; false here, the opposite of the sibling test.
		Mockingbird.setReturnValue(iPreferenceStore
				.getBoolean("showCoverage"), false);

		// Second getDefault result, used for the write step.
		Mockingbird
				.setReturnValue(AgitatorCoveragePlugin.getDefault(),
						agitatorCoveragePlugin1);
		Mockingbird.setReturnValue(agitatorCoveragePlugin1
				.getPreferenceStore(), iPreferenceStore1);

		// Records setValue by descriptor: a String key and a boolean value, void result.
		Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(preferenceStoreClass),
				"setValue(Ljava/lang/String;Z)V", null, 1);

		// Expected to be called with the inverted value: false read, true checked.
		iAction.setChecked(true);
		Mockingbird.setNormalReturnForVoid();

		// Records the static refreshAllRulers as a normal void call; run is expected to redraw
		// coverage rulers after the preference change.
		CoverageRulerColumn.refreshAllRulers();
		Mockingbird.setNormalReturnForVoid();

		Mockingbird.enterTestMode(showOrHideActionClass);

		showOrHideCoverageWorkbenchAction.run(iAction);

		assertInvoked(agitatorCoveragePlugin, "getPreferenceStore");
		// Worked case: false is read through iPreferenceStore and ("showCoverage", TRUE) is
		// written through iPreferenceStore1.
		assertInvoked(iPreferenceStore1,
			"setValue",
			new Object[] {
					"showCoverage", Boolean.TRUE });
		assertInvoked(iAction, "setChecked", new Object[] { Boolean.TRUE });
		assertInvoked(agitatorCoveragePlugin1, "getPreferenceStore");
		assertInvoked(iPreferenceStore,
			"getBoolean",
			new Object[] { "showCoverage" });
	}
	
	/**
	 * Toggle from on to off, the mirror of the previous test. The read yields true, so run must
	 * write false and uncheck the action.
	 */
	public void testRunWithAggressiveMocks1()
			throws Throwable {
		if (showOrHideActionClass == null) {			try {				showOrHideActionClass = Class.forName("com.lanvotro.eclipse.coverage.ShowOrHideCoverageWorkbenchAction");			} catch (ClassNotFoundException e) {				throw new NoClassDefFoundError(e.getMessage());			}		}
		ShowOrHideCoverageWorkbenchAction showOrHideCoverageWorkbenchAction = (ShowOrHideCoverageWorkbenchAction) Mockingbird.getProxyObject(showOrHideActionClass);
		if (iActionClass == null) {			try {				iActionClass = Class.forName("org.eclipse.jface.action.IAction");			} catch (ClassNotFoundException e) {				throw new NoClassDefFoundError(e.getMessage());			}		}
		IAction iAction = (IAction) Mockingbird.getProxyObject(iActionClass);
		if (coveragePluginClass == null) {			try {				coveragePluginClass = Class.forName("com.lanvotro.eclipse.coverage.AgitatorCoveragePlugin");			} catch (ClassNotFoundException e) {				throw new NoClassDefFoundError(e.getMessage());			}		}
		AgitatorCoveragePlugin agitatorCoveragePlugin = (AgitatorCoveragePlugin) Mockingbird.getProxyObject(coveragePluginClass);
		if (preferenceStoreClass == null) {			try {				preferenceStoreClass = Class.forName("org.eclipse.jface.preference.IPreferenceStore");			} catch (ClassNotFoundException e) {				throw new NoClassDefFoundError(e.getMessage());			}		}
		IPreferenceStore iPreferenceStore = (IPreferenceStore) Mockingbird.getProxyObject(preferenceStoreClass);
		if (coveragePluginClass == null) {			try {				coveragePluginClass = Class.forName("com.lanvotro.eclipse.coverage.AgitatorCoveragePlugin");			} catch (ClassNotFoundException e) {				throw new NoClassDefFoundError(e.getMessage());			}		}
		AgitatorCoveragePlugin agitatorCoveragePlugin1 = (AgitatorCoveragePlugin) Mockingbird.getProxyObject(coveragePluginClass);
		if (preferenceStoreClass == null) {			try {				preferenceStoreClass = Class.forName("org.eclipse.jface.preference.IPreferenceStore");			} catch (ClassNotFoundException e) {				throw new NoClassDefFoundError(e.getMessage());			}		}
		IPreferenceStore iPreferenceStore1 = (IPreferenceStore) Mockingbird.getProxyObject(preferenceStoreClass);

		Mockingbird.enterRecordingMode();

		Mockingbird
				.setReturnValue(AgitatorCoveragePlugin.getDefault(),
						agitatorCoveragePlugin);
		Mockingbird.setReturnValue(agitatorCoveragePlugin.getPreferenceStore(),
				iPreferenceStore);

		// true is read here, so every later expectation uses false.
		Mockingbird.setReturnValue(iPreferenceStore
				.getBoolean("showCoverage"), true);

		Mockingbird
				.setReturnValue(AgitatorCoveragePlugin.getDefault(),
						agitatorCoveragePlugin1);
		Mockingbird.setReturnValue(agitatorCoveragePlugin1
				.getPreferenceStore(), iPreferenceStore1);

		Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(preferenceStoreClass),
				"setValue(Ljava/lang/String;Z)V", null, 1);

		iAction.setChecked(false);
		Mockingbird.setNormalReturnForVoid();

		CoverageRulerColumn.refreshAllRulers();
		Mockingbird.setNormalReturnForVoid();

		Mockingbird.enterTestMode(showOrHideActionClass);

		showOrHideCoverageWorkbenchAction.run(iAction);

		assertInvoked(iPreferenceStore,
			"getBoolean",
			new Object[] { "showCoverage" });
		assertInvoked(agitatorCoveragePlugin1, "getPreferenceStore");
		assertInvoked(iAction, "setChecked", new Object[] { Boolean.FALSE });
		assertInvoked(agitatorCoveragePlugin, "getPreferenceStore");
		// Worked case: true is read and ("showCoverage", FALSE) is written through the store from
		// the second lookup.
		assertInvoked(iPreferenceStore1, "setValue",
				new Object[] {"showCoverage",
						Boolean.FALSE });
	}
	
	/**
	 * Expects selectionChanged to do nothing but call updateState.
	 */
	public void testSelectionChangedWithAggressiveMocks()
			throws Throwable {
		if (showOrHideActionClass == null) {			try {				showOrHideActionClass = Class.forName("com.lanvotro.eclipse.coverage.ShowOrHideCoverageWorkbenchAction");			} catch (ClassNotFoundException e) {				throw new NoClassDefFoundError(e.getMessage());			}		}
		ShowOrHideCoverageWorkbenchAction showOrHideCoverageWorkbenchAction = (ShowOrHideCoverageWorkbenchAction) Mockingbird.getProxyObject(showOrHideActionClass);

		Mockingbird.enterRecordingMode();

		if (showOrHideActionClass == null) {			try {				showOrHideActionClass = Class.forName("com.lanvotro.eclipse.coverage.ShowOrHideCoverageWorkbenchAction");			} catch (ClassNotFoundException e) {				throw new NoClassDefFoundError(e.getMessage());			}		}
		// Records the private updateState by descriptor, no arguments and void result, on a fresh
		// action-class proxy instead of by reflective call.
		Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(showOrHideActionClass),
				"updateState()V", null, 1);

		Mockingbird.enterTestMode(showOrHideActionClass);

		// Both arguments are null, so the test requires selectionChanged not to dereference them
		// on this path.
		showOrHideCoverageWorkbenchAction.selectionChanged(null, null);

		assertNull("showOrHideCoverageWorkbenchAction.action",
				getPrivateField(showOrHideCoverageWorkbenchAction, "action"));
	}
	
	/**
	 * updateState with an action present: the stored flag false must be copied to the action
	 * through setChecked(false).
	 */
	public void testUpdateStateWithAggressiveMocks()
			throws Throwable {
		if (coveragePluginClass == null) {			try {				coveragePluginClass = Class.forName("com.lanvotro.eclipse.coverage.AgitatorCoveragePlugin");			} catch (ClassNotFoundException e) {				throw new NoClassDefFoundError(e.getMessage());			}		}
		AgitatorCoveragePlugin agitatorCoveragePlugin = (AgitatorCoveragePlugin) Mockingbird.getProxyObject(coveragePluginClass);
		if (preferenceStoreClass == null) {			try {				preferenceStoreClass = Class.forName("org.eclipse.jface.preference.IPreferenceStore");			} catch (ClassNotFoundException e) {				throw new NoClassDefFoundError(e.getMessage());			}		}
		IPreferenceStore iPreferenceStore = (IPreferenceStore) Mockingbird.getProxyObject(preferenceStoreClass);
		if (iActionClass == null) {			try {				iActionClass = Class.forName("org.eclipse.jface.action.IAction");			} catch (ClassNotFoundException e) {				throw new NoClassDefFoundError(e.getMessage());			}		}
		IAction iAction = (IAction) Mockingbird.getProxyObject(iActionClass);

		Mockingbird.enterRecordingMode();

		Mockingbird
				.setReturnValue(AgitatorCoveragePlugin.getDefault(),
						agitatorCoveragePlugin);

		if (showOrHideActionClass == null) {			try {				showOrHideActionClass = Class.forName("com.lanvotro.eclipse.coverage.ShowOrHideCoverageWorkbenchAction");			} catch (ClassNotFoundException e) {				throw new NoClassDefFoundError(e.getMessage());			}		}
		ShowOrHideCoverageWorkbenchAction showOrHideCoverageWorkbenchAction = (ShowOrHideCoverageWorkbenchAction) Mockingbird.getProxyObject(showOrHideActionClass);
		// The action is injected while recording, so updateState finds a non-null action field
		// when it runs.
		setPrivateField(showOrHideCoverageWorkbenchAction, "action", iAction);

		Mockingbird.setReturnValue(agitatorCoveragePlugin.getPreferenceStore(),
				iPreferenceStore);
		// The flag that updateState is expected to mirror; changing it to true would require
		// setChecked(true) instead.
		Mockingbird.setReturnValue(iPreferenceStore
				.getBoolean("showCoverage"), false);

		iAction.setChecked(false);
		Mockingbird.setNormalReturnForVoid();

		Mockingbird.enterTestMode(showOrHideActionClass);

		callPrivateMethod(
				"com.lanvotro.eclipse.coverage.ShowOrHideCoverageWorkbenchAction",
				"updateState",
				new Class[] {
				}, showOrHideCoverageWorkbenchAction, new Object[] {
				});

		// updateState must not clear the injected action.
		assertNotNull("showOrHideCoverageWorkbenchAction.action",
				getPrivateField(showOrHideCoverageWorkbenchAction, "action"));
		assertInvoked(iPreferenceStore,
			"getBoolean",
			new Object[] { "showCoverage" });
		assertInvoked(iAction, "setChecked", new Object[] { Boolean.FALSE });
		assertInvoked(agitatorCoveragePlugin, "getPreferenceStore");
	}
	
	/**
	 * updateState with no action: the preference is still read, but no setChecked is recorded, so
	 * the test expects the action update to be skipped when the field is null.
	 */
	public void testUpdateStateWithAggressiveMocks1()
			throws Throwable {
		if (coveragePluginClass == null) {			try {				coveragePluginClass = Class.forName("com.lanvotro.eclipse.coverage.AgitatorCoveragePlugin");			} catch (ClassNotFoundException e) {				throw new NoClassDefFoundError(e.getMessage());			}		}
		AgitatorCoveragePlugin agitatorCoveragePlugin = (AgitatorCoveragePlugin) Mockingbird.getProxyObject(coveragePluginClass);
		if (preferenceStoreClass == null) {			try {				preferenceStoreClass = Class.forName("org.eclipse.jface.preference.IPreferenceStore");			} catch (ClassNotFoundException e) {				throw new NoClassDefFoundError(e.getMessage());			}		}
		IPreferenceStore iPreferenceStore = (IPreferenceStore) Mockingbird.getProxyObject(preferenceStoreClass);

		Mockingbird.enterRecordingMode();

		Mockingbird
				.setReturnValue(AgitatorCoveragePlugin.getDefault(),
						agitatorCoveragePlugin);
		if (showOrHideActionClass == null) {			try {				showOrHideActionClass = Class.forName("com.lanvotro.eclipse.coverage.ShowOrHideCoverageWorkbenchAction");			} catch (ClassNotFoundException e) {				throw new NoClassDefFoundError(e.getMessage());			}		}
		ShowOrHideCoverageWorkbenchAction showOrHideCoverageWorkbenchAction = (ShowOrHideCoverageWorkbenchAction) Mockingbird.getProxyObject(showOrHideActionClass);
		// Forces the null-action case explicitly rather than relying on the proxy's default field
		// value.
		setPrivateField(showOrHideCoverageWorkbenchAction, "action", null);
		Mockingbird.setReturnValue(agitatorCoveragePlugin.getPreferenceStore(),
				iPreferenceStore);
		Mockingbird.setReturnValue(iPreferenceStore
				.getBoolean("showCoverage"), false);

		Mockingbird.enterTestMode(showOrHideActionClass);

		callPrivateMethod(
				"com.lanvotro.eclipse.coverage.ShowOrHideCoverageWorkbenchAction",
				"updateState",
				new Class[] {
				}, showOrHideCoverageWorkbenchAction, new Object[] {
				});

		// The field stays null; updateState does not create an action.
		assertNull("showOrHideCoverageWorkbenchAction.action",
				getPrivateField(showOrHideCoverageWorkbenchAction, "action"));
		assertInvoked(iPreferenceStore,
			"getBoolean",
			new Object[] { "showCoverage" });
		assertInvoked(agitatorCoveragePlugin, "getPreferenceStore");
	}
	
	/**
	 * dispose on a real instance with no mocks recorded. The test expects a NullPointerException
	 * with no message, and the action field still null afterwards.
	 */
	public void testDisposeThrowsNullPointerException()
			throws Throwable {
		ShowOrHideCoverageWorkbenchAction showOrHideCoverageWorkbenchAction = new ShowOrHideCoverageWorkbenchAction();
		try {

			showOrHideCoverageWorkbenchAction.dispose();

			fail("Expected NullPointerException to be thrown");
		} catch (NullPointerException ex) {

			assertNull("ex.getMessage()", ex.getMessage());
			assertNull("showOrHideCoverageWorkbenchAction.action",
					getPrivateField(
							showOrHideCoverageWorkbenchAction,
							"action"));
		}
	}
	
	/**
	 * init(null) on a real instance is expected to throw a NullPointerException with no message.
	 */
	public void testInitThrowsNullPointerException()
			throws Throwable {

		try {

			new ShowOrHideCoverageWorkbenchAction().init(null);

			fail("Expected NullPointerException to be thrown");
		} catch (NullPointerException ex) {

			assertNull("ex.getMessage()", ex.getMessage());
		}
	}
	
	public void testPropertyChangeThrowsNullPointerException()
			throws Throwable {

		ShowOrHideCoverageWorkbenchAction showOrHideCoverageWorkbenchAction = new ShowOrHideCoverageWorkbenchAction();
		// A real event with an arbitrary source, a property name, "" as the old value and a plain
		// Object as the new value; the values are not checked by the assertions.
		PropertyChangeEvent propertyChangeEvent = new PropertyChangeEvent(
				new Object(), "testShowOrHideCoverageWorkbenchActionParam2",
				"", new Object());

		try {

			// Expected to throw a NullPointerException with no message, while the action field
			// stays null.
			showOrHideCoverageWorkbenchAction.propertyChange(propertyChangeEvent);

			fail("Expected NullPointerException to be thrown");
		} catch (NullPointerException ex) {

			assertNull("ex.getMessage()", ex.getMessage());
			assertNull("showOrHideCoverageWorkbenchAction.action",
					getPrivateField(
							showOrHideCoverageWorkbenchAction,
							"action"));
		}
	}
	
	/**
	 * run with a real action object and no mocks is expected to throw a NullPointerException with
	 * no message.
	 */
	public void testRunThrowsNullPointerException()
			throws Throwable {

		try {

			ShowOrHideCoverageWorkbenchAction showOrHideCoverageWorkbenchAction = new ShowOrHideCoverageWorkbenchAction();
			CoverageSummaryView coverageSummaryView = new CoverageSummaryView();
			// CollapseAllAction is an inner class, so it needs an enclosing CoverageSummaryView
			// instance; it is passed to run as the action argument.
			CoverageSummaryView.CollapseAllAction collapseAllAction = coverageSummaryView.new CollapseAllAction();
			showOrHideCoverageWorkbenchAction.run(collapseAllAction);

			fail("Expected NullPointerException to be thrown");
		} catch (NullPointerException ex) {

			assertNull("ex.getMessage()", ex.getMessage());
		}
	}
	
	/**
	 * updateState on a real instance is expected to throw a NullPointerException with no message.
	 */
	public void testUpdateStateThrowsNullPointerException()
			throws Throwable {

		ShowOrHideCoverageWorkbenchAction showOrHideCoverageWorkbenchAction = new ShowOrHideCoverageWorkbenchAction();
		try {

			// The catch below only handles NullPointerException, so the test relies on
			// callPrivateMethod rethrowing the target's exception itself rather than a reflection
			// wrapper around it.
			callPrivateMethod("com.lanvotro.eclipse.coverage.ShowOrHideCoverageWorkbenchAction",
					"updateState", new Class[] {
					}, showOrHideCoverageWorkbenchAction, new Object[] {});

			fail("Expected NullPointerException to be thrown");
		} catch (NullPointerException ex) {

			assertNull("ex.getMessage()", ex.getMessage());
			// The failed call must leave the action field null.
			assertNull("showOrHideCoverageWorkbenchAction.action",
					getPrivateField(showOrHideCoverageWorkbenchAction, "action"));
		}
	}
}
