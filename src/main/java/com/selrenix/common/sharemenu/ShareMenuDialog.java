/*
 * Shows a dialog pinned to the bottom of the screen with two RecyclerView rows, one of share
 * targets and one of actions, and hands each tap to a ShareController. The constructors wire the
 * adapters and row layouts. A later show, showFeed or showPreArticle call picks the label and icon
 * arrays for each row from the content type, whether the viewer owns the item and whether it is
 * favourited. Those arrays are static fields of ShareMenuParams and are rewritten in place before
 * display, so every dialog instance sees the same edited contents. A tap closes the dialog and,
 * unless throttled, sends the tapped label, the type, the callback and an internal result listener
 * to the controller.
 */
package com.selrenix.common.sharemenu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.app.base.AdapterUtils;
import com.app.base.dialog.CommonDialog;
import com.app.base.share.OnShareListener;
import com.app.base.share.SharePlat;
import com.app.base.utils.LoginUtils;
import com.app.base.utils.ToastUtils;
import com.app.lib.FetterTime;
import com.app.lifedata.LifecycleData;
import com.selrenix.common.R;
import com.selrenix.network.SelrenixTypes;
import com.evil.recycler.helper.RecyclerHelper;
import com.evil.recycler.holder.RecyclerViewHolder;
import com.evil.recycler.inface.OnAdapterItemClickListener;

/**
 * Acts as the click listener for both rows, so taps from the share row and the action row reach
 * the same onItemClick.
 */
public class ShareMenuDialog implements OnAdapterItemClickListener<String>, LifecycleData {

    /**
     * One controller serves every tap; onItemClick sets its name, type, callback and listener
     * again before each share, so no per-tap value carries over from an earlier tap.
     */
    private final ShareController controller = new ShareController();
    private final CommonDialog mCommonDialog;
    private final RecyclerView mRecyclerView1, mRecyclerView2;
    private final ShareMenuAdapter mShareAdapter;
    private final EditMenuAdapter mEditAdapter;
    /**
     * Stays null after the one-argument constructor until setCallback is called; the completion
     * path in shareListener checks for null before using it.
     */
    private ShareCallback shareCallback;
    /**
     * Built with 2000 and checked in onItemClick, so a tap that arrives too soon after an accepted
     * one is dropped instead of starting a second share.
     */
    private FetterTime fetterTime = new FetterTime(2000);
    /**
     * Chooses the switch branch in show and showFeed; after the one-argument constructor it stays
     * 0 until setType is called, and any value without its own case falls to default.
     */
    private int mShareType;
    /**
     * Read only by the SALE owner branch of show: false, the default, selects MORE_MENU_8 and true
     * selects MORE_MENU_0.
     */
    private boolean isComplete;

    /**
     * Builds the dialog from R.layout.dialog_more_menu and looks up both rows in it, so that
     * layout must contain recycler_view1 and recycler_view2. The type and callback must be set
     * later through the setters.
     */
    public ShareMenuDialog(Context context) {
        mCommonDialog = CommonDialog.builder(context).setContentView(R.layout.dialog_more_menu).gravity(Gravity.BOTTOM).matchWidth().create();
        mRecyclerView1 = mCommonDialog.findViewById(R.id.recycler_view1);
        mRecyclerView2 = mCommonDialog.findViewById(R.id.recycler_view2);
        mShareAdapter = new ShareMenuAdapter();
        mEditAdapter = new EditMenuAdapter();
        // The share row starts on SHARE_MENU. Several show branches never replace it, so those
        // types keep this list or whatever an earlier show call on this instance left.
        mShareAdapter.setDatas(ShareMenuParams.SHARE_MENU);
        mShareAdapter.setDrawableRes(ShareMenuParams.SHARE_MENU_RES);
        // Both adapters share this listener; onItemClick reads the label from the tapped holder's
        // own adapter, so either row resolves correctly.
        mShareAdapter.setOnItemClickListener(this);
        mEditAdapter.setOnItemClickListener(this);
        // Spacing is given in dp and turned into pixels: the share row uses 24 as its left space
        // and the action row uses 33, with 14 as the vertical space for both.
        int editLeftSpace = AdapterUtils.dp2px(33);
        int shareLeftSpace = AdapterUtils.dp2px(24);
        int verticalSpace = AdapterUtils.dp2px(14);
        // The share row gets its layout manager, decoration, spacing and adapter here, and nested
        // scrolling is turned off so the row does not join scrolling with a parent.
        RecyclerHelper.with(mRecyclerView1)
                .linearManager()
                .orientation(true)
                .addCommonDecoration()
                .space(shareLeftSpace, 0, verticalSpace, verticalSpace)
                .adapter(mShareAdapter)
                .nestedScroll(false)
                .init();
        // Same setup as the share row except for the wider left space, so the two rows line up
        // differently.
        RecyclerHelper.with(mRecyclerView2)
                .linearManager()
                .orientation(true)
                .addCommonDecoration()
                .space(editLeftSpace, 0, verticalSpace, verticalSpace)
                .adapter(mEditAdapter)
                .nestedScroll(false)
                .init();
    }

