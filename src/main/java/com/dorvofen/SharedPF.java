/*
 * Keeps the login name, a stored credential and the server base URL in the private "VCOUNT"
 * preferences, through one shared instance built from the first Context passed to getInstance.
 * Each setter commits at once, and a missing name means logged out.
 */
package com.dorvofen;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPF {
	
	private static SharedPF instance = null;

	private String SPONAME= "VCOUNT", BASE_URL = "BASE_URL";

	private static final String userName = "userName", userID = "userID";

	SharedPreferences userInformations;
	SharedPreferences.Editor userInfoEditor;
	public Context cnt;
	public static final String NOPSTR = "-";
	public static final int NOP = -1;
	
	/**
	 * Later calls ignore their Context argument and return the first instance.
	 */
	public static SharedPF getInstance(Context cnt) {
		if (instance == null)
			instance = new SharedPF(cnt);
		return instance;
	}

	private SharedPF(Context cnt) {
		this.cnt = cnt;
		this.userInformations = this.cnt.getSharedPreferences(SPONAME, Context.MODE_PRIVATE);
		this.userInfoEditor = userInformations.edit();
	}

	/**
	 * Removes every key, the base URL included.
	 */
	public void deleteSharedPref() {
		userInfoEditor.clear();
		userInfoEditor.commit();
	}

	public boolean isUserLogin() {
		return getCurrentUserName() != null;
	}

	/**
	 * Putting null removes each key, so getCurrentUserName returns null and isUserLogin becomes
	 * false; the base URL stays.
	 */
	public void logout() {
		userInfoEditor.putString(userName, null);
		userInfoEditor.commit();
		
		userInfoEditor.putString(userID, null);
		userInfoEditor.commit();
	}
	
	public void setBaseUrl(String _baseUrl){
		userInfoEditor.putString(BASE_URL, _baseUrl);
		userInfoEditor.commit();
	}
	
	public String getBaseUrl() {
		return userInformations.getString(BASE_URL, null);
	}
	
	public void setCurrentUserName(String _userName){
		userInfoEditor.putString(userName, _userName);
		userInfoEditor.commit();
	}
	
	public String getCurrentUserName() {
		return userInformations.getString(userName, null);
	}
	
	/**
	 * Stores the value under the userID key, which getCurrentUserPass reads.
	 */
	public void setCurrentUserPass(String _userID){
		userInfoEditor.putString(userID, _userID);
		userInfoEditor.commit();
	}
	
	public String getCurrentUserPass() {
		return userInformations.getString(userID, null);
	}
	
}
