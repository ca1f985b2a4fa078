/*
 * Sets the AGITATOR_ASM classpath variable to lib/asm.jar, looked up first in the coverage plugin.
 * The common plugin is tried only when that lookup or the variable update throws. A null path from
 * either lookup leaves the variable untouched. If the fallback also throws, the first exception is
 * logged and nothing propagates.
 */
package com.lanvotro.eclipse.coverage.variables;

import com.lanvotro.eclipse.core.util.PluginUtils;
import com.lanvotro.lib.NoObfuscation;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.ClasspathVariableInitializer;
import org.eclipse.jdt.core.JavaCore;

/**
 * Classpath variable initializer for the ASM Utilities variable containt in Lanvotro's plugins.
 */
public class LanvotroASMVariableInitializer extends ClasspathVariableInitializer implements NoObfuscation {
    private static final String AGITATOR_ASM_VARIABLE = "AGITATOR_ASM";
    //~ Methods --------------------------------------------------------------------------------------------------------

    public void initialize(String variable) {
        // The requested variable name is not consulted; AGITATOR_ASM is the only variable this
        // sets.
        try {
            Path asmPath = PluginUtils.findFileInPlugin("com.lanvotro.eclipse.coverage", "lib/asm.jar");
            if (asmPath != null) {
                JavaCore.setClasspathVariable(AGITATOR_ASM_VARIABLE, asmPath, new NullProgressMonitor());
            }
        } catch (Exception e) {
            try {
                Path asmPath = PluginUtils.findFileInPlugin("com.lanvotro.common", "lib/asm.jar");
                if (asmPath != null) {
                    JavaCore.setClasspathVariable(AGITATOR_ASM_VARIABLE, asmPath, new NullProgressMonitor());
                }
            } catch (Exception e2) {
                PluginUtils.logExceptionInfo(e, "com.lanvotro.eclipse.coverage");
            }


        }
    }
}
