/*
 * Builds two full-width dialogs, 250 dp high, from layouts and reports the tapped choice through a
 * callback. share maps its three buttons to codes 0, 1 and 2, and shows the collect icon in its on
 * or off state from isFavourite. showPermission reports true or false for its two choices. Its
 * cancel button closes the dialog without calling back.
 */
package com.selrenix.interest.view

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import com.app.base.ui.AppDialogFragment
import com.selrenix.interest.R

object PrivateDialog {

    /**
     * v_delete reports 0, v_collect 1 and v_lock 2. The first two call result before dismissing;
     * v_lock dismisses first and then calls result.
     */
    fun share(isFavourite: Boolean, manager: FragmentManager, result: (Int) -> Unit) {
        AppDialogFragment.create(R.layout.dialog_interest_private_share)
            .matchWidth()
            .setHeightDp(250)
            .findViewBy { view, dialog ->
                view.findViewById<View>(R.id.v_delete).setOnClickListener {
                    result(0)
                    dialog.dismiss()
                }

                // isFavourite only picks the icon; the v_collect tap reports 1 either way, so the
                // caller decides what toggling means.
                view.findViewById<ImageView>(R.id.iv_collect).setImageResource(
                    if (isFavourite){
                        R.drawable.share_fav_on_icon
                    }else{
                        R.drawable.share_fav_icon
                    }
                )

                view.findViewById<View>(R.id.v_collect).setOnClickListener {
                    result(1)
                    dialog.dismiss()
                }

                view.findViewById<View>(R.id.v_lock).setOnClickListener {
                    dialog.dismiss()
                    result(2)
                }
            }
            .showNow(manager, "share")
    }

    /**
     * v_lock-style ordering is used here for both choices: the dialog is dismissed before result
     * runs.
     */
    fun showPermission(manager: FragmentManager, result: (Boolean) -> Unit) {
        AppDialogFragment.create(R.layout.dialog_interest_permission)
            .matchWidth()
            .setHeightDp(250)
            .findViewBy { view, dialog ->
                view.findViewById<View>(R.id.tv_all).setOnClickListener {
                    dialog.dismiss()
                    result(true)
                }
                view.findViewById<View>(R.id.tv_self).setOnClickListener {
                    dialog.dismiss()
                    result(false)
                }
                // Cancel never calls result, so a caller waiting on result gets no answer when the
                // user backs out this way.
                view.findViewById<View>(R.id.bt_cancel).setOnClickListener {
                    dialog.dismiss()
                }
            }
            .showNow(manager, "permission")
    }

}
