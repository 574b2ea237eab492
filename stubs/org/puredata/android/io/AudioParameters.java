// Stand-in for libpd's AudioParameters: there is no audio device here, so it suggests a common rate.
package org.puredata.android.io;

public final class AudioParameters
{
    public static int suggestSampleRate()
    {
        return 44100;
    }
}
