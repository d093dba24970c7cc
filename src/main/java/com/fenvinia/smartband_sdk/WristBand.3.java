/*
 * Builds the byte commands sent to a wrist band over Bluetooth LE and handles the connection steps
 * around them. Each static builder returns a new array whose first byte is a fixed opcode, and
 * multi-byte numbers are written low byte first. After GATT service discovery,
 * onServicesDiscovered and enableDataNotifications find characteristics by UUID string and enable
 * notifications through the shared static bleService, or request a disconnect when no service list
 * arrived. syncAllSettings then posts a timed series of sync tasks on Handlers, from 300 ms to
 * 4800 ms, followed by a delayed S18 request task. The remaining static helpers take a band
 * instance and set its fields, read its prefs or send broadcasts.
 */
package com.fenvinia.smartband_sdk;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import com.fenvinia.model.DeviceInfo;
import com.fenvinia.bluetooth.BluetoothLEService_WristBand;
import com.fenvinia.bluetooth.GattUuids;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Suppresses the lint warning for SimpleDateFormat objects built without an explicit Locale, which
 * the date and time builders below create.
 */
@SuppressLint("SimpleDateFormat")
public class WristBand extends Service {

    public static boolean scanning = false;
    /**
     * Replaced with a new empty list each time a discovery method receives a non-null service
     * list.
     */
    ArrayList services;
    String deviceModel;
    int index;
    public DeviceInfo deviceInfo;


    public SharedPreferences prefs;
    boolean dataRequested = false;
    /**
     * Static, so it is shared by every instance; both discovery methods call through it, so it
     * must be set before either one runs.
     */
    static BluetoothLEService_WristBand bleService = null;
    public int state2= 0;
    int mode = 1;
    boolean autoSync = true, connected2 = false;
    public boolean isCallIncoming = false;
    Boolean boundFlag = false;
    int dayOffset = 0;

    /**
     * Set by syncAllSettings, which creates each Handler on the calling thread's Looper before
     * posting a delayed task to it.
     */
    Handler firstSyncHandler, secondSyncHandler, thirdSyncHandler, fourthSyncHandler, fifthSyncHandler, sixthSyncHandler, seventhSyncHandler, eighthSyncHandler, ninthSyncHandler, eleventhSyncHandler, twelfthSyncHandler, modelSyncHandler, mktModelSyncHandler, fourteenthSyncHandler, fifteenthSyncHandler, s18RequestHandler;

    /**
     * Searches only the main service for the extra notify characteristic and enables notifications
     * on it. If several characteristics match, the last one found wins. If none matches, the
     * method ends without enabling anything or disconnecting.
     */
    private void onServicesDiscovered(List<BluetoothGattService> mSb) {

        if (mSb != null) {
            boolean OTC = false;
            BluetoothGattCharacteristic OTCharacteristic = null;
            this.services = new ArrayList();
            for (BluetoothGattService BGS : mSb) {
                if (BGS.getUuid().toString().equals(GattUuids.MAIN_SERVICE)) {
                    for (BluetoothGattCharacteristic BGC : BGS.getCharacteristics()) {
                        if (BGC.getUuid().toString().equals(GattUuids.EXTRA_NOTIFY_CHARACTERISTIC)) {
                            OTC = true;
                            OTCharacteristic = BGC;
                        }
                    }
                }
            }
            if (OTC) {
                BluetoothGattCharacteristic deviceCharacteristic = OTCharacteristic;
                int charaProp = deviceCharacteristic.getProperties();
                if ((charaProp | 0x10) > 0) {
                    this.bleService.enableNotification(deviceCharacteristic);
                }
                return;
            }
        } else {
            logToFile("BANDSDK : disconnect(8)");
            bleService.requestDisconnect(8);
            return;
        }
    }

    /**
     * Two-byte command: opcode 3 followed by the caller's command id.
     */
    public static byte[] buildSimpleCommand(byte commandID) {
        return new byte[]{(byte) 3, commandID};
    }

