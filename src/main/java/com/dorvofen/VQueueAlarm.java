/*
 * Shows the current user's latest queue alarm and lets them mark it as false, true or neutral.
 * onCreate registers a receiver that closes the screen on the logout broadcast, wires the Done
 * button, shows a loading popup and starts GetLiveData. GetLiveData fills the text views and the
 * fields status, queue_id, queueTime and queueNumber from the JSON reply. Done maps the checked
 * radio button to a status string and runs SaveQueueStatus, which posts those fields back and
 * reports the outcome in a toast. Both tasks share currentWindow: it is opened before each task
 * starts and dismissed and cleared when that task ends.
 */
package com.dorvofen;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class VQueueAlarm extends Activity {
	
	/**
	 * Created in onStart, which Android runs before onPostCreate, so the drawer toggle exists by
	 * the time onPostCreate, onConfigurationChanged and onOptionsItemSelected use it.
	 */
	DrawerOperations dop;
	BroadcastReceiver br;
	Handler customHandler;
	/**
	 * The loading popup for whichever task is running; the caller sets it just before execute, and
	 * the task's onPostExecute dismisses it and resets it to null.
	 */
	private PopupWindow currentWindow;
	
	SharedPF spo;
	CountDownTimer breakCountDown;
	ProgressBar progressBar1;
	private Typeface tf;
	private RadioGroup radioQueueAlarm;
	private RadioButton radioQueueButton;
	private Button btnDone;
	
	private RadioButton radioFalse;
	private RadioButton radioTrue;
	private RadioButton radioNeutral;
	
	/**
	 * Filled by GetLiveData's reply and later read by SaveQueueStatus; status is also overwritten
	 * by the Done selection, and the other three stay null until a reply supplies them.
	 */
	String status, queue_id, queueTime, queueNumber;
	TextView storeNameTxtView, queueNameTxtView, countTxtView, timeTxtView;

		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.vac_queuealarm);	
		actionBarSettings();	
		spo=	SharedPF.getInstance(getBaseContext());		
		IntentFilter intentFilter = new IntentFilter();
		// The receiver is unregistered in onDestroy, so each instance registers and unregisters
		// exactly once.
		intentFilter.addAction("com.dorvofen.ACTION_LOGOUT");
        br = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
        registerReceiver(br, intentFilter);
		storeNameTxtView = (TextView) findViewById(R.id.storeNameTxtView);
		queueNameTxtView = (TextView) findViewById(R.id.queueNameTxtView);
		countTxtView = (TextView) findViewById(R.id.queueCount);
		timeTxtView = (TextView) findViewById(R.id.queueTime);
		
		radioQueueAlarm = (RadioGroup)findViewById(R.id.radioQueueAlarm);
		btnDone = (Button) findViewById(R.id.btnDone);
		
		radioFalse = (RadioButton) findViewById(R.id.radioFalse);
		radioTrue = (RadioButton) findViewById(R.id.radioTrue);
		radioNeutral = (RadioButton) findViewById(R.id.radioNeutral);
		
		btnDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// With nothing checked the id is -1, findViewById returns null and the click is
				// ignored, so no save request goes out without a choice.
				int selectedId = radioQueueAlarm.getCheckedRadioButtonId();
				radioQueueButton = (RadioButton) findViewById(selectedId);
				if (radioQueueButton == null)
					return;
				
				// The status is chosen by matching the button's label to string resources, so
				// layout labels must equal these strings exactly; if none matches, status keeps
				// its loaded value and is sent unchanged.
				if(radioQueueButton.getText().equals(getResources().getString(R.string.queueFalseAlarmTitle))){
					status = "FALSE";
				}else if(radioQueueButton.getText().equals(getResources().getString(R.string.queueTrueAlarmTitle))){
					status = "TRUE";
				}else if(radioQueueButton.getText().equals(getResources().getString(R.string.queueNeutralAlarmTitle))){
					status = "NEUTRAL";
				}
				
				// Shown before the save starts; SaveQueueStatus.onPostExecute dismisses it.
				currentWindow = LoadingBar.showLoadingBar(VQueueAlarm.this, getString(R.string.loadingTitle));
				new SaveQueueStatus().execute();
			}
		});
		
		// The first load runs on every creation, so the screen shows the popup until the reply
		// arrives.
		currentWindow = LoadingBar.showLoadingBar(VQueueAlarm.this, getString(R.string.loadingTitle));
		new GetLiveData().execute();
							
	}
	
	public void actionBarSettings(){
		ActionBar actionBar = getActionBar();
		actionBar.setIcon(R.drawable.ic_launcher);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(getString(R.string.queueAlarmMenuTitle));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);		
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(br);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The drawer toggle gets the first chance at the item; the switch has no cases, so any
		// other item falls through to the default handling.
		if (dop.mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
        }
		
		switch (item.getItemId()) {
		
        }		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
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
		// A new DrawerOperations is built on every onStart, including when the screen returns from
		// the background.
		dop = new DrawerOperations(VQueueAlarm.this);		
	}
	
	public void onNothingSelected() {

	}
	
	private class GetLiveData extends AsyncTask<Void, Integer, String>{
		
		/**
		 * Captured when the task object is built on the UI thread, so the request uses the day on
		 * which execute was called.
		 */
		String date = Utils.getTodayDate();

		@Override
		protected String doInBackground(Void... param) {
			
			List<NameValuePair> param_list = new ArrayList<NameValuePair>(2);
			param_list.add(new BasicNameValuePair("username", spo.getCurrentUserName()));
			param_list.add(new BasicNameValuePair("date", date));

			String WEB_URL = spo.getBaseUrl() + "/mobileapi/v2/lastMessage";
			String TAG_STRING_REQUEST = "Queue Alarm";

			// Runs off the UI thread; a null return is treated in onPostExecute as a server
			// failure.
			return ServerCommunicator.getStringFromConnectionPOST(WEB_URL, TAG_STRING_REQUEST, param_list);
		}
		
		@Override
		protected void onPostExecute(String result) {

			LG.l("RESULT>" + result);
			     
	      	   try {
	      		// Dismissal sits in a try with an empty catch so a failing dismiss cannot stop the
	      		// result from being shown, and finally always drops the reference.
	      		if ((currentWindow != null) && (currentWindow.isShowing())) {
	      			currentWindow.dismiss();
	      		}
	      	} catch (Exception ex) {
	      	} finally {
	      		currentWindow = null;
	      	}
	      	   
	      	   if(result == null){
	      		   Toast.makeText(getBaseContext(), "Server Error!", Toast.LENGTH_LONG).show();
	      	   }else{
	      		   JSONObject resultJsonObj;
	      		   try {
					// getString throws when a key is missing, so views set before that key keep
					// the new text while later fields keep their old values; the exception is only
					// printed.
					resultJsonObj = new JSONObject(result);
						storeNameTxtView.setText(resultJsonObj.getString("branchName"));
						queueNameTxtView.setText(resultJsonObj.getString("queueName"));
						countTxtView.setText(resultJsonObj.getString("queueNumber"));
						timeTxtView.setText(resultJsonObj.getString("queueTime"));
						status = resultJsonObj.getString("status");
						queue_id = resultJsonObj.getString("queue_id");
						queueTime = resultJsonObj.getString("queueTime");
						queueNumber = resultJsonObj.getString("queueNumber");
						
						// The server status is compared with upper-cased resource strings, so a
						// title of "False" matches "FALSE"; a value matching none leaves the radio
						// group as it was.
						if(status.equals(getResources().getString(R.string.falseTitle).toUpperCase())){
							radioFalse.setChecked(true);	
						}else if(status.equals(getResources().getString(R.string.trueTitle).toUpperCase())){
							radioTrue.setChecked(true);
						}else if(status.equals(getResources().getString(R.string.neutralTitle).toUpperCase())){
							radioNeutral.setChecked(true);
						}
							      		   
				} catch (JSONException e) {
					e.printStackTrace();
				}
					   	      		   
	      		}	      	   	    		    	
		}	
	}
	
	private class SaveQueueStatus extends AsyncTask<Void, Integer, String>{

		@Override
		protected String doInBackground(Void... param) {
			
			List<NameValuePair> params = new ArrayList<NameValuePair>(2);
			// The credentials are sent with the four values loaded by GetLiveData, with status
			// replaced by the Done selection.
			params.add(new BasicNameValuePair("username", spo.getCurrentUserName()));		
			params.add(new BasicNameValuePair("password", spo.getCurrentUserPass()));
			params.add(new BasicNameValuePair("queue_id", queue_id));
			params.add(new BasicNameValuePair("status", status));
			
			params.add(new BasicNameValuePair("queueTime", queueTime));
			params.add(new BasicNameValuePair("queueNumber", queueNumber));
						
			String WEB_URL = spo.getBaseUrl()+"/mobileapi/v2/queueStatus";
			String TAG_STRING_REQUEST = "Queue Alarm Status";

			return ServerCommunicator.getStringFromConnectionPOST(WEB_URL, TAG_STRING_REQUEST, params);
		}
		
		@Override
       protected void onPostExecute(String result) {

			LG.l( "RESULT>" +result);
			     
	      	   try {
	      		if ((currentWindow != null) && (currentWindow.isShowing())) {
	      			currentWindow.dismiss();
	      		}
	      	} catch (Exception ex) {
	      	} finally {
	      		currentWindow = null;
	      	}
	      	   
	      	JSONObject resultJsonObj;
			try {
	      	   
	      	   // A null reply means the request itself failed, and the user sees the connection
	      	   // error text.
	      	   if(result == null){
		      		   Toast.makeText(getBaseContext(), getResources().getString(R.string.connectionErrorTitle), Toast.LENGTH_LONG).show();
		      	   }else{		      		   
		      		   resultJsonObj = new JSONObject(result);
		      		   // Success is decided by the numeric status field in the response body, not
		      		   // by the HTTP layer; a non-numeric or missing field lands in the
		      		   // JSONException handler, which says it as a connection error.
		      		   if(resultJsonObj.getInt("status") == 200){
		      			   Toast.makeText(getBaseContext(), getResources().getString(R.string.successfullTitle), Toast.LENGTH_LONG).show();
		      		   }else{
		      			   Toast.makeText(getBaseContext(), getResources().getString(R.string.connectionErrorTitle), Toast.LENGTH_LONG).show();
		      		   }
		      	    }
			} catch (JSONException e) {
				// Unparseable replies give the same connection error toast as a null reply or a
				// non-200 status, so every failure looks alike to the user.
				e.printStackTrace();
				Toast.makeText(getBaseContext(), getResources().getString(R.string.connectionErrorTitle), Toast.LENGTH_LONG).show();
			}
				
			
		}
   }

}
