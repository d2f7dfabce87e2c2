package com.daldevel.readbook.utils;

import android.app.Activity;
import android.view.WindowManager;

public class UtilityBrightness {
    /** brightness 0..255 becomes the window's 0..1. */
    public static void setAppScreenBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightness / 255f;
        activity.getWindow().setAttributes(lp);
    }
}
