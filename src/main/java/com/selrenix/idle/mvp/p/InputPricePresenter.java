/*
 * Holds the listing's price, old price and freight in the shared publish model. showDialog opens a
 * single reused price dialog seeded from the model. The dialog reports back through onResult,
 * which writes all three values to the model, updates the price label and refreshes the publish
 * button.
 */
package com.selrenix.idle.mvp.p;

import com.app.tool.Tools;
import com.selrenix.idle.bean.PriceBean;
import com.selrenix.idle.bean.PublishIdle;
import com.selrenix.idle.dialog.PriceDialog;
import com.selrenix.idle.inface.OnInputPriceListener;
import com.selrenix.idle.mvp.v.IPublishIdleView;

public class InputPricePresenter implements OnInputPriceListener {

    private PublishIdle publishModel;
    private IPublishIdleView iPublishIdleView;
    private PriceDialog mPriceDialog;


    public InputPricePresenter(PublishIdle publishModel, IPublishIdleView iPublishIdleView) {
        this.publishModel = publishModel;
        this.iPublishIdleView = iPublishIdleView;
    }

    public void init() {
        if (publishModel.getPrice() != null) {
            iPublishIdleView.onSetPrice("¥ " + publishModel.getPrice());
        }
    }

    public void showDialog() {
        Tools.Keyboard.hideSoftInput(iPublishIdleView.getActivity());
        if (mPriceDialog == null) {
            mPriceDialog = new PriceDialog(iPublishIdleView.getActivity());
            mPriceDialog.setOnInputPriceListener(this);
        }
        // The dialog is reseeded on every show, not only when it is created, so the reused dialog
        // always reflects the model's current values; the old price lives in the model's consts
        // field.
        mPriceDialog.setNewPrice(publishModel.getPrice());
        mPriceDialog.setOldPrice(publishModel.getConsts());
        mPriceDialog.setFreightPrice(publishModel.getFreight());
        mPriceDialog.show();
    }

    @Override
    public void onResult(PriceBean priceBean) {
        setPriceText(priceBean.getPrice(), priceBean.getOldPrice(), priceBean.getFreight());
        iPublishIdleView.onPublishClickable();
    }

    public InputPricePresenter setPriceText(String price, String oldPrice, String freightPrice) {
        // Only the label depends on price being non-null. The three model fields are overwritten
        // even with null, so a null price clears the stored one. Returns this for chaining.
        if (price != null) {
            iPublishIdleView.onSetPrice("¥ " + price);
        }
        publishModel.setPrice(price);
        publishModel.setConsts(oldPrice);
        publishModel.setFreight(freightPrice);
        return this;
    }
}
