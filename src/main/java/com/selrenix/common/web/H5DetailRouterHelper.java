/*
 * Receives route codes with string arguments from the H5 page bridge and switches on them.
 * Arguments are read by position through value(), which gives null past the end, and numeric ones
 * go through Tools.Math.string2Int. Network actions are built from the api model's type and aid,
 * and after they reply they refresh the comment lists or the follow state on that model. setImages
 * must be called before CLICK_IMAGE_LIST arrives, because an empty image list makes that code do
 * nothing. Both listener setters are optional; without a route listener, CHAT_USER is the only
 * other code handled.
 */
package com.selrenix.common.web;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.intface.OnH5OtherClickListener;
import com.app.base.intface.OnH5OtherRouteListener;
import com.app.base.router.GoRouter;
import com.app.base.utils.LoginUtils;
import com.app.base.utils.ToastUtils;
import com.app.tool.Tools;
import com.selrenix.common.activity.DGOpenImageActivity;
import com.selrenix.common.api.AddFollowedModel;
import com.selrenix.common.api.BaseH5ApiMode;
import com.selrenix.common.api.LikeApiModel;
import com.selrenix.common.bean.CommentBean;
import com.selrenix.common.bean.ImagePath;
import com.selrenix.common.comment.CommentDialog;
import com.selrenix.network.web.H5NativeClickRouter.RouteCode;
import com.selrenix.network.web.IH5NativeClickListener;
import com.flyjingfish.openimagelib.OpenImage;
import com.flyjingfish.openimagelib.enums.MediaType;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries out, for an H5 detail page, the native actions its page asks for (login, likes, comments
 * and replies, comment details, following, images); what is particular to one screen goes to its
 * listeners: the content like to OnH5OtherClickListener, everything else to OnH5OtherRouteListener.
 */
public class H5DetailRouterHelper implements IH5NativeClickListener {
    private final Activity activity;
    /**
     * The page's data model: it supplies the content type and aid for requests, finds loaded
     * comments by id, and is told to refresh or to mark the author followed.
     */
    private final BaseH5ApiMode<?, ?> api;
    private OnH5OtherClickListener onH5OtherClickListener;
    private OnH5OtherRouteListener otherRouteListener;
    /**
     * Rebuilt by setImages; holds the carousel's addresses as strings, the form the image viewer
     * is given.
     */
    private final ArrayList<String> images = new ArrayList<>();

    public H5DetailRouterHelper(Activity activity, BaseH5ApiMode<?, ?> api) {
        this.activity = activity;
        this.api = api;
    }

    /**
     * Reloads the page's data and both of its comment lists.
     */
    public void refreshData() {
        api.refresh();
    }

    /**
     * Called after every comment-like reply, whether it succeeded or not, so the page redraws like
     * state from the server rather than guessing it.
     */
    public void refreshComment() {
        api.refreshAllComment();
    }

    public OnH5OtherClickListener getOnH5OtherClickListener() {
        return onH5OtherClickListener;
    }

    public void setOnH5OtherClickListener(OnH5OtherClickListener onH5OtherClickListener) {
        this.onH5OtherClickListener = onH5OtherClickListener;
    }

    public void setOtherRouteListener(OnH5OtherRouteListener otherRouteListener) {
        this.otherRouteListener = otherRouteListener;
    }

    /**
     * The pictures the page's picture carousel shows (paths or ImagePath items).
     */
    public void setImages(List<?> list) {
        // Cleared first so a new list replaces the old one instead of adding to it; null entries
        // are skipped, and anything that is not an ImagePath is kept by its toString().
        images.clear();
        if (list != null) {
            for (Object o : list) {
                if (o instanceof ImagePath) {
                    images.add(((ImagePath) o).getPath());
                } else if (o != null) {
                    images.add(o.toString());
                }
            }
        }
    }

