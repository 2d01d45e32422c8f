/*
 * Shows, for a chosen date, each store's IN values as a grouped bar chart and a table. Every way
 * of choosing a date (the delayed first load, the seven-day arrows and the date picker through
 * dateSelected) ends in setDateDatas, which writes the date into dashDateText, opens a loading
 * popup and starts GetDashBoardDatas. That task POSTs the stored username, password and date to
 * the saved base URL off the main thread. Back on the main thread it closes the popup and passes
 * the reply through splitJSON into setBarList, which fills chart and table. dashDateText is the
 * only record of the current date, and dop, made in onStart, serves the drawer callbacks.
 */
package com.dorvofen;

import android.app.ActionBar;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;
import com.github.mikephil.charting.utils.LargeValueFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VDashBoardActivity extends FragmentActivity implements OnChartValueSelectedListener{
    private BarChart mChart;
    private Typeface tf;
	DrawerOperations dop;
	SharedPF spo;
	BroadcastReceiver br;
	LinearLayout dashLeft, dashDateLayout, dashRight;
	TextView dashDateText;
	TableLayout dashTable;
	private PopupWindow currentWindow;
	/**
	 * Kept as a field so that a DatePickerFragment rebuilt by the framework can fetch it again
	 * from the activity in onCreateDialog.
	 */
	DateSelected dateSelected= new DateSelected() {
		
		@Override
		public void onSelected(String date) {
			setDateDatas(date);
		}
	}; 
      
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vac_dashboard);
        
        /*Configuring actionbar*/
      	actionBarSettings();
      	
  		/*SharedPF instance to save and get infos from SharedPreferences*/
  		spo= SharedPF.getInstance(getBaseContext());
  		
  		/*Register Action*/
  		IntentFilter intentFilter= new IntentFilter();
  		// Any broadcast with this action closes the screen; the receiver registered below is
  		// unregistered in onDestroy.
  		intentFilter.addAction("com.dorvofen.ACTION_LOGOUT");
  		br= new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
  		registerReceiver(br, intentFilter);
  		
        
        mChart = (BarChart) findViewById(R.id.chart1);
        mChart.setOnChartValueSelectedListener(this);
        mChart.setDescription("");
        dashLeft= (LinearLayout) findViewById(R.id.dashLeft);
        dashDateLayout= (LinearLayout) findViewById(R.id.dashDateLayout);
        dashDateText= (TextView) findViewById(R.id.dashDateText);
        dashRight= (LinearLayout) findViewById(R.id.dashRight);
        
        dashRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				goNext();
			}
		});
        
        dashLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				goPrev();
			}
		});
        
        dashDateLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDatePickerDialog(v);
			}
		});
        
        
        dashTable= (TableLayout) findViewById(R.id.dashTable);
          
        mChart.setPinchZoom(false);

        mChart.setDrawBarShadow(false);

        mChart.setDrawGridBackground(false);

        // create a custom MarkerView (extend MarkerView) and specify the layout
        // to use for it
        MyMarkerView mv = new MyMarkerView(this, R.layout.custom_marker_view);

        // set the marker to the chart
        mChart.setMarkerView(mv);

        // tf is reused for the legend, the axes and, in setBarList, the bar value labels.
        tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");


        Legend l = mChart.getLegend();
        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
        l.setTypeface(tf);

        XAxis xl = mChart.getXAxis();
        xl.setTypeface(tf);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTypeface(tf);
        leftAxis.setValueFormatter(new LargeValueFormatter());
        leftAxis.setDrawGridLines(false);
        // Leaves 25 percent extra space above the tallest bar.
        leftAxis.setSpaceTop(25f);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);
        
        // Without wireless the error popup is shown and no load starts; otherwise the first load
        // is posted to run on this thread 150 ms later.
        if(InternetUtils.checkWireless(getApplicationContext()))
        {
	        new Handler().postDelayed(new Runnable(){
				public void run() {
					setDateToday();
				}
			}, 150);
        }else{
			InternetErrorWindow.initiateInternetPopupWindow(this);	   	
        }
        
    }
    
    /**
     * Rebuilds the rows below the first child of dashTable: one row per stock, with a name cell
     * followed by one cell per entry value in entry order, so a stock with 7 entries gives 8
     * cells. Rows alternate between white for even indexes and light grey for odd ones.
     */
    public void setTable(ArrayList<Stock> stockList)
    {
    	LayoutInflater inflater;
    	
    	inflater= (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	
    	// Keeps child 0 and drops every row from the previous load, so reloads never stack rows.
    	dashTable.removeViews(1,dashTable.getChildCount()-1);
    	
    	for(int i=0; i< stockList.size(); i++)
    	{
    		TableRow tr= (TableRow) inflater.inflate(R.layout.table_row,dashTable,false);
    	
    		if(i % 2 == 0)
    			tr.setBackgroundColor(Color.parseColor("#ffffff"));
    		else
    			tr.setBackgroundColor(Color.parseColor("#f1f1f1"));
			
			TextView stName= (TextView) inflater.inflate(R.layout.table_row_item, tr, false);
			stName.setText(""+ stockList.get(i).stockName);
			tr.addView(stName);
    		
    		for(int j=0; j<stockList.get(i).entries.size(); j++)
    		{
    			TextView tv= (TextView) inflater.inflate(R.layout.table_row_item, tr, false);
    			tv.setText(""+stockList.get(i).entries.get(j).getVal());

    			LG.l("val>>"+stockList.get(i).entries.get(j).getVal());
    			tr.addView(tv);
        	
    		}
    		dashTable.addView(tr);
    	}
    
    }
  
    /**
     * Uses the same yyyy-MM-dd pattern that goNext and goPrev parse.
     */
    public void setDateToday()
    {
         SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd");
		 Date date= new Date();
		 String today = dateFormat.format(date);
	  	
		setDateDatas(today);    	
    }
    
    /**
     * dashDateText is set before the request, so the arrows and the picker read the new date even
     * while it loads; the popup kept in currentWindow is closed in onPostExecute.
     */
    public void setDateDatas(String date)
    {
    	dashDateText.setText(date);
    	
    	currentWindow= LoadingBar.showLoadingBar(this, getString(R.string.loadingTitle));
  		new GetDashBoardDatas(date).execute();
    }
    
    /**
     * Moves the shown date seven days ahead, and Calendar.add carries over month and year ends. If
     * the text does not parse, the calendar keeps the current time, so the result is seven days
     * from now.
     */
    public void goNext()
    {
    	
    	SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd");
    	
    	
    	Calendar calendar= Calendar.getInstance();
    	
    	 try {
			calendar.setTime(dateFormat.parse(dashDateText.getText().toString()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
         
         calendar.add(Calendar.DATE, 7);

         dateFormat= new SimpleDateFormat("yyyy-MM-dd");
		 Date date= calendar.getTime();
		 String today = dateFormat.format(date);
    	
    	setDateDatas(today);
    }
    
    /**
     * Mirror of goNext with -7 days, falling back to seven days before now when the shown text
     * does not parse.
     */
    public void goPrev()
    {
    	
    	SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd");
    	
    	
    	Calendar calendar= Calendar.getInstance();
    	
    	 try {
			calendar.setTime(dateFormat.parse(dashDateText.getText().toString()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
         
         calendar.add(Calendar.DATE, -7);

         dateFormat= new SimpleDateFormat("yyyy-MM-dd");
		 Date date= calendar.getTime();
		 String today = dateFormat.format(date);
    	
    	setDateDatas(today);
    }
    
    /**
     * Builds one colored BarDataSet per stock, shows them together and rebuilds the table. A null
     * or empty list instead shows a "No Data" toast and empties both the table rows and the chart,
     * so no data from the last date remains.
     */
    public void setBarList(ArrayList<Stock> stockList) {

    	if(stockList !=null && !stockList.isEmpty())
    	{
    		ArrayList<BarDataSet>dataSets= new ArrayList<BarDataSet>();
            
            LG.l("stocksSize::"+stockList.size());
            LG.l("stocksColors::"+Utils.colors);
            
            int i=0;
            
            for(Stock s: stockList)
            {
            	LG.l("stockEntries::"+s.entries);
            	LG.l("stockNAME::"+s.stockName);
            	BarDataSet set = new BarDataSet(s.entries, s.stockName);
                // colors repeat when there are more stocks than colors
                set.setColor(Color.parseColor(Utils.colors[i % Utils.colors.length]));
                dataSets.add(set);
                i++;
            }   

            // X labels come from the first stock only. splitJSON gives each entry its array
            // position as x index, so the i-th bar of every stock sits under the first stock's
            // i-th date.
            BarData data = new BarData(stockList.get(0).date, dataSets);
            data.setGroupSpace(80f);
            data.setValueTypeface(tf);
            
            setTable(stockList);
            
            mChart.setData(data);
            mChart.invalidate();
    	}
    	else{
    		Toast.makeText(getBaseContext(), "No Data", Toast.LENGTH_LONG).show();
    		dashTable.removeViews(1,dashTable.getChildCount()-1);
    		mChart.clear();
            mChart.invalidate();
    	}
            
    }

    /**
     * Selections are only logged here.
     */
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

        Log.i("Activity", "Selected: "+e.toString()+", dataSet: "+dataSetIndex);
    }

    @Override
    public void onNothingSelected() {
        Log.i("Activity", "Nothing selected.");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
      
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	unregisterReceiver(br);
    }
    
    public void showDatePickerDialog(View v) {
        DialogFragment newFragment = new DatePickerFragment(dashDateText, dateSelected);
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }
    
    /**
     * Expects an object whose keys are store names, each mapping to an array of objects with an
     * int IN, an int STOREID and a DATE string in yyyy-MM-dd form. Each key becomes a Stock: IN
     * values become bar entries whose x index is their array position, and each DATE keeps only
     * its month and day parts, as MM-dd.
     */
    public ArrayList<Stock> splitJSON(String jsonString)
    {
    	ArrayList<Stock> stocks ;
    	
    	stocks= new ArrayList<Stock>();
    	
    	
    	JSONObject outerJson;
    	
    	try {
			outerJson= new JSONObject(jsonString);
			
			JSONArray outerNames = outerJson.names();
			if (outerNames == null) // an empty object has no names: no store has data for that week
				return stocks;
			
			LG.l("namesLenght>"+outerNames.length());
			
			for(int z=0; z<outerNames.length(); z++)
			{
				Stock stock= new Stock();
				
				stock.stockName= outerNames.getString(z);
				
				 JSONArray jArray = outerJson.getJSONArray(outerNames.getString(z));
				 
				 ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
				 
				 stock.date= new ArrayList<String>();
				 
				 for (int i = 0; i < jArray.length(); i++) {
					 
					 JSONObject obj = jArray.getJSONObject(i);
					 
					 BarEntry entry= new BarEntry(obj.getInt("IN"), i);
					 
					 // The id is read from the first element only, so an empty array leaves id at
					 // 0.
					 if(i==0)
						 stock.id= obj.getInt("STOREID");
					 
					 String dateParts[]= obj.getString("DATE").split("-");
					 
					 String date= dateParts[1]+"-"+dateParts[2];
					 
					 stock.date.add(date);
			            
			         entries.add(entry);
			    }
				 stock.entries= entries;
				 
				 stocks.add(stock);
			
			
			}
			
			for(Stock s: stocks){
				LG.l("-----------------");
				LG.l("StockId="+s.id);
				LG.l("StockName="+s.stockName);
				for(int i=0; i< s.entries.size(); i ++)
				{
					LG.l("val>"+s.entries.get(i).getVal());
				}
			}

		} catch (JSONException e) {
			// The stocks completed so far are still returned; the one being parsed is dropped,
			// because it is added only after its array loop.
			e.printStackTrace();
		}
    	return stocks;
    }
    
    /**
     * Runs the dashboard request for one date. Credentials and the base URL are read from SharedPF
     * on the background thread at each run, and "Login" is only the log label passed to
     * ServerCommunicator.
     */
    private class GetDashBoardDatas extends AsyncTask<Void, Integer, String> {
    	
    	String date;
    	public GetDashBoardDatas(String date){
    		this.date=date;
    	}
    		
    	@Override
    	protected String doInBackground(Void... params) {
    		List<NameValuePair> nameValuePairs= new ArrayList<NameValuePair>(2);
    		nameValuePairs.add(new BasicNameValuePair("username",spo.getCurrentUserName()));
    		nameValuePairs.add(new BasicNameValuePair("password",spo.getCurrentUserPass()));
    		nameValuePairs.add(new BasicNameValuePair("date",date));
    		
    		return ServerCommunicator.getStringFromConnectionPOST(spo.getBaseUrl()+"/vcountapi_mobile/dashboard.php",
    				"Login",nameValuePairs);
    	}
    	@Override
    	protected void onPostExecute(String result) {
    		LG.l("RESULT>"+result);
    		
    		// Any exception from dismissing the popup is swallowed, and the finally block clears
    		// currentWindow either way, so the next load starts with a fresh popup.
    		try{
    			if(currentWindow!=null && currentWindow.isShowing())
    				currentWindow.dismiss();
    		}catch (Exception e){
    	    	
    	    }finally{
    	    	currentWindow= null;
    	    }
    		
    		// null means the POST failed or got no response; chart and table then keep what they
    		// showed before, while dashDateText already shows the new date.
    		if(result==null)
    			Toast.makeText(getBaseContext(), "Server Error!", Toast.LENGTH_LONG).show();
    		else
    		{
    			setBarList(splitJSON(result));
    		}
        }
    }
    
    
    
    /**
     * The drawer toggle gets the first chance at the item, such as the home button that
     * actionBarSettings enables.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
        if (dop.mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }
    
    public void actionBarSettings() {
      	ActionBar actionBar = getActionBar();
      	
      	actionBar.setIcon(R.drawable.ic_launcher);
      	actionBar.setDisplayShowTitleEnabled(true);
      	actionBar.setTitle(getString(R.string.dashboardMenuTitle));
      	actionBar.setDisplayHomeAsUpEnabled(true);
      	actionBar.setHomeButtonEnabled(true);
      }

	/**
	 * dop already exists here, since onStart runs before onPostCreate in the activity lifecycle.
	 */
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
	
	/**
	 * Builds a new DrawerOperations on every start, so onPostCreate, onConfigurationChanged and
	 * onOptionsItemSelected find dop set.
	 */
	@Override
	public void onStart() {
		super.onStart();
		 dop= new DrawerOperations(this);
	}
	
	
	/**
	 * Date picker dialog that reports the picked date through a DateSelected callback; the empty
	 * constructor leaves both fields null, a case onCreateDialog handles.
	 */
	public static class DatePickerFragment extends DialogFragment
    implements DatePickerDialog.OnDateSetListener {
		
		TextView mDashDateText;
		DateSelected dateSelected;
		
		public DatePickerFragment()
		{
			
		}
		
		public DatePickerFragment(TextView dashDateText,
	    		DateSelected dateSelected) {
			this.mDashDateText=dashDateText;
			this.dateSelected=dateSelected;
	}

		@Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (mDashDateText == null) { // made anew by the framework, e.g. on rotation: the new screen's date and callback
                mDashDateText = ((VDashBoardActivity) getActivity()).dashDateText;
                dateSelected = ((VDashBoardActivity) getActivity()).dateSelected;
            }
            // Use the shown date as the default date in the picker (a new screen shows none yet; the picker then restores its own)
            final String substr[] = (mDashDateText.length() > 0 ? mDashDateText.getText().toString() : Utils.getTodayDate()).split("-");

            // DatePickerDialog months are zero-based
            return new DatePickerDialog(getActivity(), this,  Integer.parseInt(substr[0]),Integer.parseInt(substr[1]) - 1, Integer.parseInt(substr[2]));
        }

        /**
         * month is zero-based, hence the +1. Locale.US keeps ASCII digits, and the padding turns
         * month 0 and day 9 into "01" and "09", the yyyy-MM-dd form that goNext and goPrev parse.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            
        	String date= String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
        	
        	dateSelected.onSelected(date);
        	
        }
    }
	
	
}
