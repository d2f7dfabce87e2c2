/* Stand-in for the ad SDK: only the members the reader calls. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import java.util.List;

public class TTNativeExpressAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onRenderFail(View view, String error, int code);
        void onRenderSuccess(View view, float width, float height);
        void onAdDismiss();
    }

    private final AdSlot slot;
    private AdInteractionListener listener;
    private Dialog dialog;

    TTNativeExpressAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        // Passes a null view here; the ad SDK passes the rendered ad view.
        listener.onRenderSuccess(null, slot.width, slot.height);
    }

    public void showInteractionExpressAd(Activity activity) {
        dialog = new AlertDialog.Builder(activity).setTitle("广告").setMessage("这里是一条广告（广告SDK的替身）")
                .setPositiveButton("关闭", null).create();
        dialog.setOnDismissListener(d -> listener.onAdDismiss());
        dialog.show();
    }

    /** 2: opens a page; 4 would be a download-type ad. */
    public int getInteractionType() {
        return 2;
    }

    /**
     * Ignored here; the ad SDK reports download progress to it.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public List<FilterWord> getFilterWords() {
        return null;
    }

    public Object getPersonalizationPrompt() {
        return null;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public void destroy() {
        if (dialog != null) dialog.dismiss();
    }
}
