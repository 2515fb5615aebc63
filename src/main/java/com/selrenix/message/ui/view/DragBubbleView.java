package com.selrenix.message.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The unread badge: a red bubble with the count. It can be dragged off; let go far enough from its
 * place and it is dismissed (hidden, onDismiss), else it springs back (onRestore).
 */
public class DragBubbleView extends View {

    public interface OnBubbleStateListener {
        void onDrag();

        void onMove();

        void onRestore();

        void onDismiss();
    }

    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int number;
    private boolean dismissed = true;
    private float dragX, dragY;
    private boolean dragging;
    private OnBubbleStateListener listener;

    public DragBubbleView(Context context) {
        this(context, null);
    }

    public DragBubbleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bubblePaint.setColor(Color.parseColor("#FF4D4F"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(getResources().getDisplayMetrics().density * 10);
        setVisibility(GONE);
    }

    /** Shows the count; 0 or less hides the bubble, above 99 reads "99+". */
    public void setNumber(int number) {
        this.number = number;
        dismissed = number <= 0;
        dragging = false;
        setVisibility(dismissed ? GONE : VISIBLE);
        invalidate();
    }

    public int getNumber() {
        return number;
    }

    /** Hides the bubble without telling the listener. */
    public void closeState() {
        number = 0;
        dismissed = true;
        dragging = false;
        setVisibility(GONE);
    }

    public void setOnBubbleStateListener(OnBubbleStateListener listener) {
        this.listener = listener;
    }

    private String text() {
        return number > 99 ? "99+" : String.valueOf(number);
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (getResources().getDisplayMetrics().density * 18);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (dismissed) return;
        float cx = getWidth() / 2f + (dragging ? dragX : 0);
        float cy = getHeight() / 2f + (dragging ? dragY : 0);
        canvas.drawCircle(cx, cy, radius(), bubblePaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.drawText(text(), cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dismissed) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                dragX = dragY = 0;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onDrag();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragX = event.getX() - getWidth() / 2f;
                dragY = event.getY() - getHeight() / 2f;
                if (listener != null) listener.onMove();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean far = Math.hypot(dragX, dragY) > radius() * 4;
                dragging = false;
                if (far && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    closeState();
                    if (listener != null) listener.onDismiss();
                } else {
                    invalidate();
                    if (listener != null) listener.onRestore();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
