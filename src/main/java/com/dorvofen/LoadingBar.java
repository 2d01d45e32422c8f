/*
 * Shows small centred popups over an activity. showLoadingBar puts a spinner and a message side by
 * side and passes them to showPopup, which other classes also call with their own content. The
 * caller gets the window back so it can dismiss it later.
 */
package com.dorvofen;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingBar {

	public static PopupWindow showLoadingBar(Activity activity, String message) {
		LinearLayout layout = new LinearLayout(activity);
		layout.addView(new ProgressBar(activity));
		TextView text = new TextView(activity);
		text.setText(message);
		layout.addView(text);
		return showPopup(activity, layout);
	}

	/** Shows the popup over the activity at once, or once its window is attached (onCreate has no window token yet). */
	static PopupWindow showPopup(final Activity activity, View content) {
		content.setBackgroundColor(Color.WHITE);
		content.setPadding(24, 24, 24, 24);
		final PopupWindow window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
		final View root = activity.getWindow().getDecorView();
		Runnable show = new Runnable() {
			@Override
			public void run() {
				// A posted show may run after the activity has begun finishing, so it is skipped
				// then.
				if (!activity.isFinishing())
					window.showAtLocation(root, Gravity.CENTER, 0, 0);
			}
		};
		// With a window token the popup can show now; otherwise the show waits in the decor view's
		// queue until the view is attached.
		if (root.getWindowToken() != null)
			show.run();
		else
			root.post(show);
		// Returned before a posted show has run, so isShowing can still be false straight after
		// this call.
		return window;
	}
}
