/*
 * Bound Android service that keeps one GATT connection to a Bluetooth LE device in the shared gatt
 * field. A client binds, calls initialize to get the adapter, then calls connect with a device
 * address. Reads, writes, notification setup and service discovery all go through gatt and do
 * nothing while it or the adapter is null. gattCallback is built with this service, and the
 * package-level static helpers take the service as a parameter: they either set state or turn a
 * characteristic's bytes into an Intent extra and send it with sendBroadcast. close, which
 * onDestroy also runs, releases the connection so that a later connect builds a new one.
 */
package com.gardenia.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.List;
import java.util.UUID;

public class BluetoothLEService_WristBand extends Service {
    public BluetoothAdapter adapter;
    /**
     * Set by connect and cleared by close; every GATT method below is skipped while it is null.
     */
    BluetoothGatt gatt;
    public BluetoothManager manager;
    /**
     * Built with a reference to this service; connect hands it to connectGatt so connection events
     * reach it.
     */
    private final BluetoothGattCallback gattCallback = new WristBandGattCallback(this);
    private final IBinder binder = new LocalBinder();
    /**
     * Address last passed to connectGatt; connect compares against it to decide whether gatt can
     * be reused.
     */
    private String address;
    /**
     * Starts at 0, becomes 1 when connect starts an attempt and 2 after markConnected; close does
     * not reset it.
     */
    int state = 0;

    public BluetoothLEService_WristBand() {
        super();
    }

    public class LocalBinder extends Binder {
        public BluetoothLEService_WristBand getService() {
            return BluetoothLEService_WristBand.this;
        }
    }

    /**
     * Takes the adapter from the system's BluetoothManager; false where the device has none.
     */
    public boolean initialize() {
        // The manager is fetched once and cached, while the adapter is read again on every call.
        if (this.manager == null) {
            this.manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        }
        if (this.manager != null) {
            this.adapter = this.manager.getAdapter();
        }
        return this.adapter != null;
    }

    static void markConnected(BluetoothLEService_WristBand service) {
        service.state = 2;
    }

    static void broadcastUpdate(BluetoothLEService_WristBand service, String action) {
        service.sendBroadcast(new Intent(action));
    }

    // The characteristic value is read as a single hex byte.
    static void broadcastBattery(BluetoothLEService_WristBand service, String action,
            BluetoothGattCharacteristic characteristic) {
        Intent intent = new Intent(action);
        byte[] value = characteristic.getValue();
        // A null or empty value sends no broadcast at all, and the same holds for every helper
        // below.
        if (value != null && value.length > 0) {
            StringBuilder builder = new StringBuilder(value.length);
            int length = value.length;
            for (int i = 0; i < length; i++) {
                // %02X on a Byte prints negative values as unsigned, so each byte always gives two
                // hex digits and a space; for example, -1 gives "FF ".
                builder.append(String.format("%02X ", Byte.valueOf(value[i])));
            }
            String hex = builder.toString();
            // The spaces are removed and the hex is parsed base 16. For example, {0x64} becomes
            // "64 ", then "64", then 100. The result is always 0 to 255 for one byte.
            intent.putExtra("BATTERY_RECEIVED", Integer.parseInt(hex.substring(0, hex.length() - 1).replace(" ", ""), 16));
            service.sendBroadcast(intent);
            return;
        }
    }

    // Each byte is turned back into a character via its "XX " hex form.
    static void broadcastText(BluetoothLEService_WristBand service, String action,
            BluetoothGattCharacteristic characteristic) {
        int i = 0;
        Intent intent = new Intent(action);
        byte[] value = characteristic.getValue();
        if (value != null && value.length > 0) {
            StringBuilder builder = new StringBuilder(value.length);
            int length = value.length;
            for (int j = 0; j < length; j++) {
                builder.append(String.format("%02X ", Byte.valueOf(value[j])));
            }
            StringBuilder text = new StringBuilder();
            // The index steps three characters at a time, parsing the two hex digits and skipping
            // the space; {0x48, 0x69} gives "48 69 " and then "Hi". Bytes 0x80 to 0xFF become the
            // chars U+0080 to U+00FF.
            for (; i < builder.toString().length(); i += 3) {
                text.append((char) Integer.parseInt(builder.toString().substring(i, i + 2), 16));
            }
            intent.putExtra("DATA_RECEIVED", text.toString());
            service.sendBroadcast(intent);
            return;
        }
    }

    /**
     * Decodes the bytes into characters the same way broadcastText does, but stores the string
     * under DATA_RECEIVED_Version.
     */
    static void broadcastVersion(BluetoothLEService_WristBand service, String action,
            BluetoothGattCharacteristic characteristic) {
        int i = 0;
        Intent intent = new Intent(action);
        byte[] value = characteristic.getValue();
        if (value != null && value.length > 0) {
            StringBuilder builder = new StringBuilder(value.length);
            int length = value.length;
            for (int j = 0; j < length; j++) {
                builder.append(String.format("%02X ", Byte.valueOf(value[j])));
            }
            StringBuilder text = new StringBuilder();
            for (; i < builder.toString().length(); i += 3) {
                text.append((char) Integer.parseInt(builder.toString().substring(i, i + 2), 16));
            }
            intent.putExtra("DATA_RECEIVED_Version", text.toString());
            service.sendBroadcast(intent);
            return;
        }
    }

