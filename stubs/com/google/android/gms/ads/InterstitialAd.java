// Stand-in for the ads SDK, which no reachable registry serves: loading reports onAdLoaded on the
// main looper, and show() opens a plain dialog with the word "Ad" that reports its closing.
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

	private final Context mContext;
	private AdListener mAdListener = new AdListener() {
	};

	public InterstitialAd(Context context) {
		mContext = context;
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		mAdListener = adListener;
	}

	public void loadAd(AdRequest request) {
		// Always reports success on the main looper, where the real ad loads over the network and
		// can fail.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mAdListener.onAdLoaded();
			}
		});
	}

	public void show() {
		AlertDialog dialog = new AlertDialog.Builder(mContext).setMessage("Ad").create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mAdListener.onAdClosed();
			}
		});
		dialog.show();
		mAdListener.onAdOpened();
	}
}
