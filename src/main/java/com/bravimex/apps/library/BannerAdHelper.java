/*
 * Fills a caller-supplied RelativeLayout with one banner by trying ad networks from a queue, and
 * falls back to the library's own native ad when the queue is empty. The constructor builds the
 * queue from the network ids that are not "0" and from a stored policy. On some runs it also
 * starts background fetches that refresh that policy and an override AdMob unit id in shared
 * preferences. Each show method records the layout and size mode, then showNextBanner takes the
 * queue head; every network's failure callback calls showNextBanner again, so one call walks down
 * the queue until an ad loads. onPause, onResume and onDestroy pass lifecycle calls to the network
 * views that were created.
 */
package com.bravimex.apps.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adsdk.sdk.nativeads.NativeAd;
import com.adsdk.sdk.nativeads.NativeAdListener;
import com.adsdk.sdk.nativeads.NativeAdManager;
import com.adsdk.sdk.nativeads.NativeViewBinder;
import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class BannerAdHelper {

    private boolean fixedSize;
    private boolean blendColor;
    private boolean isForTv;
    private com.adsdk.sdk.banner.AdView mAdView;
    /**
     * Queue of network codes read from the front by showNextBanner: "1" MobFox, "2" AdMob, "3"
     * Amazon, "4" Facebook. Only setUpAdOrder rebuilds it, so codes used up by one show call stay
     * used up until the next rebuild.
     */
    private ArrayList<String> adOrder;
    private NativeAdManager nativeManager;
    private boolean facebookError;

    /**
     * Each network id holds "0" to mark that network as disabled; apeMarketId names this app to
     * the market fetches and to the native fallback ad.
     */
    private String apeMarketId, currentPlatform, admobId, mobFox, amazonId, facebookId;
    private String colorToBlend;
    private AppCompatActivity context;
    private AdView admobView;
    private AdLayout amazonView;
    private com.facebook.ads.AdView facebookAdView;
    private RelativeLayout adLayout;

    public BannerAdHelper(AppCompatActivity context, String currentPlatform, String apeMarketId, String admobId, String mobFoxId, String amazonId, String facebookId) {
        this.fixedSize = false;
        this.blendColor = false;
        this.isForTv = false;
        this.facebookError = false;
        this.colorToBlend = "";
        this.context = context;
        this.apeMarketId = apeMarketId;
        this.admobId = admobId;
        this.amazonId = amazonId;
        this.mobFox = mobFoxId;
        this.facebookId = facebookId;
        this.currentPlatform = currentPlatform;
        // The Amazon app key is registered only when Amazon is enabled, and before any AdLayout is
        // built.
        if (!amazonId.contentEquals("0")) {
            AdRegistration.setAppKey(amazonId);
        }
        setUpAdOrder();

        SharedPreferences app_preferences = context.getSharedPreferences("bah_prefs", Context.MODE_PRIVATE);
        // A counter kept across constructions decides which fetches run. Starting from stored 0,
        // runs give 1 (no fetch), 2, 3 and 4 (policy fetch), then 5, which fetches the AdMob id
        // and resets to 0. Because of that reset, the policy check below skips that run, so the
        // cycle repeats every five constructions.
        int run_count = app_preferences.getInt("run_count", 0);
        run_count++;
        if (run_count >= 5) {
            updateAdmobId task = new updateAdmobId();
            task.execute();
            run_count = 0;
        }
        if (run_count >= 2) {
            UpdateAdPolicy task = new UpdateAdPolicy();
            task.execute();
        }
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putInt("run_count", run_count);
        // commit writes synchronously, so the new count is on disk before the constructor returns.
        editor.commit();
    }

    public void onPause() {
        if (admobView != null) {
            admobView.pause();
        }
    }

    public void onResume() {
        if (admobView != null) {
            admobView.resume();
        }
    }

    public void onDestroy() {
        if (admobView != null) {
            admobView.destroy();
        }
        if (amazonView != null) {
            amazonView.destroy();
        }
        if (facebookAdView != null) {
            facebookAdView.destroy();
        }
    }

    public void preferMobfox() {
    }

    public void useTvAds() {
        isForTv = true;
        setUpAdOrder();
    }

    /**
     * Builds the default order Facebook, Amazon, AdMob, MobFox and leaves out networks whose id is
     * "0"; with only AdMob and MobFox enabled the queue is ["2", "1"].
     */
    private void setUpAdOrder() {
        adOrder = new ArrayList<String>();
        facebookError = false;

        if(!facebookId.contentEquals("0"))
            adOrder.add("4");
        if(!amazonId.contentEquals("0"))
            adOrder.add("3");
        if(!admobId.contentEquals("0"))
            adOrder.add("2");
        if(!mobFox.contentEquals("0"))
            adOrder.add("1");

        // a stored ad policy may reorder the networks; unknown policies disable them
        SharedPreferences appspecific_preferences = context.getSharedPreferences("aap_prefs", Context.MODE_PRIVATE);
        // "0" is the default when no policy has ever been fetched.
        String adPolicy = appspecific_preferences.getString("aap_ad_policy", "0");

        // Policy "M" puts MobFox first, "A" puts AdMob first and "Z" puts Amazon first; for
        // example, "Z" with all four ids set gives ["3", "1", "4", "2"].
        if (adPolicy.contentEquals("M")) {
            adOrder = new ArrayList<String>();
            if(!mobFox.contentEquals("0"))
                adOrder.add("1");
            if(!facebookId.contentEquals("0"))
                adOrder.add("4");
            if(!amazonId.contentEquals("0"))
                adOrder.add("3");
            if(!admobId.contentEquals("0"))
                adOrder.add("2");
        }

        if (adPolicy.contentEquals("A")) {
            adOrder = new ArrayList<String>();
            if(!admobId.contentEquals("0"))
                adOrder.add("2");
            if(!facebookId.contentEquals("0"))
                adOrder.add("4");
            if(!amazonId.contentEquals("0"))
                adOrder.add("3");
            if(!mobFox.contentEquals("0"))
                adOrder.add("1");
        }

        if (adPolicy.contentEquals("Z")) {
            adOrder = new ArrayList<String>();
            if(!amazonId.contentEquals("0"))
                adOrder.add("3");
            if(!mobFox.contentEquals("0"))
                adOrder.add("1");
            if(!facebookId.contentEquals("0"))
                adOrder.add("4");
            if(!admobId.contentEquals("0"))
                adOrder.add("2");
        }

        // "0" and "F" keep the default order. TV mode empties the queue whatever the policy, so
        // showNextBanner goes straight to the native ad.
        if (isForTv || (
                !adPolicy.contentEquals("0") &&
                !adPolicy.contentEquals("M") &&
                !adPolicy.contentEquals("Z") &&
                !adPolicy.contentEquals("A") &&
                !adPolicy.contentEquals("F"))
            ) {
            adOrder = new ArrayList<String>();
        }
    }

    /**
     * fixedSize only changes the AdMob path: it picks BANNER instead of SMART_BANNER.
     */
    public void showBannerFixedSize(RelativeLayout adLayout) {
        this.adLayout = adLayout;
        fixedSize = true;
        showNextBanner();
    }

    public void showBanner(RelativeLayout adLayout) {
        this.adLayout = adLayout;
        fixedSize = false;
        showNextBanner();
    }

    /**
     * showBanner and showBannerFixedSize do not reset blendColor, so once this has been called the
     * color keeps applying to later native fallback banners.
     */
    public void showBannerAndBlend(RelativeLayout adLayout, String blendColor) {
        this.adLayout = adLayout;
        fixedSize = false;
        this.blendColor = true;
        colorToBlend = blendColor;
        showNextBanner();
    }

    /**
     * The head is removed before it is dispatched, so when that network's failure callback calls
     * back in, the next network is tried rather than the same one. If every network fails, the
     * pass ends at the native ad.
     */
    private void showNextBanner() {
        if (adOrder.size() == 0) {
            // no networks left: fall back to the built-in native ad
            juiceUpNativeAd();
        } else {
            String currentAd = adOrder.get(0);
            adOrder.remove(0);
            if (currentAd.contentEquals("1")) {
                juiceUpMobfox();
            }
            if (currentAd.contentEquals("2")) {
                juiceUpAdmob();
            }
            if (currentAd.contentEquals("3")) {
                juiceUpAmazonAds();
            }
            if(currentAd.contentEquals("4")) {
                juiceUpFacebookAds();
            }
        }
    }

    private void juiceUpMobfox() {
        adLayout.removeAllViews();
            // The manager is kept in a field because mobfoxNativeListener needs it to render the
            // loaded ad.
            nativeManager = new NativeAdManager(context, "http://my.mobfox.com/request.php", true, mobFox, mobfoxNativeListener, null);
            nativeManager.requestAd();
    }

    /**
     * Runs both when no network is enabled and when every queued network has failed.
     */
    private void juiceUpNativeAd() {
        adLayout.removeAllViews();
        ApeAppsNativeAd aana = new ApeAppsNativeAd(context, currentPlatform, false, isForTv);
        if (blendColor) {
            aana.setBlendColor(colorToBlend);
        }
        aana.juiceUpBanner(apeMarketId);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        adLayout.addView(aana, lp);
    }

    private void juiceUpAdmob() {

        // if an updated Admob ID is available, prefer that over the Admob ID
        // given when BannerAdHelper was instantiated.
        SharedPreferences app_preferences = context.getSharedPreferences("bah_prefs", Context.MODE_PRIVATE);
        String admobIdToUse = app_preferences.getString("market_admob_id", admobId);


        // The queue entry was added on the constructor id, but a stored override of "0" still
        // skips AdMob here and moves on.
        if (!admobIdToUse.contentEquals("0")) {
            adLayout.removeAllViews();
            admobView = new AdView(context);
            if (fixedSize) {
                admobView.setAdSize(AdSize.BANNER);
            } else {
                admobView.setAdSize(AdSize.SMART_BANNER);
            }
            admobView.setAdListener(admobListener);
            admobView.setAdUnitId(admobIdToUse);
            adLayout.addView(admobView);

            // The request marks the emulator and one listed device as test devices.
            AdRequest adRequestCompat = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("A09C94EBFA6006BC87D49BA77E0576E3")
                    .build();
            admobView.loadAd(adRequestCompat);

            // Focus is taken away from the banner so that key navigation stays on the app's own
            // views.
            admobView.setFocusable(false);
            admobView.setFocusableInTouchMode(false);
            admobView.clearFocus();

            admobView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    Log.i("BannerAdHelper", "AdMob Key Event");
                    // Returning false hands the event on; dispatching it to v again would call
                    // this listener without end.
                    return false;
                }
            });

        } else {
            showNextBanner();
        }
    }

    private void juiceUpAmazonAds() {
        if (!amazonId.contentEquals("0")) {
            adLayout.removeAllViews();
            amazonView = new AdLayout(context);
            amazonView.setListener(amazonListener);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            adLayout.addView(amazonView, lp);
            amazonView.loadAd(new AdTargetingOptions());
        } else {
            showNextBanner();
        }

    }

    private void juiceUpFacebookAds() {
        if (!facebookId.contentEquals("0")) {
            adLayout.removeAllViews();
            // The Facebook banner uses a fixed 50dp height whatever fixedSize is.
            facebookAdView = new com.facebook.ads.AdView(context, facebookId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            adLayout.addView(facebookAdView);
            facebookAdView.setAdListener(facebookListener);
            facebookAdView.loadAd();
        }
    }

    private com.facebook.ads.AdListener facebookListener = new com.facebook.ads.AdListener() {

        @Override
        public void onAdLoaded(com.facebook.ads.Ad ad) {
        }

        @Override
        public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
            // The failed ad is destroyed before the next network replaces the layout contents.
            ad.destroy();
            showNextBanner();
        }

        @Override
        public void onAdClicked(com.facebook.ads.Ad ad) {
        }
    };

    private com.amazon.device.ads.AdListener amazonListener = new com.amazon.device.ads.AdListener() {

        @Override
        public void onAdLoaded(Ad ad, AdProperties adProperties) {}

        @Override
        public void onAdFailedToLoad(Ad ad, AdError error) {
            // A no-fill moves on to the next queued network before the error is logged.
            showNextBanner();
            Log.e("ApeAppsLibrary", "BannerAdHelper: No fill from Amazon!");
        }

        @Override
        public void onAdExpanded(Ad ad) {}

        @Override
        public void onAdCollapsed(Ad ad) {}

        @Override
        public void onAdDismissed(Ad ad) {
        }
    };

    private com.adsdk.sdk.AdListener mobfoxListener = new com.adsdk.sdk.AdListener() {
        @Override
        public void adLoadSucceeded(com.adsdk.sdk.Ad ad) {
        }

        @Override
        public void noAdFound() {
            showNextBanner();
        }

        @Override
        public void adShown(com.adsdk.sdk.Ad ad, boolean fullscreen) {

        }

        @Override
        public void adClicked() {

        }

        @Override
        public void adClosed(com.adsdk.sdk.Ad ad, boolean completed) {

        }

    };

    private NativeAdListener mobfoxNativeListener = new NativeAdListener() {
        @Override
        public void adLoaded(NativeAd nativeAd) {
            // The binder maps the native ad's headline, cta, rating and icon assets onto views in
            // the mobfox_native layout.
            NativeViewBinder bigNativeAdBinder = new NativeViewBinder(R.layout.mobfox_native);
            bigNativeAdBinder.bindTextAsset("headline", R.id.mfna_app_name);
            bigNativeAdBinder.bindTextAsset("cta", R.id.mfna_cta);
            bigNativeAdBinder.bindTextAsset("rating", R.id.mfna_rating);
            bigNativeAdBinder.bindImageAsset("icon", R.id.mfna_app_icon);

            View bigNativeAdView = nativeManager.getNativeAdView(nativeAd, bigNativeAdBinder);

            // Any string containing '#' is passed to Color.parseColor, which throws
            // IllegalArgumentException unless it is a valid color such as "#1a2b3c". MobFox uses
            // colorToBlend whatever the blendColor flag says.
            if (colorToBlend.contains("#")) {
                // If the blend color is a hex color, match the background to it
                // and pick a readable text color.
                bigNativeAdView.setBackgroundColor(Color.parseColor(colorToBlend));
                if (ThemeSetter.getForegroundDark(colorToBlend)) {
                    TextView theText = (TextView) bigNativeAdView.findViewById(R.id.mfna_app_name);
                    theText.setTextColor(Color.parseColor("#000000"));
                } else {
                    TextView theText = (TextView) bigNativeAdView.findViewById(R.id.mfna_app_name);
                    theText.setTextColor(Color.parseColor("#ffffff"));
                }
            } else {
                // Without a hex color the ad gets a white background and black app-name text.
                TextView theText = (TextView) bigNativeAdView.findViewById(R.id.mfna_app_name);
                theText.setTextColor(Color.parseColor("#000000"));
                bigNativeAdView.setBackgroundColor(Color.parseColor("#ffffff"));
            }

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            // The view is added without clearing the layout first, because juiceUpMobfox already
            // emptied it before the request.
            adLayout.addView(bigNativeAdView, lp);
        }

        @Override
        public void adFailedToLoad() {
            showNextBanner();
        }

        @Override
        public void impression() {

        }

        @Override
        public void adClicked() {

        }
    };

    private AdListener admobListener = new AdListener() {

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // On failure, the next network or the native fallback takes the layout.
            showNextBanner();
            admobView.clearFocus();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            // On load the view is given match-parent width and wrap-content height within the
            // RelativeLayout.
            RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            admobView.setLayoutParams(lay);
            admobView.setFocusable(false);
            admobView.setFocusableInTouchMode(false);
            admobView.clearFocus();
            // Whichever view in the activity holds focus also loses it, so the newly loaded ad
            // leaves no view focused.
            View currentFocus = context.getCurrentFocus();
            if (currentFocus != null) {
                currentFocus.clearFocus();
            }
        }
    };

    /**
     * Reads the first line of a remote policy text off the main thread; any exception gives
     * "fail", and an empty response gives null from readLine.
     */
    private class UpdateAdPolicy extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            String myText = "fail";
            try {
                URL url = new URL("https://market.vendor.example/adpolicy.txt");
                URLConnection conn = url.openConnection();
                try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                    myText = in.readLine();
                }
            } catch (Exception e) {
                myText = "fail";
            }
            return myText;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result, "fail" and this app's own market id all become the default policy "0"
            // before they are stored.
            String adPolicy = result;
            if (adPolicy == null) {
                adPolicy = "0";
            }
            if (adPolicy.contentEquals("fail")) {
                adPolicy = "0";
            }

            // a policy equal to this app's own market id is treated as the default
            if (adPolicy.contentEquals(apeMarketId)) {
                adPolicy = "0";
            }

            SharedPreferences bob_prefs = context.getSharedPreferences("aap_prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = bob_prefs.edit();
            editor.putString("aap_ad_policy", adPolicy);
            editor.commit();
            // The queue is rebuilt at once, which replaces any partly used queue, so the next show
            // call starts from the first network of the new policy.
            setUpAdOrder();
        }
    }

    /**
     * Fetches this app's AdMob unit id from the market so that juiceUpAdmob can prefer it over the
     * id passed to the constructor.
     */
    private class updateAdmobId extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            String myText = "fail";
            try {
                URL url = new URL("https://market.vendor.example/app_resources/get_ad_unit.php?app=" + apeMarketId + "&u=1");
                URLConnection conn = url.openConnection();
                try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                    myText = in.readLine();
                }
            } catch (Exception e) {
                myText = "fail";
            }
            return myText;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                // Null, "fail", "n/a" and blank lines are ignored. Any other line is stored as is,
                // untrimmed, and read on the next AdMob attempt.
                if (result.contentEquals("fail") || result.contentEquals("n/a") || result.trim().length() < 1) {
                    // do nothing
                } else {
                    SharedPreferences bob_prefs = context.getSharedPreferences("bah_prefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = bob_prefs.edit();
                    editor.putString("market_admob_id", result);
                    editor.commit();
                }
            }
        }
    }
}
