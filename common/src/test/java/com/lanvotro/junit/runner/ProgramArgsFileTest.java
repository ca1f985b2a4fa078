/*
 * Writes a launch's arguments to a file with ProgramArgsFile, reads them back from its path, and
 * checks that the VM argument block is kept apart from the program arguments.
 */
package com.lanvotro.junit.runner;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ProgramArgsFileTest {

    /** The arguments in the order RunJUnitTestsLaunchDelegate adds them. */
    private static final List WRITTEN = Arrays.asList(new String[] { "-test", "a.FooTest:testOne", "-classnames",
            "a.FooTest, b.BarTest", "-cp", "/p/bin;/p/lib/x y.jar", "-port", "4711", "-root", "/p", "-projectName", "p",
            "-testRunVmArgs", "2", "-ea", "-Xmx256M", "-agitardir", "/p/.lanvotro" });

    private static ProgramArgsFile writeAndReread() throws Exception {
        ProgramArgsFile written = new ProgramArgsFile("testRunFile", "txt");
        written.write(WRITTEN);
        ProgramArgsFile read = new ProgramArgsFile(written.getFile().getAbsolutePath());
        // The file is deleted before any argument is asked for, so the reader must already hold
        // them all.
        written.deleteFile();
        return read;
    }

    @Test
    public void theVmArgumentBlockIsReadApartFromTheProgramArguments() throws Exception {
        ProgramArgsFile read = writeAndReread();

        assertEquals(Arrays.asList(new String[] { "-ea", "-Xmx256M" }), read.getTestRunVMArguments());
        // The program arguments keep their order, with the flag, its count and the VM arguments
        // taken out.
        assertEquals(Arrays.asList(new String[] { "-test", "a.FooTest:testOne", "-classnames", "a.FooTest, b.BarTest",
                "-cp", "/p/bin;/p/lib/x y.jar", "-port", "4711", "-root", "/p", "-projectName", "p", "-agitardir",
                "/p/.lanvotro" }), read.getProgramArguments());
    }
}
