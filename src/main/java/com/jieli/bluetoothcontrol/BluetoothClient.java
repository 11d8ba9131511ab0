/*
 * Manages one Bluetooth RFCOMM client connection and moves bytes over it with worker threads.
 * tryToConnectSocket releases any earlier connection, then starts a connect thread. That thread
 * opens a socket, with a reflective channel-1 fallback, stores the streams in shared fields and
 * starts the send, read and dispatch threads. Outgoing buffers queue in the send thread and are
 * written to the output stream. Chunks read from the input stream are copied and queued in the
 * dispatch thread, which hands them to the listener on its own thread. releaseSocket tears down
 * the shared socket, stream and state fields and reports a disconnect only when the state was not
 * already disconnected.
 */
package com.jieli.bluetoothcontrol;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 蓝牙连接（socket）
 */
class BluetoothClient {

    /**
     * Values held in mSocketState: connecting is set when the connect thread starts, and connected
     * only after both streams are obtained and the attempt was not canceled.
     */
    public static final int STATE_DISCONNECTED = 0; // 当前状态：断开连接
    public static final int STATE_CONNECTING = 1; // 当前状态：连接中
    public static final int STATE_CONNECTED = 2; // 当前状态：已连接
    // 打印中间过程：开发人员调试时使用
    private static final boolean DBG = true;
    private static final String TAG = "BluetoothClient";
    /**
     * Service UUID for the first, insecure connect attempt; the fallback path does not use it.
     */
    private static final UUID MY_UUID = UUID
            .fromString("00001101-0000-1000-8000-00805F9B34FB");
    private Handler mHandler;
    private Handler socketHandler;
    // 线程：尝试 创建Socket线程
    private CreateSocketThread mCreateSocketThread = null;
    // 线程：接收 数据线程
    private ReceiveDataThread mReceiveDataThread = null;
    // 线程：发送数据线程
    private SendDataThread mSendDataThread = null;
    // 线程：获取到原始数据线程
    private OnReceivedDataThread mOnReceivedDataThread = null;
    // 蓝牙通信的Socket
    private BluetoothSocket mBluetoothSocket = null;
    private BluetoothServerSocket mBluetoothServerSocket = null;
    private InputStream mInputStream = null;
    private OutputStream mOutputStream = null;
    private int socketData = 39064;
    /**
     * While true, releaseSocket still resets the state but skips onSocketDisconnected; it is set
     * only around the release() call in tryToConnectSocket.
     */
    private boolean mDisableEventSend = false;
    /**
     * Every callback runs on one of the worker threads or whichever thread called releaseSocket,
     * never on a thread this class hands back to the caller.
     */
    private BluetoothEventListener mEventListener = null;
    // 蓝牙功能（开关）
    private final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    // 当前Socket的状态
    private int mSocketState = STATE_DISCONNECTED;
    private Context mContext;

    /**
     * Neither constructor starts a connection, and neither sets the listener, so events are
     * dropped until setBluetoothEventListener is called.
     */
    public BluetoothClient(Handler handler) {
        mHandler = handler;
    }

    public BluetoothClient(Context context) {
        mContext = context;
    }

    /**
     * 设置消息的HANDLER
     */
    public void setMsgHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * 设置消息的LISTENER
     */
    public void setBluetoothEventListener(BluetoothEventListener listener) {
        mEventListener = listener;
    }

    /**
     * 尝试去连接Socket
     */
    public synchronized void tryToConnectSocket(BluetoothDevice device, BluetoothAdapter adapter) {
        // Tearing down the previous connection here raises no disconnect event; the flag is
        // cleared before the new thread starts so that its failures are reported.
        mDisableEventSend = true;
        release();
        mDisableEventSend = false;
        // Returns before the connection exists; the outcome arrives later through
        // onSocketConnected or onSocketDisconnected.
        mCreateSocketThread = new CreateSocketThread(device, adapter);
        mCreateSocketThread.start();
    }

    /**
     * 发送数据
     */
    public boolean sendData(byte[] buf) {
        // True only means the buffer was queued on a live send thread, which exists only after a
        // successful connect; addData's own false result, when the output stream is null, is
        // ignored here.
        boolean ret = false;
        if (mSendDataThread != null && mSendDataThread.isAlive()) {
            mSendDataThread.addData(buf);
            ret = true;
        }
        return ret;
    }

