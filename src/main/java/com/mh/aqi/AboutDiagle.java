/*
 * Shows the same four help images as a swipeable run, with no exit button. onCreate loads the
 * first image as the ImageSwitcher background and hides the layout's btnkais. onTouch compares the
 * x position at press and at release to move index back or forward by one, within 0 to length-1,
 * and reloads the image. downX and index carry state between touch events.
 */
package com.mh.aqi;

import android.app.Activity;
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

public class AboutDiagle extends Activity implements ViewSwitcher.ViewFactory,View.OnTouchListener {


	ImageSwitcher mImageSwitcher;
	
    /**
     * Display order of the slides; index selects from it.
     */
    private int[] images = new int[]{ 
    		   R.drawable.help1,
			R.drawable.help2,R.drawable.help3,
			R.drawable.help4, 
			};
    /**
     * x at ACTION_DOWN, kept for comparison at ACTION_UP.
     */
    private float downX;
	private int index = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery);
        
        // setFactory must be called before the switcher can create its views; it is wired to
        // makeView below.
        mImageSwitcher = (ImageSwitcher) findViewById(R.id.imageSwitcher1);
        mImageSwitcher.setFactory(this);
        mImageSwitcher.setOnTouchListener(this);
        // 设置显示图片
    	InputStream isa = getResources().openRawResource(images[index]);
		Bitmap mBitmap = BitmapFactory.decodeStream(isa);
		try {
			isa.close();
		} catch (IOException e) {
		}
		@SuppressWarnings("deprecation")
		Drawable drawable = new BitmapDrawable(mBitmap);
		mImageSwitcher.setBackgroundDrawable(drawable);
		
        // The shared gallery layout contains this button; here it is only hidden and gets no click
        // handler.
        ImageButton btnkais=(ImageButton)findViewById(R.id.btnkais);
		btnkais.setVisibility(View.GONE);

	
       
    }
    
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		 switch (event.getAction()) {
         case MotionEvent.ACTION_DOWN:
             downX = event.getX();
             break;
             
         case MotionEvent.ACTION_UP:
        	 float lastX = event.getX();
            //向右滑动
              if (lastX > downX) {
                     if (index > 0) {
                         //图片位置索引切换
                         index--;
                        
                        	 // 设置图片资源
                        	 InputStream isa = getResources().openRawResource(images[index % images.length]);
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
            
              //向左滑动
              if (lastX < downX) {
                     //如果图片位置小于最后一张
                     if (index < images.length -1) {
                         index++;
                        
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
          // Returns true for every event so the ACTION_UP that follows a press is delivered here.
          return true;
	}
	@Override
	public View makeView() {
		return new ImageView(this);
	}
    
}
