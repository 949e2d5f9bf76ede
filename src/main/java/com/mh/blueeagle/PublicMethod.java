/*
 * Converts server strings for display: timestamps in yyyy-MM-dd HH:mm form become Chinese
 * month/day/hour text, and pollutant codes such as O3_8hr are split into a pollutant name and an
 * averaging period. Every method swallows its exceptions and falls back to the input, a
 * placeholder or unchanged views.
 */
package com.mh.blueeagle;

import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PublicMethod {
	/**
	 * 格式化如"2014-12-01 18:00"为"12月1日18时"
	 */
	public static String FormatDate1(String DateStr)
	{
		// Parsing is lenient and uses the default time zone, so out-of-range fields roll over; for
		// example, month 13 becomes January of the next year.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
		try {
			Date date = sdf.parse(DateStr);
            // Date months are zero-based and the ints print without padding: "2014-12-01 18:00"
            // gives 11+1=12, 1 and 18, so "12月1日18时"; the minutes are dropped.
            DateStr = String.valueOf(date.getMonth()+1) + "月" + String.valueOf(date.getDate()) + "日" + String.valueOf(date.getHours()) + "时";
		} catch (ParseException e) {
		} 
		// If parsing fails, the original string is returned unchanged.
		return DateStr;
	}
	/**
	 * 格式化如"2014-12-01 18:00"为"2014年12月1日18时"
	 */
	public static String FormatDate2(String DateStr)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
		try {
			Date date = sdf.parse(DateStr);
            // getYear counts from 1900, so the same example gives 114+1900=2014 and the result
            // "2014年12月1日18时".
            DateStr = String.valueOf(date.getYear() + 1900) +"年" + String.valueOf(date.getMonth()+1) + "月" + String.valueOf(date.getDate()) + "日" + String.valueOf(date.getHours()) + "时";
		} catch (ParseException e) {
		} 
		return DateStr;
	}
	
	/**
	 * Fills t1 with the pollutant and t2 with its averaging period; an unrecognised code or null
	 * leaves both views as they were.
	 */
	public static void SetENparam(String CNparam, TextView t1, TextView t2)
	{
		try {
			if(CNparam.equals("SO2_1hr"))
			{
	        	t1.setText("SO2");
	        	t2.setText("1小时");
	        }
	        else if(CNparam.equals("NO2_1hr"))
	        {
	        	t1.setText("NO2");
	        	t2.setText("1小时");
	        }
	        else if(CNparam.equals("CO_1hr"))
	        {
	        	t1.setText("CO");
	        	t2.setText("1小时");
	        }
	        else if(CNparam.equals("O3_1hr"))
	        {
	        	t1.setText("O3");
	        	t2.setText("1小时");
	        }
	        else if(CNparam.equals("O3_8hr"))
	        {
	        	t1.setText("O3");
	        	t2.setText("8小时");
	        }
	        else if(CNparam.equals("PM2.5_24hr"))
	        {
	        	t1.setText("PM2.5");
	        	t2.setText("24小时");
	        }
	        else if(CNparam.equals("PM10_24hr"))
	        {
	        	t1.setText("PM10");
	        	t2.setText("24小时");
	        }
	        else if(CNparam.equals("PM2.5_1hr"))
	        {
	        	t1.setText("PM2.5");
	        	t2.setText("1小时");
	        }
	        else if(CNparam.equals("PM10_1hr"))
	        {
	        	t1.setText("PM10");
	        	t2.setText("1小时");
	        }
		} catch (Exception e) {
		}
	}
	
	/**
	 * Returns the pollutant part of a code, or "-" for unknown codes and for null, whose
	 * NullPointerException is caught.
	 */
	public static String getItemName(String itemname)
	{
		String rst = "-";
		try {
			if(itemname.equals("PM2.5_1hr"))
				rst = "PM2.5";
			else if(itemname.equals("PM2.5_24hr"))
				rst = "PM2.5";
			else if(itemname.equals("O3_1hr"))
				rst = "O3";
			else if(itemname.equals("O3_8hr"))
				rst = "O3";
			else if(itemname.equals("CO_1hr"))
				rst = "CO";
			else if(itemname.equals("PM10_1hr"))
				rst = "PM10";
			else if(itemname.equals("PM10_24hr"))
				rst = "PM10";
			else if(itemname.equals("SO2_1hr"))
				rst = "SO2";
			else if(itemname.equals("NO2_1hr"))
				rst = "NO2";
			else
				rst = "-";
		}
		catch(Exception e) {
			
		}
		return rst;
	}
	
	/**
	 * Returns the averaging period for the same codes that getItemName handles; for example,
	 * "O3_8hr" gives "8小时", and unknown codes or null give "-".
	 */
	public static String getItemType(String itemname)
	{
		String rst = "-";
		try {
			if(itemname.equals("PM2.5_1hr"))
				rst = "1小时";
			else if(itemname.equals("PM2.5_24hr"))
				rst = "24小时";
			else if(itemname.equals("O3_1hr"))
				rst = "1小时";
			else if(itemname.equals("O3_8hr"))
				rst = "8小时";
			else if(itemname.equals("CO_1hr"))
				rst = "1小时";
			else if(itemname.equals("PM10_1hr"))
				rst = "1小时";
			else if(itemname.equals("PM10_24hr"))
				rst = "24小时";
			else if(itemname.equals("SO2_1hr"))
				rst = "1小时";
			else if(itemname.equals("NO2_1hr"))
				rst = "1小时";
			else
				rst = "-";
		}
		catch(Exception e) {
			
		}
		return rst;
	}
}
