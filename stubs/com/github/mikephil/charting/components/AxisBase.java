/* Stand-in for the chart library's 2.0-era API, which no registry serves: keeps what it is given, draws a plain view. */
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public abstract class AxisBase {

	protected Typeface mTypeface;
	/**
	 * Stored only; nothing draws an axis.
	 */
	protected boolean mEnabled = true, mDrawAxisLine = true, mDrawGridLines = true;
	protected float mGridLineWidth = 1f;

	public void setTypeface(Typeface typeface) {
		mTypeface = typeface;
	}

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	public void setDrawAxisLine(boolean enabled) {
		mDrawAxisLine = enabled;
	}

	public void setDrawGridLines(boolean enabled) {
		mDrawGridLines = enabled;
	}

	public void setGridLineWidth(float width) {
		mGridLineWidth = width;
	}
}
