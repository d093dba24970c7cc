/*
 * Draws a workout chart on an Android View: a dashed frame and grid, then an altitude fill, a
 * speed or pace line and a heart-rate line, with axis labels and localized titles. Callers pass
 * lists of HrPoint samples and display flags through the setters, and onDraw reads them on every
 * draw. Each series is scaled against a rounded-up maximum from the private roundUp helpers and
 * mapped into a plot area inset by a tenth of the view on each side. The x axis is elapsed time
 * when displayDuration is true and cumulative distance otherwise; in distance mode the samples of
 * the different lists are paired by index. All drawing runs inside one try block, so any exception
 * ends that frame early with whatever was already drawn.
 */
package com.gardenia.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.gardenia.ulity.HrPoint;

import java.util.ArrayList;
import java.util.Locale;

public class HRM_chart extends View{
	
	/**
	 * A raw ArrayList: every element is cast to HrPoint when read, so an element of any other type
	 * throws ClassCastException inside onDraw and stops that draw.
	 */
	private ArrayList speedDataset = new ArrayList();	//ArrayList Element : HrPoint(x,y) : x=Time / y=Speed
	/**
	 * The y values are plotted against axis labels that formatMinSec renders as minutes and
	 * seconds; in duration mode the x values share the time scale of the other series.
	 */
	private ArrayList paceDataset = new ArrayList();
	/**
	 * In distance mode, the y of entry m is the x position for entry m of every other series, and
	 * the axis labels show y divided by 1000 with two decimals.
	 */
	private ArrayList distanceDataset = new ArrayList();
	/**
	 * When speedDataset is empty, the largest x in this list sets the length of the time axis.
	 */
	private ArrayList hrDataset = new ArrayList();		// sec, hr_value
	/**
	 * Altitude y values may be negative; the fill is drawn relative to a zero-altitude line that
	 * onDraw computes from the smallest value.
	 */
	private ArrayList altDataset = new ArrayList();
	/**
	 * Written only by getMaxHR. onDraw declares a local of the same name, so drawing never reads
	 * or updates this field.
	 */
	private int maxHR;
	

	/**
	 * Chooses the x axis: true plots each sample at its own x (time), false plots it at the
	 * cumulative distance stored in distanceDataset.
	 */
	private boolean displayDuration = true;
	private boolean displayPace = false;		// true to show Pace insted of Speed
	/**
	 * Only selects the unit words in the titles and the altitude unit label; the plotted numbers
	 * are drawn as given.
	 */
	private boolean displayMetric = true;
	/**
	 * Takes precedence over displayMetric when the title units are chosen.
	 */
	private boolean displayNM = false;
	/**
	 * Public and without a setter; the speed title is drawn only while this stays false.
	 */
	public boolean displaySpeed = false;
	private boolean altDisplay = false;
	
	/**
	 * Constructor used when the view is inflated from layout XML with attributes.
	 */
	public HRM_chart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public HRM_chart(Context context) {
		super(context);
	}

