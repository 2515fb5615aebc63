/*
 * Turns a hidden, zero-size EditText into a row of separate character boxes for entering a code.
 * Typed text goes into the hidden field, and a text watcher copies one character into each box
 * TextView on every change. When the text reaches boxCount characters, the registered
 * InputListener is called. Child order is fixed: the EditText is child 0 and the boxes are
 * children 1 to boxCount, and both measuring and layout rely on that order. Skin changes arrive
 * through apply(), which reloads the box background and text colour.
 */
package com.selrenix.center.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.base.router.FontRouter;
import com.app.lib.impl.TextWatcherImpl;
import com.app.tool.Tools;
import com.selrenix.center.R;
import com.skin.libs.SkinManager;
import com.skin.libs.iface.ISkinItem;

/**
 * 输入框
 */
public class VerificationCodeInput extends ViewGroup implements View.OnClickListener, ISkinItem {

    /**
     * Number of boxes, which is also the maximum text length; init overwrites it from the
     * attributes (default 4), and the box array is sized from it once, so it is fixed after
     * construction.
     */
    private int boxCount = 4;
    private TextView[] mTextViews;
    /**
     * Holds the real text; it is given zero size and is never positioned by onLayout.
     */
    private EditText mEditText;
    private int childHPadding;
    private int childVPadding;
    /**
     * Box background and its resource id come from the same attribute; the id is kept so apply()
     * can fetch the skinned drawable later.
     */
    private Drawable boxFocusBg;
    private int resourceId;
    /**
     * This initial value is always replaced in init, and a missing attribute falls back to number,
     * not password.
     */
    private String inputType = TYPE_PASSWORD;
    /**
     * Fallback sizes in pixels, used only when the width or height attribute is absent.
     */
    private int boxWidth = 50;
    private int boxHeight = 55;

    public VerificationCodeInput(Context context) {
        super(context);
        init(null);
    }

    public VerificationCodeInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private static final String TYPE_NUMBER = "number";
    private static final String TYPE_PHONE = "phone";
    private static final String TYPE_TEXT = "text";
    private static final String TYPE_PASSWORD = "password";

    public VerificationCodeInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public VerificationCodeInput(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // The one-argument constructor passes null attrs here, so every value below falls back to
        // its default.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.vericationCodeInput);
        boxCount = typedArray.getInt(R.styleable.vericationCodeInput_box_count, 4);
        mTextViews = new TextView[boxCount];
        childHPadding = (int) typedArray.getDimension(R.styleable.vericationCodeInput_child_h_padding, 0F);
        childVPadding = (int) typedArray.getDimension(R.styleable.vericationCodeInput_child_v_padding, 0F);
        boxFocusBg = typedArray.getDrawable(R.styleable.vericationCodeInput_input_focus_background);
        resourceId = typedArray.getResourceId(R.styleable.vericationCodeInput_input_focus_background, 0);
        inputType = typedArray.getString(R.styleable.vericationCodeInput_inputType);
        boxWidth = (int) typedArray.getDimension(R.styleable.vericationCodeInput_child_width, boxWidth);
        boxHeight = (int) typedArray.getDimension(R.styleable.vericationCodeInput_child_height, boxHeight);
        if (inputType == null) {
            inputType = TYPE_NUMBER;
        }
        // A tap anywhere on the row opens the keyboard for the hidden field.
        setOnClickListener(this);
        initViews();
    }

