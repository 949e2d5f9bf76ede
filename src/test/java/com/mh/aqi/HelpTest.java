/*
 * Walks the help pages with synthetic swipes on imageSwitcher1. A right swipe on the first page
 * and a left swipe on the fourth leave the background unchanged, and btnkais shows only on the
 * fourth page. Clicking it finishes help and starts the main screen. "start" is expected to be 1
 * already when help opens.
 */
package com.mh.aqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 四页帮助，滑动一次翻一页，最后一页才显示开始按钮，按钮打开主界面，"start" 变为 1。 */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
	@Test
	public void swipeToLastPageAndStart() {
		Activity w = AppHost.launch();
		AQIHelpActivity help = (AQIHelpActivity) AppHost.afterSplash(w);
		assertEquals(1, help.getSharedPreferences("MySJAQI", Context.MODE_PRIVATE).getInt("start", 0));
		View sw = help.findViewById(R.id.imageSwitcher1);
		View btn = help.findViewById(R.id.btnkais);

		// 第一页向右滑：什么都不变
		Drawable first = sw.getBackground();
		// assertSame compares Drawable objects, so an unchanged background means the page did not
		// move.
		swipe(sw, 100, 300);
		assertSame(first, sw.getBackground());
		assertEquals(View.GONE, btn.getVisibility());

		// 向左滑三次到第四页，按钮才出现；再滑仍停在第四页
		swipe(sw, 300, 100);
		swipe(sw, 300, 100);
		assertEquals(View.GONE, btn.getVisibility());
		swipe(sw, 300, 100);
		assertEquals(View.VISIBLE, btn.getVisibility());
		Drawable last = sw.getBackground();
		swipe(sw, 300, 100);
		assertSame(last, sw.getBackground());
		// 向右滑回第三页按钮隐藏，再左滑回来
		swipe(sw, 100, 300);
		assertEquals(View.GONE, btn.getVisibility());
		swipe(sw, 300, 100);

		assertTrue(btn.performClick());
		assertTrue(help.isFinishing());
		assertTrue(AppHost.follow(help) instanceof MH_AQIActivity);
	}

	/**
	 * Sends one down and one up event 50 ms apart at y 200. A fromX larger than toX is a left
	 * swipe, which moves forward.
	 */
	private static void swipe(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 200, 0));
	}
}
