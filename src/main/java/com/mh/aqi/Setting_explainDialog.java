package com.mh.aqi;

import android.app.AlertDialog;
import android.content.Context;

// PLACEHOLDER (to be written by issue 6)
public class Setting_explainDialog extends AlertDialog {
	protected Setting_explainDialog(Context context, int theme) {
		super(context, theme);
	}
}
