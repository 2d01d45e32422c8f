/* Stand-in for the chart library's 2.0-era API, which no registry serves: keeps what it is given, draws a plain view. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Drawn vertically here.
 */
public class HorizontalBarChart extends BarChart {

	public HorizontalBarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