    /**
     * Coordinates are sent as hundredths in two little-endian bytes. For example, latitude 51.5
     * becomes 5150, giving byte 1 = 30 and byte 2 = 20. Negative input is sent in two's
     * complement: -12.34 becomes -1234, giving 46 and -5. Values
     * beyond about ±327.67 do not fit in two bytes.
     */
    public static byte[] buildLocationCommand(double latitude, double longitude, boolean forMap) {
        // The int cast truncates toward zero, so 51.567 becomes 5156 and -12.349 becomes -1234.
        int wholeInt = (int) (100.0d * latitude);
        int intile = (int) (100.0d * longitude);
        byte[] locationCommand = new byte[6];
        locationCommand[0] = (byte) 2;
        locationCommand[1] = (byte) (wholeInt & 0xFF);
        // The shift keeps the sign, and the byte cast keeps bits 8 to 15 of the value.
        locationCommand[2] = (byte) (wholeInt >> 8);
        locationCommand[3] = (byte) (intile & 0xFF);
        locationCommand[4] = (byte) (intile >> 8);
        // The last byte is 128 when forMap is false and 0 when it is true.
        locationCommand[5] = (byte) (!forMap ? 128 : 0);
        return locationCommand;
    }

    /**
     * Builds the 15-byte set-time command (opcode 1) from the device's current local time. It also
     * sends ut in hundredths, the 12/24-hour flag, four fixed bytes and a time-zone index.
     */
    public static byte[] buildDateTimeCommand(double ut, boolean is24) {
        byte[] dateTimeCommand = new byte[15];
        // One Calendar snapshot supplies every field and the zone offset, so all of them describe
        // the same moment even if the formatting passes straddle a second boundary.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateYearFormat = new SimpleDateFormat("yyyy");
        String dateFormatYear = simpleDateYearFormat.format(calendar.getTime());
        dateTimeCommand[0] = (byte) 1;
        // Two-digit year, e.g. 2025 gives 25.
        dateTimeCommand[1] = (byte) (Integer.valueOf(dateFormatYear).intValue() - 2000);
        dateTimeCommand[2] = (byte) ((new Integer(new SimpleDateFormat("MM").format(calendar.getTime())).intValue()) + 0);
        dateTimeCommand[3] = (byte) ((new Integer(new SimpleDateFormat("dd").format(calendar.getTime())).intValue()) + 0);
        dateTimeCommand[4] = (byte) ((new Integer(new SimpleDateFormat("HH").format(calendar.getTime())).intValue()) + 0);
        dateTimeCommand[5] = (byte) ((new Integer(new SimpleDateFormat("mm").format(calendar.getTime())).intValue()) + 0);
        dateTimeCommand[6] = (byte) ((new Integer(new SimpleDateFormat("ss").format(calendar.getTime())).intValue()) + 0);
        // ut is scaled to hundredths and split low byte first. For example, 1.5 gives 150, so byte
        // 7 holds the bit pattern 0x96 and byte 8 is 0. The value fits in two bytes only up to
        // 65535 hundredths.
        int ut2 = (int) (ut * 100.0d);
        dateTimeCommand[7] = (byte) (ut2 % 256);
        dateTimeCommand[8] = (byte) (ut2 / 256);
        dateTimeCommand[9] = (byte) (is24 ? 1 : 0);
        // Bytes 10 to 13 are the same constants for every call.
        dateTimeCommand[10] = (byte) 1;
        dateTimeCommand[11] = (byte) 2;
        dateTimeCommand[12] = (byte) 4;
        dateTimeCommand[13] = (byte) 0;
        // getOffset includes daylight saving, matching the local hour in byte 4. Integer
        // division truncates toward zero. For example, +5:30 gives 19800 s, then 330 min, which
        // maps to index 35.
        int timezoneOffsetRaw = TimeZone.getDefault().getOffset(calendar.getTimeInMillis()) / 1000;
        int timeZoneOffsetMinutes = timezoneOffsetRaw / 60;
        // Stays 0 when the offset is not on the half-hour grid or lies outside -11:30..+12:00. For
        // example, +5:45 (345 min) and +13:00 (780 min) both send 0.
        int timeZoneByteIndex = 0;

        // Half-hour steps from UTC-11:30 (1) to UTC+12:00 (48), UTC is 24
        switch (timeZoneOffsetMinutes) {
            case -690:
                timeZoneByteIndex = 1;
                break;
            case -660:
                timeZoneByteIndex = 2;
                break;
            case -630:
                timeZoneByteIndex = 3;
                break;
            case -600:
                timeZoneByteIndex = 4;
                break;
            case -570:
                timeZoneByteIndex = 5;
                break;
            case -540:
                timeZoneByteIndex = 6;
                break;
            case -510:
                timeZoneByteIndex = 7;
                break;
            case -480:
                timeZoneByteIndex = 8;
                break;
            case -450:
                timeZoneByteIndex = 9;
                break;
            case -420:
                timeZoneByteIndex = 10;
                break;
            case -390:
                timeZoneByteIndex = 11;
                break;
            case -360:
                timeZoneByteIndex = 12;
                break;
            case -330:
                timeZoneByteIndex = 13;
                break;
            case -300:
                timeZoneByteIndex = 14;
                break;
            case -270:
                timeZoneByteIndex = 15;
                break;
            case -240:
                timeZoneByteIndex = 16;
                break;
            case -210:
                timeZoneByteIndex = 17;
                break;
            case -180:
                timeZoneByteIndex = 18;
                break;
            case -150:
                timeZoneByteIndex = 19;
                break;
            case -120:
                timeZoneByteIndex = 20;
                break;
            case -90:
                timeZoneByteIndex = 21;
                break;
            case -60:
                timeZoneByteIndex = 22;
                break;
            case -30:
                timeZoneByteIndex = 23;
                break;
            case 0:
                timeZoneByteIndex = 24;
                break;
            case 30:
                timeZoneByteIndex = 25;
                break;
            case 60:
                timeZoneByteIndex = 26;
                break;
            case 90:
                timeZoneByteIndex = 27;
                break;
            case 120:
                timeZoneByteIndex = 28;
                break;
            case 150:
                timeZoneByteIndex = 29;
                break;
            case 180:
                timeZoneByteIndex = 30;
                break;
            case 210:
                timeZoneByteIndex = 31;
                break;
            case 240:
                timeZoneByteIndex = 32;
                break;
            case 270:
                timeZoneByteIndex = 33;
                break;
            case 300:
                timeZoneByteIndex = 34;
                break;
            case 330:
                timeZoneByteIndex = 35;
                break;
            case 360:
                timeZoneByteIndex = 36;
                break;
            case 390:
                timeZoneByteIndex = 37;
                break;
            case 420:
                timeZoneByteIndex = 38;
                break;
            case 450:
                timeZoneByteIndex = 39;
                break;
            case 480:
                timeZoneByteIndex = 40;
                break;
            case 510:
                timeZoneByteIndex = 41;
                break;
            case 540:
                timeZoneByteIndex = 42;
                break;
            case 570:
                timeZoneByteIndex = 43;
                break;
            case 600:
                timeZoneByteIndex = 44;
                break;
            case 630:
                timeZoneByteIndex = 45;
                break;
            case 660:
                timeZoneByteIndex = 46;
                break;
            case 690:
                timeZoneByteIndex = 47;
                break;
            case 720:
                timeZoneByteIndex = 48;
                break;
            default:
                break;
        }

        // For every listed case the index equals minutes / 30 + 24. For example, UTC-5 is -300
        // min, giving -10 + 24 = 14.
        dateTimeCommand[14] = (byte) timeZoneByteIndex;

        return dateTimeCommand;
    }

