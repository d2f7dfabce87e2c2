/*
 * Switches the status bar icons between dark and light.
 */
package com.daldevel.readbook.utils;

import android.app.Activity;
import android.view.View;

public class StatusBarUtils {
    public static void setLightStatusBar(Activity activity, boolean light) {
        View decor = activity.getWindow().getDecorView();
        // Only the light-bar bit is cleared first, so all other visibility flags survive either
        // way.
        int flags = decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags);
    }
}
