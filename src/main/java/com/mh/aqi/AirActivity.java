/*
 * Shows an air-quality forecast for three entries plus a summary, read from local storage, and
 * refreshes it in the background. onResume starts an AirTask when online; that task stores new
 * data and broadcasts "android.intent.action.air", which the receiver registered in onCreate
 * catches to rerun SetYB. SetYB splits the stored string into records and fields, fills in names,
 * parameters, grades, level images and summary text, and shrinks the grade text on small screens.
 * A two-press back-key guard uses the exit flag, which is reset on every resume.
 */
package com.mh.aqi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mh.blueeagle.ConnectInternetHelper;
import com.mh.blueeagle.SqlHelper;

public class AirActivity extends Activity {

    /**
     * True after the first back press since the last onResume.
     */
    private boolean exit = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.air);
        
        Display display = getWindowManager().getDefaultDisplay();
		@SuppressWarnings("deprecation")
		int height = display.getHeight();
		
		RelativeLayout rel1= (RelativeLayout) findViewById(R.id.rel1);
		ViewGroup.LayoutParams lp1 = rel1.getLayoutParams();
		// The top area takes a fifth of the screen height, so 1280 px gives 256 px.
		lp1.height = height/5;
		rel1.setLayoutParams(lp1);
        
        SetYB();
        mReceiver = new BroadcastReceiver() {
  		  @Override
  		  public void onReceive(Context context, Intent intent) {
  			  // Exceptions from re-parsing are swallowed, so a malformed record does not escape
  			  // the broadcast callback.
  			  try{
  			  SetYB(); 
  			  }catch(Exception e){
  				  
  			  }
  		  }
  		 };
  		 IntentFilter intentFilter = new IntentFilter("android.intent.action.air");
  		 this.registerReceiver(mReceiver, intentFilter);
    }
    private BroadcastReceiver mReceiver;

    @Override
    protected void onDestroy() {
		// Pairs with the registration in onCreate, so the receiver does not outlive the activity.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
    
    @Override
    protected void onResume() {
		// Refreshes on every return to the foreground, not just at creation; when offline, only a
		// toast is shown and the stored data stays.
		if(ConnectInternetHelper.isConnectInternet(this)){
			AirTask yt = new AirTask(AirActivity.this);
			yt.execute();
		}
		else{
			
			Toast.makeText(AirActivity.this, "网络未连接", Toast.LENGTH_LONG).show();
		}
		
		super.onResume();
		exit = false;
	}
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// 是否触发按键为back键
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// The first back press is consumed with a hint toast; a second press reaches the
			// return false below, leaving the key unhandled here.
			if (!exit) {
				exit = true;
				Toast.makeText(getApplicationContext(), "再按一次返回键退出程序", Toast.LENGTH_SHORT).show();
				return true;
			}
		}
		return false;
	}
    public void SetYB()
    {
    	TextView txtname1=(TextView)findViewById(R.id.txtname1);
    	LinearLayout llt11=(LinearLayout)findViewById(R.id.llt11);
    	TextView txtname2=(TextView)findViewById(R.id.txtname2);
    	LinearLayout linearLayout1=(LinearLayout)findViewById(R.id.linearLayout1);
    	TextView txtname3=(TextView)findViewById(R.id.txtname3);
    	
    	ImageView ivy1 = (ImageView) findViewById(R.id.ivy1);
		ImageView ivy2 = (ImageView) findViewById(R.id.ivy2);
		ImageView ivy3 = (ImageView) findViewById(R.id.ivy3);
    	
    	TextView txtgrade1=(TextView)findViewById(R.id.txtgrade1);
    	TextView txtgrade2=(TextView)findViewById(R.id.txtgrade2);
    	TextView txtgrade3=(TextView)findViewById(R.id.txtgrade3);
    	
    	TextView txtpar1=(TextView)findViewById(R.id.txtpar1);
    	TextView txtpar2=(TextView)findViewById(R.id.txtpar2);
    	TextView txtpar3=(TextView)findViewById(R.id.txtpar3);
    	
    	    	
    	TextView txtcontent=(TextView)findViewById(R.id.txtcontent);
    	TextView txtlk=(TextView)findViewById(R.id.txtlk);
    	TextView txttime=(TextView)findViewById(R.id.txttime);
    	String strresult=SqlHelper.SelectAir(AirActivity.this);
    	
    	// Stored data is made of records split by '#' and fields split by '$'. Records 0-2 hold
    	// name, AQI range, grade and parameter in fields 0-3; record 3 holds the summary text, a
    	// second text and the time in fields 1-3. Fewer records or fields than that throw
    	// ArrayIndexOutOfBoundsException.
    	if(!strresult.equals("")&&!strresult.equals("nodata"))
    	{
    		linearLayout1.setVisibility(View.VISIBLE);
        	llt11.setVisibility(View.VISIBLE);
    		String[] strarr=strresult.split("\\#");
    		
    		txtname1.setText(strarr[0].split("\\$")[0]);
    		txtname2.setText(strarr[1].split("\\$")[0]);
    		txtname3.setText(strarr[2].split("\\$")[0]);
    		
    		SetPM1(txtpar1, strarr[0].split("\\$")[3]);
    		SetPM1(txtpar2, strarr[1].split("\\$")[3]);
    		SetPM1(txtpar3, strarr[2].split("\\$")[3]);
    		
    		txtgrade1.setText(strarr[0].split("\\$")[2]);
    		txtgrade2.setText(strarr[1].split("\\$")[2]);
    		txtgrade3.setText(strarr[2].split("\\$")[2]);
    		
    		// Dashes become '~' and the text after the first '~' is kept, so "35-52" yields "52";
    		// with no separator, indexOf returns -1 and the whole string is used.
    		String s1_api=strarr[0].split("\\$")[1];
    		s1_api=s1_api.replace("-", "~");
    		SetImageView(ivy1,s1_api.substring(s1_api.indexOf("~")+1));
    		
    		String s2_api=strarr[1].split("\\$")[1];
    		s2_api=s2_api.replace("-", "~");
    		SetImageView(ivy2,s2_api.substring(s2_api.indexOf("~")+1));

    		String s3_api=strarr[2].split("\\$")[1];
    		s3_api=s3_api.replace("-", "~");
    		SetImageView(ivy3,s3_api.substring(s3_api.indexOf("~")+1));	
    				
    		txttime.setText(strarr[3].split("\\$")[3]);
    		txtcontent.setText("\t\t"+strarr[3].split("\\$")[1]);
    		txtlk.setText(strarr[3].split("\\$")[2]);
			
			Display display = getWindowManager().getDefaultDisplay();
			@SuppressWarnings("deprecation")
			int width = display.getWidth();
			@SuppressWarnings("deprecation")
			int height = display.getHeight();
			
			// On narrow, short screens, grades longer than five characters use 13 sp and others
			// use 14; a screen under 600 px high then also enters the next block, which sets all
			// three to 12.
			if(width<500&&height<900)
			{
				if(strarr[0].split("\\$")[2].length()>5)
				{
					txtgrade1.setTextSize(13);
				}
				else
				{
					txtgrade1.setTextSize(14);
				}
				
				
				if(strarr[1].split("\\$")[2].length()>5)
				{
					txtgrade2.setTextSize(13);
				}
				else
				{
					txtgrade2.setTextSize(14);
				}
			
				if(strarr[2].split("\\$")[2].length()>5)
				{
					txtgrade3.setTextSize(13);
				}
				else
				{
					txtgrade3.setTextSize(14);
				}
			}
			if(width<500&&height<600)
			{
				
				txtgrade1.setTextSize(12);
				txtgrade2.setTextSize(12);
				txtgrade3.setTextSize(12);
				txtlk.setText(strarr[3].split("\\$")[2]);
			}
			
    	}
    	else
    	{
    		// An empty result or "nodata" hides both result panels.
    		llt11.setVisibility(View.GONE);
    		linearLayout1.setVisibility(View.GONE);
    	
    	}
    	
    }
	public void SetImageView(ImageView iv1,String API)
	{
	try {
			// Picks a level image using the upper bounds 50, 100, 150, 200, 300 and above, so 120
			// gives bao3; zero, negative values and non-numeric text leave the current image
			// unchanged.
			float f_aqi=Float.parseFloat(API);
			try {
				if(f_aqi>0&&f_aqi<=50)
		        {
		        	iv1.setImageResource(R.drawable.bao1);
		        }
		        else if(f_aqi>50&&f_aqi<=100)
		        {
		        	iv1.setImageResource(R.drawable.bao2);
		        }
		        else if(f_aqi>100&&f_aqi<=150)
		        {
		        	iv1.setImageResource(R.drawable.bao3);
		        }
		        else if(f_aqi>150&&f_aqi<=200)
		        {
		        	iv1.setImageResource(R.drawable.bao4);
		        }
		        else if(f_aqi>200&&f_aqi<=300)
		        {
		        	iv1.setImageResource(R.drawable.bao5);
		        }
		        else if(f_aqi>300)
		        {
		        	iv1.setImageResource(R.drawable.bao6);
		        }
			} catch (Exception e) {
			}
				
			
			} catch (NumberFormatException e) {
				
			}
	}
	public void SetPM1(TextView tv,String api)
	{
		// Strips subscript tags, so "PM<sub>2.5</sub>" shows as "PM2.5".
		api=api.replace("<sub>", "");
		api=api.replace("</sub>", "");
		tv.setText(api);
	}
}
