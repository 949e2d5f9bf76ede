package com.mh.aqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J10 on each of the main screen's five tab screens. */
@RunWith(RobolectricTestRunner.class)
public class BackTwiceTest {
	@Test
	public void firstBackIsConsumedUntilTheNextResume() throws Exception {
		TabHost th = AppHost.main().getTabHost();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		KeyEvent held = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1);
		for (int i = 0; i < 5; i++) {
			// 同 AppHost.tab：从标签的 Intent 启动该页，留下 controller 以便暂停、恢复
			th.setCurrentTab(i);
			Intent in = shadowOf(shadowOf(th).getCurrentTabSpec()).getContentAsIntent();
			ActivityController<? extends Activity> c = Robolectric.buildActivity(
					Class.forName(in.getComponent().getClassName()).asSubclass(Activity.class), in).setup();
			Activity a = c.get();
			String tab = a.getClass().getSimpleName();
			assertFalse(tab, a.onKeyDown(KeyEvent.KEYCODE_BACK, held));
			int toasts = ShadowToast.shownToastCount();
			assertTrue(tab, a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
			assertEquals(tab, toasts + 1, ShadowToast.shownToastCount());
			assertEquals(tab, "再按一次返回键退出程序", ShadowToast.getTextOfLatestToast());
			assertFalse(tab, a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
			c.pause().resume();
			assertTrue(tab, a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		}
	}
}
