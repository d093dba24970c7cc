/*
 * Runs as an Android Service that talks to a Bluetooth LE wristband. It finds the band by
 * scanning, or hands a known address to ConnectRunnable on a new thread. It writes command bytes
 * to a write characteristic, XOR-scrambling them for some models with octets of the stored pairing
 * address. Notifications arrive as lines of hex text; the handlers collect them in receivedLines
 * until a line starting "FF FF", rebuild the byte payload, decode or store it, and then send the
 * next request while setting state2. Data retrieval is started either immediately or through a
 * one-minute AlarmManager alarm or delayed Handler tasks, depending on the time since the last
 * stored record and the band model.
 */
package com.fenvinia.smartband_sdk;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;

import com.fenvinia.bluetooth.BluetoothLEService_WristBand;
import com.fenvinia.bluetooth.GattUuids;
import com.fenvinia.model.DailyRecord;
import com.fenvinia.model.DailySummary;
import com.fenvinia.model.DeviceInfo;
import com.fenvinia.parser.PacketDecoder;
import com.fenvinia.ulity.AlarmManager_Noti;
import com.fenvinia.ulity.HeartTracker;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;

@SuppressLint("SimpleDateFormat")
public class WristBand extends Service {
    public static int createdCount = 0;
    public static boolean scanning = false;
    /**
     * Static, so every WristBand instance shares one BLE service reference; the methods that
     * disconnect check it for null first or catch the exception.
     */
    static BluetoothLEService_WristBand bleService = null;
    static int commandStep = 0;
    String batteryLevel;
    String deviceModel;
    Handler mainHandler;
    Handler pollHandler;
    Handler checkHandler;
    Handler checkHandler2;
    /**
     * Holds the alarm settings, the band model, the pairing address and the Debug_HR_Clear flag
     * that the methods below read and write.
     */
    public SharedPreferences prefs;
    ArrayList hrDataList;
    DailySummary dailySummary;
    Runnable retryTask;
    Runnable pollTask;
    Runnable checkTask;
    Runnable checkTask2;
    ArrayList services;
    /**
     * Collects notification lines in arrival order until a line starting "FF FF" arrives; index 0
     * must be the header line, because the payload length and the first data bytes are read from
     * it.
     */
    ArrayList receivedLines;
    HeartTracker heartTracker;
    ArrayList hourlyRecords;
    ArrayList dailyData;
    ArrayList calorieList;
    public DeviceInfo database;
    Handler scanHandler;
    Handler packetHandler;
    BluetoothAdapter bluetoothAdapter;
    boolean busy3;
    /**
     * Progress marker for the sync sequence; the code shown sets it to 1, 8, 9 and 11 as each
     * request is sent.
     */
    public int state2 = 0;
    boolean paired = false;
    boolean alarmSet2 = false;
    boolean dataRequested = false;
    /**
     * Once disconnectService cancels it, this Timer rejects any task scheduled on it afterwards.
     */
    Timer heartbeatTimer = new Timer();
    public String deviceAddress = null;
    /**
     * Despite its name it receives the device address in startScan, and it is the key passed to
     * the database when storing and reading records.
     */
    String currentTime = null;
    public boolean connected2 = false;
    /**
     * startScan starts this callback; leScanCallback below is only stopped there.
     */
    BluetoothAdapter.LeScanCallback scanCallback = new ScanCallback(this);
    final ServiceConnection serviceConnection = new BleServiceConnection(this);
    boolean firmwareCheck = false;
    boolean callbackCancelled1 = false;
    boolean callbackCancelled2 = false;
    boolean sportSynced = false;
    boolean calorieSynced = false;
    boolean busy = false;
    public Calendar calendar = Calendar.getInstance();
    BluetoothAdapter.LeScanCallback leScanCallback = new BandLeScanCallback(this);
    boolean isDisconnected = false;

