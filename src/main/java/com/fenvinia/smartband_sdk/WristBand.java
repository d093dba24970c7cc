/*
 * Runs an Android Service that exchanges commands with a Bluetooth LE wrist band and turns the
 * band's replies into stored data; the replies arrive as lines of space-separated hex bytes. Each
 * static on...Packet handler takes the service instance and appends the line to packetLines. When
 * a line starting with "FF FF" arrives, the handler rebuilds the payload bytes, passes them to a
 * parser or to SharedPreferences, and then takes the next step: writing a command, posting a
 * delayed task or calling finishSync. The backup handler stores bytes before a firmware block
 * transfer starts, and the restore-check handler later compares the first eight returned bytes
 * against them. All handlers read and change the service's fields as shared state, so the order in
 * which packets and tasks arrive decides what each one sees.
 */
package com.fenvinia.smartband_sdk;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.fenvinia.bluetooth.BluetoothLEService_WristBand;
import com.fenvinia.data.DailyRecord;
import com.fenvinia.data.DailySummary;
import com.fenvinia.data.DeviceInfo;
import com.fenvinia.parser.HeartRateParser;
import com.fenvinia.parser.RecordParser;
import com.fenvinia.parser.SummaryParser;
import com.fenvinia.ulity.AlarmManager_Noti;
import com.fenvinia.ulity.CalorieTracker;
import com.fenvinia.ulity.HeartTracker;
import com.fenvinia.ulity.StepTracker;
import com.fenvinia.ulity.SummaryPageState;
import java.io.File;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;

/**
 * Suppresses the lint warning for SimpleDateFormat instances built without an explicit Locale, as
 * in the heart-rate and daily-value handlers; their output follows the device's default locale.
 */
@SuppressLint("SimpleDateFormat")
public class WristBand extends Service {
    static byte[] packetHeader;
    static byte[] packetBody;
    static byte[] packetTail;
    static byte[] packetChecksum;
    public static int createdCount = 0;
    public static String lastMessage = "";
    public static boolean scanning = false;
    public static int retryCount = 0;
    /**
     * Static, so one reference is shared by every WristBand instance in the process.
     */
    static BluetoothLEService_WristBand BLEServices = null;
    static int commandStep = 0;
    String batteryLevel;
    String deviceModel;
    String deviceVersion;
    String userId;
    Handler mainHandler;
    Handler pollHandler;
    Handler retryHandler;
    Handler checkHandler;
    Handler checkHandler2;
    Handler alarmHandler;
    /**
     * Holds the backup bytes under BackUp_Restore_Data_<n>, plus Pairing_Device_Address,
     * Debug_HR_Clear and Firmware_Update_Status as read and written below.
     */
    public SharedPreferences prefs;
    ArrayList heartRateList;
    /**
     * Filled by onHeartRatePacket with HashMaps keyed KEY_HEARTRATE_LOGGING_DATE and
     * KEY_HEARTRATE_LOGGING_TEXT; it is reset to an empty list before each decode.
     */
    ArrayList decodedHeartRates;
    ArrayList hourlyRecords;
    Timer refreshTimer;
    DailySummary dailySummary;
    /**
     * Bytes captured by onBackupPacket before the firmware transfer; each byte is also saved to
     * prefs.
     */
    byte[] backupData;
    /**
     * Bytes returned after the transfer, checked by onRestoreCheckPacket against the saved backup.
     */
    byte[] restoredData;
    byte[] firmwareImage;
    byte[] firmwarePacket;
    int packetCount;
    /**
     * Allows one re-read of the backup when the restore check fails; the second result is accepted
     * whether or not it matches.
     */
    boolean restoreRetried;
    Timer firmwareTimer;
    Timer timeoutTimer;
    private byte[] lastCommand;
    byte[][] firmwareBlocks;

    // runnable tasks for scheduled operations
    Runnable retryTask;
    Runnable pollTask;
    Runnable connectRunnable;
    Runnable checkTask;
    Runnable checkTask2;
    Runnable alarmTask;

