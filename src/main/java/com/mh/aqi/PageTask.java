package com.mh.aqi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.mh.blueeagle.ConnectInternetHelper;
import com.mh.blueeagle.SqlHelper;
import com.mh.blueeagle.WebServiceHelper;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取当前站点的实时空气质量指数并写入数据库，然后广播让 CurrentTimeReportActivity 重新绑定页面、
 * 停止刷新按钮的旋转。失败时返回 "fail"，在 ui 线程中提示。
 */
public class PageTask extends AsyncTask<Void, Integer, String> {
	
	private Context c=null;//上下文环境
    private List<HashMap<String, Object>> siteList=null;
    
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;

    private int position;//站点位置编号
    private String siteID;//每个地址带过来的站点编号
	private String result;//后台请求结果

	public PageTask(Context c) {//构造函数
	 this.c=c;
	}
	
	@Override
	protected String doInBackground(Void... unused) {//已经实现多线程
		try{
		  getSharedData();//获取存于SharedPreferences数据和数据库的地址信息
		  if(ConnectInternetHelper.isConnectInternet(c))//网络可用
		  {
			if(siteList.size()>0)
			{
			  siteID=siteList.get(position).get("siteid").toString();
		      if(!siteID.equals(""))
		      {   	    		
	    	     result= WebServiceHelper.CallWebservice("GetPortAQI", siteID,c);	
    	    	 if(result.equals("")||result.equals("anyType{}")||result.equals("nodata")||!parseJson(result))
    	    	 {
 		           //提示需在ui线程中显示
 		           return "fail";
    	    	 }
    	    	 //发送广播,页面从数据库重新绑定，刷新按钮停止旋转
    	    	 c.sendBroadcast(new Intent("android.intent.action.CurrentTimeReportActivity"));
    	    	 c.sendBroadcast(new Intent("android.intent.action.CurrentTimeReportActivity1"));
		      }
			}
		  }
        }
        catch(Exception e)
       {
    	   	   
       }	 		
		
		return "";
	}

	@Override
	protected void onPostExecute(String result) {//运行在ui线程中，可以对Ui控件进行通过
		if("fail".equals(result))
		{
		  Toast toast= Toast.makeText(c, "\u66f4\u65b0\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", Toast.LENGTH_SHORT);
		  toast.show();
		}

	}

	  //获取存储的站点信息和当前位置
	  private void getSharedData()
	  { 		  
		  siteList= SqlHelper.SelectTB_Site(c);
		  sharedPreferences =c.getSharedPreferences("MySJAQI", Context.MODE_PRIVATE);
		  editor = sharedPreferences.edit();
		  position=sharedPreferences.getInt("Position",-1);	//传递位置信息
		  if(position==-1&&siteList.size()>0)
		  {
			position=0;
		    editor.putInt("Position",0);
		    editor.commit();
		  }
	  	        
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
