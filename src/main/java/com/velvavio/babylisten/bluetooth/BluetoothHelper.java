package com.velvavio.babylisten.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jieli.bluetoothcontrol.BluetoothControl;
import com.jieli.bluetoothcontrol.FilePathItem;
import com.jieli.bluetoothcontrol.Flags;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * JieLi box link: wraps BluetoothControl (RFCOMM data link, pairing, folder browsing, play, mode and
 * light commands) and turns its Handler messages into PairListener / PlayerCallback calls on the
 * main thread. The box holds category folders at its top level and the songs inside them.
 */
public class BluetoothHelper {

    /** ID string answered to the box's version pairing. */
    private static final String VERSION_ID = "JIELIKEJI";
    /** Music control: OP control, Mode_num device music, Mode_command device command, value = action. */
    private static final short OP_CONTROL = 1;

    /**
     * Created by the first getInstance call and never cleared here, so control and the folders
     * outlive any one screen.
     */
    private static BluetoothHelper instance;

    private BluetoothControl control;
    private PairListener pairListener;
    private PlayerCallback playerCallback;
    /** Top-level folder and the folder whose listing was received last. */
    private FilePathItem rootFolder;
    private FilePathItem currentFolder;
    /** Children count of currentFolder when its last page was asked for; -1 before any. */
    private int pageStart = -1;

    public static class PlayIds {
        /** Loop mode id sent with sendPlayModeCommand; switchPlayMode cycles 24 -> 22 -> 23. */
        public static int currentId = 24;
    }

    public interface PairListener {
        void onPaired();

        void onPairFailed();

        void onDisconnected();
    }

    public interface PlayerCallback {
        void onListLoaded();

        void onFileListUpdated(List<FilePathItem> list);

        void onRootPath(String path);

        void onProgressChanged(int progress);

        void onModeChanged(int mode);

        void onTotalTime(int msec);

        void onPlayStateChanged(int state);

        void onFileNumber(int fileNum);

        void onPlayModeChanged(int playMode);

        void onCustomCommand(byte[] commandResult);
    }

    public static BluetoothHelper getInstance() {
        if (instance == null) {
            instance = new BluetoothHelper();
        }
        return instance;
    }

    /**
     * Bound to the main looper, so every PairListener and PlayerCallback call runs on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Raw socket frames arrive on the same handler and are handled before the control
            // check.
            if (msg.what == Flags.SOCKET_SOURCE_DATA) {
                onRawData((byte[]) msg.obj);
                return;
            }
            // Control messages need a BluetoothControl, which exists only after the first init.
            if (control == null) {
                return;
            }
            switch (msg.what) {
                case Flags.MESSAGE_RFCOMM_CONNECTED:
                    // Any answer to the version query completes the ID pairing.
                    control.setEnableIdPair(true);
                    control.tryToSendControlCmd(Flags.CONTROL_DEVICE_AND_APP_VERSION);
                    break;
                case Flags.MESSAGE_VERSION_ID_SUCCESS_PAIRED:
                    control.createBrowserBond();
                    // The mode list reply starts the box's idle polling, which sends queued requests.
                    control.tryToSendControlCmd(Flags.CONTROL_FLAG_GET_MODE);
                    if (pairListener != null) {
                        pairListener.onPaired();
                    }
                    break;
                case Flags.MESSAGE_VERSION_ID_FAILED_PAIRED:
                    if (pairListener != null) {
                        pairListener.onPairFailed();
                    }
                    break;
                case Flags.MESSAGE_RFCOMM_DISCONNECTED:
                    if (pairListener != null) {
                        pairListener.onDisconnected();
                    }
                    break;
                case Flags.MESSAGE_UPDATE_FILELIST:
                    // Only updates with arg1 1 are taken; without a FilePathItem the listing is
                    // taken as the current folder's.
                    if (msg.arg1 == 1) {
                        onFolderListed(msg.obj instanceof FilePathItem ? (FilePathItem) msg.obj : currentFolder);
                    }
                    break;
                case Flags.MESSAGE_UPDATE_MODE:
                    if (playerCallback != null) {
                        playerCallback.onModeChanged(msg.arg1);
                    }
                    break;
                case Flags.MESSAGE_TOTAL_TIME:
                    if (playerCallback != null) {
                        playerCallback.onTotalTime(msg.arg1);
                    }
                    break;
                case Flags.MESSAGE_CURRENT_TIME:
                    if (playerCallback != null) {
                        playerCallback.onProgressChanged(msg.arg1);
                    }
                    break;
                case Flags.MESSAGE_PLAY_STATE:
                    if (playerCallback != null) {
                        playerCallback.onPlayStateChanged(msg.arg1);
                    }
                    break;
                case Flags.MESSAGE_FILE_CLUS_NUM:
                    if (playerCallback != null) {
                        playerCallback.onFileNumber(msg.arg1);
                    }
                    break;
            }
        }
    };

    private BluetoothHelper() {
    }

    /** Opens the RFCOMM data link to the device; pairing follows once the socket is up. */
    public void init(Context context, BluetoothDevice device, BluetoothAdapter adapter) {
        // The control, its handlers and the version id are set up once; later calls reuse them and
        // only connect again.
        if (control == null) {
            control = new BluetoothControl(context);
            control.setMsgHandler(handler);
            control.setSocketReciveDataHandler(handler);
            control.setVersionIdString(VERSION_ID);
        }
        control.init();
        // device must not be null; only its address is passed on.
        control.tryToConnectBluetoothSocket(device.getAddress(), adapter);
    }

