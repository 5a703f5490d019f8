// Stand-in for the ad service's InterstitialAd: the ad service is not rebuilt here. loadAd fetches
// nothing and marks the ad loaded; show() displays nothing and uses the loaded ad up.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
    }
}