    @Override
    public void route(int routeCode, String... values) {
        switch (routeCode) {
            case RouteCode.NEED_LOGIN:
                GoRouter.INSTANCE.goLogin();
                break;
            case RouteCode.IS_LIKE_FOR_ARTICLE:
                // The page sends whether the content is liked now; the listener turns that around.
                if (onH5OtherClickListener != null) {
                    onH5OtherClickListener.onLikeForArticle(isTrue(value(values, 0)));
                }
                break;
            case RouteCode.IS_LIKE_FOR_COMMENT:
            case RouteCode.IS_LIKE_FOR_REMARK:
                // Comment and remark likes share this path: the first argument is the current like
                // state ("1" or "true"), the second the comment id.
                likeComment(isTrue(value(values, 0)), Tools.Math.string2Int(value(values, 1)));
                break;
            case RouteCode.LOOK_COMMENT_DETAIL:
                // The detail screen gets the api's type with the id, so it loads comments of the
                // same kind of content.
                GoRouter.INSTANCE.goCommentDetail(Tools.Math.string2Int(value(values, 0)), api.apiType());
                break;
            case RouteCode.IS_COMMENT:
            case RouteCode.IS_REPLY:
                // Both codes take the comment id from the first argument and open the same reply
                // dialog.
                reply(Tools.Math.string2Int(value(values, 0)));
                break;
            case RouteCode.FOCUS_USER:
                follow(value(values, 0));
                break;
            case RouteCode.CLICK_IMAGE_LIST:
                // The first argument is the tapped position in the images list, e.g. "2" opens the
                // viewer on the third picture.
                if (!images.isEmpty()) {
                    OpenImage.with(activity)
                            .setOpenImageActivityCls(DGOpenImageActivity.class)
                            .setNoneClickView()
                            .setImageUrlList(images, MediaType.IMAGE)
                            .setClickPosition(Tools.Math.string2Int(value(values, 0)))
                            .show();
                }
                break;
            default:
                // A route listener, when set, takes every code not handled above, CHAT_USER
                // included; only without one does the helper open the chat itself, using the first
                // argument as the target user id.
                if (otherRouteListener != null) {
                    otherRouteListener.other(routeCode, values);
                } else if (routeCode == RouteCode.CHAT_USER) {
                    ARouter.getInstance().build("/message/ChatActivity")
                            .withString("targetUserID", value(values, 0))
                            .navigation();
                }
                break;
        }
    }

    private void likeComment(boolean liked, int commentId) {
        // Sends the opposite of the state the page reported: liked=true becomes an unlike request,
        // liked=false a like request.
        new LikeApiModel()
                .setType(api.apiType())
                .setComment_id(commentId)
                .setLike(!liked)
                .bindErrorView((code, more, msg) -> ToastUtils.showShort(msg))
                .bindView((cache, result) -> {
                    // A failed result shows its message, but the comment list is reloaded either
                    // way; a null result skips the toast.
                    if (result != null && !result.isSuccess()) {
                        ToastUtils.showShort(result.getMessage());
                    }
                    refreshComment();
                })
                .execute();
    }

    /**
     * Opens the comment box answering that comment (its author is named in the hint).
     */
    private void reply(int commentId) {
        // Stops when either check fails, so the dialog opens only for a logged-in user with a
        // bound phone.
        if (!LoginUtils.checkIsLogin(activity) || !LoginUtils.checkBindPhone(activity)) {
            return;
        }
        CommentDialog dialog = new CommentDialog(activity, api.getAid(), api.apiType())
                .setCommentId(commentId)
                .setCommentType("comment");
        // The comment is looked up in the api's loaded data; when it or its author is missing, the
        // dialog opens without a name.
        CommentBean comment = api.getComment(commentId);
        if (comment != null && comment.getAuthor() != null) {
            dialog.setUserName(comment.getAuthor().getUsername());
        }
        dialog.show();
    }

    private void follow(String userId) {
        // Only ever sends a follow (focus true); there is no unfollow path here.
        new AddFollowedModel()
                .setUid(userId)
                .setFocus(true)
                .bindErrorView((code, more, msg) -> ToastUtils.showShort(msg))
                .bindView((cache, result) -> {
                    // Only a successful reply marks the author followed on the api; a failed one
                    // shows its message and leaves the state as it was.
                    if (result != null && result.isSuccess()) {
                        api.setIsFocus();
                    } else if (result != null) {
                        ToastUtils.showShort(result.getMessage());
                    }
                })
                .execute();
    }

    private static String value(String[] values, int index) {
        // Example: value({"5"}, 1) returns null because the array holds one element; a null array
        // also gives null.
        return values != null && values.length > index ? values[index] : null;
    }

    private static boolean isTrue(String value) {
        // Only the exact strings "1" and "true" count: "TRUE", "0" and null all give false.
        return "1".equals(value) || "true".equals(value);
    }
}
