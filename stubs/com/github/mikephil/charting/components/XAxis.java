/* Stand-in for the chart library's 2.0-era API, which no registry serves: keeps what it is given, draws a plain view. */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

	public enum XAxisPosition {
		TOP, BOTTOM
	}

	protected XAxisPosition mPosition = XAxisPosition.TOP;
	protected boolean mAvoidFirstLastClipping;

	public void setPosition(XAxisPosition position) {
		mPosition = position;
	}

	public void setAvoidFirstLastClipping(boolean enabled) {
		mAvoidFirstLastClipping = enabled;
	}
}