    /**
     * Rebuilds a heart-rate summary from the buffered lines once the "FF FF" line arrives, turns
     * each six-byte record into a "yy-MM-dd HH:mm:ss" string and searches back from the newest one
     * for a timestamp the database already holds. Lines received before the terminator are only
     * stored. It calls new Handler(), so it must run on a thread that has a Looper.
     */
    static void handleHrSummary(WristBand band, String line) {
        logToFile("Received HR Summary");
        logData(line);
        band.receivedLines.add(line);
        if (line.startsWith("FF FF")) {
            // The length is bytes 3 and 2 of the header, read as one little-endian hex number:
            // header "xx xx 0C 00 ..." gives "000C", which is 12 bytes.
            byte[] data = new byte[Integer.parseInt("" + ((String) band.receivedLines.get(0)).charAt(9)
                    + ((String) band.receivedLines.get(0)).charAt(10) + ((String) band.receivedLines.get(0)).charAt(6)
                    + ((String) band.receivedLines.get(0)).charAt(7), 16)];
            int pos = 0;
            int count = 0;
            // Each byte takes three characters ("AB "), so character 18 is byte 6, where the
            // payload starts on the header line.
            while (pos + 18 < ((String) band.receivedLines.get(0)).length()) {
                int value = Integer.parseInt("" + ((String) band.receivedLines.get(0)).charAt(pos + 18)
                        + ((String) band.receivedLines.get(0)).charAt(pos + 19), 16);
                // The declared length caps the copy, so extra bytes in the lines are dropped.
                if (count >= data.length) {
                    break;
                }
                data[count] = (byte) value;
                pos += 3;
                count++;
            }
            // Continuation lines start their data at byte 2 (character 6). This loop includes the
            // terminating "FF FF" line, which was added to the buffer above.
            for (int k = 1; k < band.receivedLines.size(); k++) {
                int m = 0;
                // The test against length - 2 stops before the last hex pair, so the final byte of
                // each continuation line is never copied.
                while (m + 6 < ((String) band.receivedLines.get(k)).length() - 2) {
                    int value = Integer.parseInt("" + ((String) band.receivedLines.get(k)).charAt(m + 6)
                            + ((String) band.receivedLines.get(k)).charAt(m + 7), 16);
                    if (count >= data.length) {
                        break;
                    }
                    data[count] = (byte) value;
                    m += 3;
                    count++;
                }
            }
            // count can be less than the declared length when the lines run short, so only the
            // bytes actually filled are kept.
            byte[] trimmed = new byte[count];
            for (int k = 0; k < count; k++) {
                trimmed[k] = data[k];
            }
            SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
            Calendar instance = Calendar.getInstance();
            // count / 6 drops leftover bytes: with count 14 only two timestamps are built.
            ArrayList list = new ArrayList<>();
            // Each record is six bytes: second, minute, hour, day, month, year since 2000
            for (int k = 0; k < count / 6; k++) {
                instance.set(Calendar.YEAR, (trimmed[k * 6 + 5] & 0xff) + 2000);
                instance.set(Calendar.MONTH, (trimmed[k * 6 + 4] & 0xff) - 1);
                instance.set(Calendar.DAY_OF_MONTH, trimmed[k * 6 + 3] & 0xff);
                instance.set(Calendar.HOUR_OF_DAY, trimmed[k * 6 + 2] & 0xff);
                instance.set(Calendar.MINUTE, trimmed[k * 6 + 1] & 0xff);
                instance.set(Calendar.SECOND, trimmed[k * 6 + 0] & 0xff);
                list.add(format.format(instance.getTime()));
            }
            int index;
            // Leaves index at the newest timestamp already in the database, or at -1 when none
            // matches. With 5 timestamps where only the third is stored, index ends at 2.
            for (index = list.size() - 1; index >= 0 && !band.database.hasRecord((String) list.get(index)); index--) {}
            band.heartTracker.lastKnownIndex = index;
            // If requests are still pending and the newest timestamp is not stored yet, the next
            // request is sent and the method stops here, before the request below and before the
            // clear step.
            if (band.heartTracker.pendingCount > 0 && index != list.size() - 1) {
                band.writeToCharacteristics(BluetoothLEService_WristBand.getServices(), band.heartTracker.nextRequest(true));
                band.state2 = 8;
                return;
            }
            band.writeToCharacteristics(BluetoothLEService_WristBand.getServices(), buildHrRequest(500, 0, 600));
            // Debug_HR_Clear defaults to true, so when the key has never been written, HrClearTask
            // runs 3 seconds later instead of finishSync.
            if (band.prefs.getBoolean("Debug_HR_Clear", true)) {
                new Handler().postDelayed(new HrClearTask(band), 3000L);
                return;
            }
            band.finishSync();
            return;
        }
    }

