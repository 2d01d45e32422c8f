/*
 * Stand-in for the push service's FirebaseInstanceId, which is not served here and not rebuilt:
 * it answers one random token, made once per run of the app.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

	private static final FirebaseInstanceId instance = new FirebaseInstanceId();

	private final String token = UUID.randomUUID().toString();

	public static FirebaseInstanceId getInstance() {
		return instance;
	}

	/**
	 * Never null, unlike Firebase.
	 */
	public String getToken() {
		return token;
	}
}