    /**
     * 获取到原始数据
     */
    public boolean receiveData(byte[] buf) {
        // Feeds the same queue the read thread fills, so injected bytes reach onDataReceived in
        // order with received chunks.
        boolean ret = false;
        if (mOnReceivedDataThread != null && mOnReceivedDataThread.isAlive()) {
            mOnReceivedDataThread.addData(buf);
            ret = true;
        }
        return ret;
    }

    /**
     * 获取到原始数据线程类
     */
    public class OnReceivedDataThread extends Thread {

        /**
         * FIFO of received chunks; the list object is also the monitor used for wait and notify.
         */
        private List<byte[]> mReceivedBufList = null;
        private boolean mBreakFlag = false;
        int i = 0;

        public OnReceivedDataThread() {
            if (mReceivedBufList == null) {
                mReceivedBufList = new ArrayList<byte[]>();
            }
        }

        public boolean addData(byte[] buf) {
            // notify wakes the run loop if it is waiting on an empty queue.
            synchronized (mReceivedBufList) {
                mReceivedBufList.add(buf);
                mReceivedBufList.notify();
                return true;
            }
        }

        public void run() {

            while (true) {
                byte[] buf = null;
                synchronized (mReceivedBufList) {
                    // An interrupt from cancel can return from wait with the queue still empty,
                    // which is why the size is checked again below.
                    if (mReceivedBufList.size() <= 0) {
                        try {
                            mReceivedBufList.wait();
                        } catch (InterruptedException e) {
                        }
                    }
                    if (mReceivedBufList.size() > 0) {
                        buf = mReceivedBufList.get(0);
                        mReceivedBufList.remove(0);
                    }
                }
                // 分发收到的数据
                if (mBreakFlag) {
                    break;
                } else if (buf != null) {
                    if (mEventListener != null) {
                        mEventListener.onDataReceived(buf);
                    }
                }
            }
        }

        public void cancel() {
            interrupt();
            mBreakFlag = true;
        }
    }

    /**
     * 发送数据线程类
     */
    public class SendDataThread extends Thread {

        private List<byte[]> mBufList = null;
        private boolean mBreakFlag = false;

        public SendDataThread() {
            if (mBufList == null) {
                mBufList = new ArrayList<byte[]>();
            }
        }

        /**
         * Refuses buffers, returning false, when releaseSocket has already cleared the output
         * stream.
         */
        public boolean addData(byte[] buf) {
            if (mOutputStream == null) {
                return false;
            }
            synchronized (mBufList) {
                mBufList.add(buf);
                mBufList.notify();
                return true;
            }
        }

        public void run() {

            while (true) {
                byte[] buf = null;
                synchronized (mBufList) {
                    if (mBufList.size() <= 0) {
                        try {
                            mBufList.wait();
                        } catch (InterruptedException e) {
                        }
                    }
                    if (mBufList.size() > 0) {
                        buf = mBufList.get(0);
                        mBufList.remove(0);
                    }
                }
                //发送数据
                if (mBreakFlag) {
                    break;
                } else if (buf != null) {
                    // Re-read on every pass because releaseSocket may have nulled the stream since
                    // the buffer was queued.
                    if (mOutputStream != null) {
                        try {
                            mOutputStream.write(buf);
                            if (mEventListener != null) {
                                // Reported once per buffer after write returns, not after the
                                // remote side receives it.
                                mEventListener.onDataSended(true);
                            }
                        } catch (IOException e) {
                            Log.e(TAG, "Exception during write", e);
                            if (mEventListener != null) {
                                mEventListener.onDataSended(false);
                            }
                            // A write failure closes the socket through releaseSocket, raising
                            // onSocketDisconnected if the state was not already disconnected, and
                            // marks this thread to stop.
                            cancel();
                        }
                    }
                }
            }
        }

        public void cancel() {
            releaseSocket();
            mBreakFlag = true;
        }
    }

    /**
     * 接收数据的 线程类
     */
    private class ReceiveDataThread extends Thread {

        public ReceiveDataThread() {
        }

