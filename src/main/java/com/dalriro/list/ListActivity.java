/*
 * Reads the video catalogue from a raw XML resource on an AsyncTask while a splash screen and
 * loading dialog show, then reveals an animated enter button that opens the scrollable video list.
 * ParseTask fills mVideoList in the background. On success, onPostExecute publishes the list to
 * the application and, through mLoadingHandler, calls handleMessage two seconds later. An empty
 * result ends in an error dialog that closes the activity. Interstitial ads are loaded when
 * entering or leaving while online, every ADMOB_LIMIT returns from a video and every fifteenth
 * scroll start, all through the shared mInterstitialAd field that onPause clears.
 */
package com.dalriro.list;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dalriro.R;
import com.dalriro.VideoLibraryApplication;
import com.dalriro.helpers.ActivityHelper;
import com.dalriro.helpers.AppiraterHelper;
import com.dalriro.helpers.ConnectionHelper;
import com.dalriro.helpers.ProgressDialogHelper;
import com.dalriro.helpers.ShareHelper;
import com.dalriro.helpers.VideoHelper;
import com.dalriro.video.VideoActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ListActivity extends ActivityHelper implements AdapterView.OnItemClickListener, View.OnClickListener, Handler.Callback, AbsListView.OnScrollListener {

	/**
	 * Filled by parseXML on the worker thread and read on the UI thread only from onPostExecute
	 * onward; the same list backs the adapter and is handed to the application.
	 */
	protected List<VideoHelper> mVideoList;

	protected Handler mLoadingHandler;
	protected Button mEnterButton;
	protected ImageView mShareButton;
	protected ListView mListView;

	/**
	 * Counts taps on list rows; shouldShowAd and shouldShowAppirater test it each time a video
	 * returns.
	 */
	protected int mViewsCounter = 0;
	protected Animation mEnterAnimation;

	/**
	 * Counts scroll starts, not items scrolled past; every fifteenth one requests a scroll
	 * interstitial.
	 */
	private int mScrollCounter = 0;

	/**
	 * The handler is created on the UI thread with this activity as its callback, so the delayed
	 * message from ParseTask lands in handleMessage on the UI thread; the task starts last so the
	 * button, animation and handler it relies on already exist.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		mEnterButton = findViewById(R.id.enter_button);
		mEnterAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in);
		mLoadingHandler = new Handler(this);
		new ParseTask().execute();
	}

	/**
	 * The counter rises before the video starts, so onActivityResult already sees this view;
	 * request code 200 is not checked on return.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		mViewsCounter++;
		EasyTracker.getInstance(this).send(MapBuilder.createEvent("accion", // category
				"ver_video", // action
				mVideoList.get(position).getTitle(), // label
				null).build());
		Intent intent = getVideoIntent(position);
		startActivityForResult(intent, 200);
	}

	@Override
	protected void onPause() {		
		super.onPause();
		// With the reference gone, a pending onAdLoaded callback finds null and skips show(), so
		// an ad that finishes loading after the activity leaves the foreground is not displayed.
		mInterstitialAd = null;
	}

	@Override
	public void onClick(View v) {
		if (v == mShareButton) {
			showShareDialog(false, getString(R.string.text_share_app));
		} else if (v == mEnterButton) {
			// Offline, the list opens at once with no ad; online, showCustomInterstitial opens it
			// after a fixed delay whatever the ad does.
			if (ConnectionHelper.isInternetOnline(this)) {
				showInterstitial(true);
			} else {
				setPostSplashView();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Online, leaving waits on the exit ad: the activity closes when that ad is closed or
		// fails to load.
		if (ConnectionHelper.isInternetOnline(this)) {
			showExitAd();
		} else {
			finish();
			overrideTransition();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An ad takes precedence, so the rating prompt is considered only on returns where no ad
		// is due.
		if (shouldShowAd()) {
			showInterstitial(false);
		}else if(shouldShowAppirater()){
			AppiraterHelper.rateApp(ListActivity.this);
		}
	}
	
	/**
	 * The enter button passes true; a return from a video passes false.
	 */
	protected void showInterstitial(boolean postSplash) {
		if (postSplash) {
			showCustomInterstitial(getInterstitialId());
		} else {			
			setUpInterstitial(getInterstitialId());
		}
	}
	
	protected String getInterstitialId(){
		return "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	}

	/**
	 * Must run only after a successful parse, because the adapter wraps mVideoList directly;
	 * mShareButton is assigned here, so before this call onClick can only match the enter button.
	 */
	protected void setUpView() {
		findViewById(R.id.splash_screen).setVisibility(View.GONE);
		findViewById(R.id.post_splash_view).setVisibility(View.VISIBLE);
		mEnterButton.setVisibility(View.GONE);
		mShareButton = findViewById(R.id.share_button);
		mListView = findViewById(R.id.video_list);
		ListAdapter adapter = new ListAdapter(this, mVideoList, mLightTypeface);
		mListView.setAdapter(adapter);
		mShareButton.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);
		// Header set up
		TextView headerTextView = findViewById(R.id.header_text);
		headerTextView.setTypeface(mBoldTypeface);
	}

	/**
	 * FUNCTIONAL METHODS
	 */
	
	protected boolean shouldShowAppirater(){
		// Fires on exactly one count: if RATE_LIMIT were 5, only the fifth return from a video
		// could prompt, and only if AppiraterHelper also agrees.
		return (mViewsCounter  == VideoLibraryApplication.RATE_LIMIT && AppiraterHelper.shouldRateApp(ListActivity.this));
	}

	protected boolean shouldShowAd() {
		// True on every multiple of ADMOB_LIMIT: if it were 3, returns after the 3rd, 6th and 9th
		// views would show an ad and the 4th would not.
		if (mViewsCounter % VideoLibraryApplication.ADMOB_LIMIT == 0) {
			return true;
		}
		return false;
	}

	/**
	 * With dismiss true, closing the share dialog also finishes the activity; the share button
	 * passes false so the list stays open.
	 */
	protected void showShareDialog(boolean dismiss, String text) {
		Dialog dialog = new ShareHelper(ListActivity.this, text);
		if (dismiss) {
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
					overrideTransition();
				}
			});
		}
		dialog.show();
	}

	/**
	 * Unlike the other ad paths, this one ends the activity from both the closed and the failed
	 * callback.
	 */
	protected void showExitAd() {
		mInterstitialAd = new InterstitialAd(ListActivity.this);
		mInterstitialAd.setAdUnitId(getInterstitialId());
		AdRequest interstitialRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(interstitialRequest);
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdOpened() {
			}

			@Override
			public void onAdLoaded() {
				if (mInterstitialAd != null) {
					mInterstitialAd.show();
				}
			}

			@Override
			public void onAdLeftApplication() {
			}

			// Finishing on a failed load means a load error does not keep the user on this screen.
			@Override
			public void onAdFailedToLoad(int errorCode) {
				finish();
				overrideTransition();
			}

			@Override
			public void onAdClosed() {
				finish();
				overrideTransition();
			}
		});
	}

	protected Intent getVideoIntent(int position) {
		Intent intent = new Intent(ListActivity.this, VideoActivity.class);
		// The extra under the key videoUrl is the int row position; the list it indexes is the one
		// published to the application in onPostExecute.
		intent.putExtra("videoUrl", position);
		return intent;
	}

	/**
	 * XML Parsing methods
	 */

	protected InputStream getInputStream(){
		return getResources().openRawResource(R.raw.video_list);
	}
	
	/**
	 * Runs on the ParseTask worker thread. Each item element becomes one VideoHelper, taking the
	 * trimmed text of its direct title, link and enclosure children; other children are ignored
	 * and a missing one leaves that field unset.
	 */
	private void parseXML(InputStream inputStream) {
		mVideoList = new ArrayList<VideoHelper>();
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(new InputSource(inputStream));
			// Normalizing merges adjacent text nodes, so getFirstChild below returns a property's
			// whole text rather than a fragment.
			doc.getDocumentElement().normalize();
			NodeList nodeList = doc.getElementsByTagName("item");
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node item = nodeList.item(i);
				NodeList properties = item.getChildNodes();
				VideoHelper video = new VideoHelper();
				for (int j = 0; j < properties.getLength(); j++) {
					Node property = properties.item(j);

					String name = property.getNodeName();

					if (name.equals("title")) {
						// A property element with no text child makes getFirstChild return null,
						// and the resulting exception aborts the whole parse through the catch
						// below, not just this item.
						video.setTitle(property.getFirstChild().getNodeValue().trim());
					} else if (name.equals("link")) {
						video.setLink(property.getFirstChild().getNodeValue().trim());
					} else if (name.equals("enclosure")) {
						video.setPreview(property.getFirstChild().getNodeValue().trim());
					} 
				}
				mVideoList.add(video);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			// A catalogue that fails to parse is reported as an empty one, by onPostExecute.
			mVideoList.clear();
		}
	}

	/**
	 * HANDLER METHODS
	 */

	@Override
	public boolean handleMessage(Message msg) {
		// Runs two seconds after a successful parse. The click listener is attached only now, so
		// the enter button cannot act before the list is ready.
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		mEnterButton.setOnClickListener(ListActivity.this);
		mEnterButton.startAnimation(mEnterAnimation);
		mEnterButton.setVisibility(View.VISIBLE);
		// Returning false lets the Handler's own handleMessage run too, which does nothing here
		// because the Handler is not subclassed.
		return false;
	}	

	/**
	 * Nothing in this listener moves the user on; only the delayed runnable below does, so the
	 * list appears after 2000 ms whether the ad loads, fails or is still on screen.
	 */
	protected void showCustomInterstitial(String id) {
		mInterstitialAd = new InterstitialAd(ListActivity.this);
		mInterstitialAd.setAdUnitId(id);
		AdRequest interstitialRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(interstitialRequest);
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdOpened() {
			}

			@Override
			public void onAdLoaded() {
				if (mInterstitialAd != null) {
					mInterstitialAd.show();
				}
			}

			@Override
			public void onAdLeftApplication() {
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
			}

			@Override
			public void onAdClosed() {
			}
		});
		mEnterButton.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				setPostSplashView();				
			}
		}, 2000);
	}
	
	protected void setPostSplashView(){
		setUpView();
		setUpPublish(getBannerId());
	}
	
	protected String getBannerId(){
		StringBuilder builder = new StringBuilder("ca-app-pub-");
		builder.append("XXXXXXXXXXXXXXXX/XXXXXXXXXX ");
		return builder.toString();
	}
	
	/**
	 * INNER CLASSES
	 */

	public class ParseTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (mVideoList.size() != 0) {
				VideoLibraryApplication.getInstance().setVideoList(mVideoList);				
				// The 2000 ms delay keeps the splash up before handleMessage reveals the enter
				// button; the message code 0 does not matter because handleMessage ignores the
				// message.
				mLoadingHandler.sendEmptyMessageDelayed(0, 2000);
			} else {
				// An empty list comes either from a catalogue with no item elements or from a
				// parse error cleared in parseXML; tapping OK finishes the activity, and outside
				// taps are ignored.
				mLoadingDialog.dismiss();
				AlertDialog errorDialog = new AlertDialog.Builder(ListActivity.this).setCancelable(true)
						.setMessage(getString(R.string.text_generic_error)).setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								finish();
								overrideTransition();
							}
						}).create();
				errorDialog.setCanceledOnTouchOutside(false);
				errorDialog.show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();			
			// Runs on the UI thread before doInBackground, so mLoadingDialog exists by the time
			// parseXML or onPostExecute dismiss it.
			mLoadingDialog = ProgressDialogHelper.show(ListActivity.this, "", "");
		}

		@Override
		protected Void doInBackground(Void... params) {
			parseXML(getInputStream());
			return null;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Each change into a touch scroll or a fling counts once, so a drag that turns into a
		// fling adds two.
		if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {			
			mScrollCounter++;
			// With the modulo on 15, the 15th, 30th and 45th scroll starts each request an ad.
			if (mScrollCounter % 15 == 0) {
				setUpScrollInterstitial(getInterstitialId());
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}

	/**
	 * Shows the ad as soon as it loads; failures and closing are ignored, so scrolling carries on
	 * either way.
	 */
	protected void setUpScrollInterstitial(String id) {
		mInterstitialAd = new InterstitialAd(ListActivity.this);
		mInterstitialAd.setAdUnitId(id);
		AdRequest interstitialRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(interstitialRequest);
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdOpened() {
			}

			@Override
			public void onAdLoaded() {
				if (mInterstitialAd != null) {
					mInterstitialAd.show();
				}
			}

			@Override
			public void onAdLeftApplication() {
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
			}

			@Override
			public void onAdClosed() {
			}
		});
	}
}
