/*
 * Draws a weekly bar chart for one of five metric lists chosen by GraphType, giving each day one
 * or more bar slots depending on the highest "Report_Data_TimeZone" seen for that day. Callers
 * pass data through the setters, the title and type through setGraphTitle, the width through
 * setScreenSize and the first day through setStartWeekDate, then call UiUpdate to repaint.
 * setXOffset moves the Y-axis column, its labels and the title along with the horizontal scroll so
 * they stay in view. onDraw counts slots per day, then draws date labels, grid, bars, a tag for
 * the touched bar, Y-axis labels and the title. onTouchEvent stores the touch point in ViewTouch,
 * and the next onDraw turns it into the tag.
 */
package com.gardenia.graphview;

import android.content.Context;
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

public class GraphView_Week extends View {
	public static final int FLIP_VERTICAL = 1;
	public static final int FLIP_HORIZONTAL = 2;
	/**
	 * First day of the week. onDraw moves it forward seven days while drawing labels, then
	 * restores it from a formatted copy, so between draws it holds the start day again.
	 */
	private java.util.Calendar DataDate = Calendar.getInstance();
	private String Title = "";
	/**
	 * Picks the list and colour in onDraw: 0 distance, 1 calories, 2 steps, 3 sleep, 4 active. Any
	 * other value draws only the date labels, the grid and the "0" fallback.
	 */
	private int GraphType = 0;
	/**
	 * Base for every horizontal measure: a bar slot is ScreenWidth / 9 wide, the Y-axis column is
	 * ScreenWidth / 13 wide, and onMeasure makes the view ScreenWidth * 3 wide.
	 */
	private int ScreenWidth = 0;  //Screen Size
	/**
	 * Horizontal scroll position. It is added to everything pinned at the left edge (axis line, Y
	 * labels, title) and used to hide labels and bars that would fall behind that column.
	 */
	private int Offset = 0; //X upper bound offset
	/**
	 * Rows keyed "Report_Data_Bar" (day index 0 to 6), "Report_Data_TimeZone" (slot within the
	 * day) and "Report_Data_Bar_Value" (bar height), each cast to int. The list matching GraphType
	 * must be non-null when onDraw runs.
	 */
	private ArrayList<HashMap<String, Object>> Weekly_Graph_Distance = null;
	private ArrayList<HashMap<String, Object>> Weekly_Graph_Step = null;
	private ArrayList<HashMap<String, Object>> Weekly_Graph_Calories = null;
	private ArrayList<HashMap<String, Object>> Weekly_Graph_Sleep = null;
	private ArrayList<HashMap<String, Object>> Weekly_Graph_Active = null;

	/**
	 * Index 0 and 1 hold the last touch point. Index 2 holds the touched bar's value, and 0 there
	 * means no tooltip. Index 3 and 4 hold the tooltip's top-left position. The first two start
	 * at 224, so the first draw tests that point.
	 */
	private double[] ViewTouch = {(float) 224 ,(float) 224 ,0,0,0 }; // {X , Y, Value, Keep Location X, K Y}

	/**
	 * Right edge of the chart, (slot count + 1) * Barwidth, recomputed on every draw.
	 */
	private int Max_X_Value = 0;

	/**
	 * Appended to the title as " (x unit)".
	 */
	private String UnitTitle = "";


	public GraphView_Week(Context context) {
		super(context);
	}

	public GraphView_Week(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Chart width from the latest draw; it is 0 before the first draw.
	 */
	public int GetMaxWidth() {
		return Max_X_Value;
	}
	
	/**
	 * Every touch event replaces the stored point and clears the tag. The repaint then tests the
	 * new point against each drawn bar, so a tag appears only when the point falls inside one.
	 */
	public boolean onTouchEvent(MotionEvent event) {

		ViewTouch[0] = event.getX();
		ViewTouch[1] = event.getY();
		ViewTouch[2] = 0;
		ViewTouch[3] = 0;
		ViewTouch[4] = 0;
		invalidate();
		return super.onTouchEvent(event);
	}


	/**
	 * Zeroes the touch point and the tag without repainting. The next draw shows no tag unless
	 * some bar covers (0, 0).
	 */
	public void InitTouch() {
		for (int i = 0; i < 5; i++)
			ViewTouch[i] = 0;

	}

	/**
	 * Repaints at once, unlike the data setters, which wait for UiUpdate.
	 */
	public void setXOffset(int value) {
		this.Offset = value;
		invalidate();

	}


	public void SetUnitTitle(String utitle) {
		this.UnitTitle = utitle;

	}

	/**
	 * Keeps the caller's list reference, so later changes to that list appear on the next draw.
	 */
	public void SetWeely_Distance_Data(ArrayList<HashMap<String, Object>> data) {
		Weekly_Graph_Distance = data;

	}

	public void SetWeely_Step_Data(ArrayList<HashMap<String, Object>> data) {
		Weekly_Graph_Step = data;

	}
	public void SetWeely_Calories_Data(ArrayList<HashMap<String, Object>> data) {
		Weekly_Graph_Calories = data;

	}
	public void SetWeely_Sleep_Data(ArrayList<HashMap<String, Object>> data) {
		Weekly_Graph_Sleep = data;

	}
	public void SetWeely_Active_Data(ArrayList<HashMap<String, Object>> data) {
		Weekly_Graph_Active = data;

	}



	/**
	 * The type selects the list and colour; like the data setters, this does not repaint.
	 */
	public void setGraphTitle(String title, int type) {
		this.Title = title;
		this.GraphType = type;
	}


	/**
	 * Needed after the setters, which only store values.
	 */
	public void UiUpdate() {
		invalidate();
	}


	/**
	 * Expects the yy-MM-dd pattern. A parse failure is swallowed and the previous start day stays.
	 */
	public void setStartWeekDate(String Start) {

		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
		try {
			DataDate.setTime(sdf.parse(Start));
		} catch (Exception e) {

		}

	}

	/**
	 * Decodes the tag drawable on every call and scales it to 150 x 120 px. The 150 matches the
	 * shift used when the mirrored tag is drawn left of a bar.
	 */
	private Bitmap getTouchBitmap() {
		Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource( getResources(), R.drawable.charttag ), 150, 120, false);
		return b;

	}

