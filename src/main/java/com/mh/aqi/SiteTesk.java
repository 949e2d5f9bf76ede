/*
 * Background task that refreshes the local site table from the GetPortInfo web call and, once the
 * table is rewritten, stores "site" = "1" in the "MySJAQI" preferences. Nothing is fetched without
 * a connection, and every path returns an empty result, so callers learn the outcome only from
 * that preference.
 */
package com.mh.aqi;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.mh.blueeagle.ConnectInternetHelper;
import com.mh.blueeagle.SqlHelper;
import com.mh.blueeagle.WebServiceHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SiteTesk extends AsyncTask<Void, Integer, String> {
	private String result = "";
	private Context context = null;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;

	public SiteTesk(Context context) {
		super();
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			if (ConnectInternetHelper.isConnectInternet(context)) {
				result = WebServiceHelper.CallWebservice1("GetPortInfo",
						context);
				// Replies without a content key are dropped before parsing, leaving the table and
				// preference unchanged.
				if ((result == null) || (result.equals(""))
						|| (!result.contains("content"))) {
					return "";
				}
				if (parseJsonMulti(result)) {
					sharedPreferences = context.getSharedPreferences("MySJAQI",
							Context.MODE_PRIVATE);
					editor = sharedPreferences.edit();
					editor.putString("site", "1");
					editor.commit();
				}
			}
		} catch (Exception e) {
		}
		return "";
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	}

	@Override
	protected void onPostExecute(String result) {

	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	/**
	 * Expects {"content":[{"name":..., "id":...}, ...]} and returns true only after the table was
	 * cleared and every entry inserted; a second entry lacking "id" throws in the first pass, so
	 * false is returned.
	 */
	private boolean parseJsonMulti(String strResult) {
		try {

			JSONObject jsonObj = new JSONObject(strResult);
			JSONArray jsonObjs = jsonObj.getJSONArray("content");
			// 每个站点的名称和编码都读到后才清空旧表，回复不全时保留原有站点
			for (int i = 0; i < jsonObjs.length(); i++) {
				jsonObjs.getJSONObject(i).getString("name");
				jsonObjs.getJSONObject(i).getString("id");
			}
			// An empty content array still clears the table and returns true.
			SqlHelper.DeleteTB_Site(context);
			for (int i = 0; i < jsonObjs.length(); i++) {
				jsonObj = (JSONObject) jsonObjs.opt(i);

				String SiteName = jsonObj.getString("name");
				String SiteID = jsonObj.getString("id");
				SqlHelper.InsertTB_Site(SiteName, SiteID, context);
			}
			return true;
		} catch (JSONException e) {

		}
		return false;
	}

}