    public void setPairListener(PairListener listener) {
        pairListener = listener;
    }

    public void setPlayerCallback(PlayerCallback callback) {
        playerCallback = callback;
    }

    public void clearListeners() {
        pairListener = null;
        playerCallback = null;
    }

    /** Closes the data link and stops polling; init connects again. */
    public void releaseAll() {
        if (control != null) {
            control.releaseBrowserBond();
            control.release();
        }
        // Cleared so getFileList returns an empty list until a new listing arrives; control is
        // kept for the next init.
        rootFolder = null;
        currentFolder = null;
    }

    // ---------------------------------------------- browsing ---------------------------------------------- //

    public void loadRootFiles() {
        if (control == null) {
            return;
        }
        // rootFolder is nulled with the cache, so getFileList(true) is empty until the root
        // listing comes back.
        control.resetStoreCacheList();
        rootFolder = null;
        FilePathItem root = FilePathItem.getDefaultRootItem();
        root.cluster = FilePathItem.ROOT_CLUSTER;
        // The root's request path holds only the root cluster and name.
        root.request_paths_intArray.add(FilePathItem.ROOT_CLUSTER);
        root.request_paths_strArray.add(FilePathItem.ROOT_NAME);
        requestPage(root, 0);
    }

    /** Opens the top-level folder at this index of getFileList(true). */
    public void openSubFolder(int index) {
        List<FilePathItem> top = getFileList(true);
        // The index is checked against a fresh top-level list; a file entry at that index is
        // ignored.
        if (control == null || index < 0 || index >= top.size() || !top.get(index).mIsPath) {
            return;
        }
        FilePathItem folder = top.get(index);
        if (folder.had_FileOrFolder_index > 0) {
            // Listed before: the cached listing is posted again.
            pageStart = -1;
            control.requestFileItem(folder.cluster);
            return;
        }
        // Request path = the folder's own path plus its cluster, built on copies so paths_intArray
        // and paths_stringArray stay unchanged.
        folder.request_paths_intArray = new ArrayList<Integer>(folder.paths_intArray);
        folder.request_paths_intArray.add(folder.cluster);
        folder.request_paths_strArray = new ArrayList<String>(folder.paths_stringArray);
        folder.request_paths_strArray.add(folder.mShowName);
        requestPage(folder, 0);
    }

    public void goParent() {
        // Does nothing at the top level or before any listing.
        if (control != null && currentFolder != null && currentFolder != rootFolder) {
            pageStart = -1;
            control.requestFileItem(currentFolder.father_cluster);
        }
    }

    /** Asks for the open folder's next page; once a page brought nothing new, reports onListLoaded. */
    public void loadMore() {
        if (control == null || currentFolder == null) {
            return;
        }
        // Children received so far. Example: the last page was asked from 20 and there are still
        // 20, so the list is complete; with 30 the next page is asked from 30.
        int received = currentFolder.had_FileOrFolder_index;
        if (received == pageStart) {
            if (playerCallback != null) {
                playerCallback.onListLoaded();
            }
        } else {
            requestPage(currentFolder, received);
        }
    }

    /**
     * @param withFolders true: the top-level listing with its folders; false: the files of the open
     *                    folder
     */
    public List<FilePathItem> getFileList(boolean withFolders) {
        // The top-level listing keeps folders and files; the open folder gives its files only.
        // Always a new list, empty before any listing.
        FilePathItem folder = withFolders ? rootFolder : currentFolder;
        List<FilePathItem> list = new ArrayList<FilePathItem>();
        if (control == null || folder == null) {
            return list;
        }
        for (FilePathItem item : control.requestShowFileList(folder)) {
            if (withFolders || !item.mIsPath) {
                list.add(item);
            }
        }
        return list;
    }

