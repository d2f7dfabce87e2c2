/*
 * Switches the status bar between hidden and shown, while the content always lays out full screen.
 */
package com.daldevel.readbook.utils;

import android.app.Activity;
import android.view.View;

public class SystemBarUtils {
    public static void hideStableStatusBar(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Same flags as hiding except SYSTEM_UI_FLAG_FULLSCREEN, so content stays under the visible
     * bar. Both methods replace all other flags.
     */
    public static void showUnStableStatusBar(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
}
