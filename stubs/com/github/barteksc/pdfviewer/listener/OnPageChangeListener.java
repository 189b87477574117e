/*
 * Stand-in for com.github.barteksc.pdfviewer.listener.OnPageChangeListener of AndroidPdfViewer
 * (barteksc), which is not served. PDFView calls it with the 0-based page shown and the page count.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {

    void onPageChanged(int page, int pageCount);
}
