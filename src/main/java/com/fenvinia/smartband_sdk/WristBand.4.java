/*
 * Runs as an Android Service that talks to a wrist band over Bluetooth LE. Static builders encode
 * settings, alarms, connection parameters and an authentication challenge as byte arrays that
 * start with a command byte. Instance and static helpers find GATT characteristics by service and
 * characteristic UUID, then read them or write packets through the shared static bleService and
 * the static writeData helper. Most scan methods treat a null service list as a lost link and
 * request a disconnect with a numeric code that is also logged. startTransfer loads an image or
 * cached file into memory, enables notifications on the transfer pair and schedules a delayed task
 * to send it. Debug output goes to an appended text file gated by the debugMode bitmask.
 */
package com.fenvinia.smartband_sdk;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;

import com.fenvinia.bluetooth.BluetoothLEService_WristBand;
import com.fenvinia.bluetooth.GattUuids;
import com.fenvinia.data.DailyRecord;
import com.fenvinia.data.DeviceInfo;
import com.fenvinia.ulity.BitUtil;
import com.fenvinia.ulity.StepTracker;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;

/**
 * Needed because logToFile builds a SimpleDateFormat without a Locale.
 */
@SuppressLint("SimpleDateFormat")
public class WristBand extends Service {

    /**
     * Bitmask read by the loggers: logToFile writes only when bit value 1 is set, and logDebug
     * needs bit value 8 as well. For example 9 enables both, while 8 alone writes nothing because
     * logToFile still checks bit 1.
     */
    public static int debugMode = 0;
    /**
     * Used by logToFile as the directory in which Band_logging.txt is created.
     */
    public static String deviceInfo = "";
    public static int retryCount = 0;

    /**
     * Shared by every instance and static helper here; all reads, notification enables and
     * disconnect requests go through it.
     */
    static BluetoothLEService_WristBand bleService = null;

    /**
     * descrambleFrame reads the paired address from it under the key Pairing_Device_Address.
     */
    public SharedPreferences prefs;

    /**
     * Filled by startTransfer in mode 0 with every byte the verified image stream reports as
     * available.
     */
    byte[] checksumBuffer;
    /**
     * Filled by startTransfer in mode 1 with the contents of cacheFile.
     */
    byte[] fileBytes;
    int blockIndex;
    boolean restoreFailed;
    Timer heartTimer;
    Timer dataTimer2;

    ArrayList services;
    /**
     * Replaced with a new empty list just before each command write, so the list only holds
     * replies to the latest command.
     */
    ArrayList receivedLines;

    /**
     * Set to null by clearLastFrame.
     */
    String lastFrame;
    StepTracker batteryInfo;
    public DeviceInfo database;
    public Timer timer;
    public DailyRecord currentRecord;
    File cacheFile;

    public int state2 = 0;

    /**
     * Cleared by clearBusy.
     */
    boolean busy2 = false;
    boolean alarmSet2 = false;

    int onBandMode = 1;
    boolean autoSync = true;

    //<editor-fold desc="Service Binding Code">

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Service Binding Code                                                                       //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    final ServiceConnection serviceConnection = new BandServiceConnection(this);

    /**
     * Reset to 0 at the start of both transfer modes.
     */
    int dayOffset = 0;

