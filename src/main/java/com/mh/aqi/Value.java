/*
 * Shows one ViewPager page per site stored by SqlHelper, and each page is a table of pollutant
 * concentrations read from the local database. onResume reloads the sites, rebuilds the pages and
 * indicator dots, and restores the page index saved under "Position" in the "MySJAQI" preferences.
 * When a page is selected, its index is saved before any ValueTask starts, because the task reads
 * the same preference to choose its site. A finished ValueTask broadcasts
 * "android.intent.action.Value", and the receiver registered in onCreate then rebinds the current
 * page from the database through initView.
 */
package com.mh.aqi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.mh.blueeagle.ConnectInternetHelper;
import com.mh.blueeagle.PublicMethod;
import com.mh.blueeagle.SqlHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Value extends Activity {  
  /**
   * One indicator dot per site, rebuilt in onResume and recoloured in onPageSelected; its length
   * matches siteList only after onResume has run.
   */
  public static ImageView[] mImageViews;
  private MyPagerAdapter adapter;
  private SharedPreferences.Editor editor;
  private ViewGroup indicatorViewGroup;
  private LayoutInflater inflater;
  private ImageView mImageView;
  private ViewGroup mainViewGroup; 
  private ViewPager pager;
  /**
   * Index of the shown site in siteList and vList; -1 means no site is stored, which the refresh
   * button checks before doing anything.
   */
  private int position;
  private Button refreshButton;
  private SharedPreferences sharedPreferences;
  /**
   * One inflated value_view per site, built afresh in getSharedData; the adapter's page count is
   * its size.
   */
  private ArrayList<View> vList = null;
  private List<HashMap<String, Object>> siteList = null;
  private TextView title = null;
  View view = null;
  String siteID = "";//站点ID
  String curhour = "";
  /**
   * Set by the first Back press; onKeyDown treats the next press differently while it is set, and
   * onResume clears it.
   */
  private boolean exit = false;
  long m = 2000;

  private TextView updateTime = null;//更新时间
  private TableLayout table=null;//数据表格
  private RelativeLayout rlpbar = null;//进度条
 
  /**
   * Spins the refresh button during a manual refresh; initView cancels it once data is bound, so
   * the spin stops when the task's broadcast arrives.
   */
  private RotateAnimation myAnimation_Rotate = null;//旋转动画


  @Override
  protected void onCreate(Bundle savedInstanceState) { 

    super.onCreate(savedInstanceState);

    try{
      inflater = getLayoutInflater();
      mainViewGroup = (ViewGroup) inflater.inflate(R.layout.value_layout, null);
      indicatorViewGroup = (ViewGroup) mainViewGroup.findViewById(R.id.mybottomviewgroup);
      title=(TextView)mainViewGroup.findViewById(R.id.district);
  	   
      pager = (ViewPager) mainViewGroup.findViewById(R.id.container); 
      adapter = new MyPagerAdapter();
      // The adapter is attached here, but the sites and pages are loaded in onResume, which then
      // notifies the adapter so every page is built.
      pager.setAdapter(adapter);

      setContentView(mainViewGroup);	
    }
    catch(Exception e)
    {

    }

    pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() { 
      @Override 
      public void onPageSelected(int page) { 

        try{
          position=page;		
      	  // The index is committed before any task starts, since ValueTask reads "Position" from
      	  // the same preferences to pick its site; editor is created in getSharedData, so this
      	  // relies on onResume having run.
      	  editor.putInt("Position",position);	
      	  editor.commit();
      	 //设置图标
          for (int i = 0; i < mImageViews.length; i++) { 
            if(i==page)
            	mImageViews[i].setBackgroundResource(R.drawable.page_indicator_focused); 
            else
            	mImageViews[i].setBackgroundResource(R.drawable.page_indicator);  
          }
      	 
          //设置标题
          title.setText(siteList.get(position).get("sitename").toString());
      	  
      	  View view=vList.get(position);
      	  rlpbar=(RelativeLayout)view.findViewById(R.id.rltq);
     	  updateTime=(TextView)view.findViewById(R.id.UpdateTime);//初始化

      	  siteID=siteList.get(position).get("siteid").toString();
      	  
      	  if(ConnectInternetHelper.isConnectInternet(Value.this))//有网络
      	  {  
      		 // When IsUpdateVal returns true, a download starts and the spinner replaces the
      		 // update time, and the page is filled later by the broadcast receiver; otherwise the
      		 // cached rows are bound at once.
      		 if(SqlHelper.IsUpdateVal(Value.this, siteID))//数据库中内无数据
      		 {
      		     rlpbar.setVisibility(View.VISIBLE);
  		    	 updateTime.setVisibility(View.GONE);
  		    	 ValueTask task=new ValueTask(Value.this);//获取数据，并动态更新
      	 		 task.execute();  		    	 
      		 }
      		 else
      		 {//数据库内有数据
      		   List<HashMap<String, Object>> list= SqlHelper.SelectSiteValData(siteID,Value.this);		
      		   initView(list,view);//绑定数据到控件上				
   		       updateTime.setVisibility(View.VISIBLE);
		       rlpbar.setVisibility(View.GONE);			
      		 }
			 
      	  }
      	  else//无网络
      	  {
      		  // Offline, the page shows whatever is cached; an empty result leaves an empty table.
      		  List<HashMap<String, Object>> list= SqlHelper.SelectSiteValData(siteID,Value.this);		
    		  initView(list,view);//绑定数据到控件上  		   
   		      updateTime.setVisibility(View.VISIBLE);
		      rlpbar.setVisibility(View.GONE);    
      	  }
        }
        catch(Exception e)
        {
        	 
        }
           		
      } 
      @Override 
      public void onPageScrolled( int arg0, float arg1, int arg2) { 
        
      }        
      @Override 
      public void onPageScrollStateChanged(int arg0) { 
      } 
    });
    
    
    
    //更新时长实时监测数据
    refreshButton=(Button)findViewById(R.id.refresh);
    refreshButton.setOnClickListener(new View.OnClickListener(){
	  @Override
	  public void onClick(View v) {
		 try{
		  // Nothing happens when no site is stored.
		  if(position!=-1)
	       {
			view=vList.get(position);
    		rlpbar=(RelativeLayout)view.findViewById(R.id.rltq);
    		updateTime=(TextView)view.findViewById(R.id.UpdateTime);//初始化
    		siteID=siteList.get(position).get("siteid").toString();
    				
			if(ConnectInternetHelper.isConnectInternet(Value.this))//网络畅通
			{
			 rlpbar.setVisibility(View.VISIBLE);//显示进度条
			 updateTime.setVisibility(View.GONE);		
			 // Rotates from 0 to 3600 degrees about the button's centre over 10000 ms, that is ten
			 // turns at one turn per second, until initView cancels it.
			 myAnimation_Rotate = new RotateAnimation(0.0f, +360.0f * 10,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
			 myAnimation_Rotate.setDuration(10000);//旋转时长
			 refreshButton.setAnimation(myAnimation_Rotate);
			 myAnimation_Rotate.startNow();
			 
			 ValueTask task=new ValueTask(Value.this);
			 task.execute(); 
			}
			else{//无网络直接不显示			   
				// Offline, no task starts and the page keeps its current content; only a toast is
				// shown.
				Toast toast= Toast.makeText(getApplicationContext(), "\u65e0\u6cd5\u8fde\u63a5\u5230\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e", Toast.LENGTH_SHORT);
				toast.show();
			}
			 
			 
	       }
	    }
		 catch(Exception e)
		 {
			 
		 }
		
	   
	  }
	
   });
    
    
    // Rebinds the page at the current position from the database each time ValueTask reports
    // stored rows; if the user changed pages meanwhile, the page rebound is the one shown now, not
    // necessarily the site the task fetched.
    mReceiver = new BroadcastReceiver(){
      	@Override
          public void onReceive(Context context, Intent intent)
          {
      		try{		
				View view=vList.get(position);
				siteID=siteList.get(position).get("siteid").toString();			
				List<HashMap<String, Object>> list= SqlHelper.SelectSiteValData(siteID,Value.this);
				
			    //刷新图表
			    initView(list,view);	
			       			   
		       }
		    catch(Exception e)
		    {
		 	    	 
		    }
          }
        };
       // The action string matches the one ValueTask broadcasts; the receiver is unregistered in
       // onDestroy.
       IntentFilter intentFilter = new IntentFilter("android.intent.action.Value");
       registerReceiver(mReceiver, intentFilter);  

    
  }  
  private BroadcastReceiver mReceiver;

  @Override
  protected void onDestroy() {
    unregisterReceiver(mReceiver);
    super.onDestroy();
  }
  
//监听返回按钮，退出程序
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
	boolean isflag=false;
	// Only a first, non-repeated Back press is consumed and answered with a toast; once exit is
	// set, this returns false and leaves later presses unhandled here.
	if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
		if (!exit) {
			exit = true;
			Toast toast= Toast.makeText(getApplicationContext(), "\u518d\u6309\u4e00\u6b21\u8fd4\u56de\u952e\u9000\u51fa\u7a0b\u5e8f", Toast.LENGTH_SHORT);
			toast.show();
			isflag=true;	
		} 
	}
	return isflag;
	
 }


