/*
 * Robolectric tests of the store analysis screen, a tabbed pager of line-chart pages. Pages are
 * found by their chart's point count: 24 for the daily page and 7 for the weekly one. The tests
 * cover the loaded periods and the daily page's arrows, store spinner and date picker. They also
 * cover a daily reply without times, leaving a tab while its request runs, a date picker open
 * across a recreation, and a restart from saved state after the static lists are wiped.
 */
package com.dorvofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class StoreAnalysisTest extends ServerFixture {

	ActivityController<VStoreAnalysisActivity> controller;
	VStoreAnalysisActivity analysis;

	@Before
	public void openStoreAnalysis() {
		logIn();
		// The index is static, so without this reset it would carry over from an earlier test.
		VStoreAnalysisActivity.currentStoreIndex = 0;
		controller = Robolectric.buildActivity(VStoreAnalysisActivity.class).setup();
		analysis = controller.get();
		advance(60);
		// A second round runs the work that the first round posted.
		advance(60);
	}

	/** The page of the pager whose chart holds the given number of points. */
	private View page(int points) {
		for (LineChart chart : find(analysis.findViewById(R.id.pager), LineChart.class))
			if (chart.getData().getXVals().size() == points)
				return (View) chart.getParent();
		throw new AssertionError("no page with " + points + " points");
	}

	private String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** The strip's value and label of the given hour of the daily page. */
	private String hour(View daily, int index) {
		ViewGroup item = (ViewGroup) ((LinearLayout) daily.findViewById(R.id.storBottomHSV)).getChildAt(index);
		// Joins the item's value text and hour label with @.
		return ((TextView) item.getChildAt(0)).getText() + "@" + ((TextView) item.getChildAt(1)).getText();
	}

	@Test
	public void tabsLoadTheirPeriods() {
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) analysis.findViewById(R.id.tabs);
		// The strip's first child holds one view per tab, four here.
		assertEquals(4, ((ViewGroup) tabs.getChildAt(0)).getChildCount());
		View daily = page(24);
		LineData data = ((LineChart) daily.findViewById(R.id.chart1)).getData();
		// Index 9 is 09:00; North today has 10 in at 09:00 and 5 at 10:00.
		assertEquals("09:00", data.getXVals().get(9));
		assertEquals(10f, data.getDataSetByIndex(0).getYVals().get(9).getVal(), 0f);
		assertEquals(5f, data.getDataSetByIndex(0).getYVals().get(10).getVal(), 0f);
		assertEquals("10@09:00 5@10:00", hour(daily, 9) + " " + hour(daily, 10));
		assertEquals("North - " + TODAY + " INCOMING", text(daily, R.id.storUpperTitle));

		LineData weekly = ((LineChart) page(7).findViewById(R.id.chart1)).getData();
		assertEquals(day(-6), weekly.getXVals().get(0));
		// The last weekly point is today, 10+5 = 15 for North.
		assertEquals(15f, weekly.getDataSetByIndex(0).getYVals().get(6).getVal(), 0f);
	}

	@Test
	public void arrowsStoreAndDateChooseWhatLoads() {
		View daily = page(24);
		daily.findViewById(R.id.storLeft).performClick();
		settle();
		// One step left is yesterday, when North had 11 in at 09:00.
		assertEquals("North - " + day(-1), text(daily, R.id.storBottomTitle));
		assertEquals("11@09:00", hour(daily, 9));

		daily.findViewById(R.id.storRight).performClick();
		daily.findViewById(R.id.storRight).performClick();
		settle();
		// Two steps right from yesterday is tomorrow, which has no counts and so shows 0.
		assertEquals("North - " + day(1), text(daily, R.id.storBottomTitle));
		assertEquals("0@09:00", hour(daily, 9));

		daily.findViewById(R.id.storLeft).performClick();
		((Spinner) daily.findViewById(R.id.lrrRegisterEducation)).setSelection(1);
		settle();
		assertTrue(text(daily, R.id.storUpperTitle).startsWith("South - " + TODAY));
		assertEquals("20@09:00", hour(daily, 9));

		daily.findViewById(R.id.storSelectDate).performClick();
		settle();
		String[] twoDaysAgo = day(-2).split("-");
		// The picker's months start at 0, hence the minus one.
		pickDate(ShadowDialog.getLatestDialog(), Integer.parseInt(twoDaysAgo[0]), Integer.parseInt(twoDaysAgo[1]) - 1,
				Integer.parseInt(twoDaysAgo[2]));
		advance(60);
		assertEquals("South - " + day(-2), text(daily, R.id.storBottomTitle));
		// South two days ago has 20+2 = 22 in.
		assertEquals("22@09:00", hour(daily, 9));
	}

	@Test
	public void aDailyDateWithNoTimeLeavesTheChart() {
		ViewPager pager = (ViewPager) analysis.findViewById(R.id.pager);
		((VStoreAnalysisActivity.ProgramFragment) pager.getAdapter().instantiateItem(pager, 0))
				.fillLayouts("[{\"DATE\":\"" + TODAY + "\",\"IN\":3}]", TODAY);
		assertEquals("09:00", ((LineChart) page(24).findViewById(R.id.chart1)).getData().getXVals().get(9));
	}

	@Test
	public void aTabLetGoWhileItsRequestRunsIsLeftAlone() {
		// Taps an arrow, then moves to page 2 before the request has run; the loading popup must
		// not stay up.
		page(24).findViewById(R.id.storRight).performClick();
		((ViewPager) analysis.findViewById(R.id.pager)).setCurrentItem(2, false);
		settle();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void aDatePickerOpenOverARotationStillLoadsThePickedDay() {
		page(24).findViewById(R.id.storSelectDate).performClick();
		settle();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2001, 1, 3);
		// The date is changed but not confirmed before the recreation; OK is pressed on the new
		// activity.
		analysis = controller.recreate().get();
		advance(60);
		advance(60);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		settle();
		advance(60);
		assertEquals("North - 2001-02-03", text(page(24), R.id.storBottomTitle));
	}

	@Test
	public void comesBackAfterItsProcessWasGone() {
		Bundle saved = new Bundle();
		// Saves state the way Android does before stopping the activity.
		controller.pause().stop().saveInstanceState(saved);
		// Wipes the static lists as if the process had been killed, so the new activity has to get
		// its stores again.
		VStoreAnalysisActivity.titles = new ArrayList<String>();
		VStoreAnalysisActivity.stores = null;
		VStoreAnalysisActivity.clientStores = null;
		analysis = Robolectric.buildActivity(VStoreAnalysisActivity.class).setup(saved).get();
		advance(60);
		advance(60);
		assertEquals("North - " + TODAY + " INCOMING", text(page(24), R.id.storUpperTitle));
	}
}
