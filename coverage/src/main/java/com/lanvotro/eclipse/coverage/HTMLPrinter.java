/*
 * Hands each hover HTML step unchanged to the JFace method of the same name, so markup and
 * escaping are JFace's.
 */
package com.lanvotro.eclipse.coverage;

/**
 * Builds the HTML of the coverage hover; hands each part to JFace's HTML printer.
 */
public class HTMLPrinter {

    /**
     * Only static methods; no instances.
     */
    private HTMLPrinter() {
    }

    public static String convertToHTMLContent(String content) {
        return org.eclipse.jface.internal.text.html.HTMLPrinter.convertToHTMLContent(content);
    }

    public static void addPageProlog(StringBuffer buffer) {
        org.eclipse.jface.internal.text.html.HTMLPrinter.addPageProlog(buffer);
    }

    public static void addPageEpilog(StringBuffer buffer) {
        org.eclipse.jface.internal.text.html.HTMLPrinter.addPageEpilog(buffer);
    }

    /**
     * The paragraph text goes to JFace as given.
     */
    public static void addParagraph(StringBuffer buffer, String paragraph) {
        org.eclipse.jface.internal.text.html.HTMLPrinter.addParagraph(buffer, paragraph);
    }

    /**
     * The bullet list is built in three calls on the same buffer: start, one add per bullet, end.
     */
    public static void startBulletList(StringBuffer buffer) {
        org.eclipse.jface.internal.text.html.HTMLPrinter.startBulletList(buffer);
    }

    public static void addBullet(StringBuffer buffer, String bullet) {
        org.eclipse.jface.internal.text.html.HTMLPrinter.addBullet(buffer, bullet);
    }

    public static void endBulletList(StringBuffer buffer) {
        org.eclipse.jface.internal.text.html.HTMLPrinter.endBulletList(buffer);
    }
}