    // command queue and the lines of the packet being received
    ArrayList pendingCommands;
    /**
     * Hex text lines of the transfer in progress; handlers append to it and parse it once the "FF
     * FF" line arrives.
     */
    ArrayList packetLines;
    int commandIndex;
    String firmwareVersion;
    StepTracker stepTracker;
    CalorieTracker calorieTracker;
    HeartTracker heartTracker;
    SummaryPageState summaryState;
    ArrayList dailyData;
    ArrayList calorieList;
    ArrayList pendingRecords;
    /**
     * Storage target for parsed records, daily values and the paired device address.
     */
    public DeviceInfo database;
    Handler batteryHandler;
    Handler notifyHandler;
    Handler callHandler;
    Handler messageHandler;
    Handler firmwareHandler;
    Handler backupHandler;
    Handler restoreHandler;
    Handler goalHandler;
    int syncProgress;
    /**
     * Kept in a field so the delayed CalcTask stays reachable through this handler.
     */
    private Handler calcHandler;
    Handler scanHandler;
    Handler connectHandler;
    Handler reconnectHandler;
    Handler timeoutHandler;
    Handler syncHandler;
    Handler stepHandler;
    Handler sleepHandler;
    Handler heartRateHandler;
    public Timer timer;
    /**
     * Its date and time, joined as yy-MM-dd HH:mm:ss, give the start time for heart-rate samples.
     */
    public DailyRecord currentRecord;
    BluetoothAdapter bluetoothAdapter;

    // firmware flags
    boolean fwUpdating;
    boolean fwTransferring;
    File logFile;
    private String protocolVersion = "v3.5";
    /**
     * Set to 8 after requesting more heart-rate data, to 9 after the single-byte command 46, and
     * to 0 after a restore completes.
     */
    public int state2 = 0;
    boolean busy2 = false;
    boolean paired = false;
    boolean alarmSet2 = false;
    boolean dataRequested = false;
    boolean isRegistered = false;
    private String expectedChecksum = "EE4425A6";
    Timer heartbeatTimer = new Timer();
    int mode = 1;
    boolean autoSync = true;
    public boolean connected = false;
    public String deviceAddress = null;
    /**
     * Passed with parsed records to database.saveRecords.
     */
    String currentTime = null;
    public boolean connected2 = false;
    Boolean boundFlag = Boolean.FALSE;
    Boolean connectEnabled = Boolean.FALSE;
    BluetoothAdapter.LeScanCallback scanCallback = new ScanCallback(this);
    private Boolean alarmEnabled = Boolean.FALSE;
    private Boolean reconnectEnabled = Boolean.FALSE;
    private int reconnectCount = 0;
    final ServiceConnection serviceConnection = new BleServiceConnection(this);
    int detectedSteps = 0;
    boolean commandInProgress = false;

    // timer used for sync
    Timer syncTimer = new Timer();
    boolean syncing = false;
    /**
     * Selects a 500 ms instead of 250 ms delay before the follow-up sync tasks.
     */
    boolean longDelay = false;
    int connectAttempts = 0;
    boolean syncRequested = false;
    boolean stepsReceived = false;
    boolean sleepReceived = false;
    boolean heartRateReceived = false;
    boolean alarmSet = false;
    boolean alarmSent = false;
    private final BroadcastReceiver statusReceiver = new StatusReceiver(this);
    boolean dataChanged = false;
    boolean firstSync = true;
    int dayOffset = 0;

    // calendar used for date calculations
    public Calendar calendar = Calendar.getInstance();
    int packetOffset = 0;
    int blockIndex = 0;
    private int blockCount = 0;
    private int retryBlock = 0;
    boolean waitingResponse = false;
    boolean allowReconnect = true;
    int syncMode = 1;
    boolean hrSyncing = false;
    boolean stepSyncing = false;
    boolean sleepSyncing = false;
    /**
     * Created during field initialisation, so it posts to the Looper of the thread that constructs
     * the service.
     */
    Handler handler = new Handler();
    /**
     * The callback passed to startLeScan by startTimedScan.
     */
    BluetoothAdapter.LeScanCallback leScanCallback = new LeScanListener(this);
    private final IBinder binder = new LocalBinder(this);
    ArrayList completedTasks = new ArrayList<>();
    ArrayList stepRecords = new ArrayList<>();
    ArrayList sleepRecords = new ArrayList<>();
    ArrayList heartRecords = new ArrayList<>();
    int swimCount = 0;
    int runCount = 0;
    int cycleCount = 0;
    boolean firstConnect = true;
    boolean stopped = false;
    private boolean destroyed = false;

