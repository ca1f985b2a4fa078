/*
 * Checks how CoverageHover turns a coverage ruler column into hover text, along two paths. The
 * first is getHoverInfo, which asks the column for its error condition, coverage percentage,
 * source lines and line background in a fixed order, and returns null, the error text or formatted
 * messages. The second is the private formatMultipleMessages, which wraps a list of strings in an
 * HTML page. Most tests replace the column, source lines, coverage points, iterators and even
 * StringBuffer with Mockingbird proxies. They script calls and return values in recording mode,
 * switch to test mode, call the hover and then confirm the calls with assertInvoked.
 */
package com.lanvotro.eclipse.coverage;

import XXX.com.agitar.lib.junit.AgitarTestCase;
import XXX.com.agitar.lib.mockingbird.Mockingbird;

import com.lanvotro.coverage.CoveragePoint;
import com.lanvotro.coverage.SourceLine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Color;

/**
 * Declares no fields, so each test builds its own hover and proxies. Recorded return values for
 * repeated calls such as getLines are listed in the order the code under test is expected to make
 * those calls.
 */
public class CoverageHoverLanvotroTest extends AgitarTestCase
{

    /*
     * @see AgitarTestCase#getTargetClass()
     */
    @Override
    public Class getTargetClass()
    {
        // The same class is passed to enterTestMode and assertThrownBy below, so the target named
        // here and the class the recordings apply to stay in step.
        return CoverageHover.class;
    }

    /**
     * A hover built with a null column is accepted at construction time; the failure only shows
     * later, as the last test expects.
     */
    public void testConstructor() throws Throwable
    {
        CoverageHover coverageHover = new CoverageHover(null);
        // Read through reflection because column is private; the null passed to the constructor is
        // expected to end up unchanged in that field.
        assertNull("coverageHover.column", getPrivateField(coverageHover, "column")); //$NON-NLS-1$
    }
    
    /**
     * Runs formatMultipleMessages on a real hover with nothing mocked, so the HTML helpers do
     * their own work on a one-element list.
     */
    public void testFormatMultipleMessages() throws Throwable
    {
        // The capacity of 100 only sizes the backing array; the list holds exactly one element,
        // the empty string.
        List list = new ArrayList(100);
        list.add(""); //$NON-NLS-1$
        CoverageHover coverageHover = new CoverageHover(null);
        // callPrivateMethod is given the class name, the parameter types and the argument array,
        // and the List.class entry matches the declared parameter type of the private method.
        String result = (String) callPrivateMethod("com.lanvotro.eclipse.coverage.CoverageHover", "formatMultipleMessages", new Class[] { List.class }, coverageHover, new Object[] { list });
        // The expected text fixes the whole wrapper: body colours, a smaller font, an opening
        // paragraph tag and an empty bullet list. A single empty message therefore produces no
        // list item.
        assertEquals("result", "<html><body text=\"#000000\" bgcolor=\"#FFFF88\"><font size=-1><p><ul></ul></font></body></html>", result); //$NON-NLS-1$
    }
    
    /**
     * Scripts a two-element walk over the list. The first element goes through
     * convertToHTMLContent and addParagraph, the second through convertToHTMLContent and
     * addBullet, and a third hasNext ends the loop.
     */
    public void testFormatMultipleMessages1() throws Throwable
    {
        CoverageHover coverageHover = new CoverageHover(null);
        ArrayList arrayList = (ArrayList) Mockingbird.getProxyObject(ArrayList.class);
        Mockingbird.enterRecordingMode();
        Iterator iterator = (Iterator) Mockingbird.getProxyObject(Iterator.class);
        // The six-argument form records by signature: a leading false flag, the target proxy, the
        // method descriptor, the expected arguments, the value to return and a count of 1, so
        // iterator() answers once with the proxy iterator.
        Mockingbird.setReturnValue(false, arrayList, "iterator()Ljava/util/Iterator;", new Object[0], iterator, 1);
        Mockingbird.setReturnValue(false, iterator, "hasNext()Z", new Object[0], Boolean.TRUE, 1);
        Mockingbird.setReturnValue(false, iterator, "next()Ljava/lang/Object;", new Object[0], "testString", 1);
        // Escaping plain text with no markup characters is scripted to return it unchanged.
        Mockingbird.setReturnValue(HTMLPrinter.convertToHTMLContent("testString"), "testString");
        // Made in recording mode, so this static call is captured as an expectation with a null
        // buffer rather than run.
        HTMLPrinter.addParagraph(null, "testCoverageHoverParam2");
        // Completes the expectation for the void call just recorded, passing null as its
        // exception; addBullet below gets the same treatment.
        Mockingbird.setExceptionForVoid(true, null);
        // The second pass of the loop: hasNext answers true again and next yields text containing
        // markup characters.
        Mockingbird.setReturnValue(false, iterator, "hasNext()Z", new Object[0], Boolean.TRUE, 1);
        Mockingbird.setReturnValue(false, iterator, "next()Ljava/lang/Object;", new Object[0], "<li>", 1);
        // The second element holds markup characters. Here the escaped form "&lt;li&gt;" is what
        // the bullet call would receive.
        Mockingbird.setReturnValue(HTMLPrinter.convertToHTMLContent("<li>"), "&lt;li&gt;");
        // The script expects the first message as a paragraph and every later one as a bullet.
        HTMLPrinter.addBullet(null, "testCoverageHoverParam2");
        Mockingbird.setExceptionForVoid(true, null);
        // The third hasNext answers false, so the loop stops after two elements.
        Mockingbird.setReturnValue(false, iterator, "hasNext()Z", new Object[0], Boolean.FALSE, 1);
        // From here on, calls made from CoverageHover code are answered from the recording.
        Mockingbird.enterTestMode(CoverageHover.class);
        String result = (String) callPrivateMethod("com.lanvotro.eclipse.coverage.CoverageHover", "formatMultipleMessages", new Class[] { List.class }, coverageHover, new Object[] { arrayList });
        // The printer calls were scripted, so no message text reaches the result, and unlike the
        // unmocked test the expected wrapper has no paragraph tag.
        assertEquals("result", "<html><body text=\"#000000\" bgcolor=\"#FFFF88\"><font size=-1><ul></ul></font></body></html>", result);
        // hasNext and next are asserted repeatedly to mirror the scripted sequence of three
        // hasNext and two next calls.
        assertInvoked(arrayList, "iterator");
        assertInvoked(iterator, "hasNext");
        assertInvoked(iterator, "next");
        assertInvoked(iterator, "hasNext");
        assertInvoked(iterator, "next");
        assertInvoked(iterator, "hasNext");
    }
    
