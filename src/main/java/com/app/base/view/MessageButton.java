/*
 * A toggle switch view. It draws a thin rounded track and a round knob with a soft shadow circle
 * under it; the knob sits at the left edge when unchecked and at the right edge when checked. A
 * click flips the state, passes the state to the bound buttons as their clickability, requests a
 * redraw and then tells the listener. Each bound button's setCanClick passes the change on to its
 * own bound buttons, so a chain of switches can gate one another. onSizeChanged builds the track
 * rectangle that onDraw needs. Colors are picked at draw time, partly from SkinManager, so a skin
 * change only needs a redraw.
 */
package com.app.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.app.base.AdapterUtils;
import com.skin.libs.SkinManager;
import com.skin.libs.iface.ISkinItem;

import java.util.ArrayList;
import java.util.List;

public class MessageButton extends View implements View.OnClickListener, ISkinItem {
    private OnCheckChangeListener mOnCheckChangeListener;
    private boolean isCanClick = true;//是否可以点击
    private boolean isCheck;
    /**
     * Buttons listed here are made clickable only while this one is checked and clickable.
     * Otherwise they are made unclickable.
     */
    private List<MessageButton> bindButtons = new ArrayList<>();//绑定的控件，一旦有一个点击，就会影响其他的控件的点击状态

    /**
     * Field initializers run after the View constructor, so getContext() is already usable here.
     * The knob radius is 10dp.
     */
    private float mBubbleRadius = AdapterUtils.dp2px(getContext(),10);
    private int mBubbleColor = Color.BLACK;
    private float mBubbleCenterY;
    private float mBubbleCenterX;

    private Paint mBubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRectF;

    private int mRadius, mAutoSize, mRoundRectRadius;
    private int[] mBubbleColors;



    public MessageButton(Context context){
        this(context,null);
    }

