// Stand-in for libpd's PdAudio: there is no audio device here, so each call is only logged
// (tag "PdAudio").
package org.puredata.android.io;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

public final class PdAudio
{
    private static final String TAG = "PdAudio";

    public static void initAudio(int sampleRate, int inChannels, int outChannels, int ticksPerBuffer, boolean restart) throws IOException
    {
        // Never throws here, unlike libpd, which fails when it cannot open the audio device.
        Log.i(TAG, "initAudio " + sampleRate + " Hz, " + inChannels + " in, " + outChannels + " out, " + ticksPerBuffer + " ticks");
    }

    public static void startAudio(Context context)
    {
        Log.i(TAG, "startAudio");
    }

    public static void stopAudio()
    {
        Log.i(TAG, "stopAudio");
    }

    public static void release()
    {
        Log.i(TAG, "release");
    }
}
