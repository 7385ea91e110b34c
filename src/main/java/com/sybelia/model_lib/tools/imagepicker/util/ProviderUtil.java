package com.sybelia.model_lib.tools.imagepicker.util;

import android.content.Context;

/**
 * The authority of the app's FileProvider (declared in the manifest), which shares photos and
 * downloaded installers with other apps.
 */
public class ProviderUtil {

    public static String getFileProviderName(Context context) {
        return context.getPackageName() + ".fileprovider";
    }
}
