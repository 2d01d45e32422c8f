/*
 * Stand-in for the support library's ActionBarDrawerToggle, which no served package has at this
 * generation: the action bar's home icon opens and closes the DrawerLayout's drawer.
 */
package android.support.v4.app;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;

public class ActionBarDrawerToggle {

	private final Activity activity;
	private final DrawerLayout drawerLayout;
	private final int drawerImageRes, openDescRes, closeDescRes;

	public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int drawerImageRes,
			int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		this.activity = activity;
		this.drawerLayout = drawerLayout;
		this.drawerImageRes = drawerImageRes;
		this.openDescRes = openDrawerContentDescRes;
		this.closeDescRes = closeDrawerContentDescRes;
	}

	/** Shows the drawer indicator on the home icon, described by the drawer's state. */
	public void syncState() {
		ActionBar actionBar = activity.getActionBar();
		// A still image: the support class slides its indicator with the drawer.
		actionBar.setHomeAsUpIndicator(drawerImageRes);
		actionBar.setHomeActionContentDescription(
				drawerLayout.isDrawerOpen(Gravity.START) ? closeDescRes : openDescRes);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		syncState();
	}

	/** Toggles the drawer for the home icon; other items are left to the caller. */
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item == null || item.getItemId() != android.R.id.home)
			return false;
		if (drawerLayout.isDrawerOpen(Gravity.START))
			drawerLayout.closeDrawer(Gravity.START);
		else
			drawerLayout.openDrawer(Gravity.START);
		syncState();
		return true;
	}
}
