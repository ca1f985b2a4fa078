package com.lanvotro.tests.coverage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.util.jar.JarFile;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.JavaRuntime;
import org.junit.Test;

import com.lanvotro.eclipse.coverage.util.VMInformation;

/**
 * What the coverage plug-in sets up for launches: the AGITATOR_ASM classpath variable and the
 * information about a JVM.
 */
public class CoverageSetupTest {

  /** AGITATOR_ASM names the ASM jar shipped in the plug-in. */
  @Test
  public void asmVariableNamesAsmJar() throws Exception {
    IPath asm = JavaCore.getClasspathVariable("AGITATOR_ASM");
    assertNotNull("AGITATOR_ASM is not set", asm);
    // Opening it as a jar fails if the variable names no readable jar; the ClassReader entry shows
    // it is ASM.
    try (JarFile jar = new JarFile(asm.toFile())) {
      assertNotNull(jar.getEntry("org/objectweb/asm/ClassReader.class"));
    }
  }

  /** The detector run in the workspace's default JVM (this one) tells its version. */
  @Test
  public void vmInformationOfDefaultVm() {
    VMInformation info = VMInformation.getVMInformation(JavaRuntime.getDefaultVMInstall());
    assertFalse(info.isUnknown());
    // The detector runs in the default VM, which is this JVM, so both must report the same
    // version.
    assertEquals(System.getProperty("java.version"), info.getVersion());
  }
}
