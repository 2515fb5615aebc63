/*
 * Copies the "aid" and "title" extras from a RemarkSaleActivity's launch intent into its fields,
 * keeping each field's current value when the extra is missing.
 */
package com.selrenix.idle.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class RemarkSaleActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RemarkSaleActivity substitute = (RemarkSaleActivity) target;
    substitute.aid = substitute.getIntent().getIntExtra("aid", substitute.aid);
    // getExtras can return null when the intent has no extras, so it is checked before reading
    // title; getIntExtra above already falls back to the default on its own.
    substitute.title = substitute.getIntent().getExtras() == null ? substitute.title : substitute.getIntent().getExtras().getString("title", substitute.title);
  }
}
