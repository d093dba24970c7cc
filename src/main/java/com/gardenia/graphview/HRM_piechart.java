/*
 * A custom view that draws heart-rate zone shares as a pie, with an average and a maximum value
 * printed above it. Callers set the public fields; onDraw reads them each time the view is drawn.
 * The pie starts at twelve o'clock and runs clockwise through zone 5, then 4, 3, 2 and 1, each
 * slice starting where the one before it ended. Zone 5 is not read from its own field but takes
 * whatever is left of the circle.
 */
package com.gardenia.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

public class HRM_piechart extends View {
	
	/**
	 * Shares of the circle in thousandths, as onDraw reads them: 250 becomes 90 degrees.
	 */
	public float zone1Ratio = 0 ;
	public float zone2Ratio = 0 ;
	public float zone3Ratio = 0 ;
	public float zone4Ratio = 0 ;
	public float zone5Ratio = 0 ;
	
	/**
	 * Printed as plain integers under the max and average labels.
	 */
	public int maxValue = 0 ;
	public int avgValue = 0 ;
	
	
	
	private String maxLabel = "Max HR";
	private String avgLabel = "Avg HR";
		
	public HRM_piechart(Context context) {
		super(context);
	}

	public HRM_piechart(Context context, AttributeSet attr) {
		super(context,attr);
	}