    /**
     * Handles activity-record lines. On the terminal line it decodes the payload with RecordParser
     * and saves it. It then asks for more heart-rate data, sends command 46, or ends the sync, and
     * only one of these happens per transfer.
     */
    static void onRecordPacket(WristBand band, String packet) {
        band.packetLines.add(packet);
        // the last line of a transfer begins with "FF FF"
        if (packet.startsWith("FF FF")) {
            // A parse failure breaks out of this labelled block, which skips both follow-up
            // requests and goes straight to finishSync.
            parsePackets: {
                // A lone terminal line skips decoding but still reaches the follow-up checks. The
                // declared length is bytes 3 and 4 of the first line, high byte last: "AA BB 10 01
                // ..." gives "01"+"10" = 0x0110 = 272.
                if (band.packetLines.size() > 1) {
                    // the payload length is stored low byte first in the first line
                    byte[] buffer = new byte[Integer.parseInt("" + ((String) band.packetLines.get(0)).charAt(9)
                            + ((String) band.packetLines.get(0)).charAt(10) + ((String) band.packetLines.get(0)).charAt(6)
                            + ((String) band.packetLines.get(0)).charAt(7), 16)];
                    // pos steps three characters per byte; offset 12 is the fifth byte, the first
                    // payload byte of the first line.
                    int pos = 0;
                    int count = 0;
                    // Reads every byte of the first line from the fifth to the last; for a line of
                    // n bytes the length is 3n-1, so the character at pos+13 always exists.
                    while (pos + 12 < ((String) band.packetLines.get(0)).length()) {
                        int value = Integer.parseInt("" + ((String) band.packetLines.get(0)).charAt(pos + 12)
                                + ((String) band.packetLines.get(0)).charAt(pos + 13), 16);
                        // Bytes past the declared length are dropped.
                        if (count >= buffer.length) {
                            break;
                        }
                        buffer[count] = (byte) value;
                        pos += 3;
                        count++;
                    }
                    // Continuation lines start at index 1 and include the terminal "FF FF" line
                    // itself.
                    for (int lineIndex = 1; lineIndex < band.packetLines.size(); lineIndex++) {
                        int linePos = 0;
                        // Takes bytes from the third up to, but not including, the last byte of
                        // each line. A 20-byte line is 59 characters long and yields bytes 2
                        // through 18, which is 17 values.
                        while (linePos + 6 < ((String) band.packetLines.get(lineIndex)).length() - 2) {
                            int value = Integer.parseInt("" + ((String) band.packetLines.get(lineIndex)).charAt(linePos + 6)
                                    + ((String) band.packetLines.get(lineIndex)).charAt(linePos + 7), 16);
                            if (count >= buffer.length) {
                                break;
                            }
                            buffer[count] = (byte) value;
                            linePos += 3;
                            count++;
                        }
                    }
                    // Trimmed to the bytes actually read, which may be fewer than the declared
                    // length.
                    byte[] payload = new byte[count];
                    for (int index = 0; index < count; index++) {
                        payload[index] = buffer[index];
                    }
                    try {
                        RecordParser parser = new RecordParser(payload);
                        band.database.saveRecords(parser.parse(), band.currentTime);
                    } catch (Exception e) {
                        break parsePackets;
                    }
                }
                // While the tracker reports fewer heart-rate items received than expected, the
                // next chunk is requested and the method returns without finishSync, so the sync
                // goes on with the next reply.
                if (band.heartTracker.total > 0 && band.heartTracker.total > band.heartTracker.received) {
                    band.writeCommand(BluetoothLEService_WristBand.getGattServices(), band.heartTracker.buildRequest(true));
                    band.state2 = 8;
                    return;
                }
                // Debug_HR_Clear defaults to true. Unless it has been set false, the one-byte
                // command 46 is written and heartRateList starts empty.
                if (band.prefs.getBoolean("Debug_HR_Clear", true)) {
                    byte[] command = {46};
                    band.heartRateList = new ArrayList<>();
                    band.writeCommand(BluetoothLEService_WristBand.getGattServices(), command);
                    band.state2 = 9;
                    return;
                }
            }
            // Reached after a parse failure or when neither follow-up applies.
            band.finishSync();
        }
    }

