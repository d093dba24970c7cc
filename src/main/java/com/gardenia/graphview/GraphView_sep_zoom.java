/*
 * Draws a horizontally scrollable 24-hour bar chart as a custom Android View. Callers supply the
 * screen width, zoom level, horizontal offset, bar colour type, unit title, number style, hour
 * format and a list of maps keyed by "Data_Number_Bar" and "Data_Value". onMeasure makes the view
 * many screens wide and fills the hour labels. onDraw draws the grid, ticks, hour labels and bars
 * scaled to a rounded maximum, keeps the y-axis and its labels at Xaxis_Offset, and records the
 * pixel positions of the first and last bars for ScrollLocation and LastScrollLocation.
 * SetScreenWidth must run before layout because both measuring and drawing size everything from
 * it.
 */
package com.gardenia.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

public class GraphView_sep_zoom  extends View {

	private boolean isInteger = true;
	private int ScreenWidth = 0;
	/**
	 * Zoom 0 to 3 gives one bar slot per 30, 15, 5 or 1 minutes, matching the labels drawn at the
	 * end of onDraw; any other value leaves RowSpace at 0.
	 */
	private int Zoom = 0;
	private int Xaxis_Offset = 0;
	private int Max_X_Value = 0; //tracks the render width of entire GV.. meaning total x axis chart width
	private int FirstLocation = 0;
	private int LastLocation = 0;
	private String UnitTitle = "Steps";
    /**
     * Holds 25 labels for hours 0 to 24; onMeasure and is12HRFormat fill it, and onDraw reads
     * every entry.
     */
    private String TimeString [] = new String[25];
	/**
	 * Each map is cast to int under "Data_Value" and "Data_Number_Bar", so both keys must hold
	 * Integer values; the scroll extent comes from the first and last entries, so it matches the
	 * real range only when the list is in bar order.
	 */
	private ArrayList<HashMap<String,Object>> Data=null;
	/**
	 * Types 0, 1 and 2 pick green, purple and blue bars; any other value gives red.
	 */
	private int Type=0;
    private  boolean _12Hr_format;

	public GraphView_sep_zoom(Context context) {
		super(context);
	}	
	
	public GraphView_sep_zoom(Context context,AttributeSet attrs) {
		super(context,attrs);
	}
	
	public int GetMaxWidth() {
		return Max_X_Value;
	}
	
	public void SetInteger(boolean sel) {
		isInteger = sel;
	}

	public void SetScreenWidth(int width) {
		ScreenWidth = width;
	}
	
	public void setGraphType(int sel) {
		Type = sel;
	}
	
	public void SetUnitTitle(String unit) {
		UnitTitle = unit;
	}
	
	public void SetZoomsize(int Zoom_size) {
		Zoom = Zoom_size;
		invalidate();
	}

	/**
	 * Returns a pixel x computed during the last onDraw; it stays 0 until data has been drawn.
	 */
	public  int ScrollLocation() {
		//current scroll location
		return FirstLocation;
	}

	public int LastScrollLocation() {
		return LastLocation;
	}
	
	public void SetXOffset(int offset) {
		Xaxis_Offset = offset;
		invalidate();
	}
	
	public void SetDataSet(ArrayList<HashMap<String,Object>> setData) {
		Data = setData;
		invalidate();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    // Uses ScreenWidth instead of the measured width, so a width of 0 gives a view of zero
	    // width.
	    final int width = ScreenWidth;
	    final int height = getMeasuredHeight();
	    int widthWithoutPadding = width - getPaddingLeft() - getPaddingRight();
	    int heightWithoutPadding = height - getPaddingTop() - getPaddingBottom();

        // writes the string name of each hour
        for (int i = 0; i < 25; i++) {
            TimeString[i] = String.valueOf(i);
        }

        // rewrite the string per the 12 hour format. (AM and PM)
        if (_12Hr_format) {
            TimeString[0] = "12 A";     // midnight
            TimeString[12] = "12 P";    // noon

            // this is afternoon - nighttime (before midnight)
            for (int i = 13; i < 25; i++) {
                // Hours 13 to 24 become 1 to 12, so hour 13 shows "1" and hour 24 shows "12" with
                // no suffix.
                TimeString[i] = String.valueOf( i  - 12);
                Log.d("DebugMessage", "Check I am going in");
            }

        }
        // width is a multiple of the screen width so the graph can be scrolled horizontally
	    setMeasuredDimension((int)(widthWithoutPadding * 16.3) , heightWithoutPadding);	
		
	}	
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Both are reset on every draw, so when there is no data they report 0.
		FirstLocation = 0;
		LastLocation = 0;
		