    /**
     * A null address starts discovery for a new band; any other address is connected to directly
     * on a background thread.
     */
    public final void startScan(String address) {
        deviceAddress = address;
        logToFile("HARTSDK : 325 : StartScanForWristband = " + deviceAddress);
        if (bleService == null) {
            logToFile("HARTSDK : 333 : StartScanForWristband, mBluetoothLeService = null");
        }
        scanning = false;
        if (deviceAddress == null) {
            logToFile("Pairing a new device");
            // Both scan callbacks are stopped first, so only scanCallback is left running.
            bluetoothAdapter.stopLeScan(leScanCallback);
            bluetoothAdapter.stopLeScan(scanCallback);
            bluetoothAdapter.startLeScan(scanCallback);
        } else {
            // The address is copied into currentTime, which later acts as the database key for
            // this band.
            currentTime = address;
            deviceAddress = currentTime;
            new Thread(new ConnectRunnable(this)).start();
        }
    }

    /**
     * Picks the write and notify characteristics from either the primary or the secondary service
     * and writes data to the write characteristic. A later match replaces an earlier one. If
     * either characteristic is missing, nothing is sent and nothing is reported.
     */
    public final void writeGattData(List list, byte[] data) {
        if (list != null) {
            services = new ArrayList<>();
            BluetoothGattCharacteristic charA = null;
            BluetoothGattCharacteristic charB = null;
            for (BluetoothGattService service : (List<BluetoothGattService>) list) {
                String uuid = service.getUuid().toString();
                if (uuid.equals(GattUuids.PRIMARY_SERVICE)) {
                    for (BluetoothGattCharacteristic ch : service.getCharacteristics()) {
                        String charUuid = ch.getUuid().toString();
                        if (charUuid.equals(GattUuids.PRIMARY_WRITE_CHARACTERISTIC)) {
                            charA = ch;
                            continue;
                        }
                        if (charUuid.equals(GattUuids.PRIMARY_NOTIFY_CHARACTERISTIC)) {
                            charB = ch;
                        }
                    }
                    continue;
                }
                if (uuid.equals(GattUuids.SECONDARY_SERVICE)) {
                    for (BluetoothGattCharacteristic ch : service.getCharacteristics()) {
                        String charUuid = ch.getUuid().toString();
                        if (charUuid.equals(GattUuids.SECONDARY_WRITE_CHARACTERISTIC)) {
                            charA = ch;
                            continue;
                        }
                        if (charUuid.equals(GattUuids.SECONDARY_NOTIFY_CHARACTERISTIC)) {
                            charB = ch;
                        }
                    }
                }
            }
            if (charA != null && charB != null) {
                // Scrambling applies only when the band is paired, the model starts with one of
                // the two prefixes, and the first byte is not 16; packets whose first byte is 16
                // are sent as they are.
                if (data[0] != 16 && paired && (deviceModel.startsWith("MKT16014") || deviceModel.startsWith("MKT16013"))) {
                    // Scramble the payload with bytes taken from the paired device address
                    String pairAddress = prefs.getString("Pairing_Device_Address", "---");
                    // With no stored pairing address the packet is dropped rather than sent
                    // unscrambled.
                    if (pairAddress.equals("---")) {
                        return;
                    }
                    // The address is taken as colon-separated "AA:BB:CC:DD:EE:FF": key0 is the
                    // sixth octet, key1 the fifth, key2 the second and key3 the first.
                    BigInteger key0 = new BigInteger(pairAddress.substring(15, 17), 16);
                    BigInteger key1 = new BigInteger(pairAddress.substring(12, 14), 16);
                    BigInteger key2 = new BigInteger(pairAddress.substring(3, 5), 16);
                    BigInteger key3 = new BigInteger(pairAddress.substring(0, 2), 16);
                    // Byte i is XORed with key[i % 4] shifted right by i / 4. For i = 5, key1 >> 1
                    // is used; since each key fits in 8 bits, bytes from index 32 onward are XORed
                    // with zero and stay unchanged. The caller's array is changed in place.
                    for (int i = 0; i < data.length; i++) {
                        byte[] one = {data[i]};
                        BigInteger value = new BigInteger(one);
                        if (i % 4 == 0) {
                            value = value.xor(key0.shiftRight(i / 4));
                        } else if (i % 4 == 1) {
                            value = value.xor(key1.shiftRight(i / 4));
                        } else if (i % 4 == 2) {
                            value = value.xor(key2.shiftRight(i / 4));
                        } else if (i % 4 == 3) {
                            value = value.xor(key3.shiftRight(i / 4));
                        }
                        data[i] = (byte) (value.byteValue() & 0xff);
                    }
                }
                BluetoothLEService_WristBand.writeData(charA, data);
            }
            return;
        }
        // A null service list ends the connection with reason code 12 instead of writing.
        logToFile("HARTSDK : disconnect(12)");
        bleService.requestDisconnect(12);
    }

