/*
 * Turns the hex-text lines the band sends over Bluetooth LE into byte arrays, passes them to
 * decoders, picks the next step of a sync sequence, and builds the packets for an outgoing bitmap.
 * Each static decode method adds a line to its own list on the band and does nothing more until a
 * line starting with "FF FF" arrives. It then rebuilds the payload from the first line, after a
 * 12-character header, and from the later lines, after a 6-character prefix. After a decode the
 * sequence moves on through a delayed task posted on a Handler or a command written through the
 * shared static bleService. Failures caught while decoding either disconnect with a numeric code
 * or save the data already held.
 */
package com.fenvinia.smartband_sdk;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.SharedPreferences;
import android.os.Handler;

import com.fenvinia.bluetooth.BluetoothLEService_WristBand;
import com.fenvinia.decoder.MinuteDecoder;
import com.fenvinia.decoder.WorkoutDecoder;
import com.fenvinia.model.DailyRecord;
import com.fenvinia.model.DailySummary;
import com.fenvinia.model.DeviceInfo;
import com.fenvinia.nordic.parser.NordicDetailDecoder;
import com.fenvinia.nordic.parser.NordicMinuteDecoder;
import com.fenvinia.nordic.parser.NordicSummaryParser;
import com.fenvinia.ulity.SummaryPageState;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;

/**
 * Silences the lint warning for a SimpleDateFormat built without a Locale, which the minute decode
 * does for the numeric pattern "yy-MM-dd HH:mm:ss".
 */
@SuppressLint("SimpleDateFormat")
public class WristBand extends Service {
	public static int createdCount = 0;
	public static boolean scanning = false;
    /**
     * Static, so every instance and all the static decode methods share it; only the first failure
     * path in decodeDetailData checks it for null before disconnecting.
     */
    static BluetoothLEService_WristBand bleService = null;
    
	/**
	 * Rebuilt by decodeBitmap on each accepted line as 128 packets of 20 bytes covering one
	 * 2048-byte block of bitmapBuffer.
	 */
	byte[][] bitmapPackets;
	/**
	 * Gets reset records through addRecord and resetFound from decodeResetSummary; when
	 * resetDetected is set, its resetList is passed to the minute decoders.
	 */
	SummaryPageState hartHistory;
	ArrayList minuteData;
	ArrayList detailData;
	DailySummary workoutSummary;
	private Handler batteryHandler;
	Handler calcHandler, alarmHandler2;
    public Timer timer;
	/**
	 * Its date and time strings give the start time for minute decoding, and eightByteFormat picks
	 * the decoder; it must be non-null when the last minute line arrives, because it is read
	 * outside any try.
	 */
	public DailyRecord currentRecord;

    /**
     * Source image for decodeBitmap, which copies 2048 bytes starting at bitmapOffset, so its
     * length must reach bitmapOffset + 2048.
     */
    private byte[] bitmapBuffer;
    /**
     * bitmapOffset starts at 0, so the block for the reply "01 00 02 00 00 00" is taken from the
     * start; bitmapCounter goes into byte 1 of each packet and wraps as a byte, so a count of 256
     * is sent as 0.
     */
    private int bitmapOffset = 0, bitmapCounter = 0;
    /**
     * Once true, decodeBitmap returns at once for lines starting with "FF FF".
     */
    boolean bitmapSending = false;
    
	
    /**
     * Set to 6, 9 or 12 just before a workout request is written for swim, cycle or run.
     */
    static int commandStep = 0;

