package com.lanvotro.eclipse.core.util;

import com.lanvotro.common.types.MethodSignature;

import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.ITypeParameter;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;

/**
 * Maps Java model methods to {@link MethodSignature}s (the names the runners and the coverage
 * data use) and back.
 */
public class MappingHelper {

	/**
	 * The signature of the method: declaring class with '$' for nested classes, "&lt;init&gt;"
	 * for constructors, erased and fully qualified parameter types.
	 */
	public static MethodSignature getLanvotroMethodSignature(IMethod method) throws JavaModelException {
		String[] params = method.getParameterTypes();
		String[] types = new String[params.length];
		for (int i = 0; i < params.length; i++) {
			types[i] = resolveTypeName(params[i], method);
		}
		// getFullyQualifiedName writes nested types with '$', e.g. "a.Outer$Inner".
		return new MethodSignature(method.getDeclaringType().getFullyQualifiedName(),
				method.isConstructor() ? "<init>" : method.getElementName(), types, null); //$NON-NLS-1$
	}

	/**
	 * The method of the type that has the signature's key, or null (also for a null type).
	 */
	public static IMethod findMethod(IType type, MethodSignature signature) throws JavaModelException {
		if (type == null) {
			return null;
		}
		IMethod[] methods = type.getMethods();
		for (int i = 0; i < methods.length; i++) {
			// Methods are compared by key, and the first match in declaration order wins.
			if (getLanvotroMethodSignature(methods[i]).getKey().equals(signature.getKey())) {
				return methods[i];
			}
		}
		return null;
	}

	/**
	 * The erased, fully qualified name of a type signature as used in the method: "int",
	 * "java.lang.String[]", "java.util.Map$Entry"; a type variable gives its first bound.
	 */
	static String resolveTypeName(String typeSignature, IMethod method) throws JavaModelException {
		// Erasure drops type arguments, e.g. "QList<QString;>;" becomes "QList;", before the array
		// element type is taken.
		String erased = Signature.getTypeErasure(typeSignature);
		String element = Signature.getElementType(erased);
		String name = Signature.toString(element);
		if (Signature.getTypeSignatureKind(element) != Signature.BASE_TYPE_SIGNATURE) {
			// Type variables are checked before resolveType, which would otherwise look for a
			// class named like the variable.
			ITypeParameter variable = findTypeParameter(name, method);
			if (variable != null) {
				String[] bounds = variable.getBoundsSignatures();
				// For example, <T extends Number> gives "java.lang.Number". Bounds are resolved
				// recursively, so T extends U uses U's bound.
				name = bounds.length == 0 ? "java.lang.Object" : resolveTypeName(bounds[0], method); //$NON-NLS-1$
			} else if (element.charAt(0) == Signature.C_RESOLVED) {
				// A resolved signature already holds the qualified name, e.g. "Ljava.lang.String;"
				// gives "java.lang.String".
				name = element.substring(1, element.length() - 1);
			} else {
				String[][] resolved = method.getDeclaringType().resolveType(name);
				if (resolved != null) {
					// resolveType returns {package, type name} pairs with '.' between nested
					// types; the first pair is used. For example, {"java.util", "Map.Entry"} gives
					// "java.util.Map$Entry". An unresolvable name stays as written.
					name = (resolved[0][0].length() == 0 ? "" : resolved[0][0] + ".") + resolved[0][1].replace('.', '$'); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
		// One "[]" is added per dimension, e.g. "[[I" gives "int[][]".
		for (int i = Signature.getArrayCount(erased); i > 0; i--) {
			name += "[]"; //$NON-NLS-1$
		}
		return name;
	}

	/**
	 * The type variable of that name declared by the method or an enclosing type, or null.
	 */
	private static ITypeParameter findTypeParameter(String name, IMethod method) throws JavaModelException {
		// A method's own type parameter shadows those of enclosing types, so it is checked first.
		// Enclosing types are then searched from the innermost outward.
		if (method.getTypeParameter(name).exists()) {
			return method.getTypeParameter(name);
		}
		for (IType type = method.getDeclaringType(); type != null; type = type.getDeclaringType()) {
			if (type.getTypeParameter(name).exists()) {
				return type.getTypeParameter(name);
			}
		}
		return null;
	}
}