	/**
	 * Mirrors src with a negative scale matrix, -1 on Y for FLIP_VERTICAL or -1 on X for
	 * FLIP_HORIZONTAL, and returns a new bitmap of the same size with filtering on.
	 */
	public Bitmap flipImage(Bitmap src, int type) {
		// create new matrix object
		Matrix matrix = new Matrix();
		// if vertical
		if(type == FLIP_VERTICAL) {
			// y = y * -1
			matrix.preScale(1.0f, -1.0f);
		}
		// if horizonal
		else if(type == FLIP_HORIZONTAL) {
			// x = x * -1
			matrix.preScale(-1.0f, 1.0f);
			// unknown type
		} else {
			// Any other type gives null instead of a bitmap.
			return null;
		}

		// return transformed image
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
	}

	/**
	 * Must be called before layout, because onMeasure and all horizontal positions depend on it.
	 */
	public void setScreenSize(int width) {
		ScreenWidth = width;
	}

	/**
	 * Ignores the parent's width and the horizontal padding: the width is fixed at three screen
	 * widths and the height is the measured height minus the top and bottom padding. Before
	 * setScreenSize is called, the width is 0.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();

		int widthWithoutPadding = width - getPaddingLeft() - getPaddingRight();
		int heigthWithoutPadding = height - getPaddingTop() - getPaddingBottom();
		setMeasuredDimension(ScreenWidth * 3, heigthWithoutPadding);
	}


	@Override
	protected void onDraw(Canvas canvas) {
		int i = 0, j =0;	
		// Slot count per day, at least 1. A day whose rows reach TimeZone t needs t + 2 slots,
		// because its bars sit at slots 1 to t + 1 and slot 0 gets no bar. For example, rows for
		// day 2 with TimeZone 0 and 1 give BarNumber[2] = 3.
		int[] BarNumber = new int[7];
		for(i = 0 ; i < 7 ; i++)
			BarNumber[i] = 1;



		// All five branches run the same scan over the list picked by GraphType. "Report_Data_Bar"
		// has to be 0 to 6 because it indexes BarNumber.
		if (GraphType == 0) {
			for(HashMap<String, Object> OneSet : Weekly_Graph_Distance)
			{
				int BarCounter = (int)OneSet.get("Report_Data_TimeZone")+2;
				int Bar = (int) OneSet.get("Report_Data_Bar");
				// A TimeZone below -2 gives a negative count and is skipped, so that day keeps its
				// default of 1.
				if(BarCounter >= 0)
				{
					if(BarCounter > BarNumber[Bar])
						BarNumber[Bar] = BarCounter;
				}
			}

		}
		else if (GraphType == 1) {
			for(HashMap<String, Object> OneSet : Weekly_Graph_Calories)
			{
				int BarCounter = (int)OneSet.get("Report_Data_TimeZone")+2;
				int Bar = (int) OneSet.get("Report_Data_Bar");
				if(BarCounter >= 0)
				{
					if(BarCounter > BarNumber[Bar])
						BarNumber[Bar] = BarCounter;
				}
			}
		}
		else if (GraphType == 2) { //step
			for(HashMap<String, Object> OneSet : Weekly_Graph_Step)
			{
				int BarCounter = (int)OneSet.get("Report_Data_TimeZone")+2;
				int Bar = (int) OneSet.get("Report_Data_Bar");
				if(BarCounter >= 0)
				{
					if(BarCounter > BarNumber[Bar])
						BarNumber[Bar] = BarCounter;
				}
			}
		}
		else if (GraphType == 3) { //sleep
			for(HashMap<String, Object> OneSet : Weekly_Graph_Sleep)
			{
				int BarCounter = (int)OneSet.get("Report_Data_TimeZone")+2;
				int Bar = (int) OneSet.get("Report_Data_Bar");
				if(BarCounter >= 0)
				{
					if(BarCounter > BarNumber[Bar])
						BarNumber[Bar] = BarCounter;
				}
			}
		}
		else if (GraphType == 4) {
			for(HashMap<String, Object> OneSet : Weekly_Graph_Active)
			{
				int BarCounter = (int)OneSet.get("Report_Data_TimeZone")+2;
				int Bar = (int) OneSet.get("Report_Data_Bar");
				if(BarCounter >= 0)
				{
					if(BarCounter > BarNumber[Bar])
						BarNumber[Bar] = BarCounter;
				}
			}
		}




		// A new Paint, with a typeface loaded from the asset file, on each draw.
		Paint paint = new Paint();
		Typeface tf = Typeface.createFromAsset(getContext().getAssets(),"DINPro_Medium.otf");
		paint.setTypeface(tf);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);


		/*Draw Date Text and Set Calendar*/
		int MeasureText = 10;
		SimpleDateFormat sdfDate = new SimpleDateFormat("d/M");
		SimpleDateFormat sdfWeek = new SimpleDateFormat("EEE");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String Date = "";