    /**
     * Saves the alarm under the pref keys for slots 1 to 3 and then sends it to the band. For any
     * other index nothing is saved, but the packet is still built and sent.
     */
    public final void setAlarm(boolean enabled, int hour, int minute, int index) {
        if (index == 1) {
            prefs.edit().putBoolean("Setting_Band_Alarm_1_Sel", enabled).commit();
            prefs.edit().putInt("User_Band_Alarm_1_Hour", hour).commit();
            prefs.edit().putInt("User_Band_Alarm_1_Minute", minute).commit();
        } else if (index == 2) {
            prefs.edit().putBoolean("Setting_Band_Alarm_2_Sel", enabled).commit();
            prefs.edit().putInt("User_Band_Alarm_2_Hour", hour).commit();
            prefs.edit().putInt("User_Band_Alarm_2_Minute", minute).commit();
        } else if (index == 3) {
            prefs.edit().putBoolean("Setting_Band_Alarm_3_Sel", enabled).commit();
            prefs.edit().putInt("User_Band_Alarm_3_Hour", hour).commit();
            prefs.edit().putInt("User_Band_Alarm_3_Minute", minute).commit();
        }
        // When connected2 is set, the packet goes through the secondary-service writer; otherwise
        // it goes through writeGattData, which may scramble it by model.
        if (connected2) {
            writeGattDataAndUnbind(BluetoothLEService_WristBand.getServices(), buildAlarmAndLogPacket(enabled, hour, minute, index));
        } else {
            writeGattData(BluetoothLEService_WristBand.getServices(), buildAlarmPacket(enabled, hour, minute, index));
        }
    }

    /**
     * Only scanCallback is stopped here. Errors from the adapter, such as a null adapter, are
     * swallowed.
     */
    public final void stopScan() {
        try {
            bluetoothAdapter.stopLeScan(scanCallback);
        } catch (Exception ex) {}
    }

