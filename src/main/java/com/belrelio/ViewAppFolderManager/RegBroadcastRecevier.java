/*
 * Stores a true flag in private shared preferences each time this receiver gets a broadcast.
 */
package com.belrelio.ViewAppFolderManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class RegBroadcastRecevier extends BroadcastReceiver 
{
	/**
	 * Used as both the preferences file name and the boolean key inside it.
	 */
	private final static String PREFS_INSTALL_CHECK = "com.belrelio.ViewAppFolderManager.PREFS_INSTALL_CHECK";

	public RegBroadcastRecevier()
	{
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_INSTALL_CHECK, Context.MODE_PRIVATE).edit();
		
		// Flag is set for every received broadcast, regardless of its action
		prefs.putBoolean(PREFS_INSTALL_CHECK, true);
		// commit writes synchronously, so the flag is stored before onReceive returns.
		prefs.commit();
	}
}
