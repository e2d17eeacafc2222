/*
 * Wraps Google Analytics with two trackers: one for the app's own tracking id and a global one,
 * plus a commerce tracker built at construction. Screen and event methods always hit the app
 * tracker and hit the global tracker only when the caller asks. The custom methods build a
 * throwaway tracker from an id supplied per call. trackInstall relies on a private preferences
 * file so that its event goes out once per install.
 */
package com.bravimex.apps.library;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsHelper {

    private GoogleAnalytics analytics;
    private Tracker appTracker;
    private Tracker globalTracker;
    private Tracker commerceTracker;
    private String analyticsId;
    private String appName;
    private Context context;

    public AnalyticsHelper(Context context, String analyticsTrackingId, String app_name) {
        this.context = context;
        analyticsId = analyticsTrackingId;
        appName = app_name;
        analytics = GoogleAnalytics.getInstance(context);
        // The period is in seconds, so queued hits are sent about every 30 minutes (1800 / 60)
        // rather than as each one is made.
        analytics.setLocalDispatchPeriod(1800);
        appTracker = analytics.newTracker(analyticsId);
        // Only the app tracker reports uncaught exceptions and collects the advertising id; the
        // other trackers keep their defaults.
        appTracker.enableExceptionReporting(true);
        appTracker.enableAdvertisingIdCollection(true);
        globalTracker = analytics.newTracker("YOUR_GLOBAL_TRACKING_ID");
        commerceTracker = analytics.newTracker("YOUR_COMMERCE_TRACKING_ID");
    }

    public void trackInstall(String editionToSend) {
        SharedPreferences bob_prefs = context.getSharedPreferences("ah_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = bob_prefs.edit();
        // A missing flag reads as 0, so the first call after install sends the event to both
        // trackers.
        int installFlag = bob_prefs.getInt("installFlag", 0);
        if (installFlag == 0) {
            appTracker.send(new HitBuilders.EventBuilder().setCategory("Installation")
                    .setAction("Edition").setLabel(editionToSend).build());
            globalTracker.send(new HitBuilders.EventBuilder().setCategory("Installation")
                    .setAction("Edition").setLabel(editionToSend).build());
        }
        // The flag is written on every call, not just the first, so each later call sends nothing;
        // apply writes it in the background.
        editor.putInt("installFlag", 1);
        editor.apply();
    }

    public void trackScreen(String screenName, boolean sendToGlobal) {
        appTracker.setScreenName(screenName);
        appTracker.send(new HitBuilders.AppViewBuilder().build());
        if (sendToGlobal) {
            // The global tracker records appName rather than screenName, so it sees one screen per
            // app.
            globalTracker.setScreenName(appName);
            globalTracker.send(new HitBuilders.AppViewBuilder().build());
        }
    }

    public void trackCustomScreen(String customTrackingId, String screenName) {
        // A new tracker is made on each call and not kept.
        Tracker customTracker = analytics.newTracker(customTrackingId);
        customTracker.setScreenName(screenName);
        customTracker.send(new HitBuilders.AppViewBuilder().build());
    }

    public void trackEvent(String category, String action, String label, boolean sendToGlobal) {
        appTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action)
                .setLabel(label).build());
        if (sendToGlobal) {
            globalTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action)
                    .setLabel(label).build());
        }
    }

    public void trackCustomEvent(String customTrackingId, String category, String action, String label) {
        Tracker customTracker = analytics.newTracker(customTrackingId);
        customTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action)
                .setLabel(label).build());
    }
}
