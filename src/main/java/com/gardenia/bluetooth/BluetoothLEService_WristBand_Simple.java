/*
 * Subclass of the wrist band service that keeps all inherited connection, read, write and
 * notification methods and adds its own binder and static broadcast helpers typed to this class.
 * The helpers format characteristic bytes the same way as the parent's helpers, put them under
 * DATA_RECEIVED, and send nothing for a null or empty value. onDestroy releases the GATT client
 * before the parent's cleanup runs.
 */
package com.gardenia.bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * A smaller service variant for the pairing screen. It connects through the methods it inherits,
 * and its broadcasts end in ".Simple.LAT".
 */
public class BluetoothLEService_WristBand_Simple extends BluetoothLEService_WristBand {
    Runnable pendingTask;
    private final IBinder binder = new LocalBinder();

    public BluetoothLEService_WristBand_Simple() {
        super();
    }

    /**
     * Shadows the parent's LocalBinder so that getService returns this subclass type and callers
     * need no cast.
     */
    public class LocalBinder extends Binder {
        public BluetoothLEService_WristBand_Simple getService() {
            return BluetoothLEService_WristBand_Simple.this;
        }
    }

    /**
     * Overloads the parent's markConnected. A call with a Simple argument picks this one as the
     * more specific overload; both set state to 2.
     */
    static void markConnected(BluetoothLEService_WristBand_Simple service) {
        service.state = 2;
    }

    static void broadcastUpdate(BluetoothLEService_WristBand_Simple service, String action) {
        service.sendBroadcast(new Intent(action));
    }

    /**
     * Gives the same output as the parent's helper; for example, {0x0A} sends "0A ".
     */
    static void broadcastHexData(BluetoothLEService_WristBand_Simple service, String action,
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

    // Each byte is turned back into a character via its "XX " hex form.
    static void broadcastText(BluetoothLEService_WristBand_Simple service, String action,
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
            // Each third index starts a two-digit hex pair; for example, {0x4F, 0x4B} becomes "4F
            // 4B " and then "OK".
            for (; i < builder.toString().length(); i += 3) {
                text.append((char) Integer.parseInt(builder.toString().substring(i, i + 2), 16));
            }
            intent.putExtra("DATA_RECEIVED", text.toString());
            service.sendBroadcast(intent);
            return;
        }
    }

    /**
     * Builds the same string as broadcastHexData, under the same DATA_RECEIVED key.
     */
    static void broadcastRawData(BluetoothLEService_WristBand_Simple service, String action,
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

    @Override
    public IBinder onBind(Intent intent) {
        // Returns this class's binder, not the parent's private one, so bound clients reach a
        // Simple instance.
        return this.binder;
    }

    @Override
    public void onDestroy() {
        // gatt is closed and cleared here, so the close run by the parent's onDestroy finds it
        // null and does nothing.
        if (this.gatt != null) {
            this.gatt.disconnect();
            this.gatt.close();
            this.gatt = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
