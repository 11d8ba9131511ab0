/*
 * Runs one GAIA session over a Bluetooth RFCOMM socket and reports everything through the Handler
 * set by setReceiveHandler. connect opens the socket on a new thread, publishes mSocket, mOut and
 * mDevice under the object lock, posts CONNECTED and then stays on that thread in receive, which
 * parses frames into GaiaCommand objects posted as UNHANDLED. The send methods read mOut under the
 * object lock and serialise the actual write on mWriteLock, so frames from different threads do
 * not interleave. disconnect clears the shared fields before closing, which is how receive tells a
 * requested close from a drop. Scanning is separate: scanDevice registers a receiver, keeps the
 * strongest device seen and reports it once through BtDiscoveryListener.
 */
package com.calterex.gaia.android.library.gaia;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * A GAIA connection over an RFCOMM socket. Every packet received, and every change of the link,
 * is posted to the receive handler as a Message (what = Message ordinal).
 */
public class GaiaLink {

    /**
     * Each constant holds the RFCOMM service UUID that connect asks for; it is read only when a
     * connection starts.
     */
    public enum Transport {
        BT_SPP("00001101-0000-1000-8000-00805F9B34FB"),
        BT_GAIA("00001107-D102-11E1-9B23-00025B00A5A5");

        final UUID uuid;

        Transport(String uuid) {
            this.uuid = UUID.fromString(uuid);
        }
    }

    /** Codes posted to the receive handler; UNHANDLED carries a received GaiaCommand. */
    public enum Message {
        /**
         * Handlers receive ordinal() as Message.what, so reordering these constants changes the
         * numbers a handler compares against.
         */
        UNHANDLED, CONNECTED, CONNECTED_ACCEPT, DISCONNECTED, CONNECT_ERROR, ERROR, STREAM, UNKNOWN;

        /** Never null: codes outside the enum give UNKNOWN. */
        public static Message valueOf(int what) {
            Message[] all = values();
            // Any what outside 0..7 maps to UNKNOWN, e.g. 9 gives UNKNOWN while 3 gives
            // DISCONNECTED.
            return what >= 0 && what < all.length ? all[what] : UNKNOWN;
        }
    }

    /** One result per scan: the strongest device found, or null when none was. */
    public interface BtDiscoveryListener {
        void onStared();

        /**
         * device is null and rssi is Short.MIN_VALUE when the scan found nothing or could not
         * start.
         */
        void onFinished(BluetoothDevice device, int rssi);
    }

    private Transport mTransport;
    /**
     * Null on hardware without Bluetooth; the availability checks test for this, and connect
     * requires it to be non-null.
     */
    private final BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
    private Context mContext;
    private Handler mReceiveHandler;
    private BtDiscoveryListener mDiscoveryListener;

    /**
     * Non-null exactly while connected; guarded by the object lock, and compared by receive to
     * tell its own socket from a cleared or newer one.
     */
    private BluetoothSocket mSocket;
    private OutputStream mOut;
    /**
     * Separate from the object lock so a slow write never blocks isConnected or disconnect.
     */
    private final Object mWriteLock = new Object();
    private BluetoothDevice mDevice;

    /**
     * True while mScanReceiver is registered, so unregisterScan unregisters only once and
     * scanDevice does not register twice.
     */
    private boolean mScanning;
    /**
     * Best result of the current scan; reset by every scanDevice call.
     */
    private BluetoothDevice mBestDevice;
    private int mBestRssi;