    public MessageButton(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MessageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mCirclePaint.setColor(Color.WHITE);

        mBubblePaint.setColor(mBubbleColor);
        mBubblePaint.setStyle(Paint.Style.FILL);

        // mRadius widens the shadow circle beyond the knob, and mAutoSize moves the shadow down.
        // mRoundRectRadius is half the track's thickness.
        mRadius = AdapterUtils.dp2px(getContext(),6);
        mAutoSize = AdapterUtils.dp2px(getContext(),5);
        mRoundRectRadius = AdapterUtils.dp2px(getContext(), 1.5f);

        // The shadow gradient fades from black at alpha 38 at its center to fully transparent at
        // its edge.
        int mBubbleColorStart = Color.argb(38, 0, 0, 0);
        int mBubbleColorEnd = Color.argb(0, 0, 0, 0);
        mBubbleColors = new int[]{mBubbleColorStart, mBubbleColorEnd};

        // The view handles its own clicks, so the toggle logic lives in onClick.
        setOnClickListener(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The vertical center and the track depend on the size, so they are rebuilt on every
        // resize.
        initData(getMeasuredWidth(),getMeasuredHeight());
    }

    private void initData(int width, int height) {
        // Integer division: a height of 45 gives a center of 22.
        mBubbleCenterY = height/2;

        // The track spans the full width and is 2 * mRoundRectRadius tall, centered on
        // mBubbleCenterY.
        mRectF = new RectF(0,mBubbleCenterY - mRoundRectRadius,width,mBubbleCenterY + mRoundRectRadius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isCheck){
            // The knob touches the right edge: a width of 100 and a radius of 20 put its center at
            // x = 80.
            mBubbleCenterX = this.getMeasuredWidth() - mBubbleRadius;
            mRectPaint.setColor(isCanClick ? Color.argb(178, 0, 0x25, 0x40) : 0xffcdcdcd);
        }else {
            mBubbleCenterX = mBubbleRadius;
            mRectPaint.setColor(isCanClick ? Color.rgb(0xe5, 0xe5, 0xe5) : 0xffcdcdcd);
        }

        // The gradient's center follows the knob, so a new shader is built on each draw.
        RadialGradient mRg = new RadialGradient(mBubbleCenterX, mBubbleCenterY + mAutoSize, mBubbleRadius + mRadius, mBubbleColors, null, Shader.TileMode.CLAMP);
        mBubblePaint.setShader(mRg);

        // The shadow is drawn first, then the track and then the knob, so each one covers the one
        // before it.
        canvas.drawCircle(mBubbleCenterX,mBubbleCenterY + mAutoSize,mBubbleRadius + mRadius,mBubblePaint);
        canvas.drawRoundRect(mRectF,mRoundRectRadius * 2,mRoundRectRadius * 2,mRectPaint);

        if (isCanClick){
            if (isCheck){
                // A checked, clickable knob uses a different color when a skin is active.
                if (SkinManager.getInstance().isHasSkin()){
                    mCirclePaint.setColor(0xff7b8a9e);
                }else {
                    mCirclePaint.setColor(0xff000000);
                }
            }else {
                mCirclePaint.setColor(0xffffffff);
            }
        }else {
            mCirclePaint.setColor(0xffcdcdcd);
        }

        canvas.drawCircle(mBubbleCenterX,mBubbleCenterY,mBubbleRadius,mCirclePaint);

    }

    public void setCheck(boolean check) {
        isCheck = check;

        invalidate();
    }

    /**
     * If this button is clickable and checked, its bound buttons become clickable. Any other
     * combination makes them unclickable. Each bound button repeats this for its own bindings.
     */
    public void setCanClick(boolean canClick) {
        this.isCanClick = canClick;

        if (isCanClick && isCheck){
            toggleBindButtons(true);
        }else {
            toggleBindButtons(false);
        }

        invalidate();
    }


    /**
     * 回退当前状态
     */
    public void rollBack(){
        // Flips the state like a click does, but it ignores isCanClick and does not call the
        // listener.
        isCheck = !isCheck;

        toggleBindButtons(isCheck);

        invalidate();
    }

    @Override
    public void onClick(View v) {
        // An unclickable switch ignores the click completely: no state change, no redraw and no
        // callback.
        if (!isCanClick){
            return;
        }
        isCheck = !isCheck;

        toggleBindButtons(isCheck);

        invalidate();

        // The listener runs after the bound buttons are updated and a redraw is requested.
        if (mOnCheckChangeListener != null){
            mOnCheckChangeListener.onChange(isCheck);
        }
    }

    /**
     * 初始化过程中更新绑定的控件
     */
    public void initBindButtons(){
        // Call this after bindButton and setCheck, so the bound buttons start out matching the
        // initial state.
        toggleBindButtons(isCheck);
    }

    private void toggleBindButtons(boolean check){
        for (MessageButton button: bindButtons){
            button.setCanClick(check);
        }
    }

    /**
     * Goes through onClick, so the isCanClick guard and the listener callback both apply.
     */
    public void toggle(){
        onClick(this);
    }

    /**
     * The buttons are appended without a duplicate check. A button added twice gets setCanClick
     * twice.
     */
    public void bindButton(MessageButton...messageButtons){
        for (MessageButton button: messageButtons){
            bindButtons.add(button);
        }
    }

    public void clearBindButton(){
        bindButtons.clear();
    }

    @Override
    public void apply() {
        // All skin-dependent colors are read in onDraw, so a redraw is enough.
        postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view consumes no touch, so onClick is not reached.
        if (!isEnabled()){
            return false;
        }
        return super.onTouchEvent(event);
    }

    public boolean isCanClick() {
        return isCanClick;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setOnCheckChangeListener(OnCheckChangeListener onCheckChangeListener) {
        mOnCheckChangeListener = onCheckChangeListener;
    }

    public interface OnCheckChangeListener{
        void onChange(boolean isCheck);
    }
}
