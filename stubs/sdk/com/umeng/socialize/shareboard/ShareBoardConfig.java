// Stand-in for Umeng share's ShareBoardConfig: the share board's title and cancel button; the board is a plain list, so indicator and item shape have nothing to set.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    public static final int BG_SHAPE_ROUNDED_SQUARE = 2;
    private String titleText;
    private String cancelButtonText;

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setCancelButtonText(String cancelButtonText) {
        this.cancelButtonText = cancelButtonText;
    }

    public void setIndicatorVisibility(boolean visible) {
    }

    public void setMenuItemBackgroundShape(int shape) {
    }

    public String getTitleText() {
        return titleText;
    }

    public String getCancelButtonText() {
        return cancelButtonText;
    }
}
