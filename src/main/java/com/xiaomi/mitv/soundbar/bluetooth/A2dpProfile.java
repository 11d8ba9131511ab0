/*
 * Wraps the system A2DP profile proxy to list, connect and disconnect audio devices, and to run
 * callbacks once a device reaches a connection state. The proxy and adapter are static, so every
 * instance shares them. The first constructor call asks for the proxy, which arrives later through
 * the listener; until then every query returns an empty or false result. connect and disconnect go
 * through reflection, and their optional callbacks are driven by a broadcast receiver registered
 * on this instance's context. close releases the shared proxy so that the next constructor
 * requests a fresh one.
 */
package com.xiaomi.mitv.soundbar.bluetooth;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.xiaomi.mitv.soundbar.provider.SoundBarORM;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class A2dpProfile {
    private static final String TAG = "A2dpProfile";

    /**
     * Set by the listener when the proxy arrives and cleared on disconnect or close; null means
     * the profile is not ready.
     */
    private static BluetoothA2dp mService;
    /**
     * Non-null once a proxy request has been made, which stops later constructors from requesting
     * another.
     */
    private static BluetoothAdapter mBluetoothAdapter;

    private Context mContext;

    public A2dpProfile(Context context) {
        mContext = context;

        // Only the first construction after startup or after close requests the proxy. The request
        // returns before the proxy is delivered, so isProfileReady is usually false right after
        // this constructor.
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            mBluetoothAdapter.getProfileProxy(context, new A2dpServiceListener(),
                    BluetoothProfile.A2DP);
        }
    }

    public static void close() {
        // Does nothing if the proxy has not arrived yet; in that case the adapter stays set and no
        // new request will be made.
        if (mBluetoothAdapter != null && mService != null) {
            mBluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, mService);

            mService = null;
            mBluetoothAdapter = null;
        }
    }

    private final class A2dpServiceListener implements BluetoothProfile.ServiceListener {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            Log.d(TAG, "Bluetooth service connected");
            mService = (BluetoothA2dp) proxy;
        }

        @Override
        public void onServiceDisconnected(int profile) {
            Log.d(TAG, "Bluetooth service disconnected");
            mService = null;
        }
    }

    public boolean isProfileReady() {
        return mService != null;
    }

    /**
     * Includes connecting and disconnecting devices as well as connected ones; returns an empty
     * list while the proxy is missing.
     */
    public List<BluetoothDevice> getConnectedDevices() {
        if (mService == null) {
            return new ArrayList<BluetoothDevice>(0);
        }

        return mService.getDevicesMatchingConnectionStates(new int[] {
                BluetoothProfile.STATE_CONNECTED, BluetoothProfile.STATE_CONNECTING,
                BluetoothProfile.STATE_DISCONNECTING });
    }

    public boolean connect(BluetoothDevice dev, Runnable r) {
        if(mService == null) return false;
        
        //leave other connection
        List<BluetoothDevice> devs = getConnectedDevices();
        // Every device in that list is disconnected without a callback, dev itself included if it
        // is already listed, so that only the requested sink is left.
        if (devs != null)
            for(BluetoothDevice ev : devs)
                disconnect(ev, null);
        // Example: with speaker B connected, connect(A, r) disconnects B and calls the hidden
        // connect for A. If that reports true, it waits for A's CONNECTED broadcast before running
        // r.
        boolean ok = invoke(mService, "connect", dev);
        if (ok && r != null) { //leave it done in connected state
            runOnState(BluetoothProfile.STATE_CONNECTED, dev, r);
        }

        return ok;
    }

    
    public boolean disconnect(BluetoothDevice dev, Runnable r) {
        boolean ok = false;
        if (mService != null) {
            ok = invoke(mService, "disconnect", dev);
            if (ok && r != null) { //leave it done in disconnected state
                runOnState(BluetoothProfile.STATE_DISCONNECTED, dev, r);
            }
        }
        return ok;
    }

    public boolean isConnected(BluetoothDevice dev) {
        if (mService == null) {
            return false;
        }
        List<BluetoothDevice> devs = getConnectedDevices();
        for(BluetoothDevice ev : devs){
            Log.d("cxt", ev.getAddress());
        }
        return mService.getConnectionState(dev) == BluetoothProfile.STATE_CONNECTED;
    }

    public boolean isPlaying(BluetoothDevice dev) {
        if (mService == null) {
            return false;
        }

        return mService.isA2dpPlaying(dev);
    }

    /**
     * Looks up the named method that BluetoothA2dp declares with one BluetoothDevice parameter and
     * calls it on the proxy. Any reflection failure, including an exception thrown inside the
     * method, is printed and reported as false.
     */
    private boolean invoke(BluetoothA2dp pro, String methodName, BluetoothDevice dev) {
        try {
            Method method = BluetoothA2dp.class.getDeclaredMethod(methodName, BluetoothDevice.class);
            method.setAccessible(true);
            return (Boolean) method.invoke(pro, dev);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Registers a new receiver on each call. It runs r and unregisters itself only on the first
     * broadcast for dev with the wanted state, so it stays registered if that state never comes.
     */
    private void runOnState(final int state, final BluetoothDevice dev, final Runnable r) {
        IntentFilter filter = new IntentFilter(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        mContext.registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // A missing state extra reads as 0, which is the value of STATE_DISCONNECTED.
                    int curState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0);
                    BluetoothDevice tmp = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (tmp != null && tmp.equals(dev) && curState == state) {
                        r.run();
                        mContext.unregisterReceiver(this);
                    }

                    Log.d(TAG, "state: " + curState + ", dev=" + dev);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, filter);
    }

    /**
     * Returns null when no soundbar address has been saved; otherwise builds a device object for
     * the stored address through the default adapter.
     */
    public static BluetoothDevice getBarDevice(Context context) {
        String addr = SoundBarORM.getSettingValue(context, SoundBarORM.addressName);
        if (addr == null) return null;
        
        BluetoothAdapter blue = BluetoothAdapter.getDefaultAdapter();
        return blue.getRemoteDevice(addr);
    }
}
