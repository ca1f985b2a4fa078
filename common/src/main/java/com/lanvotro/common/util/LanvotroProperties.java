package com.lanvotro.common.util;

/**
 * Settings of the test VM, read from system properties when the class is first used.
 */
public class LanvotroProperties {

	/** Name of the system property that turns lockdown on ("true"). */
	public static final String LOCKDOWN_PROPERTY = "lanvotro.lockdown"; //$NON-NLS-1$

	/** Tests run under the test case policy (see AgPolicy); off unless the property is "true". */
	public static final boolean LOCKDOWN = Boolean.getBoolean(LOCKDOWN_PROPERTY);
}
