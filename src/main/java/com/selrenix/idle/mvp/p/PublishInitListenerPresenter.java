/*
 * Loads either the listing being edited or the last local draft into the shared publish model and
 * the screen, then wires the screen's inputs so every edit flows back into that model. Text edits
 * store their value at once and run a slower action one second after typing stops. The link field
 * saves the model, and the description field searches for a matching product whose first hit is
 * attached to the listing. Image adapter changes rebuild the model's upload list. The constructor
 * binds the product search to this class and starts a cached category lookup, and initDraft and
 * the init methods return this so they can be chained.
 */
package com.selrenix.idle.mvp.p;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.app.base.bean.BaseResult;
import com.app.base.utils.QiniuImageUtils;
import com.app.lib.gson.GsonUtils;
import com.app.lib.impl.TextWatcherImpl;
import com.app.lib.litepal.RxLitePal;
import com.app.tool.Tools;
import com.selrenix.common.addimage.AddImageAdapter;
import com.selrenix.common.addimage.AddImageModel;
import com.selrenix.common.addimage.ImageAdapterDataObserver;
import com.selrenix.common.api.GetEditorTipModel;
import com.selrenix.common.bean.ImagePath;
import com.selrenix.common.bean.TypeBean;
import com.selrenix.idle.api.IdleTagApiModel;
import com.selrenix.idle.api.SearchProductIdleModel;
import com.selrenix.idle.bean.IdleDetailBean;
import com.selrenix.idle.bean.IdleProductBean;
import com.selrenix.idle.bean.PublishIdle;
import com.selrenix.idle.bean.PublishImage;
import com.selrenix.idle.mvp.v.IPublishIdleView;
import com.selrenix.network.request.OnResponseView;

public class PublishInitListenerPresenter implements OnResponseView<BaseResult<IdleProductBean>> {

    private IPublishIdleView iPublishIdleView;
    private PublishIdle publishModel;
    private SearchProductIdleModel productIdleModel;

    public PublishInitListenerPresenter(IPublishIdleView iPublishIdleView, PublishIdle publishModel) {
        this.iPublishIdleView = iPublishIdleView;
        this.publishModel = publishModel;
        // Search results come back to onResponse below.
        this.productIdleModel = new SearchProductIdleModel();
        this.productIdleModel.bindView(this);
        initTypeBean();
    }

    /**
     * Fills in the category name for the current category id from the cached tag list, and shows
     * it: the tags answer after the screen has shown the class label.
     */
    private void initTypeBean() {
        new IdleTagApiModel().bindView((isCache, typeBeans) -> {
            for (TypeBean typeBean : typeBeans) {
                if (typeBean.getId() == publishModel.getCid()) {
                    publishModel.setCidName(typeBean.getCate_name());
                    new ClassicPresenter(publishModel, iPublishIdleView).init();
                    break;
                }
            }
        }).byCache().execute();
    }

    public PublishInitListenerPresenter initDraft(String draft) {
        //如果草稿不为空加载草稿
        if (!TextUtils.isEmpty(draft)) {
            // The draft is the JSON of an existing listing; when it parses, the model switches to
            // update mode with that listing's id.
            IdleDetailBean draftIdle = GsonUtils.get(draft, IdleDetailBean.class);
            if (draftIdle != null) {
                publishModel.setContent(draftIdle.getContent());
                publishModel.setAddress(draftIdle.getAddress());
                publishModel.setPrice(draftIdle.getPrice());
                publishModel.setConsts(draftIdle.getConstX());
                publishModel.setFreight(draftIdle.getFreight());
                publishModel.setQuality(draftIdle.getQuality());
                publishModel.setCid(draftIdle.getCategory_id());
                publishModel.setAid(draftIdle.getId());
                publishModel.setUpdate(true);
                // Maps quality codes 1 to 6 to their display names; any other value leaves the
                // name as it was.
                switch (publishModel.getQuality()){
                    case 1: publishModel.setQualityName("全新");break;
                    case 2: publishModel.setQualityName("几乎全新");break;
                    case 3: publishModel.setQualityName("非常好");break;
                    case 4: publishModel.setQualityName("良好");break;
                    case 5: publishModel.setQualityName("普通");break;
                    case 6: publishModel.setQualityName("差");break;
                }

                // The cover index is found by comparing URLs with their suffix removed. If several
                // images match, the last one wins; if none match, the cover index is left
                // unchanged.
                String coverUrl = QiniuImageUtils.removeSuffix(draftIdle.getCover());
                for (int i = 0; i < draftIdle.getImg().size(); i++) {
                    ImagePath imagePath = draftIdle.getImg().get(i);
                    if (Tools.Strings.equals(coverUrl, QiniuImageUtils.removeSuffix(imagePath.getPath()))) {
                        publishModel.setCover(i);
                    }
                    PublishImage publishImage = new PublishImage(imagePath);
                    publishModel.getUploadImages().add(publishImage);
                }
            }
        }
        //非编辑模式时恢复本地保存的草稿
        if (!publishModel.isUpdate()) {
            PublishIdle last = RxLitePal.findLast(PublishIdle.class, true);
            if (last != null) {
                publishModel.copyFromIdle(last);
            }
        }

        // Pushes the merged model into the views; this runs whether or not any draft was found, so
        // an empty model yields empty fields.
        int cover = publishModel.getCover();
        iPublishIdleView.imageAdapter().setImages(publishModel.getUploadImages());
        iPublishIdleView.imageAdapter().setCoverPosition(cover);
        iPublishIdleView.imageAdapter().notifyDataSetChanged();
        iPublishIdleView.urlEdit().setText(publishModel.getUrl());
        iPublishIdleView.contentEdit().setText(publishModel.getContent());
        iPublishIdleView.relevanceProduct(publishModel.getProduct());
        return this;
    }

