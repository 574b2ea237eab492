// Stand-in for libpd's PdUiDispatcher: the stand-in Pd sends nothing back, so there is nothing to dispatch.
package org.puredata.android.utils;

public class PdUiDispatcher
{
}
