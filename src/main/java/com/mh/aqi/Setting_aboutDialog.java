package com.mh.aqi;

import android.app.AlertDialog;
import android.content.Context;

// PLACEHOLDER (to be written by issue 6)
public class Setting_aboutDialog extends AlertDialog {
	protected Setting_aboutDialog(Context context, int theme) {
		super(context, theme);
	}
}
