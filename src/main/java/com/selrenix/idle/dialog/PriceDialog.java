/*
 * Runs a custom number pad that edits three amounts held in TwofoldView widgets: the current
 * price, the original price and the freight. The field named by position is the active one, and
 * its second text ends with VERTICAL_LINE_STR as a cursor mark. show and taps on a field move that
 * mark so only the active field carries it. Key taps go through onClick to appendPrice or
 * deletePrice, which rebuild the active text with at most eight integer digits and two decimals.
 * The confirm key reads all three fields through getPerice and passes them to the listener in a
 * PriceBean.
 */
package com.selrenix.idle.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.AdapterUtils;
import com.app.base.dialog.CommonDialog;
import com.app.base.router.FontRouter;
import com.app.base.utils.ToastUtils;
import com.app.special.TwofoldView;
import com.app.tool.Tools;
import com.selrenix.idle.R;
import com.selrenix.idle.bean.PriceBean;
import com.selrenix.idle.inface.OnInputPriceListener;

/**
 * Handles every key and field click itself in onClick, branching on the view id.
 */
public class PriceDialog implements View.OnClickListener {
    private ViewHolder mViewHolder;
    /**
     * Cursor character kept at the end of the active field's text; every length check below counts
     * it, so length 1 means the field holds only the cursor.
     */
    private static final String VERTICAL_LINE_STR = "\ufe33";
    /**
     * 价格对话框
     */
    private CommonDialog mCommonDialog;
    /**
     * 当前输入第几个
     */
    private int position = 1;

    public PriceDialog(Context context) {
        mCommonDialog = CommonDialog.builder(context).setContentView(R.layout.dialog_input_price)
                .gravity(Gravity.BOTTOM).matchWidth().create();
        mViewHolder = new ViewHolder(mCommonDialog);
        mViewHolder.mTvHide.setOnClickListener(this);
        mViewHolder.mIvBackspace.setOnClickListener(this);
        mViewHolder.mTwofoldView1.setOnClickListener(this);
        mViewHolder.mTwofoldView2.setOnClickListener(this);
        mViewHolder.mTwofoldView3.setOnClickListener(this);
        //数字键入
        mViewHolder.mTvNum0.setOnClickListener(this);
        mViewHolder.mTvNum1.setOnClickListener(this);
        mViewHolder.mTvNum2.setOnClickListener(this);
        mViewHolder.mTvNum3.setOnClickListener(this);
        mViewHolder.mTvNum4.setOnClickListener(this);
        mViewHolder.mTvNum5.setOnClickListener(this);
        mViewHolder.mTvNum6.setOnClickListener(this);
        mViewHolder.mTvNum7.setOnClickListener(this);
        mViewHolder.mTvNum8.setOnClickListener(this);
        mViewHolder.mTvNum9.setOnClickListener(this);
        mViewHolder.mTvPoint.setOnClickListener(this);
        mViewHolder.mTvSure.setOnClickListener(this);
        mViewHolder.mTvPoint.setOnLongClickListener(new OnLongClick());
        mViewHolder.mIvBackspace.setOnClickListener(this);
    }

    /**
     * 设置现价
     */
    public PriceDialog setNewPrice(String price) {
        // A value the number helper rejects is ignored and the field keeps its text; an accepted
        // value replaces the whole text with no cursor, and show adds the cursor back to the first
        // field.
        if (price != null && Tools.Strings.isNumber(price)) {
            mViewHolder.mTwofoldView1.setTwoText(price);
        }
        return this;
    }

    /**
     * 设置原价
     */
    public PriceDialog setOldPrice(String price) {
        if (price != null && Tools.Strings.isNumber(price)) {
            mViewHolder.mTwofoldView2.setTwoText(price);
        }
        return this;
    }

    /**
     * 设置运费
     */
    public PriceDialog setFreightPrice(String price) {
        if (price != null && Tools.Strings.isNumber(price)) {
            mViewHolder.mTwofoldView3.setTwoText(price);
        }
        return this;
    }

    public void show() {
        // Every show starts editing the first field and resets the cursor marks left by a previous
        // session or by the setters.
        position = 1;
        appendVerticalLine(mViewHolder.mTwofoldView1);
        removeVerticalLine(mViewHolder.mTwofoldView2);
        removeVerticalLine(mViewHolder.mTwofoldView3);
        mCommonDialog.show();
    }

