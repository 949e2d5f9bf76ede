/*
 * Checks the same back-key rule on each of the five tab Activities. A repeated key event is not
 * handled, the first back press is consumed with a toast, and the next press is passed on. A pause
 * and resume rearms the first press.
 */
package com.mh.aqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TabActivity;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Back twice to leave, on each of the main screen's five tab screens. */
@RunWith(RobolectricTestRunner.class)
public class BackTwiceTest {
	@Test
	public void firstBackIsConsumedUntilTheNextResume() throws Exception {
		TabActivity main = AppHost.main();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// A repeat count of 1 marks an auto-repeat from a held key, which each screen must leave
		// unhandled.
		KeyEvent held = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1);
		for (int i = 0; i < 5; i++) {
			ActivityController<? extends Activity> c = AppHost.tabController(main, i);
			Activity a = c.get();
			String tab = a.getClass().getSimpleName();
			assertFalse(tab, a.onKeyDown(KeyEvent.KEYCODE_BACK, held));
			int toasts = ShadowToast.shownToastCount();
			assertTrue(tab, a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
			// The toast count proves that exactly one toast came from the first press, not merely
			// that one is present.
			assertEquals(tab, toasts + 1, ShadowToast.shownToastCount());
			assertEquals(tab, "再按一次返回键退出程序", ShadowToast.getTextOfLatestToast());
			// Returning false on the second press lets the default back handling close the screen.
			assertFalse(tab, a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
			// Only a pause and resume clears the armed state, so the next press is consumed again.
			c.pause().resume();
			assertTrue(tab, a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		}
	}
}
