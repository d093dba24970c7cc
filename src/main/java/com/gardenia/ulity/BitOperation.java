/*
 * Static helpers that read bits as "0"/"1" strings, set bits in a byte and turn a binary string
 * back into an int. Bit 0 is always the least significant bit. In arrays, byte 0 holds bits 0 to
 * 7.
 */
package com.gardenia.ulity;

public class BitOperation {

	public static String CheckBit(byte Source_Byte, int index){
		// shift the wanted bit down and mask off the others
		
		int return_value=Source_Byte>>index&1;
		if (return_value ==1)
			return "1";
		else
			return "0";
	}
	
	public static String CheckBit(byte[] Source_Byte, int index){
		// shift the wanted bit down and mask off the others
		int tempindex=index/8;
		int tempbit_en=index%8;
		int return_value=Source_Byte[tempindex]>>tempbit_en&1;
		if (return_value ==1)
			return "1";
		else
			return "0";
	}
	
	public static String CheckBit(byte Source_Byte, int index_MSB, int index_LSB){
		String Return_array="";
		// Bits are emitted MSB first. For example, byte 11 (binary 1011) with MSB 3 and LSB 0
		// gives "1011". If MSB is below LSB, the result is "".
		for (int i=index_MSB;i>=index_LSB;i--){
			Return_array=Return_array+CheckBit(Source_Byte,i);
		}
		return Return_array;
	}
	
	public static String CheckBit(byte[] Source_Byte, int index_MSB, int index_LSB){
		String Return_array="";
		// The range may cross a byte boundary. Bits 9 to 6 read two bits from byte 1, then two
		// from byte 0.
		for (int i=index_MSB;i>=index_LSB;i--){
			Return_array=Return_array+CheckBit(Source_Byte,i);
		}
		return Return_array;
	}

	/**
	 * Only an argument of exactly 1 sets its bit. The ORs never clear a bit that is already set in
	 * Source_array.
	 */
	public static byte SetBit(byte Source_array, int b0,int b1,int b2,int b3,int b4,int b5,int b6,int b7){
		// bit 0 is LSB
		if (b0==1){
			Source_array=(byte) (Source_array|0x01);
		};
		if (b1==1){
			Source_array=(byte) (Source_array|0x02);
		};
		if (b2==1){
			Source_array=(byte) (Source_array|0x04);
		};
		if (b3==1){
			Source_array=(byte) (Source_array|0x08);
		};
		if (b4==1){
			Source_array=(byte) (Source_array|0x10);
		};
		if (b5==1){
			Source_array=(byte) (Source_array|0x20);
		};
		if (b6==1){
			Source_array=(byte) (Source_array|0x40);
		};
		// bit 7 is MSB
		if (b7==1){
			Source_array=(byte) (Source_array|0x80);
		};
		return Source_array;
		
	}
	
	/**
	 * Weights double from the rightmost character. For example, "1011" gives 1+2+0+8 = 11, and ""
	 * gives 0. A non-digit character makes Integer.valueOf throw NumberFormatException.
	 */
	public static int BitToInteger(String data){
		int len = data.length()-1;
		int Result=0;
		int Multi=1;
		for (int i=len;i>=0;i--){
			Result=Result+Integer.valueOf(data.substring(i, i+1))*Multi;
			Multi=Multi*2;
		}
		return Result;
	}
	
	
}
