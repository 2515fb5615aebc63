/*
 * Owners hand it the type list, the text editor and the emoji keyboard through the setters. Focus
 * on the editor calls showEditor. So does a height drop while the editor is focused or the emoji
 * keyboard is showing. showEditor waits with post and then scrolls just far enough to reveal the
 * caret line. Touches inside the visible type list are never intercepted.
 */
package com.selsario.digit.component;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * The post editor's scrolling form. A touch on the type list inside it scrolls that list, not the
 * form; when the editor gets focus or the emoji keyboard opens, the form scrolls the editor's
 * caret line into view.
 */
public class ListScrollView extends ScrollView {
    private ListView listView;
    private FITEditText etContent;
    private EmojiKeyboard emojiKeyboard;
    /**
     * A shared scratch rect, used both for the caret area and for the list's hit box.
     */
    private final Rect rect = new Rect();

    public ListScrollView(Context context) {
        super(context);
    }

    public ListScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setEt_content(FITEditText etContent) {
        this.etContent = etContent;
        etContent.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) showEditor();
            }
        });
    }

    public void setEmoji_keyboard(EmojiKeyboard emojiKeyboard) {
        this.emojiKeyboard = emojiKeyboard;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // shrunk by the soft keyboard or the emoji keyboard
        if (h < oldh && (etContent != null && etContent.hasFocus()
                || emojiKeyboard != null && emojiKeyboard.getVisibility() == VISIBLE)) {
            showEditor();
        }
    }

    private void showEditor() {
        if (etContent == null) return;
        // Posted so the layout after the focus or size change is finished before the caret is
        // measured.
        post(new Runnable() {
            @Override
            public void run() {
                // A negative selection start is treated as offset 0. Without a layout yet, the top
                // line is used.
                int line = etContent.getLayout() == null ? 0
                        : etContent.getLayout().getLineForOffset(Math.max(0, etContent.getSelectionStart()));
                int y = etContent.getLayout() == null ? 0 : etContent.getLayout().getLineBottom(line);
                // One line height below the caret line's bottom is included as margin. The rect is
                // then shifted from editor coordinates to this view's content coordinates.
                rect.set(0, y, etContent.getWidth(), y + etContent.getLineHeight());
                offsetDescendantRectToMyCoords(etContent, rect);
                // It only ever scrolls down. Example: with a rect bottom of 1500, a view height of
                // 800 and scrollY of 500, it scrolls to 700. A caret that is already visible, or
                // above the view, causes no scroll.
                if (rect.bottom > getScrollY() + getHeight()) smoothScrollTo(0, rect.bottom - getHeight());
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (listView != null && listView.getVisibility() == VISIBLE) {
            listView.getHitRect(rect);
            // getHitRect gives the list's box in its parent's coordinates, so it is shifted into
            // content coordinates. The touch y then gets scrollY added so that both sides match.
            offsetDescendantRectToMyCoords((View) listView.getParent(), rect);
            if (rect.contains((int) ev.getX(), (int) ev.getY() + getScrollY())) return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