@Override
  protected void onResume() {
    try{
      // Reloads the sites and inflates one fresh page per site; notifyDataSetChanged together with
      // POSITION_NONE makes the pager discard and re-create every page.
      getSharedData();//获取存于SharedPreferences数据和数据库的地址信息 
      adapter.notifyDataSetChanged();

      // With no stored site, position stays -1, vList.get throws, and the catch skips the rest of
      // this block, including the indicator dots and title.
      view=vList.get(position);
	  rlpbar=(RelativeLayout)view.findViewById(R.id.rltq);
      updateTime=(TextView)view.findViewById(R.id.UpdateTime);//初始化

	  siteID=siteList.get(position).get("siteid").toString();
	 	  
      // Every resume while online starts a download for the current site, whether or not cached
      // rows exist.
      if(ConnectInternetHelper.isConnectInternet(this))//有网络
      {  
		  rlpbar.setVisibility(View.VISIBLE);
		  updateTime.setVisibility(View.GONE);
		  ValueTask task=new ValueTask(this);
	      task.execute();
      }
     
      // Old dots are removed first so repeated resumes don't accumulate them; one dot is added per
      // site, and the one at position is shown focused.
      indicatorViewGroup.removeAllViews();        
        
      //初始化图标数量
      mImageViews = new ImageView[siteList.size()];  
      for (int i = 0; i < siteList.size(); i++) { 
	    mImageView = new ImageView(this); 
	    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    lp.setMargins(5, 0, 5, 0); 
	    mImageView.setLayoutParams(lp); 
	  
	    if(i==position)
	    	mImageView.setBackgroundResource(R.drawable.page_indicator_focused); 
	    else
	    	mImageView.setBackgroundResource(R.drawable.page_indicator);  
       
	    mImageViews[i] = mImageView; 
	    indicatorViewGroup.addView(mImageViews[i]); 
	  }      
	        
	  //设置标题位置
	  if(position!=-1)
	  {
	    title.setText(siteList.get(position).get("sitename").toString());
	    pager.setCurrentItem(position); 
	  }    
	        
    }
    catch(Exception e)
    {
     	   
    }
     // exit is cleared on every resume, so after returning to this screen a single Back press only
     // shows the toast again.
     super.onResume();   
     exit=false;
  }
  
  

  /**
   * Serves the pre-inflated views from vList as pages; each page object is the view itself, so
   * isViewFromObject compares by identity.
   */
  private class MyPagerAdapter extends PagerAdapter { 
    @Override
    public void destroyItem(View container, int position, Object object) { 
      ((ViewPager) container).removeView((View) object); 
    } 
        
    @Override
    public void finishUpdate(View arg0) { 
    } 
        
    @Override
    public int getCount() { 
      return vList.size(); 
    } 
        
    @Override
    public Object instantiateItem(View container, int position) { 
      // Each page, when created, is filled from the database for its own site; this also
      // overwrites the shared siteID field.
      View view=vList.get(position);      
      try{
        siteID=siteList.get(position).get("siteid").toString();
        
     	 
    	 List<HashMap<String, Object>> list= SqlHelper.SelectSiteValData(siteID,Value.this);
    	 initView(list,view);  
    	 
       }
       catch(Exception e)
       {
 	    	 
       }
	         
      ((ViewPager) container).addView(vList.get(position)); 
      return view; 
    } 
        
    @Override
    public boolean isViewFromObject(View view, Object object) { 
      return view==object; 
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
    public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every page makes notifyDataSetChanged destroy and
            // re-instantiate all pages, which is how the new views from getSharedData replace the
            // old ones.
            return POSITION_NONE;
     } 
  }

  //获取存储的站点信息和当前位置，并为每个站点生成页面
  private void getSharedData()
  {
      siteList= SqlHelper.SelectTB_Site(this);
	  sharedPreferences = getSharedPreferences("MySJAQI", Context.MODE_PRIVATE);
	  editor = sharedPreferences.edit();
	  // With at least one site, the -1 default becomes 0 and is committed, so ValueTask, which
	  // reads the same key, agrees; with no sites it stays -1.
	  position=sharedPreferences.getInt("Position",-1);	//传递位置信息
	  if(position==-1&&siteList.size()>0)
	  {
		position=0;
		editor.putInt("Position",0);
		editor.commit();
	  }
	  
	  // New views are built on every call and tagged with their index, so pages from an earlier
	  // resume are never reused.
	  vList = new ArrayList<View>(siteList.size()); 
      for (int i = 0; i < siteList.size(); i++) 
      { 
	    View view = inflater.inflate(R.layout.value_view, null); 
	    view.setTag(i);		
	    vList.add(view); 
      }
	        
  }
  
  //绑定数据
  public void initView(List<HashMap<String, Object>>  list,View view)
  {
	// Screen height sets the header size and the bottom padding; for example, on an 800-pixel
	// display the header is 800/5 = 160 pixels high, and the table gets padding because 800 > 550.
	Display display = getWindowManager().getDefaultDisplay();
		  
	int height=display.getHeight();
	
	
	//标题区高度为屏幕的五分之一
	RelativeLayout rel1=(RelativeLayout)view.findViewById(R.id.rel1);
	ViewGroup.LayoutParams lp1=rel1.getLayoutParams();
	lp1.height=height/5;
	rel1.setLayoutParams(lp1);

	
	//获取TableLayout控件和更新时间控件
	updateTime=(TextView)view.findViewById(R.id.UpdateTime);
	table=(TableLayout)view.findViewById(R.id.valTable);
	rlpbar=(RelativeLayout)view.findViewById(R.id.rltq);

	// The progress bar is hidden and the table cleared on every call, so a null or empty list
	// leaves an empty table and the update time's visibility unchanged.
	rlpbar.setVisibility(View.GONE);//不显示进度条
	table.removeAllViews();//清除所有视图
	//循环加入TableRow
	if(list!=null)
	{
	  if (list.size()>0)
    	{
		  updateTime.setVisibility(View.VISIBLE);
		  TableRow tablerow=new TableRow(this);
		  TableRow.LayoutParams tableRowParams=new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		  tableRowParams.setMargins(0, 0, 0, 0);
		
		  TextView textView1=new TextView(this);
		  textView1.setGravity(Gravity.CENTER);
		  textView1.setText("\u6307 \u6807");
		  textView1.setShadowLayer(0.0f, 0.0f, 0.0f, Color.rgb(0,0,0));
		  textView1.setTextSize(18);
		  textView1.setPadding(0, 5, 0, 0);
		  textView1.setTextColor(Color.rgb(62,72,88));
		  TextView textView3=new TextView(this);
		  textView3.setGravity(Gravity.CENTER);
		  textView3.setText("\u5747\u503c\u7c7b\u578b");
		  textView3.setShadowLayer(0.0f, 0.0f, 0.0f, Color.rgb(0,0,0));

		  textView3.setTextSize(18);
		  textView3.setTextColor(Color.rgb(62,72,88));
		  
		  TextView textView2=new TextView(this);
		  textView2.setGravity(Gravity.CENTER);
		  textView2.setText("\u6d53 \u5ea6");
		  textView2.setShadowLayer(0.0f, 0.0f, 0.0f, Color.rgb(0,0,0));
		  textView2.setPadding(0, 5, 0, 0);
		  textView2.setTextSize(18);
		  textView2.setTextColor(Color.rgb(62,72,88));
		
		  tablerow.addView(textView1,tableRowParams);
		  tablerow.addView(textView3,tableRowParams);
		  tablerow.addView(textView2,tableRowParams);
		  tablerow.setGravity(Gravity.CENTER_VERTICAL); 
		
		  table.addView(tablerow,new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		  // Shows the first row's time; ValueTask stores the same update time on every row of a
		  // site.
		  updateTime.setText(PublicMethod.FormatDate2(list.get(0).get("updatetime").toString()));//显示第一个时间
	
	  
		  // The header row goes first, then one row per entry in list order, except the O3 entry
		  // excluded below, which is built but never added.
		  for(int i=0;i<list.size();i++)
		  {
			TableRow row=new TableRow(this);
			TableRow.LayoutParams rowParams=new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			rowParams.setMargins(10, 0, 10, 2);
		
	        TableRow.LayoutParams rowParams2=new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			rowParams2.setMargins(1, 5, 0, 2);
		
			TableRow.LayoutParams rowParams3=new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			rowParams3.setMargins(0, 0, 0, 2);
		
			TextView t1=new TextView(this);
			t1.setGravity(Gravity.CENTER);//设置居中
			t1.setTextSize(16);//设置字体大小
			t1.setTextColor(Color.rgb(62,72,88));
			t1.setShadowLayer(0.0f, 0.0f, 0.0f, 0xffffffff);//去除文字阴影
			TextView t2=new TextView(this);
			t2.setGravity(Gravity.CENTER);//设置居中
			t2.setTextSize(16);
			t2.setShadowLayer(0.0f, 0.0f, 0.0f, 0xffffffff);//去除文字阴影
			t2.setTextColor(Color.rgb(62,72,88));
		
			t1.setText(list.get(i).get("itemname").toString());
			t2.setText(list.get(i).get("itemtype").toString());
		
			TextView t3=new TextView(this);		
			t3.setText(list.get(i).get("value").toString());
			t3.setTextSize(16);
			t3.setShadowLayer(0.0f, 0.0f, 0.0f, 0xffffffff);//去除文字阴影
			t3.setTextColor(Color.rgb(62,72,88));
			TextView t4=new TextView(this);	
			// CO is given in mg/m3 and every other item in the other unit.
			if(list.get(i).get("itemname").toString().equals("CO"))
		      t4.setText("mg/m3");	
		    else
		      t4.setText("\u03bcg/m3");		
			t4.setTextSize(12);
			t4.setShadowLayer(0.0f, 0.0f, 0.0f, 0xffffffff);//去除文字阴影
			t4.setTextColor(Color.rgb(62,72,88));

			//浓度和单位需要嵌套，所以采用RelativeLayout布局
			RelativeLayout.LayoutParams rowParams4=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			rowParams4.setMargins(0, 0, 5, 0);
			
			// Value and unit sit side by side in a horizontal LinearLayout wrapped in a centred
			// RelativeLayout, so the pair fills one table cell.
			LinearLayout linearlay=new LinearLayout(this);
			linearlay.setOrientation(LinearLayout.HORIZONTAL);//水平方向
			RelativeLayout re=new RelativeLayout(this);
			re.setGravity(Gravity.CENTER);
			linearlay.addView(t3,rowParams4);
			
			RelativeLayout.LayoutParams rowParams5=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			rowParams5.setMargins(0, 5, 0, 2);
			linearlay.addView(t4,rowParams5);
			re.addView(linearlay);	
		
			row.addView(t1,rowParams);
			row.addView(t2,rowParams);
			row.addView(re,rowParams);
			row.setGravity(Gravity.CENTER_VERTICAL); 
		
			TableLayout.LayoutParams tableParams=new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			tableParams.leftMargin=5;
		
			tableParams.rightMargin=8;
			if(!(list.get(i).get("itemname").toString().equals("O3")&&list.get(i).get("itemtype").toString().equals("8\u5c0f\u65f6")))//不显示O3 8小时
			{			
			 table.addView(row,tableParams);			
			}			
		  }  
		
	  	  //空余底部
		  if(height>550)
		  {
		     table.setPadding(15, 15, 15, 0);
		  }
    	}
	}
	 
	  // Cancelled whenever any page is bound, not only after a manual refresh, so the button also
	  // stops spinning if a page is instantiated or selected meanwhile.
	  if(myAnimation_Rotate!=null)//取消旋转动画
	  {
		  myAnimation_Rotate.cancel();
	  }

  
  }

}
