/*
 * Shows a chosen store's visitor counts for a day, week, month or year, as a line chart with a
 * scrollable row of values under it, in four swipeable tabs. onCreate sets the date to today and,
 * after a short delay, fetches the user's stores. When that reply arrives, it parses the stores
 * and only then attaches the tab pager. Each tab fragment then requests its period's data for the
 * shared date and store, and redraws from the reply. The store list, store index and date are
 * static fields, so a change made in one tab is used by every later request from any tab.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VStoreAnalysisActivity extends FragmentActivity {
	
	/**
	 * True between onStart and onStop; the delayed store fetch in onCreate starts nothing if the
	 * activity has already stopped.
	 */
	static boolean active = false;
	/**
	 * Index into both clientStores and stores; starts at the first store in the reply and is
	 * static, so it keeps its value across activity instances in one process.
	 */
	static int currentStoreIndex = 0;
	static SharedPF sharedPF;
	/**
	 * Kept as "yyyy-MM-dd": the arrow buttons parse it with that pattern and DatePickerFragment
	 * splits it on "-", so any value written here must keep that layout.
	 */
	static String currentDate;
	/**
	 * Store names in the same order as clientStores, so spinner position i is store i.
	 */
	static String[] stores;
	PopupWindow loadingWindow;
	DrawerOperations drawerOperations;
	/**
	 * Tab titles: a fragment's position argument indexes this list, and the lowercased title is
	 * the period sent to the server.
	 */
	static ArrayList<String> titles = new ArrayList<String>() ;
	/**
	 * Parsed store-list reply; each element is read for "storeName" and "id".
	 */
	static JSONArray clientStores;
	BroadcastReceiver logoutReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// After the process was gone, so are the stores that the saved tabs were built on: start afresh.
		if (clientStores == null && savedInstanceState != null)
			savedInstanceState.clear();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vac_storeanlysis);
		actionBarSettings();
		
		// The list order fixes the tab positions: 0 Daily, 1 Weekly, 2 Monthly, 3 Yearly.
		titles = new ArrayList<String>();
		titles.add("Daily");
		titles.add("Weekly");
		titles.add("Monthly");
		titles.add("Yearly");
		
		IntentFilter fIntentFilter =new IntentFilter(); 
        fIntentFilter.addAction("com.dorvofen.ACTION_LOGOUT"); 
		// Any "com.dorvofen.ACTION_LOGOUT" broadcast finishes this screen; the receiver is
		// unregistered in onDestroy.
		logoutReceiver = new BroadcastReceiver() {
			 
	        @Override
	        public void onReceive(Context context, Intent intent) {
	            finish();
	        }
	    };
		registerReceiver(logoutReceiver, fIntentFilter);
	
		
		
		// Reset on every create, so a new screen starts on today even if earlier screens moved the
		// date; currentStoreIndex is not reset.
		currentDate = Utils.getTodayDate();
		sharedPF = SharedPF.getInstance(getBaseContext());
		// The runnable runs on this thread's looper about 50 ms later, so the loading bar and
		// fetch come after onCreate returns.
		new Handler().postDelayed(new Runnable() {
		    @Override
		    public void run() {
		        if (active) {
		        	loadingWindow = LoadingBar.showLoadingBar(VStoreAnalysisActivity.this, getString(R.string.loadingTitle));
		    		new GetClientStores().execute();
		        }
		    }
		}, 50);
		

		
	}
	/**
	 * pager, adapter and tabs are assigned only when the store list arrives, and stay null until
	 * then.
	 */
	private ViewPager pager;
	private MyPagerAdapter adapter;
	private PagerSlidingTabStrip tabs;
	
	@Override
	public void onStop() {
		super.onStop();
		active = false;
	}
	
	/**
	 * Builds each tab's fragment from its position alone. A FragmentStatePagerAdapter may destroy
	 * and re-create off-screen fragments, and each re-created view makes a new request.
	 */
	public class MyPagerAdapter extends FragmentStatePagerAdapter {
		 
	    public MyPagerAdapter(FragmentManager fm) {
	        super(fm);
	    }
	 
	    @Override
	    public CharSequence getPageTitle(int position) {
	        return titles.get(position);
	    }
	 
	    @Override
	    public int getCount() {
	        return titles.size();
	    }
	 
	    @Override
	    public Fragment getItem(int position) {
	        return ProgramFragment.newInstance(position);
	    }
	}
	

	
	/**
	 * Posts the saved user name and password and expects a JSON array of store objects back.
	 */
	private class GetClientStores extends AsyncTask<Void, Integer, String> {

		@Override
		protected String doInBackground(Void... params) {
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	        nameValuePairs.add(new BasicNameValuePair("username", sharedPF.getCurrentUserName()));
	        nameValuePairs.add(new BasicNameValuePair("password", sharedPF.getCurrentUserPass()));
			// onPostExecute treats a null reply as a server error.
			return ServerCommunicator.getStringFromConnectionPOST(sharedPF.getBaseUrl() + "/vcountapi_mobile/clientstores.php","Login", nameValuePairs);
		}
		@Override
		protected void onPostExecute(String result) {
			
			LG.l("RESULT>" + result);
			// Any exception from dismissing the popup is ignored, and the reference is cleared in
			// finally either way.
			try {
				if (loadingWindow != null && loadingWindow.isShowing()) {
					loadingWindow.dismiss();
				}
			} catch (Exception e) {
			} finally {
				loadingWindow = null;
			}
			if(result == null) {
				Toast.makeText(getBaseContext(), "Server Error!", Toast.LENGTH_LONG).show();
			} else {

				try {
					// A reply that is not a JSON array, or an element without "storeName", throws
					// here. The stack trace is printed and the pager is never attached, so the
					// screen shows no tabs.
					clientStores = new JSONArray(result);
				
				
				
				// Names are copied in reply order, keeping spinner positions aligned with
				// clientStores indexes.
				stores = new String[clientStores.length()];
				for(int i = 0; i<clientStores.length(); i++) {
					stores[i] = clientStores.getJSONObject(i).getString("storeName");	
				}
				
				// The pager is attached only after stores is filled, because each fragment's
				// onCreateView gives stores to its spinner and GetTypeData reads clientStores.
				pager = (ViewPager) findViewById(R.id.pager);
				adapter = new MyPagerAdapter(getSupportFragmentManager());
				tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
				 
		        pager.setAdapter(adapter);
		        tabs.setIndicatorHeight(17);

		        // Converts 4 dp to pixels for this display; at density 2.0 that gives 8.
		        final int pageMargin = (int) TypedValue.applyDimension(
		                TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
		                        .getDisplayMetrics());
		        pager.setPageMargin(pageMargin);
		        tabs.setViewPager(pager);
		        tabs.setTextColor(Color.parseColor("#000000"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}		
		}
	}
	
    /**
     * Shows home as up so that taps on the icon reach onOptionsItemSelected, where the drawer
     * toggle handles them.
     */
    public void actionBarSettings() {
		ActionBar actionBar = getActionBar();
		actionBar.setIcon(R.drawable.ic_launcher);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(getString(R.string.storeAnalysisMenuTitle));
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		
	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {    	
        // The drawer toggle gets the first look at each item. When it consumes the tap it returns
        // true, and the item goes no further.
        if (drawerOperations.mDrawerToggle.onOptionsItemSelected(item)) {
          return true;
        }
        // Handle your other action bar items...
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }


    @Override 
    public boolean onCreateOptionsMenu(Menu menu) { 
        // Returning true makes the inflated menu visible.
        getMenuInflater().inflate(R.menu.main, menu); 
        return true; 
    } 

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // drawerOperations exists here because onStart runs before onPostCreate.
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerOperations.mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs only for changes that the manifest says the activity handles itself; other changes
        // re-create the activity.
        drawerOperations.mDrawerToggle.onConfigurationChanged(newConfig);
    }
    @Override
	public void onStart() {
		super.onStart();
		 // A new DrawerOperations is built on every start, replacing the one from the previous
		 // start.
		 active = true;
		 drawerOperations = new DrawerOperations(VStoreAnalysisActivity.this);
	}
    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(logoutReceiver);
	}
   /**
    * One tab. It is static, so the framework can re-create it; it reads the activity's static
    * fields rather than an activity instance.
    */
   public static class ProgramFragment extends Fragment implements
           OnChartValueSelectedListener {
       private static final String ARG_POSITION = "position";

       /**
        * The position goes into the arguments so that it survives when the fragment is re-created.
        */
       public static ProgramFragment newInstance(int position) {
           ProgramFragment f = new ProgramFragment();
           Bundle b = new Bundle();
           b.putInt(ARG_POSITION, position);
           f.setArguments(b);
           return f;
       }

       @Override
       public void onCreate(Bundle savedInstanceState) {
           super.onCreate(savedInstanceState);
           // Maps the position to its title; for example, position 2 gives "Monthly", which
           // GetTypeData sends as "monthly".
           type = VStoreAnalysisActivity.titles.get(getArguments().getInt(ARG_POSITION));

       }

       private LineChart mChart;
       
       ImageButton storLeft, storRight;
       Button storSelectStore, storSelectDate;
       String type;
       
       TextView storUpperTitle, storBottomTitle;
       LinearLayout storBottomHSV;
       Spinner storSpinner;
       
       /**
        * Held per fragment instance, so every re-created tab ignores its own first spinner event
        * again.
        */
       boolean isFirst = true;
       @Override
       public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
           Log.i("VAL SELECTED",
                   "Value: " + e.getVal() + ", xIndex: " + e.getXIndex()
                           + ", DataSet index: " + dataSetIndex);
       }

       @Override
       public void onNothingSelected() {
       }
       
       /**
        * Loading popup for this tab's latest request; GetTypeData's onPostExecute dismisses it and
        * clears the field.
        */
       PopupWindow currentWindow;
       @Override
       public View onCreateView(LayoutInflater inflater, ViewGroup container,
               Bundle savedInstanceState) {
           View inflate = inflater.inflate(R.layout.storean_page, null);
           
           // The chart routes its taps to onValueSelected, which only logs the chosen value and
           // index.
           mChart = (LineChart)inflate.findViewById(R.id.chart1);
           mChart.setOnChartValueSelectedListener(this);

           mChart.setDrawGridBackground(false);

           // no description text
           mChart.setDescription("");
           mChart.setHighlightEnabled(true);

           // enable touch gestures
           mChart.setTouchEnabled(true);

           mChart.setDragEnabled(true);
           mChart.setScaleEnabled(true);
           mChart.setPinchZoom(true);
           
           MyMarkerView mv = new MyMarkerView(getActivity().getBaseContext(),
                   R.layout.custom_marker_view);
           mChart.setMarkerView(mv);
           
           // Keeps the first and last x labels inside the chart instead of cutting them at the
           // edges.
           mChart.getXAxis().setAvoidFirstLastClipping(true);
           
           YAxis leftAxis = mChart.getAxisLeft();
           leftAxis.setInverted(false);

           YAxis rightAxis = mChart.getAxisRight();
           // Only the left axis shows values.
           rightAxis.setEnabled(false);

		    // The first load for this tab waits about 50 ms after the view is built, then requests
		    // data for the shared date and store.
		    new Handler().postDelayed(new Runnable() {


	            @Override
	            public void run() {
	 				try {			    	
	 					// The constructor looks up the store id at once, so a bad index or a store
	 					// without "id" fails here on the main thread, not in the background.
	 					new GetTypeData(type.toLowerCase(), currentDate, currentStoreIndex).execute();
	 				} catch (JSONException e) {
	 					e.printStackTrace();
	 				}
	            	
	           	 currentWindow = LoadingBar.showLoadingBar(getActivity(), "Loading...");

	            }
	        }, 50);
           
 			storLeft = (ImageButton)inflate.findViewById(R.id.storLeft);
 			storRight = (ImageButton)inflate.findViewById(R.id.storRight);
 			storSelectStore = (Button)inflate.findViewById(R.id.storSelectStore);
 			storSelectDate = (Button)inflate.findViewById(R.id.storSelectDate);
 			storUpperTitle = (TextView) inflate.findViewById(R.id.storUpperTitle);
 			storBottomTitle = (TextView) inflate.findViewById(R.id.storBottomTitle);
 			storBottomHSV = (LinearLayout) inflate.findViewById(R.id.storBottomHSV);
 			storSpinner= (Spinner)inflate.findViewById(R.id.lrrRegisterEducation);
 			// stores is filled before any tab exists, because the pager is attached only after the
 			// store list arrives.
 			ArrayAdapter<String> adapterSpinner = new ArrayAdapter<String>(getActivity().getBaseContext(),
 				        android.R.layout.simple_spinner_item, stores);
 			// Specify the layout to use when the list of choices appears
 				adapterSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
 			// Apply the adapter to the spinner
	 			storSpinner.setAdapter(adapterSpinner);
	 			storSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		            @Override
		            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		               	if(!isFirst) {
		               	// Writes the shared index, so the other tabs' later requests, and the
		               	// reply check in onPostExecute, use the newly chosen store.
		               	currentStoreIndex = position;
		    			try {			    	
		    				new GetTypeData(type.toLowerCase(), currentDate, currentStoreIndex).execute();
		    			} catch (JSONException e) {
		    				e.printStackTrace();
		    			}    			
		 				LG.l("item selected>>");
		               	currentWindow = LoadingBar.showLoadingBar(getActivity(), "Loading...");
		               	
		               	} else { // skip the automatic selection made when the spinner is first shown
		               		isFirst =false; 
		               	}

		            }
		            @Override
		            public void onNothingSelected(AdapterView<?> parent) {
		            }
		            
		        });
	 			storLeft.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Moves the shared date back by one period. The periods are fixed day
						// counts of 1, 7, 30 or 365, not calendar months or years, so the day of
						// the month can drift.
						SimpleDateFormat simpl = new SimpleDateFormat("yyyy-MM-dd");
						Calendar cal = Calendar.getInstance();
						try {
							// If parsing fails, cal keeps the current time, and the step is taken
							// from now.
							cal.setTime(simpl.parse(currentDate));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						if(type.equalsIgnoreCase("daily")) {
							cal.add(Calendar.DATE, -1);
						} else if(type.equalsIgnoreCase("monthly")) {
							cal.add(Calendar.DATE, -30);
						} else if(type.equalsIgnoreCase("yearly")) {
							cal.add(Calendar.DATE, -365);
						} else if(type.equalsIgnoreCase("weekly")) {
							cal.add(Calendar.DATE, -7);
						}
						// The result is written to the shared date in the same pattern it was
						// parsed with, so other tabs request this date when they next load.
						currentDate = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
				    	try {
							new GetTypeData(type.toLowerCase(), currentDate, currentStoreIndex).execute();
			               	currentWindow = LoadingBar.showLoadingBar(getActivity(), "Loading...");

						} catch (JSONException e) {
							e.printStackTrace();
						}
				
					}
				});
	 			// Mirrors the left arrow, stepping forward by the same day counts.
	 			storRight.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						SimpleDateFormat simpl = new SimpleDateFormat("yyyy-MM-dd");
						Calendar cal = Calendar.getInstance();
						try {
							cal.setTime(simpl.parse(currentDate));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						if(type.equalsIgnoreCase("daily")) {
							cal.add(Calendar.DATE, 1);
						} else if(type.equalsIgnoreCase("monthly")) {
							cal.add(Calendar.DATE, 30);
						} else if(type.equalsIgnoreCase("yearly")) {
							cal.add(Calendar.DATE, 365);
						} else if(type.equalsIgnoreCase("weekly")) {
							cal.add(Calendar.DATE, 7);
						} 
						currentDate = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
				    	try {
							new GetTypeData(type.toLowerCase(), currentDate, currentStoreIndex).execute();
							currentWindow = LoadingBar.showLoadingBar(getActivity(), "Loading...");
						} catch (JSONException e) {
							e.printStackTrace();
						}
				
					}
				});		
	 			storSelectStore.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Opens the spinner's drop-down; the spinner's own listener then handles
						// the choice.
						storSpinner.performClick();
					}
				}); 
	 			storSelectDate.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showDatePickerDialog(v);
				
					}
				});  	 			
 			
           return inflate;
       }

       /**
        * A static dialog fragment, so the framework can re-create it. It reaches its tab through
        * the target fragment set in showDatePickerDialog.
        */
       public static class DatePickerFragment extends DialogFragment
		         implements DatePickerDialog.OnDateSetListener {

		   @Override
		    public Dialog onCreateDialog(Bundle savedInstanceState) {
		        // Use the current date as the default date in the picker
		        String[] splitDate = currentDate.split("-");
				// The month field is converted to zero-based for DatePickerDialog, so "07" becomes
				// 6.
				int year = Integer.parseInt(splitDate[0]);
		        int month = Integer.parseInt(splitDate[1]) - 1;
		        int day = Integer.parseInt(splitDate[2]);
		        
		        // Create a new instance of DatePickerDialog and return it
		        return new DatePickerDialog(getActivity(), this, year, month, day);
		    }
		
		    /**
		     * Writes the chosen day back in the shared pattern; the month is one-based again, so
		     * month 6, day 5 becomes "...-07-05".
		     */
		    public void onDateSet(DatePicker view, int year, int month, int day) { 	
		    	final ProgramFragment program = (ProgramFragment) getTargetFragment();
		    	// the picker's month is zero-based
		    	currentDate = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
			    // The request is posted about 50 ms later, not made while onDateSet is running.
			    new Handler().postDelayed(new Runnable() {


		            @Override
		            public void run() {
		            	try {
		            		
							// Built as an inner task of the target tab, so its onPostExecute
							// updates that tab's chart, row and popup.
							program.new GetTypeData(program.type.toLowerCase(), currentDate, currentStoreIndex).execute();
							program.currentWindow = LoadingBar.showLoadingBar(program.getActivity(), "Loading...");
						} catch (JSONException e) {
							e.printStackTrace();
						}
		            	
		            }
			    }, 50);
		        
		    }
       
		}
       
       public void showDatePickerDialog(View v) {
           DialogFragment newFragment = new DatePickerFragment();
           newFragment.setTargetFragment(this, 0); // the picker is made anew on rotation and finds its tab through this
           newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
       }
       
		/**
		 * One request for a period, date and store. It records the store index at creation so the
		 * reply can be matched to the current choice.
		 */
		private class GetTypeData extends AsyncTask<Void, Integer, String> {

			String date, type;
			int storeId, storeIndex;
			
			public GetTypeData(String t, String d, int index) throws JSONException {
				date = d;
				type = t;
				storeIndex = index;
				// Resolves the index to the server's store id, which doStoreInBackground's request
				// sends as "storeid".
				storeId = clientStores.getJSONObject(index).getInt("id");
			}			
			
			@Override
			protected String doInBackground(Void... params) {
				
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		        nameValuePairs.add(new BasicNameValuePair("username", sharedPF.getCurrentUserName()));
		        nameValuePairs.add(new BasicNameValuePair("password", sharedPF.getCurrentUserPass()));
		        // date and period are the values fixed at construction, not the shared fields at
		        // send time.
		        nameValuePairs.add(new BasicNameValuePair("date", date));
		        nameValuePairs.add(new BasicNameValuePair("period", type));
		        nameValuePairs.add(new BasicNameValuePair("storeid", storeId + ""));
		        nameValuePairs.add(new BasicNameValuePair("total", "all"));
				return ServerCommunicator.getStringFromConnectionPOST(sharedPF.getBaseUrl() + "/vcountapi_mobile/vcountapi.php","Login", nameValuePairs);
			}
			@Override
			protected void onPostExecute(String result) {
				
				LG.l("finished>" + type);
				try {
					if (currentWindow != null && currentWindow.isShowing()) {
						currentWindow.dismiss();
					}
				} catch (Exception e) {
				} finally {
					currentWindow = null;
				}
				if (getActivity() == null) // the pager or the screen let this tab go while the request ran
					return;
				// A null reply means the request failed; the chart keeps its previous data, as it does
				// for a reply about a store that is no longer the chosen one.
				if(result == null) {
					Toast.makeText(getActivity(), "Server Error!", Toast.LENGTH_LONG).show();
				} else if (storeIndex == currentStoreIndex) {
					fillLayouts(result, date);
				}
			}
		}
		
		/**
		 * Expects a JSON array of objects with "DATE" and "IN". Each object becomes one chart
		 * point at x index i and one item in the bottom row, in reply order.
		 */
		public void fillLayouts(String result, String date) {			
			LG.l("date>>" + result);
			JSONArray jsonDaily;
			try {
				jsonDaily = new JSONArray(result);
				
				ArrayList<String> dates = new ArrayList<String>();
				ArrayList<Entry> valsComp1 = new ArrayList<Entry>();
				
				// Clears the row first, so items from an earlier reply do not pile up.
				storBottomHSV.removeAllViews();
				LayoutInflater mInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
				for(int i = 0; i<jsonDaily.length(); i++) {
					JSONObject childObjDaily = jsonDaily.getJSONObject(i);
					if(type.equalsIgnoreCase("daily")) {
						// For daily data, keeps the part of DATE after the first run of
						// whitespace, such as the time in "day time". A DATE with no whitespace
						// throws ArrayIndexOutOfBoundsException, which the catch below takes after
						// the row was cleared.
						dates.add(childObjDaily.getString("DATE").split("\\s+")[1]);

					} else {
						dates.add(childObjDaily.getString("DATE"));
					}
					
					LG.l("date>>" + childObjDaily.getString("DATE"));
					// "IN" is the y value and i the x index; for example, three objects give
					// points at x 0, 1 and 2.
					valsComp1.add(new Entry(childObjDaily.getInt("IN"), i));		
			          
					View viewAdd = mInflater.inflate(R.layout.stor_bottom_item, storBottomHSV, false);
			          
			        	TextView storBottomUpper = (TextView)viewAdd.findViewById(R.id.stor_bottom_item_upper);
			        	TextView storBottomBottom = (TextView)viewAdd.findViewById(R.id.stor_bottom_item_bottom);		        	
			        	storBottomUpper.setText(childObjDaily.getInt("IN") + "");
			        	// Labels the item with the date just added, matching the chart's x label
			        	// for the same point.
			        	storBottomBottom.setText(dates.get(dates.size() - 1));
			        	storBottomHSV.addView(viewAdd);
								}		
			   
				// The empty label leaves the legend entry unnamed.
				LineDataSet lineDataSetComp1 = new LineDataSet(valsComp1, "");
				lineDataSetComp1.setLineWidth(1.5f);
			   
				lineDataSetComp1.setDrawCircleHole(false);
			   
		        lineDataSetComp1.setColor(Color.parseColor("#0f7ffd"));


		        lineDataSetComp1.setCircleSize(6f);
		        lineDataSetComp1.setCircleColor(Color.parseColor("#0f7ffd"));
			   
			   //UPPER LAYOUT 
			   LineData data = new LineData(dates, lineDataSetComp1);
			   // setData replaces the whole chart data, and invalidate redraws it with the new
			   // points.
			   mChart.setData(data);
			   mChart.getLegend().setForm(Legend.LegendForm.LINE);
			   mChart.invalidate();
		       // Titles use the shared currentStoreIndex, which onPostExecute has checked is the
		       // store this reply is about.
		       storUpperTitle.setText(clientStores.getJSONObject(currentStoreIndex).getString("storeName") + " - " + date  + " INCOMING");
		       // Both titles show the date that was requested, not the shared date, which may have
		       // moved since.
		       storBottomTitle.setText(clientStores.getJSONObject(currentStoreIndex).getString("storeName") + " - " + date);
		
			
					
	    	} catch (JSONException | ArrayIndexOutOfBoundsException e) {
			// On a JSON or index error, the views stay as they were when parsing stopped.
			e.printStackTrace();
			}
		}
   }


}
