/*
 * Static helpers that call Bluetooth methods by reflection on a class given by the caller:
 * bonding, setting a pin, and connecting or disconnecting a profile proxy. Each helper looks the
 * method up by name, invokes it on the device or proxy and unboxes the Boolean result.
 */
package com.jieli.bluetoothcontrol;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import java.lang.reflect.Method;

public class AudioProfile {
    private BluetoothAdapter mBluetoothAdapter;

    private BluetoothDevice mDevice;
    private static final boolean D = false;
    private static final String TAG = "AudioProfile";

    /**
     * getMethod finds public methods, inherited ones included; reflection failures propagate, and
     * a null result would throw when unboxed.
     */
    public static boolean createBond(Class btClass, BluetoothDevice device)
            throws Exception {
        Method createBondMethod = btClass.getMethod("createBond");
        Boolean returnValue = (Boolean) createBondMethod.invoke(device);
        return returnValue.booleanValue();
    }

    /**
     * Catches every exception and returns true whatever the outcome; the pin is sent as bytes in
     * the platform default charset.
     */
    public static boolean setPin(Class btClass, BluetoothDevice btDevice,
                                 String str) throws Exception {
        try {
            Method setPinMethod = btClass.getDeclaredMethod("setPin",
                    new Class[]{byte[].class});
            Boolean returnValue = (Boolean) setPinMethod.invoke(btDevice,
                    new Object[]{str.getBytes()});
        } catch (SecurityException e) {
           e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * getDeclaredMethod searches only btClass's own declarations, so btClass must declare connect;
     * setAccessible allows the call even when the method is not public.
     */
    public static boolean connect(Class btClass, BluetoothProfile proxy, BluetoothDevice device) throws Exception {
        Method connectMethod = btClass.
                getDeclaredMethod("connect", BluetoothDevice.class);
        connectMethod.setAccessible(true);
        Boolean returnValue = (Boolean) connectMethod.invoke(proxy, device);
        return returnValue.booleanValue();
    }

    /**
     * Same lookup and call as connect, for disconnect.
     */
    public static boolean disconnect(Class btClass, BluetoothProfile proxy, BluetoothDevice device)
            throws Exception {
        Method disconnectMethod = btClass.
                getDeclaredMethod("disconnect", BluetoothDevice.class);
        disconnectMethod.setAccessible(true);
        Boolean returnValue = (Boolean) disconnectMethod.invoke(proxy, device);
        return returnValue.booleanValue();
    }
}
