package com.mh.aqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TabActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TableLayout;

import com.mh.aqi.stub.AqiServiceStandIn;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 浓度表，从启动页经主界面的第二个标签进入，数据来自服务替身。 */
@RunWith(RobolectricTestRunner.class)
public class ValueTest {
	static final Path DATA = Paths.get("stubs/service/aqi-data.txt");

	static View page(Activity value, int page) {
		return value.findViewById(R.id.container).findViewWithTag(page);
	}

	@Test
	public void tableOfCurrentSiteRefreshAndCache() throws Exception {
		TabActivity main = AppHost.main();
		Value value = (Value) AppHost.tab(main, 1);
		TableLayout table = (TableLayout) page(value, 0).findViewById(R.id.valTable);
		AppHost.waitUntil(() -> table.getChildCount() > 0);
		String text = AppHost.text(value.getWindow().getDecorView());
		assertTrue(text, text.contains("青湖区环境监测站\n刷新\n更新时间：\n2026年12月16日9时\n"));
		assertTrue(text, text.contains("PM2.5\n1小时\n63\nμg/m3\nPM2.5\n24小时\n58\nμg/m3\n"));
		assertTrue(text, text.contains("O3\n1小时\n42\nμg/m3\n"));
		assertFalse(text, text.contains("8小时"));
		assertTrue(text, text.contains("CO\n1小时\n0.9\nmg/m3\n"));
		assertEquals(1 + 8, table.getChildCount());

		// 刷新按钮再取一次：数据文件加了一小时后，表格显示新值
		Path edited = Files.createTempFile("aqi", ".txt");
		try {
			Files.writeString(edited, Files.readString(DATA) + "\nhour|209|2026-12-16 10:00:00|PM2.5_1hr=77;CO_1hr=1.3\n");
			AqiServiceStandIn.start(edited);
			value.findViewById(R.id.refresh).performClick();
			AppHost.waitUntil(() -> AppHost.text(table).contains("77"));
			assertEquals("PM2.5\n1小时\n77\nμg/m3\nCO\n1小时\n1.3\nmg/m3\n", AppHost.text(table).substring(AppHost.text(table).indexOf("PM2.5")));
		} finally {
			AqiServiceStandIn.start(DATA);
			Files.delete(edited);
		}

		// 离线：显示缓存的数据，刷新只提示
		AppHost.offline();
		Value cached = (Value) AppHost.tab(main, 1);
		AppHost.pass(100);
		assertEquals("更新时间：\n2026年12月16日10时\n指 标\n均值类型\n浓 度\nPM2.5\n1小时\n77\nμg/m3\nCO\n1小时\n1.3\nmg/m3\n",
				AppHost.text(page(cached, 0)));
		cached.findViewById(R.id.refresh).performClick();
		assertEquals("无法连接到网络，请检查网络设置", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void swipeStoresPositionAndFetchesThatSite() {
		TabActivity main = AppHost.main();
		Value value = (Value) AppHost.tab(main, 1);
		ViewPager pager = (ViewPager) value.findViewById(R.id.container);
		AppHost.waitUntil(() -> ((TableLayout) page(value, 0).findViewById(R.id.valTable)).getChildCount() > 0);
		pager.setCurrentItem(1);
		assertEquals(1, AppHost.app().getSharedPreferences("MySJAQI", 0).getInt("Position", -1));
		AppHost.waitUntil(() -> AppHost.text(page(value, 1)).contains("2026年12月16日9时"));
		assertEquals("松林区环境监测站\n", AppHost.text(value.findViewById(R.id.district)));
		assertTrue(AppHost.text(page(value, 1)).contains("PM2.5\n1小时\n96\n"));

		// 211 没有小时数据：服务回答 nodata，提示更新失败，表格留空
		pager.setCurrentItem(2);
		AppHost.waitUntil(() -> "更新失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, ((TableLayout) page(value, 2).findViewById(R.id.valTable)).getChildCount());
	}
}
