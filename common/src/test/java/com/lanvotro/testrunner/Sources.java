package com.lanvotro.testrunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.tools.ToolProvider;

/**
 * Compiles small Java sources for tests into a class folder.
 */
public class Sources {

	/**
	 * @param sources pairs of a class's binary name and its source
	 * @param classPath the compile class path, or null
	 */
	public static void compile(File classDir, String classPath, String[] sources) throws IOException {
		// The sources go to a sibling folder named "<classDir>-src", so the class folder holds
		// only compiled output.
		File sourceDir = new File(classDir.getParentFile(), classDir.getName() + "-src");
		List args = new ArrayList();
		args.add("-d");
		args.add(classDir.getPath());
		if (classPath != null) {
			args.add("-cp");
			args.add(classPath);
		}
		// Entries alternate binary name and source text, so an odd-length array fails at sources[i
		// + 1].
		for (int i = 0; i < sources.length; i += 2) {
			File file = new File(sourceDir, sources[i].replace('.', '/') + ".java");
			file.getParentFile().mkdirs();
			Writer writer = new FileWriter(file);
			writer.write(sources[i + 1]);
			writer.close();
			args.add(file.getPath());
		}
		// With all three streams null, javac reports to the standard streams; any compile error
		// gives a nonzero result.
		if (ToolProvider.getSystemJavaCompiler().run(null, null, null, (String[]) args.toArray(new String[args.size()])) != 0) {
			throw new IOException("compile failed");
		}
	}

	/** The class path entry (jar or folder) a class was loaded from. */
	public static String locationOf(Class c) throws Exception {
		return new File(c.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
	}
}
