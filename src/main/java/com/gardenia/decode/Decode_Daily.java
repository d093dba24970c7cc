/*
 * Decodes a daily-data byte dump into Data_Daily objects. Byte 3 of the first record chooses the
 * layout for the whole buffer: 32-byte extended records with sleep and active times, or 16-byte
 * basic records. The array must hold whole records of that size, or a trailing partial record
 * throws ArrayIndexOutOfBoundsException.
 */
package com.gardenia.decode;

import android.util.Log;

import com.gardenia.data.Data_Daily;

import java.util.ArrayList;

public class Decode_Daily {
	private byte[] RawData = null;

	public Decode_Daily(byte[] data)
	{
		this.RawData = data;	
	}
	
	public ArrayList<Data_Daily> decode() throws Exception
	{
		ArrayList<Data_Daily> dataset = new ArrayList<Data_Daily> ();
		boolean Extend = false;
		
		
		// The check reads byte 3 of the buffer, so it needs at least four bytes, and it applies
		// only to the first record.
		if(RawData[3] ==1 )
		{
			Extend = true;
		}
		if(Extend)
		{
			/** Extended Function Daily Data Process **/
			
			for(int i = 0;i< RawData.length;i = i+32)
			{
				
				// Bytes 2, 1 and 0 are read unsigned and padded to two digits. For example, 15, 6
				// and 14 give "14-06-15".
				String Date = new StringBuilder()
				.append((RawData[i+2]&0xff)<10? ("0" + String.valueOf(RawData[i+2]&0xff))
										: String.valueOf(RawData[i+2]&0xff)).append("-")
				.append((RawData[i+1]&0xff)<10? ("0" + String.valueOf(RawData[i+1]&0xff))
										: String.valueOf(RawData[i+1]&0xff)).append("-")
				.append((RawData[i+0]&0xff)<10? ("0" + String.valueOf(RawData[i+0]&0xff))
										: String.valueOf(RawData[i+0]&0xff)).toString();
				
				// Little-endian 32-bit sum: bytes 16, 39, 0, 0 give 10000. A top byte of 128 or
				// more makes the int negative.
				int Distance =  ((RawData[i+7]&0xff)<<24)+((RawData[i+6]&0xff)<<16)+
												((RawData[i+5]&0xff)<<8) + (RawData[i+4]&0xff);
				int Step =  ((RawData[i+11]&0xff)<<24)+((RawData[i+10]&0xff)<<16)+
						((RawData[i+9]&0xff)<<8) + (RawData[i+8]&0xff);
				int Calories =  ((RawData[i+15]&0xff)<<24)+((RawData[i+14]&0xff)<<16)+
						((RawData[i+13]&0xff)<<8) + (RawData[i+12]&0xff);
				// 16-bit little-endian fields: wake time sits at bytes 16 to 17, before the deep
				// and light sleep fields. Bytes 22 and 25 to 31 are never read.
				int DeepSleepTime  = ((RawData[i+19]&0xff)<<8) + (RawData[i+18]&0xff);
				int LightSleepTime  = ((RawData[i+21]&0xff)<<8) + (RawData[i+20]&0xff);
				int WakeUpTime = ((RawData[i+17]&0xff)<<8) + (RawData[i+16]&0xff);
				
				// Byte 24 holds hours, byte 23 minutes
				int ActiveTime= (RawData[i+23]&0xff) + (RawData[i+24]&0xff)*60;
				
				Data_Daily oneData = new Data_Daily(Date,Distance,Step,Calories,DeepSleepTime,LightSleepTime,WakeUpTime,ActiveTime);
				// Records whose date text starts with "13", that is byte 2 equal to 13, are
				// dropped, but they are still logged.
				if (!Date.startsWith("13")){
					dataset.add(oneData);
				}
				Log.d("DebugMessage" ,"Daily Data: " + Date + " " + Distance + " " + Step + " " + Calories + " " + 
									DeepSleepTime + " " + LightSleepTime + " " + WakeUpTime + " " + ActiveTime);
			}
			
			return dataset;
			
		}
		else {
			
			// Basic records use the same offsets for date, distance, steps and calories, and pass
			// zeros for the extended fields.
			for(int i = 0;i< RawData.length;i = i+16)
			{
				
				String Date = new StringBuilder()
				.append((RawData[i+2]&0xff)<10? ("0" + String.valueOf(RawData[i+2]&0xff))
										: String.valueOf(RawData[i+2]&0xff)).append("-")
				.append((RawData[i+1]&0xff)<10? ("0" + String.valueOf(RawData[i+1]&0xff))
										: String.valueOf(RawData[i+1]&0xff)).append("-")
				.append((RawData[i+0]&0xff)<10? ("0" + String.valueOf(RawData[i+0]&0xff))
										: String.valueOf(RawData[i+0]&0xff)).toString();
				
				int Distance =  ((RawData[i+7]&0xff)<<24)+((RawData[i+6]&0xff)<<16)+
												((RawData[i+5]&0xff)<<8) + (RawData[i+4]&0xff);
				int Step =  ((RawData[i+11]&0xff)<<24)+((RawData[i+10]&0xff)<<16)+
						((RawData[i+9]&0xff)<<8) + (RawData[i+8]&0xff);
				int Calories =  ((RawData[i+15]&0xff)<<24)+((RawData[i+14]&0xff)<<16)+
						((RawData[i+13]&0xff)<<8) + (RawData[i+12]&0xff);
				
				Data_Daily oneData = new Data_Daily(Date,Distance,Step,Calories,0,0,0,0);
				if (!Date.startsWith("13")){
					dataset.add(oneData);
				}
				Log.d("DebugMessage" ,"Daily Data: " + Date + " " + Distance + " " + Step + " " + Calories);
			}
			
			return dataset;
			
		}
		
	}
	
}
