/*
 * Turns downloaded minute chunks into Data_Fourbyte objects and gives each one a start time. Both
 * decode paths cut each chunk into four-byte records and pass them, in arrival order, to
 * DataProcess. DataProcess may expand a repeat record into copies of the previous minute. The
 * times are then assigned from the newest minute backwards, one minute apart, and
 * MinuteDataTableCreate runs whenever the stamped day changes.
 */
package com.gardenia.decode;

import android.content.Context;

import com.gardenia.data.Data_Fourbyte;
import com.gardenia.data.DatabaseHandler;
import com.gardenia.ulity.BitOperation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class Decode_Fourbyte {
	/**
	 * Rebuilt by each decode call. DataProcess's repeat branch copies its last element, so a
	 * repeat record arriving first finds the list empty and throws.
	 */
	private ArrayList<Data_Fourbyte> TransData;
	private ArrayList<byte[]> Rawdata;
	private DatabaseHandler db;
	
	public Decode_Fourbyte(ArrayList<byte[]> data)
	{
		this.Rawdata = data;	
	}
	
	/**
	 * Splits the minute list into segments using the saved reset records, and stamps each segment
	 * backwards from its own reset date and time.
	 */
	public ArrayList<Data_Fourbyte> decodeReset(ArrayList<HashMap<String, Object>> DateTimeSet,Calendar SummaryTime,Context context, boolean timezone_change)
	{
		db = new DatabaseHandler(context);
		Calendar ReceivedTime = Calendar.getInstance();
		// ReceivedTime is the caller's SummaryTime object, so clearing the seconds here and
		// stepping back minutes below change the caller's Calendar.
		ReceivedTime = SummaryTime;
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		
		ReceivedTime.set(Calendar.SECOND,0);
		ReceivedTime.set(Calendar.MILLISECOND,0);
		
		//*** Transform Fourbyte Data ***//
				TransData = new ArrayList<Data_Fourbyte>();
				
				for(int i = 0;i<Rawdata.size();i++)
				{
					// A chunk whose length is not a multiple of four throws on its last partial
					// record.
					for(int j = 0;j<Rawdata.get(i).length;j = j +4)
					{
						byte[] fourbyte = new byte[4];
						
						for(int k = 0;k<4;k++)
						{
							
							fourbyte[k] = Rawdata.get(i)[k+j];
						}
						ArrayList<Data_Fourbyte> OneSet = DataProcess(fourbyte);
						for(int m = 0;m<OneSet.size();m++)
						{
							TransData.add(OneSet.get(m));
						}
					}
				}
				
				int RawSize = TransData.size()-1;
				
				//**** Set time ****//
				
				for(int i = 0;i<DateTimeSet.size();i++)
				{
					// Drops entries whose date contains 14-01-01. Decrementing i after remove
					// keeps the next entry from being skipped.
					if(DateTimeSet.get(i).get("Data_Reset_Date").toString().contains("14-01-01"))
					{
						DateTimeSet.remove(i);
						i--;
					}
				}
				
				Calendar current = Calendar.getInstance();
				// Starting one day ahead makes the first stamped minute always count as a new day.
				current.add(Calendar.DAY_OF_YEAR, 1);
				
				
				// Walk the reset records backwards, stamping each minute with its time
				for(int i = DateTimeSet.size()-1;i>=1 ;i--)
				{
					
					int New_Time = (int) DateTimeSet.get(i).get("Data_Reset_Minute_Pointer");
					int Old_Time = (int) DateTimeSet.get(i-1).get("Data_Reset_Minute_Pointer");
					
					// For example, Old_Time 10000 and New_Time 50 give 10080 - 10000 + 50 = 130
					// minutes.
					int SepData = 0;
					
					// With three or fewer entries, the first segment takes every minute and later
					// segments stamp nothing. Entry 0 is only ever used as the previous pointer.
					if(DateTimeSet.size() <=3){
						
						SepData = TransData.size();
					}

					else{			
						// Minute pointer wraps around after 10080 minutes (one week)
						SepData = (New_Time >=Old_Time)?(New_Time - Old_Time):(10080-Old_Time + New_Time); 
					}	

					try{
						// A parse failure is ignored, and the previous value of ReceivedTime is
						// kept.
						ReceivedTime.setTime(sdf.parse(DateTimeSet.get(i).get("Data_Reset_Date").toString()+ 
					 			          " " + DateTimeSet.get(i).get("Data_Reset_Time").toString()));}
						catch(Exception e){}
					
					for(int j = 0;j<SepData;j++)
					{
						if(RawSize-j <0) continue;
						TransData.get(RawSize-j).setStartTime(ReceivedTime.getTimeInMillis());
						if(current.get(Calendar.YEAR)!= ReceivedTime.get(Calendar.YEAR) || 
								current.get(Calendar.MONTH)!= ReceivedTime.get(Calendar.MONTH) ||
								current.get(Calendar.DAY_OF_YEAR)!= ReceivedTime.get(Calendar.DAY_OF_YEAR)){
							// Runs at each change of calendar day between consecutive stamped
							// minutes, with the newest minute of that day.
							db.MinuteDataTableCreate(ReceivedTime.getTimeInMillis(),timezone_change);
						}
						current.setTimeInMillis(ReceivedTime.getTimeInMillis());
						ReceivedTime.add(Calendar.MINUTE, -1);
					}
					RawSize = RawSize - SepData;
				}
				
				return TransData;
				
	}
	
	/**
	 * Stamps every minute backwards from SummaryTime. For example, three minutes and a time of
	 * 10:05:42 get 10:03, 10:04 and 10:05.
	 */
	public ArrayList<Data_Fourbyte> decode(Calendar SummaryTime,Context context, boolean timezone_change) throws Exception
	{
		db = new DatabaseHandler(context);
		Calendar ReceivedTime = Calendar.getInstance();
		ReceivedTime = SummaryTime;
		
		ReceivedTime.set(Calendar.SECOND,0);
		ReceivedTime.set(Calendar.MILLISECOND,0);
		
		//*** Transform Fourbyte Data ***//
				TransData = new ArrayList<Data_Fourbyte>();
				
				for(int i = 0;i<Rawdata.size();i++)
				{
					for(int j = 0;j<Rawdata.get(i).length;j = j +4)
					{
						byte[] fourbyte = new byte[4];
						
						for(int k = 0;k<4;k++)
						{
							
							fourbyte[k] = Rawdata.get(i)[k+j];
						}
						ArrayList<Data_Fourbyte> OneSet = DataProcess(fourbyte);
						for(int m = 0;m<OneSet.size();m++)
						{
							TransData.add(OneSet.get(m));
						}
					}
				}
				
				//**** Set time ****//
				
				Calendar current = Calendar.getInstance();
				current.add(Calendar.DAY_OF_YEAR, 1);
				
				
				for(int i = TransData.size()-1;i>=0 ;i--)
				{
					TransData.get(i).setStartTime(ReceivedTime.getTimeInMillis());
					if(current.get(Calendar.YEAR)!= ReceivedTime.get(Calendar.YEAR) || 
							current.get(Calendar.MONTH)!= ReceivedTime.get(Calendar.MONTH) ||
							current.get(Calendar.DAY_OF_YEAR)!= ReceivedTime.get(Calendar.DAY_OF_YEAR)){
						db.MinuteDataTableCreate(ReceivedTime.getTimeInMillis(),timezone_change);
					}
					current.setTimeInMillis(ReceivedTime.getTimeInMillis());
					ReceivedTime.add(Calendar.MINUTE, -1);
					
				}		
				
				return TransData;
	}
	
	
	/**
	 * Returns copies of the previous minute for a repeat record, or else one Data_Fourbyte chosen
	 * by the sleep flag and then by the type.
	 */
	private ArrayList<Data_Fourbyte> DataProcess(byte[] Raw)
	{
		/** Binary Data: Byte 1 **/
		
		boolean Repeat =  (BitOperation.CheckBit(Raw[0], 0).equals("1"))?true:false;
		boolean Sleep;
		int Type = 0;
		
		if(Repeat)
		{
			
			Data_Fourbyte fourbyte = TransData.get(TransData.size()-1);
			
			// Repeat the last decoded minute the given number of times
			int RepeatTimes = BitOperation.BitToInteger(BitOperation.CheckBit(Raw, 23, 8));
			ArrayList<Data_Fourbyte> OneSet = new ArrayList<Data_Fourbyte>();
			// Each copy is a new object, so each one gets its own time. A count of zero adds
			// nothing.
			for(int i = 0;i<RepeatTimes;i++)
			{
				Data_Fourbyte data = new Data_Fourbyte(TransData.get(TransData.size()-1).getType(),
						TransData.get(TransData.size()-1).getDistance(),
						TransData.get(TransData.size()-1).getStep_or_Move(),
						TransData.get(TransData.size()-1).getCalories(),
						TransData.get(TransData.size()-1).getSleepStatus(),
						TransData.get(TransData.size()-1).getActiveStatus());
				OneSet.add(data);
			}
			return OneSet;
			
		}
		else
		{
			Sleep = (BitOperation.CheckBit(Raw[2], 0).equals("1"))?true:false;
			boolean Active =  (BitOperation.CheckBit(Raw[1], 7).equals("1"))?true:false;
			if(Sleep)
			{
				int Calories = BitOperation.BitToInteger( BitOperation.CheckBit(Raw, 14, 3));
				int Move = BitOperation.BitToInteger( BitOperation.CheckBit(Raw, 31, 23));

				// Sleep minutes are stored as type 0 with distance 0, whatever the type bits hold.
				Data_Fourbyte fourbyte = new Data_Fourbyte(0,0,Move,Calories,Sleep,Active);
				
				ArrayList<Data_Fourbyte> OneSet = new ArrayList<Data_Fourbyte>();
				OneSet.add(fourbyte);
				return OneSet;
			}
			else
			{
				Type = BitOperation.BitToInteger(BitOperation.CheckBit(Raw, 2, 1));
				
				if(Type ==1)
				{
					int Distance = BitOperation.BitToInteger(BitOperation.CheckBit(Raw, 14, 3));
					int Calories = BitOperation.BitToInteger(BitOperation.CheckBit(Raw, 31, 17));
					
					// Type-1 minutes store calories unscaled and a step count of 0.
					Data_Fourbyte fourbyte = new Data_Fourbyte(1,Distance,0,Calories,Sleep,Active);
					ArrayList<Data_Fourbyte> OneSet = new ArrayList<Data_Fourbyte>();
					OneSet.add(fourbyte);
					return OneSet;
					
				}
				else
				{
					int Distance = BitOperation.BitToInteger(BitOperation.CheckBit(Raw, 14, 3));
					int Cal = BitOperation.BitToInteger(BitOperation.CheckBit(Raw, 22, 17));
					int Move = BitOperation.BitToInteger(BitOperation.CheckBit(Raw, 31, 23));
					// Only this branch multiplies calories by 100, so a value of 3 becomes 300.
					int Calories =(int) ((int)Cal*(int)100);
					Data_Fourbyte fourbyte = new Data_Fourbyte(Type,Distance,Move,Calories,Sleep,Active);
					ArrayList<Data_Fourbyte> OneSet = new ArrayList<Data_Fourbyte>();
					OneSet.add(fourbyte);
					return OneSet;
				}
				
			}
		}
	
	}

	
}
