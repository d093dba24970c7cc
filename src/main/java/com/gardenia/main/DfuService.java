package com.gardenia.main;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * {@link DfuBaseService} that sets the notification target.
 * See {@link NotificationActivity} for the notification target.
 */
public class DfuService extends DfuBaseService {
	
	/**
	 * Return the target activity for the service
	 */
	@Override
	public Class getNotificationTarget() {
		// Notifications raised by the firmware-update service open this activity.
		return NotificationActivity.class;
	}
}
