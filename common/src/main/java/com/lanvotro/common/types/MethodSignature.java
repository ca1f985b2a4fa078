package com.lanvotro.common.types;

import com.lanvotro.common.util.StringUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * A method named by its class, its name and its parameter types.
 * <p>
 * Full key: <code>pkg.Cls.name(T1 p1,T2 p2)</code>; the parameter names are optional, so
 * <code>pkg.Cls.name(T1,T2)</code> is a full key too. Constructors are named
 * <code>&lt;init&gt;</code>. Types are written as {@link Class#getName()} writes them for
 * classes (nested classes with '$') and as in source for primitives and arrays
 * (<code>int</code>, <code>java.lang.String[]</code>); generic types are erased.
 * <p>
 * Key (see {@link #getKey()}): <code>name(T1,T2)</code>, which names the method within its
 * class; coverage data is stored per method under it.
 */
public class MethodSignature {

	/**
	 * The name of the class that declares the method.
	 */
	public static class ClassName {
		private final String name;

		ClassName(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	private final ClassName className;
	private final String methodName;
	private final String[] paramTypes;
	private final String[] paramNames;

	/**
	 * @param paramNames the parameter names, or null when they are not known
	 */
	public MethodSignature(String className, String methodName, String[] paramTypes, String[] paramNames) {
		this.className = new ClassName(className);
		this.methodName = methodName;
		this.paramTypes = paramTypes;
		this.paramNames = paramNames;
	}

	/**
	 * Parses a full key (see the class comment). A key without a parameter list names a method
	 * without parameters.
	 */
	public static MethodSignature fromFullKey(String fullKey) {
		// "a.B.m(int x,java.lang.String s)" gives class "a.B", method "m", types int and
		// java.lang.String, and names x and s.
		int open = fullKey.indexOf('(');
		String head = open < 0 ? fullKey : fullKey.substring(0, open);
		// A head without a dot gives class "" and the whole head as the method name.
		int dot = head.lastIndexOf('.');
		List types = new ArrayList();
		List names = new ArrayList();
		if (open >= 0) {
			int close = fullKey.lastIndexOf(')');
			// Without a closing ')' after the '(', the rest of the key is taken as the parameter
			// list.
			String params = fullKey.substring(open + 1, close < open ? fullKey.length() : close).trim();
			// split would turn "" into one empty part, so "m()" is checked first and has no
			// parameters.
			String[] parts = params.length() == 0 ? new String[0] : params.split(",");
			for (int i = 0; i < parts.length; i++) {
				// Each part is a type, optionally followed after whitespace by a name.
				String[] typeAndName = parts[i].trim().split("\\s+");
				types.add(typeAndName[0]);
				names.add(typeAndName.length > 1 ? typeAndName[1] : null);
			}
		}
		return new MethodSignature(dot < 0 ? "" : head.substring(0, dot), head.substring(dot + 1),
				(String[]) types.toArray(new String[types.size()]),
				names.contains(null) ? null : (String[]) names.toArray(new String[names.size()]));
	}

	public ClassName getClassName() {
		return className;
	}

	/**
	 * <code>name(T1,T2)</code>: the method within its class.
	 */
	public String getKey() {
		// Parameter names are never part of the key, so a key matches whether or not the names are
		// known.
		return methodName + "(" + params(",", false, false) + ")";
	}

	/**
	 * <code>pkg.Cls.name(T1,T2)</code>: the full key without parameter names.
	 */
	public String getLongFormNoNames() {
		return className.getName() + "." + getKey();
	}

	/**
	 * The form shown to users: <code>name(T1 p1, T2 p2)</code>, with the parameter names when
	 * they are known; a constructor shows the simple class name.
	 * 
	 * @param shortTypes whether types are shown without their package
	 */
	public String getDisplayForm(boolean shortTypes) {
		// "a.b.Outer$Inner" with methodName "<init>" shows as "Inner(...)".
		String name = "<init>".equals(methodName) ? StringUtility.toSimpleClassName(className.getName()) : methodName;
		return name + "(" + params(", ", shortTypes, true) + ")";
	}

	private String params(String separator, boolean shortTypes, boolean withNames) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < paramTypes.length; i++) {
			if (i > 0) {
				buf.append(separator);
			}
			buf.append(shortTypes ? StringUtility.toSimpleClassName(paramTypes[i]) : paramTypes[i]);
			// When paramNames is given, it must be at least as long as paramTypes.
			if (withNames && paramNames != null) {
				buf.append(' ').append(paramNames[i]);
			}
		}
		return buf.toString();
	}
}
