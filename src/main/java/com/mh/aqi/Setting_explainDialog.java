package com.mh.aqi;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;

/**
 * 空气质量等级说明：六个 AQI 级别及其颜色，点击任意处关闭。
 */
public class Setting_explainDialog extends AlertDialog {

	protected Setting_explainDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_explain);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.dismiss();
		return super.onTouchEvent(event);
	}
}
