// Stand-in for the Facebook SDK sign-in service, which can't be reached here.
// newMeRequest answers the signed-in account (system properties facebook.email,
// facebook.first_name, facebook.last_name); "email" only with the email read permission.
// The reply is posted to the main looper.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.HashMap;
import java.util.Map;

public class Request {

	private final Session session;
	private final GraphUserCallback callback;

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	public void executeAsync() {
		final GraphUser user = session.isOpened() ? signedInUser() : null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(user, new Response());
			}
		});
	}

	private GraphUser signedInUser() {
		final Map<String, Object> properties = new HashMap<String, Object>();
		if (session.getPermissions().contains("email")) {
			properties.put("email", System.getProperty("facebook.email"));
		}
		properties.put("first_name", System.getProperty("facebook.first_name"));
		properties.put("last_name", System.getProperty("facebook.last_name"));
		return new GraphUser() {
			@Override
			public Object getProperty(String propertyName) {
				return properties.get(propertyName);
			}
		};
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}
}
