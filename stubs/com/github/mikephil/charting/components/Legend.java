/* Stand-in for the chart library's 2.0-era API, which no registry serves: keeps what it is given, draws a plain view. */
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public class Legend {

	public enum LegendPosition {
		BELOW_CHART_LEFT, RIGHT_OF_CHART_INSIDE
	}

	public enum LegendForm {
		SQUARE, LINE
	}

	/**
	 * Kept only; no legend drawn.
	 */
	protected LegendPosition mPosition = LegendPosition.BELOW_CHART_LEFT;
	protected LegendForm mForm = LegendForm.SQUARE;
	protected Typeface mTypeface;

	public void setPosition(LegendPosition position) {
		mPosition = position;
	}

	public void setForm(LegendForm form) {
		mForm = form;
	}

	public void setTypeface(Typeface typeface) {
		mTypeface = typeface;
	}
}
