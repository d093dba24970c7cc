/*
 * Holds one day's totals built by Decode_Daily. Sleep, wake and active times are filled only from
 * extended records and are zero otherwise.
 */
package com.gardenia.data;

public class Data_Daily {
	private String Date = null;
	private int Distance = 0;
	private int Step = 0;
	private int Calories = 0;
	private int DeepSleepTime =0;
	private int LightSleepTime =0;
	private int WakeUpTime =0;
	private int ActiveTime = 0;
	
	
	
	/**
	 * The date arrives as three two-digit fields joined by hyphens, built in Decode_Daily from the
	 * record's first three bytes in reverse order.
	 */
	public Data_Daily (String date,int dist,int step,int cal,/** Extend Variable **/
			int deep,int light,int wake,int active)
	{
		this.Date = date;
		this.Distance = dist;
		this.Step = step;
		this.Calories = cal;
		this.DeepSleepTime =deep;
		this.LightSleepTime = light;
		this.WakeUpTime = wake;
		this.ActiveTime = active;
	}
	
	/**
	 * setDate is the only mutator, so every other field stays as it was passed to the constructor.
	 */
	public void setDate(String date){this.Date = date;}
	
	public String getDate(){return this.Date;}
	public int getDistance(){return this.Distance;}
	public int getStep(){return this.Step;}
	public int getCalories(){return this.Calories;}
	public int getDeepSleepTime(){return this.DeepSleepTime;}
	public int getLightSleepTime(){return this.LightSleepTime;}
	public int getWakeUpTime(){return this.WakeUpTime;}
	public int getActiveTime(){return this.ActiveTime;}

}
