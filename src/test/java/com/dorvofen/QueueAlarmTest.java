/*
 * Robolectric tests of the queue alarm screen. It shows today's latest queue message with its
 * status preselected, and Done sends the chosen status. The saved status is checked by posting to
 * the server's lastMessage endpoint directly. Other tests cover a save refused after the stored
 * password changes, and a day with no messages, where Done starts no request.
 */
package com.dorvofen;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class QueueAlarmTest extends ServerFixture {

	VQueueAlarm queueAlarm;

	@Before
	public void openQueueAlarm() {
		logIn();
		queueAlarm = open(VQueueAlarm.class);
		settle();
	}

	private String text(int id) {
		return ((TextView) queueAlarm.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTodaysLastMessageAndSavesTheChosenStatus() throws Exception {
		// Of today's two messages, the 10:30 Checkout one is shown rather than the 08:00 one.
		assertEquals("North Checkout 4 " + TODAY + " 10:30", text(R.id.storeNameTxtView) + " "
				+ text(R.id.queueNameTxtView) + " " + text(R.id.queueCount) + " " + text(R.id.queueTime));
		// Status TRUE preselects the true radio button.
		assertTrue(((RadioButton) queueAlarm.findViewById(R.id.radioTrue)).isChecked());

		((RadioButton) queueAlarm.findViewById(R.id.radioNeutral)).setChecked(true);
		queueAlarm.findViewById(R.id.btnDone).performClick();
		settle();
		assertEquals(queueAlarm.getString(R.string.successfullTitle), ShadowToast.getTextOfLatestToast());
		assertTrue(post("/mobileapi/v2/lastMessage", "username=owner&date=" + TODAY).contains("\"status\": \"NEUTRAL\""));
	}

	@Test
	public void refusedSaveShowsTheConnectionError() throws Exception {
		// The stored password no longer matches, so the server refuses the save and the status
		// stays TRUE.
		prefs().setCurrentUserPass("changed");
		((RadioButton) queueAlarm.findViewById(R.id.radioFalse)).setChecked(true);
		queueAlarm.findViewById(R.id.btnDone).performClick();
		settle();
		assertEquals(queueAlarm.getString(R.string.connectionErrorTitle), ShadowToast.getTextOfLatestToast());
		assertTrue(post("/mobileapi/v2/lastMessage", "username=owner&date=" + TODAY).contains("\"status\": \"TRUE\""));
	}

	@Test
	public void doneWithNoMessageTodaySendsNothing() throws Exception {
		stopServer();
		// Restarts the server with an empty queues list, so today has no message.
		serve(data().replaceFirst("\"queues\":\\[.*]", "\"queues\":[]"));
		queueAlarm = open(VQueueAlarm.class);
		settle();
		assertEquals("", text(R.id.storeNameTxtView));
		queueAlarm.findViewById(R.id.btnDone).performClick();
		shadowOf(getMainLooper()).idle();
		// runAll returning 0 shows that Done queued no request and left no loading popup up.
		assertEquals(0, tasks.runAll());
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		assertFalse(queueAlarm.isFinishing());
	}
}
