/*
 * Clears the controller cache when the app starts after an update. It does so if
 * BuggyAndroidManager flags the device, or if the previous version is below 300; an old version of
 * 0 skips only the version check. When both conditions hold, the cache is cleared twice.
 */
package com.norneno.domain.managers;

import android.content.Context;
import android.os.Handler;

import com.norneno.domain.controller.NorneNoController;

public class ChangeVersionAppManager extends BaseManager {

	private static final long TIME_OUT_MIGRATION = 10_000;
	private static final int UPDATE_VERSION_API = 300;

	private NorneNoController norneNoController = new NorneNoController();

	private Context context;


	public ChangeVersionAppManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public void run(int oldVersion) {
		if (BuggyAndroidManager.isBuggyAndroid(context)) {
			clearCache();
		}

		// Example: oldVersion 250 clears the cache, while 300 or more does not.
		if (oldVersion == 0) return;

		if (oldVersion < UPDATE_VERSION_API) {
			clearCache();
		}

	}

	private void clearCache() {
		norneNoController.attach(context);
		norneNoController.clearCache();
		// new Handler() binds to the calling thread's Looper, so run must be called on a thread
		// that has one; the detach happens 10 seconds later.
		new Handler().postDelayed(this::detachController, TIME_OUT_MIGRATION);
	}

	void detachController() {
		norneNoController.detach();
	}
}
