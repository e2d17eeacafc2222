/* Stand-in for the MobFox SDK, which no reachable registry serves: an ad network that never fills. */
package com.adsdk.sdk.nativeads;

public interface NativeAdListener {
    void adLoaded(NativeAd nativeAd);

    void adFailedToLoad();

    void impression();

    void adClicked();
}
