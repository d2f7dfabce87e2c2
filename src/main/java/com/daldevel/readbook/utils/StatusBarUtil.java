/*
 * Sets the window's status bar color straight to the given ARGB value.
 */
package com.daldevel.readbook.utils;

import android.app.Activity;

public class StatusBarUtil {
    public static void setColorNoTranslucent(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
