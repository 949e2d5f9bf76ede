/*
 * Standard-reference dialog: the shared touch-to-close dialog shown with the setting_explain1
 * layout.
 */
package com.mh.aqi;

import android.content.Context;

/**
 * 标准参考：数据所依据的标准，点击任意处关闭。
 */
public class Setting_explainDialog1 extends Setting_explainDialog {

	protected Setting_explainDialog1(Context context, int theme) {
		super(context, theme, R.layout.setting_explain1);
	}
}