    /**
     * Builds the same 15-byte opcode-1 layout as buildDateTimeCommand, with two differences: ut is
     * sent in tenths, and displayTimeZone can set an extra bit in the format byte.
     */
    public static byte[] buildDateTimeZoneCommand(double ut, boolean is24, boolean displayTimeZone) {
        byte[] dateTimeCommand = new byte[15];
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateYearFormat = new SimpleDateFormat("yyyy");
        String dateFormatYear = simpleDateYearFormat.format(calendar.getTime());
        dateTimeCommand[0] = (byte) 1;
        dateTimeCommand[1] = (byte) (Integer.valueOf(dateFormatYear).intValue() - 2000);
        dateTimeCommand[2] = (byte) ((new Integer(new SimpleDateFormat("MM").format(calendar.getTime())).intValue()) + 0);
        dateTimeCommand[3] = (byte) ((new Integer(new SimpleDateFormat("dd").format(calendar.getTime())).intValue()) + 0);
        dateTimeCommand[4] = (byte) ((new Integer(new SimpleDateFormat("HH").format(calendar.getTime())).intValue()) + 0);
        dateTimeCommand[5] = (byte) ((new Integer(new SimpleDateFormat("mm").format(calendar.getTime())).intValue()) + 0);
        dateTimeCommand[6] = (byte) ((new Integer(new SimpleDateFormat("ss").format(calendar.getTime())).intValue()) + 0);
        // Tenths here rather than hundredths. For example, 1.5 gives 15, so byte 7 is 15 and byte
        // 8 is 0.
        int ut2 = (int) (ut * 10.0d);
        dateTimeCommand[7] = (byte) (ut2 % 256);
        dateTimeCommand[8] = (byte) (ut2 / 256);
        // With displayTimeZone, the flag becomes 4 or 5 instead of 0 or 1, which sets bit 2 on top
        // of the 12/24-hour bit.
        if (displayTimeZone) {
            dateTimeCommand[9] = (byte) (is24 ? 5 : 4);
        } else {
            dateTimeCommand[9] = (byte) (is24 ? 1 : 0);
        }
        dateTimeCommand[10] = (byte) 1;
        dateTimeCommand[11] = (byte) 2;
        dateTimeCommand[12] = (byte) 4;
        dateTimeCommand[13] = (byte) 0;
        // The offset includes daylight saving at the snapshot instant and is cut to whole minutes,
        // as in buildDateTimeCommand.
        int timezoneOffsetRaw = TimeZone.getDefault().getOffset(calendar.getTimeInMillis()) / 1000;
        int timeZoneOffsetMinutes = timezoneOffsetRaw / 60;
        // Stays 0 when the offset has no matching case below.
        int timeZoneByteIndex = 0;


        // Half-hour steps from UTC-11:30 (1) to UTC+12:00 (48), UTC is 24
        switch (timeZoneOffsetMinutes) {
            case -690:
                timeZoneByteIndex = 1;
                break;
            case -660:
                timeZoneByteIndex = 2;
                break;
            case -630:
                timeZoneByteIndex = 3;
                break;
            case -600:
                timeZoneByteIndex = 4;
                break;
            case -570:
                timeZoneByteIndex = 5;
                break;
            case -540:
                timeZoneByteIndex = 6;
                break;
            case -510:
                timeZoneByteIndex = 7;
                break;
            case -480:
                timeZoneByteIndex = 8;
                break;
            case -450:
                timeZoneByteIndex = 9;
                break;
            case -420:
                timeZoneByteIndex = 10;
                break;
            case -390:
                timeZoneByteIndex = 11;
                break;
            case -360:
                timeZoneByteIndex = 12;
                break;
            case -330:
                timeZoneByteIndex = 13;
                break;
            case -300:
                timeZoneByteIndex = 14;
                break;
            case -270:
                timeZoneByteIndex = 15;
                break;
            case -240:
                timeZoneByteIndex = 16;
                break;
            case -210:
                timeZoneByteIndex = 17;
                break;
            case -180:
                timeZoneByteIndex = 18;
                break;
            case -150:
                timeZoneByteIndex = 19;
                break;
            case -120:
                timeZoneByteIndex = 20;
                break;
            case -90:
                timeZoneByteIndex = 21;
                break;
            case -60:
                timeZoneByteIndex = 22;
                break;
            case -30:
                timeZoneByteIndex = 23;
                break;
            case 0:
                timeZoneByteIndex = 24;
                break;
            case 30:
                timeZoneByteIndex = 25;
                break;
            case 60:
                timeZoneByteIndex = 26;
                break;
            case 90:
                timeZoneByteIndex = 27;
                break;
            case 120:
                timeZoneByteIndex = 28;
                break;
            case 150:
                timeZoneByteIndex = 29;
                break;
            case 180:
                timeZoneByteIndex = 30;
                break;
            case 210:
                timeZoneByteIndex = 31;
                break;
            case 240:
                timeZoneByteIndex = 32;
                break;
            case 270:
                timeZoneByteIndex = 33;
                break;
            case 300:
                timeZoneByteIndex = 34;
                break;
            case 330:
                timeZoneByteIndex = 35;
                break;
            case 360:
                timeZoneByteIndex = 36;
                break;
            case 390:
                timeZoneByteIndex = 37;
                break;
            case 420:
                timeZoneByteIndex = 38;
                break;
            case 450:
                timeZoneByteIndex = 39;
                break;
            case 480:
                timeZoneByteIndex = 40;
                break;
            case 510:
                timeZoneByteIndex = 41;
                break;
            case 540:
                timeZoneByteIndex = 42;
                break;
            case 570:
                timeZoneByteIndex = 43;
                break;
            case 600:
                timeZoneByteIndex = 44;
                break;
            case 630:
                timeZoneByteIndex = 45;
                break;
            case 660:
                timeZoneByteIndex = 46;
                break;
            case 690:
                timeZoneByteIndex = 47;
                break;
            case 720:
                timeZoneByteIndex = 48;
                break;
            default:
                break;
        }

        // Same mapping as in buildDateTimeCommand. For example, UTC+1 (60 min) gives 26.
        dateTimeCommand[14] = (byte) timeZoneByteIndex;

        return dateTimeCommand;
    }

