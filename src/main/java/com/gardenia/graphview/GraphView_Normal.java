package com.gardenia.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

public class GraphView_Normal extends View{

	// Declare variables
	private boolean InitCheck = false;
	/**
	 * width is the screen width and is only set through setScreenSize. It is not the measured
	 * width of this view.
	 */
	private int width;
	/**
	 * width_minus is the pixel width of one 5-minute slot, so one hour spans 12 * width_minus
	 * pixels.
	 */
	private int width_minus;
	private int Yaxis_Type = 0;
	private int StartTime = 0;
	private int TotalMinute = 0;
	private String GraphTitle = "";
	private String Timetitle = "";
	private int Xaxis_Offset = 0;
	private int FirstData = 0;
	private int LastData = 0;
	private boolean isMetric = true;
	private boolean Drawing;

	// Create ArrayList
	private ArrayList<HashMap<String, Object>> Data = null;

	/**
	Name: Constructor GraphView_Normal(Context context)
	Input: Context
	 */
	public GraphView_Normal(Context context) {
		super(context);
	}

	/**
	Name: Construction GraphView_Normal(Context context, AttributeSet attrs)
	Input: Context & AttributeSet
	 */
	public GraphView_Normal(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	Name: void SetisMetric(boolean bol)
	Input: Boolean value
	 */
	public void SetisMetric(boolean bol)
	{
		isMetric = bol;
	}

	/**
	Name: boolean GetInitResult()
	Input: Boolean value
	 */
	public boolean GetInitResult()
	{
		return InitCheck;
	}

	/**
	Name: int ScrollLocation()
	Input: Int value
	 */
	public int ScrollLocation()
	{
		// The slot 18 places before the first data point is scrolled to the left edge, plus the 60
		// px left margin. It returns 0 when the first slot is below 18.
		return FirstData >= 18? (FirstData-18) * width_minus + 60 : 0;
	}

	/**
	Name: int LastScrollLocation()
	Input: Int value
	 */
	public int LastScrollLocation()
	{
		// This can be negative when LastData is below 84.
		return (LastData - 84) * width_minus + 60;
	}

	/**
	Name: void setScreenSize(int width)
	Input: Screen width
	 */
	public void setScreenSize(int width_temp)
	{
		width = width_temp;
		// 96 slots (24 hours * 4) fit in the width minus a 75 px margin. For example, a width of
		// 1080 gives (1080 - 75) / 96 = 10 px. A width under 171 gives 0.
		width_minus = (width - 75) / (24 * 4);
	}

	/**
	Name: void Show_Type(int sel)
	Input: Int value
	 */
	public void Show_Type(int sel)
	{
		Yaxis_Type = sel;
	}

	/**
	Name: void setXOffset(int offset, boolean sel)
	Input: offset & refresh parameter
	 */
	public void setXOffset(int offset, boolean sel)
	{
		Xaxis_Offset = offset;
		// Use true from the UI thread, because postInvalidate is the call that is safe from other
		// threads.
		if (sel)
			invalidate();
		else
			postInvalidate();
	}

	/**
	Name: void setTimeLine(int start, int total)
	Input: start & total minute
	 */
	public void setTimeLine(int start, int total)
	{
		StartTime = start;
		TotalMinute = total;
	}

	/**
	Name: void setTitleString(String title, String time)
	Input: title_String & time_String and refresh emulator
	 */
	public void setTitleString(String title, String time)
	{
		GraphTitle = title;
		Timetitle = time;
		invalidate();
	}

	/**
	Name: void setDataSet(ArrayList<HashMap<String, Object>> data)
	Input: data and set drawing flag
	 */
	public void setDataSet(ArrayList<HashMap<String, Object>> data)
	{
		// Drawing stays true until the next onDraw finishes, which is what StillDrawing reports.
		Drawing = true;
		Data = data;
	}
	/**
	Name: boolean StillDrawing()
	Input: Return drawing flag
	 */
	public boolean StillDrawing()
	{
		return Drawing;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//重載onMeasure方法，計算大小
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		//獲得其內容寬度
		int width = getMeasuredWidth();
		//獲得其內容高度
		int height = getMeasuredHeight();

		//去除padding後的有效寬度,因為view的寬度是含padding的
		int widthWithoutPadding = width - getPaddingLeft() - getPaddingRight();
		//去除padding後的有效高度
		int heightWithoutPadding = height - getPaddingTop() - getPaddingBottom();

		int GraphLenth = widthWithoutPadding;
		// This overwrites the padding-based width. The view width comes from TotalMinute and
		// width_minus only, so setScreenSize and setTimeLine must be called before layout.
		GraphLenth = TotalMinute * width_minus;
		setMeasuredDimension(GraphLenth + 250, heightWithoutPadding);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Create paint
		Paint paint = new Paint();

		// Set font style
		Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "DINPro_Medium.otf");
		paint.setTypeface(tf);

		// Paint style setting
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.rgb(240, 255, 255)); //Background color
		canvas.drawPaint(paint);  //Background color