		// Set up paints
		Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        Paint paint_null = new Paint();
        paint_null.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint_null.setStyle(Paint.Style.FILL);
        paint_null.setAlpha(0);

		Typeface tf =Typeface.createFromAsset(getContext().getAssets(),"DINPro_Medium.otf");
		paint.setTypeface(tf);
		paint_null.setTypeface(tf);

        // usable height is divided into 6 rows
        int LineSpace = (getHeight() - getHeight()/12) / 6;


        // horizontal space per hour, depending on the zoom level
		int RowSpace = 0;

		// With ScreenWidth 1080 this gives 90, 90, 135 and 720 pixels per hour for zooms 0 to 3.
		if (Zoom == 0) {
			RowSpace = ScreenWidth/12;
		} else if (Zoom == 1) {
			RowSpace = ScreenWidth/12;	
		} else if (Zoom == 2) {
			RowSpace = ScreenWidth/8;
		} else if (Zoom == 3) {
			RowSpace = (int) (ScreenWidth/1.5);
		}

        //width of the space prior to the first hour number appearing
        int FirstSpace = ScreenWidth/12;

        // Twenty-six hour widths leave room for the leading space and a margin after hour 24; at
        // zoom 3 with ScreenWidth 1080 this is 18720.
        Max_X_Value = RowSpace*(26);

		//Draw Lines
		paint.setColor(Color.rgb(255, 255, 255));
		for (int i = 0; i < 4; i++) {
			// The four grid lines start at the y-axis, which moves with Xaxis_Offset, so they
			// never run behind the labels.
			canvas.drawLine(FirstSpace/2 + Xaxis_Offset, (LineSpace*i + LineSpace), RowSpace*26, LineSpace*i + LineSpace, paint);
            // draw horizontal lines
		}

		paint.setColor(Color.rgb(255, 255, 255));
		for (int i = 0; i < 2; i++) {
			// Two adjacent lines make the x-axis two pixels thick.
			canvas.drawLine(FirstSpace/2 + Xaxis_Offset, LineSpace*4 + LineSpace + (i), RowSpace*26, LineSpace*4 + LineSpace + (i), paint);	
		}

		//Vertical Lines - hours
		for (int i = 0; i < 2; i++) {
		    //draw first 2 vertical lines
			canvas.drawLine((FirstSpace/2 + Xaxis_Offset - i), LineSpace/2,( FirstSpace/2 + Xaxis_Offset - i), LineSpace*4 + LineSpace + (1), paint);
		}

		// hour tick marks
		for (int i = 1; i < 26; i++) {
			for (int j = 0; j < 2; j++) {
				// The tick for hour i-1 sits at (i-1)*RowSpace + FirstSpace*5/4 and is skipped
				// when it falls left of the y-axis; with RowSpace 90 and FirstSpace 90, hour 0 is
				// at 112.
				if ( (((i-1)*RowSpace+FirstSpace) + FirstSpace/4) >= Xaxis_Offset + FirstSpace/2)
				canvas.drawLine(((i-1)*RowSpace+FirstSpace) + j + FirstSpace/4, LineSpace*4 + LineSpace + 1, ((i-1)*RowSpace+FirstSpace)  + j+ FirstSpace/4, LineSpace*4 + LineSpace + getHeight()/24, paint);
			}
		}

