/*
 * Builds two dialogs for an editing screen: a full-width "more" sheet whose draft and preview rows
 * report 0 or 1 to a callback, and a save prompt whose right button goes to the given listener
 * while its left button closes the prompt and finishes the activity.
 */
package com.selrenix.common.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.app.base.dialog.CommonAlertDialog;
import com.app.base.intface.TMethodCallback;
import com.app.base.ui.AppDialogFragment;
import com.app.base.utils.DismissUtils;
import com.selrenix.common.R;

public class ArticleDialogHelper {
    
    private ArticleDialogHelper() {
    }
    
    /***
     * 更多操作
     */
    public static void showMoreDialog(FragmentManager manager,boolean canPreview,TMethodCallback<Integer> callback){
        AppDialogFragment.create(R.layout.dialog_edit_more)
                .matchWidth()
                .setHeightDp(200)
                .cancelById(R.id.tv_cancel)
                .findViewBy(R.id.tv_draft, (view, dialog) ->
                        view.setOnClickListener(v -> {
                            dialog.dismiss();
                            callback.method(0);
                        })
                )
                .findViewBy(R.id.tv_preview, (view, dialog) -> {
                    // INVISIBLE keeps the preview row's space in the 200dp sheet; the click check
                    // below stops a hidden row from firing, so callback value 1 comes only when
                    // previewing is allowed.
                    view.setVisibility(canPreview ? View.VISIBLE : View.INVISIBLE);
                    view.setOnClickListener(v -> {
                        if(canPreview){
                            dialog.dismiss();
                            callback.method(1);
                        }
                    });
                })
            .showNow(manager,"More");
    }

    public static void showSaveDialog(Activity activity, DialogInterface.OnClickListener listener){
        CommonAlertDialog.builder(activity)
                .setTitle("提示")
                .setMessage("是否保存本次编辑?")
                .setRightButton("确定",listener)
                .setLeftButton("取消", (dialog, which) -> {
                    // Declining to save dismisses the prompt first, then finishes the activity, so
                    // the screen is left without saving.
                    DismissUtils.dismiss(dialog);
                    activity.finish();
                })
                .show();
    }
}
