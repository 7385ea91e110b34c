/*
 * Callback contract that reports a connection state together with a message string.
 */
package com.sybelia.model_hn.activity.zhineng.callback;

public interface ConnectionInterface {
    void callback(String state, String msg);
}
