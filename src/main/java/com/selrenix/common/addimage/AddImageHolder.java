/*
 * Holder for the add tile. Its click opens the multiple-image picker with room for 9 minus the
 * current item count, e.g. 4 images leaves 5. Type 11 uses the picker that leaves out GIFs, while
 * type 4 and every other type use the same standard call. Picks go to the callback given at
 * construction, which AddImageAdapter sets to itself. When no login is recorded, the tap does
 * nothing.
 */
package com.selrenix.common.addimage;

import android.view.View;

import com.app.base.router.PictureChoose;
import com.app.base.utils.LoginUtils;
import com.selrenix.network.SelrenixType;
import com.evil.recycler.holder.BaseRecyclerHolder;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

public class AddImageHolder extends BaseRecyclerHolder {

    private final SelrenixType apitype;
    private final OnResultCallbackListener<LocalMedia> rxSelectPictureSubscriber;

    public AddImageHolder(View itemView, SelrenixType type, OnResultCallbackListener<LocalMedia> rxSelectPicture) {
        super(itemView);
        this.apitype = type;
        this.rxSelectPictureSubscriber = rxSelectPicture;
    }


    @Override
    public void initView(View itemView) {
        itemView.setOnClickListener(v -> {
            if (LoginUtils.isHasLogin()) {
                int count = selfAdapter.getDataCount();
                if (apitype.getType() == 4) {
                    PictureChoose.multipleChoosePicture(getContext(), 9 - count, rxSelectPictureSubscriber);
                } else if (apitype.getType() == 11) {
                    PictureChoose.multipleChoosePictureNoGif(getContext(), 9 - count, rxSelectPictureSubscriber);
                } else {
                    PictureChoose.multipleChoosePicture(getContext(), 9 - count, rxSelectPictureSubscriber);
                }
            }
        });
    }

    @Override
    public AddImageAdapter getAdapter() {
        return (AddImageAdapter) selfAdapter;
    }
}
