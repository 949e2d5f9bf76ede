/*
 * Reports whether the device has an active network that is available by asking the system
 * connectivity service; if there is no active network or any exception is thrown, the result is
 * false.
 */
package com.mh.blueeagle;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectInternetHelper {
	
	 public static boolean isConnectInternet(Context context)
	    {
	        try
	        {
	        	ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        	NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
	        	return networkInfo != null ? networkInfo.isAvailable() : false;
	        }
	        catch (Exception e)
	        {
	            return false;
	        }
	    }
}
