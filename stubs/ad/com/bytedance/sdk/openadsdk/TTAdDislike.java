/* Stand-in for the ad SDK: only the members the reader calls. */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int index, String enforce);
        void onCancel();
        void onRefuse();
    }
}
