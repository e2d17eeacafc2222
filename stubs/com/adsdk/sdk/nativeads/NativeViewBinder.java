/* Stand-in for the MobFox SDK, which no reachable registry serves: an ad network that never fills. */
package com.adsdk.sdk.nativeads;

public class NativeViewBinder {
    final int layoutId;

    public NativeViewBinder(int layoutId) {
        this.layoutId = layoutId;
    }

    /** No ad ever fills, so no asset is ever bound. */
    public void bindTextAsset(String name, int viewId) {
    }

    /**
     * Keeps no mapping, unlike the real binder.
     */
    public void bindImageAsset(String name, int viewId) {
    }
}
