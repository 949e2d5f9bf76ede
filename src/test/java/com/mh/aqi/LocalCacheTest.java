/*
 * Exercises SqlHelper and PublicMethod directly against the Robolectric database, with no screen
 * involved. It covers one-row-per-site storage of real-time AQI and the share text built from it,
 * the rule that an update is due unless the stored hour equals the current due hour, per-site
 * replacement of trend rows, and date and pollutant-code formatting.
 */
package com.mh.aqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.mh.blueeagle.PublicMethod;
import com.mh.blueeagle.SqlHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the screens store and read back, the share text, the update-due rules, the formats. */
@RunWith(RobolectricTestRunner.class)
public class LocalCacheTest {
	/**
	 * Robolectric gives each test a fresh application, so tests don't see one another's rows.
	 */
	private final Context c = AppHost.app();

	@Test
	public void siteAqiKeepsOneRowPerSiteAndMakesTheShareText() {
		SqlHelper.InsertTB_Site("松林站", "210", c);
		SqlHelper.InsertTB_Site("青湖站", "209", c);
		SqlHelper.InsertSiteAQIData("209", "40", "2014-03-05 08:00:00", "一级", "优", "-", "10", c);
		// The second insert for 209 replaces the first, so reads give 85 and PM2.5, not 40.
		SqlHelper.InsertSiteAQIData("209", "85", "2014-03-05 09:00:00", "二级", "良", "PM2.5", "63", c);

		List<HashMap<String, Object>> sites = SqlHelper.SelectTB_Site(c);
		// 209 comes first although it was inserted after 210.
		assertEquals("209", sites.get(0).get("siteid"));
		assertEquals("松林站", SqlHelper.SelectTB_SiteID(c, "210"));
		HashMap<String, Object> row = SqlHelper.SelectSiteAQIData("209", c);
		assertEquals("85", row.get("AQI"));
		assertEquals("PM2.5", row.get("primary"));
		// The share text lists the site name, AQI, grade, pollutant and its concentration, then
		// the hour as FormatDate1 gives it, then a fixed closing line.
		assertEquals("青湖站\n实时空气质量指数：85\n空气质量状况：良\n首要污染物：PM2.5\nPM2.5浓度：63\n"
				+ "更新时间：3月5日9时\n示例空气观察中心", SqlHelper.ReadSiteFenxiangData(c, "209"));

		// With no row, the read gives null and the share text is empty rather than an error.
		assertNull(SqlHelper.SelectSiteAQIData("210", c));
		assertEquals("", SqlHelper.ReadSiteFenxiangData(c, "210"));
	}

	@Test
	public void updateIsDueUnlessTheStoredHourIsTheCurrentOne() {
		// An empty store always counts as due.
		assertTrue(SqlHelper.IsUpdate(c, "209"));
		assertTrue(SqlHelper.IsUpdateVal(c, "209"));

		// 过了15分钟是当前小时，否则是上一个小时（0点时为前一天23点）
		long due = System.currentTimeMillis() - 15 * 60 * 1000;
		SimpleDateFormat hour = new SimpleDateFormat("yyyy-MM-dd HH:00:00");
		// Example: at 10:20 the due time of 10:05 gives current 10:00:00 and other 11:00:00.
		String current = hour.format(new Date(due));
		String other = hour.format(new Date(due + 3600 * 1000));

		SqlHelper.InsertSiteAQIData("209", "85", current, "二级", "良", "PM2.5", "63", c);
		SqlHelper.InsertSiteValData("209", current, "PM2.5", "1小时", "63", 0, c);
		// Both the AQI table and the concentration table compare their stored hour with the
		// current one.
		assertFalse(SqlHelper.IsUpdate(c, "209"));
		assertFalse(SqlHelper.IsUpdateVal(c, "209"));

		// 前一天的同一小时已过期
		String dayBefore = hour.format(new Date(due - 24 * 3600 * 1000));
		SqlHelper.InsertSiteAQIData("209", "85", dayBefore, "二级", "良", "PM2.5", "63", c);
		// The concentration row is deleted before each re-insert, while the AQI insert replaces
		// its old row on its own, as the first test shows.
		SqlHelper.DeleteSiteValData("209", c);
		SqlHelper.InsertSiteValData("209", dayBefore, "PM2.5", "1小时", "63", 0, c);
		assertTrue(SqlHelper.IsUpdate(c, "209"));
		assertTrue(SqlHelper.IsUpdateVal(c, "209"));

		SqlHelper.InsertSiteAQIData("209", "85", other, "二级", "良", "PM2.5", "63", c);
		SqlHelper.DeleteSiteValData("209", c);
		// A time that is not a date still counts as due.
		SqlHelper.InsertSiteValData("209", "no time", "PM2.5", "1小时", "63", 0, c);
		assertTrue(SqlHelper.IsUpdate(c, "209"));
		assertTrue(SqlHelper.IsUpdateVal(c, "209"));
	}

	@Test
	public void trendRowsComeBackInReplyOrderAndAreReplacedPerSite() {
		SqlHelper.InsertGet24HoursPrimaryData("209", "PM2.5", "12-15", "12-16", "11", "5", 1, c);
		// Index 0 is inserted after index 1 but read back first, so rows come back by their stored
		// index.
		SqlHelper.InsertGet24HoursPrimaryData("209", "PM2.5", "12-15", "12-16", "10", "4", 0, c);
		SqlHelper.InsertGet30DayAQI("210", "12-01", "70", 0, c);
		List<HashMap<String, Object>> rows = SqlHelper.SelectGet24HoursPrimaryData("209", c);
		assertEquals("10", rows.get(0).get("time"));
		assertEquals("PM2.5", rows.get(1).get("primary"));

		SqlHelper.DeleteGet24HoursPrimaryData("209", c);
		// Deleting 209's 24-hour rows leaves the 30-day table and other sites alone.
		assertTrue(SqlHelper.SelectGet24HoursPrimaryData("209", c).isEmpty());
		assertEquals(1, SqlHelper.SelectGet30DayAQI("210", c).size());

		SqlHelper.InsertAir(c, "old");
		SqlHelper.InsertAir(c, "new");
		// Only the latest forecast string is kept.
		assertEquals("new", SqlHelper.SelectAir(c));
	}

	@Test
	public void datesAndItemCodesAreFormatted() {
		assertEquals("3月5日9时", PublicMethod.FormatDate1("2014-03-05 09:00:00"));
		assertEquals("2014年12月1日18时", PublicMethod.FormatDate2("2014-12-01 18:00"));
		// A date that cannot be parsed is returned unchanged.
		assertEquals("soon", PublicMethod.FormatDate1("soon"));

		assertEquals("O3", PublicMethod.getItemName("O3_8hr"));
		assertEquals("8小时", PublicMethod.getItemType("O3_8hr"));
		assertEquals("24小时", PublicMethod.getItemType("PM10_24hr"));
		// Unknown pollutant codes and null both give "-".
		assertEquals("-", PublicMethod.getItemName("NH3_1hr"));
		assertEquals("-", PublicMethod.getItemType(null));

		TextView name = new TextView(c);
		TextView window = new TextView(c);
		// SetENparam splits a code into the pollutant name and the averaging window, one per
		// TextView.
		PublicMethod.SetENparam("PM2.5_24hr", name, window);
		assertEquals("PM2.5 24小时", name.getText() + " " + window.getText());
	}
}
