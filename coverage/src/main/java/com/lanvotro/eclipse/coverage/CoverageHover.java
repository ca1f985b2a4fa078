package com.lanvotro.eclipse.coverage;

import com.lanvotro.coverage.CoveragePoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.text.source.IAnnotationHover;
import org.eclipse.jface.text.source.ISourceViewer;

/**
 * Hover Painter that is used to display the coverage pop ups over the ruler.
 *
 */
class CoverageHover
    implements IAnnotationHover {
    /** The coverage ruler that is managing the painting of coverage information. */
    private final CoverageRulerColumn column;


    /**
     * Creates a new handler for hovering over the line ruler.
     *
     * @param column
     *            the column that this class will be painting for.
     */
    CoverageHover(CoverageRulerColumn column) {
        // The column supplies line data, the percentage and any error message; the hover only
        // formats them.
        this.column = column;
    }


    /**
     * Gets the hover actual text line to display for the given line.
     *
     * @param source_viewer unused,
     * @param line
     *            the source line the mouse is hovering over
     * @return the string to be displayed in the hover popup or
     *         null if nothing should be shown
     */
    public String getHoverInfo(ISourceViewer source_viewer, int line) {
        // An error message takes the place of all coverage details.
        if(column.getErrorCondition() != null) {
            return column.getErrorCondition();
        }

        String percent = column.getCoveragePercentage(line);

        // Shows nothing only when there is no percentage and the line has no usable coverage
        // points or no background. A percentage alone still produces a popup.
        if(percent == null &&
           (column.getLines() == null || line < 0 || line >= column.getLines().length || column.getLines()[line].getCoveragePoints().isEmpty() ||
           column.getLineBackground(line) == null)) {
            return null;
        }

        int cond_cnt = 0;
        String type;
        StringBuffer buf = new StringBuffer();

        List lines = new ArrayList();
        // A percentage may come without line data for the line; it is then shown alone.
        Iterator iter = (column.getLines() == null || line < 0 || line >= column.getLines().length)
            ? Collections.EMPTY_LIST.iterator() : column.getLines()[line].getCoveragePoints().iterator();
        String view_cond = null;

        if(percent != null) {
            buf.append(percent);
        }

        while(iter.hasNext()) {
            // Text longer than 6 characters is flushed as its own entry, so the percentage
            // normally becomes the paragraph and each point that follows becomes a bullet.
            if(buf.length() > 6) {
                lines.add(buf.toString());
                buf.setLength(0);
            }

            CoveragePoint point = (CoveragePoint)iter.next();

            switch(point.getType()) {
            case 1: // condition point followed by its true counterpart
                // Types 1 and 2 consume a second point, so a condition must be followed by its
                // partner or next() throws. Type 1 counts the partner as true; type 2 counts
                // itself as true.
                CoveragePoint p1 = (CoveragePoint)iter.next();

                buf.append("Condition #").append(++cond_cnt).append(
                        " true " + p1.getTimesReached());
                buf.append(", false " + point.getTimesReached());
                // Total is the sum of both branches, e.g. true 3 and false 2 gives total 5.
                buf.append(" (total " +
                        (point.getTimesReached() + p1.getTimesReached()) + ')');
                break;

            case 2: // condition point followed by its false counterpart
                CoveragePoint p2 = (CoveragePoint)iter.next();

                buf.append("Condition #").append(++cond_cnt).append(
                        " true " + point.getTimesReached());
                buf.append(", false " + p2.getTimesReached());
                buf.append(" (total " +
                        (point.getTimesReached() + p2.getTimesReached()) + ')');
                break;

            case 0: // line point
                type = "Line reached " + point.getTimesReached() + "x";
                buf.append(type);
                break;

            default:
                buf.append("Unknown type ").append(point.getType());
            }
        }

        String str = buf.toString().trim();

        if(str.length() > 0) {
            // default state - just do a popup
            lines.add(buf.toString());

            // view_cond is never assigned, so this branch does not run.
            if(view_cond != null) {
                lines.add(0, view_cond);
            }

            return formatMultipleMessages(lines);
        } else {
            return null;
        }
    }


    /**
     * Formats multiple messages into an HTML page format.
     */
    private String formatMultipleMessages(List messages) {
        // The first message becomes a paragraph and the rest become bullets; an empty list yields
        // null, meaning no popup.
        Iterator e = messages.iterator();

        if(!e.hasNext()) {
            return null;
        }

        StringBuffer buffer = new StringBuffer();

        HTMLPrinter.addPageProlog(buffer);
        HTMLPrinter.addParagraph(buffer,
                                 HTMLPrinter.convertToHTMLContent((String)e.next()));
        HTMLPrinter.startBulletList(buffer);

        while(e.hasNext()) {
            HTMLPrinter.addBullet(buffer,
                                  HTMLPrinter.convertToHTMLContent((String)e.next()));
        }

        HTMLPrinter.endBulletList(buffer);
        HTMLPrinter.addPageEpilog(buffer);

        return buffer.toString();
    }
}
