/* Stand-in for the chart library's 2.0-era API, which no registry serves: keeps what it is given, draws a plain view. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

public class BarChart extends Chart<BarData> {

	protected boolean mDrawBarShadow, mDrawValueAboveBar;

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Stored only; drawing ignores it.
	 */
	public void setDrawBarShadow(boolean enabled) {
		mDrawBarShadow = enabled;
	}

	public void setDrawValueAboveBar(boolean enabled) {
		mDrawValueAboveBar = enabled;
	}
}
