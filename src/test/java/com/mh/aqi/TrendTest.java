package com.mh.aqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TabActivity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mh.aqi.stub.AqiServiceStandIn;
import com.mh.blueeagle.SqlHelper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

/** 趋势的三个标签，从主界面的第三个标签进入。 */
@RunWith(RobolectricTestRunner.class)
public class TrendTest {
	/** 视图树里 id 为 id（0 时为 DrawPMTrendThread）的视图 */
	static List<View> all(View v, int id, List<View> found) {
		if (id == 0 ? v instanceof DrawPMTrendThread : v.getId() == id) {
			found.add(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			all(((ViewGroup) v).getChildAt(i), id, found);
		}
		return found;
	}

	static int count(TrendActivity trend, int target, int id) {
		return all(trend.findViewById(target), id, new ArrayList<>()).size();
	}

	static String values(List<HashMap<String, Object>> rows) {
		StringBuilder sb = new StringBuilder();
		for (HashMap<String, Object> r : rows) {
			sb.append(r.get("time")).append('=').append(r.get("value")).append(' ');
		}
		return sb.toString();
	}

	@Test
	public void radioTabsFetchStoreAndDraw() {
		TabActivity main = AppHost.main();
		TrendActivity trend = (TrendActivity) AppHost.tab(main, 2);
		RadioButton radio0 = (RadioButton) trend.findViewById(R.id.radio0);
		AppHost.waitUntil(() -> count(trend, R.id.target01, 0) == 1);
		assertEquals("PM2.5浓度", radio0.getText().toString());
		String primary = values(SqlHelper.SelectGet24HoursPrimaryData("209", trend));
		assertEquals(24, primary.split(" ").length);
		// "--" 的小时存为 "0"
		assertTrue(primary, primary.contains(" 21=55 22=0 23=51 ") && primary.contains(" 01=49 02=0 03=49 "));

		trend.findViewById(R.id.radio1).performClick();
		assertEquals(1, trend.getTabHost().getCurrentTab());
		AppHost.waitUntil(() -> count(trend, R.id.target03, 0) == 1);
		String aqi = values(SqlHelper.SelectGet24HourAQI("209", trend));
		assertTrue(aqi, aqi.startsWith("10=74 ") && aqi.contains(" 22=0 ") && aqi.contains(" 02=0 ") && aqi.endsWith(" 09=85 "));

		trend.findViewById(R.id.radio2).performClick();
		assertEquals(2, trend.getTabHost().getCurrentTab());
		AppHost.waitUntil(() -> count(trend, R.id.target02, R.id.target) == 30);
		assertEquals(30, SqlHelper.SelectGet30DayAQI("209", trend).size());
		List<View> times = all(trend.findViewById(R.id.target02), R.id.time, new ArrayList<>());
		assertEquals("11-16", ((TextView) times.get(0)).getText().toString());
		assertEquals("12-15", ((TextView) times.get(29)).getText().toString());

		radio0.performClick();
		assertEquals(0, trend.getTabHost().getCurrentTab());

		// 离线：直接画已存的数据
		AppHost.offline();
		TrendActivity cached = (TrendActivity) AppHost.tab(main, 2);
		assertEquals(1, count(cached, R.id.target01, 0));
		assertEquals("PM2.5浓度", ((RadioButton) cached.findViewById(R.id.radio0)).getText().toString());
		cached.findViewById(R.id.radio1).performClick();
		assertEquals(1, count(cached, R.id.target03, 0));
		cached.findViewById(R.id.radio2).performClick();
		assertEquals(30, count(cached, R.id.target02, R.id.target));
		cached.findViewById(R.id.refresh).performClick();
		assertEquals("无法连接到网络，请检查网络设置", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void equalValuesAreDrawnAndJoined() {
		List<HashMap<String, Object>> rows = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			HashMap<String, Object> r = new HashMap<>();
			r.put("time", "0" + i);
			r.put("value", "50");
			r.put("startdate", "12-15");
			r.put("enddate", "12-16");
			rows.add(r);
		}
		Canvas canvas = new Canvas();
		new DrawPMTrendThread(AppHost.app(), 30, 480, rows, 400, 1, 800).draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		// 基线和连接三个点的两段线；每个点都落在图内
		assertEquals(3, drawn.getLinePaintHistoryCount());
		for (int i = 0; i < drawn.getCirclePaintHistoryCount(); i++) {
			assertEquals(280, drawn.getDrawnCircle(i).centerY, 0.01f);
		}
	}

	@Test
	public void refreshRedrawsTheCurrentTabFromTheNewReply() throws Exception {
		TabActivity main = AppHost.main();
		TrendActivity trend = (TrendActivity) AppHost.tab(main, 2);
		trend.findViewById(R.id.radio2).performClick();
		AppHost.waitUntil(() -> count(trend, R.id.target02, R.id.target) == 30);
		Path edited = Files.createTempFile("aqi", ".txt");
		try {
			Files.writeString(edited, Files.readString(ValueTest.DATA) + "\nday|209|12-16|150\n");
			AqiServiceStandIn.start(edited);
			trend.findViewById(R.id.refresh).performClick();
			AppHost.waitUntil(() -> "12-16".equals(SqlHelper.SelectGet30DayAQI("209", trend).get(29).get("time")));
		} finally {
			AqiServiceStandIn.start(ValueTest.DATA);
			Files.delete(edited);
		}
		// 重画而不叠加：仍是 30 根柱，最后一根是新的一天
		View chart = trend.findViewById(R.id.target02);
		List<View> bars = all(chart, R.id.target, new ArrayList<>());
		assertEquals(30, bars.size());
		assertEquals("150", ((TextView) bars.get(29).findViewById(R.id.aqi)).getText().toString());
		assertEquals(Color.rgb(255, 126, 0), ((ColorDrawable) bars.get(29).findViewById(R.id.level).getBackground()).getColor());
		assertEquals("12-16", ((TextView) all(chart, R.id.time, new ArrayList<>()).get(29)).getText().toString());
	}
}
