/*
 * Draws a horizontally scrolling sleep chart on a dark teal background. It shows a vertical title
 * at the left, an hour axis with quarter-hour ticks along the bottom, and coloured bars for deep
 * sleep, light sleep and wake periods. Call setScreenSize first, then setTimeLine, the data
 * setters and the title setter, then Redraw. setScreenSize fixes the pixel length of one 15-minute
 * slot, and setTimeLine, onMeasure and onDraw all scale by it. onDraw rotates the canvas by -90
 * degrees, so drawing y runs left to right as time and negative drawing x maps to distance down
 * from the top of the view.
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

public class GraphView_Sleep extends View{
    /**
     * width is the screen width given to setScreenSize; width_15minus is the pixel length of one
     * 15-minute slot, used to place every tick and bar.
     */
    private int width, width_15minus;
    /**
     * StartTime is the hour of the first axis label; TotalMinute counts 15-minute slots, four per
     * labelled hour.
     */
    private int StartTime = 0;
    private int TotalMinute = 0;
    /**
     * Each map must hold Integer values under the keys read in onDraw (start minute and duration
     * in minutes), because onDraw casts them straight to int.
     */
    private ArrayList<HashMap<String, Object>> DeepSleep = new ArrayList<>();
    private ArrayList<HashMap<String, Object>> LightSleep = new ArrayList<>();
    private ArrayList<HashMap<String, Object>> WakeUp = new ArrayList<>();
    private String SleepTitle = "";
    public GraphView_Sleep(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GraphView_Sleep(Context context) {
        super(context);
    }

    public void setScreenSize(int w) {
        width = w;
        // 32 slots fill the width minus 125 px; for example, width 1085 gives (1085-125)/32 = 30
        // px per slot.
        width_15minus = (width -125) / 32;
    }

    public void setDeepSleep(ArrayList<HashMap<String, Object>> DSleep) {
        // Keeps a reference to the caller's list rather than a copy, so later edits to it show on
        // the next draw.
        DeepSleep = DSleep;
    }

    public void setLightSleep(ArrayList<HashMap<String, Object>> LSleep) {
        LightSleep = LSleep;
    }

    public void setWakeTime(ArrayList<HashMap<String, Object>> Wake) {
        WakeUp = Wake;
    }

    public void Redraw(){
        // The setters do not invalidate the view, so call this after changing the data.
        invalidate();
    }

    /**
     * Call this after setScreenSize, because width_15minus is 0 until then and the minimum width
     * would be only 250 px.
     */
    public void setTimeLine(int start, int total){
        StartTime = start;
        TotalMinute = total;
        // Fewer than 32 slots are raised to 32. For example, 40 slots at 30 px give 1200 + 250 =
        // 1450 px minimum width.
        if (TotalMinute <= 32)
            TotalMinute = 32;
        int GraphLenth = TotalMinute * width_15minus;
        setMinimumWidth(GraphLenth + 250);
    }

    public void setTitleString(String title){
        SleepTitle = title;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int w = getMeasuredWidth();
        final int h = getMeasuredHeight();
        int widthWithoutPadding = w - getPaddingLeft() - getPaddingRight();
        int heigthWithoutPadding = h - getPaddingTop() - getPaddingBottom();
        int GraphLenth = TotalMinute * width_15minus;
        // The width is always the graph length plus 250 px, whatever the parent offers; the height
        // drops the vertical padding.
        setMeasuredDimension(GraphLenth + 250, heigthWithoutPadding);
    }



    @Override
    protected void onDraw(Canvas canvas) {
        Paint mPaint = new Paint();
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.rgb(3,71,76));
        canvas.drawPaint(mPaint);


        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "DINPro_Medium.otf");
        mPaint.setTypeface(tf);

        canvas.save();
        // After this, a drawing point (x, y) lands at screen position (y, -x).
        canvas.rotate(-90);

        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(getHeight() / 14);
        int Textwidth = (int) mPaint.measureText(SleepTitle, 0, SleepTitle.length());
        // Rotated text runs upward from screen y h/2+tw/2 to h/2-tw/2, which centres the title
        // vertically at screen x h/15.
        canvas.drawText(SleepTitle, -(getHeight() / 2 + Textwidth / 2),  getHeight() / 15 , mPaint);

        // TimeLine
        String[] TimeLine = new String[TotalMinute / 4 + 1];
        // Builds TotalMinute/4 + 1 labels, one per whole hour plus one for the end.
        int TimeCal = StartTime;
        String HourPart, MinutePart;
        int Temp_TimeCal;
        mPaint.setTextSize(width / 19);

        for(int i=0; i<TimeLine.length; i++){
            // Wraps hours past midnight, so a start of 22 gives 22:00, 23:00, 00:00, 01:00, each
            // padded to two digits.
            Temp_TimeCal = TimeCal % 24;
            if(TimeCal == 24)
                HourPart = "00";
            else if(Temp_TimeCal < 10)
                HourPart = 0 + String.valueOf(Temp_TimeCal);
            else
                HourPart = String.valueOf(Temp_TimeCal);
            MinutePart = ":00";
            TimeLine[i] = HourPart + MinutePart;
            TimeCal++;
        }

        for(int i=0; i<TimeLine.length; i++) {
            Textwidth = (int) mPaint.measureText(TimeLine[i], 0, TimeLine[i].length());
            // Label baselines sit near the bottom of the screen; the axis starts at screen x
            // h/15*2, and each hour lies four slots further right, nudged by width/38.
            canvas.drawText(TimeLine[i], -(getHeight() - Textwidth / 2), getHeight() / 15 * 2 + width / 38 + width_15minus * i * 4, mPaint);
            for (int j = 0; j < 3; j++) {
                // Three 1-px lines form a 3-px hour tick above the label, spanning screen y
                // h-1.5tw to h-1.9tw; h-1.9tw is the baseline that all ticks and bars end on.
                canvas.drawLine(-(getHeight() - Textwidth-Textwidth /2), getHeight() / 15 * 2 + width_15minus * i * 4 + j, -(getHeight() - Textwidth * 1.4f-Textwidth /2), getHeight() / 15 * 2 + width_15minus * i * 4 + j, mPaint);
            }
        }

        // Textwidth now holds the last label's width, so minor ticks and bars share its baseline.
        // Each full hour gets a 2-px half-hour tick starting at 1.7tw and 1-px quarter ticks at
        // slots 1 and 3.
        for(int i=0; i<TotalMinute / 4; i++){
            for(int j=0;j<2;j++){
                canvas.drawLine(-(getHeight() - Textwidth*1.2f-Textwidth /2), getHeight() / 15 * 2 + width_15minus*2 + width_15minus*i*4 + j, -(getHeight() - Textwidth*1.4f-Textwidth /2), getHeight() / 15 * 2 + width_15minus*2 + width_15minus*i*4 + j, mPaint);
            }
            canvas.drawLine(-(getHeight() - Textwidth*1.3f-Textwidth /2), getHeight() / 15 * 2 + width_15minus + width_15minus*i*4, -(getHeight() - Textwidth*1.4f-Textwidth /2), getHeight() / 15 * 2 + width_15minus + width_15minus*i*4, mPaint);
            canvas.drawLine(-(getHeight() - Textwidth*1.3f-Textwidth /2), getHeight() / 15 * 2 + width_15minus*3 + width_15minus*i*4, -(getHeight() - Textwidth*1.4f-Textwidth /2), getHeight() / 15 * 2 + width_15minus*3 + width_15minus*i*4, mPaint);
        }
        // Slots past the last full hour get only the ticks they cover: a remainder of 1 adds a
        // quarter tick, 2 adds a quarter and a half tick, and 3 adds all three. For example, 38
        // slots give 9 hours with a remainder of 2.
        if(TotalMinute % 4 == 1){
            canvas.drawLine(-(getHeight() - Textwidth*1.3f-Textwidth /2), getHeight() / 15 * 2 + width_15minus + width_15minus*(TotalMinute/4) *4, -(getHeight() - Textwidth*1.4f-Textwidth /2), getHeight() / 15 * 2 + width_15minus + width_15minus*(TotalMinute/4) * 4, mPaint);
        }
        else if(TotalMinute % 4 == 2){
            canvas.drawLine(-(getHeight() - Textwidth*1.3f-Textwidth /2), getHeight() / 15 * 2 + width_15minus + width_15minus*(TotalMinute/4) * 4, -(getHeight() - Textwidth*1.4f-Textwidth /2), getHeight() / 15 * 2 + width_15minus + width_15minus*(TotalMinute/4) * 4, mPaint);
            for(int j=0;j<2;j++) {
                canvas.drawLine(-(getHeight() - Textwidth * 1.2f - Textwidth / 2), getHeight() / 15 * 2 + width_15minus * 2 + width_15minus * (TotalMinute / 4) * 4 + j, -(getHeight() - Textwidth * 1.4f - Textwidth / 2), getHeight() / 15 * 2 + width_15minus * 2 + width_15minus * (TotalMinute / 4) * 4 + j, mPaint);
            }
        }
        else if(TotalMinute % 4 == 3){
            for(int j=0;j<2;j++) {
                canvas.drawLine(-(getHeight() - Textwidth * 1.2f - Textwidth / 2), getHeight() / 15 * 2 + width_15minus * 2 + width_15minus * (TotalMinute / 4) * 4 + j, -(getHeight() - Textwidth * 1.4f - Textwidth / 2), getHeight() / 15 * 2 + width_15minus * 2 + width_15minus * (TotalMinute / 4) * 4 + j, mPaint);
            }
            canvas.drawLine(-(getHeight() - Textwidth*1.3f-Textwidth /2), getHeight() / 15 * 2 + width_15minus + width_15minus*(TotalMinute/4) * 4, -(getHeight() - Textwidth*1.4f-Textwidth /2), getHeight() / 15 * 2 + width_15minus + width_15minus*(TotalMinute/4) * 4, mPaint);
            canvas.drawLine(-(getHeight() - Textwidth*1.3f-Textwidth /2), getHeight() / 15 * 2 + width_15minus * 3 + width_15minus*(TotalMinute/4) * 4, -(getHeight() - Textwidth*1.4f-Textwidth /2), getHeight() / 15 * 2 + width_15minus * 3 + width_15minus*(TotalMinute/4) * 4, mPaint);
        }


