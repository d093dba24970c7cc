/*
 * Holds one session record: a date string, start and end points as minute and second pairs, and
 * distance, step and calorie totals, all fixed at construction.
 */
package com.gardenia.data;

public class Data_Session {
	private String Date = null;
	private int Start_Minute = 0;
	private int Start_Second = 0;
	private int End_Minute = 0;
	private int End_Second = 0;
	private int Distance = 0;
	private int Step = 0;
	private int Calories = 0;
	
	
	/**
	 * There is no check that the start comes before the end. The values are stored exactly as they
	 * are passed.
	 */
	public Data_Session(String date,int sminute,int ssecond,int eminute,int esecond,
				 int dist,int step,int cal)
	{
		Date = date;
		Start_Minute = sminute;
		Start_Second = ssecond;
		End_Minute = eminute;
		End_Second = esecond;
		Distance = dist;
		Step = step;
		Calories = cal;
	}
	
	public String getDate(){return Date;}
	
	public int getStart_Minute(){return Start_Minute;}
	public int getStart_Second(){return Start_Second;}
	public int getEnd_Minute(){return End_Minute;}
	public int getEnd_Second(){return End_Second;}
	
	public int getDistance(){return Distance;}
	public int getStep(){return Step;}
	public int getCalories(){return Calories;}
}