    /**
     * Buffers lines until "FF FF", then decodes the payload into dailySummary, saves it under
     * currentTime and moves to the next sync step.
     */
    public final void handleDataPacket(String line) {
        receivedLines.add(line);
        if (line.startsWith("FF FF")) {
            // A lone terminator line skips decoding but still goes on to the next step below.
            if (receivedLines.size() > 1) {
                byte[] data = new byte[Integer.parseInt("" + ((String) receivedLines.get(0)).charAt(9)
                        + ((String) receivedLines.get(0)).charAt(10) + ((String) receivedLines.get(0)).charAt(6)
                        + ((String) receivedLines.get(0)).charAt(7), 16)];
                int pos = 0;
                int count = 0;
                // Here the payload starts at byte 4 of the header (character 12), two bytes
                // earlier than in the heart-rate summary.
                while (pos + 12 < ((String) receivedLines.get(0)).length()) {
                    int value = Integer.parseInt("" + ((String) receivedLines.get(0)).charAt(pos + 12)
                            + ((String) receivedLines.get(0)).charAt(pos + 13), 16);
                    if (count >= data.length) {
                        break;
                    }
                    data[count] = (byte) value;
                    pos += 3;
                    count++;
                }
                for (int k = 1; k < receivedLines.size(); k++) {
                    int m = 0;
                    while (m + 6 < ((String) receivedLines.get(k)).length() - 2) {
                        int value = Integer.parseInt("" + ((String) receivedLines.get(k)).charAt(m + 6)
                                + ((String) receivedLines.get(k)).charAt(m + 7), 16);
                        if (count >= data.length) {
                            break;
                        }
                        data[count] = (byte) value;
                        m += 3;
                        count++;
                    }
                }
                byte[] trimmed = new byte[count];
                for (int k = 0; k < count; k++) {
                    trimmed[k] = data[k];
                }
                try {
                    // decode takes the previous summary as input, so the result can build on
                    // earlier packets.
                    dailySummary = PacketDecoder.decode(dailySummary, trimmed);
                    database.saveSummary(dailySummary, currentTime);
                } catch (Exception ex) {
                    logToFile("HARTSDK : disconnect(25)");
                    bleService.requestDisconnect(25);
                    return;
                }
            }
            // Order of preference: pending requests first (state 11), then the single-byte command
            // with hrDataList reset (state 9), and only when Debug_HR_Clear is false does it
            // finish the sync.
            if (heartTracker.pendingCount > 0) {
                writeToCharacteristics(BluetoothLEService_WristBand.getServices(), heartTracker.nextRequest());
                state2 = 11;
            } else if (prefs.getBoolean("Debug_HR_Clear", true)) {
                byte[] data = {46};
                hrDataList = new ArrayList<>();
                writeToCharacteristics(BluetoothLEService_WristBand.getServices(), data);
                state2 = 9;
            } else {
                finishSync();
            }
        }
    }

