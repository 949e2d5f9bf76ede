package com.mh.aqi;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mh.aqi.stub.AqiServiceStandIn;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

/** The more screen, the main screen's last tab, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingTest.Posted.class)
public class SettingTest {
	/** Keeps each notification the app posts, also after it is cancelled. */
	@Implements(NotificationManager.class)
	public static class Posted extends ShadowNotificationManager {
		static final List<Notification> all = new ArrayList<>();

		@Implementation
		protected void notify(int id, Notification n) {
			all.add(n);
			super.notify(id, n);
		}
	}

	static SettingActivity more() {
		return (SettingActivity) AppHost.tab(AppHost.main(), 4);
	}

	static void click(SettingActivity s, int list, int row) {
		ListView lv = (ListView) s.findViewById(list);
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
	}

	/** Row 0 of the first list: the dialog that the reply opens after "正在检查，请稍后…". */
	static AlertDialog check(SettingActivity s) {
		click(s, R.id.setting_lv1, 0);
		AlertDialog checking = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("正在检查，请稍后…", shadowOf(checking).getMessage().toString());
		AppHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != checking);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void newerVersionIsDownloadedAndInstalled() throws Exception {
		new File("/sdcard").mkdirs();
		File apk = new File("/sdcard/update/mh_aqi.apk");
		apk.delete();
		Posted.all.clear();
		SettingActivity s = more();
		AlertDialog d = check(s);
		assertEquals("软件更新", shadowOf(d).getTitle().toString());
		assertEquals("当前版本:1.0, 发现新版本:1.1, 是否更新?", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.waitUntil(() -> shadowOf(s).peekNextStartedActivity() != null);
		Intent install = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/service/update.apk")), Files.readAllBytes(apk.toPath()));
		// 通知栏：完成时进度条隐藏，显示“下载完成，点击安装”，点击打开同一安装界面
		Notification n = Posted.all.get(Posted.all.size() - 1);
		assertEquals("下载完成", n.tickerText);
		assertTrue(install.filterEquals(shadowOf(n.contentIntent).getSavedIntent()));
		View v = n.contentView.apply(s, null);
		assertEquals("下载完成，点击安装", ((TextView) v.findViewById(R.id.progressTv)).getText().toString());
		assertEquals(View.GONE, v.findViewById(R.id.progressBar).getVisibility());
	}

	@Test
	public void downloadWithoutLengthStopsItsProgress() throws Exception {
		new File("/sdcard").mkdirs();
		// 不给出长度（分块传送）的下载服务
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		CountDownLatch served = new CountDownLatch(1);
		server.createContext("/u.apk", ex -> {
			ex.sendResponseHeaders(200, 0);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(new byte[1000]);
			}
			served.countDown();
		});
		server.start();
		try {
			Posted.all.clear();
			more().downFile("http://127.0.0.1:" + server.getAddress().getPort() + "/u.apk");
			assertTrue(served.await(10, TimeUnit.SECONDS));
			long end = System.currentTimeMillis() + 1000;
			AppHost.waitUntil(() -> System.currentTimeMillis() > end);
			// 下载结束后进度通知不再每 500 ms 刷新
			int posted = Posted.all.size();
			long later = System.currentTimeMillis() + 1200;
			AppHost.waitUntil(() -> System.currentTimeMillis() > later);
			assertEquals(posted, Posted.all.size());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void sameVersionNoVersionOrOfflineGiveNoUpdate() throws Exception {
		SettingActivity s = more();
		String data = new String(Files.readAllBytes(AqiServiceStandIn.dataFile()), UTF_8);
		Path copy = Files.createTempFile("aqi-data", ".txt");
		try {
			AqiServiceStandIn.start(copy);
			for (String edited : new String[] {data.replaceAll("(?m)^version\\|[^|]*\\|[^|]*\\|", "version|1.0|1.0|"),
					data.replaceAll("(?m)^version\\|.*$", "")}) {
				Files.write(copy, edited.getBytes(UTF_8));
				AlertDialog d = check(s);
				assertEquals("您当前是最新版本，无需更新", shadowOf(d).getMessage().toString());
				d.dismiss();
			}
		} finally {
			AqiServiceStandIn.start(Paths.get("stubs/service/aqi-data.txt"));
			Files.delete(copy);
		}
		AppHost.offline();
		click(s, R.id.setting_lv1, 0);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提示信息", shadowOf(d).getTitle().toString());
		assertTrue(shadowOf(d).getMessage().toString().contains("网络连接问题"));
	}

	@Test
	public void rowsOpenExplainStandardHelpAndAbout() {
		SettingActivity s = more();
		Object[][] rows = {{R.id.setting_lv1, 1, Setting_explainDialog.class, "0-50　一级　优", ">300　六级　严重污染"},
				{R.id.setting_lv1, 2, Setting_explainDialog1.class, "HJ 633-2012", "GB 3095-2012"},
				{R.id.setting_lv2, 1, Setting_aboutDialog.class, s.getString(R.string.app_name) + "\n版本 1.0", "示例空气观察中心"}};
		for (Object[] r : rows) {
			click(s, (Integer) r[0], (Integer) r[1]);
			Dialog d = ShadowDialog.getLatestDialog();
			assertEquals(r[2], d.getClass());
			String text = AppHost.text(d.getWindow().getDecorView());
			assertTrue(text, text.contains((String) r[3]) && text.contains((String) r[4]));
			d.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
			assertFalse(d.isShowing());
		}
		click(s, R.id.setting_lv2, 0);
		assertEquals(AboutDiagle.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
	}
}
