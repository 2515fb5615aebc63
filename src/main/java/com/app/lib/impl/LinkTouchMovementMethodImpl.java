/*
 * Handles only press and release. A press on a link highlights it and claims the gesture, and the
 * release on a link calls its onClick. spanAt turns the touch point into a character offset and
 * picks the tightest link there.
 */
package com.app.lib.impl;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Lets ClickableSpans in a TextView take taps; a touch outside any span is not consumed, so the
 * view's (or a parent's) own click listener still gets it.
 */
public class LinkTouchMovementMethodImpl extends LinkMovementMethod {

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return false;
        }
        ClickableSpan span = spanAt(widget, buffer, event);
        if (span == null) {
            Selection.removeSelection(buffer);
            return false;
        }
        if (action == MotionEvent.ACTION_UP) {
            span.onClick(widget);
        } else {
            // Selecting the span's range shows it as pressed, and returning true keeps the
            // following release coming here.
            Selection.setSelection(buffer, buffer.getSpanStart(span), buffer.getSpanEnd(span));
        }
        return true;
    }

    private static ClickableSpan spanAt(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (layout == null) return null;
        // Touch coordinates are relative to the view; removing the padding and adding the scroll
        // gives layout coordinates.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        // getOffsetForHorizontal snaps to the nearest character, so without this check a tap in
        // the blank space past a line's end would land on its last character's link.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) return null;
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
        if (spans.length == 0) return null;
        // The innermost (last started) span wins over one covering the whole text.
        ClickableSpan best = spans[0];
        for (ClickableSpan span : spans) {
            // For example, a span over the whole text [0,20) and a link [5,9) both cover offset 6;
            // the link starts later and is shorter, so it replaces best.
            if (buffer.getSpanStart(span) >= buffer.getSpanStart(best)
                    && buffer.getSpanEnd(span) - buffer.getSpanStart(span) <= buffer.getSpanEnd(best) - buffer.getSpanStart(best)) {
                best = span;
            }
        }
        return best;
    }
}
