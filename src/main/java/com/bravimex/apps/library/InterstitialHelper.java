/*
 * Keeps at most one interstitial loaded for an activity and shows whichever network has one ready.
 * onCreate must be called before showInterstitial, which otherwise finds no ad. After a show, the
 * shown flag makes onResume rebuild and reload both slots, since the next display needs a fresh
 * ad.
 */
package com.bravimex.apps.library;

import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads one interstitial: AdMob first, Facebook when AdMob fails. An id of "0" leaves that
 * network out. After an ad was shown, onResume loads the next one.
 */
public class InterstitialHelper {

    private AppCompatActivity context;
    private String admobId, facebookId;
    private InterstitialAd admobInterstitial;
    private com.facebook.ads.InterstitialAd facebookInterstitial;
    private boolean showNoMessages;
    private boolean shown;

    public InterstitialHelper(AppCompatActivity context, String currentPlatform, String mobFoxId, String admobId, String amazonId, String facebookId) {
        this.context = context;
        this.admobId = admobId;
        this.facebookId = facebookId;
    }

    public void setShowNoMessages(boolean showNoMessages) {
        this.showNoMessages = showNoMessages;
    }

    public void onCreate() {
        shown = false;
        // Clearing both slots first means a reload never leaves a used ad from an earlier round
        // ready to show.
        admobInterstitial = null;
        facebookInterstitial = null;
        if (!admobId.contentEquals("0")) {
            admobInterstitial = new InterstitialAd(context);
            admobInterstitial.setAdUnitId(admobId);
            admobInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Facebook is tried only after AdMob reports a failure, so at most one
                    // network's ad is loaded per round.
                    loadFacebook();
                }
            });
            admobInterstitial.loadAd(new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build());
        } else {
            loadFacebook();
        }
    }

    private void loadFacebook() {
        if (!facebookId.contentEquals("0")) {
            facebookInterstitial = new com.facebook.ads.InterstitialAd(context, facebookId);
            facebookInterstitial.loadAd();
        }
    }

    public void showInterstitial() {
        if (admobInterstitial != null && admobInterstitial.isLoaded()) {
            admobInterstitial.show();
            shown = true;
        } else if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
            facebookInterstitial.show();
            shown = true;
        } else if (showNoMessages) {
            Toast.makeText(context, "There is no sponsored ad currently available.  Try again later.", Toast.LENGTH_LONG).show();
        }
    }

    public void onResume() {
        // Reloading only after a show keeps an unshown ad across a pause and resume.
        if (shown) {
            onCreate();
        }
    }

    public void onPause() {
    }
}
