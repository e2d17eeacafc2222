/*
 * Builds market links for the platform code given at construction and shows two dialogs that open
 * the app's store page. Construction starts a background fetch of the newest version code, and
 * onPostExecute writes it to shared preferences. updateReady compares that stored value with the
 * installed version, so it answers from the last completed fetch, not the one just started.
 * presentRateIfTime counts launches in the same preferences and stops asking once either button is
 * pressed.
 */
package com.bravimex.apps.library;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

/**
 * Store links, the rate prompt and the update prompt. State is kept in "aap_prefs": the launch
 * count, whether the rate prompt was answered, and the newest version code fetched from the market.
 */
public class ApeAppsPromotion {

    private static final int RATE_LAUNCHES = 5;

    private Context context;
    private String currentPlatform;

    public ApeAppsPromotion(Context context, String currentPlatform) {
        this.context = context;
        this.currentPlatform = currentPlatform;
        // Each instance starts its own fetch; until one finishes, the value stored by an earlier
        // run, or none, is what updateReady sees.
        new UpdateVersion().execute();
    }

    /**
     * "2" is Google Play, "3" Amazon; any other platform is the maker's own market.
     */
    public String getMarketName() {
        if (currentPlatform.contentEquals("2")) {
            return "Google Play";
        }
        if (currentPlatform.contentEquals("3")) {
            return "Amazon";
        }
        return "Ape Market";
    }

    public String getShareURL() {
        // The link always names the running app's package, so one build has exactly one page per
        // platform.
        String packageName = context.getPackageName();
        if (currentPlatform.contentEquals("2")) {
            return "https://play.google.com/store/apps/details?id=" + packageName;
        }
        if (currentPlatform.contentEquals("3")) {
            return "https://www.amazon.com/gp/mas/dl/android?p=" + packageName;
        }
        return "https://market.vendor.example/app.php?id=" + packageName;
    }

    /**
     * Counts this launch; from the RATE_LAUNCHES-th launch on, asks for a rating until the user
     * answers either way.
     */
    public void presentRateIfTime(final Activity activity) {
        final SharedPreferences prefs = context.getSharedPreferences("aap_prefs", Context.MODE_PRIVATE);
        // The count is stored before the checks, so every call counts, including calls after the
        // prompt was answered. A stored 3 makes this call 4, which returns; the next call is 5 and
        // shows the dialog.
        int launches = prefs.getInt("aap_launch_count", 0) + 1;
        prefs.edit().putInt("aap_launch_count", launches).commit();
        if (launches < RATE_LAUNCHES || prefs.getBoolean("aap_rate_answered", false)) {
            return;
        }
        AlertDialog.Builder ad = new AlertDialog.Builder(activity);
        ad.setTitle("Rate This App");
        ad.setMessage("If you enjoy this app, please take a moment to rate it on " + getMarketName() + ". Thank you!");
        ad.setPositiveButton("Rate Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both buttons set the same flag, so pressing either one ends the prompting for
                // good. A dialog closed without a button press leaves the flag unset and asks
                // again on the next launch.
                prefs.edit().putBoolean("aap_rate_answered", true).commit();
                openStore(activity);
            }
        });
        ad.setNegativeButton("No Thanks", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                prefs.edit().putBoolean("aap_rate_answered", true).commit();
            }
        });
        ad.create().show();
    }

    /**
     * True when the market knows a version code newer than the installed one.
     */
    public boolean updateReady() {
        // With nothing fetched yet, the default 0 is compared, which a positive installed version
        // code never falls below.
        int latest = context.getSharedPreferences("aap_prefs", Context.MODE_PRIVATE).getInt("aap_latest_version", 0);
        try {
            return latest > context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return false;
        }
    }

    public void presentUpdate(final Activity activity) {
        AlertDialog.Builder ad = new AlertDialog.Builder(activity);
        ad.setTitle("Update Available");
        ad.setMessage("A new version of this app is available on " + getMarketName() + ".");
        ad.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openStore(activity);
            }
        });
        // A null listener just closes the dialog.
        ad.setNegativeButton("Later", null);
        ad.create().show();
    }

    private void openStore(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getShareURL())));
    }

    /**
     * Reads the newest version code of this app from the market. Anything but a number stores
     * nothing, so no update is ready.
     */
    private class UpdateVersion extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            String myText = "fail";
            try {
                URL url = new URL("https://market.vendor.example/app_resources/get_version.php?app=" + context.getPackageName());
                URLConnection conn = url.openConnection();
                // Only the first line of the reply is read. At end of stream readLine gives null,
                // which makes the trim in onPostExecute throw, so nothing is stored.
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
            try {
                // trim allows surrounding whitespace; parseInt rejects the "fail" marker and any
                // other non-number, which lands in the catch.
                int latest = Integer.parseInt(result.trim());
                SharedPreferences.Editor editor = context.getSharedPreferences("aap_prefs", Context.MODE_PRIVATE).edit();
                editor.putInt("aap_latest_version", latest);
                editor.commit();
            } catch (Exception e) {
                // no version known: leave what was stored
            }
        }
    }
}