    @Override
    public void onClick(View view) {
        // A field tap makes that field active and moves the cursor there, removing it from the
        // other two so only one field shows it.
        if (view.getId() == R.id.iv_backspace) {
            deletePrice();
        } else if (view.getId() == R.id.twofold_view1) {
            position = 1;
            appendVerticalLine(mViewHolder.mTwofoldView1);
            removeVerticalLine(mViewHolder.mTwofoldView2);
            removeVerticalLine(mViewHolder.mTwofoldView3);
        } else if (view.getId() == R.id.twofold_view2) {
            position = 2;
            appendVerticalLine(mViewHolder.mTwofoldView2);
            removeVerticalLine(mViewHolder.mTwofoldView1);
            removeVerticalLine(mViewHolder.mTwofoldView3);
        } else if (view.getId() == R.id.twofold_view3) {
            position = 3;
            appendVerticalLine(mViewHolder.mTwofoldView3);
            removeVerticalLine(mViewHolder.mTwofoldView1);
            removeVerticalLine(mViewHolder.mTwofoldView2);
        } else if (view.getId() == R.id.tv_point) {
            // The dot uses the isDot path, which blocks a second dot and turns a dot in an empty
            // field into 0.
            appendPrice(".", true);
        } else if (view.getId() == R.id.tv_num0) {
            appendPrice("0");
        } else if (view.getId() == R.id.tv_num1) {
            appendPrice("1");
        } else if (view.getId() == R.id.tv_num2) {
            appendPrice("2");
        } else if (view.getId() == R.id.tv_num3) {
            appendPrice("3");
        } else if (view.getId() == R.id.tv_num4) {
            appendPrice("4");
        } else if (view.getId() == R.id.tv_num5) {
            appendPrice("5");
        } else if (view.getId() == R.id.tv_num6) {
            appendPrice("6");
        } else if (view.getId() == R.id.tv_num7) {
            appendPrice("7");
        } else if (view.getId() == R.id.tv_num8) {
            appendPrice("8");
        } else if (view.getId() == R.id.tv_num9) {
            appendPrice("9");
        } else if (view.getId() == R.id.tv_hide) {
            mCommonDialog.dismiss();
        } else if (view.getId() == R.id.tv_sure) {
            //判断当前价格是否为空
            String perice = getPerice(mViewHolder.mTwofoldView1);
            // Only the first field is required; the other two may be empty and are passed on as
            // empty strings.
            if (TextUtils.isEmpty(perice)) {
                ToastUtils.showShort("请输入价格");
                // Returns before dismissing, so the dialog stays open for a price to be typed.
                return;
            }
            if (mOnInputPriceListener != null) {
                PriceBean priceBean = new PriceBean();
                String oldPrice = getPerice(mViewHolder.mTwofoldView2);
                String freightPrice = getPerice(mViewHolder.mTwofoldView3);
                priceBean.setPrice(perice);
                priceBean.setOldPrice(oldPrice);
                priceBean.setFreight(freightPrice);
                mOnInputPriceListener.onResult(priceBean);
            }
            // Dismisses whether or not a listener is set, so values confirmed without one are
            // dropped.
            if (mCommonDialog != null) {
                mCommonDialog.dismiss();
            }
        }
    }

    /**
     * 获取当前数值
     */
    private String getPerice(TwofoldView twofoldView) {
        // Example: "12." plus cursor becomes "12." once the cursor is removed and then "12"; "0.5"
        // plus cursor becomes "0.5"; an empty text returns "".
        String twoText = twofoldView.getTwoText().toString();
        if (TextUtils.isEmpty(twoText)) {
            return "";
        }
        String s = twoText.replaceAll(VERTICAL_LINE_STR, "");
        if (s.endsWith(".")) {
            return s.substring(0, s.length() - 1);
        }
        return s;
    }

    private void appendPrice(String substring) {
        appendPrice(substring, false);
    }

    /**
     * 返回当前使用view
     */
    private TwofoldView getView() {
        if (position == 2) {
            return mViewHolder.mTwofoldView2;
        } else if (position == 3) {
            return mViewHolder.mTwofoldView3;
        } else {
            return mViewHolder.mTwofoldView1;
        }
    }


