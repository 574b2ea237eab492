// Stand-in for libpd's PdBase: no Pd engine runs here. It opens a patch only if the file is there,
// and writes each message meant for the patch to the log (tag "PdBase"), as "ch1Frq 440.0" or
// "ch1On bang".
package org.puredata.core;

import android.util.Log;

import java.io.File;
import java.io.IOException;

import org.puredata.android.utils.PdUiDispatcher;

public final class PdBase
{
    private static final String TAG = "PdBase";
    private static int lastHandle = 0;

    public static int openPatch(String path) throws IOException
    {
        if (!new File(path).isFile())
            throw new IOException("can't open patch " + path);
        Log.i(TAG, "openPatch " + path);
        return ++lastHandle;
    }

    public static void setReceiver(PdUiDispatcher dispatcher)
    {
        // Nothing comes back from the stand-in, so there is nothing to pass on.
    }

    /**
     * Returns nothing here, while libpd's sendFloat returns an error code.
     */
    public static void sendFloat(String recv, float value)
    {
        Log.i(TAG, recv + " " + value);
    }

    public static void sendBang(String recv)
    {
        Log.i(TAG, recv + " bang");
    }

    public static void release()
    {
        Log.i(TAG, "release");
    }
}
