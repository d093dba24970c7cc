/*
 * Produces minute-data request packets by walking a pointer down from the start index toward the
 * end index in blocks of 80. AllSent becomes true once the pointer reaches or passes the end.
 */
package com.gardenia.bluetooth;

public class MinuteDataSeperator {
	private int Start =0;
	private int End =0;
	private int Pointer = 0;
	
	public MinuteDataSeperator(int start,int end){
		this.Start = start;
		this.End = end;
		
		this.Pointer = Start;
	}
	
	/**
	 * Moves the start up by one and restarts the walk there, but only while the start is below
	 * 10080.
	 */
	public void setDelay(){
		if(Start<10080)
			Pointer = ++Start;
	}
	
	public int getStart(){return this.Start;}
	public int getEnd(){return this.End;}
	
	public boolean AllSent()
	{
		return (Pointer > End)?false:true;
	}
	
	public byte[] GetPacket(){
		//Minute: 0x01
		byte [] data =new byte[5];
		data[0]=0x01;
		
		// Last partial block: with Start 200 and End 0, the packets cover 200 to 121, then 120 to
		// 41, then this branch sends 40 with zero upper bytes.
		if(Pointer-80 <End){
			data[1]=(byte)((Pointer-End) % 256);
			data[2]=(byte)((Pointer-End) / 256);
			data[3]=(byte)(0);
			data[4]=(byte)(0);
			
		}
		else {	
			int temppointer = Pointer - 79;
			data[1]=(byte)(Pointer % 256);
			data[2]=(byte)(Pointer / 256);
			data[3]=(byte)(temppointer % 256);
			data[4]=(byte)(temppointer / 256);
		}
		
		
		Pointer = Pointer - 80;
		
		
		return data;
	}
	
}
