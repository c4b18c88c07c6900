/*
 * Lazily created singleton over the default shared preferences that keeps a count of how often the
 * app was opened.
 */
package com.dalriro.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesHelper {
		
	protected Context context;
	protected static PreferencesHelper instancia;
	protected SharedPreferences sharedPreferences;

	private final String PREFERENCES_TIMES_OPENED = "prefrences_times_opened";

	protected PreferencesHelper(Context context) {
		this.context = context;
		this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Only the first caller's context is used; later calls return the stored instance and ignore
	 * their argument.
	 */
	public static PreferencesHelper getInstance(Context context) {
		if (instancia == null) {
			instancia = new PreferencesHelper(context);
		}
		
		return instancia;
	}
	
	public int getTimesOpened() {
		return sharedPreferences.getInt(PREFERENCES_TIMES_OPENED, 0);
	}

	/**
	 * Reads then writes, so a count of 3 becomes 4, committed synchronously.
	 */
	public void incrementTimesOpened() {
		int timesOpened = this.getTimesOpened();
		
		sharedPreferences.edit().putInt(PREFERENCES_TIMES_OPENED,
				timesOpened + 1).commit();
	}
	
}