    /**
     * Repeats the setup of the one-argument constructor but stores the callback and type first, so
     * the dialog can be shown right away without calling the setters.
     */
    public ShareMenuDialog(Context context, ShareCallback shareCallback, int type) {
        this.shareCallback = shareCallback;
        this.mShareType = type;
        mCommonDialog = CommonDialog.builder(context).setContentView(R.layout.dialog_more_menu).gravity(Gravity.BOTTOM).matchWidth().create();
        mRecyclerView1 = mCommonDialog.findViewById(R.id.recycler_view1);
        mRecyclerView2 = mCommonDialog.findViewById(R.id.recycler_view2);
        mShareAdapter = new ShareMenuAdapter();
        mEditAdapter = new EditMenuAdapter();
        mShareAdapter.setDatas(ShareMenuParams.SHARE_MENU);
        mShareAdapter.setDrawableRes(ShareMenuParams.SHARE_MENU_RES);
        mShareAdapter.setOnItemClickListener(this);
        mEditAdapter.setOnItemClickListener(this);
        int editLeftSpace = AdapterUtils.dp2px(33);
        int shareLeftSpace = AdapterUtils.dp2px(24);
        int verticalSpace = AdapterUtils.dp2px(14);
        RecyclerHelper.with(mRecyclerView1)
                .linearManager()
                .orientation(true)
                .addCommonDecoration()
                .space(shareLeftSpace, 0, verticalSpace, verticalSpace)
                .adapter(mShareAdapter)
                .nestedScroll(false)
                .init();
        RecyclerHelper.with(mRecyclerView2)
                .linearManager()
                .orientation(true)
                .addCommonDecoration()
                .space(editLeftSpace, 0, verticalSpace, verticalSpace)
                .adapter(mEditAdapter)
                .nestedScroll(false)
                .init();
    }

    /**
     * Replaces both rows only when the type is ARTICLE, using MORE_MENU_3 and SHARE_MENU. For any
     * other type it redisplays whatever the adapters already hold.
     */
    public void showPreArticle() {
        if (mCommonDialog != null) {
            if (mShareType == SelrenixTypes.ARTICLE) {
                mEditAdapter.setDatas(ShareMenuParams.MORE_MENU_3);
                mEditAdapter.setDrawableRes(ShareMenuParams.MORE_MENU_3_RES);
                mShareAdapter.setDatas(ShareMenuParams.SHARE_MENU);
                mShareAdapter.setDrawableRes(ShareMenuParams.SHARE_MENU_RES);
            }
            // Redraws both rows from their current data before showing, so arrays that were
            // changed or kept appear as they are now.
            mShareAdapter.notifyDataSetChanged();
            mEditAdapter.notifyDataSetChanged();
            mCommonDialog.show();
        }
    }
    /**
     * Shows the full menu with an empty uid and not-favourited state. Every branch that sets a
     * favourite label therefore shows the plain favourite label and icon.
     */
    public void show() {
        show("", false);
    }

