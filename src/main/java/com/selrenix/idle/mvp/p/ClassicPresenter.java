/*
 * Keeps the listing's category and quality in the shared publish model in step with the screen.
 * selectClassic launches the picker with the current ids. The host must forward its activity
 * results to onActivityResult, which stores the returned ids and names and refreshes both the
 * label and the publish button.
 */
package com.selrenix.idle.mvp.p;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.app.tool.IntentBuilder;
import com.app.tool.Tools;
import com.selrenix.idle.activity.ClassicActivity;
import com.selrenix.idle.bean.PublishIdle;
import com.selrenix.idle.mvp.v.IPublishIdleView;

public class ClassicPresenter {

    private PublishIdle publishModel;
    private IPublishIdleView iPublishIdleView;

    public ClassicPresenter(PublishIdle publishModel, IPublishIdleView iPublishIdleView) {
        this.publishModel = publishModel;
        this.iPublishIdleView = iPublishIdleView;
    }

    public void init() {
        // The label is shown only when both names are present, so a restored draft with a category
        // name but no quality name shows nothing.
        if (!TextUtils.isEmpty(publishModel.getCidName()) && !TextUtils.isEmpty(publishModel.getQualityName())) {
            String join = Tools.Strings.join(new String[]{publishModel.getCidName(), "、", publishModel.getQualityName()});
            iPublishIdleView.onSetClassic(join);
        }
    }

    public void selectClassic() {
        IntentBuilder.with(iPublishIdleView.getActivity())
                .clazz(ClassicActivity.class)
                .putExtra("classic", publishModel.getCid())
                .putExtra("quality", publishModel.getQuality())
                .startActivityForResult(388);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores results for other request codes and cancelled picks; 388 is the code
        // selectClassic starts with, so the two must stay equal.
        if (requestCode != 388 || resultCode != Activity.RESULT_OK) {
            return;
        }
        // Missing extras fall back to category 0 and quality 1.
        int classic = data.getIntExtra("classicId", 0);
        int quality = data.getIntExtra("quality", 1);
        publishModel.setCid(classic);
        publishModel.setQuality(quality);

        String join = Tools.Strings.join(new String[]{
                data.getStringExtra("classicName"),
                "、",
                data.getStringExtra("qualityName")});
        publishModel.setCidName(data.getStringExtra("classicName"));
        publishModel.setQualityName(data.getStringExtra("qualityName"));
        iPublishIdleView.onSetClassic(join);
        iPublishIdleView.onPublishClickable();
    }
}
