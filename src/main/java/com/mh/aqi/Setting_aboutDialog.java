/*
 * About dialog: the shared touch-to-close dialog shown with the setting_about layout.
 */
package com.mh.aqi;

import android.content.Context;

/**
 * 关于：软件名称、版本和发布单位，点击任意处关闭。
 */
public class Setting_aboutDialog extends Setting_explainDialog {

	protected Setting_aboutDialog(Context context, int theme) {
		super(context, theme, R.layout.setting_about);
	}
}
