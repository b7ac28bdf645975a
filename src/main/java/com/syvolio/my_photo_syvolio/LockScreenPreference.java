/*
 * Settings screen that loads its preferences from XML, shows a banner ad, loads an interstitial,
 * starts LockScreenService, and sends preference taps to store pages or a share sheet. The rate
 * and more-apps rows get anonymous listeners in initPreferences. The share row and the four app
 * rows use the activity itself as listener, and onPreferenceClick tells them apart by reference.
 * Store pages open through crossPromotion as a view intent. Pressing back shows the interstitial
 * if it has loaded, and otherwise finishes.
 */
package com.syvolio.my_photo_syvolio;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class LockScreenPreference extends PreferenceActivity implements
OnPreferenceClickListener {
	
	/**
	 * Created and loaded in onCreate, and read only by displayInterstitial when back is pressed.
	 */
	private InterstitialAd mInterstitialAd;
	
	
	
	/**
	 * Opens the given link with a view intent, so a market-scheme link goes to whichever app
	 * handles that scheme and an https link goes to a browser or store app.
	 */
	private void crossPromotion(String appLink) {
		
		Intent goToMarket = new Intent(Intent.ACTION_VIEW)
				.setData(Uri.parse(appLink));
		startActivity(goToMarket);
    }
	
	private void initPreferences() {
		// Rate
				 Preference rateApp = findPreference("rateApp");
				 // findPreference looks up the row declared with key rateApp in the prefs XML. The
				 // link is built from this app's own package name, so it opens this app's own
				 // store page.
				 rateApp.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					 public boolean onPreferenceClick(Preference preference) {
						 String appLink = "market://details?id=" + getApplicationContext().getPackageName();
			    			crossPromotion(appLink);
			    			
						 // Returning false leaves the click to the default preference handling as
						 // well.
						 return false;
					 }
				 });
				  
				 
				 // More Apps
				 Preference other = findPreference("moreApp");
				 // Opens a fixed developer page rather than a page for one package.
				 other.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					 public boolean onPreferenceClick(Preference preference) {
						 String appLink = "https://play.google.com/store/apps/developer?id=Example%20Studio&hl=en";
			    			crossPromotion(appLink);
						 
						 return false;
					 }
				 });
				 
				    
				    
				 
	}
	
	/**
	 * Set in onCreate by casting rows of the prefs XML, so each of these keys has to be declared
	 * there as an ImagePreference. These references are what onPreferenceClick compares against.
	 */
	private ImagePreference shareToPreference;
	private ImagePreference app1;
	private ImagePreference app2;
	private ImagePreference app3;
	private ImagePreference app4;
	
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		startService(new Intent(this,LockScreenService.class));
		addPreferencesFromResource(R.xml.prefs);
		// Preferences are inflated first. ad_layout then replaces the default content view, so it
		// has to provide the preference list as well as the adView banner.
		setContentView(R.layout.ad_layout);
		AdView mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
	    initPreferences();
	    
	
		startService(new Intent(this, LockScreenService.class));
		mInterstitialAd = new InterstitialAd(this);
	    // The same AdRequest built for the banner is reused for the interstitial.
	    mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstial_ad_unit_id));
	 // Load ads into Interstitial Ads
			mInterstitialAd.loadAd(adRequest);
			// Both callbacks only call the defaults, so a closed or failed ad triggers nothing
			// further here.
			mInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					
				}
				
			});
		
		 
		 	// Touches outside this spinner and the back key cannot close it while the ads start
		 	// loading.
		 	final ProgressDialog progressDialog = new ProgressDialog(this);
	        progressDialog.setMax(100);
	        progressDialog.setMessage("Loading...");
	        progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
	        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        progressDialog.show();

	        // A worker thread waits 2000 ms and then dismisses the dialog, so onCreate returns
	        // without waiting.
	        Thread splashThread = new Thread(new Runnable() {
	            @Override
	            public void run() {
	                try {
	                    Thread.sleep(2000);
	                    progressDialog.dismiss();
	                } catch (InterruptedException e) {
	                    e.printStackTrace();
	                }
	            }
	        });
	        splashThread.start();
	        
	    shareToPreference = (ImagePreference) findPreference("sharing");
		shareToPreference.setOnPreferenceClickListener(this);
		shareToPreference.title = getResources().getString(R.string.paper_share_to);
		shareToPreference.mImage = R.drawable.share;
		
		
		   app1 = (ImagePreference) findPreference("app1");
		   app1.setOnPreferenceClickListener(this);
		   app1.title = getResources().getString(R.string.app1);
		   app1.mImage = R.drawable.butterfly_2;
				

		   app2 = (ImagePreference) findPreference("app2");
		   app2.setOnPreferenceClickListener(this);
		   app2.title = getResources().getString(R.string.app2);
		   app2.mImage = R.drawable.love_2;
				

		   app3 = (ImagePreference) findPreference("app3");
		   app3.setOnPreferenceClickListener(this);
		   app3.title = getResources().getString(R.string.app3);
		   app3.mImage = R.drawable.teddy_2;
				

		   app4 = (ImagePreference) findPreference("app4");
		   app4.setOnPreferenceClickListener(this);
		   app4.title = getResources().getString(R.string.app4);
		   app4.mImage = R.drawable.rain_2;
		   
	     
	}
	
	/**
	 * The interstitial is tried first, and super.onBackPressed then finishes the activity as
	 * usual.
	 */
	public void onBackPressed() {
     	displayInterstitial();
        super.onBackPressed();

	
	}
	private void displayInterstitial() {

		
		// isLoaded is false while the ad is still loading or after it failed to load, and in that
		// case the activity finishes at once.
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		} else {
			finish();

		}

	}
	
	protected void onPause() {
		super.onPause();
	}
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Rows are matched by reference to the fields set in onCreate. Any other preference falls
		// through, and only false is returned.
		if(preference == shareToPreference){
			shareThisApp();
		}else if(preference == app1){
			crossPromotion("https://play.google.com/store/apps/details?id=com.syvolio.butterfly_syvolio");
		}else if(preference == app2){
			crossPromotion("https://play.google.com/store/apps/details?id=com.syvolio.love_syvolio");
		}else if(preference == app3){
			crossPromotion("https://play.google.com/store/apps/details?id=com.syvolio.teddy_bear_syvolio");
		}else if(preference == app4){
			crossPromotion("https://play.google.com/store/apps/details?id=com.syvolio.raindrops_syvolio");
		}
		

		return false;
	}
	
	/**
	 * Builds a plain-text send intent whose body is the prefix and content strings joined with no
	 * separator. It shows a chooser titled with the activity's title.
	 */
	private void shareThisApp() {
		String share_title = getString(R.string.share_title);
		String share_text_prefix = getString(R.string.share_text_prefix);
		String share_text_content = getString(R.string.share_text_content);
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, share_title);
		share.putExtra(Intent.EXTRA_TEXT, share_text_prefix + share_text_content);
		
		startActivity(Intent.createChooser(share, getTitle()));
	}


}
