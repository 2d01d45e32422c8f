/*
 * Builds a vertical popup with the no-internet text and an OK button, shows it through
 * LoadingBar.showPopup, and dismisses it when OK is pressed.
 */
package com.dorvofen;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class InternetErrorWindow {

	public static void initiateInternetPopupWindow(Activity activity) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(activity);
		text.setText(R.string.noInternetTitle);
		layout.addView(text);
		Button close = new Button(activity);
		close.setText(R.string.okTitle);
		layout.addView(close);
		final PopupWindow window = LoadingBar.showPopup(activity, layout);
		// The listener is set only after showPopup returns, because it needs the window that call
		// creates.
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
	}
}
