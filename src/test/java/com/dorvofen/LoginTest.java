/*
 * Robolectric tests of the login screen. The right password stores the user and opens the
 * dashboard. A wrong password, a stopped server, or an https address for the plain-http server
 * each leave the screen up with a toast. Other tests cover the no-network popup, the settings
 * dialog that turns typed text into the base address, and skipping past login for a saved user,
 * where the target depends on two intent extras.
 */
package com.dorvofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends ServerFixture {

	/**
	 * Opens a new login screen on each call, fills in owner and the given password, taps login and
	 * settles.
	 */
	private VLoginActivity typeAndLogin(String password) {
		VLoginActivity login = open(VLoginActivity.class);
		((EditText) login.findViewById(R.id.lUserName)).setText("owner");
		((EditText) login.findViewById(R.id.lPassword)).setText(password);
		login.findViewById(R.id.lLoginButton).performClick();
		settle();
		return login;
	}

	@Test
	public void rightPasswordSavesUserAndOpensDashboard() {
		VLoginActivity login = typeAndLogin("secret");
		assertEquals("owner", prefs().getCurrentUserName());
		assertEquals("secret", prefs().getCurrentUserPass());
		assertEquals(VDashBoardActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
	}

	@Test
	public void wrongPasswordStoppedServerOrHttpsKeepsTheLoginScreen() throws Exception {
		VLoginActivity login = typeAndLogin("wrong");
		assertEquals(login.getString(R.string.invalidInfoTitle), ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		// After a failed attempt the login button can be pressed again.
		assertTrue(login.findViewById(R.id.lLoginButton).isEnabled());
		assertNull(prefs().getCurrentUserName());

		stopServer();
		login = typeAndLogin("secret");
		assertEquals(login.getString(R.string.connectionErrorTitle), ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());

		// Same host and port but with https; the server serves plain http, so the connection
		// fails.
		prefs().setBaseUrl(prefs().getBaseUrl().replace("http:", "https:"));
		login = typeAndLogin("secret");
		assertEquals(login.getString(R.string.connectionErrorTitle), ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}

	@Test
	public void noNetworkShowsTheInternetErrorPopup() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, checkWireless is false and the popup appears instead of a
		// request.
		shadowOf(cm).setActiveNetworkInfo(null);
		VLoginActivity login = typeAndLogin("secret");
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals(login.getString(R.string.noInternetTitle),
				find(popup.getContentView(), TextView.class).get(0).getText().toString());
		find(popup.getContentView(), android.widget.Button.class).get(0).performClick();
		assertFalse(popup.isShowing());
		assertNull(prefs().getCurrentUserName());
	}

	@Test
	public void settingsDialogStoresTheServerAddress() {
		VLoginActivity login = open(VLoginActivity.class);
		login.findViewById(R.id.settingsBtn).performClick();
		answer(ShadowAlertDialog.getLatestAlertDialog(), "counter.example:8443");
		assertEquals("https://counter.example:8443", prefs().getBaseUrl());

		login.findViewById(R.id.settingsBtn).performClick();
		// A value that already has a scheme is kept as typed.
		answer(ShadowAlertDialog.getLatestAlertDialog(), "http://127.0.0.1:8080");
		assertEquals("http://127.0.0.1:8080", prefs().getBaseUrl());

		login.findViewById(R.id.settingsBtn).performClick();
		// Empty text falls back to the default address.
		answer(ShadowAlertDialog.getLatestAlertDialog(), "");
		assertEquals("https://cloud.service.example", prefs().getBaseUrl());
	}

	/**
	 * Both extras go into the launch intent. With a saved user the screen finishes at once, and
	 * the class it started is returned.
	 */
	private String skipTarget(boolean fromPush, boolean toOccupancy) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VLoginActivity.class)
				.putExtra("AppOpenedFromPush", fromPush).putExtra("IsComingToRealtimeOccupancy", toOccupancy);
		VLoginActivity login = Robolectric.buildActivity(VLoginActivity.class, intent).setup().get();
		assertTrue(login.isFinishing());
		return shadowOf(login).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void savedUserSkipsTheLoginScreen() {
		logIn();
		// Only the push extra changes the target: push alone leads to the queue alarm, and push
		// with the occupancy flag to occupancy. The occupancy flag alone still opens the
		// dashboard.
		assertEquals(VDashBoardActivity.class.getName(), skipTarget(false, false));
		assertEquals(VDashBoardActivity.class.getName(), skipTarget(false, true));
		assertEquals(VQueueAlarm.class.getName(), skipTarget(true, false));
		assertEquals(VRealTimeOccupancy.class.getName(), skipTarget(true, true));
	}
}
