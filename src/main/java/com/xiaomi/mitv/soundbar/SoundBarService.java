/*
 * Exposes sound-bar control to bound clients through an ISoundBarManager2 binder, returning every
 * answer as a Bundle. Most calls forward to an IMiSoundDevice obtained from SoundBarServiceNative
 * and wrap its value under the key "result" with a matching type. Any exception from the device
 * becomes a Bundle holding only "error" = true, so a client must check "error" before reading
 * "result". Five calls return fixed values without reaching the device: setSourcePriority,
 * setVolume, setSource, getSourcePriority and getCurrentSource.
 */
package com.xiaomi.mitv.soundbar;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ParcelUuid;
import android.os.RemoteException;

import com.xiaomi.mitv.soundbar.api.ISoundBarManager2;

public class SoundBarService extends Service {

    final String TAG = "SoundBarService";
    public static final String ACTION_SOUNDBAR = "com.xiaomi.mitv.soundbar.ACTION_SOUNDBAR_SERVICE";
    private static final ParcelUuid GAIA_UUID = ParcelUuid
            .fromString("00001107-D102-11E1-9B23-00025B00A5A5");

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY tells the system not to recreate the service after it is killed unless
        // new intents are pending; the intent itself is not read.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each onBind call builds a new stub, and that stub fetches its own device reference when
        // it is created.
        return new ISoundBarManager2.Stub() {
            // The service passes itself as the context, and every stub method below reads this
            // field.
            IMiSoundDevice mImpl = SoundBarServiceNative.getInstance(SoundBarService.this);

            @Override
            public Bundle setSourcePriority(byte i) throws RemoteException {
                // The byte argument is ignored and false is returned as a normal result, so the
                // client sees no "error" flag.
                return forBoolean(false);
            }

            @Override
            public Bundle setSafetyMod(boolean safetyMode) throws RemoteException {
                // Catching Exception also covers RemoteException and runtime errors from the
                // device, so no failure crosses the binder as a thrown exception.
                try{
                    return forBoolean(mImpl.setSafetyMod(safetyMode));
                }
                catch (Exception ex)
                {
                    return error();
                }
            }

            @Override
            public Bundle changeVolume(int steps) throws RemoteException {
                try{
                return forBoolean(mImpl.changeVolume(steps));
                }
                catch (Exception ex)
                {
                    return error();
                }
            }

            @Override
            public Bundle querySystemTraceInfo() throws RemoteException {
                try{
                    // If the device returns null, "result" is stored as null and the client's
                    // getString gives null, with no "error" flag.
                    return forString(mImpl.querySystemTraceInfo());
                }catch (Exception ex){
                    return error();
                }
            }

            @Override
            public Bundle masterReset() throws RemoteException {
                try{
                    return forBoolean(mImpl.masterReset());
                }
                catch (Exception ex)
                {
                    return error();
                }
            }

            @Override
            public Bundle getVolumeNoOfStep() throws RemoteException {
                try{
                    return forInt(mImpl.getVolumeNoOfStep());
                }
                catch (Exception ex)
                {
                    return error();
                }
            }

            @Override
            public Bundle setEQControl(int code) throws RemoteException {
                try{
                    return forBoolean(mImpl.setEQControl(code));
                }
                catch (Exception ex)
                {
                    return error();
                }
            }

            @Override
            public Bundle setVolume(int volume) throws RemoteException {
                // The requested volume never reaches the device; the reply is always a plain
                // false.
                return forBoolean(false);
            }

            @Override
            public Bundle getSafetyMode() throws RemoteException {
                try{
                return forBoolean(mImpl.getSafetyMode());
                } catch (Exception ex){
                    return error();
                }
            }

            @Override
            public Bundle getWooferVolume() throws RemoteException {
                try{
                    return forInt(mImpl.getWooferVolume());
                }
                catch (Exception ex)
                {
                    return error();
                }
            }

            @Override
            public Bundle getMuteToneVolume() throws RemoteException {
                try{
                // The value is wrapped as a boolean, so a client must read "result" with
                // getBoolean, not getInt.
                return forBoolean(mImpl.getMuteToneVolume());
                }
                catch (Exception ex)
                {
                    return error();
                }
            }

            @Override
            public Bundle getVolume() throws RemoteException {
                try{
                    return forInt(mImpl.getVolume());
                }
                catch (Exception ex)
                {
                    return error();
                }
            }

            @Override
            public Bundle getEQControl() throws RemoteException {
                try{
                    return forInt(mImpl.getEQControl());
                }
                catch (Exception ex)
                {
                    return error();
                }
            }

            @Override
            public Bundle getSourcePriority() throws RemoteException {
                // A constant 0 cannot be told apart from a real 0, because no "error" flag is set.
                return forInt(0);
            }

            @Override
            public Bundle getCurrentSource() throws RemoteException {
                // As with getSourcePriority, the device is not queried and the reply is always 0.
                return forInt(0);
            }

            @Override
            public Bundle connectWoofer() throws RemoteException {
                try{return forBoolean(mImpl.connectWoofer());}
                catch (Exception ex){
                return error();}
            }

            @Override
            public Bundle setMuteToneVolume(boolean isOn) throws RemoteException {
             try{
                 return forBoolean(mImpl.setMuteToneVolume(isOn));}
             catch (Exception ex){
                return error();}
            }

            @Override
            public Bundle setSource(int i) throws RemoteException {
                // The source index is ignored and false is returned.
                return forBoolean(false);
            }

            @Override
            public Bundle setWooferVolume(byte volume) throws RemoteException {
                try{
                    return forBoolean(mImpl.setWooferVolume(volume));}
                catch (Exception ex){
                return error();}
            }

            @Override
            public Bundle isSubWooferConnected(boolean isConnected) throws RemoteException {
                try{
                    // The caller's flag goes to the device unchanged, and the device's boolean
                    // becomes the result.
                    return forBoolean(mImpl.isSubWooferConnected(isConnected));
                }
                catch (Exception ex)
                {
                    return error();
                }
            }

            @Override
            public Bundle requestModuleVersion() throws RemoteException {
                try{
                    return forString(mImpl.requestModuleVersion());
                }
                catch (Exception e)
                {
                    return error();
                }
            }
        };
    }

    /**
     * All three helpers use the same "result" key, so the client's getter must match the type used
     * here. For example, getInt("result") on a boolean bundle returns the default 0.
     */
    private Bundle forBoolean(boolean bool)
    {
        Bundle bundle = new Bundle();
        bundle.putBoolean("result", bool);
        return bundle;
    }

    private Bundle forInt(int v)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("result", v);
        return bundle;
    }

    private Bundle forString(String str)
    {
        Bundle bundle = new Bundle();
        bundle.putString("result", str);
        return bundle;
    }

    /**
     * Success bundles never set "error", so getBoolean("error") on them yields false. Only this
     * bundle yields true, and it carries no "result".
     */
    private Bundle error(){
        Bundle bundle = new Bundle();
        bundle.putBoolean("error",true);
        return bundle;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returns the base class value, which is false, so onRebind is not requested for later
        // binds.
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
