/*
 * Base activity that screens extend to share setup. On creation it applies the slide transition
 * and loads three font files from assets into fields that subclasses use. It reports start and
 * stop to the analytics tracker, and ties an optional banner ad to the activity lifecycle by
 * pausing, resuming and destroying it. Subclasses opt into ads by calling setUpPublish or
 * setUpInterstitial with an ad unit id, after their content view is set.
 */
package com.dalriro.helpers;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dalriro.R;

public class ActivityHelper extends Activity {

	protected Typeface mBoldTypeface;
	protected Typeface mLightTypeface;
	protected Typeface mRegularTypeface;
	public ProgressDialogHelper mLoadingDialog;
	private AdView mBannerAdView;
    protected InterstitialAd mInterstitialAd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Called during onCreate so the slide animations apply to the transition that opened this
		// activity; a subclass can override overrideTransition to change them.
		this.overrideTransition();
		
		this.mBoldTypeface = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");
		this.mLightTypeface = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
		this.mRegularTypeface = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
	}
	

	protected void overrideTransition() {
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
	}
	
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	};
	
	protected void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	};
	
	@Override
	protected void onDestroy() {
	    // Destroy the AdView.
	    if (this.mBannerAdView != null) {
	      this.mBannerAdView.destroy();
	    }
	    
	    super.onDestroy();
	}
	
	protected void setUpPublish(String id) {
	    this.mBannerAdView = new AdView(this);

	    // Iniciamos el banner
	    this.mBannerAdView.setAdUnitId(id);
	    this.mBannerAdView.setAdSize(AdSize.BANNER);

	    // Añadimos el banner al layout
	    LinearLayout layout = findViewById(R.id.publish_layout);
	    // The banner is added to publish_layout in the current content view, so setContentView
	    // with a layout holding that id must run before this method.
	    layout.addView(this.mBannerAdView);

	    // Creamos la petición de publicidad.
	    AdRequest adRequest = new AdRequest.Builder().build();

	    // Ejecutamos la petición de anuncio.
	    this.mBannerAdView.loadAd(adRequest);
	}
	
	@Override
	protected void onPause() {
		// The banner only exists after setUpPublish, so each lifecycle hook checks for null before
		// touching it.
		if (this.mBannerAdView != null) {
			this.mBannerAdView.pause();
		}
	
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (this.mBannerAdView != null) {
			this.mBannerAdView.resume();
		}
	}
	
	protected void setUpInterstitial(String id) {
	    this.mInterstitialAd = new InterstitialAd(this);

	    // Iniciamos el instersticial
	    this.mInterstitialAd.setAdUnitId(id);

	    // Creamos la petición de publicidad.
	    AdRequest interstitialRequest = new AdRequest.Builder().build();

	    // Ejecutamos la peticion de anuncio intersticial.
	    this.mInterstitialAd.loadAd(interstitialRequest);

	    // onAdLoaded shows the interstitial as soon as it is ready, so the ad appears without any
	    // further call from the subclass; the other callbacks leave the activity unchanged.
	    this.mInterstitialAd.setAdListener(new AdListener() {

	      @Override
	      public void onAdLoaded() {
	        if (ActivityHelper.this.mInterstitialAd != null) {
	          ActivityHelper.this.mInterstitialAd.show();
	        }
	      }

	      @Override
	      public void onAdFailedToLoad(int errorCode) {
	        // Do nothing.
	      }

	      @Override
	      public void onAdOpened() {
	        // Do nothing.
	      }

	      @Override
	      public void onAdClosed() {
	        // Do nothing.
	      }

	      @Override
	      public void onAdLeftApplication() {
	        // Do nothing.
	      }
	    });
	  }
	
}