//Draw Deep Sleep
        if(DeepSleep.size() > 0) {
            mPaint.setColor(Color.rgb(45, 87, 160));
            mPaint.setAlpha(255);

            int time_minute, time_duration;
            for (HashMap<String, Object> object : DeepSleep) {
                // Subtracting StartTime*60 gives minutes from the axis origin; multiplying by
                // width_15minus*4 and dividing by 60 turns that into pixels. For example, 90
                // minutes at 30 px per slot gives 180 px.
                time_minute = (int) object.get("Deep_Sleep_Time") - StartTime * 60;
                time_duration = (int) object.get("Deep_Sleep_Duration");

                // The bar runs from the start pixel to the end pixel and rises from the baseline
                // up to screen y h/4.
                Rect Deeprect = new Rect((int) -(getHeight() - Textwidth * 1.4f-Textwidth /2), getHeight() / 15 * 2 + width_15minus * time_minute * 4 / 60, -(getHeight() / 4), getHeight() / 15 * 2 + (time_minute + time_duration) * width_15minus * 4 / 60);
                canvas.drawRect(Deeprect, mPaint);
            }
        }


//Draw Light Sleep
        if(LightSleep.size() > 0) {
            mPaint.setColor(Color.rgb(28, 177, 160));
            mPaint.setAlpha(255);

            int time_minute, time_duration;
            for (HashMap<String, Object> object : LightSleep) {
                time_minute = (int) object.get("Ligh_Sleep_Time") - StartTime * 60;
                time_duration = (int) object.get("Ligh_Sleep_Duration");

                // The duration becomes a pixel count, but 2 minutes or less is set to a fixed 2
                // px. For example, 10 minutes at 30 px per slot gives 30*10*4/60 = 20 px.
                if(time_duration <= 2)
                    time_duration = 2;
                else
                    time_duration = width_15minus * time_duration * 4 / 60;

                // One 1-px line per pixel column, topping out at h/7, so light bars stand taller
                // than deep ones and cover them where they overlap.
                for (int i = 0; i < time_duration; i++) {
                    canvas.drawLine(-(getHeight() - Textwidth * 1.4f-Textwidth /2), getHeight() / 15 * 2 + width_15minus * time_minute * 4 / 60 + i, -(getHeight() / 7), getHeight() / 15 * 2 + width_15minus * time_minute * 4 / 60 + i, mPaint);
                }
            }
        }


//Draw WakeUp
        if(WakeUp.size() > 0) {
            mPaint.setColor(Color.rgb(252, 128, 37));
            mPaint.setAlpha(255);

            int time_minute, time_duration;
            for (HashMap<String, Object> object : WakeUp) {
                time_minute = (int) object.get("Wake_Up_Time") - StartTime * 60;
                time_duration = (int) object.get("Wake_Up_Duration");

                // Same conversion as for light sleep: 2 minutes or less becomes 2 px, longer
                // durations become slot-scaled pixels.
                if(time_duration <= 2)
                    time_duration = 2;
                else
                    time_duration = width_15minus * time_duration * 4 / 60;

                for (int i = 0; i < time_duration; i++) {
                    // Wake bars reach up to h/14, making them the tallest, and they are drawn last
                    // so they sit over both sleep layers.
                    canvas.drawLine(-(getHeight() - Textwidth * 1.4f-Textwidth /2), getHeight() / 15 * 2 + width_15minus * time_minute * 4 / 60 + i, -(getHeight() / 14), getHeight() / 15 * 2 + width_15minus * time_minute * 4 / 60 + i, mPaint);
                }
            }
        }
    }
}