        public void run() {
            // Reusable read buffer; each read copies out only the bytes it got, so a 20-byte read
            // queues a 20-byte array.
            byte[] buf = new byte[1024 + 22];
            // Loop ends when releaseSocket nulls the stream or a read throws.
            while (mInputStream != null) {
                try {
                    int count = mInputStream.read(buf);
                    // A result of -1 or 0 is polled again after 100 ms instead of being treated as
                    // a disconnect.
                    if (count <= 0) {
                        Thread.sleep(100);
                        continue;
                    }
                    // A copy is required because buf is overwritten by the next read while the
                    // dispatch thread may still hold the queued chunk.
                    byte[] data = new byte[count];
                    System.arraycopy(buf, 0, data, 0, count);
                    if (mOnReceivedDataThread != null) {
                        // 此处由线程OnReceivedDataThread去抛出 结果
                        mOnReceivedDataThread.addData(data);
                    }
                } catch (Exception e) {
                    // Any exception ends reading, including the one raised when releaseSocket
                    // closes the stream underneath a blocked read.
                    Log.e(TAG, "disconnected", e);
                    cancel();
                    break;
                }
            }
        }

        public void cancel() {
            synchronized (BluetoothClient.this) {
                // Only the currently registered read thread closes the socket; a stale thread left
                // after release() nulled the field exits without touching a newer connection.
                if (mReceiveDataThread == this) {
                    releaseSocket();
                }
            }
        }
    }

    /**
     * 创建一个Socket线程类，该线程 创建一个Bluetooth Socket，连接Socket并且取得I/O流
     */
    private class CreateSocketThread extends Thread {

        /**
         * Retry counter for the loop below; only the fallback path increments it.
         */
        private int connetTime;
        private boolean connected;
        private BluetoothDevice mDevice;
        private BluetoothAdapter bluetoothAdapter;
        /**
         * Volatile because release() sets it on the caller's thread while run() reads it to avoid
         * publishing or reporting a canceled attempt.
         */
        private volatile boolean mCanceled = false;

        public CreateSocketThread(BluetoothDevice device, BluetoothAdapter mbluetoothAdapter) {
            mDevice = device;
            bluetoothAdapter = mbluetoothAdapter;
        }

        public void run() {

            // Discovery is canceled before connecting; the call inside the log repeats the request
            // and logs its result.
            bluetoothAdapter.cancelDiscovery();
            Log.i(TAG, "----discovery:" + bluetoothAdapter.cancelDiscovery());

            mSocketState = STATE_CONNECTING;
            // 等待搜索结束
            while (mBluetoothAdapter.isDiscovering()) {
            }
            // A socket left in the shared field is closed first; since the state is connecting,
            // releaseSocket resets it to disconnected and reports a disconnect unless suppressed.
            if (mBluetoothSocket != null) {
                cancel();
            }
            try {
                // If creation fails the field stays null, so connect() below throws
                // NullPointerException and the attempt is released through that catch.
                mBluetoothSocket = mDevice.createInsecureRfcommSocketToServiceRecord(MY_UUID);
            } catch (IOException e) {
                Log.e(TAG, "create = " + e);
            }
            try {

                Log.i(TAG, "---connetTime:" + connetTime);
                // connect() blocks until it succeeds or throws; an exception leaves the loop for a
                // catch block, so the body runs at most once per run.
                while (!connected && connetTime <= 10) {
                    // Connect the device through the socket. This will block
                    // until it succeeds or throws an exception
                    mBluetoothSocket.connect();
                    connected = true;
                }
                Log.i(TAG, "createInsecureRfcommSocketToServiceRecord() ok.");
                Log.i(TAG, "connect() ok.");
                mInputStream = mBluetoothSocket.getInputStream();
                Log.i(TAG, "getInputStream() ok.");
                mOutputStream = mBluetoothSocket.getOutputStream();
                Log.i(TAG, "getOutputStream() ok.");
            } catch (NullPointerException e) {
                e.printStackTrace();
                cancel();
                return;
            } catch (IOException connectException) {
                // Unable to connect; retry with a socket created via createRfcommSocket
                connectException.printStackTrace();
                // Once release() has canceled this attempt, no fallback is tried and nothing is
                // reported.
                if (mCanceled) {
                    return;
                }
                try {
                    connetTime++;
                    connected = false;
                    Log.i(TAG, "trying fallback...");

                    // Fallback path: obtains an RFCOMM socket on channel 1 by reflection, without
                    // the service UUID. Any failure here releases the socket and reports a
                    // disconnect.
                    mBluetoothSocket = (BluetoothSocket) mDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(mDevice, 1);
                    mBluetoothSocket.connect();

                    mInputStream = mBluetoothSocket.getInputStream();
                    Log.i(TAG, "getInputStream() ok.");
                    mOutputStream = mBluetoothSocket.getOutputStream();
                    Log.i(TAG, "getOutputStream() ok.");
                    Log.i(TAG, "Connected");
                } catch (Exception e2) {
                    Log.i(TAG, "e2:" + e2.toString());
                    // Holding the client lock and rechecking mCanceled keeps a canceled attempt
                    // from releasing the shared socket after release() has run.
                    synchronized (BluetoothClient.this) {
                        if (!mCanceled) {
                            releaseSocket();
                        }
                    }
                    return;
                }
            }

            // release() is synchronized on the same object, so it either runs first and this
            // thread returns, or runs afterwards and stops the threads started here.
            synchronized (BluetoothClient.this) {
                if (mCanceled) {
                    return;
                }
                mSocketState = STATE_CONNECTED;
                // The null checks avoid duplicating threads; after release() all three are null,
                // so a reconnect starts fresh ones.
                if (mSendDataThread == null) {
                    mSendDataThread = new SendDataThread();
                    mSendDataThread.start();
                }

                if (mReceiveDataThread == null) {
                    mReceiveDataThread = new ReceiveDataThread();
                    mReceiveDataThread.start();
                }

                if (mOnReceivedDataThread == null) {
                    mOnReceivedDataThread = new OnReceivedDataThread();
                    mOnReceivedDataThread.start();
                }
            }

            // Called outside the lock on the connect thread, after all worker threads are running.
            if (mEventListener != null) {
                mEventListener.onSocketConnected(mDevice);
            }
        }

