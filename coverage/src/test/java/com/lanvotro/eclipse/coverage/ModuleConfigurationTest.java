package com.lanvotro.eclipse.coverage;

import junit.framework.TestCase;

/** This is a sample test case to ensure correct module configuration. */
public class ModuleConfigurationTest extends TestCase {
    public void testModuleIsInCorrectPackage() throws Exception {
        // Fails if the class is moved to another package or renamed.
        assertEquals("com.lanvotro.eclipse.coverage.ModuleConfigurationTest", this.getClass().getName());
    }
}
