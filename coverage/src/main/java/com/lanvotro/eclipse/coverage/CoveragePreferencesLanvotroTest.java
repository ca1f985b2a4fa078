/*
 * Unit tests for the coverage preference page, driven through Mockingbird proxies. Most tests
 * first record the calls the page is expected to make: the plugin lookup, the help calls,
 * getFieldEditorParent and addField. They then switch to test mode, run one real page method, and
 * check fields and recorded invocations. The constructor test also reads private fields inherited
 * from the JFace page, to pin the state a freshly built page is left in. The last test runs the
 * constructor with no stubs and expects it to fail.
 */
package com.lanvotro.eclipse.coverage;

import XXX.com.agitar.lib.junit.AgitarTestCase;
import XXX.com.agitar.lib.mockingbird.Mockingbird;

import com.lanvotro.eclipse.core.util.HelpUtils;

import org.eclipse.swt.widgets.Composite;

public class CoveragePreferencesLanvotroTest extends AgitarTestCase {
    /**
     * Class caches filled on first use by the lookup blocks below, so each name is resolved once
     * per class load.
     */
    static Class coveragePreferencesClass;

    static Class fieldEditorPreferencePageClass;

    static Class agitatorCoveragePluginClass;

    static Class comboFieldEditorClass;

    /**
     * Names the class under test for the base test case, caching it the same way as the other
     * lookups.
     */
    public Class getTargetClass() {
        Class class_ = CoveragePreferencesLanvotroTest.coveragePreferencesClass;
        if (class_ == null) {
            try {
                class_ = Class.forName("com.lanvotro.eclipse.coverage.CoveragePreferences");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            CoveragePreferencesLanvotroTest.coveragePreferencesClass = class_;
        }

        return class_;
    }

    public void testConstructorWithAggressiveMocks() throws Throwable {
        Class class_ = CoveragePreferencesLanvotroTest.fieldEditorPreferencePageClass;
        if (class_ == null) {
            try {
                class_ = Class
                        .forName("org.eclipse.jface.preference.FieldEditorPreferencePage");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            CoveragePreferencesLanvotroTest.fieldEditorPreferencePageClass = class_;
        }

        // Lets a failure inside the JFace superclass constructor pass without aborting
        // construction of the page under test.
        Mockingbird.ignoreConstructorExceptions(class_);
        Class class_1 = CoveragePreferencesLanvotroTest.agitatorCoveragePluginClass;
        if (class_1 == null) {
            try {
                class_1 = Class.forName("com.lanvotro.eclipse.coverage.AgitatorCoveragePlugin");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            CoveragePreferencesLanvotroTest.agitatorCoveragePluginClass = class_1;
        }

        AgitatorCoveragePlugin agitatorCoveragePlugin = (AgitatorCoveragePlugin) Mockingbird
                .getProxyObject(class_1);
        // While recording, getDefault and getPreferenceStore only declare their results: first the
        // mock plugin, then a null store.
        Mockingbird.enterRecordingMode();
        Mockingbird.setReturnValue(AgitatorCoveragePlugin.getDefault(), agitatorCoveragePlugin);
        Mockingbird.setReturnValue(agitatorCoveragePlugin.getPreferenceStore(), null);
        Class class_2 = CoveragePreferencesLanvotroTest.coveragePreferencesClass;
        if (class_2 == null) {
            try {
                class_2 = Class.forName("com.lanvotro.eclipse.coverage.CoveragePreferences");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            CoveragePreferencesLanvotroTest.coveragePreferencesClass = class_2;
        }

        // Stubs setPreferenceStore on the page class, named by its JVM method descriptor, so the
        // constructor's call to it is answered by the recording.
        Mockingbird
                .setReturnValue(
                        false,
                        Mockingbird.getProxyObject(class_2),
                        "setPreferenceStore(Lorg/eclipse/jface/preference/IPreferenceStore;)V",
                        null, 1);
        Mockingbird.enterTestMode();
        CoveragePreferences coveragePreferences = new CoveragePreferences();
        // These checks pin the defaults of a new page: no store, no fields list, no buttons, no
        // image and no messages.
        assertNull("coveragePreferences.preferenceStore", getPrivateField(coveragePreferences,
                "preferenceStore"));
        assertNull("coveragePreferences.fields",
                getPrivateField(coveragePreferences, "fields"));
        assertEquals("coveragePreferences.getMessageType()", 0, coveragePreferences
                .getMessageType());
        assertNull("coveragePreferences.getDescription()", coveragePreferences
                .getDescription());
        assertNull("coveragePreferences.defaultsButton", getPrivateField(coveragePreferences,
                "defaultsButton"));
        // 1 is FieldEditorPreferencePage.GRID, the style the constructor passes to its superclass.
        assertEquals("coveragePreferences.style", new Integer(1), getPrivateField(
                coveragePreferences, "style"));
        assertNull("coveragePreferences.size",
                getPrivateField(coveragePreferences, "size"));
        assertNull("coveragePreferences.image", getPrivateField(coveragePreferences, "image"));
        // The title is the first argument the constructor passes to its superclass.
        assertEquals("coveragePreferences.getTitle()", "Lanvotro", coveragePreferences.getTitle());
        assertNull("coveragePreferences.getContainer()", coveragePreferences.getContainer());
        assertTrue("coveragePreferences.createDefaultAndApplyButton", ((Boolean) getPrivateField(
                coveragePreferences, "createDefaultAndApplyButton")).booleanValue());
        assertNull("coveragePreferences.imageDescriptor", getPrivateField(coveragePreferences,
                "imageDescriptor"));
        assertNull("coveragePreferences.invalidFieldEditor", getPrivateField(coveragePreferences,
                "invalidFieldEditor"));
        assertNull("coveragePreferences.getMessage()", coveragePreferences.getMessage());
        assertNull("coveragePreferences.applyButton", getPrivateField(coveragePreferences,
                "applyButton"));
        // A new page with no field editors reports itself as valid.
        assertTrue("coveragePreferences.isValid()", coveragePreferences.isValid());
        assertNull("coveragePreferences.getErrorMessage()", coveragePreferences.getErrorMessage());
        // Confirms that the constructor fetched the store through the mocked plugin.
        assertInvoked(agitatorCoveragePlugin, "getPreferenceStore");
    }

    public void testCreateFieldEditorsWithAggressiveMocks() throws Throwable {
        Class class_ = CoveragePreferencesLanvotroTest.coveragePreferencesClass;
        if (class_ == null) {
            try {
                class_ = Class.forName("com.lanvotro.eclipse.coverage.CoveragePreferences");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            CoveragePreferencesLanvotroTest.coveragePreferencesClass = class_;
        }

        // A proxy page lets createFieldEditors run while its inherited JFace calls are answered
        // from the recording.
        CoveragePreferences coveragePreferences = (CoveragePreferences) Mockingbird
                .getProxyObject(class_);
        Mockingbird.enterRecordingMode();
        // getFieldEditorParent is recorded twice, each time returning null, because
        // createFieldEditors calls it once for the help hook and once for the combo editor.
        Composite composite = (Composite) callPrivateMethod(
                "org.eclipse.jface.preference.FieldEditorPreferencePage", "getFieldEditorParent",
                new Class[0], coveragePreferences, new Object[0]);
        Mockingbird.setReturnValue(composite, null);
        // The help registration is expected with the null parent and the page's help id.
        HelpUtils.setHelp(null, "com.lanvotro.eclipse.help.dialog_windowPreferences_coverageDisplay");
        Mockingbird.setNormalReturnForVoid();
        Composite composite1 = (Composite) callPrivateMethod(
                "org.eclipse.jface.preference.FieldEditorPreferencePage", "getFieldEditorParent",
                new Class[0], coveragePreferences, new Object[0]);
        Mockingbird.setReturnValue(composite1, null);
        Class class_1 = CoveragePreferencesLanvotroTest.comboFieldEditorClass;
        if (class_1 == null) {
            try {
                class_1 = Class.forName("com.lanvotro.eclipse.core.util.ComboFieldEditor");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            CoveragePreferencesLanvotroTest.comboFieldEditorClass = class_1;
        }

        // Records the combo editor's four-argument constructor, so the page receives a recorded
        // object instead of a real widget.
        Mockingbird
                .getNewObjectForRecording(class_1,
                        "<init>(java.lang.String,java.lang.String,java.lang.Object[][],org.eclipse.swt.widgets.Composite)");
        Class class_2 = CoveragePreferencesLanvotroTest.coveragePreferencesClass;
        if (class_2 == null) {
            try {
                class_2 = Class.forName("com.lanvotro.eclipse.coverage.CoveragePreferences");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            CoveragePreferencesLanvotroTest.coveragePreferencesClass = class_2;
        }

        // addField is stubbed; the later check that fields is still null shows that the inherited
        // implementation did not run.
        Mockingbird
                .setReturnValue(
                        false,
                        Mockingbird.getProxyObject(class_2),
                        "addField(Lorg/eclipse/jface/preference/FieldEditor;)V", null, 1);
        Class class_3 = CoveragePreferencesLanvotroTest.coveragePreferencesClass;
        if (class_3 == null) {
            try {
                class_3 = Class.forName("com.lanvotro.eclipse.coverage.CoveragePreferences");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            CoveragePreferencesLanvotroTest.coveragePreferencesClass = class_3;
        }

        Mockingbird.enterTestMode(class_3);
        coveragePreferences.createFieldEditors();
        assertNull("coveragePreferences.fields",
                getPrivateField(coveragePreferences, "fields"));
        // The combo editor was still created and kept in the page's own field.
        assertNotNull("coveragePreferences.coverageRulerType", getPrivateField(coveragePreferences,
                "coverageRulerType"));
        // Two calls match the two recorded parents; a third lookup in createFieldEditors would
        // fail this check.
        assertInvoked(coveragePreferences, "getFieldEditorParent", 2);
        assertInvoked(coveragePreferences, "addField");
    }

    public void testInitWithAggressiveMocks() throws Throwable {
        Class class_ = CoveragePreferencesLanvotroTest.coveragePreferencesClass;
        if (class_ == null) {
            try {
                class_ = Class.forName("com.lanvotro.eclipse.coverage.CoveragePreferences");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            CoveragePreferencesLanvotroTest.coveragePreferencesClass = class_;
        }

        CoveragePreferences coveragePreferences = (CoveragePreferences) Mockingbird
                .getProxyObject(class_);
        Class class_1 = CoveragePreferencesLanvotroTest.coveragePreferencesClass;
        if (class_1 == null) {
            try {
                class_1 = Class.forName("com.lanvotro.eclipse.coverage.CoveragePreferences");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            CoveragePreferencesLanvotroTest.coveragePreferencesClass = class_1;
        }

        Mockingbird.enterTestMode(class_1);
        // init has an empty body, so a null workbench is accepted.
        coveragePreferences.init(null);
        assertTrue("Test completed without Exception", true);
    }

    public void testPerformHelpWithAggressiveMocks() throws Throwable {
        Class class_ = CoveragePreferencesLanvotroTest.coveragePreferencesClass;
        if (class_ == null) {
            try {
                class_ = Class.forName("com.lanvotro.eclipse.coverage.CoveragePreferences");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            CoveragePreferencesLanvotroTest.coveragePreferencesClass = class_;
        }

        CoveragePreferences coveragePreferences = (CoveragePreferences) Mockingbird
                .getProxyObject(class_);
        Mockingbird.enterRecordingMode();
        // Records the help call that performHelp must make, with its exact help id.
        HelpUtils.displayHelp("com.lanvotro.eclipse.help.dialog_windowPreferences_coverageDisplay");
        Mockingbird.setNormalReturnForVoid();
        Class class_1 = CoveragePreferencesLanvotroTest.coveragePreferencesClass;
        if (class_1 == null) {
            try {
                class_1 = Class.forName("com.lanvotro.eclipse.coverage.CoveragePreferences");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            CoveragePreferencesLanvotroTest.coveragePreferencesClass = class_1;
        }

        Mockingbird.enterTestMode(class_1);
        coveragePreferences.performHelp();
        assertTrue("Test completed without Exception", true);
    }

    public void testConstructorThrowsNullPointerException() throws Throwable {
        try {
            // With no stubs the plugin lookup chain runs for real, and the test expects a
            // NullPointerException that carries no message.
            new CoveragePreferences();
            fail("Expected NullPointerException to be thrown");
        } catch (NullPointerException ex) {
            assertNull("ex.getMessage()", ex.getMessage());
        }
    }

}
