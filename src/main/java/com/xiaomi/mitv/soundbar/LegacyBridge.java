/*
 * Passes sound-bar state events (connect, disconnect, device found, tracker lookup) straight
 * through to an UpdateService, which serves as the tracker. The constructor hands this bridge to
 * the native implementation. requestVersion does nothing.
 */
package com.xiaomi.mitv.soundbar;

import com.xiaomi.mitv.soundbar.api.ISoundBarStateTracker;
import com.xiaomi.mitv.soundbar.callback.SoundBarStateTracker;

public class LegacyBridge implements SoundBarStateTracker{
    private SoundBarStateTracker mTracker;
    private SoundBarServiceNative mImpl;
    public LegacyBridge(UpdateService updateService, SoundBarServiceNative nativeImpl) {
        mTracker = updateService;
        mImpl = nativeImpl;
        // Both fields are set before the native object receives this bridge, so its callbacks can
        // be forwarded as soon as they arrive.
        mImpl.setLegacyBridge(this);
    }
    public void requestVersion() {
    }

    @Override
    public ISoundBarStateTracker getSoundBarStateTracker(String address) {
        return mTracker.getSoundBarStateTracker(address);
    }

    @Override
    public void connected() {
        mTracker.connected();
    }

    @Override
    public void disConnected() {
        mTracker.disConnected();
    }

    @Override
    public void deviceFound(boolean android) {
        mTracker.deviceFound(android);
    }
}
