/*
 * Connects to a sound bar over a Bluetooth GaiaLink, sends it vendor commands, and handles what it
 * sends back: acknowledgements, events and DFU (firmware update) requests. Outgoing calls go
 * straight to gaiaLink on the caller's thread. Everything the link reports arrives as a Message on
 * CommandHandler, which runs on the looper of the HandlerThread given to the constructor. The
 * handler updates the shared connectStatus, passes connection changes to every registered
 * ConnectCallback, sends replies to the single CommandCallback, and sends events and DFU progress
 * to the single DFUUpdateCallback. An update is accepted only if enableDFU(true) was called before
 * the device's 0x0630 request, and each such call allows one request.
 */
package com.xiaomi.mitv.soundbar;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.calterex.gaia.android.library.gaia.Gaia;
import com.calterex.gaia.android.library.gaia.GaiaCommand;
import com.calterex.gaia.android.library.gaia.GaiaLink;
import com.xiaomi.mitv.soundbar.bluetooth.ClsUtils;
import com.xiaomi.mitv.soundbar.callback.CommandCallback;
import com.xiaomi.mitv.soundbar.callback.ConnectCallback;
import com.xiaomi.mitv.soundbar.callback.DFUUpdateCallback;
import com.xiaomi.mitv.soundbar.callback.DeviceSearchCallback;
import com.xiaomi.mitv.soundbar.callback.LogCallback;
import com.xiaomi.mitv.soundbar.protocol.ByteUtil;
import com.xiaomi.mitv.soundbar.provider.SoundBarORM;
import com.xiaomi.mitv.utils.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SoundBarManager {
    /**
     * Single-bit flags that can be OR-ed together; for example, A2DP_PRI | SPDIF is 0x20 | 0x08 =
     * 0x28.
     */
    public static final int AUDIO_SOURCE_MASK_A2DP_PRI = (1 << 5);
    public static final int AUDIO_SOURCE_MASK_A2DP_SEC = (1 << 6);
    public static final int AUDIO_SOURCE_MASK_ANALOG = (1 << 2);
    public static final int AUDIO_SOURCE_MASK_SPDIF = (1 << 3);
    /**
     * Values that connectStatus moves through: IDLE to CONNECTING in connectDevice, CONNECTING to
     * CONNECTED when the handler gets CONNECTED, and back to IDLE on disconnect or on any error.
     */
    public static final int CONN_CONNECTED = 2 /* CONNECTED */;
    public static final int CONN_CONNECTING = 1 /* CONNECTING */;
    public static final int CONN_IDLE = 0/* IDLE */;
    /**
     * Static, so turning it off stops logCallback forwarding for every instance; the logcat output
     * in log() is not affected.
     */
    public static boolean SHOWLOG = true;
    /**
     * uaName subtracts this from an event code to index sa_names, but only after the code falls
     * outside the ua_names range.
     */
    private static final int HS_EVENTS_SYS_MESSAGE_BASE = 0x4700;
    protected static final int HS_EVENT_USER_1 = 0x60c0;
    protected static final int HS_EVENT_USER_2 = 0x60c1;
    protected static final int HS_EVENT_USER_3 = 0x60c2;
    protected static final int HS_EVENT_USER_4 = 0x60c3;
    protected static final int HS_EVENT_USER_5 = 0x60c4;
    protected static final int HS_EVENT_USER_6 = 0x60c5;
    protected static final int HS_EVENT_USER_7 = 0x60c6;
    protected static final int HS_EVENT_USER_8 = 0x60c7;
    /**
     * uaName subtracts this first, so a code from 0x4000 up to 0x4000 + ua_names.length - 1 maps
     * to ua_names.
     */
    private static final int HS_EVENTS_USR_MESSAGE_BASE = 0x4000;
    /**
     * Indexed by event code minus HS_EVENTS_USR_MESSAGE_BASE. The six entries without index
     * comments continue the count at 149 to 154, so the array has 155 names and covers codes
     * 0x4000 to 0x409A.
     */
    private static final String[] ua_names = new String[]
            {
                    "EventInvalid", // 0

                    "EventUsrPowerOn", // 1

                    "EventUsrPowerOff", // 2

                    "EventUsrEnterPairing", // 3

                    "EventUsrInitateVoiceDial", // 4

                    "EventUsrInitateVoiceDial_AG2", // 5

                    "EventUsrLastNumberRedial", // 6

                    "EventUsrLastNumberRedial_AG2", // 7

                    "EventUsrAnswer", // 8

                    "EventUsrReject", // 9

                    "EventUsrCancelEnd", // 10

                    "EventUsrTransferToggle", // 11

                    "EventUsrMuteToggle", // 12

                    "EventUsrVolumeUp", // 13

                    "EventUsrVolumeDown", // 14

                    "EventUsrVolumeToggle", // 15

                    "EventUsrThreeWayReleaseAllHeld", // 16

                    "EventUsrThreeWayAcceptWaitingReleaseActive", // 17

                    "EventUsrThreeWayAcceptWaitingHoldActive", // 18

                    "EventUsrThreeWayAddHeldTo3Way", // 19

                    "EventUsrThreeWayConnect2Disconnect", // 20

                    "EventUsrLedsOnOffToggle", // 21

                    "EventUsrLedsOn", // 22

                    "EventUsrLedsOff", // 23

                    "EventUsrEstablishSLC", // 24

                    "EventUsrMuteOn", // 25

                    "EventUsrMuteOff", // 26

                    "EventUsrEnterTXContTestMode", // 27

                    "EventUsrEnterDUTState", // 28

                    "EventUsrBassBoostEnableDisableToggle", // 29

                    "EventUsrPlaceIncomingCallOnHold", // 30

                    "EventUsrAcceptHeldIncomingCall", // 31

                    "EventUsrRejectHeldIncomingCall", // 32

                    "EventUsrEnterDFUMode", // 33

                    "EventUsrEnterDriverlessDFUMode", // 34

                    "EventUsrEnterServiceMode", // 35

                    "EventUsrVoicePromptsOn", // 36

                    "EventUsrVoicePromptsOff", // 37

                    "EventUsrDialStoredNumber", // 38

                    "EventUsrUpdateStoredNumber", // 39

                    "EventUsrRestoreDefaults", // 40

                    "EventUsrConfirmationAccept", // 41

                    "EventUsrConfirmationReject", // 42

                    "EventUsrSelectTTSLanguageMode", // 43

                    "EventUsrConfirmTTSLanguage", // 44

                    "EventUsrMultipointOn", // 45

                    "EventUsrMultipointOff", // 46

                    "EventUsrSwitchAudioMode", // 47

                    "EventUsrButtonLockingOn", // 48

                    "EventUsrButtonLockingOff", // 49

                    "EventUsrButtonLockingToggle", // 50

                    "EventUsrPartyModeToggle", // 51

                    "EventUsrRssiPair", // 52

                    "EventUsrBassBoostOn", // 53

                    "EventUsrBassBoostOff", // 54

                    "EventUsr3DEnhancementOn", // 55

                    "EventUsr3DEnhancementOff", // 56

                    "EventUsrSelectAudioSourceNext", // 57

                    "EventUsrSelectAudioSourceWired", // 58

                    "EventUsrSelectAudioSourceUSB", // 59

                    "EventUsrSelectAudioSourceAG1", // 60

                    "EventUsrSelectAudioSourceAG2", // 61

                    "EventUsrSelectFMAudioSource", // 62

                    "EventUsrSelectAudioSourceNone", // 63

                    "EventUsrPbapDialIch", // 64

                    "EventUsrPbapDialMch", // 65

                    "EventUsrIntelligentPowerManagementOn", // 66

                    "EventUsrIntelligentPowerManagementOff", // 67

                    "EventUsrIntelligentPowerManagementToggle", // 68

                    "EventUsrAvrcpPlayPause", // 69

                    "EventUsrAvrcpStop", // 70

                    "EventUsrAvrcpSkipForward", // 71

                    "EventUsrAvrcpSkipBackward", // 72

                    "EventUsrAvrcpFastForwardPress", // 73

                    "EventUsrAvrcpFastForwardRelease", // 74

                    "EventUsrAvrcpRewindPress", // 75

                    "EventUsrAvrcpRewindRelease", // 76

                    "EventUsrAvrcpShuffleOff", // 77

                    "EventUsrAvrcpShuffleAllTrack", // 78

                    "EventUsrAvrcpShuffleGroup", // 79

                    "EventUsrAvrcpRepeatOff", // 80

                    "EventUsrAvrcpRepeatSingleTrack", // 81

                    "EventUsrAvrcpRepeatAllTrack", // 82

                    "EventUsrAvrcpRepeatGroup", // 83

                    "EventUsrAvrcpPlay", // 84

                    "EventUsrAvrcpPause", // 85

                    "EventUsrAvrcpToggleActive", // 86

                    "EventUsrAvrcpNextGroup", // 87

                    "EventUsrAvrcpPreviousGroup", // 88

                    "EventUsrPbapSetPhonebook", // 89

                    "EventUsrPbapBrowseEntry", // 90

                    "EventUsrPbapBrowseList", // 91

                    "EventUsrPbapDownloadPhonebook", // 92

                    "EventUsrPbapSelectPhonebookObject", // 93

                    "EventUsrPbapBrowseComplete", // 94

                    "EventUsrPbapGetPhonebookSize", // 95

                    "EventUsrUsbPlayPause", // 96

                    "EventUsrUsbStop", // 97

                    "EventUsrUsbFwd", // 98

                    "EventUsrUsbBack", // 99

                    "EventUsrUsbMute", // 100

                    "EventUsrUsbLowPowerMode", // 101

                    "EventUsrTestModeAudio", // 102

                    "EventUsrTestModeTone", // 103

                    "EventUsrTestModeKey", // 104

                    "EventUsrTestDefrag", // 105

                    "EventUsrDebugKeysToggle", // 106

                    "EventUsrSpeechRecognitionTuningStart", // 107

                    "EventUsrWbsTestSetCodecs", // 108

                    "EventUsrWbsTestOverrideResponse", // 109

                    "EventUsrWbsTestSetCodecsSendBAC", // 110

                    "EventUsrCreateAudioConnection", // 111

                    "EventUsrGaiaUser1", // 112

                    "EventUsrGaiaUser2", // 113

                    "EventUsrGaiaUser3", // 114

                    "EventUsrGaiaUser4", // 115

                    "EventUsrGaiaUser5", // 116

                    "EventUsrGaiaUser6", // 117

                    "EventUsrGaiaUser7", // 118

                    "EventUsrGaiaUser8", // 119

                    "EventUsrFmRxOn", // 120

                    "EventUsrFmRxOff", // 121

                    "EventUsrFmRxTuneUp", // 122

                    "EventUsrFmRxTuneDown", // 123

                    "EventUsrFmRxStore", // 124

                    "EventUsrFmRxTuneToStore", // 125

                    "EventUsrFmRxErase", // 126

                    "EventUsrSwapA2dpMediaChannel", // 127

                    "EventUsrExternalMicConnected", // 128

                    "EventUsrExternalMicDisconnected", // 129

                    "EventUsrSSROn", // 130

                    "EventUsrSSROff", // 131

                    "EventUsrNFCTagDetected", // 132

                    "EventUsrSubwooferStartInquiry", // 133

                    "EventUsrSubwooferVolumeDown", // 134

                    "EventUsrSubwooferVolumeUp", // 135

                    "EventUsrSubwooferDeletePairing", // 136

                    "EventUsrPeerSessionInquire", // 137

                    "EventUsrPeerSessionConnDisc", // 138

                    "EventUsrPeerSessionEnd", // 139

                    "EventUsrBatteryLevelRequest", // 140

                    "EventUsrVolumeOrientationNormal", // 141

                    "EventUsrVolumeOrientationInvert", // 142

                    "EventUsrResetPairedDeviceList", // 143

                    "EventUsrEnterDutMode", // 144

                    "EventUsr3DEnhancementEnableDisableToggle", // 145

                    "EventUsrRCVolumeUp", // 146

                    "EventUsrRCVolumeDown", // 147

                    "EventUsrEnterBootMode2", // 148

                    "EventUsrChargerConnected",

                    "EventUsrChargerDisconnected",

                    "EventUsrSubwooferDisconnect",

                    "EventUsrWiredAudioConnected",

                    "EventUsrWiredAudioDisconnected",

                    "EventUsrGaiaDFURequest"
            };

    /**
     * Indexed by event code minus HS_EVENTS_SYS_MESSAGE_BASE; its 103 names cover codes 0x4700 to
     * 0x4766.
     */
    private static final String[] sa_names = new String[]
            {
                    "EventSysPairingFail", // 0

                    "EventSysPairingSuccessful", // 1

                    "EventSysSCOLinkOpen", // 2

                    "EventSysSCOLinkClose", // 3

                    "EventSysBatteryLow", // 4

                    "EventSysEndOfCall", // 5

                    "EventSysLEDEventComplete", // 6

                    "EventSysAutoSwitchOff", // 7

                    "EventSysChargeComplete", // 8

                    "EventSysChargeInProgress", // 9

                    "EventSysBatteryOk", // 10

                    "EventSysBatteryCritical", // 11

                    "EventSysChargeDisabled", // 12

                    "EventSysGasGauge0", // 13

                    "EventSysGasGauge1", // 14

                    "EventSysGasGauge2", // 15

                    "EventSysGasGauge3", // 16

                    "EventSysChargerGasGauge0", // 17

                    "EventSysChargerGasGauge1", // 18

                    "EventSysChargerGasGauge2", // 19

                    "EventSysChargerGasGauge3", // 20

                    "EventSysSLCConnected", // 21

                    "EventSysSLCDisconnected", // 22

                    "EventSysLinkLoss", // 23

                    "EventSysLimboTimeout", // 24

                    "EventSysNetworkOrServiceNotPresent", // 25

                    "EventSysNetworkOrServicePresent", // 26

                    "EventSysMuteReminder", // 27

                    "EventSysResetComplete", // 28

                    "EventSysError", // 29

                    "EventSysLongTimer", // 30

                    "EventSysVLongTimer", // 31

                    "EventSysEnablePowerOff", // 32

                    "EventSysCancelLedIndication", // 33

                    "EventSysCallAnswered", // 34

                    "EventSysEnterPairingEmptyPDL", // 35

                    "EventSysReconnectFailed", // 36

                    "EventSysCheckForAudioTransfer", // 37

                    "EventSysGaiaAlertLEDs", // 38

                    "EventSysServiceModeEntered", // 39

                    "EventSysAudioMessage1", // 40

                    "EventSysAudioMessage2", // 41

                    "EventSysAudioMessage3", // 42

                    "EventSysAudioMessage4", // 43

                    "EventSysContinueSlcConnectRequest", // 44

                    "EventSysSLCConnectedAfterPowerOn", // 45

                    "EventSysEstablishSLCOnPanic", // 46

                    "EventSysConnectableTimeout", // 47

                    "EventSysTone1", // 48

                    "EventSysTone2", // 49

                    "EventSysStreamEstablish", // 50

                    "EventSysResetLEDTimeout", // 51

                    "EventSysStartPagingInConnState", // 52

                    "EventSysStopPagingInConnState", // 53

                    "EventSysMultipointCallWaiting", // 54

                    "EventSysRefreshEncryption", // 55

                    "EventSysButtonBlockedByLock", // 56

                    "EventSysSpeechRecognitionStart", // 57

                    "EventSysSpeechRecognitionStop", // 58

                    "EventSysSpeechRecognitionTuningYes", // 59

                    "EventSysSpeechRecognitionTuningNo", // 60

                    "EventSysRssiPairReminder", // 61

                    "EventSysRssiPairTimeout", // 62

                    "EventSysRssiResume", // 63

                    "EventSysCheckRole", // 64

                    "EventSysMissedCall", // 65

                    "EventSysA2dpConnected", // 66

                    "EventSysA2dpDisconnected", // 67

                    "EventSysVolumeMax", // 68

                    "EventSysVolumeMin", // 69

                    "EventSysCheckAudioRouting", // 70

                    "EventSysConfirmationRequest", // 71

                    "EventSysPasskeyDisplay", // 72

                    "EventSysPinCodeRequest", // 73

                    "EventSysEstablishPbap", // 74

                    "EventSysPbapDialFail", // 75

                    "EventSysMapcMsgNotification", // 76

                    "EventSysMapcMnsSuccess", // 77

                    "EventSysMapcMnsFailed", // 78

                    "EventSysPowerOnPanic", // 79

                    "EventSysUsbDeadBatteryTimeout", // 80

                    "EventSysRingtone1", // 81

                    "EventSysRingtone2", // 82

                    "EventSysPrimaryDeviceConnected", // 83

                    "EventSysSecondaryDeviceConnected", // 84

                    "EventSysUpdateAttributes", // 85

                    "EventSysResetAvrcpMode", // 86

                    "EventSysCheckAudioAmpDrive", // 87

                    "EventSysCodecSbc", // 88

                    "EventSysCodecMp3", // 89

                    "EventSysCodecAac", // 90

                    "EventSysCodecAptx", // 91

                    "EventSysCodecAptxLL", // 92

                    "EventSysCodecFaststream", // 93

                    "EventSysSubwooferCheckPairing", // 94

                    "EventSysSubwooferOpenLLMedia", // 95

                    "EventSysSubwooferOpenStdMedia", // 96

                    "EventSysSubwooferCloseMedia", // 97

                    "EventSysSubwooferStartStreaming", // 98

                    "EventSysSubwooferSuspendStreaming", // 99

                    "EventSysPartyModeTimeoutDevice1", // 100

                    "EventSysPartyModeTimeoutDevice2", // 101

                    "EventSysVolumeChangeTimer" // 102
            };
    /**
     * Used as the period of the fixed-rate task in the constructor, which is scheduled in
     * TimeUnit.SECONDS.
     */
    private static final long BATTERY_POLL_PERIOD = 15; // secs.

    private Context mContext;
    private DeviceSearchCallback deviceSearchCallback;
    private CommandCallback commandCallback;
    private DFUUpdateCallback dfuUpdateCallback;
    private LogCallback logCallback;
    /**
     * A list wrapper rather than a single callback, so several listeners can watch one connection;
     * it is created here, so the connect paths can use it before any listener is added.
     */
    private ConnectionCallbacks connectCallback = new ConnectionCallbacks();
    private GaiaLink gaiaLink;
    /**
     * Written by connectDevice and disconnectDevice under the instance lock, and by CommandHandler
     * on the work thread without that lock.
     */
    private int connectStatus = CONN_IDLE;
    /**
     * Set only after gaiaLink.connect returns without throwing, so it holds the last address whose
     * connect call was accepted; the handler uses it only for logging.
     */
    private String _address;
    /**
     * A permit for one DFU request: the 0x0630 branch of handle_the_unhandled clears it as soon as
     * it reads it, whatever the outcome.
     */
    private boolean dfuPermit = false;
    /**
     * Bound to the work thread's looper, so all link callbacks and the delayed post-DFU runnable
     * run on that thread, one at a time.
     */
    private Handler mCommandReceiverHandler;
    /**
     * Checked and cleared on the next DISCONNECTED message, so setting it arms exactly one delayed
     * afterUpdateToFecthNewVerion call.
     */
    private boolean dfuReconnect = false;
    /**
     * Gates only the raw logcat lines in handleMessage; log() calls are not affected.
     */
    private boolean debug = true;
    private String TAG = "SoundBarManager";

    private boolean TEST_LOOP = false;

    /**
     * Package-private, so instances are created only from inside this package. workHandler must
     * already be started: HandlerThread.getLooper returns null for a thread that is not alive, and
     * the Handler would then have no looper.
     */
    SoundBarManager(Context context, HandlerThread workHandler) {
        mContext = context;
        gaiaLink = new GaiaLink(GaiaLink.Transport.BT_GAIA);
        gaiaLink.setContext(mContext.getApplicationContext());
        // Throws only when both checks fail; if Bluetooth is available but not enabled, or the
        // reverse, construction goes ahead.
        if (!gaiaLink.getBluetoothAvailable()
                && !gaiaLink.getBluetoothEnabled()) {
            throw new IllegalStateException(
                    "Bluetooth isn't ready, please prepare the bluetooth environment, before use this class");
        }
        // Must be created before it is registered with gaiaLink on the next lines, because the
        // link needs it to deliver connection and command messages.
        mCommandReceiverHandler = new CommandHandler(
                workHandler.getLooper());
        // Scan results reach the manager through this listener, and received packets through the
        // handler; without either registration, scanDevice or connect would give no feedback.
        gaiaLink.setBtDiscoveryListener(mBtDiscoveryListener);
        gaiaLink.setReceiveHandler(mCommandReceiverHandler);
        // When the flag is on, a single-thread scheduler sends commands 0x0302 and 0x0301 right
        // away and then every BATTERY_POLL_PERIOD seconds.
        if (TEST_LOOP) {
            ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
            executor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Skips a tick while not connected instead of cancelling the schedule, so
                        // polling resumes by itself after a reconnect.
                        if (connectStatus == CONN_CONNECTED) {
                            gaiaLink.sendCommand(Gaia.VENDOR_CSR, 0x0302);
                            gaiaLink.sendCommand(Gaia.VENDOR_CSR, 0x0301);
                        }
                    } catch (IOException e) {
                        // Failures are only logged; the task does not throw, which keeps the
                        // scheduled executor from cancelling later runs.
                        log("battery_reader: " + e.toString());
                        e.printStackTrace();
                    }
                }
            }, 0/* initialDelay */, BATTERY_POLL_PERIOD/* period */, TimeUnit.SECONDS);
        }
    }


    /**
     * Reads the field without synchronization, so it can lag behind a state change just made on
     * the work thread.
     */
    public int getConnectStatus() {
        return connectStatus;
    }

    public void setDeviceSearchCallback(
            DeviceSearchCallback callback) {
        this.deviceSearchCallback = callback;
    }

    public void setCommandCallback(CommandCallback commandCallback) {
        this.commandCallback = commandCallback;
    }

    public void setDfuUpdateCallback(
            DFUUpdateCallback dfuUpdateCallback) {
        this.dfuUpdateCallback = dfuUpdateCallback;
    }

    public void setLogCallback(LogCallback logCallback) {
        this.logCallback = logCallback;
    }

    /**
     * Adds the listener to the list; adding the same listener again has no effect.
     */
    public void setConnectCallback(
            ConnectCallback callback) {
        connectCallback.add(callback);
    }

    /**
     * Removing a listener that was never added has no effect.
     */
    public void unsetConnectCallback(ConnectCallback callback) {
        connectCallback.remove(callback);
    }

    /**
     * Called only from the runnable that the DISCONNECTED case posts after a DFU, and it needs
     * dfuUpdateCallback to be set by then.
     */
    private void delay40SecondsConnectDevice() {
        dfuUpdateCallback.afterUpdateToFecthNewVerion();
    }

    /**
     * Must be set before the device drops the link, since only the next DISCONNECTED message
     * checks it.
     */
    public void setDfuReconnect(boolean bool) {
        this.dfuReconnect = bool;
    }

    /**
     * Logs the image size and checksum, then passes both unchanged to the link; an IOException
     * from the link reaches the caller.
     */
    public void dfuBegin(int fileSize, int crc) throws IOException {
        log("dfuBegin 631 size=" + fileSize + " crc=" + crc);
        gaiaLink.dfuBegin(fileSize, crc);
    }

    /**
     * Passes the buffer and count to the link unchanged; unlike the command senders, it lets an
     * IOException reach the caller.
     */
    public void sendRaw(byte[] buffer, int read) throws IOException {
        gaiaLink.sendRaw(buffer, read);
    }

    /**
     * Always writes to logcat; it forwards to logCallback only when SHOWLOG is on and a callback
     * is set.
     */
    private void log(String msg) {
        if (SHOWLOG && this.logCallback != null) {
            logCallback.log(msg);
        }
        Log.logD(TAG, msg);
    }

    /**
     * An IOException from the link is printed and swallowed, so the caller cannot tell whether the
     * switch succeeded.
     */
    public void setTransport(GaiaLink.Transport pType) {
        log("setTransport=" + pType);
        try {
            gaiaLink.setTransport(pType);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*
    * scan for the device
    * */
    public void startScanDevice() {
        // Returns at once; progress is reported to mBtDiscoveryListener and then to
        // deviceSearchCallback.
        gaiaLink.scanDevice();
    }


    public void stopScanDevice() {
        gaiaLink.stopScanDevice();
    }

    /**
     * Synchronized so that two callers cannot both see IDLE and start two connects. The state is
     * CONNECTED only after the handler receives the link's CONNECTED message, not when this method
     * returns.
     */
    public synchronized void connectDevice(String pAddress) {
        try {
            // A second request during a pending connect is only logged; its address is dropped and
            // no callback fires.
            if (connectStatus == CONN_CONNECTING) {
                log("connecting, wait ...");
            } else if (connectStatus == CONN_CONNECTED) {
                if (connectCallback != null)
                    connectCallback.connected(pAddress);
                log("already connected, reuse the previous connection");
            } else {
                // Set before connect so that a later call, or a handler message, sees the attempt
                // in progress.
                connectStatus = CONN_CONNECTING;
                gaiaLink.connect(pAddress);
                this._address = pAddress;
            }
        } catch (Exception e) {
            // On failure, listeners get disConnected first and then connectException, and the
            // state returns to IDLE so a retry can start.
            if (connectCallback != null)
                connectCallback.disConnected();
            if (connectCallback != null) {
                connectCallback.connectException(e);
            }
            connectStatus = CONN_IDLE;
        }
    }

    /**
     * Also called from the handler on DISCONNECTED, so that path gets the same state reset and
     * listener notice as a user-requested disconnect.
     */
    public synchronized void disconnectDevice() {
        try {
            log("disconnect device");
            gaiaLink.disconnect();
            connectStatus = CONN_IDLE;
            if (connectCallback != null)
                connectCallback.disConnected();
        } catch (IOException ex) {
            // On an IOException, listeners get onException("disconnect", ...) instead of
            // disConnected.
            if (connectCallback != null)
                connectCallback.onException("disconnect", "fail to disconnect bluetooth device");
        } finally {
            // Runs even when disconnect throws, so the state never stays CONNECTED or CONNECTING
            // after this call.
            connectStatus = CONN_IDLE;
        }
    }

    /**
     * Overload without a payload; a call with only two ints picks this method over the varargs
     * one, because Java prefers the fixed-arity match. Send failures go to
     * commandCallback.onException and are not thrown.
     */
    public void sendXMCommand(int vendorId, int command) {
        try {
            log("before send command: " + Integer.toHexString(command));
            gaiaLink.sendCommand(vendorId, command);
            log("after send command: " + Integer.toHexString(command));
        } catch (IOException e) {
            if (commandCallback != null) commandCallback.onException(command, e.getMessage());
        }
    }

    /**
     * Because of the fixed-arity rule, sendCsrCommand(cmd) with no bytes lands here rather than in
     * the varargs overload.
     */
    public void sendCsrCommand(int command) {
        try {
            // VENDOR_CSR is the vendor id used for every "csr" command in this class.
            gaiaLink.sendCommand(Gaia.VENDOR_CSR, command);
            // Logged only after a successful send; for example, 0x28c is printed as "send command
            // 028C".
            log(String.format("send command %04X", command));
        } catch (IOException e) {
            if (commandCallback != null) commandCallback.onException(command, e.getMessage());
        }
    }

    /**
     * Same as the varargs sendCsrCommand except for the log text; both send on the CSR vendor id
     * with the given payload.
     */
    public void sendCommand(int command, byte[] payload) {
        try {
            gaiaLink.sendCommand(Gaia.VENDOR_CSR, command, payload);
            log(String.format("send csr command %04X", command));
        } catch (IOException e) {
            if (commandCallback != null) commandCallback.onException(command, e.getMessage());
        }
    }

    public void sendCsrCommand(int command, byte... object) {
        try {
            // Appends the command in decimal right after the text; for example, 0x28c is logged as
            // "before send csr command652".
            log("before send csr command" + command);
            gaiaLink.sendCommand(Gaia.VENDOR_CSR, command, object);
            log("after send csr command" + command);
        } catch (IOException e) {
            if (commandCallback != null) commandCallback.onException(command, e.getMessage());
        }
    }

    /**
     * Logs the payload length and its ByteUtil rendering before sending; a send failure goes to
     * commandCallback, keyed by the command number.
     */
    public void sendXMCommand(int vendorId, int command, byte... object) {
        try {
            log("before send xiaomi command: 0x" + Integer.toHexString(command) + ", size=" + object.length + ", payload:" + ByteUtil.bytes2String(object, 0));
            gaiaLink.sendCommand(vendorId, command, object);
            log("after send xiami command: 0x" + Integer.toHexString(command));
        } catch (IOException e) {
            if (commandCallback != null)
                commandCallback.onException(command, e.getMessage());
        }
    }

    /**
     * eventId is optional: the event branch passes the event's ordinal, and the 0x0630 branch
     * passes nothing.
     */
    private void sendAcknowledgement(GaiaCommand command, Gaia.Status status, int... eventId) {
        try {
            log("before sendAcknowledgement:  " + Integer.toHexString(command.getCommandId()));
            gaiaLink.sendAcknowledgement(command, status, eventId);
            log("after sendAcknowledgement:   " + Integer.toHexString(command.getCommandId()));
        } catch (IOException e) {
            if (commandCallback != null)
                commandCallback.onException(command.getCommandId(),
                        e.getMessage());
        }
    }

    /**
     * Pads to four lower-case hex digits; for example, 0x28c becomes "028c" and 0x12345 becomes
     * "12345".
     */
    private String hexw(int i) {
        return String.format("%04x", i);
    }

    /**
     * Turns a user-action code into a name for the log, trying the user table first and the system
     * table second.
     */
    private String uaName(int userEvent) {
        String s = "Unknown";
        int i;
        // For example, 0x4001 gives i = 1 and "EventUsrPowerOn"; 0x4700 gives i = 0x700 = 1792,
        // which is past ua_names, so the system table is tried.
        i = userEvent - HS_EVENTS_USR_MESSAGE_BASE;
        if (i >= 0 && i < ua_names.length)
            s = ua_names[i];
        else {
            // For 0x4700 this gives i = 0 and "EventSysPairingFail"; a code in neither range keeps
            // "Unknown".
            i = userEvent - HS_EVENTS_SYS_MESSAGE_BASE;
            if (i >= 0 && i < sa_names.length)
                s = sa_names[i];
        }
        return s;
    }

    /**
     * Grants or withdraws the one-time permit that the next 0x0630 request uses up.
     */
    public void enableDFU(boolean flag) {
        this.dfuPermit = flag;
    }

    public boolean isEnabledDFU() {
        return this.dfuPermit;
    }

    /**
     * Any exception, including an address that getRemoteDevice rejects, is printed and swallowed,
     * so the caller gets no failure signal.
     */
    public void removeBond(String address) {
        try {
            BluetoothDevice mBtDevice = gaiaLink.getBlueToothAdapter().getRemoteDevice(address);
            if (mBtDevice != null) {
                ClsUtils.removeBond(mBtDevice.getClass(), mBtDevice);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Discovery events arrive here from gaiaLink; only onFinished reaches a callback.
     */
    private GaiaLink.BtDiscoveryListener mBtDiscoveryListener = new GaiaLink.BtDiscoveryListener() {
        @Override
        public void onStared() {
            log("SoundBarManager.OnStart(), ACTION_DISCOVERY_STARTED");
        }

        @Override
        public void onFinished(BluetoothDevice bluetoothDevice, int rssi) {

/*
* device maybe null, it means there is no BT device to connect to.
* */
            if (bluetoothDevice != null) {
                log(String.format("SoundBarManager.onFinished(),Got a bt(%s,%s) with rssi=%d",
                        bluetoothDevice.getName(), bluetoothDevice.getAddress(), rssi));
            } else {
                log("SoundBarManager.onFinished(), no BT device is ready!! ");
            }

            // Passes the device on even when it is null, so newDeviceFound must handle a null
            // device meaning nothing was found.
            if (deviceSearchCallback != null)
                deviceSearchCallback.newDeviceFound(bluetoothDevice);
        }
    };

    /**
     * Runs on the work thread; it is the only place that moves connectStatus to CONNECTED and the
     * only route for device replies.
     */
    class CommandHandler extends Handler {

        public CommandHandler(Looper looper) {
            super(looper);
        }

        /**
         * Converts msg.what to a link message type and dispatches on it; any type not listed is
         * only logged.
         */
        @Override
        public void handleMessage(Message msg) {
            if (debug) Log.logD(TAG, "receive message " + msg.what);

            switch (GaiaLink.Message.valueOf(msg.what)) {
                case UNHANDLED:
                    handle_the_unhandled(msg);
                    break;
                // The link has confirmed the connection, so the state becomes CONNECTED here
                // rather than in connectDevice.
                case CONNECTED:
                    log(gaiaLink.getName() + " connectStatus");
                    connectStatus = CONN_CONNECTED;
                    // The link puts the connected address in msg.obj; it is passed to the
                    // listeners and saved through SoundBarORM.
                    String address = (String) msg.obj;
                    if (connectCallback != null)
                        connectCallback.connected(address);
                    break;
                case CONNECTED_ACCEPT:
                    if (connectCallback != null)
                        connectCallback.connectedByAccept();
                    break;
                // Goes through disconnectDevice so that the link is closed, the state is reset and
                // listeners get disConnected, just as for a user-requested disconnect.
                case DISCONNECTED:
                    log("Disconnected");
                    disconnectDevice();
                    if (dfuReconnect) {
                        // Cleared before the delayed post, so a later disconnect without a new
                        // setDfuReconnect(true) schedules nothing.
                        dfuReconnect = false;
                        // reconnect after 60s.
                        log("reconnect address=" + _address);
                        mCommandReceiverHandler
                                .postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        delay40SecondsConnectDevice();
                                    }
                                }, 60 * 1000);
                    }
                    break;
                // msg.obj must hold the Exception; listeners get only connectException, not
                // disConnected.
                case CONNECT_ERROR:
                    connectStatus = CONN_IDLE;
                    if (connectCallback != null)
                        connectCallback.connectException((Exception) msg.obj);
                    break;
                // Treated as a lost link: the state goes to IDLE, and listeners get disConnected
                // and then the message of the Exception in msg.obj.
                case ERROR:
                    log("receive message ERROR= " + msg.what);
                    connectStatus = CONN_IDLE;
                    if (connectCallback != null) {
                        connectCallback.disConnected();
                        connectCallback.onException("", ((Exception) msg.obj).getMessage());
                    }
                    break;
                // Marks one more chunk of the DFU stream as done; it needs dfuUpdateCallback to be
                // set.
                case STREAM:
                    dfuUpdateCallback.anotherChunkDone();
                    break;
                default:
                    if (debug)
                        Log.logD(TAG,
                                String.format("gaia: unhandled 0x%04X", msg.what));
                    break;
            }
        }

        /**
         * Handles the link's command packets in msg.obj, in four branches: replies to our
         * commands, the 0x4003 event packet, the 0x0630 DFU request, and everything else, which is
         * refused with NOT_SUPPORTED.
         */
        private void handle_the_unhandled(Message msg) {
            GaiaCommand command = (GaiaCommand) msg.obj;
            // A reply to a command we sent: acknowledgeCommand fires first for every reply,
            // whatever its status.
            if (command.isAcknowledgement()) {
                if (commandCallback != null)
                    commandCallback.acknowledgeCommand(command
                            .getCommandId());
                String strObjLog = Integer.toHexString(command.getVendorId()) + ":" + Integer.toHexString(command.getCommandId())
                        + ", payload size = " + command.getPayload().length + ", payload="
                        + ByteUtil.bytes2String(command.getPayload(), 0);
                log("isAcknowledgement=" + strObjLog);
                // On success, command 0x0650 goes only to the DFU callback; every other command
                // goes to onCommandResult.
                if (command.getStatus() == Gaia.Status.SUCCESS) {
                    switch (command.getCommand()) {
                        case 0x0650:
                            // Writes "0" under the same setting key that the 0x0630 branch reads
                            // before accepting a DFU request.
                            SoundBarORM.addSetting(mContext,
                                    "no_need_do_dfu_update", "0");
                            if (dfuUpdateCallback != null)
                                dfuUpdateCallback
                                        .dfuClientRequest(command.getPayload());
                            log("650 command is returned");
                            break;
                        default:
                            if (commandCallback != null) {
                                commandCallback.onCommandResult(command);
                            }
                            break;
                    }
                } else {
                    // A failed reply is still passed to onCommandResult before the status is
                    // turned into an exception message.
                    if (commandCallback != null) {
                        commandCallback.onCommandResult(command);
                    }

                    // 0x028c and 0x0292 stop after onCommandResult; all other commands also get a
                    // commandCallback.onException naming the status.
                    switch (command.getCommand()) {
                        // failures of these commands are not reported as exceptions
                        case 0x028c:
                            break;
                        case 0x0292:
                            break;
                        default: {
                            // Each status becomes its own message; for example, a NOT_SUPPORTED
                            // reply to 0x0292 would not get here, but the same status on 0x0650
                            // gives "Command 0x0650 is not supported".
                            switch (command.getStatus()) {
                                case NOT_SUPPORTED:
                                    if (commandCallback != null)
                                        commandCallback.onException(command
                                                        .getCommandId(), "Command 0x"
                                                + hexw(command.getCommand())
                                                + " is not supported");
                                    break;
                                case INCORRECT_STATE:
                                    if (commandCallback != null)
                                        commandCallback.onException(command
                                                        .getCommandId(),
                                                "Incorrect state for command 0x"
                                                        + hexw(command
                                                        .getCommandId()));
                                    break;
                                case INSUFFICIENT_RESOURCES:
                                    if (commandCallback != null)
                                        commandCallback.onException(command
                                                        .getCommandId(),
                                                "Insufficient resources for command 0x"
                                                        + hexw(command
                                                        .getCommandId()));
                                    break;
                                case INVALID_PARAMETER:
                                    if (commandCallback != null)
                                        commandCallback.onException(command
                                                        .getCommandId(),
                                                "Invalid parameter in command 0x"
                                                        + hexw(command
                                                        .getCommandId()));
                                    break;
                                default:
                                    if (commandCallback != null)
                                        commandCallback.onException(command
                                                        .getCommandId(), "Command 0x"
                                                + hexw(command.getCommand())
                                                + " doesn't work");
                                    break;
                            }
                            break;
                        }
                    }
                }
            } else if (command.getCommandId() == 0x4003) {
                // An event packet: if getEventId gives null, nothing is logged or acknowledged.
                Gaia.EventId id = command.getEventId();
                if (id != null) {
                    log("Event "
                            + id.toString()
                            + ", payload: "
                            + ByteUtil.bytes2String(command.getPayload() == null ? new byte[0] : command
                            .getPayload(), 0));
                    // Acknowledged before the callbacks run: DFU state 0 starts the image upload,
                    // which no other packet may break into.
                    sendAcknowledgement(command, Gaia.Status.SUCCESS, id.ordinal());

                    switch (id) {
                        // A charger event is acknowledged above and then ignored.
                        case CHARGER_CONNECTION:
                            break;
                        case USER_ACTION:
                            // Reads the 16-bit action code at payload offset 1 and logs its name;
                            // for example, 0x400d logs as EventUsrVolumeDown.
                            int uaction = command.getShort(1);
                            Log.logD(TAG, String
                                    .format("User Action 0x%04X\n%s", uaction,
                                            uaName(uaction)));
                            break;
                        // Passes the state byte at payload offset 1, along with the whole payload,
                        // to the DFU callback.
                        case DFU_STATE:
                            if (dfuUpdateCallback != null)
                                dfuUpdateCallback.setDfuState(
                                        command.getByte(1),
                                        command.getPayload());
                            break;
                        // Any other event id is reported to the DFU callback as text, as "DFU
                        // Event " followed by the id name.
                        default:
                            if (dfuUpdateCallback != null)
                                dfuUpdateCallback.event("DFU Event " + id.toString());
                            break;
                    }
                }
            } else if (command.getCommandId() == 0x0630) {
                // The device asks to start a DFU; it is accepted only if a permit is held and the
                // stored setting does not block it.
                log("COMMAND_DFU_REQUEST is request, will do dfu update");
                if (dfuPermit) {
                    // The permit is used up before the setting check, so even a refused request
                    // needs a new enableDFU(true) before the next try.
                    dfuPermit = false;
                    // Reads the setting with a default of false, so a missing setting does not
                    // block the update.
                    if (!SoundBarORM.getBooleanValue(mContext,
                            "no_need_do_dfu_update", false)) {
                        // SUCCESS is sent before startDfu, so the device has the acknowledgement
                        // before the update callback starts.
                        sendAcknowledgement(command, Gaia.Status.SUCCESS);
                        if (dfuUpdateCallback != null)
                            dfuUpdateCallback.startDfu();
                    } else {
                        // The setting blocks the update, so the request is refused with
                        // INCORRECT_STATE; the same status is used when no permit is held.
                        sendAcknowledgement(command, Gaia.Status.INCORRECT_STATE);
                    }
                } else {
                    sendAcknowledgement(command, Gaia.Status.INCORRECT_STATE);
                }

            } else {
                // Every other command the device sends is refused with NOT_SUPPORTED.
                sendAcknowledgement(command, Gaia.Status.NOT_SUPPORTED);
            }

        }
    }

    /**
     * Holds connection listeners in order of registration, without duplicates. onException and
     * connectException loop over a copy, so a listener may unregister itself during those calls.
     */
    private class ConnectionCallbacks {
        List<ConnectCallback> mLists = new ArrayList<ConnectCallback>();

        public void add(ConnectCallback callback) {
            if (!mLists.contains(callback))
                mLists.add(callback);
        }

        public void remove(ConnectCallback callback) {
            mLists.remove(callback);
        }


        /**
         * Notifies every listener and then saves the address through SoundBarORM under
         * addressName, so the last connected address is stored.
         */
        public void connected(String address) {
            for (ConnectCallback callback : mLists) {
                callback.connected();
            }
            Log.logD(TAG, "connected to " + address);
            // Saves the address passed in; when connectDevice finds the link already up, this is
            // the newly requested address, not _address.
            SoundBarORM.addSetting(mContext,
                    SoundBarORM.addressName, address);
        }

        public void connectedByAccept() {
            for (ConnectCallback callback : mLists) {
                callback.connectedByAccept();
            }
        }

        public void disConnected() {
            for (ConnectCallback callback : mLists) {
                callback.disConnected();
            }
        }

        public void onException(String type, String msg) {
            // The copy taken here lets c.onException call unsetConnectCallback without breaking
            // the loop over mLists.
            ArrayList<ConnectCallback> stub = new ArrayList<ConnectCallback>(
                    mLists);
            for (ConnectCallback c : stub) {
                c.onException(type, msg);
            }
            stub.clear();
        }

        /**
         * Loops over a copy for the same reason as onException: a listener may unregister while
         * handling a failed connect.
         */
        public void connectException(Exception e) {
            ArrayList<ConnectCallback> stub = new ArrayList<ConnectCallback>(
                    mLists);
            for (ConnectCallback c : stub) {
                c.connectException(e);
            }
            stub.clear();
        }
    }
}
