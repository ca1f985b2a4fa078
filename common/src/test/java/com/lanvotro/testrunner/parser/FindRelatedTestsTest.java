/*
 * Compiles a small project of target classes and candidate tests into a temporary folder, then
 * checks which test classes findRelatedTests reports for each target and in what order.
 */
package com.lanvotro.testrunner.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.lanvotro.testrunner.Sources;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * "Find related tests" offers, per changed class, the test classes that use it or are named
 * after it.
 */
public class FindRelatedTestsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void findsTestsThatReferToOrAreNamedAfterTheTarget() throws Exception {
		File classes = tmp.newFolder("classes");
		// FooTest is named after Foo, UsesFooTest uses it as a type argument and CreatesFooTests
		// creates one; Helper also uses Foo but must not be reported.
		Sources.compile(classes, null, new String[] {
				"p.Foo", "package p; public class Foo {}",
				"p.Bar", "package p; public class Bar {}",
				"p.FooTest", "package p; public class FooTest {}",
				"q.UsesFooTest", "package q; public class UsesFooTest { java.util.List<p.Foo> foos; }",
				"q.CreatesFooTests", "package q; public class CreatesFooTests { Object make() { return new p.Foo(); } }",
				"q.Helper", "package q; public class Helper { p.Foo foo; }",
				"q.OtherTest", "package q; public class OtherTest { Object bar = new p.Bar(); }"});

		// The "missing" folder does not exist, and the call must skip it rather than fail.
		TargetTests[] found = FindRelatedTests.findRelatedTests(new File[] {classes, new File(tmp.getRoot(), "missing")},
				new String[] {"p.Foo", "p.Unused", "p.Bar"});

		// p.Unused has no related test, so it gets no entry, while the other targets keep their
		// input order.
		assertEquals(2, found.length);
		assertEquals("p.Foo", found[0].getTargetClassName());
		// Test names come sorted: p.FooTest first, then q.CreatesFooTests before q.UsesFooTest.
		assertArrayEquals(new String[] {"p.FooTest", "q.CreatesFooTests", "q.UsesFooTest"}, found[0].getTestClassNames());
		assertEquals("p.Bar", found[1].getTargetClassName());
		assertArrayEquals(new String[] {"q.OtherTest"}, found[1].getTestClassNames());
	}
}
