/*
 * Holds one store's parsed dashboard series, filled by splitJSON.
 */
package com.dorvofen;

import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;

public class Stock {

	String stockName;
	
	int id;
	
	ArrayList<String> date;
	
	ArrayList<BarEntry> entries;

	
}
