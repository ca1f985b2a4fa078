package com.lanvotro.tests;

import static org.junit.Assert.assertEquals;

import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.runtime.Platform;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Our bundles are installed in the IDE, and every bundle installed there is resolved.
 */
public class BundlesResolveTest {

  private static final String[] OURS = { "com.lanvotro.common", "com.lanvotro.eclipse.core", //$NON-NLS-1$ //$NON-NLS-2$
      "com.lanvotro.eclipse.api", "com.lanvotro.eclipse.coverage", "com.lanvotro.eclipse.junit", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      "com.lanvotro.eclipse.testrunner" }; //$NON-NLS-1$

  @Test
  public void bundlesAreResolved() {
    Set<String> unresolved = new TreeSet<>();
    for (String id : OURS) {
      // null when the bundle is missing or not resolved
      if (Platform.getBundle(id) == null) {
        unresolved.add(id);
      }
    }
    // A bundle still INSTALLED could not be resolved.
    for (Bundle bundle : FrameworkUtil.getBundle(getClass()).getBundleContext().getBundles()) {
      if (bundle.getState() == Bundle.INSTALLED) {
        unresolved.add(bundle.getSymbolicName());
      }
    }
    // Comparing the sorted set's text puts every missing name in the failure message.
    assertEquals("bundles missing or not resolved", "[]", unresolved.toString()); //$NON-NLS-1$ //$NON-NLS-2$
  }
}
