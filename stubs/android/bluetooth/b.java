// Stands in for the platform's hidden A2DP service interface (IBluetoothA2dp), which the JieLi
// library reaches by reflection under this name; only the two calls it makes are declared.
package android.bluetooth;

public interface b {
    boolean c(BluetoothDevice device) throws android.os.RemoteException; // connect

    boolean d(BluetoothDevice device) throws android.os.RemoteException; // disconnect
}
