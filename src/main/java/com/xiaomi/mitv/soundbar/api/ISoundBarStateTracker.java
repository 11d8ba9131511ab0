/*
 * Callback binder interface through which the update service reports to a client. The client
 * implements Stub and passes it as a binder; the service wraps that binder with asInterface. Each
 * Proxy call sends one of four consecutive transaction codes with at most one argument, an int
 * progress or a String message. onTransact reads that argument back and passes it to the client's
 * implementation.
 */
package com.xiaomi.mitv.soundbar.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Update progress and link state, reported by the update service to each registered client.
 */
public interface ISoundBarStateTracker extends IInterface {
    /** 0-100 upload percent, 200 upgrading done, 300 already up to date, -1 failure. */
    void onProgress(int progress) throws RemoteException;

    void log(String message) throws RemoteException;

    void connected() throws RemoteException;

    void disConnected() throws RemoteException;

    abstract class Stub extends Binder implements ISoundBarStateTracker {
        private static final String DESCRIPTOR = "com.xiaomi.mitv.soundbar.api.ISoundBarStateTracker";
        static final int ON_PROGRESS = FIRST_CALL_TRANSACTION;
        static final int LOG = FIRST_CALL_TRANSACTION + 1;
        static final int CONNECTED = FIRST_CALL_TRANSACTION + 2;
        /**
         * The four codes are consecutive, so onTransact checks one range from ON_PROGRESS to
         * DISCONNECTED.
         */
        static final int DISCONNECTED = FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISoundBarStateTracker asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ISoundBarStateTracker ? (ISoundBarStateTracker) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < ON_PROGRESS || code > DISCONNECTED) return super.onTransact(code, data, reply, flags);
            data.enforceInterface(DESCRIPTOR);
            // Each branch reads exactly what Proxy.call wrote for that code: an int for
            // ON_PROGRESS, a String for LOG, nothing otherwise.
            if (code == ON_PROGRESS) onProgress(data.readInt());
            else if (code == LOG) log(data.readString());
            else if (code == CONNECTED) connected();
            else disConnected();
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements ISoundBarStateTracker {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * progress is boxed so that null can mean no int. message is written for LOG even when
             * it is null, because onTransact reads a String for that code.
             */
            private void call(int code, Integer progress, String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // onProgress is the only caller passing a non-null progress, so only
                    // ON_PROGRESS parcels carry an int.
                    if (progress != null) data.writeInt(progress);
                    if (code == LOG) data.writeString(message);
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    // Parcels are recycled even if transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onProgress(int progress) throws RemoteException { call(ON_PROGRESS, progress, null); }
            public void log(String message) throws RemoteException { call(LOG, null, message); }
            public void connected() throws RemoteException { call(CONNECTED, null, null); }
            public void disConnected() throws RemoteException { call(DISCONNECTED, null, null); }
        }
    }
}
