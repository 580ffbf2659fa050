/*
 * Holds the context and asks the connectivity service for the active network on each call, so the
 * answer is never cached.
 */
package com.pridevio.racharla;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device's active network is connected.
 */
public class InternetChecker
{
    Context context;

    public InternetChecker(Context context)
    {
        this.context = context;
    }

    public Boolean checkConnection()
    {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // When no network is active, getActiveNetworkInfo gives null, and that counts as not
        // connected instead of throwing.
        return network != null && network.isConnected();
    }
}
