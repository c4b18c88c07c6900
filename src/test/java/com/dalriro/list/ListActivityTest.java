/*
 * Robolectric tests that drive the list activity from launch to exit: catalogue parsing, the
 * splash and enter button, interstitials, the video list, previews, scrolling, playback, rating,
 * sharing and the back key. AsyncTask work waits in a paused executor and main-looper time is
 * advanced by hand, so each test decides when parsing runs and when delayed posts fire. Most tests
 * go offline before entering so that no interstitial stands in the way. Analytics and ads are
 * checked through the stub tracker's log lines and the stub dialogs' "Ad" text.
 */
package com.dalriro.list;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalriro.R;
import com.dalriro.VideoLibraryApplication;
import com.dalriro.helpers.AppiraterHelper;
import com.dalriro.helpers.DrawableHelper;
import com.dalriro.helpers.ShareHelper;
import com.dalriro.helpers.VideoHelper;
import com.dalriro.video.VideoActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {

	/** The launcher activity reading a catalogue of the test's own. */
	public static class CatalogueActivity extends ListActivity {
		/**
		 * Static because Robolectric builds the activity, not the test; setUp resets it before
		 * each test.
		 */
		static String sCatalogue;

		@Override
		protected InputStream getInputStream() {
			// Returns a fresh stream on each call, so every launch parses the string from its
			// start as UTF-8 bytes.
			return new ByteArrayInputStream(sCatalogue.getBytes(StandardCharsets.UTF_8));
		}

		/**
		 * Exposes the activity's typefaces so a test can check that the views got those same
		 * objects.
		 */
		Typeface lightTypeface() {
			return mLightTypeface;
		}

		Typeface boldTypeface() {
			return mBoldTypeface;
		}
	}

	private PausedExecutorService mBackground;

	@Before
	public void setUp() {
		// A fresh paused executor is installed for AsyncTask in each test, so background work runs
		// only when runAll is called.
		mBackground = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(mBackground);
		CatalogueActivity.sCatalogue = catalogue("http://localhost:1/none.png");
	}

	/**
	 * Builds three items with space-padded titles and links v0 to v2. Only the first preview is
	 * the given one, the rest are "none". The padding is trimmed later, so " Video 2 " shows as
	 * "Video 2".
	 */
	private static String catalogue(String firstPreview) {
		StringBuilder xml = new StringBuilder("<rss><channel>");
		for (int i = 0; i < 3; i++) {
			xml.append("<item><title> Video ").append(i).append(" </title><link>http://localhost/v").append(i)
					.append(".mp4</link><enclosure>").append(i == 0 ? firstPreview : "none").append("</enclosure></item>");
		}
		return xml.append("</channel></rss>").toString();
	}

	/**
	 * Runs the main-looper posts that fall due within that time; later delayed posts stay queued.
	 */
	private void idleFor(long millis) {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Order matters: setup runs onCreate, which queues parsing, and runAll parses. The 2000 ms of
	 * idling then let the delayed end of the splash run, because the enter button appears between
	 * 1900 and 2000 ms.
	 */
	private CatalogueActivity launch() {
		CatalogueActivity activity = Robolectric.buildActivity(CatalogueActivity.class).setup().get();
		mBackground.runAll();
		idleFor(2000);
		return activity;
	}

	private static void setOffline(Context context) {
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/**
	 * Going offline before the click makes the enter button show the list at once with no
	 * interstitial.
	 */
	private ListActivity enterOffline() {
		ListActivity activity = launch();
		setOffline(activity);
		activity.mEnterButton.performClick();
		idleFor(100);
		return activity;
	}

	private static int shownDialogs() {
		return ShadowDialog.getShownDialogs().size();
	}

	/**
	 * Only the stub interstitial's dialog says "Ad", which tells an ad apart from other alert
	 * dialogs.
	 */
	private static String adMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static boolean logged(String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EasyTracker")) {
			if (item.msg.equals(message)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Clicks the child row at that position, using the position as the row id too, and returns the
	 * intent started for a result.
	 */
	private IntentForResult watch(ListActivity activity, int position) {
		ListView list = activity.findViewById(R.id.video_list);
		list.performItemClick(list.getChildAt(position), position, position);
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	/**
	 * Feeds back a cancelled result as if the player had closed; this return is what brings the
	 * rate dialog or an interstitial.
	 */
	private void watchAndReturn(ListActivity activity, int position) {
		shadowOf(activity).receiveResult(watch(activity, position).intent, Activity.RESULT_CANCELED, null);
		idleFor(100);
	}

	@Test
	public void startParsesTheCatalogueThenShowsTheEnterButton() {
		// Uses ListActivity itself, not the subclass, so its own getInputStream supplies the three
		// videos checked below.
		ActivityController<ListActivity> controller = Robolectric.buildActivity(ListActivity.class).setup();
		ListActivity activity = controller.get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_screen).getVisibility());
		assertTrue(activity.mLoadingDialog.isShowing());

		mBackground.runAll();
		// At 1900 ms the list is parsed but the button is still gone; at 2000 ms the dialog closes
		// and the button animates in.
		idleFor(1900);
		List<VideoHelper> videos = VideoLibraryApplication.getInstance().getVideoList();
		assertEquals(3, videos.size());
		for (int i = 0; i < 3; i++) {
			assertEquals("Vídeo de ejemplo " + (i + 1), videos.get(i).getTitle());
			assertEquals("https://www.example.com/videos/video" + (i + 1) + ".mp4", videos.get(i).getLink());
			assertEquals("https://www.example.com/previews/video" + (i + 1) + ".png", videos.get(i).getPreview());
		}
		assertEquals(View.GONE, activity.mEnterButton.getVisibility());
		assertFalse(activity.mEnterAnimation.hasStarted());

		idleFor(100);
		assertFalse(activity.mLoadingDialog.isShowing());
		assertEquals(View.VISIBLE, activity.mEnterButton.getVisibility());
		assertTrue(activity.mEnterAnimation.hasStarted());

		controller.stop();
		assertTrue(logged("activityStart com.dalriro.list.ListActivity"));
		assertTrue(logged("activityStop com.dalriro.list.ListActivity"));
	}

	@Test
	public void emptyOrBrokenCatalogueEndsInTheErrorDialog() {
		// No items, then an item whose title is empty.
		for (String catalogue : new String[] { "<rss><channel></channel></rss>", catalogue("none").replace(" Video 1 ", "") }) {
			CatalogueActivity.sCatalogue = catalogue;
			ListActivity activity = launch();
			AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(activity.getString(R.string.text_generic_error), shadowOf(error).getMessage().toString());
			assertFalse(activity.mLoadingDialog.isShowing());

			// Confirming the error dialog must leave the activity finishing.
			error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idleFor(100);
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void enterOnlineShowsAnInterstitialThenTheList() {
		CatalogueActivity activity = launch();
		activity.mEnterButton.performClick();
		idleFor(100);
		// Online, the click shows the interstitial first while the list view stays gone.
		assertEquals("Ad", adMessage());
		assertEquals(View.GONE, activity.findViewById(R.id.post_splash_view).getVisibility());

		// About 2000 ms after the click the list appears and the enter button hides, with the ad
		// dialog still open.
		idleFor(1900);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.post_splash_view).getVisibility());
		assertEquals(View.GONE, activity.mEnterButton.getVisibility());
		ListView list = activity.findViewById(R.id.video_list);
		assertEquals(3, list.getAdapter().getCount());
		// Child 2 is the third row, whose " Video 2 " title shows trimmed and in the light
		// typeface.
		TextView title = (TextView) list.getChildAt(2).findViewById(R.id.list_item_title);
		assertEquals("Video 2", title.getText().toString());
		assertSame(activity.lightTypeface(), title.getTypeface());
		assertSame(activity.boldTypeface(), ((TextView) activity.findViewById(R.id.header_text)).getTypeface());
		LinearLayout publish = activity.findViewById(R.id.publish_layout);
		assertEquals("Ad", ((TextView) publish.getChildAt(0)).getText().toString());
	}

	@Test
	public void enterOfflineShowsTheListAtOnce() {
		ListActivity activity = launch();
		setOffline(activity);
		// The list shows with no idling, and 2000 ms later there is still no new dialog, so
		// offline brings no interstitial.
		int dialogs = shownDialogs();
		activity.mEnterButton.performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.post_splash_view).getVisibility());
		idleFor(2000);
		assertEquals(dialogs, shownDialogs());
	}

	@Test
	public void previewsLoadOffTheMainThreadUntilCancelled() throws Exception {
		// Serves the app's own icon so the drawable decodes. The latch counts two requests: the
		// row's preview and the direct helper call.
		final byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/icon_app.png"));
		final CountDownLatch served = new CountDownLatch(2);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/preview.png", exchange -> {
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
			served.countDown();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/preview.png";
			CatalogueActivity.sCatalogue = catalogue(url);
			ListActivity activity = enterOffline();
			ImageView preview = (ImageView) ((ListView) activity.findViewById(R.id.video_list)).getChildAt(0)
					.findViewById(R.id.list_item_preview);
			// The download runs on a real thread, so each round sleeps for it and idles the looper
			// for its post, giving up after 250 rounds, about 5 s.
			for (int i = 0; i < 250 && preview.getDrawable() == null; i++) {
				Thread.sleep(20);
				idleFor(10);
			}
			assertNotNull(preview.getDrawable());

			DrawableHelper helper = new DrawableHelper();
			ImageView cancelled = new ImageView(activity);
			// A separate helper, so cancelling it leaves the list alone; the new view starts with
			// no image.
			helper.fetchDrawableOnThread(url, cancelled);
			assertTrue(served.await(5, TimeUnit.SECONDS));
			// The request was served and the pause lets the thread decode and post, so
			// cancelLoading must drop a result already queued or about to be.
			Thread.sleep(200);
			helper.cancelLoading();
			idleFor(100);
			assertNull(cancelled.getDrawable());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void everyFifteenthScrollRequestsAnInterstitial() {
		ListActivity activity = enterOffline();
		ListView list = activity.findViewById(R.id.video_list);
		int dialogs = shownDialogs();
		// Fourteen gestures of touch then idle bring no ad, so idle changes are not counted;
		// otherwise the fifteenth count would come at the eighth touch. The fling below is the
		// fifteenth counted change and requests one.
		for (int i = 0; i < 14; i++) {
			activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
			activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		}
		idleFor(100);
		assertEquals(dialogs, shownDialogs());

		activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
		idleFor(100);
		assertEquals(dialogs + 1, shownDialogs());
		assertEquals("Ad", adMessage());
	}

	@Test
	public void tappingARowPlaysItsVideo() {
		ListActivity activity = enterOffline();
		// Row 2 logs a ver_video event labelled with its trimmed title and starts VideoActivity
		// with request code 200 and the position in "videoUrl".
		IntentForResult started = watch(activity, 2);
		assertTrue(logged("send {category=accion, action=ver_video, label=Video 2, value=null}"));
		assertEquals(VideoActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(2, started.intent.getIntExtra("videoUrl", -1));
		assertEquals(200, started.requestCode);

		// Building VideoActivity from that intent checks that the position leads to the link v2
		// and that playback started.
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class, started.intent).setup().get();
		ShadowVideoView player = shadowOf((VideoView) video.findViewById(R.id.video_view));
		assertEquals("http://localhost/v2.mp4", player.getVideoURIString());
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
		assertTrue(logged("activityStart com.dalriro.video.VideoActivity"));
	}

	@Test
	public void firstReturnRatesAndSecondShowsAnInterstitial() {
		ListActivity activity = enterOffline();
		// The first return from a video shows the rate dialog, whose texts name the app.
		watchAndReturn(activity, 0);
		Dialog rate = ShadowDialog.getLatestDialog();
		String title = activity.getString(R.string.appirator_app_title);
		assertTrue(((TextView) rate.findViewById(R.id.message)).getText().toString().contains(title));
		assertTrue(((TextView) rate.findViewById(R.id.rate)).getText().toString().contains(title));
		rate.dismiss();

		// The second return shows an interstitial instead.
		int dialogs = shownDialogs();
		watchAndReturn(activity, 1);
		assertEquals(dialogs + 1, shownDialogs());
		assertEquals("Ad", adMessage());
	}

	@Test
	public void rateDialogButtons() {
		ListActivity activity = enterOffline();
		watchAndReturn(activity, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.rate).performClick();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.dalriro", market.getDataString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Later stores a reminder time and leaves rating still due; cancel then stops further
		// requests.
		AppiraterHelper.rateApp(activity);
		ShadowDialog.getLatestDialog().findViewById(R.id.rateLater).performClick();
		assertTrue(activity.getSharedPreferences("com.dalriro.appirater", 0).getLong("date_reminder_pressed", 0) > 0);
		assertTrue(AppiraterHelper.shouldRateApp(activity));

		AppiraterHelper.rateApp(activity);
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
		assertFalse(AppiraterHelper.shouldRateApp(activity));

		// A fresh launch shows no rate dialog on its first return, so the cancel choice outlives
		// the activity.
		ListActivity again = enterOffline();
		int dialogs = shownDialogs();
		watchAndReturn(again, 0);
		assertEquals(dialogs, shownDialogs());
	}

	@Test
	public void shareButtonSharesToEachApp() {
		ListActivity activity = enterOffline();
		activity.findViewById(R.id.share_button).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share instanceof ShareHelper);
		assertEquals(activity.getString(R.string.text_share_app), ((TextView) share.findViewById(R.id.alertTitle)).getText().toString());

		// The two arrays match by index: each button must target its app with the same share text
		// while the dialog stays open.
		int[] buttons = { R.id.whatsapp, R.id.facebook, R.id.twitter, R.id.google };
		String[] packages = { "com.whatsapp", "com.facebook.katana", "com.twitter.android", "com.google.android.apps.plus" };
		for (int i = 0; i < buttons.length; i++) {
			share.findViewById(buttons[i]).performClick();
			Intent chooser = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals("text/plain", send.getType());
			assertEquals(packages[i], send.getPackage());
			assertEquals(activity.getString(R.string.share_app_text), send.getStringExtra(Intent.EXTRA_TEXT));
			assertTrue(share.isShowing());
		}
		share.findViewById(R.id.exit).performClick();
		assertFalse(share.isShowing());
	}

	@Test
	public void backKeyLeavesAfterTheExitAdOnlineAndAtOnceOffline() {
		// Online, back shows the exit ad and the activity finishes only when it is dismissed;
		// offline it finishes at once.
		ListActivity online = launch();
		online.onBackPressed();
		idleFor(100);
		assertFalse(online.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		idleFor(100);
		assertTrue(online.isFinishing());

		ListActivity offline = launch();
		setOffline(offline);
		offline.onBackPressed();
		assertTrue(offline.isFinishing());
	}
}
