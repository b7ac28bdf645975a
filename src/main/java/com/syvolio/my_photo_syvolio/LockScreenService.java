/*
 * Background service that, once started, disables the system keyguard. For as long as it lives, it
 * keeps a LockScreenReceiver registered for screen-off broadcasts.
 */
package com.syvolio.my_photo_syvolio;

import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class LockScreenService extends Service {
	LockScreenReceiver lockScreenReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onCreate() {

		KeyguardManager kgm = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		KeyguardLock kl = kgm.newKeyguardLock("IN");
		kl.disableKeyguard();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		lockScreenReceiver = new LockScreenReceiver();
		registerReceiver(lockScreenReceiver, filter);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(lockScreenReceiver);

	}
}
