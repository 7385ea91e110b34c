package com.sybelia.model_lib;

import android.content.Context;

/**
 * Set-up of Umeng's services (analytics, share, push). Share and push run as stand-ins here and
 * analytics would report to Umeng's host, so there is nothing to start.
 */
public class UmInitConfig {

    public void UMinit(Context context) {
    }
}
