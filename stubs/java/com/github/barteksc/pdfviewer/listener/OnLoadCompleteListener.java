/*
 * Stand-in for the com.github.barteksc.pdfviewer viewer, whose renderer is native code built for
 * devices only: told the page count once a document has been opened.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {

    void loadComplete(int nbPages);
}