    /**
     * Here even the hover is a proxy. With an iterator that is empty from the first hasNext, the
     * expected result is null rather than the HTML wrapper the real instance produced above.
     */
    public void testFormatMultipleMessagesWithAggressiveMocks() throws Throwable
    {
        CoverageHover coverageHover = (CoverageHover) Mockingbird.getProxyObject(CoverageHover.class);
        List list = (List) Mockingbird.getProxyObject(List.class);
        Iterator iterator = (Iterator) Mockingbird.getProxyObject(Iterator.class);
        Mockingbird.enterRecordingMode();
        // list.iterator() is evaluated in recording mode, so the call is paired with the iterator
        // proxy instead of running.
        Mockingbird.setReturnValue(list.iterator(), iterator);
        Mockingbird.setReturnValue(iterator.hasNext(), false);
        Mockingbird.enterTestMode(CoverageHover.class);
        String result = (String) callPrivateMethod("com.lanvotro.eclipse.coverage.CoverageHover", "formatMultipleMessages", new Class[] { List.class }, coverageHover, new Object[] { list });
        assertNull("result", result);
        assertInvoked(list, "iterator");
        assertInvoked(iterator, "hasNext");
    }
    
    /**
     * A non-null error condition ends the method early: getHoverInfo returns it as the hover text
     * and never asks for the percentage or the lines.
     */
    public void testGetHoverInfoWithAggressiveMocks() throws Throwable
    {
        CoverageRulerColumn coverageRulerColumn = (CoverageRulerColumn) Mockingbird.getProxyObject(CoverageRulerColumn.class);
        CoverageHover coverageHover = (CoverageHover) Mockingbird.getProxyObject(CoverageHover.class);
        setPrivateField(coverageHover, "column", coverageRulerColumn);
        Mockingbird.enterRecordingMode();
        // Recorded twice because getHoverInfo is expected to read the error condition twice, which
        // the count of 2 checked at the end confirms.
        Mockingbird.setReturnValue(coverageRulerColumn.getErrorCondition(), "");
        Mockingbird.setReturnValue(coverageRulerColumn.getErrorCondition(), "");
        Mockingbird.enterTestMode(CoverageHover.class);
        // The null first argument is accepted on this path; only the line number and the column
        // shape the result.
        String result = coverageHover.getHoverInfo(null, 0);
        assertEquals("result", "", result);
        assertInvoked(coverageRulerColumn, "getErrorCondition", 2);
    }
    
    /**
     * With no error condition and no percentage, getHoverInfo moves on to the lines; a null lines
     * array yields null rather than an exception.
     */
    public void testGetHoverInfoWithAggressiveMocks1() throws Throwable
    {
        CoverageRulerColumn coverageRulerColumn = (CoverageRulerColumn) Mockingbird.getProxyObject(CoverageRulerColumn.class);
        CoverageHover coverageHover = (CoverageHover) Mockingbird.getProxyObject(CoverageHover.class);
        setPrivateField(coverageHover, "column", coverageRulerColumn);
        Mockingbird.enterRecordingMode();
        Mockingbird.setReturnValue(coverageRulerColumn.getErrorCondition(), null);
        // The recorded argument 0 matches the line number later passed to getHoverInfo, and the
        // assertion below checks that exact argument.
        Mockingbird.setReturnValue(coverageRulerColumn.getCoveragePercentage(0), null);
        Mockingbird.setReturnValue(coverageRulerColumn.getLines(), null);
        Mockingbird.enterTestMode(CoverageHover.class);
        String result = coverageHover.getHoverInfo(null, 0);
        assertNull("result", result);
        assertInvoked(coverageRulerColumn, "getErrorCondition");
        assertInvoked(coverageRulerColumn, "getCoveragePercentage", new Object[] { new Integer(0) });
        assertInvoked(coverageRulerColumn, "getLines");
    }
    
