/*
 * Runs the sign-in and registration screens under Robolectric against a test backend started once
 * for the class. It checks what LoadingActivity, RegisterActivity and UserService keep in
 * preferences and in the static UserService.sidCookie. Each test starts signed out because
 * sidCookie is cleared before it. Results of asynchronous UserService calls are caught in Result
 * and polled with waitFor.
 */
package com.bririnex;

import static com.bririnex.TestSupport.signIn;
import static com.bririnex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.bririnex.keeper.CollectionPreference;
import com.bririnex.keeper.UserPreference;
import com.bririnex.model.User;
import com.bririnex.service.ICallback;
import com.bririnex.service.UserService;
import com.bririnex.view.account.LoadingActivity;
import com.bririnex.view.account.RegisterActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@BeforeClass
	public static void backend() {
		TestSupport.startBackend();
	}

	@Before
	public void signedOut() {
		// sidCookie is static and outlives a test, so without this a session from an earlier test
		// would carry over.
		UserService.sidCookie = null;
	}

	/** Records what a UserService call hands back. */
	static class Result<T> implements ICallback<T> {
		/**
		 * data stays null until a success and code stays 0 until an error, which is what the waits
		 * poll for.
		 */
		T data;
		int code;

		@Override
		public void onSuccess(T data) {
			this.data = data;
		}

		@Override
		public void onError(int code, String message) {
			this.code = code;
		}
	}

	@Test
	public void nameAndPasswordRegisterSignInKeepFavouritesAndRefuseAWrongPassword() throws Exception {
		// The activity signIn returns must already be finishing after this name and password.
		assertTrue(signIn("alice", "secret").isFinishing());
		LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		User kept = UserPreference.readUser();
		// The kept user carries a non-empty session id, and UserService now sends that same value
		// as its cookie.
		assertFalse(kept.connect_sid.isEmpty());
		assertEquals(kept.connect_sid, UserService.sidCookie);
		// A fresh account starts with no favourites, kept as the JSON text "[]".
		assertEquals("[]", CollectionPreference.read());
		final Result<Boolean> added = new Result<>();
		// Adds item 1005 as a favourite, then waits until the callback has delivered any data.
		new UserService(activity).updateCollect(true, "1005", added);
		waitFor(() -> added.data != null);

		// Signing in again after the kept user is cleared gives a new session id, and 1005 is
		// still in CollectionPreference afterwards.
		UserPreference.clearUser();
		signIn("alice", "secret");
		assertNotEquals(kept.connect_sid, UserService.sidCookie);
		assertTrue(CollectionPreference.read().contains("\"1005\""));

		LoadingActivity wrong = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		((EditText) wrong.findViewById(R.id.et_username)).setText("alice");
		((EditText) wrong.findViewById(R.id.et_password)).setText("guess");
		wrong.findViewById(R.id.btn_loading).performClick();
		// A wrong password ends with the server's message as a toast and the progress bar hidden
		// again.
		waitFor(() -> "Wrong password.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, wrong.findViewById(R.id.pb_loading).getVisibility());
	}

	@Test
	public void socialSignInKeepsThePlatformUserForUserService() throws Exception {
		LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		final Result<User> before = new Result<>();
		// With nothing kept, login fails with code 102 and delivers no user.
		new UserService(activity).login(before);
		assertEquals(102, before.code);

		// No Weibo profile is put into the social service, so tapping Weibo toasts an
		// authorization error.
		activity.findViewById(R.id.ib_weibo).performClick();
		assertEquals("授权错误", ShadowToast.getTextOfLatestToast());

		UMSocialService service = UMServiceFactory.getUMSocialService("com.umeng.login");
		Map<String, Object> profile = new HashMap<>();
		profile.put("openid", "QQ77");
		profile.put("uid", "77");
		profile.put("gender", "f");
		profile.put("screen_name", "Qing");
		profile.put("profile_image_url", "http://127.0.0.1:8360/img/red.png");
		// The QQ button's sign-in reads this profile; the finally block removes it so later tests
		// find no QQ profile.
		service.putPlatformProfile(SHARE_MEDIA.QQ, profile);
		try {
			activity.findViewById(R.id.ib_qq).performClick();
			// The kept name is "qq_" followed by the openid, no password is stored under
			// Pref_User, and the platform preference records "qq".
			assertEquals("qq_QQ77", UserPreference.readUser().name);
			assertFalse(activity.getSharedPreferences("Pref_User", 0).contains("password"));
			assertEquals("qq", Config.getPreference("platform"));

			final Result<User> signedIn = new Result<>();
			// login now succeeds from the kept QQ user, returns the profile's screen_name as nick
			// and sets the session cookie.
			new UserService(activity).login(signedIn);
			waitFor(() -> signedIn.data != null);
			assertEquals("Qing", signedIn.data.nick);
			assertTrue(UserService.sidCookie != null);

			// Signing in again where nothing is kept asks the platform and sends the same password.
			UserService.sidCookie = null;
			UserPreference.clearUser();
			final Result<User> again = new Result<>();
			new UserService(activity).login(again);
			// Waits for either outcome; the assertion below then requires success, with the user
			// rebuilt as qq_QQ77.
			waitFor(() -> again.data != null || again.code != 0);
			assertEquals("qq_QQ77", again.data.name);
		} finally {
			service.putPlatformProfile(SHARE_MEDIA.QQ, null);
		}
	}

	@Test
	public void registerCreatesANewNameAndRefusesATakenOne() throws Exception {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// The register link on the sign-in screen starts RegisterActivity.
		loading.findViewById(R.id.tv_register).performClick();
		assertEquals(RegisterActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());

		// The first registration of a new name finishes its activity; a second with the same name
		// gets the taken-name message and stays open.
		final RegisterActivity first = register("newcomer");
		waitFor(() -> first.isFinishing());
		RegisterActivity second = register("newcomer");
		waitFor(() -> "That user name is already taken.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(second.isFinishing());
	}

	/**
	 * Fills a fresh RegisterActivity with the name and the password "pw", then taps register; the
	 * reply comes later, so callers wait on its effects.
	 */
	private static RegisterActivity register(String name) {
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_username)).setText(name);
		((EditText) activity.findViewById(R.id.et_password)).setText("pw");
		activity.findViewById(R.id.btn_register).performClick();
		return activity;
	}
}
