package com.mh.aqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.mh.blueeagle.SqlHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CurrentTimeReportTest {
	/** From welcome to the main screen's first tab, once its first page shows the stand-in's site 209. */
	static CurrentTimeReportActivity open() {
		return open(AppHost.main());
	}

	static CurrentTimeReportActivity open(TabActivity main) {
		CurrentTimeReportActivity a = (CurrentTimeReportActivity) AppHost.tab(main, 0);
		AppHost.waitUntil(() -> text(a, 0).contains("85"));
		// 页面布局后，等页面未布局时补发的 PageTask 也结束
		AppHost.pass(1000);
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Active count and queue both at zero means no AsyncTask is running or waiting.
		AppHost.waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		return a;
	}

	static View page(Activity a, int i) {
		// Each page carries its position as an Integer tag, and findViewWithTag searches the whole
		// pager.
		return pager(a).findViewWithTag(i);
	}

	static String text(Activity a, int i) {
		View v = page(a, i);
		return v == null ? "" : AppHost.text(v);
	}

	static ViewPager pager(Activity a) {
		return (ViewPager) a.findViewById(R.id.containe);
	}

	@Test
	public void pagesShowEachSiteFromTheService() {
		CurrentTimeReportActivity a = open();
		String p0 = text(a, 0);
		for (String s : new String[] { "AQI", "85", "良", "首要污染物", "PM2.5", "63", "12月16日9时",
				"空气质量可接受，但某些污染物可能对极少数异常敏感人群健康有较弱影响。", "极少数异常敏感人群应减少户外活动。" }) {
			assertTrue(s + " in " + p0, p0.contains(s));
		}
		assertEquals(R.drawable.iv2, shadowOf(((ImageView) page(a, 0).findViewById(R.id.ivhead)).getDrawable()).getCreatedFromResId());
		assertTrue(AppHost.text(a.getWindow().getDecorView()).contains("青湖区环境监测站"));

		pager(a).setCurrentItem(1);
		AppHost.waitUntil(() -> text(a, 1).contains("127"));
		// Moving to page 1 stores the page index under "Position".
		assertEquals(1, AppHost.app().getSharedPreferences("MySJAQI", Context.MODE_PRIVATE).getInt("Position", -1));
		String p1 = text(a, 1);
		assertTrue(p1, p1.contains("轻度污染") && p1.contains("96") && p1.contains("易感人群症状有轻度加剧，健康人群出现刺激症状。"));
		assertTrue(AppHost.text(a.getWindow().getDecorView()).contains("松林区环境监测站"));

		// 刷新按钮重新取回服务的数据
		SqlHelper.InsertSiteAQIData("210", "42", "2026-12-16 08:00:00", "一级", "优", "PM10", "40", a);
		a.findViewById(R.id.refresh).performClick();
		// rltq hidden marks the end of the refresh.
		AppHost.waitUntil(() -> page(a, 1).findViewById(R.id.rltq).getVisibility() == View.GONE);
		assertEquals("127", SqlHelper.SelectSiteAQIData("210", a).get("AQI"));
		assertTrue(text(a, 1).contains("127"));
	}

	@Test
	public void cacheWhenNotDueOrOfflineAndNodataStoresNothing() {
		CurrentTimeReportActivity a = open();
		// 按 SqlHelper.IsUpdate 的算法得到现在不需更新的小时：15 分钟前的那个小时
		long due = System.currentTimeMillis() - 15 * 60 * 1000;
		SimpleDateFormat hour = new SimpleDateFormat("yyyy-MM-dd HH:00:00");
		SqlHelper.InsertSiteAQIData("210", "42", hour.format(new Date(due)), "一级", "优", "PM10", "40", a);
		pager(a).setCurrentItem(1);
		// The stored hour is current, so no request is made and the cached 42 is shown.
		assertTrue(text(a, 1), text(a, 1).contains("42") && text(a, 1).contains("-"));
		assertEquals(View.GONE, page(a, 1).findViewById(R.id.rltq).getVisibility());

		// 211 answers nodata: a toast and no row
		pager(a).setCurrentItem(2);
		// 211 is fetched because nothing is cached for it; the wait ends at the first toast.
		AppHost.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("更新失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertNull(SqlHelper.SelectSiteAQIData("211", a));
		// 210's cached row is untouched by the failed request for another site.
		assertEquals("42", SqlHelper.SelectSiteAQIData("210", a).get("AQI"));

		// offline: the page comes from the cache even when due, refresh only says so
		AppHost.offline();
		// The next hour never equals the due hour, so this row counts as due, yet offline the page
		// still shows it.
		SqlHelper.InsertSiteAQIData("209", "160", hour.format(new Date(due + 3600 * 1000)), "四级", "中度污染", "PM10", "270", a);
		pager(a).setCurrentItem(0);
		assertTrue(text(a, 0), text(a, 0).contains("160") && text(a, 0).contains("中度污染"));
		a.findViewById(R.id.refresh).performClick();
		assertEquals("无法连接到网络，请检查网络设置", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void markerStandsAtTheAqiBeforeThePageIsLaidOut() {
		TabActivity main = AppHost.main();
		open(main);
		// 离线打开：页面在布局前填好，之后不再重填；AQI 85 落在六段刻度（每段 50）的 85/300 处
		AppHost.offline();
		View p = page(AppHost.tab(main, 0), 0);
		// The marker's translate animation was set when the page was filled before layout, so its
		// target depends on the AQI alone.
		Animation am = p.findViewById(R.id.iv).getAnimation();
		am.initialize(0, 0, 0, 0);
		am.setStartTime(0);
		Transformation t = new Transformation();
		// Reads the translation the animation gives 1000 ms after its start.
		am.getTransformation(1000, t);
		float[] m = new float[9];
		t.getMatrix().getValues(m);
		// Example: an eal1 width of 615 gives (615 − 15) × 85 / 300 = 170 pixels. The 15 is
		// subtracted before scaling.
		assertEquals((p.findViewById(R.id.eal1).getWidth() - 15) * 85 / 300f, m[Matrix.MTRANS_X], 0.01f);
	}
}
