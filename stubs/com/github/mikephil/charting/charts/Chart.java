/* Stand-in for the chart library's 2.0-era API, which no registry serves: keeps what it is given, draws a plain view. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MarkerView;

public abstract class Chart<T extends ChartData<?>> extends View {

	protected T mData;
	protected String mDescription;
	protected OnChartValueSelectedListener mSelectionListener;
	protected MarkerView mMarkerView;
	protected boolean mHighlightEnabled, mTouchEnabled, mDragEnabled, mScaleEnabled, mPinchZoom, mDrawGridBackground;
	protected int mMaxVisibleCount;
	protected final Legend mLegend = new Legend();
	protected final XAxis mXAxis = new XAxis();
	protected final YAxis mAxisLeft = new YAxis(), mAxisRight = new YAxis();

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(T data) {
		mData = data;
	}

	public T getData() {
		return mData;
	}

	public void clear() {
		mData = null;
		invalidate();
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
		mSelectionListener = listener;
	}

	public void setMarkerView(MarkerView markerView) {
		mMarkerView = markerView;
	}

	public void setHighlightEnabled(boolean enabled) {
		mHighlightEnabled = enabled;
	}

	public void setTouchEnabled(boolean enabled) {
		mTouchEnabled = enabled;
	}

	public void setDragEnabled(boolean enabled) {
		mDragEnabled = enabled;
	}

	public void setScaleEnabled(boolean enabled) {
		mScaleEnabled = enabled;
	}

	public void setPinchZoom(boolean enabled) {
		mPinchZoom = enabled;
	}

	public void setDrawGridBackground(boolean enabled) {
		mDrawGridBackground = enabled;
	}

	public void setMaxVisibleValueCount(int count) {
		mMaxVisibleCount = count;
	}

	public Legend getLegend() {
		return mLegend;
	}

	public XAxis getXAxis() {
		return mXAxis;
	}

	public YAxis getAxisLeft() {
		return mAxisLeft;
	}

	public YAxis getAxisRight() {
		return mAxisRight;
	}
}
