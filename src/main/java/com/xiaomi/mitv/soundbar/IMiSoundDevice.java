/*
 * Contract for controlling a soundbar: registering state trackers, connecting the bar and woofer,
 * reading and setting EQ, safety mode, mute tone and volumes, resetting, and querying version and
 * trace info. Every device operation can throw GaiaException. The constants name EQ indexes,
 * woofer volume actions and soundbar volume directions.
 */
package com.xiaomi.mitv.soundbar;

import com.xiaomi.mitv.soundbar.callback.SoundBarStateTracker2;
import com.xiaomi.mitv.soundbar.gaia.GaiaException;
import com.xiaomi.mitv.soundbar.protocol.UserEQ0x21A;

public interface IMiSoundDevice {
	
	public final static int EQ_COSTUM = 0x01;
	public final static int EQ_STANDARD = 0x02;
	public final static int EQ_ROCK = 0x03;
	public final static int EQ_CLEAR = 0x04;
	public final static int EQ_LIGHT = 0x05;
	
	/**
	 * Typed as byte, the parameter type of setWooferVolume.
	 */
	public final static byte WOOFER_VOL_DECRESE = 0x00;
	public final static byte WOOFER_VOL_INCRESE = 0x01;
	public final static byte WOOFER_VOL_MUTE = 0x02;
	
	/**
	 * Plain ints; note that their order, increase 0 and decrease 1, is the reverse of the woofer
	 * constants.
	 */
	public final static int SOUNDBAR_VOL_INCRESE = 0;
	public final static int SOUNDBAR_VOL_DECRESE = 1;
	
	public void register(SoundBarStateTracker2 mStateTracker);

	public void unregister(SoundBarStateTracker2 mStateTracker);

	public void release();

	public boolean isSubWooferConnected(boolean fresh) throws GaiaException;

	public boolean connect() throws GaiaException;

	public boolean connectWoofer() throws GaiaException;

	public String requestModuleVersion() throws GaiaException;

	public int getEQControl() throws GaiaException;

	public boolean setEQControl(int index) throws GaiaException;

	public boolean getSafetyMode() throws GaiaException;

	public boolean setSafetyMod(boolean b) throws GaiaException;

	public boolean getMuteToneVolume() throws GaiaException;

	public boolean setMuteToneVolume(boolean b) throws GaiaException;

	public boolean masterReset() throws GaiaException;

	public boolean changeVolume(int index) throws GaiaException;
	
	public boolean setWooferVolume(byte value) throws GaiaException;
	
	public int getWooferVolume() throws GaiaException;
	
	public int getVolume() throws GaiaException;
	
	public int getVolumeNoOfStep() throws GaiaException;
	
	public UserEQ0x21A getUserEQControl(UserEQ0x21A usereq) throws GaiaException;
	
	public boolean setUserEQControl(UserEQ0x21A uuser) throws GaiaException;

	public String querySystemTraceInfo() throws GaiaException;
}