    /**
     * The uid decides ownership through LoginUtils.isMe, and isFavorite picks the favourite label
     * and icon. Each branch edits the slots of one static array and then passes that array to the
     * action adapter.
     */
    public void show(String uid, boolean isFavorite) {
        // Computed before the null check and before the switch, so each branch that needs
        // ownership reads the same value.
        boolean isMe = LoginUtils.isMe(uid);
        if (mCommonDialog != null) {
            switch (mShareType) {
                case SelrenixTypes.ARTICLE:
                    if (isMe) {
                        // These writes change the static MORE_MENU array itself, not a copy.
                        // REPORT writes different labels into the same slots, so the array shows
                        // whichever type called show last.
                        ShareMenuParams.MORE_MENU[0] = "编辑文章";
                        ShareMenuParams.MORE_MENU[1] = "删除文章";
                        // The favourite slot gets its label and its drawable as a pair, so text
                        // and icon always match. For example, isFavorite true puts the favourited
                        // label with share_fav_on_icon at index 2.
                        if (isFavorite) {
                            ShareMenuParams.MORE_MENU[2] = "已收藏";
                            ShareMenuParams.MORE_MENU_RES[2] = R.drawable.share_fav_on_icon;
                        } else {
                            ShareMenuParams.MORE_MENU[2] = "收藏";
                            ShareMenuParams.MORE_MENU_RES[2] = R.drawable.share_fav_icon;
                        }
                        mEditAdapter.setDatas(ShareMenuParams.MORE_MENU);
                        mEditAdapter.setDrawableRes(ShareMenuParams.MORE_MENU_RES);
                    } else {
                        if (isFavorite) {
                            ShareMenuParams.MORE_MENU_1[0] = "已收藏";
                            ShareMenuParams.MORE_MENU_1_RES[0] = R.drawable.share_fav_on_icon;
                        } else {
                            ShareMenuParams.MORE_MENU_1[0] = "收藏";
                            ShareMenuParams.MORE_MENU_1_RES[0] = R.drawable.share_fav_icon;
                        }
                        mEditAdapter.setDatas(ShareMenuParams.MORE_MENU_1);
                        mEditAdapter.setDrawableRes(ShareMenuParams.MORE_MENU_1_RES);
                    }
                    // ARTICLE, REPORT, FEED, WHALE_PIC, SALE and WHALE_NEWS switch the share row
                    // to SHARE_MENU1. The other types leave the share row untouched.
                    mShareAdapter.setDatas(ShareMenuParams.SHARE_MENU1);
                    mShareAdapter.setDrawableRes(ShareMenuParams.SHARE_MENU1_RES);
                    break;
                case SelrenixTypes.REPORT:
                    if (isMe) {
                        ShareMenuParams.MORE_MENU[0] = "编辑体验";
                        ShareMenuParams.MORE_MENU[1] = "删除体验";
                        if (isFavorite) {
                            ShareMenuParams.MORE_MENU[2] = "已收藏";
                            ShareMenuParams.MORE_MENU_RES[2] = R.drawable.share_fav_on_icon;
                        } else {
                            ShareMenuParams.MORE_MENU[2] = "收藏";
                            ShareMenuParams.MORE_MENU_RES[2] = R.drawable.share_fav_icon;
                        }
                        mEditAdapter.setDatas(ShareMenuParams.MORE_MENU);
                        mEditAdapter.setDrawableRes(ShareMenuParams.MORE_MENU_RES);
                    } else {
                        if (isFavorite) {
                            ShareMenuParams.MORE_MENU_1[0] = "已收藏";
                            ShareMenuParams.MORE_MENU_1_RES[0] = R.drawable.share_fav_on_icon;
                        } else {
                            ShareMenuParams.MORE_MENU_1[0] = "收藏";
                            ShareMenuParams.MORE_MENU_1_RES[0] = R.drawable.share_fav_icon;
                        }
                        mEditAdapter.setDatas(ShareMenuParams.MORE_MENU_1);
                        mEditAdapter.setDrawableRes(ShareMenuParams.MORE_MENU_1_RES);
                    }
                    mShareAdapter.setDatas(ShareMenuParams.SHARE_MENU1);
                    mShareAdapter.setDrawableRes(ShareMenuParams.SHARE_MENU1_RES);
                    break;
                // FEED and WHALE_PIC share MORE_MENU_7 and MORE_MENU_2. For the owner, slot 0
                // holds the delete label and slot 1 holds the favourite; for others, slot 0 holds
                // the favourite.
                case SelrenixTypes.FEED:
                    if (isMe) {
                        ShareMenuParams.MORE_MENU_7[0] = "删除动态";
                        if (isFavorite) {
                            ShareMenuParams.MORE_MENU_7[1] = "已收藏";
                            ShareMenuParams.MORE_MENU_7_RES[1] = R.drawable.share_fav_on_icon;
                        } else {
                            ShareMenuParams.MORE_MENU_7[1] = "收藏";
                            ShareMenuParams.MORE_MENU_7_RES[1] = R.drawable.share_fav_icon;
                        }
                        mEditAdapter.setDatas(ShareMenuParams.MORE_MENU_7);
                        mEditAdapter.setDrawableRes(ShareMenuParams.MORE_MENU_7_RES);
                    } else {
                        if (isFavorite) {
                            ShareMenuParams.MORE_MENU_2[0] = "已收藏";
                            ShareMenuParams.MORE_MENU_2_RES[0] = R.drawable.share_fav_on_icon;
                        } else {
                            ShareMenuParams.MORE_MENU_2[0] = "收藏";
                            ShareMenuParams.MORE_MENU_2_RES[0] = R.drawable.share_fav_icon;
                        }
                        mEditAdapter.setDatas(ShareMenuParams.MORE_MENU_2);
                        mEditAdapter.setDrawableRes(ShareMenuParams.MORE_MENU_2_RES);
                    }
                    mShareAdapter.setDatas(ShareMenuParams.SHARE_MENU1);
                    mShareAdapter.setDrawableRes(ShareMenuParams.SHARE_MENU1_RES);
                    break;
                // isFavorite is ignored here and no array is edited. The owner gets MORE_MENU_4
                // and anyone else gets MORE_MENU_5, and the share row keeps its earlier data.
                case SelrenixTypes.REVIEW:
                    if (isMe) {
                        mEditAdapter.setDatas(ShareMenuParams.MORE_MENU_4);
                        mEditAdapter.setDrawableRes(ShareMenuParams.MORE_MENU_4_RES);
                    } else {
                        mEditAdapter.setDatas(ShareMenuParams.MORE_MENU_5);
                        mEditAdapter.setDrawableRes(ShareMenuParams.MORE_MENU_5_RES);
                    }
                    break;
                case SelrenixTypes.WHALE_PIC:
                    if (isMe) {
                        ShareMenuParams.MORE_MENU_7[0] = "删除鲸图";
                        if (isFavorite) {
                            ShareMenuParams.MORE_MENU_7[1] = "已收藏";
                            ShareMenuParams.MORE_MENU_7_RES[1] = R.drawable.share_fav_on_icon;
                        } else {
                            ShareMenuParams.MORE_MENU_7[1] = "收藏";
                            ShareMenuParams.MORE_MENU_7_RES[1] = R.drawable.share_fav_icon;
                        }
                        mEditAdapter.setDatas(ShareMenuParams.MORE_MENU_7);
                        mEditAdapter.setDrawableRes(ShareMenuParams.MORE_MENU_7_RES);
                    } else {
                        if (isFavorite) {
                            ShareMenuParams.MORE_MENU_2[0] = "已收藏";
                            ShareMenuParams.MORE_MENU_2_RES[0] = R.drawable.share_fav_on_icon;
                        } else {
                            ShareMenuParams.MORE_MENU_2[0] = "收藏";
                            ShareMenuParams.MORE_MENU_2_RES[0] = R.drawable.share_fav_icon;
                        }
                        mEditAdapter.setDatas(ShareMenuParams.MORE_MENU_2);
                        mEditAdapter.setDrawableRes(ShareMenuParams.MORE_MENU_2_RES);
                    }
                    mShareAdapter.setDatas(ShareMenuParams.SHARE_MENU1);
                    mShareAdapter.setDrawableRes(ShareMenuParams.SHARE_MENU1_RES);
                    break;
                // These six types ignore ownership and use MORE_MENU_9 with the favourite in slot
                // 0. The share row keeps its earlier data.
                case SelrenixTypes.PRODUCT:
                case SelrenixTypes.ACTIVITY_PK:
                case SelrenixTypes.ACTIVITY_CLUB:
                case SelrenixTypes.ACTIVITY_SALON:
                case SelrenixTypes.ACTIVITY_SUBJECT:
                case SelrenixTypes.VIDEO:
                    if (isFavorite) {
                        ShareMenuParams.MORE_MENU_9[0] = "已收藏";
                        ShareMenuParams.MORE_MENU_9_RES[0] = R.drawable.share_fav_on_icon;
                    } else {
                        ShareMenuParams.MORE_MENU_9[0] = "收藏";
                        ShareMenuParams.MORE_MENU_9_RES[0] = R.drawable.share_fav_icon;
                    }
                    mEditAdapter.setDatas(ShareMenuParams.MORE_MENU_9);
                    mEditAdapter.setDrawableRes(ShareMenuParams.MORE_MENU_9_RES);
                    break;
                // An owner's menu depends on isComplete, set with setComplete before showing. A
                // viewer who is not the owner gets MORE_MENU_2 with the favourite in slot 0.
                case SelrenixTypes.SALE:
                    if (isMe) {
                        // While incomplete, the favourite sits at index 3 of MORE_MENU_8, so that
                        // array needs at least four slots.
                        if (!isComplete) {
                            if (isFavorite) {
                                ShareMenuParams.MORE_MENU_8[3] = "已收藏";
                                ShareMenuParams.MORE_MENU_8_RES[3] = R.drawable.share_fav_on_icon;
                            } else {
                                ShareMenuParams.MORE_MENU_8[3] = "收藏";
                                ShareMenuParams.MORE_MENU_8_RES[3] = R.drawable.share_fav_icon;
                            }
                            mEditAdapter.setDatas(ShareMenuParams.MORE_MENU_8);
                            mEditAdapter.setDrawableRes(ShareMenuParams.MORE_MENU_8_RES);
                        } else {
                            // Once complete, MORE_MENU_0 gets edit, delete and favourite labels in
                            // slots 0 to 2, the same shape used for ARTICLE and REPORT with
                            // MORE_MENU.
                            ShareMenuParams.MORE_MENU_0[0] = "编辑闲置";
                            ShareMenuParams.MORE_MENU_0[1] = "删除闲置";
                            if (isFavorite) {
                                ShareMenuParams.MORE_MENU_0[2] = "已收藏";
                                ShareMenuParams.MORE_MENU_0_RES[2] = R.drawable.share_fav_on_icon;
                            } else {
                                ShareMenuParams.MORE_MENU_0[2] = "收藏";
                                ShareMenuParams.MORE_MENU_0_RES[2] = R.drawable.share_fav_icon;
                            }
                            mEditAdapter.setDatas(ShareMenuParams.MORE_MENU_0);
                            mEditAdapter.setDrawableRes(ShareMenuParams.MORE_MENU_0_RES);
                        }
                    } else {
                        if (isFavorite) {
                            ShareMenuParams.MORE_MENU_2[0] = "已收藏";
                            ShareMenuParams.MORE_MENU_2_RES[0] = R.drawable.share_fav_on_icon;
                        } else {
                            ShareMenuParams.MORE_MENU_2[0] = "收藏";
                            ShareMenuParams.MORE_MENU_2_RES[0] = R.drawable.share_fav_icon;
                        }
                        mEditAdapter.setDatas(ShareMenuParams.MORE_MENU_2);
                        mEditAdapter.setDrawableRes(ShareMenuParams.MORE_MENU_2_RES);
                    }
                    mShareAdapter.setDatas(ShareMenuParams.SHARE_MENU1);
                    mShareAdapter.setDrawableRes(ShareMenuParams.SHARE_MENU1_RES);
                    break;
                // Diary and read items ignore ownership and always use MORE_MENU_2. The share row
                // is left as it was.
                case SelrenixTypes.WHALE_DIARY:
                case SelrenixTypes.WHALE_READ:
                    if (isFavorite) {
                        ShareMenuParams.MORE_MENU_2[0] = "已收藏";
                        ShareMenuParams.MORE_MENU_2_RES[0] = R.drawable.share_fav_on_icon;
                    } else {
                        ShareMenuParams.MORE_MENU_2[0] = "收藏";
                        ShareMenuParams.MORE_MENU_2_RES[0] = R.drawable.share_fav_icon;
                    }
                    mEditAdapter.setDatas(ShareMenuParams.MORE_MENU_2);
                    mEditAdapter.setDrawableRes(ShareMenuParams.MORE_MENU_2_RES);
                    break;
                // News ignores ownership, sets slot 0 of MORE_MENU_1 as in the non-owner ARTICLE
                // and REPORT branches, and switches the share row to SHARE_MENU1.
                case SelrenixTypes.WHALE_NEWS:
                    if (isFavorite) {
                        ShareMenuParams.MORE_MENU_1[0] = "已收藏";
                        ShareMenuParams.MORE_MENU_1_RES[0] = R.drawable.share_fav_on_icon;
                    } else {
                        ShareMenuParams.MORE_MENU_1[0] = "收藏";
                        ShareMenuParams.MORE_MENU_1_RES[0] = R.drawable.share_fav_icon;
                    }
                    mEditAdapter.setDatas(ShareMenuParams.MORE_MENU_1);
                    mEditAdapter.setDrawableRes(ShareMenuParams.MORE_MENU_1_RES);
                    mShareAdapter.setDatas(ShareMenuParams.SHARE_MENU1);
                    mShareAdapter.setDrawableRes(ShareMenuParams.SHARE_MENU1_RES);
                    break;
                // Unlisted types, including the 0 left by the one-argument constructor, get
                // MORE_MENU_6 unchanged.
                default:
                    mEditAdapter.setDatas(ShareMenuParams.MORE_MENU_6);
                    mEditAdapter.setDrawableRes(ShareMenuParams.MORE_MENU_6_RES);
                    break;

            }
            mShareAdapter.notifyDataSetChanged();
            mEditAdapter.notifyDataSetChanged();
            mCommonDialog.show();
        }
    }


