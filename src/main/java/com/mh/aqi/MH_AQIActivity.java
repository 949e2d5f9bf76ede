/*
 * Builds the five-tab main screen, where each tab is an Activity started from its Intent, and lets
 * the bottom RadioGroup drive the TabHost by the checked button's position among the group's
 * children. onCreate also starts a SiteTesk in the background. It then registers a receiver for
 * the "android.intent.action.MH_AQIActivity" broadcast, which renders the whole window into a PNG
 * on external storage and records the file's name under "filename" in the "MyFenXiang"
 * preferences. The receiver is registered in onCreate and released in onDestroy, so those two
 * calls must stay paired.
 */
package com.mh.aqi;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TabHost;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 主界面：底部单选按钮切换五个标签页（实时指数、浓度、趋势、预报、更多）。启动时在后台刷新站点列表，
 * 收到分享广播时把当前屏幕截图存到 SD 卡的 mh_AQI 目录，文件名记入 "MyFenXiang" 的 "filename"。
 */
public class MH_AQIActivity extends TabActivity {
	/**
	 * Filled in onCreate before the radio listener is set; the listener reads it to switch tabs.
	 */
	private TabHost host;
	private RadioGroup group;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		// The order of addTab fixes each tab's index: index 0 is the real-time tab and index 4 the
		// "more" tab.
		host = getTabHost();
		host.addTab(host.newTabSpec("T0").setIndicator("实时")
				.setContent(new Intent(this, CurrentTimeReportActivity.class)));
		host.addTab(host.newTabSpec("T1").setIndicator("浓度")
				.setContent(new Intent(this, Value.class)));
		host.addTab(host.newTabSpec("T2").setIndicator("趋势")
				.setContent(new Intent(this, TrendActivity.class)));
		host.addTab(host.newTabSpec("T3").setIndicator("预报")
				.setContent(new Intent(this, AirActivity.class)));
		host.addTab(host.newTabSpec("T4").setIndicator("更多")
				.setContent(new Intent(this, SettingActivity.class)));

		group = (RadioGroup) findViewById(R.id.group);
		// The tab index comes from the checked view's position in the group, not from its id, so
		// reordering the radio buttons in the layout changes which tab each one opens.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// radio0 到 radio4 依次对应五个标签页
				host.setCurrentTab(group.indexOfChild(group.findViewById(checkedId)));
			}
		});

		// 后台刷新站点列表
		new SiteTesk(this).execute();

		// Setting_fenx 在邮件分享前发出此广播，一秒后读取截图文件名
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					// The decor view covers the whole window, tab bar included. If it has no size
					// yet, createBitmap throws and the catch leaves the stored filename as it was.
					View view = getWindow().getDecorView();
					Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
							view.getHeight(), Bitmap.Config.ARGB_8888);
					view.draw(new Canvas(bitmap));
					File dir = new File(Environment.getExternalStorageDirectory(), "mh_AQI");
					dir.mkdirs();
					// A name from the millisecond clock differs on each capture, so an earlier
					// screenshot is not overwritten.
					String filename = System.currentTimeMillis() + ".png";
					FileOutputStream fos = new FileOutputStream(new File(dir, filename));
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.close();
					SharedPreferences.Editor editor = getSharedPreferences(
							"MyFenXiang", MODE_PRIVATE).edit();
					editor.putString("filename", filename);
					// The name is committed only after the PNG has been written and closed, so
					// whoever reads "filename" finds a finished file.
					editor.commit();
				} catch (Exception e) {
				}
			}
		};
		registerReceiver(mReceiver, new IntentFilter("android.intent.action.MH_AQIActivity"));
	}

	private BroadcastReceiver mReceiver;

	@Override
	protected void onDestroy() {
		// Matches the registerReceiver call in onCreate; the two must stay paired.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}
