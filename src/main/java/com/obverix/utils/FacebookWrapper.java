/*
 * Wraps Facebook sign-in behind static methods that share one listener and one status callback.
 * fb_login opens a read session that reports every state change through that callback, and
 * getProfile fetches the current user asynchronously. The host activity has to pass its activity
 * results to onActivityResult so the login flow can complete. init must run before login or
 * profile requests, because both callbacks call the listener without a null check.
 */
package com.obverix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.util.Arrays;

/**
 * Facebook sign-in on the SDK 3.x Session API. The listener set by init receives the session
 * state changes and the signed-in user's profile.
 */
public class FacebookWrapper {

	private static final String TAG = "FacebookWrapper";

	/**
	 * One shared listener: a later init replaces the earlier one, and the reference is held
	 * statically.
	 */
	private static FacebookWrapperAuthenticable authenticable;

	/**
	 * Passes on whether the session is now open together with its state; the exception argument is
	 * not forwarded.
	 */
	private static final Session.StatusCallback statusCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			authenticable.onFacebookStatusChanged(session.isOpened(), TAG, state);
		}
	};

	public interface FacebookWrapperAuthenticable {
		void onFacebookStatusChanged(boolean fb_available, String tag, SessionState state);

		void onFacebookUserAvailable(GraphUser user, Response response);

		void onProfilePicAvailable(Response response);
	}

	public static void init(FacebookWrapperAuthenticable listener) {
		authenticable = listener;
	}

	public static void fb_login(Activity activity) {
		Session session = new Session(activity);
		// Made active before opening so that isFb_available, getProfile and onActivityResult,
		// which all read the active session, act on this one.
		Session.setActiveSession(session);
		session.openForRead(new Session.OpenRequest(activity)
				.setPermissions(Arrays.asList("public_profile", "email"))
				.setCallback(statusCallback));
	}

	/**
	 * Closes the active session, or a new one when there is none, and clears its cached token.
	 */
	public static void fb_logout(Context context) {
		Session session = Session.getActiveSession();
		if (session == null) {
			session = new Session(context);
			Session.setActiveSession(session);
		}
		session.closeAndClearTokenInformation();
	}

	public static boolean isFb_available() {
		// Expects an active session, as set by fb_login or fb_logout; otherwise getActiveSession
		// returns null.
		return Session.getActiveSession().isOpened();
	}

	public static void getProfile() {
		Request.newMeRequest(Session.getActiveSession(), new Request.GraphUserCallback() {
			@Override
			public void onCompleted(GraphUser user, Response response) {
				authenticable.onFacebookUserAvailable(user, response);
			}
		}).executeAsync();
	}

	public static void onActivityResult(Activity activity, int requestCode, int resultCode,
			Intent data) {
		Session.getActiveSession().onActivityResult(activity, requestCode, resultCode, data);
	}
}
