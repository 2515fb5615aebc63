/*
 * Copies the productId, productTitle, productScore and productIcon extras from the launching
 * Intent into RelevanceProductActivity's package-private fields, and each field keeps its current
 * value when its extra is absent. String extras are read from getExtras(), so a null Bundle is
 * checked first, while the int and double readers take the field's value as their default
 * directly.
 */
package com.selrenix.remark.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class RelevanceProductActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RelevanceProductActivity substitute = (RelevanceProductActivity)target;
    substitute.productId = substitute.getIntent().getIntExtra("productId", substitute.productId);
    substitute.productTitle = substitute.getIntent().getExtras() == null ? substitute.productTitle : substitute.getIntent().getExtras().getString("productTitle", substitute.productTitle);
    substitute.productScore = substitute.getIntent().getDoubleExtra("productScore", substitute.productScore);
    substitute.productIcon = substitute.getIntent().getExtras() == null ? substitute.productIcon : substitute.getIntent().getExtras().getString("productIcon", substitute.productIcon);
  }
}
