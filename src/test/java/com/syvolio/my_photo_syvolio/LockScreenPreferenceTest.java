/*
 * Robolectric tests of the app's launcher preference screen, launched fresh for each test through
 * Start.launch. They check what opening the screen does: it starts LockScreenService, shows eight
 * rows, an ad banner and a loading spinner. Rows are clicked by key through click(), which returns
 * the intent the click started, so each test reads the store, share and promoted-app intents. The
 * last test enters a photo path in the image dialog and then builds lock screens with
 * LockScreenTest's helpers, so the saved path and the lock screen's picture are checked together.
 */
package com.syvolio.my_photo_syvolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LockScreenPreferenceTest {

	private PreferenceActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		activity = Start.launch();
		// The PreferenceActivity's list; each adapter item is the Preference for one row.
		list = activity.getListView();
	}

	/** Clicks the row of the preference with this key, as a user would; returns the activity that it started. */
	private Intent click(String key) {
		ListAdapter adapter = list.getAdapter();
		int row = 0;
		// A key that no row has runs the index past the adapter's count, which ends in an
		// exception rather than a failed assertion.
		while (!key.equals(((Preference) adapter.getItem(row)).getKey()))
			row++;
		// Goes through the list's item-click handling with the row's own view, position and id, as
		// a tap would.
		list.performItemClick(adapter.getView(row, null, list), row, adapter.getItemId(row));
		// Pops the next queued intent, so each click's intent is read exactly once.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void openingStartsTheServiceAndShowsPreferencesBannerAndSpinner() throws Exception {
		assertEquals(LockScreenService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
		assertEquals(8, list.getAdapter().getCount());
		assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
		// At launch the newest dialog is the spinner.
		ProgressDialog spinner = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(spinner.isShowing());
		assertEquals("Loading...", shadowOf(spinner).getMessage());
		// The real-time wait and the main-looper idle together give the activity's delayed
		// dismissal a chance to run before the check.
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(spinner.isShowing());
	}

	@Test
	public void rateAndMoreAppsOpenTheStore() {
		assertEquals(Uri.parse("market://details?id=com.syvolio.my_photo_syvolio"), click("rateApp").getData());
		assertEquals("/store/apps/developer", click("moreApp").getData().getPath());
	}

	@Test
	public void shareOffersTheAppsTextInAChooser() {
		Intent chooser = click("sharing");
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the actual send intent in EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals(activity.getString(R.string.share_title), share.getStringExtra(Intent.EXTRA_SUBJECT));
		// The text is the prefix and content strings joined with nothing between them.
		assertEquals(activity.getString(R.string.share_text_prefix) + activity.getString(R.string.share_text_content),
				share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void imageRowsShowTitleAndImageAndPromotedAppsOpenTheirStorePages() {
		// Rows 3 to 7 are the image rows; titles[n] and images[n] belong to row 3 + n.
		int[] titles = { R.string.paper_share_to, R.string.app1, R.string.app2, R.string.app3, R.string.app4 };
		int[] images = { R.drawable.share, R.drawable.butterfly_2, R.drawable.love_2, R.drawable.teddy_2, R.drawable.rain_2 };
		// Only four apps: the share row has no store page, and apps[n] pairs with key "app" + (n +
		// 1).
		String[] apps = { "butterfly_syvolio", "love_syvolio", "teddy_bear_syvolio", "raindrops_syvolio" };
		for (int n = 0; n < titles.length; n++) {
			View row = list.getAdapter().getView(3 + n, null, list);
			assertEquals(activity.getString(titles[n]), ((TextView) row.findViewById(android.R.id.title)).getText().toString());
			ImageView icon = row.findViewById(android.R.id.icon);
			assertEquals(View.VISIBLE, icon.getVisibility());
			assertEquals(View.VISIBLE, row.findViewById(android.R.id.icon_frame).getVisibility());
			// Checks the icon was made from that drawable resource.
			assertEquals(images[n], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		for (int n = 0; n < apps.length; n++)
			assertEquals("com.syvolio." + apps[n], click("app" + (n + 1)).getData().getQueryParameter("id"));
	}

	@Test
	public void backWithNoInterstitialLoadedFinishes() {
		// With no interstitial loaded, back must finish the activity directly.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	private void enterPhotoPath(String path) {
		// The image row opens a dialog with an EditText; the started intent is not needed here.
		click("image");
		Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(android.R.id.edit)).setText(path);
		((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets work posted by the positive button run before the lock screen is built.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theLockScreenShowsThePhotoWhosePathIsEnteredOrSplashWhenMissingOrCleared() throws Exception {
		File file = new File(activity.getFilesDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A real 40 × 60 PNG, so the expected 480 × 800 shows the picture is scaled to that
			// size whatever its source size.
			Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		enterPhotoPath(file.getPath());
		String picture = LockScreenTest.lockScreenPicture(LockScreenTest.lockScreen());
		assertTrue(picture, picture.contains("Bitmap for file:" + file.getPath() + " scaled to 480 x 800"));
		// The save is confirmed with a toast of a space followed by the path.
		assertEquals(" " + file.getPath(), ShadowToast.getTextOfLatestToast());

		file.delete();
		// Makes decoding a file that no longer exists fail, so the lock screen must fall back to
		// the splash drawable.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		picture = LockScreenTest.lockScreenPicture(LockScreenTest.lockScreen());
		assertTrue(picture, picture.contains("drawable/splash scaled to 480 x 800"));

		// An empty path also leaves the lock screen showing splash.
		enterPhotoPath("");
		picture = LockScreenTest.lockScreenPicture(LockScreenTest.lockScreen());
		assertTrue(picture, picture.contains("drawable/splash scaled to 480 x 800"));
	}
}
