/*
 * Callback contract for passing an arbitrary model object, optionally with its list position.
 */
package com.sybelia.model_hn.activity.zhineng.callback;

public interface CommonInterface {
    void callback(Object model);
    void callback(int position, Object model);
}
