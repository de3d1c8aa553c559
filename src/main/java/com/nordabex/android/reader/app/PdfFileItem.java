/*
 * Pairs a document's LocalFile entry with its opened PdfRender, so the reader reaches both the
 * path and the document's content.
 */
package com.nordabex.android.reader.app;

import com.nordabex.android.app.PdfRender;

/**
 * A document open in the reader: its file and what the document says of itself.
 */
public class PdfFileItem {
    public final LocalFile fileItem;
    public final PdfRender pdfRender;

    public PdfFileItem(LocalFile fileItem, PdfRender pdfRender) {
        this.fileItem = fileItem;
        this.pdfRender = pdfRender;
    }
}
