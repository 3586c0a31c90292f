/*
 * Stand-in for the com.github.barteksc.pdfviewer viewer, whose renderer is native code built for
 * devices only: told when a document cannot be read.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {

    void onPageError(int page, Throwable t);
}
