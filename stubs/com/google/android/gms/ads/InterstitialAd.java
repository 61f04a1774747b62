// Stand-in for the ad service's InterstitialAd (the service can't be reached here): see README.
// No network: loading with a unit id makes an ad ready; show() uses it up and closes it at once.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (mAdUnitId != null) {
            mLoaded = true;
            if (mAdListener != null) {
                // Called at once, unlike the real ad, which loads over the network.
                mAdListener.onAdLoaded();
            }
        }
    }

    public void show() {
        if (mLoaded) {
            mLoaded = false;
            if (mAdListener != null) {
                mAdListener.onAdClosed();
            }
        }
    }
}
