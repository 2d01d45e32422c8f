/* Stand-in for the chart library's 2.0-era API, which no registry serves: keeps what it is given, draws a plain view. */
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Highlight;

public interface OnChartValueSelectedListener {

	/**
	 * Never called here.
	 */
	void onValueSelected(Entry e, int dataSetIndex, Highlight h);

	void onNothingSelected();
}
