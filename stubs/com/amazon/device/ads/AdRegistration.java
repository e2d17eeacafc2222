/* Stand-in for the Amazon mobile ads SDK, which no reachable registry serves: an ad network that never fills. */
package com.amazon.device.ads;

public class AdRegistration {
    /** No ad is ever requested from the network, so the key is not kept. */
    public static void setAppKey(String key) {
    }
}
