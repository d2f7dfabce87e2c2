/*
 * Single instance, created when the class loads, that forwards ad-loader creation and permission
 * requests to TTAdSdk's manager.
 */
package unnamed;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class AdManager {
    private static final AdManager instance = new AdManager();

    public static AdManager get() {
        return instance;
    }

    public TTAdNative createAdNative(Context context) {
        return TTAdSdk.getAdManager().createAdNative(context);
    }

    public void requestPermissionIfNecessary(Context context) {
        TTAdSdk.getAdManager().requestPermissionIfNecessary(context);
    }
}
