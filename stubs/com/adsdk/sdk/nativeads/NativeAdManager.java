/* Stand-in for the MobFox SDK, which no reachable registry serves: an ad network that never fills. */
package com.adsdk.sdk.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

public class NativeAdManager {
    private final Context context;
    private final NativeAdListener listener;

    /**
     * Ignores URL, location, publisher id and ad types, which the real manager sends in its
     * request.
     */
    public NativeAdManager(Context context, String requestUrl, boolean includeLocation, String publisherId, NativeAdListener listener, List<String> adTypes) {
        this.context = context;
        this.listener = listener;
    }

    /** The network can't be reached: the answer is always "no fill", on the main thread. */
    public void requestAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.adFailedToLoad();
            }
        });
    }

    public View getNativeAdView(NativeAd ad, NativeViewBinder binder) {
        return LayoutInflater.from(context).inflate(binder.layoutId, null);
    }
}
