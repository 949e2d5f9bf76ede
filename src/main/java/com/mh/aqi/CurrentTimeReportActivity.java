/*
 * Shows the current air quality index for each stored monitoring site as one swipeable page, with
 * a row of dots marking the selected page and the site name in the header. onResume reloads the
 * site list through SqlHelper, rebuilds one page view per site and the dots, and restores the page
 * index kept in shared preferences. The adapter then fills each page from the local database
 * through initView. Swiping, the refresh button and resuming start a PageTask when the device is
 * online, and two broadcasts later tell the activity to redraw the current page from the database
 * and to stop the refresh spin. The static position field is the selected page that all these
 * paths share.
 */
package com.mh.aqi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mh.blueeagle.ConnectInternetHelper;
import com.mh.blueeagle.PublicMethod;
import com.mh.blueeagle.SqlHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CurrentTimeReportActivity extends Activity {
	private LayoutInflater inflater;
	private ViewGroup mainViewGroup;
	private ViewPager pager;
	private MyPagerAdapter adapter;
	private ArrayList<View> vList = null;
	private List<HashMap<String, Object>> siteList = null;
	private Button refreshButton;
	private ImageView mImageView;
	/**
	 * Indicator dots in page order, rebuilt in onResume with one dot per site; the page listener
	 * restyles them by index.
	 */
	public static ImageView[] mImageViews;
	/**
	 * Index of the selected page, or -1 when no site exists; it is persisted under the "Position"
	 * key so the same page reopens later.
	 */
	public static int position;// 记录当前页面所指向的页面
	private ViewGroup indicatorViewGroup;
	private TextView title=null;
	/**
	 * rlpbar and updateTime are repointed at the selected page's loading panel and time text
	 * before each fetch, so they refer to whichever page was handled last.
	 */
	RelativeLayout rlpbar = null;// 加载提示
		
	TextView updateTime = null;// 更新时间
	private SharedPreferences sharedPreferences;
	int mScreenHeight;
	int mScreenWidth;
	View view = null;

	private SharedPreferences.Editor editor;
	List<Map<String, Object>> data = null;
	ProgressDialog myDialog = null;
	Button shareButton=null;
	Button relativeLayoutjiep= null;
	/**
	 * Overwritten by the page listener, the refresh button, the update receiver and the adapter
	 * when it builds a page, so it holds the site handled most recently; initView's fallback
	 * lookup reads it.
	 */
	String siteID="";
	String curhour="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater=getLayoutInflater();
		try {
			mainViewGroup = (ViewGroup) inflater.inflate(
					R.layout.current, null);
			indicatorViewGroup = (ViewGroup) mainViewGroup
					.findViewById(R.id.mybottomviewgroupe);

			title  = (TextView)mainViewGroup.findViewById(R.id.district);
 
			pager = (ViewPager) mainViewGroup.findViewById(R.id.containe);
			// The adapter reads vList and siteList, which stay null until onResume calls
			// getSharedData.
			adapter = new MyPagerAdapter();
			pager.setAdapter(adapter);
			setContentView(mainViewGroup);
		} catch (Exception e) {
		}

		// 添加变更监听
		pager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageSelected(int page) {
				try {
					// The chosen page is saved at once so that getSharedData, which reads
					// "Position" back, reopens on the same site; editor itself is only set in
					// getSharedData.
					position = page;
					editor.putInt("Position", position);
					editor.commit();

					// Exactly one dot gets the focused drawable, the one whose index matches the
					// new page.
					for (int i = 0; i < mImageViews.length; i++) {
						if (i == page) {
							mImageViews[i]
							.setBackgroundResource(R.drawable.page_indicator_focused);
						} else {
							mImageViews[i]
							.setBackgroundResource(R.drawable.page_indicator);
						}
					} 
					
				} catch (Exception e) {
				}
				// This runs outside the try above, so the title follows the new page even if
				// restyling the dots failed.
				title.setText(siteList.get(position).get("sitename").toString());//获取控件显示
				
				View view = vList.get(position);
				rlpbar=(RelativeLayout)view.findViewById(R.id.rltq);
				updateTime=(TextView)view.findViewById(R.id.updateTimedate);
				
				
				siteID = siteList.get(position)
						.get("siteid").toString();
				/**
				 * 把点击的监测点ID，传递下去,获取最新的数据
				 */
				try {
					// When online and SqlHelper.IsUpdate reports the site as due, the spinner
					// replaces the time and a fetch starts; otherwise, including when offline, the
					// page is drawn from the stored row.
					if (ConnectInternetHelper.isConnectInternet(CurrentTimeReportActivity.this)) {
						if (SqlHelper.IsUpdate(CurrentTimeReportActivity.this,
								siteID)) {
							rlpbar.setVisibility(View.VISIBLE);
							updateTime.setVisibility(View.GONE);
							PageTask pageTask = new PageTask(CurrentTimeReportActivity.this);
							pageTask.execute();
						} else {
							HashMap<String, Object> map = SqlHelper.SelectSiteAQIData(siteID,
									CurrentTimeReportActivity.this);
							initView(map, view);
							rlpbar.setVisibility(View.GONE);
						}

					} else {
						HashMap<String, Object> map = SqlHelper.SelectSiteAQIData(siteID,
								CurrentTimeReportActivity.this);
						initView(map, view);
						rlpbar.setVisibility(View.GONE);
					}

				} catch (Exception e) {
				}
			}
		});

		refreshButton = (Button) findViewById(R.id.refresh);
		refreshButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Skips the refresh when there are no sites or no saved page.
					if (position != -1&&siteList.size()>0) {
						view = vList.get(position);

						rlpbar=(RelativeLayout)view.findViewById(R.id.rltq);
						updateTime=(TextView)view.findViewById(R.id.updateTimedate);
						
						siteID = siteList.get(position).get("siteid").toString();
						if (ConnectInternetHelper.isConnectInternet(CurrentTimeReportActivity.this)) {
							
							rlpbar.setVisibility(View.VISIBLE);
							updateTime.setVisibility(View.GONE);
							// 出现旋转动画
							myAnimation_Rotate = new RotateAnimation(0, +3600,
									RotateAnimation.RELATIVE_TO_SELF, 0.5f,
									RotateAnimation.RELATIVE_TO_SELF, 0.5f);
							myAnimation_Rotate.setDuration(10000);
							refreshButton.setAnimation(myAnimation_Rotate);
							myAnimation_Rotate.startNow();
							PageTask pageTask = new PageTask(CurrentTimeReportActivity.this);
							pageTask.execute();
						} else {
							// Offline: only a toast is shown, and the page keeps what it displays.
							Toast.makeText(getApplicationContext(), "无法连接到网络，请检查网络设置",Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
				}

			}
		});
		shareButton = (Button) findViewById(R.id.relativelayoutfenx);
		shareButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 没有站点或记下的位置已超出站点数时无可分享
				if (position >= 0 && position < siteList.size()) {
					Setting_fenx dialog = new Setting_fenx(CurrentTimeReportActivity.this,siteList.get(position).get("siteid").toString(),R.style.dialog);
					dialog.show();
				}
			}
		});
		// 收到数据更新广播后刷新当前页面
		mReceiver = new BroadcastReceiver() {
			@Override	
			public void onReceive(Context context, Intent intent) {
				try {
					// Redraws only the selected page from the database; other pages get fresh data
					// when the adapter rebuilds them.
					View view=vList.get(position);
					siteID = siteList.get(position)
						.get("siteid").toString();
					HashMap<String, Object> map = SqlHelper.SelectSiteAQIData(siteID,CurrentTimeReportActivity.this);						
					initView(map,view);
				} catch (Exception e) {
				}
			}
		};
		// Senders must use this exact action string for the receiver to fire; the second receiver
		// below listens on its own action.
		IntentFilter intentFilter = new IntentFilter("android.intent.action.CurrentTimeReportActivity");
		registerReceiver(mReceiver, intentFilter);
		
		// 收到广播后停止刷新按钮的旋转动画
		mReceiver1 = new BroadcastReceiver() {
			@Override	
			public void onReceive(Context context, Intent intent) {
				try {
					// Null until the refresh button has been pressed once.
					if(myAnimation_Rotate!=null){
						myAnimation_Rotate.cancel();
					}
				} catch (Exception e) {
				}
			}
		};
		IntentFilter intentFilter1 = new IntentFilter("android.intent.action.CurrentTimeReportActivity1");
		registerReceiver(mReceiver1, intentFilter1);
	}
	private BroadcastReceiver mReceiver, mReceiver1;
	@Override
	protected void onDestroy() {
		// Both receivers were registered in onCreate, so they are unregistered as a pair here.
		unregisterReceiver(mReceiver);
		unregisterReceiver(mReceiver1);
		super.onDestroy();
	}
	private boolean exit = false;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The first press without key repeat arms exit, shows a hint toast and consumes the
			// key; a second press returns false, so this method no longer holds it back. Held-key
			// repeats fall through to break and also return false.
			if (event.getRepeatCount() == 0) {
				if (!exit) {
					exit = true;
					Toast.makeText(getApplicationContext(), "再按一次返回键退出程序",Toast.LENGTH_SHORT).show();
					return true;
				}
				return false;
			}
			break;
		}
		return false;
	}
	@Override
	protected void onResume() {
		try {
			// getSharedData replaces siteList and vList; notifyDataSetChanged together with
			// POSITION_NONE then makes the pager drop its old pages and build new ones from the
			// fresh list.
			getSharedData();
			
		adapter.notifyDataSetChanged();
		if (ConnectInternetHelper.isConnectInternet(CurrentTimeReportActivity.this)) {
			// 请求网络数据
			PageTask pageTask = new PageTask(CurrentTimeReportActivity.this);
			pageTask.execute();
		}
		// Dots are rebuilt from scratch so their count matches the reloaded site list; with 3
		// sites and position 1, the middle dot is focused.
		indicatorViewGroup.removeAllViews();
		mImageViews = new ImageView[siteList.size()];
		for (int i = 0; i < siteList.size(); i++) {
			mImageView = new ImageView(CurrentTimeReportActivity.this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(5, 0, 5, 0);
			mImageView.setLayoutParams(lp);
			if (i == position) {
				mImageView
				.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				mImageView.setBackgroundResource(R.drawable.page_indicator);
			}
			mImageViews[i] = mImageView;

			indicatorViewGroup.addView(mImageViews[i]);
		}
		
		pager.setCurrentItem(position);
		  // With no sites, position stays -1 and the title is left unchanged.
		  if(position!=-1){
			  title.setText(siteList.get(position).get("sitename").toString());//获取控件显示
		  }
		
		} catch (Exception e) {
		}

		super.onResume();
		// Resets the back-key state so the double-press check starts over after each return to
		// this screen.
		exit=false;
	}
	



	/**
	 * Pages come straight from vList; the adapter keeps no state of its own, returns null from
	 * saveState and restores nothing.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		// 判断两个参数view和object是否是一个页面
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		// 设置view显示的个数
		@Override
		public int getCount() {
			return vList.size();
		}

		// 关闭指定view中索引是位置position的页卡
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		// 显示指定view中索引是位置position的页卡
		@Override
		public Object instantiateItem(View container, int position) {
			// Each page is filled from the database when the pager creates it, so neighbouring
			// pages already show stored data before they are selected; this also overwrites the
			// siteID field.
			View view = vList.get(position);
			try {
				siteID = siteList.get(position)
						.get("siteid").toString();
				HashMap<String, Object> map = SqlHelper.SelectSiteAQIData(siteID,
						CurrentTimeReportActivity.this);
				initView(map,view);
			} catch (Exception e) {
				System.out.println("instantiateItem失败：" + e.toString());
			}
			((ViewPager) container).addView(vList.get(position));
			return view;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE marks every page as changed, so notifyDataSetChanged recreates all of
			// them.
			return POSITION_NONE;// 返回此参数后，再调用notifyDataSetChanged();方法就可以实现界面更新
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}
	/**
	 * Fills one page from a row of AQI data: the number, advice, health effect, face image, update
	 * time, level, primary pollutant and its concentration, plus a marker slid along a colour bar.
	 */
	public void initView(HashMap<String, Object> map, View view) {
		LinearLayout linear1 = (LinearLayout) view.findViewById(R.id.linear1);

		rlpbar=(RelativeLayout)view.findViewById(R.id.rltq);
		TextView txtjianyistr = (TextView)view.findViewById(R.id.txtjianyistr);// 建议提示
		
		TextView txtpwrname = (TextView)view.findViewById(R.id.txtpwrname);// 一级污染物提示
		TextView txtpwr = (TextView)view.findViewById(R.id.txtpwr);// 一级污染物名称
		TextView txtnonduname= (TextView)view.findViewById(R.id.txtnonduname);
		TextView txtnondu = (TextView)view.findViewById(R.id.txtnondu);
		ImageView iv1 = (ImageView)view.findViewById(R.id.ivhead);
		ImageView ivimg = (ImageView) view.findViewById(R.id.ivimg);
		TextView txtaqi = (TextView)view.findViewById(R.id.txtaqi);
		TextView txtaqiname = (TextView)view.findViewById(R.id.txtaqiname);
		ImageView iv = (ImageView)view.findViewById(R.id.iv);
		TextView txtyinname = (TextView)view.findViewById(R.id.txtyinname);
		TextView txtwenname = (TextView)view.findViewById(R.id.txtwenname);
		TextView txtaqitype = (TextView)view.findViewById(R.id.txtaqitype);// 空气级别
		updateTime = (TextView)view.findViewById(R.id.updateTimedate);  // 更新时间
		TextView txtyinx = (TextView)view.findViewById(R.id.txtyinxang);// 影响提示
		rlpbar.setVisibility(View.GONE);
		RelativeLayout eal1 = (RelativeLayout)view.findViewById(R.id.eal1);
		
		// A null map triggers one more database lookup by the siteID field; if that is also null,
		// the content and time are hidden instead.
		if (map == null) {
			map = SqlHelper.SelectSiteAQIData(siteID, CurrentTimeReportActivity.this);
		}
		if (map != null) {
			linear1.setVisibility(View.VISIBLE);
			updateTime.setVisibility(View.VISIBLE);// 时间
			// Data is present, so any running refresh spin is stopped here as well.
			if(myAnimation_Rotate!=null){
					myAnimation_Rotate.cancel();
			}
			try {
				String aqiVal=map.get("AQI").toString();			
				txtaqi.setText(aqiVal);//aqi
				txtjianyistr.setText(SetJianyi(aqiVal));
				txtyinx.setText(SetYingxiang(aqiVal));
				SetImageView(iv1,aqiVal);//图片
				updateTime.setText(PublicMethod.FormatDate1(map.get("updatetime").toString()));// 时间
				txtaqitype.setText(map.get("aqiType").toString());//达标情况
				// At an AQI of 50 or below, the primary pollutant is shown as "-".
				if(Integer.parseInt(aqiVal	)<=50){
					txtpwr.setText("-");
				}
				else{
					txtpwr.setText(map.get("primary").toString());
				}
				txtnondu.setText(map.get("primarynd").toString());
				// Measuring with UNSPECIFIED specs gives eal1's natural width before it is laid
				// out.
				int w = View.MeasureSpec.makeMeasureSpec(0,
								View.MeasureSpec.UNSPECIFIED);
				int h = View.MeasureSpec.makeMeasureSpec(0,
								View.MeasureSpec.UNSPECIFIED);
				eal1.measure(w, h);
				// The 15 px is taken off the width measured just above, which is known also before
				// eal1 is laid out.
				float widtha = eal1.getMeasuredWidth() - 15;
				// The bar is split into six equal segments of widtha/6: the first four cover 50
				// AQI each (0–200), the fifth covers 100 (200–300) and the sixth 200 (300–500).
				// With widtha 600, each segment is 100 px: AQI 100 gives 200, 250 gives 400 + 50 =
				// 450, 400 gives 400 + 100 + 50 = 550.
				float bl1 = 0.0f;
				float bl = 0.0f;
				// The 500 check comes first, so 500 and above pin the marker to the bar's end, 600
				// in the example.
				if(Integer.parseInt(aqiVal	)>=500){ // 大于等于500
					tox=widtha;
				}
				else if (Integer.parseInt(aqiVal	) <= 200) {
					bl = widtha/6;
					bl1 = bl / 50;
					tox = bl1	* Float.parseFloat(aqiVal);
				} 
				else if (Integer.parseInt(aqiVal	) > 200&& Integer.parseInt(aqiVal	)<=300) {
					bl = widtha/6;
					bl1 =bl / 50 * 200+ (bl / 100 * (Float.parseFloat(aqiVal)-200));
					tox = bl1;
				}  
				else if (Integer.parseInt(aqiVal	) > 300&& Integer.parseInt(aqiVal	)<=500) {
					bl = widtha / 6;
					bl1 =bl / 50 * 200+ bl / 100 * 100 + (bl / 200 * (Float.parseFloat(aqiVal)-300));
					tox = bl1;
				}
				
				
				// A non-positive offset, from an AQI of 0 or less or a measured width of 15 or
				// less, starts another fetch when online.
				if(tox<=0&&ConnectInternetHelper.isConnectInternet(CurrentTimeReportActivity.this)){
				 	PageTask pageTask = new PageTask(CurrentTimeReportActivity.this);
					pageTask.execute();
				}					
		        	// Moves the marker from x = 1 to tox; fillAfter keeps it there after the
		        	// one-second animation ends.
		        	Animation am = new TranslateAnimation(1f, tox, 1f, 1f);		       
		        	am.setDuration(1000);
			    	am.setFillAfter(true);
				iv.startAnimation(am);
				DisplayMetrics displayMetrics = new DisplayMetrics();
			 	getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
				mScreenWidth = displayMetrics.widthPixels;
				mScreenHeight = displayMetrics.heightPixels;					 
				// Text sizes depend on screen pixels: over 1000 in both directions gives larger
				// text, under 500 by 900 smaller. The last check is a subset of the second, so on
				// screens under 400 by 500 it further shrinks the advice and effect texts to 13.
				if(mScreenWidth>1000&&mScreenHeight>1000){
					txtpwrname.setTextSize(15);
					txtpwr.setTextSize(14);
					txtnondu.setTextSize(15);
					txtnonduname.setTextSize(14);
					txtnonduname.setPadding(6, 0, 0, 0);
					txtaqiname.setTextSize(15);
					txtaqi.setTextSize(20);
					txtaqitype.setTextSize(12);
					txtyinname.setTextSize(18);
					txtwenname.setTextSize(18);
					txtyinx.setTextSize(16);
					txtjianyistr.setTextSize(16);
				}								
				if(mScreenWidth<500&&mScreenHeight<900){
					txtpwrname.setTextSize(13);
					txtpwr.setTextSize(12);
					txtnondu.setTextSize(13);
					txtnonduname.setTextSize(12);
					txtnonduname.setPadding(5, 0, 0, 0);
					txtaqiname.setTextSize(15);
					txtaqi.setTextSize(19);
					txtaqitype.setTextSize(12);
					txtyinname.setTextSize(16);
					txtwenname.setTextSize(16);
					txtyinx.setTextSize(14);
					txtjianyistr.setTextSize(14);
				}
				if(mScreenWidth<400&&mScreenHeight<500){
					txtjianyistr.setTextSize(13);
					txtyinx.setTextSize(13);
				}
				// The typeface is loaded from assets again on every call to initView.
				Typeface typeFace = Typeface.createFromAsset(getAssets(),"fonts/fzda.ttf");
				txtaqi.setTypeface(typeFace);
				txtaqitype.setTypeface(typeFace);
				txtaqiname.setTypeface(typeFace);
			} catch (Exception e) {
			}
		} else {
			linear1.setVisibility(View.GONE);
			updateTime.setVisibility(View.GONE);// 时间			
			rlpbar.setVisibility(View.GONE);
		}
	}
	private float tox = 0.0f;
	private RotateAnimation myAnimation_Rotate = null;
	long m =2000; 
	/**
	 * Reloads the site list, opens the preferences editor used by the page listener and restores
	 * the saved page; with sites but no saved index it starts at 0 and saves that. One fresh page
	 * view is inflated per site and tagged with its index.
	 */
	private void getSharedData() {
		siteList = SqlHelper.SelectTB_Site(CurrentTimeReportActivity.this);
		sharedPreferences = CurrentTimeReportActivity.this.getSharedPreferences("MySJAQI",Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		position=sharedPreferences.getInt("Position", -1);

		if (position == -1 && siteList.size() > 0) {
			position = 0;
			editor.putInt("Position", position);
			editor.commit();
		}

		vList = new ArrayList<View>(siteList.size());

		for (int i = 0; i < siteList.size(); i++) {
			View view = inflater.inflate(R.layout.current_maininfo, null);
			view.setTag(i);
			vList.add(view);
		}
	}
	/**
	 * Picks the face image by AQI band: (0,50], (50,100], (100,150], (150,200], (200,300] and
	 * above 300. Zero, negative values and unparseable text leave the current image unchanged.
	 */
	public void SetImageView(ImageView iv,String API){
		try {
			float ApiVal=Float.parseFloat(API);
			try {
				if (ApiVal > 0 && ApiVal <= 50) {					
					iv.setImageResource(R.drawable.iv1);
					
				} else if (ApiVal > 50 && ApiVal <= 100) {
					iv.setImageResource(R.drawable.iv2);
					
				} else if (ApiVal > 100 && ApiVal <= 150) {
					iv.setImageResource(R.drawable.iv3);
					
				}else if (ApiVal > 150 && ApiVal <= 200) {
					iv.setImageResource(R.drawable.iv4);
				
				}else if (ApiVal > 200 && ApiVal <= 300) {
					iv.setImageResource(R.drawable.iv5);
					
				}else if (ApiVal > 300) {
					iv.setImageResource(R.drawable.iv6);
				}
			} catch (Exception e) {
			}
		} catch (NumberFormatException e) {
		
		}
		
	}
	/**
	 * Colours a text by level name: two levels use the built-in yellow and red, and the other four
	 * use app colour resources; any other name leaves the colour unchanged.
	 */
	public void setTextviewcolor(String aqi,TextView tv) {
		if (aqi.equals("优")) {
			tv.setTextColor(getResources().getColor(R.color.you));
		} else if (aqi.equals("良")) {
			tv.setTextColor(Color.YELLOW);
		} else if (aqi.equals("轻度污染")) {
			tv.setTextColor(getResources().getColor(R.color.qing));
		} else if (aqi.equals("中度污染")) {
			tv.setTextColor(Color.RED);
		} else if (aqi.equals("重度污染")) {
			tv.setTextColor(getResources().getColor(R.color.zhon));
		} else if (aqi.equals("严重污染")) {
			tv.setTextColor(getResources().getColor(R.color.yan));
		}
	}
	/**
	 * Returns advice text for the same bands as SetImageView; values above 300, and also values of
	 * 0 or below, take the last branch, while unparseable text returns "-".
	 */
	public String SetJianyi(String AQI){
		String jianyistr="-";
		try {
			float ApiVal=Float.parseFloat(AQI);	
			if (ApiVal > 0	&& ApiVal <= 50) {
				jianyistr = "各类人群可正常活动。";
			} else if (ApiVal > 50	&& ApiVal <= 100) {
				jianyistr = "极少数异常敏感人群应减少户外活动。";
			} else if (ApiVal > 100	&& ApiVal <= 150) {
				jianyistr = "儿童，老年人及心脏病，呼吸系统疾病患者应减少长时间，高强度的户外锻炼。";
			}else if (ApiVal > 150	&& ApiVal <= 200) {
				jianyistr = "儿童，老年人及心脏病，呼吸系统疾病患者避免长时间，高强度的户外锻炼，一般人群适量减少户外运动。";
			}else if (ApiVal > 200	&& ApiVal <= 300) {
				jianyistr = "儿童，老年人及心脏病，肺病患者应停留在室内，停止户外运动，一般人群减少户外运动。";
			}else {
				jianyistr = "儿童，老年人和病人应停留在室内，避免体力消耗，一般人群避免户外活动。";
			}
		} catch (NumberFormatException e) {
		}
		return jianyistr;
	}
	/**
	 * Uses the same banding as SetJianyi but returns the health-effect text; "-" comes back only
	 * when the value cannot be parsed.
	 */
	public String SetYingxiang(String AQI){
		String jianyistr="-";
		try {
			float ApiVal=Float.parseFloat(AQI);	
			if (ApiVal > 0	&& ApiVal <= 50) {
				jianyistr = "空气质量令人满意，基本无空气污染。";
			} else if (ApiVal > 50	&& ApiVal <= 100) {
				jianyistr = "空气质量可接受，但某些污染物可能对极少数异常敏感人群健康有较弱影响。";
			} else if (ApiVal > 100	&& ApiVal <= 150) {
				jianyistr = "易感人群症状有轻度加剧，健康人群出现刺激症状。";
			}else if (ApiVal > 150	&& ApiVal <= 200) {
				jianyistr = "进一步加剧易感人群症状，可能对健康人群心脏，呼吸系统有影响。";
			}else if (ApiVal > 200	&& ApiVal <= 300) {
				jianyistr = "心脏病和肺病患者症状显著加剧，运动耐受力降低，健康人群普遍出现症状。";
			}else {
				jianyistr = "健康人群运动耐受力降低，有明显强烈症状，提前出现某些疾病。";
			}
		} catch (NumberFormatException e) {
		}
		return jianyistr;
	}
}
