/*
 * Hosts the article editor screen. The base activity is given a fragment that ARouter builds at
 * "/article/ArticleEditFragment", with draftsId and jsonData passed along, and each creation posts
 * a NewArticleEvent on the default EventBus.
 */
package com.selrenix.article.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.event.NewArticleEvent;
import com.app.base.ui.FragmentActivity;

import org.greenrobot.eventbus.EventBus;

public class ArticleEditorActivity extends FragmentActivity {


    /**
     * Set from the "draftsId" intent extra when ARouter injection runs; initFragment forwards
     * whatever value the field holds at that point.
     */
    int draftsId;
    String jsonData;

    @Override
    public Fragment initFragment() {
        return (Fragment) ARouter.getInstance().build("/article/ArticleEditFragment")
                .withInt("draftsId", draftsId)
                .withString("jsonData", jsonData)
                .navigation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Posted after super.onCreate, so subscribers are told every time this activity is
        // created, including re-creation.
        EventBus.getDefault().post(new NewArticleEvent());
    }
}
