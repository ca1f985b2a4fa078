package com.lanvotro.eclipse.coverage;

import org.eclipse.ui.IStartup;

/**
 * Named by the plug-in's startup extension: loading it starts the plug-in when the workbench
 * starts, so that AgitatorCoveragePlugin.start() hooks the windows, parts and selections from then on.
 */
public class CoverageStartup implements IStartup {

	/**
	 * Nothing to do here. Loading this class is what starts the plug-in.
	 */
	public void earlyStartup() {
	}
}
