/* Stand-in for the Amazon mobile ads SDK, which no reachable registry serves: an ad network that never fills. */
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdLayout extends View implements Ad {
    private AdListener listener;

    public AdLayout(Context context) {
        super(context);
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /** The network can't be reached: the answer is always "no fill", on the main thread. */
    public boolean loadAd(AdTargetingOptions options) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onAdFailedToLoad(AdLayout.this, new AdError());
            }
        });
        return true;
    }

    /**
     * Does nothing here; the real AdLayout releases its ad resources.
     */
    public void destroy() {
    }
}