    /**
     * Builds the 12-byte target command (opcode 4). It holds three 3-byte little-endian fields:
     * distance in thousandths, calories and steps. These are followed by one options byte and a
     * final byte left at 0.
     */
    public static byte[] buildTargetCommand(int steps, double mileage, int calories, int options) {
        byte function = (byte) 4;
        // Distance is scaled by 1000 and truncated. For example, 5.0 gives 5000, which is sent as
        // bytes 136, 19, 0.
        int iMile = (int) (1000.0d * mileage);
        byte[] targetCommand = new byte[12];
        targetCommand[0] = function;
        targetCommand[1] = (byte) (iMile % 65536 % 256);
        targetCommand[2] = (byte) (iMile % 65536 / 256);
        // The top byte is the value divided by 65536, so each field is exact only up to 2^24 - 1.
        targetCommand[3] = (byte) (iMile / 65536);
        targetCommand[4] = (byte) (calories % 65536 % 256);
        targetCommand[5] = (byte) (calories % 65536 / 256);
        targetCommand[6] = (byte) (calories / 65536);
        // For example, 10000 steps gives 16, 39, 0, since 10000 = 39 * 256 + 16.
        targetCommand[7] = (byte) (steps % 65536 % 256);
        targetCommand[8] = (byte) (steps % 65536 / 256);
        targetCommand[9] = (byte) (steps / 65536);
        // Only the low 8 bits of options are sent; byte 11 is never written and stays 0.
        targetCommand[10] = (byte) options;
        return targetCommand;
    }

