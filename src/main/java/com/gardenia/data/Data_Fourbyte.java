/*
 * One minute of activity decoded from a four-byte record by Decode_Fourbyte. StartTime stays 0
 * until decode or decodeReset stamps it.
 */
package com.gardenia.data;

public class Data_Fourbyte {
	private long StartTime = 0;
	private int Type = 0;
	private int Distance = 0;
	/**
	 * Sleep records and records of a type other than 1 store a movement count here. Type-1 records
	 * store 0.
	 */
	private int Step_or_Move = 0;
	private int Calories = 0;
	
	private boolean SleepStatus = false;
    private boolean ActiveStatus = false;
	
	public Data_Fourbyte(int Type,int dist,int StepOrMove,int cal,boolean sleep,boolean active)
	{
		this.Type = Type;
		this.Distance = dist;
		this.Step_or_Move= StepOrMove;
		this.Calories = cal;
		this.SleepStatus = sleep;
		this.ActiveStatus = active;
	}
	public void setStartTime(long Time){ this.StartTime = Time;}
	
	public long getStartTime() {return this.StartTime;}
	public int getType(){return this.Type;}
	public int getDistance(){return this.Distance;}
	public int getStep_or_Move(){return this.Step_or_Move;}
	public int getCalories(){return this.Calories;}
	
	public void setSleepStatus(boolean sel){SleepStatus = sel;}
	public boolean getSleepStatus(){return this.SleepStatus;}
	public boolean getActiveStatus(){return this.ActiveStatus;}
	
}
