/*
 * Robolectric tests of the WatchPairing screen and its WatchPairing_copy. The pair button starts a
 * service with the Pairing_BLE flag. When the "com.gardenia.wristband.pair" broadcast arrives, the
 * screen reads the address and firmware version stored in "SmartBandPrefs" and shows them. The
 * last test counts the receivers the copy screen registers for one band data action after a
 * pairing click.
 */
package com.gardenia.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tormeno.smartband.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class WatchPairingTest {

	private static String text(WatchPairing a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void startsPairingAndShowsThePairedBand() {
		Application app = RuntimeEnvironment.getApplication();
		WatchPairing a = Robolectric.buildActivity(WatchPairing.class).setup().get();
		a.findViewById(R.id.pair_sep_pbutton).performClick();
		boolean pairing = false;
		for (Intent i : shadowOf(app).getAllStartedServices())
			pairing |= i.getBooleanExtra("Pairing_BLE", false);
		assertTrue(pairing);

		// Background stores the band it paired with, then announces it.
		app.getSharedPreferences("SmartBandPrefs", 0).edit().putString("Pairing_Device_Address", "C4:BE:84:01:02:03")
				.putString("Pairing_Device_Version", "v2.7.2").commit();
		app.sendBroadcast(new Intent("com.gardenia.wristband.pair"));
		// The receiver runs only once the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("C4:BE:84:01:02:03", text(a, R.id.pair_sep_ID_val));
		assertEquals("v2.7.2", text(a, R.id.pair_sep_firmware_val));
		// Once a band is shown, the button offers to unpair.
		assertEquals(a.getString(R.string.Pair_Device_unpair), text(a, R.id.pair_sep_pbutton));
	}

	@Test
	public void aBandThatReconnectsWhileTheScreenIsOpenIsShown() {
		Application app = RuntimeEnvironment.getApplication();
		// The pair button is never clicked here; the broadcast alone updates the screen.
		WatchPairing a = Robolectric.buildActivity(WatchPairing.class).setup().get();
		app.getSharedPreferences("SmartBandPrefs", 0).edit().putString("Pairing_Device_Address", "C4:BE:84:01:02:03").commit();
		app.sendBroadcast(new Intent("com.gardenia.wristband.pair"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("C4:BE:84:01:02:03", text(a, R.id.pair_sep_ID_val));
	}

	@Test
	public void pairingFromTheCopyScreenListensToTheBandOnce() {
		Application app = RuntimeEnvironment.getApplication();
		WatchPairing_copy a = Robolectric.buildActivity(WatchPairing_copy.class).setup().get();
		a.findViewById(R.id.pair_sep_pbutton).performClick();
		int listeners = 0;
		// Only receivers whose filter has this action are counted; exactly one must be registered
		// after a single click.
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers())
			if (w.getIntentFilter().hasAction("com.example.bluetooth.le.WristBand.EXTRA_DATA.Simple.LAT"))
				listeners++;
		assertEquals(1, listeners);
	}
}
