/*
 * Shows today's staff and customer counts per named entry as a horizontal bar chart, refreshed
 * every 180000 ms (three minutes). onCreate sets up the chart and posts updateTimerThread at once.
 * Each run shows a loading popup, starts a GetLiveData task, reposts itself and starts a countdown
 * that drains the progress bar. GetLiveData posts the stored user name, password and today's date
 * to the server; its onPostExecute dismisses the popup held in currentWindow and rebuilds the
 * chart from the JSON "results" array. A logout broadcast finishes the activity, and onDestroy
 * stops the timer, countdown, popup and receiver.
 */
package com.dorvofen;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VLiveStreamActivity extends Activity implements OnChartValueSelectedListener {
    /**
     * Created in onStart, so it is null before then; onPostCreate, onConfigurationChanged and
     * onOptionsItemSelected all read its toggle, and Android calls onPostCreate after onStart.
     */
    DrawerOperations drawerOps;

    Handler customHandler;
    /**
     * Each refresh starts a new countdown and overwrites this reference, so onDestroy can cancel
     * only the latest one.
     */
    CountDownTimer breakCountDown;
    ProgressBar progressBar1;
    protected HorizontalBarChart mChart;
    private Typeface typeface;
    /**
     * Loading popup of the fetch in progress; the timer sets it and onPostExecute dismisses it and
     * resets it to null.
     */
    private PopupWindow currentWindow = null;
    SharedPF sharedPf;
    BroadcastReceiver logoutReceiver;
    //--------------------------------------------------------------------------------------------//

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vac_livestream);
        actionBarSettings();

        sharedPf = SharedPF.getInstance(getBaseContext());

        //*Receiver That Waits Broadcasts.
        IntentFilter filter = new IntentFilter();
        // Any broadcast with this action finishes this screen, so it must match the action sent at
        // logout.
        filter.addAction("com.dorvofen.ACTION_LOGOUT");
        logoutReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Receive broadcasts here.
                finish();
            }
        };
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        registerReceiver(logoutReceiver, filter);


        customHandler = new Handler();

        //*Progress Bar
        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
        // The maximum equals the 180000 ms refresh period, so the countdown's remaining
        // milliseconds map straight onto the bar: full just after a refresh, empty just before the
        // next.
        progressBar1.setMax(180000);
        // A delay of 0 queues the first refresh on the main thread, so it runs after onCreate
        // returns and the chart setup below is already done.
        customHandler.postDelayed(updateTimerThread, 0);


        //*Graph
        mChart = (HorizontalBarChart) findViewById(R.id.chart1);
        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);
        mChart.setDescription("");
        // Value labels are drawn only while fewer than 60 values are on screen.
        mChart.setMaxVisibleValueCount(60);
        // scaling can now only be done on x- and y-axis separately
        mChart.setPinchZoom(false);
        mChart.setDrawGridBackground(false);
        // The same asset font is used by all three axes and by the bar value labels set in
        // onPostExecute.
        typeface = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        XAxis xl = mChart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setTypeface(typeface);
        xl.setDrawAxisLine(true);
        xl.setDrawGridLines(true);
        xl.setGridLineWidth(0.3f);

        YAxis yl = mChart.getAxisLeft();
        yl.setTypeface(typeface);
        yl.setDrawAxisLine(true);
        yl.setDrawGridLines(true);
        yl.setGridLineWidth(0.3f);

        YAxis yr = mChart.getAxisRight();
        yr.setTypeface(typeface);
        yr.setDrawAxisLine(true);
        yr.setDrawGridLines(false);


    }

    //*Timer That Handles Automatic Refresh-----------------------------------------------------//
    private Runnable updateTimerThread = new Runnable() {
        // Each run starts one fetch and reposts itself 180000 ms later, so refreshes repeat until
        // onDestroy removes the callback.
        public void run() {

            // The popup stays up until onPostExecute of the task started on the next line
            // dismisses it.
            currentWindow = LoadingBar.showLoadingBar(VLiveStreamActivity.this, getString(R.string.loadingTitle));
            new GetLiveData().execute();
            // Reposting this same Runnable is what makes the refresh periodic;
            // removeCallbacks(updateTimerThread) in onDestroy relies on it being this instance.
            customHandler.postDelayed(this, 180000);

            //*CountDown-----------------------------------------------------------//
            breakCountDown = new CountDownTimer(180000, 1000) {

                public void onTick(long millisUntilFinished) {
                    // The cast cannot overflow since the value is at most 180000; for example,
                    // 90000 ms left draws a half-full bar.
                    progressBar1.setProgress((int) millisUntilFinished);
                }

                public void onFinish() {

                }
            }.start();
            //*---------------------------------------------------------------------//

        }
    };
    //--------------------------------------------------------------------------------------------//

    //*Fetches the live staff/customer counts and fills the chart--------------------------------//
    private class GetLiveData extends AsyncTask<Void, Integer, String> {

        /**
         * Fixed when the task is created, so the request carries the day of the refresh that
         * started it.
         */
        String date;

        public GetLiveData() {
            date = Utils.getTodayDate();
        }

        @Override
        protected String doInBackground(Void... params) {


            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("username", sharedPf.getCurrentUserName()));
            nameValuePairs.add(new BasicNameValuePair("password", sharedPf.getCurrentUserPass()));
            nameValuePairs.add(new BasicNameValuePair("date", date));
            // Returns the raw response body; onPostExecute treats null as a server error.
            return ServerCommunicator.getStringFromConnectionPOST(sharedPf.getBaseUrl() + "/vcountapi_mobile/realtime_all.php", "Login", nameValuePairs);
        }

        @Override
        protected void onPostExecute(String result) {

            LG.l("RESULT>" + result);

            // Any exception from dismissing is ignored, and finally still clears the reference, so
            // the next refresh starts fresh.
            try {
                if (currentWindow != null)
                    if (currentWindow.isShowing()) {
                        currentWindow.dismiss();
                    }
            } catch (Exception e) {


            } finally {
                currentWindow = null;
            }

            if (result == null) {
                Toast.makeText(getBaseContext(), "Server Error!", Toast.LENGTH_LONG).show();
            } else {
                try {
                    JSONObject jo = new JSONObject(result);
                    JSONArray jArray = jo.getJSONArray("results");

                    ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
                    ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();
                    ArrayList<String> xVals = new ArrayList<String>();

                    // One group per array element; the shared index i keeps the staff bar,
                    // customer bar and NAME label aligned. Two elements give labels at 0 and 1,
                    // each with a red and a blue bar.
                    for (int i = 0; i < jArray.length(); i++) {
                        // getInt and getString throw JSONException on a missing key, which the
                        // catch below turns into a toast, leaving the previous chart as it was.
                        yVals1.add(new BarEntry(jArray.getJSONObject(i).getInt("STAFF"), i));
                        yVals2.add(new BarEntry(jArray.getJSONObject(i).getInt("CUSTOMER"), i));
                        xVals.add(jArray.getJSONObject(i).getString("NAME"));
                    }


                    BarDataSet set1 = new BarDataSet(yVals1, getString(R.string.staffTitle));
                    set1.setColor(Color.parseColor("#d52100"));
                    BarDataSet set2 = new BarDataSet(yVals2, getString(R.string.customerTitle));
                    set2.setColor(Color.parseColor("#2249c0"));


                    // Order here sets the bar order within each group: staff first, then customer.
                    ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
                    dataSets.add(set1);
                    dataSets.add(set2);

                    BarData data = new BarData(xVals, dataSets);
                    data.setGroupSpace(80f);
                    data.setValueTypeface(typeface);

                    // Replaces the previous data completely; invalidate forces the redraw.
                    mChart.setData(data);
                    mChart.invalidate();
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    Toast.makeText(getBaseContext(), "Server Error!", Toast.LENGTH_LONG).show();
                }
            }
        }


    }
    //-------------------------------------------------------------------------------------------//

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }
    //---------------------------------------------------------------------------------------------//

    //*Custom ActionBar(Logo)--------------------------------------------------------------------//
    public void actionBarSettings() {
        //*Custom ActionBar(Images)
        ActionBar actionBar = getActionBar();

        //*Set icon to the left of the title
        actionBar.setIcon(R.drawable.ic_launcher);
        // Shows the title and the up affordance; clicks on it reach onOptionsItemSelected, where
        // the drawer toggle handles them.
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.liveStreamingMenuTitle);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }
    //--------------------------------------------------------------------------------------------//

    //*Options Menu-------------------------------------------------------------------------------//
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Inflate the menu; this adds items to the action bar if it is present.
        return true;
    }
    //--------------------------------------------------------------------------------------------//

    //*Destroy--------------------------------------------------------------------------------------//
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stop the automatic refresh so it does not outlive the activity
        customHandler.removeCallbacks(updateTimerThread);
        // The countdown exists only after the timer has run at least once, hence the null check.
        if (breakCountDown != null) {
            breakCountDown.cancel();
        }
        // Non-null while a fetch is still pending, so its popup is dismissed here.
        if (currentWindow != null) {
            currentWindow.dismiss();
        }
        unregisterReceiver(logoutReceiver);
    }
    //--------------------------------------------------------------------------------------------//

    //*Options Menu-------------------------------------------------------------------------------//
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The drawer toggle gets the item first; returning true when it consumed the click stops
        // further handling.
        if (drawerOps.mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    //--------------------------------------------------------------------------------------------//

    //*Drawer Operations -------------------------------------------------------------------------//
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerOps.mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerOps.mDrawerToggle.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new DrawerOperations is built on every start, so returning to the screen replaces the
        // previous one.
        drawerOps = new DrawerOperations(VLiveStreamActivity.this);
    }
    //--------------------------------------------------------------------------------------------//

}