    private void requestPage(FilePathItem folder, int startNum) {
        // Set before the request, so the listing and the next loadMore refer to this folder and
        // start.
        currentFolder = folder;
        pageStart = startNum;
        control.requestFileNames(folder, folder.request_paths_intArray, folder.cluster, 1, startNum);
    }

    private void onFolderListed(FilePathItem folder) {
        if (folder == null) {
            return;
        }
        currentFolder = folder;
        // Only a listing of the root cluster becomes rootFolder; any other listing only changes
        // currentFolder.
        if (folder.cluster == FilePathItem.ROOT_CLUSTER) {
            rootFolder = folder;
        }
        if (playerCallback != null) {
            playerCallback.onRootPath(control.requestFileRootPathsStringArray(folder));
            // A root listing is reported with its folders, any other folder with files only.
            playerCallback.onFileListUpdated(getFileList(folder == rootFolder));
        }
    }

    /** Attached data of a command frame sent by the box is passed on as a custom command result. */
    private void onRawData(byte[] buf) {
        // Needs the "JLBT" header and more than 31 bytes; bytes 31 onward are passed on, e.g. a
        // 40-byte frame gives 9 bytes.
        if (playerCallback != null && buf != null && buf.length > 31
                && buf[0] == 'J' && buf[1] == 'L' && buf[2] == 'B' && buf[3] == 'T') {
            playerCallback.onCustomCommand(Arrays.copyOfRange(buf, 31, buf.length));
        }
    }

    // ---------------------------------------------- playing ---------------------------------------------- //

    /** Plays the trackNo-th (from 1) file of the open folder in the box's category folder. */
    public void sendFileCommand(int category, int trackNo) {
        List<FilePathItem> files = getFileList(false);
        // trackNo counts from 1 over the open folder's files, folders excluded: trackNo 3 plays
        // files.get(2).
        if (control == null || trackNo < 1 || trackNo > files.size()) {
            return;
        }
        // category goes out as one byte; values outside -128..127 keep only their low 8 bits.
        control.tryToPlayFile(files.get(trackNo - 1).cluster, new byte[]{(byte) category}, trackNo, null);
    }

    public void togglePlayPause() {
        // Only DEVICE_STAUS_PLAY counts as playing; any other status sends play.
        sendMusicCommand(getPlayStatus() == Flags.DEVICE_STAUS_PLAY ? Flags.CONTROL_FLAG_PAUSE : Flags.CONTROL_FLAG_PLAY);
    }

    public void playPrevious() {
        sendMusicCommand(Flags.CONTROL_FLAG_PREV);
    }

    public void playNext() {
        sendMusicCommand(Flags.CONTROL_FLAG_NEXT);
    }

    /** Sends a loop mode id (PlayIds). */
    public void sendPlayModeCommand(int playModeId) {
        sendMusicCommand(playModeId);
    }

    private void sendMusicCommand(int action) {
        if (control != null) {
            // The action is sent as one byte, so ids above 127 wrap into negative byte values.
            control.tryToSendControlCmd(OP_CONTROL, Flags.CONTROL_MODE_DEVICE, Flags.CONTROL_FLAG_DEVICE,
                    new byte[]{(byte) action});
        }
    }

    /** Box play status: 0 playing, 1 paused (2 / 3 the same in phone mode); -1 unknown. */
    public int getPlayStatus() {
        return control != null ? control.getDevicePlayStatus() : -1;
    }

    /** File number (cluster) of the file playing. */
    public int getClusterCount() {
        return control != null ? control.getClusNum() : -1;
    }

    public int getPlayMode() {
        return control != null ? control.getCurrentPlayMode() : -1;
    }

    /** @param mode 0 phone (the box plays the phone's audio), 1 device (the box plays its own card) */
    public void setDevicePlayMode(int mode) {
        if (control != null) {
            // mode is cast to short.
            control.tryToSendControlCmd(Flags.CONTROL_FLAG_MODE, (short) mode, null);
        }
    }

    // ---------------------------------------------- light ---------------------------------------------- //

    public void setLightOn(boolean on) {
        if (control != null) {
            // One byte, 1 for on and 0 for off.
            control.tryToSendControlCmd(Flags.CONTROL_FLAG_LIGHT, new byte[]{(byte) (on ? 1 : 0)});
        }
    }

    /** Lights the colour at this position of the colour grid. */
    public void setLightColor(int colorIndex) {
        if (control != null) {
            // Starts with 1, the same byte setLightOn(true) sends, followed by the colour index as
            // one byte.
            control.tryToSendControlCmd(Flags.CONTROL_FLAG_LIGHT, new byte[]{1, (byte) colorIndex});
        }
    }
}
