/*
 * Gives today's device-local date as yyyy-MM-dd and a fixed palette of 33 hex colors that
 * setBarList picks from by stock index modulo its length.
 */
package com.dorvofen;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {
	
	public static String getTodayDate()
	{
		SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd");
		Date date= new Date();
		String today = dateFormat.format(date);
		return today;
	}
	
	/**
	 * With 33 entries, the 34th stock (index 33) wraps to index 0 and gets the first color.
	 */
	public final static String[]colors={
		"#1abc9c", "#3498db", "#9b59b6", "#f1c40f",	"#e74c3c",
		"#82350f", "#34495e", "#bdc3c7", "#1ac4f6", "#f49542",
		"#FFB90F", "#808000", "#CAFF70", "#698B69", "#8DB6CD",
		"#8470FF", "#DDA0DD", "#8E8E38", "#C67171", "#A52A2A", 
		"#CDAF95", "#E9967A", "#8B7D6B", "#FCE6C9", "#E3CF57", 
		"#4D4D4D", "#B3EE3A", "#76EEC6", "#27408B", "#FF00FF", 
		"#838B83", "#556B2F", "#CDB7B5"};
}
