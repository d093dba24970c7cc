/*
 * Draws a year of weekly values as a bar chart on a View that is twice the width given to
 * setScreenSize. The GraphType set by setGraphTitle picks one of five datasets. Callers supply
 * lists of maps through the SetWeely_* setters, the year through setStartDate and the width before
 * layout. onDraw then paints the background, grid, 53 week columns, month dividers, bars scaled to
 * a rounded-up maximum, a value popup and the axis labels. onTouchEvent stores touches in the
 * shared ViewTouch array, and each later onDraw hit-tests every bar against it to place the popup.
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
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.tormeno.smartband.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class GraphView_Year extends View {
    /**
     * Only its YEAR field is read, in onDraw, to find the week and weekday on which each month
     * starts.
     */
    private Calendar DataDate = Calendar.getInstance();
    private String Title = "";
    /**
     * Selects dataset, colours and label format in onDraw: 0 uses the distance list, 1 calories, 2
     * steps, 3 sleep, 4 active; any other value draws no bars and no title, only the zero label.
     */
    private int GraphType = 0;
    /**
     * Set by setScreenSize; onMeasure makes the view twice this wide, and ScreenWidth/10 is the
     * width of the left strip that holds the y-axis labels and where the week columns begin.
     */
    private int ScreenWidth = 0;
    /**
     * Pixel shift from setXOffset, applied to the grid's left ends, the left axis line, the cover
     * strip, the y-axis labels, the title and the WK text; bars, week numbers and month dividers
     * ignore it.
     */
    private int Offset = 0;
    private String[] MonthName = {"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};

    /**
     * One list per GraphType, kept as given. Each element must map "Report_Data_Bar_Value" and
     * "Report_Data_Bar" to Integer values. The list index, not a map value, picks the week column,
     * so index 0 is drawn in the column labelled 1. The list for the current GraphType must be
     * non-null when onDraw runs, because its size() is called unchecked.
     */
    private ArrayList<HashMap<String, Object>> Year_Graph_Distance = null;
    private ArrayList<HashMap<String, Object>> Year_Graph_Step = null;
    private ArrayList<HashMap<String, Object>> Year_Graph_Calories = null;
    private ArrayList<HashMap<String, Object>> Year_Graph_Sleep = null;
    private ArrayList<HashMap<String, Object>> Year_Graph_Active = null;

    /**
     * Touch state shared by onTouchEvent and onDraw: [0] and [1] hold the last touch x and y, [2]
     * the value of the bar under it (0 means no popup), [3] that bar's centre x and [4] the
     * popup's top y. Because the point is kept, every redraw repeats the hit test, so the popup
     * stays until the next touch or InitTouch.
     */
    private double[] ViewTouch = {224,224,0,0,0};
    /**
     * Shown after the title as " (x UnitTitle)" for GraphType 0 to 4.
     */
    private String UnitTitle = "";
 
    
    

    public GraphView_Year(Context context) {
        super(context);
    }

    public GraphView_Year(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    
    /**
     * Stores the coordinates of every event whatever its action and clears the previous hit, so a
     * touch outside all bars hides the popup. It then requests a redraw, in which the hit test
     * runs, and returns the base class result unchanged.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) { 
    	ViewTouch[0] = event.getX();
    	ViewTouch[1] = event.getY();
    	ViewTouch[2] = 0F;
    	ViewTouch[3] = 0F;
    	ViewTouch[4] = 0F;
    	invalidate();
    	return super.onTouchEvent(event); 
    }
    
    /**
     * Zeroes the point and the hit without redrawing, so the popup disappears at the next draw;
     * with ScreenWidth of 10 or more, x = 0 lies left of every bar and cannot match one.
     */
    public void InitTouch(){
    	for(int i=0;i<5;i++){
    		ViewTouch[i] = 0F;
    	}
    }
    public void SetUnitTitle(String utitle){
    	UnitTitle = utitle;
    }
    
    /**
     * Decodes the popup resource and scales it to 200 by 160 on each call. onDraw relies on that
     * size: the popup top is 160 above the bar top, and the mirrored copy is drawn 200 pixels left
     * of the bar centre.
     */
    private Bitmap getTouchBitmap(){
    	return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.charttag), 200, 160, false);
    }
    
    
    /**
     * Flip types accepted by flipImage; onDraw only passes FLIP_HORIZONTAL.
     */
    public static final int FLIP_VERTICAL = 1;
    public static final int FLIP_HORIZONTAL = 2;

    /**
     * Mirrors src through a Matrix scaled by -1 on one axis, applied in Bitmap.createBitmap over
     * the full source size.
     */
    public  Bitmap flipImage(Bitmap src, int type) {

           Matrix matrix = new Matrix();

           if (type == FLIP_VERTICAL) {
                  matrix.preScale(1.0f, -1.0f);
           }
           else if (type == FLIP_HORIZONTAL) {
                  matrix.preScale(-1.0f, 1.0f);
           } else {
                  // Any type other than the two constants yields null.
                  return null;  
           }

           return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);

    }
    
    
    
    
    /**
     * Keeps the given list itself, so later changes to it show at the next onDraw. None of the
     * five setters requests a redraw; UiUpdate does that.
     */
    public void SetWeely_Distance_Data(ArrayList<HashMap<String, Object>> data){
        this.Year_Graph_Distance = data;
    }
    
    public void SetWeely_Step_Data(ArrayList<HashMap<String, Object>> data){
        this.Year_Graph_Step = data;
    }

    public void SetWeely_Calories_Data(ArrayList<HashMap<String, Object>> data){
        this.Year_Graph_Calories = data;
    }

    public void SetWeely_Sleep_Data(ArrayList<HashMap<String, Object>> data){
        this.Year_Graph_Sleep = data;
    }

    public void SetWeely_Active_Data(ArrayList<HashMap<String, Object>> data){
        this.Year_Graph_Active = data;
    } 

    /**
     * Sets the title text and GraphType together; no redraw is requested.
     */
    public void setGraphTitle(String title,int type){
        Title = title;
        GraphType = type;
    }
    
    /**
     * Must be called before the view is measured, since onMeasure derives the width from it; 0
     * gives a zero-width view.
     */
    public void setScreenSize(int width){
        ScreenWidth = width;
    }

    /**
     * Unlike the data setters, this redraws at once.
     */
    public void setXOffset(int value){
    	Offset = value;
        invalidate();
    }
    
    public void UiUpdate(){
    	this.invalidate();
    }
    
    /**
     * Copies the instant into DataDate rather than keeping Start, so later changes to Start do not
     * reach the chart.
     */
    public void setStartDate(Calendar Start){
        DataDate.setTime(Start.getTime());
    }


    /**
     * Ignores the width spec. The width becomes ScreenWidth*2, and the height is the measured
     * height minus top and bottom padding.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        //Get dimensions
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int chartWidth = getMeasuredWidth();
        int chartHeight = getMeasuredHeight();

        //Set plot area size
        int layoutWidth = chartWidth - getPaddingLeft() - getPaddingRight();
        int layoutHeight = chartHeight - getPaddingTop() - getPaddingBottom();

        //View is twice the screen width
        setMeasuredDimension(ScreenWidth*2, layoutHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // A fresh Paint and typeface are made on every draw, and the one paint is reused
        // throughout, so each section sets its own colour, size and style before drawing.
        Paint paint = new Paint();
        Typeface tf ;
        tf = Typeface.createFromAsset(getContext().getAssets(), "DINPro_Medium.otf");
        paint.setTypeface(tf);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // Background colour per GraphType; the same five colours return for the cover strip so
        // that it blends into the background.
        if(GraphType == 0){
        	paint.setColor(Color.rgb(0, 86, 164));
        }else if(GraphType == 1){
        	paint.setColor(Color.rgb(131, 31, 130));
        }else if(GraphType == 2){
        	paint.setColor(Color.rgb(0, 150, 54));
        }else if(GraphType == 3){
        	paint.setColor(Color.rgb(19, 147, 161));
        }else if(GraphType == 4){
        	paint.setColor(Color.rgb(233, 78, 15));
        }
        canvas.drawPaint(paint);
        
        
        
        
        
        //Draw Baseline
        paint.setColor(Color.rgb(224, 224, 224));
        // The plot spans four gaps of LineSpace down from y = h*4/25. For h = 500, LineSpace =
        // (500-100)/4 = 100, giving gridlines at 80, 180, 280, 380 and 480; the last one is the
        // bar baseline.
        int LineSpace = (getHeight() - getHeight()/5)/4;
        
        // Five horizontal gridlines run from the left strip's edge to the view's right edge.
        for(int i=0;i<5;i++){
            for(int k=0;k<3;k++){
                canvas.drawLine(ScreenWidth/10 + Offset, getHeight()*4/25 + i*LineSpace, getWidth() , getHeight() *4/25 + i*LineSpace, paint);
            } 
        }
        
        // The left axis is drawn at x, x+1 and x+2 so that it is three pixels wide.
        for(int k=0;k<3;k++){
            canvas.drawLine(ScreenWidth/10 + k + Offset, getHeight()*4/25, ScreenWidth/10 + k + Offset, getHeight()*4/25 + 4*LineSpace, paint);
        }

        // Right-hand border at the view's right edge, spanning the plot height.
        for(int k=0;k<3;k++){
            canvas.drawLine(getWidth() + k, getHeight()*4/25, getWidth() - 1 - k, getHeight()*4/25 + 4*LineSpace, paint);
        }
        
      //Draw week numbers
        final float barwidth = (getWidth() - (int)(ScreenWidth/10*1.25))/53 ;
        
        // Small text for the week numbers. Textwidth, the width of "1" at this size, is later
        // taken half off each side of every bar.
        paint.setTextSize(getHeight()/45);
        paint.setColor(Color.rgb(224, 224, 224));
        int Textwidth = (int) paint.measureText("1",0,"1".length());
        
        
        
        // One column per possible week, 53 in all. barwidth is computed in integers before it
        // becomes a float: with ScreenWidth 1080 and a view 2160 wide, (2160 - (int)(108*1.25)) /
        // 53 = 2025/53 = 38. Each number is centred in its column near the bottom edge.
        for(int i=0;i<53;i++){
        	canvas.drawText(String.valueOf(i+1), (ScreenWidth/10) + (i*barwidth)+barwidth/2 - paint.measureText(String.valueOf(i+1))/2 , getHeight() - getHeight()/55 , paint);
        }
        
        
		paint.setColor(Color.rgb(224, 224, 224));
		
		// Keeps the current time of day; only year, month and day are set below. WEEK_OF_YEAR
		// follows the default locale's week rules, so a divider's column depends on that locale.
		Calendar TempCal_First = Calendar.getInstance();
		int  NumberOfWeekLine[][] = new int[12][2];
		
		// Week of year and weekday of the first day of each month
		for(int i=0 ;i<12 ;i++){
			// For each month of DataDate's year, records the week number and weekday (1 is Sunday)
			// of its first day.
			TempCal_First.set(DataDate.get(Calendar.YEAR), i, 1);
			NumberOfWeekLine[i][0] = TempCal_First.get(Calendar.WEEK_OF_YEAR);
			NumberOfWeekLine[i][1] = TempCal_First.get(Calendar.DAY_OF_WEEK);
		}
		float MiddleSpace[] = new float[13];
		for(int i=0 ;i<12 ;i++){
			float OffSetSpace = 0;
			// Places the divider inside its week column in proportion to the weekday, using
			// barwidth minus 20 as the usable width. With barwidth 38 and a month starting on
			// Wednesday (4), 18*3/7 is about 7.71, so the line lands 17.71 pixels into the column.
			if(NumberOfWeekLine[i][1] != 1){
				OffSetSpace = (barwidth-20)*(NumberOfWeekLine[i][1]-1)/7;
			}
			
			// A Sunday start, or any result of exactly 0, becomes -10, so the +10 below cancels it
			// and the line sits on the column's left edge.
			if(OffSetSpace == 0){
				OffSetSpace = -10;
			}
			// January gets no divider. Slot 0 is the plot's left edge and slot 12 a point 25
			// pixels from the right edge, which closes December's span.
			if(i!=0){
				canvas.drawLine(ScreenWidth/10 + (NumberOfWeekLine[i][0] - 1)*barwidth + 10 + OffSetSpace , getHeight()*4/25,
								ScreenWidth/10 + (NumberOfWeekLine[i][0] - 1 )*barwidth + 10 + OffSetSpace, getHeight() *4/25 + 4*LineSpace,paint);
									
				MiddleSpace[i] = ScreenWidth/10 + (NumberOfWeekLine[i][0] - 1 )*barwidth + 10 + OffSetSpace;
			}else{
				MiddleSpace[0] = ScreenWidth/10;
				MiddleSpace[12] = getWidth()-25;
			}
		}

		
		paint.setTextSize(getHeight()/18);
		paint.setColor(Color.rgb(224, 224, 224));

        // Each month name is centred between its own divider and the next, just above the top
        // gridline.
        for(int i=0;i<12;i++)
			canvas.drawText(MonthName[i], 
					MiddleSpace[i]+(MiddleSpace[i+1]-MiddleSpace[i])/2 - paint.measureText(MonthName[i])/2 , getHeight()*4/25 - getHeight()/24 , paint);

        
        
        
        
        //Draw Bar
        int data=0,max_data=0;
        // Bar colour, a lighter tone of the background chosen by GraphType.
        if(GraphType == 0)paint.setColor(Color.rgb(0, 151, 215));
        else if(GraphType == 1)paint.setColor(Color.rgb(177, 111, 172));
        else if(GraphType == 2)paint.setColor(Color.rgb(175, 202, 11));
        else if(GraphType == 3)paint.setColor(Color.rgb(71, 185, 180));
        else if(GraphType == 4)paint.setColor(Color.rgb(245, 156, 0));
        paint.setStyle(Paint.Style.FILL);
        
        
        
        // The five branches differ only in dataset, scale rounding and label format. Each finds
        // the largest value, rounds it up to a scale maximum, draws and hit-tests the bars, draws
        // the popup, covers the left strip and writes four y-axis labels.
        if(GraphType == 0){
        	// An empty list skips all of this and leaves max_data at 0 for the fallback after the
        	// branches.
        	if(Year_Graph_Distance.size() > 0){
        		 //Get Max Value
        		for(int i=0;i < Year_Graph_Distance.size();i++){
        			// max_data starts at 0, so negative values never raise it; a list with no
        			// positive value keeps it at 0.
        			if((Integer)Year_Graph_Distance.get(i).get("Report_Data_Bar_Value") >= max_data){
        				max_data = (Integer)Year_Graph_Distance.get(i).get("Report_Data_Bar_Value");

        			}
        		}
        		// Rounds up to a multiple of 20 below 1000 and of 100 from there: 987 becomes
        		// 1000, 1234 becomes 1300, and exact multiples stay as they are.
        		if(max_data < 1000)
        			max_data = max_data - max_data%20 + ((max_data%20 == 0)?0:20);
        		else
        			max_data = max_data - max_data%100 + ((max_data%100 == 0)?0:100);
        		
        		
        		// Zero only when no value was positive; the bar heights below divide by max_data.
        		if(max_data!=0){
    	        	for(int i=0;i<Year_Graph_Distance.size();i++){
    	            	data = (Integer)Year_Graph_Distance.get(i).get("Report_Data_Bar_Value");
    	        		int data_x =  (Integer)Year_Graph_Distance.get(i).get("Report_Data_Bar");
    	        		
    	        		
    	        		//Draw Bar
    	                Rect Databar = new Rect((int)((ScreenWidth/10) + ((i)*barwidth) + Textwidth/2), getHeight()*4/25 + LineSpace*4 - ((LineSpace*4) *(data) / max_data),
    	                                        (int)((ScreenWidth/10) + ((i)*barwidth) + barwidth - Textwidth/2 ), getHeight()*4/25 + LineSpace*4);
    	                // The bar is column i inset by Textwidth/2 on both sides, rising from the
    	                // baseline by plot height * data / max_data in integer math. With h = 500
    	                // (plot height 400), data 650 and max_data 1300: 400*650/1300 = 200, so
    	                // the top is 480 - 200 = 280.
    	                canvas.drawRect(Databar, paint);
    	                // Hit-tests the stored touch against the same rectangle; a later matching
    	                // bar overwrites an earlier one.
    	                if(ViewTouch[0] >= ((ScreenWidth/10) + ((i)*barwidth) + Textwidth/2) && 
    	                		ViewTouch[0] <= ((int)((ScreenWidth/10) + ((i)*barwidth) + barwidth - Textwidth/2))){
    	                	if(ViewTouch[1] >= (getHeight()*4/25 + LineSpace*4 - ((LineSpace*4) *(data) / max_data)) &&
    	                			ViewTouch[1] <= (getHeight()*4/25 + LineSpace*4)){
    	                		// Records the value, the bar's centre x and a top 160 pixels above
    	                		// the bar, so the 160-pixel-high popup ends at the bar's top.
    	                		ViewTouch[2] = (double)(data);
    	    	                ViewTouch[3] = ((ScreenWidth/10) + ((i)*barwidth) + barwidth/2);
    	    	                ViewTouch[4] = getHeight()*4/25 + LineSpace*4 - ((LineSpace*4) *(data) / max_data) - 160;
    	    	                // The popup's top never goes above y = 75.
    	    	                if(ViewTouch[4] <= 75) ViewTouch[4] = 75;
    	                	}
    	                }
    	            }
    	        	
    	        	
    	        	//Text Value
    	            paint.setColor(Color.rgb(224, 224, 224));  
    	            paint.setTextSize(getHeight()/18);
    	            // A zero value counts as no hit, so touching empty space or a zero-height bar
    	            // shows nothing.
    	            if(ViewTouch[2] != 0){
    	            	// The 200-pixel popup normally extends right of the bar centre. Within 250
    	            	// pixels of the right edge, a mirrored copy is drawn ending at the centre
    	            	// instead. Its text starts 20 pixels in and 75 below the popup's top.
    	            	if(ViewTouch[3]+250 <= getWidth()){
    	            		canvas.drawBitmap(getTouchBitmap(),(float)ViewTouch[3],(float)ViewTouch[4],null);
    	            		// Distance is shown divided by 100 with two decimals in the default
    	            		// locale, so 1234 appears as 12.34.
    	            		canvas.drawText(String.format("%.2f",(float)ViewTouch[2]/(float)100), (float)ViewTouch[3] + 20 , (float)ViewTouch[4]+75 , paint);
    	            	}else{
    	            		canvas.drawBitmap(flipImage(getTouchBitmap(),FLIP_HORIZONTAL),(float)ViewTouch[3]-200,(float)ViewTouch[4],null);
    	            		canvas.drawText(String.format("%.2f",(float)ViewTouch[2]/(float)100), (float)ViewTouch[3] -200 + 20 , (float)ViewTouch[4]+75 , paint);
    	            	}
    	            }
    	            
    	            //Draw Bar Cover
    	            if(GraphType == 0)paint.setColor(Color.rgb(0, 86, 164));
    		        else if(GraphType == 1)paint.setColor(Color.rgb(131, 31, 130));
    		        else if(GraphType == 2)paint.setColor(Color.rgb(0, 150, 54));
    		        else if(GraphType == 3)paint.setColor(Color.rgb(19, 147, 161));
    		        else if(GraphType == 4)paint.setColor(Color.rgb(233, 78, 15));
    			    // Repaints the left strip in the background colour after the bars and popup,
    			    // hiding anything that reached it before the labels go on top.
    			    Rect cover = new Rect(0+Offset, 0, ScreenWidth/10+Offset, getHeight());
    			    canvas.drawRect(cover,paint); 
    	            
    	            
    	
    	            //Draw Y-AxisValues
    	        	paint.setColor(Color.rgb(224, 224, 224)); 
    	            // Labels for the top four gridlines in hundredths, like the popup: for
    	            // max_data 1300 they read 13.00, 9.75, 6.50 and 3.25. The baseline gets none.
    	            // Locale.US keeps a dot as the decimal separator.
    	            String[] Yaxis = {String.format(Locale.US,"%.2f",(double)(max_data)/100), String.format(Locale.US,"%.2f",(double)(max_data*3)/400),
    	            				  String.format(Locale.US,"%.2f",(double)(max_data)/200), String.format(Locale.US,"%.2f",(double)(max_data)/400)};
    	            paint.setTextSize(getHeight()/36); 
    	            for(int i=0;i<4;i++){
    	                // Label i is drawn with its text baseline on gridline i, at the shifted
    	                // strip's left edge.
    	                canvas.drawText(Yaxis[i], 0+Offset, getHeight()*4/25 +i*LineSpace, paint);
    	            }
        		}
        	}
        }
        
        if(GraphType == 1){
        	// Calories follow the same steps, with their own rounding and whole-number labels.
        	if(Year_Graph_Calories.size() > 0){
        		 //Get Max Value
        		for(int i=0;i < Year_Graph_Calories.size();i++){
        			if((Integer)Year_Graph_Calories.get(i).get("Report_Data_Bar_Value") >= max_data){
        				max_data = (Integer)Year_Graph_Calories.get(i).get("Report_Data_Bar_Value");
        			}
        		}
        		// Below 1000 the scale is fixed at 1000, which also covers a list with no positive
        		// value, so max_data is never 0 here once the list has entries. From 1000 to 9999
        		// it rounds up to 200s (4321 becomes 4400); above that it rounds to 1000s.
        		if(max_data < 1000)
        			max_data = 1000;
        		else if(max_data < 10000){
        			max_data = max_data - max_data%200 + ((max_data%200 == 0)?0:200);
        		}else
        			max_data = max_data - max_data%1000 + ((max_data%1000 == 0)?0:1000);
        		
        		
        		if(max_data!=0){
        			for(int i=0;i<Year_Graph_Calories.size();i++){
    	            	data = (Integer)Year_Graph_Calories.get(i).get("Report_Data_Bar_Value");
    	        		int data_x =  (Integer)Year_Graph_Calories.get(i).get("Report_Data_Bar");
    	        		
    	        		
    	        		//Draw Bar
    	                Rect Databar = new Rect((int)((ScreenWidth/10) + (i*barwidth) + Textwidth/2), getHeight()*4/25 + LineSpace*4 - ((LineSpace*4) *(data) / max_data),
    	                                        (int)((ScreenWidth/10) + (i*barwidth) + barwidth - Textwidth/2 ), getHeight()*4/25 + LineSpace*4);
    	                canvas.drawRect(Databar, paint);
    	                if(ViewTouch[0] >= ((ScreenWidth/10) + ((i)*barwidth) + Textwidth/2) && 
    	                		ViewTouch[0] <= ((int)((ScreenWidth/10) + ((i)*barwidth) + barwidth - Textwidth/2))){
    	                	if(ViewTouch[1] >= (getHeight()*4/25 + LineSpace*4 - ((LineSpace*4) *(data) / max_data)) &&
    	                			ViewTouch[1] <= (getHeight()*4/25 + LineSpace*4)){
    	                		ViewTouch[2] = (double)(data);
    	    	                ViewTouch[3] = ((ScreenWidth/10) + ((i)*barwidth) + barwidth/2);
    	    	                ViewTouch[4] = getHeight()*4/25 + LineSpace*4 - ((LineSpace*4) *(data) / max_data) - 160;
    	    	                if(ViewTouch[4] <= 75) ViewTouch[4] = 75;
    	                	}
    	                }
            	
    	            }
        			
        			
        			//Text Value
    	            paint.setColor(Color.rgb(224, 224, 224));  
    	            paint.setTextSize(getHeight()/18);
    	            if(ViewTouch[2] != 0){
    	            	if(ViewTouch[3]+250 <= getWidth()){
    	            		canvas.drawBitmap(getTouchBitmap(),(float)ViewTouch[3],(float)ViewTouch[4],null);
    	            		// String.valueOf of a double, so a value of 250 shows as 250.0.
    	            		canvas.drawText(String.valueOf(ViewTouch[2]), (float)ViewTouch[3] + 20 , (float)ViewTouch[4]+75 , paint);
    	            	}else{
    	            		canvas.drawBitmap(flipImage(getTouchBitmap(),FLIP_HORIZONTAL),(float)ViewTouch[3]-200,(float)ViewTouch[4],null);
    	            		canvas.drawText(String.valueOf(ViewTouch[2]), (float)ViewTouch[3] -200 + 20 , (float)ViewTouch[4]+75 , paint);
    	            	}
    	            }
    	            
    	            //Draw Bar Cover
    	            if(GraphType == 0)paint.setColor(Color.rgb(0, 86, 164));
    		        else if(GraphType == 1)paint.setColor(Color.rgb(131, 31, 130));
    		        else if(GraphType == 2)paint.setColor(Color.rgb(0, 150, 54));
    		        else if(GraphType == 3)paint.setColor(Color.rgb(19, 147, 161));
    		        else if(GraphType == 4)paint.setColor(Color.rgb(233, 78, 15));
    			    Rect cover = new Rect(0+Offset, 0, ScreenWidth/10+Offset, getHeight());
    			    canvas.drawRect(cover,paint); 
    	            
        			
    	            //Draw Y-AxisValues
    	        	paint.setColor(Color.rgb(224, 224, 224)); 
    	            // Integer quarters, truncated: for 4400 the labels read 4400, 3300, 2200 and
    	            // 1100; for 1000 they read 1000, 750, 500 and 250.
    	            String[] Yaxis = {String.valueOf(max_data), String.valueOf(max_data*3/4),
    	            				  String.valueOf(max_data/2), String.valueOf(max_data/4)};
    	            paint.setTextSize(getHeight()/36); 
    	            for(int i=0;i<4;i++){
    	                canvas.drawText(Yaxis[i], 0+Offset, getHeight()*4/25 +i*LineSpace, paint);
    	            }
        		}
            }
        }
        
        if(GraphType == 2){
        	
        	// Steps follow the same steps as distance, but with whole-number labels.
        	if(Year_Graph_Step.size() > 0){
        		 //Get Max Value
        		for(int i=0;i < Year_Graph_Step.size();i++){
        			if((Integer)Year_Graph_Step.get(i).get("Report_Data_Bar_Value") >= max_data){
        				max_data = (Integer)Year_Graph_Step.get(i).get("Report_Data_Bar_Value");

        			}
        		}
        		// Rounds up to 200s below 10000 and to 1000s from there: 9950 becomes 10000 and
        		// 12345 becomes 13000. A list with no positive value keeps 0.
        		if(max_data < 10000)
        			max_data = max_data - max_data%200 + ((max_data%200 == 0)?0:200);
        		else
        			max_data = max_data - max_data%1000 + ((max_data%1000 == 0)?0:1000);
        		
        		
        		if(max_data!=0){
        			for(int i=0;i<Year_Graph_Step.size();i++){
    	            	data = (Integer)Year_Graph_Step.get(i).get("Report_Data_Bar_Value");
    	        		int data_x =  (Integer)Year_Graph_Step.get(i).get("Report_Data_Bar");
    	        		
    	        		
    	        		//Draw Bar
    	                Rect Databar = new Rect((int)((ScreenWidth/10) + (i*barwidth) + Textwidth/2), getHeight()*4/25 + LineSpace*4 - ((LineSpace*4) *(data) / max_data),
    	                                        (int)((ScreenWidth/10) + (i*barwidth) + barwidth - Textwidth/2 ), getHeight()*4/25 + LineSpace*4);
    	                canvas.drawRect(Databar, paint);
    	                if(ViewTouch[0] >= ((ScreenWidth/10) + ((i)*barwidth) + Textwidth/2) 
    	                		&& 	ViewTouch[0] <= ((int)((ScreenWidth/10) + ((i)*barwidth) + barwidth - Textwidth/2))){
    	                	if(ViewTouch[1] >= (getHeight()*4/25 + LineSpace*4 - ((LineSpace*4) *(data) / max_data))
    	                			&& ViewTouch[1] <= (getHeight()*4/25 + LineSpace*4)){
    	                		ViewTouch[2] = (double)(data);
    	    	                ViewTouch[3] = ((ScreenWidth/10) + ((i)*barwidth) + barwidth/2);
    	    	                ViewTouch[4] = getHeight()*4/25 + LineSpace*4 - ((LineSpace*4) *(data) / max_data) - 160;
    	    	                if(ViewTouch[4] <= 75) ViewTouch[4] = 75;
    	                	}
    	                }
            	
    	            }
        			
        			
        			//Text Value
    	            paint.setColor(Color.rgb(224, 224, 224));  
    	            paint.setTextSize(getHeight()/18);
    	            if(ViewTouch[2] != 0){
    	            	if(ViewTouch[3]+250 <= getWidth()){
    	            		canvas.drawBitmap(getTouchBitmap(),(float)ViewTouch[3],(float)ViewTouch[4],null);
    	            		canvas.drawText(String.valueOf(ViewTouch[2]), (float)ViewTouch[3] + 20 , (float)ViewTouch[4]+75 , paint);
    	            	}else{
    	            		canvas.drawBitmap(flipImage(getTouchBitmap(),FLIP_HORIZONTAL),(float)ViewTouch[3]-200,(float)ViewTouch[4],null);
    	            		canvas.drawText(String.valueOf(ViewTouch[2]), (float)ViewTouch[3] -200 + 20 , (float)ViewTouch[4]+75 , paint);
    	            	}
    	            }
    	            
    	            //Draw Bar Cover
    	            if(GraphType == 0)paint.setColor(Color.rgb(0, 86, 164));
    		        else if(GraphType == 1)paint.setColor(Color.rgb(131, 31, 130));
    		        else if(GraphType == 2)paint.setColor(Color.rgb(0, 150, 54));
    		        else if(GraphType == 3)paint.setColor(Color.rgb(19, 147, 161));
    		        else if(GraphType == 4)paint.setColor(Color.rgb(233, 78, 15));
    			    Rect cover = new Rect(0+Offset, 0, ScreenWidth/10+Offset, getHeight());
    			    canvas.drawRect(cover,paint); 
    	            
        			
    	            //Draw Y-AxisValues
    	        	paint.setColor(Color.rgb(224, 224, 224)); 
    	            String[] Yaxis = {String.valueOf(max_data), String.valueOf(max_data*3/4),
    	            				  String.valueOf(max_data/2), String.valueOf(max_data/4)};
    	            paint.setTextSize(getHeight()/36); 
    	            for(int i=0;i<4;i++){
    	                canvas.drawText(Yaxis[i], 0+Offset, getHeight()*4/25 +i*LineSpace, paint);
    	            }
        		}
            }
        }
        
        if(GraphType == 3){
        	// Sleep values are handled as minutes: the labels divide by 60 and the popup shows
        	// hours and minutes.
        	if(Year_Graph_Sleep.size() > 0){
        		 //Get Max Value
        		for(int i=0;i < Year_Graph_Sleep.size();i++){
        			if((Integer)Year_Graph_Sleep.get(i).get("Report_Data_Bar_Value") >= max_data){
        				max_data = (Integer)Year_Graph_Sleep.get(i).get("Report_Data_Bar_Value");
        			}
        		}
        		// Picks the smallest of 480, 720 and 960 that is not below the maximum, 1200 for
        		// values above 960 up to 1200, and 1440 for anything above 1200. 480 covers a list
        		// with no positive value, so max_data is never 0 here.
        		if(max_data > 1200){
        			max_data = 1440;
        		}else if(max_data > 960){
        			max_data = 1200;
        		}else if(max_data > 720){
        			max_data = 960;
        		}else if(max_data > 480){
        			max_data = 720;
        		}else{
        			max_data = 480;
        		}
        		
        		
        		if(max_data!=0){
        			for(int i=0;i<Year_Graph_Sleep.size();i++){
    	            	data = (Integer)Year_Graph_Sleep.get(i).get("Report_Data_Bar_Value");
    	        		int data_x =  (Integer)Year_Graph_Sleep.get(i).get("Report_Data_Bar");
    	        		
    	        		
    	        		//Draw Bar
    	                Rect Databar = new Rect((int)((ScreenWidth/10) + (i*barwidth) + Textwidth/2), getHeight()*4/25 + LineSpace*4 - ((LineSpace*4) *(data) / max_data),
    	                                        (int)((ScreenWidth/10) + (i*barwidth) + barwidth - Textwidth/2 ), getHeight()*4/25 + LineSpace*4);
    	                canvas.drawRect(Databar, paint);
    	                if(ViewTouch[0] >= ((ScreenWidth/10) + ((i)*barwidth) + Textwidth/2) && 
    	                		ViewTouch[0] <= ((int)((ScreenWidth/10) + ((i)*barwidth) + barwidth - Textwidth/2))){
    	                	if(ViewTouch[1] >= (getHeight()*4/25 + LineSpace*4 - ((LineSpace*4) *(data) / max_data)) &&
    	                			ViewTouch[1] <= (getHeight()*4/25 + LineSpace*4)){
    	                		ViewTouch[2] = (double)(data);
    	    	                ViewTouch[3] = ((ScreenWidth/10) + ((i)*barwidth) + barwidth/2);
    	    	                ViewTouch[4] = getHeight()*4/25 + LineSpace*4 - ((LineSpace*4) *(data) / max_data) - 160;
    	    	                if(ViewTouch[4] <= 75) ViewTouch[4] = 75;
    	                	}
    	                }
            	
    	            }
        			
        			
        			//Text Value
    	            paint.setColor(Color.rgb(224, 224, 224));  
    	            paint.setTextSize(getHeight()/18);
    	            Log.d("Ravel_Debug", "Check size set: "+paint.getTextSize());
    	            if(ViewTouch[2] != 0){
    	            	if(ViewTouch[3]+250 <= getWidth()){
    	            		canvas.drawBitmap(getTouchBitmap(),(float)ViewTouch[3],(float)ViewTouch[4],null);
    	            		// An "h" part appears only for at least one whole hour: 95 gives
    	            		// "1h35m" and 45 gives "45m". The text is drawn at getHeight()/24 in
    	            		// both cases.
    	            		String SleepTime = String.valueOf((((int)ViewTouch[2]/60)>0)?((int)ViewTouch[2]/60) + "h":"") + (int)ViewTouch[2]%60 + "m";
    	            		if((((int)ViewTouch[2]/60)>0))
    	            			paint.setTextSize(getHeight()/24);
    	            		else
    	            			paint.setTextSize(getHeight()/24);
    	            		Log.d("Ravel_Debug", "Check size: "+paint.getTextSize());
    	            		canvas.drawText(SleepTime, (float)ViewTouch[3] + 20 , (float)ViewTouch[4]+75 , paint);
    	            	}else{
    	            		canvas.drawBitmap(flipImage(getTouchBitmap(),FLIP_HORIZONTAL),(float)ViewTouch[3]-200,(float)ViewTouch[4],null);
    	            		String SleepTime = String.valueOf((((int)ViewTouch[2]/60)>0)?((int)ViewTouch[2]/60) + "h":"") + (int)ViewTouch[2]%60 + "m";
    	            		if((((int)ViewTouch[2]/60)>0))
    	            			paint.setTextSize(getHeight()/24);
    	            		else
    	            			paint.setTextSize(getHeight()/24);
    	            		Log.d("Ravel_Debug", "Check size: "+paint.getTextSize());
    	            		// In the mirrored case, the text starts Textwidth/2 right of the
    	            		// popup's left edge rather than 20 pixels.
    	            		canvas.drawText(SleepTime, (float)ViewTouch[3] -200 + Textwidth/2 , (float)ViewTouch[4]+75 , paint);
    	            	}
    	            }
    	            
    	            //Draw Bar Cover
    	            if(GraphType == 0)paint.setColor(Color.rgb(0, 86, 164));
    		        else if(GraphType == 1)paint.setColor(Color.rgb(131, 31, 130));
    		        else if(GraphType == 2)paint.setColor(Color.rgb(0, 150, 54));
    		        else if(GraphType == 3)paint.setColor(Color.rgb(19, 147, 161));
    		        else if(GraphType == 4)paint.setColor(Color.rgb(233, 78, 15));
    			    Rect cover = new Rect(0+Offset, 0, ScreenWidth/10+Offset, getHeight());
    			    canvas.drawRect(cover,paint); 
    	            
        			
    	            //Draw Y-AxisValues
    	        	paint.setColor(Color.rgb(224, 224, 224)); 
    	            // Labels in whole hours using integer division: 720 gives 12, 9, 6, 3; 480
    	            // gives 8, 6, 4, 2; 1200 gives 20, 15, 10, 5.
    	            String[] Yaxis = {String.valueOf(max_data/60), String.valueOf((max_data/60)*3/4),
    	            				  String.valueOf(max_data/60/2), String.valueOf(max_data/60/4)};
    	            paint.setTextSize(getHeight()/36); 
    	            for(int i=0;i<4;i++){
    	                canvas.drawText(Yaxis[i], 0+Offset, getHeight()*4/25 +i*LineSpace, paint);
    	            }
        		}
            }
        }
        
        if(GraphType == 4){
        	// Active values follow the same steps, with whole-number labels.
        	if(Year_Graph_Active.size() > 0){
        		 //Get Max Value
        		for(int i=0;i < Year_Graph_Active.size();i++){
        			if((Integer)Year_Graph_Active.get(i).get("Report_Data_Bar_Value") >= max_data){
        				max_data = (Integer)Year_Graph_Active.get(i).get("Report_Data_Bar_Value");

        			}
        		}
        		
        		// Rounds up to the next multiple of 10, so 57 becomes 60; a list with no positive
        		// value keeps 0.
        		max_data = max_data - max_data%10 + ((max_data%10 == 0)?0:10);
        		
        		if(max_data!=0){
        			for(int i=0;i<Year_Graph_Active.size();i++){
    	            	data = (Integer)Year_Graph_Active.get(i).get("Report_Data_Bar_Value");
    	        		int data_x =  (Integer)Year_Graph_Active.get(i).get("Report_Data_Bar");
    	        		
    	        		
    	        		//Draw Bar
    	                Rect Databar = new Rect((int)((ScreenWidth/10) + (i*barwidth) + Textwidth/2), getHeight()*4/25 + LineSpace*4 - ((LineSpace*4) *(data) / max_data),
    	                                        (int)((ScreenWidth/10) + (i*barwidth) + barwidth - Textwidth/2 ), getHeight()*4/25 + LineSpace*4);
    	                canvas.drawRect(Databar, paint);
    	                if(ViewTouch[0] >= ((ScreenWidth/10) + ((i)*barwidth) + Textwidth/2) && ViewTouch[0] <= ((int)((ScreenWidth/10) + ((i)*barwidth) + barwidth - Textwidth/2))){
    	                	if(ViewTouch[1] >= (getHeight()*4/25 + LineSpace*4 - ((LineSpace*4) *(data) / max_data)) &&
    	                			ViewTouch[1] <= (getHeight()*4/25 + LineSpace*4)){
    	                		ViewTouch[2] = (double)(data);
    	    	                ViewTouch[3] = ((ScreenWidth/10) + ((i)*barwidth) + barwidth/2);
    	    	                ViewTouch[4] = getHeight()*4/25 + LineSpace*4 - ((LineSpace*4) *(data) / max_data) - 160;
    	    	                if(ViewTouch[4] <= 75) ViewTouch[4] = 75;
    	                	}
    	                }
            	
    	            }
        			
        			
        			//Text Value
    	            paint.setColor(Color.rgb(224, 224, 224));  
    	            paint.setTextSize(getHeight()/18);
    	            if(ViewTouch[2] != 0){
    	            	if(ViewTouch[3]+250 <= getWidth()){
    	            		canvas.drawBitmap(getTouchBitmap(),(float)ViewTouch[3],(float)ViewTouch[4],null);
    	            		canvas.drawText(String.valueOf(ViewTouch[2]), (float)ViewTouch[3] + 20 , (float)ViewTouch[4]+75 , paint);
    	            	}else{
    	            		canvas.drawBitmap(flipImage(getTouchBitmap(),FLIP_HORIZONTAL),(float)ViewTouch[3]-200,(float)ViewTouch[4],null);
    	            		canvas.drawText(String.valueOf(ViewTouch[2]), (float)ViewTouch[3] -200 + 20 , (float)ViewTouch[4]+75 , paint);
    	            	}
    	            }
    	            
    	            //Draw Bar Cover
    	            if(GraphType == 0)paint.setColor(Color.rgb(0, 86, 164));
    		        else if(GraphType == 1)paint.setColor(Color.rgb(131, 31, 130));
    		        else if(GraphType == 2)paint.setColor(Color.rgb(0, 150, 54));
    		        else if(GraphType == 3)paint.setColor(Color.rgb(19, 147, 161));
    		        else if(GraphType == 4)paint.setColor(Color.rgb(233, 78, 15));
    			    Rect cover = new Rect(0+Offset, 0, ScreenWidth/10+Offset, getHeight());
    			    canvas.drawRect(cover,paint); 
    	            
        			
    	            //Draw Y-AxisValues
    	        	paint.setColor(Color.rgb(224, 224, 224)); 
    	            String[] Yaxis = {String.valueOf(max_data), String.valueOf(max_data*3/4),
    	            				  String.valueOf(max_data/2), String.valueOf(max_data/4)};
    	            paint.setTextSize(getHeight()/36); 
    	            for(int i=0;i<4;i++){
    	                canvas.drawText(Yaxis[i], 0+Offset, getHeight()*4/25 +i*LineSpace, paint);
    	            }
        		}
            }
        }


        // Reached when the chosen list is empty, when no distance, step or active value is
        // positive, or when GraphType is outside 0 to 4. No bars are drawn then, only the strip
        // cover and a single "0" at the top gridline.
        if(max_data == 0){
        	
        	if(GraphType == 0)paint.setColor(Color.rgb(0, 86, 164));
	        else if(GraphType == 1)paint.setColor(Color.rgb(131, 31, 130));
	        else if(GraphType == 2)paint.setColor(Color.rgb(0, 150, 54));
	        else if(GraphType == 3)paint.setColor(Color.rgb(19, 147, 161));
	        else if(GraphType == 4)paint.setColor(Color.rgb(233, 78, 15));
		    Rect cover = new Rect(0+Offset, 0, ScreenWidth/10+Offset, getHeight());
		    canvas.drawRect(cover,paint); 
	            
        	paint.setColor(Color.rgb(224, 224, 224)); 
    	    paint.setTextSize(getHeight()/36); 
        	canvas.drawText("0", 0+Offset, getHeight()*4/25, paint);
        }
        
        
      //Draw Title
        paint.setColor(Color.rgb(224, 224, 224));
        paint.setTextSize(getHeight()/20);
        // The title text is the same for all five types: Title plus " (x UnitTitle)" above the
        // plot's left edge. Other GraphType values draw no title.
        if(GraphType == 0)
          canvas.drawText(Title+" (x "+UnitTitle+")", ScreenWidth/10+Offset, getHeight()/20, paint);
        else if(GraphType == 1)
        	canvas.drawText(Title+" (x "+UnitTitle+")", ScreenWidth/10+Offset, getHeight()/20, paint);
        else if(GraphType == 2)
          canvas.drawText(Title+" (x "+UnitTitle+")", ScreenWidth/10+Offset, getHeight()/20, paint);
        else if(GraphType == 3)
          canvas.drawText(Title+" (x "+UnitTitle+")", ScreenWidth/10+Offset, getHeight()/20, paint);
        else if(GraphType == 4)
          canvas.drawText(Title+" (x "+UnitTitle+")", ScreenWidth/10+Offset, getHeight()/20, paint);
        
        
        
      //Draw Chart Type
        paint.setTextSize(getHeight()/17); 
        // "WK" sits at the bottom of the left strip, beside the row of week numbers, in the
        // title's colour.
        canvas.drawText("WK", 0+Offset, getHeight()- 20, paint);
        

    }

}
