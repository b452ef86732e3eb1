package com.evveza.yuepai;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * SystemClock.sleep on a background thread sleeps for real: the plan lists' banner threads loop on it, and
 * Robolectric's own version returns at once, so they would flood the main looper. Such a thread never ends by itself,
 * so once the test that started it is over it stays asleep instead of posting into the next test. On the main
 * thread it advances Robolectric's clock as before.
 */
@Implements(SystemClock.class)
public class RealSleepSystemClock extends ShadowPausedSystemClock {

	private static final ThreadLocal<Object> STARTED_IN = new ThreadLocal<Object>();

	@Implementation
	protected static void sleep(long millis) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			ShadowPausedSystemClock.sleep(millis);
			return;
		}
		if (STARTED_IN.get() == null) {
			STARTED_IN.set(RuntimeEnvironment.getApplication());
		}
		try {
			Thread.sleep(millis);
			while (STARTED_IN.get() != RuntimeEnvironment.getApplication()) {
				Thread.sleep(Long.MAX_VALUE);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
