/*
 * Full-screen lock activity that draws a photo under a zipper overlay and finishes once the zipper
 * has been dragged down a middle column of the view. The photo path comes from the default
 * preferences, with a bundled splash image as fallback. Each touch event resets the zipper to its
 * first frame. It then picks a frame from the finger's height, but only while a drag that began at
 * the top middle is still inside the column. After the last frame has been drawn, the next touch
 * event finishes the activity. Receivers keep the clock, date and battery icon current, an
 * off-hook call also finishes the activity, and onDestroy removes everything that onCreate
 * registered.
 */
package com.syvolio.my_photo_syvolio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ZipperLockActivity extends Activity {

	ImageView batteryImageView;
	TextView timeView, dateView, batteryPercentView;
	Typeface typeface;
	Bitmap bitmap;

	SharedPreferences prefs;
	String photoPath;
	Bitmap photo;
	/**
	 * Middle band of the view's width, from 2/5 to 3/5 with both ends excluded, recomputed on
	 * every touch. For a 480-pixel view it runs from 192 to 288.
	 */
	private int mStartWidthRange;
	private int mEndWidthRange;
	private int mScreenHeight;
	private int mScreenWidth;
	private ImageView zipImageView;

	/**
	 * Overlay frames indexed by setImage, from 0 to 9.
	 */
	private final int IMAGE_UNZIP[] = { R.drawable.s1, R.drawable.s2,
			R.drawable.s3, R.drawable.s4, R.drawable.s5, R.drawable.s6,
			R.drawable.s7, R.drawable.s8, R.drawable.s9, R.drawable.s10 };

	/**
	 * After setImage(i) this holds i + 1, so 10 means frame 9 was drawn.
	 */
	private int frameNumber = 0;
	/**
	 * Set when a touch lands in the top sixth of the middle band. Only while it stays set do later
	 * touches in the band move the zipper.
	 */
	private boolean isDownFromStart = false;

	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Missing extras read as 0. With scale 0 the quarter is also 0, so any level above 0
			// shows the full icon when unplugged.
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
			setBatteryIcon(findViewById(R.id.bat), level, plugged, scale);

			batteryPercentView.setText(String.valueOf(level) + "%");

		}
	};

	public static void setBatteryIcon(View v, int level, int plugged,
			int scale) {
		// Example: scale 100 gives a quarter of 25. Unplugged at level 60 fails the 25 and 50
		// checks and gets battery75. Any non-zero plugged value shows the charging icon whatever
		// the level.
		int quarter = scale / 4;
		int nResID;
		if (plugged == 0) {
			if (level <= quarter)
				nResID = R.drawable.battery20;
			else if (level <= quarter * 2 && level > quarter)
				nResID = R.drawable.battery50;
			else if (level <= quarter * 3 && level > quarter * 2)
				nResID = R.drawable.battery75;
			else
				nResID = R.drawable.battery100;
		} else
			nResID = R.drawable.battery_charging;
		v.setBackgroundResource(nResID);
	}

	private BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateclock();
		}
	};

	private StateListener stateListener;

	/**
	 * Finishes the lock screen when a call goes off hook; other call states are ignored.
	 */
	class StateListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {

			super.onCallStateChanged(state, incomingNumber);

			switch (state) {
			case TelephonyManager.CALL_STATE_OFFHOOK:

				finish();
				break;
			default:
				break;

			}

		}

	}

	/**
	 * Cases 0 to 9 each combine the photo with IMAGE_UNZIP[frame] and set frameNumber to frame +
	 * 1. Any other value leaves both the view and frameNumber unchanged.
	 */
	private void setImage(int frame) {
		switch (frame) {
		case 0:
			Bitmap frame1 = combineImages(photo,
					BitmapFactory.decodeResource(getResources(),
							IMAGE_UNZIP[0]));
			zipImageView.setImageBitmap(frame1);
			frameNumber = 1;
			break;

		case 1:
			Bitmap frame2 = combineImages(photo,
					BitmapFactory.decodeResource(getResources(),
							IMAGE_UNZIP[1]));
			zipImageView.setImageBitmap(frame2);
			frameNumber = 2;
			break;

		case 2:
			Bitmap frame3 = combineImages(photo,
					BitmapFactory.decodeResource(getResources(),
							IMAGE_UNZIP[2]));
			zipImageView.setImageBitmap(frame3);
			frameNumber = 3;
			break;

		case 3:
			Bitmap frame4 = combineImages(photo,
					BitmapFactory.decodeResource(getResources(),
							IMAGE_UNZIP[3]));
			zipImageView.setImageBitmap(frame4);
			frameNumber = 4;
			break;

		case 4:
			Bitmap frame5 = combineImages(photo,
					BitmapFactory.decodeResource(getResources(),
							IMAGE_UNZIP[4]));
			zipImageView.setImageBitmap(frame5);
			frameNumber = 5;
			break;

		case 5:
			Bitmap frame6 = combineImages(photo,
					BitmapFactory.decodeResource(getResources(),
							IMAGE_UNZIP[5]));
			zipImageView.setImageBitmap(frame6);
			frameNumber = 6;
			break;
		case 6:
			Bitmap frame7 = combineImages(photo,
					BitmapFactory.decodeResource(getResources(),
							IMAGE_UNZIP[6]));
			zipImageView.setImageBitmap(frame7);
			frameNumber = 7;
			break;
		case 7:
			Bitmap frame8 = combineImages(photo,
					BitmapFactory.decodeResource(getResources(),
							IMAGE_UNZIP[7]));
			zipImageView.setImageBitmap(frame8);
			frameNumber = 8;
			break;
		case 8:
			Bitmap frame9 = combineImages(photo,
					BitmapFactory.decodeResource(getResources(),
							IMAGE_UNZIP[8]));
			zipImageView.setImageBitmap(frame9);
			frameNumber = 9;
			break;
		case 9:
			Bitmap frame10 = combineImages(photo,
					BitmapFactory.decodeResource(getResources(),
							IMAGE_UNZIP[9]));
			zipImageView.setImageBitmap(frame10);
			frameNumber = 10;
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zipper_lock);

		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The empty default means no photo was chosen. decodeFile returns null for a path it
		// cannot decode, and either case falls back to the splash drawable.
		photoPath = prefs.getString("image", "");
		zipImageView = findViewById(R.id.zipImageView);
		if (!photoPath.isEmpty()) {
			bitmap =BitmapFactory.decodeFile(photoPath);
			Toast.makeText(getApplicationContext(), " " + photoPath, Toast.LENGTH_LONG).show();
        }
		if (bitmap == null) {
        	bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.splash);
		}
		// Scaling to a fixed 480x800 gives every frame the same background whatever the source
		// size.
		photo = Bitmap.createScaledBitmap(bitmap, 480, 800, true);

		Bitmap frame1 = combineImages(photo,
				BitmapFactory.decodeResource(getResources(), IMAGE_UNZIP[0]));
		zipImageView.setImageBitmap(frame1);
		// Battery
		registerReceiver(mBatInfoReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		

		typeface = Typeface.createFromAsset(getAssets(), "BrushScriptStd.otf");

		timeView = findViewById(R.id.txttime);
		dateView = findViewById(R.id.txtdate);

		batteryPercentView = findViewById(R.id.batper);

		timeView.setTypeface(typeface);
		dateView.setTypeface(typeface);

		batteryPercentView.setTypeface(typeface);

		updateclock();
		// ACTION_TIME_TICK arrives once a minute, so updateclock runs right away to fill the views
		// before the first tick.
		registerReceiver(mTimeReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));

		new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				Bitmap frame1 = combineImages(photo, BitmapFactory
						.decodeResource(getResources(), IMAGE_UNZIP[0]));
				zipImageView.setImageBitmap(frame1);
				frameNumber = msg.arg1;
				return false;
			}
		});

		zipImageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Sizes are read on each touch, once the view has been laid out, rather than in
				// onCreate.
				mScreenHeight = zipImageView.getHeight();
				mScreenWidth = zipImageView.getWidth();
				mStartWidthRange = (mScreenWidth / 5 * 2);
				mEndWidthRange = (mScreenWidth / 5 * 3);

				// Once frame 9 has been drawn, the next event of any kind finishes the activity.
				if (frameNumber >= 10) {
					frameNumber = 0;
					isDownFromStart = true;
					finish();
				} else {
					// Every event first redraws frame 0, which leaves frameNumber at 1.
					// frameNumber therefore reaches 10 only when this same event goes on to draw
					// frame 9.
					frameNumber = 0;
					setImage(frameNumber);
					if (event.getY() < mScreenHeight / 6
							&& (event.getX() > mStartWidthRange && event.getX() < mEndWidthRange)) {
						isDownFromStart = true;
					} else if (isDownFromStart
							&& (event.getX() > mStartWidthRange && event.getX() < mEndWidthRange)) {

						// The frame is the finger's height in tenths of the view, using integer
						// division. For height 800 each step is 80, so y = 650 gives frame 8 and y
						// = 790 gives frame 9.
						int frame = (int) (event.getY() / (mScreenHeight / 10));
						setImage(frame);
					} else {
						// Leaving the band clears the drag, so it has to start again from the top.
						isDownFromStart = false;
					}

				}
				return true;
			}
		});

		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		stateListener = new StateListener();

		telephonyManager.listen(stateListener,
				PhoneStateListener.LISTEN_CALL_STATE);

	}

	@SuppressLint("SimpleDateFormat")
	public void updateclock() {
		// Gives the weekday, month and day in the default locale.
		String currentDate = new SimpleDateFormat("EEE, MMM, dd ")
				.format(new Date());

		dateView.setText(currentDate);

		// Only the value 12 selects the 12-hour pattern, which has no AM/PM marker. A null or any
		// other value gives 24-hour time.
		if ("12".equalsIgnoreCase(Settings.System.getString(getContentResolver(),
				Settings.System.TIME_12_24))) {
			SimpleDateFormat dt = new SimpleDateFormat("hh:mm");
			Calendar cal = Calendar.getInstance();
			timeView.setText(dt.format(cal.getTime()));

		}

		else {
			SimpleDateFormat dt = new SimpleDateFormat("HH:mm");
			Calendar cal = Calendar.getInstance();
			timeView.setText(dt.format(cal.getTime()));

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// if keyCode is back
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning false for back skips super.onKeyDown, so the default back handling does
			// not start from this key press.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mBatInfoReceiver);
		unregisterReceiver(mTimeReceiver);
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(stateListener,
				PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The result takes the overlay's size, so the background is drawn at the origin and cropped to
	 * that size. The overlay is then drawn on top, and the background shows through the overlay's
	 * transparent areas.
	 */
	public Bitmap combineImages(Bitmap background, Bitmap overlay) {
		Bitmap combined = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas comboImage = new Canvas(combined);

		comboImage.drawBitmap(background, 0f, 0f, null);
		comboImage.drawBitmap(overlay, 0f, 0f, null);

		return combined;
	}

}