    /**
     * Opcode 27 followed by three bytes; each int keeps only its low 8 bits, so 300 becomes 44.
     */
    public static byte[] buildTripleCommand(int b1, int b2, int b3) {
        return new byte[]{(byte) 27, (byte) b1, (byte) b2, (byte) b3};
    }

    /**
     * Builds the 11-byte alarm command. It uses opcode 4, like the target command, but is one byte
     * shorter. Hour, minutes and alarmID are each written as a 3-byte little-endian field; for
     * example, hour 7 gives 7, 0, 0.
     */
    public static byte[] buildAlarmCommand(int alarmID, int hour, int minutes, int dayIndex, boolean enabled) {
        int typeByte = 0;
        byte[] alarmCommand = new byte[11];
        alarmCommand[0] = (byte) 4;
        alarmCommand[1] = (byte) (hour % 65536 % 256);
        alarmCommand[2] = (byte) (hour % 65536 / 256);
        alarmCommand[3] = (byte) (hour / 65536);
        alarmCommand[4] = (byte) (minutes % 65536 % 256);
        alarmCommand[5] = (byte) (minutes % 65536 / 256);
        alarmCommand[6] = (byte) (minutes / 65536);
        alarmCommand[7] = (byte) (alarmID % 65536 % 256);
        alarmCommand[8] = (byte) (alarmID % 65536 / 256);
        alarmCommand[9] = (byte) (alarmID / 65536);
        // The type byte is 0, 1 or 2 for dayIndex 0, 1 or any other value. A disabled alarm adds
        // 112, giving 112, 113 or 114.
        if (!enabled){
            if (dayIndex == 0){
                typeByte = 112;
            }else if (dayIndex == 1){
                typeByte = 113;
            }else {
                typeByte = 114;
            }
        }else {
            if (dayIndex == 0){
                typeByte = 0;
            }else if (dayIndex == 1){
                typeByte = 1;
            }else {
                typeByte = 2;
            }
        }
        alarmCommand[10] = (byte) typeByte;
        return alarmCommand;
    }

    /**
     * Opcode 23, then a, b and c each cut to one byte. The five booleans are passed to
     * BitUtils.packBits as 0 or 1, after four leading zero arguments, to form the last byte.
     */
    public static byte[] buildFlagsCommand(int a, int b, int c, boolean autoPressureDetection, boolean autoHR, boolean dndMode, boolean tiltToWakeup, boolean all) {
        return new byte[]{(byte) 23, (byte) a, (byte) b, (byte) c, com.fenvinia.ulity.BitUtils.packBits((byte) 0, 0, 0, 0, autoPressureDetection ? 1 : 0, autoHR ? 1 : 0, dndMode ? 1 : 0, tiltToWakeup ? 1 : 0, all ? 1 : 0)};
    }

