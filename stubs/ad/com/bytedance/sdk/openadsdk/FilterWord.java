/* Stand-in for the ad SDK: only the members the reader calls. */
package com.bytedance.sdk.openadsdk;

public class FilterWord {
}
