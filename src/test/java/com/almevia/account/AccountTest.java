/*
 * Tests account flows against backend.Store: registering, password login and its error dialogs,
 * changing the password, and third-party sign-in through LinkUpActivity, LoginWayActivity and
 * BindActivity. Each test starts with a HomeActivity whose guide is marked as seen, and reaches
 * the login screens from the My tab or builds them directly. After each submit it calls idle so
 * the request and its reply finish, then reads the result from prefs, Store, TaskApp or the latest
 * alert dialog.
 */
package com.almevia.account;

import android.app.Activity;
import android.widget.EditText;

import com.almevia.AppTestBase;
import com.almevia.R;
import com.almevia.activity.HomeActivity;
import com.almevia.activity.user.login.BindActivity;
import com.almevia.activity.user.login.LinkUpActivity;
import com.almevia.activity.user.login.LoginActivity;
import com.almevia.activity.user.login.LoginWayActivity;
import com.almevia.activity.user.login.RegisterActivity;
import com.almevia.activity.user.setting.AlertPwdActivity;
import com.almevia.task.AppState;
import com.almevia.task.TaskApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.ui.PasswordEncryptor;
import app.ui.PrefsHelper;
import backend.Backend;
import backend.Store;
import chat.AppDataManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {

	/**
	 * The controller is kept, not just the activity, so a test can pause and resume Home to redraw
	 * the My tab.
	 */
	private ActivityController<HomeActivity> home;

	@Before
	public void openHome() {
		// Each test gets its own AppDataManager, so its state starts fresh for that test.
		TaskApp.dataManager = new AppDataManager();
		// Marks the guide as seen; without this, HomeActivity would finish and open GuideActivity,
		// as StartTest shows.
		PrefsHelper.putBoolean(RuntimeEnvironment.getApplication(), "hasFirstLaucher", true);
		home = Robolectric.buildActivity(HomeActivity.class).setup();
	}

	/** The My tab's login entry, as a logged-out user taps it. */
	private LinkUpActivity linkUp() {
		// While logged out, tapping the head on the My tab leads to LinkUpActivity.
		home.get().findViewById(R.id.tab_my).performClick();
		home.get().findViewById(R.id.my_head).performClick();
		return next(home.get(), LinkUpActivity.class);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String dialogMessage() {
		return Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static Store.User user(String password) {
		// nanoTime keeps names distinct across tests that share Store, and the name is used as the
		// nick as well.
		String name = "u" + System.nanoTime();
		// The password is stored encrypted, in the same form that
		// registerCreatesTheUserAndLogsItIn finds registration writing to Store.
		return Store.addUser(name, PasswordEncryptor.encrypt(password), name);
	}

	@Test
	public void registerCreatesTheUserAndLogsItIn() {
		LinkUpActivity linkUp = linkUp();
		linkUp.findViewById(R.id.tv_register).performClick();
		// The register link finishes LinkUpActivity as it opens RegisterActivity.
		assertTrue(linkUp.isFinishing());
		RegisterActivity register = next(linkUp, RegisterActivity.class);
		String name = "new" + System.nanoTime();
		type(register, R.id.et_username, name);
		type(register, R.id.et_pwd, "secret1");
		type(register, R.id.et_pwd2, "secret1");
		register.findViewById(R.id.tv_register).performClick();
		idle();
		assertTrue(register.isFinishing());
		Store.User user = Store.userByName(name);
		assertEquals(PasswordEncryptor.encrypt("secret1"), user.password);
		// The plain password must not appear among the values of any saved pref.
		assertFalse(register.getSharedPreferences(PrefsHelper.PREFS_NAME, 0).getAll().containsValue("secret1"));
		assertEquals(user.id + "", PrefsHelper.getString(register, "uid"));
		assertEquals(user.authcode, PrefsHelper.getString(register, "authcode"));
		// The session id is the Store user id written as a string, the same value as the "uid"
		// pref.
		assertEquals(user.id + "", TaskApp.getInstance().getSessionId());
	}

	@Test
	public void loginShowsTheUserOnTheMyTab() {
		Store.User user = user("secret1");
		LinkUpActivity linkUp = linkUp();
		linkUp.findViewById(R.id.tv_login).performClick();
		LoginActivity login = next(linkUp, LoginActivity.class);
		type(login, R.id.et_username, user.username);
		type(login, R.id.et_pwd, "secret1");
		login.findViewById(R.id.tv_login).performClick();
		idle();
		assertTrue(login.isFinishing());
		// Backend records the scheme of the last request, so this proves the login went over
		// https.
		assertEquals("https", Backend.lastScheme);
		assertTrue(AppDataManager.getInstance().isLoggedIn());
		// Once logged in, a newly created LinkUpActivity finishes itself.
		assertTrue(Robolectric.buildActivity(LinkUpActivity.class).setup().get().isFinishing());
		// The My tab was drawn before the login, so Home is paused and resumed to show the new
		// nick.
		home.pause().resume();
		assertTrue(visibleTexts(home.get()).contains(user.nikename));
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		Store.User user = user("secret1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_username, user.username);
		type(login, R.id.et_pwd, "secret2");
		login.findViewById(R.id.tv_login).performClick();
		idle();
		// A wrong password leaves the user logged out, and the alert shows the text the backend
		// sent.
		assertEquals("密码错误", dialogMessage());
		assertFalse(login.isFinishing());
		assertFalse(PrefsHelper.getBoolean(login, "islogin"));
	}

	@Test
	public void emptyUsernameIsRefusedBeforeAnyRequest() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_pwd, "secret1");
		login.findViewById(R.id.tv_login).performClick();
		idle();
		// The message comes from the app's own string resource rather than from a server reply.
		assertEquals(login.getString(R.string.username_empty), dialogMessage());
		assertFalse(login.isFinishing());
	}

	@Test
	public void changedPasswordIsTheOneThatLogsIn() {
		Store.User user = signIn(RuntimeEnvironment.getApplication());
		// signIn stores the plain "pw", so the encrypted form of secret1 is put in its place for
		// the original-password field to match.
		user.password = PasswordEncryptor.encrypt("secret1");
		AlertPwdActivity alert = Robolectric.buildActivity(AlertPwdActivity.class).setup().get();
		type(alert, R.id.alert_pwd_original, "secret1");
		type(alert, R.id.alert_pwd_new, "secret2");
		type(alert, R.id.alert_pwd_renew, "secret2");
		alert.findViewById(R.id.btn_update_pwd).performClick();
		idle();
		assertTrue(alert.isFinishing());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_username, user.username);
		type(login, R.id.et_pwd, "secret2");
		login.findViewById(R.id.tv_login).performClick();
		idle();
		// Logging in with secret2 succeeds only if the change reached Store.
		assertTrue(login.isFinishing());
	}

	@Test
	public void newThirdPartyIdentityRegistersThroughLoginWayAndSignsInDirectlyNextTime() {
		LinkUpActivity linkUp = linkUp();
		linkUp.findViewById(R.id.tv_qq).performClick();
		idle();
		// A QQ identity that Store does not know yet leads to LoginWayActivity.
		LoginWayActivity way = next(linkUp, LoginWayActivity.class);
		way.findViewById(R.id.tv_new_user).performClick();
		idle();
		assertTrue(way.isFinishing());
		String uid = PrefsHelper.getString(way, "uid");
		// The uid pref is parsed and used to look the user up in Store.
		Store.User user = Store.users.get(Integer.parseInt(uid));
		assertTrue(user.nikename.startsWith("QQ_"));
		assertEquals(user.nikename, PrefsHelper.getString(way, "nikename"));

		// After logout, a second QQ tap with the same identity finishes LinkUpActivity directly
		// and restores the same uid.
		TaskApp.getInstance().logout(null);
		LinkUpActivity again = Robolectric.buildActivity(LinkUpActivity.class).setup().get();
		again.findViewById(R.id.tv_qq).performClick();
		idle();
		assertTrue(again.isFinishing());
		assertEquals(uid, PrefsHelper.getString(again, "uid"));
	}

	@Test
	public void offlineNewUserLeavesTheOldUserChoiceOpen() {
		LoginWayActivity way = Robolectric.buildActivity(LoginWayActivity.class).setup().get();
		// AppState.networkAvailable is static, so it is turned back on straight after the click to
		// keep it from affecting later tests.
		AppState.networkAvailable = false;
		way.findViewById(R.id.tv_new_user).performClick();
		AppState.networkAvailable = true;
		assertTrue(way.findViewById(R.id.tv_old_user).isClickable());
	}

	@Test
	public void bindingAThirdPartyIdentityLogsTheExistingAccountIn() {
		Store.User user = user("secret1");
		LinkUpActivity linkUp = linkUp();
		linkUp.findViewById(R.id.tv_weixin).performClick();
		idle();
		LoginWayActivity way = next(linkUp, LoginWayActivity.class);
		// The old-user choice opens BindActivity; binding with a valid name and password sets the
		// oauth field on that existing Store user.
		way.findViewById(R.id.tv_old_user).performClick();
		BindActivity bind = next(way, BindActivity.class);
		type(bind, R.id.et_username, user.username);
		type(bind, R.id.et_pwd, "secret1");
		bind.findViewById(R.id.tv_bind).performClick();
		idle();
		assertTrue(bind.isFinishing());
		assertEquals(user.id + "", PrefsHelper.getString(bind, "uid"));
		assertNotNull(user.oauth);
	}
}
