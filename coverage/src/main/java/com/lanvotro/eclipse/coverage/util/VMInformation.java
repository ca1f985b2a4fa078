/*
 * Finds the java executable under a VM install and runs a detector class from lib/jvmdetector.jar
 * in the coverage plugin on that VM as a child process. It then splits the detector's output into
 * home, version, vendor, boot class path, ext dirs and endorsed dirs. Parsed results are kept in a
 * static map keyed by canonical java home, so each install is probed once while this class stays
 * loaded. Any failure is logged and becomes a placeholder with version "0.0", which isUnknown
 * reports. Placeholders are not cached, so a later call probes again.
 */
package com.lanvotro.eclipse.coverage.util;

import com.lanvotro.common.util.IOUtility;
import com.lanvotro.eclipse.core.AgUIException;
import com.lanvotro.eclipse.core.util.PluginUtils;

import java.io.File;
import java.util.HashMap;

import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.Launch;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IStreamsProxy;
import org.eclipse.jdt.launching.IVMInstall;

/**
 * Container for information about a specific instance of a VM as gleaned from keying off of an IVMInstall.
 */
public class VMInformation {
    private String version;
    private String vendor;
    private String bootClassPath;
    private String extDirs;
    private String endorsedDirs;
    private String javaHome;

    /**
     * Version given to the fallback placeholder; isUnknown compares against it, so a detector that
     * itself printed "0.0" would also read as unknown.
     */
    private static final String UNKNOWN_VERSION = "0.0";

    private VMInformation() {}

    /**
     * Maps a canonical java home path to its parsed VMInformation; only successful probes are
     * stored here.
     */
    private static HashMap vmInfoCache = new HashMap();

    /**
     * @param vmInstall IVMInstall to determine information for
     * @return VMInformation for the specific parameter.  This will be unique for each VMInstall
     */
    public static VMInformation getVMInformation(IVMInstall vmInstall) {
        // getInstallLocation supplies the home; the executable is searched for under it before the
        // shared overload checks the cache and probes.
        File javaHome = vmInstall.getInstallLocation();
        File java = findJavaExecutable(javaHome);
        return getVMInformation(javaHome, java);
    }

    /**
     * Checked in order: bin/java, then bin/java.exe, then the same two under a nested jre
     * directory, so an install's own bin wins over its jre.
     */
    private final static String[] candidateJavaLocations = {"bin" + File.separatorChar + "java", "bin" + File.separatorChar + "java.exe", "jre" + File.separatorChar + "bin" + File.separatorChar + "java", "jre" + File.separatorChar + "bin" + File.separatorChar + "java.exe"};

    public static File findJavaExecutable(File vmInstallLocation) {
      for (int i = 0; i < candidateJavaLocations.length; i++) {
        File javaFile = new File(vmInstallLocation, candidateJavaLocations[i]);
        if (javaFile.isFile()) {
          return javaFile;
        }
      }
      // Null when none of the four candidates is a regular file; getVMInformation turns that into
      // the unknown placeholder.
      return null;
    }

    public static VMInformation getVMInformation(File javaHomeFile, File javaExecutable) {
        VMInformation info = null;
        try {
          if (javaExecutable == null) {
            // Thrown only to reach the catch below, which logs it and returns the placeholder.
            throw new AgUIException("Couldn't find java executable.");
          }
          // The canonical form lets two spellings of the same directory share one cache entry.
          String javaHome = IOUtility.getCanonicalPath(javaHomeFile);
            if(vmInfoCache.containsKey(javaHome)) {
                return (VMInformation)vmInfoCache.get(javaHome);
            }


            Path path = PluginUtils.findFileInPlugin("com.lanvotro.eclipse.coverage", "lib/jvmdetector.jar");
            File file = path.toFile();
            // If the detector jar is absent, no process runs, info stays null and the throw below
            // yields the placeholder.
            if(file.exists()) {

                String javaExecutablePath = javaExecutable.getAbsolutePath();
                // The detector runs on the target VM itself, so what it prints describes that VM
                // rather than the one running this plugin.
                String[] cmdLine = new String[] {javaExecutablePath, "-classpath", file.getAbsolutePath(), "lanvotro.eclipse.project.JVMDetector"};

                Process p = null;

                try {
                    p = Runtime.getRuntime().exec(cmdLine);

                    // Wrapping the child with DebugPlugin.newProcess gives an IProcess whose
                    // streams proxy collects its output, which parseVMInfo reads after the wait.
                    IProcess process = DebugPlugin.newProcess(new Launch(null, "run", null), p, "JVM Detection");

                    // Wait up to ten seconds for the detector to finish
                    for(int i = 0; i < 200 && !process.isTerminated(); i++) {
                        // Polls 200 times at 50 ms. A detector still running after that is parsed
                        // as-is and then destroyed.
                        // An interrupt stops the wait and stays set for the caller.
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }

//                  Parse output
                    info = parseVMInfo(process);


                } finally {
                // Destroying in finally ends the child even when parsing throws or the wait ran
                // out.
                if (p != null) {
                    p.destroy();
                }
                }

            }

            if (info == null) {
                throw new AgUIException("Failed to retrieve default libraries for " + javaHome);
            }

            // Only reached with parsed data, so failures never enter the cache and are retried on
            // the next call.
            vmInfoCache.put(javaHome, info);
            return info;

        } catch(Exception ex) {
            // Every failure lands here, from a missing executable to an exec error or a bad
            // detector line. The result carries empty path strings and the absolute, not
            // canonical, home path.
            PluginUtils.logExceptionInfo(ex, "com.lanvotro.eclipse.coverage");
            info = new VMInformation();
            info.vendor = "unknown";
            info.version = UNKNOWN_VERSION;
            info.endorsedDirs = "";
            info.extDirs = "";
            info.bootClassPath = "";
            info.javaHome = javaHomeFile.getAbsolutePath();
            return info;
        }
    }

    public boolean isUnknown() {
        return UNKNOWN_VERSION.equals(version);
    }

    /**
     * Reads whatever output the process has produced and expects six fields separated by "||", in
     * this order: home, version, vendor, boot class path, ext dirs, endorsed dirs.
     */
    private static VMInformation parseVMInfo(IProcess process) throws AgUIException {
        VMInformation info = new VMInformation();
        IStreamsProxy streamsProxy = process.getStreamsProxy();
        String text = null;
        if(streamsProxy != null) {
            text = streamsProxy.getOutputStreamMonitor().getContents();
        }

        // The limit -1 keeps trailing empty fields, as printed for the dirs today's JVMs lack.
        String[] parts = text.split("\\|\\|", -1);
        // Any other count throws. For example, "a||b||c||d||||" gives a, b, c, d and two empty
        // fields, so it passes.
        if(parts.length != 6) {
            throw new AgUIException("Invalid format from JVMDetector process: " + text);
        }

        info.javaHome = parts[0];
        info.version = parts[1];
        info.vendor = parts[2];
        info.bootClassPath = parts[3];
        info.extDirs = parts[4];
        info.endorsedDirs = parts[5];

        return info;
    }


    public String getVendor() {
        return vendor;
    }

    public String getVersion() {
        return version;
    }

    public String getBootClassPath() {
        return bootClassPath;
    }

    public String getEndorsedDirs() {
        return endorsedDirs;
    }

    public String getExtDirs() {
        return extDirs;
    }

    public String getJavaHome() {
        return javaHome;
    }
}
