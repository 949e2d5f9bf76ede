/*
 * Fetches one site's real-time AQI by calling the "GetPortAQI" web method with the site id, then
 * stores the parsed reply through SqlHelper. On success it sends two broadcasts so the real-time
 * screen rebinds from the database. update returns "fail" or "" to its ValueTask caller, which
 * decides what the user sees.
 */
package com.mh.aqi;

import android.content.Context;
import android.content.Intent;

import com.mh.blueeagle.SqlHelper;
import com.mh.blueeagle.WebServiceHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取当前站点的实时空气质量指数并写入数据库，然后广播让 CurrentTimeReportActivity 重新绑定页面、
 * 停止刷新按钮的旋转。站点的取法、请求的时机和失败时的提示都是 ValueTask 的。
 */
public class PageTask extends ValueTask {

	public PageTask(Context c) {//构造函数
	 super(c);
	}
	
	@Override
	protected String update(String siteID) {
		// Any of the three sentinel replies, or a reply that fails to parse or store, yields
		// "fail" and sends no broadcast, so the screen keeps its cached row. parseJson is checked
		// last, so it only sees a real reply.
		String result= WebServiceHelper.CallWebservice("GetPortAQI", siteID,c);
		if(result.equals("")||result.equals("anyType{}")||result.equals("nodata")||!parseJson(result))
		{
		  //提示需在ui线程中显示
		  return "fail";
		}
		//发送广播,页面从数据库重新绑定，刷新按钮停止旋转
		c.sendBroadcast(new Intent("android.intent.action.CurrentTimeReportActivity"));
		c.sendBroadcast(new Intent("android.intent.action.CurrentTimeReportActivity1"));
		return "";
	}

	  //解析Json实时数据并写入数据库，字段全部读到后才写
	  private boolean parseJson(String strResult) {
	      try
		  {  
	    	 JSONObject j =new JSONObject(strResult);
	    	 String siteid=j.getString("siteid");//站点编码
	    	 String aqi=j.getString("AQI");
	    	 String updatetime=j.getString("updatetime");
	    	 String grade=j.getString("grade");
	    	 String aqiType=j.getString("aqiType");
	    	 String primary=j.getString("primary");//首要污染物
	    	 String primarynd=j.getString("primarynd");//首要污染物浓度
	    	 return SqlHelper.InsertSiteAQIData(siteid, aqi, updatetime, grade, aqiType, primary, primarynd, c);
	      }
	      catch(JSONException e)
	      {
		    return false;
	      }	
	  }
	
}
