/*
 * Bound service that exposes a KeyValueBinder built from its five injected dependencies. onBind
 * creates the binder on the first bind and returns that same instance to every later bind, so all
 * clients share one binder.
 */
package com.misalia.relution.services;

import app.stats.NetworkStatsStore;

import app.device.DeviceManager;
import app.device.NetworkStatus;

import app.session.SessionHolder;

import app.module.RequestFactory;

import android.content.Intent;
import android.os.IBinder;

import injection.InjectingService;

public class KeyValueService extends InjectingService {

	NetworkStatsStore keyValueStore;
	DeviceManager keyValueRepository;
	SessionHolder keyValueCipher;
	NetworkStatus keyValueSync;
	RequestFactory keyValueCallbacks;

	private IBinder binder;

	@Override
	public IBinder onBind(final Intent intent) {
		// The binder is created lazily so the injected fields are already set when it is built.
		if (null == this.binder) {
			this.binder = new KeyValueBinder(this.keyValueStore, this.keyValueRepository, this.keyValueCipher, this.keyValueSync, this.keyValueCallbacks);
		}
		return this.binder;
	}
}
