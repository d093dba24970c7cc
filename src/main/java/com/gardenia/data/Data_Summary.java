/*
 * Holds the wristband summary: the reset count, how many daily, session and minute records exist,
 * a read pointer for each, and the latest time and date. The version and device identifier are not
 * constructor arguments and stay null until their setters run.
 */
package com.gardenia.data;

public class Data_Summary {
	private int Compare_Date = 0;
	private int Compare_Month = 0;
	private int Compare_Year = 0;
	
	private String VersionNumber = null;
	private String UUID=null;
	
	private int ResetTimes = 0;
	private int Total_daily = 0;
	private int Total_session = 0;
	private int Total_minute = 0;
	private int Pointer_daily = 0;
	private int Pointer_session = 0;
	private int Pointer_minute = 0;
	private String Latest_Time = null;
	private String Latest_Date = null;
	
	/**
	 * pminue is the minute pointer. After construction, only it, the latest time and date, the
	 * UUID and the version can change.
	 */
	public Data_Summary(int reset,int tdaily,int tsession,int tminute,int pdaily,int psession,int pminue,
            String ltime, String ldate)
	{
	 this.ResetTimes =reset;
	 this.Total_daily =tdaily;
	 this.Total_session = tsession;
	 this.Total_minute = tminute;
	 this.Pointer_daily = pdaily;
	 this.Pointer_session = psession;
	 this.Pointer_minute = pminue;
	 this.Latest_Time = ltime;
	 this.Latest_Date = ldate;	
	}
	
	
	public void setUUID(String device){this.UUID = device;}
	public void setLatestTime(String Time){ this.Latest_Time = Time;}
	public void setLatesDate(String Date){ this.Latest_Date = Date;}
	public void setVersion(String version){this.VersionNumber = version;}
	
	public String getVersion(){ return this.VersionNumber ;}	
	public String getUUID(){ return this.UUID ;}

	public int getResetTimes(){return ResetTimes;}
	public int getTotalDaily(){return Total_daily;}
	public int getTotalSession(){return Total_session;}
	public int getTotalMinute(){return Total_minute;}
	public int getPointerDaily(){return Pointer_daily;}
	public int getPointerSession(){return Pointer_session;}
	/**
	 * Only the minute read position has a setter. The daily and session pointers stay at their
	 * constructed values.
	 */
	public void setPointerMinute(int value){this.Pointer_minute=value;}
	public int getPointerMinute(){return Pointer_minute;}
	public String getLatestTime(){return Latest_Time;}
	public String getLatestDate(){return Latest_Date;}
	
}
