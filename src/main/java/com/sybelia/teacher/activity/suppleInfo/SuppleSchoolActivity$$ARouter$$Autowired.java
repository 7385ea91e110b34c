/*
 * Reads the launching Intent's "classManage" and "noClass" string extras into
 * SuppleSchoolActivity's title and noClass fields; inject() must run before the activity reads
 * those fields, and a missing extra leaves the field null.
 */
package com.sybelia.teacher.activity.suppleInfo;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SuppleSchoolActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SuppleSchoolActivity substitute = (SuppleSchoolActivity)target;
    substitute.title = substitute.getIntent().getStringExtra("classManage");
    substitute.noClass = substitute.getIntent().getStringExtra("noClass");
  }
}
