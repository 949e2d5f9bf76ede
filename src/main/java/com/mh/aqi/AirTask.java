/*
 * Fetches the air forecast from a web service off the main thread. A reply that is neither empty
 * nor "anyType{}" is saved through SqlHelper, and "android.intent.action.air" is broadcast so
 * AirActivity reloads; otherwise a failure toast is posted to the main thread. Any exception is
 * swallowed and the task always returns an empty string.
 */
package com.mh.aqi;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.mh.blueeagle.ConnectInternetHelper;
import com.mh.blueeagle.SqlHelper;
import com.mh.blueeagle.WebServiceHelper;

public class AirTask extends AsyncTask<Void, Integer, String> {
	String result="";
	private Context c;
	
	public AirTask(Context context){
		this.c = context;
	}
	@Override
	protected String doInBackground(Void... arg0) {
		try{
			// Repeats the caller's connectivity check; when offline, nothing is fetched or stored.
			if (ConnectInternetHelper.isConnectInternet(c)) {
				result = WebServiceHelper.CallWebservice2("GetAirForecast",c);
				// "anyType{}" is treated like an empty reply: nothing is stored and no broadcast
				// goes out.
				if(result.equals("")||result.equals("anyType{}"))
				{
					// Toast 只能在主线程显示
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(c, "更新失败，请稍后重试", Toast.LENGTH_SHORT).show();
						}
					});
				}
				else
				{
					SqlHelper.InsertAir(c, result);
					Intent intent = new Intent("android.intent.action.air");
      				c.sendBroadcast(intent);
				}
			}
		}catch (Exception e) {

		}
		return "";
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onPostExecute(String result) {

	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

}
