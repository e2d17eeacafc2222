/* Stand-in for the Amazon mobile ads SDK, which no reachable registry serves: an ad network that never fills. */
package com.amazon.device.ads;

public class AdTargetingOptions {
}
