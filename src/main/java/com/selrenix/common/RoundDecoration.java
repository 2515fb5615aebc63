/*
 * Paints a background under groups of RecyclerView items so that each group looks like one card
 * with rounded corners. getItemOffsets adds side margins to every item and adds space above the
 * first content item and below the last. onDraw fills each item's decorated bounds, trimmed by
 * those margins: the first item gets rounded top corners, the last gets rounded bottom corners, a
 * single item is fully rounded, and items in between are plain rectangles. Both methods use the
 * view types at position 0 and at the last position to decide whether a header or footer row
 * should be skipped. An optional divider is drawn along the top edge of every item except the
 * first. The setters return this, so calls can be chained.
 */
package com.selrenix.common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.skin.libs.SkinManager;

public class RoundDecoration extends RecyclerView.ItemDecoration {
    /**
     * paint fills the backgrounds and linePaint draws the dividers; mBounds and rectF are reused
     * for each child on every draw.
     */
    private final Paint paint = new Paint();
    private final Paint linePaint = new Paint();
    private final Rect mBounds = new Rect();
    private final RectF rectF = new RectF();
    /**
     * Corner radius; it also becomes the default roundPadding.
     */
    private final int radius;
    private int rightMargin;
    private int leftMargin;
    private int lineRightMargin;
    private int lineLeftMargin;
    private boolean isHasLine = false;
    private int topMargin;
    /**
     * When true, the first and last items get an extra roundPadding of offset, and that space is
     * painted inside the rounded background.
     */
    private boolean roundIsPadding = false;
    private int roundPadding;

    public RoundDecoration(int radius) {
        this.radius = radius;
        roundPadding = radius;
        paint.setColor(Color.WHITE);
        // Divider colour is read from the skin once, at construction; setLineColor replaces it.
        linePaint.setColor(SkinManager.getInstance().getColor(R.color.colorLineF5F5F5));
    }

    public RoundDecoration setBackgroundColor(int color) {
        paint.setColor(color);
        return this;
    }

