/*
 * Robolectric tests of the lock screen and the service that shows it. lockScreen builds a fully
 * set-up ZipperLockActivity on each call, and lockScreenPicture reads how its zipper image was
 * made; LockScreenPreferenceTest uses both. broadcast sends an intent and then idles the main
 * looper, so receivers registered by the service or activity run before each assertion. The tests
 * cover the service's screen-off handling, the clock, the battery icon and percent, dragging the
 * zipper, the back key and an incoming call.
 */
package com.syvolio.my_photo_syvolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

	private final Application app = RuntimeEnvironment.getApplication();

	static ZipperLockActivity lockScreen() {
		// setup takes the activity through create, start and resume, so its views and receivers
		// exist.
		return Robolectric.buildActivity(ZipperLockActivity.class).setup().get();
	}

	/** How the lock screen's picture was made, as Robolectric describes the bitmap. */
	static String lockScreenPicture(ZipperLockActivity lock) {
		// The description names the source and any scaling, such as "scaled to 480 x 800", or the
		// drawable last drawn, such as s1.
		return shadowOf(((BitmapDrawable) ((ImageView) lock.findViewById(R.id.zipImageView)).getDrawable()).getBitmap()).getDescription();
	}

	private void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		// Without the idle the broadcast would not yet have reached any receiver.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theServiceShowsTheLockScreenOnScreenOffUntilDestroyed() {
		ServiceController<LockScreenService> service = Robolectric.buildService(LockScreenService.class).create();
		// Once the service is created, a keyguard lock is expected to report itself disabled.
		assertFalse(shadowOf(app.getSystemService(KeyguardManager.class).newKeyguardLock("test")).isEnabled());
		broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		Intent shown = shadowOf(app).getNextStartedActivity();
		assertEquals(ZipperLockActivity.class.getName(), shown.getComponent().getClassName());
		// Masks the flags so only the NEW_TASK bit is compared.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, shown.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

		service.destroy();
		broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// After destroy the service's receiver no longer starts the lock screen.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void theClockFollowsTheSystems12Or24HourSettingAndEachMinuteTick() {
		TimeZone zone = TimeZone.getDefault();
		try {
			// a zone where it is now 15 o'clock, so that the 12- and 24-hour clocks differ
			int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
			// The offset makes local time 15 o'clock: at 09 UTC, (15 − 9 + 36) % 24 − 12 = 6, so
			// GMT+6; at 20 UTC it is −5. Adding 36 keeps the dividend positive, and the regexes
			// also accept the next hour in case the hour turns over during the test.
			TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (15 - hour + 36) % 24 - 12)));
			Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
			TextView time = lockScreen().findViewById(R.id.txttime);
			// A 12-hour clock with a leading zero, for example 03:07.
			assertTrue(time.getText().toString(), time.getText().toString().matches("0[34]:\\d\\d"));

			Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
			ZipperLockActivity lock = lockScreen();
			time = lock.findViewById(R.id.txttime);
			assertTrue(time.getText().toString(), time.getText().toString().matches("1[56]:\\d\\d"));
			String date = ((TextView) lock.findViewById(R.id.txtdate)).getText().toString();
			// Three-letter day, three-letter month, two-digit day of month and a trailing space.
			assertTrue(date, date.matches("[A-Z][a-z]{2}, [A-Z][a-z]{2}, \\d\\d "));

			TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (17 - hour + 36) % 24 - 12)));
			broadcast(new Intent(Intent.ACTION_TIME_TICK));
			// The same TextView shows the new hour, so the tick redraws the clock in the current
			// default zone.
			assertTrue(time.getText().toString(), time.getText().toString().matches("1[78]:\\d\\d"));
		} finally {
			// The default zone is global to the JVM, so it is restored for the tests that follow.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void theBatteryIconFollowsLevelScaleAndPlugAndThePercentIsShown() {
		ZipperLockActivity lock = lockScreen();
		// Each case is level, plugged and expected drawable: for example level 30 shows battery50,
		// while being plugged in shows battery_charging even at level 10.
		int[][] cases = { { 20, 0, R.drawable.battery20 }, { 30, 0, R.drawable.battery50 },
				{ 60, 0, R.drawable.battery75 }, { 90, 0, R.drawable.battery100 },
				{ 10, BatteryManager.BATTERY_PLUGGED_AC, R.drawable.battery_charging } };
		for (int[] c : cases) {
			broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", c[0]).putExtra("scale", 100)
					.putExtra("plugged", c[1]));
			assertEquals(c[2], shadowOf(lock.findViewById(R.id.bat).getBackground()).getCreatedFromResId());
			// With a scale of 100 the percent equals the level.
			assertEquals(c[0] + "%", ((TextView) lock.findViewById(R.id.batper)).getText().toString());
		}
	}

	private static void touch(View view, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// Sends only move events with no down event, so the zipper is expected to react to moves
		// alone.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
	}

	@Test
	public void draggingTheZipperDownOpensItAndTheNextTouchUnlocksButATouchAwayStartsOver() {
		ZipperLockActivity lock = lockScreen();
		View zip = lock.findViewById(R.id.zipImageView);
		int width = zip.getWidth(), height = zip.getHeight();
		touch(zip, width / 2, height / 20);
		touch(zip, width / 10, height / 2);
		touch(zip, width / 2, height - 1);
		// A drag that strays to the side at mid-height leaves the zipper closed, at s1.
		assertTrue(lockScreenPicture(lock).endsWith("drawable/s1"));

		touch(zip, width / 2, height / 20);
		touch(zip, width / 2, height / 2);
		// A straight drag down the middle opens it in steps: half way gives s6 and the bottom s10.
		assertTrue(lockScreenPicture(lock).endsWith("drawable/s6"));
		touch(zip, width / 2, height - 1);
		assertTrue(lockScreenPicture(lock).endsWith("drawable/s10"));
		assertFalse(lock.isFinishing());
		// Only a further touch after the zipper is fully open unlocks the screen.
		touch(zip, width / 2, height - 1);
		assertTrue(lock.isFinishing());
	}

	@Test
	public void backIsIgnoredAndACallGoingOffHookUnlocksOnlyTheShownLockScreen() {
		// Taken through destroy first, so the call must reach only the live lock screen.
		ZipperLockActivity gone = Robolectric.buildActivity(ZipperLockActivity.class).setup().pause().stop().destroy().get();
		ZipperLockActivity lock = lockScreen();
		lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(lock.isFinishing());
		// Changing the call state notifies the phone-state listener the lock screen registered.
		shadowOf(lock.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertTrue(lock.isFinishing());
		assertFalse(gone.isFinishing());
	}
}
