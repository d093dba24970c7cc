/*
 * Routes the GATT events of a band service to broadcasts. The constructor picks an action suffix
 * from the service's runtime class. Each event handler builds an action from the shared prefix, an
 * event name and that suffix, then hands the characteristic to one of the services' static
 * broadcast helpers, which put its bytes into extras. A connect event marks the service connected
 * and then starts service discovery, so the services-discovered broadcast follows a connection
 * when discovery succeeds.
 */
package com.gardenia.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;

/**
 * The GATT callback of the three band services. It turns each GATT event into the broadcast that
 * the service's callers listen for: "com.example.bluetooth.le.WristBand.<event>" followed by
 * ".LAT", ".Simple.LAT" or ".Update.LAT" after the service.
 */
class WristBandGattCallback extends BluetoothGattCallback {
    private static final String PREFIX = "com.example.bluetooth.le.WristBand.";
    private final BluetoothLEService_WristBand service;
    private final String suffix;

    /**
     * The base service creates this callback in a field initializer with this, so the instanceof
     * checks see the subclass actually being constructed: a Simple service gets actions ending
     * ".Simple.LAT" and an Update service ".Update.LAT".
     */
    WristBandGattCallback(BluetoothLEService_WristBand service) {
        this.service = service;
        if (service instanceof BluetoothLEService_WristBand_Simple) {
            this.suffix = ".Simple.LAT";
        } else if (service instanceof BluetoothLEService_WristBand_Update) {
            this.suffix = ".Update.LAT";
        } else {
            this.suffix = ".LAT";
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // State becomes 2 and the connected broadcast goes out before discovery is requested; the
        // discovery result comes later in onServicesDiscovered. Other states, such as connecting,
        // broadcast nothing.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            BluetoothLEService_WristBand.markConnected(service);
            BluetoothLEService_WristBand.broadcastUpdate(service, PREFIX + "ACTION_GATT_CONNECTED" + suffix);
            gatt.discoverServices();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            BluetoothLEService_WristBand.broadcastUpdate(service, PREFIX + "ACTION_GATT_DISCONNECTED" + suffix);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // A failed discovery broadcasts nothing.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            BluetoothLEService_WristBand.broadcastUpdate(service, PREFIX + "ACTION_GATT_SERVICES_DISCOVERED" + suffix);
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Failed reads are dropped. getUuid().toString() gives lowercase hex, so the attribute
        // constants must match it exactly for any branch to fire.
        if (status != BluetoothGatt.GATT_SUCCESS) return;
        String uuid = characteristic.getUuid().toString();
        if (uuid.equals(SampleGattAttributes.WRISTBAND_BATTERY_CHECK)) {
            BluetoothLEService_WristBand.broadcastBattery(service, PREFIX + "ACTION_BATTERY_AVAILABLE" + suffix, characteristic);
        } else if (uuid.equals(SampleGattAttributes.WRISTBAND_MODEL_CHECK)) {
            BluetoothLEService_WristBand.broadcastText(service, PREFIX + "model_data" + suffix, characteristic);
        } else if (uuid.equals(SampleGattAttributes.WRISTBAND_VERSION_CHECK)) {
            BluetoothLEService_WristBand.broadcastVersion(service, PREFIX + "version_data" + suffix, characteristic);
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Notifications carry no status, so every changed value with a matching UUID is broadcast,
        // and any other UUID is ignored.
        String uuid = characteristic.getUuid().toString();
        if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE)) {
            BluetoothLEService_WristBand.broadcastHexData(service, PREFIX + "EXTRA_DATA" + suffix, characteristic);
        } else if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_CURRENT)) {
            BluetoothLEService_WristBand.broadcastRawData(service, PREFIX + "CURRENT_DATA" + suffix, characteristic);
        } else if (uuid.equals(SampleGattAttributes.WRISTBAND_SEND_IDENTIFY)) {
            BluetoothLEService_WristBand_Update.broadcastIdentify((BluetoothLEService_WristBand_Update) service,
                    PREFIX + "EXTRA_DATA.Identify" + suffix, characteristic);
        } else if (uuid.equals(SampleGattAttributes.WRISTBAND_SEND_BLOCK)) {
            BluetoothLEService_WristBand_Update.broadcastBlock((BluetoothLEService_WristBand_Update) service,
                    PREFIX + "EXTRA_DATA.Block" + suffix, characteristic);
        }
    }
}
