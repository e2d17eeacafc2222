/*
 * Builds the analytics and promotion helpers once per process in onCreate, which runs before any
 * activity, so activities that read the getters find them set. Creating the promotion here also
 * starts its version fetch once per process.
 */
package core.soundboard.ape.com.hacker;

import android.app.Application;

import com.bravimex.apps.library.AnalyticsHelper;
import com.bravimex.apps.library.ApeAppsPromotion;

/**
 * The application: holds the one AnalyticsHelper and ApeAppsPromotion that the activity uses.
 */
public class WiFiApp extends Application {

	private AnalyticsHelper analyticsHelper;
	private ApeAppsPromotion apeAppsPromotion;

	@Override
	public void onCreate() {
		super.onCreate();
		analyticsHelper = new AnalyticsHelper(this, getString(R.string.analytics_id), getString(R.string.app_name));
		apeAppsPromotion = new ApeAppsPromotion(this, getString(R.string.current_platform));
	}

	public AnalyticsHelper getAnalyticsHelper() {
		return analyticsHelper;
	}

	public ApeAppsPromotion getApeAppsPromotion() {
		return apeAppsPromotion;
	}
}