    /**
     * Returns a new array on every call, so a caller may change it freely.
     */
    static byte[] buildZeroCommand() {
        return new byte[]{0};
    }

    /**
     * Handles heart-rate lines. On the terminal line it rebuilds the payload the same way as
     * onRecordPacket and decodes timed samples. It then posts a calorie or heart-rate follow-up
     * task, or finishes the sync.
     */
    static void onHeartRatePacket(WristBand band, String packet) {
        int lineIndex = 1;
        int entry = 0;
        band.packetLines.add(packet);
        if (packet.startsWith("FF FF")) {
            if (band.packetLines.size() > 1) {
                byte[] buffer = new byte[Integer.parseInt("" + ((String) band.packetLines.get(0)).charAt(9)
                        + ((String) band.packetLines.get(0)).charAt(10) + ((String) band.packetLines.get(0)).charAt(6)
                        + ((String) band.packetLines.get(0)).charAt(7), 16)];
                int pos = 0;
                int count = 0;
                while (pos + 12 < ((String) band.packetLines.get(0)).length()) {
                    int value = Integer.parseInt("" + ((String) band.packetLines.get(0)).charAt(pos + 12)
                            + ((String) band.packetLines.get(0)).charAt(pos + 13), 16);
                    if (count >= buffer.length) {
                        break;
                    }
                    buffer[count] = (byte) value;
                    pos += 3;
                    count++;
                }
                for (; lineIndex < band.packetLines.size(); lineIndex++) {
                    int linePos = 0;
                    while (linePos + 6 < ((String) band.packetLines.get(lineIndex)).length() - 2) {
                        int value = Integer.parseInt("" + ((String) band.packetLines.get(lineIndex)).charAt(linePos + 6)
                                + ((String) band.packetLines.get(lineIndex)).charAt(linePos + 7), 16);
                        if (count >= buffer.length) {
                            break;
                        }
                        buffer[count] = (byte) value;
                        linePos += 3;
                        count++;
                    }
                }
                byte[] payload = new byte[count];
                for (int index = 0; index < count; index++) {
                    payload[index] = buffer[index];
                }
                try {
                    // Reset before parsing, so a failure later in this block leaves an empty list
                    // rather than the previous results.
                    band.decodedHeartRates = new ArrayList<>();
                    // The record's date and time must match this pattern, or a ParseException goes
                    // to the catch; the parser spaces samples from this start by
                    // summaryState.interval.
                    SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
                    Calendar start = Calendar.getInstance();
                    start.setTime(format.parse(new StringBuilder(String.valueOf(band.currentRecord.date)).append(" ")
                            .append(band.currentRecord.time).toString()));
                    band.decodedHeartRates = new HeartRateParser(payload).parse(band.summaryState.interval, start);
                    for (; entry < band.decodedHeartRates.size(); entry++) {
                        logToFile("Heart Rate decoded: "
                                + (String) ((HashMap) band.decodedHeartRates.get(entry)).get("KEY_HEARTRATE_LOGGING_DATE") + "|"
                                + (String) ((HashMap) band.decodedHeartRates.get(entry)).get("KEY_HEARTRATE_LOGGING_TEXT"));
                    }
                } catch (Exception e) {
                    // Failures are only printed; the follow-up below still runs.
                    e.printStackTrace();
                }
            }
            // Pending calorie data takes priority over heart-rate data; when neither tracker has a
            // positive total, the sync ends.
            if (band.calorieTracker.total > 0) {
                new Handler().postDelayed(new CalorieSyncTask(band), 250L);
            } else if (band.heartTracker.total > 0) {
                new Handler().postDelayed(new HeartRateSyncTask(band), band.longDelay ? 500 : 250);
            } else {
                band.finishSync();
            }
        }
    }

