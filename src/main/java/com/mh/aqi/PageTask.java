package com.mh.aqi;

import android.content.Context;
import android.os.AsyncTask;

// PLACEHOLDER (to be written by issue 4)
public class PageTask extends AsyncTask<Void, Integer, String> {
	public PageTask(Context c) {
	}

	@Override
	protected String doInBackground(Void... unused) {
		return "";
	}
}
