/*
 * Tracks nearby, bonded and connected Bluetooth devices and handles audio (A2DP and headset) and
 * socket connections to them. init() gets the default adapter and starts discovery, then registers
 * a receiver whose broadcasts feed addDeviceToList, which builds mDeviceInfoList as maps keyed by
 * device_name, device_address and device_status. The profile proxies set mAudioConnectedDevice and
 * BluetoothClient callbacks set mSocketConnectedDevice; getDeviceInfoList folds both back into the
 * list's status fields on every read. release() unregisters the receiver, closes the proxies,
 * releases the client and turns the adapter off if it was off at init.
 */
package com.jieli.bluetoothcontrol;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 蓝牙控制。有连接、查找、配对、搜索设备等功能类
 *
 */
class BluetoothDeviceControl  implements BluetoothClient.BluetoothEventListener {
    private static final String TAG = "BluetoothDeviceControl";
    private Context mContext = null;
    private Handler mMsgHandler = null;

    private boolean mIsReceiverRegisted = false;
    private BluetoothClient mBluetoothClient = null;
    private BlueToothA2DP mBlueToothA2DP = null;

    private BluetoothDevice mBluetoothDevice = null;
    private BluetoothAdapter mBluetoothAdapter = null;

    private BluetoothHeadset mBluetoothHeadset;
    private BluetoothA2dp mBluetoothA2dp;
    /**
     * True only when the adapter was already on during initBluetoothDevice; release() turns the
     * adapter off when this is false.
     */
    private boolean mIsEnableBeforeCreate = false;
    /**
     * Filled from the A2DP or headset proxy; when both report a device, updateAudioDeviceStatus
     * keeps the headset one because that loop runs last.
     */
    private BluetoothDevice mAudioConnectedDevice = null;
    /**
     * Changed only by BluetoothClient callbacks and by the adapter-off broadcast; isConnected and
     * isSocketConnected both report whether it is non-null.
     */
    private BluetoothDevice mSocketConnectedDevice = null;

    /**
     * Each entry holds device_name, device_address and device_status, plus device_socket_status
     * after updateSocketDeviceStatus; it stays null until the first add or audio refresh, and
     * rescan sets it back to null.
     */
    private List<Map<String, String>> mDeviceInfoList ;
    /**
     * Written by the worker thread in reopenLocalDevice and read by isLocalDeviceReady.
     */
    private boolean mIsLocalDeviceReady = false;

    /**
     * Registers this object as the client's listener, so socket link changes arrive in
     * onSocketConnected and onSocketDisconnected. The adapter is not fetched here, so methods that
     * use it need init() first.
     */
    protected BluetoothDeviceControl(Context context){
        mContext = context;
        mBluetoothClient = new BluetoothClient(context);
        mBlueToothA2DP = new BlueToothA2DP();
        mBluetoothClient.setBluetoothEventListener(this);
    }

