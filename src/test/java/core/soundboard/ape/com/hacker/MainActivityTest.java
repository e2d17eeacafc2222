/*
 * Robolectric tests that drive MainActivity through launches, lifecycle steps and menu selections,
 * then check the screen, toasts, dialogs, started intents and analytics hits. Each test begins
 * with host(), which enables verbose logging for the analytics tag so hits() can read delivered
 * hits from the log, and which keeps the WiFi manager whose shadow supplies scan results.
 * Asynchronous work is waited for in two ways: idleFor advances the main looper's virtual clock,
 * while await and Thread.sleep give background threads real time and then drain the main looper.
 */
package core.soundboard.ape.com.hacker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.util.Log;
import android.support.v7.widget.ActionBarContainer;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravimex.apps.library.ApeAppsNativeAd;
import com.bravimex.apps.library.ThemeSetter;
import com.bravimex_apps.apeappsbillinglibrary.PremiumHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private WifiManager wifi;

    @Before
    public void host() {
        // Marks the analytics tag as loggable at verbose level, which hits() relies on to find the
        // hit lines.
        ShadowLog.setLoggable("GAv4", Log.VERBOSE);
        wifi = Start.host();
    }

    public static ActivityController<MainActivity> launch() {
        // setup() carries the activity through create, start, resume and visible; the idle then
        // runs the tasks those steps posted before the test looks.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Runs the main looper in real time until the condition holds or 60 s have passed. */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        // 600 rounds of 100 ms give a 60 s limit. Sleeping lets background threads move on, and
        // the idle delivers what they posted to the main thread. The last check is returned, so a
        // timeout makes the caller's assertTrue fail.
        for (int i = 0; i < 600 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return condition.call();
    }

    private static MenuBuilder menu(MainActivity activity) {
        // A new menu on each call reflects the activity's state at that moment, so tests rebuild
        // it after changing preferences.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The hits that Google Analytics was asked to deliver, as it logs them. */
    private static List<String> hits() {
        List<String> hits = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
            if (item.msg.startsWith("Hit delivery requested: ")) {
                hits.add(item.msg.substring("Hit delivery requested: ".length()));
            }
        }
        return hits;
    }

    /** The hits that hold all the given parameters, in any order. */
    private static long count(List<String> hits, String... parameters) {
        // Wrapping the hit as ", hit," lets each parameter match only a whole field. For "ec=Menu
        // Item, ea=Selected", the check looks for ", ea=Selected,", so "ea=SelectedX" would not
        // match.
        return hits.stream().filter(h -> Arrays.stream(parameters).allMatch(p -> (", " + h + ",").contains(", " + p + ","))).count();
    }

    @Test
    public void startTakesTheThemeScansAndRunsThroughItsLifecycle() throws Exception {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();

        ActionBarContainer bar = (ActionBarContainer) activity.findViewById(android.support.v7.appcompat.R.id.action_bar_container);
        // The bar's background is read by reflection from its private field, because the test
        // needs the colour actually set on it.
        Field background = ActionBarContainer.class.getDeclaredField("mBackground");
        background.setAccessible(true);
        assertEquals(Color.parseColor(activity.getString(R.string.theme_color)), ((ColorDrawable) background.get(bar)).getColor());
        assertEquals(Color.parseColor(activity.getString(R.string.background_color)),
                ((ColorDrawable) activity.findViewById(R.id.rl_main_holder).getBackground()).getColor());
        assertTrue(ShadowToast.showedToast("Scanning..."));

        // with no results it rescans every 4 s while resumed only, and a pause leaves no receiver behind
        Intent scanned = new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // Two rescan periods pass before the pause. After it, the same span must add no toast and
        // leave no receiver, showing that the pause stopped both the timer and the scan receiver.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        controller.pause();
        assertTrue(shadowOf(activity.getApplication()).getReceiversForIntent(scanned).isEmpty());
        int toasts = ShadowToast.shownToastCount();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertTrue(shadowOf(activity.getApplication()).getReceiversForIntent(scanned).isEmpty());
        // Results set while paused are picked up only once resume restarts scanning and one period
        // passes.
        shadowOf(wifi).setScanResults(Arrays.asList(Start.network("Home", "aa:bb:cc:dd:ee:ff", "[ESS]", -55)));
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, ((ListView) activity.findViewById(R.id.listView1)).getAdapter().getCount());

        // The rest of the lifecycle is run, including a second pause and resume, to check that
        // none of the callbacks throws.
        controller.pause().resume().pause().stop().destroy();
    }

    @Test
    public void listShowsOneRowANetworkWithItsSignalColour() {
        List<ScanResult> results = new ArrayList<ScanResult>();
        results.add(Start.network("Strong", "aa:bb:cc:dd:ee:01", "[WPA2-PSK-CCMP][ESS]", -60));
        results.add(Start.network("Fair", "aa:bb:cc:dd:ee:02", "[ESS]", -61));
        results.add(Start.network("Weak", "aa:bb:cc:dd:ee:03", "[WEP][ESS]", -79));
        results.add(Start.network("Far", "aa:bb:cc:dd:ee:04", "[WPA-PSK-TKIP][ESS]", -80));
        shadowOf(wifi).setScanResults(results);

        ListView list = (ListView) launch().get().findViewById(R.id.listView1);

        assertEquals(4, list.getAdapter().getCount());
        // Green at -60, amber from -61 down to -79, red at -80: the four levels sit on both sides
        // of each band's edge.
        String[] colours = {"#66cc00", "#ffcc00", "#ffcc00", "#990000"};
        for (int i = 0; i < 4; i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Quotes around the SSID are stripped and one pair is added back, so the row shows the
            // name quoted exactly once.
            assertEquals("\"" + results.get(i).getWifiSsid().toString().replace("\"", "") + "\"", text(row, R.id.textView1));
            // BSSID and capabilities are compared trimmed, because the row may pad them.
            assertEquals(results.get(i).BSSID, text(row, R.id.textView2).trim());
            assertEquals(results.get(i).capabilities, text(row, R.id.textView3).trim());
            assertEquals(Color.parseColor(colours[i]), ((ColorDrawable) row.findViewById(R.id.colorView).getBackground()).getColor());
        }

        // a result without its security and level segments leaves those fields null
        WifiItem bare = new WifiItem();
        bare.wifiSSID = "SSID: Bare";
        View row = new WifiAdapterLol(new ArrayList<WifiItem>(Arrays.asList(bare)), list.getContext()).getView(0, null, list);
        // The row drops the "SSID: " prefix from the stored name.
        assertEquals("Bare", text(row, R.id.textView1));
        assertEquals("", text(row, R.id.textView3));
    }

    @Test
    public void wifiOffTellsTheUserAndDoesNotRetry() {
        wifi.setWifiEnabled(false);
        launch();
        assertTrue(ShadowToast.showedToast("WiFi Must Be Turned On To Scan Networks!"));
        int toasts = ShadowToast.shownToastCount();

        // 10 s is more than two rescan periods, so any retry would have added a toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void hackingARowShowsItsSsidThenAPassword() throws Exception {
        List<ScanResult> results = new ArrayList<ScanResult>();
        results.add(Start.network("Home", "aa:bb:cc:dd:ee:ff", "[WPA2-PSK-CCMP][ESS]", -55));
        shadowOf(wifi).setScanResults(results);
        MainActivity activity = launch().get();
        ListView list = (ListView) activity.findViewById(R.id.listView1);

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The first run's dialog is dismissed 2.5 s in, halfway through its run.
        Thread.sleep(2500);
        ShadowDialog.getLatestDialog().dismiss();
        // a run started before the last one ends still takes its own 5 s
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("SSID: \"Home\"", text(dialog.getWindow().getDecorView(), R.id.textView1));
        final TextView result = (TextView) dialog.findViewById(R.id.textView2);
        assertEquals(activity.getString(R.string.hacking), result.getText().toString());
        // This is 4 s after the second click and 6.5 s after the first, so the first run has
        // ended, yet the second dialog must still show the hacking text.
        Thread.sleep(4000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.hacking), result.getText().toString());
        assertTrue(await(() -> result.getText().toString().startsWith("Password: ")));
        // A finished run leaves the bar at 100, a non-empty password after the label, and the
        // indicator on its on image.
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.progressBar1)).getProgress());
        assertTrue(result.getText().length() > "Password: ".length());
        assertEquals(R.drawable.hacking_on, shadowOf(((ImageView) dialog.findViewById(R.id.iv_hacking_indicator)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void shareSendsTheStorePage() {
        MainActivity activity = launch().get();

        activity.onOptionsItemSelected(menu(activity).findItem(R.id.menu_share_app));

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        // The shared text is the platform-"2" store page for the app's package, the same link
        // getShareURL builds.
        assertEquals("https://play.google.com/store/apps/details?id=com.redstaff.apps.wifi2016", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void updateIsOfferedOnlyWhenANewerVersionIsKnown() {
        MainActivity activity = launch().get();
        // Nothing newer is stored yet, so the update item starts hidden.
        assertFalse(menu(activity).findItem(R.id.menu_update).isVisible());

        // 2 is above the installed version code, so the rebuilt menu shows the item.
        prefs("aap_prefs").edit().putInt("aap_latest_version", 2).commit();
        MenuBuilder menu = menu(activity);
        assertTrue(menu.findItem(R.id.menu_update).isVisible());
        activity.onOptionsItemSelected(menu.findItem(R.id.menu_update));

        assertEquals("Update Available", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.support.v7.appcompat.R.id.alertTitle));
    }

    @Test
    public void sponsoredAdOfflineSaysNoneIsAvailableAndIsTracked() throws Exception {
        MainActivity activity = launch().get();

        activity.onOptionsItemSelected(menu(activity).findItem(R.id.menu_interstitial));

        // Offline, no interstitial loads, and the toast shows that the activity has turned on the
        // no-ad message.
        assertTrue(ShadowToast.showedToast("There is no sponsored ad currently available.  Try again later."));
        // Hits are delivered in the background, so the single menu event is awaited rather than
        // checked at once.
        assertTrue(await(() -> count(hits(), "ec=Menu Item", "ea=Selected", "el=Sponsored Ad") == 1));
    }

    @Test
    public void removeAdsGetsTheUnpaidAnswerAndAnUpgradeClearsTheAds() throws Exception {
        MainActivity activity = launch().get();
        MenuBuilder menu = menu(activity);
        assertTrue(menu.findItem(R.id.menu_premium).isVisible());

        activity.onOptionsItemSelected(menu.findItem(R.id.menu_premium));
        // Without a working billing service, the remove-ads request ends in this toast.
        assertTrue(ShadowToast.showedToast("Purchases are not available right now."));

        // The private helper is reached by reflection so that a finished purchase can be reported
        // directly.
        Field ph = MainActivity.class.getDeclaredField("ph");
        ph.setAccessible(true);
        ((PremiumHelper) ph.get(activity)).reportUpgrade();
        assertTrue(ShadowToast.showedToast("Thank you for your support!"));
        // After the upgrade the ad container is emptied, and the rebuilt menu hides the remove-ads
        // item.
        assertEquals(0, ((RelativeLayout) activity.findViewById(R.id.adsdkContent)).getChildCount());
        assertFalse(menu(activity).findItem(R.id.menu_premium).isVisible());
    }

    @Test
    public void bannerEndsOfflineOnTheHouseAdInTheDarkenedThemeColour() throws Exception {
        MainActivity activity = launch().get();
        final RelativeLayout ads = (RelativeLayout) activity.findViewById(R.id.adsdkContent);

        // Offline, the ad networks fill nothing, and the banner ends with the house ad as its only
        // child; await allows up to 60 s for this.
        assertTrue(await(() -> ads.getChildCount() == 1 && ads.getChildAt(0) instanceof ApeAppsNativeAd));

        // The house ad's background is the theme colour darkened to 70% per channel.
        assertEquals(Color.parseColor(ThemeSetter.darkenColor(activity.getString(R.string.theme_color))),
                ((ColorDrawable) ads.getChildAt(0).getBackground()).getColor());
    }

    @Test
    public void analyticsRecordsTheInstallOnceAndTheScreenView() throws Exception {
        launch();
        // cd carries the screen name; each launch adds one screen-view hit, so the count goes to 1
        // and then 2.
        assertTrue(await(() -> count(hits(), "cd=Hacker Core v1.0 for Android") == 1));
        launch();
        assertTrue(await(() -> count(hits(), "cd=Hacker Core v1.0 for Android") == 2));

        // one install event each for the app's tracker and the global one, from the first launch only
        assertEquals(2, count(hits(), "ec=Installation", "ea=Edition", "el=Google Play"));
    }

    @Test
    public void ratePromptShowsAtItsLaunchCountUntilAnswered() {
        // Stored 3 makes the next launch count 4, below the threshold of 5, and the launch after
        // it count 5.
        prefs("aap_prefs").edit().putInt("aap_launch_count", 3).commit();
        launch();
        assertNull(ShadowDialog.getLatestDialog());

        MainActivity activity = launch().get();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertEquals("Rate This App", text(rate.getWindow().getDecorView(), android.support.v7.appcompat.R.id.alertTitle));
        ((android.support.v7.app.AlertDialog) rate).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The button's work is posted to the main looper, so it must run before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.redstaff.apps.wifi2016", store.getDataString());

        // reset clears the latest dialog, so the null below means the sixth launch showed none,
        // because the prompt was answered.
        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