    private void initViews() {
        mEditText = new EditText(getContext());
        LayoutParams layoutParam = new LayoutParams(0, 0);
        mEditText.setLayoutParams(layoutParam);
        // Caps the text at boxCount so it can never have more characters than there are boxes.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(boxCount)});
        mEditText.addTextChangedListener(new TextWatcherImpl() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every change that leaves the text at full length; with 4 boxes, typing
                // the fourth digit gives onComplete("1234").
                if (s.length() == boxCount && listener != null) {
                    listener.onComplete(s.toString());
                }
                show();
            }
        });
        // Password mode only sets a transformation and keeps the default input type; an unknown
        // value leaves the EditText defaults unchanged.
        if (TYPE_NUMBER.equals(inputType)) {
            mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (TYPE_PASSWORD.equals(inputType)) {
            mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else if (TYPE_TEXT.equals(inputType)) {
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        } else if (TYPE_PHONE.equals(inputType)) {
            mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        // Added first so it becomes child 0; the boxes are inserted after it at i + 1.
        addView(mEditText);
        for (int i = 0; i < boxCount; i++) {
            TextView view = new TextView(getContext());
            // apply() finds the boxes by this tag.
            view.setTag("TextView");
            FontRouter.changeFont(view, true);
            view.setTextSize(25F);
            // These margins are set, but onMeasure and onLayout compute spacing from childHPadding
            // themselves.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(boxWidth, boxHeight);
            layoutParams.leftMargin = childHPadding / 2;
            layoutParams.rightMargin = childHPadding / 2;
            layoutParams.gravity = Gravity.CENTER;
            view.setIncludeFontPadding(false);
            view.setBackground(boxFocusBg);
            view.setTextColor(SkinManager.getInstance().isHasSkin() ? 0xFF8E8E8E : 0xFF000000);
            view.setLayoutParams(layoutParams);
            view.setGravity(Gravity.CENTER);
            view.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            if (TYPE_PASSWORD.equals(inputType)) {
                view.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            addView(view, i + 1);
            mTextViews[i] = view;
        }
    }

    /**
     * Writes character i into box i and clears the rest; with 4 boxes and text "12" the boxes show
     * "1", "2", "", "".
     */
    private void show() {
        if (mEditText.getText() != null) {
            String textCode = mEditText.getText().toString();
            for (int i = 0; i < boxCount; i++) {
                if (i < textCode.length()) {
                    TextView view = mTextViews[i];
                    if (view != null) {
                        view.setText(textCode.subSequence(i, i + 1));
                    }
                } else {
                    TextView view = mTextViews[i];
                    if (view != null) {
                        view.setText("");
                    }
                }
            }
            Tools.Views.selectionEnd(mEditText);
        }
    }

    /**
     * May return fewer than boxCount characters while input is incomplete.
     */
    public String getTextCode() {
        return mEditText.getText().toString();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children declared in XML get LinearLayout parameters, matching those built for the
        // boxes.
        return new LinearLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default size from super stays in effect only when no box exists.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
        // Size is taken from the first box; with 4 boxes 50 wide and childHPadding 10, width =
        // 50*4 + 10*3 = 230, and height = box height + 2*childVPadding.
        if (count > 1) {
            View childAt = getChildAt(1);
            int measuredHeight = childAt.getMeasuredHeight();
            int measuredWidth = childAt.getMeasuredWidth();
            int height = measuredHeight + (childVPadding * 2);
            int width = measuredWidth * boxCount + (childHPadding) * (boxCount - 1);
            setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View item = getChildAt(i);
            // Skipping the EditText leaves it unlaid, so it stays invisible.
            if (item instanceof EditText) {
                continue;
            }
            item.setVisibility(VISIBLE);
            //获得子控件的测量大小，该测量大小是从measure（）方法中获得的
            int measuredWidth = item.getMeasuredWidth();
            int measuredHeight = item.getMeasuredHeight();
            // i - 1 because child 0 is the EditText; with width 50 and padding 10, child 3 starts
            // at 2*(10+50) = 120.
            int left = (i - 1) * (childHPadding + measuredWidth);
            int top = childVPadding;
            int right = left + measuredWidth;
            int bottom = childVPadding + measuredHeight;
            item.layout(left, top, right, bottom);
        }
    }

    @Override
    public void onClick(View v) {
        Tools.Keyboard.showKeyboard(mEditText);
    }

    public void obtainFocus() {
        mEditText.requestFocus();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Delete trims the last character; setText also triggers the watcher, which refreshes the
        // boxes. Delete is consumed even when the text is empty.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (mEditText.getText() != null && mEditText.getText().length() > 0) {
                mEditText.setText(mEditText.getText().subSequence(0, mEditText.getText().length() - 1));
                show();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void apply() {
        try {
            // If loading fails, the previous drawable is kept and still applied below.
            boxFocusBg = SkinManager.getInstance().getDrawable(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if ("TextView".equals(childAt.getTag())) {
                childAt.setBackground(boxFocusBg);
                ((TextView) childAt).setTextColor(SkinManager.getInstance().isHasSkin() ? 0xFF8E8E8E : 0xFF000000);
            }
        }
    }

    /**
     * May stay null; the watcher checks before calling it.
     */
    private InputListener listener;

    /**
     * 监听输入完成
     */
    public void setOnCompleteListener(InputListener listener) {
        this.listener = listener;
    }

    public interface InputListener {
        void onComplete(String textCode);
    }
}
