/*
 * Runs as an Android service that talks to a wristband over Bluetooth LE. It reads advertising
 * records to decide whether a scanned device qualifies, finds the vendor GATT characteristics and
 * turns on their notifications, and writes commands, optionally XOR-masked with bytes of the
 * device address. It also turns hex text received from the band into broadcast Intents and streams
 * two firmware images in 16-byte blocks. The firmware upload is driven by acks: an ack that
 * carries a block number makes the code build up to four 19-byte packets in the shared static
 * packetA to packetD fields and post delayed tasks for them, while a Timer that is replaced on
 * every ack schedules a timeout task. The static helpers receive the service instance and read or
 * reset its fields, and the static bleService must be set before the notify and write helpers run.
 */
package com.fenvinia.smartband_sdk;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;

import com.fenvinia.bluetooth.BluetoothLEService_WristBand;
import com.fenvinia.bluetooth.GattAttributes;
import com.fenvinia.data.DeviceInfo;
import com.fenvinia.ulity.BitUtils;
import com.fenvinia.ulity.CalorieTracker;
import com.fenvinia.ulity.HeartTracker;
import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

@SuppressLint("SimpleDateFormat")
public class WristBand extends Service {
    /**
     * Static so the posted firmware tasks can reach them; every ack that qualifies replaces these
     * arrays with new ones.
     */
    static byte[] packetA;
    static byte[] packetB;
    static byte[] packetC;
    static byte[] packetD;
    public static int createdCount = 0;
    //파일 path
    public static String deviceInfo = "";
    public static boolean scanning = false;
    /**
     * Called with no null check by enableNotifications and writeCommand, so it has to be assigned
     * before either of them runs.
     */
    static BluetoothLEService_WristBand bleService = null;
    String batteryLevel;
    String deviceModel;
    String deviceVersion;
    Handler checkHandler;
    Handler checkHandler2;
    Handler alarmHandler;
    /**
     * Image for the first firmware stage: block n lives at byte offset n*16, and a block that
     * would run past the end of the array is never built.
     */
    byte[] firmwareBytes;
    /**
     * Image for the second firmware stage; its progress is reported with a 6015-block offset so
     * that the bar carries on from the first stage.
     */
    byte[] firmwareBytes2;
    /**
     * Holds the block after the last one prepared and drives progress as blockIndex*1000/16000;
     * for example, block 400 gives blockIndex 404, which reports 25.
     */
    int blockIndex;
    /**
     * Cancelled and replaced on every ack, because a cancelled Timer cannot schedule again; as a
     * result only the timeout for the latest ack stays pending.
     */
    Timer dataTimer;
    Timer dataTimer2;
    Runnable checkTask;
    Runnable checkTask2;
    Runnable resetRunnable;
    /**
     * Reset to an empty list at the start of each writeCommand call that has services.
     */
    ArrayList receivedLines;
    /**
     * Reset each time writeCommand finds both a write and a notify characteristic.
     */
    ArrayList hourlyRecords;
    CalorieTracker calorieTracker; // 칼로리 트레커
    HeartTracker dailyCounter;
    ArrayList services;
    ArrayList dailyData;
    ArrayList calorieList;
    public DeviceInfo database;
    public int state2 = 0;
    int mode = 1;
    boolean autoSync = true;
    public String deviceAddress = null;
    /**
     * writeCommand reads this with fixed substring positions, so it must be in "AA:BB:CC:DD:EE:FF"
     * form and must be set before an encrypted write.
     */
    String macAddress = null;
    /**
     * Set by parseScanRecord from the 128-bit UUID field; either this flag or connectEnabled makes
     * that method return TRUE.
     */
    Boolean boundFlag = Boolean.FALSE;
    Boolean connectEnabled = Boolean.FALSE;
    final ServiceConnection serviceConnection = new ServiceConnectionImpl(this);
    /**
     * Set to true when enableNotifications removes the matching check or reset runnable.
     */
    boolean callbackCancelled1 = false;
    boolean callbackCancelled2 = false;
    boolean callbackCancelled3 = false;
    /**
     * Counts acks across both firmware stages. Only acks where the count modulo 4 equals 1 start a
     * new batch of four packets, so the other acks only re-arm the timeout, and the phase carries
     * over from the first stage into the second.
     */
    int ackCount = 0;
    /**
     * Holds the last tail block that was sent, so a repeated ack for the same block past the batch
     * range is ignored.
     */
    int lastBlock = 0;
    int state = 1;
    boolean alarmSet = false;
    boolean alarmSent = false;
    boolean flagD = false;
    Handler handler = new Handler();
    BluetoothAdapter.LeScanCallback leScanCallback = new LeScanCallbackImpl(this);
    private final IBinder binder = new BinderImpl(this);
    /**
     * These three counters are cleared by the static reset helpers below.
     */
    int swimCount = 0;
    int runCount = 0;
    int cycleCount = 0;

