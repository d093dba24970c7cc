/*
 * Builds a two-byte daily-data request: type 0x03, then the start index cut to one byte.
 */
package com.gardenia.bluetooth;

public class DailyDataSeperator {
	private int Start =0;

	
	public DailyDataSeperator(int start){
		this.Start = start;	
	}
	
	public int getStart(){return this.Start;}
	
	
	public byte[] GetPacket(){
		//Daily: 0x03
		byte [] data = new byte [2];
		data[0]=0x03;
		data[1]=(byte)Start;
		return data;
	}
	
}
