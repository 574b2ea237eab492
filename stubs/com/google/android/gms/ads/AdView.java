// Stand-in for the ad SDK's banner: no ad network here. It shows a plain grey strip, as high as its
// AdSize, across the width it is given.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View
{
    private AdSize adSize;

    public AdView(Context context)
    {
        super(context);
        setBackgroundColor(Color.GRAY);
    }

    public void setAdSize(AdSize adSize)
    {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId)
    {
    }

    /**
     * Requests nothing, unlike the SDK, which fetches and shows an ad.
     */
    public void loadAd(AdRequest request)
    {
    }

    public void destroy()
    {
        // No ad is loaded here, so there is nothing to free.
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int height = Math.round(adSize.heightDp * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }
}
