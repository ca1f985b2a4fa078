package com.lanvotro.eclipse.coverage;

import XXX.com.agitar.lib.junit.AgitarTestCase;
import XXX.com.agitar.lib.mockingbird.Mockingbird;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

/**
 * Generated tests for HTMLPrinter; most only check that a call completes, while the NPE tests also
 * check which class threw.
 */
public class HTMLPrinterLanvotroTest extends AgitarTestCase {
	/* get various class objects */
	static Class htmlPrinterClass;
	static Class readerClass;
	static Class ioExceptionClass;
	static Class objectClass;
	static Class stringClass;
	static Class unusedClass;
	static Class stringBufferClass;

	/**
	 * Get the target class.
	 */
	public Class getTargetClass() {
		// The class object is looked up once and cached in a static field shared by every test in
		// this class.
		if (htmlPrinterClass == null) {
			try {
				htmlPrinterClass =
					Class.forName("com.lanvotro.eclipse.coverage.HTMLPrinter");
			} catch (ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}

		return htmlPrinterClass;
	}

	/**
	 * Test the constructor.  Target class is invoked with no arguments.
	 *
	 * @throws Throwable Any uncaught exception causes test to
	 *						   fail
	 */
	public void testConstructor() throws Throwable {
		Object[] params = {};
		Class[] paramTypes = {};

		// The constructor is reached through reflection by the name "<init>".
		callPrivateMethod(
			"com.lanvotro.eclipse.coverage.HTMLPrinter",
			"<init>",
			paramTypes,
			null,
			params);

		assertTrue("Test completed without Exception", true);
	}

	/**
	 * Invoke addBullet() public method.
	 *
	 * @param p_0 , p_0= StringBuffer(EMPTY)
	 * @param p_1 , p_1= "testHTMLPrinterParam2"
	 * @throws Throwable Any uncaught exception causes test to fail
	 */
	public void testAddBullet() throws Throwable {
		StringBuffer p_0 = new StringBuffer(); // Prep code for StringBuffer
		String p_1 = "testHTMLPrinterParam2";
		HTMLPrinter.addBullet(p_0, p_1);

		assertTrue("Test completed without Exception", true);
	}

	/**
	 * Invoke addBullet() public method.
	 *
	 * @param p_0 , p_0= StringBuffer(EMPTY)
	 * @param p_1 , p_1= null
	 * @throws Throwable Any uncaught exception causes test to fail
	 */
	public void testAddBullet1() throws Throwable {
		StringBuffer p_0 = new StringBuffer(); // Prep code for StringBuffer
		String p_1 = null; // Prep code for strings
		// A null text must not throw here, unlike a null buffer.
		HTMLPrinter.addBullet(p_0, p_1);

		assertTrue("Test completed without Exception", true);
	}

	/**
	 * Invoke addPageEpilog() public method.
	 *
	 * @param p_0 , p_0= StringBuffer(EMPTY)
	 * @throws Throwable Any uncaught exception causes test to fail
	 */
	public void testAddPageEpilog() throws Throwable {
		StringBuffer p_0 = new StringBuffer(); // Prep code for StringBuffer
		HTMLPrinter.addPageEpilog(p_0);

		assertTrue("Test completed without Exception", true);
	}

	/**
	 * Invoke addPageProlog() public method.
	 *
	 * @param p_0 , p_0= StringBuffer(EMPTY)
	 * @throws Throwable Any uncaught exception causes test to fail
	 */
	public void testAddPageProlog() throws Throwable {
		StringBuffer p_0 = new StringBuffer(); // Prep code for StringBuffer
		HTMLPrinter.addPageProlog(p_0);

		assertTrue("Test completed without Exception", true);
	}

	/**
	 * Invoke addParagraph() public method.
	 *
	 * @param p_0 , p_0=
	 *             StringBuffer(p_1=testHTMLPrinterParam1)
	 * @param p_1 , p_1= "testHTMLPrinterParam2"
	 * @throws Throwable Any uncaught exception causes test to fail
	 */
	public void testAddParagraph() throws Throwable {
		StringBuffer p_0 =
			new StringBuffer("testHTMLPrinterParam1"); // Prep code for StringBuffer
		String p_1 = "testHTMLPrinterParam2";
		HTMLPrinter.addParagraph(p_0, p_1);

		assertTrue("Test completed without Exception", true);
	}

	/**
	 * Invoke addParagraph() public method.
	 *
	 * @param p_0 , p_0= StringBuffer(EMPTY)
	 * @param p_1 , p_1= null
	 * @throws Throwable Any uncaught exception causes test to fail
	 */
	public void testAddParagraph1() throws Throwable {
		StringBuffer p_0 = new StringBuffer(); // Prep code for StringBuffer
		String p_1 = null; // Prep code for strings
		// Null text with a valid buffer completes without an exception.
		HTMLPrinter.addParagraph(p_0, p_1);

		assertTrue("Test completed without Exception", true);
	}

	/**
	 * Invoke addParagraph() public method.
	 *
	 * @param p_0 , p_0= StringBuffer(EMPTY)
	 * @param p_1 , p_1= StringReader( p_1.next.=testHTMLPrinterParam1)
	 * @throws Throwable Any uncaught exception causes test to fail
	 */
	public void testAddParagraph2() throws Throwable {
		StringBuffer p_0 = new StringBuffer(); // Prep code for StringBuffer
		StringReader p_1 =
			new StringReader("testHTMLPrinterParam1"); // Prep code for read
		HTMLPrinter.addParagraph(p_0, p_1);

		assertTrue("Test completed without Exception", true);
	}

	/**
	 * Invoke addParagraph() public method.
	 *
	 * @param p_0 , p_0= StringBuffer(EMPTY)
	 * @param p_1 , p_1= null
	 * @throws Throwable Any uncaught exception causes test to fail
	 */
	public void testAddParagraph3() throws Throwable {
		StringBuffer p_0 = new StringBuffer(); // Prep code for StringBuffer
		Reader p_1 = null; // Prep code for read
		// The Reader overload is chosen by the declared type of the null argument.
		HTMLPrinter.addParagraph(p_0, p_1);

		assertTrue("Test completed without Exception", true);
	}

	/**
	 * Invoke addSmallHeader() public method.
	 *
	 * @param p_0 , p_0=
	 *             StringBuffer(p_1=testHTMLPrinterParam1)
	 * @param p_1 , p_1= "testHTMLPrinterParam2"
	 * @throws Throwable Any uncaught exception causes test to fail
	 */
	public void testAddSmallHeader() throws Throwable {
		StringBuffer p_0 =
			new StringBuffer("testHTMLPrinterParam1"); // Prep code for StringBuffer
		String p_1 = "testHTMLPrinterParam2";
		HTMLPrinter.addSmallHeader(p_0, p_1);

		assertTrue("Test completed without Exception", true);
	}

	/**
	 * Invoke addSmallHeader() public method.
	 *
	 * @param p_0 , p_0= StringBuffer(EMPTY)
	 * @param p_1 , p_1= null
	 * @throws Throwable Any uncaught exception causes test to fail
	 */
	public void testAddSmallHeader1() throws Throwable {
		StringBuffer p_0 = new StringBuffer(); // Prep code for StringBuffer
		String p_1 = null; // Prep code for strings
		HTMLPrinter.addSmallHeader(p_0, p_1);

		assertTrue("Test completed without Exception", true);
	}

	/**
	 * Invoke convertToHTMLContent() public method.
	 *
	 * @param p_0 , p_0=
	 *             "<html><body text="#000000" bgcolor="#FFFF88"><flnt size=-1>"
	 * @return , result= "&lt;html&gt;&lt;body text="#000000" bgcolor="#FFFF88"&gt;&lt;flnt size=-1&gt;"
	 * @throws Throwable Any uncaught exception causes test to fail
	 */
	public void testConvertToHTMLContent() throws Throwable {
		String p_0 =
			"<html><body text=\"#000000\" bgcolor=\"#FFFF88\"><flnt size=-1>"; // Prep code for strings

		String result = HTMLPrinter.convertToHTMLContent(p_0);

		// Only angle brackets are escaped; the quotes and '#' pass through unchanged.
		assertEquals(
			"result",
			"&lt;html&gt;&lt;body text=\"#000000\" bgcolor=\"#FFFF88\"&gt;&lt;flnt size=-1&gt;",
			result);
	}

	/**
	 * Invoke convertToHTMLContent() public method.
	 *
	 * @param p_0 , p_0= "testHTMLPrinterParam1"
	 * @return , result= "testHTMLPrinterParam1"
	 * @throws Throwable Any uncaught exception causes test to fail
	 */
	public void testConvertToHTMLContent1() throws Throwable {
		String p_0 = "testHTMLPrinterParam1"; // Prep code for strings

		String result = HTMLPrinter.convertToHTMLContent(p_0);

		assertEquals("result", "testHTMLPrinterParam1", result);
	}

	/**
	 * Invoke convertToHTMLContent() public method.
	 *
	 * @param p_0 , p_0= "<"
	 * @return , result= "&lt;"
	 * @throws Throwable Any uncaught exception causes test to fail
	 */
	public void testConvertToHTMLContent2() throws Throwable {
		String p_0 = "<"; // Prep code for strings

		String result = HTMLPrinter.convertToHTMLContent(p_0);

		assertEquals("result", "&lt;", result);
	}

	/**
	 * Invoke endBulletList() public method.
	 *
	 * @param p_0 , p_0= StringBuffer(EMPTY)
	 * @throws Throwable Any uncaught exception causes test to fail
	 */
	public void testEndBulletList() throws Throwable {
		StringBuffer p_0 = new StringBuffer(); // Prep code for StringBuffer
		HTMLPrinter.endBulletList(p_0);

		assertTrue("Test completed without Exception", true);
	}

	/**
	 * Invoke insertPageProlog() public method.
	 *
	 * @param p_0 , p_0= StringBuffer(EMPTY)
	 * @param p_1 , p_1= 0
	 * @throws Throwable Any uncaught exception causes test to fail
	 */
	public void testInsertPageProlog() throws Throwable {
		StringBuffer p_0 = new StringBuffer(); // Prep code for StringBuffer
		// Offset 0 is valid on an empty buffer, unlike 100 in the bounds test.
		HTMLPrinter.insertPageProlog(p_0, 0);

		assertTrue("Test completed without Exception", true);
	}

	/**
	 * Invoke read() public method.
	 *
	 * @param p_0 , p_0= StringReader( p_0.next.= )
	 * @return , result= " "
	 * @throws Throwable Any uncaught exception causes test to fail
	 */
	public void testRead() throws Throwable {
		StringReader p_0 = new StringReader(" "); // Prep code for read

		String result = HTMLPrinter.read(p_0);

		assertEquals("result", " ", result);
	}

	/**
	 * Invoke read() public method.
	 *
	 * @param p_0 , p_0= StringReader(EMPTY_STRING)
	 * @return , result= ""
	 * @throws Throwable Any uncaught exception causes test to fail
	 */
	public void testRead1() throws Throwable {
		StringReader p_0 = new StringReader(""); // Prep code for read

		String result = HTMLPrinter.read(p_0);

		// An empty reader gives an empty string, not null.
		assertEquals("result", "", result);
	}

	/**
	 * Invoke read() public method under Aggressive Mock scenario.
	 *
	 * @param p_0 , p_0= mocked Reader whose read throws an IOException
	 * @return , result= null
	 * @throws Throwable Any uncaught exception causes test to fail
	 */
	public void testReadWithAggressiveMocks() throws Throwable {
		if (readerClass == null) {
			try {
				readerClass = Class.forName("java.io.Reader");
			} catch (ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}

		// The reader is a proxy so that its read can be made to fail.
		Reader p_0 = (Reader) Mockingbird.getProxyObject(readerClass);

		if (ioExceptionClass == null) {
			try {
				ioExceptionClass = Class.forName("java.io.IOException");
			} catch (ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}

		IOException ioException =
			(IOException) Mockingbird.getProxyObject(ioExceptionClass);

		if (objectClass == null) {
			try {
				objectClass = Class.forName("java.lang.Object");
			} catch (ClassNotFoundException ex1) {
				throw new NoClassDefFoundError(ex1.getMessage());
			}
		}

		Mockingbird.getProxyObject(objectClass);
		// Calls made while recording set up expectations instead of running.
		Mockingbird.enterRecordingMode();

		if (readerClass == null) {
			try {
				readerClass = Class.forName("java.io.Reader");
			} catch (ClassNotFoundException ex2) {
				throw new NoClassDefFoundError(ex2.getMessage());
			}
		}

		// The first call to read(char[]) on a Reader proxy throws the mocked IOException.
		Mockingbird.setException(
			false,
			Mockingbird.getProxyObject(readerClass),
			"read([C)I",
			ioException,
			1);

		if (htmlPrinterClass == null) {
			try {
				htmlPrinterClass =
					Class.forName("com.lanvotro.eclipse.coverage.HTMLPrinter");
			} catch (ClassNotFoundException ex3) {
				throw new NoClassDefFoundError(ex3.getMessage());
			}
		}

		// From here on, the recorded behaviour applies to calls made from HTMLPrinter.
		Mockingbird.enterTestMode(htmlPrinterClass);

		String result = HTMLPrinter.read(p_0);

		// An IOException while reading is turned into a null result, not thrown.
		assertNull("result", result);
		// Confirms the failure came from the reader and not from an earlier check.
		assertInvoked(p_0, "read");
	}

	/**
	 * Invoke replace() private method.
	 *
	 * @param p_0 , p_0= "testHTMLPrinterText"
	 * @param p_1 , p_1= Character( )
	 * @param p_2 , p_2= "testHTMLPrinters"
	 * @return , result= "testHTMLPrinterText"
	 * @throws Throwable Any uncaught exception causes test to fail
	 */
	public void testReplace() throws Throwable {
		// Replacing a space in text that has none leaves the text unchanged.
		Object[] params =
			{ "testHTMLPrinterText", new Character(' '), "testHTMLPrinters" };
		// The parameter types must match the private signature exactly, including primitive char,
		// for the reflective lookup to succeed.
		Class[] paramTypes =
			new Class[] {
				"test".getClass(),
				char.class,
				"test".getClass()};

		String result =
			(java.lang.String) callPrivateMethod(
				"com.lanvotro.eclipse.coverage.HTMLPrinter",
				"replace",
				paramTypes,
				null,
				params);

		assertEquals("result", "testHTMLPrinterText", result);
	}

	/**
	 * Invoke replace() private method.
	 *
	 * @param p_0 , p_0= " "
	 * @param p_1 , p_1= Character( )
	 * @param p_2 , p_2= "testHTMLPrinters"
	 * @return , result= "testHTMLPrinters"
	 * @throws Throwable Any uncaught exception causes test to fail
	 */
	public void testReplace1() throws Throwable {
		// The input is only the space, so the whole result is the replacement, "testHTMLPrinters".
		Object[] params =
			{ " ", new Character(' '), "testHTMLPrinters" };
		Class[] paramTypes =
			new Class[] {
				" ".getClass(),
				char.class,
				"test".getClass()};

		String result =
			(java.lang.String) callPrivateMethod(
				"com.lanvotro.eclipse.coverage.HTMLPrinter",
				"replace",
				paramTypes,
				null,
				params);

		assertEquals("result", "testHTMLPrinters", result);
	}

	/**
	 * Invoke startBulletList() public method.
	 *
	 * @param p_0 , p_0=
	 *             StringBuffer(p_0=testHTMLPrinterParam1)
	 * @throws Throwable Any uncaught exception causes test to fail
	 */
	public void testStartBulletList() throws Throwable {
		StringBuffer p_0 =
			new StringBuffer("testHTMLPrinterParam1"); // Prep code for StringBuffer
		HTMLPrinter.startBulletList(p_0);

		assertTrue("Test completed without Exception", true);
	}

	/**
	 * Invoke addBullet() public method, expect NullPointerException to be thrown.
	 *
	 * @param p_0 , p_0= null
	 * @param p_1 , p_1= "testHTMLPrinterParam2"
	 * @throws Throwable Any uncaught exception causes test to fail
	 */
	public void testAddBulletThrowsNullPointerException() throws Throwable {
		StringBuffer p_0 = (java.lang.StringBuffer) null; // Prep code for StringBuffer
		String p_1 = "testHTMLPrinterParam2"; // Prep code for strings

		try {
			HTMLPrinter.addBullet(p_0, p_1);
			fail("Expected NullPointerException to be thrown");
		} catch (NullPointerException ex) {
			// The NPE comes from dereferencing null, so it has no message.
			assertNull("ex.getMessage()", ex.getMessage());

			if (htmlPrinterClass == null) {
				try {
					htmlPrinterClass =
						Class.forName("com.lanvotro.eclipse.coverage.HTMLPrinter");
				} catch (ClassNotFoundException ex1) {
					throw new NoClassDefFoundError(ex1.getMessage());
				}
			}

			// The exception must be raised inside HTMLPrinter itself, not in a library it calls.
			assertThrownBy(htmlPrinterClass, ex);
		}
	}

	/**
	 * Invoke addPageEpilog() public method, expect NullPointerException to be thrown.
	 *
	 * @param p_0 , p_0= null
	 * @throws Throwable Any uncaught exception causes test to fail
	 */
	public void testAddPageEpilogThrowsNullPointerException() throws Throwable {
		StringBuffer p_0 = (java.lang.StringBuffer) null; // Prep code for StringBuffer

		try {
			HTMLPrinter.addPageEpilog(p_0);
			fail("Expected NullPointerException to be thrown");
		} catch (NullPointerException ex) {
			assertNull("ex.getMessage()", ex.getMessage());

			if (htmlPrinterClass == null) {
				try {
					htmlPrinterClass =
						Class.forName("com.lanvotro.eclipse.coverage.HTMLPrinter");
				} catch (ClassNotFoundException ex1) {
					throw new NoClassDefFoundError(ex1.getMessage());
				}
			}

			assertThrownBy(htmlPrinterClass, ex);
		}
	}

	/**
	 * Invoke addPageProlog() public method, expect NullPointerException to be thrown.
	 *
	 * @param p_0 , p_0= null
	 * @throws Throwable Any uncaught exception causes test to fail
	 */
	public void testAddPagePrologThrowsNullPointerException() throws Throwable {
		StringBuffer p_0 = (java.lang.StringBuffer) null; // Prep code for StringBuffer

		try {
			HTMLPrinter.addPageProlog(p_0);
			fail("Expected NullPointerException to be thrown");
		} catch (NullPointerException ex) {
			assertNull("ex.getMessage()", ex.getMessage());

			if (htmlPrinterClass == null) {
				try {
					htmlPrinterClass =
						Class.forName("com.lanvotro.eclipse.coverage.HTMLPrinter");
				} catch (ClassNotFoundException ex1) {
					throw new NoClassDefFoundError(ex1.getMessage());
				}
			}

			assertThrownBy(htmlPrinterClass, ex);
		}
	}

	/**
	 * Invoke addParagraph() public method, expect NullPointerException to be thrown.
	 *
	 * @param p_0 , p_0= null
	 * @param p_1 , p_1= "testHTMLPrinterParam2"
	 * @throws Throwable Any uncaught exception causes test to fail
	 */
	public void testAddParagraphThrowsNullPointerException()
		throws Throwable {
		StringBuffer p_0 = (java.lang.StringBuffer) null; // Prep code for StringBuffer
		String p_1 = "testHTMLPrinterParam2"; // Prep code for strings

		try {
			HTMLPrinter.addParagraph(p_0, p_1);
			fail("Expected NullPointerException to be thrown");
		} catch (NullPointerException ex) {
			assertNull("ex.getMessage()", ex.getMessage());

			if (htmlPrinterClass == null) {
				try {
					htmlPrinterClass =
						Class.forName("com.lanvotro.eclipse.coverage.HTMLPrinter");
				} catch (ClassNotFoundException ex1) {
					throw new NoClassDefFoundError(ex1.getMessage());
				}
			}

			assertThrownBy(htmlPrinterClass, ex);
		}
	}

	/**
	 * Invoke addParagraph() public method, expect NullPointerException to be thrown.
	 *
	 * @param p_0 , p_0= null
	 * @param p_1 , p_1= StringReader(
	 *             p_1.next.=testHTMLPrinterParam1)
	 * @throws Throwable Any uncaught exception causes test to fail
	 */
	public void testAddParagraphThrowsNullPointerException1()
		throws Throwable {
		StringBuffer p_0 = (java.lang.StringBuffer) null; // Prep code for StringBuffer
		StringReader p_1 = new StringReader("testHTMLPrinterParam1"); // Prep code for read

		try {
			HTMLPrinter.addParagraph(p_0, p_1);
			fail("Expected NullPointerException to be thrown");
		} catch (NullPointerException ex) {
			assertNull("ex.getMessage()", ex.getMessage());

			if (htmlPrinterClass == null) {
				try {
					htmlPrinterClass =
						Class.forName("com.lanvotro.eclipse.coverage.HTMLPrinter");
				} catch (ClassNotFoundException ex1) {
					throw new NoClassDefFoundError(ex1.getMessage());
				}
			}

			assertThrownBy(htmlPrinterClass, ex);
		}
	}

	/**
	 * Invoke addSmallHeader() public method, expect NullPointerException to be thrown.
	 *
	 * @param p_0 , p_0= null
	 * @param p_1 , p_1= "testHTMLPrinterParam2"
	 * @throws Throwable Any uncaught exception causes test to fail
	 */
	public void testAddSmallHeaderThrowsNullPointerException()
		throws Throwable {
		StringBuffer p_0 = (java.lang.StringBuffer) null; // Prep code for StringBuffer
		String p_1 = "testHTMLPrinterParam2"; // Prep code for strings

		try {
			HTMLPrinter.addSmallHeader(p_0, p_1);
			fail("Expected NullPointerException to be thrown");
		} catch (NullPointerException ex) {
			assertNull("ex.getMessage()", ex.getMessage());

			if (htmlPrinterClass == null) {
				try {
					htmlPrinterClass =
						Class.forName("com.lanvotro.eclipse.coverage.HTMLPrinter");
				} catch (ClassNotFoundException ex1) {
					throw new NoClassDefFoundError(ex1.getMessage());
				}
			}

			assertThrownBy(htmlPrinterClass, ex);
		}
	}

	/**
	 * Invoke convertToHTMLContent() public method, expect NullPointerException to be thrown.
	 *
	 * @param p_0 , p_0= null
	 * @throws Throwable Any uncaught exception causes test to fail
	 */
	public void testConvertToHTMLContentThrowsNullPointerException()
		throws Throwable {
		String p_0 = (java.lang.String) null; // Prep code for strings

		try {
			HTMLPrinter.convertToHTMLContent(p_0);
			fail("Expected NullPointerException to be thrown");
		} catch (NullPointerException ex) {
			assertNull("ex.getMessage()", ex.getMessage());

			if (htmlPrinterClass == null) {
				try {
					htmlPrinterClass =
						Class.forName("com.lanvotro.eclipse.coverage.HTMLPrinter");
				} catch (ClassNotFoundException ex1) {
					throw new NoClassDefFoundError(ex1.getMessage());
				}
			}

			assertThrownBy(htmlPrinterClass, ex);
		}
	}

	/**
	 * Invoke endBulletList() public method, expect NullPointerException to be thrown.
	 *
	 * @param p_0 , p_0= null
	 * @throws Throwable Any uncaught exception causes test to fail
	 */
	public void testEndBulletListThrowsNullPointerException()
		throws Throwable {
		StringBuffer p_0 = (java.lang.StringBuffer) null; // Prep code for StringBuffer

		try {
			HTMLPrinter.endBulletList(p_0);
			fail("Expected NullPointerException to be thrown");
		} catch (NullPointerException ex) {
			assertNull("ex.getMessage()", ex.getMessage());

			if (htmlPrinterClass == null) {
				try {
					htmlPrinterClass =
						Class.forName("com.lanvotro.eclipse.coverage.HTMLPrinter");
				} catch (ClassNotFoundException ex1) {
					throw new NoClassDefFoundError(ex1.getMessage());
				}
			}

			assertThrownBy(htmlPrinterClass, ex);
		}
	}

	/**
	 * Invoke insertPageProlog() public method, expect NullPointerException to be thrown.
	 *
	 * @param p_0 , p_0= null
	 * @param p_1 , p_1= 100
	 * @throws Throwable Any uncaught exception causes test to fail
	 */
	public void testInsertPagePrologThrowsNullPointerException()
		throws Throwable {
		StringBuffer p_0 = (java.lang.StringBuffer) null; // Prep code for StringBuffer

		try {
			HTMLPrinter.insertPageProlog(p_0, 100);
			fail("Expected NullPointerException to be thrown");
		} catch (NullPointerException ex) {
			assertNull("ex.getMessage()", ex.getMessage());

			if (htmlPrinterClass == null) {
				try {
					htmlPrinterClass =
						Class.forName("com.lanvotro.eclipse.coverage.HTMLPrinter");
				} catch (ClassNotFoundException ex1) {
					throw new NoClassDefFoundError(ex1.getMessage());
				}
			}

			assertThrownBy(htmlPrinterClass, ex);
		}
	}

	/**
	 * Invoke insertPageProlog() public method, expect StringIndexOutOfBoundsException to be thrown.
	 *
	 * @param p_0 , p_0= StringBuffer(EMPTY)
	 * @param p_1 , p_1= 100
	 * @throws Throwable Any uncaught exception causes test to fail
	 */
	public void testInsertPagePrologThrowsStringIndexOutOfBoundsException()
		throws Throwable {
		StringBuffer p_0 = new StringBuffer(); // Prep code for StringBuffer

		try {
			// An empty buffer has length 0, so inserting at offset 100 is out of range.
			HTMLPrinter.insertPageProlog(p_0, 100);
			fail("Expected StringIndexOutOfBoundsException to be thrown");
		} catch (StringIndexOutOfBoundsException ex) {
			assertNull("ex.getMessage()", ex.getMessage());

			if (stringBufferClass == null) {
				try {
					stringBufferClass = Class.forName("java.lang.StringBuffer");
				} catch (ClassNotFoundException ex1) {
					throw new NoClassDefFoundError(ex1.getMessage());
				}
			}

			// Unlike the other tests here, this exception is thrown by StringBuffer rather than
			// HTMLPrinter.
			assertThrownBy(stringBufferClass, ex);
		}
	}

	/**
	 * Invoke read() public method, expect NullPointerException to be thrown.
	 *
	 * @param p_0 , p_0= null
	 * @throws Throwable Any uncaught exception causes test to fail
	 */
	public void testReadThrowsNullPointerException() throws Throwable {
		StringReader p_0 = (java.io.StringReader) null; // Prep code for read

		try {
			HTMLPrinter.read(p_0);
			fail("Expected NullPointerException to be thrown");
		} catch (NullPointerException ex) {
			assertNull("ex.getMessage()", ex.getMessage());

			if (htmlPrinterClass == null) {
				try {
					htmlPrinterClass =
						Class.forName("com.lanvotro.eclipse.coverage.HTMLPrinter");
				} catch (ClassNotFoundException ex1) {
					throw new NoClassDefFoundError(ex1.getMessage());
				}
			}

			assertThrownBy(htmlPrinterClass, ex);
		}
	}

	/**
	 * Invoke replace() private method, expect NullPointerException to be thrown.
	 *
	 * @param p_0 , p_0= null
	 * @param p_1 , p_1= Character( )
	 * @param p_2 , p_2= "testHTMLPrinters"
	 * @throws Throwable Any uncaught exception causes test to fail
	 */
	public void testReplaceThrowsNullPointerException() throws Throwable {
		// A null source string fails inside replace before any substitution.
		Object[] params =
			{ (java.lang.String) null, new Character(' '), "testHTMLPrinters" };
		Class[] paramTypes =
			new Class[] {
				"test".getClass(),
				char.class,
				"test".getClass()};

		try {
			callPrivateMethod(
				"com.lanvotro.eclipse.coverage.HTMLPrinter",
				"replace",
				paramTypes,
				null,
				params);
			fail("Expected NullPointerException to be thrown");
		} catch (NullPointerException ex) {
			assertNull("ex.getMessage()", ex.getMessage());

			if (htmlPrinterClass == null) {
				try {
					htmlPrinterClass =
						Class.forName("com.lanvotro.eclipse.coverage.HTMLPrinter");
				} catch (ClassNotFoundException ex1) {
					throw new NoClassDefFoundError(ex1.getMessage());
				}
			}

			assertThrownBy(htmlPrinterClass, ex);
		}
	}

	/**
	 * Invoke startBulletList() public method, expect NullPointerException to be thrown.
	 *
	 * @param p_0 , p_0= null
	 * @throws Throwable Any uncaught exception causes test to fail
	 */
	public void testStartBulletListThrowsNullPointerException()
		throws Throwable {
		StringBuffer p_0 = (java.lang.StringBuffer) null; // Prep code for StringBuffer

		try {
			HTMLPrinter.startBulletList(p_0);
			fail("Expected NullPointerException to be thrown");
		} catch (NullPointerException ex) {
			assertNull("ex.getMessage()", ex.getMessage());

			if (htmlPrinterClass == null) {
				try {
					htmlPrinterClass =
						Class.forName("com.lanvotro.eclipse.coverage.HTMLPrinter");
				} catch (ClassNotFoundException ex1) {
					throw new NoClassDefFoundError(ex1.getMessage());
				}
			}

			assertThrownBy(htmlPrinterClass, ex);
		}
	}
}
