/*
 * Callback interface through which a selected date is passed on as a string.
 */
package com.dorvofen;

public interface DateSelected {

	void onSelected(String date);
}
