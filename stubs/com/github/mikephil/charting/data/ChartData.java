/* Stand-in for the chart library's 2.0-era API, which no registry serves: keeps what it is given, draws a plain view. */
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import java.util.List;

public abstract class ChartData<T extends DataSet<?>> {

	protected final List<String> mXVals;
	protected final List<T> mDataSets;
	protected Typeface mValueTypeface;

	public ChartData(List<String> xVals, List<T> dataSets) {
		mXVals = xVals;
		mDataSets = dataSets;
	}

	public List<String> getXVals() {
		return mXVals;
	}

	public T getDataSetByIndex(int index) {
		// Bad index throws; the library returns null.
		return mDataSets.get(index);
	}

	public int getDataSetCount() {
		return mDataSets.size();
	}

	public void setValueTypeface(Typeface typeface) {
		mValueTypeface = typeface;
	}
}