    /**
     * Writes only through the secondary service's characteristics. It unbinds only when the
     * service list is null.
     */
    public final void writeGattDataAndUnbind(List list, byte[] data) {
        if (list != null) {
            BluetoothGattCharacteristic charA = null;
            BluetoothGattCharacteristic charB = null;
            for (BluetoothGattService service : (List<BluetoothGattService>) list) {
                if (service.getUuid().toString().equals(GattUuids.SECONDARY_SERVICE)) {
                    for (BluetoothGattCharacteristic ch : service.getCharacteristics()) {
                        String uuid = ch.getUuid().toString();
                        if (uuid.equals(GattUuids.SECONDARY_WRITE_CHARACTERISTIC)) {
                            charA = ch;
                            continue;
                        }
                        if (uuid.equals(GattUuids.SECONDARY_NOTIFY_CHARACTERISTIC)) {
                            charB = ch;
                        }
                    }
                }
            }
            if (charA != null && charB != null) {
                // Here the scramble depends only on the busy flag, with no model or first-byte
                // check, and uses the same address-derived keys as writeGattData.
                if (busy) {
                    // Scramble the payload with bytes taken from the paired device address
                    String pairAddress = prefs.getString("Pairing_Device_Address", "---");
                    if (pairAddress.equals("---")) {
                        return;
                    }
                    BigInteger key0 = new BigInteger(pairAddress.substring(15, 17), 16);
                    BigInteger key1 = new BigInteger(pairAddress.substring(12, 14), 16);
                    BigInteger key2 = new BigInteger(pairAddress.substring(3, 5), 16);
                    BigInteger key3 = new BigInteger(pairAddress.substring(0, 2), 16);
                    for (int i = 0; i < data.length; i++) {
                        byte[] one = {data[i]};
                        BigInteger value = new BigInteger(one);
                        if (i % 4 == 0) {
                            value = value.xor(key0.shiftRight(i / 4));
                        } else if (i % 4 == 1) {
                            value = value.xor(key1.shiftRight(i / 4));
                        } else if (i % 4 == 2) {
                            value = value.xor(key2.shiftRight(i / 4));
                        } else if (i % 4 == 3) {
                            value = value.xor(key3.shiftRight(i / 4));
                        }
                        data[i] = (byte) (value.byteValue() & 0xff);
                    }
                }
                BluetoothLEService_WristBand.writeData(charA, data);
            }
            return;
        }
        // Disconnect code 57 and unbind; exceptions are swallowed, so an unbind on a service that
        // was never bound fails silently.
        try {
            logToFile("HARTSDK : disconnect(57)");
            bleService.requestDisconnect(57);
            unbindService(serviceConnection);
        } catch (Exception ex) {}
    }

    /**
     * Sends the sync command, disconnects and unbinds, then cancels the per-minute retrieval
     * alarm. Each stage has its own try block, so the alarm is cancelled even if disconnecting
     * throws.
     */
    public final void disconnectAndCancelAlarm() {
        try {
            if (bleService != null) {
                writeGattDataAndUnbind(BluetoothLEService_WristBand.getServices(), buildSyncCommand());
                // This blocks the calling thread for half a second, giving the write time to go
                // out before the disconnect request.
                Thread.sleep(500L);
                logToFile("HARTSDK : 417 : disconnect(2)");
                bleService.requestDisconnect(2);
                unbindService(serviceConnection);
            } else {
                logToFile("HARTSDK 416 :  mBluetoothLeService = null");
            }
        } catch (Exception ex) {}
        // The PendingIntent uses the same target class, request code 1 and flags as the one
        // scheduled in startDataRetrieval, so AlarmManager matches it and cancels that alarm.
        try {
            Calendar instance = Calendar.getInstance();
            instance.set(Calendar.SECOND, 10);
            instance.add(Calendar.MINUTE, 1);
            Intent intent = new Intent(this, AlarmManager_Noti.class);
            intent.putExtra("msg", "Per_minutes_Hartmann");
            PendingIntent broadcast = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_ONE_SHOT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
            ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(broadcast);
        } catch (Exception ex) {}
    }

    /**
     * Disconnects with code 3, unbinds and stops heartbeatTimer. If the disconnect call throws,
     * the method returns before unbinding or cancelling the timer.
     */
    public final void disconnectService() {
        try {
            if (bleService == null) {
                return;
            }
            logToFile("HARTSDK : 524 : disconnect(3)");
            bleService.requestDisconnect(3);
        } catch (Exception ex) {
            return;
        }
        try {
            unbindService(serviceConnection);
        } catch (Exception ex) {}
        try {
            heartbeatTimer.cancel();
            heartbeatTimer.purge();
        } catch (Exception ex) {}
    }

