/*
 * Builds a two-byte session-data request: type 0x02, then the start index cut to one byte, so 256
 * is sent as 0.
 */
package com.gardenia.bluetooth;

public class SessionDataSeperator {
	private int Start =0;

	
	public SessionDataSeperator(int start){
		this.Start = start;	
	}
	
	public int getStart(){return this.Start;}
	
	
	public byte[] GetPacket(){
		//Session: 0x02
		byte [] data = new byte [2];
		data[0]=0x02;
		data[1]=(byte)Start;
		return data;
	}
	
}