    /**
     * 回退价格
     */
    private void deletePrice() {
        TwofoldView view = getView();
        String twoText = view.getTwoText().toString();
        // Cuts the cursor and the character before it, then puts the cursor back, so "123" plus
        // cursor becomes "12" plus cursor; a text holding only the cursor is left alone. This
        // relies on the cursor being the last character.
        if (twoText.length() > 1) {
            StringBuffer stringBuffer = new StringBuffer(twoText.substring(0, twoText.length() - 2));
            stringBuffer.append(VERTICAL_LINE_STR);
            view.setTwoText(stringBuffer.toString());
        }
    }

    /**
     * 清空
     */
    private void clearPrice() {
        // Called by the long press on the dot key; only the cursor remains, so the next dot
        // produces "0.".
        getView().setTwoText(VERTICAL_LINE_STR);
    }

    /**
     * 拼接价格
     */
    private void appendPrice(String str, boolean isDot) {
        TwofoldView view = getView();
        String twoText = view.getTwoText().toString();
        if (isDot) {
            if (twoText.contains(str)) {
                return;
            }
            // Length 1 is the cursor alone, so a dot typed into an empty field becomes "0." plus
            // cursor.
            if (twoText.length() == 1) {
                //只有竖线时添加前面加上0
                StringBuffer stringBuffer = new StringBuffer("0");
                stringBuffer.append(str).append(VERTICAL_LINE_STR);
                view.setTwoText(stringBuffer.toString());
                return;
            }
        }
        // 8 + 1 is eight characters plus the cursor; below that, the integer part can still grow.
        if (twoText.length() < 8 + 1) {
            //总长度小于8位
            if (twoText.contains(".")) {
                //已经输入了小数
                if (str.equals(".")) {
                    //点也不添加
                    return;
                }
                // The dot index is above length - 4 only while fewer than two digits follow it:
                // for "1.5" plus cursor (length 4) the dot at 1 is above 0, so the digit is added;
                // for "1.52" plus cursor (length 5) 1 is not above 1, so the key is ignored.
                if (twoText.indexOf(".") > twoText.length() - 4) {
                    //小数位没满2位
                    //两位小数,减去竖线
                    twoText = twoText.substring(0, twoText.length() - 1);
                    StringBuffer stringBuffer = new StringBuffer(twoText);
                    stringBuffer.append(str).append(VERTICAL_LINE_STR);
                    view.setTwoText(stringBuffer.toString());
                }
            } else if (str.equals("0") && twoText.startsWith("0") && twoText.length() == 2) {
                //禁止前面是0时添加0
                return;
            } else {
                //没有小数点，可以在最前面添加0
                if (twoText.startsWith("0") && !twoText.startsWith("0.")) {
                    //如果0不是第一位置,如果不是小数点,就该去掉
                    if (!str.equals(".")) {
                        // A leading 0 is dropped before a digit, so "0" plus cursor and key 5
                        // gives "5" plus cursor, while the dot keeps it and gives "0." plus
                        // cursor. A second 0 after a lone 0 never reaches here, because the branch
                        // above returns.
                        twoText = twoText.substring(1);
                    }
                }
                // Strips the cursor so the key lands before it, then the cursor is appended again.
                twoText = twoText.substring(0, twoText.length() - 1);
                StringBuffer stringBuffer = new StringBuffer(twoText);
                stringBuffer.append(str).append(VERTICAL_LINE_STR);
                view.setTwoText(stringBuffer.toString());
            }
        } else {
            //超过了8+1位
            if (twoText.contains(".")) {
                //已经有小数点了
                if (str.equals(".")) {
                    //点也不添加
                    return;
                }
                // Once a dot is present the same two-decimal rule applies at any length, so an
                // eight-digit integer part can still take its decimals.
                if (twoText.indexOf(".") > twoText.length() - 4) {
                    //小数位没满2位
                    //两位小数,减去竖线
                    twoText = twoText.substring(0, twoText.length() - 1);
                    StringBuffer stringBuffer = new StringBuffer(twoText);
                    stringBuffer.append(str).append(VERTICAL_LINE_STR);
                    view.setTwoText(stringBuffer.toString());
                }
            } else {
                //满8位后只能添加小数点
                if (str.equals(".")) {
                    twoText = twoText.substring(0, twoText.length() - 1);
                    StringBuffer stringBuffer = new StringBuffer(twoText);
                    stringBuffer.append(str).append(VERTICAL_LINE_STR);
                    view.setTwoText(stringBuffer.toString());
                }
            }
        }
    }

