/*
 * Overrides the brightness of this window only.
 */
package com.daldevel.readbook.utils;

import android.app.Activity;
import android.view.WindowManager;

public class UtilityBrightness {
    public static void setAppScreenBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Maps 0..255 to 0..1; for example, 128 gives about 0.502.
        lp.screenBrightness = brightness / 255f;
        activity.getWindow().setAttributes(lp);
    }
}
