/*
 * Holds string constants built once at class initialization, plus a check on Java model types.
 * Each constant, and the supertype name the check uses, is produced by passing a literal through
 * decodeStringToChars and then decodeCharsToString. implementsRunListenerInterface first requires
 * a public, non-abstract type. It then walks the type's full supertype hierarchy and compares each
 * super interface's qualified name with the stored supertype name.
 */
package com.lanvotro.eclipse.testrunner;

import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.ITypeHierarchy;
import org.eclipse.jdt.core.JavaModelException;

public class TestRunnerStrings {

    public static final String constantA;

    public static final String constantB;

    public static final String constantC;

    public static final String constantD;

    public static final String constantE;

    public static final String constantF;

    public static final String constantG;

    public static final String constantH;

    public static final String constantI;

    public static final String constantJ;

    public static final String constantK;

    public static final String constantL;

    public static final String constantM;

    public static final String constantN;

    public static final String constantO;

    public static final String constantP;

    public static final String constantQ;

    public static final String constantR;

    public static final String constantS;

    public static final String constantT;

    public static final String constantU;

    public static final String constantV;

    public static final String constantW;

    public static final String constantX;

    public static final String constantY;

    /**
     * Set by its field initializer before the static block runs, because static initializers
     * execute in source order; the hierarchy check compares against it.
     */
    private static String supertypeName = decodeCharsToString(decodeStringToChars(""));

    static {
        // Each blank final constant is assigned exactly once here, as Java requires. The order has
        // no effect because no constant reads another.
        constantB = decodeCharsToString(decodeStringToChars(""));
        constantW = decodeCharsToString(decodeStringToChars(""));
        constantK = decodeCharsToString(decodeStringToChars(""));
        constantA = decodeCharsToString(decodeStringToChars(""));
        constantV = decodeCharsToString(decodeStringToChars(""));
        constantC = decodeCharsToString(decodeStringToChars(""));
        constantH = decodeCharsToString(decodeStringToChars(""));
        constantJ = decodeCharsToString(decodeStringToChars(""));
        constantT = decodeCharsToString(decodeStringToChars(""));
        constantP = decodeCharsToString(decodeStringToChars(""));
        constantD = decodeCharsToString(decodeStringToChars(""));
        constantQ = decodeCharsToString(decodeStringToChars(""));
        constantG = decodeCharsToString(decodeStringToChars(""));
        constantY = decodeCharsToString(decodeStringToChars(""));
        constantI = decodeCharsToString(decodeStringToChars(""));
        constantM = decodeCharsToString(decodeStringToChars(""));
        constantL = decodeCharsToString(decodeStringToChars(""));
        constantU = decodeCharsToString(decodeStringToChars(""));
        constantO = decodeCharsToString(decodeStringToChars(""));
        constantN = decodeCharsToString(decodeStringToChars(""));
        constantE = decodeCharsToString(decodeStringToChars(""));
        constantS = decodeCharsToString(decodeStringToChars(""));
        constantX = decodeCharsToString(decodeStringToChars(""));
        constantF = decodeCharsToString(decodeStringToChars(""));
        constantR = decodeCharsToString(decodeStringToChars(""));
    }

    /**
     * Returns true if the type is public, not abstract and has the expected interface among its
     * super interfaces.
     */
    public static boolean implementsRunListenerInterface(IType type) throws JavaModelException {
        if (!isPublicConcreteType(type)) {
            return false;
        }
        // A null argument means no progress monitor. Building the hierarchy queries the Java model
        // and can throw JavaModelException to the caller.
        ITypeHierarchy hierarchy = type.newSupertypeHierarchy(null);
        // getAllSuperInterfaces also includes interfaces inherited through superclasses and
        // superinterfaces, not only the ones the type declares directly.
        IType[] interfaces = hierarchy.getAllSuperInterfaces(type);
        for (int i = 0; i < interfaces.length; i++) {
            // With '.' as the enclosing-type separator, nested types are compared in dotted form.
            // The first match returns true, and if nothing matches the method returns false.
            if (interfaces[i].getFullyQualifiedName('.').equals(supertypeName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only when the type's modifier flags mark it public and not abstract.
     */
    private static boolean isPublicConcreteType(IType type) throws JavaModelException {
        // skip abstract elements
        if (Flags.isAbstract(type.getFlags())) {
            return false;
        }
        // skip non-public types
        if (!Flags.isPublic(type.getFlags())) {
            return false;
        }
        return true;
    }

    // first step of decoding an obfuscated string constant
    private static char[] decodeStringToChars(String encodedString) {
        // A one-character input also has its only character XORed with 109 before the cycle in
        // decodeCharsToString.
        char[] output = encodedString.toCharArray();
        if (output.length < 2)
            output[0] ^= 109;
        return output;
    }

    // second step: XOR with a five-character repeating key
    private static String decodeCharsToString(char[] chars) {
    	// Each character is XORed with one of five key values chosen by its index modulo 5, so
    	// indexes 0 and 5 share a value. The result is interned so equal strings share one
    	// instance.
    	for (int i = 0, len = chars.length; i < len; i++)
            chars[i] ^= i % 5 == 0 ? 127 : i % 5 == 1 ? 11 : i
                    % 5 == 2 ? 56 : i % 5 == 3 ? 25 : 109;
        return new String(chars).intern();
    }

}
