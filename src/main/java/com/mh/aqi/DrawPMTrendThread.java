/*
 * Draws a line chart of a series of readings as an Android View. The chart has a baseline, a
 * caption with the date range, a time label under each column, and a ringed point with its value
 * for each usable reading, with segments joining neighbouring readings. The constructor fixes the
 * column spacing and vertical extent, and onMeasure sizes the view from the entry count. onDraw
 * picks text sizes from the screen size, finds the min and max values, then draws with one of two
 * layouts. Each map supplies "value" and "time", and the first map also supplies "startdate" and
 * "enddate".
 */
package com.mh.aqi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

/**
 * 绘制污染变化趋势
 */
public class DrawPMTrendThread extends View {
	/**
	 * One map per column, in left-to-right order. Each value is read through toString, so numbers
	 * and strings both work.
	 */
	private List<HashMap<String, Object>> listData;

	/**
	 * Radius of the white inner dot, which is drawn over the larger coloured disc of radius1 to
	 * form a ring marker.
	 */
	private final float radius = 5f;

	private final float radius1 = 8f;
	
	private final float lineWidth = 2.4f;

	/**
	 * onDraw overwrites all three text sizes on every pass, so these starting values are replaced
	 * before any text is drawn.
	 */
	private float text_Size1 = 22;

	private float text_Size = 24;

	private float textSize = 25;

	/**
	 * Divisor that sets how wide each column is, relative to the width passed to the constructor.
	 */
	private static final float lines = 7f;

	/**
	 * Vertical reference for the chart. The baseline, the labels and the plot area are all offset
	 * upward from it, and the view is measured as 1.5 times this height.
	 */
	private float lastHeight;

	/**
	 * Screen height given to the constructor. Together with screenWidth it picks the text sizes
	 * and the layout.
	 */
	private float height;

	/**
	 * Set in onMeasure and used only as the length of the baseline.
	 */
	private int width;

	private float startX;

	/**
	 * Horizontal distance between neighbouring columns. Column i sits at x = i * unit + startX.
	 */
	private float unit;

	private final float marginX_Time = 15;

	private final float marginY_Time = 18;

	/**
	 * Shifts labels left so they sit roughly centred under their column.
	 */
	private final float marginX_Degree = 26;
	
	/**
	 * When this is 1, the start-date caption is followed by the units text.
	 */
	private int chartType = 0;
	
	// 屏幕宽度
	private int screenWidth;

	/**
	 * The width argument sets both screenWidth and the column spacing. For example, width 720
	 * gives unit = 720/7 + 720%7 = 102.857 + 6 = 108.857.
	 */
	public DrawPMTrendThread(Context context, int startX, int width,
			List<HashMap<String, Object>> listData, float lastHeight,int type,float screenHeight) {
		super(context);
		this.screenWidth=width;
		this.lastHeight = lastHeight;
		this.listData = listData;
		this.startX = startX;
		unit = width / lines + width % lines;
		chartType = type;
		height=screenHeight;
	}