    public RoundDecoration setLineColor(int color) {
        linePaint.setColor(color);
        return this;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Without a layout manager nothing is drawn.
        if (parent.getLayoutManager() == null) {
            return;
        }
        drawVertical(c, parent);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        // Every exit path below calls restore, so save and restore stay paired.
        canvas.save();
        final int left;
        final int right;
        // The canvas is clipped to the padding only when the list clips to its padding.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            final int top = parent.getPaddingTop();
            final int bottom = parent.getHeight() - parent.getPaddingBottom();
            canvas.clipRect(left, top, right, bottom);
        }
        int childCount = parent.getChildCount();
        RecyclerView.Adapter adapter = parent.getAdapter();
        final int itemCount = adapter.getItemCount();
        if (itemCount == 0) {
            canvas.restore();
            return;
        }
        // Position 0 counts as a header when its type is -16777214, and the last position counts
        // as a footer when its type is -16777215; this shifts which positions are first and last.
        boolean hasHeader = adapter.getItemViewType(0) == -16777214;
        boolean hasFooter = adapter.getItemViewType(itemCount - 1) == -16777215;
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // Children without an adapter position are skipped.
            final int adapterPostion = parent.getChildAdapterPosition(child);
            if (adapterPostion == RecyclerView.NO_POSITION) {
                continue;
            }
            int type = adapter.getItemViewType(adapterPostion);
            // Only types at or above -1048575 get a background.
            if (type >= -1048575) {
                // These bounds include the offsets from getItemOffsets, so the side margins are
                // trimmed off to leave them unpainted.
                parent.getDecoratedBoundsWithMargins(child, mBounds);
                rectF.set(mBounds);
                rectF.left += leftMargin;
                rectF.right -= rightMargin;
                boolean isOnly = false;
                boolean isTop = false;
                boolean isBottom = false;
                // With both a header and a footer and itemCount 5, position 1 is top, position 3
                // is bottom and position 2 is middle; with itemCount 3 or less, at most one
                // content row exists, so it is drawn fully rounded.
                if (hasHeader) {
                    if (hasFooter) {
                        if (itemCount <= 3) {
                            isOnly = true;
                        } else {
                            if (adapterPostion == 1) {
                                isTop = true;
                            } else if (adapterPostion == itemCount - 2) {
                                isBottom = true;
                            }
                        }
                    } else {
                        if (itemCount <= 2) {
                            isOnly = true;
                        } else {
                            if (adapterPostion == 1) {
                                isTop = true;
                            } else if (adapterPostion == itemCount - 1) {
                                isBottom = true;
                            }
                        }
                    }
                } else {
                    if (hasFooter) {
                        if (itemCount <= 2) {
                            isOnly = true;
                        } else {
                            if (adapterPostion == 0) {
                                isTop = true;
                            } else if (adapterPostion == itemCount - 2) {
                                isBottom = true;
                            }
                        }
                    } else {
                        if (itemCount <= 1) {
                            isOnly = true;
                        } else {
                            if (adapterPostion == 0) {
                                isTop = true;
                            } else if (adapterPostion == itemCount - 1) {
                                isBottom = true;
                            }
                        }
                    }
                }
                if (isOnly) {
                    // Trimming topMargin and bottomMargin leaves those gaps transparent.
                    rectF.top += topMargin;
                    rectF.bottom -= bottomMargin;
                    canvas.drawRoundRect(rectF, radius, radius, paint);
                } else if (isTop) {
                    rectF.top += topMargin;
                    // Path radii come as x/y pairs for the top-left, top-right, bottom-right and
                    // bottom-left corners, so only the top corners are rounded here.
                    float[] rid = new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
                    Path path = new Path();
                    path.addRoundRect(rectF, rid, Path.Direction.CW);
                    canvas.drawPath(path, paint);
                } else if (isBottom) {
                    rectF.bottom -= bottomMargin;
                    float[] rid = new float[]{0, 0, 0, 0, radius, radius, radius, radius};
                    Path path = new Path();
                    path.addRoundRect(rectF, rid, Path.Direction.CW);
                    canvas.drawPath(path, paint);
                    // The divider sits on the top edge, separating this item from the one above;
                    // top and single items never get one.
                    if (isHasLine) {
                        float startX = rectF.left + lineLeftMargin;
                        float startY = rectF.top;
                        float stopX = rectF.right - lineRightMargin;
                        float stopY = rectF.top;
                        canvas.drawLine(startX, startY, stopX, stopY, linePaint);
                    }
                } else {
                    canvas.drawRect(rectF, paint);
                    if (isHasLine) {
                        float startX = rectF.left + lineLeftMargin;
                        float startY = rectF.top;
                        float stopX = rectF.right - lineRightMargin;
                        float stopY = rectF.top;
                        canvas.drawLine(startX, startY, stopX, stopY, linePaint);
                    }
                }
            }
        }
        canvas.restore();
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // An empty adapter leaves outRect unchanged.
        RecyclerView.Adapter adapter = parent.getAdapter();
        final int itemCount = adapter.getItemCount();
        if (itemCount == 0) {
            return;
        }
        final int adapterPostion = parent.getChildAdapterPosition(view);
        int left = this.leftMargin;
        int right = this.rightMargin;
        int headTop = 0;
        int footBottom = 0;
        boolean hasHeader = adapter.getItemViewType(0) == -16777214;
        boolean hasFooter = adapter.getItemViewType(itemCount - 1) == -16777215;
        // The comparison here is strict, unlike the >= check in drawVertical.
        if (adapter.getItemViewType(adapterPostion) > -1048575) {
            if (hasHeader && adapterPostion == 1) {
                // With topMargin 8 and roundPadding 12, the offset is 20; the draw trims only 8,
                // so 12 pixels of background show above the item view.
                headTop = roundIsPadding ? topMargin + roundPadding : topMargin;
            } else if (!hasHeader && adapterPostion == 0) {
                headTop = roundIsPadding ? topMargin + roundPadding : topMargin;
            }
            if (hasFooter) {
                if (adapterPostion == itemCount - 2) {
                    footBottom = roundIsPadding ? bottomMargin + roundPadding : bottomMargin;
                }
            } else {
                if (adapterPostion == itemCount - 1) {
                    footBottom = roundIsPadding ? bottomMargin + roundPadding : bottomMargin;
                }
            }
            outRect.set(left, headTop, right, footBottom);
        } else {
            // Other types get only the side margins.
            outRect.set(left, 0, right, 0);
        }
    }

    private int bottomMargin;

    /**
     * Setter values are read on the next offset and draw pass, not applied immediately.
     */
    public RoundDecoration setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
        return this;
    }

    public RoundDecoration setHasLine(boolean hasLine) {
        isHasLine = hasLine;
        return this;
    }

    public RoundDecoration setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
        return this;
    }

    public RoundDecoration setLineLeftMargin(int lineLeftMargin) {
        this.lineLeftMargin = lineLeftMargin;
        return this;
    }

    public RoundDecoration setLineRightMargin(int lineRightMargin) {
        this.lineRightMargin = lineRightMargin;
        return this;
    }

    public RoundDecoration setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
        return this;
    }

    public RoundDecoration setRoundIsPadding(boolean roundIsPadding) {
        this.roundIsPadding = roundIsPadding;
        return this;
    }

    public RoundDecoration setRoundPadding(int roundPadding) {
        this.roundPadding = roundPadding;
        return this;
    }

    public RoundDecoration setTopMargin(int topMargin) {
        this.topMargin = topMargin;
        return this;
    }


}
