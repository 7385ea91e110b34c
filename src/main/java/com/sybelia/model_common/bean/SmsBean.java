package com.sybelia.model_common.bean;

/**
 * Answer of /unit/region/stu/account: the account message text, the same shape as SmsContentBean.
 */
public class SmsBean extends SmsContentBean {
}
