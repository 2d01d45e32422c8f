/*
 * Shows live occupancy for one store branch chosen from a server-supplied list, and lets the user
 * send a new starting occupancy value. On create, LoadAllStoreList fills the branch spinner, then
 * a Timer posts a GetLiveData request to the UI thread every two seconds while the activity is
 * resumed. Each live-data reply fills the count, maximum and percentage labels and switches the
 * safe-status text, image and background. The branch id chosen in the spinner, the open loading
 * popup and the timer are fields that the tasks and lifecycle callbacks all read and replace.
 */
package com.dorvofen;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VRealTimeOccupancy extends Activity implements AdapterView.OnItemSelectedListener {

	/**
	 * The loading popup currently on screen; whichever task finishes next dismisses it and sets it
	 * back to null.
	 */
	CountDownTimer breakCountDown;
	private PopupWindow currentWindow;
	TextView occupancyLbl, maxOccupancyLbl, percentageLbl, safeStatusLbl;
	ImageView enterSafeImageView;
	DrawerOperations dop;
	BroadcastReceiver br;
	ProgressBar progressBar1;
	/**
	 * Sent as the "token" parameter with every request to the server.
	 */
	public static final String TOKEN = "YOUR_API_TOKEN";
	SharedPF spo;
	Button resetBtn;
	LinearLayout layoutSafeStatus;
	/**
	 * Holds ids in the same order as allStoresBranchNames, so a spinner position indexes both
	 * lists.
	 */
	List<String> allStoresBranchIds = new ArrayList<String>();
	/**
	 * Sent as the store id in each live-data and update request; it stays null until the store
	 * list arrives or the user picks a branch.
	 */
	String selectedBranchid;
	String selectedBranchName;
	List<String> allStoresBranchNames = new ArrayList<String>();
	Spinner dropdown;
	private Typeface tf;
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The spinner adapter is built from allStoresBranchNames, so position also picks the
		// matching id from allStoresBranchIds.
		final String item = parent.getItemAtPosition(position).toString();
		selectedBranchid = allStoresBranchIds.get(position);
		selectedBranchName = item;
		// Shows a loading popup and fetches data for the new branch at once, without waiting for
		// the next timer tick.
		currentWindow = LoadingBar.showLoadingBar(this,
				getString(R.string.loadingTitle));
		new GetLiveData().execute();
	}

	public void onNothingSelected() {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
 
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vac_realtimeoccupancy);
		actionBarSettings();
		spo = SharedPF.getInstance(getBaseContext());
		/**
		 * Here we attach a broadcast receiver that will catch logout signals
		 * from the drawer
		 */
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dorvofen.ACTION_LOGOUT");

		// Finishes this screen when the drawer broadcasts a logout; onDestroy unregisters this
		// receiver.
		br = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};

		// registering the receiver
		registerReceiver(br, intentFilter);
		/* Initializing members */
		safeStatusLbl = (TextView) findViewById(R.id.safeStatusLbl);
		occupancyLbl = (TextView) findViewById(R.id.occupancyLbl);
		maxOccupancyLbl = (TextView) findViewById(R.id.maxOccupancyLbl);
		percentageLbl = (TextView) findViewById(R.id.percentageLbl);
		enterSafeImageView = (ImageView) findViewById(R.id.enterSafeImageView);
		layoutSafeStatus = (LinearLayout) findViewById(R.id.layoutSafeStatus);
		dropdown = (Spinner) findViewById(R.id.spinner1);
		resetBtn = (Button) findViewById(R.id.resetbtn);
		resetBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(InternetUtils .checkWireless(getApplicationContext())){
				showOccupancyDialog();}
				else
				{
				InternetErrorWindow. initiateInternetPopupWindow(VRealTimeOccupancy.this) ;
				}

			}
		});
		// Blanks the labels and the status image and background until the first live-data reply
		// fills them.
		occupancyLbl.setText("");
		maxOccupancyLbl.setText("");
		percentageLbl.setText("");
		enterSafeImageView.setImageResource(-1);
		layoutSafeStatus.setBackground(null);
		// This popup stays open until a GetLiveData reply dismisses it, since LoadAllStoreList
		// never dismisses it.
		currentWindow = LoadingBar.showLoadingBar(this,
				getString(R.string.loadingTitle));
		new LoadAllStoreList().execute();
		// onResume sees this timer is not null, so it does not schedule a second one on first
		// launch.
		realTimeOccupancyTimer = new Timer();
		scheduleTimer();
	}

	public void actionBarSettings() {
		/** Setting actionbar look and feel starts here. */

		ActionBar actionbar = getActionBar();
		actionbar
				.setIcon(R.drawable.ic_launcher);
		actionbar.setDisplayShowTitleEnabled(true);
		actionbar.setTitle(getString(R.string.realtimeOccupancyTitle));
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setHomeButtonEnabled(true);
	}

	/**
	 * Asks for a new starting occupancy; an empty entry sends nothing, and any other text is
	 * posted as typed.
	 */
	public void showOccupancyDialog() {
		final AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage(R.string.updateOccupancyStart);

		// Set an EditText view to get user input
		final EditText input = new EditText(this);
		input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		alert.setView(input);
		alert.setPositiveButton(R.string.okTitle,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String value = input.getText().toString();
						if (!value.isEmpty()) {
							currentWindow = LoadingBar.showLoadingBar(VRealTimeOccupancy.this,
									getString(R.string.loadingTitle));
							new UpdateOccupancyStartWithValueStr(value).execute();
						}
						Log.d("inputt: ", value);
					}
				});

		alert.setNegativeButton(R.string.cancelTitle,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Canceled.
						dialog.cancel();
					}
				});
		alert.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(br);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		/** Handle pressed item indicator home here. */
		if (dop.mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		/** Handle presses on the action bar items. */
		switch (item.getItemId()) {
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		/** Syncing/updating the state of ActionBarDrawerToggle */
		dop.mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		dop.mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onStart() {
		super.onStart();
		dop = new DrawerOperations(this);
	}

	/**
	 * Posts the user name, token and selected store id, and on reply updates the occupancy labels
	 * and the safe-status view.
	 */
	private class GetLiveData extends AsyncTask<Void, Integer, String> {
		String date = Utils.getTodayDate();

		@Override
		protected String doInBackground(Void... params) {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("username", spo
					.getCurrentUserName()));
			nameValuePairs.add(new BasicNameValuePair("token", TOKEN));
			nameValuePairs.add(new BasicNameValuePair("store",
					selectedBranchid));
			return ServerCommunicator.getStringFromConnectionPOST(
					spo.getBaseUrl() + "/mobileapi/v2/realtimeOccupancy",
					"RealTime Occupancy", nameValuePairs);
		}

		@Override
		protected void onPostExecute(String result) {
			LG.l("RESULT>" + result);
			try {
				// Any reply, including one started by the timer, closes whichever loading popup is
				// open.
				if (currentWindow != null && currentWindow.isShowing()) {
					currentWindow.dismiss();
				}
			} catch (Exception ex) {
			} finally {
				currentWindow = null;
			}

			if (result == null) {
				Toast.makeText(getBaseContext(), "Server Error!",
						Toast.LENGTH_LONG).show();
			} else {
				JSONObject json = null;
				try {
					json = new JSONObject(result);
					// The reply must be a JSON object with "occupancy", "maxOccupancy" and
					// "percentage"; a missing key lands in the JSONException handler and leaves
					// the labels unchanged.
					occupancyLbl.setText(json.getString("occupancy"));
					maxOccupancyLbl.setText(json.getString("maxOccupancy"));
					percentageLbl.setText(json.getString("percentage"));
					Integer cur = Integer.parseInt(json
							.getString("occupancy"));
					Integer max = Integer.parseInt(json
							.getString("maxOccupancy"));
					// The safe status is positive only while the count is strictly below the
					// maximum, for example 30 of 50; 50 of 50 or 52 of 50 shows the negative
					// status.
					if (cur<max) {
						safeStatusLbl
								.setText(R.string.positiveSafeStatusTitle);
						enterSafeImageView
								.setImageResource(R.drawable.positivesafeupdt);
						layoutSafeStatus.setBackground(getDrawable(R.drawable.entersafepositive));
					} else {
						safeStatusLbl
								.setText(R.string.negativeSafeStatusTitle);
						enterSafeImageView
								.setImageResource(R.drawable.negativesafeupdt);
						layoutSafeStatus.setBackground(getDrawable(R.drawable.entersafenegative));

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

	Handler customHandler;
	Timer realTimeOccupancyTimer;

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the two-second polling while the screen is not visible; cancelling a Timer ends it
		// for good, so the field is cleared for onResume to build a new one.
		if (realTimeOccupancyTimer != null) {
			realTimeOccupancyTimer.cancel();
			realTimeOccupancyTimer = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Builds a new timer only when onPause dropped the old one, which keeps one polling loop
		// per activity.
		if (realTimeOccupancyTimer == null) {
			realTimeOccupancyTimer = new Timer();
			scheduleTimer();
		}
	}

	public void scheduleTimer() {
		// Runs first with no delay and then every 2000 ms. TimerTask runs on the Timer's own
		// thread, so each tick hands the work to the UI thread, where the AsyncTask is started and
		// its results update views.
		realTimeOccupancyTimer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Log.d("timerrr", "geldi");
						new GetLiveData().execute();
					}
				});
			}

		}, 0, 2000);// every 2 seconds
	}

	/**
	 * Posts the user's value with the selected store id as "bid"; on success it runs GetLiveData
	 * so the labels show the new count.
	 */
	private class UpdateOccupancyStartWithValueStr extends AsyncTask<Void, Integer, String> {
		String value;

		@Override
		protected String doInBackground(Void... params) {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("username", spo
					.getCurrentUserName()));
			nameValuePairs.add(new BasicNameValuePair("token", TOKEN));
			nameValuePairs.add(new BasicNameValuePair("occupancyValue", value));
			nameValuePairs
					.add(new BasicNameValuePair("bid", selectedBranchid));
			Log.d("UpdateOccupancy-occupancyValue: ", value);
			Log.d("UpdateOccupancy- bid: ", "" + selectedBranchid); // Log.d refuses null, which a missing store list leaves
			return ServerCommunicator.getStringFromConnectionPOST(spo
					.getBaseUrl() + "/mobileapi/v2/updateOccupancyStart",
					"Real Time Occupancy", nameValuePairs);
		}

		@Override
		protected void onPostExecute(String result) {
			LG.l("UpdateOccupancyRESULT>" + result);
			try {
				if (currentWindow != null && currentWindow.isShowing()) {
					currentWindow.dismiss();
				}
			} catch (Exception ex) {
			} finally {
				currentWindow = null;
			}

			// A null reply means the request gave no response; it shows an error and does not
			// refresh.
			if (result == null) {
				Toast.makeText(getBaseContext(), "Server Error!",
						Toast.LENGTH_LONG).show();
			} else {
				new GetLiveData().execute();
			}
		}

		public UpdateOccupancyStartWithValueStr(String value) {
			this.value = value;
		}
	}

	/**
	 * Fetches the branch list, fills the spinner and then starts the first live-data request.
	 */
	private class LoadAllStoreList extends AsyncTask<Void, Integer, String> {

		String date = Utils.getTodayDate();

		@Override
		protected String doInBackground(Void... params) {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("username", spo
					.getCurrentUserName()));
			nameValuePairs.add(new BasicNameValuePair("token", TOKEN));
			return ServerCommunicator.getStringFromConnectionPOST(spo
					.getBaseUrl() + "/mobileapi/v2/allStoreList",
					"Real Time Occupancy", nameValuePairs);
		}

		@Override
		protected void onPostExecute(String result) {
			LG.l("RESULT>" + result);

			if (result == null) {
				Toast.makeText(getBaseContext(), "Server Error!",
						Toast.LENGTH_LONG).show();
			} else {
				try {

					// The reply must be a JSON array of objects with "branchID" and "branchName";
					// an empty array leaves the lists, spinner and selection unchanged.
					JSONArray jsonArray = new JSONArray(result);
					if (jsonArray.length() > 0) {
						// Both lists are cleared before refilling so they keep the same length and
						// order, and a repeated load does not add duplicates.
						allStoresBranchIds.clear();
						allStoresBranchNames.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray
									.getJSONObject(i);
							allStoresBranchIds.add(jsonObject
									.getString("branchID"));
							allStoresBranchNames.add(jsonObject
									.getString("branchName"));
						}
						// Defaults to the first branch only when no branch is chosen yet; an id
						// picked earlier is kept.
						if (selectedBranchid == null
								|| selectedBranchid.length() == 0) {

							selectedBranchid = allStoresBranchIds.get(0);
							selectedBranchName=allStoresBranchNames.get(0);
							dropdown.setPrompt(selectedBranchName);
						}
						// The listener is attached only once the id list is filled, so
						// onItemSelected can index into it.
						dropdown.setOnItemSelectedListener(VRealTimeOccupancy.this);
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(
								VRealTimeOccupancy.this,
								android.R.layout.simple_spinner_item,
								allStoresBranchNames);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						dropdown.setAdapter(adapter);
						// Fetches data for the selected branch now; after this the timer keeps it
						// current.
						new GetLiveData().execute();
					}
				} catch (JSONException e) {
					// A reply that is not a valid array of branch objects shows the same error as
					// a missing reply.
					e.printStackTrace();
					Toast.makeText(getBaseContext(), "Server Error!",
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
