/*
 * RecyclerView adapter for a grid of picked images followed by one trailing "add" tile, capped at
 * 9 tiles in all. Picker results arrive through onResult, which appends models and starts an
 * upload. Type code 10 turns on cover mode, where one index carries a badge. While items move or
 * are removed, the cover is followed by object identity: onDragStart records the cover model and
 * onDragFinish finds its new index, so the two must be called in that order. Tapping an image
 * opens the browser or the video player. The hosting screen has to forward onActivityResult here
 * so that browser edits (request 18) and video deletion (request 533) are applied.
 */
package com.selrenix.common.addimage;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.AdapterUtils;
import com.app.tool.Tools;
import com.selrenix.common.R;
import com.selrenix.common.activity.ImageManagerActivity;
import com.selrenix.common.qiniu.UploadImageManager;
import com.selrenix.common.upload.PostImageListener;
import com.selrenix.network.SelrenixType;
import com.evil.recycler.adapter.RecyclerViewAdapter;
import com.evil.recycler.holder.BaseRecyclerHolder;
import com.evil.recycler.holder.ViewHolderHepler;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 带有封面的添加图片列表
 */
public class AddImageAdapter extends RecyclerViewAdapter<AddImageModel, ImageViewHolder> implements OnResultCallbackListener<LocalMedia> {

    /**
     * View type of the trailing add tile; image items use 0, so the two never collide.
     */
    private static final int ADD_TYPE = -51;

    /**
     * Fixed at construction: true only for type code 10, and it gates both the cover badge and
     * cover tracking.
     */
    private final boolean isHasCover;
    //封面的位置
    private int coverPosition = 0;
    //正在移动的cover
    private AddImageModel coverModel = null;


    /**
     * Its type code picks cover mode (10), video mode (4) and the upload API type.
     */
    private final SelrenixType selrenixType;
    private OnCoverChangeListener onCoverChangeListener;
    /**
     * When false, taps on image tiles are ignored; the add tile has its own listener and is
     * unaffected.
     */
    private boolean isCanClickItem = true;
    /**
     * -1 is MATCH_PARENT, so tiles fill the parent until setImageWidthHeight runs. Only
     * onCreateViewHolder reads these fields, so holders created earlier keep their old size.
     */
    private int imageWidth = -1;
    private int imageHeight = -1;

    public AddImageAdapter(SelrenixType selrenixType) {
        this.selrenixType = selrenixType;
        isHasCover = selrenixType.getType() == 10;
    }

    /**
     * Needs all three conditions: e.g. type 4 with a single video item gives true, but type 4 with
     * two items or one still image gives false. In this mode getItemCount hides the add tile.
     */
    public boolean isVideoMode() {
        return getDataCount() == 1 && selrenixType.getType() == 4 && getFirstData().isVideo();
    }