		// Sets the slot width per bar: two per hour at zoom 0, four at zoom 1, twelve at zoom 2
		// and sixty at zoom 3.
		int Barspace = 0;	
		if (Zoom == 0) {
			Barspace = RowSpace/2;	
		} else if (Zoom == 1) {
			Barspace = RowSpace/4;	

			//line between bars
			for (int i = 1; i < 25; i++) {
				for (int j = 1; j < 4; j++) {
					if ( (RowSpace*i + RowSpace*j/4 + FirstSpace/4 >= Xaxis_Offset + FirstSpace/2))
					canvas.drawLine(RowSpace*i + RowSpace*j/4 + FirstSpace/4, LineSpace*4 + LineSpace + 1, RowSpace*i + RowSpace*j/4 + FirstSpace/4, LineSpace*4 + LineSpace + getHeight()/48, paint);
				}
			}
		} else if (Zoom == 2) {
			Barspace = RowSpace/12;	
			//line between bars
			for (int i = 1; i < 25; i++) {
				// Five minor ticks spaced RowSpace/6 apart split each hour into 10-minute marks;
				// zoom 3 below uses the same spacing.
				for (int j = 1; j < 6; j++) {
					if ( (((i-1)*RowSpace+FirstSpace) + RowSpace*j/6 + FirstSpace/4 >= Xaxis_Offset + FirstSpace/2))
					canvas.drawLine(((i-1)*RowSpace+FirstSpace) + RowSpace*j/6 + FirstSpace/4, LineSpace*4 + LineSpace + 1, ((i-1)*RowSpace+FirstSpace) + RowSpace*j/6 + FirstSpace/4, LineSpace*4 + LineSpace + getHeight()/48, paint);
				}
			}
		} else if (Zoom == 3) {
			Barspace = RowSpace/60;	
			//line between bars
			for (int i = 1; i < 25; i++) {
				for (int j = 1; j < 6; j++) {
					if ( (((i-1)*RowSpace+FirstSpace) + RowSpace*j/6 + FirstSpace/4 >= Xaxis_Offset + FirstSpace/2))
					canvas.drawLine(((i-1)*RowSpace+FirstSpace) + RowSpace*j/6 + FirstSpace/4, LineSpace*4 + LineSpace + 1, ((i-1)*RowSpace+FirstSpace) + RowSpace*j/6 + FirstSpace/4, LineSpace*4 + LineSpace + getHeight()/48, paint);
				}
			}
		}

		// Bars extend Barwidth on each side of their position, so a bar covers about 99% of its
		// slot; with Barspace 45, Barwidth is 21 and the bar is 42 wide.
		int Barwidth = (int) ((Barspace/2)*0.99);
		//hour labels along the x axis
		paint.setTextSize(getHeight()/20);

		for (int i = 0; i < 25; i++) {
			int Textwidth = (int) paint.measureText(TimeString[i], 0, TimeString[i].length());
			// Subtracting half the measured text width centres each label on its hour tick.
			if ( ((i*RowSpace+FirstSpace) + FirstSpace/4) >= Xaxis_Offset + FirstSpace/2)
                // draw hour number, in 12 or 24 hour format
				canvas.drawText(TimeString[i], (((i*RowSpace)+FirstSpace) + FirstSpace/4 - Textwidth/2), LineSpace*4 + LineSpace + getHeight()/20 + getHeight()/24, paint);
		}

