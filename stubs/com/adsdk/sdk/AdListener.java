/* Stand-in for the MobFox SDK, which no reachable registry serves: an ad network that never fills. */
package com.adsdk.sdk;

public interface AdListener {
    void adLoadSucceeded(Ad ad);

    void noAdFound();

    void adShown(Ad ad, boolean fullscreen);

    void adClicked();

    void adClosed(Ad ad, boolean completed);
}
