/*
 * Tracks progress through summary records, from the past index up to the present one, and collects
 * reset date and time records. The caller advances with GetSelectSummary and stops once AllSent
 * turns true. SaveDateTime entries are kept in call order for Decode_Fourbyte.decodeReset.
 */
package com.gardenia.bluetooth;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class SummaryDataSeperator {
	private int PresentSummary = 0;
	private int PastSummary = 0;
	private int Pointer = 0;
	
	private boolean RowOver = false;
	
	private ArrayList<HashMap<String,Object>> Data_Date_Time;
	
	public SummaryDataSeperator(int Present,int Past){
		Log.d("DebugMessage" ,"Pointer :" + Past+ "  " + Present );
		this.PresentSummary = Present;
		this.PastSummary = Past;
		this.Pointer = Past;
		Data_Date_Time = new ArrayList<HashMap<String,Object>>();
		RowOver = false;
	}
	
	
	/**
	 * The keys must match the ones decodeReset reads. The minute pointer is stored boxed as an
	 * Integer.
	 */
	public void SaveDateTime(String Date,String Time,int MinutePointer){
		
		HashMap<String,Object> OneSetData =new HashMap<String,Object>();
		
		OneSetData.put("Data_Reset_Date", Date);
		OneSetData.put("Data_Reset_Time", Time);
		OneSetData.put("Data_Reset_Minute_Pointer", MinutePointer);
		
		Data_Date_Time.add(OneSetData);
	}
	
	public ArrayList<HashMap<String,Object>> getDataTime(){
		return Data_Date_Time;
	}
	
	public int GetPresentNumber(){return this.PresentSummary;}
	public int GetPastNumber(){return this.PastSummary;}
	
	public boolean AllSent()
	{
		return (Pointer < PresentSummary)?false:true;
	}
	

	/**
	 * The pointer is raised before it is returned: with Past 3 and Present 5, the calls return 4
	 * and then 5, after which AllSent is true.
	 */
	public int GetSelectSummary(){
		Pointer++;
		return Pointer;
	}
	
	public boolean getRowOver(){return RowOver;}
	public void setRowOver(boolean sel){ RowOver = sel;}
	
}