		// Saved so DataDate can be restored after the label loop has moved it seven days ahead.
		Date = sdf.format(DataDate.getTime());

		int Total_Bar_counter = 0; 
		// Example with ScreenWidth 1080: Barwidth is 120, and ScreenWidth / 13 * 4/3 is 83 * 4 / 3
		// = 110, so the label of slot n starts at x = 110 + 120n.
		int Barwidth = ScreenWidth / 9; 

		for(i = 0 ; i < 7 ; i++)
		{
			paint.setTextSize(getHeight() / 25);
			// DAY_OF_WEEK 1 is Calendar.SUNDAY, so Sunday labels are red and the rest are grey.
			if(DataDate.get(Calendar.DAY_OF_WEEK) == 1) //Red Color for Sunday
				paint.setColor(Color.rgb(242, 5, 76));
			else	
				paint.setColor(Color.rgb(224, 224, 224));



			// Each slot of a day repeats that day's weekday and d/M label. Total_Bar_counter
			// counts slots across the whole week.
			for(j = 0; j < BarNumber[i]; j++)
			{


				// Half the weekday text width. The value left after the last day sizes and centres
				// every bar: a bar is about this half-width wide and centred at label start +
				// MeasureText.
				MeasureText = (int) paint.measureText(sdfWeek.format(DataDate.getTime()), 0, sdfWeek.format(DataDate.getTime()).length());
				MeasureText = MeasureText / 2;

				// A label is drawn only if its centre lies right of the pinned axis column edge at
				// Offset + ScreenWidth / 13, so labels scrolled under that column are hidden.
				if(Offset + ScreenWidth / 13 <  ScreenWidth / 13 * 4/3 + Total_Bar_counter * Barwidth + MeasureText)
				{
					canvas.drawText(sdfWeek.format(DataDate.getTime()), ScreenWidth / 13 * 4/3 + Total_Bar_counter * Barwidth, getHeight() - getHeight() / 12, paint);										
					canvas.drawText(sdfDate.format(DataDate.getTime()), ScreenWidth / 13 * 4/3 + Total_Bar_counter * Barwidth, getHeight() - getHeight() / 25, paint);	
				}

				Total_Bar_counter++;
			}

			// Moves one day per outer step, however many slots that day had.
			DataDate.add(Calendar.DAY_OF_YEAR, 1); 
		}


