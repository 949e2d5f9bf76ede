/*
 * Drives the main screen after a real splash. Each bottom radio button must select its tab, and
 * that tab's spec must start the expected Activity. Then a share broadcast must leave a PNG under
 * mh_AQI, named by the stored "filename".
 */
package com.mh.aqi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.RadioButton;
import android.widget.TabHost;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 底部五个单选按钮切换标签页；后台刷新站点列表；分享广播留下截图 PNG 和它在 "MyFenXiang" 里的文件名。 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	@Test
	public void radiosPickTabsAndShareLeavesScreenshot() throws Exception {
		Activity w = AppHost.launch();
		AppHost.app().getSharedPreferences("MySJAQI", Context.MODE_PRIVATE).edit().putInt("start", 1).commit();
		MH_AQIActivity main = (MH_AQIActivity) AppHost.afterSplash(w);
		// SiteTesk 在后台刷新站点列表，成功后记 "site"=1
		AppHost.waitUntil(() -> "1".equals(main.getSharedPreferences("MySJAQI", Context.MODE_PRIVATE).getString("site", "")));
		TabHost host = main.getTabHost();
		// The order radio1 to radio4 and then radio0 maps to tab indices 1, 2, 3, 4, 0, which is
		// what (i + 1) % 5 gives; for example, i = 4 is radio0 and tab 0.
		int[] radios = {R.id.radio1, R.id.radio2, R.id.radio3, R.id.radio4, R.id.radio0};
		Class<?>[] tabs = {Value.class, TrendActivity.class, AirActivity.class, SettingActivity.class,
				CurrentTimeReportActivity.class};
		for (int i = 0; i < radios.length; i++) {
			((RadioButton) main.findViewById(radios[i])).performClick();
			assertEquals((i + 1) % 5, host.getCurrentTab());
			// The spec's content intent names the Activity that the tab starts.
			Intent content = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
			assertEquals(tabs[i].getName(), content.getComponent().getClassName());
		}

		// The window must have a size before the broadcast, or the screenshot bitmap cannot be
		// created.
		assertTrue(main.getWindow().getDecorView().getWidth() > 0);
		main.sendBroadcast(new Intent("android.intent.action.MH_AQIActivity"));
		// pass(0) runs the looper, so the receiver handles the broadcast before the preference is
		// read.
		AppHost.pass(0);
		String name = main.getSharedPreferences("MyFenXiang", Context.MODE_PRIVATE).getString("filename", "");
		File png = new File(new File(Environment.getExternalStorageDirectory(), "mh_AQI"), name);
		byte[] magic = new byte[4];
		try (FileInputStream in = new FileInputStream(png)) {
			in.read(magic);
		}
		// These are the first four bytes of the PNG signature, proving that a real PNG was written
		// and not just a name stored.
		assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, magic);
	}
}
