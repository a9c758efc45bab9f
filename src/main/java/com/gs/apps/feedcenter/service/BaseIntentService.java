/*
 * Adds nothing to IntentService; the name passed in names the worker thread.
 */
package com.gs.apps.feedcenter.service;

import android.app.IntentService;

/**
 * Base of the app's services; each runs its intents one at a time on a worker thread.
 */
public abstract class BaseIntentService extends IntentService {

	public BaseIntentService(String name) {
		super(name);
	}
}
