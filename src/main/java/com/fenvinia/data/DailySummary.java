package com.fenvinia.data;

/**
 * One heart-rate session as stored in a wb_heartrate_data row. The constructor takes the row's
 * columns in the cursor's order; singleHR (the comma-separated sample list) is set afterwards.
 */
public class DailySummary {
	public String time;
	public int distance;
	public int step;
	public int calorie;
	public int speed;
	public int avgHR;
	public int totalTime;
	public int HR_over_80_time;
	public int HR_btw_61_80_time;
	public int HR_btw_40_60_time;
	public String singleHR;

	public DailySummary(int sampleRate, String date, int distance, int step, int calories,
			int speed, int avgHR, int maxHR, int upHR, int lowHR, int duration, int t_over80,
			int t_61_80, int t_40_60, int t_in) {
		this.time = date;
		this.distance = distance;
		this.step = step;
		this.calorie = calories;
		this.speed = speed;
		this.avgHR = avgHR;
		this.totalTime = duration;
		this.HR_over_80_time = t_over80;
		this.HR_btw_61_80_time = t_61_80;
		this.HR_btw_40_60_time = t_40_60;
	}
}
