/*
 * Runs an Android bound service that holds one shared GATT connection to a wristband and performs
 * operations on it: characteristic writes without response, reads, notification setup, service
 * discovery and disconnecting. Incoming characteristic values are turned into space-separated
 * uppercase hex, plain text or a decimal number and sent out as broadcast intents, with the extra
 * key set by the helper used. GATT events go to a WristBandGattCallback built with this service.
 * Closing disconnects, refreshes the device cache by reflection, and leaves the final close to a
 * GattCloseTask run 500 ms later on a timer thread.
 */
package com.fenvinia.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.fenvinia.smartband_sdk.WristBand;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Timer;
import java.util.UUID;

public class BluetoothLEService_WristBand extends Service {

    public int connectionState = 0;
    public BluetoothManager bluetoothManager;
    public BluetoothAdapter bluetoothAdapter;
    /**
     * Static, so the static helpers reach the same connection as the instance methods; only
     * getServices and the guarded instance methods check it for null.
     */
    public static BluetoothGatt gatt;
    /**
     * Built when the service is constructed and given this instance, so the callback can reach the
     * service's state.
     */
    public final BluetoothGattCallback gattCallback = new WristBandGattCallback(this);
    public String deviceAddress;
    public String serviceTag = "";
    public SharedPreferences preferences;

    public static void discoverServices() {
        gatt.discoverServices();
    }

    public static void writeData(BluetoothGattCharacteristic characteristic, byte[] arrData) {

        if (null != characteristic && null != arrData) {

            byte valArray[] = arrData;

            characteristic.setValue(valArray);
            // With no-response writes the device does not acknowledge each packet.
            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

            gatt.writeCharacteristic(characteristic);

        }
    }

    static void broadcastUpdate(BluetoothLEService_WristBand service, String action) {
        Intent intent = new Intent(action);
        WristBand.logEvent("BLE_170 : broadcastUpdate : Broadcast :" + action);
        service.sendBroadcast(intent);
    }

    // Broadcasts the value as text; for the battery action the single hex byte is sent as a decimal number
    static void broadcastTextData(BluetoothLEService_WristBand service, String action, BluetoothGattCharacteristic characteristic) {
        // Only the text branch advances this index, in steps of three over the hex string.
        int index = 0;
        Intent intent = new Intent(action);
        byte[] value = characteristic.getValue();
        if (value != null && value.length > 0) {
            // The capacity is only a starting size; each byte adds three characters, so the
            // builder grows as needed.
            StringBuilder hexBuilder = new StringBuilder(value.length);
            for (byte b : value) {
                hexBuilder.append(String.format("%02X ", b));
            }
            String data;
            if (!action.equals("com.hartmann.WristBand.ACTION_BATTERY_AVAILABLE")) {
                // Each byte takes three characters ("XX ") in the hex string
                StringBuilder textBuilder = new StringBuilder();
                for (; index < hexBuilder.toString().length(); index += 3) {
                    // Formatting a negative byte with %02X still gives two digits (for example -1
                    // becomes "FF"), so each slice is one byte; bytes "48 69 " become "Hi".
                    textBuilder.append((char) Integer.parseInt(hexBuilder.toString().substring(index, index + 2), 16));
                }
                data = textBuilder.toString();
            } else {
                String hex = hexBuilder.toString();
                // Drops the spaces and parses the whole hex string as one number, so a value of
                // 0x5A gives "90"; a value above 0x7FFFFFFF would overflow int and throw.
                data = String.valueOf(Integer.parseInt(hexBuilder.toString().substring(0, hex.length() - 1).replace(" ", ""), 16));
            }
            intent.putExtra("DATA_RECEIVED", data);
            service.sendBroadcast(intent);
        }
    }

    /**
     * Calls the non-public "refresh" method by reflection; getMethod throws rather than returning
     * null when the method is absent, and that and any invocation failure land in the catch and
     * give false.
     */
    public static boolean refreshDeviceCache(BluetoothGatt gatt) {
        try {
            BluetoothGatt localBluetoothGatt = gatt;
            Method localMethod = localBluetoothGatt.getClass().getMethod("refresh");
            if (localMethod != null) {
                boolean bool = ((Boolean) localMethod.invoke(localBluetoothGatt, new Object[0])).booleanValue();
                return bool;
            }
        } catch (Exception localException) {
        }
        return false;
    }

    public static List getServices() {
        // Gives null rather than an empty list when there is no connection.
        return gatt == null ? null : gatt.getServices();
    }

