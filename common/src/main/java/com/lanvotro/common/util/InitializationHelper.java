package com.lanvotro.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Properties;

/**
 * Prepares the test VM before tests run in it.
 */
public class InitializationHelper {

	/** The file in the test VM's working folder (the project root) whose settings become system properties. */
	public static final String PROPERTIES_FILE = "lanvotro.properties"; //$NON-NLS-1$

	/**
	 * Sets the properties of {@link #PROPERTIES_FILE} in the working folder, if it is there, as
	 * system properties; a property already set (e.g. with -D) keeps its value.
	 */
	public static void initializeSystemProperties() {
		File file = new File(System.getProperty("user.dir"), PROPERTIES_FILE); //$NON-NLS-1$
		if (!file.isFile()) {
			return;
		}
		Properties properties = new Properties();
		try {
			InputStream in = new FileInputStream(file);
			try {
				// Properties.load reads ISO 8859-1 with backslash escapes.
				properties.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// The file is loaded in full before anything is set, so a read failure leaves the
			// system properties unchanged.
			System.err.println("Cannot read " + file + ": " + e); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		for (Iterator iter = properties.stringPropertyNames().iterator(); iter.hasNext();) {
			String key = (String) iter.next();
			// Only unset keys are set, so -D values on the command line win over the file.
			if (System.getProperty(key) == null) {
				System.setProperty(key, properties.getProperty(key));
			}
		}
	}
}