    /**
     * Collects minute-data lines and, on the "FF FF" terminator, rebuilds the payload and decodes
     * it from the record start time. It then asks for daily data, the next workout type, or ends
     * the sync. Index 0 is taken as the header of the current transfer, so a list still holding an
     * earlier transfer would be decoded from that earlier header.
     */
    static void decodeMinuteData(WristBand band, String line) {
        band.minuteLines.add(line);
        if (line.startsWith("FF FF")) {
            // A first line that starts with neither "01" nor "FF" skips decoding and ends in
            // disconnect(41).
            if (((String) band.minuteLines.get(0)).startsWith("01") || ((String) band.minuteLines.get(0)).startsWith("FF")) {
                // Holds at most 80640 bytes; both copy loops stop at that limit.
                byte[] buffer = new byte[80640];
                // Joins the hex pairs at characters 9–10 and 6–7, so the third and fourth bytes
                // are read low-first: "01 00 40 01 …" gives "0140" = 320. The value is only
                // logged.
                int blockCount = Integer.parseInt("" + ((String) band.minuteLines.get(0)).charAt(9)
                        + ((String) band.minuteLines.get(0)).charAt(10) + ((String) band.minuteLines.get(0)).charAt(6)
                        + ((String) band.minuteLines.get(0)).charAt(7), 16);
                int charPos = 0;
                int count = 0;
                // the first line carries a 12-character header before its payload
                while (charPos + 12 < ((String) band.minuteLines.get(0)).length()) {
                    if (count >= buffer.length) {
                        break;
                    }
                    // Each byte takes 3 characters ("XX "), so character 12 is the fifth byte and
                    // each step of charPos moves one byte.
                    buffer[count] = (byte) Integer.parseInt("" + ((String) band.minuteLines.get(0)).charAt(charPos + 12)
                            + ((String) band.minuteLines.get(0)).charAt(charPos + 13), 16);
                    charPos += 3;
                    count++;
                }
                log("HartSDK : 8435 : Nordic_Decode_MinuteData : ReceivedData_Minute_sizes = " + band.minuteLines.size());
                // Later lines skip their first two bytes; the bound `length() - 2` keeps pos + 7
                // inside the string. The loop runs to size(), so the "FF FF" line itself is read
                // as well.
                for (int lineIndex = 1; lineIndex < band.minuteLines.size(); lineIndex++) {
                    int pos = 0;
                    while (pos + 6 < ((String) band.minuteLines.get(lineIndex)).length() - 2) {
                        if (count >= buffer.length) {
                            break;
                        }
                        buffer[count] = (byte) Integer.parseInt("" + ((String) band.minuteLines.get(lineIndex)).charAt(pos + 6)
                                + ((String) band.minuteLines.get(lineIndex)).charAt(pos + 7), 16);
                        pos += 3;
                        count++;
                    }
                }
                // Cuts the buffer down to the number of bytes actually filled, and the decoder
                // gets that trimmed array as the only element of a list.
                byte[] data = new byte[count];
                for (int k = 0; k < count; k++) {
                    data[k] = buffer[k];
                }
                log("HartSDK : 8453 : Check Number of 8 byte: " + blockCount + "|" + count);
                ArrayList list = new ArrayList<>();
                list.add(data);
                log("HartSDK : 8461 : Check 4 / 8: " + band.currentRecord.eightByteFormat);
                // eightByteFormat picks NordicMinuteDecoder; otherwise MinuteDecoder below does
                // the same work, with disconnect code 44 and DailyRequestTask.
                if (band.currentRecord.eightByteFormat) {
                    NordicMinuteDecoder decoder = new NordicMinuteDecoder(list);
                    try {
                        SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
                        Calendar instance = Calendar.getInstance();
                        // Joins date and time as, for example, "13-01-01" + " " + "08:30:00" to
                        // seed the Calendar; a string that doesn't match the pattern throws and
                        // goes to the catch.
                        instance.setTime(format.parse(new StringBuilder(String.valueOf(band.currentRecord.date)).append(" ")
                                .append(band.currentRecord.time).toString()));
                        log("HartSDK : 8475 : Start Minute Data Decode! Reset? " + band.resetDetected);
                        // After a reset the decoder also gets the reset list collected by
                        // decodeResetSummary.
                        if (band.resetDetected) {
                            band.minuteData = decoder.decode(band.hartHistory.resetList, instance);
                        } else {
                            band.minuteData = decoder.decode(instance);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        log("HARTSDK : disconnect(42)");
                        // A failed parse or decode disconnects with code 42 and sends no further
                        // command.
                        bleService.disconnect(42);
                        return;
                    }
                    log("HartSDK 8341 : MinuteSaveData.Size | Daily Counter = " + band.minuteData.size() + "|" + band.dailyCount);
                    // While daily data is still pending, its request is posted 250 ms later and
                    // the workout requests are put off.
                    if (band.dailyCount != 0) {
                        new Handler().postDelayed(new NordicDailyRequestTask(band), 250L);
                        return;
                    }
                    // Only the first non-zero count in the order swim, cycle, run is requested,
                    // and only while commandsEnabled is true. For example, swimCount 3 sends {52,
                    // 2, 0}: the second byte is count − 1 and the third is the type, 0, 1 or 2.
                    if (band.swimCount != 0 && band.commandsEnabled) {
                        byte[] command = {52, (byte) (band.swimCount - 1), 0};
                        commandStep = 6;
                        band.writeToCharacteristics(BluetoothLEService_WristBand.getServices(), command);
                        return;
                    }
                    if (band.cycleCount != 0 && band.commandsEnabled) {
                        commandStep = 9;
                        byte[] command = {52, (byte) (band.cycleCount - 1), 1};
                        commandStep = 9;
                        band.writeToCharacteristics(BluetoothLEService_WristBand.getServices(), command);
                        return;
                    }
                    if (band.runCount != 0 && band.commandsEnabled) {
                        commandStep = 12;
                        byte[] command = {52, (byte) (band.runCount - 1), 2};
                        commandStep = 12;
                        band.writeToCharacteristics(BluetoothLEService_WristBand.getServices(), command);
                        return;
                    }
                    log("HARTSDK : 8889 : COMMAND 0x2A and DATA 0x00");
                    // With nothing left to request, the "Start_Sync_Setting" flag is cleared with
                    // a synchronous commit before {42, 0} is written, and then everything held is
                    // saved.
                    band.prefs.edit().putBoolean("Start_Sync_Setting", false).commit();
                    byte[] command = {42, 0};
                    band.writeToCharacteristics(BluetoothLEService_WristBand.getServices(), command);
                    band.saveAllDataToDatabase();
                    return;
                }
                MinuteDecoder decoder = new MinuteDecoder(list);
                try {
                    SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
                    Calendar instance = Calendar.getInstance();
                    instance.setTime(format.parse(new StringBuilder(String.valueOf(band.currentRecord.date)).append(" ")
                            .append(band.currentRecord.time).toString()));
                    if (band.resetDetected) {
                        band.minuteData = decoder.decode(band.hartHistory.resetList, instance);
                    } else {
                        band.minuteData = decoder.decode(instance);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    log("HARTSDK : disconnect(44)");
                    bleService.disconnect(44);
                    return;
                }
                log("HartSDK 8919 : Daily Counter = " + band.dailyCount);
                if (band.dailyCount != 0) {
                    new Handler().postDelayed(new DailyRequestTask(band), 250L);
                    return;
                }
                if (band.swimCount != 0 && band.commandsEnabled) {
                    byte[] command = {52, (byte) (band.swimCount - 1), 0};
                    commandStep = 6;
                    band.writeToCharacteristics(BluetoothLEService_WristBand.getServices(), command);
                    return;
                }
                if (band.cycleCount != 0 && band.commandsEnabled) {
                    commandStep = 9;
                    byte[] command = {52, (byte) (band.cycleCount - 1), 1};
                    commandStep = 9;
                    band.writeToCharacteristics(BluetoothLEService_WristBand.getServices(), command);
                    return;
                }
                if (band.runCount != 0 && band.commandsEnabled) {
                    commandStep = 12;
                    byte[] command = {52, (byte) (band.runCount - 1), 2};
                    commandStep = 12;
                    band.writeToCharacteristics(BluetoothLEService_WristBand.getServices(), command);
                    return;
                }
                log("HARTSDK : 8994 : COMMAND 0x2A and DATA 0x00");
                band.prefs.edit().putBoolean("Start_Sync_Setting", false).commit();
                byte[] command = {42, 0};
                band.writeToCharacteristics(BluetoothLEService_WristBand.getServices(), command);
                band.saveAllDataToDatabase();
                return;
            }
            // Reached only when the first line fails the prefix check above.
            log("HARTSDK : disconnect(41)");
            bleService.disconnect(41);
        }
    }
    
    /**
     * Answers each "01 00 02 00 …" reply from the band by cutting out the next 2048-byte block of
     * bitmapBuffer and building it as 128 packets. It then starts BitmapSendTask on a new thread
     * with the packet index to begin from.
     */
    final void decodeBitmap(final String data) {
    	String str, temp1, sNum1;
    	int pack, index;
    	
    	try {
    		if (bitmapSending) if (data.startsWith("FF FF")) return;
    		if (!data.startsWith("01 00 02 00")) return;

    		// Progress 995 is broadcast for every accepted line, before any parsing that might
    		// fail.
    		broadcastProgress(995);
    			
        	str = "Send BitMap : " + data;
        	
            // parse data
            temp1 = data.substring(12, 14);   // packet number(高)
            sNum1 = data.substring(15, 17);   //(低)
        	
            // The exact reply "01 00 02 00 00 00" keeps bitmapOffset as it is and starts at index
            // 0. Any other reply gives block pack and packet index + 1; for example "… 01 7F"
            // gives pack 1 and index 128, which rolls over to pack 2, index 0 and offset 4096.
            if (!data.equals("01 00 02 00 00 00")) {
	            // update
	            pack = Integer.parseInt(temp1, 16);
	            index = Integer.parseInt(sNum1, 16)+1;
	            if (index == 128) {
	            	pack++;
	            	index = 0;
	            }
	            this.bitmapOffset = pack * 2048;
            }
            else index = 0;
        	
        	final byte bitmap[]= new byte[2048];
        	// Throws when bitmapOffset + 2048 is past the end of bitmapBuffer; the outer catch
        	// prints the error and bitmapSending stays as it was.
        	System.arraycopy(this.bitmapBuffer, this.bitmapOffset, bitmap, 0, 2048);
        	
        	// 16 data bytes per packet followed by a checksum byte
        	final byte[][] sendArray= new byte[128][17];
        	for (int i=0, k=0; i<128; i++) {
        		int sum=0;
        		for (int l=0; l<16; l++) {
        			sendArray[i][l] = bitmap[k+l];
        			// Sums the signed bytes; the checksum is the low 8 bits of that sum, so 0x80
        			// (−128) plus 0x01 gives −127, stored as 0x81.
        			sum+=bitmap[k+l];
        		}
        		sendArray[i][16] = (byte)(sum & 0x000000FF);
        		k+=16;
        	}
        	
        	// Packet layout: 0x15, block counter, packet index 0–127, then 16 data bytes and their
        	// checksum, for 20 bytes in all.
        	bitmapPackets= new byte[128][20];
        	for (int i=0; i<128; i++) {
        		bitmapPackets[i][0] = 0x15;
        		bitmapPackets[i][1] = (byte)this.bitmapCounter;
        		bitmapPackets[i][2] = (byte)i;
              	for (int l=0; l<17; l++) bitmapPackets[i][l+3] = sendArray[i][l];
            }
        	this.bitmapCounter++;
        	try {
        		// Blocks the calling thread for one second before the send thread starts; an
        		// interrupt only cuts the wait short.
        		Thread.sleep(1000);
        	} catch (Exception e) {}
            
    		// The worker gets index, the packet to start sending from in bitmapPackets.
    		new Thread(new BitmapSendTask(WristBand.this, index)).start();

    		// Set only after the thread has started, so an exception earlier in the method leaves
    		// it unchanged.
    		this.bitmapSending = true;
    	} catch (Exception e) {
    		e.printStackTrace();
        }
    }

    /**
     * Collects detail lines, decodes them with NordicDetailDecoder when "FF FF" arrives, then
     * follows the same workout or finish sequence as the minute path, without the daily step.
     */
    static void decodeDetailData(WristBand band, String line) {
        band.detailLines.add(line);
        if (line.startsWith("FF FF")) {
            // A fixed 1400 bytes with no bound check: a longer payload throws
            // ArrayIndexOutOfBounds, and the catch handles that like a bad hex pair, with
            // disconnect(46).
            byte[] buffer = new byte[1400];
            int count;
            try {
                int charPos = 0;
                count = 0;
                while (charPos + 12 < ((String) band.detailLines.get(0)).length()) {
                    buffer[count] = (byte) Integer.parseInt("" + ((String) band.detailLines.get(0)).charAt(charPos + 12)
                            + ((String) band.detailLines.get(0)).charAt(charPos + 13), 16);
                    charPos += 3;
                    count++;
                }
                for (int lineIndex = 1; lineIndex < band.detailLines.size(); lineIndex++) {
                    int pos = 0;
                    while (pos + 6 < ((String) band.detailLines.get(lineIndex)).length() - 2) {
                        buffer[count] = (byte) Integer.parseInt("" + ((String) band.detailLines.get(lineIndex)).charAt(pos + 6)
                                + ((String) band.detailLines.get(lineIndex)).charAt(pos + 7), 16);
                        pos += 3;
                        count++;
                    }
                }
            } catch (Exception e) {
                if (bleService != null) {
                    log("HARTSDK : disconnect(46)");
                    bleService.disconnect(46);
                }
                return;
            }
            byte[] data = new byte[count];
            for (int k = 0; k < count; k++) {
                data[k] = buffer[k];
            }
            band.detailData = new ArrayList<>();
            try {
                // If decoding throws, detailData keeps the empty list set just above and the band
                // disconnects with code 47.
                band.detailData = new NordicDetailDecoder(data).decode();
            } catch (Exception e) {
                log("HARTSDK : disconnect(47)");
                bleService.disconnect(47);
                return;
            }
            if (band.swimCount != 0 && band.commandsEnabled) {
                byte[] command = {52, (byte) (band.swimCount - 1), 0};
                commandStep = 6;
                band.writeToCharacteristics(BluetoothLEService_WristBand.getServices(), command);
                return;
            }
            if (band.cycleCount != 0 && band.commandsEnabled) {
                commandStep = 9;
                byte[] command = {52, (byte) (band.cycleCount - 1), 1};
                commandStep = 9;
                band.writeToCharacteristics(BluetoothLEService_WristBand.getServices(), command);
                return;
            }
            if (band.runCount != 0 && band.commandsEnabled) {
                commandStep = 12;
                byte[] command = {52, (byte) (band.runCount - 1), 2};
                commandStep = 12;
                band.writeToCharacteristics(BluetoothLEService_WristBand.getServices(), command);
                return;
            }
            log("HARTSDK : 9102 : COMMAND 0x2A and DATA 0x00");
            band.prefs.edit().putBoolean("Start_Sync_Setting", false).commit();
            byte[] command = {42, 0};
            band.writeToCharacteristics(BluetoothLEService_WristBand.getServices(), command);
            band.saveAllDataToDatabase();
        }
    }

    /**
     * Builds a new array on each call, so a caller that changes it doesn't change later commands.
     */
    static byte[] command0x22() {
        return new byte[]{34};
    }

    /**
     * Collects reset-summary lines. On "FF FF" it rebuilds exactly the number of bytes stated in
     * the header, parses them as 32-byte records into hartHistory, then posts ResetSummaryDoneTask
     * after 250 ms.
     */
    static void decodeResetSummary(WristBand band, String line) {
        band.resetLines.add(line);
        if (line.startsWith("FF FF")) {
            log("HARTSDK 9201  : ReceivedData_Reset : Total Size = " + band.resetLines.size());
            // Same low-first header read as for minute data: "01 00 40 00 …" gives 0x0040 = 64
            // bytes, which is two records.
            int total = Integer.parseInt("" + ((String) band.resetLines.get(0)).charAt(9)
                    + ((String) band.resetLines.get(0)).charAt(10) + ((String) band.resetLines.get(0)).charAt(6)
                    + ((String) band.resetLines.get(0)).charAt(7), 16);
            log("HARTSDK 9214 : ReceivedData_Reset :ResetNumberOfByte = ".concat(String.valueOf(total)));
            byte[] buffer = new byte[total];
            int charPos = 0;
            int count = 0;
            while (charPos + 12 < ((String) band.resetLines.get(0)).length() - 1) {
                if (count >= total) {
                    break;
                }
                buffer[count] = (byte) Integer.parseInt("" + ((String) band.resetLines.get(0)).charAt(charPos + 12)
                        + ((String) band.resetLines.get(0)).charAt(charPos + 13), 16);
                charPos += 3;
                count++;
            }
            // Stops before the last line, so the "FF FF" terminator is not read as payload.
            for (int lineIndex = 1; lineIndex < band.resetLines.size() - 1; lineIndex++) {
                for (int pos = 0; pos + 6 < ((String) band.resetLines.get(lineIndex)).length() - 1; pos += 3) {
                    if (count >= total) {
                        break;
                    }
                    int value = Integer.parseInt("" + ((String) band.resetLines.get(lineIndex)).charAt(pos + 6)
                            + ((String) band.resetLines.get(lineIndex)).charAt(pos + 7), 16);
                    buffer[count] = (byte) value;
                    count++;
                    if (count == total) {
                        break;
                    }
                }
            }
            // each reset record is 32 bytes long
            for (int offset = 0; offset + 32 <= total; offset += 32) {
                // Leftover bytes that can't fill a whole record are dropped: a total of 100 yields
                // records at 0, 32 and 64, and 4 bytes are ignored.
                byte[] record = new byte[32];
                System.arraycopy(buffer, offset, record, 0, 32);
                NordicSummaryParser parser = new NordicSummaryParser(record);
                DailyRecord summary;
                // The model string saved in preferences picks the parser; a missing key reads as
                // "" and uses parse().
                if (band.prefs.getString("WristBand_Model", "").startsWith("MKT16038")) {
                    summary = parser.parseMkt16038();
                } else {
                    summary = parser.parse();
                }
                // Records whose pointer is 65535 are skipped and never added to the history.
                if (summary.pointer != 65535) {
                    // resetFound is set only for a record whose first two raw bytes are 21 and 8
                    // and whose date is not "13-01-01".
                    if (parser.data[1] == 8 && parser.data[0] == 21 && !summary.date.equals("13-01-01")) {
                        band.hartHistory.resetFound = true;
                    }
                    band.hartHistory.addRecord(summary.date, summary.time, summary.pointer);
                    log("HartSDK 8779 : Nordic_ResetSummary : Date/Time/Poiner = " + summary.date + "/" + summary.time + "/" + summary.pointer);
                }
            }
            // Posted even when no record was added.
            new Handler().postDelayed(new ResetSummaryDoneTask(band), 250L);
        }
    }

    static byte[] command0x24() {
        return new byte[]{36};
    }

    /**
     * Collects workout-summary lines into receivedLines, decodes them with WorkoutDecoder when "FF
     * FF" arrives, and posts WorkoutNextTask after one second.
     */
    static void decodeWorkoutSummary(WristBand band, String line) {
        band.receivedLines.add(line);
        if (line.startsWith("FF FF")) {
            // A transfer made of the terminator alone skips decoding and keeps the earlier
            // workoutSummary, but the next task is still posted.
            if (band.receivedLines.size() > 1) {
                byte[] buffer = new byte[Integer.parseInt("" + ((String) band.receivedLines.get(0)).charAt(9)
                        + ((String) band.receivedLines.get(0)).charAt(10) + ((String) band.receivedLines.get(0)).charAt(6)
                        + ((String) band.receivedLines.get(0)).charAt(7), 16)];
                int charPos = 0;
                int count = 0;
                while (charPos + 12 < ((String) band.receivedLines.get(0)).length()) {
                    // Each pair is parsed before the bound check, so a bad hex pair throws even
                    // past the header length; this is outside the try and reaches the caller.
                    int value = Integer.parseInt("" + ((String) band.receivedLines.get(0)).charAt(charPos + 12)
                            + ((String) band.receivedLines.get(0)).charAt(charPos + 13), 16);
                    if (count >= buffer.length) {
                        break;
                    }
                    buffer[count] = (byte) value;
                    charPos += 3;
                    count++;
                }
                for (int lineIndex = 1; lineIndex < band.receivedLines.size(); lineIndex++) {
                    int pos = 0;
                    while (pos + 6 < ((String) band.receivedLines.get(lineIndex)).length() - 2) {
                        int value = Integer.parseInt("" + ((String) band.receivedLines.get(lineIndex)).charAt(pos + 6)
                                + ((String) band.receivedLines.get(lineIndex)).charAt(pos + 7), 16);
                        if (count >= buffer.length) {
                            break;
                        }
                        buffer[count] = (byte) value;
                        pos += 3;
                        count++;
                    }
                }
                byte[] data = new byte[count];
                for (int k = 0; k < count; k++) {
                    data[k] = buffer[k];
                }
                try {
                    // A decode failure saves what is already held and ends the chain there,
                    // without posting the next task.
                    band.workoutSummary = WorkoutDecoder.decode(data, false);
                } catch (Exception e) {
                    log("WBHART : 8799 : GO_SaveAllDataToDataBase");
                    band.saveAllDataToDatabase();
                    return;
                }
            }
            new Handler().postDelayed(new WorkoutNextTask(band), 1000L);
        }
    }

    static byte[] command0x25() {
        return new byte[]{37};
    }

    /**
     * Sets the flag that the sport data has been synced; nothing here clears it.
     */
    static void markSportSynced(WristBand band) {
        band.sportSynced = true;
    }

    /**
     * Same rebuild and WorkoutDecoder call as decodeWorkoutSummary on the same receivedLines list;
     * afterwards it posts WorkoutFollowUpTask, and a failure saves and stops.
     */
    static void decodeWorkoutRecords(WristBand band, String line) {
        band.receivedLines.add(line);
        if (line.startsWith("FF FF")) {
            if (band.receivedLines.size() > 1) {
                byte[] buffer = new byte[Integer.parseInt("" + ((String) band.receivedLines.get(0)).charAt(9)
                        + ((String) band.receivedLines.get(0)).charAt(10) + ((String) band.receivedLines.get(0)).charAt(6)
                        + ((String) band.receivedLines.get(0)).charAt(7), 16)];
                int charPos = 0;
                int count = 0;
                while (charPos + 12 < ((String) band.receivedLines.get(0)).length()) {
                    int value = Integer.parseInt("" + ((String) band.receivedLines.get(0)).charAt(charPos + 12)
                            + ((String) band.receivedLines.get(0)).charAt(charPos + 13), 16);
                    if (count >= buffer.length) {
                        break;
                    }
                    buffer[count] = (byte) value;
                    charPos += 3;
                    count++;
                }
                for (int lineIndex = 1; lineIndex < band.receivedLines.size(); lineIndex++) {
                    int pos = 0;
                    while (pos + 6 < ((String) band.receivedLines.get(lineIndex)).length() - 2) {
                        int value = Integer.parseInt("" + ((String) band.receivedLines.get(lineIndex)).charAt(pos + 6)
                                + ((String) band.receivedLines.get(lineIndex)).charAt(pos + 7), 16);
                        if (count >= buffer.length) {
                            break;
                        }
                        buffer[count] = (byte) value;
                        pos += 3;
                        count++;
                    }
                }
                byte[] data = new byte[count];
                for (int k = 0; k < count; k++) {
                    data[k] = buffer[k];
                }
                try {
                    band.workoutSummary = WorkoutDecoder.decode(data, false);
                } catch (Exception e) {
                    log("WBHART : 9026 : GO_SaveAllDataToDataBase");
                    band.saveAllDataToDatabase();
                    return;
                }
            }
            new Handler().postDelayed(new WorkoutFollowUpTask(band), 1000L);
        }
    }

    static byte[] command0x33() {
        return new byte[]{51};
    }

	public int state2 = 0;
    /**
     * When true, both minute decoders also get hartHistory.resetList.
     */
    boolean resetDetected = false;
    /**
     * Non-zero means daily data is still owed, and the minute path then posts a daily request
     * instead of a workout request.
     */
    int dailyCount;
    int mode = 1;
    public boolean connected = false;
	public String deviceAddress = null;
    String deviceModel;
    
	/**
	 * Holds "WristBand_Model", which picks the reset parser, and "Start_Sync_Setting", which is
	 * cleared when a sync ends.
	 */
	public SharedPreferences prefs;
	
	Boolean boundFlag= false;
	
	boolean sportSynced = false;

	/**
	 * Shared by both workout decoders, so summary and record lines collect in the same list.
	 */
	ArrayList receivedLines;
  // 運動資訊
  int swimCount = 0, runCount = 0, cycleCount = 0;
  /**
   * When false, the workout requests are skipped and every decode path goes straight to the {42,
   * 0} finish.
   */
  boolean commandsEnabled = true;

    /**
     * Each transfer type adds to its own list (reset, minute, detail); the decode methods only add
     * to them and never empty them.
     */
    ArrayList lineBuffer = new ArrayList<>();
    ArrayList resetLines = new ArrayList<>();
    ArrayList minuteLines = new ArrayList<>();
    ArrayList detailLines = new ArrayList<>();
    public DeviceInfo database;
}
