/*
 * List adapter that shows each string of a caller-owned list in the tv TextView of an inflated
 * cell row.
 */
package com.mh.aqi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 设置和分享列表的适配器：每行是布局 cell，文字放在 tv 中。
 */
public class MyAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied, so changes the caller makes to this list show once the
	 * adapter is told to refresh.
	 */
	private List<String> data;
	private LayoutInflater inflater;

	public MyAdapter(Context context, List<String> data) {
		this.data = data;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when the ListView passes one and inflates a new one only
		// otherwise. The text is set in both cases, so a reused row never shows its old item.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cell, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv)).setText(data.get(position));
		return convertView;
	}
}
