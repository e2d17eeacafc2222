/*
 * Static helpers that derive colours and an AppCompat theme from one parsed colour string.
 * getForegroundDark chooses between dark and light text and is reused by setTheme and by the house
 * ad.
 */
package com.bravimex.apps.library;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;

/**
 * Colours the app from one "#rrggbb" theme colour.
 */
public class ThemeSetter {

    /**
     * True when the colour is bright enough that dark text reads on it (perceived brightness of
     * 0..255, above the middle).
     */
    public static boolean getForegroundDark(String color) {
        int c = Color.parseColor(color);
        // The weights sum to 1000, so the result stays in 0..255. "#ffeb3b" gives 220 (dark text)
        // and "#1565c0" gives 87 (light text).
        int brightness = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
        return brightness > 128;
    }

    /**
     * The same colour with each channel at 70%, as "#rrggbb".
     */
    public static String darkenColor(String color) {
        int c = Color.parseColor(color);
        // Integer division rounds each channel down, so "#1565c0" becomes "#0e4686"; any alpha
        // channel in the input is dropped.
        return String.format("#%02x%02x%02x", Color.red(c) * 7 / 10, Color.green(c) * 7 / 10, Color.blue(c) * 7 / 10);
    }

    /**
     * Must run before super.onCreate: a light action bar (dark text) on a light colour, a dark
     * one (light text) otherwise.
     */
    public static void setTheme(Activity activity, String color) {
        if (getForegroundDark(color)) {
            activity.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        } else {
            activity.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_DarkActionBar);
        }
    }

    public static void setActionBar(AppCompatActivity activity, String color) {
        activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));
    }
}