    /**
     * Uses the same reassembly as handleDataPacket, but the decoded summary is kept only in memory
     * and is not saved. SyncDelayTask is posted one second after every terminator line, even one
     * with nothing to decode.
     */
    public final void handleSyncPacket(String line) {
        int lineIndex = 1;
        int copyIndex = 0;
        receivedLines.add(line);
        if (line.startsWith("FF FF")) {
            if (receivedLines.size() > 1) {
                byte[] data = new byte[Integer.parseInt("" + ((String) receivedLines.get(0)).charAt(9)
                        + ((String) receivedLines.get(0)).charAt(10) + ((String) receivedLines.get(0)).charAt(6)
                        + ((String) receivedLines.get(0)).charAt(7), 16)];
                int pos = 0;
                int count = 0;
                while (pos + 12 < ((String) receivedLines.get(0)).length()) {
                    int value = Integer.parseInt("" + ((String) receivedLines.get(0)).charAt(pos + 12)
                            + ((String) receivedLines.get(0)).charAt(pos + 13), 16);
                    if (count >= data.length) {
                        break;
                    }
                    data[count] = (byte) value;
                    pos += 3;
                    count++;
                }
                for (; lineIndex < receivedLines.size(); lineIndex++) {
                    int m = 0;
                    while (m + 6 < ((String) receivedLines.get(lineIndex)).length() - 2) {
                        int value = Integer.parseInt("" + ((String) receivedLines.get(lineIndex)).charAt(m + 6)
                                + ((String) receivedLines.get(lineIndex)).charAt(m + 7), 16);
                        if (count >= data.length) {
                            break;
                        }
                        data[count] = (byte) value;
                        m += 3;
                        count++;
                    }
                }
                byte[] trimmed = new byte[count];
                for (; copyIndex < count; copyIndex++) {
                    trimmed[copyIndex] = data[copyIndex];
                }
                try {
                    // A decode failure disconnects with code 49 and returns before the delayed
                    // task is posted.
                    dailySummary = PacketDecoder.decode(dailySummary, trimmed);
                } catch (Exception ex) {
                    logToFile("HARTSDK : disconnect(49)");
                    bleService.requestDisconnect(49);
                    return;
                }
            }
            new Handler().postDelayed(new SyncDelayTask(this), 1000L);
        }
    }

