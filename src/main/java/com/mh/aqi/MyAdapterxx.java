/*
 * Same adapter as MyAdapter, but this constructor takes the list before the context.
 */
package com.mh.aqi;

import android.content.Context;

import java.util.List;

/**
 * 分享对话框列表的适配器，逻辑同 MyAdapter。
 */
public class MyAdapterxx extends MyAdapter {
	public MyAdapterxx(List<String> data, Context context) {
		super(context, data);
	}
}
