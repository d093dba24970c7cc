/*
 * A stand-in for the real wristband, for tests: no band exists on these machines and a device is
 * not rebuilt. It attaches to Robolectric's Bluetooth shadows, offers the band's GATT services
 * (SampleGattAttributes), sees each write the app makes and answers through the app's own GATT
 * callback, from the data its caller gives it, in the layouts the app's decoders read. An answer
 * is framed as Background reads it: [command, 0, length low, length high] + 16 data bytes, further
 * packets [sequence, 0] + 18 data bytes, the last packet starting FF FF. It records what it was
 * sent.
 */
package com.gardenia.stub;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gardenia.bluetooth.SampleGattAttributes;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInBand {
	public final String address;
	/** Every request the app wrote to the status characteristic, in order. */
	public final List<byte[]> requests = new CopyOnWriteArrayList<byte[]>();
	/** The last profile the app wrote to the user-info characteristic, by its first byte. */
	public final Map<Integer, byte[]> settings = new ConcurrentHashMap<Integer, byte[]>();
	/** True once a phone has confirmed this band's address; a bonded band asks for it again. */
	public volatile boolean bonded;

	private final BluetoothDevice device;
	private final BluetoothAdapter adapter;
	private final byte[] version;
	private final List<byte[]> days = new CopyOnWriteArrayList<byte[]>();
	private final List<byte[]> minutes = new CopyOnWriteArrayList<byte[]>();
	private final List<byte[]> sessions = new CopyOnWriteArrayList<byte[]>();
	private final Set<UUID> notifying = ConcurrentHashMap.newKeySet();
	private final Handler air = new Handler(Looper.getMainLooper());
	private final BluetoothGattCharacteristic receive, current;
	private final List<BluetoothGattService> services = new ArrayList<BluetoothGattService>();
	private volatile boolean certified;
	private BluetoothGatt gatt;
	private BluetoothGattCallback app;

	public StandInBand(Context context, String address, String model, String version, int batteryLevel) {
		this.address = address;
		this.version = version.getBytes();
		BluetoothGattService band = service(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE);
		characteristic(band, SampleGattAttributes.WRISTBAND_USER_INFO, BluetoothGattCharacteristic.PROPERTY_WRITE);
		characteristic(band, SampleGattAttributes.WRISTBAND_STATUS_REQUEST, BluetoothGattCharacteristic.PROPERTY_WRITE);
		receive = characteristic(band, SampleGattAttributes.WRISTBAND_STATUS_RECEIVE, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
		current = characteristic(band, SampleGattAttributes.WRISTBAND_STATUS_CURRENT, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
		BluetoothGattService info = service(SampleGattAttributes.WRISTBAND_ADVERT_DEVICE);
		characteristic(info, SampleGattAttributes.WRISTBAND_MODEL_CHECK, BluetoothGattCharacteristic.PROPERTY_READ).setValue(model);
		characteristic(info, SampleGattAttributes.WRISTBAND_VERSION_CHECK, BluetoothGattCharacteristic.PROPERTY_READ).setValue(version);
		characteristic(service(SampleGattAttributes.WRISTBAND_ADVERT_BATTERY), SampleGattAttributes.WRISTBAND_BATTERY_CHECK,
				BluetoothGattCharacteristic.PROPERTY_READ).setValue(new byte[] { (byte) batteryLevel });
		adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		shadowOf(adapter).setEnabled(true);
		device = adapter.getRemoteDevice(address);
		shadowOf(device).setGattConnectionInterceptor(this::connected);
	}

	/** A day's totals, as the band keeps them; distance and calories in the band's units. */
	public StandInBand day(Calendar date, int steps, int distance, int calories, int activeMinutes) {
		byte[] d = date(date, 32);
		d[3] = 1; // extended record
		le(d, 4, distance);
		le(d, 8, steps);
		le(d, 12, calories);
		d[23] = (byte) (activeMinutes % 60);
		d[24] = (byte) (activeMinutes / 60);
		days.add(d);
		return this;
	}

	/** One walking minute, newest last; calories in the band's units of 100. */
	public StandInBand minute(int steps, int distance, int calories) {
		byte[] m = new byte[4];
		bits(m, 1, 2, 2);
		bits(m, 3, 14, distance);
		bits(m, 17, 22, calories);
		bits(m, 23, 31, steps);
		minutes.add(m);
		return this;
	}

	/** One workout, starting at start and lasting the given seconds within its day. */
	public StandInBand session(Calendar start, int seconds, int steps, int distance, int calories) {
		byte[] s = date(start, 32);
		int from = start.get(Calendar.HOUR_OF_DAY) * 3600 + start.get(Calendar.MINUTE) * 60 + start.get(Calendar.SECOND);
		byte[] time = new byte[5];
		bits(time, 0, 10, from / 60);
		bits(time, 11, 16, from % 60);
		bits(time, 20, 30, (from + seconds) / 60);
		bits(time, 31, 36, (from + seconds) % 60);
		System.arraycopy(time, 0, s, 3, 5);
		le(s, 16, distance);
		le(s, 20, steps);
		le(s, 24, calories);
		sessions.add(s);
		return this;
	}

	/** Advertises once to every scan in progress, with the band's service in the scan record. */
	public void advertise() {
		byte[] record = new byte[31];
		record[3] = 17;
		record[4] = 7; // complete list of 128-bit service UUIDs, least significant byte first
		UUID uuid = UUID.fromString(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE);
		for (int i = 0; i < 16; i++)
			record[5 + i] = (byte) ((i < 8 ? uuid.getLeastSignificantBits() : uuid.getMostSignificantBits()) >> (8 * (i % 8)));
		for (BluetoothAdapter.LeScanCallback scan : new ArrayList<BluetoothAdapter.LeScanCallback>(shadowOf(adapter).getLeScanCallbacks()))
			scan.onLeScan(device, -50, record);
	}

	/** Sends today's live totals, if the app has asked for them; false when it has not. */
	public boolean live(int steps, int distance, int calories, int moveMinutes, int activeMinutes) {
		byte[] v = new byte[11];
		bits(v, 0, 16, steps);
		bits(v, 17, 33, distance);
		bits(v, 34, 50, calories);
		bits(v, 56, 71, moveMinutes);
		bits(v, 72, 87, activeMinutes);
		return notify(current, Arrays.asList(v));
	}

	private void connected(final BluetoothGatt newGatt) {
		final ShadowBluetoothGatt shadow = shadowOf(newGatt);
		gatt = newGatt;
		app = shadow.getGattCallback();
		for (BluetoothGattService s : services) shadow.addDiscoverableService(s);
		shadow.allowCharacteristicNotification(receive);
		shadow.allowCharacteristicNotification(current);
		shadow.setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
				certified = false;
				notifying.clear();
				app.onConnectionStateChange(g, status, state);
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt g, int status) {
				app.onServicesDiscovered(g, status);
			}

			@Override
			public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				app.onCharacteristicRead(g, c, status);
			}

			@Override
			public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
				if (Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE))
					notifying.add(d.getCharacteristic().getUuid());
				else
					notifying.remove(d.getCharacteristic().getUuid());
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				written(c.getUuid().toString(), c.getValue().clone());
			}
		});
		air.post(new Runnable() {
			@Override
			public void run() {
				shadow.notifyConnection(address);
			}
		});
	}

	private void written(String uuid, byte[] value) {
		if (uuid.equals(SampleGattAttributes.WRISTBAND_USER_INFO)) {
			settings.put(value[0] & 0xff, value);
			if (value[0] == 0x10 && Arrays.equals(Arrays.copyOfRange(value, 1, 7), addressBytes()))
				certified = bonded = true;
			return;
		}
		requests.add(value);
		switch (value[0]) {
		case 0x21: // the band's software version
			answer(0x21, version);
			break;
		case 0x22: // certification: the address until a phone has confirmed it, then 0 for done
			answer(0x22, certified ? new byte[] { 0 } : bonded ? new byte[] { 4 } : addressBytes());
			break;
		case 0x00:
			answer(0x00, summary());
			break;
		case 0x01: // minutes from the first index back to the second, 1 being the newest
			int from = (value[1] & 0xff) | (value[2] & 0xff) << 8, to = Math.max(1, (value[3] & 0xff) | (value[4] & 0xff) << 8);
			answer(0x01, join(minutes.subList(minutes.size() - from, minutes.size() - to + 1)));
			break;
		case 0x03:
			answer(0x03, join(days.subList(Math.max(0, days.size() - (value[1] & 0xff)), days.size())));
			break;
		case 0x02:
			answer(0x02, join(sessions.subList(Math.max(0, sessions.size() - (value[1] & 0xff)), sessions.size())));
			break;
		case 0x26: // the app has stored the workouts
			sessions.clear();
			break;
		default:
		}
	}

	private byte[] summary() {
		Calendar now = Calendar.getInstance();
		byte[] s = new byte[32];
		s[0] = 20;
		s[1] = 8;
		s[4] = s[5] = (byte) days.size();
		s[6] = s[7] = (byte) sessions.size();
		s[10] = s[12] = (byte) minutes.size();
		s[11] = s[13] = (byte) (minutes.size() >> 8);
		s[16] = (byte) now.get(Calendar.SECOND);
		s[17] = (byte) now.get(Calendar.MINUTE);
		s[18] = (byte) now.get(Calendar.HOUR_OF_DAY);
		System.arraycopy(date(now, 3), 0, s, 19, 3);
		return s;
	}

	private void answer(int command, byte[] data) {
		List<byte[]> packets = new ArrayList<byte[]>();
		int at = Math.min(16, data.length);
		packets.add(packet(new byte[] { (byte) command, 0, (byte) data.length, (byte) (data.length >> 8) }, data, 0, at));
		for (int sequence = 1; ; sequence++) {
			int end = Math.min(at + 18, data.length);
			packets.add(packet(end == data.length ? new byte[] { -1, -1 } : new byte[] { (byte) sequence, 0 }, data, at, end));
			at = end;
			if (end == data.length) break;
		}
		notify(receive, packets);
	}

	private boolean notify(final BluetoothGattCharacteristic c, final List<byte[]> packets) {
		if (!notifying.contains(c.getUuid())) return false;
		air.post(new Runnable() {
			@Override
			public void run() {
				for (byte[] p : packets) {
					c.setValue(p);
					app.onCharacteristicChanged(gatt, c);
				}
			}
		});
		return true;
	}

	/** The address, least significant byte first. */
	private byte[] addressBytes() {
		byte[] a = new byte[6];
		for (int i = 0; i < 6; i++) a[i] = (byte) Integer.parseInt(address.substring(15 - 3 * i, 17 - 3 * i), 16);
		return a;
	}

	private BluetoothGattService service(String uuid) {
		BluetoothGattService s = new BluetoothGattService(UUID.fromString(uuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		services.add(s);
		return s;
	}

	private static BluetoothGattCharacteristic characteristic(BluetoothGattService s, String uuid, int property) {
		BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString(uuid), property,
				BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
		if (property == BluetoothGattCharacteristic.PROPERTY_NOTIFY)
			c.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG),
					BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		s.addCharacteristic(c);
		return c;
	}

	/** A record starting with day, month and two-digit year. */
	private static byte[] date(Calendar c, int size) {
		byte[] r = new byte[size];
		r[0] = (byte) c.get(Calendar.DAY_OF_MONTH);
		r[1] = (byte) (c.get(Calendar.MONTH) + 1);
		r[2] = (byte) (c.get(Calendar.YEAR) % 100);
		return r;
	}

	private static void le(byte[] b, int at, int value) {
		for (int i = 0; i < 4; i++) b[at + i] = (byte) (value >> (8 * i));
	}

	/** Puts value into bits low to high, bit 0 being the lowest bit of the first byte. */
	private static void bits(byte[] b, int low, int high, int value) {
		for (int i = low; i <= high; i++)
			if ((value >> (i - low) & 1) == 1) b[i / 8] |= 1 << (i % 8);
	}

	private static byte[] join(List<byte[]> records) {
		byte[] all = new byte[records.size() * (records.isEmpty() ? 0 : records.get(0).length)];
		for (int i = 0; i < records.size(); i++)
			System.arraycopy(records.get(i), 0, all, i * records.get(i).length, records.get(i).length);
		return all;
	}

	private static byte[] packet(byte[] head, byte[] data, int from, int to) {
		byte[] p = Arrays.copyOf(head, head.length + to - from);
		System.arraycopy(data, from, p, head.length, to - from);
		return p;
	}
}
