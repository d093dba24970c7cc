package com.gardenia.decode;

import android.util.Log;

import com.gardenia.data.Data_Summary;

public class Decode_Summary {

	// Declare raw data
	private byte[] RawData;

	/**
	Name: Decode_Summary(byte[] data_In)
	Input: Input original byte[]
	 */
	public Decode_Summary(byte[] data_In)
	{
		// Setting validated data
		RawData = data_In;
	}

	/**
	Name: isValidate()
	Input: Boolean return statement
	 */
	public boolean isValidate()
	{
		// Validate data by checking the header bytes
		return RawData[1]==8 && RawData[0]==20 || RawData[1]==8 && RawData[0]==21;
	}

	/**
	Name: notRollover()
	Input: Boolean return statement
	 */
	public boolean notRollover()
	{
		// Check if memory been filled back and forth
		return RawData[1]==8 && RawData[0]==21;
	}

	/**
	Name: decode()
	Input: Summary data
	 */
	public Data_Summary decode()
	{
		// Decode raw data
		int TotalDaily = RawData[4] & 0xFF;
		int TotalSession = RawData[6] & 0xFF;
		// The 16-bit counts are little-endian. For example, byte 10 = 0x2C and byte 11 = 0x01 give
		// 300.
		int TotalMinute = ((RawData[11] & 0xFF)<<8) + (RawData[10] & 0xFF);
		int PointerDaily = RawData[5] & 0xFF;
		int PointerSession = RawData[7] & 0xFF;
		int PointerMinute = ((RawData[13] & 0xFF)<<8) + (RawData[12] & 0xFF);
		int ResetTimes = RawData[22] & 0xFF;
		// The time bytes are in reverse order and each is zero-padded to two digits. For example,
		// 18=9, 17=5, 16=30 gives "09:05:30".
		String Latest_Time = ((RawData[18] & 0xFF) < 10 ? "0" + String.valueOf(RawData[18] & 0xFF): String.valueOf(RawData[18] & 0xFF))
				+ ":" +
				((RawData[17] & 0xFF) < 10 ? "0" + String.valueOf(RawData[17] & 0xFF): String.valueOf(RawData[17] & 0xFF))
				+ ":" +
				((RawData[16] & 0xFF) < 10 ? "0" + String.valueOf(RawData[16] & 0xFF): String.valueOf(RawData[16] & 0xFF));
		String Latest_Date = ((RawData[21] & 0xFF) < 10 ? "0" + String.valueOf(RawData[21] & 0xFF): String.valueOf(RawData[21] & 0xFF))
				+ "-" +
				((RawData[20] & 0xFF) < 10 ? "0" + String.valueOf(RawData[20] & 0xFF): String.valueOf(RawData[20] & 0xFF))
				+ "-" +
				((RawData[19] & 0xFF) < 10 ? "0" + String.valueOf(RawData[19] & 0xFF): String.valueOf(RawData[19] & 0xFF));


		//Output Debug Message
		Log.d("DebugMessage", "Total : " + Latest_Time + " " + Latest_Date + " " +  TotalMinute);
		// Both logging lines run on every decode.
		Log.d("DebugMessage", "Pointer : " + PointerDaily + " " + PointerSession + " " +  PointerMinute);

		// return Data Package
		Data_Summary data = new Data_Summary(ResetTimes, TotalDaily, TotalSession, TotalMinute, PointerDaily, PointerSession, PointerMinute, Latest_Time, Latest_Date);
		return data;
	}
}
