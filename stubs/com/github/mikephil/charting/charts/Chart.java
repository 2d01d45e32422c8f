/* Stand-in for the chart library's 2.0-era API, which no registry serves: keeps what it is given, draws its values as plain bars. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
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

	private final Paint mPaint = new Paint();

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Each set's values as solid bars in its colour, one slot per x value, the sets side by side. */
	@Override
	protected void onDraw(Canvas canvas) {
		// Without data, or with no positive value, only this grey fill is drawn, unlike the
		// library, which shows a no-data message.
		canvas.drawColor(Color.rgb(240, 240, 240));
		if (mData == null || mData.getXVals().isEmpty())
			return;
		float max = 0;
		for (int i = 0; i < mData.getDataSetCount(); i++)
			for (Entry entry : mData.getDataSetByIndex(i).getYVals())
				max = Math.max(max, entry.getVal());
		if (max <= 0)
			return;
		float slot = getWidth() / (float) mData.getXVals().size();
		float bar = slot / (mData.getDataSetCount() + 1);
		// Every chart type, LineChart included, is drawn as these bars, unlike the library, which
		// draws lines for a line chart.
		for (int i = 0; i < mData.getDataSetCount(); i++) {
			DataSet<?> set = mData.getDataSetByIndex(i);
			mPaint.setColor(set.getColor());
			for (Entry entry : set.getYVals()) {
				float left = entry.getXIndex() * slot + (i + 0.5f) * bar;
				canvas.drawRect(left, getHeight() * (1 - entry.getVal() / max), left + bar, getHeight(), mPaint);
			}
		}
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

	/**
	 * The listener and marker view are only stored: this stub handles no touches and never calls
	 * them, unlike the library.
	 */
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