		//Set max value for drawing
		int Max_Value = 0;
		if (Data != null) {
			if (Data.size() > 0) {
				for (int i = 0; i < Data.size(); i++) {
					int temp = (int) Data.get(i).get("Data_Value");
					if (Max_Value < temp) {
						Max_Value = temp;
					}
				}
		
				FirstLocation = (int) Data.get(0).get("Data_Number_Bar");
				LastLocation = (int) Data.get(Data.size() - 1).get("Data_Number_Bar");
		
				if (Zoom == 0) {
					// A bar index times the slot width plus the leading space gives the pixel x;
					// all four zoom branches use the same formula.
					FirstLocation = FirstLocation*Barspace + FirstSpace;
					LastLocation = LastLocation*Barspace + FirstSpace;
				} else if (Zoom == 1) {
					FirstLocation = FirstLocation*Barspace + FirstSpace;
					LastLocation = LastLocation*Barspace + FirstSpace;
				} else if (Zoom == 2) {
					FirstLocation = FirstLocation*Barspace + FirstSpace;
					LastLocation = LastLocation*Barspace + FirstSpace;
				} else if (Zoom == 3) {
					FirstLocation = FirstLocation*Barspace + FirstSpace;
					LastLocation = LastLocation*Barspace + FirstSpace;
				}
		
				// Rounds the peak up to a clean axis top: 3 becomes 4, 9 becomes 10, 47 becomes
				// 60, 350 becomes 400 and 100 stays 100; values above 100000 are left as they are.
				if (Max_Value <= 4) {
					Max_Value = 4;
				} else if (Max_Value <= 8) {
					Max_Value = 8;
				} else if (Max_Value < 10) {
					Max_Value = 10;
				} else if (Max_Value <= 100 ) {
					Max_Value = (Max_Value - Max_Value%20 + (Max_Value%20 == 0 ? 0 : 20));
				} else if (Max_Value <= 1000) {
					Max_Value = Max_Value - Max_Value%100 + (Max_Value%100 == 0 ? 0 : 100);
				} else if (Max_Value <= 10000) {
					Max_Value = Max_Value - Max_Value%1000 + (Max_Value%1000 == 0 ? 0 : 1000);
				} else if (Max_Value <= 100000) {
					Max_Value = Max_Value - Max_Value%10000 + (Max_Value%10000 == 0 ? 0 : 10000);
				}
		
				if (Type == 0) {
					paint.setColor(Color.rgb(0, 107, 45));
		        } else if (Type == 1) {
		        	paint.setColor(Color.rgb(76, 28, 107));
				} else if (Type == 2) {
		        	paint.setColor(Color.rgb(18, 50, 116));
				} else {
		        	paint.setColor(Color.rgb(183, 14, 12));
				}
				// setColor also replaces the alpha, so the transparency must be applied after the
				// colour.
				paint.setAlpha(180);
		
				for (int i = 0; i < Data.size(); i++) {
					// relative to x axis
					int NumberOfBar =  (int)Data.get(i).get("Data_Number_Bar");
					// relative to y axis
					int NumberOfData =  (int)Data.get(i).get("Data_Value");
					int DrawSpace = 0;
					int tunning = 0;
					if (Zoom == 0) {
						// With Barspace 45 and RowSpace 90, bar 5 lands at 45 + 2*90 = 225.
						DrawSpace = (NumberOfBar%2)*Barspace + (NumberOfBar/2)*RowSpace;
					} else if (Zoom == 1) {
						DrawSpace = (NumberOfBar%4)*Barspace + (NumberOfBar/4)*RowSpace;
						// A bar on an hour boundary is widened one pixel to the left by tunning.
						if (NumberOfBar%4 == 0) {
							tunning = 1;
						} else {
							tunning = 0;
						}
					} else if (Zoom == 2) {
						// With RowSpace 135, bar 7 gives 3*22 + 11 = 77, with each pair of bars
						// sharing a RowSpace/6 step.
						DrawSpace = (NumberOfBar%12)/2*(RowSpace/6) + (NumberOfBar%2)*(RowSpace/12) + (NumberOfBar/12)*RowSpace;
						if (NumberOfBar%12 == 0) {
							tunning = 1;
						} else {
							tunning = 0;
						}
			        } else if (Zoom == 3) {
			        	DrawSpace = (NumberOfBar%60)*Barspace + (NumberOfBar/60)*RowSpace;
			        	// The bar on the hour is widened one pixel left by tunning.
			        	if (NumberOfBar%60 == 0) {
			        		tunning = 1;
			        	} else {
			        		tunning = 0;
			        	}
					}
					
					// The top is LineSpace*5 - value*4*LineSpace/Max_Value, so the maximum reaches
					// the top grid line; with LineSpace 91, Max_Value 60 and value 30, the top is
					// 455 - 182 = 273.
					Rect rect = new Rect(FirstSpace/4 + FirstSpace + DrawSpace - Barwidth - tunning, LineSpace*5 - NumberOfData*4*LineSpace/Max_Value, FirstSpace/4 + FirstSpace + DrawSpace + Barwidth, LineSpace*4 + LineSpace );		
					// A bar is skipped when its left edge falls left of the y-axis, so it never
					// covers the value labels.
					if ((FirstSpace/4 + FirstSpace + DrawSpace - tunning >= Xaxis_Offset + FirstSpace/2)) {
						canvas.drawRect(rect, paint);
				    }
				}
			}
			
		}
		
