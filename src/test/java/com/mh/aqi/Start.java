package com.mh.aqi;

import android.app.Activity;
import android.app.TabActivity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, its host here: the web-service stand-in comes up, `welcome`
 * is launched as a phone's launcher does, the splash's delay passes, and each Activity the app asks
 * for is started. It prints the visible text of the screen it ends on and writes that screen's
 * picture to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void run() throws Exception {
		Activity screen = AppHost.launch();
		for (Activity next = screen; next != null; ) {
			screen = next;
			AppHost.pass(1500);
			if (next instanceof welcome) {
				// the splash routes once its background fetch of the sites is done
				AppHost.waitUntil(next::isFinishing);
			}
			next = AppHost.follow(screen);
		}
		if (screen instanceof TabActivity) {
			screen = AppHost.tab((TabActivity) screen, ((TabActivity) screen).getTabHost().getCurrentTab());
			AppHost.pass(1500);
		}
		View root = screen.getWindow().getDecorView();
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		System.out.println(AppHost.text(root));
		int w = View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY);
		int h = View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY);
		root.measure(w, h);
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: " + png.getAbsolutePath());
	}
}
