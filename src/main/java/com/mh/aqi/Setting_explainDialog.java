/*
 * AlertDialog that shows a layout chosen at construction and closes on any touch. The about and
 * standard-reference dialogs reuse it by passing their own layout.
 */
package com.mh.aqi;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;

/**
 * 空气质量等级说明：六个 AQI 级别及其颜色，点击任意处关闭。标准参考和关于对话框也由它显示各自的布局。
 */
public class Setting_explainDialog extends AlertDialog {
	/**
	 * Set once by the constructor and applied in onCreate, so the content is fixed before the
	 * dialog is first shown.
	 */
	private int layout;

	protected Setting_explainDialog(Context context, int theme) {
		this(context, theme, R.layout.setting_explain);
	}

	Setting_explainDialog(Context context, int theme, int layout) {
		super(context, theme);
		this.layout = layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.dismiss();
		return super.onTouchEvent(event);
	}
}
