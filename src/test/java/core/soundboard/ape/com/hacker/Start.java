/*
 * Sets up the host side for every test. As its own test, it runs the app on a list of networks
 * read from a file, waits for start-up work, prints each list row and saves a screenshot. Other
 * test classes call host() before launching MainActivity, and network() builds the scan results
 * they feed to the WiFi shadow.
 */
package core.soundboard.ape.com.hacker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.WifiScanResultBuilder;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: does the Android host's part under Robolectric and launches the app as Android would.
 * Run it with: mvn test -Dtest=Start [-Dnetworks=FILE]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** The host's part before the app starts; gives the WiFi radio, switched on. */
    public static WifiManager host() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's binding for the advertising-id service hands the ad SDKs a null binder.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // Android grants the manifest's normal permissions at install.
        shadowOf(app).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");
        // The radio is switched on here; tests that need it off turn it off after this call.
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        return wifi;
    }

    public static ScanResult network(String ssid, String bssid, String capabilities, int rssi) {
        // SSIDs are stored quoted, and every result gets the same fixed frequency.
        return new WifiScanResultBuilder().setSsid("\"" + ssid + "\"").setBssid(bssid)
                .setCapabilities(capabilities).setRssi(rssi).setFrequency(2412).build();
    }

    @Test
    public void start() throws Exception {
        WifiManager wifi = host();
        List<ScanResult> results = new ArrayList<ScanResult>();
        // The file defaults to stubs/networks.txt. Each line holds ssid, bssid, capabilities and
        // rssi separated by commas, so none of the first three may contain a comma, and only rssi
        // is trimmed. Blank lines and lines starting with # are skipped.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("networks", "stubs/networks.txt")))) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split(",");
            // A line with fewer than four fields, or a non-numeric level, stops the run with an
            // exception.
            results.add(network(f[0], f[1], f[2], Integer.parseInt(f[3].trim())));
        }
        shadowOf(wifi).setScanResults(results);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 150 rounds of 100 ms give start-up work 15 s of real time, with the looper drained
        // between rounds.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }

        View decor = activity.getWindow().getDecorView();
        // The window is measured and laid out at a fixed 480 by 800, so the rows and the
        // screenshot have a size to draw at.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        ListView list = (ListView) activity.findViewById(R.id.listView1);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Masking with 0xffffff drops alpha, so the colour prints as six hex digits in the
            // form the list test expects.
            System.out.printf("%s | %s | %s | #%06x%n",
                    ((TextView) row.findViewById(R.id.textView1)).getText(),
                    ((TextView) row.findViewById(R.id.textView2)).getText(),
                    ((TextView) row.findViewById(R.id.textView3)).getText(),
                    ((ColorDrawable) row.findViewById(R.id.colorView).getBackground()).getColor() & 0xffffff);
        }
        // Native graphics mode makes the draw below render real pixels into the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }
}