    /**
     * Sends the raw hex with a trailing space under DATA_RECEIVED; bytes {0x01, 0xAB} give "01 AB
     * ".
     */
    static void broadcastHexData(BluetoothLEService_WristBand service, String action, BluetoothGattCharacteristic characteristic) {
        Intent intent = new Intent(action);
        byte[] value = characteristic.getValue();
        if (value != null && value.length > 0) {
            StringBuilder hexBuilder = new StringBuilder(value.length);
            for (byte b : value) {
                hexBuilder.append(String.format("%02X ", b));
            }
            intent.putExtra("DATA_RECEIVED", hexBuilder.toString());
            service.sendBroadcast(intent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The binder field below is set when the service is constructed, before any bind can
        // arrive.
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    private final IBinder binder = new LocalBinder(this);

    private static void disconnectGatt(int SourceMode) {

        // SourceMode is only logged; callers pass a code that names where the request came from.
        WristBand.logToFile("BLE 362 : Disconnect Request from SDK: " + SourceMode);

        // Callers check gatt first; this helper itself does not.
        gatt.disconnect();
    }

    static void broadcastIdentifyData(BluetoothLEService_WristBand service, String action, BluetoothGattCharacteristic characteristic) {
        Intent intent = new Intent(action);
        byte[] value = characteristic.getValue();
        if (value != null && value.length > 0) {
            StringBuilder hexBuilder = new StringBuilder(value.length);
            for (byte b : value) {
                hexBuilder.append(String.format("%02X ", b));
            }
            // Same hex format as broadcastHexData, but under the DATA_IDENTIFY key.
            intent.putExtra("DATA_IDENTIFY", hexBuilder.toString());
            service.sendBroadcast(intent);
        }
    }

    static void broadcastBlockData(BluetoothLEService_WristBand service, String action, BluetoothGattCharacteristic characteristic) {
        Intent intent = new Intent(action);
        byte[] value = characteristic.getValue();
        if (value != null && value.length > 0) {
            StringBuilder hexBuilder = new StringBuilder(value.length);
            for (byte b : value) {
                hexBuilder.append(String.format("%02X ", b));
            }
            // Same hex format, under the DATA_BLOCK key.
            intent.putExtra("DATA_BLOCK", hexBuilder.toString());
            service.sendBroadcast(intent);
        }
    }

    static void broadcastReceivedHex(BluetoothLEService_WristBand service, String action, BluetoothGattCharacteristic characteristic) {
        Intent intent = new Intent(action);
        byte[] value = characteristic.getValue();
        if (value != null && value.length > 0) {
            StringBuilder hexBuilder = new StringBuilder(value.length);
            for (byte b : value) {
                hexBuilder.append(String.format("%02X ", b));
            }
            intent.putExtra("DATA_RECEIVED", hexBuilder.toString());
            service.sendBroadcast(intent);
        }
    }

    public final void requestDisconnect(int SourceMode) {

        if (bluetoothAdapter == null || gatt == null) return;
        // Clears the shared scanning flag before disconnecting.
        WristBand.scanning = false;
        disconnectGatt(SourceMode);
    }

    public final void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (bluetoothAdapter == null || gatt == null) return;
        gatt.readCharacteristic(characteristic);

    }

    @Override
    public void onDestroy() {
        // Passes source code 3 to close, which logs its own fixed code 81 whatever value it
        // receives.
        int sour = 3;
        close(sour);
        super.onDestroy();
    }

    public final void close(int SourceMode) {
        if (gatt == null) {
            WristBand.logToFile("BLE 400 : Return: (mBluetoothGatt == null)");
            return;
        }
        // Order is disconnect, then cache refresh, then a delayed close; the GattCloseTask runs on
        // the timer thread 500 ms later.
        disconnectGatt(81);
        refreshDeviceCache(gatt);
        // A daemon timer, so the pending close does not keep the process alive.
        Timer timer = new Timer(true);
        timer.schedule(new GattCloseTask(this), 500L);
    }

    public final void enableNotification(BluetoothGattCharacteristic characteristic) {
        if (bluetoothAdapter == null || gatt == null) return;
        // Enables local delivery of notifications first; the descriptor write below is what asks
        // the device to send them.
        gatt.setCharacteristicNotification(characteristic, true);
        // The characteristic must carry the client characteristic configuration descriptor, or
        // descriptor is null on the next line.
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(GattUuids.CLIENT_CHARACTERISTIC_CONFIG));
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(descriptor);
    }

}
