/*
 * Robolectric tests of the navigation drawer on the dashboard. The home menu item toggles the
 * drawer, and each of the first five entries closes it and starts its screen. The logout test
 * opens a second screen first. It then checks that both screens finish, that the saved user name
 * is cleared, and that the login screen started afterwards stays open.
 */
package com.dorvofen;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;

public class DrawerTest extends ServerFixture {

	VDashBoardActivity dashboard;
	ListView drawer;

	@Before
	public void openDashboard() {
		logIn();
		dashboard = open(VDashBoardActivity.class);
		drawer = (ListView) dashboard.findViewById(R.id.left_drawer);
	}

	@Test
	public void homeIconOpensTheDrawerAndEachEntryItsScreen() {
		assertEquals(View.GONE, drawer.getVisibility());
		assertTrue(shadowOf(dashboard).clickMenuItem(android.R.id.home));
		assertEquals(View.VISIBLE, drawer.getVisibility());
		assertEquals(6, drawer.getAdapter().getCount());
		Class<?>[] screens = { VDashBoardActivity.class, VStoreAnalysisActivity.class, VLiveStreamActivity.class,
				VQueueAlarm.class, VRealTimeOccupancy.class };
		for (int i = 0; i < screens.length; i++) {
			// A null view still reaches the drawer's click listener with the position.
			drawer.performItemClick(null, i, i);
			assertEquals(View.GONE, drawer.getVisibility());
			assertEquals(screens[i].getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
		}
		// Two clicks open and then close the drawer, so it ends hidden.
		shadowOf(dashboard).clickMenuItem(android.R.id.home);
		shadowOf(dashboard).clickMenuItem(android.R.id.home);
		assertEquals(View.GONE, drawer.getVisibility());
	}

	@Test
	public void logoutClosesEveryScreenAndForgetsTheUser() {
		VQueueAlarm queueAlarm = open(VQueueAlarm.class);
		// Position 5 is past the five screens, so it takes the logout branch.
		drawer.performItemClick(null, 5, 5);
		// Idles the looper so the logout broadcast reaches the open screens.
		shadowOf(getMainLooper()).idle();
		assertTrue(dashboard.isFinishing());
		assertTrue(queueAlarm.isFinishing());
		assertNull(prefs().getCurrentUserName());
		assertEquals(VLoginActivity.class.getName(),
				shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
		VLoginActivity login = open(VLoginActivity.class);
		// With no saved user, the new login screen neither finishes nor starts another screen.
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
