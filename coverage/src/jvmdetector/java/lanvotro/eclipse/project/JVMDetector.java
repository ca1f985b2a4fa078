package lanvotro.eclipse.project;

/**
 * Run in a target JVM by util.VMInformation: prints
 * <code>home||version||vendor||boot class path||ext dirs||endorsed dirs</code> with no line end.
 * A property the JVM does not have (the last three are gone since Java 9) is printed empty.
 */
public class JVMDetector {

    public static void main(String[] args) {
        String[] keys = {"java.home", "java.version", "java.vendor", "sun.boot.class.path", "java.ext.dirs", "java.endorsed.dirs"};
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < keys.length; i++) {
            if (i > 0) {
                buf.append("||");
            }
            // The empty default keeps all six fields when a property is absent, so a reader can
            // split on || by position.
            buf.append(System.getProperty(keys[i], ""));
        }
        System.out.print(buf);
        // Flushed so the whole line is written before the JVM exits.
        System.out.flush();
    }
}
