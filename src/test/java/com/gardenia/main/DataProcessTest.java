package com.gardenia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DataProcessTest {

	private Intent next(DataProcess app) {
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(Background.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void commandsReachBackgroundAsItsExtras() {
		DataProcess app = (DataProcess) RuntimeEnvironment.getApplication();
		next(app); // started on launch
		app.PairingBLE();
		assertTrue(next(app).getBooleanExtra("Pairing_BLE", false));
		app.InitBGBLE();
		Intent init = next(app);
		assertTrue(init.getBooleanExtra("Init_BLE", false) && init.getBooleanExtra("Watch_Sync", false));
		app.Sync_Setting();
		assertTrue(next(app).getBooleanExtra("Setting_Sync", false));
		app.DismissBGBLE();
		assertTrue(next(app).getBooleanExtra("Service_Dismiss", false));
	}

	@Test
	public void backgroundBroadcastsReachDataProcess() {
		DataProcess app = (DataProcess) RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Background.ACTION_WATCH_STATUS).putExtra("Wristband_Status", 5));
		app.sendBroadcast(new Intent(Background.ACTION_WATCH_BUSY).putExtra("Wristband_isBusy", true));
		app.sendBroadcast(new Intent(Background.ACTION_WATCH_RELOAD).putExtra("Wristband_reload", true));
		ShadowLooper.idleMainLooper();
		assertEquals(5, app.GetDeviceConnection());
		assertTrue(app.getwatch_syncing());
		assertTrue(app.getDBstatus());

		// A disconnect clears the busy flag.
		app.sendBroadcast(new Intent(Background.ACTION_WATCH_STATUS).putExtra("Wristband_Status", 0));
		ShadowLooper.idleMainLooper();
		assertFalse(app.getwatch_syncing());
	}
}