    /**
     * Builds the 5-byte opcode 13 command, with the reminder interval sent in hundredths as two
     * little-endian bytes.
     */
    public static byte[] buildIntervalCommand(boolean enabled, int reminderInterval, int activityInterval) {
        byte[] intervalCommand = new byte[5];
        intervalCommand[0] = (byte) 13;
        // For example, 30 gives 3000, sent as 184 then 11. Intervals above 655 no longer fit in 16
        // bits.
        intervalCommand[1] = (byte) ((reminderInterval * 100) % 256);
        intervalCommand[2] = (byte) ((reminderInterval * 100) / 256);
        // The enabled flag is sent as 1 or 0; activityInterval keeps only its low 8 bits.
        intervalCommand[3] = (byte) (!enabled ? 0 : 1);
        intervalCommand[4] = (byte) activityInterval;
        return intervalCommand;
    }

    /**
     * Opcode 14 and four values each cut to one byte, followed by protocol2 as 1 or 0.
     */
    public static byte[] buildModeCommand(boolean protocol2, int mode, int showHRonTimeout, int showHRrest, int toggleDelay) {
        return new byte[]{(byte) 14, (byte) mode, (byte) showHRonTimeout, (byte) showHRrest, (byte) toggleDelay, (byte) (!protocol2 ? 0 : 1)};
    }

    /**
     * Opcode 24, then the kcal flag and five ints, each truncated to a single byte. For example,
     * steps 300 is sent as 44.
     */
    public static byte[] buildCheckIntervalCommand(boolean kcal, int steps, int distance, int hour, int minute, int firstWeekDay) {
        byte[] checkIntervalCommand = new byte[]{(byte) 24, (byte)(kcal ? 1 : 0), (byte) steps, (byte) distance, (byte) hour, (byte) minute, (byte) firstWeekDay};
        return checkIntervalCommand;
    }

    /**
     * Three bytes: opcode 8, a fixed 4, then a byte from BitUtils.packBits with ncg1, ncg2 and
     * isStart_0th_bit as 0/1 in its first three value arguments.
     */
    public static byte[] buildToggleCommand(boolean ncg1, boolean ncg2, boolean isStart_0th_bit) {
        return new byte[]{(byte) 8, (byte) 4, com.fenvinia.ulity.BitUtils.packBits((byte) 0, ncg1 ? 1 : 0, ncg2 ? 1 : 0, !isStart_0th_bit ? 0 : 1, 0, 0, 0, 0, 0)};
    }

    public static byte[] buildSwitchCommand(boolean state, boolean switch1, boolean switch2, boolean switch3, boolean switch4, boolean switch5, boolean switch6, boolean switch7) {

        // Always evaluates to 0, so the last argument passed to packBits below is zero.
        int switch5_24 = 0 << 2;
        // Byte 1 is inverted: state false sends 1 and state true sends 0. The seven switches go to
        // packBits as 0/1, and a trailing 0 byte makes the command four bytes long.
        return new byte[]{(byte) 22, (byte)(!state ? 1 : 0), com.fenvinia.ulity.BitUtils.packBits((byte) 0, switch1 ? (byte) 1 : (byte) 0, switch2 ? (byte) 1 : (byte) 0, switch3 ? (byte) 1 : (byte) 0, switch4 ? (byte) 1 : (byte) 0, switch5 ? (byte) 1 : (byte) 0, switch6 ? (byte) 1 : (byte) 0, switch7 ? (byte) 1 : (byte) 0, switch5_24), (byte) 0};
    }

    /**
     * Static helper that sets a flag on the given band; the band must be non-null.
     */
    static void markDataRequested(WristBand band) {
        band.dataRequested = true;
    }

    static void resetDayOffset(WristBand band) {
        band.dayOffset = 0;
    }

    static void markConnected2(WristBand band) {
        band.connected2 = true;
    }

