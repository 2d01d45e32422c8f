/*
 * Writes one debug log line under the tag LG.
 */
package com.dorvofen;

import android.util.Log;

public class LG {

	public static void l(String line) {
		Log.d("LG", line);
	}
}
