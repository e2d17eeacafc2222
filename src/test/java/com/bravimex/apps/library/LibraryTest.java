/*
 * Robolectric tests for the shared library classes, each run against a freshly launched
 * MainActivity so the app's helpers and preferences exist. They cover the fan mail dialog, the
 * banner's immediate fall-back to the house ad, the banner run counter and policy fetch, the theme
 * colour maths and the update check.
 */
package com.bravimex.apps.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

import core.soundboard.ape.com.hacker.MainActivity;
import core.soundboard.ape.com.hacker.MainActivityTest;
import core.soundboard.ape.com.hacker.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    private MainActivity activity;

    @Before
    public void launch() {
        // host() runs first so the WiFi radio is on and permissions are granted before the
        // activity is created.
        Start.host();
        activity = MainActivityTest.launch().get();
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private boolean showsHouseAdAtOnce(BannerAdHelper helper) {
        RelativeLayout layout = new RelativeLayout(activity);
        helper.showBanner(layout);
        // This is checked right after showBanner with no looper run, so only a house ad placed
        // synchronously counts.
        return layout.getChildCount() == 1 && layout.getChildAt(0) instanceof ApeAppsNativeAd;
    }

    @Test
    public void fanMailThanksTheUserByAppName() {
        FanmailHelper.PresentFanmail(activity, "WiFi Hacker");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Fan Mail", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith("Thank you for using WiFi Hacker!"));
    }

    @Test
    public void bannerFallsBackToTheHouseAdForAnUnknownPolicyTvModeAndAStoredAdmobIdOfZero() {
        prefs("aap_prefs").edit().putString("aap_ad_policy", "X").commit();
        // "X" is an unknown policy, and the banner must place the house ad at once.
        assertTrue(showsHouseAdAtOnce(new BannerAdHelper(activity, "2", "1", "admob", "mobfox", "amazon", "facebook")));

        prefs("aap_prefs").edit().putString("aap_ad_policy", "0").commit();
        BannerAdHelper tv = new BannerAdHelper(activity, "2", "1", "admob", "mobfox", "amazon", "facebook");
        tv.useTvAds();
        assertTrue(showsHouseAdAtOnce(tv));

        prefs("bah_prefs").edit().putString("market_admob_id", "0").commit();
        // Ids of "0" for the other networks, plus a stored AdMob id of "0", leave no network to
        // try.
        assertTrue(showsHouseAdAtOnce(new BannerAdHelper(activity, "2", "1", "admob", "0", "0", "0")));
    }

    @Test
    public void bannerRunCountGoesRoundAndAFailedPolicyFetchStoresZero() throws Exception {
        prefs("bah_prefs").edit().putInt("run_count", 0).commit();
        // The values cycle through five: from a stored 0, each construction advances the counter
        // by one, and 4 wraps to 0.
        int[] expected = {1, 2, 3, 4, 0, 1};
        for (int count : expected) {
            new BannerAdHelper(activity, "2", "1", "admob", "mobfox", "amazon", "facebook");
            assertEquals(count, prefs("bah_prefs").getInt("run_count", -1));
        }

        prefs("aap_prefs").edit().putString("aap_ad_policy", "X").commit();
        new BannerAdHelper(activity, "2", "1", "admob", "mobfox", "amazon", "facebook");
        // The policy fetch runs in the background, so await polls for up to 60 s until the failed
        // fetch has replaced "X" with "0".
        assertTrue(MainActivityTest.await(() -> prefs("aap_prefs").getString("aap_ad_policy", "").equals("0")));
    }

    @Test
    public void themeSetterPicksReadableTextAndDarkens() {
        assertTrue(ThemeSetter.getForegroundDark("#ffeb3b"));
        assertFalse(ThemeSetter.getForegroundDark("#1565c0"));

        int color = Color.parseColor("#1565c0");
        int dark = Color.parseColor(ThemeSetter.darkenColor("#1565c0"));
        assertTrue(Color.red(dark) < Color.red(color) && Color.green(dark) < Color.green(color) && Color.blue(dark) < Color.blue(color));
    }

    @Test
    public void anUpdateIsReadyOnlyForANewerVersion() {
        ApeAppsPromotion promotion = new ApeAppsPromotion(activity, "2");
        prefs("aap_prefs").edit().putInt("aap_latest_version", 1).commit();
        // Stored 1 is not newer and 2 is, so the installed version code here is 1.
        assertFalse(promotion.updateReady());
        prefs("aap_prefs").edit().putInt("aap_latest_version", 2).commit();
        assertTrue(promotion.updateReady());
    }
}