    /**
     * Expects text shaped like "0A 1B 2C": two hex digits for each byte followed by one separator
     * character, so pos moves forward by 3. For "0A 1B" the loop reads positions 0 and 3, stops at
     * 6, and fills data[0]=0x0A and data[1]=0x1B. Text that is malformed or too short throws; the
     * exception is caught and printed, and no broadcast is sent.
     */
    static void broadcastCurrentData(WristBand band, String hex) {
        try {
            int pos = 0;
            byte[] data = new byte[hex.length() - 1];
            int index = 0;
            // the text holds hex bytes separated by one character each
            while (pos < hex.length() - 1) {
                data[index] = (byte) Integer.parseInt("" + hex.charAt(pos) + hex.charAt(pos + 1), 16);
                pos += 3;
                index++;
            }
            // Each field is a bit range passed as (high, low): steps use bits 0-16, distance
            // 17-33, calories 34-50, move 56-71 and active 72-87.
            int step = BitUtils.toInt(BitUtils.extractBits(data, 16, 0));
            int distance = BitUtils.toInt(BitUtils.extractBits(data, 33, 17));
            int calories = BitUtils.toInt(BitUtils.extractBits(data, 50, 34));
            int move = BitUtils.toInt(BitUtils.extractBits(data, 71, 56));
            int active = BitUtils.toInt(BitUtils.extractBits(data, 87, 72));
            // Distance is widened to double, so the receiver has to read this extra as a double
            // and not as an int.
            double distanceValue = distance;
            Intent intent = new Intent("com.wristband.status.update.hartmann");
            intent.putExtra("Current_Step", step);
            intent.putExtra("Current_Distance", distanceValue);
            intent.putExtra("Current_Calories", calories);
            intent.putExtra("Current_Active", active);
            intent.putExtra("Current_Move", move);
            band.sendBroadcast(intent);
            writeLog("2180 : VendorSDK : CurrentData : S/D/C/A/M= " + step + "/" + distanceValue + "/" + calories + "/"
                    + active + "/" + move);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void resetSwimCount(WristBand band) {
        band.swimCount = 0;
    }

    /**
     * Handles an ack for the first image. Its first five characters encode the block number
     * little-endian, so "2C 01" becomes "01"+"2C", which is 0x012C, or 300. Blocks below 6000 go
     * out in batches of four; blocks from 6000 upward go out one at a time.
     */
    static void handleFirmwareAck(WristBand band, String ack) {
        int index = 0;
        band.ackCount++;
        // the block number comes little-endian as "lo hi"
        int blockNumber = Integer.parseInt(new StringBuilder(String.valueOf(ack.substring(3, 5)))
                .append(ack.substring(0, 2)).toString(), 16);
        // If dataTimer was never created, cancel throws, the exception is swallowed, and the
        // schedule call below then runs on the old timer or on null.
        try {
            band.dataTimer.cancel();
            band.dataTimer = new Timer();
        } catch (Exception e) {}
        // The timeout is armed only for blocks 11 to 5999; earlier acks and tail acks get none.
        if (blockNumber > 10 && blockNumber < 6000) {
            band.dataTimer.schedule(new FirmwareTimeoutTask(band), 200L);
        }
        // Builds packets for block through block+3. If the image runs out partway through, the
        // method returns with the earlier packets filled in but posts no tasks and leaves progress
        // unchanged. Acks below 6000 that are not the first of a group of four fall through and do
        // nothing.
        if (band.ackCount % 4 == 1 && blockNumber < 6000) {
            int block = Integer.parseInt(new StringBuilder(String.valueOf(ack.substring(3, 5)))
                    .append(ack.substring(0, 2)).toString(), 16);
            // each packet: 2 bytes block number, 16 bytes data, 1 byte checksum
            packetA = new byte[19];
            if ((block + 1) * 16 <= band.firmwareBytes.length) {
                packetA[0] = (byte) (block & 0xff);
                packetA[1] = (byte) (block >> 8 & 0xff);
                System.arraycopy(band.firmwareBytes, block * 16, packetA, 2, 16);
                // The checksum adds the 18 header and data bytes as signed values and keeps the
                // low 8 bits; a sum of -3, for example, is stored as 0xFD.
                int sum1 = 0;
                for (int j = 0; j < 18; j++) {
                    sum1 += packetA[j];
                }
                packetA[18] = (byte) (sum1 & 0xff);
                packetB = new byte[19];
                if ((block + 2) * 16 <= band.firmwareBytes.length) {
                    packetB[0] = (byte) (block + 1 & 0xff);
                    packetB[1] = (byte) (block + 1 >> 8 & 0xff);
                    System.arraycopy(band.firmwareBytes, (block + 1) * 16, packetB, 2, 16);
                    int sum2 = 0;
                    for (int j = 0; j < 18; j++) {
                        sum2 += packetB[j];
                    }
                    packetB[18] = (byte) (sum2 & 0xff);
                    packetC = new byte[19];
                    if ((block + 3) * 16 <= band.firmwareBytes.length) {
                        packetC[0] = (byte) (block + 2 & 0xff);
                        packetC[1] = (byte) (block + 2 >> 8 & 0xff);
                        System.arraycopy(band.firmwareBytes, (block + 2) * 16, packetC, 2, 16);
                        int sum3 = 0;
                        for (int j = 0; j < 18; j++) {
                            sum3 += packetC[j];
                        }
                        packetC[18] = (byte) (sum3 & 0xff);
                        packetD = new byte[19];
                        if ((block + 4) * 16 <= band.firmwareBytes.length) {
                            packetD[0] = (byte) (block + 3 & 0xff);
                            packetD[1] = (byte) (block + 3 >> 8 & 0xff);
                            System.arraycopy(band.firmwareBytes, (block + 3) * 16, packetD, 2, 16);
                            int sum4 = 0;
                            // index is still 0 here because nothing earlier on this path changes
                            // it, so this loop sums all 18 bytes just like the others.
                            for (; index < 18; index++) {
                                sum4 += packetD[index];
                            }
                            packetD[18] = (byte) (sum4 & 0xff);
                            Handler handler = new Handler();
                            Handler handler1 = new Handler();
                            Handler handler2 = new Handler();
                            Handler handler3 = new Handler();
                            // The four packet tasks run 10, 25, 40 and 55 ms later, 15 ms apart,
                            // each on its own Handler bound to the calling thread's Looper.
                            handler.postDelayed(new FirmwarePacketTask1(band), 10L);
                            handler1.postDelayed(new FirmwarePacketTask2(band), 25L);
                            handler2.postDelayed(new FirmwarePacketTask3(band), 40L);
                            handler3.postDelayed(new FirmwarePacketTask4(band), 55L);
                            // Example: block 1000 sets blockIndex to 1004, which reports
                            // 1004*1000/16000 = 62.
                            band.blockIndex = block + 4;
                            band.updateProgress(band.blockIndex * 1000 / 16000);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }
        } else {
            // Tail path: each distinct block from 6000 upward is sent on its own after the
            // caller's thread sleeps 50 ms. A block whose 16 bytes would pass the end of the image
            // is skipped without any action.
            int block = Integer.parseInt(new StringBuilder(String.valueOf(ack.substring(3, 5)))
                    .append(ack.substring(0, 2)).toString(), 16);
            if (block >= 6000 && band.lastBlock != block) {
                band.lastBlock = block;
                try {
                    Thread.sleep(50L);
                } catch (Exception e) {}
                packetA = new byte[19];
                if ((block + 1) * 16 <= band.firmwareBytes.length) {
                    packetA[0] = (byte) (block & 0xff);
                    packetA[1] = (byte) (block >> 8 & 0xff);
                    System.arraycopy(band.firmwareBytes, block * 16, packetA, 2, 16);
                    int sum = 0;
                    for (; index < 18; index++) {
                        sum += packetA[index];
                    }
                    packetA[18] = (byte) (sum & 0xff);
                    band.blockIndex = block + 4;
                    band.updateProgress(band.blockIndex * 1000 / 16000);
                    new Handler().postDelayed(new FirmwareLastPacketTask(band), 10L);
                    return;
                }
            }
        }
    }

    static void resetRunCount(WristBand band) {
        band.runCount = 0;
    }

    /**
     * Sends one 18-byte packet made of a 2-byte little-endian block number and 16 image bytes,
     * with no checksum and no bounds check. Ack "05 00" gives block 5, which copies bytes 80 to
     * 95, so block*16+16 must fit inside firmwareBytes.
     */
    static void sendFirmwareBlock(WristBand band, String ack) {
        int block = Integer.parseInt(new StringBuilder(String.valueOf(ack.substring(3, 5)))
                .append(ack.substring(0, 2)).toString(), 16);
        byte[] data = new byte[18];
        data[0] = (byte) (block & 0xff);
        data[1] = (byte) (block >> 8 & 0xff);
        System.arraycopy(band.firmwareBytes, block * 16, data, 2, 16);
        band.writeFirmwareData(BluetoothLEService_WristBand.getSupportedGattServices(), data);
        band.blockIndex = block + 1;
        band.updateProgress(band.blockIndex * 1000 / 16000);
    }

    static void resetCycleCount(WristBand band) {
        band.cycleCount = 0;
    }

    /**
     * Follows the same ack protocol as handleFirmwareAck, but uses firmwareBytes2, dataTimer2 and
     * a limit of 9840 blocks. It adds 6015 to blockIndex, so block 0 reports 6019*1000/16000 =
     * 376, continuing from the first stage's progress.
     */
    static void handleSecondFirmwareAck(WristBand band, String ack) {
        int index = 0;
        band.ackCount++;
        // the block number comes little-endian as "lo hi"
        int blockNumber = Integer.parseInt(new StringBuilder(String.valueOf(ack.substring(3, 5)))
                .append(ack.substring(0, 2)).toString(), 16);
        try {
            band.dataTimer2.cancel();
            band.dataTimer2 = new Timer();
        } catch (Exception e) {}
        // The second-stage timeout is armed only for blocks 11 to 9839.
        if (blockNumber > 10 && blockNumber < 9840) {
            band.dataTimer2.schedule(new SecondFirmwareTimeoutTask(band), 200L);
        }
        // The same all-or-nothing batch rule as the first stage applies: if any of the four blocks
        // would pass the end of firmwareBytes2, no tasks are posted.
        if (band.ackCount % 4 == 1 && blockNumber < 9840) {
            int block = Integer.parseInt(new StringBuilder(String.valueOf(ack.substring(3, 5)))
                    .append(ack.substring(0, 2)).toString(), 16);
            // each packet: 2 bytes block number, 16 bytes data, 1 byte checksum
            packetA = new byte[19];
            if ((block + 1) * 16 <= band.firmwareBytes2.length) {
                packetA[0] = (byte) (block & 0xff);
                packetA[1] = (byte) (block >> 8 & 0xff);
                System.arraycopy(band.firmwareBytes2, block * 16, packetA, 2, 16);
                int sum1 = 0;
                for (int j = 0; j < 18; j++) {
                    sum1 += packetA[j];
                }
                packetA[18] = (byte) (sum1 & 0xff);
                packetB = new byte[19];
                if ((block + 2) * 16 <= band.firmwareBytes2.length) {
                    packetB[0] = (byte) (block + 1 & 0xff);
                    packetB[1] = (byte) (block + 1 >> 8 & 0xff);
                    System.arraycopy(band.firmwareBytes2, (block + 1) * 16, packetB, 2, 16);
                    int sum2 = 0;
                    for (int j = 0; j < 18; j++) {
                        sum2 += packetB[j];
                    }
                    packetB[18] = (byte) (sum2 & 0xff);
                    packetC = new byte[19];
                    if ((block + 3) * 16 <= band.firmwareBytes2.length) {
                        packetC[0] = (byte) (block + 2 & 0xff);
                        packetC[1] = (byte) (block + 2 >> 8 & 0xff);
                        System.arraycopy(band.firmwareBytes2, (block + 2) * 16, packetC, 2, 16);
                        int sum3 = 0;
                        for (int j = 0; j < 18; j++) {
                            sum3 += packetC[j];
                        }
                        packetC[18] = (byte) (sum3 & 0xff);
                        packetD = new byte[19];
                        if ((block + 4) * 16 <= band.firmwareBytes2.length) {
                            packetD[0] = (byte) (block + 3 & 0xff);
                            packetD[1] = (byte) (block + 3 >> 8 & 0xff);
                            System.arraycopy(band.firmwareBytes2, (block + 3) * 16, packetD, 2, 16);
                            int sum4 = 0;
                            for (; index < 18; index++) {
                                sum4 += packetD[index];
                            }
                            packetD[18] = (byte) (sum4 & 0xff);
                            Handler handler = new Handler();
                            Handler handler1 = new Handler();
                            Handler handler2 = new Handler();
                            Handler handler3 = new Handler();
                            handler.postDelayed(new SecondFirmwarePacketTask1(band), 10L);
                            handler1.postDelayed(new SecondFirmwarePacketTask2(band), 25L);
                            handler2.postDelayed(new SecondFirmwarePacketTask3(band), 40L);
                            handler3.postDelayed(new SecondFirmwarePacketTask4(band), 55L);
                            band.blockIndex = block + 4 + 6015;
                            band.updateProgress(band.blockIndex * 1000 / 16000);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }
        } else {
            // Tail path for blocks from 9840 upward. lastBlock is shared with the first stage, so
            // a first-stage tail block with the same number would suppress this one.
            int block = Integer.parseInt(new StringBuilder(String.valueOf(ack.substring(3, 5)))
                    .append(ack.substring(0, 2)).toString(), 16);
            if (block >= 9840 && band.lastBlock != block) {
                band.lastBlock = block;
                try {
                    Thread.sleep(50L);
                } catch (Exception e) {}
                packetA = new byte[19];
                if ((block + 1) * 16 <= band.firmwareBytes2.length) {
                    packetA[0] = (byte) (block & 0xff);
                    packetA[1] = (byte) (block >> 8 & 0xff);
                    System.arraycopy(band.firmwareBytes2, block * 16, packetA, 2, 16);
                    int sum = 0;
                    for (; index < 18; index++) {
                        sum += packetA[index];
                    }
                    packetA[18] = (byte) (sum & 0xff);
                    band.blockIndex = block + 4 + 6015;
                    // Unlike the first stage, the last-packet task is posted 5 ms ahead, before
                    // progress is updated.
                    new Handler().postDelayed(new SecondFirmwareLastPacketTask(band), 5L);
                    band.updateProgress(band.blockIndex * 1000 / 16000);
                    return;
                }
            }
        }
    }

    static void broadcastFirmwareReady(WristBand band) {
        band.sendBroadcast(new Intent("com.wristband.ready.firmware.nordic.hartmann"));
    }

    static void startFirstOperation(WristBand band) {
        band.startOperation(1);
    }

    static void clearCallbackCancelled3(WristBand band) {
        band.callbackCancelled3 = false;
    }

    /**
     * The extras carry whatever the three string fields currently hold, including null if they
     * were never filled in.
     */
    static void broadcastDeviceInfo(WristBand band) {
        Intent intent = new Intent("com.wristband.status.info.retrieve.hartmann");
        intent.putExtra("Device_Battery", band.batteryLevel);
        intent.putExtra("Device_Model", band.deviceModel);
        intent.putExtra("Device_Version", band.deviceVersion);
        band.sendBroadcast(intent);
    }

    /**
     * Walks the advertising record as [length][type][payload] fields; each step moves pos to
     * pos+length+1. The walk stops on a length of zero or below (bytes above 0x7F are negative),
     * on a field that reaches the last byte or beyond, or on type 0. Both flags are cleared first,
     * so each call reflects only this record. The method returns TRUE if either flag ends up set.
     */
    static Boolean parseScanRecord(WristBand band, byte[] record) {
        StringBuilder builder = new StringBuilder(record.length);
        for (byte value : record) {
            builder.append(new StringBuilder(String.valueOf(String.format("%02x", Byte.valueOf(value)))).append(" ")
                    .toString());
        }
        int length = record.length;
        band.connectEnabled = Boolean.FALSE;
        band.boundFlag = Boolean.FALSE;
        Boolean nameSeen = Boolean.FALSE;
        byte fieldLength;
        // advertising data is a list of [length][type][payload] fields
        for (int pos = 0; length > pos + 1; pos = pos + fieldLength + 1) {
            fieldLength = record[pos];
            if (fieldLength <= 0 || pos + fieldLength >= length) {
                break;
            }
            byte fieldType = record[pos + 1];
            if (fieldType == 0) {
                break;
            }
            // The local-name check fires only on the first field of type 8, and it converts the
            // whole record, not just that field.
            if (!nameSeen && fieldType == 8) {
                nameSeen = Boolean.TRUE;
                bytesToString(record);
            }
            switch (fieldType) {
                case 7:
                    {
                        if (fieldLength < 3) {
                            break;
                        }
                        // Type 7 is the complete 128-bit service UUID list; this compares the
                        // field's last two bytes, at pos+length and pos+length-1, with 38 and 16.
                        if (record[fieldLength - 1 + pos + 1] == 38 && record[fieldLength - 1 + pos] == 16) {
                            band.boundFlag = Boolean.TRUE;
                        }
                        break;
                    }
                case 10:
                    // Example: the record {02, 0A, 00, ...} has length 2, type 10 and first
                    // payload byte 0, which sets connectEnabled; the next field starts at pos 3.
                    if (fieldLength >= 2 && record[pos + 2] == 0) {
                        band.connectEnabled = Boolean.TRUE;
                    }
                    break;
                default:
                    break;
            }
        }
        return !band.boundFlag.booleanValue() && !band.connectEnabled.booleanValue() ? Boolean.FALSE : Boolean.TRUE;
    }

    /**
     * Casts each byte straight to char, which sign-extends it, so bytes above 0x7F become
     * characters in the U+FF80 to U+FFFF range and not Latin-1.
     */
    private static String bytesToString(byte[] ascii) {
        StringBuilder sb = new StringBuilder(ascii.length);
        for (int i = 0; i < ascii.length; i++) {
            sb.append((char) ascii[i]);
        }
        return sb.toString();
    }

    /**
     * Points deviceInfo at the external storage root and creates only that one directory level if
     * it is missing.
     */
    public static void initLogging() {
        deviceInfo = Environment.getExternalStorageDirectory().getAbsolutePath();
        File dir = new File(deviceInfo);
        if (!dir.exists()) {
            dir.mkdir();
        }
        createdCount = 9;
    }

    /**
     * Searches the SDK service for the current-data and notify characteristics. Finding the notify
     * characteristic cancels the three pending check and reset runnables, each in its own try, so
     * a null handler only skips its own flag. Notifications are turned on only when both
     * characteristics are present, and a null service list disconnects and unbinds instead.
     */
    static void enableNotifications(WristBand band, List services) {
        BluetoothGattCharacteristic notifyCharacteristic = null;
        if (services != null) {
            BluetoothGattCharacteristic currentCharacteristic = null;
            for (BluetoothGattService service : (List<BluetoothGattService>) services) {
                if (service.getUuid().toString().equals(GattAttributes.SDK_SERVICE_UUID)) {
                    for (BluetoothGattCharacteristic candidate : service.getCharacteristics()) {
                        String uuid = candidate.getUuid().toString();
                        if (uuid.equals(GattAttributes.SDK_CURRENT_DATA_UUID)) {
                            currentCharacteristic = candidate;
                            continue;
                        }
                        if (uuid.equals(GattAttributes.SDK_NOTIFY_UUID)) {
                            try {
                                band.checkHandler.removeCallbacks(band.checkTask);
                                band.callbackCancelled1 = true;
                            } catch (Exception e) {}
                            try {
                                band.checkHandler2.removeCallbacks(band.checkTask2);
                                band.callbackCancelled2 = true;
                            } catch (Exception e) {}
                            try {
                                band.alarmHandler.removeCallbacks(band.resetRunnable);
                                band.callbackCancelled3 = true;
                            } catch (Exception e) {}
                            notifyCharacteristic = candidate;
                        }
                    }
                }
            }
            if (currentCharacteristic != null && notifyCharacteristic != null) {
                if ((currentCharacteristic.getProperties() | 0x10) > 0) {
                    bleService.enableNotification(currentCharacteristic);
                    writeLog("VENDORSDK : 11651 : Vendor_Notify_Current");
                }
                try {
                    // Blocks the calling thread for one second between the two enable calls.
                    Thread.sleep(1000L);
                } catch (Exception e) {}
                if ((notifyCharacteristic.getProperties() | 0x10) > 0) {
                    bleService.enableNotification(notifyCharacteristic);
                    writeLog("VENDORSDK : 11226 : Notify Usual");
                    return;
                }
            }
            return;
        }
        try {
            writeLog("VENDORSDK : disconnect(58)");
            bleService.disconnect(58);
            band.unbindService(band.serviceConnection);
        } catch (Exception e) {}
    }

    /**
     * Looks in both the primary service and the SDK service. When both appear, whichever comes
     * later in the list overwrites the characteristics found earlier, so write and notify can come
     * from different services. The notify characteristic only has to exist; the write goes out on
     * writeCharacteristic alone, and a null list disconnects instead.
     */
    static void writeCommand(WristBand band, List services, byte[] data, boolean encrypt) {
        if (services != null) {
            band.receivedLines = new ArrayList<>();
            BluetoothGattCharacteristic writeCharacteristic = null;
            BluetoothGattCharacteristic notifyCharacteristic = null;
            for (BluetoothGattService service : (List<BluetoothGattService>) services) {
                String serviceUuid = service.getUuid().toString();
                if (serviceUuid.equals(GattAttributes.SERVICE_UUID)) {
                    for (BluetoothGattCharacteristic candidate : service.getCharacteristics()) {
                        String uuid = candidate.getUuid().toString();
                        if (uuid.equals(GattAttributes.WRITE_CHARACTERISTIC_UUID)) {
                            writeCharacteristic = candidate;
                            continue;
                        }
                        if (uuid.equals(GattAttributes.NOTIFY_CHARACTERISTIC_UUID)) {
                            notifyCharacteristic = candidate;
                        }
                    }
                    continue;
                }
                if (serviceUuid.equals(GattAttributes.SDK_SERVICE_UUID)) {
                    for (BluetoothGattCharacteristic candidate : service.getCharacteristics()) {
                        String uuid = candidate.getUuid().toString();
                        if (uuid.equals(GattAttributes.SDK_WRITE_UUID)) {
                            writeCharacteristic = candidate;
                            continue;
                        }
                        if (uuid.equals(GattAttributes.SDK_NOTIFY_UUID)) {
                            notifyCharacteristic = candidate;
                        }
                    }
                }
            }
            if (writeCharacteristic != null && notifyCharacteristic != null) {
                band.hourlyRecords = new ArrayList<>();
                // Masks data in place, so the caller's array is changed. Byte i is XORed with
                // address byte 5, 4, 1 or 0 as i%4 cycles, each shifted right by i/4. For an
                // address ending in ":FF", byte 0 is XORed with 0xFF, byte 4 with 0x7F and byte 8
                // with 0x3F; for example, 0x12 becomes 0xED.
                if (encrypt) {
                    // the data is XORed with bytes of the device address
                    String address = band.macAddress;
                    BigInteger addressByte5 = new BigInteger(address.substring(15, 17), 16);
                    BigInteger addressByte4 = new BigInteger(address.substring(12, 14), 16);
                    BigInteger addressByte1 = new BigInteger(address.substring(3, 5), 16);
                    BigInteger addressByte0 = new BigInteger(address.substring(0, 2), 16);
                    for (int i = 0; i < data.length; i++) {
                        byte[] single = {data[i]};
                        // BigInteger reads the single byte as signed, so 0x80 becomes -128; the
                        // XOR and byteValue still leave the correct low 8 bits.
                        BigInteger value = new BigInteger(single);
                        if (i % 4 == 0) {
                            value = value.xor(addressByte5.shiftRight(i / 4));
                        } else if (i % 4 == 1) {
                            value = value.xor(addressByte4.shiftRight(i / 4));
                        } else if (i % 4 == 2) {
                            value = value.xor(addressByte1.shiftRight(i / 4));
                        } else if (i % 4 == 3) {
                            value = value.xor(addressByte0.shiftRight(i / 4));
                        }
                        data[i] = (byte) (value.byteValue() & 0xff);
                    }
                }
                BluetoothLEService_WristBand.writeCharacteristic(writeCharacteristic, data);
            }
            return;
        }
        writeLog("VENDORSDK : disconnect(10)");
        bleService.disconnect(10);
    }
}
