package com.lanvotro.eclipse.core.util;

import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.JavaModelException;

/**
 * Turns JDT type signatures into class names as the VM writes them.
 */
public class EclipseClassUtility {

	/**
	 * Resolves a parameter type signature of the method (e.g. "QString;", "[I", "QMap.Entry;")
	 * to the erased, fully qualified name with '$' between nested types and "[]" per array
	 * dimension (e.g. "java.lang.String", "int[]", "java.util.Map$Entry"), as MappingHelper
	 * does for method signatures.
	 */
	public static String getResolvedTypeWithDollars(String sig, IMethod method) throws JavaModelException {
		// Type variables resolve to their first bound, or to Object when unbounded, so results
		// match the parameter names in method signatures.
		return MappingHelper.resolveTypeName(sig, method);
	}
}