    /**
     * A negative line with an empty lines array gives a null result after a single scripted
     * getLines call.
     */
    public void testGetHoverInfoWithAggressiveMocks2() throws Throwable
    {
        CoverageRulerColumn coverageRulerColumn = (CoverageRulerColumn) Mockingbird.getProxyObject(CoverageRulerColumn.class);
        SourceLine[] linesArray = new SourceLine[0];
        CoverageHover coverageHover = (CoverageHover) Mockingbird.getProxyObject(CoverageHover.class);
        setPrivateField(coverageHover, "column", coverageRulerColumn);
        Mockingbird.enterRecordingMode();
        Mockingbird.setReturnValue(coverageRulerColumn.getErrorCondition(), null);
        // The value -2 reaches getCoveragePercentage as given, so the line number is not adjusted
        // before that call.
        Mockingbird.setReturnValue(coverageRulerColumn.getCoveragePercentage(-2), null);
        Mockingbird.setReturnValue(coverageRulerColumn.getLines(), linesArray);
        Mockingbird.enterTestMode(CoverageHover.class);
        String result = coverageHover.getHoverInfo(null, -2);
        assertNull("result", result);
        assertInvoked(coverageRulerColumn, "getErrorCondition");
        assertInvoked(coverageRulerColumn, "getCoveragePercentage", new Object[] { new Integer(-2) });
        assertInvoked(coverageRulerColumn, "getLines");
    }
    
    public void testGetHoverInfoWithAggressiveMocks3() throws Throwable
    {
        CoverageRulerColumn coverageRulerColumn = (CoverageRulerColumn) Mockingbird.getProxyObject(CoverageRulerColumn.class);
        SourceLine[] linesArray = new SourceLine[0];
        SourceLine[] linesArray1 = new SourceLine[0];
        CoverageHover coverageHover = (CoverageHover) Mockingbird.getProxyObject(CoverageHover.class);
        setPrivateField(coverageHover, "column", coverageRulerColumn);
        Mockingbird.enterRecordingMode();
        Mockingbird.setReturnValue(coverageRulerColumn.getErrorCondition(), null);
        Mockingbird.setReturnValue(coverageRulerColumn.getCoveragePercentage(0), null);
        Mockingbird.setReturnValue(coverageRulerColumn.getLines(), linesArray);
        // A second, distinct empty array, consumed by the second getLines call.
        Mockingbird.setReturnValue(coverageRulerColumn.getLines(), linesArray1);
        Mockingbird.enterTestMode(CoverageHover.class);
        String result = coverageHover.getHoverInfo(null, 0);
        assertNull("result", result);
        assertInvoked(coverageRulerColumn, "getErrorCondition");
        assertInvoked(coverageRulerColumn, "getCoveragePercentage", new Object[] { new Integer(0) });
        assertInvoked(coverageRulerColumn, "getLines", 2);
    }
    
