/* Stand-in for the MobFox SDK, which no reachable registry serves: an ad network that never fills. */
package com.adsdk.sdk.nativeads;

import java.util.HashMap;
import java.util.Map;

public class NativeViewBinder {
    final int layoutId;
    final Map<String, Integer> textAssets = new HashMap<String, Integer>();
    final Map<String, Integer> imageAssets = new HashMap<String, Integer>();

    public NativeViewBinder(int layoutId) {
        this.layoutId = layoutId;
    }

    public void bindTextAsset(String name, int viewId) {
        textAssets.put(name, viewId);
    }

    public void bindImageAsset(String name, int viewId) {
        imageAssets.put(name, viewId);
    }
}
