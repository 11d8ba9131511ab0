/*
 * Binder interface for soundbar control calls that each answer with a Bundle. Each method's
 * transaction number is its position in the interface, counted from FIRST_CALL_TRANSACTION. The
 * Proxy packs the descriptor token and exactly one value, null for methods without an argument,
 * and reads a Bundle back. Stub.onTransact unpacks that value, casts it to the boxed type of the
 * method's parameter and writes the returned Bundle into the reply. Proxy and Stub must therefore
 * agree on both the numbering and each argument's boxed type.
 */
package com.xiaomi.mitv.soundbar.api;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Soundbar control over a binder. Every call answers a Bundle holding "result", or "error" = true
 * when the device call failed.
 */
public interface ISoundBarManager2 extends IInterface {
    Bundle setSourcePriority(byte priority) throws RemoteException;

    Bundle setSafetyMod(boolean safetyMode) throws RemoteException;

    Bundle changeVolume(int steps) throws RemoteException;

    Bundle querySystemTraceInfo() throws RemoteException;

    Bundle masterReset() throws RemoteException;

    Bundle getVolumeNoOfStep() throws RemoteException;

    Bundle setEQControl(int code) throws RemoteException;

    Bundle setVolume(int volume) throws RemoteException;

    Bundle getSafetyMode() throws RemoteException;

    Bundle getWooferVolume() throws RemoteException;

    Bundle getMuteToneVolume() throws RemoteException;

    Bundle getVolume() throws RemoteException;

    Bundle getEQControl() throws RemoteException;

    Bundle getSourcePriority() throws RemoteException;

    Bundle getCurrentSource() throws RemoteException;

    Bundle connectWoofer() throws RemoteException;

    Bundle setMuteToneVolume(boolean isOn) throws RemoteException;

    Bundle setSource(int source) throws RemoteException;

    Bundle setWooferVolume(byte volume) throws RemoteException;

    Bundle isSubWooferConnected(boolean fresh) throws RemoteException;

    Bundle requestModuleVersion() throws RemoteException;

    /**
     * Service side. Transaction i (from FIRST_CALL_TRANSACTION) is the i-th method above; its one
     * argument, if any, travels as a Parcel value.
     */
    abstract class Stub extends Binder implements ISoundBarManager2 {
        private static final String DESCRIPTOR = "com.xiaomi.mitv.soundbar.api.ISoundBarManager2";
        /**
         * Number of transactions. onTransact accepts offsets 0 through 20, so this must grow with
         * every added method, or the new code falls through to Binder.
         */
        private static final int METHODS = 21;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISoundBarManager2 asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ISoundBarManager2 ? (ISoundBarManager2) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Offset from the first user transaction; for example, FIRST_CALL_TRANSACTION + 7
            // gives 7, which the switch maps to setVolume.
            int i = code - FIRST_CALL_TRANSACTION;
            // Codes outside the 21 method slots, including Binder's own system codes, go to the
            // base class.
            if (i < 0 || i >= METHODS) return super.onTransact(code, data, reply, flags);
            data.enforceInterface(DESCRIPTOR);
            // One value is always read, even for methods that take none. The Proxy writes a null
            // for those, so every call has the same parcel layout.
            Object a = data.readValue(Stub.class.getClassLoader());
            Bundle r;
            switch (i) {
                // The cast must match what writeValue stored: a byte argument arrives as a Byte,
                // so setSourcePriority and setWooferVolume cast to Byte rather than Integer.
                case 0: r = setSourcePriority((Byte) a); break;
                case 1: r = setSafetyMod((Boolean) a); break;
                case 2: r = changeVolume((Integer) a); break;
                case 3: r = querySystemTraceInfo(); break;
                case 4: r = masterReset(); break;
                case 5: r = getVolumeNoOfStep(); break;
                case 6: r = setEQControl((Integer) a); break;
                case 7: r = setVolume((Integer) a); break;
                case 8: r = getSafetyMode(); break;
                case 9: r = getWooferVolume(); break;
                case 10: r = getMuteToneVolume(); break;
                case 11: r = getVolume(); break;
                case 12: r = getEQControl(); break;
                case 13: r = getSourcePriority(); break;
                case 14: r = getCurrentSource(); break;
                case 15: r = connectWoofer(); break;
                case 16: r = setMuteToneVolume((Boolean) a); break;
                case 17: r = setSource((Integer) a); break;
                case 18: r = setWooferVolume((Byte) a); break;
                case 19: r = isSubWooferConnected((Boolean) a); break;
                // Offset 20 is the only value left after the range check, so the default case is
                // requestModuleVersion.
                default: r = requestModuleVersion(); break;
            }
            reply.writeNoException();
            // The Bundle follows the no-exception marker, matching Proxy.call, which calls
            // readException before readBundle.
            reply.writeBundle(r);
            return true;
        }

        private static class Proxy implements ISoundBarManager2 {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * i is the method's position and arg is autoboxed by the caller. For example,
             * setWooferVolume passes a byte that becomes a Byte; writeValue tags it, so readValue
             * on the other side returns a Byte again.
             */
            private Bundle call(int i, Object arg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeValue(arg);
                    mRemote.transact(FIRST_CALL_TRANSACTION + i, data, reply, 0);
                    // Rethrows an exception the service reported; the Bundle is read only when the
                    // call succeeded.
                    reply.readException();
                    return reply.readBundle(Proxy.class.getClassLoader());
                } finally {
                    // Both parcels go back to the pool on every path, after the Bundle has been
                    // read out of reply.
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Each index here must equal the case number for the same method in onTransact.
             */
            public Bundle setSourcePriority(byte p) throws RemoteException { return call(0, p); }
            public Bundle setSafetyMod(boolean b) throws RemoteException { return call(1, b); }
            public Bundle changeVolume(int steps) throws RemoteException { return call(2, steps); }
            public Bundle querySystemTraceInfo() throws RemoteException { return call(3, null); }
            public Bundle masterReset() throws RemoteException { return call(4, null); }
            public Bundle getVolumeNoOfStep() throws RemoteException { return call(5, null); }
            public Bundle setEQControl(int code) throws RemoteException { return call(6, code); }
            public Bundle setVolume(int volume) throws RemoteException { return call(7, volume); }
            public Bundle getSafetyMode() throws RemoteException { return call(8, null); }
            public Bundle getWooferVolume() throws RemoteException { return call(9, null); }
            public Bundle getMuteToneVolume() throws RemoteException { return call(10, null); }
            public Bundle getVolume() throws RemoteException { return call(11, null); }
            public Bundle getEQControl() throws RemoteException { return call(12, null); }
            public Bundle getSourcePriority() throws RemoteException { return call(13, null); }
            public Bundle getCurrentSource() throws RemoteException { return call(14, null); }
            public Bundle connectWoofer() throws RemoteException { return call(15, null); }
            public Bundle setMuteToneVolume(boolean on) throws RemoteException { return call(16, on); }
            public Bundle setSource(int source) throws RemoteException { return call(17, source); }
            public Bundle setWooferVolume(byte volume) throws RemoteException { return call(18, volume); }
            public Bundle isSubWooferConnected(boolean fresh) throws RemoteException { return call(19, fresh); }
            public Bundle requestModuleVersion() throws RemoteException { return call(20, null); }
        }
    }
}