    /**
     * Same flow as show with a simpler action row. Owners of ARTICLE to WHALE_READ types get
     * MORE_MENU_9 and others get MORE_MENU_2, in each case with only slot 0 edited for the
     * favourite.
     */
    public void showFeed(String uid, boolean isFavorite) {
        boolean isMe = LoginUtils.isMe(uid);
        if (mCommonDialog != null) {
            switch (mShareType) {
                case SelrenixTypes.ARTICLE:
                case SelrenixTypes.REPORT:
                case SelrenixTypes.FEED:
                case SelrenixTypes.SALE:
                case SelrenixTypes.WHALE_PIC:
                case SelrenixTypes.WHALE_NEWS:
                case SelrenixTypes.WHALE_DIARY:
                case SelrenixTypes.WHALE_READ:
                    // Unlike show, the owner here gets no edit or delete labels, only the
                    // favourite in MORE_MENU_9. That array is the same one the PRODUCT group uses
                    // below.
                    if (isMe) {
                        if (isFavorite) {
                            ShareMenuParams.MORE_MENU_9[0] = "已收藏";
                            ShareMenuParams.MORE_MENU_9_RES[0] = R.drawable.share_fav_on_icon;
                        } else {
                            ShareMenuParams.MORE_MENU_9[0] = "收藏";
                            ShareMenuParams.MORE_MENU_9_RES[0] = R.drawable.share_fav_icon;
                        }
                        mEditAdapter.setDatas(ShareMenuParams.MORE_MENU_9);
                        mEditAdapter.setDrawableRes(ShareMenuParams.MORE_MENU_9_RES);
                    } else {
                        if (isFavorite) {
                            ShareMenuParams.MORE_MENU_2[0] = "已收藏";
                            ShareMenuParams.MORE_MENU_2_RES[0] = R.drawable.share_fav_on_icon;
                        } else {
                            ShareMenuParams.MORE_MENU_2[0] = "收藏";
                            ShareMenuParams.MORE_MENU_2_RES[0] = R.drawable.share_fav_icon;
                        }
                        mEditAdapter.setDatas(ShareMenuParams.MORE_MENU_2);
                        mEditAdapter.setDrawableRes(ShareMenuParams.MORE_MENU_2_RES);
                    }
                    mShareAdapter.setDatas(ShareMenuParams.SHARE_MENU1);
                    mShareAdapter.setDrawableRes(ShareMenuParams.SHARE_MENU1_RES);
                    break;
                // The review owner gets MORE_MENU_6 here, while show gives the owner MORE_MENU_4.
                // The non-owner gets MORE_MENU_5 in both.
                case SelrenixTypes.REVIEW:
                    if (isMe) {
                        mEditAdapter.setDatas(ShareMenuParams.MORE_MENU_6);
                        mEditAdapter.setDrawableRes(ShareMenuParams.MORE_MENU_6_RES);
                    } else {
                        mEditAdapter.setDatas(ShareMenuParams.MORE_MENU_5);
                        mEditAdapter.setDrawableRes(ShareMenuParams.MORE_MENU_5_RES);
                    }
                    break;
                case SelrenixTypes.PRODUCT:
                case SelrenixTypes.ACTIVITY_PK:
                case SelrenixTypes.ACTIVITY_CLUB:
                case SelrenixTypes.ACTIVITY_SALON:
                case SelrenixTypes.ACTIVITY_SUBJECT:
                case SelrenixTypes.VIDEO:
                    if (isFavorite) {
                        ShareMenuParams.MORE_MENU_9[0] = "已收藏";
                        ShareMenuParams.MORE_MENU_9_RES[0] = R.drawable.share_fav_on_icon;
                    } else {
                        ShareMenuParams.MORE_MENU_9[0] = "收藏";
                        ShareMenuParams.MORE_MENU_9_RES[0] = R.drawable.share_fav_icon;
                    }
                    mEditAdapter.setDatas(ShareMenuParams.MORE_MENU_9);
                    mEditAdapter.setDrawableRes(ShareMenuParams.MORE_MENU_9_RES);
                    break;
                default:
                    mEditAdapter.setDatas(ShareMenuParams.MORE_MENU_6);
                    mEditAdapter.setDrawableRes(ShareMenuParams.MORE_MENU_6_RES);
                    break;

            }
            mShareAdapter.notifyDataSetChanged();
            mEditAdapter.notifyDataSetChanged();
            mCommonDialog.show();
        }
    }