    /**
     * Reads the flash, buzz and vibration alert settings from the band's prefs and writes a
     * 12-byte opcode-5 command. prefs must be set before this is called. Strengths and durations
     * fall back to the defaults given here when the keys are absent.
     */
    static void sendAncsAlarmSettings(WristBand band) {
        int flashStrength = band.prefs.getInt("Ancs_Watch_Alert_Alarm_Strength_Flash", 1);
        int flashDuration = band.prefs.getInt("Ancs_Watch_Alert_Alarm_Duration_Flash", 30);
        int buzzStrength = band.prefs.getInt("Ancs_Watch_Alert_Alarm_Strength_Buzz", 1);
        int buzzDuration = band.prefs.getInt("Ancs_Watch_Alert_Alarm_Duration_Buzz", 30);
        int vibStrength = band.prefs.getInt("Ancs_Watch_Alert_Alarm_Strength_Vib", 0);
        int vibDuration = band.prefs.getInt("Ancs_Watch_Alert_Alarm_Duration_Vib", 30);
        boolean allOff = band.prefs.getBoolean("Ancs_Watch_Alert_Alarm_AllOff", false);
        List list = BluetoothLEService_WristBand.getServices();
        byte[] alarmCommand = new byte[12];
        alarmCommand[0] = (byte) 5;
        // Byte 1 is 12, the same as the array length.
        alarmCommand[1] = (byte) 12;
        // Bits for flash, buzz and vibration being switched on
        alarmCommand[2] = com.fenvinia.ulity.BitUtils.packBits((byte) 0, flashStrength != 0 ? 1 : 0, buzzStrength != 0 ? 1 : 0, vibStrength != 0 ? 1 : 0, 0, 0, 0, 0, 0);
        // allOff clears only the enable bits; the levels and durations below are still sent.
        if (allOff) {
            alarmCommand[2] = (byte) 0;
        }
        // A strength of 1 maps to level 0 and any other value, including 0, maps to 2. So the
        // default vibration strength 0 sends the on-bit 0 and level 2.
        int buzzLevel = buzzStrength == 1 ? 0 : 2;
        int vibLevel = vibStrength == 1 ? 0 : 2;
        alarmCommand[3] = (byte) (flashStrength == 1 ? 0 : 2);
        // Durations are cut to one byte, so values above 255 wrap; the default of 30 fits.
        alarmCommand[4] = (byte) flashDuration;
        alarmCommand[5] = (byte) buzzLevel;
        alarmCommand[6] = (byte) buzzDuration;
        alarmCommand[7] = (byte) vibLevel;
        alarmCommand[8] = (byte) vibDuration;
        alarmCommand[9] = (byte) 0;
        alarmCommand[10] = (byte) 0;
        alarmCommand[11] = (byte) 3;
        // Sends the command together with the service list that
        // BluetoothLEService_WristBand.getServices returned.
        band.writeToCharacteristics(list, alarmCommand);
    }

    /**
     * Posts the settings sync steps as delayed Runnables. The first runs at 300 ms, the second at
     * 900 ms, and then one more every 300 ms up to 4800 ms. The S18 request follows at 7100 ms or
     * later. The calling thread must have a Looper, because new Handler() binds to it.
     */
    static void syncAllSettings(WristBand band) {
        logToFile("9971 : Sync All Setting");
        band.firstSyncHandler = new Handler();
        band.firstSyncHandler.postDelayed(new FirstSyncTask(band), 300L);
        band.secondSyncHandler = new Handler();
        band.secondSyncHandler.postDelayed(new SecondSyncTask(band), 900L);
        band.thirdSyncHandler = new Handler();
        band.thirdSyncHandler.postDelayed(new ThirdSyncTask(band), 1200L);
        band.fourthSyncHandler = new Handler();
        band.fourthSyncHandler.postDelayed(new FourthSyncTask(band), 1500L);
        band.fifthSyncHandler = new Handler();
        band.fifthSyncHandler.postDelayed(new FifthSyncTask(band), 1800L);
        band.sixthSyncHandler = new Handler();
        band.sixthSyncHandler.postDelayed(new SixthSyncTask(band), 2100L);
        band.seventhSyncHandler = new Handler();
        band.seventhSyncHandler.postDelayed(new SeventhSyncTask(band), 2400L);
        band.eighthSyncHandler = new Handler();
        band.eighthSyncHandler.postDelayed(new EighthSyncTask(band), 2700L);
        band.ninthSyncHandler = new Handler();
        band.ninthSyncHandler.postDelayed(new NinthSyncTask(band), 3000L);
        band.sixthSyncHandler = new Handler();
        band.sixthSyncHandler.postDelayed(new TenthSyncTask(band), 3300L);
        band.eleventhSyncHandler = new Handler();
        band.eleventhSyncHandler.postDelayed(new EleventhSyncTask(band), 3600L);
        band.twelfthSyncHandler = new Handler();
        band.twelfthSyncHandler.postDelayed(new TwelfthSyncTask(band), 3900L);
        // deviceModel must be non-null. Models starting with MKT17024 or MKT18011 get
        // MktModelSyncTask at 4200 ms; all others get DefaultModelSyncTask at the same time.
        if (!band.deviceModel.startsWith("MKT17024") && !band.deviceModel.startsWith("MKT18011")) {
            band.modelSyncHandler = new Handler();
            band.modelSyncHandler.postDelayed(new DefaultModelSyncTask(band), 4200L);
        } else {
            band.mktModelSyncHandler = new Handler();
            band.mktModelSyncHandler.postDelayed(new MktModelSyncTask(band), 4200L);
        }
        band.fourteenthSyncHandler = new Handler();
        band.fourteenthSyncHandler.postDelayed(new FourteenthSyncTask(band), 4500L);
        band.fifteenthSyncHandler = new Handler();
        band.fifteenthSyncHandler.postDelayed(new FifteenthSyncTask(band), 4800L);
        int requestDelay = 0;
        Calendar calendar = Calendar.getInstance();
        logToFile("BANDSDK 10958 :  START_REQUEST_S18 (SEC) = " + calendar.get(Calendar.SECOND));
        // Wait longer when the minute is about to roll over
        if (calendar.get(Calendar.SECOND) > 53 && calendar.get(Calendar.SECOND) < 58) {
            requestDelay = 5000;
        }
        band.s18RequestHandler = new Handler();
        Handler s18RequestHandler = band.s18RequestHandler;
        S18RequestTask s18RequestTask = new S18RequestTask(band);
        requestDelay += 7100;
        s18RequestHandler.postDelayed(s18RequestTask, requestDelay);
    }

