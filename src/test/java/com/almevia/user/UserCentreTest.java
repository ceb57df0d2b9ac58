/*
 * Walks the My tab's entries on the home screen under Robolectric. It checks that entries require
 * a login and that each entry's intent resolves to a declared activity, then exercises the screens
 * behind them: profile edit, head picture upload, logout, settings, about, favourites, coupons and
 * system messages. A fresh HomeActivity is built before each test and kept in its controller, so a
 * test can pause and resume it. Most tests sign in, tap an entry through open, drive the child
 * screen, and pass its result back with returnResult. Data placed in backend collections gives the
 * lists known rows. returnResult and text are package-visible statics that TravellerAddressTest
 * also uses.
 */
package com.almevia.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.almevia.AppTestBase;
import com.almevia.R;
import com.almevia.activity.HomeActivity;
import com.almevia.activity.user.AboutAlmeviaActivity;
import com.almevia.activity.user.AddFunctionActivity;
import com.almevia.activity.user.MyFavoritesActivity;
import com.almevia.activity.user.MyRedEnvelopesActivity;
import com.almevia.activity.user.SystemNotificationActivity;
import com.almevia.activity.user.SystemNotificationDetailActivity;
import com.almevia.activity.product.ProductDetailActivity;
import com.almevia.activity.user.login.LinkUpActivity;
import com.almevia.activity.user.setting.AlertPwdActivity;
import com.almevia.activity.user.setting.CropActivity;
import com.almevia.activity.user.setting.UserInfoActivity;
import com.almevia.activity.user.setting.UserSettingActivity;
import com.almevia.task.AppState;
import com.almevia.task.TaskApp;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import app.ui.PrefsHelper;
import backend.Store;
import chat.AppDataManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The My tab's entries and the screens behind them: profile, head, settings, about, coupons, messages. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest extends AppTestBase {

	/**
	 * Kept so aGalleryPictureIsCroppedAndUploaded can pause and resume the home screen and see it
	 * refresh.
	 */
	private org.robolectric.android.controller.ActivityController<HomeActivity> homeScreen;
	private HomeActivity home;

	@Before
	public void openMyTab() {
		// Each test gets a new data manager in the shared static instead of the previous test's.
		TaskApp.dataManager = new AppDataManager();
		PrefsHelper.putBoolean(RuntimeEnvironment.getApplication(), "hasFirstLaucher", true);
		homeScreen = Robolectric.buildActivity(HomeActivity.class).setup();
		home = homeScreen.get();
		home.findViewById(R.id.tab_my).performClick();
	}

	/** Taps a My entry and opens the screen it starts. */
	private <T extends Activity> T open(int entry, Class<T> type) {
		// idle() after next lets the new screen's loading run before a test reads its views.
		home.findViewById(entry).performClick();
		T screen = next(home, type);
		idle();
		return screen;
	}

	/** Hands the finished child's result back to the parent that started it. */
	static void returnResult(Activity parent, Activity child) {
		// Passing the child's own starting intent lets the shadow match the request the parent
		// made; the child's result code and data go with it.
		Shadows.shadowOf(parent).receiveResult(child.getIntent(), Shadows.shadowOf(child).getResultCode(),
				Shadows.shadowOf(child).getResultIntent());
		idle();
	}

	/**
	 * Works for any TextView subclass, so it also reads EditText fields and bar buttons.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void everyEntryNeedsALogin() {
		// Without signIn, both the coupon and the settings entries start LinkUpActivity.
		home.findViewById(R.id.my_coupon).performClick();
		next(home, LinkUpActivity.class);
		home.findViewById(R.id.my_set).performClick();
		next(home, LinkUpActivity.class);
	}

	@Test
	public void everyEntryOpensADeclaredScreen() {
		signIn(home);
		for (int entry : new int[] {R.id.my_head, R.id.my_collect, R.id.my_order, R.id.my_prepare, R.id.my_coupon,
				R.id.my_common, R.id.my_address, R.id.my_message, R.id.my_set, R.id.my_about}) {
			home.findViewById(entry).performClick();
			// Each click's started intent must resolve through the package manager, meaning the
			// screen is declared; the class name serves as the failure message.
			Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
			assertNotNull(intent.getComponent().getClassName(), home.getPackageManager().resolveActivity(intent, 0));
		}
	}

	@Test
	public void profileLoadsAndSaves() {
		Store.User user = signIn(home);
		// Set before the profile opens, so the screen reads the number when it starts.
		user.telephone = "13800138000";
		UserInfoActivity info = open(R.id.my_head, UserInfoActivity.class);
		assertEquals("nick", text(info, R.id.et_user_nickname));
		assertEquals("13800138000", text(info, R.id.tv_user_telephone));

		((EditText) info.findViewById(R.id.et_user_nickname)).setText("旅行者");
		((EditText) info.findViewById(R.id.et_user_email)).setText("a@b.cn");
		assertEquals("保存", text(info, R.id.bar_right));
		info.findViewById(R.id.bar_right).performClick();
		idle();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// Saving updates the backend user and also stores the nickname in preferences.
		assertEquals("旅行者", user.nikename);
		assertEquals("a@b.cn", user.email);
		assertEquals("旅行者", PrefsHelper.getString(info, "nikename"));
	}

	@Test
	public void aGalleryPictureIsCroppedAndUploaded() throws Exception {
		Store.User user = signIn(home);
		UserInfoActivity info = open(R.id.my_head, UserInfoActivity.class);
		info.findViewById(R.id.iv_user_head).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		// The sheet's content item starts an ACTION_PICK intent for the gallery.
		sheet.findViewById(R.id.content).performClick();
		Intent pick = Shadows.shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		File picture = new File(info.getCacheDir(), "gallery.jpg");
		FileOutputStream out = new FileOutputStream(picture);
		// A 60×40 all-red JPEG written to the cache dir serves as the picked picture; JPEG at
		// quality 90 leaves the centre near pure red, which the thresholds in assertShowsRed allow
		// for.
		Bitmap gallery = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		gallery.eraseColor(Color.RED);
		gallery.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// Returning it as the pick result leads the profile to start CropActivity.
		Shadows.shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		CropActivity crop = next(info, CropActivity.class);
		assertEquals("重选", text(crop, R.id.tv_again));
		crop.findViewById(R.id.tv_ok).performClick();
		// Confirming the crop sets result code 3, which returnResult then hands to the profile.
		assertEquals(3, Shadows.shadowOf(crop).getResultCode());
		returnResult(info, crop);

		assertTrue(user.head_ico.endsWith(".jpg"));
		assertEquals(user.head_ico, PrefsHelper.getString(info, "head_ico"));
		assertShowsRed(info.findViewById(R.id.iv_user_head));
		// Pausing and resuming the home screen makes its head image show the uploaded picture.
		homeScreen.pause().resume();
		idle();
		assertShowsRed(home.findViewById(R.id.my_head_image));
	}

	/** The head view shows a loaded picture (drawn as a circle of its bitmap), red as the crop. */
	private static void assertShowsRed(ImageView head) {
		// Reaches the drawable's bitmapShader field and that shader's mBitmap by reflection, so
		// this only works for a drawable carrying such a shader.
		Bitmap shown = ReflectionHelpers.getField(ReflectionHelpers.getField(head.getDrawable(), "bitmapShader"), "mBitmap");
		int colour = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
		// The centre pixel must be strongly red (red > 200, green and blue < 60); its hex value is
		// the failure message.
		assertTrue(Integer.toHexString(colour), Color.red(colour) > 200 && Color.green(colour) < 60 && Color.blue(colour) < 60);
	}

	@Test
	public void logoutClearsTheLogin() {
		signIn(home);
		UserInfoActivity info = open(R.id.my_head, UserInfoActivity.class);
		info.findViewById(R.id.tv_logout).performClick();
		assertTrue(info.isFinishing());
		// Logout finishes the profile, clears the login flag and leaves an empty authcode.
		assertFalse(PrefsHelper.getBoolean(info, "islogin"));
		assertEquals("", PrefsHelper.getString(info, "authcode"));
	}

	@Test
	public void settingsOpenProfileAndPasswordAndClearTheCache() {
		signIn(home);
		UserSettingActivity setting = open(R.id.my_set, UserSettingActivity.class);
		setting.findViewById(R.id.tv_user_setting_info).performClick();
		next(setting, UserInfoActivity.class);
		setting.findViewById(R.id.tv_user_setting_alter_psw).performClick();
		// The password screen is checked only by the class name of the intent it starts.
		assertEquals(AlertPwdActivity.class.getName(),
				Shadows.shadowOf(setting).getNextStartedActivity().getComponent().getClassName());

		setting.findViewById(R.id.tv_clear_cache).performClick();
		// The cache is cleared only after the dialog's positive button is pressed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(setting.getString(R.string.login_clear_compelte), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutShowsTheVersionAndFindsNoUpdate() {
		signIn(home);
		AboutAlmeviaActivity about = open(R.id.my_about, AboutAlmeviaActivity.class);
		assertTrue(text(about, R.id.tv_version_name).endsWith("4.1.0"));
		about.findViewById(R.id.tv_check_update).performClick();
		idle();
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		about.findViewById(R.id.tv_weclome).performClick();
		next(about, AddFunctionActivity.class);
	}

	private static void favourite(Store.User user, String pid) {
		// Adds a favourite record straight to the backend list, tied to this user and the given
		// product id.
		backend.ProductApi.Favorite favorite = new backend.ProductApi.Favorite();
		favorite.id = Store.nextId();
		favorite.uid = user.id;
		favorite.pid = pid;
		backend.ProductApi.favorites.add(favorite);
	}

	@Test
	public void favouritesListOpenAndDelete() {
		Store.User user = signIn(home);
		favourite(user, "108");
		favourite(user, "101");
		favourite(user, "102");
		favourite(user, "999");
		MyFavoritesActivity favorites = open(R.id.my_collect, MyFavoritesActivity.class);
		ListView list = favorites.findViewById(android.R.id.list);
		assertTrue(visibleTexts(favorites).containsAll(java.util.Arrays.asList("日本北海道自由行五日", "日本东京大阪六日跟团游", "新加坡环球影城门票")));
		// Four records are seeded but only three rows appear; the count leaves out header and
		// footer views.
		assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		list.performItemClick(null, 1, 0);
		Intent detail = Shadows.shadowOf(favorites).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The started detail intent carries the product id under extra.product.id.
		assertEquals("102", detail.getStringExtra("extra.product.id"));

		assertEquals("编辑", text(favorites, R.id.bar_right));
		// The first bar_right tap enters edit mode; deleting the first row and tapping again
		// commits the change, and idle() lets it reach the backend.
		favorites.findViewById(R.id.bar_right).performClick();
		View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		first.findViewById(R.id.tv_product_del).performClick();
		favorites.findViewById(R.id.bar_right).performClick();
		idle();
		int left = 0;
		for (backend.ProductApi.Favorite favorite : backend.ProductApi.favorites) {
			left += favorite.uid == user.id ? 1 : 0;
		}
		// Four records minus the one deleted leaves three for this user.
		assertEquals(3, left);
		assertEquals(java.util.Arrays.asList("日本东京大阪六日跟团游", "新加坡环球影城门票"), texts(list, R.id.tv_product_title));
	}

	private static java.util.List<String> texts(ListView list, int id) {
		java.util.List<String> texts = new java.util.ArrayList<>();
		// Reads one TextView from each data row, skipping header and footer views; each row is
		// built fresh through the adapter.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return texts;
	}

	@Test
	public void couponsShowTheirExpiry() {
		signIn(home);
		MyRedEnvelopesActivity coupons = open(R.id.my_coupon, MyRedEnvelopesActivity.class);
		ListView list = coupons.findViewById(android.R.id.list);
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		String expiry = visibleTexts(coupons).toString();
		assertTrue(expiry, expiry.contains("失效时间:永不过期"));
		// Of the two coupons, one never expires and the other shows a date beginning with 20.
		assertTrue(expiry, expiry.matches(".*失效时间:20\\d\\d-.*"));
	}

	@Test
	public void anOfflinePullOnCouponsClosesItsHeader() {
		signIn(home);
		MyRedEnvelopesActivity coupons = open(R.id.my_coupon, MyRedEnvelopesActivity.class);
		PullToRefreshListView pull = coupons.findViewById(R.id.pullToRefreshListView);
		// The network is reported as down only for this refresh and restored before idle(), so
		// later code sees it up; the header must still close with nothing loaded.
		AppState.networkAvailable = false;
		pull.setRefreshing();
		coupons.onPullDownToRefresh(pull);
		AppState.networkAvailable = true;
		idle();
		assertFalse(pull.isRefreshing());
	}

	@Test
	public void aMessageOpensItsDetailAndIsThenRead() {
		signIn(home);
		SystemNotificationActivity messages = open(R.id.my_message, SystemNotificationActivity.class);
		ListView list = messages.findViewById(R.id.system_message);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		SystemNotificationDetailActivity detail = next(messages, SystemNotificationDetailActivity.class);
		idle();
		assertEquals("出境游请提前确认护照有效期", text(detail, R.id.system_message_detail_content));
		// Back is pressed on the detail screen before its result is handed to the list.
		detail.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		returnResult(messages, detail);
		TextView time = list.getAdapter().getView(1, null, list).findViewById(R.id.system_message_time);
		// The opened message's time text now takes the almevia_color_999999 colour.
		assertEquals(messages.getResources().getColor(R.color.almevia_color_999999), time.getCurrentTextColor());
	}
}
