/*
 * A tappable banner view that promotes apps on a market page. Its layout is inflated into the view
 * itself, and its two text views are recoloured to contrast with a chosen background.
 * juiceUpBanner then fills in the text and binds a tap anywhere on the view to a search page
 * picked by platform code.
 */
package com.bravimex.apps.library;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The built-in house ad: promotes the maker's apps on the current platform's market, shown when
 * no ad network fills the banner.
 */
public class ApeAppsNativeAd extends LinearLayout {

    private String currentPlatform;
    private TextView title;
    private TextView callToAction;

    public ApeAppsNativeAd(Context context, String currentPlatform, boolean fixedSize, boolean isForTv) {
        super(context);
        this.currentPlatform = currentPlatform;
        // attachToRoot is true, so the layout's children become children of this view and the
        // lookups below can find them. setBlendColor must come after those lookups, since it
        // recolours both text views.
        LayoutInflater.from(context).inflate(R.layout.mobfox_native, this, true);
        title = (TextView) findViewById(R.id.mfna_app_name);
        callToAction = (TextView) findViewById(R.id.mfna_cta);
        setBlendColor("#ffffff");
    }

    /**
     * The background takes the colour; the text is black or white, whichever reads on it.
     */
    public void setBlendColor(String color) {
        setBackgroundColor(Color.parseColor(color));
        int textColor = ThemeSetter.getForegroundDark(color) ? Color.BLACK : Color.WHITE;
        title.setTextColor(textColor);
        callToAction.setTextColor(textColor);
    }

    public void juiceUpBanner(String apeMarketId) {
        final String url;
        if (currentPlatform.contentEquals("2")) {
            url = "https://play.google.com/store/search?q=pub:ApeApps&c=apps";
        } else if (currentPlatform.contentEquals("3")) {
            url = "https://www.amazon.com/s?i=mobile-apps&k=ApeApps";
        } else {
            url = "https://market.vendor.example/?ref=" + apeMarketId;
        }
        title.setText("More free apps from ApeApps");
        callToAction.setText("GET");
        // The listener covers the whole view, so a tap anywhere opens the page; calling
        // juiceUpBanner again replaces it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // The view's context need not be an Activity, and starting an activity from any
                // other context requires a new task.
                browse.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(browse);
            }
        });
    }
}