    /**
     * Returns a new three-byte array on every call.
     */
    private static byte[] buildSyncCommand() {
        return new byte[]{25, -14, 1};
    }

    /**
     * Starts the save on a worker thread and posts two delayed tasks. It then sets a one-shot
     * exact alarm that broadcasts to AlarmManager_Noti two seconds into the next minute.
     */
    final void saveAllDataToDatabase() {
        // The save runs on its own thread, so it may still be running when the 2 s and 5 s tasks
        // fire.
        new Thread(new SaveRunnable(this)).start();
        logToFile("WBHART 10367 : Save_All_Data_to_DataBase_6");
        try {
            // new Handler() binds to the calling thread's Looper; with no Looper it throws, the
            // catch logs the error, and no alarm is set.
            new Handler().postDelayed(new SaveDelayTask(this), 2000L);
            Calendar.getInstance().get(Calendar.SECOND);
            calcHandler = new Handler();
            calcHandler.postDelayed(new CalcTask(this), 5000L);

            // next alarm two seconds into the next minute
            Calendar calendar = Calendar.getInstance();
            // Milliseconds are left unchanged. From 10:15:40.250 this gives 10:15:02.250, and
            // adding a minute gives 10:16:02.250, which is always in the next minute.
            calendar.set(Calendar.SECOND, 2);
            calendar.add(Calendar.MINUTE, 1);

            Intent intent = new Intent(this, AlarmManager_Noti.class);
            intent.putExtra("msg", "Per_minutes_Hartmann");
            // Request code 1 with FLAG_ONE_SHOT. FLAG_IMMUTABLE is added from API 23 on, because
            // newer Android versions require the mutability of a PendingIntent to be stated.
            PendingIntent pending = PendingIntent.getBroadcast(this, 1, intent,
                                                               PendingIntent.FLAG_ONE_SHOT
                                                               | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                                                  ? PendingIntent.FLAG_IMMUTABLE : 0));
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            // From API 19 set() may be delivered late, so setExact is used there to keep the alarm
            // on time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                                      pending);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pending);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            logToFile("Per-minute alarm scheduling failed: " + ex);
        }
    }

    static void clearWaitingResponse(WristBand band) {
        band.waitingResponse = false;
    }

    /**
     * Handles summary lines: it decodes the payload into dailySummary and then posts
     * SummarySyncTask.
     */
    static void onSummaryPacket(WristBand band, String packet) {
        int lineIndex = 1;
        int index = 0;
        band.packetLines.add(packet);
        if (packet.startsWith("FF FF")) {
            if (band.packetLines.size() > 1) {
                byte[] buffer = new byte[Integer.parseInt("" + ((String) band.packetLines.get(0)).charAt(9)
                        + ((String) band.packetLines.get(0)).charAt(10) + ((String) band.packetLines.get(0)).charAt(6)
                        + ((String) band.packetLines.get(0)).charAt(7), 16)];
                int pos = 0;
                int count = 0;
                while (pos + 12 < ((String) band.packetLines.get(0)).length()) {
                    int value = Integer.parseInt("" + ((String) band.packetLines.get(0)).charAt(pos + 12)
                            + ((String) band.packetLines.get(0)).charAt(pos + 13), 16);
                    if (count >= buffer.length) {
                        break;
                    }
                    buffer[count] = (byte) value;
                    pos += 3;
                    count++;
                }
                for (; lineIndex < band.packetLines.size(); lineIndex++) {
                    int linePos = 0;
                    while (linePos + 6 < ((String) band.packetLines.get(lineIndex)).length() - 2) {
                        int value = Integer.parseInt("" + ((String) band.packetLines.get(lineIndex)).charAt(linePos + 6)
                                + ((String) band.packetLines.get(lineIndex)).charAt(linePos + 7), 16);
                        if (count >= buffer.length) {
                            break;
                        }
                        buffer[count] = (byte) value;
                        linePos += 3;
                        count++;
                    }
                }
                byte[] payload = new byte[count];
                for (; index < count; index++) {
                    payload[index] = buffer[index];
                }
                try {
                    // The result replaces dailySummary only when parsing succeeds.
                    band.dailySummary = SummaryParser.parse(payload, true);
                } catch (Exception e) {
                    // A parse failure ends the sync at once and posts no SummarySyncTask.
                    band.finishSync();
                    return;
                }
            }
            // Also posted when only the terminal line arrived; in that case dailySummary keeps its
            // earlier value.
            new Handler().postDelayed(new SummarySyncTask(band), band.longDelay ? 500 : 250);
        }
    }

    /**
     * Sends a broadcast with this fixed action, which receivers can match.
     */
    static void broadcastFirstProgressFinished(WristBand band) {
        band.sendBroadcast(new Intent("com.wristband.status.progress.finish.first.hartmann"));
    }

    /**
     * Handles lines carrying per-day values and saves each value under its date. If the terminal
     * line arrives as the first line, nothing happens at all, not even finishSync.
     */
    static void onDailyValuesPacket(WristBand band, String packet) {
        int record = 0;
        band.packetLines.add(packet);
        if (packet.startsWith("FF FF") && band.packetLines.size() > 1) {
            byte[] buffer = new byte[Integer.parseInt("" + ((String) band.packetLines.get(0)).charAt(9)
                    + ((String) band.packetLines.get(0)).charAt(10) + ((String) band.packetLines.get(0)).charAt(6)
                    + ((String) band.packetLines.get(0)).charAt(7), 16)];
            int pos = 0;
            int count = 0;
            while (pos + 12 < ((String) band.packetLines.get(0)).length()) {
                int value = Integer.parseInt("" + ((String) band.packetLines.get(0)).charAt(pos + 12)
                        + ((String) band.packetLines.get(0)).charAt(pos + 13), 16);
                if (count >= buffer.length) {
                    break;
                }
                buffer[count] = (byte) value;
                pos += 3;
                count++;
            }
            for (int lineIndex = 1; lineIndex < band.packetLines.size(); lineIndex++) {
                int linePos = 0;
                while (linePos + 6 < ((String) band.packetLines.get(lineIndex)).length() - 2) {
                    int value = Integer.parseInt("" + ((String) band.packetLines.get(lineIndex)).charAt(linePos + 6)
                            + ((String) band.packetLines.get(lineIndex)).charAt(linePos + 7), 16);
                    if (count >= buffer.length) {
                        break;
                    }
                    buffer[count] = (byte) value;
                    linePos += 3;
                    count++;
                }
            }
            byte[] payload = new byte[count];
            for (int index = 0; index < count; index++) {
                payload[index] = buffer[index];
            }
            // The yy-MM-dd string is the key passed to saveDailyValue.
            SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd");
            // One Calendar is reused for every record; its time of day is ignored, because the
            // format prints only the date.
            Calendar day = Calendar.getInstance();
            // each record is 4 bytes: value, day, month, year since 2000
            for (; record < count / 4; record++) {
                /**
                 * Bytes are read unsigned. A record of 0x50 0x0C 0x03 0x18 gives value 80, day 12,
                 * Calendar.MONTH 2 (months count from zero) and year 2000+24. Leftover bytes below
                 * a full record of four are ignored.
                 */
                day.set(Calendar.YEAR, (payload[record * 4 + 3] & 0xff) + 2000);
                day.set(Calendar.MONTH, (payload[record * 4 + 2] & 0xff) - 1);
                day.set(Calendar.DAY_OF_MONTH, payload[record * 4 + 1] & 0xff);
                int value = payload[record * 4] & 0xff;
                band.database.saveDailyValue(format.format(day.getTime()), value);
            }
            // Further heart-rate data is fetched after a delay; otherwise the sync finishes.
            if (band.heartTracker.total > 0) {
                new Handler().postDelayed(new DailyHeartRateTask(band), band.longDelay ? 500 : 250);
                return;
            }
            band.finishSync();
            return;
        }
    }

    /**
     * Returns a new two-byte array on every call.
     */
    private static byte[] buildQueryCommand() {
        return new byte[]{3, 56};
    }

    /**
     * Handles the reply after a firmware transfer. It compares the returned bytes against the
     * saved backup and re-reads the backup once on a mismatch. Otherwise it sends the
     * restore-complete command, clears the firmware state and schedules a reconnect.
     */
    static void onRestoreCheckPacket(WristBand band, String packet) {
        band.packetLines.add(packet);
        if (packet.startsWith("FF FF")) {
            // The cap is a fixed 320 bytes rather than a declared length. There is no line-count
            // check, so a lone terminal line is read as the first line, starting from its fifth
            // byte.
            byte[] buffer = new byte[320];
            int pos = 0;
            int count = 0;
            while (pos + 12 < ((String) band.packetLines.get(0)).length()) {
                int value = Integer.parseInt("" + ((String) band.packetLines.get(0)).charAt(pos + 12)
                        + ((String) band.packetLines.get(0)).charAt(pos + 13), 16);
                if (count >= buffer.length) {
                    break;
                }
                buffer[count] = (byte) value;
                pos += 3;
                count++;
            }
            for (int lineIndex = 1; lineIndex < band.packetLines.size(); lineIndex++) {
                int linePos = 0;
                while (linePos + 6 < ((String) band.packetLines.get(lineIndex)).length() - 2) {
                    int value = Integer.parseInt("" + ((String) band.packetLines.get(lineIndex)).charAt(linePos + 6)
                            + ((String) band.packetLines.get(lineIndex)).charAt(linePos + 7), 16);
                    if (count >= buffer.length) {
                        break;
                    }
                    buffer[count] = (byte) value;
                    linePos += 3;
                    count++;
                }
            }
            byte[] payload = new byte[count];
            for (int index = 0; index < count; index++) {
                payload[index] = buffer[index];
            }
            int matches;
            try {
                band.restoredData = new byte[payload.length];
                for (int index = 0; index < band.restoredData.length; index++) {
                    band.restoredData[index] = payload[index];
                }
                // the first 8 bytes must equal the saved backup
                matches = 1;
                // Both sides are signed: onBackupPacket stores each byte widened to int, so 0xF0
                // is saved as -16 and compares equal. A missing key reads as 0. A payload shorter
                // than eight bytes throws inside the loop and counts as a mismatch.
                for (int index = 0; index < 8; index++) {
                    if (band.restoredData[index] != band.prefs.getInt("BackUp_Restore_Data_".concat(String.valueOf(index)), 0)) {
                        matches = 0;
                    }
                }
            } catch (Exception e) {
                matches = 0;
            }
            // The first mismatch re-reads the backup and waits for another reply. Any later reply
            // goes on to completion.
            if (matches == 0 && !band.restoreRetried) {
                band.readBackupData();
                band.restoreRetried = true;
                return;
            }
            band.sendRestoreComplete(BluetoothLEService_WristBand.getGattServices());
            // commit() writes synchronously, so the status is stored before the reconnect is
            // scheduled.
            band.prefs.edit().putInt("Firmware_Update_Status", 0).commit();
            band.fwUpdating = false;
            band.fwTransferring = false;
            try {
                // Blocks the calling thread for 150 ms between the completion command and
                // scheduling the reconnect.
                Thread.sleep(150L);
            } catch (Exception e) {}
            band.scheduleReconnect(1000);
            band.state2 = 0;
            band.alarmSet2 = false;
            // Records the current device address in the database once the restore is done.
            band.database.saveDevice(band.deviceAddress);
            return;
        }
    }

    /**
     * Handles the backup reply before a firmware update. It stores up to 320 payload bytes in
     * backupData and in prefs, then starts the transfer at block 0.
     */
    static void onBackupPacket(WristBand band, String packet) {
        band.packetLines.add(packet);
        if (packet.startsWith("FF FF")) {
            byte[] buffer = new byte[320];
            int pos = 0;
            int count = 0;
            while (pos + 12 < ((String) band.packetLines.get(0)).length()) {
                int value = Integer.parseInt("" + ((String) band.packetLines.get(0)).charAt(pos + 12)
                        + ((String) band.packetLines.get(0)).charAt(pos + 13), 16);
                if (count >= buffer.length) {
                    break;
                }
                buffer[count] = (byte) value;
                pos += 3;
                count++;
            }
            for (int lineIndex = 1; lineIndex < band.packetLines.size(); lineIndex++) {
                int linePos = 0;
                while (linePos + 6 < ((String) band.packetLines.get(lineIndex)).length() - 2) {
                    int value = Integer.parseInt("" + ((String) band.packetLines.get(lineIndex)).charAt(linePos + 6)
                            + ((String) band.packetLines.get(lineIndex)).charAt(linePos + 7), 16);
                    if (count >= buffer.length) {
                        break;
                    }
                    buffer[count] = (byte) value;
                    linePos += 3;
                    count++;
                }
            }
            byte[] payload = new byte[count];
            for (int index = 0; index < count; index++) {
                payload[index] = buffer[index];
            }
            for (int index = 0; index < band.packetLines.size(); index++) {
                band.backupData = new byte[payload.length];
            }
            // Each byte is committed separately, which means one synchronous write per byte. Keys
            // left by a longer earlier backup stay in place, and the restore check reads only the
            // first eight.
            for (int index = 0; index < band.backupData.length; index++) {
                band.backupData[index] = payload[index];
                band.prefs.edit().putInt("BackUp_Restore_Data_".concat(String.valueOf(index)), band.backupData[index]).commit();
            }
            // Both firmware flags are cleared before sendFirmwareBlock(0) begins the transfer at
            // the first block.
            band.fwUpdating = false;
            band.fwTransferring = false;
            band.sendFirmwareBlock(0);
            return;
        }
    }

    /**
     * XORs each hex byte of the input with bytes of the paired Bluetooth address. With no stored
     * address (the "---" default), the input is returned unchanged.
     */
    static String decodeWithAddress(WristBand band, String hex) {
        int pos = 0;
        String decoded = "";
        String address = band.prefs.getString("Pairing_Device_Address", "---");
        if (!address.equals("---")) {
            // bytes are XORed in turn with address bytes 5, 4, 1 and 0, shifted right once per round
            BigInteger addressByte5 = new BigInteger(address.substring(15, 17), 16);
            BigInteger addressByte4 = new BigInteger(address.substring(12, 14), 16);
            BigInteger addressByte1 = new BigInteger(address.substring(3, 5), 16);
            BigInteger addressByte0 = new BigInteger(address.substring(0, 2), 16);
            // The input must be space-separated two-digit hex. pos/3 is the byte index, and
            // pos/3/4 is the round number, which sets the shift.
            for (; pos < hex.length(); pos += 3) {
                BigInteger value = new BigInteger(hex.substring(pos, pos + 2), 16);
                // If address octet six is 0x3C, byte 0 is XORed with 0x3C, byte 4 with 0x1E and
                // byte 8 with 0x0F. From byte 32 on the shift reaches 8, the key becomes 0 and the
                // bytes pass through unchanged.
                if (pos / 3 % 4 == 0) {
                    value = value.xor(addressByte5.shiftRight(pos / 3 / 4));
                } else if (pos / 3 % 4 == 1) {
                    value = value.xor(addressByte4.shiftRight(pos / 3 / 4));
                } else if (pos / 3 % 4 == 2) {
                    value = value.xor(addressByte1.shiftRight(pos / 3 / 4));
                } else if (pos / 3 % 4 == 3) {
                    value = value.xor(addressByte0.shiftRight(pos / 3 / 4));
                }
                // Single-digit results are padded with a leading zero, and each byte is preceded
                // by a space.
                decoded = new StringBuilder(String.valueOf(decoded))
                        .append(value.toString(16).toUpperCase().length() == 1 ? " 0" : " ")
                        .append(value.toString(16).toUpperCase()).toString();
            }
            // Drops the leading space. An empty input with a paired address makes decoded empty,
            // so substring(1) throws.
            hex = decoded.substring(1);
            return hex;
        }
        return hex;
    }

    /**
     * Runs an LE scan of about ten seconds. The stop task is posted before the scan starts, so it
     * fires even if startLeScan reports failure.
     */
    static void startTimedScan(WristBand band) {
        band.handler.postDelayed(new StopScanTask(band), 10000L);
        band.bluetoothAdapter.startLeScan(band.leScanCallback);
    }
}
