/*
 * Draws a horizontally scrollable 24-hour bar chart on a Canvas from a list of maps keyed
 * "Data_Time_5min" and "Data_Value". Callers set the screen width, zoom level, x offset, graph
 * type and data through setters, most of which call invalidate. onMeasure builds the hour labels,
 * optionally in 12-hour form, and widens the view to about 16.3 times the padded screen width.
 * onDraw lays out the grid, ticks, labels, bars and a rounded-up y scale, and stores the pixel x
 * of the first and last data points for callers to scroll to.
 */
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

public class GraphView_no_zoom extends View{
	private boolean isInteger  = true;
	private int ScreenWidth = 0;
	/**
	 * Zoom 0 to 3 selects the column spacing, the slots per hour, the minor ticks and the "/N min"
	 * label; any other value leaves RowSpace at 0.
	 */
	private int Zoom = 2;
	/**
	 * Shifts the y axis and its labels to the right; ticks, hour labels and bars whose x falls
	 * left of Xaxis_Offset+FirstSpace/2 are skipped, so scrolled content is not drawn over the
	 * axis.
	 */
	private int Xaxis_Offset = 0; 
	private int Max_X_Value = 0;
	private int FirstLocation = 0;
	private int LastLocation = 0;
	private String UnitTitle = "Steps";
	/**
	 * Holds the labels for hours 0 to 24. It is filled in onMeasure and read in onDraw, so drawing
	 * relies on a measure pass having run first.
	 */
	private String[] TimeString = new String[25]; 
	/**
	 * Each map must hold Integer values under "Data_Time_5min" and "Data_Value", or the casts in
	 * onDraw fail. The first and last entries set the scroll positions.
	 */
	private ArrayList<HashMap<String, Object>> Data = null;
	private int GType = 0;
	