        public void cancel() {
            // Closes whatever socket the shared field holds, which may be the one this thread just
            // created.
            releaseSocket();
        }
    }

    /**
     * 释放Socket
     */
    private void releaseSocket() {
        // Each close sits in its own try, so one failure, including a null stream, does not skip
        // the rest.
        if (mBluetoothSocket != null) {
            try {
                // 关闭发送数据流
                mOutputStream.close();
            } catch (Exception e) {
            }
            try {
                // 关闭接收数据流
                mInputStream.close();
            } catch (Exception e) {
            }
            try {
                // 关闭Socket，类似于关闭一个文件
                mBluetoothSocket.close();
            } catch (Exception e) {
            }

            // Nulling the streams ends the read loop and makes the send thread refuse new buffers
            // and skip writes.
            mBluetoothSocket = null;
            mInputStream = null;
            mOutputStream = null;
        }

        // 为了减少发送Disconnected事件的数量，此处判断Socket的状态值
        if (mSocketState != STATE_DISCONNECTED) {
            // A failed write while connected fires one event; the read thread's later cancel finds
            // the state already disconnected and stays silent.
            mSocketState = STATE_DISCONNECTED;
            if (mEventListener != null && !mDisableEventSend) {
                mEventListener.onSocketDisconnected();
            }
        }
    }

    /**
     * 释放相应的资源
     */
    public synchronized void release() {
        // The connect thread is marked canceled before its socket is closed, so its catch blocks
        // see the flag and return quietly.
        if (mCreateSocketThread != null) {
            mCreateSocketThread.mCanceled = true;
            mCreateSocketThread.cancel();
            mCreateSocketThread.interrupt();
            mCreateSocketThread = null;
        }
        if (mSendDataThread != null) {
            mSendDataThread.cancel();
            mSendDataThread.interrupt();
            mSendDataThread = null;
        }
        if (mReceiveDataThread != null) {
            mReceiveDataThread.cancel();
            mReceiveDataThread.interrupt();
            mReceiveDataThread = null;
        }
        if (mOnReceivedDataThread != null) {
            mOnReceivedDataThread.cancel();
            mOnReceivedDataThread.interrupt();
            mOnReceivedDataThread = null;
        }
        // Forced without any event, even when no thread existed.
        mSocketState = STATE_DISCONNECTED;
    }

    /**
     * 蓝牙相关的事件类
     */
    public interface BluetoothEventListener {
        /**
         * Delivered on the dispatch thread, one call per queued chunk, in queue order.
         */
        public void onDataReceived(byte[] buf);

        /**
         * True after each write returns; false when a write throws, just before the socket is
         * released.
         */
        public void onDataSended(boolean ok);

        /**
         * Raised from releaseSocket on whichever thread triggered it, at most once per connecting
         * or connected period.
         */
        public void onSocketDisconnected();

        /**
         * Raised on the connect thread after the send, read and dispatch threads are running.
         */
        public void onSocketConnected(BluetoothDevice device);
    }
}
