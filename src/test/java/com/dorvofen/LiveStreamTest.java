/*
 * Checks the live screen's horizontal bar chart of staff and customers per store, its reload after
 * three minutes, and the toast shown when a reload meets a stopped server.
 */
package com.dorvofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LiveStreamTest extends ServerFixture {

	private String counts(BarDataSet set) {
		// Gives the data set's label followed by its first two bar values, North then South.
		return set.getLabel() + " " + (int) set.getYVals().get(0).getVal() + " " + (int) set.getYVals().get(1).getVal();
	}

	@Test
	public void chartShowsStaffAndCustomersAndReloadsEveryThreeMinutes() throws Exception {
		logIn();
		VLiveStreamActivity live = open(VLiveStreamActivity.class);
		settle();
		HorizontalBarChart chart = (HorizontalBarChart) live.findViewById(R.id.chart1);
		BarData data = chart.getData();
		assertEquals("[North, South]", data.getXVals().toString());
		assertEquals("Staff 3 1", counts(data.getDataSetByIndex(0)));
		// Customers are in minus out for today: North 15-1 = 14, South 20-2 = 18. Staff 3 and 1
		// match North's later row and South's only row.
		assertEquals("Customer 14 18", counts(data.getDataSetByIndex(1)));

		// 180000 ms is three minutes; a new data object shows that the chart was rebuilt.
		advance(180000);
		assertNotSame(data, chart.getData());
		assertEquals("Customer 14 18", counts(chart.getData().getDataSetByIndex(1)));

		stopServer();
		advance(180000);
		assertEquals("Server Error!", ShadowToast.getTextOfLatestToast());
	}
}
