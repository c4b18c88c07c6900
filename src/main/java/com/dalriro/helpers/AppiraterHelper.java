/*
 * Shows a rate-this-app dialog and records the user's answer in a per-app preferences file.
 * rateApp builds the dialog from a layout, drops the title on very old releases and on low- or
 * medium-density screens held in landscape, and wires three buttons: rate opens the store page and
 * sets a flag, later stores the current time, and cancel sets a do-not-show flag. shouldRateApp
 * reads the same file and returns false only once the do-not-show flag is set.
 */
package com.dalriro.helpers;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalriro.R;

public class AppiraterHelper {

	private static final String PREFS_NAME = ".appirater";
    
	private static final String PREF_RATE_CLICKED = "rateclicked";
    
	private static final String PREF_DONT_SHOW = "dontshow";
    
	private static final String PREF_DATE_REMINDER_PRESSED = "date_reminder_pressed";

    public static void rateApp(final Context context) {
    	// The file name is the package name followed by ".appirater"; MODE_PRIVATE keeps it
    	// private to the app.
    	final SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + PREFS_NAME, Context.MODE_PRIVATE);
        // One editor is shared by all three button handlers; each writes its own key and commits
        // when clicked, not when the dialog is built.
        final SharedPreferences.Editor editor = prefs.edit();
        
        String appName = context.getString(R.string.appirator_app_title);
        final Dialog dialog = new Dialog(context);
        
        // Set the dialog title based on the sdk version
        if (Build.VERSION.RELEASE.startsWith("1.") || Build.VERSION.RELEASE.startsWith("2.0") || Build.VERSION.RELEASE.startsWith("2.1")) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else {
            // Only the two smallest density buckets are checked; for any other density the title
            // is always set.
            if ((context.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_LOW) || (context.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_MEDIUM)) {
            	// for low and medium density screens, no title in landscape
            	WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            	Display display = wm.getDefaultDisplay();
            	int rotation = display.getRotation();
            	// Quarter turns count as landscape, so ROTATION_270 removes the title while
            	// ROTATION_0 or ROTATION_180 keeps it.
            	if ((rotation == Surface.ROTATION_90) || (rotation == Surface.ROTATION_270)) {
            			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            	} else {
                    // The title resource is a format pattern into which the app name is inserted.
                    dialog.setTitle(String.format(context.getString(R.string.rate_title), appName));
            	}
            } else {
                dialog.setTitle(String.format(context.getString(R.string.rate_title), appName));
            }
        }
        
        // Inflate Layout
        LayoutInflater li = LayoutInflater.from(context);
        
        // The linear layout is used to pass the view to the setContentView() method of the dialog
        LinearLayout linLayout = (LinearLayout) li.inflate(R.layout.appirater, null);

        // Set the text for label of 'rate this app'
        TextView tv = linLayout.findViewById(R.id.message);
        tv.setText(String.format(context.getString(R.string.rate_message), appName));

        // Rate Button
        Button rb = linLayout.findViewById(R.id.rate);
        rb.setText(String.format(context.getString(R.string.rate), appName));
        rb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The market URL resource is a format pattern filled with this app's package name,
                // so the store opens this app's own page.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(context.getString(R.string.appirator_market_url), context.getPackageName()))));
                if (editor != null) {
                    editor.putBoolean(PREF_RATE_CLICKED, true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });

        // Rate Later Button
        Button rlb = linLayout.findViewById(R.id.rateLater);
        rlb.setText(context.getString(R.string.rate_later));
        rlb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (editor != null) {
                	// Stores the press time in milliseconds since the epoch under its own key,
                	// leaving the do-not-show flag unset.
                	editor.putLong(PREF_DATE_REMINDER_PRESSED, System.currentTimeMillis());
                	editor.commit();
                }
                dialog.dismiss();
            }
        });

        // Cancel Button
        Button cb = linLayout.findViewById(R.id.cancel);
        cb.setText(context.getString(R.string.rate_cancel));
        cb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (editor != null) {
                    editor.putBoolean(PREF_DONT_SHOW, true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });

        // Now the dialog can be shown
        dialog.setContentView(linLayout);
        // Outside touches do not dismiss, so the dialog closes only through one of the buttons or
        // the back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static boolean shouldRateApp(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + PREFS_NAME, Context.MODE_PRIVATE);
    	
        // A missing key defaults to false, so a fresh install, or a user who only chose rate or
        // later, still gets true.
        if (prefs.getBoolean(PREF_DONT_SHOW, false)) {
        	return false;
        }
        
        return true;
    }
}