    /**
     * Sends the bytes as spaced uppercase hex with a trailing space; for example, {0x01, 0xA0}
     * gives "01 A0 ".
     */
    static void broadcastHexData(BluetoothLEService_WristBand service, String action,
            BluetoothGattCharacteristic characteristic) {
        Intent intent = new Intent(action);
        byte[] value = characteristic.getValue();
        if (value != null && value.length > 0) {
            StringBuilder builder = new StringBuilder(value.length);
            int length = value.length;
            for (int i = 0; i < length; i++) {
                builder.append(String.format("%02X ", Byte.valueOf(value[i])));
            }
            intent.putExtra("DATA_RECEIVED", builder.toString());
            service.sendBroadcast(intent);
            return;
        }
    }

    /**
     * Builds the same "XX " string under DATA_RECEIVED as broadcastHexData.
     */
    static void broadcastRawData(BluetoothLEService_WristBand service, String action,
            BluetoothGattCharacteristic characteristic) {
        Intent intent = new Intent(action);
        byte[] value = characteristic.getValue();
        if (value != null && value.length > 0) {
            StringBuilder builder = new StringBuilder(value.length);
            int length = value.length;
            for (int i = 0; i < length; i++) {
                builder.append(String.format("%02X ", Byte.valueOf(value[i])));
            }
            intent.putExtra("DATA_RECEIVED", builder.toString());
            service.sendBroadcast(intent);
            return;
        }
    }

    /**
     * Only asks the link to drop and keeps gatt, so a later connect with the same address
     * reconnects through gatt.connect().
     */
    public final void disconnect() {
        if (this.adapter != null && this.gatt != null) {
            this.gatt.disconnect();
        }
    }

    /**
     * Starts an asynchronous read whose value arrives later through gattCallback; the returned
     * success flag is dropped.
     */
    public final void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (this.adapter != null && this.gatt != null) {
            this.gatt.readCharacteristic(characteristic);
        }
    }

    /**
     * Stores data in the characteristic and then queues the write; a null characteristic or a
     * missing connection makes this a no-op.
     */
    public final void writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] data) {
        if (this.adapter != null && this.gatt != null && characteristic != null) {
            characteristic.setValue(data);
            this.gatt.writeCharacteristic(characteristic);
        }
    }

    public final boolean connect(String address) {
        // Fails when initialize was never called or found no adapter.
        if (this.adapter == null) return false;
        if (address == null) return false;

        // A new client is made when no address is stored, the address differs, or close cleared
        // gatt; otherwise the existing client reconnects. For example, calling connect(A) twice
        // without close reuses the first client.
        if (this.address == null || !address.equals(this.address) || this.gatt == null) {
            BluetoothDevice device = this.adapter.getRemoteDevice(address);
            if (device == null) return false;

            // With autoConnect false, Android makes a direct connection attempt instead of waiting
            // in the background for the device.
            this.gatt = device.connectGatt(this, false, this.gattCallback);
            this.address = address;
            this.state = 1;
        } else {
            // state keeps its old value when the reconnect request is refused.
            if (!this.gatt.connect()) return false;
            this.state = 1;
        }

        return true;
    }

    /**
     * Clearing gatt makes the next connect build a fresh client even for the same address; address
     * and state are left as they were.
     */
    public final void close() {
        if (this.gatt != null) {
            this.gatt.disconnect();
            this.gatt.close();
            this.gatt = null;
        }
    }

    public final void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (this.adapter != null && this.gatt != null) {
            this.gatt.setCharacteristicNotification(characteristic, enabled);
            // Enabling notifications locally is not enough: the client characteristic
            // configuration descriptor must also be written on the device with the enable or
            // disable value.
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
            descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            this.gatt.writeDescriptor(descriptor);
        }
    }

    public final List<BluetoothGattService> getSupportGattServices() {
        // Returns null with no connection; otherwise the list holds only the services found by a
        // finished discovery.
        if (this.gatt == null) return null;
        return this.gatt.getServices();
    }

    /**
     * Asks the band again for its services; the callback broadcasts when they are known.
     */
    public final boolean servicediscover() {
        // False both with no connection and when Android refuses to start; true only means that
        // discovery has begun.
        return this.gatt != null && this.gatt.discoverServices();
    }

    public final boolean servicediscover_S0() {
        return servicediscover();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A client that binds gets a LocalBinder whose getService returns this instance.
        return this.binder;
    }

    @Override
    public void onDestroy() {
        // Releases the GATT connection before the service is torn down.
        this.close();
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
