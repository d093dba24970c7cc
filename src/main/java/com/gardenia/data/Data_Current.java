/*
 * Serializable snapshot of current step, distance, calorie, moving-minute and active-minute
 * counts. The values are set only in the constructor and read through getters.
 */
package com.gardenia.data;

import java.io.Serializable;

public class Data_Current implements Serializable {
	/**
	 * A fixed serialVersionUID keeps stored instances readable as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 7576276061094658025L;

		private int Step = 0;
		private int Distance = 0;
		private int Calories = 0;
		private int MovingMinute = 0;
		private int ActiveMinute = 0;
		
		public Data_Current(int step,int distance,int calories,int mminute,int aminute){
			this.Step = step;
			this.Distance = distance;
			this.Calories = calories;
			this.MovingMinute = mminute;
			this.ActiveMinute = aminute;
		}

		public int getStep(){
			return Step;
		}
		
		public int getDistance(){
			return Distance;
		}
		
		public int getCalories(){
			return Calories;
		}
		
		public int getMovingMinute(){
			return MovingMinute;
		}
		
		public int getActiveMinute(){
			return ActiveMinute;
		}
		
		}
