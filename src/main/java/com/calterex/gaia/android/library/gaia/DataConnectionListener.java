package com.calterex.gaia.android.library.gaia;

/**
 * Connection listener
 */
public interface DataConnectionListener {

    /**
     * Called when the connection status changes
     *
     * @param isConnected Connection status
     */
    public void update(boolean isConnected);

}
