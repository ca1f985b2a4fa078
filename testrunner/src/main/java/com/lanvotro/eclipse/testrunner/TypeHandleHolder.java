/*
 * Wraps an array of JDT types and offers two views of it: the handle identifier of the first type,
 * and all fully qualified names joined by a class-wide separator. Both views check for null or
 * empty, so such a holder yields an empty string from either.
 */
package com.lanvotro.eclipse.testrunner;

import org.eclipse.jdt.core.IType;

class TypeHandleHolder {

    private IType[] types;

    public TypeHandleHolder(IType[] types) {
        this.types = types;
    }

    /**
     * Only index 0 is read here; the other types affect toString alone.
     */
    public String getFirstTypeHandle() {
        if (!hasTypes()) {
            return "";
        }
        return types[0].getHandleIdentifier();
    }

    public boolean hasTypes() {
        return ((types != null) && (types.length > 0));
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        // The null test sits in the loop condition, so a null array skips the loop and returns an
        // empty string.
        for (int n = 0; (types != null) && (n < types.length); n++) {
            sb.append(types[n].getFullyQualifiedName());
            // The separator goes only between names: three types give name0, separator, name1,
            // separator, name2, with nothing after the last.
            if (n < (types.length - 1)) {
                sb.append(decodedSeparator);
            }
        }
        return sb.toString();
    }

    /**
     * For a one-character input, that char is XORed with 0x62 before xorDecode applies its index-0
     * key 21.
     */
    private static char[] stringToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x62);
        }
        return chars;
    }

    // Decodes an XOR-obfuscated string constant.
    private static String xorDecode(char[] enc) {
        // Keys cycle with period five: index 5 wraps to 0 and key 21 again. The array passed in is
        // overwritten.
        for (int i = 0; i < enc.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 98;
                    break;
            }
            enc[i] = (char) (enc[i] ^ key);
        }
        return new String(enc).intern();
    }

    private static String decodedSeparator = xorDecode(stringToChars(""));
}
