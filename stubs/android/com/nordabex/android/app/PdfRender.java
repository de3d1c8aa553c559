package com.nordabex.android.app;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationMarkup;
import org.apache.pdfbox.text.PDFTextStripper;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Vector;

import pdf.Annotation;
import pdf.CommentSource;

/**
 * Stand-in for the PDF engine's document, which cannot be had: PDFBox reads the real file for the
 * page count, the text of a page, its comments and the document's properties. Calls come from
 * the screen and from the popups' threads, one at a time.
 */
public class PdfRender implements CommentSource {

    /** PDF annotation subtypes in the order of pdf.Annotation's type codes, from 1. */
    private static final List<String> TYPES = Arrays.asList("Text", "Highlight", "Underline", "StrikeOut", "Caret", "Replace",
            "FreeText", "Ink", "Square", "Circle", "Line", "Polygon", "PolyLine", "Stamp", "FileAttachment", "Sound");

    private final PDDocument document;

    public PdfRender(File file) throws IOException {
        document = Loader.loadPDF(file);
    }

    public synchronized int getPageCount() {
        return document.getNumberOfPages();
    }

    /** The text of page (1-based), or null when it has none. */
    public synchronized String getPageText(int page) {
        try {
            PDFTextStripper stripper = new PDFTextStripper();
            stripper.setStartPage(page);
            stripper.setEndPage(page);
            String text = stripper.getText(document).trim();
            return text.isEmpty() ? null : text;
        } catch (IOException e) {
            return null;
        }
    }

    public CommentSource getCommentSource() {
        return this;
    }

    @Override
    public synchronized Vector<Annotation> getAnnotations(int page, boolean includeReplies) {
        Vector<Annotation> comments = new Vector<Annotation>();
        try {
            for (PDAnnotation annotation : document.getPage(page - 1).getAnnotations()) {
                if ("Popup".equals(annotation.getSubtype()) || "Link".equals(annotation.getSubtype())) {
                    continue;
                }
                int type = TYPES.indexOf(annotation.getSubtype()) + 1;
                PDColor color = annotation.getColor();
                int rgb = color == null ? 0xffcc00 : color.toRGB();
                String subject = annotation instanceof PDAnnotationMarkup ? ((PDAnnotationMarkup) annotation).getSubject() : null;
                comments.add(new Annotation(page, type == 0 ? 17 : type, annotation.getContents(), subject, rgb, 0, annotation.isHidden()));
            }
        } catch (IOException e) {
            // a page whose comments cannot be read has none
        }
        return comments;
    }

    public synchronized String getTitle() {
        return info().getTitle();
    }

    public synchronized String getAuthor() {
        return info().getAuthor();
    }

    public synchronized String getSubject() {
        return info().getSubject();
    }

    public synchronized String getKeywords() {
        return info().getKeywords();
    }

    /** When the document was made, or null. */
    public synchronized GregorianCalendar getDate() {
        Calendar date = info().getCreationDate();
        if (date == null) {
            return null;
        }
        GregorianCalendar calendar = new GregorianCalendar(date.getTimeZone());
        calendar.setTimeInMillis(date.getTimeInMillis());
        return calendar;
    }

    private PDDocumentInformation info() {
        return document.getDocumentInformation();
    }
}