    /**
     * Reads the READ_ALT_CHAR characteristic of READ_SERVICE, whatever the method name says. A
     * null list means the services are gone, so it logs and requests disconnect code 14. If
     * several characteristics match, the last one in the list wins, and if none matches nothing is
     * read.
     */
    private void enableCharacteristic(List gattServices) {
        if (gattServices == null) {
            logToFile("BANDSDK : disconnect(14)");
            bleService.requestDisconnect(14);
            return;
        }
        services = new ArrayList();
        BluetoothGattCharacteristic readChar = null;
        for (Object s : (gattServices)) {
            BluetoothGattService service = (BluetoothGattService) s;
            String U = service.getUuid().toString();
            if (U.equals(GattUuids.READ_SERVICE)) {
                List c = service.getCharacteristics();
                for (Object cc : c) {
                    BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) cc;
                    String U1 = characteristic.getUuid().toString();
                    if (U1.equals(GattUuids.READ_ALT_CHAR)) {
                        readChar = characteristic;
                    }
                }
            }
        }
        if (readChar == null)
            return;
        bleService.readCharacteristic(readChar);
    }

    //</editor-fold>

    public static byte[] buildPositionPacket(double latitude, double longitude, boolean Ishartman) {

        // Layout: command 0x02, latitude low and high byte, longitude low and high byte, then a
        // flag byte.
        byte[] positionbyteArray = new byte[6];

        positionbyteArray[0] = (byte) (0x02);

        // Coordinates are scaled by 100 and truncated, then only the low 16 bits are kept. For
        // example 12.34 gives 1234 (0x04D2), sent as 0xD2, 0x04.
        int temp = ((int) (latitude * 100));
        positionbyteArray[1] = (byte) (temp & 0xFF);
        positionbyteArray[2] = (byte) (temp >> 8);

        temp = ((int) (longitude * 100));
        positionbyteArray[3] = (byte) (temp & 0xFF);
        positionbyteArray[4] = (byte) (temp >> 8);

        int buffer = 0;
        // The top bit (0x80) of the last byte is set only when the flag argument is false;
        // otherwise that byte is 0.
        if (!Ishartman)
            buffer = buffer | 0x80;

        positionbyteArray[5] = (byte) (buffer);

        return positionbyteArray;
    }

    // Command 0x32 carrying a 16-bit little-endian value
    static byte[] buildWordPacket(int value) {
        // For example 300 gives {50, 44, 1}, because 300 = 1 × 256 + 44.
        return new byte[]{50, (byte) (value % 256), (byte) (value / 256)};
    }

    public static byte[] buildFlagsPacket(int iNotify, int iIdleAlert, int iReminder, boolean iSleep, boolean iSim, boolean i24h, boolean iMetric, boolean iDST) {

        int idx = 0;
        byte[] flagsBytes = new byte[5];
        // Layout: command 0x17, three raw byte values, then one byte packed from the five
        // booleans.
        flagsBytes[idx++] = (byte) 0x17;
        flagsBytes[idx++] = (byte) iNotify;
        flagsBytes[idx++] = (byte) iIdleAlert;
        flagsBytes[idx++] = (byte) iReminder;

        // The five flags are passed to BitUtil.packBits after four fixed zeros, in the order
        // sleep, sim, 24-hour, metric, DST.
        flagsBytes[idx++] = BitUtil.packBits((byte) 0, 0, 0, 0, iSleep ? 1 : 0, iSim ? 1 : 0, i24h ? 1 : 0,
                iMetric ? 1 : 0, iDST ? 1 : 0);
        return flagsBytes;
    }

    public static byte[] buildSettingPacket(boolean iMetric, int iIdleTimeToAlert, int iIdleAlertInterval) {

        int idx = 0;
        byte[] flagsBytes = new byte[5];
        // Uses the same 0x0D command byte as buildIntervalPacket, but with a different payload.
        flagsBytes[idx++] = 0x0D;
        // The idle time is multiplied by 100 and sent low byte first. For example 5 gives 500,
        // which is sent as 0xF4, 0x01. Values whose product exceeds 65535 lose their high bits.
        flagsBytes[idx++] = (byte) ((iIdleTimeToAlert * 100) % 256);
        flagsBytes[idx++] = (byte) ((iIdleTimeToAlert * 100) / 256);
        flagsBytes[idx++] = (byte) (iMetric ? 0x01 : 0x00);
        flagsBytes[idx++] = (byte) iIdleAlertInterval;

        return flagsBytes;
    }

    public static byte[] buildConfigPacket(boolean arg31, int arg32, int arg33, int arg34, int arg35) {
        // Command 14 (0x0E): the four ints are sent as single bytes in order, and the boolean
        // comes last as 1 or 0.
        return new byte[]{14, ((byte) arg32), ((byte) arg33), ((byte) arg34), ((byte) arg35), ((byte) (arg31 ? 1 : 0))};
    }

    public static byte[] buildModePacket(boolean arg0, int arg1, int arg2, int arg3, int arg4, int arg5) {
        // Command 24 (0x18): here the boolean comes first as 1 or 0, followed by the five ints
        // truncated to one byte each.
        return new byte[]{24, (arg0 ? ((byte) 1) : ((byte) 0)), ((byte) arg1), ((byte) arg2), ((byte) arg3), ((byte) arg4), ((byte) arg5)};
    }

    public static byte[] buildAlertPacket(boolean iAlertFlag, boolean iSimFlag, boolean iPhoneFlag) {

        int idx = 0;
        byte[] flagsBytes = new byte[3];
        // Command 0x08 with a fixed sub-byte 0x04, then one packed flag byte.
        flagsBytes[idx++] = (byte) 0x08;
        flagsBytes[idx++] = (byte) 0x04;

        // The three flags go after a leading zero and are followed by a constant 1 and four zeros,
        // so the constant bit is present in every packet.
        flagsBytes[idx++] = BitUtil.packBits((byte) 0, iAlertFlag ? 1 : 0, iSimFlag ? 1 : 0, iPhoneFlag ? 1 : 0,
                1, 0, 0, 0, 0);
        return flagsBytes;
    }

    public static byte[] buildNotifyPacket(boolean iV2, boolean iAlarm, boolean iSit, boolean iCycle, boolean iCallFlag, boolean iSmsFlag, boolean iSimFlag, boolean iPhoneFlag) {

        int idx = 0;
        byte[] flagsBytes = new byte[4];
        // Command 0x16. The next byte is inverted from the flag: 0x00 when iV2 is true and 0x01
        // when it is false.
        flagsBytes[idx++] = (byte) 0x16;
        flagsBytes[idx++] = (byte) (iV2 ? 0x00 : 0x01);

        // The seven notification flags are packed in argument order, with a zero before and after
        // them. The packet ends with a zero pad byte.
        flagsBytes[idx++] = BitUtil.packBits((byte) 0, iAlarm ? 1 : 0, iSit ? 1 : 0, iCycle ? 1 : 0,
                iCallFlag ? 1 : 0, iSmsFlag ? 1 : 0, iSimFlag ? 1 : 0, iPhoneFlag ? 1 : 0, 0);
        flagsBytes[idx++] = (byte) 00;

        return flagsBytes;
    }

    /**
     * Same pattern as the read helpers above, for AUX_READ_CHAR under AUX_SERVICE. Disconnect code
     * 15 is used on a null list, and the band's services field is reset to an empty list.
     */
    static void readAuxCharacteristic(WristBand band, List gattServices) {
        if (gattServices == null) {
            logToFile("BANDSDK : disconnect(15)");
            bleService.requestDisconnect(15);
            return;
        }
        band.services = new ArrayList();
        BluetoothGattCharacteristic auxChar = null;
        for (Object s : (gattServices)) {
            BluetoothGattService service = (BluetoothGattService) s;
            String U = service.getUuid().toString();
            if (U.equals(GattUuids.AUX_SERVICE)) {
                List c = service.getCharacteristics();
                for (Object cc : c) {
                    BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) cc;
                    String U1 = characteristic.getUuid().toString();
                    if (U1.equals(GattUuids.AUX_READ_CHAR)) {
                        auxChar = characteristic;
                    }
                }
            }
        }
        if (auxChar == null)
            return;
        bleService.readCharacteristic(auxChar);
    }

    public static void logToFile(String message) {

        // Returns at once unless bit value 1 of debugMode is set, so logging costs nothing when it
        // is off.
        if ((debugMode & 1) != 1) return;

        try {

            SimpleDateFormat df = new SimpleDateFormat("MM/dd HH:mm:ss.SSS");
            Calendar c = Calendar.getInstance();
            // The file lives in the directory named by the static deviceInfo string, and every
            // call reopens it in append mode.
            File history = new File(WristBand.deviceInfo, "Band_logging.txt");

            if (!history.exists()) {
                history.createNewFile();
            }

            FileWriter hWriter = new FileWriter(history, true);

            BufferedWriter newSync = new BufferedWriter(hWriter);
            // Each entry starts on a new line, then a month/day time stamp with milliseconds, a
            // tab and the message.
            newSync.write("\n" + df.format(c.getTime()) + "\t" + message);
            newSync.close();

        } catch (IOException e) {

            // Write failures are only printed, so logging never throws to the caller.
            e.printStackTrace();

        }
    }

    /**
     * Enables notifications on both transfer characteristics, the command one first and then the
     * data one, but only where the characteristic advertises PROPERTY_NOTIFY. Unlike the other
     * scanners, a null list just returns without requesting a disconnect.
     */
    private void enableCharacteristicPair(List gattServices) {
        if (gattServices == null)
            return;
        services = new ArrayList();
        BluetoothGattCharacteristic CharQ = null;
        BluetoothGattCharacteristic CharR = null;
        for (Object s : (gattServices)) {
            BluetoothGattService service = (BluetoothGattService) s;
            String U = service.getUuid().toString();
            if (U.equals(GattUuids.TRANSFER_SERVICE)) {
                List c = service.getCharacteristics();
                for (Object cc : c) {
                    BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) cc;
                    String U1 = characteristic.getUuid().toString();
                    if (U1.equals(GattUuids.TRANSFER_COMMAND_CHAR))
                        CharQ = characteristic;
                    else if (U1.equals(GattUuids.TRANSFER_DATA_CHAR))
                        CharR = characteristic;
                }
            }
        }
        int p1 = CharQ.getProperties();
        if ((p1 & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0)
            bleService.enableNotification(CharQ);
        try {
            // Blocks the calling thread for 250 ms between the two enableNotification calls, so
            // they are not issued back to back.
            Thread.sleep(250);
        } catch (Exception e) {
        }
        int p2 = CharR.getProperties();
        if ((p2 & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0)
            bleService.enableNotification(CharR);
    }

    /**
     * Looks for the write and notify characteristics in either the primary or the secondary
     * command service. If both services are present, a match in the one listed later replaces the
     * earlier one. Both characteristics must be found, although only the write one is used. A null
     * list requests disconnect code 11.
     */
    final void writeToCharacteristics(List gattServices, byte[] targetBytes) {
        if (gattServices == null) {
            logToFile("BANDSDK : disconnect(11)");
            bleService.requestDisconnect(11);
            return;
        }
        services = new ArrayList();
        BluetoothGattCharacteristic Char1 = null;
        BluetoothGattCharacteristic Char2 = null;
        for (Object s : (gattServices)) {
            BluetoothGattService service = (BluetoothGattService) s;
            String U = service.getUuid().toString();
            if (U.equals(GattUuids.COMMAND_SERVICE)) {
                List c = service.getCharacteristics();
                for (Object cc : c) {
                    BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) cc;
                    String U1 = characteristic.getUuid().toString();
                    if (U1.equals(GattUuids.COMMAND_WRITE_CHAR))
                        Char1 = characteristic;
                    else if (U1.equals(GattUuids.COMMAND_NOTIFY_CHAR))
                        Char2 = characteristic;
                }
            } else if (U.equals(GattUuids.SECONDARY_COMMAND_SERVICE)) {
                List c = service.getCharacteristics();
                for (Object cc : c) {
                    BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) cc;
                    String U1 = characteristic.getUuid().toString();
                    if (U1.equals(GattUuids.SECONDARY_COMMAND_WRITE_CHAR))
                        Char1 = characteristic;
                    else if (U1.equals(GattUuids.SECONDARY_COMMAND_NOTIFY_CHAR))
                        Char2 = characteristic;
                }
            }
        }
        if (Char1 == null || Char2 == null)
            return;

        // Clears collected replies before sending, so responses are matched to this command.
        this.receivedLines = new ArrayList();
        try {
            // Waits 50 ms on the calling thread before each write.
            Thread.sleep(50);
        } catch (Exception e) {
        }
        BluetoothLEService_WristBand.writeData(Char1, targetBytes);
    }

    static byte[] buildAlarmPacket(boolean enabled, int hour, int minute, int index) {
        // The arguments go out in reverse order (index, minute, hour), followed by the flag and a
        // trailing 0.
        return new byte[]{12, ((byte) index), ((byte) minute), ((byte) hour), ((byte) (enabled ? 1 : 0)), 0};
    }

    private void broadcastProgress(int progress) {

        // The progress value is attached as an int extra under Update_Percentage.
        Intent T = new Intent("com.wristband.status.progress.hartmann");
        {
            T.putExtra("Update_Percentage", progress);
            sendBroadcast(T);
        }
    }

    static void broadcastDisconnected(WristBand band, String deviceId) {
        // Receivers get the device identifier under the Device_ID extra.
        Intent T = new Intent("com.wristband.status.disconnected.hartmann");
        T.putExtra("Device_ID", deviceId);
        band.sendBroadcast(T);
    }

    /**
     * Reads READ_CHAR of READ_SERVICE for the given band, requesting disconnect code 13 on a null
     * list. It differs from enableCharacteristic only in the characteristic UUID and the code.
     */
    static void readPrimaryCharacteristic(WristBand band, List gattServices) {
        if (gattServices == null) {
            logToFile("BANDSDK : disconnect(13)");
            bleService.requestDisconnect(13);
            return;
        }
        band.services = new ArrayList();
        BluetoothGattCharacteristic readChar = null;
        for (Object s : (gattServices)) {
            BluetoothGattService service = (BluetoothGattService) s;
            String U = service.getUuid().toString();
            if (U.equals(GattUuids.READ_SERVICE)) {
                List c = service.getCharacteristics();
                for (Object cc : c) {
                    BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) cc;
                    String U1 = characteristic.getUuid().toString();
                    if (U1.equals(GattUuids.READ_CHAR)) {
                        readChar = characteristic;
                    }
                }
            }
        }
        if (readChar == null)
            return;
        bleService.readCharacteristic(readChar);
    }

    /**
     * Writes to the transfer command characteristic. It returns silently on a null list or a
     * missing characteristic, and only clears the reply list when a write will happen.
     */
    static void writeTransferCommand(WristBand band, List gattServices, byte[] targetBytes) {
        if (gattServices == null)
            return;
        band.services = new ArrayList();
        BluetoothGattCharacteristic CharQ = null;
        for (Object s : (gattServices)) {
            BluetoothGattService service = (BluetoothGattService) s;
            String U = service.getUuid().toString();
            if (U.equals(GattUuids.TRANSFER_SERVICE)) {
                List c = service.getCharacteristics();
                for (Object cc : c) {
                    BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) cc;
                    String U1 = characteristic.getUuid().toString();
                    if (U1.equals(GattUuids.TRANSFER_COMMAND_CHAR))
                        CharQ = characteristic;
                }
            }
        }
        if (CharQ == null)
            return;
        band.receivedLines = new ArrayList();
        BluetoothLEService_WristBand.writeData(CharQ, targetBytes);
    }

    public static void logDebug(String message) {
        // Needs bit value 8 here and bit value 1 in logToFile, so debugMode must have both (for
        // example 9) for output.
        if ((debugMode & 8) != 8) return;
        WristBand.logToFile(message);
    }

    /**
     * Writes raw bytes to the transfer data characteristic. Unlike the command writers, it does
     * not reset receivedLines and does not pause first.
     */
    final void writeToCharacteristic(List gattServices, byte[] targetBytes) {
        if (gattServices == null)
            return;
        this.services = new ArrayList();
        BluetoothGattCharacteristic CharR = null;
        for (Object s : (gattServices)) {
            BluetoothGattService service = (BluetoothGattService) s;
            String U = service.getUuid().toString();
            if (U.equals(GattUuids.TRANSFER_SERVICE)) {
                List c = service.getCharacteristics();
                for (Object cc : c) {
                    BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) cc;
                    String U1 = characteristic.getUuid().toString();
                    if (U1.equals(GattUuids.TRANSFER_DATA_CHAR))
                        CharR = characteristic;
                }
            }
        }
        if (CharR == null)
            return;
        BluetoothLEService_WristBand.writeData(CharR, targetBytes);
    }

    static byte[] buildAlarmOffPacket(int hour, int minute, int index) {
        // Gives the six-byte alarm packet with its flag byte set to 0.
        return buildAlarmPacket(false, hour, minute, index);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    static byte[] buildAlarmAndLogPacket(boolean enabled, int hour, int minute, int index) {

        // Same 0x0C header as buildAlarmPacket, but five bytes with no trailing 0. The values
        // are also logged.
        byte[] alarmPacket = new byte[5];
        alarmPacket[0] = 0x0C;
        alarmPacket[1] = (byte) index;
        alarmPacket[2] = (byte) minute;
        alarmPacket[3] = (byte) hour;
        alarmPacket[4] = (byte) (enabled ? 0x01 : 00);

        // Example: slot 2 at 7:30, enabled, logs 2;30;7;true.
        WristBand.logToFile(index + ";" + minute + ";" + hour + ";" + enabled);
        return alarmPacket;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    //<editor-fold desc="File Transfer Code">

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // File Transfer Code                                                                         //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private void startTransfer(int mode) {

        // Mode 0 sends the verified image and mode 1 sends cacheFile. Any other value does
        // nothing.
        if (mode == 0) {

            InputStream image = openVerifiedImage();

            try {

                // Transfer state is reset before any data moves, so a restarted transfer begins at
                // block 0 with no failure flag.
                heartTimer = new Timer();
                this.restoreFailed = false;
                this.blockIndex = 0;

                this.dayOffset = 0;

                try {
                    // The whole stream is loaded into memory, sized by available(). The stream is
                    // closed in the finally block even if the read throws.
                    this.checksumBuffer = new byte[image.available()];
                    image.read(this.checksumBuffer);
                } finally {
                    image.close();
                }

                enableCharacteristicPair(BluetoothLEService_WristBand.getServices());
                // The Handler is bound to the calling thread's Looper and starts the transfer task
                // 300 ms later. If that thread is the Looper's own thread, the task cannot run
                // before this method returns.
                new Handler().postDelayed(new DelayedStartTask(this), 300);

                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }
                // Before the delayed task runs, the connection parameters are changed to interval
                // 10, latency 0 and timeout 600. This is sent as {0x0D, 10, 0, 0, 0, 0x40, 0x06},
                // since the builder adds 1000 and 1600 = 6 × 256 + 64.
                writeToCharacteristics(BluetoothLEService_WristBand.getServices(), buildIntervalPacket(10, 0, 600));

            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (mode == 1) {

            try {

                dayOffset = 0;
                InputStream fileInput = new FileInputStream(cacheFile);
                // A new timer is created for each mode 1 transfer. startTransfer does not cancel
                // any previous one.
                dataTimer2 = new Timer();
                try {
                    fileBytes = new byte[fileInput.available()];
                    fileInput.read(fileBytes);
                } finally {
                    fileInput.close();
                }

                enableCharacteristicPair(BluetoothLEService_WristBand.getServices());
                // In mode 1, exceptions, including a missing cacheFile, are printed and no
                // transfer starts.
                new Handler().postDelayed(new DelayedFileTask(this), 300);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static void clearLastFrame(WristBand band) {
        band.lastFrame = null;
    }

    /**
     * Writes only through the secondary command service. On a null list it requests disconnect
     * code 56 and also unbinds serviceConnection, ignoring any exception from either step.
     */
    final void writeToSecondaryService(List gattServices, byte[] targetBytes) {
        if (gattServices == null) {
            try {
                logToFile("BANDSDK : disconnect(56)");
                bleService.requestDisconnect(56);
                unbindService(serviceConnection);
            } catch (Exception e) {
            }
            return;
        }
        BluetoothGattCharacteristic Char1 = null;
        BluetoothGattCharacteristic Char2 = null;
        for (Object s : (gattServices)) {
            BluetoothGattService service = (BluetoothGattService) s;
            String U = service.getUuid().toString();
            if (U.equals(GattUuids.SECONDARY_COMMAND_SERVICE)) {
                List c = service.getCharacteristics();
                for (Object cc : c) {
                    BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) cc;
                    String U1 = characteristic.getUuid().toString();
                    if (U1.equals(GattUuids.SECONDARY_COMMAND_WRITE_CHAR))
                        Char1 = characteristic;
                    else if (U1.equals(GattUuids.SECONDARY_COMMAND_NOTIFY_CHAR))
                        Char2 = characteristic;
                }
            }
        }
        // As in writeToCharacteristics, the notify characteristic must exist even though only the
        // write characteristic receives data.
        if (Char1 == null || Char2 == null)
            return;

        this.receivedLines = new ArrayList();
        BluetoothLEService_WristBand.writeData(Char1, targetBytes);
    }

    static byte[] buildIntervalPacket(int interval, int latency, int timeout) {
        // One thousand is added to the timeout before encoding, and the log shows the adjusted
        // value. Each field is then split into a low byte and a high byte.
        int sentTimeout = timeout + 1000;
        logToFile("BANDSDK 7086 : Interval_Change : interval = " + interval + ", latency = " + latency + ", timeout = " + sentTimeout + "");
        byte[] vb = new byte[7];
        vb[0] = 0x0D;
        vb[1] = ((byte) (interval % 256));
        vb[2] = ((byte) (interval / 256));
        vb[3] =  ((byte) (latency % 256));
        vb[4] =  ((byte) (latency / 256));
        vb[5] =  ((byte) (sentTimeout % 256));
        vb[6] =  ((byte) (sentTimeout / 256));
        return vb;
    }

    private static byte[] buildSummaryLocationPacket(int location) {

        byte[] array_v1 = new byte[3];
        WristBand.logToFile("BANDSDK 7366 : SummaryLocation = " + location);

        // Command 5, the location truncated to one byte, and a trailing 0. For example 300 is sent
        // as 44.
        array_v1[0] = 5;
        array_v1[1] = (byte) location;
        array_v1[2] = 0;
        return array_v1;
    }

    /**
     * Turns a number of seconds into HH:MM:SS with two-digit fields. For example 3725 gives 1
     * hour, a remainder of 125, then 2 minutes and 5 seconds, so "01:02:05". Hours of 100 or more
     * print with three or more digits.
     */
    private static String formatDuration(int duration) {

        String formattedTime = "";
        if (duration < 3600) {
            formattedTime += "00:";
        } else {
            if (duration / 3600 < 10) {
                formattedTime += "0";
            }
            formattedTime += duration / 3600 + ":";
        }
        int hourDuration = duration % 3600;
        if (hourDuration < 60) {
            formattedTime += "00:";
        } else {
            if (hourDuration / 60 < 10) {
                formattedTime += "0";
            }
            formattedTime += hourDuration / 60 + ":";
        }
        int minuteDuration = hourDuration % 60;
        if (minuteDuration < 10) {
            formattedTime += "0";
        }
        formattedTime += minuteDuration;
        return formattedTime;
    }

    static void clearBusy(WristBand band) {
        band.busy2 = false;
    }

    // XORs each payload byte of a hex frame ("AA BB ...") with a byte of the paired device address
    static String descrambleFrame(WristBand band, String frame) {
        // When nothing is paired the default "---" is returned, and the frame comes back
        // unchanged.
        String address = band.prefs.getString("Pairing_Device_Address", "---");
        if (!address.equals("---")) {
            // Four key bytes come from the hex pairs at character offsets 15, 12, 3 and 0 of the
            // stored address, in that order.
            BigInteger key0 = new BigInteger(address.substring(15, 17), 16);
            BigInteger key1 = new BigInteger(address.substring(12, 14), 16);
            BigInteger key2 = new BigInteger(address.substring(3, 5), 16);
            BigInteger key3 = new BigInteger(address.substring(0, 2), 16);
            String result;
            // Frames starting FF FF are not XORed, but still get the trailing space added below.
            if (frame.startsWith("FF FF")) {
                result = frame;
            } else if (frame.startsWith("01 00")) {
                // Frames starting 01 00 keep their first four bytes (11 characters) as they are,
                // and decoding starts at character 12.
                result = frame.substring(0, 11);
                for (int i = 12; i < frame.length(); i += 3) {
                    BigInteger value = new BigInteger(frame.substring(i, i + 2), 16);
                    int index = (i - 12) / 3;
                    // Byte index k uses key (k mod 4) shifted right by k / 4. For example index 5
                    // uses key1 shifted right by 1. Since each key is below 256, from index 32
                    // onward the shift yields 0 and bytes pass through unchanged.
                    if (index % 4 == 0) {
                        value = value.xor(key0.shiftRight(index / 4));
                    } else if (index % 4 == 1) {
                        value = value.xor(key1.shiftRight(index / 4));
                    } else if (index % 4 == 2) {
                        value = value.xor(key2.shiftRight(index / 4));
                    } else if (index % 4 == 3) {
                        value = value.xor(key3.shiftRight(index / 4));
                    }
                    String hex = value.toString(16).toUpperCase();
                    // Output stays in the two-digit upper-case form, so 0x0A is written as " 0A".
                    result += (hex.length() == 1 ? " 0" : " ") + hex;
                }
            } else {
                // All other frames keep only their first two bytes (5 characters) and decode from
                // character 6.
                result = frame.substring(0, 5);
                for (int i = 6; i < frame.length(); i += 3) {
                    BigInteger value = new BigInteger(frame.substring(i, i + 2), 16);
                    int index = (i - 6) / 3;
                    if (index % 4 == 0) {
                        value = value.xor(key0.shiftRight(index / 4));
                    } else if (index % 4 == 1) {
                        value = value.xor(key1.shiftRight(index / 4));
                    } else if (index % 4 == 2) {
                        value = value.xor(key2.shiftRight(index / 4));
                    } else if (index % 4 == 3) {
                        value = value.xor(key3.shiftRight(index / 4));
                    }
                    String hex = value.toString(16).toUpperCase();
                    result += (hex.length() == 1 ? " 0" : " ") + hex;
                }
            }
            // When an address is stored, the result always ends with exactly one trailing space.
            if (result.endsWith(" ")) {
                frame = result;
            } else {
                frame = result + " ";
            }
        }
        return frame;
    }

    // Command 0x28: four random bytes followed by their weighted sum and two XOR pairs
    static byte[] buildAuthPacket() {
        byte[] challenge = new byte[4];
        new SecureRandom().nextBytes(challenge);
        byte[] check = new byte[4];
        // Example: challenge bytes 1, 2, 3, 4 give the sum 2 + 6 + 12 + 20 = 40. The check bytes
        // are then 40, 0, 1 XOR 3 = 2 and 2 XOR 4 = 6.
        int sum = (challenge[0] & 0xff) * 2 + (challenge[1] & 0xff) * 3 + (challenge[2] & 0xff) * 4
                + (challenge[3] & 0xff) * 5;
        check[0] = (byte) (sum & 0xff);
        // The sum's high byte is kept. The maximum is 255 × 14 = 3570, so it fits in 16 bits.
        check[1] = (byte) (sum >> 8);
        check[2] = (byte) (challenge[0] & 0xff ^ challenge[2] & 0xff);
        check[3] = (byte) (challenge[1] & 0xff ^ challenge[3] & 0xff);
        // The result is always nine bytes: command 40, the challenge, then the four check bytes.
        return new byte[]{40, challenge[0], challenge[1], challenge[2], challenge[3], check[0], check[1], check[2],
                check[3]};
    }
}
