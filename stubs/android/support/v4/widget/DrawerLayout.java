/*
 * Stand-in for the support library's DrawerLayout, which no served package has at this
 * generation: a FrameLayout whose child with a layout_gravity is the drawer, hidden until opened.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		closeDrawer(0);
	}

	/** The child laid out with the given gravity, or with any gravity for 0. */
	private View findDrawer(int gravity) {
		for (int i = 0; i < getChildCount(); i++) {
			int childGravity = ((LayoutParams) getChildAt(i).getLayoutParams()).gravity;
			// Raw match: START misses a LEFT drawer; the support class resolves both.
			if (childGravity != LayoutParams.UNSPECIFIED_GRAVITY && (gravity == 0 || childGravity == gravity))
				return getChildAt(i);
		}
		return null;
	}

	public void openDrawer(int gravity) {
		findDrawer(gravity).setVisibility(VISIBLE);
	}

	public void closeDrawer(int gravity) {
		findDrawer(gravity).setVisibility(GONE);
	}

	public boolean isDrawerOpen(int gravity) {
		return findDrawer(gravity).getVisibility() == VISIBLE;
	}
}
