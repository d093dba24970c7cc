/*
 * Draws a horizontally scrollable monthly bar chart for one of five series (distance, calories,
 * steps, sleep, active), chosen by GraphType. The chart has a weekday letter under every bar slot,
 * day numbers, a labelled y axis and a tap-to-show value tag. Callers hand in the month's first
 * day, the series lists, the title, the unit and the screen width, then call UiUpdate or
 * setXOffset to redraw. onDraw first sizes each day's slot count from the selected list, then
 * walks the month to lay out the x axis while temporarily advancing DataDate. It then draws the
 * grid, scales the bars to a rounded maximum and hit-tests them against the last touch point that
 * onTouchEvent stored in ViewTouch.
 */
package com.gardenia.graphview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tormeno.smartband.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class GraphView_Month extends View {
	/**
	 * Month being drawn. onDraw walks it forward one day at a time and then restores it from a
	 * yy-MM-dd string, so after any draw its time of day is midnight. NumberOfDay equals the
	 * month's length only when it holds the first day of the month.
	 */
	private Calendar DataDate = Calendar.getInstance();
	private String Title = "";
	/**
	 * Selects the series: 0 distance, 1 calories, 2 steps, 3 sleep, 4 active. Any other value
	 * draws only the weekday row, the grid and a "0" label, with no bars or title.
	 */
	private int GraphType = 0;
	/**
	 * Width of one screen in pixels. The view measures itself three times this wide, and every
	 * horizontal spacing (bar pitch, left margin) derives from it, so it must be set before layout
	 * and drawing.
	 */
	private int ScreenWidth = 0;
	/**
	 * Horizontal scroll position in pixels. Bars and weekday letters keep fixed x positions;
	 * Offset only moves the left axis line, the y-axis labels and the title, and content left of
	 * ScreenWidth/10 + Offset is skipped.
	 */
	private int Offset = 0;
	/**
	 * Each list holds one map per bar with Integer values under Report_Data_Bar (zero-based day of
	 * month, below the month's length), Report_Data_TimeZone (slot within the day) and
	 * Report_Data_Bar_Value. The list for the current GraphType must be set before onDraw runs,
	 * because it is iterated without a null check.
	 */
	private ArrayList<HashMap<String, Object>> Monthly_Graph_Distance = null;
	private ArrayList<HashMap<String, Object>> Monthly_Graph_Step = null;
	private ArrayList<HashMap<String, Object>> Monthly_Graph_Calories = null;
	private ArrayList<HashMap<String, Object>> Monthly_Graph_Sleep = null;
	private ArrayList<HashMap<String, Object>> Monthly_Graph_Active = null;
	// Touch x, touch y, touched value, tag x, tag y
	private double[] ViewTouch = { 224, 224, 0, 0, 0 };
	/**
	 * Right edge of the grid, (slots + 2) * Barwidth, recomputed on every draw and returned by
	 * GetMaxWidth. It stays 0 until the first onDraw.
	 */
	private int Max_X_Value = 0;
	private String UnitTitle = "";

	public GraphView_Month(Context context) {
		super(context);
	}

	public GraphView_Month(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int GetMaxWidth() {
		return Max_X_Value;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Stores the raw touch point and clears the value and tag position, so the redraw
		// requested here hit-tests the bars afresh. A touch that lands on no bar therefore hides
		// the tag. The return value is View's default handling of the event.
		ViewTouch[0] = event.getX();
		ViewTouch[1] = event.getY();
		ViewTouch[2] = 0;
		ViewTouch[3] = 0;
		ViewTouch[4] = 0;
		invalidate();
		return super.onTouchEvent(event);
	}

	/**
	 * Moves the stored touch point to (0, 0) and clears the tag. Every bar's left edge lies right
	 * of x 0, so that point hits no bar and the next draw shows no tag. It does not call
	 * invalidate itself.
	 */
	public void InitTouch() {
		for (int i = 0; i < 5; i++)
			ViewTouch[i] = 0;
	}

	public void SetUnitTitle(String utitle) {
		UnitTitle = utitle;
	}

	/**
	 * Decodes the tag image and scales it to 150 x 120 px on every call. onDraw depends on these
	 * sizes: it shifts the flipped tag 150 px left and lifts the tag 120 px above a bar top.
	 */
	private Bitmap getTouchBitmap() {
		Resources r = this.getResources();
		Bitmap bitmap = BitmapFactory.decodeResource(r, R.drawable.charttag);
		bitmap = Bitmap.createScaledBitmap(bitmap, 150, 120, false);
		return bitmap;
	}

	public static final int FLIP_VERTICAL = 1;
	public static final int FLIP_HORIZONTAL = 2;

	/**
	 * Returns a mirrored copy of src for FLIP_VERTICAL or FLIP_HORIZONTAL, and null for any other
	 * type. onDraw passes only FLIP_HORIZONTAL, for tags that would run past the right edge.
	 */
	public Bitmap flipImage(Bitmap src, int type) {
		Matrix matrix = new Matrix();
		if (type == FLIP_VERTICAL) {
			matrix.preScale(1.0f, -1.0f);
		} else if (type == FLIP_HORIZONTAL) {
			matrix.preScale(-1.0f, 1.0f);
		} else {
			return null;
		}
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(),
				matrix, true);
	}

	/**
	 * Stores the list by reference for GraphType 0; nothing is redrawn until UiUpdate or
	 * setXOffset is called. The next four setters do the same for steps, calories, sleep and
	 * active.
	 */
	public void SetWeely_Distance_Data(
			ArrayList<HashMap<String, Object>> data) {
		Monthly_Graph_Distance = data;
	}

	public void SetWeely_Step_Data(ArrayList<HashMap<String, Object>> data) {
		Monthly_Graph_Step = data;
	}

	public void SetWeely_Calories_Data(ArrayList<HashMap<String, Object>> data) {
		Monthly_Graph_Calories = data;
	}

	public void SetWeely_Sleep_Data(ArrayList<HashMap<String, Object>> data) {
		Monthly_Graph_Sleep = data;
	}

	public void SetWeely_Active_Data(ArrayList<HashMap<String, Object>> data) {
		Monthly_Graph_Active = data;
	}

	/**
	 * Sets the title text and which series onDraw uses; it does not trigger a redraw.
	 */
	public void setGraphTitle(String title, int type) {
		Title = title;
		GraphType = type;
	}

	public void setScreenSize(int width) {
		ScreenWidth = width;
	}

	/**
	 * A new scroll offset redraws at once, which re-runs the hit test with the stored touch point.
	 */
	public void setXOffset(int value) {
		Offset = value;
		invalidate();
	}

	/**
	 * Requests a redraw after data or titles change, since the setters do not redraw.
	 */
	public void UiUpdate() {
		invalidate();
	}

	/**
	 * Copies the instant into DataDate rather than keeping Start, so the day-by-day walking in
	 * onDraw never changes the caller's Calendar.
	 */
	public void setStartDate(Calendar Start) {
		DataDate.setTime(Start.getTime());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Keeps the measured height minus vertical padding but forces the width to three screen
		// widths, regardless of the parent's spec. While ScreenWidth is still 0, the view measures
		// 0 wide.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int specWidth = getMeasuredWidth();
		final int specHeight = getMeasuredHeight();
		int i = specWidth - getPaddingLeft() - getPaddingRight();
		int heigthWithoutPadding = specHeight - getPaddingTop()
				- getPaddingBottom();
		setMeasuredDimension(ScreenWidth * 3, heigthWithoutPadding);
	}

	/**
	 * Returns the length of a zero-based month by moving to day 1 of the following month and
	 * stepping back to day 0, which the lenient Calendar resolves to the last day of the given
	 * month. Example: month 1 of 2024 sets March 1, and day 0 gives February 29, so 29. Month 11
	 * rolls into January of the next year and gives 31.
	 */
	private static int getMaxDaysInMonth(int month, int year) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, 1);
		// Must be "+1" as the monthly is started with 0 for January
		cal.set(Calendar.MONTH, month + 1);
		cal.set(Calendar.YEAR, year);
		// Reading DAY_OF_MONTH here makes the fields resolve to the 1st of the next month, so
		// setting 1 - 1 = 0 steps back exactly one day.
		cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - 1);
		return cal.get(Calendar.DAY_OF_MONTH);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// One entry per day of DataDate's month, holding the number of bar slots that day takes on
		// the x axis. Each entry is at least 1, so days without data still get a letter.
		int[] BarNumber = new int[getMaxDaysInMonth(DataDate.get(Calendar.MONTH),
				DataDate.get(Calendar.YEAR))];
		for (int i = 0; i < BarNumber.length; i++) {
			BarNumber[i] = 1;
		}
		if (GraphType == 0) {
			for (HashMap<String, Object> OneSet : Monthly_Graph_Distance) {
				// A day's slot count becomes the largest TimeZone + 2 among its entries. Slot 0
				// stays empty and TimeZones 0..n fill slots 1..n+1. Example: entries with TimeZone
				// 0 and 2 on one day give max(2, 4) = 4 slots. A Report_Data_Bar outside the month
				// throws ArrayIndexOutOfBoundsException.
				int BarCounter = ((Integer) OneSet.get("Report_Data_TimeZone"))
						.intValue() + 2;
				int Bar = ((Integer) OneSet.get("Report_Data_Bar")).intValue();
				if (BarCounter >= 0
						&& BarCounter > BarNumber[((Integer) OneSet
								.get("Report_Data_Bar")).intValue()])
					BarNumber[Bar] = BarCounter;
			}
		} else if (GraphType == 1) {
			// The remaining branches repeat the same slot sizing for the calories, steps, sleep
			// and active lists.
			for (HashMap<String, Object> OneSet : Monthly_Graph_Calories) {
				int BarCounter = ((Integer) OneSet.get("Report_Data_TimeZone"))
						.intValue() + 2;
				int Bar = ((Integer) OneSet.get("Report_Data_Bar")).intValue();
				if (BarCounter >= 0
						&& BarCounter > BarNumber[((Integer) OneSet
								.get("Report_Data_Bar")).intValue()])
					BarNumber[Bar] = BarCounter;
			}
		} else if (GraphType == 2) {
			for (HashMap<String, Object> OneSet : Monthly_Graph_Step) {
				int BarCounter = ((Integer) OneSet.get("Report_Data_TimeZone"))
						.intValue() + 2;
				int Bar = ((Integer) OneSet.get("Report_Data_Bar")).intValue();
				if (BarCounter >= 0
						&& BarCounter > BarNumber[((Integer) OneSet
								.get("Report_Data_Bar")).intValue()])
					BarNumber[Bar] = BarCounter;
			}
		} else if (GraphType == 3) {
			for (HashMap<String, Object> OneSet : Monthly_Graph_Sleep) {
				int BarCounter = ((Integer) OneSet.get("Report_Data_TimeZone"))
						.intValue() + 2;
				int Bar = ((Integer) OneSet.get("Report_Data_Bar")).intValue();
				if (BarCounter >= 0
						&& BarCounter > BarNumber[((Integer) OneSet
								.get("Report_Data_Bar")).intValue()])
					BarNumber[Bar] = BarCounter;
			}
		} else if (GraphType == 4) {
			for (HashMap<String, Object> OneSet : Monthly_Graph_Active) {
				int BarCounter = ((Integer) OneSet.get("Report_Data_TimeZone"))
						.intValue() + 2;
				int Bar = ((Integer) OneSet.get("Report_Data_Bar")).intValue();
				if (BarCounter >= 0
						&& BarCounter > BarNumber[((Integer) OneSet
								.get("Report_Data_Bar")).intValue()])
					BarNumber[Bar] = BarCounter;
			}
		}
		Paint paint = new Paint();
		// The typeface is loaded from assets on every draw.
		Typeface tf = Typeface.createFromAsset(
				this.getContext().getAssets(), "DINPro_Medium.otf");
		paint.setTypeface(tf);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		// Horizontal pitch of one bar slot. Example: ScreenWidth 1080 gives (1080 - 154) / 15 = 61
		// px.
		int Barwidth = (ScreenWidth - ScreenWidth / 7) / 15;
		int barsize = 0;
		// Gap between the five horizontal grid lines, which run from getHeight()/10 down by 4 *
		// LineSpace. Example: height 500 gives (500 - 100) / 4 = 100, so the grid spans y 50 to
		// 450.
		int LineSpace = (getHeight() - getHeight() / 5) / 4;
		// Running index of x-axis slots across the whole month. After the day loop it holds the
		// total slot count, which sets the grid width and Max_X_Value.
		int Total_Bar_counter = 0;
		int NumberOfDay = 0;
		// Calendar weekday of the first day, 1 = Sunday through 7 = Saturday. It is advanced by
		// hand each day and wraps to 1 after Saturday.
		int StartofWeek = DataDate.get(Calendar.DAY_OF_WEEK);
		SimpleDateFormat sdf2 = new SimpleDateFormat("yy-MM-dd");
		// DataDate is advanced inside the day loop, so its date is saved here as text and parsed
		// back afterwards.
		String Date = sdf2.format(DataDate.getTime());
		Calendar TempCal = Calendar.getInstance();
		TempCal.setTime(DataDate.getTime());
		TempCal.add(Calendar.MONTH, 1);
		// One month on, then one day back. For a DataDate on the 1st this is the last day of the
		// month, so NumberOfDay is the month's length: 1 March becomes 31 March, giving 31.
		TempCal.add(Calendar.DAY_OF_YEAR, -1);
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
		NumberOfDay = TempCal.get(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < NumberOfDay; i++) {
			// The text size is set again every day because the same Paint is reused for other text
			// sizes.
			paint.setTextSize(getHeight() / 24);
			// Sunday letters are pink-red and the other days light grey. Only this branch sets
			// barsize, to half the width of "S", and bars are 2 * barsize wide. Every month
			// contains a Sunday, so barsize is set before the bar pass.
			if (StartofWeek == 1) {
				paint.setColor(Color.rgb(242, 5, 76));
				int Textwidth = (int) paint.measureText("S", 0, ("S").length());
				Textwidth = Textwidth / 2;
				barsize = Textwidth;
				// One letter per slot of the current day. The day is read from DataDate's day of
				// month, which moves forward one day per iteration.
				for (int j = 0; j < BarNumber[DataDate
						.get(Calendar.DAY_OF_MONTH) - 1]; j++) {
					// Draws only when the letter's right half reaches past the left axis at
					// ScreenWidth/10 + Offset, which hides letters scrolled behind the y-axis
					// labels. Example: ScreenWidth 1080 places slot k at 108 * 1.25 + 61k = 135 +
					// 61k.
					if (Offset
							+ (ScreenWidth / 10) < (int) (ScreenWidth / 10 * 1.25)
							+ (Total_Bar_counter) * Barwidth + Textwidth)
						canvas.drawText("S",
								(int) (ScreenWidth / 10 * 1.25)
										+ Total_Bar_counter * Barwidth,
								getHeight() - getHeight() / 10
										+ (int) ((getHeight() / 24) * 1.1),
								paint);
					Total_Bar_counter++;
				}
				StartofWeek++;
			} else if (StartofWeek == 2) {
				int Textwidth = (int) paint.measureText("M", 0, ("M").length());
				Textwidth = Textwidth / 2;
				paint.setColor(Color.rgb(224, 224, 224));
				for (int j = 0; j < BarNumber[DataDate
						.get(Calendar.DAY_OF_MONTH) - 1]; j++) {
					if (Offset
							+ (ScreenWidth / 10) < (int) (ScreenWidth / 10 * 1.25)
							+ (Total_Bar_counter) * Barwidth + Textwidth)
						canvas.drawText("M",
								(int) (ScreenWidth / 10 * 1.25)
										+ Total_Bar_counter * Barwidth,
								getHeight() - getHeight() / 10
										+ (int) ((getHeight() / 24) * 1.1),
								paint);
					Total_Bar_counter++;
				}
				StartofWeek++;
			} else if (StartofWeek == 3) {
				int Textwidth = (int) paint.measureText("T", 0, ("T").length());
				Textwidth = Textwidth / 2;
				paint.setColor(Color.rgb(224, 224, 224));
				for (int j = 0; j < BarNumber[DataDate
						.get(Calendar.DAY_OF_MONTH) - 1]; j++) {
					if (Offset
							+ (ScreenWidth / 10) < (int) (ScreenWidth / 10 * 1.25)
							+ (Total_Bar_counter) * Barwidth + Textwidth)
						canvas.drawText("T",
								(int) (ScreenWidth / 10 * 1.25)
										+ Total_Bar_counter * Barwidth,
								getHeight() - getHeight() / 10
										+ (int) ((getHeight() / 24) * 1.1),
								paint);
					Total_Bar_counter++;
				}
				StartofWeek++;
			} else if (StartofWeek == 4) {
				int Textwidth = (int) paint.measureText("W", 0, ("W").length());
				Textwidth = Textwidth / 2;
				paint.setColor(Color.rgb(224, 224, 224));
				for (int j = 0; j < BarNumber[DataDate
						.get(Calendar.DAY_OF_MONTH) - 1]; j++) {
					if (Offset
							+ (ScreenWidth / 10) < (int) (ScreenWidth / 10 * 1.25)
							+ (Total_Bar_counter) * Barwidth + Textwidth)
						canvas.drawText("W",
								(int) (ScreenWidth / 10 * 1.25)
										+ Total_Bar_counter * Barwidth,
								getHeight() - getHeight() / 10
										+ (int) ((getHeight() / 24) * 1.1),
								paint);
					Total_Bar_counter++;
				}
				StartofWeek++;
			} else if (StartofWeek == 5) {
				int Textwidth = (int) paint.measureText("T", 0, ("T").length());
				Textwidth = Textwidth / 2;
				paint.setColor(Color.rgb(224, 224, 224));
				for (int j = 0; j < BarNumber[DataDate
						.get(Calendar.DAY_OF_MONTH) - 1]; j++) {
					if (Offset
							+ (ScreenWidth / 10) < (int) (ScreenWidth / 10 * 1.25)
							+ (Total_Bar_counter) * Barwidth + Textwidth)
						canvas.drawText("T",
								(int) (ScreenWidth / 10 * 1.25)
										+ Total_Bar_counter * Barwidth,
								getHeight() - getHeight() / 10
										+ (int) ((getHeight() / 24) * 1.1),
								paint);
					Total_Bar_counter++;
				}
				StartofWeek++;
			} else if (StartofWeek == 6) {
				int Textwidth = (int) paint.measureText("F", 0, ("F").length());
				Textwidth = Textwidth / 2;
				paint.setColor(Color.rgb(224, 224, 224));
				for (int j = 0; j < BarNumber[DataDate
						.get(Calendar.DAY_OF_MONTH) - 1]; j++) {
					if (Offset
							+ (ScreenWidth / 10) < (int) (ScreenWidth / 10 * 1.25)
							+ (Total_Bar_counter) * Barwidth + Textwidth)
						canvas.drawText("F",
								(int) (ScreenWidth / 10 * 1.25)
										+ Total_Bar_counter * Barwidth,
								getHeight() - getHeight() / 10
										+ (int) ((getHeight() / 24) * 1.1),
								paint);
					Total_Bar_counter++;
				}
				StartofWeek++;
			} else if (StartofWeek == 7) {
				int Textwidth = (int) paint.measureText("S", 0, ("S").length());
				Textwidth = Textwidth / 2;
				paint.setColor(Color.rgb(224, 224, 224));
				for (int j = 0; j < BarNumber[DataDate
						.get(Calendar.DAY_OF_MONTH) - 1]; j++) {
					if (Offset
							+ (ScreenWidth / 10) < (int) (ScreenWidth / 10 * 1.25)
							+ (Total_Bar_counter) * Barwidth + Textwidth)
						canvas.drawText("S",
								(int) (ScreenWidth / 10 * 1.25)
										+ Total_Bar_counter * Barwidth,
								getHeight() - getHeight() / 10
										+ (int) ((getHeight() / 24) * 1.1),
								paint);
					Total_Bar_counter++;
				}
				// After Saturday's slots, a vertical grey divider marks the end of the week at
				// Total_Bar_counter * Barwidth + 170. It is subject to the same left-edge test as
				// the letters.
				if (Offset
						+ (ScreenWidth / 10) < (int) (ScreenWidth / 10 * 1.25)
						+ (Total_Bar_counter) * Barwidth + Textwidth)
					canvas.drawLine(Total_Bar_counter * Barwidth + 170,
							getHeight() / 10, Total_Bar_counter * Barwidth + 170,
							getHeight() / 10 + LineSpace * 4, paint);
				StartofWeek = 1;
			}
			paint.setColor(Color.rgb(224, 224, 224));
			// Day numbers appear under day 1 and every fifth day (5, 10, ..., 30). Each sits under
			// the day's last slot, lower than the letters, and two-digit numbers shift 8 px left.
			if (i == 0 || (i + 1) % 5 == 0) {
				int Textwidth = (int) paint.measureText(String.valueOf(i + 1),
						0, String.valueOf(i + 1).length());
				Textwidth = Textwidth / 2;
				if (Offset
						+ (ScreenWidth / 10) < (int) (ScreenWidth / 10 * 1.25)
						+ (Total_Bar_counter - 1) * Barwidth - ((i + 1 < 10) ? 0 : 8)
						+ Textwidth)
					canvas.drawText(String.valueOf(i + 1),
							(int) (ScreenWidth / 10 * 1.25)
									+ (Total_Bar_counter - 1) * Barwidth - ((i + 1 < 10) ? 0 : 8),
							getHeight() - getHeight() / 10
									+ (int) ((getHeight() / 24) * 2.2), paint);
			}

			// Advancing one day makes the BarNumber lookups on the next pass use the next day.
			DataDate.add(Calendar.DAY_OF_YEAR, 1);
		}
		// Restores DataDate from the saved yy-MM-dd text, and the parse yields midnight of that
		// date. A parse failure is ignored, which leaves DataDate advanced by NumberOfDay days.
		try {
			DataDate.setTime(sdf.parse(Date));
		} catch (Exception e) {

		}

		// Draw the background line (static)
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.rgb(224, 224, 224));
		// Five horizontal grid lines run from the left axis to the grid's right edge at (slots +
		// 2) * Barwidth. The inner loop draws each line three times on the same coordinates.
		for (int j = 0; j < 5; j++)
			for (int i = 0; i < 3; i++) {
				canvas.drawLine(ScreenWidth / 10 + Offset, getHeight()
						/ 10 + j * LineSpace, (Total_Bar_counter + 2)
						* Barwidth, getHeight() / 10 + j * LineSpace, paint);
			}
		// Three adjacent 1 px lines at x, x + 1 and x + 2 form a 3 px wide left axis that moves
		// with Offset.
		for (int i = 0; i < 3; i++) {

			canvas.drawLine(ScreenWidth / 10 + i + Offset,
					getHeight() / 10, ScreenWidth / 10 + i + Offset,
					getHeight() / 10 + LineSpace * 4, paint);
		}
		// Right border at the grid's right edge; all three passes use the same x.
		for (int i = 0; i < 3; i++) {

			canvas.drawLine((Total_Bar_counter + 2) * Barwidth,
					getHeight() / 10, (Total_Bar_counter + 2) * Barwidth,
					getHeight() / 10 + LineSpace * 4, paint);
		}
		Max_X_Value = (Total_Bar_counter + 2) * Barwidth;

		// Largest value of the selected series, later rounded up to the top of the y axis. It
		// stays 0 when the list is empty, which leads to the single "0" label further down.
		int max_data = 0;
		{
			// Bar colour for the selected series; the same Paint is switched back to grey for the
			// tag text and labels.
			if (GraphType == 0)
				paint.setColor(Color.rgb(0, 151, 215));
			else if (GraphType == 1)
				paint.setColor(Color.rgb(177, 111, 172));
			else if (GraphType == 2)
				paint.setColor(Color.rgb(175, 202, 11));
			else if (GraphType == 3)
				paint.setColor(Color.rgb(71, 185, 180));
			else if (GraphType == 4)
				paint.setColor(Color.rgb(245, 156, 0));

			paint.setStyle(Paint.Style.FILL);

			{
				// Distance values are treated as hundredths of the displayed unit: both the tag
				// and the axis labels divide by 100.
				if (GraphType == 0 && Monthly_Graph_Distance.size() > 0) {
					for (int i = 0; i < Monthly_Graph_Distance.size(); i++) {
						if (((Integer) Monthly_Graph_Distance.get(i).get(
								"Report_Data_Bar_Value")).intValue() >= max_data)
							max_data = ((Integer) Monthly_Graph_Distance.get(
									i).get("Report_Data_Bar_Value")).intValue();
					}
					// Rounds the top of the scale up to the next multiple of 20 below 1000, and of
					// 100 from 1000 on. Example: 537 becomes 537 - 17 + 20 = 540, 1234 becomes
					// 1300, and 1000 stays 1000.
					if (max_data < 1000) {
						max_data = max_data - max_data % 20
								+ ((max_data % 20 == 0) ? 0 : 20);

					} else {
						max_data = max_data - max_data % 100
								+ ((max_data % 100 == 0) ? 0 : 100);
					}

					// An all-zero series keeps max_data at 0. Skipping here avoids dividing by it
					// when scaling the bars.
					if (max_data != 0) {
						for (int i = 0; i < Monthly_Graph_Distance.size(); i++) {
							int data = (Integer) Monthly_Graph_Distance.get(i)
									.get("Report_Data_Bar_Value");
							int day = (Integer) Monthly_Graph_Distance.get(i)
									.get("Report_Data_Bar");
							// A bar goes in slot TimeZone + 1 of its day, after the slots of all
							// earlier days. Example: day 0 has 3 slots, so an entry for day 1 with
							// TimeZone 0 gives barv = 3 + 1 = 4.
							int NumberOfTimeZone = (Integer) Monthly_Graph_Distance
									.get(i).get("Report_Data_TimeZone") + 1;
							int Previous_Bar = 0;
							for (int j = 0; j < day; j++) {
								Previous_Bar = Previous_Bar + BarNumber[j];
							}
							int barv = Previous_Bar + NumberOfTimeZone;
							// Bar height is data / max_data of the grid's 4 * LineSpace, in
							// integer pixels. Example: LineSpace 100, data 270 and max 540 give
							// 400 * 270 / 540 = 200, so the top sits 200 px below the grid top, at
							// half height.
							Rect bar = new Rect((int) (ScreenWidth / 10 * 1.25)
									+ barv * Barwidth, getHeight() / 10
									+ (LineSpace * 4 - (LineSpace * 4 * data)
											/ max_data), (int) (ScreenWidth
									/ 10 * 1.25)
									+ barsize
									* 2 + barv * Barwidth,
									getHeight() / 10 + LineSpace * 4);

							// A bar is drawn and hit-tested only when its centre lies right of the
							// left axis, so bars hidden by scrolling cannot be tapped.
							if (Offset
									+ (ScreenWidth / 10) < (int) (ScreenWidth / 10 * 1.25)
									+ barsize + barv * Barwidth) {
								canvas.drawRect(bar, paint);
								// The stored touch point must fall inside the bar's rectangle.
								// When several bars match, the last one in list order wins.
								if (ViewTouch[0] >= ScreenWidth
										/ 10
										* 1.25
										+ barv
										* Barwidth
										&& ViewTouch[0] <= (int) (ScreenWidth
												/ 10 * 1.25)
												+ barsize
												* 2
												+ barv
												* Barwidth
										&& ViewTouch[1] >= (getHeight() / 10 + (LineSpace * 4 - (LineSpace * 4 * data)
												/ max_data))
										&& ViewTouch[1] <= (getHeight() / 10 + LineSpace * 4)) {
									ViewTouch[2] = data;
									// The tag anchors at the bar's centre, 120 px (the tag
									// bitmap's height) above the bar top, with its y clamped to at
									// least 75.
									ViewTouch[3] = (int) (ScreenWidth / 10 * 1.25)
											+ barsize + barv * Barwidth;
									ViewTouch[4] = (getHeight() / 10 + (LineSpace * 4 - (LineSpace * 4 * data)
											/ max_data)) - 120;
									if (ViewTouch[4] <= 75) {
										ViewTouch[4] = 75;
									}
								}
							}
						}
						paint.setColor(Color.rgb(224, 224, 224));
						if (ViewTouch[2] != 0) {
							// The tag faces right when 250 px remain before the view's right edge.
							// Otherwise the mirrored tag is drawn 150 px (its width) to the left
							// of the anchor, so it ends at the bar's centre.
							if (ViewTouch[3] + 250 <= getWidth()) {
								canvas.drawBitmap(getTouchBitmap(),
										(float) ViewTouch[3],
										(float) ViewTouch[4], null);
								// Distance values are shown divided by 100 with two decimals in US
								// format; for example, 1234 appears as 12.34.
								canvas.drawText(
										String.format(Locale.US, "%.2f",
												(double) ViewTouch[2] / (double)100),
										(float) ViewTouch[3] + 20,
										(float) ViewTouch[4] + 65, paint);
							} else {
								canvas.drawBitmap(flipImage(getTouchBitmap(),
										FLIP_HORIZONTAL),
										(float) ViewTouch[3] - 150,
										(float) ViewTouch[4], null);
								canvas.drawText(
										String.format(Locale.US, "%.2f",
												(double) ViewTouch[2] / (double)100),
										(float) ViewTouch[3] - 150 + 20,
										(float) ViewTouch[4] + 65, paint);
							}
						}
						paint.setColor(Color.rgb(224, 224, 224));
						// Labels for the top four grid lines, top down: max, 3/4, 1/2 and 1/4 of
						// max_data, each divided by 100. Example: max 540 gives 5.40, 4.05, 2.70
						// and 1.35. The bottom line gets no label.
						String[] Yaxis = { String.format(Locale.US, "%.2f", (double)(max_data / (double)100)),
								String.format(Locale.US, "%.2f", (double)(max_data * 3 / (double)400)), String.format(Locale.US, "%.2f", (double)(max_data / (double)200)), String.format(Locale.US, "%.2f", (double)(max_data / (double)400)) };
						paint.setTextSize(getHeight() / 28);
						for (int i = 0; i < 4; i++)
							canvas.drawText(Yaxis[i], Offset + 0,
									(getHeight() / 10 + i * LineSpace), paint);

					}
				}
				// Graph for Calories
				if (GraphType == 1 && Monthly_Graph_Calories.size() > 0) {
					for (int i = 0; i < Monthly_Graph_Calories.size(); i++) {
						if (((Integer) Monthly_Graph_Calories.get(i).get(
								"Report_Data_Bar_Value")).intValue() >= max_data)
							max_data = ((Integer) Monthly_Graph_Calories
									.get(i).get("Report_Data_Bar_Value"))
									.intValue();
					}
					// The calorie scale never goes below 1000, so max_data is never 0 here. Below
					// 10000 it rounds up to a multiple of 200, and from 10000 on to a multiple of
					// 1000. Example: 3450 becomes 3600 and 12100 becomes 13000.
					if (max_data < 1000) {
						max_data = 1000;
					} else if (max_data < 10000) {
						max_data = max_data - max_data % 200
								+ ((max_data % 200 == 0) ? 0 : 200);
					} else {
						max_data = max_data - max_data % 1000
								+ ((max_data % 1000 == 0) ? 0 : 1000);
					}

					if (max_data != 0) {
						for (int i = 0; i < Monthly_Graph_Calories.size(); i++) {
							int data = (Integer) Monthly_Graph_Calories.get(i).get(
									"Report_Data_Bar_Value");
							int day = (Integer) Monthly_Graph_Calories.get(i)
									.get("Report_Data_Bar");
							int NumberOfTimeZone = (Integer) Monthly_Graph_Calories.get(
									i).get("Report_Data_TimeZone") + 1;
							int Previous_Bar = 0;
							for (int j = 0; j < day; j++) {
								Previous_Bar = Previous_Bar + BarNumber[j];
							}

							int barv = Previous_Bar + NumberOfTimeZone;
							Rect bar = new Rect((int) (ScreenWidth / 10 * 1.25)
									+ barv * Barwidth, getHeight() / 10
									+ (LineSpace * 4 - (LineSpace * 4 * data)
											/ max_data), (int) (ScreenWidth
									/ 10 * 1.25)
									+ barsize
									* 2 + barv * Barwidth,
									getHeight() / 10 + LineSpace * 4);
							if (Offset
									+ (ScreenWidth / 10) < (int) (ScreenWidth / 10 * 1.25)
									+ barsize + barv * Barwidth) {

								// Here the hit test runs before the bar is drawn. This order does
								// not change the picture, because the tag is drawn after all bars.
								if (ViewTouch[0] >= ScreenWidth
										/ 10
										* 1.25
										+ barv
										* Barwidth
										&& ViewTouch[0] <= (int) (ScreenWidth
												/ 10 * 1.25)
												+ barsize
												* 2
												+ barv
												* Barwidth
										&& ViewTouch[1] >= (getHeight() / 10 + (LineSpace * 4 - (LineSpace * 4 * data)
												/ max_data))
										&& ViewTouch[1] <= (getHeight() / 10 + LineSpace * 4)) {
									ViewTouch[2] = data;
									ViewTouch[3] = (int) (ScreenWidth / 10 * 1.25)
											+ barsize + barv * Barwidth;
									ViewTouch[4] = (getHeight() / 10 + (LineSpace * 4 - (LineSpace * 4 * data)
											/ max_data)) - 120;
									if (ViewTouch[4] <= 75) {
										ViewTouch[4] = 75;
									}
								}
								canvas.drawRect(bar, paint);
							}
						}
						paint.setColor(Color.rgb(224, 224, 224));
						if (ViewTouch[2] != 0) {
							if (ViewTouch[3] + 250 <= getWidth()) {
								canvas.drawBitmap(getTouchBitmap(),
										(float) ViewTouch[3],
										(float) ViewTouch[4], null);
								// Calorie, step and active tags show the raw integer value.
								canvas.drawText(
										String.valueOf((int) ViewTouch[2]),
										(float) ViewTouch[3] + 20,
										(float) ViewTouch[4] + 65, paint);
							} else {
								canvas.drawBitmap(flipImage(getTouchBitmap(),
										FLIP_HORIZONTAL),
										(float) ViewTouch[3] - 150,
										(float) ViewTouch[4], null);
								canvas.drawText(
										String.valueOf((int) ViewTouch[2]),
										(float) ViewTouch[3] - 150 + 20,
										(float) ViewTouch[4] + 65, paint);
							}
						}
						paint.setColor(Color.rgb(224, 224, 224));
						// Integer labels; for example, max 3600 gives 3600, 2700, 1800 and 900.
						String[] Yaxis = { String.valueOf(max_data),
								String.valueOf(max_data * 3 / 4),
								String.valueOf(max_data / 2),
								String.valueOf(max_data / 4) };
						paint.setTextSize(getHeight() / 28);
						for (int i = 0; i < 4; i++)
							canvas.drawText(Yaxis[i], Offset + 0,
									(getHeight() / 10 + i * LineSpace), paint);
					}
				}
				// Graph for the Step
				if (GraphType == 2 && Monthly_Graph_Step.size() > 0) {
					for (int i = 0; i < Monthly_Graph_Step.size(); i++) {
						if (((Integer) Monthly_Graph_Step.get(i).get(
								"Report_Data_Bar_Value")).intValue() >= max_data)
							max_data = ((Integer) Monthly_Graph_Step.get(i)
									.get("Report_Data_Bar_Value")).intValue();
					}
					// Steps round up to a multiple of 200 below 10000 and to a multiple of 1000
					// above. Example: 7350 becomes 7400, while 0 stays 0 and leads to the "0"
					// label.
					if (max_data < 10000) {
						max_data = max_data - max_data % 200
								+ ((max_data % 200 == 0) ? 0 : 200);
					} else {
						max_data = max_data - max_data % 1000
								+ ((max_data % 1000 == 0) ? 0 : 1000);
					}

					if (max_data != 0) {
						for (int i = 0; i < Monthly_Graph_Step.size(); i++) {
							int data = (Integer) Monthly_Graph_Step.get(i).get(
									"Report_Data_Bar_Value");
							int day = (Integer) Monthly_Graph_Step.get(i).get(
									"Report_Data_Bar");
							int NumberOfTimeZone = (Integer) Monthly_Graph_Step
									.get(i).get("Report_Data_TimeZone") + 1;
							int Previous_Bar = 0;
							for (int j = 0; j < day; j++) {
								Previous_Bar = Previous_Bar + BarNumber[j];
							}
							int barv = Previous_Bar + NumberOfTimeZone;
							Rect bar = new Rect((int) (ScreenWidth / 10 * 1.25)
									+ barv * Barwidth, getHeight() / 10
									+ (LineSpace * 4 - (LineSpace * 4 * data)
											/ max_data), (int) (ScreenWidth
									/ 10 * 1.25)
									+ barsize
									* 2 + barv * Barwidth,
									getHeight() / 10 + LineSpace * 4);
							if (Offset
									+ (ScreenWidth / 10) < (int) (ScreenWidth / 10 * 1.25)
									+ barsize + barv * Barwidth) {
								canvas.drawRect(bar, paint);
								if (ViewTouch[0] >= ScreenWidth
										/ 10
										* 1.25
										+ barv
										* Barwidth
										&& ViewTouch[0] <= (int) (ScreenWidth
												/ 10 * 1.25)
												+ barsize
												* 2
												+ barv
												* Barwidth
										&& ViewTouch[1] >= (getHeight() / 10 + (LineSpace * 4 - (LineSpace * 4 * data)
												/ max_data))
										&& ViewTouch[1] <= (getHeight() / 10 + LineSpace * 4)) {
									ViewTouch[2] = data;
									ViewTouch[3] = (int) (ScreenWidth / 10 * 1.25)
											+ barsize + barv * Barwidth;
									ViewTouch[4] = (getHeight() / 10 + (LineSpace * 4 - (LineSpace * 4 * data)
											/ max_data)) - 120;
									if (ViewTouch[4] <= 75) {
										ViewTouch[4] = 75;
									}
								}
							}
						}
						paint.setColor(Color.rgb(224, 224, 224));
						if (ViewTouch[2] != 0) {
							if (ViewTouch[3] + 250 <= getWidth()) {
								canvas.drawBitmap(getTouchBitmap(),
										(float) ViewTouch[3],
										(float) ViewTouch[4], null);
								canvas.drawText(
										String.valueOf((int) ViewTouch[2]),
										(float) ViewTouch[3] + 20,
										(float) ViewTouch[4] + 65, paint);
							} else {
								canvas.drawBitmap(flipImage(getTouchBitmap(),
										FLIP_HORIZONTAL),
										(float) ViewTouch[3] - 150,
										(float) ViewTouch[4], null);
								canvas.drawText(
										String.valueOf((int) ViewTouch[2]),
										(float) ViewTouch[3] - 150 + 20,
										(float) ViewTouch[4] + 65, paint);
							}
						}
						paint.setColor(Color.rgb(224, 224, 224));
						String[] Yaxis = { String.valueOf(max_data),
								String.valueOf(max_data * 3 / 4),
								String.valueOf(max_data / 2),
								String.valueOf(max_data / 4) };
						paint.setTextSize(getHeight() / 28);
						for (int i = 0; i < 4; i++)
							canvas.drawText(Yaxis[i], Offset + 0,
									(getHeight() / 10 + i * LineSpace), paint);
					}
				}
				// Sleep report
				if (GraphType == 3 && Monthly_Graph_Sleep.size() > 0) {
					for (int i = 0; i < Monthly_Graph_Sleep.size(); i++) {
						if (((Integer) Monthly_Graph_Sleep.get(i).get(
								"Report_Data_Bar_Value")).intValue() >= max_data)
							max_data = ((Integer) Monthly_Graph_Sleep.get(i)
									.get("Report_Data_Bar_Value")).intValue();
					}
					// Sleep values are minutes, and the scale snaps to 8, 12, 16, 20 or 24 hours
					// (480 to 1440). Example: 800 minutes gives 960, a 16 h scale. The smallest
					// choice is 480, so max_data is never 0 here.
					if (max_data > 1200) {
						max_data = 1440;
					} else if (max_data > 960) {
						max_data = 1200;
					} else if (max_data > 720) {
						max_data = 960;
					} else if (max_data > 480) {
						max_data = 720;
					} else {
						max_data = 480;
					}

					if (max_data != 0) {
						for (int i = 0; i < Monthly_Graph_Sleep.size(); i++) {
							int data = (Integer) Monthly_Graph_Sleep.get(i).get(
									"Report_Data_Bar_Value");
							int day = (Integer) Monthly_Graph_Sleep.get(i).get(
									"Report_Data_Bar");

							int NumberOfTimeZone = (Integer) Monthly_Graph_Sleep
									.get(i).get("Report_Data_TimeZone");

							int Previous_Bar = 0;
							for (int j = 0; j < day; j++) {
								Previous_Bar = Previous_Bar + BarNumber[j];
							}

							// Same placement as the other series: slot TimeZone + 1 within the
							// day.
							int barv = Previous_Bar + (NumberOfTimeZone + 1);
							Rect bar = new Rect((int) (ScreenWidth / 10 * 1.25)
									+ barv * Barwidth, getHeight() / 10
									+ (LineSpace * 4 - (LineSpace * 4 * data)
											/ max_data), (int) (ScreenWidth
									/ 10 * 1.25)
									+ barsize
									* 2 + barv * Barwidth,
									getHeight() / 10 + LineSpace * 4);
							if (Offset
									+ (ScreenWidth / 10) < (int) (ScreenWidth / 10 * 1.25)
									+ barsize + barv * Barwidth) {
								canvas.drawRect(bar, paint);
								if (ViewTouch[0] >= ScreenWidth
										/ 10
										* 1.25
										+ barv
										* Barwidth
										&& ViewTouch[0] <= (int) (ScreenWidth
												/ 10 * 1.25)
												+ barsize
												* 2
												+ barv
												* Barwidth
										&& ViewTouch[1] >= (getHeight() / 10 + (LineSpace * 4 - (LineSpace * 4 * data)
												/ max_data))
										&& ViewTouch[1] <= (getHeight() / 10 + LineSpace * 4)) {
									ViewTouch[2] = data;
									ViewTouch[3] = (int) (ScreenWidth / 10 * 1.25)
											+ barsize + barv * Barwidth;
									ViewTouch[4] = (getHeight() / 10 + (LineSpace * 4 - (LineSpace * 4 * data)
											/ max_data)) - 120;
									if (ViewTouch[4] <= 75) {
										ViewTouch[4] = 75;
									}
								}
							}
						}
						paint.setColor(Color.rgb(224, 224, 224));
						if (ViewTouch[2] != 0) {
							if (ViewTouch[3] + 250 <= getWidth()) {
								canvas.drawBitmap(getTouchBitmap(),
										(float) ViewTouch[3],
										(float) ViewTouch[4], null);
								// Formats minutes as hours and minutes, omitting the hours under
								// 60: 450 gives "7h30m" and 45 gives "45m". Text with hours uses
								// size 35, and minutes alone use size 45.
								String SleepTime = (((int) ViewTouch[2] / 60 > 0) ? String
										.valueOf((int) ViewTouch[2] / 60) + "h"
										: "")
										+ (int) ViewTouch[2] % 60 + "m";
								if ((int) ViewTouch[2] / 60 > 0)
									paint.setTextSize(35);
								else
									paint.setTextSize(45);
								canvas.drawText(SleepTime,
										(float) ViewTouch[3] + 20,
										(float) ViewTouch[4] + 65, paint);
							} else {
								canvas.drawBitmap(flipImage(getTouchBitmap(),
										FLIP_HORIZONTAL),
										(float) ViewTouch[3] - 150,
										(float) ViewTouch[4], null);
								String SleepTime = (((int) ViewTouch[2] / 60 > 0) ? String
										.valueOf((int) ViewTouch[2] / 60) + "h"
										: "")
										+ (int) ViewTouch[2] % 60 + "m";
								if ((int) ViewTouch[2] / 60 > 0)
									paint.setTextSize(35);
								else
									paint.setTextSize(45);
								// The mirrored sleep tag indents its text 10 px, where the other
								// tags use 20.
								canvas.drawText(SleepTime,
										(float) ViewTouch[3] - 150 + 10,
										(float) ViewTouch[4] + 65, paint);
							}
						}
						paint.setColor(Color.rgb(224, 224, 224));
						// Y labels in whole hours, using integer division: 960 gives 16, 12, 8 and
						// 4, and 1440 gives 24, 18, 12 and 6.
						String[] Yaxis = { String.valueOf(max_data / 60),
								String.valueOf(max_data / 60 * 3 / 4),
								String.valueOf(max_data / 60 / 2),
								String.valueOf(max_data / 60 / 4) };
						paint.setTextSize(getHeight() / 28);
						for (int i = 0; i < 4; i++)
							canvas.drawText(Yaxis[i], Offset + 0,
									(getHeight() / 10 + i * LineSpace), paint);
					}
				}
				// Active report
				if (GraphType == 4 && Monthly_Graph_Active.size() > 0) {
					for (int i = 0; i < Monthly_Graph_Active.size(); i++) {
						if (((Integer) Monthly_Graph_Active.get(i).get(
								"Report_Data_Bar_Value")).intValue() >= max_data)
							max_data = ((Integer) Monthly_Graph_Active.get(i)
									.get("Report_Data_Bar_Value")).intValue();
					}

					// Active values round up to the next multiple of 10, so 47 becomes 50. A
					// maximum of 0 stays 0 and skips the bars.
					max_data = max_data - max_data % 10
							+ ((max_data % 10 == 0) ? 0 : 10);

					if (max_data != 0) {
						for (int i = 0; i < Monthly_Graph_Active.size(); i++) {
							int data = (Integer) Monthly_Graph_Active.get(i).get(
									"Report_Data_Bar_Value");
							int day = (Integer) Monthly_Graph_Active.get(i).get(
									"Report_Data_Bar");

							int NumberOfTimeZone = (Integer) Monthly_Graph_Active
									.get(i).get("Report_Data_TimeZone") + 1;
							int Previous_Bar = 0;
							for (int j = 0; j < day; j++) {
								Previous_Bar = Previous_Bar + BarNumber[j];
							}
							int barv = Previous_Bar + NumberOfTimeZone;
							Rect bar = new Rect((int) (ScreenWidth / 10 * 1.25)
									+ barv * Barwidth, getHeight() / 10
									+ (LineSpace * 4 - (LineSpace * 4 * data)
											/ max_data), (int) (ScreenWidth
									/ 10 * 1.25)
									+ barsize
									* 2 + barv * Barwidth,
									getHeight() / 10 + LineSpace * 4);
							if (Offset
									+ (ScreenWidth / 10) < (int) (ScreenWidth / 10 * 1.25)
									+ barsize + barv * Barwidth) {
								canvas.drawRect(bar, paint);
								if (ViewTouch[0] >= ScreenWidth
										/ 10
										* 1.25
										+ barv
										* Barwidth
										&& ViewTouch[0] <= (int) (ScreenWidth
												/ 10 * 1.25)
												+ barsize
												* 2
												+ barv
												* Barwidth
										&& ViewTouch[1] >= (getHeight() / 10 + (LineSpace * 4 - (LineSpace * 4 * data)
												/ max_data))
										&& ViewTouch[1] <= (getHeight() / 10 + LineSpace * 4)) {
									ViewTouch[2] = data;
									ViewTouch[3] = (int) (ScreenWidth / 10 * 1.25)
											+ barsize + barv * Barwidth;
									ViewTouch[4] = (getHeight() / 10 + (LineSpace * 4 - (LineSpace * 4 * data)
											/ max_data)) - 120;
									if (ViewTouch[4] <= 75) {
										ViewTouch[4] = 75;
									}
								}
							}
						}
						paint.setColor(Color.rgb(224, 224, 224));
						if (ViewTouch[2] != 0) {
							if (ViewTouch[3] + 250 <= getWidth()) {
								canvas.drawBitmap(getTouchBitmap(),
										(float) ViewTouch[3],
										(float) ViewTouch[4], null);
								canvas.drawText(
										String.valueOf((int) ViewTouch[2]),
										(float) ViewTouch[3] + 20,
										(float) ViewTouch[4] + 65, paint);
							} else {
								canvas.drawBitmap(flipImage(getTouchBitmap(),
										FLIP_HORIZONTAL),
										(float) ViewTouch[3] - 150,
										(float) ViewTouch[4], null);
								canvas.drawText(
										String.valueOf((int) ViewTouch[2]),
										(float) ViewTouch[3] - 150 + 20,
										(float) ViewTouch[4] + 65, paint);
							}
						}
						paint.setColor(Color.rgb(224, 224, 224));
						String[] Yaxis = { String.valueOf(max_data),
								String.valueOf(max_data * 3 / 4),
								String.valueOf(max_data / 2),
								String.valueOf(max_data / 4) };
						paint.setTextSize(getHeight() / 28);
						for (int i = 0; i < 4; i++)
							canvas.drawText(Yaxis[i], Offset + 0,
									(getHeight() / 10 + i * LineSpace), paint);
					}
				}

				// Without a scale (an empty list, or an all-zero distance, step or active series),
				// only a "0" is drawn at the top grid line.
				if (max_data == 0) {
					paint.setColor(Color.rgb(224, 224, 224));
					String Yaxis = "0";
					paint.setTextSize(getHeight() / 28);
					canvas.drawText(Yaxis, Offset + 0, (getHeight() / 10),
							paint);
				}

				// The title carries the unit in brackets, e.g. "Steps" with unit "1" gives "Steps
				// (x 1)". It is drawn at the left axis, moves with Offset, and appears only for
				// types 0 to 4.
				paint.setColor(Color.rgb(224, 224, 224));
				paint.setTextSize(getHeight() / 14);
				if (GraphType == 0)
					canvas.drawText(Title + " (x " + UnitTitle + ")",
							ScreenWidth / 10 + Offset, getHeight() / 14, paint);
				else if (GraphType == 1)
					canvas.drawText(Title + " (x " + UnitTitle + ")",
							ScreenWidth / 10 + Offset, getHeight() / 14, paint);
				else if (GraphType == 2)
					canvas.drawText(Title + " (x " + UnitTitle + ")",
							ScreenWidth / 10 + Offset, getHeight() / 14, paint);
				else if (GraphType == 3)
					canvas.drawText(Title + " (x " + UnitTitle + ")",
							ScreenWidth / 10 + Offset, getHeight() / 14, paint);
				else if (GraphType == 4)
					canvas.drawText(Title + " (x " + UnitTitle + ")",
							ScreenWidth / 10 + Offset, getHeight() / 14, paint);
			}

		}
	}
}
