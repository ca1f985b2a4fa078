package com.lanvotro.common.logging;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * The diagnostic loggers of the test VM. Once a diagnostic log file is set, they write to it
 * (appending) rather than to the console.
 */
public class LanvotroLogger {
	private static String diagLogFile;
	private static Handler fileHandler;
	private static final List diagnosticLoggers = new ArrayList();

	/**
	 * Sends the diagnostic loggers, those made before as well as later ones, to the file; its
	 * folder is made if missing. If the file cannot be opened, they keep logging to the console.
	 */
	public static synchronized void setDiagLogFile(String path) {
		// Setting the same path again keeps the open handler; a null path throws a
		// NullPointerException.
		if (path.equals(diagLogFile)) {
			return;
		}
		diagLogFile = path;
		Handler old = fileHandler;
		// Cleared first, so that if opening fails, attach puts the loggers back on their parent
		// (console) handlers.
		fileHandler = null;
		try {
			File file = new File(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			// FileHandler reads '%' as a pattern escape, so doubling it keeps a literal percent;
			// true appends to an existing file.
			fileHandler = new FileHandler(path.replace("%", "%%"), true); //$NON-NLS-1$ //$NON-NLS-2$
			fileHandler.setFormatter(new SimpleFormatter());
		} catch (IOException e) {
			System.err.println("Cannot open the diagnostic log " + path + ": " + e); //$NON-NLS-1$ //$NON-NLS-2$
		}
		for (int i = 0; i < diagnosticLoggers.size(); i++) {
			attach((Logger) diagnosticLoggers.get(i), old);
		}
		// Closed only after every logger has let go of it.
		if (old != null) {
			old.close();
		}
	}

	public static synchronized Logger getDiagnosticLogger(String name) {
		Logger logger = Logger.getLogger(name);
		if (!diagnosticLoggers.contains(logger)) {
			diagnosticLoggers.add(logger);
			attach(logger, null);
		}
		return logger;
	}

	private static void attach(Logger logger, Handler old) {
		if (old != null) {
			logger.removeHandler(old);
		}
		if (fileHandler != null) {
			logger.addHandler(fileHandler);
		}
		// Parent handlers are used only while no file is open, so a record is not written to both.
		logger.setUseParentHandlers(fileHandler == null);
	}
}
