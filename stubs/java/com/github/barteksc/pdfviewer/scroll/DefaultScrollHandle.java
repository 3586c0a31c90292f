/*
 * Stand-in for the com.github.barteksc.pdfviewer viewer, whose renderer is native code built for
 * devices only: the scroll handle. The stand-in view draws no pages, so there is nothing to scroll.
 */
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

public class DefaultScrollHandle {

    public DefaultScrollHandle(Context context) {
    }
}
