/*
 * Reflection helpers that call pairing methods on BluetoothDevice, plus a pair routine built on
 * them. Each helper takes the class to search and the device to call on; the callers here pass
 * device.getClass(). Most helpers let reflection and invocation exceptions reach the caller, while
 * setPin catches its own. pair records the last device it worked on in the shared static field.
 */
package com.xiaomi.mitv.soundbar.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ClsUtils {
         /**
          * Set by pair to the last device it tried to bond, whether or not bonding then succeeds.
          */
         static BluetoothDevice remoteDevice = null;
          static public boolean createBond(Class btClass, BluetoothDevice btDevice)
                   throws Exception {
              // From API level 19 the direct public call is used and btClass is ignored; below
              // that, the public method is found by name.
              if(android.os.Build.VERSION.SDK_INT >= 19)
              {
                   boolean result = btDevice.createBond();
                   return result;
              }
             Method createBondMethod = btClass.getMethod("createBond");
             Boolean returnValue = (Boolean) createBondMethod.invoke(btDevice);
             return returnValue.booleanValue();
            }
          static public boolean removeBond(Class btClass, BluetoothDevice btDevice)
                    throws Exception {
             Method removeBondMethod = btClass.getMethod("removeBond");
             Boolean returnValue = (Boolean) removeBondMethod.invoke(btDevice);
             return returnValue.booleanValue();
         }
          
        /**
         * Same split as createBond: the direct call from API level 19, and a reflective lookup of
         * the boolean-taking method below it.
         */
        static public boolean setPairingConfirmation(Class btClass, BluetoothDevice btDevice,boolean confirm)
                          throws Exception {
              if(android.os.Build.VERSION.SDK_INT >= 19)
              {
                    Boolean result = btDevice.setPairingConfirmation(confirm);
                      return result;
              }
             Method m=btClass.getMethod("setPairingConfirmation",boolean.class);
              boolean result = (Boolean)m.invoke(btDevice,confirm);
             return result;
               
            }
          
          
    /**
     * Finds setPin declared on btClass itself, so an inherited method would not be found. The PIN
     * string is converted with the platform default charset. Failures are only printed, and the
     * result is true whatever the call returned.
     */
    static public boolean setPin(Class btClass, BluetoothDevice btDevice, String str) throws Exception {
        try {

            Method removeBondMethod = btClass.getDeclaredMethod("setPin",
                    byte[].class);

            Boolean returnValue = (Boolean) removeBondMethod.invoke(btDevice,
                    new Object[] { str.getBytes() });

            Log.e("returnValue", "" + returnValue);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;

    }
    
    // 取消用户输入
    static public boolean cancelPairingUserInput(Class btClass, BluetoothDevice device)
            throws Exception {
        Method createBondMethod = btClass.getMethod("cancelPairingUserInput");
        boolean returnValue = (Boolean) createBondMethod.invoke(device);
        return returnValue;
    }

    // 取消配对
    static public boolean cancelBondProcess(Class btClass, BluetoothDevice device)
            throws Exception {
        Method createBondMethod = btClass.getMethod("cancelBondProcess");
        boolean returnValue = (Boolean) createBondMethod.invoke(device);
        return returnValue;
    }

    // 打印类的所有公共方法和成员属性
    static public void printAllInform(Class btClass) {
        // Logs the name of every public method and public field of btClass, with each method's
        // index.
        try {
            Method[] hideMethod = btClass.getMethods();
            int i = 0;
            for (; i < hideMethod.length; i++) {
                Log.e("method name", hideMethod[i].getName() + ";and the i is:"
                        + i);
            }
            // 获取所有成员属性
            Field[] allFields = btClass.getFields();
            for (i = 0; i < allFields.length; i++) {
                Log.e("Field name", allFields[i].getName());
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bonds to the device at strAddr with PIN strPsw. It returns false only when a helper call
     * inside the try blocks throws; setPin never throws, so in practice the result comes from
     * createBond.
     */
    public static boolean pair(String strAddr, String strPsw) {
        boolean result = true;
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        btAdapter.cancelDiscovery();

        // enable only starts turning the adapter on, so it may still be off when the steps below
        // run.
        if (!btAdapter.isEnabled()) {
            btAdapter.enable();
        }

        // An invalid address is only logged. getRemoteDevice below then rejects it by throwing
        // outside the try blocks, so pair throws instead of returning false.
        if (!BluetoothAdapter.checkBluetoothAddress(strAddr)) { // 检查蓝牙地址是否有效

            Log.d("mylog", "devAdd un effient!");

        }

        BluetoothDevice device = btAdapter.getRemoteDevice(strAddr);

        // For an unbonded device, the PIN is set before the bond request.
        if (device.getBondState() != BluetoothDevice.BOND_BONDED) {

            try {

                Log.d("mylog", "NOT BOND_BONDED");

                ClsUtils.setPin(device.getClass(), device, strPsw);

                ClsUtils.createBond(device.getClass(), device);

                ClsUtils.remoteDevice = device;
            } catch (Exception e) {
                Log.d("mylog", "setPiN failed!");
                e.printStackTrace();
                result = false;
            }
        } else {
            Log.d("mylog", "HAS BOND_BONDED");
            // For a device that is already bonded, createBond is requested both before and after
            // setting the PIN.
            try {
                ClsUtils.createBond(device.getClass(), device);
                ClsUtils.setPin(device.getClass(), device, strPsw);
                ClsUtils.createBond(device.getClass(), device);
                ClsUtils.remoteDevice = device;
            } catch (Exception e) {
                Log.d("mylog", "setPiN failed!");
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }

}
