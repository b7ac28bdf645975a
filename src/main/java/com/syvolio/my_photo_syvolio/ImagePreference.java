/*
 * A preference row whose title and icon come from the public fields title and mImage, applied each
 * time the row's view is bound.
 */
package com.syvolio.my_photo_syvolio;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

public class ImagePreference extends Preference {

	public String title;
	public int mImage;

	public ImagePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onBindView(View view) {
		setTitle(title);
		setIcon(mImage);
		// Runs after both setters so the base binding fills the row's view with the title and icon
		// just set.
		super.onBindView(view);
	}
}
