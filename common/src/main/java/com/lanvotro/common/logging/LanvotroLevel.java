package com.lanvotro.common.logging;

import java.util.logging.Level;

/**
 * The log levels of the diagnostic loggers: those of java.util.logging (LanvotroLevel.SEVERE
 * ...).
 */
public class LanvotroLevel extends Level {
	private static final long serialVersionUID = 1L;

	/**
	 * Protected, so only subclasses and this package can make new levels.
	 */
	protected LanvotroLevel(String name, int value) {
		super(name, value);
	}
}