	/**
	 * The constructor used for XML inflation sets no data or spacing, so every field keeps its
	 * default.
	 */
	public DrawPMTrendThread(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Extends 70 px past the last column. For example, 7 entries with unit 100 give a baseline
		// 770 px long.
		width = (int) (listData.size() * unit + 70);
		// The measure specs are ignored. Width is the column span plus startX, and height is
		// lastHeight * 1.5, for example 400 gives 600.
		this.setMeasuredDimension(
				(int) (listData.size() * unit + startX),
				(int) (lastHeight+lastHeight/2f));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Paint paint1 = new Paint();
		Paint paint2 = new Paint();
		paint1.setAntiAlias(true);
		float max = 0;
		float min = 0;
		// The tests run in order and the first match wins. For example, a 1080 by 1920 screen gets
		// 38/40/41, and a 720 by 1280 screen gets 26/28/29.
		if (screenWidth >= 1000&&height>=1000) {
			text_Size1 = 38;
			text_Size = 40;
			textSize = 41;
		} else if (screenWidth>= 500&&height>=800) {
			text_Size1 = 26;
			text_Size = 28;
			textSize = 29;
		} else if (screenWidth<= 400&&height<=500) {
			text_Size1 = 16;
			text_Size = 16;
			textSize = 16;
		} else {
			text_Size1 = 18;
			text_Size = 19;
			textSize = 20;
		}
		// A value that fails to parse ends drawing for this frame. Whatever was already drawn
		// stays, and nothing is drawn after the failing point.
		try {
			// Entries whose value is empty or contains "-" are left out of max and min. Both start
			// at the first counted value, or stay 0 when there is none.
			for (int i = 0; i < listData.size(); i++) {
				if (!listData.get(i).get("value").toString().equals("")&& !listData.get(i).get("value").toString().contains("-")) {
					max = Float.parseFloat(listData.get(i).get("value").toString());
					min = Float.parseFloat(listData.get(i).get("value").toString());
					break;
				}
			}
			for (int i = 0; i < listData.size(); i++) {
				if (!listData.get(i).get("value").toString().equals("") && !listData.get(i).get("value").toString().contains("-")) {
					if (max < Float.parseFloat(listData.get(i).get("value").toString())){
						max = Float.parseFloat(listData.get(i).get("value").toString());
					}
				}
			}
			for (int i = 0; i < listData.size(); i++) {
				if (!listData.get(i).get("value").toString().equals("") && !listData.get(i).get("value").toString().contains("-")) {
					if (min > Float.parseFloat(listData.get(i).get("value").toString())){
						min = Float.parseFloat(listData.get(i).get("value").toString());
					}
				}
			}
			// Small screens reserve 120 px below the plot and put the baseline at lastHeight - 30.
			// Larger screens use 170 px and lastHeight - 60.
			if (screenWidth <= 430&&height<=550) {
				// This is pixels per unit of value, so the value range fills lastHeight - 120 px.
				// For example, (400 - 120) / (80 - 30) = 5.6. Equal values have no range and all
				// lie on the min line.
				float bl = max > min ? (lastHeight-120f)/(max-min) : 0;
				paint.setColor(Color.rgb(62, 72, 88)); 
				paint.setStrokeWidth(4.0f);
				paint.setShadowLayer(0f, 0f, 0f,Color.rgb(0, 0, 0));
				canvas.drawLine(0, lastHeight-30f, width, lastHeight-30f, paint);
				// Prefixing a year lets Date.valueOf read a month-day string such as "03-05".
				// getTimeShort then drops the year.
				Date pStartdate = Date.valueOf("0000-"
						+ listData.get(0).get("startdate").toString());
				paint1.setColor(Color.rgb(62, 72, 88));
				paint1.setTextSize(text_Size1);
				if (chartType == 1) {
					canvas.drawText(getTimeShort(pStartdate)+"   单位:微克/立方米(CO为毫克/立方米)", startX - 20, lastHeight-35.0f, paint1);
				} else {
					canvas.drawText(getTimeShort(pStartdate), startX - 20, lastHeight-50.0f, paint1);
				}
				// The end date is written at the last column's x, using enddate from the first
				// entry.
				canvas.drawText(getTimeShort(Date.valueOf("0000-"+ listData.get(0).get("enddate").toString())),(listData.size() - 1) * unit + startX - marginX_Degree, lastHeight-35.0f, paint1);
				// Time labels are drawn for every entry, including those whose value is skipped in
				// the plot.
				for (int i = 0; i < listData.size(); i++) {
					float px = i * unit + startX;
					paint.setColor(Color.rgb(62, 72, 88));
					paint.setTextSize(text_Size);
					canvas.drawText(listData.get(i).get("time").toString(), px-marginX_Degree+6, lastHeight-10.0f, paint);
				}
				// 跳过开头的无效值
				int firstIndex = 0;
				// The loop stops at the last index, so firstIndex never runs past the list even when
				// every value is invalid.
				while ((listData.get(firstIndex).get("value").toString().equals("0") || listData.get(firstIndex).get("value").toString().equals("--") || listData.get(firstIndex).get("value").toString().equals(""))
						&& firstIndex < listData.size() - 1) {
					firstIndex++;
				}
					paint2.setColor(Color.rgb(62, 72, 88));
					paint2.setTextSize(text_Size);
					float startx = 0, starty = 0;
					float endx = 0, endy = 0;
					paint.setShadowLayer(0f, 0f, 0f,Color.rgb(0, 0, 0));
					paint.setColor(Color.WHITE);
					Paint paint3 = new Paint();
					paint3.setColor(Color.rgb(196, 169, 123));
					paint3.setStrokeWidth(lineWidth);
					Paint paint4 = new Paint();
					paint4.setColor(Color.rgb(196, 169, 123));
					// Drawing happens only when at least two entries remain from firstIndex onward.
					// For example, with 7 entries firstIndex must be 5 or less.
					if (firstIndex < listData.size() - 1) {
					startx = firstIndex * unit + startX;
					// Plots a value v at y = lastHeight - 70 - (v - min) * bl. For example, with
					// lastHeight 400 and values from 30 to 80, bl is 5.6. The min value lands at y
					// = 330 and the max at y = 50.
					starty = lastHeight-120f-(Float.parseFloat(listData.get(firstIndex).get("value").toString())-min)*bl+50f;
					// The coloured disc goes first and the white dot on top, which leaves a ring.
					canvas.drawCircle(startx, starty, radius1,paint4);
					canvas.drawCircle(startx, starty, radius,paint);
					canvas.drawText(listData.get(firstIndex).get("value").toString(), startx-15f, starty-18f, paint2);
					for(int i=firstIndex+1;i<listData.size();i++) {
					// An invalid entry sets startx and starty to 0. That breaks the line, so the
					// next valid point is not joined back across the gap.
					if (!listData.get(i).get("value").toString().equals("0") && !listData.get(i).get("value").toString().equals("--") && !listData.get(i).get("value").toString().equals("") ) {
						endx = i * unit + startX;
						endy = lastHeight-120f-(Float.parseFloat(listData.get(i).get("value").toString())-min)*bl+50f;
						// A segment is drawn only after a valid previous point. This test also
						// fails when the previous point lies at x or y of 0 or less.
						if (startx > 0 && starty > 0) {
							canvas.drawLine(startx, starty, endx, endy, paint3);
							// The previous marker is drawn again after the segment so that the
							// line does not cover it.
							canvas.drawCircle(startx, starty, radius1,paint4);
							canvas.drawCircle(startx, starty, radius,paint);
						}
						canvas.drawText(listData.get(i).get("value").toString(), endx-15f,  endy-18f, paint2);
						canvas.drawCircle( endx, endy, radius1,paint4);
						canvas.drawCircle( endx, endy, radius,paint);
						startx = endx;
						starty = endy;
					} else {
						startx = 0;
						starty = 0;
					}
					}
				}
			} else {
				// On larger screens the value range fills lastHeight - 170 px. For example, (400 -
				// 170) / (80 - 30) = 4.6, so with y = lastHeight - 120 - (v - min) * bl the min
				// lands at 280 and the max at 50.
				float bl = max > min ? (lastHeight-170f)/(max-min) : 0;
				paint.setColor(Color.rgb(62, 72, 88)); 
				paint.setStrokeWidth(4.0f);
				paint.setShadowLayer(0f, 0f, 0f,Color.rgb(0, 0, 0));
				canvas.drawLine(0, lastHeight-60f, width, lastHeight-60f, paint);
				Date pStartdate = Date.valueOf("0000-"
						+ listData.get(0).get("startdate").toString());
				paint1.setColor(Color.rgb(62, 72, 88));
				paint1.setTextSize(text_Size1);
				if (chartType == 1) {
					canvas.drawText(getTimeShort(pStartdate)+"   单位:微克/立方米(CO为毫克/立方米)", startX - 20, lastHeight-80.0f, paint1);
				} else {
					canvas.drawText(getTimeShort(pStartdate), startX - 20, lastHeight-80.0f, paint1);
				}
				canvas.drawText(getTimeShort(Date.valueOf("0000-"+ listData.get(0).get("enddate").toString())),(listData.size() - 1) * unit + startX - marginX_Degree, lastHeight-80.0f, paint1);
				for (int i = 0; i < listData.size(); i++) {
					float px = i * unit + startX;
					paint.setColor(Color.rgb(62, 72, 88));
					paint.setTextSize(text_Size);
					canvas.drawText(listData.get(i).get("time").toString(), px-marginX_Degree+6, lastHeight-20.0f, paint);
				}
				// 跳过开头的无效值
				int firstIndex = 0;
				// Same skipping of leading "0", "--" and "" values as in the small layout,
				// stopping at the last index.
				while ((listData.get(firstIndex).get("value").toString().equals("0") || listData.get(firstIndex).get("value").toString().equals("--") || listData.get(firstIndex).get("value").toString().equals(""))
						&& firstIndex < listData.size() - 1) {
					firstIndex++;
				}
					paint2.setColor(Color.rgb(62, 72, 88));
					paint2.setTextSize(text_Size);
					float startx = 0, starty = 0;
					float endx = 0, endy = 0;
					paint.setShadowLayer(0f, 0f, 0f,Color.rgb(0, 0, 0));
					paint.setColor(Color.WHITE);
					Paint paint3 = new Paint();
					paint3.setColor(Color.rgb(196, 169, 123));
					paint3.setStrokeWidth(lineWidth);
					Paint paint4 = new Paint();
					paint4.setColor(Color.rgb(196, 169, 123));
					// Points are drawn only when at least two entries remain from firstIndex on.
					if (firstIndex < listData.size() - 1) {
					startx = firstIndex * unit + startX;
					starty = lastHeight-170f-(Float.parseFloat(listData.get(firstIndex).get("value").toString())-min)*bl+50f;
					canvas.drawCircle(startx, starty, radius1,paint4);
					canvas.drawCircle(startx, starty, radius,paint);
					canvas.drawText(listData.get(firstIndex).get("value").toString(), startx-15f, starty-18f, paint2);
					for(int i=firstIndex+1;i<listData.size();i++) {
					if (!listData.get(i).get("value").toString().equals("0") && !listData.get(i).get("value").toString().equals("--") && !listData.get(i).get("value").toString().equals("") ) {
						endx = i * unit + startX;
						endy = lastHeight-170f-(Float.parseFloat(listData.get(i).get("value").toString())-min)*bl+50f;
						if (startx > 0 && starty > 0) {
							canvas.drawLine(startx, starty, endx, endy, paint3);
							canvas.drawCircle(startx, starty, radius1,paint4);
							canvas.drawCircle(startx, starty, radius,paint);
						}
						canvas.drawText(listData.get(i).get("value").toString(), endx-15f,  endy-18f, paint2);
						canvas.drawCircle( endx, endy, radius1,paint4);
						canvas.drawCircle( endx, endy, radius,paint);
						startx = endx;
						starty = endy;
					} else {
						startx = 0;
						starty = 0;
					}
					}
				}
			}
		} catch (NumberFormatException e) {
		}
	}

	/**
	 * Formats a date as month and day, without leading zeros, using the 月 and 日 suffixes. For
	 * example, 5 March becomes "3月5日".
	 */
	public static String getTimeShort(Date time) {

		SimpleDateFormat formatter = new SimpleDateFormat("M月d日");

		return formatter.format(time);

	}
	
}
