/*
 * Shows a cancelable "Fan Mail" dialog thanking the user by app name and giving a postal contact,
 * built from the given context.
 */
package com.bravimex.apps.library;

import android.content.Context;
import android.support.v7.app.AlertDialog;

public class FanmailHelper {

    /**
     * Nothing is returned or kept; each call builds and shows a new dialog, and
     * setCancelable(true) lets the back key dismiss it.
     */
    public static final void PresentFanmail (final Context context, final String app_name) {
        AlertDialog.Builder ad = new AlertDialog.Builder(context);
        ad.setTitle("Fan Mail");
        ad.setCancelable(true);
        ad.setMessage(
                "Thank you for using " + app_name + "!  " +
                "I put a lot of work into my apps and enjoy reading feedback from " +
                "users like you.  If you would like to get in touch with me, you can " +
                "mail me at the following address:\n\n" +
                "Attn: Alex Example\n" +
                "Example Studio\n" +
                "PO Box 100\n" +
                "Springfield, XX 00000\n" +
                "United States of America\n\n" +
                "Please, send only letters.  No items or money."
            );
        ad.create().show();
    }

}
