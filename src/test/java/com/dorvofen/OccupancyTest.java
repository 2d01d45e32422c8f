/*
 * Robolectric tests of the real-time occupancy screen, built through a kept controller so that
 * each test can pause it afterwards. They check four labels and the safe icon for each store in
 * the spinner, and a reset that posts a start value. They also check that picking a store while a
 * poll reply waits leaves no loading popup showing.
 */
package com.dorvofen;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class OccupancyTest extends ServerFixture {

	ActivityController<VRealTimeOccupancy> controller;
	VRealTimeOccupancy occupancy;

	@Before
	public void openOccupancy() {
		logIn();
		controller = Robolectric.buildActivity(VRealTimeOccupancy.class).setup();
		occupancy = controller.get();
		settle();
	}

	@After
	public void stopPolling() {
		// The screen is paused after each test, before the fixture stops its server.
		controller.pause();
	}

	private String shown() {
		int[] ids = { R.id.occupancyLbl, R.id.maxOccupancyLbl, R.id.percentageLbl, R.id.safeStatusLbl };
		StringBuilder text = new StringBuilder();
		for (int id : ids)
			text.append(((TextView) occupancy.findViewById(id)).getText()).append(' ');
		// The resource id the safe icon was made from is added, so the icon is checked by id.
		return text.toString().trim() + " " + shadowOf(occupancy.enterSafeImageView.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsTheChosenStoresOccupancy() {
		// North today is 15 in minus 1 out = 14 of a maximum of 40, which is 35 percent.
		assertEquals("14 40 35 Safe to enter " + R.drawable.positivesafeupdt, shown());
		Spinner spinner = (Spinner) occupancy.findViewById(R.id.spinner1);
		assertEquals(2, spinner.getAdapter().getCount());
		spinner.setSelection(1);
		settle();
		// South is 18 of a maximum of 15, which is 120 percent and not safe.
		assertEquals("18 15 120 Not safe to enter " + R.drawable.negativesafeupdt, shown());
	}

	@Test
	public void resetPostsTheStartValueUnlessEmpty() throws Exception {
		occupancy.findViewById(R.id.resetbtn).performClick();
		// An empty start value posts nothing, so the figures stay as they were.
		answer(ShadowAlertDialog.getLatestAlertDialog(), "");
		settle();
		assertEquals("14 40 35 Safe to enter " + R.drawable.positivesafeupdt, shown());

		occupancy.findViewById(R.id.resetbtn).performClick();
		answer(ShadowAlertDialog.getLatestAlertDialog(), "100");
		settle();
		// A start value of 100 is added to the count: 114 of 40 is 285 percent.
		assertEquals("114 40 285 Not safe to enter " + R.drawable.negativesafeupdt, shown());
	}

	@Test
	public void pickingAStoreWhileAPollAnswerWaitsLeavesNoLoadingBox() throws Exception {
		// Waits on the real clock until the screen's background poll has queued a task, idling the
		// looper meanwhile.
		while (!tasks.hasQueuedTasks()) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
		// Runs the poll so its reply waits on the main looper while the store changes.
		tasks.runAll();
		Spinner spinner = (Spinner) occupancy.findViewById(R.id.spinner1);
		occupancy.onItemSelected(spinner, null, 1, 1);
		settle();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		assertEquals("18 15 120 Not safe to enter " + R.drawable.negativesafeupdt, shown());
	}
}
