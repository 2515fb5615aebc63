/*
 * Wires comment-related views for one item, identified by aid and type. It fills a comment box
 * with hint text, makes some buttons open a comment dialog after login and phone checks, and makes
 * others open the comment list. The interceptor is read when a click happens, so one set later
 * through setOnInterceptor still applies to listeners that are already attached.
 */
package com.selrenix.common.interact;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.base.router.GoRouter;
import com.app.base.utils.LoginUtils;
import com.selrenix.common.api.CommentHintModel;
import com.selrenix.common.comment.CommentDialog;

public class CommentInteract {

    private int aid;
    private int type;
    private OnInterceptor onInterceptor;

    public CommentInteract(int aid, int type, OnInterceptor onInterceptor) {
        this.aid = aid;
        this.type = type;
        this.onInterceptor = onInterceptor;
    }
    
    /**
     * Leaves onInterceptor null, so a click in showComment opens the dialog as soon as the login
     * and phone checks pass.
     */
    public CommentInteract(int aid, int type) {
        this.aid = aid;
        this.type = type;
    }

    public void setCommentHint(final TextView tvCommentEdit) {
        if (tvCommentEdit != null) {
            // Requests the hint for this type, served from cache where possible, and writes the
            // result into the view inside the callback.
            new CommentHintModel()
                    .setType(type)
                    .bindView((layout, result) -> tvCommentEdit.setText(result))
                    .byCache()
                    .execute();
        }
    }

    public void showComment(final Context context, View... clickButton) {
        for (View view : clickButton) {
            if (view != null) {
                view.setOnClickListener(v -> {
                    // The checks run in order: login, then bound phone, then the interceptor. Each
                    // failing check returns without opening anything.
                    if (!LoginUtils.checkIsLogin(context)) return;
                    if (!LoginUtils.checkBindPhone(context)) return;
                    // A true result from the interceptor vetoes the dialog for this click only.
                    if (onInterceptor != null && onInterceptor.onCommentInterceptor()) return;
                    new CommentDialog(context, aid, type)
                            .setCommentType("article")
                            .show();
                });
            }
        }
    }

    public void goComment(View... clickButton) {
        for (View view : clickButton) {
            if (view != null) {
                view.setOnClickListener(v -> {
                    GoRouter.INSTANCE.goCommentList(aid, type);
                });
            }
        }
    }

    public void setOnInterceptor(OnInterceptor onInterceptor) {
        this.onInterceptor = onInterceptor;
    }

    public interface OnInterceptor {
        boolean onCommentInterceptor();
    }
}
