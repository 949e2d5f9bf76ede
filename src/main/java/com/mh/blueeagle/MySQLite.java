/*
 * Creates and maintains the app's local SQLite database, which holds site lists, AQI readings,
 * pollutant values, 24-hour and 30-day series and air text. SQLiteOpenHelper calls onCreate when
 * the database file does not yet exist. It calls onUpgrade when the stored version is below the
 * requested one, and here that drops every table and rebuilds the schema.
 */
package com.mh.blueeagle;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

public class  MySQLite extends SQLiteOpenHelper{
	private static final String DATABASE_NAME = "mh_air.db";
	private static final int DATABASE_VERSION = 1;
	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文对象
	 * @param name
	 *            数据库名称
	 * @param factory
	 *            一个可选的游标工厂（通常是 Null）
	 * @param version
	 *            当前数据库的版本，值必须是整数并且是递增
	 */
	public MySQLite(Context context, String name, CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}
	
	public MySQLite(Context context) {
		// Uses the fixed file name and version 1; raising DATABASE_VERSION makes onUpgrade run on
		// devices that hold an older file.
		this(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	
		// The statements run in order inside one try, so a failing statement stops the ones after
		// it and its exception is swallowed.
		try {
			// tb_site
			String sqlString = "create table tb_site(siteid varchar(20),sitename varchar(100))";
			db.execSQL(sqlString);
			// SiteAQIData
			sqlString = "CREATE TABLE  SiteAQIData(siteid varchar(20),AQI varchar(80),updatetime varchar(80),grade varchar(80),aqiType varchar(80),[primary] varchar(20),primarynd varchar(80))";
			db.execSQL(sqlString);
			// SiteValData
			sqlString = "CREATE TABLE  SiteValData(siteid varchar(20),updatetime varchar(80),itemname varchar(80),itemtype varchar(80),value varchar(80),oby int)";
			db.execSQL(sqlString);
			// Get24HoursPrimaryData
			sqlString = "create table Get24HoursPrimaryData(siteid varchar(100),[primary] varchar(100),startdate varchar(100),enddate varchar(100),time varchar(100),value varchar(100),oby int)";
			db.execSQL(sqlString);
			// Get24HourAQI
			sqlString = "create table Get24HourAQI(siteid varchar(100),startdate varchar(100),enddate varchar(100),time varchar(100),value varchar(100),oby int)";
			db.execSQL(sqlString);
			// Get30DayAQI
			sqlString = "create table Get30DayAQI(siteid varchar(100),time varchar(100),value varchar(100),oby int)";
			db.execSQL(sqlString);
			// Air
			sqlString = "CREATE TABLE Air(time varchar(50),content varchar(500))";
			db.execSQL(sqlString);
		} catch (SQLException e) {
		}
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			String sqlString = "drop table if exists tb_site";
			db.execSQL(sqlString);
			sqlString = "drop table if exists SiteAQIData";
			db.execSQL(sqlString);
			sqlString = "drop table if exists SiteValData";
			db.execSQL(sqlString);
			sqlString = "drop table if exists Get24HoursPrimaryData";
			db.execSQL(sqlString);
			sqlString = "drop table if exists Get24HourAQI";
			db.execSQL(sqlString);
			sqlString = "drop table if exists Get30DayAQI";
			db.execSQL(sqlString);
			sqlString = "drop table if exists Air";
			db.execSQL(sqlString);
			
			// The drops use if exists so a missing table does not stop the upgrade; rebuilding
			// through onCreate discards all stored rows.
			onCreate(db);
		} catch (SQLException e) {
		}
	}
}