    /**
     * Safe to call when already dismissed; onItemClick and onDetach both call it.
     */
    public void dismiss() {
        if (mCommonDialog != null) {
            mCommonDialog.dismiss();
        }
    }

    /**
     * Reads the context from the dialog, so the share uses the context the dialog was built with.
     */
    private Context getContext() {
        return mCommonDialog.getContext();
    }

    /**
     * Handles a tap from either row; the position indexes that row's current data list.
     */
    @Override
    public void onItemClick(View v, RecyclerViewHolder<String> holder, int position) {
        // The dialog closes before the throttle check, so even a dropped tap closes the menu.
        dismiss();
        if (fetterTime.verifyAndResetTime()) {
            // The controller gets the visible label text, so the in-place label edits in show
            // decide which text is sent. For example, an owner's first ARTICLE action sends the
            // edit-article label.
            String string = holder.getAdapterDatas().get(position);
            // The type and callback are read at tap time, so setType or setCallback calls made
            // after showing still take effect.
            controller.name(string)
                    .type(mShareType)
                    .callback(shareCallback)
                    .listener(shareListener)
                    .share(getContext());
        }
    }

    /**
     * Lifecycle events are received but not acted on; closing on detach happens in onDetach.
     */
    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {

    }

    /**
     * Dismisses the dialog when detached so it does not stay open without its host.
     */
    @Override
    public void onDetach() {
        dismiss();
    }

