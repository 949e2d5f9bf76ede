/*
 * Splash screen that resets local storage whenever Second.getTime differs from the value stored
 * under "date" in the "SJAQI" preferences. The reset clears the "MySJAQI" preferences, drops and
 * recreates the cached-data tables, and then records the new value. On resume, after one second, a
 * background thread downloads the site list into tb_site when online, and only afterwards does the
 * UI thread pick the next screen from the "start" preference.
 */
package com.mh.aqi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.mh.blueeagle.ConnectInternetHelper;
import com.mh.blueeagle.MySQLite;
import com.mh.blueeagle.SqlHelper;
import com.mh.blueeagle.WebServiceHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class welcome extends Activity {

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome);
		
		sharedPreferences = this.getSharedPreferences("SJAQI", Context.MODE_PRIVATE);
		sharedPrefere = this.getSharedPreferences("MySJAQI", Context.MODE_PRIVATE);
		
		
		String time = sharedPreferences.getString("date", "");
		Second second=new Second(this);
		String ctime= second.getTime();
		// The date is written only after the tables are rebuilt, so an interrupted reset runs
		// again next launch.
		if (!ctime.equals(time)) {
			SharedPreferences.Editor ed = sharedPrefere.edit();
			// Clearing MySJAQI removes the saved Position and the start flag, so the next screen
			// becomes the help activity and Value starts at its first site.
			ed.clear();
			ed.commit();
			
			MySQLite db = new MySQLite(this);// 创建数据库和表
			SQLiteDatabase sqlite = db.getWritableDatabase();
			sqlite.execSQL("drop table if exists tb_site");
			sqlite.execSQL("drop table if exists SiteAQIData");
			sqlite.execSQL("drop table if exists SiteValData");
			sqlite.execSQL("drop table if exists Get24HourAQI");
			sqlite.execSQL("drop table if exists Get24HoursPrimaryData");
			sqlite.execSQL("drop table if exists Get30DayAQI");
			sqlite.execSQL("drop table if exists Air");
			
			
		    sqlite.execSQL("create table tb_site(siteid varchar(20),sitename varchar(100))");
		    sqlite.execSQL("CREATE TABLE  SiteAQIData(siteid varchar(20),AQI varchar(80),updatetime varchar(80),grade varchar(80),aqiType varchar(80),[primary] varchar(20),primarynd varchar(80))");
		    sqlite.execSQL("CREATE TABLE  SiteValData(siteid varchar(20),updatetime varchar(80),itemname varchar(80),itemtype varchar(80),value varchar(80),oby int)");
		    sqlite.execSQL("create table Get24HoursPrimaryData(siteid varchar(100),[primary] varchar(100),startdate varchar(100),enddate varchar(100),time varchar(100),value varchar(100),oby int)");
		    sqlite.execSQL("create table Get24HourAQI(siteid varchar(100),startdate varchar(100),enddate varchar(100),time varchar(100),value varchar(100),oby int)");
		    sqlite.execSQL("create table Get30DayAQI(siteid varchar(100),time varchar(100),value varchar(100),oby int)");
		    sqlite.execSQL("CREATE TABLE Air(time varchar(50),content varchar(500))");
			
		    sqlite.close();// 关闭连接
			
			SharedPreferences.Editor e = sharedPreferences.edit();
			e.putString("date", ctime);
			e.commit();
		}
		
		SqlHelper.GetReadableDatabase(this);

	}
	
	private SharedPreferences sharedPreferences; 		
	SharedPreferences sharedPrefere;
	@Override
	protected void onResume() {
       // The delay keeps the splash visible for at least one second; each resume schedules another
       // run.
       new Handler().postDelayed(new Runnable() {
		@Override
		public void run() {
		 // 网络请求不在主线程中进行：后台线程取站点，取完（成功与否）再回主线程跳转
		 new Thread() {
		  @Override
		  public void run() {
			 try{
	     				   
				if(ConnectInternetHelper.isConnectInternet(welcome.this))
				{
					    String result= WebServiceHelper.CallWebservice1("GetPortInfo",welcome.this);	
				    	// An empty or content-less reply leaves tb_site as it is.
				    	if(result==null||result.equals("")||!result.contains("content"))
				    	{
				    		
				    	}
				    	else{
				         parseJsonMulti(result);
				        }
					   	
					}		
			 }
			 catch(Exception e)
			  {
					 
			  }
			 // Runs after the fetch whether it succeeded, failed or was skipped; start 0 opens the
			 // help activity, 1 the main one, and any other value leaves the splash open.
			 runOnUiThread(new Runnable() {
			  @Override
			  public void run() {
				int start=sharedPrefere.getInt("start", 0);
				if(start==0)
				{
				   Intent intent = new Intent();
				   intent.setClass(welcome.this, AQIHelpActivity.class);
				   startActivity(intent);
				   finish();
				}
				else if(start==1)
				{
				  Intent i=new Intent();	
				  i.setClass(welcome.this, MH_AQIActivity.class);
				  startActivity(i);
				  finish();
				} 
			  }
			 });
		  }
		 }.start();
		}
       	  			   
        	  
         }, 1000);
		
		super.onResume();
	}


	//解析Json站点信息并写入数据库
	private boolean parseJsonMulti(String strResult) {
      boolean flag=false;
      try
	  {  
    	 JSONObject jsonObj =new JSONObject(strResult);//创建JSON对象
    	
    	 JSONArray jsonObjs= jsonObj.getJSONArray("content");
    	 // 每个站点的名称和编码都读到后才清空旧表，回复不全时保留原有站点
    	 for (int i = 0; i < jsonObjs.length(); i++) {
    		 jsonObjs.getJSONObject(i).getString("name");
    		 jsonObjs.getJSONObject(i).getString("id");
    	 }
    	 // Old sites are deleted only after every entry passed the check above; an earlier
    	 // JSONException returns false with the table untouched.
    	 SqlHelper.DeleteTB_Site(this);
    	 for (int i = 0; i < jsonObjs.length(); i++) {
			 JSONObject j = (JSONObject) jsonObjs.opt(i);
		     String SiteName=j.getString("name");//站点名称
		     String SiteID=j.getString("id");	//站点编码	
		     SqlHelper.InsertTB_Site(SiteName,SiteID,this);
		 }		
	     flag=true;
      }
      catch(JSONException e)
      {
	    
      }	  
	  return flag;
  }

	
}
