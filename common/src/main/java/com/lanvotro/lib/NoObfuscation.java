package com.lanvotro.lib;

/**
 * Marker for classes that are named from outside the Java code (plugin.xml, launch
 * configurations, class names passed to other VMs), so their names must be kept as written.
 */
public interface NoObfuscation {
}
