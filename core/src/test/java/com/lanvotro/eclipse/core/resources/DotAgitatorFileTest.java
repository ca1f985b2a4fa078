/*
 * Checks that values written through a DotAgitatorFile survive a save and are seen by a second
 * DotAgitatorFile built on a fresh project proxy for the same temporary folder, and that the
 * default lanvotro directory lies inside that folder.
 */
package com.lanvotro.eclipse.core.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanvotro.eclipse.core.util.BeanPreferenceStore;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DotAgitatorFileTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A project at the folder; its IFile answers every call with a default value. */
	private IProject project() {
		// Captured as final so the handler's getLocation can hand it out.
		final File root = folder.getRoot();
		return (IProject) proxy(IProject.class, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] args) {
				if (m.getName().equals("getLocation")) {
					return new Path(root.getAbsolutePath());
				}
				// getFile yields an IFile proxy with no handler, so its methods give null, or
				// false where they return boolean; any other IProject call gives null.
				return m.getName().equals("getFile") ? proxy(IFile.class, null) : null;
			}
		});
	}

	/**
	 * A proxy that returns null from a method with a primitive boolean return type throws on
	 * unboxing, so a null answer becomes Boolean.FALSE there.
	 */
	private static Object proxy(Class type, final InvocationHandler handler) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] args) throws Throwable {
				Object value = handler == null ? null : handler.invoke(p, m, args);
				return value == null && m.getReturnType() == boolean.class ? Boolean.FALSE : value;
			}
		});
	}

	@Test
	public void propertyPageValuesSurviveSaveAndDefaultDirIsInProject() throws Exception {
		DotAgitatorFile file = new DotAgitatorFile(project());
		// Nothing has been saved yet, so there is no settings file and neither directory is set.
		assertFalse(file.exists());
		assertNull(file.getLanvotroDir());
		assertNull(file.getCoverageDir());

		new BeanPreferenceStore(file).setValue("chargebackCode", "C-7");
		Set exclusions = new HashSet(Arrays.asList(new String[] { "java/util/A*.java", "**/Test*" }));
		file.setExclusionPatterns(exclusions);
		file.save(null);

		// A new instance on a new proxy, so every value below has to come back from what save
		// wrote, not from the first object.
		DotAgitatorFile read = new DotAgitatorFile(project());
		assertTrue(read.exists());
		File lanvotroDir = new File(folder.getRoot(), "lanvotro");
		// With the folder at /tmp/x, the default lanvotro directory is /tmp/x/lanvotro and the
		// coverage directory is /tmp/x/lanvotro/.results.
		assertEquals(lanvotroDir.getAbsolutePath(), read.getLanvotroDir());
		assertEquals(new File(lanvotroDir, ".results"), read.getCoverageDir());
		assertEquals("C-7", new BeanPreferenceStore(read).getString("chargebackCode"));
		// Set equality, so the order in which the patterns come back does not matter.
		assertEquals(exclusions, read.getExclusionPatterns());
	}
}
