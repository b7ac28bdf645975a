// Stand-in for Google's ads SDK, which is not served here: no ad is ever loaded, so no callback fires.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
