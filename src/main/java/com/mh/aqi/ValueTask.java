package com.mh.aqi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.mh.blueeagle.ConnectInternetHelper;
import com.mh.blueeagle.PublicMethod;
import com.mh.blueeagle.SqlHelper;
import com.mh.blueeagle.WebServiceHelper;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the stored site's hourly concentrations and replaces its cached rows. It then broadcasts
 * so Value rebinds. It returns "fail" (an error reply, a reply it cannot parse, or an exception)
 * so the toast is shown on the UI thread.
 */
public class ValueTask  extends AsyncTask<Void, Integer, String> {
	
	protected Context c=null;//上下文环境
    protected List<HashMap<String, Object>> siteList=null;
    
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;

    protected int position;//站点位置编号
    private String siteID;//每个地址带过来的站点编号
	private String result;//后台请求结果

	public ValueTask(Context c) {//构造函数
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
			  // The site comes from the stored position, which getSharedData has set to at least 0
			  // because the list is not empty here.
			  siteID=siteList.get(position).get("siteid").toString();
		      if(!siteID.equals(""))
		      {
		         return update(siteID);
		      }
			}
		  }
        }
        catch(Exception e)
       {
    	   return "fail";//取站点或请求出错
       }	 		
		
	    // An empty result means success, or that nothing was tried (no network, no sites, empty
	    // id). No toast is shown in those cases.
	    return "";
	}

	/**
	 * Fetches and stores the given site's data, then broadcasts. It returns "fail" for an error
	 * reply or one it cannot parse, and "" otherwise. PageTask fetches the real-time AQI instead.
	 */
	protected String update(String siteID) {
		result= WebServiceHelper.CallWebservice("GetHourConcentration", siteID,c);
		if(result.equals("")||result.equals("anyType{}")||result.equals("nodata")||!result.contains("content"))
		{
		  //提示需在ui线程中显示
		  return "fail";
		}
		else{
		if(parseJsonMulti(result))//处理并写入数据库
		{
		  //发送广播,进行图表重新绑定
		  Intent intent=new Intent("android.intent.action.Value");
		  c.sendBroadcast(intent);
		}
		else
		{
		  return "fail";//回复无法解析
		}
		}
		return "";
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {//运行在ui线程中，可以对Ui控件进行通过
		// The constant is compared first so a null result does not throw.
		if("fail".equals(result))
		{
		  Toast toast= Toast.makeText(c, "\u66f4\u65b0\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", Toast.LENGTH_SHORT);
		  toast.show();
		}

	}

	@Override
	protected void onPreExecute() {
		
	}


	@Override
	protected void onProgressUpdate(Integer... progresses) {//运行在ui线程中，可以对ui控件进行设置

	}

	
	  //获取存储的站点信息和当前位置
	  protected void getSharedData()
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
	  
	  private boolean parseJsonMulti(String strResult) {
	      boolean flag=false;
	      try
		  {  
	    	 JSONObject jsonObj =new JSONObject(strResult);    	
	    	
	    	 String siteid=jsonObj.getString("siteid");//站点编码	    	
	    	 String updatetime=jsonObj.getString("updatetime");
	    	 JSONArray jsonObjs = jsonObj.getJSONArray("content");

	    	 // siteid, updatetime, content and each item's name and value are read before this
	    	 // delete. A response missing any of them throws first and keeps the old rows.
	    	 for (int i = 0; i < jsonObjs.length(); i++) {
	    		 jsonObjs.getJSONObject(i).getString("value");
	    		 jsonObjs.getJSONObject(i).getString("name");
	    	 }
	    	 SqlHelper.DeleteSiteValData(siteid,c);//删除已经存在的siteID
	    	 for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject j = jsonObjs.getJSONObject(i);
				String value=j.getString("value");//污染物浓度		
				String itemname=PublicMethod.getItemName(j.getString("name"));
				String itemtype=PublicMethod.getItemType(j.getString("name"));
				// The element index is stored as oby, keeping the response order.
				SqlHelper.InsertSiteValData(siteid, updatetime,itemname,itemtype,value,i, c);			
			}
			
		     flag=true;
	      }
	      catch(JSONException e)
	      {
		    
	      }	
	      
		  return flag;
	  }
	
}
