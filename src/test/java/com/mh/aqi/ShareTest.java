package com.mh.aqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.mh.aqi.stub.AqiServiceStandIn;
import com.mh.blueeagle.SqlHelper;

import java.io.File;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/** Opens the share dialog from the share button and clicks its row. */
	static void share(CurrentTimeReportActivity a, int row) {
		a.findViewById(R.id.relativelayoutfenx).performClick();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.setting_lv3);
		View v = list.getAdapter().getView(row, null, list);
		assertEquals(row == 0 ? "短信分享" : "Email分享", AppHost.text(v).trim());
		list.performItemClick(v, row, row);
	}

	@Test
	public void smsAndEmailCarryTheSiteText() {
		CurrentTimeReportActivity a = CurrentTimeReportTest.open();
		String text = SqlHelper.ReadSiteFenxiangData(a, "209");
		assertTrue(text, text.startsWith("青湖区环境监测站\n实时空气质量指数：85"));

		share(a, 0);
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals(text, sms.getStringExtra("sms_body"));

		share(a, 1);
		List<Intent> sent = shadowOf((Application) AppHost.app()).getBroadcastIntents();
		assertEquals("android.intent.action.MH_AQIActivity", sent.get(sent.size() - 1).getAction());
		AppHost.pass(1000);
		Intent mail = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("青湖区环境监测站实时空气质量", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(text, mail.getStringExtra(Intent.EXTRA_TEXT));
		String name = ((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment();
		assertEquals(AppHost.app().getSharedPreferences("MyFenXiang", Context.MODE_PRIVATE).getString("filename", null), name);
		assertTrue(new File(new File(Environment.getExternalStorageDirectory(), "mh_AQI"), name).exists());
	}

	@Test
	public void noSiteOrNoEmailAppIsNoCrash() {
		// 首次启动时服务不通，没有站点：分享按钮什么也不做
		AqiServiceStandIn.start(Paths.get("target/no-such-aqi-data.txt"));
		try {
			Activity w = AppHost.launch();
			AppHost.app().getSharedPreferences("MySJAQI", Context.MODE_PRIVATE).edit().putInt("start", 1).commit();
			TabActivity main = (TabActivity) AppHost.afterSplash(w);
			AppHost.tab(main, 0).findViewById(R.id.relativelayoutfenx).performClick();
			assertNull(ShadowDialog.getLatestDialog());
		} finally {
			AqiServiceStandIn.start(ValueTest.DATA);
		}

		// 手机上没有邮件程序：提示分享失败
		CurrentTimeReportActivity a = CurrentTimeReportTest.open();
		shadowOf((Application) AppHost.app()).checkActivities(true);
		share(a, 1);
		AppHost.pass(1000);
		assertEquals("邮件分享失败，请稍后重试。", ShadowToast.getTextOfLatestToast());
	}
}
