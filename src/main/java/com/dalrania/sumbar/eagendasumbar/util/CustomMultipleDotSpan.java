/*
 * Draws a row of coloured dots under a line of text, one per array entry up to five. The dots are
 * 20 pixels apart and centred on the midpoint between left and right.
 */
package com.dalrania.sumbar.eagendasumbar.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

public class CustomMultipleDotSpan implements LineBackgroundSpan {

    /**
     * The constructor always replaces this empty array with the caller's array, so a null argument
     * reaches color.length in drawBackground.
     */
    private int[] color = new int[0];
    private final float radius;

    public CustomMultipleDotSpan(float radius, int[] color) {
        this.radius = radius;
        this.color = color;
    }

    @Override
    public void drawBackground(
            Canvas canvas, Paint paint,
            int left, int right, int top, int baseline, int bottom,
            CharSequence charSequence,
            int start, int end, int lineNum
    ) {
        // Up to five dots, centred horizontally below the line
        int total = color.length > 5 ? 5 : color.length;
        // Offset of the first dot from the centre. Example: with 3 colours it starts at -20, so x
        // is centre+20, then centre, then centre-20, and the first colour lands rightmost. With 0
        // colours the loop never runs.
        int leftRadius = (total - 1) * -10;

        for (int i = 0; i < total; i++) {
            // The Paint is shared with the text drawing, so its colour is saved here and restored
            // after each dot.
            int oldColor = paint.getColor();
            // A transparent entry leaves the current paint colour in place instead of drawing an
            // invisible dot.
            if (color[i] != Color.TRANSPARENT) {
                paint.setColor(color[i]);
            }

            // The centre sits one radius below bottom, so each dot's top edge touches the line's
            // bottom edge.
            canvas.drawCircle((left + right) / 2 - leftRadius, bottom + radius, radius, paint);
            paint.setColor(oldColor);
            leftRadius += 20;
        }
    }
}
