/*
 * Shows air-quality trends for one monitoring site in three tabs: hourly concentration of the
 * primary pollutant, 24-hour AQI and 30-day AQI. The site is taken from the stored site list at
 * the index saved in preferences under Position, and both onCreate and onResume reload it. When
 * online, a tab switch, a refresh click or a resume starts an HttpThread. That thread calls the
 * named web-service method and posts the reply to handler on the UI thread, which checks and
 * parses the JSON, replaces the site's stored rows and redraws the current tab from the database.
 * When offline, the same redraw runs at once from the stored rows: the first two tabs through
 * DrawPMTrendThread, the 30-day tab through drawTrend's animated bars.
 */
package com.mh.aqi;

import android.app.TabActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.mh.blueeagle.ConnectInternetHelper;
import com.mh.blueeagle.SqlHelper;
import com.mh.blueeagle.WebServiceHelper;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tabs are added in the order target01, target03, target02, so tab index 0 is hourly
 * concentration, index 1 is 24-hour AQI on target03 and index 2 is the 30-day view on target02.
 * Every getCurrentTab check below depends on that order.
 */
public class TrendActivity extends TabActivity {

	// / <summary>
	// / 获取或设置一个值，该值指示是否已按过一次返回键
	// / </summary>
	private boolean exit = false;

	// 绘制图形布局
	private RelativeLayout hourPrimaryLayout = null;
	/**
	 * Container of the 30-day tab (target02); drawTrend clears and refills it on each redraw.
	 */
	private RelativeLayout dayAqiLayout = null;
	/**
	 * Looked up again from target03 before each 24-hour AQI redraw.
	 */
	private RelativeLayout hourAqiLayout = null;
	private Button refreshButton = null;

	/**
	 * Most recent chart view; each redraw builds a new one and adds it to a freshly inflated
	 * trendview.
	 */
	private DrawPMTrendThread pmtrend;

	/**
	 * Rows of the site table, each read for the keys siteid and sitename; position indexes into
	 * it.
	 */
	public List<HashMap<String, Object>> siteList;
	private String siteName;
	/**
	 * Left unset when the site list is empty; the fetch paths skip the web call when it equals the
	 * empty string.
	 */
	private String siteID;

	/**
	 * Assigned only by the refresh button and set to null by handler after a reply.
	 */
	private RotateAnimation myAnimation_Rotate = null;

	/**
	 * mwidth and mheight hold the measured size of the ll image, refreshed on every pre-draw, and
	 * stay 0 until the first one. drawTrend spaces its bars by mwidth / 6, and DrawPMTrendThread
	 * receives mheight.
	 */
	int mwidth;
	int mheight;
	/**
	 * Resized in onCreate to a fifth of the display height.
	 */
	RelativeLayout rel1;

	private TabHost host;

	RadioGroup group;

	/**
	 * Full display size in pixels, read once in onCreate; height also picks the bottom margins in
	 * drawTrend.
	 */
	private int width;
	private int height;

	// 可写的xml文件
	private SharedPreferences sharedPreferences;
	/**
	 * Used only to seed Position with 0 when no value is stored.
	 */
	private SharedPreferences.Editor editor;
	// xml存储的变量--选择的站点位置
	private int position;

	private TextView districttarget;

	private LayoutInflater inflater;

	/**
	 * Animations of the bar built most recently in drawTrend; every bar gets new instances.
	 */
	private ScaleAnimation myAnimation_Scale;