	//get Maximum Heart rate
	public int getMaxHR(){
		
		// Recomputed from hrDataset on each call; an empty list, or one whose values are all at or
		// below zero, gives 0.
		maxHR = maxValueB(hrDataset);
		
		return maxHR;
	}
	
	
	@Override
	protected void onDraw(Canvas canvas){
	
		Path  mPath;
		int cellMargin;

		try{
			// sT and eT are scratch values reused for the current x and y pixel; sT also holds the
			// label offsets along the x axis.
			int sT=0, eT=0;
			int viewWidth = this.getWidth();
			
			int viewHeight = this.getHeight();
			// Keeps 50 px below the baseline of the x-axis labels so the 'H:M:S' caption, drawn at
			// viewHeight+50, lands on the view's bottom edge.
			viewHeight = viewHeight - 50;

			
			// ------------------------------------------------------------------------  
			// Setting
			int cellWidth = (viewWidth  - viewWidth/5) / 4;
			// The plot spans viewWidth/10 to viewWidth - viewWidth/10, and each of the four cells
			// is a quarter of that width. For example, width 1000 gives cellWidth 200 and a plot
			// from x 100 to 900. The same rule on height makes 4*cellHeight the pixel height that
			// every series is scaled into.
			int cellHeight = (viewHeight - viewHeight/5) / 4;
			
			Paint paint = new Paint();
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.STROKE);
			// Dashes 10 px long with 4 px gaps; this paint draws the frame and grid and is later
			// reused for text.
			PathEffect pe = new DashPathEffect(new float[]{10, 4, 10, 4}, 0);
			paint.setPathEffect(pe);
			paint.setColor(Color.rgb(200,200,200));
			
			
			// ------------------------------------------------------------------------  
			for(int i=0; i<5; i++){
   				
   				// Five lines offset by 0 to 4 px along each edge form a frame about five pixels
   				// thick. It grows inward at the left, right and bottom edges and upward above the
   				// top edge.
   				cellMargin = i;
   				
   				canvas.drawLine(viewWidth/10, viewHeight/10 - cellMargin, viewWidth - viewWidth/10, viewHeight/10 - cellMargin, paint);
   				canvas.drawLine(viewWidth/10, viewHeight - viewHeight/10 - cellMargin, viewWidth - viewWidth/10, viewHeight - viewHeight/10 - cellMargin, paint);
   				
   				canvas.drawLine(viewWidth/10 + cellMargin, viewHeight/10, viewWidth/10 + cellMargin, viewHeight - viewHeight/10, paint);
   				canvas.drawLine(viewWidth - viewWidth/10 - cellMargin, viewHeight/10, viewWidth - viewWidth/10 - cellMargin, viewHeight - viewHeight/10, paint);
   			}
			
			// ------------------------------------------------------------------------  
			mPath = new Path();
			// Vertical grid lines at each cell boundary, with i=0 repeating the left frame edge. A
			// quadTo whose control point equals its start point draws a straight segment.
			for(int i=0; i < 4; i++){
		        Path linePath = new Path();
		        linePath.moveTo(viewWidth/10 + i*cellWidth, viewHeight/10 );
		        linePath.quadTo(viewWidth/10 + i*cellWidth, viewHeight/10, viewWidth/10 + i*cellWidth , viewHeight - viewHeight/10);
		        canvas.drawPath(linePath, paint);
			}
			
			mPath = new Path();
			// Horizontal grid lines from the top down; the lowest boundary is left to the frame.
			for(int i=0; i < 4; i++){
		        Path linePath = new Path();
		        linePath.moveTo(viewWidth/10, viewHeight/10 + i*cellHeight );
		        linePath.quadTo(viewWidth/10, viewHeight/10 + i*cellHeight, viewWidth - viewWidth/10, viewHeight/10 + i*cellHeight);
		        canvas.drawPath(linePath, paint);
			}
			
			
			// ------------------------------------------------------------------------ 
			// find Max Value
			int maxSpeed, maxPace, maxHR, maxTime, maxDistance;
			int maxRatioTime, maxRatioSpeed, maxRatioPace, maxRatioDist, maxRatioHR, maxRatioAlt;
			int maxAlt,minAlt;

			// Every maximum is at least 0, because maxValueB and maxValueA start from 0; an empty
			// list yields 0.
			maxSpeed = maxValueB(speedDataset);
			maxPace  = maxValueB(paceDataset);
			maxHR    = maxValueB(hrDataset);
			maxDistance = maxValueB(distanceDataset);
			
			// normal situation
			if (speedDataset.size() > 0){ 
				// The time axis length comes from the speed samples when there are any, and
				// otherwise from the heart-rate samples.
				maxTime = maxValueA(speedDataset);
			}else{
				maxTime = maxValueA(hrDataset);
			}
			maxAlt = maxValueB(altDataset);
			// minValueB also starts from 0, so minAlt is 0 or negative.
			minAlt = minValueB(altDataset);
			

			// Round up Max Value
			maxRatioTime = roundUpTime(maxTime);
			// Each axis top is rounded so that its quarter gives whole label steps. passThrough
			// keeps the distance exact, so maxRatioDist can be 0; it is raised to 1 below before
			// it is used as a divisor.
			maxRatioDist = passThrough(maxDistance);
			// Speed, pace and heart rate have floors of 40, 120 and 4, so those divisors are never
			// zero for non-negative data.
			maxRatioSpeed = roundUpTo40(maxSpeed);
			maxRatioPace = roundUpTo120(maxPace);
			maxRatioHR = roundUpTo4(maxHR);
			// The altitude scale covers the whole span from minAlt up to maxAlt. For example,
			// maxAlt 40 and minAlt -12 give 52, which rounds to 60.
			maxRatioAlt = roundUpTo20(Math.abs(maxAlt)+Math.abs(minAlt));

			// Duration mode maps x as left edge + x*4*cellWidth/maxRatioTime in integer
			// arithmetic. For example, width 1000 and maxRatioTime 1020 put a sample at 510 s at
			// 100 + 510*800/1020 = 500.
			if (displayDuration == true){
			
				// ------------------------------------------------------------------------ 
				// Text paint
				paint.setColor(Color.WHITE);
				// Text size scales with the plot height; for example, viewHeight 600 gives 30 px.
				paint.setTextSize(viewHeight/20);									
				
	   			// ---- Time
	   			for(int m=0; m < 5; m++){
	   				// Label m sits under grid line m and shows a quarter step of maxRatioTime.
	   				// roundUpTime always returns a multiple of 4, so these divisions are exact.
	   				// For example, 1020 gives 0:00:00, 0:04:15, 0:08:30, 0:12:45 and 0:17:00.
	   				sT = m*cellWidth;

	   				String timeDetail="";

	   				if( m==0){ timeDetail = formatHourMinSec(0);}
	   				else if( m==1) { timeDetail = formatHourMinSec((int)(maxRatioTime/4));}
	   				else if( m==2) { timeDetail = formatHourMinSec((int)(maxRatioTime/2));}
	   				else if( m==3) { timeDetail = formatHourMinSec((int)(maxRatioTime*3/4));}
	   				else if( m==4) { timeDetail = formatHourMinSec((int)maxRatioTime);}

	   				
	   				// Half the text width, subtracted below so that the label is centred on its
	   				// grid line.
	   				int px = (int) paint.measureText(timeDetail , 0, timeDetail.length())/2;
	   				// show time scale display
	   				canvas.drawText(timeDetail, (viewWidth/10)+sT- px, viewHeight, paint);

	   				// The axis caption is drawn once, under the middle label.
	   				if(m==2){
	   					int titlePx = (int) paint.measureText("H:M:S" , 0, "H:M:S".length())/2;
	   					// show 'H:M:S'
	   					canvas.drawText("H:M:S", (viewWidth/10)+sT- titlePx, viewHeight+50, paint);
	   				}
	   			}
	   			   			
	   			// ---- show Data altitude
	   			if( altDataset.size() > 0 ){
	   					Paint   alt_paint  = new Paint();
	   					Color mColor = new Color();
	   					int mAlpha = 128;		// 0~255
	   						   				
	   					// A half-transparent green (alpha 128) fills the area between the altitude
	   					// curve and the zero line.
	   					alt_paint.setColor(Color.argb(mAlpha, 30, 120, 0));		//background
	   					alt_paint.setStyle(Paint.Style.FILL);
	   					alt_paint.setPathEffect(null);
	   					alt_paint.setStrokeWidth(4);
	   					
	   					int onlyplus;
	   					
	   					if (minAlt > 0){
	   						onlyplus = 0;
	   					}else{
	   						// Pixel height of the zero-altitude line above the plot bottom. For
	   						// example, minAlt -12, maxRatioAlt 60 and 4*cellHeight 600 give 120.
	   						onlyplus = (int)(Math.abs(minAlt)/(double)maxRatioAlt*(4*cellHeight));
	   					}
	   					
		   				Path  hr_Path = new Path();
		   				hr_Path.reset();
		   				
	   					// The polygon starts at the left edge on the zero line and ends by
	   					// dropping back to that line under the last sample, so close() seals the
	   					// area between curve and baseline.
	   					if (minAlt > 0){
	   						hr_Path.moveTo( (viewWidth/10) , viewHeight - viewHeight/10);
	   					}else{
	   						hr_Path.moveTo( (viewWidth/10), viewHeight - viewHeight/10 - onlyplus);
	   					}

	   					for(int m=0; m < altDataset.size(); m++){
	   						// Altitude y maps as bottom - 4*cellHeight*(|minAlt| + y)/maxRatioAlt,
	   						// which puts minAlt on the plot bottom. With the numbers above, y = 40
	   						// lands 520 px above it.
	   						sT = (viewWidth/10) + (((HrPoint)altDataset.get(m)).getX() 	* 4*cellWidth)/maxRatioTime;
	   						eT = viewHeight - viewHeight/10 - (int)(4*cellHeight*((Math.abs(minAlt) + ((HrPoint)altDataset.get(m)).getY())/(double)maxRatioAlt));
	   						
	   						// Only samples 0, 4, 8 and so on become vertices, thinning dense data;
	   						// each vertex still uses that sample's own x.
	   						if (  ( m%4 ) == 0 ){
		   						hr_Path.lineTo(sT, eT);
	   						}
	   					}	
	   					
	   					if (minAlt > 0){
		   					hr_Path.lineTo((viewWidth/10) + ((((HrPoint)altDataset.get(altDataset.size()-1)).getX()) 	* 4*cellWidth)/maxRatioTime, viewHeight - viewHeight/10);
	   					}else{
	   						hr_Path.lineTo((viewWidth/10) + ((((HrPoint)altDataset.get(altDataset.size()-1)).getX()) 	* 4*cellWidth)/maxRatioTime,viewHeight - viewHeight/10 - onlyplus);
	   					}
	   					hr_Path.close();
	   					
	        			canvas.drawPath(hr_Path, alt_paint);

	
	   					
		   				// Second pass: a faint solid 4 px line along the zero-altitude line.
		   				// setColor here also replaces the white text colour on the shared paint.
		   				mAlpha = 40;		// 0~255
						paint.setColor(Color.argb(mAlpha, 30, 120, 0));		//background
						Path  hr_Path1 = new Path();

						paint.setPathEffect(null);
						paint.setStrokeWidth(4);
						
						// The start and end x match the first and last altitude samples, so the
						// baseline spans exactly the filled area.
						sT = (viewWidth/10  )  + ((((HrPoint)altDataset.get(0)).getX() ) 	* 4*cellWidth)/maxRatioTime;
						eT = viewHeight - viewHeight/10 - onlyplus;
						hr_Path1.moveTo( sT, eT);
						
	   					hr_Path1.quadTo( sT, eT, (viewWidth/10  )  + (((((HrPoint)altDataset.get(altDataset.size()-1)).getX())	* 4*cellWidth)/maxRatioTime), eT);
	   					
	   					
						canvas.drawPath(hr_Path1, paint);
						

						
	   					// ---- show Data altitude
						for(int m=0; m < 5; m++){
							// alt data
							Paint altPaint  = new Paint();
							// Each label gets its own paint, so the shared paint's colour and size
							// are left unchanged for the later curves.
							altPaint.setColor(Color.rgb(30, 120, 0));
							altPaint.setStyle(Paint.Style.FILL);
							altPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
							altPaint.setStrokeWidth(2);
							altPaint.setTextSize(viewHeight/20);
							
	   						String altDetail="";
	   						// maxRatioAlt is a multiple of 20, so altTemp is exact and the bottom
	   						// label equals minAlt. With minAlt -12 and maxRatioAlt 60 the labels
	   						// read -12, 3, 18, 33 and 48 from bottom to top.
	   						int altTemp = (int)(maxRatioAlt/4);
	   						int altRatioMaxScale;
	   						// The top label is minAlt plus maxRatioAlt, the altitude at the top of
	   						// the plot. Example: minAlt -12 and maxRatioAlt 60 give 48. The lower labels
	   						// step down by a quarter of maxRatioAlt each.
	   						altRatioMaxScale = minAlt + maxRatioAlt;
	   						
	   						if( m==0){ altDetail = String.valueOf(altRatioMaxScale-altTemp*4);}
			   				else if( m==1) { altDetail = String.valueOf(altRatioMaxScale-altTemp*3);}
			   				else if( m==2) { altDetail = String.valueOf(altRatioMaxScale-altTemp*2);}
			   				else if( m==3) { altDetail = String.valueOf(altRatioMaxScale-altTemp);}
			   				else if( m==4) { altDetail = String.valueOf(altRatioMaxScale);}

			   				int px = (int) paint.measureText(altDetail , 0, altDetail.length());
							canvas.drawText(altDetail,viewWidth- viewWidth/11 , viewHeight/10 +(4-m)*cellHeight+ viewHeight/20 - 10, altPaint);
						}
	   			}
				
				
	   			// Pace and speed are exclusive: displayPace draws the pace curve with min:sec
	   			// labels, and otherwise the speed curve is drawn.
	   			if( displayPace == true){
	   	   			if( paceDataset.size() > 0){
		   				// A fresh Paint drops the dash effect and the text size set earlier; the
		   				// text size is set again before the labels.
		   				paint = new Paint();
						paint.setFlags(Paint.ANTI_ALIAS_FLAG);
						paint.setStyle(Paint.Style.STROKE);
						paint.setColor(Color.BLUE);
		   				Path  hr_Path = new Path();
		   				paint.setPathEffect(null);
		   				paint.setStrokeWidth(4);
		   				int till = 0;
	   					
		   				sT = (viewWidth/10  )  + (((((HrPoint)paceDataset.get(till)).getX() ) 	* 4*cellWidth)/maxRatioTime);
						// Pace y maps as bottom - y*4*cellHeight/maxRatioPace, computed in
						// integers before the cast.
						eT = viewHeight - viewHeight/10 - (int)(((HrPoint)paceDataset.get(till)).getY() * 4*cellHeight/maxRatioPace);
						hr_Path.moveTo(sT, eT);
		

						// Each quadTo uses the previous point as its control point, which makes
						// every segment a straight line from the previous sample to this one; till
						// holds that previous index.
						for(int m=1; m < speedDataset.size(); m++){
		   					sT = (viewWidth/10  )  + (((((HrPoint)paceDataset.get(m)).getX() ) 	* 4*cellWidth)/maxRatioTime);
		   					eT = viewHeight - viewHeight/10 - (int)(((HrPoint)paceDataset.get(m)).getY() * 4*cellHeight/maxRatioPace);
							hr_Path.quadTo( (viewWidth/10  )  + (((((HrPoint)paceDataset.get(till)).getX() ) 	* 4*cellWidth)/maxRatioTime), viewHeight - viewHeight/10 - (int)(((HrPoint)paceDataset.get(till)).getY() * 4*cellHeight/maxRatioPace),sT, viewHeight - viewHeight/10 - (int)(((HrPoint)paceDataset.get(m)).getY() * 4*cellHeight/maxRatioPace));
	        				till = m;
		   				}

						canvas.drawPath(hr_Path, paint);
						
		   			
		   				// Pace
			  			String pace_1;
						String pace_2;
						String pace_3;
						String pace_4;

	
				   			// maxRatioPace is a multiple of 120, so its quarters are whole
				   			// multiples of 30 s. For example, 480 gives 2:00, 4:00, 6:00 and 8:00.
				   			pace_1 = formatMinSec(maxRatioPace);
				   			pace_2 = formatMinSec((int)(maxRatioPace*3/4));
				   			pace_3 = formatMinSec((int)(maxRatioPace/2));
				   			pace_4 = formatMinSec((int)(maxRatioPace/4));

				   			for(int m=0; m < 5; m++){
				   				
								paint.setStyle(Paint.Style.FILL);
								paint.setStrokeWidth(2);
								paint.setTextSize(viewHeight/20);
				   				String paceDetail="";
								
				   				if( m==0){ paceDetail = "0:00";}
				   				else if( m==1) { paceDetail = pace_4;}
				   				else if( m==2) { paceDetail = pace_3;}
				   				else if( m==3) { paceDetail = pace_2;}
				   				else if( m==4) { paceDetail = pace_1;}
				   				int px = (int) paint.measureText(paceDetail , 0, paceDetail.length());
								canvas.drawText(paceDetail, viewWidth/10-px, viewHeight/10 +(4-m)*cellHeight+ viewHeight/30 , paint);
				   			}
	   	   			}	
	   			}else{
	   				if( speedDataset.size() > 0){
		   				// The speed branch keeps the shared paint, with its text size already set,
		   				// and only switches colour, dash and width.
		   				paint.setColor(Color.BLUE);
		   				Path  hr_Path = new Path();
		   				paint.setPathEffect(null);
		   				paint.setStrokeWidth(4);
		   				int till = 0;
	   					
		   				sT = (viewWidth/10  )  + (((((HrPoint)speedDataset.get(till)).getX() ) 	* 4*cellWidth)/maxRatioTime);
						eT = viewHeight - viewHeight/10 - (int)(((HrPoint)speedDataset.get(till)).getY() * 4*cellHeight/maxRatioSpeed);
						hr_Path.moveTo(sT, eT);
		

						for(int m=1; m < speedDataset.size(); m++){
		   					sT = (viewWidth/10  )  + (((((HrPoint)speedDataset.get(m)).getX() ) 	* 4*cellWidth)/maxRatioTime);
		   					eT = viewHeight - viewHeight/10 - (int)(((HrPoint)speedDataset.get(m)).getY() * 4*cellHeight/maxRatioSpeed);
							hr_Path.quadTo( (viewWidth/10  )  + (((((HrPoint)speedDataset.get(till)).getX() ) 	* 4*cellWidth)/maxRatioTime), viewHeight - viewHeight/10 - (int)(((HrPoint)speedDataset.get(till)).getY() * 4*cellHeight/maxRatioSpeed),sT, viewHeight - viewHeight/10 - (int)(((HrPoint)speedDataset.get(m)).getY() * 4*cellHeight/maxRatioSpeed));
	        				till = m;
		   				}
						
						canvas.drawPath(hr_Path, paint);
						
		   			
		   				// setting - Speed
			  			String speed_1;
						String speed_2;
						String speed_3;
						String speed_4;
	
				   			// The labels show quarters of maxRatioSpeed divided by 10 with one
				   			// decimal; for example, 120 gives 3.0, 6.0, 9.0 and 12.0.
				   			// String.format without a Locale uses the default locale, so the
				   			// decimal separator follows the device language.
				   			speed_1 = String.format("%.1f",(float)(maxRatioSpeed/4.0f)/10.0f);
				   			speed_2 = String.format("%.1f",(float)(2.0f*maxRatioSpeed/4.0f)/10.0f);
				   			speed_3 = String.format("%.1f",(3.0f*maxRatioSpeed/4.0f)/10.0f);
				   			speed_4 = String.format("%.1f",(float)((maxRatioSpeed)/10.0f));

				   			for(int m=0; m < 5; m++){
				   				
								paint.setStyle(Paint.Style.FILL);
								paint.setStrokeWidth(2);
								paint.setTextSize(viewHeight/20);
				   				String speedDetail="";
								
				   				if( m==0){ speedDetail = "0";}
				   				else if( m==1) { speedDetail = speed_1;}
				   				else if( m==2) { speedDetail = speed_2;}
				   				else if( m==3) { speedDetail = speed_3;}
				   				else if( m==4) { speedDetail = speed_4;}
				   				int px = (int) paint.measureText(speedDetail , 0, speedDetail.length());
								canvas.drawText(speedDetail, viewWidth/10-px, (viewHeight/10) +(4-m)*cellHeight+ viewHeight/30 , paint);
				   			}
	   	   			}	
	   			}
	   			// ---- show Data HR LINE CHART displayDuration
	   			if( hrDataset.size() > 0){
			   			paint.setStyle(Paint.Style.STROKE);
	   					paint.setColor(Color.rgb(255, 0, 0));
	   					Path  hr_Path = new Path();
	   					paint.setPathEffect(null);
	   					paint.setStrokeWidth(2);
	
	   					int till = 0;
	   					sT = (viewWidth/10  )  + (((((HrPoint)hrDataset.get(till)).getX() ) 	* 4*cellWidth)/maxRatioTime);
	   					eT = viewHeight - viewHeight/10 - (int)(((HrPoint)hrDataset.get(till)).getY() * 4*cellHeight/maxRatioHR);
	   					
						hr_Path.moveTo(sT, eT);

	   					for(int m=1; m < hrDataset.size(); m++){
		   					sT = (viewWidth/10  )  + (((HrPoint)hrDataset.get(m)).getX() 	* 4*cellWidth)/maxRatioTime;
		   					eT = viewHeight - viewHeight/10 - (int)(((HrPoint)hrDataset.get(m)).getY()*4*cellHeight/maxRatioHR);
							hr_Path.quadTo( (viewWidth/10  )  + (((HrPoint)hrDataset.get(till)).getX() 	* 4*cellWidth)/maxRatioTime, viewHeight - viewHeight/10 - (int)(((HrPoint)hrDataset.get(till)).getY()*4*cellHeight/maxRatioHR),sT, viewHeight - viewHeight/10 - (int)(((HrPoint)hrDataset.get(m)).getY()*4*cellHeight/maxRatioHR));
	        				till=m;
		   				}
						canvas.drawPath(hr_Path, paint);
	
   						
	   					// With altitude present, the HR labels sit exactly on the grid lines and
	   					// the altitude labels sit lower at the same x. Without altitude, the HR
	   					// labels shift down by viewHeight/30 like the left-axis labels.
	   					if( altDataset.size() > 0 ){
	   						
		   					// HR data
		   					for(int m=0; m < 5; m++){
		   						paint.setColor(Color.YELLOW);

								paint.setStyle(Paint.Style.FILL);
								paint.setStrokeWidth(2);
								paint.setTextSize(viewHeight/20);
								String hrDetail="";

				   				// maxRatioHR is a multiple of 4, so the labels are exact quarters;
				   				// for example, 176 gives 0, 44, 88, 132 and 176.
				   				if( m==0){ hrDetail = "0";}
				   				else if( m==1) { hrDetail = String.valueOf(maxRatioHR/4);}
				   				else if( m==2) { hrDetail = String.valueOf(maxRatioHR/2);}
				   				else if( m==3) { hrDetail = String.valueOf(maxRatioHR*3/4);}
				   				else if( m==4) { hrDetail = String.valueOf(maxRatioHR);}
				   				
	
				   				int px = (int) paint.measureText(hrDetail , 0, hrDetail.length());
								canvas.drawText(hrDetail,viewWidth- viewWidth/11, (viewHeight/10) +(4-m)*cellHeight, paint);
		
				   			}
	   					}else{
	   						// HR data
		   					for(int m=0; m < 5; m++){
								paint.setStyle(Paint.Style.FILL);
								paint.setColor(Color.YELLOW);
								paint.setStrokeWidth(2);
								paint.setTextSize(viewHeight/20);
								String hrDetail="";

				   				if( m==0){ hrDetail = "0";}
				   				else if( m==1) { hrDetail = String.valueOf(maxRatioHR/4);}
				   				else if( m==2) { hrDetail = String.valueOf(maxRatioHR/2);}
				   				else if( m==3) { hrDetail = String.valueOf(maxRatioHR*3/4);}
				   				else if( m==4) { hrDetail = String.valueOf(maxRatioHR);}
				   				
				   				int px = (int) paint.measureText(hrDetail , 0, hrDetail.length());
								canvas.drawText(hrDetail,viewWidth- viewWidth/11, (viewHeight/10) +(4-m)*cellHeight+ viewHeight/30 , paint);
				   			}	   						
	   					}	   			
	   			}
			}else{
				// ------------------------------------------------------------------------ 
				// Text paint
				paint.setColor(Color.BLACK);
				// Distance mode: sample m is placed at left edge + d*4*cellWidth/maxRatioDist,
				// where d is the y of distanceDataset entry m.
				paint.setTextSize(viewHeight/20);									
				
	   			// ---- DISTANCE
	   			for(int m=0; m < 5; m++){
	   				sT = m*cellWidth;

	   				String distance="";
	   				// The labels are quarters of maxRatioDist divided by 1000 with two decimals;
	   				// for example, 5000 gives 0.0, 1.25, 2.50, 3.75 and 5.00.
	   				if(m==0){ distance = "0.0";}
	   				else if (m==1){ distance = String.format("%.2f",(float)(maxRatioDist/4.0f)/1000.0f);}
	   				else if (m==2){ distance = String.format("%.2f",(float)(2.0f*maxRatioDist/4.0f)/1000.0f);}
	   				else if (m==3){ distance = String.format("%.2f",(float)(3.0f*maxRatioDist/4.0f)/1000.0f);}
	   				else if (m==4){ distance = String.format("%.2f",(float)((maxRatioDist)/1000.0f));}

	   				int px = (int) paint.measureText(distance , 0, distance.length())/2;
	   				// show distance scale display
	   				canvas.drawText(distance, (viewWidth/10)+sT- px, viewHeight, paint);
	   			}
	   			
	   			// ---- show Data altitude
	   			if( altDataset.size() > 0 ){
	   					Paint   alt_paint  = new Paint();
	   					Color mColor = new Color();
	   					int mAlpha = 128;		// 0~255
	   						   				
	   					alt_paint.setColor(Color.argb(mAlpha, 30, 120, 0));		//background
	   					alt_paint.setStyle(Paint.Style.FILL);
	   					alt_paint.setPathEffect(null);
	   					alt_paint.setStrokeWidth(4);
	   					
	   					int onlyplus;
	   					
	   					if (minAlt > 0){
	   						onlyplus = 0;
	   					}else{
	   						onlyplus = (int)(Math.abs(minAlt)/(double)maxRatioAlt*(4*cellHeight));
	   					}
	   					
		   				Path  hr_Path = new Path();
		   				hr_Path.reset();
		   				
	   					if (minAlt > 0){
	   						hr_Path.moveTo( (viewWidth/10) , viewHeight - viewHeight/10);
	   					}else{
	   						hr_Path.moveTo( (viewWidth/10), viewHeight - viewHeight/10 - onlyplus);
	   					}

		   				// passThrough can leave maxRatioDist at 0, and an integer division by zero
		   				// would throw ArithmeticException and the catch would end the draw, so it
		   				// is lifted to 1 first. The later branches repeat this guard because any
		   				// of them may be the first to divide.
		   				if( maxRatioDist == 0 ){ maxRatioDist = 1; }
		   				// The loop runs over distanceDataset and reads altDataset at the same
		   				// index, so entry m of both lists has to describe the same sample.
		   				for(int m=0; m < distanceDataset.size(); m++){
	   						sT = (viewWidth/10) + (((HrPoint)distanceDataset.get(m)).getY() 	* 4*cellWidth)/maxRatioDist;
	   						eT = viewHeight - viewHeight/10 - (int)(4*cellHeight*((Math.abs(minAlt) + ((HrPoint)altDataset.get(m)).getY())/(double)maxRatioAlt));
	   						
	   						if (  ( m%4 ) == 0 ){
		   						hr_Path.lineTo(sT, eT);
	   						}
	   					}
	   					
	   					if (minAlt > 0){
		   					hr_Path.lineTo((viewWidth/10) + ((((HrPoint)distanceDataset.get(distanceDataset.size()-1)).getY() 	* 4*cellWidth)/maxRatioDist), viewHeight - viewHeight/10);
	   					}else{
	   						hr_Path.lineTo((viewWidth/10) + ((((HrPoint)distanceDataset.get(distanceDataset.size()-1)).getY() 	* 4*cellWidth)/maxRatioDist), viewHeight - viewHeight/10 - onlyplus);
	   					}
	   					hr_Path.close();
	   					
	        			canvas.drawPath(hr_Path, alt_paint);
	
	   					
		   				mAlpha = 40;		// 0~255
						paint.setColor(Color.argb(mAlpha, 30, 120, 0));		//background
						Path  hr_Path1 = new Path();

						paint.setPathEffect(null);
						paint.setStrokeWidth(4);
						
						sT = (viewWidth/10  )  + ((((HrPoint)distanceDataset.get(0)).getY() ) 	* 4*cellWidth)/maxRatioDist;
						eT = viewHeight - viewHeight/10 - onlyplus;
						hr_Path1.moveTo( sT, eT);
						
	   					hr_Path1.quadTo( sT, eT, (viewWidth/10  )  + (((((HrPoint)distanceDataset.get(distanceDataset.size()-1)).getY())	* 4*cellWidth)/maxRatioDist), eT);
	   					
	   					
						canvas.drawPath(hr_Path1, paint);
						

						
	   					// ---- show Data altitude
						for(int m=0; m < 5; m++){
							// alt data
							Paint altPaint  = new Paint();
							altPaint.setColor(Color.rgb(30, 120, 0));
							altPaint.setStyle(Paint.Style.FILL);
							altPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
							altPaint.setStrokeWidth(2);
							altPaint.setTextSize(viewHeight/20);
							
	   						String altDetail="";
	   						int altTemp = (int)(maxRatioAlt/4);
	   						int altRatioMaxScale;
	   						altRatioMaxScale = minAlt + maxRatioAlt;

	   						
	   						if( m==0){ altDetail = String.valueOf(altRatioMaxScale-altTemp*4);}
			   				else if( m==1) { altDetail = String.valueOf(altRatioMaxScale-altTemp*3);}
			   				else if( m==2) { altDetail = String.valueOf(altRatioMaxScale-altTemp*2);}
			   				else if( m==3) { altDetail = String.valueOf(altRatioMaxScale-altTemp);}
			   				else if( m==4) { altDetail = String.valueOf(altRatioMaxScale);}

			   				int px = (int) paint.measureText(altDetail , 0, altDetail.length());
							canvas.drawText(altDetail,viewWidth- viewWidth/11 , viewHeight/10 +(4-m)*cellHeight+ viewHeight/20 - 10, altPaint);


						}
	   			   			
	   				
	   			}
				
				
	   			if( displayPace == true){
	   				if( maxRatioDist == 0 ){ maxRatioDist = 1; }
	   	   			if( paceDataset.size() > 0){
		   				paint.setColor(Color.BLUE);
		   				Path  hr_Path = new Path();
		   				paint.setPathEffect(null);
		   				paint.setStrokeWidth(4);
		   				int till = 0;
	   					
		   				// x comes from distance entry m and y from pace entry m, using the same
		   				// straight-segment quadTo chain as in duration mode.
		   				sT = (viewWidth/10  )  + (((((HrPoint)distanceDataset.get(till)).getY() ) 	* 4*cellWidth)/maxRatioDist);
						eT = viewHeight - viewHeight/10 - (int)(((HrPoint)paceDataset.get(till)).getY() * 4*cellHeight/maxRatioPace);
						hr_Path.moveTo(sT, eT);
		

						for(int m=1; m < speedDataset.size(); m++){
		   					sT = (viewWidth/10  )  + (((((HrPoint)distanceDataset.get(m)).getY() ) 	* 4*cellWidth)/maxRatioDist);
		   					eT = viewHeight - viewHeight/10 - (int)(((HrPoint)paceDataset.get(m)).getY() * 4*cellHeight/maxRatioPace);
							hr_Path.quadTo( (viewWidth/10  )  + (((((HrPoint)distanceDataset.get(till)).getY() ) 	* 4*cellWidth)/maxRatioDist), viewHeight - viewHeight/10 - (int)(((HrPoint)paceDataset.get(till)).getY() * 4*cellHeight/maxRatioPace),sT, viewHeight - viewHeight/10 - (int)(((HrPoint)paceDataset.get(m)).getY() * 4*cellHeight/maxRatioPace));
	        				till = m;
		   				}
						
						canvas.drawPath(hr_Path, paint);
						
		   			
		   				// Pace
			  			String pace_1;
						String pace_2;
						String pace_3;
						String pace_4;
	
				   			pace_1 = formatMinSec(maxRatioPace);
				   			pace_2 = formatMinSec((int)(maxRatioPace*3/4));
				   			pace_3 = formatMinSec((int)(maxRatioPace/2));
				   			pace_4 = formatMinSec((int)(maxRatioPace/4));

				   			for(int m=0; m < 5; m++){
				   				
								paint.setStyle(Paint.Style.FILL);
								paint.setStrokeWidth(2);
								paint.setTextSize(viewHeight/20);
				   				String paceDetail="";
								
				   				if( m==0){ paceDetail = "0:00";}
				   				else if( m==1) { paceDetail = pace_4;}
				   				else if( m==2) { paceDetail = pace_3;}
				   				else if( m==3) { paceDetail = pace_2;}
				   				else if( m==4) { paceDetail = pace_1;}
				   				int px = (int) paint.measureText(paceDetail , 0, paceDetail.length());
								canvas.drawText(paceDetail, viewWidth/10-px, viewHeight/10 +(4-m)*cellHeight+ viewHeight/30 , paint);
				   			}
	   	   			}	
	   			}else{
	   	   			if( maxRatioDist == 0 ){ maxRatioDist = 1; }
	   				if( speedDataset.size() > 0){
		   				paint.setColor(Color.BLUE);
		   				Path  hr_Path = new Path();
		   				paint.setPathEffect(null);
		   				paint.setStrokeWidth(4);
		   				int till = 0;
	   					
		   				// x comes from distance entry m and y from speed entry m.
		   				sT = (viewWidth/10  )  + (((((HrPoint)distanceDataset.get(till)).getY() ) 	* 4*cellWidth)/maxRatioDist);
						eT = viewHeight - viewHeight/10 - (int)(((HrPoint)speedDataset.get(till)).getY() * 4*cellHeight/maxRatioSpeed);
						hr_Path.moveTo(sT, eT);
		

						for(int m=1; m < speedDataset.size(); m++){
		   					sT = (viewWidth/10  )  + (((((HrPoint)distanceDataset.get(m)).getY() ) 	* 4*cellWidth)/maxRatioDist);
		   					eT = viewHeight - viewHeight/10 - (int)(((HrPoint)speedDataset.get(m)).getY() * 4*cellHeight/maxRatioSpeed);
							hr_Path.quadTo( (viewWidth/10  )  + (((((HrPoint)distanceDataset.get(till)).getY() ) 	* 4*cellWidth)/maxRatioDist), viewHeight - viewHeight/10 - (int)(((HrPoint)speedDataset.get(till)).getY() * 4*cellHeight/maxRatioSpeed),sT, viewHeight - viewHeight/10 - (int)(((HrPoint)speedDataset.get(m)).getY() * 4*cellHeight/maxRatioSpeed));
	        				till = m;
		   				}
						
						canvas.drawPath(hr_Path, paint);
						
		   			
		   				// setting - Speed
			  			String speed_1;
						String speed_2;
						String speed_3;
						String speed_4;
	
				   			speed_1 = String.format("%.1f",(float)(maxRatioSpeed/4.0f)/10.0f);
				   			speed_2 = String.format("%.1f",(float)(2.0f*maxRatioSpeed/4.0f)/10.0f);
				   			speed_3 = String.format("%.1f",(3.0f*maxRatioSpeed/4.0f)/10.0f);
				   			speed_4 = String.format("%.1f",(float)((maxRatioSpeed)/10.0f));

				   			for(int m=0; m < 5; m++){
				   				
								paint.setStyle(Paint.Style.FILL);
								paint.setStrokeWidth(2);
								paint.setTextSize(viewHeight/20);
				   				String speedDetail="";
								
				   				if( m==0){ speedDetail = "0";}
				   				else if( m==1) { speedDetail = speed_1;}
				   				else if( m==2) { speedDetail = speed_2;}
				   				else if( m==3) { speedDetail = speed_3;}
				   				else if( m==4) { speedDetail = speed_4;}
				   				int px = (int) paint.measureText(speedDetail , 0, speedDetail.length());
								canvas.drawText(speedDetail, viewWidth/10-px, (viewHeight/10) +(4-m)*cellHeight+ viewHeight/30 , paint);
				   			}
	   	   			}	
	   			}
	   			// ---- show Data HR LINE CHART
	   			if( hrDataset.size() > 0){

	   	   			if( maxRatioDist == 0 ){ maxRatioDist = 1; }
		   			paint.setStyle(Paint.Style.STROKE);
	   				paint.setColor(Color.RED);
	   				Path  hr_Path = new Path();
	   				paint.setPathEffect(null);
	   				paint.setStrokeWidth(4);
	   				// Semi-transparent red (alpha 120) keeps the heart-rate line from hiding the
	   				// curves beneath it; the setColor calls for the labels restore full opacity.
	   				paint.setAlpha(120); 
	   				
	   				int till = 0;
	   				// Pairs hrDataset entry m with distance entry m for its x position.
	   				sT = (viewWidth/10  )  + (((((HrPoint)distanceDataset.get(till)).getY() ) 	* 4*cellWidth)/maxRatioDist);
	   				eT = viewHeight - viewHeight/10 - (int)(((HrPoint)hrDataset.get(till)).getY() * 4*cellHeight/maxRatioHR);
	   				
					hr_Path.moveTo(sT, eT);

	   				for(int m=1; m < hrDataset.size(); m++){
	   					sT = (viewWidth/10  )  + (((((HrPoint)distanceDataset.get(m)).getY() ) 	* 4*cellWidth)/maxRatioDist);
	   					eT = viewHeight - viewHeight/10 - (int)(((HrPoint)hrDataset.get(m)).getY() * 4*cellHeight/maxRatioHR);
						hr_Path.quadTo( (viewWidth/10  )  + (((((HrPoint)distanceDataset.get(till)).getY() ) 	* 4*cellWidth)/maxRatioDist), viewHeight - viewHeight/10 - (int)(((HrPoint)hrDataset.get(till)).getY() * 4*cellHeight/maxRatioHR),sT, viewHeight - viewHeight/10 - (int)(((HrPoint)hrDataset.get(m)).getY() * 4*cellHeight/maxRatioHR));
        				till=m;
	   				}
					
					canvas.drawPath(hr_Path, paint);
	
						
   					if( altDataset.size() > 0 ){
   						
	   					// HR data
	   					for(int m=0; m < 5; m++){
   							paint.setColor(Color.RED);
							paint.setStyle(Paint.Style.FILL);
							paint.setStrokeWidth(2);
							paint.setTextSize(viewHeight/20);
							String hrDetail="";

			   				if( m==0){ hrDetail = "0";}
			   				else if( m==1) { hrDetail = String.valueOf(maxRatioHR/4);}
			   				else if( m==2) { hrDetail = String.valueOf(maxRatioHR/2);}
			   				else if( m==3) { hrDetail = String.valueOf(maxRatioHR*3/4);}
			   				else if( m==4) { hrDetail = String.valueOf(maxRatioHR);}
			   				
			   				int px = (int) paint.measureText(hrDetail , 0, hrDetail.length());
							canvas.drawText(hrDetail,viewWidth- viewWidth/11, (viewHeight/10) +(4-m)*cellHeight, paint);
	
			   			}
   					}else{
   						// HR data
	   					for(int m=0; m < 5; m++){
							paint.setStyle(Paint.Style.FILL);
   							paint.setColor(Color.RED);
							paint.setStrokeWidth(2);
							paint.setTextSize(viewHeight/20);
							String hrDetail="";

			   				if( m==0){ hrDetail = "0";}
			   				else if( m==1) { hrDetail = String.valueOf(maxRatioHR/4);}
			   				else if( m==2) { hrDetail = String.valueOf(maxRatioHR/2);}
			   				else if( m==3) { hrDetail = String.valueOf(maxRatioHR*3/4);}
			   				else if( m==4) { hrDetail = String.valueOf(maxRatioHR);}
			   				
			   				int px = (int) paint.measureText(hrDetail , 0, hrDetail.length());
							canvas.drawText(hrDetail,viewWidth- viewWidth/11, (viewHeight/10) +(4-m)*cellHeight+ viewHeight/30 , paint);
			   			}	   						
   					}
	   			}
			}
			
			// default
			paint.setAlpha(255); 
						
			// Display Title
            paint.setColor(Color.BLUE);
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.FILL);
            // Titles use bold text slightly larger than the labels, placed above the plot's
            // top-left corner at a height of about viewHeight/20.
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            paint.setTextSize(viewHeight/18);
            
