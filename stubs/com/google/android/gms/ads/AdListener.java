// Stand-in for the ad service's AdListener (the service can't be reached here): see README.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
