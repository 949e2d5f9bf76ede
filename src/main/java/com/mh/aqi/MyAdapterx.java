/*
 * Same adapter as MyAdapter, taking an ArrayList with the context first.
 */
package com.mh.aqi;

import android.content.Context;

import java.util.ArrayList;

/**
 * “更多”页第二个列表的适配器，逻辑同 MyAdapter。
 */
public class MyAdapterx extends MyAdapter {
	public MyAdapterx(Context context, ArrayList<String> data) {
		super(context, data);
	}
}
