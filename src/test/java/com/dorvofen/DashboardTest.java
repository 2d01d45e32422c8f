/*
 * Robolectric tests of the dashboard, run against the data the ServerFixture server holds. A
 * logged-in user opens the screen, and the tests check the date label, the weekly bar chart with
 * one data set per store, and the value table. Other tests move the week with the arrows and the
 * date picker, pass an empty object straight into the parse and chart methods, and keep a date
 * picker open across a recreation. Helpers read a data set as whole numbers and a table row as its
 * cells' text joined by spaces.
 */
package com.dorvofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DashboardTest extends ServerFixture {

	VDashBoardActivity dashboard;

	@Before
	public void openDashboard() {
		logIn();
		dashboard = open(VDashBoardActivity.class);
		// Moves the clock 200 ms and runs the queued loading, so the current week is shown before
		// each test starts.
		advance(200);
	}

	private String shownDate() {
		return ((TextView) dashboard.findViewById(R.id.dashDateText)).getText().toString();
	}

	private List<String> values(BarDataSet set) {
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < set.getYVals().size(); i++)
			values.add("" + (int) set.getYVals().get(i).getVal());
		return values;
	}

	private String row(int index) {
		TableRow row = (TableRow) ((TableLayout) dashboard.findViewById(R.id.dashTable)).getChildAt(index);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < row.getChildCount(); i++)
			text.append(((TextView) row.getChildAt(i)).getText()).append(' ');
		return text.toString().trim();
	}

	@Test
	public void showsTheWeekOfEachStore() {
		assertEquals(TODAY, shownDate());
		BarData data = ((BarChart) dashboard.findViewById(R.id.chart1)).getData();
		assertEquals(2, data.getDataSetCount());
		assertEquals("North", data.getDataSetByIndex(0).getLabel());
		// Index 0 is six days ago. North sums in per day: today 10+5 = 15, yesterday 11+5 = 16,
		// two days ago 12+5 = 17. Older days have no counts and show 0. South has 20, 21 and 22
		// the same way.
		assertEquals("[0, 0, 0, 0, 17, 16, 15]", values(data.getDataSetByIndex(0)).toString());
		assertEquals("[0, 0, 0, 0, 22, 21, 20]", values(data.getDataSetByIndex(1)).toString());
		// substring(5) drops the "yyyy-" part, so the labels read as MM-dd.
		assertEquals(day(-6).substring(5), data.getXVals().get(0));
		assertEquals(TODAY.substring(5), data.getXVals().get(6));
		// Three rows: the stores at 1 and 2, plus the row at 0 that is the only one left when
		// there is no data.
		assertEquals(3, ((TableLayout) dashboard.findViewById(R.id.dashTable)).getChildCount());
		assertEquals("North 0.0 0.0 0.0 0.0 17.0 16.0 15.0", row(1));
		assertEquals("South 0.0 0.0 0.0 0.0 22.0 21.0 20.0", row(2));
	}

	@Test
	public void arrowsAndDatePickerLoadOtherWeeks() {
		dashboard.findViewById(R.id.dashLeft).performClick();
		settle();
		assertEquals(day(-7), shownDate());
		BarData data = ((BarChart) dashboard.findViewById(R.id.chart1)).getData();
		// The week ending seven days ago holds only that day's North counts, 17+5 = 22, in the
		// last slot.
		assertEquals("[0, 0, 0, 0, 0, 0, 22]", values(data.getDataSetByIndex(0)).toString());

		dashboard.findViewById(R.id.dashRight).performClick();
		settle();
		assertEquals(TODAY, shownDate());
		data = ((BarChart) dashboard.findViewById(R.id.chart1)).getData();
		assertEquals("[0, 0, 0, 0, 17, 16, 15]", values(data.getDataSetByIndex(0)).toString());

		dashboard.findViewById(R.id.dashDateLayout).performClick();
		settle();
		// The picker's months start at 0, so month 1 is February and the label reads 2001-02-03.
		pickDate(ShadowDialog.getLatestDialog(), 2001, 1, 3);
		settle();
		assertEquals("2001-02-03", shownDate());
		assertEquals("No Data", ShadowToast.getTextOfLatestToast());
		assertNull(((BarChart) dashboard.findViewById(R.id.chart1)).getData());
		assertEquals(1, ((TableLayout) dashboard.findViewById(R.id.dashTable)).getChildCount());
	}

	@Test
	public void anEmptyObjectForTheWeekIsNoData() {
		// An empty JSON object, parsed without the server, counts as no data: a toast appears and
		// the chart is cleared.
		dashboard.setBarList(dashboard.splitJSON("{}"));
		assertEquals("No Data", ShadowToast.getTextOfLatestToast());
		assertNull(((BarChart) dashboard.findViewById(R.id.chart1)).getData());
	}

	@Test
	public void aDatePickerOpenOverARotationStillLoadsThePickedWeek() {
		// A separate controller is built so that this activity can be recreated.
		ActivityController<VDashBoardActivity> controller = Robolectric.buildActivity(VDashBoardActivity.class).setup();
		advance(200);
		controller.get().findViewById(R.id.dashDateLayout).performClick();
		settle();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2001, 1, 3);
		dashboard = controller.recreate().get();
		advance(200);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("2001-02-03", shownDate());
		assertEquals("No Data", ShadowToast.getTextOfLatestToast());
	}
}
