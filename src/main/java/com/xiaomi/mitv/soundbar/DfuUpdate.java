/*
 * Streams a firmware image to a soundbar through SoundBarManager and turns the manager's DFU
 * callbacks into messages on a Handler that the caller supplies. The constructor registers this
 * object as the manager's DFU callback. startDfu then opens the image from disk or from a byte
 * copy, counts its chunks and calls dfuBegin with the size and a half-swapped CRC. When the device
 * reports state 0x00 the first chunk is sent, and each anotherChunkDone sends the next one until
 * the stream ends. dfuClientRequest reads the device's version to pick the chunk size and to
 * decide whether an update is needed, and the failure states stop streaming through dfu_end.
 * setStateHandler must be called before these callbacks arrive, because most of them post to the
 * handler without a null check.
 */
package com.xiaomi.mitv.soundbar;

import android.content.Context;
import android.os.Handler;

import com.xiaomi.mitv.idata.util.iDataCenterORM;
import com.xiaomi.mitv.soundbar.callback.ConnectCallback;
import com.xiaomi.mitv.soundbar.callback.DFUUpdateCallback;
import com.xiaomi.mitv.soundbar.callback.LogCallback;
import com.xiaomi.mitv.soundbar.callback.UpdateProgress;
import com.xiaomi.mitv.soundbar.gaia.DfuCrc;
import com.xiaomi.mitv.soundbar.gaia.GaiaHelper;
import com.xiaomi.mitv.soundbar.protocol.ByteUtil;
import com.xiaomi.mitv.soundbar.provider.SoundBarORM;
import com.xiaomi.mitv.utils.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DfuUpdate implements DFUUpdateCallback{
	private Context mContext;
	private SoundBarManager sm;
 
	/**
	 * Base chunk size in bytes. The buffer is this times window_factor, and dfuClientRequest
	 * doubles it for two device versions.
	 */
	private static final int CHUNK_SIZE = 120;
	/**
	 * Static, so a value set through setWindowFactor applies to every instance whose buffer is
	 * allocated after the call.
	 */
	private static int window_factor = 1;
	private int chunks_total = 0;
	private int chunks_done = 0;
	/**
	 * Set by failUpdate. Once it is true, anotherChunkDone stops sending chunks.
	 */
	private boolean dfu_end = false;
	private File mDfuFile = null;
	private String TAG = "DfuUpdate";
	private LogCallback logCallback;
	
	/**
	 * Message codes posted to mStateHandler as each stage of the update is reached.
	 */
	public static final int DFU_BEGIN = 1;
	public static final int DFU_STREAM = 2;
	public static final int DFU_STREAM_FINISHED = 3;
	public static final int DFU_UPGRADING = 4;
	public static final int DFU_UPDATE_FINISHED = 5;
	public static final int DFU_DISCONNECTED = 6;
	public static final int DFU_MODULE_ID    = 7;
	public static final int DFU_APP_VERSION  = 8;
	public static final int DFU_APP_NO_NEED_UPDATE  = 9;
	public static final int DFU_VERIFYING  = 33;
	public static final int DFU_REQUEST = 100;
	
	Handler mStateHandler;
	/**
	 * Allocated when the instance is created, using the window factor in force at that moment.
	 * dfuClientRequest may replace it with a larger buffer.
	 */
	byte chunk[] = new byte[CHUNK_SIZE * window_factor];
	private String dfuFilePath = null;
	static String updateToVersion;
	private UpdateProgress _updateProcessCB;
	long dataTransferTime = 0L;
	/**
	 * CRC of the image with its 16-bit halves swapped, or 0 when it could not be computed. It is
	 * passed to dfuBegin as an int.
	 */
	private long mCrc;

	/**
	 * Writes to the optional LogCallback as well as to the debug log.
	 */
	private void log(String msg) {
        if (logCallback != null) {
            logCallback.log(msg);
        }
        Log.logD(TAG, msg);
    }
	
	private InputStream dfu_stream;
	public DfuUpdate(Context context, SoundBarManager sm, String dfufilePath) {
		this.dfuFilePath = dfufilePath;
		mContext = context.getApplicationContext();
		this.sm = sm;
		// If the caller's context implements LogCallback, it receives the log lines of both this
		// class and the manager.
		if (context instanceof LogCallback) {
		    this.sm.setLogCallback((LogCallback)context);
		    logCallback = (LogCallback)context;
		}
		// Enables DFU on the manager and registers this object, so the manager's DFU events come
		// back through the callback methods below.
		this.sm.enableDFU(true);
        this.sm.setDfuUpdateCallback(this);	
	}
	
	/**
	 * The factor is static and shared by every instance.
	 */
	public static void setWindowFactor(int factor) {
	    // Only buffers allocated after this call use the new factor.
	    window_factor = factor;
	}

	public static void setCurrentUpdateToVersion(String toVersion) {
		updateToVersion = toVersion;
	}
	
	public void connectGaiaDevice(final String devicename_or_address, ConnectCallback callBack) {
		sm.setConnectCallback(callBack);
		sm.connectDevice(devicename_or_address);
	}

	public void requestHostDFUUpdate() {
		sm.sendCsrCommand(0x650);
	}

	public void chooseDfuFile(String dfuFilePath) {
		mDfuFile = new File(dfuFilePath);
		try {
			dfu_stream = new FileInputStream(mDfuFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The CRC is computed from the path even when opening the stream failed. In that case
		// dfu_stream keeps its earlier value.
		handleDfuFileSelected(mDfuFile);
	}
	
	public void chooseDfuInMemory(String dfuFilePath) {
        mDfuFile = new File(dfuFilePath);
        try {
            // Reads the whole image with one read call, into a buffer sized by the file length
            // cast to int. Streaming then runs from that copy.
            byte[] bytes = new byte[(int)mDfuFile.length()];
            FileInputStream fis = new FileInputStream(mDfuFile);
            fis.read(bytes, 0, (int)mDfuFile.length());
            fis.close();
            dfu_stream = new ByteArrayInputStream(bytes);
            handleDfuInMemorySelected(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Sends the next chunk. Up to chunk.length bytes are read and only the bytes read are sent, so
	 * the final chunk may be shorter. At end of stream read returns -1, so the finish message is
	 * posted and the stream is closed. Exceptions are printed and swallowed.
	 */
	protected void hurl() {

		try {
		    int read = dfu_stream.read(chunk);
            if (read > 0) {
                sm.sendRaw(chunk, read);
            } else {
                finishData();
                
                dfu_stream.close();
            }
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Handles the CRC in the same way as handleDfuFileSelected, but computes it over the in-memory
	 * copy.
	 */
	void handleDfuInMemorySelected(byte[] data) {
        try {
            mCrc = DfuCrc.fileCrc(data);

        } catch (IOException e) {
            mCrc = 0;
        }
        if (mCrc == 0) {
            Log.logE(TAG, "Failed to calculate CRC on file.");
        } else {
            mCrc = ((mCrc & 0xFFFFl) << 16) | ((mCrc & 0xFFFF0000l) >> 16);
        }
    }
	
	void handleDfuFileSelected(File file) {
		try {
            mCrc = DfuCrc.fileCrc(file);

        } catch (IOException e) {
            mCrc = 0;
        }
        if (mCrc == 0) {
            Log.logE(TAG, "Failed to calculate CRC on file.");
        } else {
            // Swaps the two 16-bit halves, so 0x12345678 becomes 0x56781234. A result of 0 is
            // logged as a failure and left as is.
            mCrc = ((mCrc & 0xFFFFl) << 16) | ((mCrc & 0xFFFF0000l) >> 16);
        }
    }

	@Override
	public void anotherChunkDone() {
		if (!dfu_end) {
		    // startDfu resets chunks_done to 0, so the first acknowledgement of a run restarts the
		    // timing total.
		    if (chunks_done == 0) {
		        dataTransferTime = 0;
		    }
		    long start = System.currentTimeMillis();
		    chunks_done += 1;
			hurl();
			long start2 = System.currentTimeMillis();
			dataTransferTime += (start2 - start);
			// With 9 chunks in total and 3 done, this gives (int)(100.0 * 3 / 9) = 33.
			int current_progress = (int) (100.0 * (1.0 * chunks_done) / chunks_total);
			Log.logD(TAG,"240 time ="+(start2-start)+" total = "+dataTransferTime);
			mStateHandler.obtainMessage(DFU_STREAM).sendToTarget();
			long start3 = System.currentTimeMillis();
			if(pre_progress!=current_progress){
				pre_progress = current_progress;
				progress(pre_progress);
				long end = System.currentTimeMillis();
				Log.logD(TAG,"time 2="+(end-start3));
			}
		}
	}
	/**
	 * Static, so the last reported percentage is shared by all instances. Starting at -1 means the
	 * first value computed in a process is always reported.
	 */
	static int pre_progress = -1;
	@Override
	public void setDfuState(byte state, byte[] data) {
		// Dispatches the device's DFU state byte. 0x00 starts streaming and 0x02 and 0x04 only
		// report. 0x01 and 0x03 send the stored from/to versions as failure data and end the run.
		switch (state) {
		case 0x00:
			log("DFU download starting");
			mStateHandler.obtainMessage(DFU_BEGIN).sendToTarget();
			progress(0);
			// Sends the first chunk. Every later chunk is sent from anotherChunkDone.
			hurl();
			break;

		case 0x01:
			log("DFU: download failure");
			String download_fail = "from: "+ SoundBarORM.getSettingValue(mContext, SoundBarORM.dfuCurrentVersion) + " to:"+ SoundBarORM.getSettingValue(mContext, "to be version") + ", detail: " + ByteUtil.bytes2String(data,0);
			iDataCenterORM.getInstance(mContext).sendDataBack("soundbar_upgrade_fail_download",download_fail);
			failUpdate(0x01);
			break;

		case 0x02:
			log("DFU: verifying image");
			mStateHandler.obtainMessage(DFU_VERIFYING).sendToTarget();
			break;

		case 0x03:
			log("DFU: image verification failure");
			String version2 = SoundBarORM.getSettingValue(mContext,SoundBarORM.dfuCurrentVersion);
			String toVersion2 = SoundBarORM.getSettingValue(mContext, "to be version");
			iDataCenterORM
					.getInstance(mContext)
					.sendDataBack("soundbar_upgrade_fail_verify",
							"from: " + version2 + " to:" + toVersion2);
			failUpdate(0x02);
			break;

		case 0x04:
			log("DFU: upgrade in progress");
			String version = SoundBarORM.getSettingValue(mContext,SoundBarORM.dfuCurrentVersion);
			// Keeps the version being replaced as the previous version before the upgrade
			// proceeds.
			SoundBarORM.addSetting(mContext, SoundBarORM.dfuPreVersion, version);
			mStateHandler.obtainMessage(DFU_UPGRADING).sendToTarget();
			sm.setDfuReconnect(true);
			break;
		default:
			log("DFU state " + state);
		}
	}

	@Override
	public void dfuClientRequest(byte[] data) {
		// Only a 13-byte reply carries the version. Bytes 7 and 8 form it big-endian, so 0x01 and
		// 0x09 give 0x0109 = 265.
		if(data.length == 13){
			try {
				int versionCode = (data[7] & 0xFF) << 8;
				versionCode = versionCode | (data[8] & 0XFF);
				String currentVersion = GaiaHelper.verStr(versionCode).toString();
				// For these two versions the buffer is doubled, to 240 bytes at window factor 1.
				// startDfu bases chunks_total on the buffer length at the moment it runs.
				if("1.0.9".equalsIgnoreCase(currentVersion) || "3.0.0".equalsIgnoreCase(currentVersion)) {
				    chunk = new byte[CHUNK_SIZE * 2 * window_factor]; //change to 240
				    log("use 240 chunk size for 1.0.9 or 3.0.0!");
				} else {
				    log("use 120 chunk size!");
				}
				log("current versionCode="+versionCode+" version string="+currentVersion);
				//append for deciding whether need to push dfu update operation according to version compare
				if (updateToVersion != null
						&& updateToVersion.length() > 0) {
					int currentVersionCode = GaiaHelper
							.verCode(currentVersion);
					int toVersionCode = GaiaHelper.verCode(updateToVersion);
					SoundBarORM.addSetting(mContext,
							SoundBarORM.dfuCurrentVersionCode,
							String.valueOf(currentVersionCode));
					SoundBarORM.addSetting(mContext,
							SoundBarORM.dfuCurrentVersion, 
							String.valueOf(currentVersion));
					// The update is skipped when the target code is not higher than the current
					// one, unless the force_update setting is true. Skipping sets the
					// no_need_do_dfu_update flag and posts DFU_APP_NO_NEED_UPDATE. Otherwise
					// nothing is posted and the update goes ahead.
					if (!SoundBarORM.getBooleanValue(mContext, "force_update", false) && (toVersionCode <= currentVersionCode)) {
						log("no need to do dfu update current version="+ currentVersion + " toversion=" + updateToVersion);
						SoundBarORM.addSetting(mContext, "no_need_do_dfu_update", "1");
						mStateHandler.obtainMessage(DFU_APP_NO_NEED_UPDATE).sendToTarget();
					} else { //normal dfu operation
						log("though no need do update, but force do dfu update \n current version="+ currentVersion + " toversion=" + updateToVersion);
					}
				}
			} catch (Exception e) {
				log("why coming here, please check" + e.getMessage());
			}		
		} else {
			log("client dfu request returned from HOST feedback = "+data.length);
		}
	}

	@Override
	public void event(String status) {
	}

	@Override
	public void startDfu() {
		// The image is chosen only on the first call, and later calls reuse the same file and
		// stream. An empty memory_mode setting selects streaming from disk, and any other value
		// selects a byte copy in memory.
		if(mDfuFile == null){
		    log("choose right dfu file="+this.dfuFilePath);
		    if(SoundBarORM.isEmpty(SoundBarORM.getSettingValue(mContext, "memory_mode"))) {
		        log("memory_mode == false"); //default work mode
		        chooseDfuFile(this.dfuFilePath);
		    } else {
		        log("memory_mode == true");
		        chooseDfuInMemory(this.dfuFilePath);
		    }
		}
		// If opening or reading the file failed, dfu_stream is null and the update does not begin.
		if (mDfuFile == null || dfu_stream == null) {
			log("please choose right dfu file");
		} else {
			int size = (int) mDfuFile.length();
			// Rounds up so a final partial chunk is counted, in chunks of the buffer's size: a
			// 1000-byte image with 120-byte chunks gives (1000 + 119) / 120 = 9 chunks.
			chunks_total = (size + chunk.length - 1) / chunk.length;
			chunks_done = 0;
			log("call startDfu chunks_total="+chunks_total+" size="+size);
			try {
				mStateHandler.obtainMessage(DFU_BEGIN).sendToTarget();
				// The first chunk is sent only after the device then reports state 0x00.
				sm.dfuBegin(size,(int)mCrc);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void finishData() {
		mStateHandler.obtainMessage(DFU_STREAM_FINISHED).sendToTarget();
	}

	@Override
	public void progress(int current_progress) {
		if (_updateProcessCB != null){
			_updateProcessCB.onProcess(current_progress);
		}
	}

	@Override
	public void failUpdate(int reason) {
		// Stops further chunk sends and posts DFU_UPDATE_FINISHED with false as its object.
		dfu_end = true;
		mStateHandler.obtainMessage(DFU_UPDATE_FINISHED,Boolean.valueOf(false)).sendToTarget();
	}
	
	public void setProgressCallBack(UpdateProgress callback){
		_updateProcessCB = callback;
	}

	public void setStateHandler(Handler handler) {
		mStateHandler = handler;
	}

    @Override
    public void afterUpdateToFecthNewVerion() {
        // Unlike the other posts, this one is skipped when no handler is set.
        if (mStateHandler != null) {
            mStateHandler.obtainMessage(DFU_APP_VERSION).sendToTarget();
        }
    }

    @Override
    public void versionFetchCallBack(String version) {
        log("Version = "+version);
        
    }
}
