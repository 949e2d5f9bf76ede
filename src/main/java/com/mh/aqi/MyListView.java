/*
 * A ListView with only the two-argument constructor that layout inflation calls for views declared
 * in XML.
 */
package com.mh.aqi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 分享对话框中的列表（布局 setting_fenx 的 setting_lv3）。
 */
public class MyListView extends ListView {
	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
