/*
 * Fills the editor activity's aid, draftsId and jsonData fields from its launching Intent extras.
 * When an extra is absent, the field's current value is passed as the default, so it stays
 * unchanged.
 */
package com.selrenix.experience.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ExperienceEditorActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ExperienceEditorActivity substitute = (ExperienceEditorActivity)target;
    substitute.aid = substitute.getIntent().getIntExtra("aid", substitute.aid);
    substitute.draftsId = substitute.getIntent().getIntExtra("draftsId", substitute.draftsId);
    // getExtras() is checked for null first because getString is called on that Bundle directly,
    // whereas getIntExtra handles absent extras itself.
    substitute.jsonData = substitute.getIntent().getExtras() == null ? substitute.jsonData : substitute.getIntent().getExtras().getString("jsonData", substitute.jsonData);
  }
}