		//Left
		paint.setColor(Color.rgb(140, 140, 140));
		paint.setTextSize(40);
		canvas.drawText("/5 min", 60 + Xaxis_Offset, 60, paint);

		// Define y-axis line space
		int Linespace = (canvas.getHeight()-100) / 5;

		// Draw reference line
		for(int j = 0; j<4; j++)
			canvas.drawLine(60, 4*Linespace+j+130, canvas.getWidth()-80, 4*Linespace+j+130, paint);

		for(int i = 0; i<4; i++)
			canvas.drawLine(60+i+Xaxis_Offset, 70, 60+i+Xaxis_Offset, 4*Linespace+130, paint);

		// One hour label is drawn for each 12 units of TotalMinute. TimeCal goes up by 1 per
		// label, so StartTime is an hour.
		String[] TimeLine = new String[(TotalMinute / 12) + 1];
		// Time line setting
		int TimeCal = StartTime;
		for(int i = 0; i < TimeLine.length; i++, TimeCal++)
		{
			// This only wraps once, for values down to -24. Hours at 24 and above are not wrapped.
			if (TimeCal < 0)
				TimeLine[i] = ""  + (TimeCal + 24);
			else if (TimeCal < 10)
				TimeLine[i] = " " + TimeCal;
			else
				TimeLine[i] = "" + TimeCal;
		}
		paint.setTextSize(50);
		for(int i = 0; i < TimeLine.length; i++)
		{
			canvas.drawText(TimeLine[i], 12 * width_minus * i + 60, canvas.getHeight()-30, paint);
			for(int j = 0; j < 4; j++)
				canvas.drawLine(12 * width_minus * i + 80 + j, 4*Linespace+130, 12 * width_minus * i +80+ j, 4*Linespace+160, paint);
		}
		// A tick is drawn every 2 slots. Every sixth one (i % 6 == 5) is skipped because it falls
		// on an hour line.
		for(int i = 0; i < (TotalMinute / 2); i++)
		{
			if (i % 6 != 5)
			{
				Rect rect = new Rect(2 * width_minus + 80 + 2 * width_minus * i, 4*Linespace+130, 2 * width_minus + 80 + 4 + 2 * width_minus * i, 4*Linespace+150);
				canvas.drawRect(rect, paint);
			}
		}
		// max_data stays 0 if Data is null or empty. The y labels are then all 0.
		int max_data = 0;

