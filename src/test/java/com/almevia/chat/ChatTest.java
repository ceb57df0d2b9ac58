/*
 * Drives the chat screen under Robolectric. Each test starts from a freshly built launcher and
 * reaches ChatActivity by walking the destination tab, Japan, its tracker list, the first tracker
 * and its message button. The tests then check text sending, a failed chat login, sent and
 * received images, photo loading and the connectivity receiver. TaskApp.dataManager is replaced
 * before each test and AppState.networkAvailable is restored after each one, because both are
 * static and outlive a single test. The tracker field caches the detail screen, so a second
 * messageSteward call reopens chat from the same tracker.
 */
package com.almevia.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.almevia.AppTestBase;
import com.almevia.R;
import com.almevia.activity.HomeActivity;
import com.almevia.im.at.ChatActivity;
import com.almevia.im.at.ShowBigImage;
import com.almevia.views.photoView.PhotoView;
import com.almevia.activity.product.DestinationDetailActivity;
import com.almevia.activity.tracker.TravelTrackerDetailActivity;
import com.almevia.activity.tracker.TravelTrackerListActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almevia.task.AppState;
import com.almevia.task.TaskApp;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.chat.media.PhotoLoadTask;
import app.ui.PrefsHelper;
import chat.AppDataManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChatTest extends AppTestBase {

	/**
	 * Launcher built anew for every test; all navigation in this class starts from it.
	 */
	private HomeActivity home;
	/**
	 * Set lazily by messageSteward. JUnit 4 makes a new instance per test method, so this is null
	 * at the start of each test.
	 */
	private TravelTrackerDetailActivity tracker;

	@Before
	public void openHome() {
		// A new data manager per test, so login state left by an earlier test is not carried over.
		TaskApp.dataManager = new AppDataManager();
		// Set before HomeActivity is built so that the launcher opens past the guide.
		PrefsHelper.putBoolean(RuntimeEnvironment.getApplication(), "hasFirstLaucher", true);
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	@After
	public void networkBack() {
		// If a test stops between going offline and coming back, the static flag would stay false;
		// resetting it here keeps the next test from starting offline.
		AppState.networkAvailable = true;
	}

	/** Japan's first steward (东京小林, uid 201): destination tab, the country, its trackers. */
	private TravelTrackerDetailActivity steward() {
		home.findViewById(R.id.tab_destination).performClick();
		idle();
		View japan = find(home.getWindow().getDecorView(), "日本");
		// The matched TextView may not handle clicks itself, so this climbs parents until one has
		// a click listener, which is the row that opens the country. If find returned null, this
		// throws a NullPointerException.
		while (!japan.hasOnClickListeners()) {
			japan = (View) japan.getParent();
		}
		japan.performClick();
		DestinationDetailActivity country = next(home, DestinationDetailActivity.class);
		idle();
		country.findViewById(R.id.rl_travel_list).performClick();
		TravelTrackerListActivity trackers = next(country, TravelTrackerListActivity.class);
		idle();
		ListView list = ((PullToRefreshListView) trackers.findViewById(R.id.lv_traveler)).getRefreshableView();
		// The adapter from ListView.getAdapter includes header rows, so the first tracker sits at
		// position getHeaderViewsCount(). With one pull-to-refresh header, that is position 1.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		TravelTrackerDetailActivity detail = next(trackers, TravelTrackerDetailActivity.class);
		idle();
		return detail;
	}

	/**
	 * Depth-first, parent-before-children search that returns the first TextView whose whole text
	 * equals text, or null. The instanceof test in the loop condition makes the loop skip views
	 * that are not groups.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The tracker detail's message button. */
	private ChatActivity messageSteward() {
		// Reusing the cached tracker lets chatOpensAfterLoginAndKeepsTheSentText open chat a
		// second time from the same detail screen after finishing the first chat.
		if (tracker == null) {
			tracker = steward();
		}
		tracker.findViewById(R.id.iv_travel_detail_message).performClick();
		idle();
		return next(tracker, ChatActivity.class);
	}

	/**
	 * Writes a 320×240 solid blue PNG into the app cache dir, giving the image tests a real file
	 * to pick, send or load. Calling it again with the same name overwrites the file.
	 */
	private static File picture(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	private static ImageView row(ChatActivity chat, int position) {
		ListView list = (ListView) chat.findViewById(R.id.chat_list);
		// getChildAt counts laid-out children, so position is relative to the top visible row
		// rather than an adapter index; 0 is the first message on screen.
		return (ImageView) list.getChildAt(position).findViewById(R.id.iv_chat_picture);
	}

	private static ImageView bigImage(ShowBigImage big) {
		// The big image is taken as the first child of fl_big_image.
		return (ImageView) ((FrameLayout) big.findViewById(R.id.fl_big_image)).getChildAt(0);
	}

	@Test
	public void chatOpensAfterLoginAndKeepsTheSentText() {
		signIn(home);
		ChatActivity chat = messageSteward();
		assertTrue(AppDataManager.getInstance().isLoggedIn());
		assertTrue(visibleTexts(chat).contains("东京小林"));

		EditText message = (EditText) chat.findViewById(R.id.et_chat_message);
		// A message of spaces only is expected to be dropped, so the list still has 0 rows after
		// send.
		message.setText("   ");
		chat.findViewById(R.id.btn_chat_send).performClick();
		idle();
		assertEquals(0, ((ListView) chat.findViewById(R.id.chat_list)).getAdapter().getCount());

		message.setText("请问行程几天？");
		chat.findViewById(R.id.btn_chat_send).performClick();
		idle();
		assertTrue(visibleTexts(chat).contains("请问行程几天？"));
		// After a real send, the input box is expected to be cleared.
		assertEquals("", message.getText().toString());

		// Finishing and reopening chat checks that the sent text is shown again in a new
		// ChatActivity.
		chat.finish();
		assertTrue(visibleTexts(messageSteward()).contains("请问行程几天？"));
	}

	@Test
	public void aChatUserTheServerDoesNotKnowIsTold() {
		// Fakes a signed-in session through prefs with uid 999999. The chat login for that uid is
		// expected to fail, showing the toast and leaving isLoggedIn false.
		PrefsHelper.putBoolean(home, "islogin", true);
		PrefsHelper.putString(home, "uid", "999999");
		PrefsHelper.putString(home, "nikename", "nobody");
		steward().findViewById(R.id.iv_travel_detail_message).performClick();
		idle();
		assertEquals("聊天服务器登录失败，请稍后重试！", ShadowToast.getTextOfLatestToast());
		assertFalse(AppDataManager.getInstance().isLoggedIn());
	}

	@Test
	public void aSentImageShowsItsThumbnailAndOpensTheBigImage() throws Exception {
		signIn(home);
		ChatActivity chat = messageSteward();
		chat.findViewById(R.id.btn_chat_picture).performClick();
		// The picture button must start a picker for a result. The test answers it with the
		// generated PNG's file Uri, as if the user had chosen it.
		Intent pick = Shadows.shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Shadows.shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("trip.png"))));
		idle();

		ImageView thumbnail = row(chat, 0);
		assertNotNull(thumbnail.getDrawable());
		thumbnail.performClick();
		ShowBigImage big = next(chat, ShowBigImage.class);
		idle();
		assertNotNull(bigImage(big).getDrawable());
	}

	@Test
	public void aReceivedImageIsFetchedAndItsBigImageDownloaded() throws Exception {
		backend.Store.User user = signIn(home);
		// Logs in as uid 201 and sends an image to the signed-in user's id, so the message already
		// exists as a received one when the user opens the chat.
		EMChatManager.getInstance().login("201", "pw", new Quiet());
		idle();
		EMChatManager.getInstance().sendMessage(EMMessage.createImageSendMessage(picture("hotel.png").getPath(), user.id + ""), new Quiet());
		idle();

		ChatActivity chat = messageSteward();
		idle();
		ImageView thumbnail = row(chat, 0);
		assertNotNull(thumbnail.getDrawable());
		thumbnail.performClick();
		// peekNextStartedActivity reads the intent without removing it from the queue, which
		// leaves it for next() below.
		Intent intent = Shadows.shadowOf(chat).peekNextStartedActivity();
		assertNotNull(intent.getStringExtra("remotepath"));
		ShowBigImage big = next(chat, ShowBigImage.class);
		idle();
		assertNotNull(bigImage(big).getDrawable());
	}

	@Test
	public void aPhotoTaskStartedWithoutArgumentsShowsTheImage() throws Exception {
		PhotoView view = new PhotoView(home);
		// All inputs go through the constructor (path, target view, progress bar and a 100×100
		// size), and execute() is called with no arguments.
		new PhotoLoadTask(home, picture("room.png").getPath(), view, new ProgressBar(home), 100, 100).execute();
		idle();
		assertNotNull(view.getDrawable());
	}

	@Test
	public void aNetworkChangeRunsTheReceiversCheck() {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A one-element array lets the anonymous listener increment a counter captured from the
		// method.
		final int[] checks = { 0 };
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateResponse) {
				checks[0]++;
			}
		});

		// A null active network stands for offline. The broadcast is expected to make the receiver
		// clear networkAvailable and toast no_net.
		Shadows.shadowOf(manager).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertFalse(AppState.networkAvailable);
		assertEquals(app.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());

		// Back on a connected Wi-Fi network, the flag must be true again and the update listener
		// must have run exactly once in total. This means the offline broadcast triggered no
		// update check.
		Shadows.shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertTrue(AppState.networkAvailable);
		assertEquals(1, checks[0]);
	}

	/**
	 * No-op callback for the login and send calls above. Their results are checked through the UI
	 * after idle() rather than through this callback.
	 */
	private static class Quiet implements EMCallBack {
		@Override
		public void onSuccess() {
		}

		@Override
		public void onError(int code, String message) {
		}

		@Override
		public void onProgress(int progress, String status) {
		}
	}
}
