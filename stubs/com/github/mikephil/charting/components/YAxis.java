/* Stand-in for the chart library's 2.0-era API, which no registry serves: keeps what it is given, draws a plain view. */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.LargeValueFormatter;

public class YAxis extends AxisBase {

	protected LargeValueFormatter mValueFormatter;
	protected float mSpaceTop = 10f;
	protected boolean mInverted;

	public void setValueFormatter(LargeValueFormatter formatter) {
		mValueFormatter = formatter;
	}

	public void setSpaceTop(float percent) {
		mSpaceTop = percent;
	}

	public void setInverted(boolean enabled) {
		mInverted = enabled;
	}
}
