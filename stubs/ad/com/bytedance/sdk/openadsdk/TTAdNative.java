/* Stand-in for the ad SDK: only the members the reader calls. */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    public interface NativeExpressAdListener {
        void onError(int code, String message);
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    /** Answers on the main thread with adCount ads. */
    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        // Never calls onError here; the ad SDK's network load can fail.
        new Handler(Looper.getMainLooper()).post(() -> {
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.adCount; i++) ads.add(new TTNativeExpressAd(slot));
            listener.onNativeExpressAdLoad(ads);
        });
    }
}
