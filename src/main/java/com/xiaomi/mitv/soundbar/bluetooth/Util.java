/*
 * Static helpers that decide whether a Bluetooth device is the soundbar, using its stored name,
 * its presence in the adapter's bonded set, or the A2DP device list. Name matching compares the
 * device name with the two soundbar names kept in settings. The A2DP checks build an A2dpProfile,
 * which returns device lists only once its shared proxy has connected, so early calls see no
 * devices.
 */
package com.xiaomi.mitv.soundbar.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.xiaomi.mitv.soundbar.provider.SoundBarORM;

import java.util.List;
import java.util.Set;

public class Util {
    /**
     * Returns the remote device's name, which can be null. If the lookup throws, as it does for a
     * malformed address, the default soundbar name is returned instead.
     */
    public static String getName(String addr) {
        String br = null;
        try{
            br = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(addr).getName();
        }catch (Exception e){
        	br = SoundBarORM.Mibar_identify_name_default_value;
        }
        return br;
    }

    public static boolean isBoundInSys(Context context, BluetoothDevice btDevice) {
        boolean result = false;

        // A device must match by name before the bonded set is searched; any exception during the
        // search leaves the result false.
        if (btDevice != null && isMatchedName(context, btDevice)) {
            try {
                BluetoothAdapter blue = BluetoothAdapter.getDefaultAdapter();
                Set<BluetoothDevice> devices = blue.getBondedDevices();
    
                find : {
                    for (BluetoothDevice dev : devices) {
                        if (dev != null && btDevice.equals(dev)) {
                            result = true;
                            break find;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        return result;
    }

    /**
     * There is no name check here. Any bonded device equal to btDevice is asked for its A2DP
     * state, and a device that is not bonded gives false.
     */
    public static boolean isConnectedInSys(Context context, BluetoothDevice btDevice) {
        boolean result = false;
        if (btDevice == null) return false;
        try {
            // If this is the first A2dpProfile since startup or since close, the proxy is not
            // connected yet and isConnected returns false.
            A2dpProfile profile = new A2dpProfile(context);
            BluetoothAdapter blue = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> devices = blue.getBondedDevices();
            
            find : {
                for (BluetoothDevice dev : devices) {
                    if (dev != null && dev.equals(btDevice)) {
                        result = profile.isConnected(dev);
                        break find;
                    }
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 在系统中查询是否有已经连接的(connected)、名字匹配的蓝牙音响设备
     * 
     * @param context
     *            调用方的Context，如果该方法在Activity中被调用，传入Activity.this
     * @return 查找到的已经连接的蓝牙音响设备，如不存在，为null
     */
    public static BluetoothDevice getPreferredDevice(Context context) {
        // Takes the first name-matching device from the connected, connecting or disconnecting
        // list, and returns null if none matches or the proxy is not ready.
        A2dpProfile profile = new A2dpProfile(context);
        List<BluetoothDevice> devs = profile.getConnectedDevices();

        if (!devs.isEmpty()) {
            for (BluetoothDevice dev : devs) {
                if (isMatchedName(context, dev)) {
                    return dev;
                }
            }
        }

        return null;
    }

    /**
     * True when the name matches and the device is either in the A2DP list or bonded; a null or
     * unmatched device gives false.
     */
    public static boolean isPreferredDevice(Context context, BluetoothDevice btDevice) {
        boolean connected = false;
        
        if (btDevice != null && isMatchedName(context, btDevice)) {
            A2dpProfile profile = new A2dpProfile(context);
    
            List<BluetoothDevice> devs = profile.getConnectedDevices();
            for (BluetoothDevice dev : devs) {
                if (dev.equals(btDevice)) {
                    connected = true;
                    break;
                }
            }
        } else {
            return false;
        }

        return connected || isBoundInSys(context, btDevice);
        
    }

    /**
     * 判断蓝牙设备的名字是否与预设的音箱名称相同
     * 
     * @param context
     *            调用方的Context，如果该方法在Activity中被调用，传入Activity.this
     * @param btDevice
     *            需要比较的BluetoothDevice对象
     * @return 比较结果
     */
    private static boolean isMatchedName(Context context, BluetoothDevice btDevice) {
        String barName0 = SoundBarORM.getSettingValue(context,
                SoundBarORM.Mibar_identify_name);
        String barName1 = SoundBarORM.getSettingValue(context,
                SoundBarORM.Mibar_identify_second_name);
        String name = btDevice.getName();
        // A null device name never matches, and a missing stored name simply fails its equals
        // test.
        if (name != null && (name.equals(barName0) || name.equals(barName1))) {
            return true;
        }

        return false;
    }
}
