/*
 * Binder interface for asking a remote service to flash a firmware file and for registering a
 * progress callback. A client wraps the service binder with Stub.asInterface and gets either the
 * in-process object or a Proxy. Each Proxy method writes the descriptor token and its arguments
 * into a Parcel and sends it under one of three transaction codes. Stub.onTransact, on the service
 * side, reads them back in the same order and calls the implementation. The tracker travels as a
 * binder, so the service can call back into the client through ISoundBarStateTracker.
 */
package com.xiaomi.mitv.soundbar.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Firmware update requests to the update service; progress goes to the registered tracker of the
 * calling process.
 */
public interface IDFUUpdate extends IInterface {
    void requestDFUUpdate(String dfuPath, String version, boolean showlog) throws RemoteException;

    void registerStateTracker(ISoundBarStateTracker tracker) throws RemoteException;

    void unRegisterStateTracker() throws RemoteException;

    abstract class Stub extends Binder implements IDFUUpdate {
        private static final String DESCRIPTOR = "com.xiaomi.mitv.soundbar.api.IDFUUpdate";
        /**
         * The three codes are consecutive, so onTransact can test one range from REQUEST to
         * UNREGISTER.
         */
        static final int REQUEST = FIRST_CALL_TRANSACTION;
        static final int REGISTER = FIRST_CALL_TRANSACTION + 1;
        static final int UNREGISTER = FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDFUUpdate asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A binder from the same process yields the real object here, so calls skip parceling;
            // a remote binder gets a Proxy.
            return local instanceof IDFUUpdate ? (IDFUUpdate) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes outside the three go to Binder, which handles its own system transactions.
            if (code < REQUEST || code > UNREGISTER) return super.onTransact(code, data, reply, flags);
            data.enforceInterface(DESCRIPTOR);
            if (code == REQUEST) {
                // Reads in the order Proxy wrote them: path, version, then the log flag as an int,
                // where any nonzero value is true.
                requestDFUUpdate(data.readString(), data.readString(), data.readInt() != 0);
            } else if (code == REGISTER) {
                registerStateTracker(ISoundBarStateTracker.Stub.asInterface(data.readStrongBinder()));
            } else {
                unRegisterStateTracker();
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IDFUUpdate {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Both parcels are recycled even when transact or readException throws, so a caller
             * must not touch data after this call.
             */
            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private static Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            public void requestDFUUpdate(String dfuPath, String version, boolean showlog) throws RemoteException {
                Parcel data = start();
                data.writeString(dfuPath);
                data.writeString(version);
                data.writeInt(showlog ? 1 : 0);
                call(REQUEST, data);
            }

            public void registerStateTracker(ISoundBarStateTracker tracker) throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(tracker == null ? null : tracker.asBinder());
                call(REGISTER, data);
            }

            public void unRegisterStateTracker() throws RemoteException {
                call(UNREGISTER, start());
            }
        }
    }
}
