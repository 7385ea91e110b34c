// Stand-in for the QQ SDK's Tencent: no QQ sign-in here; the app only gives the SDK its privacy consent, which nothing else reads.
package com.tencent.tauth;

public class Tencent {

    public static void setIsPermissionGranted(boolean granted) {
    }
}