    /**
     * Returns false without doing anything when alarmSet2 is set or the band is not paired;
     * otherwise it resets the hourly, daily and calorie lists, decides whether to start now or
     * later, and returns true.
     */
    public final boolean startDataRetrieval() {
        boolean result;
        if (this.alarmSet2) {
            result = false;
        } else if (paired) {
            hourlyRecords = new ArrayList<>();
            dailyData = new ArrayList<>();
            calorieList = new ArrayList<>();
            Calendar instance = Calendar.getInstance();
            // This is the second within the current minute of the epoch clock: 125,400 ms gives 5.
            long secondOfMinute = instance.getTimeInMillis() % 60000L / 1000L;
            if (deviceAddress == null) {
                deviceAddress = currentTime;
            }
            // With no stored record, a placeholder dated "14-01-01 00:00:00" is used, which makes
            // the gap very large and selects the tightest cutoff.
            DailyRecord latestRecord = database.getLatestRecord(currentTime);
            if (latestRecord == null) {
                latestRecord = new DailyRecord(0, 0, 0, 0, 0, 0, 0, "00:00:00", "14-01-01");
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar instance1 = Calendar.getInstance();
            try {
                // The two-digit year gets "20" put in front of it. If parsing fails, instance1
                // stays at the current time, so the gap is 0 and the 50-second cutoff applies.
                instance1.setTime(format.parse("20" + latestRecord.date + " " + latestRecord.time));
            } catch (Exception ex) {}
            // The longer since the last stored record, the earlier in the minute retrieval may still start
            if ((Math.abs(instance.getTimeInMillis() - instance1.getTimeInMillis()) <= 720000L
                    ? secondOfMinute <= 50L ? 0L : 62L - secondOfMinute
                    : Math.abs(instance.getTimeInMillis() - instance1.getTimeInMillis()) <= 86400000L
                    ? secondOfMinute <= 45L ? 0L : 62L - secondOfMinute
                    : Math.abs(instance.getTimeInMillis() - instance1.getTimeInMillis()) <= 172800000L
                    ? secondOfMinute <= 40L ? 0L : 62L - secondOfMinute
                    : Math.abs(instance.getTimeInMillis() - instance1.getTimeInMillis()) <= 259200000L
                    ? secondOfMinute <= 35L ? 0L : 62L - secondOfMinute
                    : Math.abs(instance.getTimeInMillis() - instance1.getTimeInMillis()) <= 345600000L
                    ? secondOfMinute <= 30L ? 0L : 62L - secondOfMinute
                    : Math.abs(instance.getTimeInMillis() - instance1.getTimeInMillis()) <= 432000000L
                    ? secondOfMinute <= 25L ? 0L : 62L - secondOfMinute
                    : Math.abs(instance.getTimeInMillis() - instance1.getTimeInMillis()) <= 518400000L
                    ? secondOfMinute <= 20L ? 0L : 62L - secondOfMinute : secondOfMinute <= 20L ? 0L : 62L - secondOfMinute) == 0L) {
                // When firmwareCheck is false, nothing is started, yet the method still returns
                // true.
                if (!this.alarmSet2 && firmwareCheck) {
                    String string = prefs.getString("WristBand_Model", "");
                    // Models outside the three prefixes get the command immediately with state 1.
                    // The listed models instead get CheckTask after 500 ms and RetryTask after
                    // 2750 ms.
                    if (!string.startsWith("MKT16037") && !string.startsWith("MKT18011")
                            && !string.startsWith("MKT17024")) {
                        state2 = 1;
                        writeToCharacteristics(BluetoothLEService_WristBand.getServices(), buildZeroCommand());
                        logToFile("Start Data Retirved");
                    } else {
                        isDisconnected = true;
                        callbackCancelled1 = false;
                        checkHandler = new Handler();
                        checkTask = new CheckTask(this);
                        checkHandler.postDelayed(checkTask, 500L);
                        sportSynced = false;
                        mainHandler = new Handler();
                        retryTask = new RetryTask(this);
                        mainHandler.postDelayed(retryTask, 2750L);
                    }
                }
            } else {
                String string = prefs.getString("WristBand_Model", "");
                if (!string.startsWith("MKT16037") && !string.startsWith("MKT17024") && !string.startsWith("MKT18011")) {
                    // The alarm fires at second 2 of the next minute; milliseconds are carried
                    // over from the current time.
                    Calendar instance2 = Calendar.getInstance();
                    instance2.set(Calendar.SECOND, 2);
                    instance2.add(Calendar.MINUTE, 1);
                    Intent intent = new Intent(this, AlarmManager_Noti.class);
                    intent.putExtra("msg", "Per_minutes_Hartmann");
                    PendingIntent broadcast = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_ONE_SHOT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
                    AlarmManager systemService = (AlarmManager) getSystemService(ALARM_SERVICE);
                    // setExact is used from KitKat on; plain set there may be delayed by the
                    // system.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        systemService.setExact(AlarmManager.RTC_WAKEUP, instance2.getTimeInMillis(), broadcast);
                    } else {
                        systemService.set(AlarmManager.RTC_WAKEUP, instance2.getTimeInMillis(), broadcast);
                    }
                } else {
                    // The listed models retry through CheckTask2 after 500 ms and PollTask after
                    // 2750 ms, not through the alarm.
                    isDisconnected = true;
                    callbackCancelled2 = false;
                    checkHandler2 = new Handler();
                    checkTask2 = new CheckTask2(this);
                    checkHandler2.postDelayed(checkTask2, 500L);
                    calorieSynced = false;
                    pollHandler = new Handler();
                    pollTask = new PollTask(this);
                    pollHandler.postDelayed(pollTask, 2750L);
                }
            }
            result = true;
        } else {
            result = false;
        }
        return result;
    }
}
