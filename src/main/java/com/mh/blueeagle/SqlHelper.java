/*
 * Caches air-station data in a local SQLite database through static methods grouped by table: the
 * station list, the latest AQI per station, hourly item values, 24-hour primary-pollutant and AQI
 * series, 30-day AQI and a single card record. Each method opens its own handle through MySQLite
 * and stores it in the shared static db field, so the field holds the handle of the latest call. A
 * station's series is replaced by calling the matching Delete method, then Insert once per row,
 * with oby setting the read order. IsUpdate and IsUpdateVal compare a stored updatetime with the
 * clock to decide whether to refetch. ReadSiteFenxiangData joins the AQI row with the station name
 * into share text.
 */
package com.mh.blueeagle;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SqlHelper {
	/**
	 * Shared by every method and reassigned on each Get call. Only IsUpdate and IsUpdateVal close
	 * it, in their finally blocks.
	 */
	private static SQLiteDatabase db = null;

	// 写
	public static SQLiteDatabase GetWritableDatabase(Context context) {
		// A new MySQLite helper is built on every call, and the handle it opens is stored in db
		// before it is returned.
		MySQLite mySQLite = new MySQLite(context);
		db = mySQLite.getWritableDatabase();
		return db;
	}

	// 读
	public static SQLiteDatabase GetReadableDatabase(Context context) {
		// Same as GetWritableDatabase, but it asks the helper for a readable handle.
		MySQLite mySQLite = new MySQLite(context);
		db = mySQLite.getReadableDatabase();
		return db;
	}

	// 插入空气站资料
	// must 都必须传
	public static boolean InsertTB_Site(String sitename, String siteid,
			Context context) {
		boolean isok = false;

		try {
			db = GetWritableDatabase(context);
			ContentValues cv = new ContentValues();
			cv.put("siteid", siteid);
			cv.put("sitename", sitename);
			// The row id that insert returns is ignored, so true means only that nothing threw,
			// not that a row was stored.
			db.insert("tb_site", null, cv);
			isok = true;
		} catch (Exception e) {
			isok = false;
		}

		return isok;
	}

	// 清除所有空气站资料
	public static boolean DeleteTB_Site(Context context) {
		boolean isOk = false;

		try {
			db = GetWritableDatabase(context);
			// A null where clause removes every row of tb_site, whatever its siteid.
			db.delete("tb_site", null, null);
			isOk = true;
		} catch (Exception e) {
			isOk = false;
		}

		return isOk;
	}

	// 获取所有空气站资料
	public static List<HashMap<String, Object>> SelectTB_Site(Context context) {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		try {
			db = GetReadableDatabase(context);
			// Rows come back sorted by siteid, and each one becomes a map with the keys siteid and
			// sitename.
			Cursor cursor = db.query("tb_site", new String[] { "siteid",
					"sitename" }, null, null, null, null, "siteid");
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					try {
						HashMap<String, Object> hs = new HashMap<String, Object>();
						int siteidIndex = cursor.getColumnIndex("siteid");
						hs.put("siteid", cursor.getString(siteidIndex));
						int sitenameIndex = cursor.getColumnIndex("sitename");
						hs.put("sitename", cursor.getString(sitenameIndex));
						list.add(hs);
					} catch (Exception er) {
						// A row that fails to read ends the loop, so the list keeps the rows read
						// before it instead of failing as a whole.
						break;
					}
				}

			}
			cursor.close();
		} catch (Exception er) {

		}
		// If the open or the query fails, the list comes back empty or partly filled, and callers
		// cannot tell that apart from an empty station table.
		return list;
	}

	// 获取指定空气站资料的名字
	public static String SelectTB_SiteID(Context context, String siteID) {
		// Stays "" when no row matches or anything throws, so an empty name also means not found.
		String siteName = "";

		try {

			db = GetReadableDatabase(context);
			Cursor cursor = db.query("tb_site", new String[] { "sitename" },
					"siteid=?", new String[] { siteID }, null, null, "siteid");
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					int sitenameIndex = cursor.getColumnIndex("sitename");
					siteName = cursor.getString(sitenameIndex);
					// Only the first matching row is read; the break leaves the loop after one
					// pass.
					break;
				}

			}
			cursor.close();
		} catch (Exception er) {
			siteName = "";
		}

		return siteName;
	}

	// 插入空气站 实时空气质量指数资料 会删除后添加
	// must 都必须传
	public static boolean InsertSiteAQIData(String siteid, String AQI,
			String updatetime, String grade, String aqiType, String primary,
			String primarynd, Context context) {
		boolean isok = false;

		try {
			db = GetWritableDatabase(context);
			// Deleting the site's old row first means this method leaves one current row per
			// siteid. If the insert then throws, the delete still holds and the site has no AQI
			// row.
			db.delete("SiteAQIData", "siteid=?", new String[] { siteid });
			ContentValues cv = new ContentValues();
			cv.put("siteid", siteid);
			cv.put("AQI", AQI);
			cv.put("updatetime", updatetime);
			cv.put("grade", grade);
			cv.put("aqiType", aqiType);
			// primary is bracket-quoted because it is an SQL keyword. SQLite names the result
			// column primary without the brackets, which is why the readers look up "primary".
			cv.put("[primary]", primary);
			cv.put("primarynd", primarynd);
			db.insert("SiteAQIData", null, cv);
			isok = true;
		} catch (Exception e) {
			isok = false;
		}

		return isok;
	}

	// 获取指定空气站实时空气质量指数资料
	public static HashMap<String, Object> SelectSiteAQIData(String siteid,
			Context context) {
		// Stays null when the site has no row or the query fails, so callers must check for null
		// before they read any key.
		HashMap<String, Object> map = null;

		try {

			db = GetReadableDatabase(context);
			Cursor cursor = db.query("SiteAQIData",
					new String[] { "siteid", "AQI", "updatetime", "grade",
							"aqiType", "[primary]", "primarynd" }, "siteid=?",
					new String[] { siteid }, null, null, null);
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					map = new HashMap<String, Object>();
					int siteidIndex = cursor.getColumnIndex("siteid");
					map.put("siteid", cursor.getString(siteidIndex));
					int AQIIndex = cursor.getColumnIndex("AQI");
					map.put("AQI", cursor.getString(AQIIndex));
					int updatetimeIndex = cursor.getColumnIndex("updatetime");
					map.put("updatetime", cursor.getString(updatetimeIndex));
					int gradeIndex = cursor.getColumnIndex("grade");
					map.put("grade", cursor.getString(gradeIndex));
					int aqiTypeIndex = cursor.getColumnIndex("aqiType");
					map.put("aqiType", cursor.getString(aqiTypeIndex));
					int primaryIndex = cursor.getColumnIndex("primary");
					map.put("primary", cursor.getString(primaryIndex));
					int primaryndIndex = cursor.getColumnIndex("primarynd");
					map.put("primarynd", cursor.getString(primaryndIndex));
					break;
				}

			}
			cursor.close();
		} catch (Exception er) {

		}

		return map;
	}

	// 判断实时空气质量数据是否需要更新
	public static boolean IsUpdate(Context context, String siteID) {
		// Starts as true, so any path that never reaches the comparison, errors included, asks for
		// a refresh.
		boolean isUpdate = true;
		try {
			db = GetReadableDatabase(context);
			Cursor cursor = db.query("SiteAQIData",
					new String[] { "updatetime" }, "siteid=?",
					new String[] { siteID }, null, null, null);
			if (cursor.getCount() > 0) {
				if (cursor.moveToNext()) {
					int index = cursor.getColumnIndex("updatetime");
					String updateTime = cursor.getString(index);
					// The cursor is closed once the single value is read; the rest of the method
					// works only on strings.
					cursor.close();
					// 系统当前时间
					Date curDate = new Date(System.currentTimeMillis());
					// 定义格式，不显示毫秒
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					// 系统当前时间
					String curtime = formatter.format(curDate);
					// 更新时间，精确到 小时
					String tim[] = updateTime.split(" ")[1].split(":");

					// 系统当时间
					String tims[] = curtime.split(" ")[1].split(":");
					// 应有的更新日期：15分钟前的日期
					String curday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(
							curDate.getTime() - 15 * 60 * 1000));
					// The hour and the date of updatetime are compared. The expected hour is the
					// current hour once 15 minutes have passed, otherwise the previous hour. At
					// 10:20 it is 10, at 10:07 it is 9, and at 00:07 it wraps from -1 to 23 of the
					// day before: the expected date is the date 15 minutes ago. updatetime must
					// read "yyyy-MM-dd HH:mm:ss", with the hour right after the first space.
					int cur = 0;
					if (Integer.parseInt(tims[1]) >= 15) {// 当时间过了15分钟
						cur = Integer.parseInt(tims[0]);
					} else if (Integer.parseInt(tims[1]) < 15) {//当时间没有过15分钟算上一个小时
						cur = Integer.parseInt(tims[0]) - 1;
					}
					//当时间小时数-1=23点时
					if(cur==-1){
						cur=23;
					}
					
					// Example: at 10:20 a stored hour of 9 on today's date gives 9 against the
					// expected 10, so the result is true. A stored hour of 10 gives false. If
					// updatetime has no space or a non-numeric hour, split or parseInt throws, and
					// the catch returns true.
					if (Integer.parseInt(tim[0]) == cur
							&& updateTime.split(" ")[0].equals(curday)) {
						isUpdate = false;
					} else {
						isUpdate = true;
					}
				}
			} else {
				cursor.close();
				// 没数据 那就当然要更新了
				isUpdate = true;
			}

		} catch (Exception e) {
			isUpdate = true;
		} finally {
			// Closes the shared handle even after a failure, so db refers to a closed database
			// until the next Get call reassigns it.
			db.close();
		}

		return isUpdate;
	}

	// ---------------------------

	// 插入空气站 小时数据值（单个时间断）
	// must 都必须传
	public static boolean InsertSiteValData(String siteid, String updatetime,
			String itemname, String itemtype, String value, int oby,
			Context context) {
		boolean isok = false;

		try {
			db = GetWritableDatabase(context);
			ContentValues cv = new ContentValues();
			cv.put("siteid", siteid);
			cv.put("updatetime", updatetime);
			cv.put("itemname", itemname);
			cv.put("itemtype", itemtype);
			cv.put("value", value);
			cv.put("oby", oby);
			// Rows are only appended here, so to replace a station's values, DeleteSiteValData
			// must run first. oby is the sort key that SelectSiteValData reads by.
			db.insert("SiteValData", null, cv);
			isok = true;
		} catch (Exception e) {
			isok = false;
		}

		return isok;
	}

	// 删除 ，删除指定空气站小时数据值
	public static boolean DeleteSiteValData(String siteid, Context context) {

		boolean isok = false;

		try {
			db = GetWritableDatabase(context);
			// Removes only this siteid's rows; other stations' hourly values stay.
			db.delete("SiteValData", "siteid=?", new String[] { siteid });
			isok = true;
		} catch (Exception e) {
			isok = false;
		}
		return isok;

	}

	// 获取指定空气站 小时数据值（单个时间断）
	public static List<HashMap<String, Object>> SelectSiteValData(
			String siteid, Context context) {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

		try {

			db = GetReadableDatabase(context);
			// With distinct prefixed to the first column, query builds SELECT distinct siteid,
			// updatetime, ..., so rows identical in all five selected columns appear once. The
			// result column is still named siteid.
			Cursor cursor = db.query("SiteValData", new String[] {
					"distinct  siteid", "updatetime", "itemname", "itemtype",
					"value" }, "siteid=?", new String[] { siteid }, null, null,
					"oby");
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					try {
						HashMap<String, Object> hs = new HashMap<String, Object>();
						int siteidIndex = cursor.getColumnIndex("siteid");
						hs.put("siteid", cursor.getString(siteidIndex));
						int updatetimeIndex = cursor
								.getColumnIndex("updatetime");
						hs.put("updatetime", cursor.getString(updatetimeIndex));
						int itemnameIndex = cursor.getColumnIndex("itemname");
						hs.put("itemname", cursor.getString(itemnameIndex));
						int itemtypeIndex = cursor.getColumnIndex("itemtype");
						hs.put("itemtype", cursor.getString(itemtypeIndex));
						int valueIndex = cursor.getColumnIndex("value");
						hs.put("value", cursor.getString(valueIndex));
						list.add(hs);
					} catch (Exception er) {
						// As in SelectTB_Site, a bad row stops the read and the rows gathered
						// before it are returned.
						break;
					}
				}

			}
			cursor.close();
		} catch (Exception er) {

		}

		return list;
	}

	// 判断实时最新空气质量数据是否需要更新
	public static boolean IsUpdateVal(Context context, String siteID) {
		// Same hour and date check as IsUpdate, worked example included, but applied to
		// SiteValData. The query has no ORDER BY, so the updatetime checked is from whichever row
		// SQLite returns first.
		boolean isUpdate = true;
		try {
			db = GetReadableDatabase(context);
			Cursor cursor = db.query("SiteValData",
					new String[] { "updatetime" }, "siteid=?",
					new String[] { siteID }, null, null, null);
			if (cursor.getCount() > 0) {
				if (cursor.moveToNext()) {
					int index = cursor.getColumnIndex("updatetime");
					String updateTime = cursor.getString(index);
					cursor.close();
					// 系统当前时间
					Date curDate = new Date(System.currentTimeMillis());
					// 定义格式，不显示毫秒
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					// 系统当前时间
					String curtime = formatter.format(curDate);
					// 更新时间，精确到 小时
					String tim[] = updateTime.split(" ")[1].split(":");

					// 系统当时间
					String tims[] = curtime.split(" ")[1].split(":");
					// 应有的更新日期：15分钟前的日期
					String curday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(
							curDate.getTime() - 15 * 60 * 1000));
					int cur = 0;
					if (Integer.parseInt(tims[1]) >= 15) {// 当时间过了15分钟
						cur = Integer.parseInt(tims[0]);
					} else if (Integer.parseInt(tims[1]) < 15) {//当时间没有过15分钟算上一个小时
						cur = Integer.parseInt(tims[0]) - 1;
					}
					//当时间小时数-1=23点时
					if(cur==-1){
						cur=23;
					}
					
					if (Integer.parseInt(tim[0]) == cur
							&& updateTime.split(" ")[0].equals(curday)) {
						// false means the first returned row already carries the expected hour and
						// date, so no refetch is needed.
						isUpdate = false;
					} else {
						isUpdate = true;
					}
				}
			} else {
				cursor.close();
				// 没数据 那就当然要更新了
				isUpdate = true;
			}

		} catch (Exception e) {
			isUpdate = true;
		} finally {
			// The shared handle is closed here as in IsUpdate, and later calls reopen it through
			// the Get methods.
			db.close();
		}

		return isUpdate;
	}

	// ------------------------------------------------------
	// 插入一天24小时每个小时的首要污染物（单个时间断）
	// must 都必须传
	public static boolean InsertGet24HoursPrimaryData(String siteid,
			String primary, String startdate, String enddate, String time,
			String value, int oby, Context context) {
		boolean isok = false;

		try {
			db = GetWritableDatabase(context);
			ContentValues cv = new ContentValues();
			cv.put("siteid", siteid);
			cv.put("[primary]", primary);
			cv.put("startdate", startdate);
			cv.put("enddate", enddate);
			cv.put("time", time);
			cv.put("value", value);
			cv.put("oby", oby);
			// Appends one hourly point. DeleteGet24HoursPrimaryData clears a station's points
			// before a reload, and oby sets their order on read.
			db.insert("Get24HoursPrimaryData", null, cv);
			isok = true;
		} catch (Exception e) {
			isok = false;
		}

		return isok;
	}

	// 删除 ，删除指定空气站首要污染物数据
	public static boolean DeleteGet24HoursPrimaryData(String siteid,
			Context context) {

		boolean isok = false;

		try {
			db = GetWritableDatabase(context);
			// Scoped to one siteid, like the other series deletes.
			db.delete("Get24HoursPrimaryData", "siteid=?", new String[] { siteid });
			isok = true;
		} catch (Exception e) {
			isok = false;
		}
		return isok;

	}

	// 获取指定空气站 当前天首要污染物
	public static List<HashMap<String, Object>> SelectGet24HoursPrimaryData(
			String siteid, Context context) {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

		try {

			db = GetReadableDatabase(context);
			// The bracket-quoted primary column is read back under the key primary, the same as in
			// SelectSiteAQIData.
			Cursor cursor = db.query("Get24HoursPrimaryData", new String[] {
					"siteid", "[primary]", "startdate", "enddate", "time",
					"value" }, "siteid=?", new String[] { siteid }, null, null,
					"oby");
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					try {
						HashMap<String, Object> hs = new HashMap<String, Object>();
						int siteidIndex = cursor.getColumnIndex("siteid");
						hs.put("siteid", cursor.getString(siteidIndex));
						int primaryIndex = cursor.getColumnIndex("primary");
						hs.put("primary", cursor.getString(primaryIndex));
						int startdateIndex = cursor.getColumnIndex("startdate");
						hs.put("startdate", cursor.getString(startdateIndex));
						int enddateIndex = cursor.getColumnIndex("enddate");
						hs.put("enddate", cursor.getString(enddateIndex));
						int timeIndex = cursor.getColumnIndex("time");
						hs.put("time", cursor.getString(timeIndex));
						int valueIndex = cursor.getColumnIndex("value");
						hs.put("value", cursor.getString(valueIndex));
						list.add(hs);
					} catch (Exception er) {
						break;
					}
				}

			}
			cursor.close();
		} catch (Exception er) {

		}

		return list;
	}

	// ------------------------------------------------------
	// 插入一天24小时每个小时的空气指数（单个时间断）
	// must 都必须传
	public static boolean InsertGet24HourAQI(String siteid, String startdate,
			String enddate, String time, String value, int oby, Context context) {
		boolean isok = false;

		try {
			db = GetWritableDatabase(context);
			ContentValues cv = new ContentValues();
			cv.put("siteid", siteid);
			cv.put("startdate", startdate);
			cv.put("enddate", enddate);
			cv.put("time", time);
			cv.put("value", value);
			cv.put("oby", oby);
			// Appended like the other series rows, and SelectGet24HourAQI returns them ordered by
			// oby.
			db.insert("Get24HourAQI", null, cv);
			isok = true;
		} catch (Exception e) {
			isok = false;
		}

		return isok;
	}

	// 删除 ，删除指定空气站空气指数
	public static boolean DeleteGet24HourAQI(String siteid, Context context) {

		boolean isok = false;

		try {
			db = GetWritableDatabase(context);
			// Clears one station's 24-hour AQI points so that a fresh set can be inserted without
			// duplicates.
			db.delete("Get24HourAQI", "siteid=?", new String[] { siteid });
			isok = true;
		} catch (Exception e) {
			isok = false;
		}
		return isok;

	}

	// 获取指定空气站 当前天空气指数
	public static List<HashMap<String, Object>> SelectGet24HourAQI(
			String siteid, Context context) {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

		try {

			db = GetReadableDatabase(context);
			Cursor cursor = db.query("Get24HourAQI", new String[] { "siteid",
					"startdate", "enddate", "time", "value" }, "siteid=?",
					new String[] { siteid }, null, null, "oby");
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					try {
						HashMap<String, Object> hs = new HashMap<String, Object>();
						int siteidIndex = cursor.getColumnIndex("siteid");
						hs.put("siteid", cursor.getString(siteidIndex));
						int startdateIndex = cursor.getColumnIndex("startdate");
						hs.put("startdate", cursor.getString(startdateIndex));
						int enddateIndex = cursor.getColumnIndex("enddate");
						hs.put("enddate", cursor.getString(enddateIndex));
						int timeIndex = cursor.getColumnIndex("time");
						hs.put("time", cursor.getString(timeIndex));
						int valueIndex = cursor.getColumnIndex("value");
						hs.put("value", cursor.getString(valueIndex));
						list.add(hs);
					} catch (Exception er) {
						break;
					}
				}

			}
			cursor.close();
		} catch (Exception er) {

		}

		return list;
	}

	// ------------------------------------------------------
	// 插入一个月30天空气指数（单个时间断）
	// must 都必须传
	public static boolean InsertGet30DayAQI(String siteid, String time,
			String value, int oby, Context context) {
		boolean isok = false;

		try {
			db = GetWritableDatabase(context);
			ContentValues cv = new ContentValues();
			cv.put("siteid", siteid);
			cv.put("time", time);
			cv.put("value", value);
			cv.put("oby", oby);
			// Each call adds one daily point, so a full 30-day set takes 30 calls after
			// DeleteGet30DayAQI.
			db.insert("Get30DayAQI", null, cv);
			isok = true;
		} catch (Exception e) {
			isok = false;
		}

		return isok;
	}

	// 删除 ，删除指定空气站30天空气指数
	public static boolean DeleteGet30DayAQI(String siteid, Context context) {

		boolean isok = false;

		try {
			db = GetWritableDatabase(context);
			db.delete("Get30DayAQI", "siteid=?", new String[] { siteid });
			isok = true;
		} catch (Exception e) {
			isok = false;
		}
		return isok;

	}

	// 获取指定空气站 30天空气指数
	public static List<HashMap<String, Object>> SelectGet30DayAQI(
			String siteid, Context context) {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

		try {

			db = GetReadableDatabase(context);
			// Each result map carries siteid, time and value, in oby order.
			Cursor cursor = db.query("Get30DayAQI", new String[] { "siteid",
					"time", "value" }, "siteid=?", new String[] { siteid },
					null, null, "oby");
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					try {
						HashMap<String, Object> hs = new HashMap<String, Object>();
						int siteidIndex = cursor.getColumnIndex("siteid");
						hs.put("siteid", cursor.getString(siteidIndex));
						int timeIndex = cursor.getColumnIndex("time");
						hs.put("time", cursor.getString(timeIndex));
						int valueIndex = cursor.getColumnIndex("value");
						hs.put("value", cursor.getString(valueIndex));
						list.add(hs);
					} catch (Exception er) {
						break;
					}
				}

			}
			cursor.close();
		} catch (Exception er) {

		}

		return list;
	}

	// ------------------------------------------------------
	// 插入卡片数据（单个时间断）会删除后添加
	// must 都必须传
	public static void InsertAir(Context context, String content) {
		try {
			db = GetWritableDatabase(context);
			// Deleting every row first keeps Air at one record: the latest content, stamped with
			// the local time as yyyy-MM-dd HH:mm:ss.
			db.delete("Air", null, null);
			// 系统当前时间
			Date curDate = new Date(System.currentTimeMillis());
			// 定义格式，不显示毫秒
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			// 系统当前时间
			String curtime = formatter.format(curDate);
			ContentValues cv = new ContentValues();
			cv.put("time", curtime);
			cv.put("content", content);
			// Errors are swallowed and nothing is returned, so callers cannot learn whether the
			// card was saved. A failure after the delete leaves Air empty.
			db.insert("Air", null, cv);
		} catch (Exception e) {

		}

	}

	// 获取卡片数据
	public static String SelectAir(Context context) {
		// Returns the content of the first row, or "" when Air is empty or the query fails; a
		// failed query prints its stack trace.
		String result = "";
		try {
			db = GetReadableDatabase(context);
			Cursor cursor = db.query("Air", new String[] { "content" }, null,
					null, null, null, null);
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					int contentIndex = cursor.getColumnIndex("content");
					result = cursor.getString(contentIndex);
					break;
				}

			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	//读取分享信息
	public  static  String ReadSiteFenxiangData(Context context,String  siteID){
		// Text builds up here line by line. With no AQI row for the site, nothing is added and the
		// method returns "".
		StringBuilder returnStr=new StringBuilder();
		try {
			db = GetReadableDatabase(context);
			
			Cursor cursor=db.query("SiteAQIData", 
					new String[] { "siteid", "AQI","updatetime","grade","aqiType","[primary]","primarynd" }, 
					"siteid=?", new String[]{siteID},null, null, null);
			// Only the first matching SiteAQIData row is used.
			if ( cursor.moveToNext()) {

					/**
					 * returnStr=站点名\n 实时空气质量指数：***\n
					 * 空气质量状况：***\n
					 * 首要污染物：***\n ***浓度：***\n 更新时间：***\n 监测站名
					 **/

					returnStr.append(SelectTB_SiteID(context, siteID));
					// SelectTB_SiteID gives "" for an unknown site, so the first line is then
					// empty, but the AQI lines still follow.
					returnStr.append("\n");
					returnStr.append("实时空气质量指数：");
					returnStr.append(cursor.getString(cursor.getColumnIndex("AQI")));
					returnStr.append("\n");
					returnStr.append("空气质量状况：");
					returnStr.append(cursor.getString(cursor.getColumnIndex("aqiType")));
					returnStr.append("\n");
					returnStr.append("首要污染物：");
					returnStr.append(cursor.getString(cursor.getColumnIndex("primary")));
					returnStr.append("\n");
					// The pollutant value itself is used as the label of the concentration line. A
					// primary value X gives the label X followed by the concentration label.
					returnStr.append(cursor.getString(cursor.getColumnIndex("primary"))+"浓度：");
					returnStr.append(cursor.getString(cursor.getColumnIndex("primarynd")));
					returnStr.append("\n");
					returnStr.append("更新时间：");
					returnStr.append(PublicMethod.FormatDate1(cursor.getString(cursor.getColumnIndex("updatetime"))));
			}
			// The closing signature line is added only when a station row produced text, so an
			// empty result stays "".
			if(!returnStr.toString().equals("")){
				returnStr.append("\n");
				returnStr.append("示例空气观察中心");
			}
			cursor.close();
			
		} catch (Exception e) {
			System.out.println("获取分享信息失败 ReadSiteFenxiangData："+e.toString());
			// Any failure, including one inside SelectTB_SiteID or the date formatting, returns ""
			// instead of partial text.
			return "";
		}
		
		return  returnStr.toString();
	}
}
