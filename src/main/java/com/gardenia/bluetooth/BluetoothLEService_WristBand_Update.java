/*
 * Subclass of the wrist band service that inherits the parent's connection and GATT methods and
 * adds a binder that returns this subclass, plus three static helpers. Each helper renders the
 * characteristic value as spaced uppercase hex and broadcasts it under its own extra key:
 * DATA_RECEIVED, DATA_IDENTIFY or DATA_BLOCK. No helper sends anything for a null or empty value.
 */
package com.gardenia.bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class BluetoothLEService_WristBand_Update extends BluetoothLEService_WristBand {
    private final IBinder binder = new LocalBinder();

    public BluetoothLEService_WristBand_Update() {
        super();
    }

    /**
     * getService returns the Update instance itself, typed as the subclass.
     */
    public class LocalBinder extends Binder {
        public BluetoothLEService_WristBand_Update getService() {
            return BluetoothLEService_WristBand_Update.this;
        }
    }

    /**
     * Chosen over the parent's overload when called with an Update argument; both set state to 2.
     */
    static void markConnected(BluetoothLEService_WristBand_Update service) {
        service.state = 2;
    }

    static void broadcastUpdate(BluetoothLEService_WristBand_Update service, String action) {
        service.sendBroadcast(new Intent(action));
    }

    /**
     * For example, {0x01, 0xFF} is sent as "01 FF ", with a trailing space.
     */
    static void broadcastHexData(BluetoothLEService_WristBand_Update service, String action,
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
     * Builds the same hex string as broadcastHexData but stores it under DATA_IDENTIFY.
     */
    static void broadcastIdentify(BluetoothLEService_WristBand_Update service, String action,
            BluetoothGattCharacteristic characteristic) {
        Intent intent = new Intent(action);
        byte[] value = characteristic.getValue();
        if (value != null && value.length > 0) {
            StringBuilder builder = new StringBuilder(value.length);
            int length = value.length;
            for (int i = 0; i < length; i++) {
                builder.append(String.format("%02X ", Byte.valueOf(value[i])));
            }
            intent.putExtra("DATA_IDENTIFY", builder.toString());
            service.sendBroadcast(intent);
            return;
        }
    }

    /**
     * Builds the same hex string again, stored under DATA_BLOCK.
     */
    static void broadcastBlock(BluetoothLEService_WristBand_Update service, String action,
            BluetoothGattCharacteristic characteristic) {
        Intent intent = new Intent(action);
        byte[] value = characteristic.getValue();
        if (value != null && value.length > 0) {
            StringBuilder builder = new StringBuilder(value.length);
            int length = value.length;
            for (int i = 0; i < length; i++) {
                builder.append(String.format("%02X ", Byte.valueOf(value[i])));
            }
            intent.putExtra("DATA_BLOCK", builder.toString());
            service.sendBroadcast(intent);
            return;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns this class's binder so bound clients get the Update instance.
        return this.binder;
    }

    @Override
    public void onDestroy() {
        // Released here first, so the close run by the parent's onDestroy sees gatt as null and
        // skips it.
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