    public PublishInitListenerPresenter initUrlEdit() {
        // Each keystroke stores the link in the model, and the model is saved once a full second
        // passes without further typing.
        iPublishIdleView.urlEdit().addTextChangedListener(new WatcherImpl(){

            @Override
            public void onChange() {
                publishModel.save();
            }

            @Override
            public void onChangeText(CharSequence text) {
                publishModel.setUrl(text.toString());
            }
        });
        return this;
    }

    public PublishInitListenerPresenter initContentEdit() {
        iPublishIdleView.contentEdit().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The parent is asked to stop intercepting only when the text can scroll, so the
                // field scrolls its own text rather than the surrounding container, and the
                // request is released on ACTION_UP. Returning false leaves the event to the
                // field's normal handling.
                if (iPublishIdleView.contentEdit().canScrollVertically(1) || iPublishIdleView.contentEdit().canScrollVertically(-1)) {
                    //请求父类不拦截
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
        // Content and publish-button state follow every keystroke, while the product search waits
        // for a one-second pause.
        iPublishIdleView.contentEdit().addTextChangedListener(new WatcherImpl(){

            @Override
            public void onChange() {
                runSearch();
            }

            @Override
            public void onChangeText(CharSequence text) {
                publishModel.setContent(text.toString());
                iPublishIdleView.onPublishClickable();
            }
        });
        // Hint type 10 is loaded from cache and replaces the field's hint only when it is
        // non-empty.
        new GetEditorTipModel().bindView(new OnResponseView<String>() {

            @Override
            public void onResponse(boolean isCache, String hint) {
                if (!TextUtils.isEmpty(hint)) {
                    iPublishIdleView.contentEdit().setHint(hint);
                }
            }


        }).setType(10).byCache().execute();
        return this;
    }

    public PublishInitListenerPresenter initImageData() {
        iPublishIdleView.imageAdapter().onDataChange(new ImageAdapterDataObserver() {

            // Rebuilds the upload list from scratch on each change so it mirrors the adapter,
            // resetting the cover position first. When isNotRealEmpty is false, the list stays
            // empty.
            @Override
            public void onDataChange() {
                publishModel.getUploadImages().clear();
                AddImageAdapter imageAdapter = iPublishIdleView.imageAdapter();
                imageAdapter.resetCoverPosition();
                if (imageAdapter.isNotRealEmpty()) {
                    //创建新的图片
                    for (AddImageModel data : imageAdapter.getDatas()) {
                        PublishImage publishImage = new PublishImage(data);
                        publishModel.getUploadImages().add(publishImage);
                    }
                }
                iPublishIdleView.onPublishClickable();
            }
        });
        return this;
    }


    /**
     * Each instance is its own Runnable, so removing and reposting it restarts only its own
     * one-second timer. For example, typing at 0, 400 and 900 ms runs onChange once, at about 1900
     * ms, while onChangeText runs on all three keystrokes.
     */
    public static abstract class WatcherImpl extends TextWatcherImpl implements Runnable{

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            onChangeText(s);
            //文字改变时取消之前的回调，延迟一秒后再执行
            Tools.Handlers.removeCallbacks(this);
            Tools.Handlers.postDelayed(this, 1000L);
        }

        @Override
        public void run() {
            onChange();
        }

        public abstract void onChange();

        public abstract void onChangeText(CharSequence s);

    }

    private void runSearch() {
        // Empty content clears the linked product instead of searching; otherwise the whole text
        // is used as the search key.
        if (iPublishIdleView.contentEdit().length() > 0) {
            String key = iPublishIdleView.contentEdit().getText().toString();
            productIdleModel.setKey(key).execute();
        } else {
            setClassProduct(null);
        }
    }

    public void setClassProduct(IdleProductBean product) {
        // Null detaches the product from both the view and the model; otherwise its id, title,
        // score and cover are copied into the model.
        if (product == null) {
            iPublishIdleView.relevanceProduct(null);
            publishModel.noProduct();
        } else {
            iPublishIdleView.relevanceProduct(product.getTitle());
            publishModel.setProduct_id(product.getId());
            publishModel.setProduct(product.getTitle());
            publishModel.setProductScore(product.getProduct_score());
            publishModel.setProductCover(product.getCover());
        }
    }

    @Override
    public void onResponse(boolean isCache, BaseResult<IdleProductBean> result) {
        // Attaches the first result, or detaches the product when there are no results; cached and
        // fresh answers are treated alike.
        if(Tools.Empty.isEmpty(result.getItems())){
            setClassProduct(null);
        }else {
            setClassProduct(result.getItems().get(0));
        }
    }
}