    /**
     * Sends a broadcast with a fixed action string; receivers must register for that exact action.
     */
    static void broadcastError133(WristBand band) {
        band.sendBroadcast(new Intent("com.wristband.status.error.133.hartmann"));
    }

    /**
     * Sets the band's index field to the fixed value 5.
     */
    static void setIndexToFive(WristBand band) {
        band.index = 5;
    }

    static void broadcastReadingData(WristBand band) {
        band.sendBroadcast(new Intent("com.wristband.reading.data.hartmann"));
    }

    /**
     * Scans the main and alternate services for a write and a notify characteristic. It enables
     * notifications on the notify one only when both were found. A null list instead logs and asks
     * bleService to disconnect with code 9.
     */
    static void enableDataNotifications(WristBand band, List list) {
        BluetoothGattCharacteristic notifyCharacteristic = null;
        if (list != null) {
            // Replaced with a fresh empty list whenever a non-null list is scanned.
            band.services = new ArrayList();
            BluetoothGattCharacteristic writeCharacteristic = null;
            // Matches from a later service or characteristic overwrite earlier ones, so if both
            // services are present, the last match of each kind is kept.
            for (BluetoothGattService service : (List<BluetoothGattService>) list) {
                String serviceUuid = service.getUuid().toString();
                if (serviceUuid.equals(GattUuids.MAIN_SERVICE)) {
                    for (BluetoothGattCharacteristic candidate : service.getCharacteristics()) {
                        String characteristicUuid = candidate.getUuid().toString();
                        if (characteristicUuid.equals(GattUuids.MAIN_WRITE_CHARACTERISTIC)) {
                            writeCharacteristic = candidate;
                            // A characteristic matching the write UUID is not also checked against
                            // the notify UUID.
                            continue;
                        }
                        if (characteristicUuid.equals(GattUuids.MAIN_NOTIFY_CHARACTERISTIC)) {
                            notifyCharacteristic = candidate;
                        }
                    }
                    // After the main service has been handled, this skips the alternate-service
                    // check for the same service.
                    continue;
                }
                if (serviceUuid.equals(GattUuids.ALT_SERVICE)) {
                    for (BluetoothGattCharacteristic candidate : service.getCharacteristics()) {
                        String characteristicUuid = candidate.getUuid().toString();
                        if (characteristicUuid.equals(GattUuids.ALT_WRITE_CHARACTERISTIC)) {
                            writeCharacteristic = candidate;
                            continue;
                        }
                        if (characteristicUuid.equals(GattUuids.ALT_NOTIFY_CHARACTERISTIC)) {
                            notifyCharacteristic = candidate;
                        }
                    }
                }
            }
            if (writeCharacteristic != null && notifyCharacteristic != null && (notifyCharacteristic.getProperties() | 0x10) > 0) {
                bleService.enableNotification(notifyCharacteristic);
            }
            return;
        }
        logToFile("BANDSDK : disconnect(9)");
        bleService.requestDisconnect(9);
    }
}