    /**
     * Three getLines answers are scripted: an empty array, a one-slot array holding null, then an
     * array holding sourceLine. Only after the third does the method read that line's coverage
     * points. An empty list of points yields null.
     */
    public void testGetHoverInfoWithAggressiveMocks4() throws Throwable
    {
        CoverageRulerColumn coverageRulerColumn = (CoverageRulerColumn) Mockingbird.getProxyObject(CoverageRulerColumn.class);
        SourceLine[] linesArray = new SourceLine[0];
        // One slot, left null, which sets this array apart from the empty one before it.
        SourceLine[] linesArray1 = new SourceLine[1];
        SourceLine sourceLine = (SourceLine) Mockingbird.getProxyObject(SourceLine.class);
        List list = (List) Mockingbird.getProxyObject(List.class);
        CoverageHover coverageHover = (CoverageHover) Mockingbird.getProxyObject(CoverageHover.class);
        setPrivateField(coverageHover, "column", coverageRulerColumn);
        SourceLine[] linesArray2 = new SourceLine[1];
        linesArray2[0] = sourceLine;
        Mockingbird.enterRecordingMode();
        Mockingbird.setReturnValue(coverageRulerColumn.getErrorCondition(), null);
        Mockingbird.setReturnValue(coverageRulerColumn.getCoveragePercentage(0), null);
        Mockingbird.setReturnValue(coverageRulerColumn.getLines(), linesArray);
        Mockingbird.setReturnValue(coverageRulerColumn.getLines(), linesArray1);
        Mockingbird.setReturnValue(coverageRulerColumn.getLines(), linesArray2);
        // Recorded against a proxy fetched during recording rather than the local sourceLine; the
        // later assertion expects the call to arrive on sourceLine.
        Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(SourceLine.class), "getCoveragePoints()Ljava/util/List;", list, 1);
        // An empty coverage-point list is what leads to the null result in this test.
        Mockingbird.setReturnValue(list.isEmpty(), true);
        Mockingbird.enterTestMode(CoverageHover.class);
        String result = coverageHover.getHoverInfo(null, 0);
        assertNull("result", result);
        assertInvoked(sourceLine, "getCoveragePoints");
        assertInvoked(coverageRulerColumn, "getErrorCondition");
        assertInvoked(coverageRulerColumn, "getCoveragePercentage", new Object[] { new Integer(0) });
        assertInvoked(coverageRulerColumn, "getLines", 3);
        assertInvoked(list, "isEmpty");
    }
    
    /**
     * Same path as above, but the points list is not empty, so the method goes on to ask the
     * column for the line background; a null background yields null.
     */
    public void testGetHoverInfoWithAggressiveMocks5() throws Throwable
    {
        CoverageRulerColumn coverageRulerColumn = (CoverageRulerColumn) Mockingbird.getProxyObject(CoverageRulerColumn.class);
        SourceLine[] linesArray = new SourceLine[0];
        SourceLine[] linesArray1 = new SourceLine[1];
        SourceLine sourceLine = (SourceLine) Mockingbird.getProxyObject(SourceLine.class);
        List list = (List) Mockingbird.getProxyObject(List.class);
        CoverageHover coverageHover = (CoverageHover) Mockingbird.getProxyObject(CoverageHover.class);
        setPrivateField(coverageHover, "column", coverageRulerColumn);
        SourceLine[] linesArray2 = new SourceLine[1];
        linesArray2[0] = sourceLine;
        Mockingbird.enterRecordingMode();
        Mockingbird.setReturnValue(coverageRulerColumn.getErrorCondition(), null);
        Mockingbird.setReturnValue(coverageRulerColumn.getCoveragePercentage(0), null);
        Mockingbird.setReturnValue(coverageRulerColumn.getLines(), linesArray);
        Mockingbird.setReturnValue(coverageRulerColumn.getLines(), linesArray1);
        Mockingbird.setReturnValue(coverageRulerColumn.getLines(), linesArray2);
        Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(SourceLine.class), "getCoveragePoints()Ljava/util/List;", list, 1);
        Mockingbird.setReturnValue(list.isEmpty(), false);
        Mockingbird.setReturnValue(coverageRulerColumn.getLineBackground(0), null);
        Mockingbird.enterTestMode(CoverageHover.class);
        String result = coverageHover.getHoverInfo(null, 0);
        assertNull("result", result);
        assertInvoked(list, "isEmpty");
        assertInvoked(coverageRulerColumn, "getErrorCondition");
        assertInvoked(coverageRulerColumn, "getCoveragePercentage", new Object[] { new Integer(0) });
        assertInvoked(coverageRulerColumn, "getLines", 3);
        assertInvoked(coverageRulerColumn, "getLineBackground", new Object[] { new Integer(0) });
        assertInvoked(sourceLine, "getCoveragePoints");
    }
    
    /**
     * The full success path. A non-empty points list and a background colour lead getHoverInfo to
     * build messages from a second SourceLine's coverage points and hand them to
     * formatMultipleMessages, whose result becomes the hover text.
     */
    public void testGetHoverInfoWithAggressiveMocks6() throws Throwable
    {
        CoverageRulerColumn coverageRulerColumn = (CoverageRulerColumn) Mockingbird.getProxyObject(CoverageRulerColumn.class);
        SourceLine[] linesArray = new SourceLine[0];
        SourceLine[] linesArray1 = new SourceLine[1];
        SourceLine sourceLine = (SourceLine) Mockingbird.getProxyObject(SourceLine.class);
        List list = (List) Mockingbird.getProxyObject(List.class);
        Color color = (Color) Mockingbird.getProxyObject(Color.class);
        SourceLine sourceLine1 = (SourceLine) Mockingbird.getProxyObject(SourceLine.class);
        List list1 = (List) Mockingbird.getProxyObject(List.class);
        Iterator iterator = (Iterator) Mockingbird.getProxyObject(Iterator.class);
        CoveragePoint coveragePoint = (CoveragePoint) Mockingbird.getProxyObject(CoveragePoint.class);
        CoverageHover coverageHover = (CoverageHover) Mockingbird.getProxyObject(CoverageHover.class);
        setPrivateField(coverageHover, "column", coverageRulerColumn);
        SourceLine[] linesArray2 = new SourceLine[1];
        linesArray2[0] = sourceLine;
        SourceLine[] linesArray3 = new SourceLine[1];
        linesArray3[0] = sourceLine1;
        Mockingbird.enterRecordingMode();
        Mockingbird.setReturnValue(coverageRulerColumn.getErrorCondition(), null);
        Mockingbird.setReturnValue(coverageRulerColumn.getCoveragePercentage(0), null);
        Mockingbird.setReturnValue(coverageRulerColumn.getLines(), linesArray);
        Mockingbird.setReturnValue(coverageRulerColumn.getLines(), linesArray1);
        Mockingbird.setReturnValue(coverageRulerColumn.getLines(), linesArray2);
        Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(SourceLine.class), "getCoveragePoints()Ljava/util/List;", list, 1);
        Mockingbird.setReturnValue(list.isEmpty(), false);
        Mockingbird.setReturnValue(coverageRulerColumn.getLineBackground(0), color);
        // getNewObjectForRecording returns a handle to the ArrayList that getHoverInfo builds with
        // the no-argument constructor, so calls on that new list can be scripted and asserted.
        List arrayList = (List) Mockingbird.getNewObjectForRecording(ArrayList.class, "<init>()");
        // A fourth getLines call answers with the array holding sourceLine1, whose points are then
        // iterated.
        Mockingbird.setReturnValue(coverageRulerColumn.getLines(), linesArray3);
        Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(SourceLine.class), "getCoveragePoints()Ljava/util/List;", list1, 1);
        Mockingbird.setReturnValue(list1.iterator(), iterator);
        Mockingbird.setReturnValue(iterator.hasNext(), true);
        // StringBuffer is mocked too. A length of 7 on the first pass makes the method flush the
        // buffer into the list (toString, add, setLength) before it handles the point. Compare the
        // length of 1 in testGetHoverInfoWithAggressiveMocks8, where no flush follows.
        Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(StringBuffer.class), "length()I", new Integer(7), 1);
        Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(StringBuffer.class), "toString()Ljava/lang/String;", "", 1);
        Boolean boolean0 = Boolean.FALSE;
        // add answering false does not change the flow; two adds of the empty string are still
        // expected.
        Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(ArrayList.class), "add(Ljava/lang/Object;)Z", boolean0, 1);
        Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(StringBuffer.class), "setLength(I)V", null, 1);
        Mockingbird.setReturnValue(iterator.next(), coveragePoint);
        // The single point has type 0 and has been reached zero times; its text comes back through
        // the mocked toString as the empty string.
        Mockingbird.setReturnValue(coveragePoint.getType(), 0);
        Mockingbird.setReturnValue(coveragePoint.getTimesReached(), 0);
        Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(StringBuffer.class), "toString()Ljava/lang/String;", "", 1);
        // The loop ends after this one point.
        Mockingbird.setReturnValue(iterator.hasNext(), false);
        Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(StringBuffer.class), "toString()Ljava/lang/String;", "", 1);
        // A non-empty trimmed result lets the final message be added after the loop. In
        // testGetHoverInfoWithAggressiveMocks9 an empty trim result leaves it out and the hover is
        // null.
        Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(String.class), "trim()Ljava/lang/String;", "A", 1);
        Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(StringBuffer.class), "toString()Ljava/lang/String;", "", 1);
        Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(ArrayList.class), "add(Ljava/lang/Object;)Z", boolean0, 1);
        // Still in recording mode, so this call records formatMultipleMessages on the new list,
        // and the next line scripts its return value as the empty string.
        String string0 = (String) callPrivateMethod("com.lanvotro.eclipse.coverage.CoverageHover", "formatMultipleMessages", new Class[] { List.class }, coverageHover, new Object[] { arrayList });
        Mockingbird.setReturnValue(string0, "");
        Mockingbird.enterTestMode(CoverageHover.class);
        String result = coverageHover.getHoverInfo(null, 0);
        // The empty string comes from the scripted formatMultipleMessages result, which
        // getHoverInfo returns as is.
        assertEquals("result", "", result);
        assertInvoked(coverageRulerColumn, "getErrorCondition");
        assertInvoked(coverageRulerColumn, "getCoveragePercentage", new Object[] { new Integer(0) });
        assertInvoked(coverageRulerColumn, "getLines", 3);
        assertInvoked(coverageRulerColumn, "getLineBackground", new Object[] { new Integer(0) });
        assertInvoked(coverageRulerColumn, "getLines");
        assertInvoked(iterator, "hasNext");
        assertInvoked(iterator, "next");
        assertInvoked(iterator, "hasNext");
        // Two adds of the empty string: one from the flush at length 7 and one for the final
        // message after the loop.
        assertInvoked(arrayList, "add", new Object[] { "" }, 2);
        assertInvoked(list, "isEmpty");
        assertInvoked(coveragePoint, "getType");
        assertInvoked(coveragePoint, "getTimesReached");
        assertInvoked(sourceLine, "getCoveragePoints");
        assertInvoked(sourceLine1, "getCoveragePoints");
        assertInvoked(list1, "iterator");
    }
    
    /**
     * A non-null coverage percentage skips the lines, emptiness and background checks. The method
     * goes straight to building messages from the first SourceLine, with a single getLines call.
     */
    public void testGetHoverInfoWithAggressiveMocks7() throws Throwable
    {
        CoverageRulerColumn coverageRulerColumn = (CoverageRulerColumn) Mockingbird.getProxyObject(CoverageRulerColumn.class);
        SourceLine sourceLine = (SourceLine) Mockingbird.getProxyObject(SourceLine.class);
        List list = (List) Mockingbird.getProxyObject(List.class);
        Iterator iterator = (Iterator) Mockingbird.getProxyObject(Iterator.class);
        CoveragePoint coveragePoint = (CoveragePoint) Mockingbird.getProxyObject(CoveragePoint.class);
        CoverageHover coverageHover = (CoverageHover) Mockingbird.getProxyObject(CoverageHover.class);
        setPrivateField(coverageHover, "column", coverageRulerColumn);
        SourceLine[] linesArray = new SourceLine[1];
        linesArray[0] = sourceLine;
        Mockingbird.enterRecordingMode();
        Mockingbird.setReturnValue(coverageRulerColumn.getErrorCondition(), null);
        // The empty string counts as a present percentage; the tests above show that only null
        // sends the method through the lines checks first.
        Mockingbird.setReturnValue(coverageRulerColumn.getCoveragePercentage(0), "");
        // The new list is scripted before the getLines answer, matching the order in which the
        // method is expected to create the list and then read the lines.
        List arrayList = (List) Mockingbird.getNewObjectForRecording(ArrayList.class, "<init>()");
        Mockingbird.setReturnValue(coverageRulerColumn.getLines(), linesArray);
        Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(SourceLine.class), "getCoveragePoints()Ljava/util/List;", list, 1);
        Mockingbird.setReturnValue(list.iterator(), iterator);
        Mockingbird.setReturnValue(iterator.hasNext(), true);
        Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(StringBuffer.class), "length()I", new Integer(7), 1);
        Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(StringBuffer.class), "toString()Ljava/lang/String;", "", 1);
        Boolean boolean0 = Boolean.FALSE;
        Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(ArrayList.class), "add(Ljava/lang/Object;)Z", boolean0, 1);
        Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(StringBuffer.class), "setLength(I)V", null, 1);
        Mockingbird.setReturnValue(iterator.next(), coveragePoint);
        Mockingbird.setReturnValue(coveragePoint.getType(), 0);
        Mockingbird.setReturnValue(coveragePoint.getTimesReached(), 0);
        Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(StringBuffer.class), "toString()Ljava/lang/String;", "", 1);
        Mockingbird.setReturnValue(iterator.hasNext(), false);
        Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(StringBuffer.class), "toString()Ljava/lang/String;", "", 1);
        // As in testGetHoverInfoWithAggressiveMocks6, a non-empty trimmed result keeps the final
        // message.
        Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(String.class), "trim()Ljava/lang/String;", "A", 1);
        Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(StringBuffer.class), "toString()Ljava/lang/String;", "", 1);
        Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(ArrayList.class), "add(Ljava/lang/Object;)Z", boolean0, 1);
        String string0 = (String) callPrivateMethod("com.lanvotro.eclipse.coverage.CoverageHover", "formatMultipleMessages", new Class[] { List.class }, coverageHover, new Object[] { arrayList });
        Mockingbird.setReturnValue(string0, "");
        Mockingbird.enterTestMode(CoverageHover.class);
        String result = coverageHover.getHoverInfo(null, 0);
        assertEquals("result", "", result);
        assertInvoked(sourceLine, "getCoveragePoints");
        assertInvoked(iterator, "hasNext");
        assertInvoked(iterator, "next");
        assertInvoked(iterator, "hasNext");
        assertInvoked(coveragePoint, "getType");
        assertInvoked(coveragePoint, "getTimesReached");
        // Again one add from the flush at length 7 and one after the loop.
        assertInvoked(arrayList, "add", new Object[] { "" }, 2);
        assertInvoked(coverageRulerColumn, "getErrorCondition");
        assertInvoked(coverageRulerColumn, "getCoveragePercentage", new Object[] { new Integer(0) });
        assertInvoked(coverageRulerColumn, "getLines");
        assertInvoked(list, "iterator");
    }
    
    /**
     * Identical to testGetHoverInfoWithAggressiveMocks6 except that the mocked StringBuffer
     * reports length 1 on the first pass, so nothing is flushed before the first point and add
     * runs only once.
     */
    public void testGetHoverInfoWithAggressiveMocks8() throws Throwable
    {
        CoverageRulerColumn coverageRulerColumn = (CoverageRulerColumn) Mockingbird.getProxyObject(CoverageRulerColumn.class);
        SourceLine[] linesArray = new SourceLine[0];
        SourceLine[] linesArray1 = new SourceLine[1];
        SourceLine sourceLine = (SourceLine) Mockingbird.getProxyObject(SourceLine.class);
        List list = (List) Mockingbird.getProxyObject(List.class);
        Color color = (Color) Mockingbird.getProxyObject(Color.class);
        SourceLine sourceLine1 = (SourceLine) Mockingbird.getProxyObject(SourceLine.class);
        List list1 = (List) Mockingbird.getProxyObject(List.class);
        Iterator iterator = (Iterator) Mockingbird.getProxyObject(Iterator.class);
        CoveragePoint coveragePoint = (CoveragePoint) Mockingbird.getProxyObject(CoveragePoint.class);
        CoverageHover coverageHover = (CoverageHover) Mockingbird.getProxyObject(CoverageHover.class);
        setPrivateField(coverageHover, "column", coverageRulerColumn);
        SourceLine[] linesArray2 = new SourceLine[1];
        linesArray2[0] = sourceLine;
        SourceLine[] linesArray3 = new SourceLine[1];
        linesArray3[0] = sourceLine1;
        Mockingbird.enterRecordingMode();
        Mockingbird.setReturnValue(coverageRulerColumn.getErrorCondition(), null);
        Mockingbird.setReturnValue(coverageRulerColumn.getCoveragePercentage(0), null);
        Mockingbird.setReturnValue(coverageRulerColumn.getLines(), linesArray);
        Mockingbird.setReturnValue(coverageRulerColumn.getLines(), linesArray1);
        Mockingbird.setReturnValue(coverageRulerColumn.getLines(), linesArray2);
        Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(SourceLine.class), "getCoveragePoints()Ljava/util/List;", list, 1);
        Mockingbird.setReturnValue(list.isEmpty(), false);
        Mockingbird.setReturnValue(coverageRulerColumn.getLineBackground(0), color);
        List arrayList = (List) Mockingbird.getNewObjectForRecording(ArrayList.class, "<init>()");
        Mockingbird.setReturnValue(coverageRulerColumn.getLines(), linesArray3);
        Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(SourceLine.class), "getCoveragePoints()Ljava/util/List;", list1, 1);
        Mockingbird.setReturnValue(list1.iterator(), iterator);
        Mockingbird.setReturnValue(iterator.hasNext(), true);
        // Length 1 instead of 7: no toString, add or setLength is scripted before next, which is
        // why a single add is asserted.
        Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(StringBuffer.class), "length()I", new Integer(1), 1);
        Mockingbird.setReturnValue(iterator.next(), coveragePoint);
        Mockingbird.setReturnValue(coveragePoint.getType(), 0);
        Mockingbird.setReturnValue(coveragePoint.getTimesReached(), 0);
        Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(StringBuffer.class), "toString()Ljava/lang/String;", "", 1);
        Mockingbird.setReturnValue(iterator.hasNext(), false);
        Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(StringBuffer.class), "toString()Ljava/lang/String;", "", 1);
        Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(String.class), "trim()Ljava/lang/String;", "A", 1);
        Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(StringBuffer.class), "toString()Ljava/lang/String;", "", 1);
        Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(ArrayList.class), "add(Ljava/lang/Object;)Z", Boolean.FALSE, 1);
        String string0 = (String) callPrivateMethod("com.lanvotro.eclipse.coverage.CoverageHover", "formatMultipleMessages", new Class[] { List.class }, coverageHover, new Object[] { arrayList });
        Mockingbird.setReturnValue(string0, "");
        Mockingbird.enterTestMode(CoverageHover.class);
        String result = coverageHover.getHoverInfo(null, 0);
        assertEquals("result", "", result);
        assertInvoked(iterator, "hasNext");
        assertInvoked(iterator, "next");
        assertInvoked(iterator, "hasNext");
        assertInvoked(list, "isEmpty");
        assertInvoked(sourceLine, "getCoveragePoints");
        // No count here, matching the single add made after the loop.
        assertInvoked(arrayList, "add", new Object[] { "" });
        assertInvoked(sourceLine1, "getCoveragePoints");
        assertInvoked(coveragePoint, "getType");
        assertInvoked(coveragePoint, "getTimesReached");
        assertInvoked(list1, "iterator");
        assertInvoked(coverageRulerColumn, "getErrorCondition");
        assertInvoked(coverageRulerColumn, "getCoveragePercentage", new Object[] { new Integer(0) });
        assertInvoked(coverageRulerColumn, "getLines", 3);
        assertInvoked(coverageRulerColumn, "getLineBackground", new Object[] { new Integer(0) });
        assertInvoked(coverageRulerColumn, "getLines");
    }
    
    /**
     * Same setup as testGetHoverInfoWithAggressiveMocks6, but trim answers with an empty string
     * after the loop. No final message is added, formatMultipleMessages is never scripted, and the
     * hover is null.
     */
    public void testGetHoverInfoWithAggressiveMocks9() throws Throwable
    {
        CoverageRulerColumn coverageRulerColumn = (CoverageRulerColumn) Mockingbird.getProxyObject(CoverageRulerColumn.class);
        SourceLine[] linesArray = new SourceLine[0];
        SourceLine[] linesArray1 = new SourceLine[1];
        SourceLine sourceLine = (SourceLine) Mockingbird.getProxyObject(SourceLine.class);
        List list = (List) Mockingbird.getProxyObject(List.class);
        Color color = (Color) Mockingbird.getProxyObject(Color.class);
        SourceLine sourceLine1 = (SourceLine) Mockingbird.getProxyObject(SourceLine.class);
        List list1 = (List) Mockingbird.getProxyObject(List.class);
        Iterator iterator = (Iterator) Mockingbird.getProxyObject(Iterator.class);
        CoveragePoint coveragePoint = (CoveragePoint) Mockingbird.getProxyObject(CoveragePoint.class);
        CoverageHover coverageHover = (CoverageHover) Mockingbird.getProxyObject(CoverageHover.class);
        setPrivateField(coverageHover, "column", coverageRulerColumn);
        SourceLine[] linesArray2 = new SourceLine[1];
        linesArray2[0] = sourceLine;
        SourceLine[] linesArray3 = new SourceLine[1];
        linesArray3[0] = sourceLine1;
        Mockingbird.enterRecordingMode();
        Mockingbird.setReturnValue(coverageRulerColumn.getErrorCondition(), null);
        Mockingbird.setReturnValue(coverageRulerColumn.getCoveragePercentage(0), null);
        Mockingbird.setReturnValue(coverageRulerColumn.getLines(), linesArray);
        Mockingbird.setReturnValue(coverageRulerColumn.getLines(), linesArray1);
        Mockingbird.setReturnValue(coverageRulerColumn.getLines(), linesArray2);
        Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(SourceLine.class), "getCoveragePoints()Ljava/util/List;", list, 1);
        Mockingbird.setReturnValue(list.isEmpty(), false);
        Mockingbird.setReturnValue(coverageRulerColumn.getLineBackground(0), color);
        // The handle is not kept because this test asserts nothing on the new list.
        Mockingbird.getNewObjectForRecording(ArrayList.class, "<init>()");
        Mockingbird.setReturnValue(coverageRulerColumn.getLines(), linesArray3);
        Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(SourceLine.class), "getCoveragePoints()Ljava/util/List;", list1, 1);
        Mockingbird.setReturnValue(list1.iterator(), iterator);
        Mockingbird.setReturnValue(iterator.hasNext(), true);
        Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(StringBuffer.class), "length()I", new Integer(7), 1);
        Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(StringBuffer.class), "toString()Ljava/lang/String;", "", 1);
        Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(ArrayList.class), "add(Ljava/lang/Object;)Z", Boolean.FALSE, 1);
        Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(StringBuffer.class), "setLength(I)V", null, 1);
        Mockingbird.setReturnValue(iterator.next(), coveragePoint);
        Mockingbird.setReturnValue(coveragePoint.getType(), 0);
        Mockingbird.setReturnValue(coveragePoint.getTimesReached(), 0);
        Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(StringBuffer.class), "toString()Ljava/lang/String;", "", 1);
        Mockingbird.setReturnValue(iterator.hasNext(), false);
        Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(StringBuffer.class), "toString()Ljava/lang/String;", "", 1);
        // Empty after trimming, so the final message is dropped and the method gives up with null.
        Mockingbird.setReturnValue(false, Mockingbird.getProxyObject(String.class), "trim()Ljava/lang/String;", "", 1);
        Mockingbird.enterTestMode(CoverageHover.class);
        String result = coverageHover.getHoverInfo(null, 0);
        // Even though one message was flushed during the loop, an empty final message leads to
        // null here.
        assertNull("result", result);
        assertInvoked(list, "isEmpty");
        assertInvoked(coveragePoint, "getType");
        assertInvoked(coveragePoint, "getTimesReached");
        assertInvoked(coverageRulerColumn, "getErrorCondition");
        assertInvoked(coverageRulerColumn, "getCoveragePercentage", new Object[] { new Integer(0) });
        assertInvoked(coverageRulerColumn, "getLines", 3);
        assertInvoked(coverageRulerColumn, "getLineBackground", new Object[] { new Integer(0) });
        assertInvoked(coverageRulerColumn, "getLines");
        assertInvoked(iterator, "hasNext");
        assertInvoked(iterator, "next");
        assertInvoked(iterator, "hasNext");
        assertInvoked(sourceLine, "getCoveragePoints");
        assertInvoked(list1, "iterator");
        assertInvoked(sourceLine1, "getCoveragePoints");
    }
    
    /**
     * A null list makes formatMultipleMessages throw NullPointerException from inside
     * CoverageHover, with no message.
     */
    public void testFormatMultipleMessagesThrowsNullPointerException() throws Throwable
    {
        CoverageHover coverageHover = new CoverageHover(null);
        try
        {
            // new Object[1] supplies a single null argument for the List parameter.
            callPrivateMethod("com.lanvotro.eclipse.coverage.CoverageHover", "formatMultipleMessages", new Class[] { List.class }, coverageHover, new Object[1]);
            fail("Expected NullPointerException to be thrown"); //$NON-NLS-1$
        }
        catch (NullPointerException ex)
        {
            assertNull("ex.getMessage()", ex.getMessage()); //$NON-NLS-1$
            // Checks that the exception came from CoverageHover code rather than from the
            // reflective call around it.
            assertThrownBy(CoverageHover.class, ex);
        }
    }
    
    public void testGetHoverInfoThrowsNullPointerException() throws Throwable
    {
        CoverageHover coverageHover = new CoverageHover(null);
        try
        {
            coverageHover.getHoverInfo(null, 100);
            fail("Expected NullPointerException to be thrown"); //$NON-NLS-1$
        }
        catch (NullPointerException ex)
        {
            assertNull("ex.getMessage()", ex.getMessage()); //$NON-NLS-1$
            assertThrownBy(CoverageHover.class, ex);
            // The failed call leaves the column field null.
            assertNull("coverageHover.column", getPrivateField(coverageHover, "column")); //$NON-NLS-1$
        }
    }
    
}
