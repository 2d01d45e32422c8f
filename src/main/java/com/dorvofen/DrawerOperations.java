/*
 * Wires an activity's drawer list to navigation: the constructor looks up the drawer layout and
 * list in the given activity, fills the list with six titles and handles taps on them. A tapped
 * position indexes SCREENS directly, so positions 0 to 4 start those screens. Any later position
 * logs the user out instead. The toggle it builds is kept in a public field for the activity to
 * use.
 */
package com.dorvofen;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** The navigation drawer of every screen but login: the five screens and Logout. */
public class DrawerOperations {

	/**
	 * Order must match the first five titles in items, since the tapped position is used as an
	 * index here.
	 */
	private static final Class<?>[] SCREENS = { VDashBoardActivity.class, VStoreAnalysisActivity.class,
			VLiveStreamActivity.class, VQueueAlarm.class, VRealTimeOccupancy.class };

	public ActionBarDrawerToggle mDrawerToggle;

	public DrawerOperations(final Activity activity) {
		final DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		ListView drawerList = (ListView) activity.findViewById(R.id.left_drawer);
		String[] items = { activity.getString(R.string.dashboardMenuTitle),
				activity.getString(R.string.storeAnalysisMenuTitle),
				activity.getString(R.string.liveStreamingMenuTitle),
				activity.getString(R.string.queueAlarmMenuTitle),
				activity.getString(R.string.realtimeOccupancyTitle), activity.getString(R.string.logoutTitle) };
		drawerList.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The drawer closes before anything is started, whichever entry was tapped.
				drawerLayout.closeDrawer(Gravity.START);
				// Position 5, the Logout title, is past the end of SCREENS and so takes the else
				// branch.
				if (position < SCREENS.length) {
					activity.startActivity(new Intent(activity, SCREENS[position]));
				} else {
					// Clears the stored login first, then broadcasts the logout action so other
					// open screens can finish, then opens the login screen.
					SharedPF.getInstance(activity.getBaseContext()).logout();
					activity.sendBroadcast(new Intent("com.dorvofen.ACTION_LOGOUT"));
					activity.startActivity(new Intent(activity, VLoginActivity.class));
				}
			}
		});
		mDrawerToggle = new ActionBarDrawerToggle(activity, drawerLayout, R.drawable.ic_launcher,
				R.string.openDrawerTitle, R.string.closeDrawerTitle);
	}
}
