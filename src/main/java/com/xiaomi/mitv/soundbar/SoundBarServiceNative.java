/*
 * Provides a blocking front end for a sound bar reached over Gaia. Each command method makes sure
 * a connection exists (trying up to twice), records a pending request under its command id, has
 * GaiaControl send the command, and then blocks the calling thread until a reply or a failure
 * arrives. GaiaControl reports back through the private state tracker. Its onCommand parses the
 * reply and wakes every request waiting on that id, while a disconnect or a failed device search
 * fails all pending requests at once. The connected, disconnected and not-found callbacks also
 * wake any thread blocked in connect. A watchdog on the main looper disconnects the device after a
 * period with no commands, except while a DFU update is running.
 */
package com.xiaomi.mitv.soundbar;

import android.content.Context;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;

import com.calterex.gaia.android.library.gaia.Gaia;
import com.calterex.gaia.android.library.gaia.GaiaCommand;
import com.xiaomi.mitv.soundbar.callback.SoundBarStateTracker2;
import com.xiaomi.mitv.soundbar.gaia.GaiaException;
import com.xiaomi.mitv.soundbar.protocol.UserEQ0x21A;
import com.xiaomi.mitv.utils.Log;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class SoundBarServiceNative implements IMiSoundDevice {

    private static final String TAG = "SoundBarServiceNative";

    /**
     * Started in the constructor and shared by SoundBarManager and GaiaControl.
     */
    private final HandlerThread mHandlerThread;
    private final AutoDisconnectWatchDog mWatchDog;
    private final GaiaControl mGaiaControl;
    private final SoundBarManager mSoundBarManager;

    /**
     * Pending requests grouped by command id. Each list is a CopyOnWriteArrayList, so onCommand
     * and notifyAllFailure can iterate over it while waiting threads remove themselves. Lists are
     * created on first use and stay in the map.
     */
    private final Map<Integer, List<GaiaRequest>> mGaiaRequestMap = new Hashtable<Integer, List<GaiaRequest>>();

    /**
     * Outside listeners for connection events; register skips a tracker that is already present.
     */
    private final List<SoundBarStateTracker2> mCallers = new ArrayList<SoundBarStateTracker2>();

    /**
     * Zero-length array used only as the monitor shared by waitForConnection and
     * notifyConnectDone.
     */
    private final byte[] mConnectionWaiting = new byte[0];

    private static SoundBarServiceNative sInstance;

    private Context mContext;

    private LegacyBridge mBridge;

    private class AutoDisconnectWatchDog {

        /**
         * 180 * 1000 = 180000 ms, the delay before the disconnect action runs.
         */
        public static final int INACTIVITY_TIMEOUT_CMD = 180 * 1000; // auto

        // disconnect
        // if
        // there is no command for 3min;

        private Handler mTimeoutHandler;

        /**
         * Runs on the main looper and disconnects only if the manager still reports
         * CONN_CONNECTED, so a timer that fires after a disconnect does nothing.
         */
        private Runnable mDisconnectAction = new Runnable() {

            @Override
            public void run() {
                if (mSoundBarManager.getConnectStatus() == SoundBarManager.CONN_CONNECTED) {
                    Log.logD(TAG, "Watch log to disconnect Gaia!");
                    mSoundBarManager.disconnectDevice();
                }
            }
        };

        public AutoDisconnectWatchDog(Context ctx) {
            mTimeoutHandler = new Handler(ctx.getMainLooper());
        }

        /**
         * Removing the old callback before posting a new one makes the timeout count from the
         * latest command. While DFU is enabled nothing is posted, so a timer stopped by cancel
         * stays stopped.
         */
        public void wakeUp() {
            if (mSoundBarManager.isEnabledDFU()) {
                Log.logD(TAG, "skip AutoDisconnectWatchDog() for DFU update!");
            } else {
                mTimeoutHandler.removeCallbacks(mDisconnectAction);
                Log.logD(TAG, "Watch log reset for command!");
                mTimeoutHandler.postDelayed(mDisconnectAction, INACTIVITY_TIMEOUT_CMD);
            }
        }

        public void cancel() {
            Log.logD(TAG, "Watch log is canceled for DFU update!");
            mTimeoutHandler.removeCallbacks(mDisconnectAction);
        }
    }

    /**
     * One blocked caller. The semaphore starts with zero permits, so waitResult blocks until
     * setResult releases one or the wait times out.
     */
    private static abstract class GaiaRequest {
        final int mCallerPid;

        final int mCommandId;

        final Semaphore mAvailable;

        Object mResult = null;

        boolean mOK = false;

        GaiaRequest(int callerPid, int commandId) {
            mCallerPid = callerPid;
            mCommandId = commandId;
            mAvailable = new Semaphore(0);
        }

        // return value OR default value when we get a error
        public abstract <T> T value(T defaultValue);

        /**
         * Waits up to 30 seconds. On a timeout or an interrupt mOK is still false unless setResult
         * marked success, so the call either returns true or throws GaiaException.
         */
        public boolean waitResult() throws GaiaException {
            try {
                mAvailable.tryAcquire(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Log.logD(TAG, "mOK is " + mOK);
            if (!mOK) {
                throw new GaiaException();
            }

            return true;
        }

        /**
         * Both fields are written before release, so the waiter sees them once it acquires the
         * permit.
         */
        public void setResult(Object result, boolean ok) {
            mOK = ok;
            mResult = result;
            mAvailable.release();
        }
    }

    private static class GaiaSetRequest extends GaiaRequest {
        GaiaSetRequest(int callerPid, int commandId) {
            super(callerPid, commandId);
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T> T value(T defaultValue) {
            // A successful set yields Boolean true; otherwise the caller's default is returned
            // (false in doSetCommand).
            return mOK ? (T) Boolean.valueOf(true) : defaultValue;
        }
    }

    private static class GaiaGetRequest extends GaiaRequest {
        GaiaGetRequest(int callerPid, int commandId) {
            super(callerPid, commandId);
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T> T value(T defaultValue) {
            // On failure this returns the default. On success with a null result it returns null,
            // not the default. When the default is an Integer, a Byte or Short reply is widened:
            // for example, a Byte -1 with default -1 becomes Integer -1. Because the check looks
            // at the default's type, a null default skips widening. Other types are returned as
            // they are.
            T result = defaultValue;
            if (mOK) {
                if (mResult == null) {
                    result = null;
                } else {
                    try {
                        if (result instanceof Integer && mResult instanceof Byte) {
                            result = (T) Integer.valueOf(((Byte) mResult).byteValue());
                        } else if (result instanceof Integer && mResult instanceof Short) {
                            result = (T) Integer.valueOf(((Short) mResult).shortValue());
                        } else {
                            result = (T) mResult;
                        }
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                        Log.logD(TAG, "cast error, return default!");
                    }
                }

            }
            return result;
        }
    }

    /**
     * Receives GaiaControl events and forwards each one to the legacy bridge first, then to every
     * registered tracker.
     */
    private SoundBarStateTracker2 mStateTracker = new SoundBarStateTracker2() {

        @Override
        public void connected() {
            Log.logD(TAG, "SoundBarStateTracker2.connected event from GaiaControl.");
            try {
                // A new connection resets the inactivity timer so it gets the full timeout.
                mWatchDog.wakeUp();

                if (mBridge != null) {
                    mBridge.connected();
                }

                for (SoundBarStateTracker2 caller : mCallers) {
                    caller.connected();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Called outside the try block, so a thread waiting in connect wakes up even if a
            // listener throws.
            notifyConnectDone();
        }

        @Override
        public void disConnected() {
            Log.logD(TAG, "disConnected event from GaiaControl.");
            try {
                if (mBridge != null) {
                    mBridge.disConnected();
                }

                for (SoundBarStateTracker2 caller : mCallers) {
                    caller.disConnected();
                }

                // Fails every waiting request right away, so those callers throw now instead of
                // waiting out their 30-second limit.
                notifyAllFailure();
            } catch (Throwable e) {
                e.printStackTrace();
            }

            notifyConnectDone();
        }

        @Override
        public void deviceFound(boolean found, int type) {
            Log.logD(TAG, "deviceFound event from GaiaControl, found:" + found);
            try {
                if (mBridge != null) {
                    mBridge.deviceFound(found);
                }
                for (SoundBarStateTracker2 caller : mCallers) {
                    caller.deviceFound(found, type);
                }

                // Only a failed search fails pending requests and wakes connect; a successful find
                // leaves connect waiting for the connected event.
                if (!found) {
                    notifyAllFailure();
                }
                if (!found) {
                    notifyConnectDone();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCommand(int id, GaiaCommand result) {

            // Hands the command result to every pending request with this id.
            boolean ok = false;
            Object value = null;
            List<GaiaRequest> requestList = null;

            try {
                if (result != null) {
                    Log.logD(TAG, "get command=0x" + Integer.toHexString(id) + ", result=" + result);

                    // An id is known once any request for it has been added, because its list is
                    // never removed from the map, even when empty.
                    if (!mGaiaRequestMap.containsKey(id)) {
                        Log.logD(TAG, "Un expected command appear, id=0x" + Integer.toHexString(id) + ", result=" + result);
                        return;
                    }

                    // On success the parser is chosen by id, and no parser means a null value with
                    // ok true. On failure the status is stored, but value ignores it because mOK
                    // is false.
                    ok = result.getStatus() == Gaia.Status.SUCCESS;
                    if (ok) {
                        GaiaResultPayloadParser parser = GaiaResultPayloadParser.findParse(id);
                        value = parser == null ? null : parser.parse(result);
                    } else {
                        value = result.getStatus();
                    }
                } else {
                    Log.logE(TAG, "Got a null command result for " + id);
                }
            } catch (ClassCastException e) {
                Log.logE(TAG, "parse failed. ", e);
                e.printStackTrace();
                ok = false;
                value = null;
            }

            // A null result leaves ok false and value null, so every waiter on this id fails.
            requestList = mGaiaRequestMap.get(id);

            for (GaiaRequest request : requestList) {
                request.setResult(value, ok);
            }
        }
    };

    /**
     * getInstance and getNative share one lazily built instance under the class lock. The
     * application context of the first caller is the one kept.
     */
    synchronized public static IMiSoundDevice getInstance(Context ctx) {
        if (sInstance == null) {
            sInstance = new SoundBarServiceNative(ctx);
        }

        return sInstance;
    }

    synchronized static SoundBarServiceNative getNative(Context ctx) {
        if (sInstance == null) {
            sInstance = new SoundBarServiceNative(ctx);
        }

        return sInstance;
    }

    /**
     * The handler thread is started before it is passed to SoundBarManager and GaiaControl, which
     * both run work on it.
     */
    private SoundBarServiceNative(Context ctx) {
        mContext = ctx.getApplicationContext();
        mHandlerThread = new HandlerThread("ServiceNative");
        mHandlerThread.start();
        mSoundBarManager = new SoundBarManager(mContext, mHandlerThread);
        mGaiaControl = new GaiaControl(mContext, mSoundBarManager, mHandlerThread);
        mGaiaControl.setStateTracker(mStateTracker);
        mWatchDog = new AutoDisconnectWatchDog(mContext);
    }

    @Override
    public void register(SoundBarStateTracker2 tracker) {
        if (!mCallers.contains(tracker)) {
            mCallers.add(tracker);
        }
    }

    @Override
    public void unregister(SoundBarStateTracker2 tracker) {
        mCallers.remove(tracker);
    }

    @Override
    public void release() {
        mSoundBarManager.stopScanDevice();
    }

    public SoundBarManager getSingletonSoundBarManager() {
        return mSoundBarManager;
    }

    /**
     * Returns at once if already connected. Otherwise it starts a connection, waits up to 60 s on
     * the monitor, and checks the state again; t is true when still not connected. After a
     * successful connect it sleeps 2 s before returning.
     */
    @Override
    public boolean connect() {
        if (mGaiaControl.isConnected()) {
            return true;
        }

        mGaiaControl.connectGaia(null);

        waitForConnection();

        boolean t = !mGaiaControl.isConnected();

        Log.logD(TAG, "connect action finished with " + mGaiaControl.isConnected());
        if (!t) {
            try {
                // wait before using the new connection
                Thread.currentThread().sleep(2000);
            } catch (InterruptedException e) {

            }
        }
        return !t;
    }

    public boolean setVolume(int volume) throws GaiaException {
        // volume & 0xFF keeps the low eight bits; for example, 300 becomes 44.
        return doSetCommand(2056, (byte) (volume & 0xFF));
    }

    @Override
    public String requestModuleVersion() throws GaiaException {
        return doGetCommand(772, (String)null);
    }

    @Override
    public int getVolume() throws GaiaException {
        // An Integer default makes a Byte or Short reply widen to int.
        return doGetCommand(2054, -1);
    }

    @Override
    public boolean changeVolume(int step) throws GaiaException {
        return doSetCommand(513, (byte) step);
    }

    public int getCurrentSource() throws GaiaException {
        return doGetCommand(2052, 0);
    }

    public boolean setSource(int source) throws GaiaException {
        return doSetCommand(2053, (byte) source);
    }

    /**
     * Does not call connectWithRetry; it asks GaiaControl directly and waits on a get request with
     * default false.
     */
    @Override
    public boolean isSubWooferConnected(boolean force) throws GaiaException {
        final int pid = Binder.getCallingPid();
        GaiaGetRequest request = new GaiaGetRequest(pid, 2057);
        addPendingRequest(request);
        mGaiaControl.isConnectedToSubWoofer(pid, force);
        return waitResult(request, false);
    }

    @Override
    public boolean setSafetyMod(boolean enable) throws GaiaException {
        return doSetCommand(2059, (byte) (enable ? 1 : 0));
    }

    @Override
    public boolean getSafetyMode() throws GaiaException {
        return doGetCommand(2058, false);
    }

    @Override
    public int getVolumeNoOfStep() throws GaiaException{
        return doGetCommand(2060, 0);
    }

    @Override
    public int getWooferVolume() throws GaiaException{
        return doGetCommand(2061, -1);
    }

    @Override
    public boolean setWooferVolume (byte volume) throws GaiaException{
        return doSetCommand(2062, volume);
    }

    @Override
    public boolean masterReset() throws GaiaException{
        // a single parameter byte is sent with the reset command
        return doSetCommand(2063, (byte)0x01);
    }

    @Override
    public boolean getMuteToneVolume() throws GaiaException{
        return doGetCommand(2065, false);
    }

    @Override
    public boolean setMuteToneVolume(boolean enable) throws GaiaException{
        return doSetCommand(2064, (byte)(enable ? 1 : 0));
    }

    public int getSourcePriority() throws GaiaException {
        return doGetCommand(2067, -1);
    }

    public boolean setSourcePriority(byte priority) throws GaiaException {
        return doSetCommand(2066, priority);
    }

    @Override
    public boolean connectWoofer() throws GaiaException {
        return doSetCommand(2069, (byte) 1);
    }

    @Override
    public int getEQControl() throws GaiaException {
        // Here T is Byte, so the reply is not widened and is converted to int on return; a reply
        // of any other type fails that cast.
        return doGetCommand(660, (byte) -1);
    }

    @Override
    public boolean setEQControl(int mode) throws GaiaException {
        return doSetCommand(532, (byte) mode);
    }

    @Override
    public boolean setUserEQControl(UserEQ0x21A eq) throws GaiaException {
        // The EQ object's payload bytes are sent as the command parameters.
        return doSetCommand(538, eq.toPayload());
    }

    @Override
    public UserEQ0x21A getUserEQControl(UserEQ0x21A eq) throws GaiaException {
        // Sends the EQ object's parameter id and returns the parsed reply, or null if none.
        return doQueryCommand(666, null, eq.getParamId());
    }

    @Override
    public String querySystemTraceInfo() throws GaiaException {
        return doGetCommand(2070, "");
    }

    /**
     * Connect, register, send, wait: the request is added before processCommand so a fast reply
     * finds it already in the map.
     */
    private boolean doSetCommand(int id, byte... parameters) throws GaiaException {
        // continue connection if necessary and retry
        if (!connectWithRetry()) {
            Log.logD(TAG, "failed after double connect!");
            throw new GaiaException();
        }

        final int pid = Binder.getCallingPid();
        final GaiaSetRequest request = new GaiaSetRequest(pid, id);
        addPendingRequest(request);

        mGaiaControl.processCommand(pid, id, parameters);
        return waitResult(request, false);
    }

    /**
     * Same sequence as doSetCommand, but the command is sent with no parameters and the reply
     * value is returned.
     */
    private <T> T doGetCommand(int id, T defaultValue) throws GaiaException {
        // continue connect when we have not done so.
        if (!connectWithRetry()) {
            Log.logD(TAG, "failed after double connect!");
            throw new GaiaException();
        }

        final int pid = Binder.getCallingPid();
        final GaiaGetRequest request = new GaiaGetRequest(pid, id);
        addPendingRequest(request);

        mGaiaControl.processCommand(pid, id);
        return waitResult(request, defaultValue);
    }

    /**
     * Like doGetCommand, but sends parameters such as the parameter id in getUserEQControl.
     */
    private <T> T doQueryCommand(int id, T defaultValue, byte... parameters) throws GaiaException {
        // continue connection if necessary and retry
        if (!connectWithRetry()) {
            Log.logD(TAG, "failed after double connect!");
            throw new GaiaException();
        }

        final int pid = Binder.getCallingPid();
        final GaiaGetRequest request = new GaiaGetRequest(pid, id);
        addPendingRequest(request);

        mGaiaControl.processCommand(pid, id, parameters);
        return waitResult(request, defaultValue);
    }

    /**
     * Requests for the same id share one list, so a single reply wakes all of them with the same
     * value.
     */
    private void addPendingRequest(GaiaRequest request) {
        int commandId = request.mCommandId;

        if (!mGaiaRequestMap.containsKey(commandId)) {
            mGaiaRequestMap.put(commandId, new CopyOnWriteArrayList<GaiaRequest>());
        }
        mGaiaRequestMap.get(commandId).add(request);
    }

    /**
     * Every command resets the inactivity timer. The finally block removes the request whether it
     * succeeded or threw, so no stale waiter stays in its list.
     */
    private <T> T waitResult(GaiaRequest request, T defaultValue) throws GaiaException {
        mWatchDog.wakeUp();

        int commandId = request.mCommandId;
        try {
            if (!request.waitResult()) {
                Log.logD(TAG,"timeout of request: " + Integer.toHexString(commandId));
            }
        } finally {
            mGaiaRequestMap.get(commandId).remove(request);
        }

        return request.value(defaultValue);
    }

    /**
     * Releases every pending request with failure, so each waiting caller throws GaiaException.
     */
    private void notifyAllFailure() {
        Set<Integer> commands = mGaiaRequestMap.keySet();
        for (Integer command : commands) {
            List<GaiaRequest> requests = mGaiaRequestMap.get(command);
            for (GaiaRequest request : requests) {
                request.setResult(null, false);
            }
        }
    }

    /**
     * Returns on notify, after 60 s, or on interrupt, without saying which; connect checks the
     * state again afterwards.
     */
    private void waitForConnection() {
        synchronized (mConnectionWaiting) {
            try {
                mConnectionWaiting.wait(60 * 1000);
            } catch (InterruptedException e) {
            }
        }
    }

    private void notifyConnectDone() {
        synchronized (mConnectionWaiting) {
            mConnectionWaiting.notifyAll();
        }
    }

    /**
     * At most two connect attempts, 2 s apart; since each can wait 60 s plus a 2 s pause, a call
     * can block for about two minutes. Returns true if either attempt succeeds.
     */
    public boolean connectWithRetry() {
        boolean connected = true;

        if (!connect()) {
            try {
                // wait before trying again
                Thread.currentThread().sleep(2000);
            } catch (InterruptedException e) {

            }
            // reconnect, one more time
            connected &= connect();
        }

        return connected;
    }

    /**
     * The bridge is told about connection events before the registered trackers.
     */
    void setLegacyBridge(LegacyBridge b) {
        mBridge = b;
    }

    /**
     * Enabling DFU stops the timer. Disabling it restarts the full timeout, but only once the
     * manager no longer reports DFU as enabled.
     */
    public void setDFUUpdateFlag(boolean enable) {
        if(enable) {
            mWatchDog.cancel();
        } else {
            mWatchDog.wakeUp();
        }
    }
}