	@Override protected void onDraw(Canvas canvas) {
		
        
		int top = 0;
       
        
		
    	
    	// Keeps a 10 px margin off the right and bottom edges.
    	int temp_width = (getWidth()-10);
    	int temp_height = (getHeight()-10);
    	
    	// Text height scales with the view: a 370 px tall view gives 360 here and a text size of
    	// 20.
    	int TextSize = temp_height/18;
    	
    	int radius = 0;
    	
    	// Leaves room for one line of text on the shorter side. Example: 410×370 gives 400×360, so
    	// the radius is (360-20)/2 = 170.
    	if(temp_width>temp_height)radius = (temp_height-TextSize)/2;
    	else radius = (temp_width-TextSize)/2;    	
    	
    	// Shrinks the pie to 80% of that, 170 becoming 136, leaving space beside it for the
    	// labels.
    	radius = radius*8/10;
    	
    	    	
    	
    	Paint paint = new Paint();    	   
	    paint.setStrokeWidth(radius);
	    paint.setStyle(Paint.Style.FILL);	    
	    paint.setAntiAlias(true);
	    	    
	    RectF rect = new RectF();
	    
	    // Integer maths puts the top at radius*10/8 - radius + TextSize: with radius 136 that is
	    // 170-136+20 = 54, and the bottom is 170+136+20 = 326.
	    rect.left = (temp_width/2)-radius;
	    rect.top = top+((radius*10)/8)-radius+TextSize;
	    rect.right = (temp_width/2)+radius;
	    rect.bottom = top + ((radius*10)/8)+radius+TextSize;
	    	    

	    // Turns thousandths into degrees, for example 500 × 360 / 1000 = 180.
	    float zone1= zone1Ratio*360/1000;
	    float zone2= zone2Ratio*360/1000;
	    float zone3= zone3Ratio*360/1000;
	    float zone4= zone4Ratio*360/1000;
	    
	    // Zone 5 is the remainder, so if the first four shares add up to more than 1000 it goes
	    // negative and the zone5 > 0 check skips it.
	    float zone5= 360-zone1-zone2-zone3-zone4;
	    
	    
	    if(zone1Ratio==0) zone1=0;
	    if(zone2Ratio==0) zone2=0;
	    if(zone3Ratio==0) zone3=0;
	    if(zone4Ratio==0) zone4=0;
	    
	    
        Paint p1 = new Paint();        
        p1.setStrokeWidth(3);
        p1.setColor(Color.rgb( 0, 0, 0));
        p1.setStyle(Paint.Style.STROKE);
        	    
	    p1.setAntiAlias(true);
        
	    
	    // Each slice draws the black 3 px outline first and then the fill over it. Android sweeps
	    // clockwise from the start angle, and -90 is the top of the circle.
	    if(zone5>0)	    {
	        paint.setColor(Color.rgb( 51, 153, 255));    	    
	        canvas.drawArc(rect,-1*90,zone5,true,p1);
	    	canvas.drawArc(rect,-1*90,zone5,true,paint);
	    }
	        	    	        
	    if(zone4>0)	    {
	        paint.setColor(Color.GREEN);    	    
	        canvas.drawArc(rect,(-1*90)+zone5,zone4,true,p1);
	        canvas.drawArc(rect,(-1*90)+zone5,zone4,true,paint);
	    }
	    
	    if(zone3>0)
	    {
	        paint.setColor(Color.rgb( 226, 214, 1));
	        canvas.drawArc(rect,(-1*90)+zone5+zone4,zone3,true,p1);
	        canvas.drawArc(rect,(-1*90)+zone5+zone4,zone3,true,paint);
	    }
	    
	    if(zone2>0)
	    {
	        paint.setColor(Color.rgb( 247, 148, 28));
	        canvas.drawArc(rect,(-1*90)+zone5+zone4+zone3,zone2,true,p1);
	        canvas.drawArc(rect,(-1*90)+zone5+zone4+zone3,zone2,true,paint);
	    }
	    
	    if(zone1>0)
	    {
	        paint.setColor(Color.rgb( 255, 153, 0));
	        canvas.drawArc(rect,(-1*90)+zone5+zone4+zone3+zone2,zone1,true,p1);
	        canvas.drawArc(rect,(-1*90)+zone5+zone4+zone3+zone2,zone1,true,paint);	    
	    }
	    
	    
	    
	    
	     // The same paint is reused for the text, so size, typeface and style must be set again
	     // after the slices.
	     paint.setTextSize(TextSize);
	     paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
	     paint.setStyle(Paint.Style.FILL);
	    	
	     
		// The average label is chosen again from the default locale's language on every draw. Only
		// French and Spanish get a different text.
		if(Locale.getDefault().getLanguage().equals("fr")) {
			avgLabel = "Moyenne HR";
		} else if(Locale.getDefault().getLanguage().equals("es")) {
			avgLabel = "Promedio HR";
		} else if(Locale.getDefault().getLanguage().equals("de")) {
			avgLabel = "Avg HR";
		} else if(Locale.getDefault().getLanguage().equals("it")) {
			avgLabel = "Avg HR";
		}
		else {
			avgLabel = "Avg HR";
		}
	    	
		paint.setColor(Color.rgb( 255, 204, 255));
	    // The average label ends 20 px inside the right edge, with its baseline at the pie's top.
	    // The value sits one text line lower, ending one value-width short of that point because
	    // its own width is subtracted twice.
	    canvas.drawText(avgLabel,temp_width-20-(int) paint.measureText(avgLabel, 0, avgLabel.length()),top+((radius*10)/8)-radius+TextSize, paint);
	    canvas.drawText(String.valueOf(this.avgValue),temp_width-20-(int) paint.measureText(String.valueOf(this.avgValue), 0, String.valueOf(this.avgValue).length())*2,top+((radius*10)/8)-radius+TextSize*2, paint);
	    
	    paint.setColor(Color.rgb( 102, 0, 204));	    
	    // The max label starts 20 px from the left. Its value is shifted right by half its own
	    // width.
	    canvas.drawText(maxLabel,20,top+((radius*10)/8)-radius+TextSize, paint);
	    canvas.drawText(String.valueOf(this.maxValue),20+(int) paint.measureText(String.valueOf(this.maxValue), 0, String.valueOf(this.maxValue).length())/2,top+((radius*10)/8)-radius+TextSize*2, paint);
	    	    	    
	}
	
	
	/**
	 * Shrinks the measured size by the padding on each side, so the drawing area in onDraw
	 * excludes it.
	 */
	@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
       super.onMeasure(widthMeasureSpec, heightMeasureSpec);
       int width = getMeasuredWidth();
       int height = getMeasuredHeight();
       width = width - getPaddingLeft() - getPaddingRight();
       height = height - getPaddingTop() - getPaddingBottom();
       setMeasuredDimension(width, height);
       
    }  
	
	
}