    /**
     * Returns false only when the device has no adapter. When the adapter is off it only asks
     * enable() and skips the profile proxies, which are then first requested by a later rescan()
     * that finds the adapter on; when it is on, the proxies are requested or audio status is
     * refreshed.
     */
    public boolean initBluetoothDevice() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            return false;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            mIsEnableBeforeCreate = false;
            mBluetoothAdapter.enable();
        }else{
            mIsEnableBeforeCreate = true;
            initConnectedDeviceFound();
            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            if (pairedDevices != null && pairedDevices.size() > 0) {
            }
        }
        // Any scan already running is cancelled, so startDiscovery always begins a new one.
        if(mBluetoothAdapter.isDiscovering()){ //查找中
            mBluetoothAdapter.cancelDiscovery();
        }
        mBluetoothAdapter.startDiscovery();//开始查找
        return true;
    }

    protected void setMsgHandler(Handler handler){
        mMsgHandler = handler;
    }

    /**
     * The receiver is registered only after adapter setup succeeds; on false nothing is registered
     * and release() has no receiver to remove.
     */
    protected boolean init(){
        if (!initBluetoothDevice()) {
            return false;
        }
        registerBroadcoastReceiver();
        return true;
    }

    /**
     * Clearing the list means entries return only as broadcasts arrive, except the current audio
     * device, which is added back straight away as CONNECTED.
     */
    public synchronized boolean rescan() {
        if(mBluetoothAdapter == null){
            return false;
        }
        mDeviceInfoList = null; //刷新

        if(mAudioConnectedDevice!=null){
            addDeviceToList(mAudioConnectedDevice.getName(),mAudioConnectedDevice.getAddress(),"CONNECTED");
        }
        if(!mBluetoothAdapter.isEnabled()){
            mBluetoothAdapter.enable();
        }else{
            initConnectedDeviceFound();
        }

        // Cancels, then spins until isDiscovering() turns false before the new startDiscovery.
        if(mBluetoothAdapter.isDiscovering()  ){ //查找中
            mBluetoothAdapter.cancelDiscovery();
            while(mBluetoothAdapter.isDiscovering());
        }
        mBluetoothAdapter.startDiscovery();//开始查找
        return true;
    }

    /**
     * 返回本地设备是否启动好
     * @return
     */
    public boolean isLocalDeviceReady() {
        return mIsLocalDeviceReady;
    }

    /**
     * Returns true at once whenever an adapter exists; readiness comes later through
     * isLocalDeviceReady, which the worker thread sets once the adapter reaches STATE_ON after an
     * off/on cycle.
     */
    public boolean reopenLocalDevice(){
        mIsLocalDeviceReady = false;
        if(mBluetoothAdapter == null){
            return false;
        }
        Thread oThread = new Thread() {
            @Override
            public void run() {
            	if(mBluetoothAdapter.isEnabled()){ //是使能状态
                    // Spins without sleeping until the adapter reaches STATE_OFF, so
                    // enable() is not issued mid shutdown.
                    if(mBluetoothAdapter.disable()){
                        while(mBluetoothAdapter.getState() != BluetoothAdapter.STATE_OFF ){}
                    }
                }

                mBluetoothAdapter.enable();
                // Example: if the adapter is still not STATE_ON 3001 ms after enable(), the loop
                // returns and mIsLocalDeviceReady stays false.
                long startTime = System.currentTimeMillis();//防止阻塞3秒钟
                while(mBluetoothAdapter.getState() != BluetoothAdapter.STATE_ON ){
                	if(System.currentTimeMillis() - startTime >  3000 ){
                		return;
                	}
                	try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
                }
                mIsLocalDeviceReady = true;
            }
        };
        oThread.start();
       
        return true;
    }

    /**
     * Refreshes both status fields from the live proxies and the socket device, then returns the
     * list field itself rather than a copy. It is never null here, because updateAudioDeviceStatus
     * creates it when missing.
     */
    public List<Map<String, String>> getDeviceInfoList() {
        updateAudioDeviceStatus();
        updateSocketDeviceStatus();
        return mDeviceInfoList;
    }

    /**
     * Queries the proxies again, so a device that dropped since the last broadcast comes back as
     * null.
     */
    public BluetoothDevice getAudioConnectedDevice(){
        updateAudioDeviceStatus();
        return mAudioConnectedDevice;
    }

    public BluetoothDevice getSocketConnectedDevice(){
        updateSocketDeviceStatus();
        return mSocketConnectedDevice;
    }

    /**
     * Matches on name and address together, so an entry whose name differs, as
     * Utils.isStringEquals judges it, is added separately. A match only overwrites device_status.
     */
    private void addDeviceToList(String name, String address,String status) {
        // 检查设备是否已存在于列表中
        boolean deviceExists = false;
        if(mDeviceInfoList !=null) {
            for (int i = 0; i < mDeviceInfoList.size(); i++) {
                Map<String, String> map = mDeviceInfoList.get(i);
                if (Utils.isStringEquals(map.get("device_name"), name) && Utils.isStringEquals(map.get("device_address"), address)) {
                    deviceExists = true;
                    map.put("device_status", status); //可以更新状态
                    mDeviceInfoList.set(i, map);
                    break;
                }
            }
        }else {
            mDeviceInfoList = new ArrayList<Map<String, String>>();
        }

        // 如果设备不存在于列表中，将其添加到列表
        if (!deviceExists) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("device_name", name);
            map.put("device_address", address);
            map.put("device_status", status);
            mDeviceInfoList.add(map);
        }
    }

    /**
     * Marks device_socket_status CONNECTED on each entry whose name and address match the socket
     * device and DISCONNECTED on the rest; with no socket device, every entry is DISCONNECTED.
     */
    private void updateSocketDeviceStatus(){
        String   name     =  mSocketConnectedDevice ==null?null:mSocketConnectedDevice.getName();
        String   address  =  mSocketConnectedDevice ==null?null:mSocketConnectedDevice.getAddress();

        if(mDeviceInfoList !=null &&  mDeviceInfoList.size() >= 0) {
            for (int i = 0; i < mDeviceInfoList.size(); i++) {
                Map<String, String> map = mDeviceInfoList.get(i);
                if (mSocketConnectedDevice!=null && Utils.isStringEquals(map.get("device_name"),name) && Utils.isStringEquals(map.get("device_address"), address)) {
                    map.put("device_socket_status", "CONNECTED");
                }else{
                    map.put("device_socket_status", "DISCONNECTED");
                }
            }
        }
    }

    /**
     * Rebuilds mAudioConnectedDevice from scratch on each call: A2DP devices are scanned first and
     * headset devices second, and with no proxies connected yet it ends up null.
     */
    private void updateAudioDeviceStatus(){

        boolean isConnected = false;

        mAudioConnectedDevice = null;

        if(mBluetoothA2dp != null){
            for(BluetoothDevice d : mBluetoothA2dp.getConnectedDevices()) {
                int state =  mBluetoothA2dp.getConnectionState(d);
                if(state == BluetoothA2dp.STATE_CONNECTED){
                    mAudioConnectedDevice = d;
                }
            }
        }

        if(mBluetoothHeadset!=null){
            for(BluetoothDevice  d : mBluetoothHeadset.getConnectedDevices()) {
                int state  = mBluetoothHeadset.getConnectionState(d);
                if(state == BluetoothHeadset.STATE_CONNECTED){
                    mAudioConnectedDevice = d;
                }
            }
        }

        String   name     =  mAudioConnectedDevice ==null?null:mAudioConnectedDevice.getName();
        String   address  =  mAudioConnectedDevice ==null?null:mAudioConnectedDevice.getAddress();
        if(mDeviceInfoList ==null){
            mDeviceInfoList = new ArrayList<Map<String, String>>();
        }

        // Entries that do not match become BONDED unless they are already UNBONDED, so an entry
        // that was CONNECTED falls back to BONDED.
        for(int i = 0; i < mDeviceInfoList.size(); i++) {
            Map<String, String> map = mDeviceInfoList.get(i);
            if (mAudioConnectedDevice!=null && Utils.isStringEquals(map.get("device_name"),name) && Utils.isStringEquals(map.get("device_address"), address)) {
                 isConnected = true;
                 map.put("device_status", "CONNECTED"); //可以更新状态
            }else{
                if( !map.get("device_status").equals("UNBONDED") ){
                    map.put("device_status", "BONDED"); //可以更新状态
                }else{
                    map.put("device_status", "UNBONDED");
                }
            }
        }

        // For example, a headset that was connected before the first scan is appended here as
        // CONNECTED on the first getDeviceInfoList call.
        if(!isConnected&&mAudioConnectedDevice!=null){ //列表中没有已连接的设备, 加入列表
            Map<String, String> map = new HashMap<String, String>();
            map.put("device_name",name);
            map.put("device_address", address);
            map.put("device_status", "CONNECTED");
            mDeviceInfoList.add(map);
        }
    }

    //广播
    protected void onBluetoothBroacastingReceived(Context context, Intent intent) {
        // The profile listener also calls this with built ACL_CONNECTED intents. The device extra
        // is read for every action, but only the branches that need it use it, and
        // DISCOVERY_FINISHED is registered yet matches no branch, so it is ignored.
        String action = intent.getAction();
        BluetoothDevice devTmp = null;
        devTmp = (BluetoothDevice )intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

        if(action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)){ //打开或者关闭后发生变化
            int state =  intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,-1);
            if(state == BluetoothAdapter.STATE_OFF|| state == BluetoothAdapter.STATE_TURNING_OFF){ //关闭
                // The adapter going down clears the socket device by the same path as a client
                // disconnect callback.
                onSocketDisconnected();
            }
        }else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
            addDeviceToList(devTmp.getName(), devTmp.getAddress(), "CONNECTED");
        }else if(action.equals(BluetoothDevice.ACTION_FOUND )
                ||action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)
                ||action.equals(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED)
                ||action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                ){
            // Found, ACL disconnect and bond-change events all reduce to the current bond state,
            // so a bonded device that disconnects becomes BONDED instead of staying CONNECTED.
            int bondState = devTmp.getBondState();
            if (bondState == BluetoothDevice.BOND_BONDED) {
                addDeviceToList(devTmp.getName(), devTmp.getAddress(), "BONDED");
            } else {
                addDeviceToList(devTmp.getName(), devTmp.getAddress(), "UNBONDED");
            }
        }

    }

    /**
     * The flag makes repeated calls register only once; the filter has to contain every action
     * that onBluetoothBroacastingReceived handles.
     */
    protected void registerBroadcoastReceiver(){
        if(!mIsReceiverRegisted) {
            IntentFilter filter =new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);

            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED); //状态改变
            filter.addAction(BluetoothDevice.ACTION_FOUND);

            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);//绑定

            mContext.registerReceiver(mBtReceiver, filter);
            mIsReceiverRegisted = true;
        }

    }

    /**
     * A second call does nothing, because the flag is cleared after unregistering.
     */
    public void unregisterBroadcoastReceiver(){
        if(mIsReceiverRegisted) {
            mContext.unregisterReceiver(mBtReceiver);
            mIsReceiverRegisted = false;
        }
    }

    /**
     * Registered without a handler, so onReceive runs on the main thread.
     */
    private BroadcastReceiver mBtReceiver  = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            onBluetoothBroacastingReceived(context,intent);
        }
    }     ;

    //连接状态
    public boolean isConnected(){
        // Reports only the socket link; an audio-only connection gives false.
        boolean isConnected = false;
        if(mSocketConnectedDevice  !=null ) {//如果 socket 层连接上
            isConnected = true;
        }
        return isConnected;
    }

    //连接是否存在
    public boolean isDeviceExist(String address) {
        // Matches by address alone, unlike addDeviceToList; returns false for a null address or
        // before any list exists.
        boolean isExist = false;
        if(address ==null||mDeviceInfoList ==null){
             return false;
        }

        for (int i = 0; i < mDeviceInfoList.size(); i++) {
            Map<String, String> map = mDeviceInfoList.get(i);

            if ( Utils.isStringEquals(map.get("device_address"), address) ) {
                isExist = true;
                break;
            }
        }

        return isExist;
    }

    /**
     * Reads the adapter's bonded set on every call, so it needs init() to have set
     * mBluetoothAdapter and a non-null address.
     */
    public boolean isDeviceBonded(String address){
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
        for(BluetoothDevice device:pairedDevices){
            if(address.equals(device.getAddress())){
                return true;
            }
        }
        return false;
    }

    /**
     * The first call asks for both proxies asynchronously and mProfileListener fills the fields
     * later, so audio status is refreshed here only on calls after a proxy has connected. Always
     * returns true.
     */
    private boolean initConnectedDeviceFound(){
        if(mBluetoothHeadset == null && mBluetoothA2dp == null) {
            mBluetoothAdapter.getProfileProxy(mContext, mProfileListener, BluetoothProfile.A2DP); //开启 A2DP
            mBluetoothAdapter.getProfileProxy(mContext, mProfileListener, BluetoothProfile.HEADSET);//开启 耳机
        }else{
            updateAudioDeviceStatus(); //查询一下
        }
        return true;
    }

    /**
     * Each device already connected when a proxy arrives is passed through
     * onBluetoothBroacastingReceived as an ACL_CONNECTED intent, so it enters mDeviceInfoList as
     * CONNECTED the same way a real broadcast would.
     */
    private BluetoothProfile.ServiceListener mProfileListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {

            if(profile == BluetoothProfile.A2DP){
                mBluetoothA2dp = (BluetoothA2dp) proxy;
                for(BluetoothDevice  d : mBluetoothA2dp.getConnectedDevices() ){
                    mBluetoothDevice = d;
                    mAudioConnectedDevice = mBluetoothDevice;

                    Intent intent = new Intent();
                    intent.setAction(BluetoothDevice.ACTION_ACL_CONNECTED);
                    intent.putExtra(BluetoothDevice.EXTRA_DEVICE, d);
                    onBluetoothBroacastingReceived(mContext, intent);
                }
            }

            if(profile == BluetoothProfile.HEADSET){
                mBluetoothHeadset = (BluetoothHeadset) proxy;
                List<BluetoothDevice> list =  mBluetoothHeadset.getConnectedDevices();
                for(BluetoothDevice  d : list ){
                    mBluetoothDevice = d;
                    mAudioConnectedDevice = mBluetoothDevice;

                    Intent intent = new Intent();
                    intent.setAction(BluetoothDevice.ACTION_ACL_CONNECTED);
                    intent.putExtra(BluetoothDevice.EXTRA_DEVICE, d);
                    onBluetoothBroacastingReceived(mContext, intent);
                }
            }
        }
        @Override
        public void onServiceDisconnected(int profile) {
            // Any profile other than HEADSET clears the A2DP proxy, since only these two are
            // requested.
            if(profile == BluetoothProfile.HEADSET){
                mBluetoothHeadset = null;
            }else{
                mBluetoothA2dp = null;
            }
        }
    };

    /**
     * Runs in this order: receiver, headset proxy, A2DP proxy, socket client, then the adapter.
     * Holding a proxy implies init() set mBluetoothAdapter, so the closeProfileProxy calls have an
     * adapter to use.
     */
    protected void release(){

        if(mIsReceiverRegisted){
            unregisterBroadcoastReceiver();
        }

        if(mBluetoothHeadset !=null){
            mBluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET,mBluetoothHeadset); //onServiceDisconnected
            mBluetoothHeadset = null;
        }

        if(mBluetoothA2dp !=null){
            mBluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP,mBluetoothA2dp); //onServiceDisconnected
            mBluetoothA2dp = null;
        }

        if(mBluetoothClient !=null){
            mBluetoothClient.release();
        }

        if(!mIsEnableBeforeCreate){ //如果刚开始没有开, 需要关闭
            if(mBluetoothAdapter!=null){
                mBluetoothAdapter.disable();
            }
        }
    }

    /**
     * mSocketConnectedDevice is not cleared here; it changes only through onSocketDisconnected or
     * an adapter-off broadcast.
     */
    public void cancelSocketConnecting(){
        if(mBluetoothClient!=null){
            mBluetoothClient.release();
        }
    }

    /**
     * Returns false only when the address is absent from the scanned list, and true otherwise
     * whatever the connection outcome; bonded and unbonded addresses both go to
     * BlueToothA2DP.connectUsingBluetoothA2dp.
     */
    public boolean connectA2dp(String address) {
       boolean isFind = isDeviceExist(address); //查询这个地址是否存在
       if(!isFind){
           return false;
       }

       boolean isBonded = isDeviceBonded(address);
       if(isBonded){
           mBluetoothDevice =  mBluetoothAdapter.getRemoteDevice(address);
           if(mBluetoothDevice!=null){
              BlueToothA2DP.connectUsingBluetoothA2dp(mContext, mBluetoothDevice); //使能这个设备
           }
       }else{ //可以进行配对
           mBluetoothDevice =  mBluetoothAdapter.getRemoteDevice(address);
           if(mBluetoothDevice!=null) {
               BlueToothA2DP.connectUsingBluetoothA2dp(mContext, mBluetoothDevice); //使能这个设备
           }
       }

       return true;
    }


    /**
     * Discovery is cancelled before connecting, and cancelDiscovery runs a second time inside the
     * log call. Both bond branches pass the device to tryToConnectSocket; the result arrives later
     * through onSocketConnected, and this method returns true regardless.
     */
    public boolean tryToConnectBluetoothSocket(String address ,BluetoothAdapter adapter){

        adapter.cancelDiscovery(); //取消查找 先

        Log.i(TAG,"----discover:"+adapter.cancelDiscovery());;

        if(mAudioConnectedDevice !=null){
            if(!address.equals(mAudioConnectedDevice.getAddress())) {
            }
        }

        boolean isBonded = isDeviceBonded(address);
        if (isBonded) {
            mBluetoothDevice = adapter.getRemoteDevice(address);
            if (mBluetoothDevice != null) {
                mBluetoothClient.tryToConnectSocket(mBluetoothDevice, adapter);
            }
        } else { //可以进行配对
            mBluetoothDevice = adapter.getRemoteDevice(address);
            if (mBluetoothDevice != null) {
                mBluetoothClient.tryToConnectSocket(mBluetoothDevice, adapter);
            }
        }

        return  true;
    }

    public void releaseSocket(){
        mBluetoothClient.release();
    }

    public boolean diconnectDevice(String address) {
        boolean isDisconnected =  false;
        // The socket is released only when the given address matches the socket device's
        // address; any other address returns false and leaves the socket open.
        if( mSocketConnectedDevice!=null &&  address !=null && mSocketConnectedDevice.getAddress().equals(address)){ //应该是socket层断开
            mBluetoothClient.release();
            isDisconnected = true;
        }
        return isDisconnected;
    }

    //返回 A2DP 或者是 SOCKET 连接的设备地址
    public String getConnectedDeviceAddress(){
         //优先是 socket 设备
        if(mSocketConnectedDevice!=null){
            return mSocketConnectedDevice.getAddress();
        }

        // This is the cached audio device, not a fresh query of the proxies, so it reflects the
        // last status refresh or profile callback.
        if(mAudioConnectedDevice!=null){
            return  mAudioConnectedDevice.getAddress();
        }

        return null;
    }

    /**
     * Called by BluetoothClient; the device becomes the one isConnected and
     * getConnectedDeviceAddress report.
     */
    @Override
    public void onSocketConnected(BluetoothDevice device) {
        mSocketConnectedDevice = device;
    }

    @Override
    public void onSocketDisconnected() {
        if (mSocketConnectedDevice != null) {
            mSocketConnectedDevice = null;
        }
    }

    /**
     * Incoming data and send results are not used at this level; callers go through socketWrite
     * and socketRead.
     */
    @Override
    public void onDataReceived(byte[] data) {

    }

    @Override
    public void onDataSended(boolean isSuccess) {

    }

    public boolean isSocketConnected(){
        return mSocketConnectedDevice !=null;
    }

    //写数据
    public boolean socketWrite(byte[] data){
        return mBluetoothClient.sendData(data);
    }

    public boolean socketRead(byte[] data){
        return mBluetoothClient.receiveData(data);
    }


}