            // Unit choice gives displayNM priority over displayMetric. The language comes from
            // Locale.getDefault(), with French, Spanish, German and Italian variants and English
            // for any other language.
            if(displayPace){
           		if( displayNM == true ){
           			String PaceStr="Pace (min/NM)";
           			
           			if (Locale.getDefault().getLanguage().equals("fr"))
           			{
           				PaceStr = "CADENCE (min/NM)";
           			}
           			else if (Locale.getDefault().getLanguage().equals("es"))
           			{
           				PaceStr = "Ritmo (min/NM)";
           			}
           			else if (Locale.getDefault().getLanguage().equals("de"))
           			{
           				PaceStr = "Tempo(/NM)";
           			}
           			else if (Locale.getDefault().getLanguage().equals("it"))
           			{
           				PaceStr = "Andatura (min/NM)";
           			}
           			
            		paint.measureText(PaceStr, 0, PaceStr.length());
    				canvas.drawText(PaceStr, viewWidth/20 , viewHeight/10 - viewHeight/20, paint);
           		}else{
	           		if( displayMetric == false ){
	               		String PaceStr="Pace (min/mile)";
	               		
	           			if (Locale.getDefault().getLanguage().equals("fr"))
	           			{
	           				PaceStr = "CADENCE (min/mile)";
	           			}
	           			else if (Locale.getDefault().getLanguage().equals("es"))
	           			{
	           				PaceStr = "Ritmo (min/mile)";
	           			}
	           			else if (Locale.getDefault().getLanguage().equals("de"))
	           			{
	           				PaceStr = "Tempo(/meile)";
	           			}
	           			else if (Locale.getDefault().getLanguage().equals("it"))
	           			{
	           				PaceStr = "Andatura (min/mile)";
	           			}
	           			
	                	paint.measureText(PaceStr, 0, PaceStr.length());
	    				canvas.drawText(PaceStr, viewWidth/20 , viewHeight/10 - viewHeight/20, paint);
               		}else{
	                	String PaceStr="Pace (min/km)";
	           			if (Locale.getDefault().getLanguage().equals("fr"))
	           			{
	           				PaceStr = "CADENCE (min/km)";
	           			}
	           			else if (Locale.getDefault().getLanguage().equals("es"))
	           			{
	           				PaceStr = "Ritmo (min/km)";
	           			}
	           			else if (Locale.getDefault().getLanguage().equals("de"))
	           			{
	           				PaceStr = "Tempo (min/km)";
	           			}
	           			else if (Locale.getDefault().getLanguage().equals("it"))
	           			{
	           				PaceStr = "Andatura (min/km)";
	           			}
	                	paint.measureText(PaceStr, 0, PaceStr.length());
	    				canvas.drawText(PaceStr, viewWidth/20 , viewHeight/10 - viewHeight/20, paint);
               		}
           		}
           	}else{
       			// The speed title is skipped entirely while the public displaySpeed field is true.
       			if(displaySpeed == false){
           		if( displayNM == true ){
	           			String SpeedStr="Speed (knot)";
	           			if (Locale.getDefault().getLanguage().equals("fr"))
	           			{
	           				SpeedStr = "VITESSE (knot)";
	           			}
	           			else if (Locale.getDefault().getLanguage().equals("es"))
	           			{
	           				SpeedStr = "Vel. (knot)";
	           			}
	           			else if (Locale.getDefault().getLanguage().equals("de"))
	           			{
	           				SpeedStr = "Geschwindigkeit (knot)";
	           			}
	           			else if (Locale.getDefault().getLanguage().equals("it"))
	           			{
	           				SpeedStr = "Velocit\u00e0 (knot)";
	           			}
	           		
	           			paint.measureText(SpeedStr, 0, SpeedStr.length());
	    				canvas.drawText(SpeedStr, viewWidth/20 , viewHeight/10 - viewHeight/20, paint);
           		}else{
	           		if(  displayMetric == false ){
		           			String SpeedStr="Speed (mph)";
		           			if (Locale.getDefault().getLanguage().equals("fr"))
		           			{
		           				SpeedStr = "VITESSE (mph)";
		           			}
		           			else if (Locale.getDefault().getLanguage().equals("es"))
		           			{
		           				SpeedStr = "Vel. (mph)";
		           			}
		           			else if (Locale.getDefault().getLanguage().equals("de"))
		           			{
		           				SpeedStr = "Geschwindigkeit (mps)";
		           			}
		           			else if (Locale.getDefault().getLanguage().equals("it"))
		           			{
		           				SpeedStr = "Velocit\u00e0 (mph)";
		           			}
	   	           		
		                paint.measureText(SpeedStr, 0, SpeedStr.length());
		    			canvas.drawText(SpeedStr, viewWidth/20 , viewHeight/10 - viewHeight/20, paint);
	           		}else{
		           			String SpeedStr="Speed (km/h)";
		           			if (Locale.getDefault().getLanguage().equals("fr"))
		           			{
		           				SpeedStr = "VITESSE (km/h)";
		           			}
		           			else if (Locale.getDefault().getLanguage().equals("es"))
		           			{
		           				SpeedStr = "Vel. (km/h)";
		           			}
		           			else if (Locale.getDefault().getLanguage().equals("de"))
		           			{
		           				SpeedStr = "Geschwindigkeit (km/h)";
		           			}
		           			else if (Locale.getDefault().getLanguage().equals("it"))
		           			{
		           				SpeedStr = "Velocit\u00e0 (km/h)";
		           			}
	
		           			paint.measureText(SpeedStr, 0, SpeedStr.length());
		    				canvas.drawText(SpeedStr, viewWidth/20 , viewHeight/10 - viewHeight/20, paint);
	               	}
           		}	
       			}
        	}
            
