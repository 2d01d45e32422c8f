/*
 * Chart marker that inflates the given layout and shows the touched entry's value, cut to a whole
 * number, in its tvContent text view.
 */
package com.dorvofen;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.MarkerView;

public class MyMarkerView extends MarkerView {

	private TextView tvContent;

	public MyMarkerView(Context context, int layoutResource) {
		super(context, layoutResource);
		tvContent = (TextView) findViewById(R.id.tvContent);
	}

	@Override
	public void refreshContent(Entry e, int dataSetIndex) {
		// The cast drops the fraction, so a value of 16.9 shows as 16.
		tvContent.setText("" + (int) e.getVal());
	}
}
