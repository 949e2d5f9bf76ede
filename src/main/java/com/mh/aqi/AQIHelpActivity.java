/*
 * Shows a swipeable run of four help images and, on the last one, a button that opens
 * MH_AQIActivity and closes this screen. onCreate records a "start" flag in shared preferences,
 * shows the first image and hides the button. onTouch compares the finger's x position at press
 * and at release to step index back or forward, then reloads the image and sets the button's
 * visibility. index and downX carry state from one touch event to the next.
 */
package com.mh.aqi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import java.io.IOException;
import java.io.InputStream;

public class AQIHelpActivity extends Activity  implements ViewSwitcher.ViewFactory,View.OnTouchListener{
	ImageSwitcher mImageSwitcher;
	ImageButton btnkais;

	/**
	 * The order here is the display order; index points into it and stays between 0 and length-1.
	 */
	private int[] images = new int[]{ R.drawable.help1,
			R.drawable.help2,R.drawable.help3, R.drawable.help4, };
	/**
	 * x of the last ACTION_DOWN, compared with the ACTION_UP x to pick the swipe direction.
	 */
	private float downX;

	private int index = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery);
        // Stores start=1 in the private preferences file "MySJAQI" each time this screen is
        // created; commit writes synchronously.
        SharedPreferences userInfoSet = getSharedPreferences("MySJAQI", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userInfoSet.edit();// 对SharedPreferences进行编辑
		editor.putInt("start", 1);
		editor.commit();
		mImageSwitcher = (ImageSwitcher) findViewById(R.id.imageSwitcher1);
		mImageSwitcher.setFactory(this);
		mImageSwitcher.setOnTouchListener(this);
		// 设置显示图片
		InputStream isa = getResources().openRawResource(
				images[index]);
		Bitmap mBitmap = BitmapFactory.decodeStream(isa);
		try {
			isa.close();
		} catch (IOException e) {
		}
		@SuppressWarnings("deprecation")
		Drawable drawable = new BitmapDrawable(mBitmap);
		mImageSwitcher.setBackgroundDrawable(drawable);

		btnkais=(ImageButton)findViewById(R.id.btnkais);
		// Hidden until the last image is reached.
		btnkais.setVisibility(View.GONE);
		btnkais.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(AQIHelpActivity.this, MH_AQIActivity.class);
				startActivity(i);
				finish();
			
			}});
       
    }
    @Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			break;

		case MotionEvent.ACTION_UP:
			float lastX = event.getX();
			// 向右滑动
			if (lastX > downX) {
				if (index > 0) {
					// 图片位置索引切换
					index--;
					// After stepping back, index is at most length-2, so this path hides the
					// button.
					if(index==images.length - 1)
					{
						btnkais.setVisibility(View.VISIBLE);
					}
					else
					{
						btnkais.setVisibility(View.GONE);
					}
					// 设置图片资源
					InputStream isa = getResources().openRawResource(
							images[index % images.length]);
					Bitmap mBitmap = BitmapFactory.decodeStream(isa);
					try {
						isa.close();
					} catch (IOException e) {
					}
					@SuppressWarnings("deprecation")
					Drawable drawable = new BitmapDrawable(mBitmap);
					mImageSwitcher.setBackgroundDrawable(drawable);

				}
			}

			// 向左滑动
			if (lastX < downX) {
				// 如果图片位置小于最后一张
				if (index < images.length - 1) {
					index++;
					if(index==images.length - 1)
					{
						btnkais.setVisibility(View.VISIBLE);
					}
					else
					{
						btnkais.setVisibility(View.GONE);
					}
					InputStream isa = getResources().openRawResource(
							images[index]);
					Bitmap mBitmap = BitmapFactory.decodeStream(isa);
					try {
						isa.close();
					} catch (IOException e) {
					}
					@SuppressWarnings("deprecation")
					Drawable drawable = new BitmapDrawable(mBitmap);
					mImageSwitcher.setBackgroundDrawable(drawable);
				}
			}
			break;
		}
		// Consuming every event, ACTION_DOWN included, keeps the matching ACTION_UP coming to this
		// listener.
		return true;
	}
	@Override
	public View makeView() {
		// Supplies the child views the ImageSwitcher needs once setFactory has been called.
		return new ImageView(this);
	}
}
