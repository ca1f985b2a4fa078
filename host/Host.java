/*
 * The main method chooses between the two commands from its first argument. Both commands share
 * list, which gives the jar files of a directory in sorted order. The assemble command writes
 * every wrapped bundle first and only then scans the whole plugins directory, so the configuration
 * covers the wrapped jars as well as those already there. The test command clears the workspace
 * and any old result file, launches the IDE as a child process, and works out the exit code from
 * the result file alone.
 */
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import aQute.bnd.osgi.Analyzer;
import aQute.bnd.osgi.Jar;

/**
 * Assembles the Eclipse IDE in TARGET/eclipse and runs the in-host tests in it (run by host/pom.xml).
 * <ul>
 * <li>{@code assemble TARGET}: wraps the plain jars of TARGET/wrap into bundles (bnd, on the class path) in
 * TARGET/eclipse/plugins and writes TARGET/eclipse/configuration/config.ini listing every bundle there.</li>
 * <li>{@code test TARGET TIMEOUT}: starts the IDE with a fresh workspace and -Dlanvotro.tests=RESULT, waits for
 * the line "N passed, N failed" that the test bundle writes to RESULT, and exits non-zero on failures or timeout.</li>
 * </ul>
 */
public class Host {

	/** Symbolic names of the wrapped jars by artifactId; hamcrest-core is packed into org.junit. */
	static final Map<String, String> WRAPPED = Map.of("batik-css", "org.apache.batik.css", "batik-util", "org.apache.batik.util",
			"batik-constants", "org.apache.batik.constants", "batik-i18n", "org.apache.batik.i18n",
			"batik-shared-resources", "org.apache.batik.shared.resources", "xmlgraphics-commons", "org.apache.xmlgraphics",
			"xml-apis-ext", "org.w3c.dom.svg", "junit", "org.junit");

	/** Bundles started at launch; all others start on demand (default start level 4). */
	static final Map<String, String> START = Map.of("org.eclipse.equinox.common", "@2:start", "org.eclipse.core.runtime", "@start",
			"org.apache.felix.scr", "@2:start", "org.apache.aries.spifly.dynamic.bundle", "@2:start", "org.eclipse.equinox.event", "@2:start");

	public static void main(String[] args) throws Exception {
		Path target = Path.of(args[1]).toAbsolutePath();
		// Any first argument other than "assemble" runs the tests, and that command then needs the
		// timeout in seconds as the third argument.
		if (args[0].equals("assemble")) {
			assemble(target, target.resolve("eclipse"));
		} else {
			System.exit(test(target, target.resolve("eclipse"), Long.parseLong(args[2])));
		}
	}