		// A null Data, a missing key, a non-Integer value or division by a zero max_data is caught
		// here. The bars are dropped, and the axes and labels are still drawn.
		try{
			// Draw graph
			if (Data.size() > 0)
			{
				for (int i = 0; i < Data.size(); i++) // Find the max value
				{
					int temp = (Integer) Data.get(i).get("Data_Value");
					if (max_data < temp)
					{
						max_data = temp;
					}
				}
				if (Yaxis_Type == 0) // Step Mode
				{
					// Steps round up to the next 20 below 1000 and to the next 100 otherwise. For
					// example, 987 becomes 1000 and 1234 becomes 1300.
					if (max_data < 1000)
						max_data = (max_data - (max_data % 20)) + ((max_data % 20) == 0? 0 : 20);
					else
						max_data = (max_data- (max_data % 100)) + ((max_data % 100) == 0? 0 : 100);
				}
				else if (Yaxis_Type == 1) // Calories Mode
				{
					// Calories have a floor of 1000. Values below 10000 round up to the next 2000,
					// so 4500 becomes 6000.
					if (max_data < 1000)
						max_data = 1000;
					else if (max_data < 10000)
						max_data = (max_data - (max_data % 2000)) + (max_data % 2000 == 0 ? 0 : 2000);
					else
						max_data = (max_data - (max_data % (10000*100))) + ((max_data % (10000*100)) == 0 ? 0 : 1000000);
				}
				else if (Yaxis_Type == 2) // Distance Mode
				{
					// Distance rounds up to the next 200 below 10000 and to the next 1000
					// otherwise. For example, 9050 becomes 9200.
					if (max_data < 10000)
						max_data = max_data - (max_data % 200) + (max_data % 200 == 0? 0 : 200);
					else
						max_data = max_data - (max_data % 1000) + (max_data % 1000 == 0? 0 : 1000);
				}
				else if (Yaxis_Type == 3) // Activity Mode
				{
					max_data = 5;
				}

				// Stetting graph color
				paint.setColor(Color.rgb(255,192,97));
				paint.setAlpha(180);

				// find origin and final data position
				FirstData = (Integer) Data.get(0).get("Data_Time_5min");
				// Data is assumed to be sorted by Data_Time_5min, because the first and last
				// entries give the scroll range.
				LastData = (Integer) Data.get(Data.size()-1).get("Data_Time_5min");

				// Draw the bar
				for (int i = 0; i < Data.size(); i++)
				{
					int Time = (Integer) Data.get(i).get("Data_Time_5min");
					int Data = (Integer) this.Data.get(i).get("Data_Value");
					// The bar height is scaled so that max_data fills 4 * Linespace. All bars are
					// 6 px wide at slot x = width_minus * Time + 80.
					Rect rect = new Rect(width_minus * Time + 80, 4*Linespace+130 - (Data * 4 * Linespace) / max_data, width_minus * Time + 86, 4*Linespace+130);
					canvas.drawRect(rect, paint);
				}
			}
		}
		catch(Exception e)
		{
			// Ignore invalid or missing data and keep drawing the axes
		}
		// Set y Title list
		String YTitle[] = new String[4];
		if (Yaxis_Type == 1) // Check if Calories mode, special case
		{
			int maxv = max_data;
			// The calorie scale is divided by 100 for display. For example, a max of 6000 shows
			// 60, 45, 30 and 15.
			YTitle[0] = String.valueOf(maxv / 100);
			YTitle[1] = String.valueOf(maxv / 100 * 3 / 4);
			YTitle[2] = String.valueOf(maxv / 100 / 2);
			YTitle[3] = String.valueOf(maxv / 100 / 4);
		}
		else if(Yaxis_Type == 2) // Check if Distance mode, special case
		{
			if (isMetric)
			{

				int maxv = max_data;
				// Metric distance is shown as max_data / 10 in m. For example, 9200 shows 920 m.
				YTitle[0] = String.valueOf(maxv / 10) + " m";
				YTitle[1] = String.valueOf(maxv / 10 * 3 / 4);
				YTitle[2] = String.valueOf(maxv / 10 / 2);
				YTitle[3] = String.valueOf(maxv / 10 / 4);
			}
			else
			{
				double maxv = max_data;
				// Imperial distance is shown as max_data / 10000 in miles. For example, 9200 shows
				// 0.92 mile.
				YTitle[0] = String.format("%.2f", maxv / 10000) + " mile";
				YTitle[1] = String.format("%.2f", (maxv / 10000 * 3 / 4));
				YTitle[2] = String.format("%.2f", maxv / 10000 / 2);
				YTitle[3] = String.format("%.2f", maxv / 10000 / 4);
			}
		}
		else if(Yaxis_Type == 3) // Check if Activity mode, special case
		{
			YTitle[0] = "5";
			YTitle[1] = "";
			YTitle[2] = "";
			YTitle[3] = "";
		}
		else
		{
			YTitle[0] = String.valueOf(max_data);
			YTitle[1] = String.valueOf(max_data * 3 / 4);
			YTitle[2] = String.valueOf(max_data / 2);
			YTitle[3] = String.valueOf(max_data / 4);
		}
		// Setting y data text style
		paint.setColor(Color.rgb(140, 140, 140));
		paint.setTextSize(40);

		// Draw y data on left
		for (int i = 0; i < 4; i++)
			canvas.drawText(YTitle[i], 75 + Xaxis_Offset, (i+1) * Linespace - 5, paint);
		// Draw bottom period title
		canvas.drawText(Timetitle, (width - 100) + Xaxis_Offset, 5*Linespace - 10, paint);

		int startH = 130;

		// Draw horizontal reference lines
		for(int i = 0; i < 4; i++)
			for(int j = 0; j < 4; j++)
				canvas.drawLine(60 + Xaxis_Offset, startH + i*Linespace + j, canvas.getWidth()-80, startH + i*Linespace + j, paint);

		// Draw Graph title
		paint.setColor(Color.rgb(140, 140, 140));
		paint.setTextSize(70);
		canvas.drawText(GraphTitle, (width/2 - (paint.measureText(GraphTitle)/2)) + Xaxis_Offset, 70, paint);

		// Blank a space to avoid overlap condition
		paint.setColor(Color.rgb(240, 255, 255));
		// This repaints the 60 px strip at the current offset in the background colour, so bars
		// scrolled under the y labels are hidden. It must come after the bars and before nothing
		// else is drawn there.
		Rect rect = new Rect(0 + Xaxis_Offset, 0, 0 + Xaxis_Offset + 60, canvas.getHeight());
		canvas.drawRect(rect, paint);

		// Set running flag
		InitCheck = true;
		// This clears the flag that setDataSet set, so StillDrawing reports false only after a
		// full pass.
		Drawing = false;
	}
}
