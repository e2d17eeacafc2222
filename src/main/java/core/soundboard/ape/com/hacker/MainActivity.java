/*
 * Scans nearby Wi-Fi networks, lists them, and on a tap plays a five-second progress animation
 * that ends by showing a password drawn at random from a fixed list, not read from the network.
 * onCreate sets up the ad, billing, analytics and promotion helpers, then calls startScan, which
 * registers WifiReceiver and schedules scanRetry. The retry calls startScan again every 4 seconds
 * until a scan-results broadcast sets gotResults. WifiReceiver turns each ScanResult into a
 * WifiItem and hands the list to WifiAdapterLol; a click stores the chosen item in selectedItem
 * before onCreateDialog reads it. Receiver registration and the retry follow the resume and pause
 * cycle.
 */
package core.soundboard.ape.com.hacker;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravimex.apps.library.AnalyticsHelper;
import com.bravimex.apps.library.ApeAppsPromotion;
import com.bravimex.apps.library.BannerAdHelper;
import com.bravimex.apps.library.InterstitialHelper;
import com.bravimex.apps.library.ThemeSetter;
import com.bravimex_apps.apeappsbillinglibrary.PremiumHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MainActivity extends AppCompatActivity {

	private ListView lvMain;
	private WifiManager mainWifi;
	private WifiReceiver receiverWifi;
	/**
	 * Latest list returned by the WifiManager, replaced on each broadcast; only the receiver reads
	 * it.
	 */
	private List<ScanResult> wifiList;
	private WiFiApp application;
	private AnalyticsHelper ah;
	private ApeAppsPromotion aap;
	private PremiumHelper ph;
	private BannerAdHelper bah;
	private InterstitialHelper ih;
	/**
	 * Item the user last tapped, set by the list click listener just before onCreateDialog, which
	 * reads its SSID and password.
	 */
	private WifiItem selectedItem;
	/**
	 * False from each startScan until WifiReceiver runs; while it stays false, scanRetry starts a
	 * new scan.
	 */
	private boolean gotResults = false;
	
    private RelativeLayout adLayout;
    
    private Intent sendIntent;
    
    private String shareURL = "";
    
    /**
     * Created while the activity is constructed on the main thread, so every Runnable posted to
     * it, including progress updates from the worker thread, runs on the UI thread.
     */
    private Handler mHandler = new Handler();
	private int mProgressStatus = 0;

	// The scan retry runs only while the activity is resumed: onPause cancels it and onResume
	// starts it again while no result has arrived.
	private Runnable scanRetry = new Runnable() {
	  public void run() {
	    //Scan again if no results arrived within 4 seconds
		  if (!gotResults){
			  startScan();  
		  }
	  }
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		application = (WiFiApp) getApplication();
		
		aap = application.getApeAppsPromotion();
		ah = application.getAnalyticsHelper();
		// Every ad, billing and analytics identifier is read from string resources, so these IDs
		// can change without code changes.
		String platform = getString(R.string.current_platform);
		String id = getString(R.string.ape_market_id);
		String admob = getString(R.string.admob_id);
		String admobPopup = getString(R.string.admob_interstitial);
		String mobfox = getString(R.string.mobfox_id);
		String amazon = getString(R.string.amazon_id);
		String paypal = getString(R.string.paypal_id);
		String gplaySub = getString(R.string.gplay_sub_id);
		String gplayPremiumSku = getString(R.string.gplay_premium_sku);
		String amazonPremiumSKU = getString(R.string.amazon_premium_sku);

		String facebookId = getString(R.string.facebook_id);
		String facebookInterstitial = getString(R.string.facebook_interstitial);
		
		bah = new BannerAdHelper(this, platform, id, admob, mobfox, amazon, facebookId);

		ih = new InterstitialHelper(this, platform, mobfox, admobPopup, amazon, facebookInterstitial);

		ph = new PremiumHelper(this, platform, paypal, gplaySub, gplayPremiumSku, amazonPremiumSKU);

		// Billing reports a finished purchase through this listener, which removes the banner at
		// once instead of waiting for the next onCreate.
		ph.setOnPremiumUpgradedListener(new PremiumHelper.onPremiumUpgradedListener() {
			@Override
			public void onPremiumUpgraded() {

				completePremiumUpgrade();
			}
		});

        ih.setShowNoMessages(true);
        
        
        ah.trackInstall(aap.getMarketName());
        
        ah.trackScreen("Hacker Core v"+getString(R.string.hacker_core)+" for Android", true);
		
		// Screen views go to a fixed tracking ID, and also to the supplemental ID unless that
		// resource is "0".
		ah.trackCustomScreen("UA-00000000-0", getString(R.string.app_name));
		if (!getString(R.string.supplemental_analytics_id).contentEquals("0")){
			ah.trackCustomScreen(getString(R.string.supplemental_analytics_id), getString(R.string.app_name));
		}
		
		// Theme setup runs before super.onCreate and setContentView, which is the point before
		// which an activity theme must be chosen for inflated views to use it.
		ThemeSetter.setTheme(this, getString(R.string.theme_color));
		super.onCreate(savedInstanceState);
		
		ThemeSetter.setActionBar(this, getString(R.string.theme_color));
		
		//Lock orientation to the current rotation
		lockOrientation();
		
	    setVolumeControlStream(AudioManager.STREAM_MUSIC);
	    
	    setContentView(R.layout.main);
	    
	    lvMain = (ListView)findViewById(R.id.listView1);
	    
	    adLayout = (RelativeLayout)findViewById(R.id.adsdkContent);
	    RelativeLayout mainHolder = (RelativeLayout)findViewById(R.id.rl_main_holder);
        // Color.parseColor throws IllegalArgumentException if the background_color resource is not
        // a valid color string.
        mainHolder.setBackgroundColor(Color.parseColor(getString(R.string.background_color)));
	    
	    String shareURL = aap.getShareURL();
	    
		sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, shareURL);
		sendIntent.setType("text/plain");
		
		ph.onCreate();

		ih.onCreate();

		
		// Banner ads appear only for non-premium users when demo_mode is "N"; premium status, or
		// any other demo_mode value, empties the ad container.
		if (!ph.getIsPremium() && getString(R.string.demo_mode).contentEquals("N")) {
			bah.showBannerAndBlend(adLayout, ThemeSetter.darkenColor(getString(R.string.theme_color)));
		} else {
			adLayout.removeAllViews();
		}
		
	    aap.presentRateIfTime(this);
	    
	    if (aap.updateReady()){
	    	aap.presentUpdate(this);
	    }
		
		// The first scan starts here; onResume, which follows, registers the receiver and
		// schedules a retry only if results have not arrived yet.
		startScan();
	    
	}
	
	@Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Billing gets every result first, whatever the requestCode, so a completed purchase flow
		// can be processed.
		ph.onActivityResult(requestCode, resultCode, data);

		 super.onActivityResult(requestCode, resultCode, data);
	 }
	
	public void onResume() {
		
		// The receiver is registered on every resume and unregistered in onPause, so scan results
		// are received only while the activity is in the foreground.
		registerReceiver(receiverWifi, new IntentFilter(
				WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		// mainWifi was set by startScan in onCreate, so it is non-null here. Removing callbacks
		// first leaves one pending retry instead of stacking a second.
		if (!gotResults && mainWifi.isWifiEnabled()) {
			mHandler.removeCallbacks(scanRetry);
			mHandler.postDelayed(scanRetry, 4000);
		}
		super.onResume();
		
		bah.onResume();
		ih.onResume();
		
		ph.onResume();
		

	}

	public void onPause() {
		unregisterReceiver(receiverWifi);
		// Cancels a pending retry so no scan, and no toast, starts while the activity is paused.
		mHandler.removeCallbacks(scanRetry);
		bah.onPause();
		ih.onPause();
		super.onPause();

	}

	@Override
	public void onDestroy(){
		bah.onDestroy();
		ph.onDestroy();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
	
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.main_menu, menu);
		
		// The update entry tracks aap.updateReady() each time the menu is built.
		MenuItem menuUpdate = menu.findItem(R.id.menu_update);
		if (aap.updateReady()){
			menuUpdate.setVisible(true);
		} else {
			menuUpdate.setVisible(false);
		}
		
		//Control the display of menu options
		MenuItem menuPremium = menu.findItem(R.id.menu_premium);
		if (!ph.getIsPremium()){
		
				boolean showPremium = false;
	
				// Premium is offered only if the current platform code has its matching billing ID
				// set: codes "1", "7" and "8" need paypal_id, "2" needs gplay_sub_id and "3" needs
				// amazon_premium_sku, with "0" counting as unset. For example, platform "2" with
				// gplay_sub_id "0" hides the item.
				if ((getString(R.string.current_platform).contentEquals("1") || getString(R.string.current_platform).contentEquals("7") || getString(R.string.current_platform).contentEquals("8")) && !getString(R.string.paypal_id).contentEquals("0")){
					showPremium = true;
				}
	
				if (getString(R.string.current_platform).contentEquals("2") && !getString(R.string.gplay_sub_id).contentEquals("0")){
					showPremium = true;
				}
	
				if (getString(R.string.current_platform).contentEquals("3") && !getString(R.string.amazon_premium_sku).contentEquals("0")){
					showPremium = true;
				}
				
				if (showPremium){
					menuPremium.setVisible(true);
				} else {
					menuPremium.setVisible(false);
				}
		} else {
			menuPremium.setVisible(false);
		}
		
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handled = true;

		// Every selection is tracked, including ones passed on to super.
		ah.trackEvent("Menu Item", "Selected", item.getTitle().toString(), false);

        // The four known IDs leave handled true; any other ID takes the answer from super.
        switch (item.getItemId()){
		
        case R.id.menu_update:
        	aap.presentUpdate(this);
        	break;
        	
        case R.id.menu_share_app:
        	
        		// Built fresh from the current share URL each time rather than reusing the
        		// sendIntent field.
        		Intent sendIntent = new Intent();
        		sendIntent.setAction(Intent.ACTION_SEND);
        		sendIntent.putExtra(Intent.EXTRA_TEXT, aap.getShareURL());
        		sendIntent.setType("text/plain");
        		startActivity(sendIntent);

        	break;
		
		case R.id.menu_interstitial:

			ah.trackEvent("Interstitial", "Requested", getString(R.string.app_name), true);

			if (ih != null) {
				ih.showInterstitial();
			} else {
				Toast.makeText(this, "There is no sponsored ad currently available.  Try again later.", Toast.LENGTH_LONG).show();
			}
			break;
			
        case R.id.menu_premium:

          	// removeAds starts the purchase; a success comes back through the listener set in
          	// onCreate.
          	ph.removeAds();
        		break;
            	
        default:
            handled = super.onOptionsItemSelected(item);
            break;
        }
		 
		return handled;
	}



	/**
	 * Runs from the billing listener; adLayout is looked up again if it is still null.
	 */
	private void completePremiumUpgrade(){

		if (adLayout == null) {
			adLayout = (RelativeLayout)findViewById(R.id.adsdkContent);
		}

		Toast.makeText(this, "Thank you for your support!", Toast.LENGTH_LONG).show();
		adLayout.removeAllViews();
	}
    
    private void openURL(String inURL) {
        Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( inURL ) );
        startActivity( browse );
    }
	
	@SuppressLint("NewApi")
	private void lockOrientation()
	{
			// Combines the current rotation with which side is longer to pick a fixed orientation,
			// which also covers devices whose natural orientation is landscape. For example,
			// ROTATION_90 on a 1920x1080 display gives LANDSCAPE, while ROTATION_90 with width 800
			// and height 1280 gives REVERSE_PORTRAIT.
			Display display = getWindowManager().getDefaultDisplay();
		    int rotation = display.getRotation();
		    int height;
		    int width;

		    // Before API 13 only getWidth and getHeight exist; later versions fill a Point through
		    // getSize.
		    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
		        height = display.getHeight();
		        width = display.getWidth();
		    } else {
		        Point size = new Point();
		        display.getSize(size);
		        height = size.y;
		        width = size.x;
		    }

		    switch (rotation)
		    {
		    case Surface.ROTATION_90:
		        if (width > height)
		            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		        else
		            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		        break;
		    case Surface.ROTATION_180:
		        if (height > width)
		            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		        else
		            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		        break;
		    case Surface.ROTATION_270:
		        if (width > height)
		            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		        else
		            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		        break;
		    default :
		        if (height > width)
		            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		        else
		            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);                
		    }
	}
	 
	/**
	 * Rebuilds the whole list on each broadcast, so networks that vanished drop out and no item
	 * carries state between scans.
	 */
	class WifiReceiver extends BroadcastReceiver {
		// Called when new scan results are available
		public void onReceive(Context c, Intent intent) {
			
			gotResults = true;
			ArrayList<WifiItem> itemsList = new ArrayList<WifiItem>();
			
			wifiList = mainWifi.getScanResults();
			
			for(int i = 0; i < wifiList.size(); i++){
				WifiItem wi = new WifiItem();
				
				Log.d("WiFi Hacker", wifiList.get(i).toString());
				
				// Fields are recovered by splitting ScanResult.toString() on commas and matching
				// each segment's key. The segment is stored with its key and leading space, which
				// WifiAdapterLol strips for display. A segment such as " BSSID: ..." does not
				// match "ssid:", because startsWith checks only the start of the trimmed text.
				String[] resultArray = wifiList.get(i).toString().split(",");
				
				for (String s : resultArray) {
					
					if (s.trim().toLowerCase().startsWith("ssid:")){
						wi.wifiSSID = s;
					}
					
					if (s.trim().toLowerCase().startsWith("bssid:")){
						wi.wifiMac = s;
					}
					
					if (s.trim().toLowerCase().startsWith("capabilities:")){
						wi.wifiSecurity = s;
					}
					
					if (s.trim().toLowerCase().startsWith("level:")){
						wi.wifiStrength = s;
					}
					
				}

				// A new random pick on each broadcast, so the same network can show a different
				// password after every scan.
				wi.wifiPassword = randomPassword();

				itemsList.add(wi);
				
			}
			
			// A new adapter and click listener replace the old ones each time results arrive.
			WifiAdapterLol adapter = new WifiAdapterLol(itemsList, MainActivity.this); 

			lvMain.setAdapter(adapter);


			lvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        @Override
		        public void onItemClick(AdapterView<?> parent, final View view,
		            int position, long id) {
		        	// The clicked item goes into a field because onCreateDialog takes no argument
		        	// and reads selectedItem.
		        	selectedItem = (WifiItem)parent.getItemAtPosition(position);
		        	
		        	onCreateDialog().show();
		        }
		      });
		}

	}
	
	private void startScan() {
		// Every call, including each retry, shows the Scanning toast and clears gotResults.
		CharSequence text = "Scanning...";
		int duration = Toast.LENGTH_LONG;

		Context context = getApplicationContext();
		
		Toast toast = Toast.makeText(context, text, duration);
		toast.show();
		
		gotResults = false;
		
		// mainWifi is first assigned here, which is why onResume depends on startScan having run
		// in onCreate.
		mainWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// Every scan registers the one receiver, so the unregister in onPause removes them all.
		if (receiverWifi == null) {
			receiverWifi = new WifiReceiver();
		}
		registerReceiver(receiverWifi, new IntentFilter(
				WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		// With Wi-Fi off no scan starts and no retry is posted, so scanning resumes only when
		// onResume finds Wi-Fi enabled.
		if (mainWifi.isWifiEnabled()) {
			mainWifi.startScan();
			
			// If no broadcast arrives within 4000 ms, scanRetry calls startScan, which posts
			// another retry, and this repeats until results come.
			mHandler.postDelayed(scanRetry, 4000);
			
		} else {
			text = "WiFi Must Be Turned On To Scan Networks!";
			duration = Toast.LENGTH_LONG;		
			Toast.makeText(context, text, duration).show();
		}
	}
    
	
	/**
	 * Builds the dialog but does not show it; the caller calls show(). The worker thread below
	 * starts as soon as this method runs, even before the dialog appears.
	 */
	public Dialog onCreateDialog() {
	    // Use the Builder class for convenient dialog construction
		
	    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
	    
	    // Get the layout inflater
	    LayoutInflater inflater = this.getLayoutInflater();
	    // Inflate and set the layout for the dialog
	    // Pass null as the parent view because its going in the dialog layout
	    
	    View infoView = inflater.inflate(R.layout.hacking_dialog, null);
	    
	    final TextView tv = (TextView)infoView.findViewById(R.id.textView1);
	    final ProgressBar pb = (ProgressBar)infoView.findViewById(R.id.progressBar1);
	    
	    final TextView tvResult = (TextView)infoView.findViewById(R.id.textView2);
        final ImageView ivIndicator = (ImageView)infoView.findViewById(R.id.iv_hacking_indicator);

	    builder.setNegativeButton("Close", null);

	    // The SSID text still carries its "SSID: " key prefix here, unlike the list row.
	    tv.setText(selectedItem.wifiSSID);
	    
	    tvResult.setText(R.string.hacking);

	    // Each run counts its own progress from mProgressStatus, so a run still going in a closed
	    // dialog does not advance a newer one.
	    mProgressStatus = 0;
	    
	    pb.setProgress(mProgressStatus);

	    
	    // A background thread counts from 1 to 100 with a 50 ms sleep per step, about 5 seconds in
	    // total. It posts each step through mHandler because views may only be changed on the UI
	    // thread.
	    new Thread(new Runnable() {
			private int progress = mProgressStatus;
			public void run() {
				while (progress < 100) {
					// If the sleep throws, progress is not incremented and the loop tries that
					// step again, so the count still reaches 100.
					try {
						Thread.sleep(50);
						progress++;
						
						mHandler.post(new Runnable() {
							public void run() {
								// By the time this runs, progress may have moved on, so the bar
								// shows the latest count rather than each single step.
								pb.setProgress(progress);
							}
						});
					} catch (Exception e) {}
				}
				mHandler.post(new Runnable() {
					public void run() {
						// After the count ends, the dialog shows the wifiPassword that was chosen
						// when the scan was parsed.
						tvResult.setText("Password: "+selectedItem.wifiPassword);
                        ivIndicator.setImageResource(R.drawable.hacking_on);
					}
				});
			}
		}).start();
	    

	    builder.setView(infoView);

	    
	    // Create the AlertDialog object and return it
	    return builder.create();
	}
 
	/**
	 * Picks one entry uniformly: nextInt(length) returns 0 to length-1, so every index is valid. A
	 * new Random is created on each call.
	 */
	private String randomPassword(){
		String[] passwordArray = {"teamEdward","teamJacob","bieber4life","mommazboi","imaBARBIEgirl","careb@rez","fluffy","gurlpower","boysboysboys","sillyf#llaz","bunn!es","kitten$","princess","prettyNpink","dasies","fl0werp0wer","iLUVhank","hellokitty","mylittlepony","cabbagepatch","boyz2men","sunsh!ne","groovyboi","mr.snuggles","gumdrop","shortcake","luvmuff1n","puppyFace","richardn1x0n","iHE@RTgwb","sizzilin","2sxy4myshrt","mde4spd","c0exi$t","worldpeace","cutepiggiez","jrzysh0re","sn00kie","wh1pcream","leodicaprio","r@1nb0wz","ros!e0donnel","gingersnap","landoPOWER","prisonprincess","mr.mcfeely","lrgrthnlife","shapeofmyheart","gudgrlgonbad","elv1sl1ves","bkstretsbak","imnsync","98degreez","flowergirl","yeswecan","hillary2016","obamahope","joebiden","hungryeyes","timeofmylife","pattycake","bakersman","cakelover","rudolph","misfit","depression","boimeetsworld","grandma","r0khardABS","popeyearms","manofsteel","brocake","spidermonkey","almondjoy","hodyixx2","e2f5j58","j3c9tab","h3f9jslf","fody9xx4","hqjremm7","zekrluj1","levelup2","santaclause","littlelamb","buddah123","password","admin","stillsingle","catsforever","1a2b3c4d","jg94nk9g90","fuzzybe@r","sdf98usdf98","9385uv85896n","o9y0ngyk90n","jup1ter5c0ck","gangnamstyle","12345","stanley0tool","sd78f987sfsd9f","kom5o6km456345","yoggiebear","puppiesNpie","666satan666","ibeliveicanfly","1moartimebaby","filthyhotmess","tweetme","mountainman","r0ckh@rd","birdsofafeather","coolboy22","h5k6l7n3nn2","tatertot","imamannow","12345678","qwertyuiop","boinbbang","wannanowhatloveis","takemehome2nite","passioninpantz","twerkjunkie","pantiehoez","fillmyvoid","luvmelongtime","4everalon3","cylons","fr@k","coloneltigh","st@rbu#k","leeroyjenkins"};
	
	
		
		Random generator = new Random();
		
		int randomIndex = generator.nextInt( passwordArray.length );
		
		return passwordArray[randomIndex];
	}

}