    /**
     * 添加竖线
     */
    private void appendVerticalLine(TwofoldView view) {
        String twoText = view.getTwoText().toString();
        // Adds the cursor only when absent, so tapping the field that is already active does not
        // add a second one.
        if (!TextUtils.isEmpty(twoText)) {
            if (!twoText.contains(VERTICAL_LINE_STR)) {
                view.appendTwoText(VERTICAL_LINE_STR);
            }
        } else {
            view.appendTwoText(VERTICAL_LINE_STR);
        }
    }

    /**
     * 删除竖线
     */
    private void removeVerticalLine(TwofoldView view) {
        String twoText = view.getTwoText().toString();
        // Removes every cursor character, so an inactive field shows only its value.
        if (!TextUtils.isEmpty(twoText) && twoText.contains(VERTICAL_LINE_STR)) {
            view.setTwoText(twoText.replaceAll(VERTICAL_LINE_STR, ""));
        }
    }

    /**
     * 长按小数点键清空
     */
    private class OnLongClick implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            clearPrice();
            // Returning true consumes the long press, so the dot's normal click is not handled
            // afterwards.
            return true;
        }
    }

    /**
     * Optional; when null, confirming still closes the dialog but reports nothing.
     */
    private OnInputPriceListener mOnInputPriceListener;

    public void setOnInputPriceListener(OnInputPriceListener onInputPriceListener) {
        this.mOnInputPriceListener = onInputPriceListener;
    }

    /**
     * 价格弹窗
     */
    public static class ViewHolder {
        public TwofoldView mTwofoldView1;
        public TwofoldView mTwofoldView2;
        public TwofoldView mTwofoldView3;
        public TextView mTvNum1;
        public TextView mTvNum2;
        public TextView mTvNum3;
        public TextView mTvNum4;
        public TextView mTvNum5;
        public TextView mTvNum6;
        public TextView mTvNum7;
        public TextView mTvNum8;
        public TextView mTvNum9;
        public TextView mTvPoint;
        public TextView mTvNum0;
        public ImageView mTvHide;
        public ImageView mIvBackspace;
        public TextView mTvSure;

        public ViewHolder(Dialog dialog) {
            mTwofoldView1 = dialog.findViewById(R.id.twofold_view1);
            mTwofoldView2 = dialog.findViewById(R.id.twofold_view2);
            mTwofoldView3 = dialog.findViewById(R.id.twofold_view3);
            mTvNum1 = dialog.findViewById(R.id.tv_num1);
            mTvNum2 = dialog.findViewById(R.id.tv_num2);
            mTvNum3 = dialog.findViewById(R.id.tv_num3);
            mTvNum4 = dialog.findViewById(R.id.tv_num4);
            mTvNum5 = dialog.findViewById(R.id.tv_num5);
            mTvNum6 = dialog.findViewById(R.id.tv_num6);
            mTvNum7 = dialog.findViewById(R.id.tv_num7);
            mTvNum8 = dialog.findViewById(R.id.tv_num8);
            mTvNum9 = dialog.findViewById(R.id.tv_num9);
            mTvPoint = dialog.findViewById(R.id.tv_point);
            mTvNum0 = dialog.findViewById(R.id.tv_num0);
            mTvHide = dialog.findViewById(R.id.tv_hide);
            mIvBackspace = dialog.findViewById(R.id.iv_backspace);
            mTvSure = dialog.findViewById(R.id.tv_sure);
            FontRouter.changeFont(true,
                    mTwofoldView1,
                    mTwofoldView2,
                    mTwofoldView3,
                    mTvNum1,
                    mTvNum2,
                    mTvNum3,
                    mTvNum4,
                    mTvNum5,
                    mTvNum6,
                    mTvNum7,
                    mTvNum8,
                    mTvNum9,
                    mTvNum0);
            // One size, 16dp converted to pixels, is used for both text parts of all three fields.
            int textSize = AdapterUtils.dp2px(dialog.getContext(), 16);
            mTwofoldView1.setOneTextSize(textSize);
            mTwofoldView1.setTwoTextSize(textSize);
            mTwofoldView2.setOneTextSize(textSize);
            mTwofoldView2.setTwoTextSize(textSize);
            mTwofoldView3.setOneTextSize(textSize);
            mTwofoldView3.setTwoTextSize(textSize);
        }
    }
}