    private final BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                if (mDiscoveryListener != null) mDiscoveryListener.onStared();
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Short.MIN_VALUE is used when the broadcast carries no RSSI, so such a device
                // wins only if it is the first one found.
                int rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                // The first device found is always taken; later ones replace it only with a
                // strictly higher RSSI, e.g. -70, then -55, then -80 leaves the -55 device, and a
                // tie keeps the earlier one.
                if (device != null && (mBestDevice == null || rssi > mBestRssi)) {
                    mBestDevice = device;
                    mBestRssi = rssi;
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Unregistering before reporting lets a listener call scanDevice again from
                // onFinished and have the receiver registered afresh instead of removed
                // afterwards.
                unregisterScan();
                scanFinished();
            }
        }
    };

    public GaiaLink(Transport transport) {
        mTransport = transport;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public boolean getBluetoothAvailable() {
        return mAdapter != null;
    }

    public boolean getBluetoothEnabled() {
        return mAdapter != null && mAdapter.isEnabled();
    }

    public BluetoothAdapter getBlueToothAdapter() {
        return mAdapter;
    }

    public void setBtDiscoveryListener(BtDiscoveryListener listener) {
        mDiscoveryListener = listener;
    }

    public void setReceiveHandler(Handler handler) {
        mReceiveHandler = handler;
    }

    /**
     * The transport is read only in connect, so a change takes effect on the next connection.
     */
    public void setTransport(Transport transport) throws IOException {
        if (isConnected()) throw new IOException("cannot change the transport while connected");
        mTransport = transport;
    }

    /** The name of the connected device, null when not connected. */
    public String getName() {
        // Local copy because mDevice is written by the connect thread and cleared by disconnect
        // while this method holds no lock.
        BluetoothDevice device = mDevice;
        return device == null ? null : device.getName();
    }

    /**
     * Synchronized so the read sees the socket published by the connect thread.
     */
    public synchronized boolean isConnected() {
        return mSocket != null;
    }

    public void scanDevice() {
        // Reset before the enabled check so a scan that cannot start still reports null and
        // Short.MIN_VALUE.
        mBestDevice = null;
        mBestRssi = Short.MIN_VALUE;
        // setContext must be called first, or a scan that does start is never reported.
        if (!mScanning && mContext != null) {
            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            mContext.registerReceiver(mScanReceiver, filter);
            mScanning = true;
        }
        // A discovery already running is joined rather than restarted; if Bluetooth is off or
        // startDiscovery returns false, the result is reported at once with no device.
        if (!getBluetoothEnabled() || (!mAdapter.isDiscovering() && !mAdapter.startDiscovery())) {
            unregisterScan();
            scanFinished();
        }
    }

    /**
     * Unregistering before cancelling means this receiver does not get the finished broadcast, so
     * onFinished is not called for a stopped scan.
     */
    public void stopScanDevice() {
        unregisterScan();
        if (mAdapter != null) mAdapter.cancelDiscovery();
    }

    private void unregisterScan() {
        if (mScanning) {
            mScanning = false;
            mContext.unregisterReceiver(mScanReceiver);
        }
    }

    private void scanFinished() {
        if (mDiscoveryListener != null) mDiscoveryListener.onFinished(mBestDevice, mBestRssi);
    }

    /**
     * Connects in the background; the result comes as CONNECTED (obj = address) or CONNECT_ERROR
     * (obj = the exception).
     */
    public void connect(final String address) {
        // getRemoteDevice throws IllegalArgumentException for a malformed address, on the caller's
        // thread before any thread starts.
        final BluetoothDevice device = mAdapter.getRemoteDevice(address);
        // Captured here so a later setTransport does not affect this attempt.
        final UUID uuid = mTransport.uuid;
        new Thread("GaiaLink-" + address) {
            @Override
            public void run() {
                BluetoothSocket socket = null;
                try {
                    socket = device.createRfcommSocketToServiceRecord(uuid);
                    // An ongoing discovery slows RFCOMM connection setup, so it is cancelled
                    // before connecting.
                    mAdapter.cancelDiscovery();
                    socket.connect();
                    // The three fields are published together under the object lock so
                    // isConnected, write and disconnect see a consistent set.
                    synchronized (GaiaLink.this) {
                        mSocket = socket;
                        mOut = socket.getOutputStream();
                        mDevice = device;
                    }
                } catch (IOException e) {
                    // On failure nothing was published, so only the socket is closed and
                    // CONNECT_ERROR carries the exception.
                    closeQuietly(socket);
                    post(Message.CONNECT_ERROR, e);
                    return;
                }
                post(Message.CONNECTED, address);
                // The connect thread becomes the reader thread and stays in receive until the
                // socket closes.
                receive(socket);
            }
        }.start();
    }

    /** Reads packets until the socket closes; a drop not asked for is posted as DISCONNECTED. */
    private void receive(BluetoothSocket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] header = new byte[Gaia.HEADER_SIZE];
            while (true) {
                // Bytes before a start-of-frame are skipped, which also resynchronises after a bad
                // frame.
                int sof = in.read();
                if (sof < 0) break;
                if (sof != Gaia.SOF) continue;
                header[0] = (byte) sof;
                // Seven more header bytes follow: version, flags, length, vendor id and command
                // id.
                in.readFully(header, 1, Gaia.HEADER_SIZE - 1);
                // Header byte 3 is the payload length, 0..255; 0 gives an empty payload.
                byte[] payload = new byte[header[3] & 0xFF];
                in.readFully(payload);
                // When the flags ask for a check byte, it must equal checksum; a mismatch drops
                // the frame silently and the search for the next 0xFF resumes.
                if ((header[2] & Gaia.FLAG_CHECK) != 0) {
                    int check = in.read();
                    if (check < 0) break;
                    if ((byte) check != checksum(header, payload)) continue;
                }
                // Ids are big-endian 16-bit, e.g. bytes 0x80 0x01 give command 0x8001, an
                // acknowledgement of 0x0001.
                int vendor = ((header[4] & 0xFF) << 8) | (header[5] & 0xFF);
                int command = ((header[6] & 0xFF) << 8) | (header[7] & 0xFF);
                post(Message.UNHANDLED, new GaiaCommand(vendor, command, payload));
            }
        } catch (IOException e) {
            // socket closed or link lost
        }
        // dropped is true only if this socket is still the published one; disconnect clears
        // mSocket first, so a requested close posts nothing and a newer connection is left
        // untouched.
        boolean dropped;
        synchronized (this) {
            dropped = mSocket == socket;
            if (dropped) clear();
        }
        closeQuietly(socket);
        if (dropped) post(Message.DISCONNECTED, null);
    }

    /**
     * State is cleared under the lock before closing, so the reader thread woken by the close sees
     * mSocket changed and posts nothing; with no connection this does nothing.
     */
    public void disconnect() throws IOException {
        BluetoothSocket socket;
        synchronized (this) {
            socket = mSocket;
            clear();
        }
        if (socket != null) socket.close();
    }

    /**
     * Callers hold the object lock.
     */
    private void clear() {
        mSocket = null;
        mOut = null;
        mDevice = null;
    }

    public void sendCommand(int vendorId, int commandId, byte... payload) throws IOException {
        // Null becomes an empty payload; more than Gaia.MAX_PAYLOAD bytes is refused before
        // anything is written.
        if (payload == null) payload = new byte[0];
        if (payload.length > Gaia.MAX_PAYLOAD) throw new IOException("payload too long: " + payload.length);
        // Frames go out with flags 0, so no check byte; e.g. a 3-byte payload gives an 11-byte
        // frame.
        byte[] frame = new byte[Gaia.HEADER_SIZE + payload.length];
        frame[0] = (byte) Gaia.SOF;
        frame[1] = Gaia.VERSION;
        frame[2] = 0;
        frame[3] = (byte) payload.length;
        // Ids are written big-endian; only the low 16 bits of each are sent.
        frame[4] = (byte) (vendorId >> 8);
        frame[5] = (byte) vendorId;
        frame[6] = (byte) (commandId >> 8);
        frame[7] = (byte) commandId;
        System.arraycopy(payload, 0, frame, Gaia.HEADER_SIZE, payload.length);
        write(frame, frame.length);
    }

    /** Answers a packet from the device: its id with the acknowledgement bit, status, then data. */
    public void sendAcknowledgement(GaiaCommand command, Gaia.Status status, int... data) throws IOException {
        // The status goes first as its ordinal, e.g. SUCCESS is 0; each int in data is cut to its
        // low byte.
        byte[] payload = new byte[1 + data.length];
        payload[0] = (byte) status.ordinal();
        for (int i = 0; i < data.length; i++) payload[i + 1] = (byte) data[i];
        // getCommand strips the bit first, so the reply carries it once even if the received id
        // already had it.
        sendCommand(command.getVendorId(), command.getCommand() | Gaia.ACK_MASK, payload);
    }

    /** Starts a firmware upload: image size and CRC, both 32-bit big-endian. */
    public void dfuBegin(int size, int crc) throws IOException {
        // Eight bytes, e.g. size 0x00012345 is sent as 00 01 23 45, followed by the CRC the same
        // way.
        sendCommand(Gaia.VENDOR_CSR, Gaia.COMMAND_DFU_BEGIN,
                (byte) (size >> 24), (byte) (size >> 16), (byte) (size >> 8), (byte) size,
                (byte) (crc >> 24), (byte) (crc >> 16), (byte) (crc >> 8), (byte) crc);
    }

    /** Writes image bytes unframed, then posts STREAM so the next chunk can follow. */
    public void sendRaw(byte[] buffer, int length) throws IOException {
        // No framing or length limit; STREAM is posted only after the write and flush return, and
        // an IOException skips it.
        write(buffer, length);
        post(Message.STREAM, null);
    }

    private void write(byte[] data, int length) throws IOException {
        OutputStream out;
        synchronized (this) {
            // mOut is read under the object lock and used outside it, so a disconnect during a
            // write shows up as an IOException from the closed stream.
            out = mOut;
        }
        if (out == null) throw new IOException("not connected");
        synchronized (mWriteLock) {
            out.write(data, 0, length);
            out.flush();
        }
    }

    /**
     * XOR over every header byte, the 0xFF start byte included, and the payload; e.g. FF 01 01 00
     * 00 0A 00 01 with no payload gives F4.
     */
    private static byte checksum(byte[] header, byte[] payload) {
        byte check = 0;
        for (byte b : header) check ^= b;
        for (byte b : payload) check ^= b;
        return check;
    }

    /**
     * Without a handler every message, received packets included, is dropped; messages are handled
     * on the handler's thread, not the connect thread.
     */
    private void post(Message message, Object obj) {
        Handler handler = mReceiveHandler;
        if (handler != null) handler.obtainMessage(message.ordinal(), obj).sendToTarget();
    }

    private static void closeQuietly(BluetoothSocket socket) {
        if (socket == null) return;
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
