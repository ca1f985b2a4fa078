package com.lanvotro.testrunner.parser;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the tests related to target classes in compiled class folders: a test class (a top-level
 * class whose simple name starts or ends with "Test" or ends with "Tests") is related to a target
 * if its constant pool refers to the target class, or if it is named after it ("FooTest",
 * "FooTests", "TestFoo" for target "Foo" in the same package).
 */
public class FindRelatedTests {
	private static final String CLASS_SUFFIX = ".class"; //$NON-NLS-1$
	private static final String TEST = "Test"; //$NON-NLS-1$
	private static final String TESTS = "Tests"; //$NON-NLS-1$
	/**
	 * Matches "L", an internal name, then ';' or a generic '<'; "(La/b/Foo;)V" gives "a/b/Foo".
	 * Every Utf8 entry is scanned, string constants included.
	 */
	private static final Pattern CLASS_IN_DESCRIPTOR = Pattern.compile("L([\\p{javaJavaIdentifierPart}/]+)[;<]"); //$NON-NLS-1$

	/**
	 * @param classDirs class folders; missing ones are skipped
	 * @param classes the target classes' binary names ("a.b.Foo", "a.b.Foo$Inner")
	 * @return for each target with related tests, in the given order, its tests sorted by name
	 */
	public static TargetTests[] findRelatedTests(File[] classDirs, String[] classes) {
		// The TreeMap sorts tests by name, which gives each target's list its order; a test found
		// in two folders keeps the later folder's names.
		Map tests = new TreeMap(); // test class name to the class names its constant pool holds
		for (int i = 0; i < classDirs.length; i++) {
			collectTests(classDirs[i], "", tests); //$NON-NLS-1$
		}
		List result = new ArrayList();
		for (int i = 0; i < classes.length; i++) {
			List related = new ArrayList();
			for (Iterator iter = tests.entrySet().iterator(); iter.hasNext();) {
				Map.Entry test = (Map.Entry) iter.next();
				String testName = (String) test.getKey();
				// A target never counts as its own test; dots become slashes to match pool names,
				// so "a.Foo$Inner" is looked up as "a/Foo$Inner".
				if (!testName.equals(classes[i]) && (((Set) test.getValue()).contains(classes[i].replace('.', '/')) || isNamedAfter(testName, classes[i]))) {
					related.add(testName);
				}
			}
			if (!related.isEmpty()) {
				result.add(new TargetTests(classes[i], (String[]) related.toArray(new String[related.size()])));
			}
		}
		return (TargetTests[]) result.toArray(new TargetTests[result.size()]);
	}

	private static void collectTests(File dir, String packagePrefix, Map tests) {
		// listFiles gives null for a missing or unreadable folder, which the loop condition skips.
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			String name = files[i].getName();
			if (files[i].isDirectory()) {
				// The package comes from the folder path: a/b/FooTest.class under a class folder
				// gives "a.b.FooTest".
				collectTests(files[i], packagePrefix + name + '.', tests);
			} else if (name.endsWith(CLASS_SUFFIX) && name.indexOf('$') < 0) {
				String simpleName = name.substring(0, name.length() - CLASS_SUFFIX.length());
				if (simpleName.startsWith(TEST) || simpleName.endsWith(TEST) || simpleName.endsWith(TESTS)) {
					try {
						tests.put(packagePrefix + simpleName, readReferencedNames(files[i]));
					} catch (IOException e) {
						// not a readable class file, so not a test to offer
					}
				}
			}
		}
	}

	private static boolean isNamedAfter(String testName, String target) {
		int dot = target.lastIndexOf('.');
		// With no dot, dot + 1 is 0 and the prefix is empty, as for the default package.
		String packagePrefix = target.substring(0, dot + 1);
		String simpleName = target.substring(dot + 1);
		return testName.equals(packagePrefix + simpleName + TEST) || testName.equals(packagePrefix + simpleName + TESTS)
				|| testName.equals(packagePrefix + TEST + simpleName);
	}

	/**
	 * The internal names ("a/b/Foo") of the classes that the class file's constant pool names,
	 * as class entries or inside field and method descriptors.
	 */
	static Set readReferencedNames(File classFile) throws IOException {
		DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(classFile)));
		try {
			// 0xCAFEBABE is the magic number every class file starts with.
			if (in.readInt() != 0xCAFEBABE) {
				throw new IOException("Not a class file: " + classFile); //$NON-NLS-1$
			}
			in.readUnsignedShort(); // minor version
			in.readUnsignedShort(); // major version
			int count = in.readUnsignedShort();
			// Pool indexes run from 1 to count - 1; slot 0 and the slot after each Long or Double
			// stay null.
			String[] utf8 = new String[count];
			List classIndexes = new ArrayList();
			for (int i = 1; i < count; i++) {
				int tag = in.readUnsignedByte();
				switch (tag) {
				case 1: // Utf8
					// readUTF reads the two-byte length and modified UTF-8, the same form class
					// files use.
					utf8[i] = in.readUTF();
					break;
				case 7: // Class
					classIndexes.add(Integer.valueOf(in.readUnsignedShort()));
					break;
				case 8: case 16: case 19: case 20: // String, MethodType, Module, Package
					in.readUnsignedShort();
					break;
				case 15: // MethodHandle
					in.readUnsignedByte();
					in.readUnsignedShort();
					break;
				// Integer, Float, Fieldref, Methodref, InterfaceMethodref, NameAndType, Dynamic,
				// InvokeDynamic: four bytes each.
				case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18:
					in.readInt();
					break;
				case 5: case 6: // Long, Double take two entries
					in.readLong();
					// Also skips the unusable index after the eight-byte constant.
					i++;
					break;
				default:
					// The size of an unknown entry is unknown, so the rest of the pool cannot be
					// read; collectTests then leaves the class out.
					throw new IOException("Unknown constant pool tag " + tag + " in " + classFile); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			Set names = new HashSet();
			for (int i = 0; i < classIndexes.size(); i++) {
				// Class entries point at Utf8 internal names; array classes like "[La/b/Foo;" are
				// caught by the descriptor scan below.
				names.add(utf8[((Integer) classIndexes.get(i)).intValue()]);
			}
			// Only the pool is read; the fields, methods and attributes after it are not needed.
			for (int i = 1; i < count; i++) {
				addDescriptorNames(utf8[i], names);
			}
			return names;
		} finally {
			in.close();
		}
	}

	/** Adds the names of the "Lname;" (or "Lname<") parts of a descriptor or signature. */
	private static void addDescriptorNames(String text, Set names) {
		if (text == null) {
			return;
		}
		Matcher matcher = CLASS_IN_DESCRIPTOR.matcher(text);
		while (matcher.find()) {
			names.add(matcher.group(1));
		}
	}
}