    /**
     * Both branches replace the inflated layout params with the configured tile size. The add tile
     * receives this adapter as its picker callback, which is how selections reach onResult.
     */
    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseRecyclerHolder holder;
        if (viewType == ADD_TYPE) {
            View root =  LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_image, parent, false);
            root.setLayoutParams(new RecyclerView.LayoutParams(imageWidth, imageHeight));
            holder = new AddImageHolder(root, this.selrenixType, this);
            holder.selfAdapter = this;
        } else {
            View root = LayoutInflater.from(parent.getContext()).inflate(imageLayoutRes, parent, false);
            root.setLayoutParams(new RecyclerView.LayoutParams(imageWidth, imageHeight));
            ImageViewHolder imageHolder = new ImageViewHolder(root);
            imageHolder.selfAdapter = this;
            // imageRadius is in dp; the default of 5 is converted to pixels here.
            imageHolder.imageView.setRadius(AdapterUtils.dp2px(imageRadius));
            holder = imageHolder;
        }
        return holder;
    }

    private int imageLayoutRes = R.layout.item_add_image_cover;
    private int imageRadius = 5;

    /**
     * Returns 0 because layouts are inflated directly in onCreateViewHolder.
     */
    @Override
    public int onCreateLayoutRes(int viewType) {
        return 0;
    }

    /**
     * Every holder gets its base bind, but only image holders get a model, the cover badge, the
     * video overlay and a click listener.
     */
    @Override
    public void onBindViewHolder(BaseRecyclerHolder holder, final int position) {
        holder.onBindData(this, position);
        if (holder instanceof ImageViewHolder) {
            final ImageViewHolder imageHolder = (ImageViewHolder) holder;
            AddImageModel addImageModel = null;
            if (position < getDataCount()) {
                addImageModel = getData(imageHolder.getAdapterPosition());
            }
            if (isHasCover) {
                // The badge goes only on the tile whose position equals coverPosition, so it must
                // stay within the data range (see resetCoverPosition).
                imageHolder.imageView.setCover(coverPosition == position);
            }
            ViewHolderHepler.setData(imageHolder, addImageModel);
            imageHolder.onBindData(addImageModel);
            boolean videoMode = isVideoMode();
            imageHolder.imageView.setIsVideo(videoMode);
            // The checks below run at tap time, not bind time, so they use the current list.
            imageHolder.itemView.setOnClickListener(v -> {
                if (!isCanClickItem) {
                    return;
                }
                if (isVideoMode()) {
                    // In video mode the player is opened with the first item's path and request
                    // code 533; an OK result there clears the list in onActivityResult.
                    ARouter.getInstance()
                            .build("/video/VideoPlay")
                            .withString("path", getData(0).imagePath())
                            .withBoolean("canDelete", true)
                            .navigation((Activity) v.getContext(), 533);
                    return;
                }
                //点击进入图片浏览，有封面标记
                List<AddImageModel> imageList = getDatas();
                // Paths are copied in list order, so the tapped adapter position is also the index
                // into this list.
                ArrayList<String> data = new ArrayList<>();
                for (AddImageModel addImage : imageList) {
                    data.add(addImage.imagePath());
                }
                if (isHasCover) {
                    ImageManagerActivity.Companion.openImageBrowse(v.getContext(), data, imageHolder.getBindingAdapterPosition(), coverPosition);
                } else {
                    // Without cover mode, a single item whose file type is a video still opens the
                    // player, even when the type code is not 4.
                    if (getDataCount() == 1 && Tools.Video.isVideoType(Tools.FileType.getFileType(data.get(0)))) {
                        ARouter.getInstance()
                                .build("/video/VideoPlay")
                                .withString("path", data.get(0))
                                .withBoolean("canDelete", true)
                                .navigation((Activity) v.getContext(), 533);
                    } else {
                        ImageManagerActivity.Companion.openImageBrowseNoCover(v.getContext(), data, imageHolder.getBindingAdapterPosition());
                    }

                }
            });
        }
    }

    /**
     * Positions inside the data are images and any later one is the add tile: with 3 items,
     * positions 0–2 are images and 3 is the add tile.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < getDataCount()) {
            return 0;
        }

        return ADD_TYPE;
    }

    /**
     * Worked counts: 0 items gives 1 (add tile only), 5 gives 6, and 9 or more gives 9 with no add
     * tile; video mode always gives 1.
     */
    @Override
    public int getItemCount() {
        int size = getDataCount();
        if (isVideoMode()) {
            return 1;
        }
        if (size >= 9) {
            //最大值
            return 9;
        }
        //添加的item为1个
        return size + 1;
    }

    /**
     * Returns null because holders are built in onCreateViewHolder.
     */
    @Override
    public ImageViewHolder createViewHolder(View view, int viewType) {
        return null;
    }

    @Override
    public boolean attachParent() {
        return false;
    }

    /**
     * 封面位置越界时重置为0
     */
    public void resetCoverPosition() {
        // With 3 items, a cover position of 3 or -1 becomes 0 and the listener is told; an
        // in-range value is left alone and nothing is sent. An empty list resets any value to 0.
        if (coverPosition < 0 || coverPosition >= getDataCount()) {
            coverPosition = 0;
            if (onCoverChangeListener != null) {
                onCoverChangeListener.onCoverChange(coverPosition);
            }
        }
    }

    public int getCoverPosition() {
        return coverPosition;
    }

    /**
     * 设置封面
     */
    public void setCoverPosition(int coverPosition) {
        // The range check runs after the assignment, so an out-of-range value gets one extra
        // notification from resetCoverPosition before the one below.
        this.coverPosition = coverPosition;
        resetCoverPosition();

        if (onCoverChangeListener != null) {
            onCoverChangeListener.onCoverChange(coverPosition);
        }
    }

    @Override
    public void onCancel() {

    }

    public void setCanClickItem(boolean canClickItem) {
        isCanClickItem = canClickItem;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 18 comes back from the browser. An OK result carries the cover index (default 0)
        // and the paths that remain. The delete-id list is only checked for emptiness.
        if (requestCode == 18) {
            //图片浏览返回
            if (resultCode == Activity.RESULT_OK) {
                coverPosition = data.getIntExtra("CoverPositionExtra", 0);

                ArrayList<String> idList = data.getStringArrayListExtra("DeleteIdExtra");
                ArrayList<String> imageBro = data.getStringArrayListExtra("ImageBroExtra");
                if (!Tools.Empty.isEmpty(idList)) {
                    List<AddImageModel> addImages = getDatas();
                    List<AddImageModel> temp = new ArrayList<>();
                    // Models are kept in their current order when their path appears in the
                    // returned list.
                    for (AddImageModel model : addImages) {
                        for (int i = 0; i < imageBro.size(); ++i) {
                            String item = imageBro.get(i);
                            if (model.imagePath().equals(item)) {
                                temp.add(model);
                                // Each matched path is removed so it can match only one model. For
                                // example, models [a, a, b] with returned paths [a, b] keep the
                                // first a and b.
                                imageBro.remove(i);
                                break;
                            }
                        }
                    }
                    if (isHasCover) {
                        // The cover model is read from the kept list at the new index, and then the
                        // list is replaced.
                        this.coverModel = coverPosition < temp.size() ? temp.get(coverPosition) : null;
                    }
                    if (onCoverChangeListener != null) {
                        onCoverChangeListener.onCoverChange(coverPosition);
                    }
                    setDatasAndNotify(temp);
                } else {
                    // Nothing was deleted, so only a rebind is needed to move the cover badge.
                    notifyDataSetChanged();
                }

            }

        } else if (requestCode == 533) {
            if (resultCode == Activity.RESULT_OK) {
                // An OK result from the player clears every item, which leaves only the add tile.
                clearAndNotify();
            }
        }
    }

    /**
     * 初始化数据
     */
    public void setImages(List<? extends AddImage> list) {
        // Replaces the whole list, and a null list leaves it empty. AddImageModel instances are
        // added as they are; other AddImage values are copied with path and id only, so their mime
        // type is lost and isVideo falls back to the path check. coverPosition is not touched
        // here.
        clear();
        if (list != null) {
            for (AddImage addImage : list) {
                if (addImage instanceof AddImageModel) {
                    addData((AddImageModel) addImage);
                } else {
                    AddImageModel model = new AddImageModel(addImage.imagePath());
                    model.setImageId(addImage.imageId());
                    addData(model);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 图片开始拖动，记录封面
     */
    void onDragStart() {
        // The cover index is clamped first so that getData cannot go out of range, and the cover
        // object is then stored for onDragFinish to find by identity.
        resetCoverPosition();
        if (isHasCover && isNotRealEmpty()) {
            this.coverModel = getData(coverPosition);
        }
    }

    /**
     * 删除数据
     */
    @Override
    public void removeAndNotify(int index) {
        // Out-of-range indexes are ignored without a notification.
        if (index < 0 || index >= getDataCount()) {
            return;
        }
        // Reuses a cover model that has already been recorded, e.g. during a drag. For example,
        // with 4 items, cover at 2 and index 0 removed, the cover model ends at index 1 and
        // coverPosition becomes 1.
        if (coverModel == null) onDragStart();
        remove(index);
        onDragFinish();
        notifyItemRemoved(index + itemOffset());
    }

    /**
     * 图片拖动完成
     */
    void onDragFinish() {
        // The match uses ==, so two models with the same path are not confused. If the cover model
        // itself was removed, no match is found and the cover falls back to 0.
        if (isHasCover && isNotRealEmpty() && coverModel != null) {
            coverPosition = 0;
            for (int index = 0; index < getDatas().size(); index++) {
                AddImageModel model = getData(index);
                if (model == this.coverModel) {
                    this.coverPosition = index;
                    break;
                }
            }
        } else {
            resetCoverPosition();
        }
        // The listener is told after every drag finish, even if the index did not change.
        // coverModel is then cleared so the next drag records a fresh one.
        if (onCoverChangeListener != null) {
            onCoverChangeListener.onCoverChange(coverPosition);
        }
        this.coverModel = null;
    }

    /**
     * 监听数据改变
     */
    public void onDataChange(ImageAdapterDataObserver observer) {
        registerAdapterDataObserver(observer);
    }

    /**
     * 上传图片
     */
    public void onCheckUpload(PostImageListener listener) {
        // Hands the whole current list and type code to the upload manager, with the caller's
        // listener.
        UploadImageManager.with(getDatas())
                .setApiType(selrenixType.getType())
                .listener(listener)
                .start();
    }

    @Override
    public void onResult(ArrayList<LocalMedia> result) {
        if (isVideoMode()) {
            // A new pick replaces an existing single video instead of sitting beside it.
            clear();
        }
        for (LocalMedia m : result) {
            addData(new AddImageModel(m.getPath(), m.getMimeType()));
        }
        // Records the model at the current cover index, so a later onDragFinish keeps the badge on
        // that same image.
        if (isHasCover && isNotRealEmpty()) {
            this.coverModel = getData(coverPosition);
        }
        notifyDataSetChanged();
        // An upload runs only when the list is not now a single video; it covers the whole list
        // and shows error toasts.
        if (!isVideoMode()) {
            UploadImageManager.with(getDatas())
                    .setShowErrorToast(true)
                    .setApiType(selrenixType.getType())
                    .start();
        }
    }

    public void setOnCoverChangeListener(OnCoverChangeListener onCoverChangeListener) {
        this.onCoverChangeListener = onCoverChangeListener;
    }

    /**
     * Single-value form for square tiles; call it before the list is laid out.
     */
    public void setImageWidthHeight(int widthHeight) {
        this.imageWidth = widthHeight;
        this.imageHeight = widthHeight;
    }
    public void setImageWidthHeight(int width, int height) {
        this.imageWidth = width;
        this.imageHeight = height;
    }

    /**
     * Receives the cover index after setCoverPosition, a range reset, a drag or removal, or a
     * return from the browser.
     */
    public interface OnCoverChangeListener {
        void onCoverChange(int position);
    }
}
