/* Stand-in for the chart library's 2.0-era API, which no registry serves: keeps what it is given, draws a plain view. */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData extends ChartData<BarDataSet> {

	protected float mGroupSpace = 80f;

	public BarData(List<String> xVals, List<BarDataSet> dataSets) {
		super(xVals, dataSets);
	}

	/**
	 * Ignored; gaps are fixed.
	 */
	public void setGroupSpace(float percent) {
		mGroupSpace = percent;
	}
}