	static void assemble(Path target, Path eclipse) throws Exception {
		Path plugins = eclipse.resolve("plugins");
		List<Path> wrap = list(target.resolve("wrap"));
		// Assembly fails here if no hamcrest-core jar is in wrap; that jar is skipped in the loop
		// and merged into the junit bundle instead.
		Path hamcrest = wrap.stream().filter(p -> p.getFileName().toString().startsWith("hamcrest-core-")).findFirst().orElseThrow();
		for (Path p : wrap) {
			if (p.equals(hamcrest)) {
				continue;
			}
			String name = p.getFileName().toString();
			// For a file named junit-N.jar the artifact is everything before the last hyphen
			// (junit) and the version is what lies between it and the four-character .jar suffix
			// (N).
			String artifact = name.substring(0, name.lastIndexOf('-')), version = name.substring(artifact.length() + 1, name.length() - 4);
			// Every jar in wrap other than hamcrest must have its artifact as a key of WRAPPED;
			// otherwise bsn is null and the equals below throws.
			String bsn = WRAPPED.get(artifact);
			try (Jar jar = new Jar(p.toFile()); Analyzer analyzer = new Analyzer(jar)) {
				if (bsn.equals("org.junit")) {
					// The hamcrest classes are added before the manifest is calculated, so that
					// the exports bnd computes include their packages.
					jar.addAll(new Jar(hamcrest.toFile()));
				}
				analyzer.setBundleSymbolicName(bsn);
				analyzer.setBundleVersion(version);
				analyzer.setExportPackage("*;version=" + version);
				// Optional imports let a wrapped bundle resolve even when some package it refers
				// to has no exporter in the IDE.
				analyzer.setImportPackage("*;resolution:=optional");
				jar.setManifest(analyzer.calcManifest());
				if (!analyzer.isOk()) {
					throw new IllegalStateException(name + ": " + analyzer.getErrors());
				}
				jar.write(plugins.resolve(bsn + "-" + version + ".jar").toFile());
			}
		}
		StringBuilder bundles = new StringBuilder(), bundlesInfo = new StringBuilder();
		// Jars with no manifest or no Bundle-SymbolicName are reported and left out of both lists.
		for (Path p : list(plugins)) {
			String bsn, version;
			try (JarFile jar = new JarFile(p.toFile())) {
				bsn = jar.getManifest() == null ? null : jar.getManifest().getMainAttributes().getValue("Bundle-SymbolicName");
				version = jar.getManifest() == null ? null : jar.getManifest().getMainAttributes().getValue("Bundle-Version");
			}
			if (bsn == null) {
				System.out.println("Not a bundle, left out: " + p);
				continue;
			}
			// The header may carry directives after a semicolon, such as singleton:=true; only the
			// name is kept.
			bsn = bsn.split(";")[0].trim();
			// The framework jar is the one launched with -jar, so it and the launcher are kept out
			// of osgi.bundles but still go into bundles.info.
			if (!bsn.equals("org.eclipse.osgi") && !bsn.startsWith("org.eclipse.equinox.launcher")) {
				// Entries are joined with a comma, a backslash and a newline, which continues the
				// properties value on the next line; a bundle in START gets a suffix such as
				// "@2:start".
				bundles.append(bundles.isEmpty() ? "" : ",\\\n ").append("reference:file:").append(p).append(START.getOrDefault(bsn, ""));
			}
			// One simpleconfigurator line per bundle: name, version, location URI, start level 4
			// and not marked as started.
			bundlesInfo.append(bsn).append(',').append(version).append(',').append(p.toUri()).append(",4,false\n");
		}
		Path configuration = Files.createDirectories(eclipse.resolve("configuration"));
		Path customization = Files.writeString(configuration.resolve("plugin_customization.ini"),
				"org.eclipse.ui/defaultPerspectiveId=org.eclipse.jdt.ui.JavaPerspective\n");
		// the bundle list that JDT's JUnit library containers look up the JUnit bundles in
		Path info = Files.createDirectories(configuration.resolve("org.eclipse.equinox.simpleconfigurator")).resolve("bundles.info");
		Files.writeString(info, bundlesInfo);
		Files.writeString(configuration.resolve("config.ini"), "osgi.bundles=" + bundles + "\nosgi.bundles.defaultStartLevel=4\n"
				+ "# bundles are rebuilt in place: no stale caches\nosgi.clean=true\neclipse.pluginCustomization=" + customization + "\n"
				+ "org.eclipse.equinox.simpleconfigurator.configUrl=" + info.toUri() + "\n");
	}

	static int test(Path target, Path eclipse, long timeout) throws Exception {
		Path workspace = target.resolve("test-workspace"), result = target.resolve("test-result.txt");
		// Reverse path order puts each file before its parent directory, so every directory is
		// already empty when it is deleted.
		if (Files.exists(workspace)) {
			try (Stream<Path> files = Files.walk(workspace)) {
				files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
		// This keeps a result file from an earlier run from being read as the outcome of this one.
		Files.deleteIfExists(result);
		Path osgi = list(eclipse.resolve("plugins")).stream().filter(p -> p.getFileName().toString().startsWith("org.eclipse.osgi-")).findFirst().orElseThrow();
		Process ide = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-Dosgi.configuration.area=" + eclipse.resolve("configuration"), "-Dlanvotro.tests=" + result, "-jar", osgi.toString(),
				"-consoleLog", "-application", "org.eclipse.ui.ide.workbench", "-data", workspace.toString()).inheritIO().start();
		// The timeout covers only the wait for the result; the IDE then gets up to 60 more seconds
		// to exit before it is killed.
		long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(timeout);
		// Polls every half second and stops when the result file appears, the IDE exits or the
		// time is up.
		while (!Files.exists(result) && ide.isAlive() && System.nanoTime() < end) {
			Thread.sleep(500);
		}
		if (!ide.waitFor(60, TimeUnit.SECONDS)) {
			ide.destroyForcibly().waitFor();
		}
		String summary = Files.exists(result) ? Files.readString(result).trim() : "no result: the tests did not run (IDE ended or " + timeout + " s passed)";
		System.out.println("In-host tests: " + summary);
		// The leading space matters: "12 passed, 0 failed" gives 0, while "3 passed, 10 failed"
		// and the no-result message both give 1.
		return summary.endsWith(" 0 failed") ? 0 : 1;
	}

	static List<Path> list(Path dir) throws Exception {
		try (Stream<Path> files = Files.list(dir)) {
			// Sorting by path fixes the order of the bundles in config.ini, and it fixes which
			// org.eclipse.osgi jar the test command picks.
			return files.filter(p -> p.toString().endsWith(".jar")).sorted().toList();
		}
	}
}
