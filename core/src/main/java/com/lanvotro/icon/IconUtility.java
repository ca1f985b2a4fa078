package com.lanvotro.icon;

/**
 * Icon file naming.
 */
public class IconUtility {

	/**
	 * The name of the disabled variant of an icon: "link.gif" gives "link_disabled.gif".
	 */
	public static String getDisabledImageName(String imageName) {
		// The last dot is used: "a.b.gif" gives "a.b_disabled.gif", and "link" gives
		// "link_disabled".
		int dot = imageName.lastIndexOf('.');
		return dot < 0 ? imageName + "_disabled" //$NON-NLS-1$
				: imageName.substring(0, dot) + "_disabled" + imageName.substring(dot); //$NON-NLS-1$
	}
}
