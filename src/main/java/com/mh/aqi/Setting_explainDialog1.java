package com.mh.aqi;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;

/**
 * 标准参考：AQI 所依据的技术规定和环境空气质量标准，点击任意处关闭。
 */
public class Setting_explainDialog1 extends AlertDialog {

	protected Setting_explainDialog1(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_explain1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.dismiss();
		return super.onTouchEvent(event);
	}
}