			// Display HR Title
            int pzx, px, hrPx;
            // The right-side header is laid out right to left: the altitude title ends a quarter
            // of its width from the right edge, a black slash sits about 1.1 slash-widths left of
            // it, and the red HR title goes left of both.
            if( altDataset.size()>0){
                paint.setColor(Color.rgb(30, 120, 0));
                
        		// Only this unit text follows displayMetric; the altitude title is not localized.
        		String AltStr="Alt. (m)";
        		if( displayMetric == false ){
        			AltStr = "Alt. (ft.)";
        		}

                pzx = (int) paint.measureText(AltStr, 0, AltStr.length());
				canvas.drawText(AltStr, viewWidth-pzx - pzx/4, viewHeight/10 - viewHeight/20, paint);

				String AltZero="/";

				paint.setColor(Color.BLACK);
                px = (int) paint.measureText("/", 0, "/".length());
                canvas.drawText(AltZero, (int)(viewWidth-pzx - pzx/4-px*1.1) , viewHeight/10 - viewHeight/20, paint);

            	paint.setColor(Color.RED);
                
        		String HrStr="HR (bpm)";
        		
       			if (Locale.getDefault().getLanguage().equals("fr"))
       			{
       				HrStr = "RC (bpm)";
       			}
       			else if (Locale.getDefault().getLanguage().equals("es"))
       			{
       				HrStr = "FC (bpm)";
       			}
       			else if (Locale.getDefault().getLanguage().equals("de"))
       			{
       				HrStr = "HF (spm)";
       			}
       			else if (Locale.getDefault().getLanguage().equals("it"))
       			{
       				HrStr = "FC (bpm)";
       			}
       			
                hrPx = (int) paint.measureText(HrStr, 0, HrStr.length());
                // The x subtracts the altitude title, its quarter margin, the slash width and 1.1
                // times the HR width, so the HR title ends just left of the slash.
                canvas.drawText(HrStr, (int)(viewWidth-pzx - pzx/4-px-hrPx*1.1) , viewHeight/10 - viewHeight/20, paint);
    			
            }else{
            	paint.setColor(Color.YELLOW);
                
        		String HrStr="HR (bpm)";
                
       			if (Locale.getDefault().getLanguage().equals("fr"))
       			{
       				HrStr = "RC (bpm)";
       			}
       			else if (Locale.getDefault().getLanguage().equals("es"))
       			{
       				HrStr = "FC (bpm)";
       			}
       			else if (Locale.getDefault().getLanguage().equals("de"))
       			{
       				HrStr = "HF (spm)";
       			}
       			else if (Locale.getDefault().getLanguage().equals("it"))
       			{
       				HrStr = "FC (bpm)";
       			}
       			
                px = (int) paint.measureText(HrStr, 0, HrStr.length());
                // Without altitude, the yellow HR title takes the right corner and ends a quarter
                // of its own width from the edge.
                canvas.drawText(HrStr, viewWidth-px - px/4 , viewHeight/10 - viewHeight/20, paint);
            }
		}catch(Exception ex){
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		// super.onMeasure has to run first, because the measured width and height read next are
		// the values it stores.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// shrink the measured size by the padding
		int parentWidth  = this.getMeasuredWidth();
  	  int parentHeight = this.getMeasuredHeight();
  	  
  	  
	  int wPadding = getPaddingLeft() + getPaddingRight();
	  int hPadding = getPaddingTop() + getPaddingBottom();

	  int wWidth = parentWidth-wPadding;
	  int hWidth = parentHeight-hPadding;
	  
	  // setMeasuredDimension finishes onMeasure with the padding-reduced size.
	  setMeasuredDimension(wWidth, hWidth);
	
	}
	
	// Set Data region
	public void setPaceDataset(ArrayList _displayMode) {
      	// Each dataset setter stores the caller's list itself after a discarded empty one, so
      	// later changes to that list appear on the next draw. None of the setters calls
      	// invalidate(), so the caller must request the redraw. A null list makes the next onDraw
      	// stop at the max-value step, leaving only the frame and grid.
      	this.paceDataset = new ArrayList();
      	this.paceDataset = _displayMode;
    }

	public void setSpeedDataset(ArrayList _displayMode) {
		this.speedDataset = new ArrayList();
		this.speedDataset = _displayMode;
	}
	
	public void setDistanceDataset(ArrayList _distanceMode) { 
		// For distance mode this list has to line up index by index with the other lists.
		this.distanceDataset = new ArrayList();
		this.distanceDataset = _distanceMode; 
	}
	
	public void setHRDataset(ArrayList _displayRecord) { 
		this.hrDataset = new ArrayList();
		this.hrDataset = _displayRecord; 
	}
	
	public void setAltDataset(ArrayList _AltRecord) { 
		this.altDataset = new ArrayList();
		this.altDataset = _AltRecord; 
	}
	
	public void setisDisplayNM(boolean _NM) { 
		this.displayNM = _NM; 
	}
	
	public void setDisplay_Duration(boolean _displaySpeed) { 
		this.displayDuration = _displaySpeed; 
	}
	
	public void setDisplay_Pace(boolean _displayPace) { 
		this.displayPace = _displayPace; 
	}
	
	public void setDisplay_Metric(boolean _displayMetric) { 
		this.displayMetric = _displayMetric; 
	}
	
	public void setAltDisplay(boolean _displayMode) { 
		this.altDisplay = _displayMode; 
	}
	
	/**
	 * Returns the smallest multiple of 4 that is at least v, and never less than 4; for example,
	 * 173 gives 176 and 0 gives 4. The loop counts up one step at a time, so it runs about v/4
	 * times.
	 */
	private static int roundUpTo4(int v){
		int i=0;

		i=1;
		while( (i*4)<v){i++;}
		
		return i*4;
	}
	
	/**
	 * Same scheme with a step of 40: 85 gives 120 and 0 gives 40.
	 */
	private static int roundUpTo40(int v){
		int i=0;
		
		i=1;
		while( (i*40)<v){i++;}
		
		return i*40;
	}
	
	/**
	 * Step 120, which keeps the pace quarters at whole 30-second steps; for example, 400 gives
	 * 480.
	 */
	private static int roundUpTo120(int v){
		int i=0;
		
		i=1;
		while( (i*120)<v){i++;}

		return i*120;
	}
	
	/**
	 * First finds the smallest multiple of 10 that is at least v, then advances to a multiple of
	 * 10 that divides by 4. The result is the smallest multiple of 20 that is at least v. For
	 * example, 45 goes to 50 and then 60, and 0 gives 20. The quarter of the result is therefore
	 * always whole.
	 */
	private static int roundUpTo20(int v){
		int i=0;
		
		i=1;
		while( (i*10)<v){i++;}
		
		while( (i*10)%4 !=0){i++;} 
		
		return i*10;
	}
	
	/**
	 * Always adds a full step, so the result is strictly above v even when v is already a
	 * multiple. The step is 4 below 240, 20 below 3600 and 60 otherwise: 100 gives 104, 1000 gives
	 * 1020, 3600 gives 3660 and 0 gives 4, so the time divisor is never zero for v >= 0. Every
	 * step is a multiple of 4, so the quarters are whole seconds.
	 */
	private static int roundUpTime(int v){
		int i=0;
		
		if( v<(4*60) ){
			i=v-(v%4)+4;
			
		}else if( v<(60*60) ){
			i=v-(v%20)+20;

		}else{
			i=v-(v%60)+60;
		}
		
		return i;
	}
	
	/**
	 * Returns the largest x, starting from 0, so an empty list or one with only negative x gives
	 * 0. The unchecked cast means an element that is not an HrPoint throws ClassCastException.
	 */
	private static int maxValueA(ArrayList p){

		int max=0;
		
		for(HrPoint item : (ArrayList<HrPoint>)p){

			if( item.x >max){
				max = item.x;
			}
		}
		
		return max;
	}
	
	/**
	 * Returns the largest y with the same floor of 0; for example, heart rates 150, 173 and 160
	 * give 173.
	 */
	private static int maxValueB(ArrayList p){
		
		int max=0;
		
		int v;
		
		for(HrPoint item : (ArrayList<HrPoint>)p){

			v = item.y;
			
			if( v >max){
				max = item.y;
			}
		}
		
		return max;
	}
	
	/**
	 * Returns the smallest y, starting from 0, so the result is never positive. For example,
	 * altitudes 5, -3 and 12 give -3, and all-positive altitudes give 0.
	 */
	private static int minValueB(ArrayList p){
		
		int min=0;
		
		int v;
		
		for(HrPoint item : (ArrayList<HrPoint>)p){

			v = item.y;
			
			if( v < min){
				min = item.y;
			}
		}
		
		return min;
	}
	
	/**
	 * Renders seconds as m:ss with unpadded minutes; for example, 125 gives 2:05 and 480 gives
	 * 8:00.
	 */
	private static String formatMinSec(int _value){

		String result="";
		int min, sec;
		
		min = _value /60;
		
		sec = _value % 60;
		
		if( sec >9){
			result = String.valueOf(min)+ ":"+ String.valueOf(sec);
		}else{
			result = String.valueOf(min)+ ":"+ "0"+String.valueOf(sec);

		}
		
		return result;
	}
	
	/**
	 * Renders seconds as h:mm:ss; for example, 3725 gives 1:02:05. The padding tests on
	 * _value%3600 >= 600 and _value%60 >= 10 are equivalent to min >= 10 and sec >= 10.
	 */
	private static String formatHourMinSec(int _value){

		String result="";
		int hour, min, sec;
		
		hour = _value/3600;
		
		min = (_value%3600) /60;
				
		sec = (_value%3600) %60;
		
		result = String.valueOf(hour)+":"; 
		
		if((_value%3600) >=10*60 ){
			result += String.valueOf(min)+":"; 
		}else{
			result += "0" + String.valueOf(min)+":"; 
		}
		
		if((_value%60)  >= 10 ){
			result += String.valueOf(sec); 
		}else{
			result += "0" + String.valueOf(sec); 
		}
		
		return result;
	}
	/**
	 * Identity mapping for the distance scale: with no rounding, the top distance label equals the
	 * largest distance exactly.
	 */
	private static int passThrough(int v){
		return v;
	}
}
