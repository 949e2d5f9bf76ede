/*
 * Share dialog offering two ways to send a monitoring site's share text, read through SqlHelper
 * for the siteID given at construction. SMS hands the text to the messaging app. Email first sends
 * a broadcast and, one second later, builds a mail intent with the text, a subject from the site
 * name and an attachment whose file name comes from the "MyFenXiang" preferences. Any touch
 * reaching the dialog dismisses it.
 */
package com.mh.aqi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.mh.blueeagle.SqlHelper;
import com.weibo.sdk.android.Weibo;

import java.util.ArrayList;
import java.util.List;

public class Setting_fenx extends AlertDialog {
	Weibo mWeibo;
	/**
	 * Site whose share text and name are looked up for both options.
	 */
	String siteID="";

	protected Setting_fenx(Context context,String siteid, int theme) {
		super(context, theme);
		siteID=siteid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting_fenx);
		MyListView list3 = (MyListView) findViewById(R.id.setting_lv3);
		List<String> data3 = new ArrayList<String>();
		data3.add("短信分享");
		data3.add("Email分享");
		MyAdapterxx adapter3 = new MyAdapterxx(data3,
				getContext());
		list3.setAdapter(adapter3);
		list3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					try{
					String sendStr = SqlHelper
							.ReadSiteFenxiangData(getContext(),siteID);
					Intent it = new Intent(Intent.ACTION_VIEW);
					it.putExtra("sms_body", sendStr);
					it.setType("vnd.android-dir/mms-sms");
					getContext().startActivity(it);
					
					}
					catch(Exception ee){
						Toast.makeText(getContext(), "短信分享失败，请稍后重试。", Toast.LENGTH_SHORT)
						.show();
					}
					// The dialog closes whether or not the SMS screen could be opened.
					Setting_fenx.this.dismiss();
					break;
				case 1:
					try{
					Intent intent=new Intent("android.intent.action.MH_AQIActivity");
					getContext().sendBroadcast(intent);
					
					// Created on the thread handling the click, so the delayed runnable runs there
					// too, after the dialog below has already been dismissed.
					final Handler mHandler=new Handler();
					mHandler.postDelayed(new Runnable(){

						@Override
						public void run() {
					// 在延迟执行中出错（如没有邮件程序）不经过外面的 try，在这里提示
					try{
					String sendStr = SqlHelper
							.ReadSiteFenxiangData(getContext(),siteID);
					SharedPreferences sp = getContext().getSharedPreferences(
							"MyFenXiang", Activity.MODE_PRIVATE);
					// The attachment name is read when the runnable fires, one second after the
					// broadcast.
					String filename = sp.getString("filename", "");
					Intent returnIt = new Intent(Intent.ACTION_SEND);
					returnIt.putExtra(Intent.EXTRA_TEXT, sendStr);
					returnIt.putExtra(Intent.EXTRA_SUBJECT, SqlHelper
							.SelectTB_SiteID(getContext(), siteID)
							+ "实时空气质量");
					Uri uri = Uri.parse("file:///sdcard/mh_AQI/" + filename);
					returnIt.putExtra(Intent.EXTRA_STREAM, uri);
					returnIt.setType("image/*");
					// The second setType replaces the first, so the intent goes out as
					// message/rfc822.
					returnIt.setType("message/rfc822");
					Intent.createChooser(returnIt, "Choose Email Client");
					getContext().startActivity(returnIt);
					}catch(Exception ee){
						Toast.makeText(getContext(), "邮件分享失败，请稍后重试。", Toast.LENGTH_SHORT)
						.show();
					}
						}}, 1000);
					
					}catch(Exception ee){
						Toast.makeText(getContext(), "邮件分享失败，请稍后重试。", Toast.LENGTH_SHORT)
						.show();
					}
					Setting_fenx.this.dismiss();
					break;

				}
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch closes the dialog before the event is passed on.
		this.dismiss();
		return super.onTouchEvent(event);
	}
}
