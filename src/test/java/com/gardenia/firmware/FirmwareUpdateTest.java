/*
 * Follows the firmware upgrade path that starts from Setting's upgrade row. With no band version
 * stored, the row only shows the no-device dialog and starts nothing. Once a version is stored,
 * the row starts FirmwareUpdate, which shows the version. Pressing Go_Update starts a background
 * check that ends in the other-error dialog, and the test polls the main looper until that dialog
 * appears.
 */
package com.gardenia.firmware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.gardenia.setting.Setting;
import com.tormeno.smartband.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {

	@Test
	public void opensOnceTheBandVersionIsKnownAndTheCheckEndsInItsOwnMessage() throws Exception {
		Setting s = Robolectric.buildActivity(Setting.class).setup().get();
		s.findViewById(R.id.upgradeRow).performClick();
		// Nothing may be started while the band version is unknown.
		assertNull(shadowOf(s).getNextStartedActivity());
		assertEquals(s.getString(R.string.Bluetooth_Device_Pairing_NoDevice_firmware),
				((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());

		// With a version written, the same click must now open the update screen.
		s.getSharedPreferences("SmartBandPrefs", 0).edit().putString("Pairing_Device_Version", "v2.7.2").commit();
		s.findViewById(R.id.upgradeRow).performClick();
		Intent open = shadowOf(s).getNextStartedActivity();
		assertEquals(FirmwareUpdate.class.getName(), open.getComponent().getClassName());

		// The screen is built from the very intent Setting started, so it receives the same
		// extras.
		FirmwareUpdate f = Robolectric.buildActivity(FirmwareUpdate.class, open).setup().get();
		// The expected text contains two spaces between the label and the version.
		assertEquals("Version  v2.7.2", ((TextView) f.findViewById(R.id.firmwareupdate_version)).getText().toString());
		f.findViewById(R.id.Go_Update).performClick();
		// The check thread waits a second, then cannot build the hidden server address.
		String expected = f.getString(R.string.Firmware_Update_Dialog_Update_Other_Error);
		AlertDialog d = null;
		// The loop polls up to 50 times, 100 ms apart (about five seconds), and idles the main
		// looper each time so the dialog posted by the check thread can appear. It stops at the
		// first dialog that carries the expected message.
		for (int i = 0; i < 50 && (d == null || !expected.equals(shadowOf(d).getMessage())); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			d = ShadowAlertDialog.getLatestAlertDialog();
		}
		assertEquals(expected, shadowOf(d).getMessage().toString());
	}
}
