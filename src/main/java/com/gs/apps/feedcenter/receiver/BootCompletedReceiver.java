/*
 * Runs for each boot broadcast it receives. It starts SchedulerService only when AppPreferences
 * reports sync as enabled; otherwise the broadcast is ignored and nothing is scheduled.
 */
package com.gs.apps.feedcenter.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gs.apps.feedcenter.service.SchedulerService;
import com.gs.apps.feedcenter.util.AppPreferences;

/**
 * Alarms do not survive a reboot, so the feeds are scheduled again. Enabled at login and disabled
 * at logout through AppUtils.setBootReceiverEnabled.
 */
public class BootCompletedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (AppPreferences.isSyncEnabled())
			context.startService(new Intent(context, SchedulerService.class));
	}
}
