/*
 * Reads the system brightness and its maximum so that callers can form a ratio.
 */
package com.sybelia.model_lib.tools;

import android.content.Context;
import android.provider.Settings;

/**
 * The system screen brightness, on its 0..255 scale.
 */
public class ScreenManager {

    public static float getBrightnessMax() {
        return 255f;
    }

    public static float getScreenBrightness(Context context) {
        // 128 is returned when the setting is absent; e.g. 128 / 255 gives about 0.5.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
    }
}
