package com.mh.aqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mh.aqi.stub.AqiServiceStandIn;
import com.mh.blueeagle.MySQLite;
import com.mh.blueeagle.SqlHelper;

import java.nio.file.Paths;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 启动画面重建缓存表、取站点列表，1 秒后按 "start" 打开帮助页或主界面。 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void firstLaunchRebuildsFetchesSitesAndRoutesOnStart() {
		Context app = AppHost.app();
		// 旧安装留下的缓存与 "start"=1：新安装日期时都应清掉
		SQLiteDatabase db = new MySQLite(app).getWritableDatabase();
		db.execSQL("insert into SiteAQIData(siteid,AQI) values('209','99')");
		db.close();
		app.getSharedPreferences("MySJAQI", Context.MODE_PRIVATE).edit().putInt("start", 1).commit();

		Activity w = AppHost.launch();
		// Checked right after launch, so the table is emptied during welcome's start-up, before
		// its timer fires.
		assertEquals(0, rows("SiteAQIData"));
		// 900 ms is short of the 1 s delay, so no Activity has been asked for yet.
		AppHost.pass(900);
		assertNull(shadowOf(w).getNextStartedActivity());
		AppHost.pass(100);
		// 站点在后台线程取，取完才跳转
		AppHost.waitUntil(w::isFinishing);
		assertEquals("[209, 210, 211]", siteIds());
		assertEquals(AQIHelpActivity.class.getName(), next(w));

		// 第二次启动（同一安装日期）："start"=1 打开主界面；服务出错（回复为空）时保留旧站点表
		app.getSharedPreferences("MySJAQI", Context.MODE_PRIVATE).edit().putInt("start", 1).commit();
		try {
			AqiServiceStandIn.start(Paths.get("target/no-such-aqi-data.txt"));
			w = AppHost.launch();
			AppHost.pass(1000);
			AppHost.waitUntil(w::isFinishing);
			assertEquals(MH_AQIActivity.class.getName(), next(w));
			assertEquals("[209, 210, 211]", siteIds());
		} finally {
			// Restored in finally, so later tests get the normal data even if an assert fails.
			AqiServiceStandIn.start(Paths.get("stubs/service/aqi-data.txt"));
		}
	}

	private static String next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	private static String siteIds() {
		StringBuilder sb = new StringBuilder("[");
		for (HashMap<String, Object> s : SqlHelper.SelectTB_Site(AppHost.app())) {
			// Adds the separator only once something follows the opening bracket.
			sb.append(sb.length() > 1 ? ", " : "").append(s.get("siteid"));
		}
		return sb.append(']').toString();
	}

	private static int rows(String table) {
		Cursor c = SqlHelper.GetReadableDatabase(AppHost.app()).rawQuery("select * from " + table, null);
		int n = c.getCount();
		c.close();
		return n;
	}
}
