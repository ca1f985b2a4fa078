package com.lanvotro.junit.runner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The file that carries the test runner's arguments from the launching IDE to the test VM, one
 * argument per line (UTF-8), so that long class paths and class lists never reach the command
 * line. The VM arguments for the batch VMs stand in the list as "-testRunVmArgs", their count,
 * then the arguments themselves.
 */
public class ProgramArgsFile {

	/** Starts the block of VM arguments: this flag, the number N, then N arguments. */
	public static final String TEST_RUN_VM_ARGS = "-testRunVmArgs"; //$NON-NLS-1$

	/** The flag whose value lists the test classes, separated by ", ". */
	public static final String CLASSNAMES = "-classnames"; //$NON-NLS-1$

	private static final String ENCODING = "UTF-8"; //$NON-NLS-1$

	private File file;

	private List lines;

	private boolean parseClassNames = false;

	/**
	 * Creates a new temporary file for writing the arguments.
	 */
	public ProgramArgsFile(String prefix, String suffix) throws IOException {
		// lines stays null until write is called, so the getters need write first on this side.
		file = File.createTempFile(prefix, suffix);
	}

	/**
	 * Reads the arguments written to the file at the given path.
	 */
	public ProgramArgsFile(String path) throws IOException {
		file = new File(path);
		lines = new ArrayList();
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), ENCODING));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
		} finally {
			reader.close();
		}
	}

	public void write(List args) throws IOException {
		PrintWriter writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), ENCODING));
		try {
			for (Iterator iter = args.iterator(); iter.hasNext();) {
				writer.println(iter.next());
			}
		} finally {
			writer.close();
		}
		// Kept in memory so the writing side can use the getters without reading the file back.
		lines = new ArrayList(args);
	}

	public File getFile() {
		return file;
	}

	public void deleteFile() {
		file.delete();
	}

	/**
	 * When on, the value of "-classnames" ("A, B") is handed out as one argument per class.
	 */
	public void setParseClassNames(boolean parseClassNames) {
		this.parseClassNames = parseClassNames;
	}

	/**
	 * @return the VM arguments of the "-testRunVmArgs" block, empty when there is none
	 */
	public ArrayList getTestRunVMArguments() {
		ArrayList vmArgs = new ArrayList();
		for (int i = 0; i < lines.size(); i++) {
			if (TEST_RUN_VM_ARGS.equals(lines.get(i))) {
				// Example: the lines "-testRunVmArgs", "2", "-Xmx1g", "-ea" give [-Xmx1g, -ea].
				int count = Integer.parseInt((String) lines.get(i + 1));
				vmArgs.addAll(lines.subList(i + 2, i + 2 + count));
				// Steps over the count line and the N arguments; the loop's i++ then moves to the
				// line after the block.
				i += 1 + count;
			}
		}
		return vmArgs;
	}

	/**
	 * @return every argument outside the "-testRunVmArgs" block, in file order
	 */
	public ArrayList getProgramArguments() {
		ArrayList args = new ArrayList();
		for (int i = 0; i < lines.size(); i++) {
			String arg = (String) lines.get(i);
			if (TEST_RUN_VM_ARGS.equals(arg)) {
				// Skips the whole block the same way, so no VM argument is handed out as a program
				// argument.
				i += 1 + Integer.parseInt((String) lines.get(i + 1));
			} else if (parseClassNames && CLASSNAMES.equals(arg) && i + 1 < lines.size()) {
				args.add(arg);
				// Example: "A, B" gives "A" and "B" after split and trim.
				String[] classNames = ((String) lines.get(++i)).split(","); //$NON-NLS-1$
				for (int j = 0; j < classNames.length; j++) {
					args.add(classNames[j].trim());
				}
			} else {
				args.add(arg);
			}
		}
		return args;
	}
}