    /**
     * Returns this so the setters can be chained; the callback is only read when an item is
     * tapped.
     */
    public ShareMenuDialog setCallback(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
        return this;
    }

    /**
     * Must be called before show to affect the SALE owner menu, because isComplete is read only
     * while show picks the arrays.
     */
    public ShareMenuDialog setComplete(boolean isComplete) {
        this.isComplete = isComplete;
        return this;
    }

    /**
     * Has no effect on an open dialog's rows until one of the show methods runs again.
     */
    public ShareMenuDialog setType(int type) {
        mShareType = type;
        return this;
    }

    /**
     * Initialised with the other fields before either constructor body runs, so it is ready by the
     * time onItemClick passes it to the controller.
     */
    private OnShareListener shareListener = new OnShareListener() {
        @Override
        public void onComplete(SharePlat platName) {
            ToastUtils.showShort("分享完成");
            if (shareCallback != null) {
                IShareListener shareListener = shareCallback.getShareListener();
                // Only callbacks whose share listener also implements IShareCompleteListener hear
                // about completion; other listeners get only the toast.
                if (shareListener != null && shareListener instanceof IShareCompleteListener) {
                    ((IShareCompleteListener) shareListener).onShareComplete();
                }
            }
        }

        // Errors and cancels only show a toast; the callback is not notified of them.
        @Override
        public void onError(SharePlat platName) {
            ToastUtils.showShort("分享失败");
        }

        // Same as onError, a toast and nothing more, so callers cannot tell a cancel from no
        // result.
        @Override
        public void onCancel(SharePlat platName) {
            ToastUtils.showShort("分享取消");
        }
    };


}
