package com.syvolio.my_photo_syvolio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.preference.PreferenceActivity;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as a phone's launcher would, and prints the titles that its first screen shows. */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/** Resolves the MAIN/LAUNCHER activity of the manifest and starts it. */
	static PreferenceActivity launch() throws ClassNotFoundException {
		Context app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// Throws NullPointerException if this package declares no MAIN/LAUNCHER activity.
		ActivityInfo info = app.getPackageManager().resolveActivity(main, 0).activityInfo;
		Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
		// The launcher intent itself is passed, pointed at the resolved class, so the activity
		// sees what a launcher would send.
		return (PreferenceActivity) Robolectric.buildActivity(type, main.setClassName(app, info.name)).setup().get();
	}

	/** The title text of each row, as the list shows it. */
	static String title(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(android.R.id.title)).getText().toString();
	}

	@Test
	public void start() throws Exception {
		ListView list = launch().getListView();
		System.out.println(list.getContext().getString(R.string.app_name));
		for (int row = 0; row < list.getAdapter().getCount(); row++)
			System.out.println("  " + title(list, row));
	}
}
