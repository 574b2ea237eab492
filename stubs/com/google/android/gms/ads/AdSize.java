// Stand-in for the ad SDK's AdSize: only the banner height that the stand-in AdView draws.
package com.google.android.gms.ads;

public final class AdSize
{
    /**
     * Always 50 dp here; the SDK's smart banner height varies with screen height.
     */
    public static final AdSize SMART_BANNER = new AdSize(50);

    final int heightDp;

    private AdSize(int heightDp)
    {
        this.heightDp = heightDp;
    }
}
