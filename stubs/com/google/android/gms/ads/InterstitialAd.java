// Stand-in for the ad SDK's InterstitialAd: no ad network here. An ad counts as loaded once loadAd
// has run, and show only logs (tag "InterstitialAd").
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd
{
    private static final String TAG = "InterstitialAd";
    private boolean loaded;

    public InterstitialAd(Context context)
    {
    }

    public void setAdUnitId(String adUnitId)
    {
    }

    public void loadAd(AdRequest request)
    {
        // Counts as loaded at once, unlike the SDK, which loads asynchronously.
        loaded = true;
        Log.i(TAG, "loadAd");
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    public void show()
    {
        Log.i(TAG, "show");
    }
}
