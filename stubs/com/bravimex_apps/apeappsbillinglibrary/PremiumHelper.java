/* Stand-in for the maker's billing library, which no reachable registry serves: a store that answers unpaid. */
package com.bravimex_apps.apeappsbillinglibrary;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

public class PremiumHelper {

    public interface onPremiumUpgradedListener {
        void onPremiumUpgraded();
    }

    private final Activity activity;
    private onPremiumUpgradedListener listener;
    private boolean isPremium = false;

    public PremiumHelper(Activity activity, String currentPlatform, String paypalId, String gplaySubId, String gplayPremiumSku, String amazonPremiumSku) {
        this.activity = activity;
    }

    public void setOnPremiumUpgradedListener(onPremiumUpgradedListener listener) {
        this.listener = listener;
    }

    public boolean getIsPremium() {
        return isPremium;
    }

    /** No store is reachable: no purchase starts. */
    public void removeAds() {
        Toast.makeText(activity, "Purchases are not available right now.", Toast.LENGTH_LONG).show();
    }

    /** Only a test calls this, as the store would report a completed upgrade. */
    public void reportUpgrade() {
        isPremium = true;
        listener.onPremiumUpgraded();
    }

    public void onCreate() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
