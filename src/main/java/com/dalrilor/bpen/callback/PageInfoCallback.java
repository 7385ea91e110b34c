package com.dalrilor.bpen.callback;

public interface PageInfoCallback {
    /** Header byte 0, 14, then the packet's page record(s). */
    void onPageInfo(byte[] pageInfo);
}
