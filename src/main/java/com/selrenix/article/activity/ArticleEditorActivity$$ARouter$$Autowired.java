/*
 * Copies launch extras onto an ArticleEditorActivity when ARouter injects it. The integer
 * "draftsId" and the string "jsonData" are read from the activity's own intent, and each keeps the
 * field's current value when the extra is absent.
 */
package com.selrenix.article.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ArticleEditorActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ArticleEditorActivity substitute = (ArticleEditorActivity)target;
    substitute.draftsId = substitute.getIntent().getIntExtra("draftsId", substitute.draftsId);
    // Checking getExtras for null first keeps jsonData unchanged when the intent carries no extras
    // bundle at all, instead of calling getString on null.
    substitute.jsonData = substitute.getIntent().getExtras() == null ? substitute.jsonData : substitute.getIntent().getExtras().getString("jsonData", substitute.jsonData);
  }
}