	public GraphView_no_zoom(Context context) {
		super(context);
	}
	public GraphView_no_zoom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setGraphType(int sel){
		GType = sel;
		invalidate();
	}
	public int GetMaxWidth(){
		return Max_X_Value;
	}
	public void SetInteger(boolean sel){
		isInteger = sel;
	}
	/**
	 * Layout uses this width instead of the measured width, so it must be set before measuring and
	 * drawing.
	 */
	public void SetScreenWidth(int width){
		
		ScreenWidth = width;
	}
	public void SetUnitTitle(String unit){
		UnitTitle = unit;
	}
	public void SetZoomsize(int Zoom_size){
		Zoom = Zoom_size;
		invalidate();
	}
	/**
	 * Pixel x of the first data slot, computed by the last onDraw; it is 0 when there is no data.
	 */
	public int ScrollLocation(){
		return FirstLocation;
	}
	public int LastScrollLocation(){
		return LastLocation;
	}
	public void SetXOffset(int offset){
		Xaxis_Offset = offset;
		invalidate();
	}
	public void SetDataSet(ArrayList<HashMap<String, Object>> setData){
		Data = setData;
		invalidate();
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = ScreenWidth;
		final int height = getMeasuredHeight();
		final int widthWithoutPadding = width - getPaddingLeft()
				- getPaddingRight();
		final int heightWithoutPadding = height - getPaddingTop()
				- getPaddingBottom();
		for(int i = 0; i < 25; i++){
			TimeString[i] = String.valueOf(i);
		}
		// In 12-hour mode, 0 becomes "12 A", 12 becomes "12 P" and 13 to 24 become 1 to 12.
		if(_12Hr_format){
			TimeString[0] = "12 A";
			TimeString[12] = TimeString[12]+" P";
			for(int i = 13; i < 25; i++){
				TimeString[i] = String.valueOf(i-12);
			}
		}
		// The width is a multiple of the screen width so the chart can scroll sideways, while the
		// height stays as measured.
		setMeasuredDimension((int) (widthWithoutPadding*16.3),
				heightWithoutPadding);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		FirstLocation = 0;
		LastLocation = 0;
		Paint paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		
		Paint paint_null = new Paint();
		paint_null.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint_null.setStyle(Paint.Style.FILL);
		paint_null.setAlpha(0);

		Typeface tf = Typeface.createFromAsset(  
				getContext().getAssets()  ,"DINPro_Medium.otf");  
		paint.setTypeface(tf);
		paint_null.setTypeface(tf);
		
		// Splits the height into rows. For a height of 600, (600-50)/6 gives 91. Grid lines sit at
		// 1 to 4 LineSpace, and the baseline sits at 5 LineSpace.
		int LineSpace = (getHeight()-getHeight()/12)/6;
		int RowSpace =0;
		// For a ScreenWidth of 1080 at zoom 2, RowSpace is 135, FirstSpace is 90 and Max_X_Value
		// is 3510.
		if(Zoom == 0){
			RowSpace = ScreenWidth/12;
		}else if(Zoom == 1){
			RowSpace = ScreenWidth/12;
		}else if(Zoom == 2){
			RowSpace = ScreenWidth/8;
		}else if(Zoom == 3){
			RowSpace = (int) (ScreenWidth/1.5);
		}
		int FirstSpace = ScreenWidth/12;
		Max_X_Value = RowSpace*26;

		
		paint.setColor(Color.rgb(255, 255, 255));
		
		for(int i = 0; i < 4; i++){			
			canvas.drawLine(FirstSpace/2+Xaxis_Offset, LineSpace*i+LineSpace, RowSpace*26, LineSpace*i+LineSpace, paint);
		}
		paint.setColor(Color.rgb(255, 255, 255));
		for(int i = 0; i < 2; i++){
			canvas.drawLine(FirstSpace/2+Xaxis_Offset, LineSpace*4+LineSpace+i, RowSpace * 26, LineSpace*4+LineSpace+i,paint);
		}
		for(int i = 0; i < 2; i++){
			canvas.drawLine(FirstSpace/2+Xaxis_Offset-i, LineSpace/2, FirstSpace/2+Xaxis_Offset-i, LineSpace*4+LineSpace+1,paint);
		}
		// Draws a two-pixel major tick under each hour label.
		for(int i = 1; i < 26; i++){
			for(int j = 0; j < 2; j++){
				if((i-1)*RowSpace+FirstSpace+FirstSpace/4 >= Xaxis_Offset+FirstSpace/2){
					canvas.drawLine((i-1)*RowSpace+FirstSpace+j+FirstSpace/4, LineSpace*4+LineSpace+1, (i-1)*RowSpace+FirstSpace+j+FirstSpace/4, LineSpace*4+LineSpace+getHeight()/24, paint);
				}
			}
		}
		

		
		// Barspace is the pixel width of one data slot. There are 2 slots per hour at zoom 0, 4 at
		// zoom 1, 12 at zoom 2 and 60 at zoom 3.
		int Barspace = 0;
		if(Zoom == 0){
			Barspace = RowSpace/2;
		}else if(Zoom == 1){
			Barspace = RowSpace/4;
			for(int i = 1; i < 25; i++){
				for(int j = 1; j < 4; j++){
					if(RowSpace*i+(RowSpace*j/4)+FirstSpace/4 >= Xaxis_Offset+FirstSpace/2){
						canvas.drawLine(RowSpace*i + (RowSpace*j/4)+FirstSpace/4, LineSpace*4+LineSpace+1, RowSpace*i + (RowSpace*j/4)+FirstSpace/4, LineSpace*4+LineSpace+getHeight()/48, paint);
					}
				}
			}
		}else if(Zoom == 2){
			Barspace = RowSpace/12;
			for(int i = 1; i < 25; i++){
				for(int j = 1; j < 6; j++){
					if((i-1)*RowSpace+FirstSpace+(RowSpace*j/6)+FirstSpace/4 >= Xaxis_Offset+FirstSpace/2){
						canvas.drawLine((i-1)*RowSpace+FirstSpace + (RowSpace*j/6)+FirstSpace/4, LineSpace*4+LineSpace+1, (i-1)*RowSpace+FirstSpace + (RowSpace*j/6)+FirstSpace/4, LineSpace*4+LineSpace+getHeight()/48, paint);
					}
				}
			}
		}else if(Zoom == 3){
			Barspace = RowSpace/60;
			for(int i = 1; i < 25; i++){
				for(int j = 1; j < 6; j++){
					if((i-1)*RowSpace+FirstSpace+(RowSpace*j/6)+FirstSpace/4 >= Xaxis_Offset+FirstSpace/2){
						canvas.drawLine((i-1)*RowSpace+FirstSpace + (RowSpace*j/6)+FirstSpace/4, LineSpace*4+LineSpace+1, (i-1)*RowSpace+FirstSpace + (RowSpace*j/6)+FirstSpace/4, LineSpace*4+LineSpace+getHeight()/48, paint);
					}
				}
			}
		}
		// Barwidth is half a bar's width. At RowSpace 135 and zoom 2, Barspace is 11, so Barwidth
		// is (int)(5*0.99), which is 4.
		int Barwidth = (int) (((Barspace/2)) * 0.99);
		paint.setTextSize(getHeight()/20);
		for(int i = 0; i < 25; i++){
			int Textwidth = (int) paint.measureText(TimeString[i], 0, TimeString[i].length());
			if(RowSpace*i+FirstSpace+FirstSpace/4 >= Xaxis_Offset+FirstSpace/2){
				canvas.drawText(TimeString[i], RowSpace*i+FirstSpace+FirstSpace/4-Textwidth/2, LineSpace*4+LineSpace+getHeight()/20+getHeight()/24,paint);
			}
		}
		int Max_Value = 0;
		if(Data!= null && Data.size() > 0){
			for(int i = 0; i < Data.size(); i++){
				int temp = (Integer)Data.get(i).get("Data_Value");
				if(Max_Value < temp){
					Max_Value = temp;
				}
			}
			// Converts the slot numbers to pixels as slot*Barspace+FirstSpace. At zoom 2, slot 24
			// gives 24*11+90, which is 354.
			FirstLocation = (Integer)Data.get(0).get("Data_Time_5min");
			LastLocation = (Integer)Data.get(Data.size()-1).get("Data_Time_5min");
		
			if(Zoom == 0){
				FirstLocation =  ((int) (FirstLocation*Barspace))+FirstSpace;
				LastLocation =  ((int) (LastLocation*Barspace))+FirstSpace;
			}else if(Zoom == 1){
				FirstLocation =  ((int) (FirstLocation*Barspace))+FirstSpace;
				LastLocation =  ((int) (LastLocation*Barspace))+FirstSpace;
			}else if(Zoom == 2){
				FirstLocation =  ((int) (FirstLocation*Barspace))+FirstSpace;
				LastLocation =  ((int) (LastLocation*Barspace))+FirstSpace;
			}else if(Zoom == 3){
				FirstLocation =  ((int) (FirstLocation*Barspace))+FirstSpace;
				LastLocation =  ((int) (LastLocation*Barspace))+FirstSpace;
			}
			
			
			// Rounds the maximum up to a clean top value: 3 becomes 4, 9 becomes 10, 37 becomes 40
			// and 250 becomes 300. Exact multiples such as 1000 stay as they are, and values above
			// 100000 are not rounded.
			if(Max_Value <= 4){
				Max_Value = 4;
			}else if(Max_Value <= 8){
				Max_Value = 8;
			}else if(Max_Value < 10){
				Max_Value = 10;
			}else if(Max_Value <= 100){
				Max_Value = (Max_Value)-(Max_Value%20)+(((Max_Value%20) == 0)?0:20);
			}else if(Max_Value <= 1000){
				Max_Value = (Max_Value)-((Max_Value%100))+(((Max_Value%100) == 0)?0:100);
			}else if(Max_Value <= 10000){
				Max_Value = (Max_Value)-((Max_Value%1000))+(((Max_Value%1000) == 0)?0:1000);
			}else if(Max_Value <= 100000){
				Max_Value = (Max_Value)-((Max_Value%10000))+(((Max_Value%10000) == 0)?0:10000);
			}
			// The graph type picks the bar colour, and any value other than 0, 1 or 2 uses the
			// fourth colour.
			if(GType == 0){
				paint.setColor(Color.rgb(175, 202, 11));
			}else if(GType == 1){
				paint.setColor(Color.rgb(177, 111, 172));
			}else if(GType == 2){
				paint.setColor(Color.rgb(0, 151, 215));
			}else{
				paint.setColor(Color.rgb(245, 156, 0));
			}
			paint.setAlpha(255);
			for(int i = 0; i < Data.size(); i++){
				int NumberOfBar = (Integer)Data.get(i).get("Data_Time_5min");
				int NumberOfData = (Integer)Data.get(i).get("Data_Value");
				int DrawSpace = 0;
				int tunning=0;
				// Finds the bar's x offset from its slot. At zoom 2 and RowSpace 135, slot 25
				// gives 0*22+1*11+2*135, which is 281. The tunning value widens bars that start an
				// hour one pixel to the left.
				if(Zoom == 0){
					DrawSpace = (NumberOfBar%2)*Barspace+((NumberOfBar / 2) * RowSpace);
				}else if(Zoom == 1){
					DrawSpace = (NumberOfBar%4)*Barspace+((NumberOfBar / 4) * RowSpace);
					if((NumberOfBar%4) == 0){
						tunning=1;
					}else{
						tunning =0;
					}
				}else if(Zoom == 2){
					DrawSpace = ((NumberOfBar%12)/2)*(RowSpace/6)+((NumberOfBar%2)*(RowSpace/12))+(NumberOfBar/12)*RowSpace;
					if((NumberOfBar%12) == 0){
						tunning=1;
					}else{
						tunning =0;
					}
				}else if(Zoom == 3){
					DrawSpace = (NumberOfBar%60)*Barspace+((NumberOfBar / 60) * RowSpace);
					if((NumberOfBar%12) == 0){
						tunning=1;
					}else{
						tunning =0;
					}
				}
				
				// The top is 5*LineSpace-value*4*LineSpace/Max_Value, so a value equal to
				// Max_Value reaches the top grid line and 0 gives a bar of no height.
				Rect rect = new Rect(FirstSpace/4+FirstSpace+DrawSpace-Barwidth-tunning,
						(LineSpace*5)-(((NumberOfData*4*LineSpace)))/Max_Value,
						FirstSpace/4+FirstSpace+DrawSpace+Barwidth, LineSpace*4+LineSpace);
				if(FirstSpace/4+FirstSpace+DrawSpace-tunning >= Xaxis_Offset+FirstSpace/2){
					canvas.drawRect(rect, paint);
				}
				
			}
		}
		paint.setColor(Color.rgb(255, 255, 255));
		paint.setTextSize(getHeight()/15);
		// Max_Value stays 0 only when there is no data, and then a single "0" label is drawn.
		if(Max_Value == 0){
			String ValueTitle = String.valueOf(Max_Value);
			canvas.drawText(ValueTitle, FirstSpace/2+FirstSpace/4+Xaxis_Offset, LineSpace-LineSpace/5+getHeight()/38, paint);
		}else{
			String ValueTitle[] = new String[4];
			
			// The non-integer mode treats values as hundredths. A Max_Value of 400 gives the
			// labels "4.00", "3.00", "2.00" and "1.00".
			if(isInteger){
				ValueTitle[0] = String.valueOf(Max_Value);
				ValueTitle[1] = String.valueOf((Max_Value*3/4));
				ValueTitle[2] = String.valueOf((Max_Value/2));
				ValueTitle[3] = String.valueOf((Max_Value/4));
			}else{
				double Max_Value_d = (double)Max_Value;
				ValueTitle[0] = String.format("%.2f",Max_Value_d/100);
				ValueTitle[1] = String.format("%.2f",(Max_Value_d*3/400));
				ValueTitle[2] = String.format("%.2f",(Max_Value_d/100)/2);
				ValueTitle[3] = String.format("%.2f",(Max_Value_d/100)/4);
			}
			for(int i = 0; i < 4; i++){
				// Label i sits just above grid line i+1, so the largest value is at the top.
				canvas.drawText(ValueTitle[i], FirstSpace/2+FirstSpace/4+Xaxis_Offset, (i+1)*LineSpace-LineSpace/5+getHeight()/38, paint);
			}
		}
		Color color = new Color();
		paint.setColor(Color.rgb(255, 255, 255));
		paint.setTextSize(getHeight()/18);
		canvas.drawText(UnitTitle, FirstSpace/2+FirstSpace/4+Xaxis_Offset, LineSpace-LineSpace/5+getHeight()/38-getHeight()/13, paint);

		color = new Color();
		paint.setColor(Color.rgb(255, 255, 255));
		String TimeTitle = "Time (hours)";
		int Textwidth = (int) paint.measureText(TimeTitle, 0, TimeTitle.length());
		canvas.drawText(TimeTitle, ScreenWidth/2+Xaxis_Offset-Textwidth/2, LineSpace*6+getHeight()/20, paint);
		
		String LineDivision = "";
		// The slot length text is placed after the unit title, offset by 1.2 times the title's
		// measured width.
		if(Zoom == 0){
			LineDivision = "/30 min";
		}else if(Zoom == 1){
			LineDivision = "/15 min";
		}else if(Zoom == 2){
			LineDivision = "/5 min";
		}else if(Zoom == 3){
			LineDivision = "/1 min";
		}
		Textwidth= (int) paint.measureText(UnitTitle, 0, UnitTitle.length());
		canvas.drawText(LineDivision, (FirstSpace/2+FirstSpace/4+Xaxis_Offset)+(float)(Textwidth*1.2), LineSpace-LineSpace/5+getHeight()/38-getHeight()/13, paint);
	}
	/**
	 * This flag is read only in onMeasure, so the hour labels change at the next measure pass;
	 * invalidate alone requests a redraw, not a remeasure.
	 */
	private boolean _12Hr_format;
	public void is12HRFormat(boolean sel){
		_12Hr_format = sel;
		invalidate();
	}
}