		/*Draw Background Line*/
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.rgb(224, 224, 224));
		// The plot area is the top four fifths of the height, split into four bands. With height
		// 600, LineSpace is 480 / 4 = 120, the top line is at 600 * 5 / 60 = 50, and lines fall at
		// 50, 170, 290, 410 and 530, the last being the bar baseline.
		int LineSpace = (getHeight() - getHeight()/5) / 4;

		for(j = 0 ; j < 5 ; j++)	
		{
			// The inner loop draws the same line three times with unchanged coordinates.
			for(i = 0 ; i < 3 ; i++)
			{
				canvas.drawLine(ScreenWidth / 13 + Offset, (getHeight() * 5/60) + j * LineSpace, (Total_Bar_counter+1)* Barwidth , (getHeight() * 5/60) + j * LineSpace,  paint);
			}
		}


		// Three one-pixel lines side by side form a 3 px Y axis that follows Offset.
		for(i = 0 ; i < 3 ; i++)
			canvas.drawLine(ScreenWidth / 13 + i + Offset, getHeight() * 5/60, ScreenWidth / 13 + i + Offset, (getHeight() * 5/60) + (LineSpace * 4),  paint);

		// Right border at the chart's right edge, drawn three times at the same x.
		for(i = 0 ; i < 3 ; i++)
			canvas.drawLine((Total_Bar_counter+1) * Barwidth, getHeight() * 5/60, (Total_Bar_counter+1) * Barwidth, (getHeight() * 5/60) + (LineSpace * 4),  paint);
	
		Max_X_Value = (Total_Bar_counter+1) * Barwidth;

		// Puts the start day back so the next draw begins from the same week; a parse failure is
		// ignored.
		try {
			DataDate.setTime(sdf.parse(Date));
		} catch (Exception e) {

		}



		// Becomes the rounded top of the Y axis and scales every bar. It stays 0 when the type is
		// outside 0 to 4, or, for distance, steps and active, when the list is empty or holds no
		// positive value.
		int max_data = 0;
		int data = 0;
		if(GraphType == 0)
			paint.setColor(Color.rgb(0, 151, 215));
		else if(GraphType == 1)
			paint.setColor(Color.rgb(177, 111, 172));
		else if(GraphType == 2) 
			paint.setColor(Color.rgb(175, 202, 11));
		else if(GraphType == 3) 
			paint.setColor(Color.rgb(71, 185, 180));
		else if(GraphType == 4)
			paint.setColor(Color.rgb(245, 156, 0)); 

		paint.setStyle(Paint.Style.FILL);

		if (GraphType == 0) {
			// An empty list skips bars, tag and Y labels; the "0" fallback below then marks the
			// axis.
			if(Weekly_Graph_Distance.size() > 0)
			{
				for(i = 0 ; i < Weekly_Graph_Distance.size() ; i++)
				{

					// Because the scan starts from 0 and uses >=, negative values never raise the
					// maximum.
					if((int) Weekly_Graph_Distance.get(i).get("Report_Data_Bar_Value") >= max_data)
					{

						max_data = (int) Weekly_Graph_Distance.get(i).get("Report_Data_Bar_Value");

					}
				}



				// Rounds up to the next multiple of 20 below 1000 and of 100 from 1000 on. For
				// example, 987 becomes 1000 and 1234 becomes 1300, while exact multiples stay as
				// they are.
				if(max_data < 1000)
					max_data = max_data - max_data % 20 + (max_data % 20 == 0? 0:20);
				else								
					max_data = max_data - max_data % 100 + (max_data % 100 == 0? 0:100);


				// Keeps the data / max_data divisions below away from zero.
				if(max_data != 0)
				{	
					for(i = 0 ; i < Weekly_Graph_Distance.size() ; i++)
					{
						data = (int) Weekly_Graph_Distance.get(i).get("Report_Data_Bar_Value");
						int day = (int) Weekly_Graph_Distance.get(i).get("Report_Data_Bar");
						int NumberOfTimeZone = (int) Weekly_Graph_Distance.get(i).get("Report_Data_TimeZone")+1;

						int Previous_Bar = 0;

						// Previous_Bar adds up the slots of all earlier days to give this day's
						// first slot. With BarNumber[0] = 1, a day-1 row with TimeZone 0 lands at
						// barv = 1 + 1 = 2.
						for(j = 0 ; j < day ; j++)
							Previous_Bar += BarNumber[j]; 

						int barv = Previous_Bar + NumberOfTimeZone;

						// The bar reaches MeasureText / 2 to each side of its centre and rises
						// from the baseline by LineSpace * 4 * data / max_data in integer math.
						// With LineSpace 120, data 650 and max 1300, it is 240 px tall with its
						// top at 290.
						Rect bar = new Rect(ScreenWidth / 13 * 4/3 + MeasureText - (MeasureText / 2) + (barv * Barwidth), (getHeight() * 5/60) + (LineSpace * 4) - ((LineSpace * 4) * data / max_data) , ScreenWidth / 13 * 4/3 + MeasureText + (MeasureText / 2) + (barv * Barwidth), (getHeight() * 5/60) + (LineSpace * 4));

						// Same visibility rule as the labels, tested on the bar centre.
						if(Offset + ScreenWidth / 13 <  ScreenWidth / 13 * 4/3 + MeasureText + (barv * Barwidth))
						{
							canvas.drawRect(bar, paint);
							// Tests the touch against this bar's own rectangle, for drawn bars
							// only. If several bars match, the later row wins.
							if((ViewTouch[0] >= (ScreenWidth / 13 * 4/3 + MeasureText - (MeasureText / 2) + (barv * Barwidth)) && ViewTouch[0] <= (ScreenWidth / 13 * 4/3 + MeasureText + (MeasureText / 2) + (barv * Barwidth))) && (ViewTouch[1] >= ((getHeight() * 5/60) + (LineSpace * 4) - ((LineSpace * 4) * data / max_data)) && ViewTouch[1] <=  (getHeight() * 5/60) + (LineSpace * 4)  )) 
							{
								ViewTouch[2] = data;
								ViewTouch[3] = ScreenWidth / 13 * 4/3 + MeasureText + (barv * Barwidth); 
								// The tag sits 120 px above the bar top, the tag's height, but is
								// clamped to no higher than y = 75.
								ViewTouch[4] = ((getHeight() * 5/60) + (LineSpace * 4) - ((LineSpace * 4) * data / max_data)) - 120;

								if(ViewTouch[4] <= 75)
									ViewTouch[4] = 75;
							}
						}	

					}

					// The tag text and the axis labels are grey.
					paint.setColor(Color.rgb(224, 224, 224));

					// 0 means no tag, so a touched zero-height bar also shows none.
					if(ViewTouch[2] != 0)
					{

						// The tag goes right of the bar centre when 250 px remain before the
						// view's right edge. Otherwise the mirrored tag is drawn 150 px to the
						// left, ending at the centre.
						if(ViewTouch[3] + 250 <= getWidth())
						{
							canvas.drawBitmap(getTouchBitmap(),(float) ViewTouch[3], (float) ViewTouch[4], null);
							// Distance is shown divided by 100 with two decimals, so 650 prints as
							// 6.50.
							canvas.drawText(String.format(java.util.Locale.US,"%.2f", ViewTouch[2] / 100),(float) ViewTouch[3] + 20, (float) (float) ViewTouch[4] + 65, paint);
						}
						else
						{

							canvas.drawBitmap(flipImage(getTouchBitmap(), FLIP_HORIZONTAL),(float) ViewTouch[3] - 150, (float) ViewTouch[4], null);
							canvas.drawText(String.format(java.util.Locale.US,"%.2f", ViewTouch[2] / 100),(float) ViewTouch[3] - 150 + 20, (float) (float) ViewTouch[4] + 65, paint);

						}
					}






					String[] Yaxis = new String[4];
					// The ticks are max, 3/4, 1/2 and 1/4 of max, each divided by 100: a max of
					// 1300 gives 13.00, 9.75, 6.50 and 3.25.
					Yaxis[0] = String.format(java.util.Locale.US,"%.2f", (double)max_data / 100);
					Yaxis[1] = String.format(java.util.Locale.US,"%.2f", (double)max_data* 3 / 400);
					Yaxis[2] = String.format(java.util.Locale.US,"%.2f", (double)max_data / 200);
					Yaxis[3] = String.format(java.util.Locale.US,"%.2f", (double)max_data / 400);

					paint.setTextSize(getHeight() / 36);
					for(i = 0 ; i < 4 ; i++)
					{	
						// Each label sits on a grid line counting from the top, at x = Offset so
						// it stays with the pinned column; the baseline gets no label.
						canvas.drawText(Yaxis[i], Offset + 0, (getHeight() * 5/60) + i * LineSpace, paint); 
					}
				}
			}
		} //Distance Graph



		if (GraphType == 1) {
			// Same flow as distance, but with integer tag and axis text.
			if(Weekly_Graph_Calories.size() > 0)
			{

				for(i = 0 ; i < Weekly_Graph_Calories.size() ; i++)
				{
					if((int) Weekly_Graph_Calories.get(i).get("Report_Data_Bar_Value") >= max_data)
					{

						max_data = (int) Weekly_Graph_Calories.get(i).get("Report_Data_Bar_Value");

					}
				}


				// The axis top is at least 1000, then rounds up to a multiple of 200 below 10000
				// and of 1000 from there. 4321 gives 4400 and 12345 gives 13000, so max_data is
				// never 0 here.
				if(max_data < 1000)
					max_data = 1000;
				else if(max_data < 10000)								
					max_data = max_data - max_data % 200 + (max_data % 200 == 0? 0:200);
				else
					max_data = max_data - max_data % 1000 + (max_data % 1000 == 0? 0:1000);




				if(max_data != 0)
				{	
					for(i = 0 ; i < Weekly_Graph_Calories.size() ; i++)
					{
						data = (int) Weekly_Graph_Calories.get(i).get("Report_Data_Bar_Value");
						int day = (int) Weekly_Graph_Calories.get(i).get("Report_Data_Bar");
						int NumberOfTimeZone = (int) Weekly_Graph_Calories.get(i).get("Report_Data_TimeZone")+1;
						int Previous_Bar = 0;

						for(j = 0 ; j < day ; j++)
							Previous_Bar += BarNumber[j]; 

						int barv = Previous_Bar + NumberOfTimeZone;

						Rect bar = new Rect(ScreenWidth / 13 * 4/3 + MeasureText - (MeasureText / 2) + (barv * Barwidth), (getHeight() * 5/60) + (LineSpace * 4) - ((LineSpace * 4) * data / max_data) , ScreenWidth / 13 * 4/3 + MeasureText + (MeasureText / 2) + (barv * Barwidth), (getHeight() * 5/60) + (LineSpace * 4));

						if(Offset + ScreenWidth / 13 <  ScreenWidth / 13 * 4/3 + MeasureText + (barv * Barwidth))
						{

							canvas.drawRect(bar, paint);
							if((ViewTouch[0] >= (ScreenWidth / 13 * 4/3 + MeasureText - (MeasureText / 2) + (barv * Barwidth)) && ViewTouch[0] <= (ScreenWidth / 13 * 4/3 + MeasureText + (MeasureText / 2) + (barv * Barwidth))) && (ViewTouch[1] >= ((getHeight() * 5/60) + (LineSpace * 4) - ((LineSpace * 4) * data / max_data)) && ViewTouch[1] <=  (getHeight() * 5/60) + (LineSpace * 4)  )) 
							{
							
						
								ViewTouch[2] = data;
								ViewTouch[3] = ScreenWidth / 13 * 4/3 + MeasureText + (barv * Barwidth); 
								ViewTouch[4] = ((getHeight() * 5/60) + (LineSpace * 4) - ((LineSpace * 4) * data / max_data)) - 120;

								if(ViewTouch[4] <= 75)
									ViewTouch[4] = 75;
							}
						}


					}

					paint.setColor(Color.rgb(224, 224, 224));

					if(ViewTouch[2] != 0)
					{

						if(ViewTouch[3] + 250 <= getWidth())
						{
							canvas.drawBitmap(getTouchBitmap(),(float) ViewTouch[3], (float) ViewTouch[4], null);
							canvas.drawText(String.valueOf((int)ViewTouch[2]),(float) ViewTouch[3] + 20, (float) (float) ViewTouch[4] + 65, paint);
						}
						else
						{

							canvas.drawBitmap(flipImage(getTouchBitmap(), FLIP_HORIZONTAL),(float) ViewTouch[3] - 150, (float) ViewTouch[4], null);
							canvas.drawText(String.valueOf((int)ViewTouch[2]),(float) ViewTouch[3] - 150 + 20, (float) (float) ViewTouch[4] + 65, paint);

						}
					}





					String[] Yaxis = new String[4];
					// Integer division: a max of 4400 gives labels 4400, 3300, 2200 and 1100.
					Yaxis[0] = String.valueOf(max_data);
					Yaxis[1] = String.valueOf(max_data * 3 / 4);
					Yaxis[2] = String.valueOf(max_data / 2);
					Yaxis[3] = String.valueOf(max_data / 4);

					paint.setTextSize(getHeight() / 36);
					for(i = 0 ; i < 4 ; i++)
					{	
						canvas.drawText(Yaxis[i], Offset + 0, (getHeight() * 5/60) + i * LineSpace, paint); 
					}
				}
			}
		} //Calories Graph


		if (GraphType == 2) {
			if(Weekly_Graph_Step.size() > 0)
			{

				for(i = 0 ; i < Weekly_Graph_Step.size() ; i++)
				{
					if((int) Weekly_Graph_Step.get(i).get("Report_Data_Bar_Value") >= max_data)
					{

						max_data = (int) Weekly_Graph_Step.get(i).get("Report_Data_Bar_Value");

					}
				}



				// Steps round up to a multiple of 200 below 10000 and of 1000 from there; 9950
				// gives 10000.
				if(max_data < 10000)
					max_data = max_data - max_data % 200 + (max_data % 200 == 0? 0:200);
				else
					max_data = max_data - max_data % 1000 + (max_data % 1000 == 0? 0:1000);


				if(max_data != 0)
				{	
					for(i = 0 ; i < Weekly_Graph_Step.size() ; i++)
					{
						data = (int) Weekly_Graph_Step.get(i).get("Report_Data_Bar_Value");
						int day = (int) Weekly_Graph_Step.get(i).get("Report_Data_Bar");
						int NumberOfTimeZone = (int) Weekly_Graph_Step.get(i).get("Report_Data_TimeZone")+1;
						int Previous_Bar = 0;

						for(j = 0 ; j < day ; j++)
							Previous_Bar += BarNumber[j]; 

						int barv = Previous_Bar + NumberOfTimeZone;
						

						Rect bar = new Rect(ScreenWidth / 13 * 4/3 + MeasureText - (MeasureText / 2) + (barv * Barwidth), (getHeight() * 5/60) + (LineSpace * 4) - ((LineSpace * 4) * data / max_data) , ScreenWidth / 13 * 4/3 + MeasureText + (MeasureText / 2) + (barv * Barwidth), (getHeight() * 5/60) + (LineSpace * 4));



						if(Offset + ScreenWidth / 13 <  ScreenWidth / 13 * 4/3 + MeasureText + (barv * Barwidth))
						{
							canvas.drawRect(bar, paint);
							if((ViewTouch[0] >= (ScreenWidth / 13 * 4/3 + MeasureText - (MeasureText / 2) + (barv * Barwidth)) && ViewTouch[0] <= (ScreenWidth / 13 * 4/3 + MeasureText + (MeasureText / 2) + (barv * Barwidth))) && (ViewTouch[1] >= ((getHeight() * 5/60) + (LineSpace * 4) - ((LineSpace * 4) * data / max_data)) && ViewTouch[1] <=  (getHeight() * 5/60) + (LineSpace * 4)  )) 
							{

								ViewTouch[2] = data;
								ViewTouch[3] = ScreenWidth / 13 * 4/3 + MeasureText + (barv * Barwidth); 
								ViewTouch[4] = ((getHeight() * 5/60) + (LineSpace * 4) - ((LineSpace * 4) * data / max_data)) - 120;

								if(ViewTouch[4] <= 75)
									ViewTouch[4] = 75;
							}
						}

					}


					paint.setColor(Color.rgb(224, 224, 224));

					if(ViewTouch[2] != 0)
					{

						if(ViewTouch[3] + 250 <= getWidth())
						{
							canvas.drawBitmap(getTouchBitmap(),(float) ViewTouch[3], (float) ViewTouch[4], null);
							canvas.drawText(String.valueOf((int)ViewTouch[2]),(float) ViewTouch[3] + 20, (float) (float) ViewTouch[4] + 65, paint);
						}
						else
						{

							canvas.drawBitmap(flipImage(getTouchBitmap(), FLIP_HORIZONTAL),(float) ViewTouch[3] - 150, (float) ViewTouch[4], null);
							canvas.drawText(String.valueOf((int)ViewTouch[2]),(float) ViewTouch[3] - 150 + 20, (float) (float) ViewTouch[4] + 65, paint);

						}
					}

					String[] Yaxis = new String[4];
					Yaxis[0] = String.valueOf(max_data);
					Yaxis[1] = String.valueOf(max_data * 3 / 4);
					Yaxis[2] = String.valueOf(max_data / 2);
					Yaxis[3] = String.valueOf(max_data / 4);


					paint.setTextSize(getHeight() / 36);
					for(i = 0 ; i < 4 ; i++)
					{	
						canvas.drawText(Yaxis[i], Offset + 0, (getHeight() * 5/60) + i * LineSpace, paint); 
					}
				}
			}

		} //Walking Step Graph





		if (GraphType == 3) {
			if(Weekly_Graph_Sleep.size() > 0)
			{
				for(i = 0 ; i < Weekly_Graph_Sleep.size() ; i++)
				{
					if((int) Weekly_Graph_Sleep.get(i).get("Report_Data_Bar_Value") >= max_data)
					{

						max_data = (int) Weekly_Graph_Sleep.get(i).get("Report_Data_Bar_Value");

					}
				}

			
				// Values are minutes. The axis top snaps to 8, 12, 16, 20 or 24 hours, choosing
				// the smallest that is not below the maximum, with 1440 as the cap. For example,
				// 500 minutes gives 720.
				if(max_data > 1200) //20hr
				{
					max_data = 1440; //24hr
				}
				else if(max_data > 960) //16hr
				{
					max_data = 1200; // 20hr
				}
				else if(max_data > 720) //12hr
				{
					max_data = 960; //16hr
				}
				else if(max_data > 480)
				{
					max_data = 720; //12hr
				}
				else
				{
					max_data = 480; //8hr
				}



					// After snapping, max_data is never 0, so this block runs for every non-empty
					// list.
					if(max_data != 0)
					{	
						for(i = 0 ; i < Weekly_Graph_Sleep.size() ; i++)
						{
							data = (int) Weekly_Graph_Sleep.get(i).get("Report_Data_Bar_Value");
							int day = (int) Weekly_Graph_Sleep.get(i).get("Report_Data_Bar");
							int NumberOfTimeZone = (int) Weekly_Graph_Sleep.get(i).get("Report_Data_TimeZone")+1;
							int Previous_Bar = 0;

							for(j = 0 ; j < day ; j++)
								Previous_Bar += BarNumber[j]; 

							int barv = Previous_Bar + NumberOfTimeZone;
							
							// Here the rectangle is built only for visible bars; what gets drawn
							// matches the other branches.
							if(Offset + ScreenWidth / 13 <  ScreenWidth / 13 * 4/3 + MeasureText + (barv * Barwidth))
							{
								Rect bar = new Rect(ScreenWidth / 13 * 4/3 + MeasureText - (MeasureText / 2) + (barv * Barwidth), (getHeight() * 5/60) + (LineSpace * 4) - ((LineSpace * 4) * data / max_data) , ScreenWidth / 13 * 4/3 + MeasureText + (MeasureText / 2) + (barv * Barwidth), (getHeight() * 5/60) + (LineSpace * 4));
								canvas.drawRect(bar, paint);
							
								if((ViewTouch[0] >= (ScreenWidth / 13 * 4/3 + MeasureText - (MeasureText / 2) + (barv * Barwidth)) && ViewTouch[0] <= (ScreenWidth / 13 * 4/3 + MeasureText + (MeasureText / 2) + (barv * Barwidth))) && (ViewTouch[1] >= ((getHeight() * 5/60) + (LineSpace * 4) - ((LineSpace * 4) * data / max_data)) && ViewTouch[1] <=  (getHeight() * 5/60) + (LineSpace * 4)  )) 
								{
				
									ViewTouch[2] = data;
									ViewTouch[3] = ScreenWidth / 13 * 4/3 + MeasureText + (barv * Barwidth); 
									ViewTouch[4] =( (getHeight() * 5/60) + (LineSpace * 4) - ((LineSpace * 4) * data / max_data)) - 120;

									if(ViewTouch[4] <= 75)
										ViewTouch[4] = 75;
								}
							}


						}




						paint.setColor(Color.rgb(224, 224, 224));

						if(ViewTouch[2] != 0)
						{

							if(ViewTouch[3] + 250 <= getWidth())
							{
								canvas.drawBitmap(getTouchBitmap(),(float) ViewTouch[3], (float) ViewTouch[4], null);
				
								
								// Minutes become hours and minutes: 450 gives "7h30m" at size 35,
								// and 45 gives "45m" at the larger size 45.
								String SleepTime = ((int)ViewTouch[2] / 60 > 0 ? String.valueOf((int)ViewTouch[2] / 60) + "h" : "") +  (String.valueOf((int)ViewTouch[2] % 60) + "m");
								if((int)ViewTouch[2] / 60 > 0)
									paint.setTextSize(35);
								else
									paint.setTextSize(45);


								canvas.drawText(SleepTime,(float) ViewTouch[3] + 20, (float) (float) ViewTouch[4] + 65, paint);	

							}
							else
							{

								canvas.drawBitmap(flipImage(getTouchBitmap(), FLIP_HORIZONTAL),(float) ViewTouch[3] - 150, (float) ViewTouch[4], null);
								String SleepTime = ((int)ViewTouch[2] / 60 > 0 ? String.valueOf((int)ViewTouch[2] / 60) + "h" : "") + (String.valueOf((int)ViewTouch[2] % 60) + "m");
								if((int)ViewTouch[2] / 60 > 0)
									paint.setTextSize(35);
								else
									paint.setTextSize(45);	

								
								// The mirrored tag's text starts 10 px in rather than 20.
								canvas.drawText(SleepTime,(float) ViewTouch[3] - 150 + 10, (float) (float) ViewTouch[4] + 65, paint);	

							}
						}




						String[] Yaxis = new String[4];
						// Labels are whole hours in integer math: 720 gives 12, 9, 6 and 3, and
						// 1200 gives 20, 15, 10 and 5.
						Yaxis[0] = String.valueOf(max_data / 60);
					
						Yaxis[1] = String.valueOf((max_data / 60) * 3 / 4);
						Yaxis[2] = String.valueOf((max_data / 60) / 2);
						Yaxis[3] = String.valueOf((max_data / 60) / 4);

					

						paint.setTextSize(getHeight() / 36);
						for(i = 0 ; i < 4 ; i++)
						{	
							canvas.drawText(Yaxis[i], Offset + 0, (getHeight() * 5/60) + i * LineSpace, paint); 
						}
					}
				
			}
		} //Sleep Graph




		if (GraphType == 4) {
			if(Weekly_Graph_Active.size() > 0)
			{
				for(i = 0 ; i < Weekly_Graph_Active.size() ; i++)
				{
					if((int) Weekly_Graph_Active.get(i).get("Report_Data_Bar_Value") >= max_data)
					{

						max_data = (int) Weekly_Graph_Active.get(i).get("Report_Data_Bar_Value");

					}
				}



					// Active values round up to a multiple of 10; 47 gives 50.
					max_data = max_data - max_data % 10 + (max_data % 10 == 0 ? 0 : 10);


					if(max_data != 0)
					{	
						for(i = 0 ; i < Weekly_Graph_Active.size() ; i++)
						{
							data = (int) Weekly_Graph_Active.get(i).get("Report_Data_Bar_Value");
							int day = (int) Weekly_Graph_Active.get(i).get("Report_Data_Bar");
							int NumberOfTimeZone = (int) Weekly_Graph_Active.get(i).get("Report_Data_TimeZone")+1;
							int Previous_Bar = 0;

							for(j = 0 ; j < day ; j++)
								Previous_Bar += BarNumber[j]; 

							int barv = Previous_Bar + NumberOfTimeZone;

							Rect bar = new Rect(ScreenWidth / 13 * 4/3 + MeasureText - (MeasureText / 2) + (barv * Barwidth), (getHeight() * 5/60) + (LineSpace * 4) - ((LineSpace * 4) * data / max_data) , ScreenWidth / 13 * 4/3 + MeasureText + (MeasureText / 2) + (barv * Barwidth), (getHeight() * 5/60) + (LineSpace * 4));
							
							if(Offset + ScreenWidth / 13 <  ScreenWidth / 13 * 4/3 + MeasureText + (barv * Barwidth))
							{
								canvas.drawRect(bar, paint);
							
								if((ViewTouch[0] >= (ScreenWidth / 13 * 4/3 + MeasureText - (MeasureText / 2) + (barv * Barwidth)) && ViewTouch[0] <= (ScreenWidth / 13 * 4/3 + MeasureText + (MeasureText / 2) + (barv * Barwidth))) && (ViewTouch[1] >= ((getHeight() * 5/60) + (LineSpace * 4) - ((LineSpace * 4) * data / max_data)) && ViewTouch[1] <=  (getHeight() * 5/60) + (LineSpace * 4)  )) 
								{
									ViewTouch[2] = data;
									ViewTouch[3] = ScreenWidth / 13 * 4/3 + MeasureText + (barv * Barwidth); 
									ViewTouch[4] = ((getHeight() * 5/60) + (LineSpace * 4) - ((LineSpace * 4) * data / max_data)) - 120;

									if(ViewTouch[4] <= 75)
										ViewTouch[4] = 75;
								}
							}	

						}

						paint.setColor(Color.rgb(224, 224, 224));

						if(ViewTouch[2] != 0)
						{

							if(ViewTouch[3] + 250 <= getWidth())
							{
								canvas.drawBitmap(getTouchBitmap(),(float) ViewTouch[3], (float) ViewTouch[4], null);
								canvas.drawText(String.valueOf((int)ViewTouch[2] ),(float) ViewTouch[3] + 20, (float) (float) ViewTouch[4] + 65, paint);	

							}
							else
							{

								canvas.drawBitmap(flipImage(getTouchBitmap(), FLIP_HORIZONTAL),(float) ViewTouch[3] - 150, (float) ViewTouch[4], null);
								canvas.drawText(String.valueOf((int)ViewTouch[2] ),(float) ViewTouch[3] - 150 + 20, (float) (float) ViewTouch[4] + 65, paint);	

							}
						}


						String[] Yaxis = new String[4];
						Yaxis[0] = String.valueOf(max_data);

						Yaxis[1] = String.valueOf(max_data * 3 / 4);
						Yaxis[2] = String.valueOf(max_data / 2);
						Yaxis[3] = String.valueOf(max_data / 4);



						paint.setTextSize(getHeight() / 36);
						for(i = 0 ; i < 4 ; i++)
						{	
							canvas.drawText(Yaxis[i], Offset + 0, (getHeight() * 5/60) + i * LineSpace, paint); 
						}
					}
				
			}
		} //Active Graph


		// When no bars were scaled, marks the axis top with "0". This label is drawn at x 0, not
		// shifted by Offset.
		if(max_data == 0)
		{
			paint.setColor(Color.rgb(224, 224, 224));
			paint.setTextSize(getHeight() / 36);

			canvas.drawText("0", 0, (getHeight() * 5/60) + 0 * LineSpace, paint); 
		}


		// Title with the unit in brackets, pinned by Offset. A GraphType outside 0 to 4 draws no
		// title.
		paint.setColor(Color.rgb(224, 224, 224));
		paint.setTextSize(getHeight() / 18);
		if (GraphType == 0)
			canvas.drawText(Title + " (x " + UnitTitle +")", ScreenWidth / 13 + Offset, getHeight() / 18, paint);
		else if (GraphType == 1)
			canvas.drawText(Title + " (x " + UnitTitle +")", ScreenWidth / 13 + Offset, getHeight() / 18, paint);
		else if (GraphType == 2)
			canvas.drawText(Title + " (x " + UnitTitle +")", ScreenWidth / 13 + Offset, getHeight() / 18, paint);
		else if (GraphType == 3)
			canvas.drawText(Title + " (x " + UnitTitle +")", ScreenWidth / 13 + Offset, getHeight() / 18, paint);
		else if (GraphType == 4)
			canvas.drawText(Title + " (x " + UnitTitle + ")", ScreenWidth / 13 + Offset, getHeight() / 18, paint);


	}



}
