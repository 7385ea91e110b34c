/*
 * Callback through which Banner passes the clicked image's index, counting from 0.
 */
package com.sybelia.model_lib.view.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
