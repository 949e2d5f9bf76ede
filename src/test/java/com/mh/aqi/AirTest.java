package com.mh.aqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.mh.aqi.stub.AqiServiceStandIn;
import com.mh.blueeagle.SqlHelper;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** 空气质量预报，从主界面的第四个标签进入。 */
@RunWith(RobolectricTestRunner.class)
public class AirTest {
	/**
	 * Resource id the ImageView's drawable was created from, read through Robolectric's shadow, so
	 * tests compare icons by resource rather than by bitmap.
	 */
	static int icon(Activity air, int id) {
		return shadowOf(((ImageView) air.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void forecastFetchedWithHeaderStoredAndShown() {
		TabActivity main = AppHost.main();
		AirActivity air = (AirActivity) AppHost.tab(main, 3);
		// llt11 becoming visible marks the end of the background fetch; the stored row is checked
		// only after that.
		AppHost.waitUntil(() -> air.findViewById(R.id.llt11).getVisibility() == View.VISIBLE);
		// The stored form separates fields by $ and regions by #, and keeps the pollutant's
		// markup; the screen checked below shows the same pollutant as plain PM2.5.
		assertTrue(SqlHelper.SelectAir(air).startsWith("北部地区$50-70$二级 良$PM<sub>2.5</sub>#中部地区$"));
		assertEquals("空气质量预报\n"
				+ "北部地区\n二级 良\n首要污染物\nPM2.5\n"
				+ "中部地区\n二级 良\n首要污染物\nPM2.5\n"
				+ "南部地区\n三级 轻度污染\n首要污染物\nPM2.5\n"
				+ "预报内容\n\t\t受弱冷空气影响，今天夜间扩散条件转差，颗粒物浓度逐步上升，南部地区可能出现轻度污染。\n"
				+ "健康提示\n儿童、老年人及心脏病、呼吸系统疾病患者应减少长时间、高强度的户外锻炼。\n2026年12月16日11时发布\n",
				AppHost.text(air.findViewById(android.R.id.content)));
		// Both regions rated 二级 get bao2 and the 三级 region gets bao3.
		assertEquals(R.drawable.bao2, icon(air, R.id.ivy1));
		assertEquals(R.drawable.bao2, icon(air, R.id.ivy2));
		assertEquals(R.drawable.bao3, icon(air, R.id.ivy3));
	}

	@Test
	public void nodataOrEmptyStoreHidesBothPanels() throws Exception {
		TabActivity main = AppHost.main();
		AirActivity air = (AirActivity) AppHost.tab(main, 3);
		// Waits for the first fetch to finish so the data file is swapped only after it.
		AppHost.waitUntil(() -> air.findViewById(R.id.linearLayout1).getVisibility() == View.VISIBLE);
		// 没有预报行时服务回答 nodata：存下后两块都隐藏
		Path edited = Files.createTempFile("aqi", ".txt");
		try {
			// (?m) lets ^ and $ match at each line, so every line starting with forecast is
			// blanked and the rest of the data is kept.
			Files.writeString(edited, Files.readString(ValueTest.DATA).replaceAll("(?m)^forecast.*$", ""));
			AqiServiceStandIn.start(edited);
			// A fresh tab Activity sends a new request against the edited file.
			AirActivity again = (AirActivity) AppHost.tab(main, 3);
			AppHost.waitUntil(() -> again.findViewById(R.id.llt11).getVisibility() == View.GONE);
			assertEquals("nodata", SqlHelper.SelectAir(again));
			assertEquals(View.GONE, again.findViewById(R.id.linearLayout1).getVisibility());
		} finally {
			// Restores the default data in finally, so a failed assert cannot leave later tests on
			// the edited file.
			AqiServiceStandIn.start(ValueTest.DATA);
			Files.delete(edited);
		}
	}

	@Test
	public void receiverIsReleasedWhenTheScreenIsDestroyed() {
		ActivityController<? extends Activity> c = AppHost.tabController(AppHost.main(), 3);
		Intent air = new Intent("android.intent.action.air");
		// The receiver for "android.intent.action.air" exists only while the Activity is alive.
		assertTrue(shadowOf((Application) AppHost.app()).hasReceiverForIntent(air));
		c.pause().stop().destroy();
		assertFalse(shadowOf((Application) AppHost.app()).hasReceiverForIntent(air));
	}

	@Test
	public void offlineWithEmptyStoreHidesBothPanels() {
		TabActivity main = AppHost.main();
		// Going offline before the tab starts means no request is ever sent, so nothing is stored
		// for the screen to show.
		AppHost.offline();
		AirActivity air = (AirActivity) AppHost.tab(main, 3);
		assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, air.findViewById(R.id.llt11).getVisibility());
		assertEquals(View.GONE, air.findViewById(R.id.linearLayout1).getVisibility());
	}
}
