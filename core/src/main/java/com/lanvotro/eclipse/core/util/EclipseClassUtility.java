package com.lanvotro.eclipse.core.util;

import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;

/**
 * Turns JDT type signatures into class names as the VM writes them.
 */
public class EclipseClassUtility {

    /**
     * Resolves a parameter type signature of the method (e.g. "QString;", "[I", "QMap.Entry;")
     * in the method's declaring type to a fully qualified name with '$' between nested types and
     * "[]" per array dimension (e.g. "java.lang.String", "int[]", "java.util.Map$Entry").
     * Type arguments are dropped; a name that cannot be resolved, like a type variable, stays as
     * written.
     */
    public static String getResolvedTypeWithDollars(String sig, IMethod method) throws JavaModelException {
        String elementType = Signature.getTypeErasure(Signature.getElementType(sig));
        String name = Signature.toString(elementType);
        if (Signature.getTypeSignatureKind(elementType) == Signature.CLASS_TYPE_SIGNATURE) {
            String[][] resolved = elementType.charAt(0) == Signature.C_UNRESOLVED
                    ? method.getDeclaringType().resolveType(name) : null;
            if (resolved != null && resolved.length > 0) {
                String pkg = resolved[0][0];
                name = (pkg == null || pkg.length() == 0 ? "" : pkg + ".") + resolved[0][1].replace('.', '$'); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        StringBuffer buff = new StringBuffer(name);
        for (int i = Signature.getArrayCount(sig); i > 0; i--) {
            buff.append("[]"); //$NON-NLS-1$
        }
        return buff.toString();
    }
}
