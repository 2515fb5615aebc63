/*
 * A ClickButton whose text colors for the clickable and unclickable states come from XML attribute
 * ids. On apply, those ids are resolved through SkinManager. apply then re-runs setCanClick, which
 * sets the matching background from the skin and the resolved text color.
 */
package com.app.base.view;

import android.content.Context;
import android.util.AttributeSet;

import com.app.special.ClickButton;
import com.app.tool.Tools;
import com.skin.libs.SkinManager;
import com.skin.libs.iface.ISkinItem;

public class SkinClickButton extends ClickButton implements ISkinItem{
    private int clickTextColorId;
    private int unclickTextColorId;
    public SkinClickButton(Context context) {
        super(context);
    }

    public SkinClickButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinClickButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SkinClickButton(Context context, AttributeSet attrs, int defStyle,
                           int styles) {
        super(context, attrs, defStyle, styles);
    }

    @Override
    protected void init(AttributeSet attrs) {
        // The base init runs first, and then the two text color attribute ids are read.
        super.init(attrs);
        int[] ids = Tools.Resource.getResourcesId(attrs, "clickTextColor","unclickTextColor");
        clickTextColorId = ids[0];
        unclickTextColorId = ids[1];
    }

    @Override
    public void setCanClick(boolean canClick){
        // Each state sets both its background, loaded through SkinManager, and its text color.
        isCanClick = canClick;
        if(isCanClick){
            setBackground(SkinManager.getInstance().getDrawable(clickBackgroundId));
            setTextColor(clickColor);
        }else{
            setBackground(SkinManager.getInstance().getDrawable(unclickBackgroundId));
            setTextColor(unclickColor);
        }
    }

    @Override
    public void apply(){
        // If a color lookup throws, the colors resolved so far stay, and the state is still
        // applied below.
        try {
            // An id of 0 means the attribute is absent, so the existing color is kept.
            if (clickTextColorId != 0){
                clickColor = SkinManager.getInstance().getColor(clickTextColorId);
            }
            if (unclickTextColorId != 0){
                unclickColor = SkinManager.getInstance().getColor(unclickTextColorId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Re-running setCanClick with the current state pushes the new colors and loads the
        // background again.
        setCanClick(isCanClick);
    }
}
