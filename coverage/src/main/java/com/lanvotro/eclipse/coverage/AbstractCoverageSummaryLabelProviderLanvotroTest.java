/*
 * Unit tests for AbstractCoverageSummaryLabelProvider, each running one provider method against
 * Mockingbird proxies of the provider and of the JDT and SWT objects it reads. Every test follows
 * the same order: build the proxies, enter recording mode, declare what each expected collaborator
 * call answers or throws, switch to test mode, then call the provider and assert the result and
 * which calls were made. Calls on proxies are recordings only between enterRecordingMode and
 * enterTestMode, so moving a line across that boundary changes what the test means. The static
 * Class fields are lookup caches shared by all tests. Each is filled by name on first use, and a
 * missing class is turned into NoClassDefFoundError.
 */
package com.lanvotro.eclipse.coverage;

import XXX.com.agitar.lib.junit.AgitarTestCase;
import XXX.com.agitar.lib.mockingbird.Mockingbird;

import com.lanvotro.eclipse.core.util.JavaElementLabelsWrapper;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

public class AbstractCoverageSummaryLabelProviderLanvotroTest
    extends AgitarTestCase {
    /**
     * Cache of the provider's Class object, shared by every test method. It is null until the
     * first lookup stores it, and each later lookup reads it instead of calling Class.forName
     * again.
     */
    static Class providerClass;
    /**
     * The other Class caches follow the same null-then-store pattern, one per collaborator type
     * proxied here. fontClass is used only by the dispose test, displayClass only by the
     * foreground tests, and objectClass and javaModelExceptionClass only by the last isInterface
     * test.
     */
    static Class fontClass;
    static Class javaElementClass;
    static Class displayClass;
    static Class compilationUnitClass;
    static Class typeClass;
    static Class methodClass;
    static Class objectClass;
    static Class javaModelExceptionClass;

    /**
     * Returns the class under test. It loads the class by name the first time and keeps it in
     * providerClass, so repeat calls cost one field read.
     */
    public Class getTargetClass() {
        Class loadedProviderClass = providerClass;
        // A null cache means no earlier code in this class has loaded the provider. After the
        // store below, later calls skip the lookup entirely.
        if (null == loadedProviderClass) {
            try {
                loadedProviderClass = 
                    Class.forName(
                            "com.lanvotro.eclipse.coverage.AbstractCoverageSummaryLabelProvider");
            } catch (ClassNotFoundException e) {
                // A missing class is rethrown as NoClassDefFoundError, an Error, so neither this
                // method nor the tests must declare the checked ClassNotFoundException. The
                // original message is kept, which names the class that could not be found.
                throw new NoClassDefFoundError(e.getMessage());
            }

            // The store is not synchronized. If two lookups race, both store the same Class
            // object, so the cache still ends up holding one value.
            providerClass = loadedProviderClass;
        }

        return loadedProviderClass;
    } // getTargetClass

    /**
     * test that dispose() disposes the italic font. 
     */
    public void testDisposeWithAggressiveMocks()
        throws java.lang.Throwable {

        // Same lazy lookup, here for the SWT Font type. The test then gets a font proxy and needs
        // no real font resource.
        Class loadedFontClass = fontClass;
        if (null == loadedFontClass) {
            try {
                loadedFontClass = 
                    Class.forName("org.eclipse.swt.graphics.Font");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            fontClass = loadedFontClass;
        }

        // This font proxy becomes the provider's italic font below, and its dispose call is the
        // one the test checks for.
        Font font = (Font) Mockingbird.getProxyObject(loadedFontClass);
        Class loadedProviderClass = providerClass;

        if (null == loadedProviderClass) {
            try {
                loadedProviderClass = 
                    Class.forName(
                            "com.lanvotro.eclipse.coverage.AbstractCoverageSummaryLabelProvider");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            providerClass = loadedProviderClass;
        }

        // The provider class is abstract and cannot be built with new, so a proxy of its class
        // stands in as the instance whose methods are exercised.
        AbstractCoverageSummaryLabelProvider providerInst = 
            (AbstractCoverageSummaryLabelProvider)
            Mockingbird.getProxyObject(loadedProviderClass);

        // Writes the font proxy into the private italicFont field by reflection, since the test
        // has no other way to give the provider a font to release.
        setPrivateField(providerInst, "italicFont", font);
        // From here until enterTestMode, calls on proxies declare expected calls rather than doing
        // work, and each following Mockingbird call says how the declared call behaves.
        Mockingbird.enterRecordingMode();
        // Declares the font's dispose call. setNormalReturnForVoid on the next line marks it as
        // completing normally, since a void call has no value to pass to setReturnValue.
        font.dispose();
        Mockingbird.setNormalReturnForVoid();

        // The cache was set above at the latest, so this lookup normally just reads the field; the
        // null branch is a fallback only.
        Class loadedProviderClass1 = providerClass;

        if (null == loadedProviderClass1) {
            try {
                loadedProviderClass1 = 
                    Class.forName(
                            "com.lanvotro.eclipse.coverage.AbstractCoverageSummaryLabelProvider");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            providerClass = loadedProviderClass1;
        }

        // Ends recording and names the provider class as the code under test. Calls on proxies
        // from here on answer as declared.
        Mockingbird.enterTestMode(loadedProviderClass1);
        // dispose() must reach the stored font, which assertInvoked checks by method name. The
        // not-null check shows the provider still holds the font reference after disposing it, so
        // dispose does not clear the field.
        providerInst.dispose();
        assertNotNull("abstractCoverageSummaryLabelProvider.italicFont", 
                      getPrivateField(providerInst, "italicFont"));
        assertInvoked(font, "dispose");
    } // testDisposeWithAggressiveMocks

    /**
     * test that getBackground() returns null. 
     */
    public void testGetBackgroundWithAggressiveMocks()
        throws java.lang.Throwable {

        // Only the provider proxy is built; no collaborator and no recorded call is set up. The
        // result therefore depends on nothing stubbed.
        Class loadedProviderClass = providerClass;
        if (null == loadedProviderClass) {
            try {
                loadedProviderClass = 
                    Class.forName(
                            "com.lanvotro.eclipse.coverage.AbstractCoverageSummaryLabelProvider");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            providerClass = loadedProviderClass;
        }

        AbstractCoverageSummaryLabelProvider providerInst = 
            (AbstractCoverageSummaryLabelProvider)
            Mockingbird.getProxyObject(loadedProviderClass);

        Class loadedProviderClass1 = providerClass;
        if (null == loadedProviderClass1) {
            try {
                loadedProviderClass1 = 
                    Class.forName(
                            "com.lanvotro.eclipse.coverage.AbstractCoverageSummaryLabelProvider");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            providerClass = loadedProviderClass1;
        }

        // No recording phase comes first here, so the test moves straight to test mode with an
        // empty list of expected calls.
        Mockingbird.enterTestMode(loadedProviderClass1);

        // A null element is passed. The assertion fixes the background to null for this input.
        Color result = providerInst.getBackground(null);
        assertNull("result", result);
    } // testGetBackgroundWithAggressiveMocks

    /**
     * isInterface(element) true and no italic font; getFont() returns null
     */
    public void testGetFontWithAggressiveMocks()
        throws java.lang.Throwable {

        // The element is a proxy of the JDT IJavaElement interface. None of its own methods is
        // recorded, because the provider's isInterface helper is stubbed for it instead.
        Class loadedJavaElementClass = javaElementClass;
        if (null == loadedJavaElementClass) {
            try {
                loadedJavaElementClass = 
                    Class.forName("org.eclipse.jdt.core.IJavaElement");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            javaElementClass = loadedJavaElementClass;
        }

        IJavaElement element = 
            (IJavaElement) Mockingbird.getProxyObject(loadedJavaElementClass);

        Class loadedProviderClass = providerClass;
        if (null == loadedProviderClass) {
            try {
                loadedProviderClass = 
                    Class.forName(
                            "com.lanvotro.eclipse.coverage.AbstractCoverageSummaryLabelProvider");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            providerClass = loadedProviderClass;
        }

        AbstractCoverageSummaryLabelProvider providerInst = 
            (AbstractCoverageSummaryLabelProvider)
            Mockingbird.getProxyObject(loadedProviderClass);

        // Clearing italicFont means the interface branch has no italic font to return. That is why
        // null is the expected font even though the element counts as an interface.
        setPrivateField(providerInst, "italicFont", null);
        Mockingbird.enterRecordingMode();
        // Records the provider's own isInterface call for this element with the answer true. The
        // provider proxy is both the code under test and the stub for its helper, so getFont's
        // branch is chosen without any JDT lookup.
        Mockingbird.setReturnValue(providerInst.isInterface(element), true);

        Class loadedProviderClass1 = providerClass;

        if (null == loadedProviderClass1) {
            try {
                loadedProviderClass1 = 
                    Class.forName(
                            "com.lanvotro.eclipse.coverage.AbstractCoverageSummaryLabelProvider");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            providerClass = loadedProviderClass1;
        }

        Mockingbird.enterTestMode(loadedProviderClass1);

        // getFont must ask isInterface about the element, as the final assertion checks. With the
        // answer true and italicFont cleared, the returned font is null.
        Font result = providerInst.getFont(element);
        assertNull("result", result);
        assertInvoked(providerInst, "isInterface");
    } // testGetFontWithAggressiveMocks

    /**
     * isInterface(element) false; getFont() returns null
     */
    public void testGetFontWithAggressiveMocks1()
        throws java.lang.Throwable {

        Class loadedProviderClass = providerClass;
        if (null == loadedProviderClass) {
            try {
                loadedProviderClass = 
                    Class.forName(
                            "com.lanvotro.eclipse.coverage.AbstractCoverageSummaryLabelProvider");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            providerClass = loadedProviderClass;
        }

        AbstractCoverageSummaryLabelProvider providerInst = 
            (AbstractCoverageSummaryLabelProvider)
            Mockingbird.getProxyObject(loadedProviderClass);

        Class loadedJavaElementClass = javaElementClass;
        if (null == loadedJavaElementClass) {
            try {
                loadedJavaElementClass = 
                    Class.forName("org.eclipse.jdt.core.IJavaElement");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            javaElementClass = loadedJavaElementClass;
        }

        IJavaElement element = 
            (IJavaElement) Mockingbird.getProxyObject(loadedJavaElementClass);

        Mockingbird.enterRecordingMode();
        // Non-interface case: isInterface answers false. Unlike the previous test, italicFont is
        // not written, so the expected null does not rest on an empty font field.
        Mockingbird.setReturnValue(providerInst.isInterface(element), false);

        Class loadedProviderClass1 = providerClass;

        if (null == loadedProviderClass1) {
            try {
                loadedProviderClass1 = 
                    Class.forName(
                            "com.lanvotro.eclipse.coverage.AbstractCoverageSummaryLabelProvider");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            providerClass = loadedProviderClass1;
        }

        Mockingbird.enterTestMode(loadedProviderClass1);

        // A non-interface element also gets a null font. The call to isInterface still has to
        // happen, so the branch decision is not skipped.
        Font result = providerInst.getFont(element);
        assertNull("result", result);
        assertInvoked(providerInst, "isInterface");
    } // testGetFontWithAggressiveMocks1

    /**
     * test that getFont() returns null. 
     */
    public void testGetFontWithAggressiveMocks2()
        throws java.lang.Throwable {

        Class loadedProviderClass = providerClass;
        if (null == loadedProviderClass) {
            try {
                loadedProviderClass = 
                    Class.forName(
                            "com.lanvotro.eclipse.coverage.AbstractCoverageSummaryLabelProvider");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            providerClass = loadedProviderClass;
        }

        AbstractCoverageSummaryLabelProvider providerInst = 
            (AbstractCoverageSummaryLabelProvider)
            Mockingbird.getProxyObject(loadedProviderClass);

        Class loadedProviderClass1 = providerClass;
        if (null == loadedProviderClass1) {
            try {
                loadedProviderClass1 = 
                    Class.forName(
                            "com.lanvotro.eclipse.coverage.AbstractCoverageSummaryLabelProvider");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            providerClass = loadedProviderClass1;
        }

        Mockingbird.enterTestMode(loadedProviderClass1);

        // A null element with nothing recorded. getFont returns null, and no isInterface answer
        // was declared, so the test does not assert that it was called.
        Font result = providerInst.getFont(null);
        assertNull("result", result);
    } // testGetFontWithAggressiveMocks2

    /**
     * isInterface(element) true; getSystemColor(16); null
     */
    public void testGetForegroundWithAggressiveMocks()
        throws java.lang.Throwable {

        Class loadedProviderClass = providerClass;
        if (null == loadedProviderClass) {
            try {
                loadedProviderClass = 
                    Class.forName(
                            "com.lanvotro.eclipse.coverage.AbstractCoverageSummaryLabelProvider");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            providerClass = loadedProviderClass;
        }

        AbstractCoverageSummaryLabelProvider providerInst = 
            (AbstractCoverageSummaryLabelProvider)
            Mockingbird.getProxyObject(loadedProviderClass);

        // Element proxy whose kind is settled through the stubbed provider helper rather than
        // through its own methods.
        Class loadedJavaElementClass = javaElementClass;
        if (null == loadedJavaElementClass) {
            try {
                loadedJavaElementClass = 
                    Class.forName("org.eclipse.jdt.core.IJavaElement");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            javaElementClass = loadedJavaElementClass;
        }

        IJavaElement element = 
            (IJavaElement) Mockingbird.getProxyObject(loadedJavaElementClass);

        // Same lazy lookup for the SWT Display class. The display proxy is what the provider reads
        // system colours from.
        Class loadedDisplayClass = displayClass;
        if (null == loadedDisplayClass) {
            try {
                loadedDisplayClass = 
                    Class.forName("org.eclipse.swt.widgets.Display");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            displayClass = loadedDisplayClass;
        }

        Display theDisplay = (Display) Mockingbird.getProxyObject(loadedDisplayClass);

        // The chain is recorded in the order the provider is expected to follow. isInterface
        // answers true, the static Display.getCurrent() answers the display proxy, and
        // getSystemColor(16) on that proxy answers null. The colour outcome is thus controlled
        // without a real display.
        Mockingbird.enterRecordingMode();
        Mockingbird.setReturnValue(providerInst.isInterface(element), true);
        // Recording a static call lets the test replace Display.getCurrent(), which the provider
        // reaches without any field the test could set.
        Mockingbird.setReturnValue(Display.getCurrent(), theDisplay);
        Mockingbird.setReturnValue(theDisplay.getSystemColor(16), null);

        Class loadedProviderClass1 = providerClass;

        if (null == loadedProviderClass1) {
            try {
                loadedProviderClass1 = 
                    Class.forName(
                            "com.lanvotro.eclipse.coverage.AbstractCoverageSummaryLabelProvider");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            providerClass = loadedProviderClass1;
        }

        Mockingbird.enterTestMode(loadedProviderClass1);

        // With isInterface true, the provider must request system colour 16 from the current
        // display. The asserted argument is what tells this branch apart from the non-interface
        // one. The null result shows the colour from getSystemColor is handed back as received.
        Color result = providerInst.getForeground(element);
        assertNull("result", result);
        assertInvoked(theDisplay, "getSystemColor", 
                      new Object[] { new Integer(16)});
        assertInvoked(providerInst, "isInterface");
    } // testGetForegroundWithAggressiveMocks

    /**
     * isInterface(element) false; getSystemColor(21); null
     */
    public void testGetForegroundWithAggressiveMocks1()
        throws java.lang.Throwable {

        Class loadedProviderClass = providerClass;
        if (null == loadedProviderClass) {
            try {
                loadedProviderClass = 
                    Class.forName(
                            "com.lanvotro.eclipse.coverage.AbstractCoverageSummaryLabelProvider");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            providerClass = loadedProviderClass;
        }

        AbstractCoverageSummaryLabelProvider providerInst = 
            (AbstractCoverageSummaryLabelProvider)
            Mockingbird.getProxyObject(loadedProviderClass);

        Class loadedJavaElementClass = javaElementClass;
        if (null == loadedJavaElementClass) {
            try {
                loadedJavaElementClass = 
                    Class.forName("org.eclipse.jdt.core.IJavaElement");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            javaElementClass = loadedJavaElementClass;
        }

        IJavaElement element = 
            (IJavaElement) Mockingbird.getProxyObject(loadedJavaElementClass);

        Class loadedDisplayClass = displayClass;
        if (null == loadedDisplayClass) {
            try {
                loadedDisplayClass = 
                    Class.forName("org.eclipse.swt.widgets.Display");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            displayClass = loadedDisplayClass;
        }

        Display theDisplay = (Display) Mockingbird.getProxyObject(loadedDisplayClass);

        Mockingbird.enterRecordingMode();
        // isInterface answers false here, so the provider is expected to take the other branch and
        // ask for system colour 21 instead of 16. getCurrent is recorded the same way as in the
        // interface case.
        Mockingbird.setReturnValue(providerInst.isInterface(element), false);
        Mockingbird.setReturnValue(Display.getCurrent(), theDisplay);
        Mockingbird.setReturnValue(theDisplay.getSystemColor(21), null);

        Class loadedProviderClass1 = providerClass;

        if (null == loadedProviderClass1) {
            try {
                loadedProviderClass1 = 
                    Class.forName(
                            "com.lanvotro.eclipse.coverage.AbstractCoverageSummaryLabelProvider");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            providerClass = loadedProviderClass1;
        }

        Mockingbird.enterTestMode(loadedProviderClass1);

        // Passing both assertions shows the false branch chose argument 21 and returned the colour
        // from getSystemColor unchanged. isInterface must still have been consulted.
        Color result = providerInst.getForeground(element);
        assertNull("result", result);
        assertInvoked(theDisplay, "getSystemColor", 
                      new Object[] { new Integer(21)});
        assertInvoked(providerInst, "isInterface");
    } // testGetForegroundWithAggressiveMocks1

    /**
     * null element; getSystemColor(21); null
     */
    public void testGetForegroundWithAggressiveMocks2()
        throws java.lang.Throwable {

        Class loadedProviderClass = providerClass;
        if (null == loadedProviderClass) {
            try {
                loadedProviderClass = 
                    Class.forName(
                            "com.lanvotro.eclipse.coverage.AbstractCoverageSummaryLabelProvider");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            providerClass = loadedProviderClass;
        }

        AbstractCoverageSummaryLabelProvider providerInst = 
            (AbstractCoverageSummaryLabelProvider)
            Mockingbird.getProxyObject(loadedProviderClass);

        Class loadedDisplayClass = displayClass;
        if (null == loadedDisplayClass) {
            try {
                loadedDisplayClass = 
                    Class.forName("org.eclipse.swt.widgets.Display");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            displayClass = loadedDisplayClass;
        }

        Display theDisplay = (Display) Mockingbird.getProxyObject(loadedDisplayClass);

        // No isInterface answer is recorded and no element proxy is built. Only the display chain
        // is declared, with colour 21 answering null.
        Mockingbird.enterRecordingMode();
        Mockingbird.setReturnValue(Display.getCurrent(), theDisplay);
        Mockingbird.setReturnValue(theDisplay.getSystemColor(21), null);

        Class loadedProviderClass1 = providerClass;

        if (null == loadedProviderClass1) {
            try {
                loadedProviderClass1 = 
                    Class.forName(
                            "com.lanvotro.eclipse.coverage.AbstractCoverageSummaryLabelProvider");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            providerClass = loadedProviderClass1;
        }

        Mockingbird.enterTestMode(loadedProviderClass1);

        // A null element leads to the same colour request, 21, as a non-interface element.
        // isInterface is not asserted for this input, so only the colour request is pinned.
        Color result = providerInst.getForeground(null);
        assertNull("result", result);
        assertInvoked(theDisplay, "getSystemColor", 
                      new Object[] { new Integer(21)});
    } // testGetForegroundWithAggressiveMocks2

    /**
     * test that getName() returns the Java element display name. 
     */
    public void testGetNameWithAggressiveMocks()
        throws java.lang.Throwable {

        Class loadedProviderClass = providerClass;
        if (null == loadedProviderClass) {
            try {
                loadedProviderClass = 
                    Class.forName(
                            "com.lanvotro.eclipse.coverage.AbstractCoverageSummaryLabelProvider");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            providerClass = loadedProviderClass;
        }

        AbstractCoverageSummaryLabelProvider providerInst = 
            (AbstractCoverageSummaryLabelProvider)
            Mockingbird.getProxyObject(loadedProviderClass);

        // Records the static JavaElementLabelsWrapper.getElementDisplayName for a null element,
        // with a fixed answer. The label text then comes from the stub and not from JDT.
        Mockingbird.enterRecordingMode();
        Mockingbird.setReturnValue(JavaElementLabelsWrapper.getElementDisplayName(null)
            , "");

        Class loadedProviderClass1 = providerClass;

        if (null == loadedProviderClass1) {
            try {
                loadedProviderClass1 = 
                    Class.forName(
                            "com.lanvotro.eclipse.coverage.AbstractCoverageSummaryLabelProvider");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            providerClass = loadedProviderClass1;
        }

        Mockingbird.enterTestMode(loadedProviderClass1);

        // getName(null) must return exactly the string the wrapper answered. This shows the
        // provider passes the display name through without changing it.
        String result = providerInst.getName(null);
        assertEquals("result", "", result);
    } // testGetNameWithAggressiveMocks

    /**
     * findPrimaryType() returns a type; isInterface() true
     */
    public void testIsInterfaceWithAggressiveMocks()
        throws java.lang.Throwable {

        Class loadedProviderClass = providerClass;
        if (null == loadedProviderClass) {
            try {
                loadedProviderClass = 
                    Class.forName(
                            "com.lanvotro.eclipse.coverage.AbstractCoverageSummaryLabelProvider");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            providerClass = loadedProviderClass;
        }

        AbstractCoverageSummaryLabelProvider providerInst = 
            (AbstractCoverageSummaryLabelProvider)
            Mockingbird.getProxyObject(loadedProviderClass);

        // A compilation unit proxy exercises the branch where the provider looks up the unit's
        // primary type and asks that type whether it is an interface.
        Class loadedCompilationUnitClass = compilationUnitClass;
        if (null == loadedCompilationUnitClass) {
            try {
                loadedCompilationUnitClass = 
                    Class.forName("org.eclipse.jdt.core.ICompilationUnit");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            compilationUnitClass = loadedCompilationUnitClass;
        }

        ICompilationUnit compilationUnit = 
            (ICompilationUnit) Mockingbird.getProxyObject(loadedCompilationUnitClass);

        Class loadedTypeClass = typeClass;
        if (null == loadedTypeClass) {
            try {
                loadedTypeClass = 
                    Class.forName("org.eclipse.jdt.core.IType");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            typeClass = loadedTypeClass;
        }

        // Proxy for the primary type. Its isInterface answer decides the result in this test.
        IType primaryType = (IType) Mockingbird.getProxyObject(loadedTypeClass);

        Mockingbird.enterRecordingMode();
        // Records the two-step chain: findPrimaryType on the unit answers the type proxy, then
        // isInterface on that type answers true.
        Mockingbird.setReturnValue(compilationUnit.findPrimaryType(), primaryType);
        Mockingbird.setReturnValue(primaryType.isInterface(), true);

        Class loadedProviderClass1 = providerClass;

        if (null == loadedProviderClass1) {
            try {
                loadedProviderClass1 = 
                    Class.forName(
                            "com.lanvotro.eclipse.coverage.AbstractCoverageSummaryLabelProvider");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            providerClass = loadedProviderClass1;
        }

        Mockingbird.enterTestMode(loadedProviderClass1);

        // Both calls must have been made, so the provider neither skips the primary-type lookup
        // nor answers from the unit alone. The true from the type becomes the result.
        boolean result = providerInst.isInterface(compilationUnit);
        assertTrue("result", result);
        assertInvoked(primaryType, "isInterface");
        assertInvoked(compilationUnit, "findPrimaryType");
    } // testIsInterfaceWithAggressiveMocks

    /**
     * findPrimaryType() returns null; false
     */
    public void testIsInterfaceWithAggressiveMocks1()
        throws java.lang.Throwable {

        Class loadedProviderClass = providerClass;
        if (null == loadedProviderClass) {
            try {
                loadedProviderClass = 
                    Class.forName(
                            "com.lanvotro.eclipse.coverage.AbstractCoverageSummaryLabelProvider");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            providerClass = loadedProviderClass;
        }

        AbstractCoverageSummaryLabelProvider providerInst = 
            (AbstractCoverageSummaryLabelProvider)
            Mockingbird.getProxyObject(loadedProviderClass);

        Class loadedCompilationUnitClass = compilationUnitClass;
        if (null == loadedCompilationUnitClass) {
            try {
                loadedCompilationUnitClass = 
                    Class.forName("org.eclipse.jdt.core.ICompilationUnit");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            compilationUnitClass = loadedCompilationUnitClass;
        }

        ICompilationUnit compilationUnit = 
            (ICompilationUnit) Mockingbird.getProxyObject(loadedCompilationUnitClass);

        Mockingbird.enterRecordingMode();
        // findPrimaryType answers null, as for a unit with no primary type. No type proxy is made,
        // because nothing should be called on a missing type.
        Mockingbird.setReturnValue(compilationUnit.findPrimaryType(), null);

        Class loadedProviderClass1 = providerClass;

        if (null == loadedProviderClass1) {
            try {
                loadedProviderClass1 = 
                    Class.forName(
                            "com.lanvotro.eclipse.coverage.AbstractCoverageSummaryLabelProvider");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            providerClass = loadedProviderClass1;
        }

        Mockingbird.enterTestMode(loadedProviderClass1);

        // A missing primary type yields false rather than an exception, so the null lookup result
        // is handled before any call on it. Only the lookup is asserted as made.
        boolean result = providerInst.isInterface(compilationUnit);
        assertFalse("result", result);
        assertInvoked(compilationUnit, "findPrimaryType");
    } // testIsInterfaceWithAggressiveMocks1

    /**
     * findPrimaryType() returns a type; isInterface() false
     */
    public void testIsInterfaceWithAggressiveMocks2()
        throws java.lang.Throwable {

        Class loadedProviderClass = providerClass;
        if (null == loadedProviderClass) {
            try {
                loadedProviderClass = 
                    Class.forName(
                            "com.lanvotro.eclipse.coverage.AbstractCoverageSummaryLabelProvider");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            providerClass = loadedProviderClass;
        }

        AbstractCoverageSummaryLabelProvider providerInst = 
            (AbstractCoverageSummaryLabelProvider)
            Mockingbird.getProxyObject(loadedProviderClass);

        Class loadedCompilationUnitClass = compilationUnitClass;
        if (null == loadedCompilationUnitClass) {
            try {
                loadedCompilationUnitClass = 
                    Class.forName("org.eclipse.jdt.core.ICompilationUnit");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            compilationUnitClass = loadedCompilationUnitClass;
        }

        ICompilationUnit compilationUnit = 
            (ICompilationUnit) Mockingbird.getProxyObject(loadedCompilationUnitClass);

        Class loadedTypeClass = typeClass;
        if (null == loadedTypeClass) {
            try {
                loadedTypeClass = 
                    Class.forName("org.eclipse.jdt.core.IType");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            typeClass = loadedTypeClass;
        }

        IType primaryType = (IType) Mockingbird.getProxyObject(loadedTypeClass);

        Mockingbird.enterRecordingMode();
        Mockingbird.setReturnValue(compilationUnit.findPrimaryType(), primaryType);
        // Same chain as the true case, but the type answers false. Together the two tests show the
        // unit's result follows its primary type rather than being fixed.
        Mockingbird.setReturnValue(primaryType.isInterface(), false);

        Class loadedProviderClass1 = providerClass;

        if (null == loadedProviderClass1) {
            try {
                loadedProviderClass1 = 
                    Class.forName(
                            "com.lanvotro.eclipse.coverage.AbstractCoverageSummaryLabelProvider");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            providerClass = loadedProviderClass1;
        }

        Mockingbird.enterTestMode(loadedProviderClass1);

        // The false answer from the type passes straight through as the result, after both the
        // lookup and the type query.
        boolean result = providerInst.isInterface(compilationUnit);
        assertFalse("result", result);
        assertInvoked(compilationUnit, "findPrimaryType");
        assertInvoked(primaryType, "isInterface");
    } // testIsInterfaceWithAggressiveMocks2

    /**
     * isInterface(); true
     */
    public void testIsInterfaceWithAggressiveMocks3()
        throws java.lang.Throwable {

        Class loadedProviderClass = providerClass;
        if (null == loadedProviderClass) {
            try {
                loadedProviderClass = 
                    Class.forName(
                            "com.lanvotro.eclipse.coverage.AbstractCoverageSummaryLabelProvider");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            providerClass = loadedProviderClass;
        }

        AbstractCoverageSummaryLabelProvider providerInst = 
            (AbstractCoverageSummaryLabelProvider)
            Mockingbird.getProxyObject(loadedProviderClass);

        Class loadedTypeClass = typeClass;
        if (null == loadedTypeClass) {
            try {
                loadedTypeClass = 
                    Class.forName("org.eclipse.jdt.core.IType");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            typeClass = loadedTypeClass;
        }

        // An IType element is asked directly. No findPrimaryType or getDeclaringType step is
        // recorded, since a type needs no resolving first.
        IType type = (IType) Mockingbird.getProxyObject(loadedTypeClass);

        Mockingbird.enterRecordingMode();
        Mockingbird.setReturnValue(type.isInterface(), true);

        Class loadedProviderClass1 = providerClass;

        if (null == loadedProviderClass1) {
            try {
                loadedProviderClass1 = 
                    Class.forName(
                            "com.lanvotro.eclipse.coverage.AbstractCoverageSummaryLabelProvider");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            providerClass = loadedProviderClass1;
        }

        Mockingbird.enterTestMode(loadedProviderClass1);

        // The type's own isInterface answer, true, is the result, and the call must have been made
        // on that same proxy.
        boolean result = providerInst.isInterface(type);
        assertTrue("result", result);
        assertInvoked(type, "isInterface");
    } // testIsInterfaceWithAggressiveMocks3

    /**
     * isInterface(); false
     */
    public void testIsInterfaceWithAggressiveMocks4()
        throws java.lang.Throwable {

        Class loadedProviderClass = providerClass;
        if (null == loadedProviderClass) {
            try {
                loadedProviderClass = 
                    Class.forName(
                            "com.lanvotro.eclipse.coverage.AbstractCoverageSummaryLabelProvider");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            providerClass = loadedProviderClass;
        }

        AbstractCoverageSummaryLabelProvider providerInst = 
            (AbstractCoverageSummaryLabelProvider)
            Mockingbird.getProxyObject(loadedProviderClass);

        Class loadedTypeClass = typeClass;
        if (null == loadedTypeClass) {
            try {
                loadedTypeClass = 
                    Class.forName("org.eclipse.jdt.core.IType");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            typeClass = loadedTypeClass;
        }

        IType type = (IType) Mockingbird.getProxyObject(loadedTypeClass);

        Mockingbird.enterRecordingMode();
        // Mirror of the previous test with the type answering false, pinning that the result
        // follows the type's answer in both directions.
        Mockingbird.setReturnValue(type.isInterface(), false);

        Class loadedProviderClass1 = providerClass;

        if (null == loadedProviderClass1) {
            try {
                loadedProviderClass1 = 
                    Class.forName(
                            "com.lanvotro.eclipse.coverage.AbstractCoverageSummaryLabelProvider");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            providerClass = loadedProviderClass1;
        }

        Mockingbird.enterTestMode(loadedProviderClass1);

        // False from the type gives false from the provider, and the type's isInterface must still
        // have been called.
        boolean result = providerInst.isInterface(type);
        assertFalse("result", result);
        assertInvoked(type, "isInterface");
    } // testIsInterfaceWithAggressiveMocks4

    /**
     * getDeclaringType() returns a type; isInterface() true
     */
    public void testIsInterfaceWithAggressiveMocks5()
        throws java.lang.Throwable {

        Class loadedProviderClass = providerClass;
        if (null == loadedProviderClass) {
            try {
                loadedProviderClass = 
                    Class.forName(
                            "com.lanvotro.eclipse.coverage.AbstractCoverageSummaryLabelProvider");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            providerClass = loadedProviderClass;
        }

        AbstractCoverageSummaryLabelProvider providerInst = 
            (AbstractCoverageSummaryLabelProvider)
            Mockingbird.getProxyObject(loadedProviderClass);

        Class loadedMethodClass = methodClass;
        if (null == loadedMethodClass) {
            try {
                loadedMethodClass = 
                    Class.forName("org.eclipse.jdt.core.IMethod");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            methodClass = loadedMethodClass;
        }

        // An IMethod proxy exercises the branch where the provider resolves a method to its
        // declaring type and asks that type.
        IMethod iMethod = (IMethod) Mockingbird.getProxyObject(loadedMethodClass);

        Class loadedTypeClass = typeClass;
        if (null == loadedTypeClass) {
            try {
                loadedTypeClass = 
                    Class.forName("org.eclipse.jdt.core.IType");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            typeClass = loadedTypeClass;
        }

        IType iType = (IType) Mockingbird.getProxyObject(loadedTypeClass);

        Mockingbird.enterRecordingMode();
        // Records the method's getDeclaringType answering the type proxy, then that type's
        // isInterface answering true.
        Mockingbird.setReturnValue(iMethod.getDeclaringType(), iType);
        Mockingbird.setReturnValue(iType.isInterface(), true);

        Class loadedProviderClass1 = providerClass;

        if (null == loadedProviderClass1) {
            try {
                loadedProviderClass1 = 
                    Class.forName(
                            "com.lanvotro.eclipse.coverage.AbstractCoverageSummaryLabelProvider");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            providerClass = loadedProviderClass1;
        }

        Mockingbird.enterTestMode(loadedProviderClass1);

        // A method declared in an interface reports true. Both the declaring-type lookup and the
        // type query are required calls.
        boolean result = providerInst.isInterface(iMethod);
        assertTrue("result", result);
        assertInvoked(iMethod, "getDeclaringType");
        assertInvoked(iType, "isInterface");
    } // testIsInterfaceWithAggressiveMocks5

    /**
     * test that isInterface() returns false. 
     */
    public void testIsInterfaceWithAggressiveMocks6()
        throws java.lang.Throwable {

        Class loadedProviderClass = providerClass;
        if (null == loadedProviderClass) {
            try {
                loadedProviderClass = 
                    Class.forName(
                            "com.lanvotro.eclipse.coverage.AbstractCoverageSummaryLabelProvider");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            providerClass = loadedProviderClass;
        }

        AbstractCoverageSummaryLabelProvider providerInst = 
            (AbstractCoverageSummaryLabelProvider)
            Mockingbird.getProxyObject(loadedProviderClass);

        Class loadedProviderClass1 = providerClass;
        if (null == loadedProviderClass1) {
            try {
                loadedProviderClass1 = 
                    Class.forName(
                            "com.lanvotro.eclipse.coverage.AbstractCoverageSummaryLabelProvider");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            providerClass = loadedProviderClass1;
        }

        Mockingbird.enterTestMode(loadedProviderClass1);

        // A null element matches none of the element kinds handled above. It yields false without
        // any recorded call.
        boolean result = providerInst.isInterface(null);
        assertFalse("result", result);
    } // testIsInterfaceWithAggressiveMocks6

    /**
     * getDeclaringType() returns a type; isInterface() false
     */
    public void testIsInterfaceWithAggressiveMocks7()
        throws java.lang.Throwable {

        Class loadedProviderClass = providerClass;
        if (null == loadedProviderClass) {
            try {
                loadedProviderClass = 
                    Class.forName(
                            "com.lanvotro.eclipse.coverage.AbstractCoverageSummaryLabelProvider");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            providerClass = loadedProviderClass;
        }

        AbstractCoverageSummaryLabelProvider providerInst = 
            (AbstractCoverageSummaryLabelProvider)
            Mockingbird.getProxyObject(loadedProviderClass);

        Class loadedMethodClass = methodClass;
        if (null == loadedMethodClass) {
            try {
                loadedMethodClass = 
                    Class.forName("org.eclipse.jdt.core.IMethod");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            methodClass = loadedMethodClass;
        }

        IMethod iMethod = (IMethod) Mockingbird.getProxyObject(loadedMethodClass);

        Class loadedTypeClass = typeClass;
        if (null == loadedTypeClass) {
            try {
                loadedTypeClass = 
                    Class.forName("org.eclipse.jdt.core.IType");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            typeClass = loadedTypeClass;
        }

        IType iType = (IType) Mockingbird.getProxyObject(loadedTypeClass);

        Mockingbird.enterRecordingMode();
        // Same method chain as the true case, but the declaring type answers false.
        Mockingbird.setReturnValue(iMethod.getDeclaringType(), iType);
        Mockingbird.setReturnValue(iType.isInterface(), false);

        Class loadedProviderClass1 = providerClass;

        if (null == loadedProviderClass1) {
            try {
                loadedProviderClass1 = 
                    Class.forName(
                            "com.lanvotro.eclipse.coverage.AbstractCoverageSummaryLabelProvider");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            providerClass = loadedProviderClass1;
        }

        Mockingbird.enterTestMode(loadedProviderClass1);

        // The declaring type's false answer passes through, and both chained calls are still
        // required.
        boolean result = providerInst.isInterface(iMethod);
        assertFalse("result", result);
        assertInvoked(iType, "isInterface");
        assertInvoked(iMethod, "getDeclaringType");
    } // testIsInterfaceWithAggressiveMocks7

    /**
     * primary type's isInterface() throws JavaModelException; false
     */
    public void testIsInterfaceWithAggressiveMocks8()
        throws java.lang.Throwable {

        Class loadedProviderClass = providerClass;
        if (null == loadedProviderClass) {
            try {
                loadedProviderClass = 
                    Class.forName(
                            "com.lanvotro.eclipse.coverage.AbstractCoverageSummaryLabelProvider");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            providerClass = loadedProviderClass;
        }

        AbstractCoverageSummaryLabelProvider providerInst = 
            (AbstractCoverageSummaryLabelProvider)
            Mockingbird.getProxyObject(loadedProviderClass);

        Class loadedCompilationUnitClass = compilationUnitClass;
        if (null == loadedCompilationUnitClass) {
            try {
                loadedCompilationUnitClass = 
                    Class.forName("org.eclipse.jdt.core.ICompilationUnit");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            compilationUnitClass = loadedCompilationUnitClass;
        }

        ICompilationUnit compilationUnit = 
            (ICompilationUnit) Mockingbird.getProxyObject(loadedCompilationUnitClass);

        Class loadedTypeClass = typeClass;
        if (null == loadedTypeClass) {
            try {
                loadedTypeClass = 
                    Class.forName("org.eclipse.jdt.core.IType");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            typeClass = loadedTypeClass;
        }

        IType primaryType = (IType) Mockingbird.getProxyObject(loadedTypeClass);

        Mockingbird.enterRecordingMode();
        // Only the primary-type lookup answers normally. The type's own isInterface is set to fail
        // below.
        Mockingbird.setReturnValue(compilationUnit.findPrimaryType(), primaryType);

        Class loadedObjectClass = objectClass;
        if (null == loadedObjectClass) {
            try {
                loadedObjectClass = 
                    Class.forName("java.lang.Object");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            objectClass = loadedObjectClass;
        }

        Mockingbird.getProxyObject(loadedObjectClass);

        // The call is made during recording so setException below can attach an exception to it,
        // the same way setReturnValue pairs with the call in its first argument.
        boolean isInterfaceType = primaryType.isInterface();

        Class loadedJavaModelExceptionClass = javaModelExceptionClass;
        if (null == loadedJavaModelExceptionClass) {
            try {
                // JavaModelException is loaded by name and proxied, so the test can supply a
                // throwable of that type without building a real one.
                loadedJavaModelExceptionClass = 
                    Class.forName("org.eclipse.jdt.core.JavaModelException");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            javaModelExceptionClass = loadedJavaModelExceptionClass;
        }

        // Declares that the recorded isInterface call on the primary type throws the
        // JavaModelException proxy when the provider makes it.
        Mockingbird.setException(isInterfaceType, 
                                 (java.lang.Throwable) 
                                 Mockingbird.getProxyObject(loadedJavaModelExceptionClass));

        Class loadedProviderClass1 = providerClass;

        if (null == loadedProviderClass1) {
            try {
                loadedProviderClass1 = 
                    Class.forName(
                            "com.lanvotro.eclipse.coverage.AbstractCoverageSummaryLabelProvider");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            providerClass = loadedProviderClass1;
        }

        Mockingbird.enterTestMode(loadedProviderClass1);

        // The exception must not escape the provider, which instead answers false. Both
        // collaborator calls are still asserted as made, so the failure happens at the type query
        // and not at the lookup.
        boolean result = providerInst.isInterface(compilationUnit);
        assertFalse("result", result);
        assertInvoked(primaryType, "isInterface");
        assertInvoked(compilationUnit, "findPrimaryType");
    } // testIsInterfaceWithAggressiveMocks8

}
