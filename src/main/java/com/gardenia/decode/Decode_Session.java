/*
 * Decodes a byte array of 32-byte records into a list of Data_Session objects. Each record gives a
 * date string from bytes 2, 1 and 0, and two minute/second pairs taken by BitOperation from bytes
 * 3–7. It also gives three 32-bit counts from bytes 16–27, and a record joins the list only if its
 * date bytes pass a range check.
 */
package com.gardenia.decode;

import com.gardenia.data.Data_Session;
import com.gardenia.ulity.BitOperation;

import java.util.ArrayList;

public class Decode_Session {

	// Declare Raw Data
	private byte[] RawData;

	/**
	Name: Decode_Session(byte[] data_In)
	Input: Input original byte[]
	 */
	public Decode_Session(byte[] data_In)
	{
		// Setting validated data
		RawData = data_In;
	}

	/**
	Name: ArrayList<Data_Session> decode()
	Input: Decode fetched data (type: Data_Session)
	 */
	public ArrayList<Data_Session> decode() throws Exception
	{
		ArrayList<Data_Session> dataset = new ArrayList<Data_Session>();

		for (int Offset = 0; Offset < RawData.length; Offset += 32)
		{
			// Decode raw data (check bit)
			String Date = (((RawData[2 + Offset] & 0xFF) < 10 ? "0" + String.valueOf(RawData[2 + Offset] & 0xFF): String.valueOf(RawData[2 + Offset] & 0xFF))
					+ "-" +
					((RawData[1 + Offset] & 0xFF) < 10 ? "0" + String.valueOf(RawData[1 + Offset] & 0xFF): String.valueOf(RawData[1 + Offset] & 0xFF))
					+ "-" +
					((RawData[0 + Offset] & 0xFF) < 10 ? "0" + String.valueOf(RawData[0 + Offset] & 0xFF): String.valueOf(RawData[0 + Offset] & 0xFF)));
			// Copying bytes 3–7 lets the CheckBit bit positions count from the start of this time
			// field.
			byte[] Time = new byte[5];
			for(int i = 0; i < 5; i ++)
			{
				Time[i] = RawData[3 + Offset + i];
			}

			int Start_Minute = BitOperation.BitToInteger(BitOperation.CheckBit(Time,10,0));
			int Start_Second = BitOperation.BitToInteger(BitOperation.CheckBit(Time,16,11));
			int End_Minute = BitOperation.BitToInteger(BitOperation.CheckBit(Time,30,20));
			int End_Second = BitOperation.BitToInteger(BitOperation.CheckBit(Time,36,31));

			// Little-endian: bytes 16–19 of 0x10, 0x27, 0, 0 give 0x2710 = 10000; a top byte of
			// 0x80 or more makes the int negative.
			int Distance =	(int)((RawData[19+Offset] & 0xFF)<<24) + (int)((RawData[18+Offset] & 0xFF)<<16)
					+ (int)((RawData[17+Offset] & 0xFF)<<8) + (int)(RawData[16+Offset] & 0xFF);
			int Step = (int)((RawData[23+Offset] & 0xFF)<<24) + (int)((RawData[22+Offset] & 0xFF)<<16)
					+ (int)((RawData[21+Offset] & 0xFF)<<8) + (int)(RawData[20+Offset] & 0xFF);
			int Calories = (int)((RawData[27+Offset] & 0xFF)<<24) + (int)((RawData[26+Offset] & 0xFF)<<16)
					+ (int)((RawData[25+Offset] & 0xFF)<<8) + (int)(RawData[24+Offset] & 0xFF);

			// Kept only when byte 1 is 1–12, byte 0 is 1–31, and byte 2 does not print as 13 or
			// 130–139.
			Data_Session onedata = new Data_Session(Date, Start_Minute, Start_Second, End_Minute, End_Second, Distance, Step, Calories);

			// Check if the date are out of valid
			if (((RawData[1+Offset] & 0xFF) <= 12 && (RawData[0+Offset] & 0xFF) <= 31) && (RawData[1+Offset] & 0xFF) != 0 && (RawData[0+Offset] & 0xFF) != 0 && !Date.startsWith("13"))
				dataset.add(onedata);
		}

		return dataset;
	}
}
