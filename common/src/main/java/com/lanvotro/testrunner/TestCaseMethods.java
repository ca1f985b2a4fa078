package com.lanvotro.testrunner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * The tests of a run, in run order: each entry a test class, or one method of it.
 * <p>
 * The text form is a comma-separated list of entries, each "Class" or "Class:method", e.g.
 * "a.FooTest:testBar, a.BazTest".
 */
public class TestCaseMethods {

	/** Separates a class from its method within an entry. */
	public static final char METHOD_SEPARATOR = ':';

	/** Separates the entries. */
	public static final char ENTRY_SEPARATOR = ',';

	/**
	 * Holds TestCaseMethod objects in run order; duplicate entries are kept as given.
	 */
	private final List entries = new ArrayList();

	/**
	 * One entry: a test class and, if only one of its tests runs, that test's method name.
	 */
	public static class TestCaseMethod {
		private final String testClassName;
		private final String methodName;

		public TestCaseMethod(String testClassName, String methodName) {
			this.testClassName = testClassName;
			this.methodName = methodName;
		}

		public String getTestClassName() {
			return testClassName;
		}

		/**
		 * The method to run, or null to run the whole class.
		 */
		public String getMethodName() {
			return methodName;
		}

		/**
		 * The entry's text form, "Class" or "Class:method".
		 */
		public String toString() {
			return methodName == null ? testClassName : testClassName + METHOD_SEPARATOR + methodName;
		}
	}

	/**
	 * Whole classes, one entry each.
	 */
	public static TestCaseMethods fromTestClassNameArray(String[] testClassNames) {
		TestCaseMethods methods = new TestCaseMethods();
		for (int i = 0; i < testClassNames.length; i++) {
			methods.entries.add(new TestCaseMethod(testClassNames[i], null));
		}
		return methods;
	}

	/**
	 * Parses the text form; blanks around entries are ignored, empty entries skipped.
	 */
	public static TestCaseMethods fromString(String text) {
		TestCaseMethods methods = new TestCaseMethods();
		// String.split drops trailing empty parts and the blank check below skips the rest, so "a,
		// ,b," gives two entries and "" gives none.
		String[] parts = text.split(String.valueOf(ENTRY_SEPARATOR));
		for (int i = 0; i < parts.length; i++) {
			String part = parts[i].trim();
			if (part.length() == 0) {
				continue;
			}
			// Only the first ':' splits, so "A:b:c" gives class "A" and method "b:c".
			int separator = part.indexOf(METHOD_SEPARATOR);
			if (separator < 0) {
				methods.entries.add(new TestCaseMethod(part, null));
			} else {
				String method = part.substring(separator + 1).trim();
				// An empty method part, as in "A:", means the whole class.
				methods.entries.add(new TestCaseMethod(part.substring(0, separator).trim(), method.length() == 0 ? null : method));
			}
		}
		return methods;
	}

	public int getTestNumber() {
		return entries.size();
	}

	public TestCaseMethod get(int index) {
		return (TestCaseMethod) entries.get(index);
	}

	/**
	 * The classes of the entries, each once, in run order.
	 */
	public String[] getTestClassNames() {
		Set names = new LinkedHashSet();
		for (int i = 0; i < entries.size(); i++) {
			names.add(get(i).getTestClassName());
		}
		return (String[]) names.toArray(new String[names.size()]);
	}

	/**
	 * How many entries name the class of the entry at index.
	 */
	public int getNumberOfTestsForClass(int index) {
		// The count includes the entry itself, so it is at least 1; for "A:x, A:y, B" it is 2 at
		// index 0.
		String className = get(index).getTestClassName();
		int count = 0;
		for (int i = 0; i < entries.size(); i++) {
			if (get(i).getTestClassName().equals(className)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Adds a whole-class entry for every class of other that no entry here names yet; a class
	 * already here keeps its entries, so a chosen method is not widened to its class.
	 */
	public void mergeInClassNames(TestCaseMethods other) {
		Set present = new LinkedHashSet();
		for (int i = 0; i < entries.size(); i++) {
			present.add(get(i).getTestClassName());
		}
		String[] names = other.getTestClassNames();
		for (int i = 0; i < names.length; i++) {
			// Set.add is false for a class already present, so each class is added at most once.
			if (present.add(names[i])) {
				entries.add(new TestCaseMethod(names[i], null));
			}
		}
	}

	/**
	 * Moves the entries of the project's Lanvotro test cases behind the regular ones, keeping the
	 * order within each group.
	 * 
	 * @param groupByClass also brings the entries of one class together, at the place of its first
	 *        entry
	 */
	public void sortLanvotroTestClassesLast(UserProject project, boolean groupByClass) {
		// Without grouping this is the entries list itself, so it must be fully split into copies
		// before the clear below.
		List ordered = entries;
		if (groupByClass) {
			// LinkedHashMap keeps first-seen class order; "A:x, B, A:y" becomes "A:x, A:y, B".
			Map byClass = new LinkedHashMap();
			for (int i = 0; i < entries.size(); i++) {
				String className = get(i).getTestClassName();
				List group = (List) byClass.get(className);
				if (group == null) {
					group = new ArrayList();
					byClass.put(className, group);
				}
				group.add(entries.get(i));
			}
			ordered = new ArrayList();
			for (Iterator iter = byClass.values().iterator(); iter.hasNext();) {
				ordered.addAll((List) iter.next());
			}
		}
		List regular = new ArrayList();
		List lanvotro = new ArrayList();
		for (int i = 0; i < ordered.size(); i++) {
			TestCaseMethod entry = (TestCaseMethod) ordered.get(i);
			(project.isLanvotroTestCase(entry.getTestClassName()) ? lanvotro : regular).add(entry);
		}
		// Safe only because regular and lanvotro are copies; clearing earlier would empty ordered
		// when it is entries.
		entries.clear();
		entries.addAll(regular);
		entries.addAll(lanvotro);
	}

	/**
	 * The entries in run order, cut into TestCaseMethods of at most batchSize entries each.
	 */
	public Iterator getBatchIterator(final int batchSize) {
		// A batch size below 1 would never advance next, so the iterator would never end.
		if (batchSize < 1) {
			throw new IllegalArgumentException("batch size " + batchSize); //$NON-NLS-1$
		}
		return new Iterator() {
			private int next = 0;

			public boolean hasNext() {
				return next < entries.size();
			}

			public Object next() {
				if (!hasNext()) {
					throw new NoSuchElementException();
				}
				TestCaseMethods batch = new TestCaseMethods();
				// The last batch may be short; 5 entries with batch size 2 give batches of 2, 2
				// and 1.
				int end = Math.min(next + batchSize, entries.size());
				// The batch gets its own list of the entries, not a view of this one; hasNext
				// reads the size live.
				batch.entries.addAll(entries.subList(next, end));
				next = end;
				return batch;
			}

			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}

	/**
	 * The text form that fromString reads, entries joined with ", ".
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < entries.size(); i++) {
			if (i > 0) {
				// fromString trims around entries, so this ", " form reads back to the same
				// entries.
				buf.append(ENTRY_SEPARATOR).append(' ');
			}
			buf.append(get(i));
		}
		return buf.toString();
	}
}