	private Animation am;
	// / <summary>
	// / 初始化界面
	// / </summary>
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trend);
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		inflater = getLayoutInflater();

		rel1 = (RelativeLayout) this.findViewById(R.id.rel1);
		ViewGroup.LayoutParams lp = rel1.getLayoutParams();
		// A fifth of the display height, e.g. a 1280 px display gives a 256 px row.
		lp.height = height / 5;
		rel1.setLayoutParams(lp);
		// Any exception here is swallowed, so a failure part-way skips the rest of this setup
		// while the radio and refresh listeners below are still installed.
		try {
			getSharedData();
			// Left offset of 30 passed to every DrawPMTrendThread.
			startX = 30;
			// With an empty site list, siteID and siteName are not assigned here.
			if (siteList.size() > 0) {
				siteID = siteList.get(position).get("siteid").toString();
				siteName = siteList.get(position).get("sitename").toString();

			}
			dayAqiLayout = (RelativeLayout) findViewById(R.id.target02);
			final ImageView ll = (ImageView) this.findViewById(R.id.ll);
			ViewTreeObserver vto = ll.getViewTreeObserver();
			// The listener stays registered and returns true so drawing goes ahead; mwidth and
			// mheight therefore follow the image through later layouts.
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					// 获取控件的高度
					mheight = ll.getMeasuredHeight();
					mwidth = ll.getMeasuredWidth();
					return true;
				}
			});
			districttarget = (TextView) findViewById(R.id.districttarget);
			districttarget.setText(siteName);

			rbtn = (RadioButton) this.findViewById(R.id.radio0);

			host = this.getTabHost();

			host.addTab(host.newTabSpec("T1").setIndicator("小时浓度")
					.setContent(R.id.target01));
			host.addTab(host.newTabSpec("T3").setIndicator("实时指数")
					.setContent(R.id.target03));
			host.addTab(host.newTabSpec("T2").setIndicator("30天AQI")
					.setContent(R.id.target02));
		} catch (Exception ex) {

		}

		group = (RadioGroup) this.findViewById(R.id.group);
		// Each button selects its tab and then loads data. Online, it starts a fetch whose reply
		// redraws through handler; offline, it redraws at once from stored rows.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// checkedId是点击的按钮的id
				switch (checkedId) {
				case R.id.radio0:
					try {
						host.setCurrentTab(0);
						if (ConnectInternetHelper
								.isConnectInternet(TrendActivity.this)) {
							// A site id equal to the empty string skips the fetch, and nothing is
							// redrawn in that case.
							if (!siteID.equals("")) {
								HttpThread httpThread = new HttpThread(handler,
										"Get24HoursPrimaryData", siteID);
								httpThread.doStart();
							}
						} else {
							List<HashMap<String, Object>> list = SqlHelper
									.SelectGet24HoursPrimaryData(siteID,
											TrendActivity.this);
							if (list != null && list.size() > 0) {
								hourPrimaryLayout = (RelativeLayout) findViewById(R.id.target01);
								hourPrimaryLayout.removeAllViews();
								// Mode argument 1 here, while the 24-hour AQI tab passes 0. The
								// old chart was removed above, so the new trendview fully replaces
								// it.
								pmtrend = new DrawPMTrendThread(
										TrendActivity.this, startX, width, list,
										mheight, 1,height);
								View v = inflater.inflate(R.layout.trendview,
										null);
								rlhour = (RelativeLayout) v
										.findViewById(R.id.rlhour);
								rlhour.addView(pmtrend);
								RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
										LayoutParams.FILL_PARENT,
										LayoutParams.FILL_PARENT);
								relLayoutParams.topMargin = 0;
								relLayoutParams.bottomMargin = 0;
								hourPrimaryLayout.addView(v, relLayoutParams);
								// Row 0's primary field names the pollutant, and the first button
								// shows that name followed by 浓度.
								rbtn.setText(list.get(0).get("primary")
										.toString()
										+ "浓度");
							}
						}
					} catch (Exception ex) {

					}
					break;
				case R.id.radio1:
					try {
						host.setCurrentTab(1);
						if (ConnectInternetHelper
								.isConnectInternet(TrendActivity.this)) {
							if (!siteID.equals("")) {
								HttpThread httpThread = new HttpThread(handler,
										"Get24HourAQI", siteID);
								httpThread.doStart();
							}
						} else {
							List<HashMap<String, Object>> listData = SqlHelper
									.SelectGet24HourAQI(siteID,
											TrendActivity.this);
							if (listData != null && listData.size() > 0) {
								hourAqiLayout = (RelativeLayout) findViewById(R.id.target03);
								hourAqiLayout.removeAllViews();

								pmtrend = new DrawPMTrendThread(
										TrendActivity.this, startX, width,
										listData, mheight, 0,height);
								View v = inflater.inflate(R.layout.trendview,
										null);
								rlhour = (RelativeLayout) v
										.findViewById(R.id.rlhour);
								rlhour.addView(pmtrend);
								RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
										LayoutParams.FILL_PARENT,
										LayoutParams.FILL_PARENT);
								relLayoutParams.topMargin = 0;
								relLayoutParams.bottomMargin = 0;
								hourAqiLayout.addView(v, relLayoutParams);
							}
						}

					} catch (Exception ex) {

					}
					break;
				case R.id.radio2:
					try {
						host.setCurrentTab(2);
						// The site label is refreshed each time the 30-day tab is chosen.
						districttarget.setText(siteName);
						if (ConnectInternetHelper
								.isConnectInternet(TrendActivity.this)) {
							if (!siteID.equals("")) {
								HttpThread httpThread = new HttpThread(handler,
										"Get30DayAQI", siteID);
								httpThread.doStart();
							}
						} else {
							List<HashMap<String, Object>> list = SqlHelper
									.SelectGet30DayAQI(siteID,
											TrendActivity.this);
							// drawTrend clears the tab first, so a null or empty list leaves it
							// blank.
							drawTrend(list);
						}
					} catch (Exception ex) {

					}
					break;
				}
			}
		});
		// 绑定与刷新button绑定的事件处理
		refreshButton = (Button) findViewById(R.id.refresh);
		// Unlike the radio listener, refresh has no empty-siteID check and, while online, always
		// starts a fetch for the tab shown now.
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (ConnectInternetHelper.isConnectInternet(TrendActivity.this)) {
					if (host.getCurrentTab() == 0) {
						// 顺时针旋转3600度
						myAnimation_Rotate = new RotateAnimation(0, +3600,
								/** 圆心的x坐标 **/
								Animation.RELATIVE_TO_SELF, 0.5f, /** 圆心的y坐标 **/
								Animation.RELATIVE_TO_SELF, 0.5f);
						/** 动画的持续时间为10秒 **/
						myAnimation_Rotate.setDuration(10000);
						// 将此按钮绑定动画效果
						refreshButton.setAnimation(myAnimation_Rotate);
						// 启动动画
						myAnimation_Rotate.startNow();

						// 体现异步
						HttpThread thread = new HttpThread(handler,
								"Get24HoursPrimaryData", siteID);
						thread.doStart();
					} else if (host.getCurrentTab() == 1) {
						// 顺时针旋转3600度
						myAnimation_Rotate = new RotateAnimation(0, +3600,
								/** 圆心的x坐标 **/
								Animation.RELATIVE_TO_SELF, 0.5f, /** 圆心的y坐标 **/
								Animation.RELATIVE_TO_SELF, 0.5f);
						/** 动画的持续时间为10秒 **/
						myAnimation_Rotate.setDuration(10000);
						// 将此按钮绑定动画效果
						refreshButton.setAnimation(myAnimation_Rotate);
						// 启动动画
						myAnimation_Rotate.startNow();

						// 体现异步
						HttpThread thread = new HttpThread(handler,
								"Get24HourAQI", siteID);
						thread.doStart();
					} else if (host.getCurrentTab() == 2) {
						// 顺时针旋转3600度
						myAnimation_Rotate = new RotateAnimation(0, +3600,
								/** 圆心的x坐标 **/
								Animation.RELATIVE_TO_SELF, 0.5f, /** 圆心的y坐标 **/
								Animation.RELATIVE_TO_SELF, 0.5f);
						/** 动画的持续时间为10秒 **/
						myAnimation_Rotate.setDuration(10000);
						// 将此按钮绑定动画效果
						refreshButton.setAnimation(myAnimation_Rotate);
						// 启动动画
						myAnimation_Rotate.startNow();

						// 体现异步
						HttpThread thread = new HttpThread(handler,
								"Get30DayAQI", siteID);
						thread.doStart();
					}
				} else {
					// Offline, only a toast is shown; nothing is redrawn.
					Toast.makeText(getApplicationContext(), "无法连接到网络，请检查网络设置",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * 事件--监听手机按健--连按两次返回按健时退出程序
	 * 
	 * @return 如果成功处理该事件则为 true，否则为 false。
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a first press (repeat count 0) of the back key is handled; other keys and held-key
		// repeats return false.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0)
		{

			// The first press arms exit and consumes the key; the next press returns false and
			// leaves it unconsumed. onResume resets exit, so after leaving and returning two
			// presses are needed again.
			if (exit == false) {
				exit = true;
				Toast.makeText(getApplicationContext(), "再按一次返回键退出程序",
						Toast.LENGTH_SHORT).show();
				result = true;

			} else {
				result = false;
			}
		}
		return result;
	}

	/**
	 * 当处于激活状态时即设置类的实例运行
	 */
	@Override
	protected void onResume() {
		// Runs after onCreate on first start as well, so the first load of tab 0 happens here, and
		// rereading preferences picks up a Position changed while paused.
		try {
			getSharedData();
			if (siteList.size() > 0) {
				siteID = siteList.get(position).get("siteid").toString();
				siteName = siteList.get(position).get("sitename").toString();
				districttarget.setText(siteName);

			}
			// Same per-tab load as the radio listener, chosen by the current tab rather than by
			// the checked button.
			if (host.getCurrentTab() == 0) {
				if (ConnectInternetHelper.isConnectInternet(TrendActivity.this)) {
					if (!siteID.equals("")) {
						HttpThread httpThread = new HttpThread(handler,
								"Get24HoursPrimaryData", siteID);
						httpThread.doStart();
					}
				} else {
					List<HashMap<String, Object>> list = SqlHelper
							.SelectGet24HoursPrimaryData(siteID,
									TrendActivity.this);
					if (list != null && list.size() > 0) {
						hourPrimaryLayout = (RelativeLayout) findViewById(R.id.target01);
						hourPrimaryLayout.removeAllViews();
						pmtrend = new DrawPMTrendThread(TrendActivity.this,
								startX, width, list, mheight, 1,height);
						View v = inflater.inflate(R.layout.trendview, null);
						rlhour = (RelativeLayout) v.findViewById(R.id.rlhour);
						rlhour.addView(pmtrend);
						RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.FILL_PARENT);
						relLayoutParams.topMargin = 0;
						relLayoutParams.bottomMargin = 0;
						hourPrimaryLayout.addView(v, relLayoutParams);

						rbtn.setText(list.get(0).get("primary").toString()
								+ "浓度");
					}
				}
			} else if (host.getCurrentTab() == 1) {
				if (ConnectInternetHelper.isConnectInternet(TrendActivity.this)) {
					if (!siteID.equals("")) {
						HttpThread httpThread = new HttpThread(handler,
								"Get24HourAQI", siteID);
						httpThread.doStart();
					}
				} else {
					List<HashMap<String, Object>> listData = SqlHelper
							.SelectGet24HourAQI(siteID, TrendActivity.this);
					if (listData != null && listData.size() > 0) {
						hourAqiLayout = (RelativeLayout) findViewById(R.id.target03);
						hourAqiLayout.removeAllViews();
						pmtrend = new DrawPMTrendThread(TrendActivity.this,
								startX, width, listData, mheight, 0,height);
						View v = inflater.inflate(R.layout.trendview, null);
						rlhour = (RelativeLayout) v.findViewById(R.id.rlhour);
						rlhour.addView(pmtrend);
						RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.FILL_PARENT);
						relLayoutParams.topMargin = 0;
						relLayoutParams.bottomMargin = 0;
						hourAqiLayout.addView(v, relLayoutParams);

					}
				}

			} else if (host.getCurrentTab() == 2) {
				if (ConnectInternetHelper.isConnectInternet(TrendActivity.this)) {
					if (!siteID.equals("")) {
						HttpThread httpThread = new HttpThread(handler,
								"Get30DayAQI", siteID);
						httpThread.doStart();
					}
				} else {
					List<HashMap<String, Object>> list = SqlHelper
							.SelectGet30DayAQI(siteID, TrendActivity.this);
					drawTrend(list);
				}
			}
		} catch (Exception ex) {

		}
		// Called after the load and outside the try, so it is reached even when loading throws.
		super.onResume();
		exit = false;
	}

	/**
	 * Rebuilds the 30-day chart: one bar per row scaled against the largest value, then a
	 * baseline, then time labels. All of them go into one trendbarview that is added to
	 * dayAqiLayout at the end.
	 */
	public void drawTrend(List<HashMap<String, Object>> listData) {
		// Only NumberFormatException is caught here; other exceptions reach the caller, and every
		// caller shown wraps this call in its own catch.
		try {
			dayAqiLayout.removeAllViews();
			float maxValue = 0, y = 0;
			if (listData != null && listData.size() > 0) {
				// maxValue starts at 0, so if every value is 0 or negative it stays 0 and y
				// becomes 0.
				for (int i = 0; i < listData.size(); i++) {
					if (maxValue < Float.parseFloat(listData.get(i).get("value")
							.toString())) {
						maxValue = Float.parseFloat(listData.get(i).get("value")
								.toString());
					}
				}

				// y is the reciprocal of the largest value, so y * value scales each bar to a
				// fraction of full height. For example, with a max of 200 a value of 50 gives toy
				// = 0.25. When no value is above 0, every bar stays at 0.
				y = maxValue > 0 ? (float) (1.0 / maxValue) : 0;

				// trend is attached only after every row has parsed; a value that fails to parse
				// jumps to the catch and leaves the tab blank.
				View trend = inflater.inflate(R.layout.trendbarview, null);
				rlday = (RelativeLayout) trend.findViewById(R.id.rlday);
				for (int i = 0; i < listData.size(); i++) {
					View view = inflater.inflate(R.layout.trendbar, null);
					layout_target = (LinearLayout) view
							.findViewById(R.id.target);
					level1 = (ImageView) layout_target
							.findViewById(R.id.level);
					imageView1 = (ImageView) layout_target
							.findViewById(R.id.imageView);
					aqi1 = (TextView) layout_target.findViewById(R.id.aqi);

					// A row equal to the maximum gets toy = 1, the full bar height.
					float toy = y
							* Float.parseFloat(listData.get(i).get("value")
									.toString());

					// Grows the bar image vertically from 0 to toy of its height, pivoting on the
					// parent's bottom-right, so bars rise from the bottom.
					myAnimation_Scale = new ScaleAnimation(1.0f, 1.0f, 0,
							toy, Animation.RELATIVE_TO_PARENT, 1.0f,
							Animation.RELATIVE_TO_PARENT, 1.0f);
					myAnimation_Scale.setDuration(990);
					myAnimation_Scale.setFillAfter(true);
					// Moves the level marker from the parent's bottom (1.0) up to 1 - toy - 0.005
					// * (1 - toy). For toy = 0.25 that is 0.75 - 0.00375 = 0.74625, a little above
					// the 0.75 line.
					am = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
							0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_PARENT, 1.0f,
							Animation.RELATIVE_TO_PARENT, 1 - toy - 0.005f
									* (1 - toy));

					am.setDuration(980);
					am.setFillAfter(true);
					// Repeats the marker's path for the value text with its own instance, since an
					// Animation carries its own timing.
					TranslateAnimation ta = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_PARENT, 1.0f,
							Animation.RELATIVE_TO_PARENT, 1 - toy - 0.005f
									* (1 - toy));
					ta.setDuration(970);
					ta.setFillAfter(true);
					SetImageView(level1, listData.get(i).get("value").toString());

					imageView1.startAnimation(myAnimation_Scale);
					aqi1.setText(listData.get(i).get("value").toString());
					aqi1.startAnimation(ta);
					level1.startAnimation(am);
					
					ta.startNow();
					am.startNow();
					myAnimation_Scale.startNow();
					RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

					// Bars are mwidth / 6 apart using integer division. For mwidth 600, bar i
					// starts at 100 * i px, so six bars span the measured image. If mwidth is
					// still 0, all bars stack at 0.
					relLayoutParams.leftMargin = mwidth / 6 * i;
					// Displays under 550 px tall lift the bars 30 px and taller ones 45 px,
					// matching the baseline's margin below.
					if (height < 550)
						relLayoutParams.bottomMargin = 30;
					else
						relLayoutParams.bottomMargin = 45;
					rlday.addView(view, relLayoutParams);
				}

				View viewline = inflater.inflate(R.layout.trendline, null);

				RelativeLayout.LayoutParams relline = new RelativeLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				relline.leftMargin = 0;
				if (height < 550)
					relline.bottomMargin = 30;
				else
					relline.bottomMargin = 45;

				// The baseline width adds 2 px per row: mwidth 600 and 30 rows give (100 + 2) * 30
				// = 3060 px.
				relline.width = (mwidth / 6 + 2) * listData.size();
				rlday.addView(viewline, relline);

				for (int i = 0; i < listData.size(); i++) {

					View view = inflater.inflate(R.layout.trendtime, null);
					layout_time = (LinearLayout) view
							.findViewById(R.id.layout_time);
					time1 = (TextView) layout_time.findViewById(R.id.time);
					time1.setText(listData.get(i).get("time").toString());
					RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
					// Time labels share each bar's left margin; they sit 7 px up except on
					// displays taller than 1200 px.
					relLayoutParams.leftMargin = mwidth / 6 * i;
					if (height > 1200)
						relLayoutParams.bottomMargin = 0;
					else
						relLayoutParams.bottomMargin = 7;

					rlday.addView(view, relLayoutParams);

				}
				RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				relLayoutParams.topMargin = 10;
				dayAqiLayout.addView(trend, relLayoutParams);
			}
		} catch (NumberFormatException ex) {
		}
	}

	/**
	 * Colours the marker by AQI band, with each upper bound included. For example, 50 gives
	 * rgb(0,228,0), 50.5 gives yellow, 120 gives rgb(255,126,0) and 301 gives rgb(126,0,35).
	 * Values at or below 0, including the 0 stored for '--', leave the background as inflated, and
	 * so does a value that does not parse.
	 */
	public void SetImageView(ImageView level1, String value) {
		try {
			// 空气污染指数
			float aqi = Float.parseFloat(value);

			try {
				
				// 空气污染指数
				if (aqi > 0 && aqi <= 50) {// 良好
					level1.setBackgroundColor(Color.rgb(0, 228, 0));

				} else if (aqi > 50 && aqi <= 100) {// 中等
					level1.setBackgroundColor(Color.rgb(255, 255, 0));

				} else if (aqi > 100 && aqi <= 150) {// 对敏感人群不健康
					level1.setBackgroundColor(Color.rgb(255, 126, 0));

				} else if (aqi > 150 && aqi <= 200) {// 不健康
					level1.setBackgroundColor(Color.rgb(255, 0, 0));
				} else if (aqi > 200 && aqi <= 300) {// 非常不健康
					level1.setBackgroundColor(Color.rgb(153, 0, 76));
				} else if (aqi > 300) {// 危险
					level1.setBackgroundColor(Color.rgb(126, 0, 35));
				}

			} catch (Exception ex) {

			}
		} catch (NumberFormatException ex) {
		}

	}
	/**
	 * Reloads the site list and the saved index. With no stored Position and at least one site,
	 * index 0 is saved and used; with no sites, position stays -1, and callers check the list size
	 * before indexing.
	 */
	private void getSharedData() {
		siteList = SqlHelper.SelectTB_Site(this);

		sharedPreferences = getSharedPreferences("MySJAQI", Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();

		position = sharedPreferences.getInt("Position", -1);
		if (position == -1 && siteList.size() > 0) {
			position = 0;
			editor.putInt("Position", 0);
			editor.commit();
		}
	}
	// 接收消息
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Only the key matching the finished call's method name is present, so at most one
				// of the three parses runs per message.
				if (msg.what == 0) {
					String returnStr = msg.getData().getString("Get24HoursPrimaryData");
					// Replies that are null, empty, 'anyType{}' or 'nodata', or that lack
					// 'content', are not parsed, and the stored rows stay as they were.
					if (returnStr != null
							&& !returnStr.equals("")
							&& !returnStr.equals("anyType{}")
							&& !returnStr.equals("nodata")
							&& returnStr.contains("content")) {

						parseJsonGet24HoursPrimaryData(returnStr);

					}
					returnStr = msg.getData().getString("Get24HourAQI");
					if (returnStr != null
							&& !returnStr.equals("")
							&& !returnStr.equals("anyType{}")
							&& !returnStr.equals("nodata")
							&& returnStr.contains("content")) {

						parseJsonGet24HourAQI(returnStr);

					}
					returnStr = msg.getData().getString("Get30DayAQI");
					if (returnStr != null
							&& !returnStr.equals("")
							&& !returnStr.equals("anyType{}")
							&& !returnStr.equals("nodata")
							&& returnStr.contains("content")) {

						parseJsonGet30DayAQI(returnStr);

					}
					// Redraws the tab shown now from stored rows, whether or not the reply was
					// parsed and whichever call produced it; a reply for another tab only updates
					// the database.
					if (host.getCurrentTab() == 0) {
						List<HashMap<String, Object>> list = SqlHelper
								.SelectGet24HoursPrimaryData(siteID,
										TrendActivity.this);
						if (list != null && list.size() > 0) {
							hourPrimaryLayout = (RelativeLayout) findViewById(R.id.target01);

							hourPrimaryLayout.removeAllViews();
							hourPrimaryLayout.getHeight();
							pmtrend = new DrawPMTrendThread(TrendActivity.this,
									startX, width, list, mheight, 1,height);
							View v = inflater.inflate(R.layout.trendview, null);
							rlhour = (RelativeLayout) v
									.findViewById(R.id.rlhour);
							rlhour.addView(pmtrend);
							RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
									LayoutParams.FILL_PARENT,
									LayoutParams.FILL_PARENT);
							relLayoutParams.topMargin = 0;
							relLayoutParams.bottomMargin = 0;
							hourPrimaryLayout.addView(v, relLayoutParams);

							rbtn.setText(list.get(0).get("primary").toString()
									+ "浓度");
						}
					} else if (host.getCurrentTab() == 1) {
						List<HashMap<String, Object>> listData = SqlHelper
								.SelectGet24HourAQI(siteID, TrendActivity.this);
						if (listData != null && listData.size() > 0) {
							hourAqiLayout = (RelativeLayout) findViewById(R.id.target03);
							hourAqiLayout.removeAllViews();
							pmtrend = new DrawPMTrendThread(TrendActivity.this,
									startX, width, listData, mheight, 0,height);
							View v = inflater.inflate(R.layout.trendview, null);
							rlhour = (RelativeLayout) v
									.findViewById(R.id.rlhour);
							rlhour.addView(pmtrend);
							RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
									LayoutParams.FILL_PARENT,
									LayoutParams.FILL_PARENT);
							relLayoutParams.topMargin = 0;
							relLayoutParams.bottomMargin = 0;
							hourAqiLayout.addView(v, relLayoutParams);

						}
					} else if (host.getCurrentTab() == 2) {
						List<HashMap<String, Object>> list = SqlHelper
								.SelectGet30DayAQI(siteID, TrendActivity.this);
						drawTrend(list);
					}
				}
				// Only the field is set to null here; the animation bound to the button is not
				// stopped.
				if (myAnimation_Rotate != null) {
					myAnimation_Rotate = null;
				}

			} catch (Exception e) {

			}
		}
	};
			/**
			 * Set to 30 in onCreate and passed to every DrawPMTrendThread.
			 */
			private int startX;
			/**
			 * Scratch references to the views of the row being built in drawTrend; each iteration
			 * overwrites them.
			 */
			private TextView time1;
			private TextView aqi1;
			private ImageView level1;
			private LinearLayout layout_target;
			private LinearLayout layout_time;
			/**
			 * rlhour is the trendview container that each new DrawPMTrendThread is added to.
			 */
			private RelativeLayout rlhour;
			private RelativeLayout rlday;
			/**
			 * rbtn is radio0, whose label is rewritten with the pollutant name after each hourly
			 * redraw.
			 */
			RadioButton rbtn;
			private ImageView imageView1;

	/**
	 * One-shot worker: doStart calls Thread.start, so an instance can run only once, and every
	 * fetch above builds a new one.
	 */
	public class HttpThread extends Thread {
		private Handler handle = null;

		// 调用方法
		private String methodName = "";
		// 站点编号
		private String siteId = "";

		public HttpThread(Handler handler, String method, String sId) {
			this.handle = handler;
			this.methodName = method;
			this.siteId = sId;
		}

		public void doStart() {
			this.start();
		}

		@Override
		public void run() {
			super.run();
			// If the call or the send throws, no message is posted, so no redraw follows; a toast
			// is shown through runOnUiThread instead.
			try {

				String result = "";
				// Connectivity is checked again on this thread. Offline, result stays the empty
				// string, and handler skips parsing but still redraws from stored rows.
				if (ConnectInternetHelper.isConnectInternet(TrendActivity.this)) {

					result = WebServiceHelper.CallWebservice(methodName, siteId,TrendActivity.this);

				}

				Message message = handle.obtainMessage();
				message.what = 0; // 要与handler中检查的what一致否则无法传递数据
				Bundle b = new Bundle();
				// Keying the bundle by methodName tells handler which parser applies.
				b.putString(methodName, result);
				message.setData(b);
				handle.sendMessage(message);
			} catch (Exception ex) {
				// Toast 只能在主线程显示
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "连接失败",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	}

	/** Throws when a row of the reply lacks its value or time, before any stored row is deleted. */
	private void checkRows(JSONArray jsonArray) throws JSONException {
		// getJSONObject throws for an element that is not an object and getString for a missing
		// key; the values read are discarded.
		for (int i = 0; i < jsonArray.length(); i++) {
			jsonArray.getJSONObject(i).getString("value");
			jsonArray.getJSONObject(i).getString("time");
		}
	}

	/**
	 * Parses an hourly-concentration reply and returns false on any JSONException.
	 */
	private boolean parseJsonGet24HoursPrimaryData(String strResult) {
		try {
			JSONObject jsonObject = new JSONObject(strResult);

			// Top-level siteid, primary, startdate and enddate must all be present; a missing one
			// throws before any delete.
			String siteid = jsonObject.getString("siteid");
			String primary = jsonObject.getString("primary");
			String startdate = jsonObject.getString("startdate");
			String enddate = jsonObject.getString("enddate");

			JSONArray jsonArray = jsonObject.getJSONArray("content");
			// Existing rows for the site are deleted only after siteid, the dates, content and each
			// row's value and time have parsed. A reply missing any of them leaves the stored rows
			// untouched.
			checkRows(jsonArray);
			// Rows are replaced for the siteid named in the reply, while handler reads them back
			// by the activity's siteID.
			SqlHelper.DeleteGet24HoursPrimaryData(siteid, TrendActivity.this);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				String value = json.getString("value");
				String time = json.getString("time");
				// '--' is stored as '0' so that later float parsing sees a number.
				if (value.equals("--")) {
					value = "0";
				}
				// Row index i is stored with each row.
				SqlHelper.InsertGet24HoursPrimaryData(siteid, primary,
						startdate, enddate, time, value, i, TrendActivity.this);

			}
			return true;
		} catch (JSONException ex) {
			return false;
		}
	}

	/**
	 * Same check-then-replace order as the hourly-concentration parser; this reply has no primary
	 * field.
	 */
	private boolean parseJsonGet24HourAQI(String strResult) {
		try {
			JSONObject jsonObject = new JSONObject(strResult);

			String siteid = jsonObject.getString("siteid");
			String startdate = jsonObject.getString("startdate");
			String enddate = jsonObject.getString("enddate");

			JSONArray jsonArray = jsonObject.getJSONArray("content");
			checkRows(jsonArray);
			SqlHelper.DeleteGet24HourAQI(siteid, TrendActivity.this);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				String value = json.getString("value");
				String time = json.getString("time");
				if (value.equals("--")) {
					value = "0";
				}
				SqlHelper.InsertGet24HourAQI(siteid, startdate, enddate, time,
						value, i, TrendActivity.this);

			}
			return true;
		} catch (JSONException ex) {
			return false;
		}
	}

	/**
	 * A 30-day reply needs only siteid and content; each stored row keeps its time, value and
	 * index.
	 */
	private boolean parseJsonGet30DayAQI(String strResult) {
		try {
			JSONObject jsonObject = new JSONObject(strResult);

			String siteid = jsonObject.getString("siteid");

			JSONArray jsonArray = jsonObject.getJSONArray("content");
			checkRows(jsonArray);
			SqlHelper.DeleteGet30DayAQI(siteid, TrendActivity.this);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				String value = json.getString("value");
				String time = json.getString("time");
				// A '--' day is stored as 0, which drawTrend draws as a zero-height bar with no
				// band colour.
				if (value.equals("--")) {
					value = "0";
				}
				SqlHelper.InsertGet30DayAQI(siteid, time, value, i,
						TrendActivity.this);

			}
			return true;
		} catch (JSONException ex) {
			return false;
		}
	}
}
