/*
 * Holds the UUID strings, in their text form, for the wristband's custom status service, the
 * standard battery and device entries, and the firmware-upgrade service.
 */
package com.gardenia.bluetooth;

/**
 * GATT service and characteristic UUIDs used by the wristband.
 */
public class SampleGattAttributes {
    
	public static String WRISTBAND_ADVERT_SERVICE = "450d494d-494c-fb00-4544-55544954414c";
	/**
	 * A string of the form 0000xxxx-0000-1000-8000-00805f9b34fb is a 16-bit Bluetooth SIG assigned
	 * number placed on the Bluetooth base UUID.
	 */
	public static String WRISTBAND_ADVERT_BATTERY = "0000180f-0000-1000-8000-00805f9b34fb";
	public static String WRISTBAND_FIRMWARE_SERVICE = "f000ffc0-0451-4000-b000-000000000000";

	public static String WRISTBAND_ADVERT_DEVICE = "0000180a-0000-1000-8000-00805f9b34fb";
	
	/** Wristband Advertising Server **/
	public static String WRISTBAND_USER_INFO = "450d494d-494c-fb01-4544-55544954414c";
	/**
	 * The custom characteristics share the service's base UUID and differ only in the third group:
	 * fb01 to fb04, against the service's fb00.
	 */
	public static String WRISTBAND_STATUS_REQUEST = "450d494d-494c-fb02-4544-55544954414c";
	public static String WRISTBAND_STATUS_RECEIVE = "450d494d-494c-fb03-4544-55544954414c";
	public static String WRISTBAND_STATUS_CURRENT = "450d494d-494c-fb04-4544-55544954414c";
	
	/** Wristband Advertising Server ** / Characteristic UUID **/
	public static String WRISTBAND_BATTERY_CHECK = "00002a19-0000-1000-8000-00805f9b34fb";
	public static String WRISTBAND_MODEL_CHECK = "00002a24-0000-1000-8000-00805f9b34fb";
	public static String WRISTBAND_VERSION_CHECK = "00002a28-0000-1000-8000-00805f9b34fb";
	
	/** Wristband Firmware upgrade ** / Characteristic UUID **/
	public static String WRISTBAND_SEND_IDENTIFY = "f000ffc1-0451-4000-b000-000000000000";
	public static String WRISTBAND_SEND_BLOCK = "f000ffc2-0451-4000-b000-000000000000";
	
	
	/**
	 * In BLE, this descriptor is written on a characteristic to turn notifications or indications
	 * on or off.
	 */
	public static String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
}