		//vertical Labels
		paint.setColor(Color.rgb(255, 255, 255));
		paint.setTextSize(getHeight()/15);
		
		// Max_Value is 0 only when Data is null or empty, so a single "0" label is drawn.
		if (Max_Value == 0) {
			String ValueTitle = String.valueOf(Max_Value);
			canvas.drawText(ValueTitle, FirstSpace/2 + FirstSpace/4 + Xaxis_Offset, LineSpace - LineSpace/5 + getHeight()/38, paint);
		} else {
			String ValueTitle[] = new String[4];
			
			if (isInteger) {
				ValueTitle[0] = (String.valueOf(Max_Value));
				ValueTitle[1] = (String.valueOf(3*Max_Value/4));
				ValueTitle[2] = (String.valueOf(Max_Value/2));
				ValueTitle[3] = (String.valueOf(Max_Value/4));
			} else {
				// Non-integer mode shows values divided by 100 with two decimals, so 400 gives
				// 4.00, 3.00, 2.00 and 1.00.
				ValueTitle[0] = String.format("%.2f",(double)Max_Value/100);
				ValueTitle[1] = String.format("%.2f",(double)3*Max_Value/400);
				ValueTitle[2] = String.format("%.2f",((double)Max_Value/100)/2);
				ValueTitle[3] = String.format("%.2f",((double)Max_Value/100)/4);
			}
			
			for (int i = 0; i < 4; i++) {
				//y axis value labels
				canvas.drawText(ValueTitle[i], FirstSpace/2 + FirstSpace/4 + Xaxis_Offset, (i+1)*LineSpace - LineSpace/5 + getHeight()/38, paint);
			}
		}
		
		//render % or steps (etc..)
		Color color = new Color();
		paint.setColor(Color.rgb(255, 255, 255));
		paint.setTextSize(getHeight()/18);
		// The unit title sits just above the top value label and moves with the y-axis.
		canvas.drawText(UnitTitle, FirstSpace/2 + FirstSpace/4 + Xaxis_Offset, LineSpace - LineSpace/5 + getHeight()/38 - getHeight()/13, paint);
		
		//render x axis title
		color = new Color();
		paint.setColor(Color.rgb(255, 255, 255));
		String TimeTitle = "Time (Hours)";
		int Textwidth = (int) paint.measureText(TimeTitle, 0, TimeTitle.length());
        //centered below the x axis
		canvas.drawText(TimeTitle, ScreenWidth/2 + Xaxis_Offset - Textwidth/2, LineSpace*6 + getHeight()/20, paint);
		
		String LineDivision = "";
		if (Zoom == 0) {
			LineDivision = "/30 min";
		} else if (Zoom == 1) {
			LineDivision = "/15 min";
		} else if (Zoom == 2) {
			LineDivision = "/5 min";
		} else if (Zoom == 3) {
			LineDivision = "/1 min";
		}
		
		// The width is measured at text size getHeight()/18, the same size used to draw UnitTitle.
		Textwidth = (int) paint.measureText(UnitTitle, 0, UnitTitle.length());
		// The interval text starts 1.2 unit-title widths to the right, leaving a gap after it.
		canvas.drawText(LineDivision, (float) (FirstSpace/2 + FirstSpace/4 + Xaxis_Offset) + (float) (Textwidth*1.2), LineSpace - LineSpace/5 + getHeight()/38 - getHeight()/13, paint);		
	}

    /**
     * Rebuilds the labels and redraws at once, so a format change shows without waiting for a new
     * measure pass.
     */
    public void is12HRFormat (boolean sel)
    {
        _12Hr_format = sel;

        for (int i = 0; i < 25; i++) {
            TimeString[i] = String.valueOf(i);
        }

        if (_12Hr_format) {
            TimeString[0] = "12 A";     // midnight
            TimeString[12] = "12 P";    // noon

            // this is afternoon - nighttime (before midnight)
            for (int i = 13; i < 25; i++) {
                TimeString[i] = String.valueOf( i  - 12);
                Log.d("DebugMessage", "Check I am going in");
            }

        }
        invalidate();
    }
}
