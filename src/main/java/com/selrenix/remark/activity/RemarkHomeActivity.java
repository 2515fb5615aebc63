/*
 * Hosts the remark page as a single fragment: initFragment asks ARouter for
 * "/remark/RemarkActivity" and casts the result, so that route must resolve to a Fragment.
 */
package com.selrenix.remark.activity;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.ui.FragmentActivity;
import com.selrenix.remark.R;

/**
 * 测评主页面
 */
public class RemarkHomeActivity extends FragmentActivity {

    @Override
    public int immerseRes() {
        return R.color.colorPageBgF2;
    }

    @Override
    public Fragment initFragment() {
        return (Fragment) ARouter.getInstance().build("/remark/RemarkActivity").navigation();
    }
}
