/*
 * Connects and disconnects an A2DP device through hidden platform APIs reached by reflection.
 * connectUsingBluetoothA2dp first asks the system service registry for the A2DP binder. If it gets
 * one, it wraps it through android.bluetooth.b and calls c; otherwise it requests a profile proxy
 * and invokes connect from the callback. The binder, wrapper, proxy and result are static fields
 * shared by both methods, so disconnectUsingBluetoothA2dp only works after a connect call has set
 * them, and it follows the same branch that connect took.
 */
package com.jieli.bluetoothcontrol;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.b;
import android.content.Context;
import android.os.IBinder;

import java.lang.reflect.Method;

class BlueToothA2DP {

    private static final String TAG = "BlueToothA2DP";

    static private IBinder serviceBinder = null;

    static private b a2dpInterface = null;

    static private BluetoothA2dp a2dp = null;

    @SuppressLint("NewApi")
    public static boolean connectUsingBluetoothA2dp(final Context context,
            final BluetoothDevice deviceToConnect) {

        // The return value is set when this try block finishes, so on the proxy path it is true
        // once the listener is registered. getProfileProxy reports through its listener later, and
        // connect's outcome there only changes res.
        try {

            Class<?> smClass = Class.forName("android.os.ServiceManager");
            Method getService = smClass.getDeclaredMethod("getService",
                    String.class);
            Object smInstance = smClass.newInstance();
            serviceBinder = (IBinder) getService.invoke(smInstance,
                    "bluetooth_a2dp");

            if (serviceBinder == null) {

                // 无法直接获取服务时，通过系统代理连接
                BluetoothAdapter.getDefaultAdapter().getProfileProxy(context,
                        new BluetoothProfile.ServiceListener() {
                            @Override
                            public void onServiceDisconnected(int arg0) {
                                setRes(false);
                            }

                            @Override
                            public void onServiceConnected(int arg0,
                                    BluetoothProfile proxy) {
                                // The proxy is kept in the static a2dp field so that disconnect
                                // can reuse it.
                                a2dp = (BluetoothA2dp) proxy;
                                try {
                                    Class<?> classA2dp = a2dp.getClass();
                                    Method connect = classA2dp.getMethod(
                                            "connect", BluetoothDevice.class);
                                    connect.invoke(a2dp, deviceToConnect);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    setRes(false);
                                }
                            }
                        }, BluetoothProfile.A2DP);
            }

            else {
                Class<?> mBluetoothA2dp = Class
                        .forName("android.bluetooth.b");

                @SuppressWarnings("rawtypes")
                final Class[] classes = mBluetoothA2dp.getDeclaredClasses();

                // Only the first nested class of b is searched for asInterface, so this call
                // depends on the order of the declared classes.
                Method asInterface = classes[0].getDeclaredMethod(
                        "asInterface", IBinder.class);
                asInterface.setAccessible(true);
                a2dpInterface = (b) asInterface.invoke(null,
                        serviceBinder);
                a2dpInterface.c(deviceToConnect);

            }

            setRes(true);
        } catch (Exception e) {
            e.printStackTrace();
            setRes(false);
        }

        return getRes();

    }

    /**
     * Written by both the synchronous path and the listener callbacks, it holds the last value set
     * by either.
     */
    static boolean res = false;

    private static void setRes(boolean paramRes) {
        res = paramRes;
    }

    private static boolean getRes() {
        return res;

    }

    public static boolean disconnectUsingBluetoothA2dp(BluetoothDevice deviceToDisconnect) {

        // A null binder means connect took the proxy path. If no proxy exists yet, for example
        // before onServiceConnected has run or with no prior connect, this returns false.
        if (serviceBinder == null) {

            if (a2dp == null) {
                return false;
            } else {
                try {
                    Class<?> classA2dp = a2dp.getClass();
                    Method disconnect = classA2dp.getMethod("disconnect",
                            BluetoothDevice.class);
                    disconnect.invoke(a2dp, deviceToDisconnect);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        } else {

            if (a2dpInterface == null) {
                return false;
            } else {
                try {
                    a2dpInterface.d(deviceToDisconnect);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }

        return true;
    }

}
