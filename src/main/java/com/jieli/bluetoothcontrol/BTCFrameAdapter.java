/*
 * Builds outgoing command frames and decodes incoming frames for a link to a connected device,
 * covering control commands, directory reads, CSW status replies and device play state. Each
 * outgoing request is a BTCBW with a random tag, an OP/Mode_num/Mode_command header, up to 13
 * parameter bytes and an optional payload, serialized by getBtcBWFrame. Incoming bytes become
 * BTCBW or BTCSW objects through their createFromBuf factories and are then read field by field.
 * Most payload fields are found by a four-letter ASCII tag at a fixed offset, followed by a
 * big-endian value. The adapter keeps state between calls: the last control frame it built, the
 * last directory flag and count, the name charset, cached play times and the play-mode list, so
 * later results depend on what was parsed earlier.
 */
package com.jieli.bluetoothcontrol;

import android.content.Context;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * One instance holds parsing state that its methods share, so frames from one connection are
 * expected to pass through the same instance in arrival order; nothing in the class synchronizes
 * access to that state.
 */
class BTCFrameAdapter
{
    private static boolean DBG = false;

    private static final String TAG="BTCFrameAdapter";

    /**
     * OP codes written to or compared against the BTCBW_CB.OP byte; values above 127, such as
     * BTC_CMD_SEND_MODE_INFO, only match after the byte is read as unsigned.
     */
    private static final int BTC_CMD_CONTROL = 1;
    private static final int BTC_CMD_READ_DATA = 2;
    private static final int BTC_CMD_WRITE_DATA = 3;
    private static final int BTC_CMD_READ_DIR = 4;
    private static final int BTC_CMD_SEND_FM_INFO = 5;
    private static final int BTC_CMD_SEND_MUSIC_FILE_INFO = 7;
    private static final int BTC_CMD_SEND_ID3V2_APIC_INFO = 8;
    private static final int BTC_CMD_GET_RTC_TIME = 8;
    private static final int BTC_CMD_SET_RTC_TIME = 9;
    private static final int BTC_CMD_GET_RTC_ALARM = 10;
    private static final int BTC_CMD_SET_RTC_ALARM = 11;
    private static final int BTC_CMD_SET_SDK_VERSION = 12;
    private static final int BTC_CMD_SEND_MODE_INFO = 132;

    /**
     * SD卡目录文件地址，要与设备端匹配
     */
    private static final int mStoreAddress = 21316;
    private static final int BTC_SD_DIR_ADDRESS = mStoreAddress;
    /**
     * USB盘目录文件地址，要与设备端匹配
     */
    private static final int BTC_USB_DIR_ADDRESS = 5591874;

    private Context mContext;

    /**
     * Holds the frame most recently built by a getControlCmdFrame overload or
     * getLightControlCmdFrame; getBTCBWTagFromBuf reads its tag, so one of those builders must run
     * first.
     */
    private BTCBW   mBTCBW;
    /**
     * Supplies the 32-bit tag of every outgoing BTCBW, which the caller later compares with the
     * tag of a reply using isRightBTCSWFrame or getBTCSWFrameStatus.
     */
    private Random mRandom = new Random();

    /**
     * Flag word from bytes 0-1 of the last directory buffer that carried an item list; zero-count
     * and LMOD buffers leave it unchanged.
     */
    private short   mCurrentPackageFlag = 0;
    /**
     * Count or marker from bytes 6-9 of the last accepted directory buffer, with a zero count
     * stored as 0xFFFF; read back through getReceiveNoNeedFlushstate.
     */
    private int noNeedFlushState = 0;
    private short mCurrentCRC = 0;
    /**
     * Charset name for device file names, chosen from the top nibble of a 32-bit header word;
     * starts empty and keeps its previous value when that nibble is not 0, 1 or 2.
     */
    private String CharType = "";
    /**
     * Cached play times, -1 until the device first reports them; the frame-plus-buffer overload of
     * getDevicePlayInfoFromBTCBW copies them into each result that gets past its path parsing, so
     * a time seen in one frame is reported again with later frames.
     */
    private int myTotalTime = -1;
    private int myStartTime = -1;
    private int myCurrentTime = -1;

    /**
     * Mode list from the last play-info frame whose path section produced names; getPlayModeName
     * searches it.
     */
    private List<PlayModeInfo> mPlayModeInfoList;

    public BTCFrameAdapter(Context context)
    {
        mContext = context;
    }

    /**
     * Linear search by mode number; an empty string comes back both when no list has been parsed
     * yet and when the mode is absent, so callers cannot tell those cases from a mode whose name
     * is empty.
     */
    public String getPlayModeName(int mode)
    {
        if(mPlayModeInfoList != null)
        {
            for(int i=0; i<mPlayModeInfoList.size(); ++i)
            {
                PlayModeInfo pi = mPlayModeInfoList.get(i);
                if(pi.mMode == mode)
                {
                    return pi.mModeName;
                }
            }
        }
        return "";
    }
    /**
     * 生成读目录命令CBW
     * path 文件路径，可以为目录名 or 全路径
     */
    public byte[] getReadDirCmdFrame(byte[] path,int index, boolean isBrowserFile,
                                      byte[] realData, int mAddress)
    {

        // Upper bound on the realData bytes copied into Mode_value after its two index bytes.
        int maxParamLength = 13;
        BTCBW cbw = new BTCBW();
        // Random tag for this request; compare it with a reply's tag to pair the two.
        cbw.BTCBW_tag = mRandom.nextInt();
        // The payload is built here only to learn its length, then built again below from the same
        // arguments; the declared transfer length must equal the size of cbw.data, which is
        // path.length + 22 bytes.
        int length = this.getPathDATAS(path, isBrowserFile,mAddress).length;
        cbw.BTCBW_DataTransferLength = length;
        cbw.BTCBW_CB.OP = 0x01;
        cbw.BTCBW_CB.Mode_num = 0x01;
        cbw.BTCBW_CB.Mode_command = (byte)0xFE;
        // Only the low 16 bits of index are sent, high byte first: index 300 (0x012C) gives
        // Mode_value[0] = 0x01 and Mode_value[1] = 0x2C, while 70000 wraps to 4464.
        cbw.BTCBW_CB.Mode_value[0] = (byte)(index>>8);//起始位置高8位
        cbw.BTCBW_CB.Mode_value[1] = (byte)(index);//起始位置低8位

        // realData fills Mode_value from offset 2, cut to 13 bytes; a null realData leaves those
        // bytes as BTCBW initialises them.
        if(realData != null) {
            System.arraycopy(realData,0,cbw.BTCBW_CB.Mode_value, 2,
                    realData.length <= maxParamLength?realData.length:maxParamLength);
        }
        cbw.data = getPathDATAS(path, isBrowserFile, mAddress);
        return cbw.getBtcBWFrame();
    }

    /**
     * Wraps a path in three nested layers: an 8-byte inner header plus the path, a PATH block with
     * a 4-byte length, and an outer 6-byte header holding a check word, a CRC16 and a length. For
     * a 10-byte path, before_buf is 18 bytes, middle_buf 26 and front_buf 32, so the result is
     * always data.length + 22 bytes.
     */
    public byte[] getPathDATAS(byte[] data,boolean isBrowserFile, int mAddress)
    {
        byte[] front_buf=new byte[data.length+8+8+6];

        byte[] middle_buf=new byte[front_buf.length-6];

        byte[] before_buf= new byte[middle_buf.length-8];

        byte[] length = new byte[0];
        // Byte 0 selects the request kind, 0x00 when browsing files and 0x01 otherwise; byte 1
        // stays zero.
        before_buf[0]=(byte)(isBrowserFile?0x00:0x01);

        before_buf[1]=0x00;

        // The path byte count goes in two bytes at offset 2 and mAddress in four bytes at offset
        // 4, both written by little_intToByte; the path itself starts at offset 8.
        length=DataTypeChangeHelper.little_intToByte(data.length, 2);

        System.arraycopy(length, 0, before_buf, 2, 2);

        length=DataTypeChangeHelper.little_intToByte(mAddress, 4);

        System.arraycopy(length, 0, before_buf, 4, 4);

        System.arraycopy(data, 0, before_buf, 8, data.length);

        // middle_buf opens with the four ASCII letters PATH, then the length of before_buf in four
        // bytes, then before_buf from offset 8.
        byte[] tag = DataTypeChangeHelper.StringToByte("PATH");

        System.arraycopy(tag, 0, middle_buf, 0,4);

        byte[] len = DataTypeChangeHelper.little_intToByte(
                DataTypeChangeHelper.byteArrayToInt(DataTypeChangeHelper.int2byte(before_buf.length)), 4);

        System.arraycopy(len, 0, middle_buf, 4, len.length);

        System.arraycopy(before_buf, 0, middle_buf, 8, before_buf.length);

        // Bytes 0-1 of the outer header come from the fixed pair 0xFF 0xFF passed through the
        // helpers.
        byte[] check = DataTypeChangeHelper.little_intToByte(
                DataTypeChangeHelper.toInt(new byte[]{(byte) 0xFF, (byte) 0xFF}), 2);

        System.arraycopy(check, 0, front_buf, 0, check.length);
        // Bytes 2-3 hold the CRC16 that CRC16_Check computes over middle_buf, so the CRC covers
        // the tag, length and inner payload but not the outer header; every change to middle_buf
        // has to be made before this step.
        byte[] CRC = DataTypeChangeHelper.little_intToByte(
                DataTypeChangeHelper.toInt(DataTypeChangeHelper.intToByte(DataTypeChangeHelper.CRC16_Check(middle_buf, 2))), 2);
        System.arraycopy(CRC, 0, front_buf, 2, CRC.length);
        // Bytes 4-5 hold the middle_buf length, which is data.length + 16, and middle_buf itself
        // follows from offset 6.
        byte[] dataLength = DataTypeChangeHelper.little_intToByte(middle_buf.length, 2);
        System.arraycopy(dataLength, 0, front_buf, 4, dataLength.length);
        System.arraycopy(middle_buf, 0, front_buf, 6, middle_buf.length);

        return front_buf;
    }

    /**
     * Reads the tag of an incoming command frame: the first four bytes, read big-endian, must
     * equal a fixed signature, and bytes 4-7, read the same way, are the tag. Returns -1 for
     * buffers of 15 bytes or fewer and for a signature mismatch, so a real tag of -1 looks the
     * same as a rejection.
     */
    public int getBTCFrameTag(byte[] buf)
    {
        int FrameTag = -1;
        if (buf.length > 15)
        {
            // Each byte is shifted into place and masked so its sign extension cannot spill into
            // higher bits; shifts bind tighter than & and | binds loosest, so bytes 12 34 56 78
            // give 0x12345678.
            int cbwsig = buf[0] << 24 & 0xff000000 | buf[1] << 16
                    & 0x00ff0000 | buf[2] << 8 & 0x0000ff00 | buf[3] & 0x000000ff;
            boolean isCBWFram = cbwsig == 0x4A4C4254;

            if (isCBWFram)
            {
                FrameTag = buf[4] << 24 & 0xff000000 | buf[5] << 16
                        & 0x00ff0000 | buf[6] << 8 & 0x0000ff00 | buf[7] & 0x000000ff;
            }
        }
        return FrameTag;
    }

    /**
     * @param op OP字段命令号
     * @param data 实际数据内容or辅助数据内容
     */
    public byte[] getControlCmdFrame(short op, byte[] data)
    {
        // Longest parameter run copied into Mode_value once Mode_num and Mode_command have been
        // taken from data.
        int maxParamLength = 13;
        mBTCBW = new BTCBW();
        mBTCBW.BTCBW_tag = mRandom.nextInt();
        mBTCBW.BTCBW_CB.OP=(byte)op;

        if(data != null)
        {

            // data is read by its length: one byte sets Mode_num, two bytes add Mode_command, and
            // longer arrays pass the rest as parameters, so {0x02, 0x05, 0xAA, 0xBB} gives
            // Mode_num 2, Mode_command 5 and Mode_value starting AA BB. A non-null data needs at
            // least one byte, because every branch reads data[0].
            if(data.length == 1)
            {
                mBTCBW.BTCBW_CB.Mode_num = data[0];
                // The one-byte and two-byte cases return before mBTCBW.data is set to null,
                // leaving that field as the BTCBW constructor set it.
                return  mBTCBW.getBtcBWFrame();

            }else if(data.length == 2) {
                mBTCBW.BTCBW_CB.Mode_num = data[0];
                mBTCBW.BTCBW_CB.Mode_command = data[1];
                return  mBTCBW.getBtcBWFrame();
            } else {
                mBTCBW.BTCBW_CB.Mode_num = data[0];
                mBTCBW.BTCBW_CB.Mode_command = data[1];
                // At most 13 bytes after the first two are copied; any further bytes are dropped
                // without notice.
                System.arraycopy(data, 2, mBTCBW.BTCBW_CB.Mode_value, 0,
                        data.length - 2 <= maxParamLength?data.length-2:maxParamLength);
            }
        }
        mBTCBW.data = null;
        return mBTCBW.getBtcBWFrame();
    }

    /**
     * @param op OP字段命令号
     * @param mode_num MODE_NUM字段命令号
     * @param param 用户自定义对应控制指令
     */
    public byte[] getControlCmdFrame(short op, short mode_num, byte[] param)
    {
        // Takes OP and Mode_num as separate arguments; Mode_command keeps its default and param
        // fills Mode_value from index 0, cut to 13 bytes. Only the low 8 bits of op and mode_num
        // survive the byte casts.
        int maxParamLength = 13;
        mBTCBW = new BTCBW();
        mBTCBW.BTCBW_tag = mRandom.nextInt();

        mBTCBW.BTCBW_CB.OP=(byte)op;
        mBTCBW.BTCBW_CB.Mode_num=(byte) mode_num;

        if(param != null)
        {
            System.arraycopy(param, 0, mBTCBW.BTCBW_CB.Mode_value, 0,
                    param.length <= maxParamLength ? param.length : maxParamLength);
        }
        mBTCBW.data = null;
        return mBTCBW.getBtcBWFrame();
    }

    /**
     * @param op OP字段命令号
     * @param mode_num MODE_NUM字段命令号
     *
     * @param mode_command MODE_COMMAND字段命令号
     * @param param 用户自定义对应控制指令
     */
    public byte[] getControlCmdFrame(short op, short mode_num, short mode_command, byte[] param) {
        // Adds Mode_command to the previous overload; each short is narrowed to a byte, so 0x1FE
        // becomes 0xFE.
        int maxParamLength = 13;
        mBTCBW = new BTCBW();
        mBTCBW.BTCBW_tag = mRandom.nextInt();

        mBTCBW.BTCBW_CB.OP=(byte)op;
        mBTCBW.BTCBW_CB.Mode_num=(byte) mode_num;
        mBTCBW.BTCBW_CB.Mode_command=(byte) mode_command;

        if(param != null)
        {
            System.arraycopy(param, 0, mBTCBW.BTCBW_CB.Mode_value, 0,
                    param.length <= maxParamLength?param.length:maxParamLength);
        }
        mBTCBW.data = null;
        return mBTCBW.getBtcBWFrame();
    }


    /**
     * @param op OP字段命令号
     * @param mode_num MODE_NUM字段命令号
     *
     * @param mode_command MODE_COMMAND字段命令号
     * @param param 用户自定义对应控制指令
     * @param data 随帧发送的数据内容
     */
    public byte[] getLightControlCmdFrame(short op, short mode_num, short mode_command,
                                                byte[] param, byte[] data)
    {
        // Like the four-field control frame, but it also attaches a payload; data must be non-null
        // because its length is read first and becomes the declared transfer length.
        int maxParamLength = 13;
        mBTCBW = new BTCBW();
        mBTCBW.BTCBW_tag = mRandom.nextInt();
        mBTCBW.BTCBW_DataTransferLength = data.length;

        mBTCBW.BTCBW_CB.OP=(byte) op;
        mBTCBW.BTCBW_CB.Mode_num=(byte) mode_num;
        mBTCBW.BTCBW_CB.Mode_command=(byte) mode_command;

        if(param != null)
        {
            System.arraycopy(param, 0, mBTCBW.BTCBW_CB.Mode_value, 0,
                    param.length <= maxParamLength ? param.length : maxParamLength);
        }

        mBTCBW.data = data;
        return mBTCBW.getBtcBWFrame();
    }

    /**
     * 判断选择目录命令是否和当前接收的数据是否符合，不符合则忽略该帧数据
     */
    boolean isReceiveBufCurrect(final String name, byte[] buf)
    {
        // Needs at least 14 bytes: the file name starts at offset 12 and ends at the first CR LF
        // pair, and buf[7] picks its encoding, 0x00 for UTF-16LE and anything else for US-ASCII.
        if(name != null && buf != null && buf.length >= 14)
        {
            int offset = 12;

            byte nameType = buf[7];
            String targetFileName = "";
            // The index + 1 bound keeps buf[index + 1] inside the array; without a CR LF pair the
            // decoded name stays empty.
            for(int index = offset; index + 1 < buf.length; ++index)
            {
                if(buf[index] == 0x0d && buf[index + 1] == 0x0a)
                {
                    try
                    {
                        targetFileName=new String(buf, offset,
                                index - offset, nameType == 0x00? "UTF-16LE":"US-ASCII");
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        // Both charset names are ones every Java platform supports, so this branch
                        // is not expected to run; if it did, the name would stay empty.
                        e.printStackTrace();
                    }
                    break;
                }

            }
            // A case-insensitive exact match passes. Otherwise name must contain a slash and end
            // with '/' plus the decoded name, so /music/a.mp3 matches a received a.mp3 and
            // music/b.mp3 does not. When no terminator was found the decoded name is empty, and
            // then any name ending in '/' passes.
            if(!targetFileName.equalsIgnoreCase(name))
            {
                if(name.lastIndexOf('/') == -1 || !name.endsWith("/" + targetFileName))
                {
                    return false;                     /*名字不一样*/
                }
            }
            return true;
        }
        return false;
    }
    /**
     * Compares a stored item header with the one echoed in buf. nameHead needs at least 10 bytes
     * and buf at least 17, and the echoed header runs from offset 6 up to, but not including, the
     * first CR LF found from offset 12. A terminator at index 20 gives a 14-byte header
     * buf[6..19]; with no terminator the result is false. FilePathItem.isFileItemEqual decides
     * equality.
     */
    boolean isReceiveBufCurrect(final byte[] nameHead, byte[] buf)
    {
        if(nameHead != null && nameHead.length >= 10
                && buf != null && buf.length >= 17)
        {
            int offset = 12;
            for(int index = offset; index + 1 < buf.length; ++index)
            {
                if(buf[index] == 0x0d && buf[index + 1] == 0x0a)
                {
                    byte[] targetHead = new byte[index - 6];
                    System.arraycopy(buf, 6, targetHead, 0, targetHead.length);
                    return FilePathItem.isFileItemEqual(nameHead, targetHead);
                }

            }

        }
        return false;
    }

    /**
     * Turns a hex string into bytes two characters at a time, so 0A1F becomes {0x0A, 0x1F}; a
     * trailing odd character is ignored, and a non-hex pair makes Integer.parseInt throw
     * NumberFormatException.
     */
    private static byte[] hexStringToByteArray(String s)
    {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++)
        {
            int index = i * 2;
            int v = Integer.parseInt(s.substring(index, index + 2), 16);
            // Values 128-255 wrap to negative bytes but keep their bit pattern.
            b[i] = (byte) v;
        }
        return b;
    }

    /**
     * True when length bytes starting at offset fit in buf. Writing offset <= buf.length - length
     * avoids the overflow that offset + length could hit, and a negative length from a signed byte
     * is rejected: in a 20-byte buffer, offset 17 with length 3 passes and length 4 fails.
     */
    private static boolean isInRange(byte[] buf, int offset, int length)
    {
        return offset >= 0 && length >= 0 && offset <= buf.length - length;
    }

    /**
     * Parses a directory listing: bytes 0-1 are a package flag, bytes 2-3 a CRC, bytes 6-9 a
     * big-endian item count, and from byte 10 the items follow, each ended by CR LF. Returns null
     * for a null buffer or one of 10 bytes or fewer, an empty list for a zero count or an LMOD
     * buffer, and otherwise up to count items. Every accepted buffer also updates
     * noNeedFlushState.
     */
    public List<FilePathItem> getFilePathItemListFromBuf(byte[] buf)
            throws UnsupportedEncodingException
    {
        List<FilePathItem> itemList = new ArrayList<FilePathItem>();

        if(buf != null && buf.length > 10)
        {
            short flag = 0;
            int index = 0;
            short crc = 0;

            // Java evaluates operands left to right, so the two index++ reads in each expression
            // take bytes in order, high byte first: flag gets bytes 0-1 and crc bytes 2-3.
            flag =  (short)(buf[index++]<<8|buf[index++]&0x00ff);
            crc =  (short)(buf[index++]<<8|buf[index++]&0x00ff);

            int total_item = buf[6]<<24&0xff000000|buf[7]<<16&0x00ff0000
                    |buf[8]<<8&0x0000ff00|buf[9]&0x000000ff;
            Log.e(TAG, "total_item:" + total_item);
            int nofly = 0;
            nofly = buf[6]<<24&0xff000000|buf[7]<<16&0x00ff0000
                    |buf[8]<<8&0x0000ff00|buf[9]&0x000000ff;
            // A zero count is stored as 0xFFFF, and any other count, the LMOD marker included, is
            // stored as read; bytes 6-9 of 00 00 00 03 store 3.
            if(total_item == 0x0)
            {
                nofly = 0xFFFF;
            } else if(total_item == 0x4C4D4F44)
            {
                // "LMOD" 数据包，不含文件列表
            } else {
                byte[] strbuf = new byte[buf.length-10];
                System.arraycopy(buf, 10, strbuf, 0, strbuf.length);
                // Items are found through a hex text form. The split only finds terminators if the
                // encoder writes lowercase byte pairs separated by single spaces, as the 0d 0a
                // pattern and the later space removal expect.
                String bufhex = Test.Hex.encodeHexStr(strbuf);
                String[] verctorStr = bufhex.split("0d 0a");
                // At most total_item segments are used. Segments past the count are ignored, a
                // count larger than the number of segments just yields fewer items, and items for
                // which FilePathItem.create returns null are skipped.
                for(int j=0; j<total_item; ++j)
                {
                    if(j < verctorStr.length)
                    {
                        String str = verctorStr[j].replace(" ", "").toString();
                        byte[] str_byte = hexStringToByteArray(str);
                        FilePathItem filePathItem = FilePathItem.create(str_byte);

                        if(filePathItem != null)
                            itemList.add(filePathItem);
                    }
                }

                // Only a buffer that actually carried items moves the package flag forward.
                mCurrentPackageFlag = flag;
            }

            noNeedFlushState=nofly;

        } else {
            // Returning null instead of an empty list tells the caller the buffer was too short to
            // parse.
            itemList = null;
        }

        return itemList;
    }

    /**
     * Returns the value left by the last accepted directory buffer, or 0 before any; the zero test
     * only reproduces the field, so the result always equals noNeedFlushState.
     */
    public int getReceiveNoNeedFlushstate(){
        int nofly = 0;
        if(noNeedFlushState != 0)
        {
            nofly = noNeedFlushState;
        }
        return nofly;
    }

    /**
     * Big-endian flag from bytes 0-1, or -1 for a null or shorter buffer. A real flag of 0xFFFF
     * also reads as -1, and 0x80 0x01 gives -32767 because the result is a signed short.
     */
    public short getReceivePackageFlag(byte buf[])
    {
        short flag = -1;
        if(buf != null && buf.length >= 2)
        {
            flag = (short)(buf[0]<<8|buf[1]&0x00ff);
        }
        return flag;
    }

    /**
     * Unsigned big-endian length from bytes 4-5, in the range 0-65535, or -1 when there are fewer
     * than 6 bytes; 0x01 0x00 gives 256.
     */
    public int getReceiveDataPackageLength(byte[] buf)
    {
        int len = -1;
        if(buf != null && buf.length >= 6)
        {
            byte[] data_len = new byte[2];
            System.arraycopy(buf, 4, data_len, 0, data_len.length);
            ByteBuffer buffer = ByteBuffer.wrap(data_len, 0, 2);
            buffer.order(ByteOrder.BIG_ENDIAN);
            // The mask turns the signed short into an unsigned value, so 0xFF 0xFF gives 65535
            // rather than -1.
            len = buffer.getShort() & 0xffff;
        }

        return len;
    }

    /**
     * Big-endian CRC field from bytes 2-3 as a signed short, or -1 when there are fewer than 4
     * bytes.
     */
    public short getReceivePackageCRC(byte[] buf)
    {
        short crc = -1;
        if(buf != null && buf.length >= 4)
        {
            crc = (short)(buf[2]<<8|buf[3]&0x00ff);
        }
        return crc;
    }

    /**
     * 生成读目录相关命令的CSW状态域命令
     * 使用参数BTCSW_status
     */
    public byte[] getReadDirCSWFrame(int BTCBW_tag, byte BTCSW_status)
    {
        // The reply carries the request's tag and the given status; every other field keeps the
        // default BTCSW assigns.
        BTCSW cSW = new BTCSW();
        cSW.BTCSW_Tag = BTCBW_tag;
        cSW.BTCSW_status =BTCSW_status;

        return cSW.getBtcSwFrame();
    }

    /**
     * Same as the two-argument form, but also sets DATA_PACKAGE_FLAG to need.
     */
    public byte[] getReadDirCSWFrame(int BTCBW_tag, byte BTCSW_status,int need)
    {
        BTCSW cSW = new BTCSW();
        cSW.BTCSW_Tag = BTCBW_tag;
        cSW.BTCSW_status = BTCSW_status;
        cSW.DATA_PACKAGE_FLAG = need;

        return cSW.getBtcSwFrame();
    }

    /**
     * 判断获取的报文是否为CSW帧且TAG与指定值相同
     */
    public boolean isRightBTCSWFrame(byte[] buf, int tagISEQ)
    {
        // createFromBuf gives null for anything it does not accept as a CSW, and the tag
        // comparison rejects replies that belong to other requests.
        BTCSW receiveBTCSW = BTCSW.createFromBuf(buf);
        return (receiveBTCSW != null && receiveBTCSW.BTCSW_Tag == tagISEQ);
    }

    /**
     * 判断获取的报文是否为CSW帧
     */
    public boolean isBTCSWFrame(byte[] buf)
    {
        // Accepts any CSW whatever its tag.
        BTCSW receiveBTCSW = BTCSW.createFromBuf(buf);
        return (receiveBTCSW != null);
    }

    /**
     * 获得相关命令CSW返回信息的状态域
     */
    public byte getBTCSWFrameStatus(byte[] buf, int tagISEQ)
    {
        // Returns -1 when buf is not a CSW or carries another tag; a real status byte of 0xFF also
        // reads as -1.
        byte status = -1;
        BTCSW receiveBTCSW = BTCSW.createFromBuf(buf);
        if(receiveBTCSW != null && receiveBTCSW.BTCSW_Tag == tagISEQ)
            status = receiveBTCSW.BTCSW_status;
        return status;
    }

    /**
     * Serialises a CSW whose only set field is the residue; getDevicePlayInfoFromBTCSW reads byte
     * 11 of the result to inspect one byte of that residue as it is laid out in the frame.
     */
    public byte[] getBTCSWFrameErrorState(int state)
    {
        BTCSW cSW = new BTCSW();
        cSW.BTCSW_DataResidue = state;
        return cSW.getBtcSwFrame();
    }

    /**
     * 获得相关命令CSW返回信息中的设备模式
     */
    public short getDeviceModeStatusFromBTCSWFrame(byte[] buf, int tagISEQ)
    {
        short deviceMode = -1;

        BTCSW receiveBTCSW = BTCSW.createFromBuf(buf);
        if(receiveBTCSW != null && receiveBTCSW.BTCSW_Tag == tagISEQ)
            deviceMode = (short)(receiveBTCSW.BTCSW_DataResidue >>> 16);

        return deviceMode;
    }

    public BTCSW getBTCSWStructFromBuf(byte[] buf)
    {
        BTCSW cSW = BTCSW.createFromBuf(buf);
        return cSW;
    }

    public BTCBW getBTCBWStructFromBuf(byte[] buf)
    {
        BTCBW BTCBW = com.jieli.bluetoothcontrol.BTCBW.createFromBuf(buf);
        return BTCBW;
    }

    /**
     * 获得BTCBW的TAG
     */
    public int getBTCBWTagFromBuf()
    {
        // Reads no buffer: it returns the tag of the frame most recently built by
        // getControlCmdFrame or getLightControlCmdFrame. Before any such call mBTCBW is null and
        // the field access throws NullPointerException.
        BTCBW cBW=new BTCBW();
        cBW.BTCBW_tag=mBTCBW.BTCBW_tag;

        return cBW.BTCBW_tag;
    }

    /**
     * 判断获取的报文是否是属于设备发送的请求
     */
    public boolean isRightBTCBWFrameFromDevice(byte[] buf)
    {
        // Only checks that the bytes parse as a BTCBW; no tag is compared.
        BTCBW receiveBTCBW  = BTCBW.createFromBuf(buf);
        return receiveBTCBW != null;
    }

    /**
     * Decodes a station list: data[0] is the station count, followed by 3-byte records of a
     * station index and a big-endian 16-bit frequency, so {2, 1, 0x03, 0x84, 2, 0x03, 0xE8} gives
     * index 1 at 900 and index 2 at 1000. Returns null unless the frame parses, its declared
     * length equals the payload length and the number of records matches data[0].
     */
    public List<Map<String, Integer>> getRadioStationListFromBTCBWFrame(byte[] buf)
    {
        BTCBW receiveBTCBW  = BTCBW.createFromBuf(buf);
        List<Map<String, Integer>> radioStationList = null;
        if(receiveBTCBW != null && receiveBTCBW.data != null &&
                receiveBTCBW.BTCBW_DataTransferLength == receiveBTCBW.data.length)
        {
            radioStationList = new ArrayList<Map<String, Integer>>();
            byte num = receiveBTCBW.data[0];
            byte ret = 0;
            // The i < length - 2 bound stops at the last complete triple, so i + 2 stays in range
            // and trailing partial bytes are ignored.
            for(int i=1; i<receiveBTCBW.data.length-2; i+=3)
            {
                byte cn = receiveBTCBW.data[i];
                int cf = receiveBTCBW.data[i+1]<<8&0x0000ff00|receiveBTCBW.data[i+2]&0x00ff;
                // num and ret are both bytes and wrap the same way, so the count comparison still
                // holds past 127 stations; station indexes above 127 come out negative because cn
                // is sign-extended.
                ret += 1;
                Map<String, Integer> map = new HashMap<String, Integer>();
                map.put("station_index", (int)cn);
                map.put("station_frequency", cf);
                radioStationList.add(map);
            }
            if(num != ret )
            {
                radioStationList = null;
            }
        }
        return radioStationList;
    }

    /**
     * 获得BTCBW中设备播放器相关信息
     */

    public DevicePlayInfo getDevicePlayInfoFromBTCBW(byte[] buf)
    {
        // Parses a bare payload whose fields start at offset 6. A 26-byte buffer may carry CURT
        // and TOTT time fields, and a buffer with the LMOD tag at offset 6 carries light settings.
        // At least 10 bytes are needed for the tag read, and a light mode that reads offsets up to
        // addr[45] needs correspondingly more. Times found here also go into the cache the other
        // overload reports.
        int MOD = 0;

        DevicePlayInfo pInfo = new DevicePlayInfo();
        byte[] addr=new byte[buf.length-6];


        System.arraycopy(buf, 6, addr, 0,addr.length);

        byte[] cur_mod=new byte[4];
        System.arraycopy(addr, 0,cur_mod , 0, 4);

        Log.i(TAG, "-------------buf.length:"+buf.length);

        // In a 26-byte buffer the CURT tag sits at buf[6..9] with the current time at buf[14..15],
        // and the TOTT tag at buf[16..19] with the total time at buf[24..25], both big-endian.
        if(buf.length==26)
        {
            byte[] addr2=new byte[buf.length-6];

            System.arraycopy(buf, 6, addr2, 0,addr2.length);

            byte[] cur_mod2=new byte[4];
            System.arraycopy(addr2, 0,cur_mod2 , 0, 4);

            String curnmae=DataTypeChangeHelper.ByteToString(cur_mod2);


            if(curnmae.equals("CURT"))
            {
                MOD = addr2[8]<<8&0x0000ff00|addr2[9]&0x00ff;

                pInfo.currentTime = MOD;

                myCurrentTime=pInfo.currentTime;

                Log.i(TAG, "-------------this.myCurrentTime:"+myCurrentTime);

            }


            byte[] cur_mod3=new byte[4];
            System.arraycopy(addr2, 10, cur_mod3, 0, 4);

            String totalname=DataTypeChangeHelper.ByteToString(cur_mod3);
            if(totalname.equals("TOTT"))
            {
                MOD = buf[24]<<8&0x0000ff00|buf[25]&0x00ff;
                pInfo.totalTime = MOD;
                myTotalTime=pInfo.totalTime;
            }

        }


        // The light mode is the big-endian word at addr[8..9], and brightness and colour bytes sit
        // 9 bytes apart starting at addr[18]. mLightData always starts with the mode, and every
        // later value is stored unsigned.
        if(DataTypeChangeHelper.ByteToString(cur_mod).equals("LMOD"))
        {

            List<Integer> mLightData = new ArrayList<Integer>();
            int lightMode = addr[8] <<8&0x0000ff00 | addr[9]&0x00ff;
            // Mode 0 stores only the mode, mode 1 adds one brightness and colour pair, mode 2 adds
            // two pairs, mode 3 adds a flicker value and a colour, and any other mode adds the
            // single byte at addr[18].
            if(lightMode == 0x00)                    /**全灭**/
            {
                mLightData.add(lightMode);
            }else if(lightMode == 0x01)               /**一路常亮**/
            {
                mLightData.add(lightMode);
                int light1 = addr[18];//灯光亮度
                mLightData.add(light1&0x00ff);

                int color1 = addr[27];
                //色彩值
                mLightData.add(color1&0x00ff);
            }else if(lightMode == 0x02)               /**双路常亮**/
            {
                mLightData.add(lightMode);
                int light = addr[18]; //灯光亮度
                mLightData.add(light&0x00ff);
                int color = addr[27];   //色彩值
                mLightData.add(color&0x00ff);

                int light1 = addr[36]; //灯光亮度
                mLightData.add(light1&0x00ff);
                int color1= addr[45];   //色彩值
                mLightData.add(color1&0x00ff);
            }else if(lightMode == 0x03)             /**三路灯渐变**/
            {
                mLightData.add(lightMode);
                int gradientFlicker = addr[18];

                // Bits 7 and 6 of addr[18] choose the flicker level: 11 gives 1, 10 gives 2, 01
                // gives 3 and 00 gives 4. Only the low nibble goes into mLightData, so 0xC5 yields
                // level 1 and value 5.
                if(((byte)gradientFlicker & 0x0080) >> 7 == 0x01 && ((byte)gradientFlicker & 0x0040) >> 6 == 0x01)
                {
                    pInfo.flickerLevel = 1;/**一级，闪频率最快**/
                }else if(((byte)gradientFlicker & 0x0080) >> 7 == 0x01 && ((byte)gradientFlicker & 0x0040) >> 6 == 0x0)
                {
                    pInfo.flickerLevel = 2;/**2级**/
                }else if(((byte)gradientFlicker & 0x0080) >> 7 == 0x0 && ((byte)gradientFlicker & 0x0040) >> 6 == 0x01)
                {
                    pInfo.flickerLevel = 3;/**3级**/
                }else if(((byte)gradientFlicker & 0x0080) >> 7 == 0x0 && ((byte)gradientFlicker & 0x0040) >> 6 == 0x0)
                {
                    pInfo.flickerLevel = 4;/**4级，闪频率最慢**/
                }
                mLightData.add(gradientFlicker&0x0f);

                int color = addr[27];
                mLightData.add(color&0x00ff);
            }else                                    /**其他模式**/
            {
                mLightData.add(lightMode);
                int breathingFlicker = addr[18];

                mLightData.add(breathingFlicker&0x00ff);
            }

            pInfo.mLightData = mLightData;
        }

        return pInfo;
    }


    /**
     * Interprets a device command frame together with its raw bytes in param. A chain of
     * independent checks, each keyed on param length, OP, Mode_num or a four-letter tag at a fixed
     * offset, fills whichever fields of a new DevicePlayInfo it recognises. Several checks return
     * early, so later fields, including mMode and the file name at the end, are set only for
     * frames that get that far. The method also updates the cached times, CharType and the stored
     * mode list. param must be non-null, because its length is read before any null test.
     */
    public DevicePlayInfo getDevicePlayInfoFromBTCBW(
            BTCBW cbw, byte[] param)
    {
        Log.i(TAG, "------getDevicePlayInfoFromBTCBW");
        int MOD = 0;
        DevicePlayInfo pInfo = new DevicePlayInfo();
        // These Mode_num and Mode_command pairs carry a status byte in Mode_value[0]: (0,2),
        // (2,2), (3,2), (4,2), (5,2), (1,3), (2,3) and (3,3). Other pairs leave mStatus at its
        // default.
        if(cbw.BTCBW_CB.Mode_num == 0x0
                && cbw.BTCBW_CB.Mode_command == 0x02)
        {
            pInfo.mStatus = cbw.BTCBW_CB.Mode_value[0];
        }else if(cbw.BTCBW_CB.Mode_num == 0x01
                && cbw.BTCBW_CB.Mode_command == 0x03){
            pInfo.mStatus = cbw.BTCBW_CB.Mode_value[0];
        }else if(cbw.BTCBW_CB.Mode_num == 0x02
                && cbw.BTCBW_CB.Mode_command == 0x03){
            pInfo.mStatus = cbw.BTCBW_CB.Mode_value[0];
        }else if(cbw.BTCBW_CB.Mode_num == 0x03
                && cbw.BTCBW_CB.Mode_command == 0x03){
            pInfo.mStatus = cbw.BTCBW_CB.Mode_value[0];
        }else if(cbw.BTCBW_CB.Mode_num == 0x02
                && cbw.BTCBW_CB.Mode_command == 0x02){
            pInfo.mStatus = cbw.BTCBW_CB.Mode_value[0];
        }else if(cbw.BTCBW_CB.Mode_num == 0x03
                && cbw.BTCBW_CB.Mode_command == 0x02){
            pInfo.mStatus = cbw.BTCBW_CB.Mode_value[0];
        }else if(cbw.BTCBW_CB.Mode_num == 0x04
                && cbw.BTCBW_CB.Mode_command == 0x02){
            pInfo.mStatus = cbw.BTCBW_CB.Mode_value[0];
        }else if(cbw.BTCBW_CB.Mode_num == 0x05
                && cbw.BTCBW_CB.Mode_command == 0x02){
            pInfo.mStatus = cbw.BTCBW_CB.Mode_value[0];
        }

        Log.i(TAG, "----------------------buf.length:"+param.length);
        // In a 46-byte frame the tag sits at param[37..40] and a one-byte value at param[45]; PLCU
        // is read only for OP 1 with Mode_num 1.
        if(param.length==46)
        {

            byte[] cur_mod = new byte[4];
            System.arraycopy(param, 37, cur_mod, 0, 4);

            if(cbw.BTCBW_CB.OP == 0x01
                    && cbw.BTCBW_CB.Mode_num == 0x01)
            {
                if(DataTypeChangeHelper.ByteToString(cur_mod).equals("PLCU"))
                {

                    MOD = param[45];
                    pInfo.mCurPlayMode=((byte) MOD);
                }
            }
        }


        if(param.length==46)
        {
            byte[] addr2 = new byte[4];
            System.arraycopy(param, 37, addr2, 0, 4);
            String cur_name2 = DataTypeChangeHelper.ByteToString(addr2);

            // An EQCU frame returns here, so nothing below runs for it, including the CVOL check
            // and the final mMode assignment.
            if(cur_name2.equals("EQCU"))
            {
                MOD = param[45];
                pInfo.mCurrrentEQ = (byte) MOD;

                Log.i(TAG, "接收到当前的EQ:"+param[45]);

                return pInfo;
            }
        }


        // A 55-byte control frame with a payload holds MVOL at data[6..9] with its value at
        // data[14], then CVOL at data[15..18] with its value at data[23].
        if (param.length == 55
                && cbw.BTCBW_CB.OP == BTC_CMD_CONTROL
                && cbw.data != null)
        {

            byte[] MaxVolumeByte = new byte[4];
            byte[] endByte = new byte[4];

            System.arraycopy(cbw.data, 6, MaxVolumeByte, 0, 4);

            if (DataTypeChangeHelper.ByteToString(MaxVolumeByte).contains("MVOL"))
            {
                MOD = cbw.data[14];
                pInfo.mVolumeMax = (byte) MOD;
            }

            System.arraycopy(cbw.data, 15, endByte, 0, 4);

            if (DataTypeChangeHelper.ByteToString(endByte).contains("CVOL"))
            {
                MOD = cbw.data[23];
                pInfo.mVolume = (byte) MOD;
            }
        }

        // A 46-byte control frame that carries only CVOL keeps the tag at data[6..9] and the
        // volume at data[14].
        if(param.length==46
                && cbw.BTCBW_CB.OP == BTC_CMD_CONTROL
                && cbw.data != null)
        {
            byte[] nameByte = new byte[4];

            System.arraycopy(cbw.data, 6, nameByte, 0, 4);


            if (DataTypeChangeHelper.ByteToString(nameByte).contains("CVOL"))
            {
                MOD = cbw.data[14];
                pInfo.mVolume = (byte) MOD;
            }

        }

        // OP 0x8A is compared as a signed byte against (byte)0x8A, so both sides agree. The
        // pointer offset is param[2..5] and the file length param[6..9], both big-endian, so param
        // needs at least 10 bytes.
        if((cbw.BTCBW_CB.OP == (byte)0x8A)
                && (cbw.BTCBW_CB.Mode_num == 0x01) )
        {
            pInfo.pointerOffset = param[2]<<24&0xff000000|param[3]<<16&0x00ff0000
                    |param[4]<<8&0x0000ff00|param[5]&0x000000ff;
            pInfo.fileLength = param[6]<<24&0xff000000|param[7]<<16&0x00ff0000
                    |param[8]<<8&0x0000ff00|param[9]&0x000000ff;
        }

        // A full status frame of 200 bytes or more for OP 1 and Mode_num 1. addr is param from
        // offset 37, and each field is a four-letter tag followed by its value at a fixed offset
        // within addr. For a 200-byte param, addr is 163 bytes long, the CLUS tag sits at
        // addr[151..154] and its big-endian count in the last four bytes, addr[159..162].
        if(param != null && param.length>=200 && cbw.data != null)
        {

            if(cbw.BTCBW_CB.OP == BTC_CMD_CONTROL)
            {
                if((cbw.BTCBW_CB.Mode_num == 0x01))
                {
                    byte[] addr = new byte[param.length - 31 - 6];
                    System.arraycopy(param, 37, addr, 0, param.length - 31 - 6);

                    byte[] cur_mod = new byte[4];
                    System.arraycopy(addr, addr.length-12, cur_mod, 0, 4);


                    if(DataTypeChangeHelper.ByteToString(cur_mod).equals("CLUS"))
                    {
                        MOD = addr[addr.length-4]<<24&0xff000000|addr[addr.length-3]<<16&0x00ff0000
                                |addr[addr.length-2]<<8&0x0000ff00|addr[addr.length-1]&0x000000ff;

                        pInfo.clusNum = MOD;
                    }


                    // MVOL is at addr[0] with its value at addr[8], CVOL at addr[9] with its value
                    // at addr[17], EQVL at addr[27] with six 10-byte groups starting at addr[35],
                    // 45, 55, 65, 75 and 85, and EQCU at addr[95] with its value at addr[103].
                    byte[] maxVolume = new byte[4];
                    byte[] VolumeByte = new byte[4];
                    System.arraycopy(addr, 0, maxVolume, 0, 4);
                    System.arraycopy(addr, 9, VolumeByte, 0, 4);


                    if(DataTypeChangeHelper.ByteToString(maxVolume).contains("MVOL"))
                    {

                        pInfo.mVolumeMax = (byte) addr[8];
                    }

                    if(DataTypeChangeHelper.ByteToString(VolumeByte).contains("CVOL"))
                    {
                        pInfo.mVolume=(byte) addr[17];
                    }

                    byte[] eqvlByte = new byte[4];

                    System.arraycopy(addr, 27, eqvlByte, 0, 4);

                    if(DataTypeChangeHelper.ByteToString(eqvlByte).contains("EQVL"))
                    {
                        List<byte[]> eqSeekBarValueList = new ArrayList<byte[]>();

                        byte[] eqByte = new byte[10];

                        System.arraycopy(addr, 35, eqByte, 0, 10);
                        eqSeekBarValueList.add(eqByte);

                        byte[] eqByte1 = new byte[10];
                        System.arraycopy(addr, 45, eqByte1, 0, 10);
                        eqSeekBarValueList.add(eqByte1);

                        byte[] eqByte2 = new byte[10];
                        System.arraycopy(addr, 55, eqByte2, 0, 10);
                        eqSeekBarValueList.add(eqByte2);

                        byte[] eqByte3 = new byte[10];
                        System.arraycopy(addr, 65, eqByte3, 0, 10);
                        eqSeekBarValueList.add(eqByte3);

                        byte[] eqByte4 = new byte[10];
                        System.arraycopy(addr, 75, eqByte4, 0, 10);
                        eqSeekBarValueList.add(eqByte4);

                        byte[] eqByte5 = new byte[10];
                        System.arraycopy(addr, 85, eqByte5, 0, 10);
                        eqSeekBarValueList.add(eqByte5);

                        pInfo.mEQSeekBarValueList = eqSeekBarValueList;
                    }

                    byte[] eqcuByte = new byte[4];

                    System.arraycopy(addr, 95, eqcuByte, 0, 4);

                    if(DataTypeChangeHelper.ByteToString(eqcuByte).contains("EQCU"))
                    {
                        pInfo.mCurrrentEQ = (byte) addr[103];
                    }

                    // Play mode (PLCU) is at addr[113] with its value at addr[121], the device
                    // (CDEV) at addr[122] with its value at addr[130], and the total time (TOTT)
                    // at addr[151] with a big-endian value at addr[159..160].
                    byte[] plcuByte = new byte[4];

                    System.arraycopy(addr, 113, plcuByte, 0, 4);

                    if(DataTypeChangeHelper.ByteToString(plcuByte).equals("PLCU"))
                    {


                        pInfo.mCurPlayMode = (byte) addr[121];
                        Log.e(TAG, "info.mCurPlayMode:"+pInfo.mCurPlayMode);

                    }

                    byte[] cdevByte = new byte[4];

                    System.arraycopy(addr, 122, cdevByte, 0, 4);


                    if(DataTypeChangeHelper.ByteToString(cdevByte).equals("CDEV"))
                    {
                        pInfo.mCurPlayDevice = (byte) addr[130];

                        Log.e("musicdebug", "info.mCurPlayDevice:"+pInfo.mCurPlayDevice);
                    }


                    byte[] tottByte = new byte[4];

                    System.arraycopy(addr, 151, tottByte, 0, 4);


                    if(DataTypeChangeHelper.ByteToString(tottByte).equals("TOTT"))
                    {
                        MOD = addr[159]<<8&0x0000ff00|addr[160]&0x00ff;
                        pInfo.totalTime = MOD;

                        myTotalTime=pInfo.totalTime;
                    }

                    byte[] sattByte = new byte[4];

                    // The optional tail fields are copied only when the array is long enough;
                    // otherwise the tag bytes stay zero and the tag test fails, so short frames
                    // skip them. SATT needs strictly more than 4 bytes after offset 161, while
                    // CURT and FILN accept exactly 4.
                    if(addr.length - 161 > sattByte.length)
                    {
                        System.arraycopy(addr, 161, sattByte, 0, sattByte.length);
                    }

                    if(DataTypeChangeHelper.ByteToString(sattByte).equals("SATT") && addr.length > 170)
                    {
                        MOD = addr[169]<<8&0x0000ff00|addr[170]&0x00ff;
                        pInfo.startTime = MOD;

                        myStartTime=pInfo.startTime;
                    }

                    byte[] curtByte = new byte[4];

                    if(addr.length - 171 >= curtByte.length)
                    {
                        System.arraycopy(addr, 171, curtByte, 0, curtByte.length);
                    }

                    if(DataTypeChangeHelper.ByteToString(curtByte).equals("CURT") && addr.length > 180)
                    {
                        MOD = addr[179]<<8&0x0000ff00|addr[180]&0x00ff;

                        pInfo.currentTime = MOD;

                        myCurrentTime=pInfo.currentTime;
                    }
                    byte[] filnByte = new byte[4];

                    if(addr.length - 181 >= filnByte.length)
                    {
                        System.arraycopy(addr, 181, filnByte, 0, 4);
                    }

                    if(DataTypeChangeHelper.ByteToString(filnByte).equals("FILN") && addr.length > 188)
                    {

                        // addr[188] is both the name length and the low byte of the charset word
                        // at addr[185..188]. As a signed byte, a length of 128 or more reads as
                        // negative, and then the name is skipped.
                        byte i = addr[188];
                        byte[] cur_Name = null;
                        if (i > 0 && isInRange(addr, 188 + 1, i))
                        {
                            cur_Name = new byte[i];

                            System.arraycopy(addr, 188 + 1, cur_Name, 0, i);

                        }

                        int CharTypeIndex = addr[185]<<24&0xff000000|addr[186]<<16&0x00ff0000
                                |addr[187]<<8&0x0000ff00|addr[188]&0x000000ff;
                        // The top nibble of that word picks the charset: 0 for UTF-16LE, 1 for
                        // GB2312 and 2 for GBK, so addr[185] = 0x10 gives GB2312. The shift is
                        // arithmetic, so a top nibble of 8 or more gives a negative value, no
                        // branch matches, and CharType keeps the value from an earlier frame.
                        if( (CharTypeIndex>>28) == 0)
                        {
                            this.CharType = "UTF-16LE";
                        }else if( (CharTypeIndex>>28) == 1)
                        {
                            this.CharType = "GB2312";
                        }else if( (CharTypeIndex>>28) == 2)
                        {
                            this.CharType = "GBK";
                        }

                        if (cur_Name != null && cur_Name.length > 0)
                        {
                            String curName = DataTypeChangeHelper.ByteToString(cur_Name, CharType);

                            pInfo.mPlayingFileName = curName;
                        }
                    }
                }
            }
        }


        // General parsing for frames of at least 51 bytes, except those with Mode_command 0x30 or
        // 0x31. addr is param from offset 6, addr[8] is the number of path names that follow, and
        // the top nibble of addr[4..7] updates CharType by the same rule as above.
        if(param != null && param.length >= 51
                && (cbw.BTCBW_CB.Mode_command != 0x30 )&&(cbw.BTCBW_CB.Mode_command != 0x31 ))
        {
            Log.i(TAG, "---buf.length:"+param.length);
            byte[] addr = new byte[param.length - 6];
            System.arraycopy(param, 6, addr, 0, param.length - 6);

            byte[] cur_mod = new byte[4];
            System.arraycopy(addr, 0, cur_mod, 0, 4);
            String cur_name = DataTypeChangeHelper.ByteToString(cur_mod);

            int length = addr[6]<<8&0x0000ff00|addr[7]&0x00ff;

            byte count = addr[8];
            Log.i(TAG, "---count:"+count);

            // modeNum is filled only for a count of 2; any other count leaves its default.
            if(count==2)
            {
                pInfo.modeNum=count;
            }

            int CharTypeIndex = addr[4]<<24&0xff000000|addr[5]<<16&0x00ff0000|addr[6]<<8&0x0000ff00|addr[7]&0x000000ff;
            if( (CharTypeIndex>>28) == 0)
            {
                this.CharType = "UTF-16LE";
            }else if( (CharTypeIndex>>28) == 1)
            {
                this.CharType = "GB2312";
            }else if( (CharTypeIndex>>28) == 2)
            {
                this.CharType = "GBK";
            }

            List<String> path = new ArrayList<String>();
            // Each case reads exactly count names. The first length is the big-endian word at
            // addr[15..16], with the name from addr[17]; each later length sits 6 bytes after the
            // end of the previous name and its name 8 bytes after. With count 2 and a 3-byte first
            // name, that name is addr[17..19], the next length is addr[26..27] and the next name
            // starts at addr[28]. Every range is checked with isInRange, and a failed check
            // returns pInfo at once, skipping all later sections.
            switch(count)
            {
                case (byte) 0x01:
                    // For count 1, a 148-byte addr, which is a 154-byte param, ends parsing here.
                    if(addr.length==148)
                    {
                        return pInfo;
                    }

                    int size2=addr[15]<<8&0x0000ff00|addr[16]&0x00ff;

                    if(!isInRange(addr, 15 + 2, size2))
                    {
                        return pInfo;
                    }
                    byte[] disc = new byte[size2];
                    System.arraycopy(addr, 15 + 2, disc, 0, size2);

                    String mdisc = DataTypeChangeHelper.ByteToString(disc);

                    path.add(mdisc);


                    break;
                case (byte) 0x02:
                    int size = addr[15]<<8&0x0000ff00|addr[16]&0x00ff;

                    if(!isInRange(addr, 15 + 2, size))
                    {
                        return pInfo;
                    }
                    byte[] disc2 = new byte[size];
                    System.arraycopy(addr, 15 + 2, disc2, 0, size);

                    String mdisc2= DataTypeChangeHelper.ByteToString(disc2);

                    path.add(mdisc2);
                    if(!isInRange(addr, size + 16 + 7, 2))
                    {
                        return pInfo;
                    }
                    int size3=addr[size+16+7]<<8&0x0000ff00|addr[size+16+8]&0x00ff;

                    if(!isInRange(addr, size + 16 + 9, size3))
                    {
                        return pInfo;
                    }
                    byte[] folder = new byte[size3];
                    System.arraycopy(addr, size + 16 + 9, folder, 0, size3);

                    String mfolder = DataTypeChangeHelper.ByteToString(folder);
                    path.add(mfolder);


                    break;
                case (byte) 0x03:
                    int size4 = addr[15]<<8&0x0000ff00|addr[16]&0x00ff;
                    // Besides the range checks, the listed length values are rejected outright for
                    // the first and second names; case 6 does the same for its first name.
                    if(size4 == 0x65F6 || !isInRange(addr, 15 + 2, size4))
                    {
                        return pInfo;
                    }
                    byte[] disc2_1 = new byte[size4];
                    System.arraycopy(addr, 15 + 2, disc2_1, 0, size4);

                    String mdisc2_1 = DataTypeChangeHelper.ByteToString(disc2_1);
                    path.add(mdisc2_1);

                    if(!isInRange(addr, size4 + 16 + 7, 2))
                    {
                        return pInfo;
                    }
                    int size5 = addr[size4+16+7]<<8&0x0000ff00|addr[size4+16+8]&0x00ff;
                    if(size5==0x7A00||size5 == 0x0D0A || !isInRange(addr, size4 + 16 + 9, size5))
                    {
                        return pInfo;
                    }

                    byte[] folder2_1 = new byte[size5];

                    System.arraycopy(addr, size4 + 16 + 9, folder2_1, 0, size5);
                    String mfolder2_1 = DataTypeChangeHelper.ByteToString(folder2_1);
                    path.add(mfolder2_1);

                    if(!isInRange(addr, size4 + 16 + 8 + size5 + 7, 2))
                    {
                        return pInfo;
                    }
                    int size6 = addr[size4+16+8+size5+7]<<8&0x0000ff00|addr[size4+16+8+size5+8]&0x00ff;

                    if(!isInRange(addr, size4 + 16 + 8 + size5 + 9, size6))
                    {
                        return pInfo;
                    }
                    byte[] file = new byte[size6];
                    System.arraycopy(addr, size4 + 16 + 8 + size5 + 9, file, 0, size6);
                    String mfile = DataTypeChangeHelper.ByteToString(file);
                    path.add(mfile);


                    break;
                case (byte) 0x04:
                    int size7 = addr[15]<<8&0x0000ff00|addr[16]&0x00ff;
                    if(!isInRange(addr, 15 + 2, size7))
                    {
                        return pInfo;
                    }
                    byte[] disc2_2 = new byte[size7];
                    System.arraycopy(addr, 15 + 2, disc2_2, 0, size7);

                    String mdisc2_2 = DataTypeChangeHelper.ByteToString(disc2_2);
                    path.add(mdisc2_2);

                    if(!isInRange(addr, size7 + 16 + 7, 2))
                    {
                        return pInfo;
                    }
                    int size8 = addr[size7+16+7]<<8&0x0000ff00|addr[size7+16+8]&0x00ff;
                    if(!isInRange(addr, size7 + 16 + 9, size8))
                    {
                        return pInfo;
                    }
                    byte[] folder3 = new byte[size8];
                    System.arraycopy(addr, size7 + 16 + 9, folder3, 0, size8);

                    String mfolder3 = DataTypeChangeHelper.ByteToString(folder3);
                    path.add(mfolder3);


                    if(!isInRange(addr, size7 + 16 + 8 + size8 + 7, 2))
                    {
                        return pInfo;
                    }
                    int size9 = addr[size7+16+8+size8+7]<<8&0x0000ff00|addr[size7+16+8+size8+8]&0x00ff;
                    if(!isInRange(addr, size7 + 16 + 8 + size8 + 9, size9))
                    {
                        return pInfo;
                    }
                    byte[] folder2 = new byte[size9];
                    System.arraycopy(addr, size7 + 16 + 8 + size8 + 9, folder2, 0, size9);

                    String mfolder2 = DataTypeChangeHelper.ByteToString(folder2);
                    path.add(mfolder2);

                    if(!isInRange(addr, size7 + 16 + 8 + size8 + 8 + size9 + 7, 2))
                    {
                        return pInfo;
                    }
                    int size10 = addr[size7+16+8+size8+8+size9+7]<<8&0x0000ff00|addr[size7+16+8+size8+8+size9+8]&0x00ff;
                    if(!isInRange(addr, size7 + 16 + 8 + size8 + 8 + size9 + 9, size10))
                    {
                        return pInfo;
                    }
                    byte[] folder1 = new byte[size10];
                    System.arraycopy(addr, size7 + 16 + 8 + size8 + 8 + size9 + 9, folder1, 0, size10);

                    String mfolder1 = DataTypeChangeHelper.ByteToString(folder1);
                    path.add(mfolder1);
                    break;
                case (byte) 0x05:
                    int size11 = addr[15]<<8&0x0000ff00|addr[16]&0x00ff;
                    if(!isInRange(addr, 15 + 2, size11))
                    {
                        return pInfo;
                    }
                    byte[] disc2_3 = new byte[size11];
                    System.arraycopy(addr, 15 + 2, disc2_3, 0, size11);

                    String mdisc2_3 = DataTypeChangeHelper.ByteToString(disc2_3);
                    path.add(mdisc2_3);

                    if(!isInRange(addr, size11 + 16 + 7, 2))
                    {
                        return pInfo;
                    }
                    int size12 = addr[size11+16+7]<<8&0x0000ff00|addr[size11+16+8]&0x00ff;
                    if(!isInRange(addr, size11 + 16 + 9, size12))
                    {
                        return pInfo;
                    }
                    byte[] folder4 = new byte[size12];
                    System.arraycopy(addr, size11 + 16 + 9, folder4, 0, size12);

                    String mfolder4 = DataTypeChangeHelper.ByteToString(folder4);
                    path.add(mfolder4);


                    if(!isInRange(addr, size11 + 16 + 8 + size12 + 7, 2))
                    {
                        return pInfo;
                    }
                    int size13 = addr[size11+16+8+size12+7]<<8&0x0000ff00|addr[size11+16+8+size12+8]&0x00ff;
                    if(!isInRange(addr, size11 + 16 + 8 + size12 + 9, size13))
                    {
                        return pInfo;
                    }
                    byte[] folder3_1 = new byte[size13];
                    System.arraycopy(addr, size11 + 16 + 8 + size12 + 9, folder3_1, 0, size13);

                    String mfolder3_1 = DataTypeChangeHelper.ByteToString(folder3_1);
                    path.add(mfolder3_1);

                    if(!isInRange(addr, size11 + 16 + 8 + size12 + 8 + size13 + 7, 2))
                    {
                        return pInfo;
                    }
                    int size14 = addr[size11+16+8+size12+8+size13+7]<<8&0x0000ff00|addr[size11+16+8+size12+8+size13+8]&0x00ff;
                    if(!isInRange(addr, size11 + 16 + 8 + size12 + 8 + size13 + 9, size14))
                    {
                        return pInfo;
                    }
                    byte[] folder2_2 = new byte[size14];
                    System.arraycopy(addr, size11 + 16 + 8 + size12 + 8 + size13 + 9, folder2_2, 0, size14);

                    String mfolder2_2 = DataTypeChangeHelper.ByteToString(folder2_2);
                    path.add(mfolder2_2);

                    if(!isInRange(addr, size11 + 16 + 8 + size12 + 8 + size13 + 8 + size14 + 7, 2))
                    {
                        return pInfo;
                    }
                    int size15 = addr[size11+16+8+size12+8+size13+8+size14+7]<<8&0x0000ff00|addr[size11+16+8+size12+8+size13+8+size14+8]&0x00ff;
                    if(!isInRange(addr, size11 + 16 + 8 + size12 + 8 + size13 + 8 + size14 + 9, size15))
                    {
                        return pInfo;
                    }
                    byte[] folder1_1 = new byte[size15];
                    System.arraycopy(addr, size11 + 16 + 8 + size12 + 8 + size13 + 8 + size14 + 9, folder1_1, 0, size15);

                    String mfolder1_1 = DataTypeChangeHelper.ByteToString(folder1_1);
                    path.add(mfolder1_1);
                    break;
                case (byte) 0x06:
                    int size16 = addr[15]<<8&0x0000ff00|addr[16]&0x00ff;

                    byte[] disc2_4 = new byte[size16];
                    if(size16==0x8F20 || !isInRange(addr, 15 + 2, size16))
                    {
                        return pInfo;
                    }
                    System.arraycopy(addr, 15 + 2, disc2_4, 0, size16);

                    String mdisc2_4 = DataTypeChangeHelper.ByteToString(disc2_4);

                    path.add(mdisc2_4);



                    if(!isInRange(addr, size16 + 16 + 7, 2))
                    {
                        return pInfo;
                    }
                    int size17 = addr[size16+16+7]<<8&0x0000ff00|addr[size16+16+8]&0x00ff;

                    byte[] folder5 = new byte[size17];
                    if(folder5.length > addr.length - 16 + size16 + 9
                            || !isInRange(addr, size16 + 16 + 9, size17))
                    {
                        return pInfo;
                    }

                    System.arraycopy(addr, size16 + 16 + 9, folder5, 0, size17);

                    String mfolder5 = DataTypeChangeHelper.ByteToString(folder5);
                    path.add(mfolder5);

                    if(!isInRange(addr, size16 + 16 + 8 + size17 + 7, 2))
                    {
                        return pInfo;
                    }
                    int size18 = addr[size16+16+8+size17+7]<<8&0x0000ff00|addr[size16+16+8+size17+8]&0x00ff;

                    if(!isInRange(addr, size16 + 16 + 8 + size17 + 9, size18))
                    {
                        return pInfo;
                    }
                    byte[] folder4_1 = new byte[size18];
                    System.arraycopy(addr, size16 + 16 + 8 + size17 + 9, folder4_1, 0, size18);

                    String mfolder4_1 = DataTypeChangeHelper.ByteToString(folder4_1);
                    path.add(mfolder4_1);

                    if(!isInRange(addr, size16 + 16 + 8 + size17 + 8 + size18 + 7, 2))
                    {
                        return pInfo;
                    }
                    int size19 = addr[size16+16+8+size17+8+size18+7]<<8&0x0000ff00|addr[size16+16+8+size17+8+size18+8]&0x00ff;

                    if(!isInRange(addr, size16 + 16 + 8 + size17 + 8 + size18 + 9, size19))
                    {
                        return pInfo;
                    }
                    byte[] folder3_2 = new byte[size19];
                    System.arraycopy(addr, size16 + 16 + 8 + size17 + 8 + size18 + 9, folder3_2, 0, size19);

                    String mfolder3_2 = DataTypeChangeHelper.ByteToString(folder3_2);
                    path.add(mfolder3_2);

                    if(!isInRange(addr, size16 + 16 + 8 + size17 + 8 + size18 + 8 + size19 + 7, 2))
                    {
                        return pInfo;
                    }
                    int size20 = addr[size16+16+8+size17+8+size18+8+size19+7]<<8&0x0000ff00|addr[size16+16+8+size17+8+size18+8+size19+8]&0x00ff;

                    if(!isInRange(addr, size16 + 16 + 8 + size17 + 8 + size18 + 8 + size19 + 9, size20))
                    {
                        return pInfo;
                    }
                    byte[] folder2_3 = new byte[size20];
                    System.arraycopy(addr, size16 + 16 + 8 + size17 + 8 + size18 + 8 + size19 + 9, folder2_3, 0, size20);

                    String mfolder2_3 = DataTypeChangeHelper.ByteToString(folder2_3);
                    path.add(mfolder2_3);

                    if(!isInRange(addr, size16 + 16 + 8 + size17 + 8 + size18 + 8 + size19 + 8 + size20 + 7, 2))
                    {
                        return pInfo;
                    }
                    int size21 = addr[size16+16+8+size17+8+size18+8+size19+8+size20+7]<<8&0x0000ff00|addr[size16+16+8+size17+8+size18+8+size19+8+size20+8]&0x00ff;

                    if(!isInRange(addr, size16 + 16 + 8 + size17 + 8 + size18 + 8 + size19 + 8 + size20 + 9, size21))
                    {
                        return pInfo;
                    }
                    byte[] folder1_2 = new byte[size21];
                    System.arraycopy(addr, size16+16+8+size17+8+size18+8+size19+8+size20+9, folder1_2, 0, size21);

                    String mfolder1_2 = DataTypeChangeHelper.ByteToString(folder1_2);
                    path.add(mfolder1_2);



            }

            // Builds one PlayModeInfo per name, numbered from 0 in path order. Since each case
            // adds exactly count names, path.get(i) stays in range, and a count outside 1-6 leaves
            // path empty, so no entries are made.
            List<PlayModeInfo> playModeInfoList = new ArrayList<PlayModeInfo>();
            for(int i=0; i<count; ++i)
            {
                byte mode = (byte)i;
                String modeName = "";
                if(path != null && path.size()>0)
                {
                    modeName = path.get(i);
                    PlayModeInfo pi = new PlayModeInfo(mode, modeName);
                    playModeInfoList.add(pi);
                }
            }

            // A 141-byte control frame with Mode_num 0 gives a 104-byte addr with the same MVOL,
            // CVOL, EQVL and EQCU layout as the full status frame, ending exactly at addr[103].
            if(param.length==141
                    && cbw.data != null
                    && cbw.BTCBW_CB.OP == BTC_CMD_CONTROL
                    && cbw.BTCBW_CB.Mode_num == 0x0)
            {
                addr = new byte[param.length - 31 - 6];
                System.arraycopy(param, 37, addr, 0, param.length - 31 - 6);

                byte[] maxVolume = new byte[4];
                byte[] VolumeByte = new byte[4];
                System.arraycopy(addr, 0, maxVolume, 0, 4);
                System.arraycopy(addr, 9, VolumeByte, 0, 4);

                if(DataTypeChangeHelper.ByteToString(maxVolume).contains("MVOL"))
                {
                    pInfo.mVolumeMax = (byte) addr[8];
                }

                if(DataTypeChangeHelper.ByteToString(VolumeByte).contains("CVOL"))
                {
                    pInfo.mVolume = (byte) addr[17];
                }

                byte[] eqvlByte = new byte[4];
                System.arraycopy(addr, 27, eqvlByte, 0, 4);

                if(DataTypeChangeHelper.ByteToString(eqvlByte).contains("EQVL"))
                {
                    List<byte[]> eqSeekBarValueList = new ArrayList<byte[]>();

                    byte[] eqByte = new byte[10];
                    System.arraycopy(addr, 35, eqByte, 0, 10);
                    eqSeekBarValueList.add(eqByte);

                    byte[] eqByte1 = new byte[10];
                    System.arraycopy(addr, 45, eqByte1, 0, 10);
                    eqSeekBarValueList.add(eqByte1);

                    byte[] eqByte2 = new byte[10];
                    System.arraycopy(addr, 55, eqByte2, 0, 10);
                    eqSeekBarValueList.add(eqByte2);

                    byte[] eqByte3 = new byte[10];
                    System.arraycopy(addr, 65, eqByte3, 0, 10);
                    eqSeekBarValueList.add(eqByte3);

                    byte[] eqByte4 = new byte[10];
                    System.arraycopy(addr, 75, eqByte4, 0, 10);
                    eqSeekBarValueList.add(eqByte4);

                    byte[] eqByte5 = new byte[10];
                    System.arraycopy(addr, 85, eqByte5, 0, 10);
                    eqSeekBarValueList.add(eqByte5);

                    pInfo.mEQSeekBarValueList = eqSeekBarValueList;
                }

                byte[] eqcuByte = new byte[4];
                System.arraycopy(addr, 95, eqcuByte, 0, 4);

                if(DataTypeChangeHelper.ByteToString(eqcuByte).contains("EQCU"))
                {
                    pInfo.mCurrrentEQ = (byte) addr[103];
                }

            }


            // For Mode_num 2 or 3 the FM fields start at addr[0]: FMCF at 0 with the station index
            // at addr[8], FMCP at 9 with the big-endian frequency at addr[17..18], and FMTF at 19
            // with the station count at addr[27] and 3-byte records from addr[28].
            if(param.length>56
                    && cbw.data != null
                    && cbw.BTCBW_CB.OP == BTC_CMD_CONTROL
                    && (cbw.BTCBW_CB.Mode_num == 0x03 || cbw.BTCBW_CB.Mode_num == 0x02))
            {
                addr = new byte[param.length - 31 - 6];
                System.arraycopy(param, 37, addr, 0, param.length - 31 - 6);

                byte[] cur_mod1 = new byte[4];
                byte[] cur_mod2 = new byte[4];
                byte[] cur_mod3 = new byte[4];

                System.arraycopy(addr, 0, cur_mod1, 0, 4);
                System.arraycopy(addr, 9, cur_mod2, 0, 4);
                System.arraycopy(addr, 19, cur_mod3, 0, 4);


                if(DataTypeChangeHelper.ByteToString(cur_mod1).equals("FMCF"))
                {
                    MOD = addr[8] ;
                    pInfo.mStationIndex = (byte) MOD;
                }

                if(DataTypeChangeHelper.ByteToString(cur_mod2).equals("FMCP"))
                {
                    MOD = addr[17]<<8&0x0000ff00|addr[18]&0x00ff;
                    pInfo.mStationFrequency = (short) MOD;
                }

                if(DataTypeChangeHelper.ByteToString(cur_mod3).equals("FMTF"))
                {
                    byte[] stationByte = new byte[addr.length - 28];
                    if(stationByte.length > 0)
                    {
                        System.arraycopy(addr, 28, stationByte, 0, stationByte.length);
                    }

                    List<Map<String, Integer>> rlm = new ArrayList<Map<String, Integer>>();
                    byte num = addr[27];
                    byte ret = 0;
                    for(int i=0; i<stationByte.length-2; i+=3)
                    {
                        int cn = stationByte[i];
                        int cf = stationByte[i+1]<<8&0x0000ff00 | stationByte[i+2]&0x00ff;
                        ret += 1;
                        Map<String, Integer> map = new HashMap<String, Integer>();
                        map.put("station_index", cn);
                        map.put("station_frequency", cf);
                        rlm.add(map);
                    }

                    // The list is kept only when the number of records walked equals the declared
                    // count.
                    if(ret == num)
                    {
                        pInfo.mStationList = rlm;
                    }
                }
            }

            // Larger Mode_num 2 or 3 frames start with the volume and EQ block; a frame without
            // MVOL at addr[0] returns here, skipping the time restore and the mode list. The FM
            // fields then follow at addr[104], 113 and 123, with the station count at addr[131]
            // and records from addr[132].
            if(param.length>143
                    && cbw.data != null
                    && cbw.BTCBW_CB.OP == BTC_CMD_CONTROL
                    && (cbw.BTCBW_CB.Mode_num == 0x03 || cbw.BTCBW_CB.Mode_num == 0x02))
            {
                addr = new byte[param.length - 31 - 6];


                System.arraycopy(param, 37, addr, 0, param.length - 31 - 6);

                byte[] maxVolume = new byte[4];
                byte[] VolumeByte = new byte[4];
                System.arraycopy(addr, 0, maxVolume, 0, 4);
                System.arraycopy(addr, 9, VolumeByte, 0, 4);

                if(!DataTypeChangeHelper.ByteToString(maxVolume).contains("MVOL")){
                    return pInfo;
                }


                if(DataTypeChangeHelper.ByteToString(maxVolume).contains("MVOL"))
                {
                    pInfo.mVolumeMax = (byte) addr[8];
                }

                if(DataTypeChangeHelper.ByteToString(VolumeByte).contains("CVOL"))
                {
                    pInfo.mVolume = (byte) addr[17];
                }

                byte[] eqvlByte = new byte[4];
                System.arraycopy(addr, 27, eqvlByte, 0, 4);

                if(DataTypeChangeHelper.ByteToString(eqvlByte).contains("EQVL"))
                {
                    List<byte[]> eqSeekBarValueList = new ArrayList<byte[]>();

                    byte[] eqByte = new byte[10];
                    System.arraycopy(addr, 35, eqByte, 0, 10);
                    eqSeekBarValueList.add(eqByte);

                    byte[] eqByte1 = new byte[10];
                    System.arraycopy(addr, 45, eqByte1, 0, 10);
                    eqSeekBarValueList.add(eqByte1);

                    byte[] eqByte2 = new byte[10];
                    System.arraycopy(addr, 55, eqByte2, 0, 10);
                    eqSeekBarValueList.add(eqByte2);

                    byte[] eqByte3 = new byte[10];
                    System.arraycopy(addr, 65, eqByte3, 0, 10);
                    eqSeekBarValueList.add(eqByte3);

                    byte[] eqByte4 = new byte[10];
                    System.arraycopy(addr, 75, eqByte4, 0, 10);
                    eqSeekBarValueList.add(eqByte4);

                    byte[] eqByte5 = new byte[10];
                    System.arraycopy(addr, 85, eqByte5, 0, 10);
                    eqSeekBarValueList.add(eqByte5);

                    pInfo.mEQSeekBarValueList = eqSeekBarValueList;
                }

                byte[] eqcuByte = new byte[4];
                System.arraycopy(addr, 95, eqcuByte, 0, 4);

                if(DataTypeChangeHelper.ByteToString(eqcuByte).contains("EQCU"))
                {
                    pInfo.mCurrrentEQ = (byte) addr[103];
                }

                byte[] cur_mod1 = new byte[4];
                byte[] cur_mod2 = new byte[4];
                byte[] cur_mod3 = new byte[4];

                System.arraycopy(addr, 104, cur_mod1, 0, 4);
                System.arraycopy(addr, 113, cur_mod2, 0, 4);
                System.arraycopy(addr, 123, cur_mod3, 0, 4);


                if(DataTypeChangeHelper.ByteToString(cur_mod1).equals("FMCF"))
                {
                    MOD = addr[112] ;
                    pInfo.mStationIndex = (byte) MOD;
                }

                if(DataTypeChangeHelper.ByteToString(cur_mod2).equals("FMCP"))
                {
                    MOD = addr[121]<<8&0x0000ff00|addr[122]&0x00ff;
                    pInfo.mStationFrequency = (short) MOD;
                }

                if(DataTypeChangeHelper.ByteToString(cur_mod3).equals("FMTF"))
                {
                    // 123 + 8 + 1 = 132 is where the records start, so the array covers everything
                    // after the count byte.
                    byte[] stationByte = new byte[addr.length - 123 - 8 - 1];
                    if(stationByte.length > 0)
                    {
                        System.arraycopy(addr, 132, stationByte, 0, stationByte.length);
                    }

                    List<Map<String, Integer>> rlm = new ArrayList<Map<String, Integer>>();
                    byte num = addr[131];
                    byte ret = 0;
                    for(int i=0; i<stationByte.length-2; i+=3)
                    {
                        int cn = stationByte[i];
                        int cf = stationByte[i+1]<<8&0x0000ff00 | stationByte[i+2]&0x00ff;
                        ret += 1;
                        Map<String, Integer> map = new HashMap<String, Integer>();
                        map.put("station_index", cn);
                        map.put("station_frequency", cf);
                        rlm.add(map);
                    }

                    if(ret == num)
                    {
                        pInfo.mStationList = rlm;
                    }
                }

            }

            // A 123-byte frame carries the six EQ groups directly in param from offset 54 and the
            // current EQ in its last byte, with no tag check; an 83-byte frame below does the same
            // from offset 14, with the EQ at param[82].
            if(param.length == 123)
            {
                List<byte[]> eqSeekBarValueList = new ArrayList<byte[]>();

                byte[] eqByte = new byte[10];

                System.arraycopy(param, 54, eqByte, 0, 10);
                eqSeekBarValueList.add(eqByte);

                byte[] eqByte1 = new byte[10];
                System.arraycopy(param, 64, eqByte1, 0, 10);
                eqSeekBarValueList.add(eqByte1);

                byte[] eqByte2 = new byte[10];
                System.arraycopy(param, 74, eqByte2, 0, 10);
                eqSeekBarValueList.add(eqByte2);

                byte[] eqByte3 = new byte[10];
                System.arraycopy(param, 84, eqByte3, 0, 10);
                eqSeekBarValueList.add(eqByte3);

                byte[] eqByte4 = new byte[10];
                System.arraycopy(param, 94, eqByte4, 0, 10);
                eqSeekBarValueList.add(eqByte4);

                byte[] eqByte5 = new byte[10];
                System.arraycopy(param, 104, eqByte5, 0, 10);
                eqSeekBarValueList.add(eqByte5);

                pInfo.mEQSeekBarValueList = eqSeekBarValueList;
                pInfo.mCurrrentEQ=(byte) param[122];
            }

            // A 15-byte frame with LCRU at param[6..9] gives the light count at param[14].
            if (param.length==15)
            {
                byte[] cur_mod4 = new byte[4];
                System.arraycopy(param, 6, cur_mod4, 0, 4);
                if(DataTypeChangeHelper.ByteToString(cur_mod4).equals("LCRU"))
                {
                    pInfo.lightNum=(byte) param[14];
                }
            }


            if(param.length==83)
            {
                List<byte[]> eqSeekBarValueList = new ArrayList<byte[]>();

                byte[] eqByte = new byte[10];
                System.arraycopy(param, 14, eqByte, 0, 10);
                eqSeekBarValueList.add(eqByte);

                byte[] eqByte1 = new byte[10];
                System.arraycopy(param, 24, eqByte1, 0, 10);
                eqSeekBarValueList.add(eqByte1);

                byte[] eqByte2 = new byte[10];
                System.arraycopy(param, 34, eqByte2, 0, 10);
                eqSeekBarValueList.add(eqByte2);

                byte[] eqByte3 = new byte[10];
                System.arraycopy(param, 44, eqByte3, 0, 10);
                eqSeekBarValueList.add(eqByte3);

                byte[] eqByte4 = new byte[10];
                System.arraycopy(param, 54, eqByte4, 0, 10);
                eqSeekBarValueList.add(eqByte4);

                byte[] eqByte5 = new byte[10];
                System.arraycopy(param, 64, eqByte5, 0, 10);
                eqSeekBarValueList.add(eqByte5);

                pInfo.mEQSeekBarValueList = eqSeekBarValueList;

                pInfo.mCurrrentEQ=(byte) param[82];
            }

            // For OP 1 and Mode_num 1 frames of at least 87 bytes whose first byte is not 0xFF,
            // CLUS is looked for 12 bytes from the end, and a file name follows a FILN tag at
            // param[96..99]. The name length is at param[103], the name starts at param[104], and
            // the charset word is param[100..103].
            if(param.length >= 87)
            {
                if(param[0]!=-1
                        && cbw.BTCBW_CB.OP == BTC_CMD_CONTROL
                        && cbw.BTCBW_CB.Mode_num == 0x01)
                {
                    byte[] cur_mod5 = new byte[4];


                    // When fewer than 4 bytes follow offset 96, the tag stays zeroed and the FILN
                    // test fails.
                    if(param.length - 96 >= cur_mod5.length)
                    {
                        System.arraycopy(param, 96, cur_mod5, 0, 4);
                    }


                    byte[] clusByte = new byte[4];

                    System.arraycopy(param, param.length-12, clusByte, 0, 4);


                    if(DataTypeChangeHelper.ByteToString(clusByte).equals("CLUS"))
                    {
                        MOD = param[param.length-4]<<24&0xff000000|param[param.length-3]<<16&0x00ff0000
                                |param[param.length-2]<<8&0x0000ff00|param[param.length-1]&0x000000ff;

                        pInfo.clusNum = MOD;
                    }

                    if( cbw.BTCBW_CB.OP == BTC_CMD_CONTROL
                            && cbw.BTCBW_CB.Mode_num == 0x01)
                    {
                        if(DataTypeChangeHelper.ByteToString(cur_mod5).equals("FILN")
                                && param.length > 103 && isInRange(param, 104, param[103]))
                        {

                            byte i = param[103];

                            byte[] cur_Name = new byte[i];
                            System.arraycopy(param, 104, cur_Name, 0, i);

                            CharTypeIndex = param[100]<<24&0xff000000|param[101]<<16&0x00ff0000
                                    |param[102]<<8&0x0000ff00|param[103]&0x000000ff;
                            if( (CharTypeIndex>>28) == 0)
                            {
                                this.CharType = "UTF-16LE";
                            }else if( (CharTypeIndex>>28) == 1)
                            {
                                this.CharType = "GB2312";
                            }else if( (CharTypeIndex>>28) == 2)
                            {
                                this.CharType = "GBK";
                            }

                            String curName = DataTypeChangeHelper.ByteToString(cur_Name, CharType);
                            pInfo.mPlayingFileName = curName;
                        }
                    }

                }
            }


            // Frames over 100 bytes for OP 1 and Mode_num 1 hold CDEV at param[37] with its value
            // at param[45], TOTT at 66 with its value at param[74..75], SATT at 76 with its value
            // at param[84..85] and CURT at 86 with its value at param[94..95]; the times also
            // refresh the cache.
            if (param.length > 100)
            {
                byte[] cur_mod6 = new byte[4];
                System.arraycopy(param, 37, cur_mod6, 0, 4);

                if(cbw.BTCBW_CB.OP == BTC_CMD_CONTROL
                        && cbw.BTCBW_CB.Mode_num == 0x01
                        && DataTypeChangeHelper.ByteToString(cur_mod6).equals("CDEV"))
                {

                    MOD = param[45];
                    pInfo.mCurPlayDevice=(byte) MOD;

                    Log.e("musicdebug", "22=============info.mCurPlayDevice:"+pInfo.mCurPlayDevice);
                }


                byte[] basebyte1 = new byte[4];
                System.arraycopy(param, 66, basebyte1, 0, 4);

                if(cbw.BTCBW_CB.OP == BTC_CMD_CONTROL
                        && cbw.BTCBW_CB.Mode_num == 0x01
                        && DataTypeChangeHelper.ByteToString(basebyte1).equals("TOTT"))
                {
                    MOD = param[74]<<8&0x0000ff00|param[75]&0x00ff;
                    pInfo.totalTime = MOD;
                    myTotalTime=pInfo.totalTime;
                }

                byte[] basebyte2 = new byte[4];
                System.arraycopy(param, 76, basebyte2, 0, 4);

                if(cbw.BTCBW_CB.OP == BTC_CMD_CONTROL
                        && cbw.BTCBW_CB.Mode_num == 0x01
                        && DataTypeChangeHelper.ByteToString(basebyte2).equals("SATT"))
                {
                    MOD = param[84]<<8&0x0000ff00|param[85]&0x00ff;
                    pInfo.startTime = MOD;
                    myStartTime=pInfo.startTime;

                }


                byte[] basebyte3 = new byte[4];

                System.arraycopy(param, 86, basebyte3, 0, 4);


                if(cbw.BTCBW_CB.OP == BTC_CMD_CONTROL
                        && cbw.BTCBW_CB.Mode_num == 0x01
                        && DataTypeChangeHelper.ByteToString(basebyte3).equals("CURT"))
                {
                    MOD = param[94]<<8&0x0000ff00|param[95]&0x00ff;

                    pInfo.currentTime = MOD;

                    myCurrentTime=pInfo.currentTime;
                }
            }

            // A 47-byte frame may carry only CURT, at param[37..40], with the time at
            // param[45..46].
            if (param.length==47)
            {
                byte[] basebyte3 = new byte[4];

                System.arraycopy(param, 37, basebyte3, 0, 4);

                if(cbw.BTCBW_CB.OP == BTC_CMD_CONTROL
                        && cbw.BTCBW_CB.Mode_num == 0x01
                        && DataTypeChangeHelper.ByteToString(basebyte3).equals("CURT"))
                {
                    MOD = param[45]<<8&0x0000ff00|param[46]&0x00ff;
                    pInfo.currentTime = MOD;

                    myCurrentTime=pInfo.currentTime;
                }
            }


            // Light data for Mode_num 1 or 2 uses the same LMOD layout as the buffer-only
            // overload, counted from param[37] instead of buf[6].
            if ((cbw.BTCBW_CB.OP == BTC_CMD_CONTROL)
                    && (cbw.BTCBW_CB.Mode_num == 0x01 || cbw.BTCBW_CB.Mode_num == 0x02))
            {

                List<Integer> mLightData = new ArrayList<Integer>();

                byte[] addr2 = new byte[param.length - 31 - 6];

                System.arraycopy(param, 37, addr2, 0, addr2.length);

                byte[] mod=new byte[4];
                System.arraycopy(addr2, 0, mod, 0, 4);

                String modname=DataTypeChangeHelper.ByteToString(mod);
                if(modname.equals("LMOD"))
                {
                    int lightMode = addr2[8] <<8&0x0000ff00 | addr2[9]&0x00ff;
                    if(lightMode == 0x00)                    /**全灭**/
                    {
                        mLightData.add(lightMode);
                    }else if(lightMode == 0x01)               /**一路常亮**/
                    {
                        mLightData.add(lightMode);
                        int light1 = addr2[18];//灯光亮度
                        mLightData.add(light1&0x00ff);

                        int color1 = addr2[27];
                        //色彩值
                        mLightData.add(color1&0x00ff);
                    }else if(lightMode == 0x02)               /**双路常亮**/
                    {
                        mLightData.add(lightMode);
                        int light = addr2[18]; //灯光亮度
                        mLightData.add(light&0x00ff);
                        int color = addr2[27];   //色彩值
                        mLightData.add(color&0x00ff);

                        int light1 = addr2[36]; //灯光亮度
                        mLightData.add(light1&0x00ff);
                        int color1= addr2[45];   //色彩值
                        mLightData.add(color1&0x00ff);
                    }else if(lightMode == 0x03)             /**三路灯渐变**/
                    {
                        mLightData.add(lightMode);
                        int gradientFlicker = addr2[18];

                        if(((byte)gradientFlicker & 0x0080) >> 7 == 0x01 && ((byte)gradientFlicker & 0x0040) >> 6 == 0x01)
                        {
                            pInfo.flickerLevel = 1;/**一级，闪频率最快**/
                        }else if(((byte)gradientFlicker & 0x0080) >> 7 == 0x01 && ((byte)gradientFlicker & 0x0040) >> 6 == 0x0)
                        {
                            pInfo.flickerLevel = 2;/**2级**/
                            pInfo.flickerLevel = 2;/**2级**/
                        }else if(((byte)gradientFlicker & 0x0080) >> 7 == 0x0 && ((byte)gradientFlicker & 0x0040) >> 6 == 0x01)
                        {
                            pInfo.flickerLevel = 3;/**3级**/
                        }else if(((byte)gradientFlicker & 0x0080) >> 7 == 0x0 && ((byte)gradientFlicker & 0x0040) >> 6 == 0x0)
                        {
                            pInfo.flickerLevel = 4;/**4级，闪频率最慢**/
                        }
                        mLightData.add(gradientFlicker&0x0f);

                        int color = addr2[27];
                        mLightData.add(color&0x00ff);
                    }else                                    /**其他模式**/
                    {
                        mLightData.add(lightMode);
                        int breathingFlicker = addr2[18];

                        mLightData.add(breathingFlicker&0x00ff);
                    }

                    pInfo.mLightData = mLightData;
                }
            }


            // FM fields are read from param[37]: FMCF and FMTF are both tested at addr[0], and
            // FMCP at addr[9]. For FMTF, param[44] holds the record byte count plus one and
            // param[45] the station count, and param[44] - 1 bytes are copied from param[46].
            if (param.length >= 49
                    && (cbw.BTCBW_CB.OP == BTC_CMD_CONTROL)
                    && (cbw.BTCBW_CB.Mode_num == 0x03 || cbw.BTCBW_CB.Mode_num == 0x02))
            {
                addr = new byte[param.length - 31 - 6];
                System.arraycopy(param, 37, addr, 0, addr.length);

                byte[] cur_mod5 = new byte[4];
                byte[] cur_mo3 = new byte[4];
                byte[] cur_m2 = new byte[4];

                System.arraycopy(addr, 9, cur_mo3, 0, 4);
                System.arraycopy(addr, 0, cur_m2, 0, 4);
                System.arraycopy(addr, 0, cur_mod5, 0, 4);


                if(DataTypeChangeHelper.ByteToString(cur_mo3).equals("FMCP"))
                {
                    MOD = addr[17]<<8&0x0000ff00|addr[18]&0x00ff;
                    pInfo.mStationFrequency = (short) MOD;
                }

                if(DataTypeChangeHelper.ByteToString(cur_m2).equals("FMCF"))
                {
                    MOD = addr[8] ;
                    pInfo.mStationIndex = (byte) MOD;
                }

                if(DataTypeChangeHelper.ByteToString(cur_mod5).equals("FMTF")
                        && isInRange(param, 46, param[44] - 1))
                {
                    addr = new byte[param.length - 31 - 6 - 8 - 1];

                    System.arraycopy(param, 46, addr, 0, param[44]-1);

                    List<Map<String, Integer>> rlm = new ArrayList<Map<String, Integer>>();
                    byte num = param[45];
                    byte ret = 0;
                    // The loop walks every complete triple in addr, whose length is param.length -
                    // 46, not only the copied run, so zero bytes past that run also count toward
                    // ret before it is compared with num.
                    for(int i=0; i<addr.length-2; i+=3)
                    {
                        int cn = addr[i];
                        int cf = addr[i+1]<<8&0x0000ff00 | addr[i+2]&0x00ff;
                        ret += 1;
                        Map<String, Integer> map = new HashMap<String, Integer>();
                        map.put("station_index", cn);
                        map.put("station_frequency", cf);
                        rlm.add(map);
                    }

                    if(ret == num)
                    {
                        pInfo.mStationList = rlm;
                    }
                }
            }




            // Whatever times this frame supplied, the result reports the cached values, so a time
            // seen in an earlier frame is repeated and -1 means it was never reported.
            pInfo.totalTime = myTotalTime;
            pInfo.startTime = myStartTime;
            pInfo.currentTime = myCurrentTime;

            // Without mode names the method returns here. mMode, mmMode and the file-name handling
            // below are reached only when path names were parsed, or when the frame is shorter
            // than 51 bytes or uses Mode_command 0x30 or 0x31.
            if(playModeInfoList.size() == 0)
            {
                return pInfo;
            }else
            {
                // The same list goes to the result and to mPlayModeInfoList, which getPlayModeName
                // reads afterwards.
                pInfo.mPlayModeInfoList = playModeInfoList;
                mPlayModeInfoList = playModeInfoList;
            }

        }

        pInfo.mMode = cbw.BTCBW_CB.Mode_num;
        Log.i(TAG, "------------DataTypeChangeHelper.unsignedByteToInt(cbw.BTCBW_CB.OP):"+DataTypeChangeHelper.unsignedByteToInt(cbw.BTCBW_CB.OP));

        // OP is a signed byte, so 132 appears as -124; the unsigned conversion is what lets it
        // equal BTC_CMD_SEND_MODE_INFO.
        if(DataTypeChangeHelper.unsignedByteToInt(cbw.BTCBW_CB.OP) == BTC_CMD_SEND_MODE_INFO)
        {
            pInfo.mmMode = cbw.BTCBW_CB.Mode_num;

            Log.i(TAG, "----info.mMode:"+pInfo.mmMode);

        }


        // For OP 7 or 8 with more than 5 payload bytes, data[0..3] is a big-endian file id,
        // data[4] selects the name encoding and the name follows from data[5]. 0x00 decodes the
        // rest as UTF-16LE, 0x01 decodes it as GBK after trailing zero bytes are dropped, and
        // other values leave the name unset while mNeedId3Info is still set.
        if((cbw.BTCBW_CB.OP == 0x8) || (cbw.BTCBW_CB.OP == 0x7))
        {
            if(cbw.data != null && cbw.data.length > 5)
            {

                pInfo.mPlayingFileId = (cbw.data[0]<<24&0xff000000 |
                        cbw.data[1]<<16&0x00ff0000 |
                        cbw.data[2]<<8&0x0000ff00 |
                        cbw.data[3]&0x000000ff);

                int length=cbw.BTCBW_DataCBLength;

                byte a=cbw.data[4];

                if(a==0x00)
                {
                    try
                    {
                        String name =new String(cbw.data, 5, cbw.data.length-5, "UTF-16LE");
                        pInfo.mPlayingFileName  = name;
                    } catch (UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    }
                }else if(a==0x01)
                {
                    try
                    {
                        // 去掉名称末尾补齐的0
                        int index = cbw.data.length -1;
                        // index stops at 5, so at least one byte is decoded; a 12-byte payload
                        // ending in two zeros decodes data[5..9], five bytes.
                        while( index > 5 && cbw.data[index] == (byte)0x00)
                        {
                            index --;
                        }
                        String name =new String(cbw.data, 5, index - 5 + 1, "GBK");
                        pInfo.mPlayingFileName  = name;
                    } catch (UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    }
                }

                pInfo.mNeedId3Info = true;
            }

        }

        return pInfo;
    }

    /**
     * Maps a CSW reply to DevicePlayInfo flags and returns null for a null CSW. isReceiveDir
     * selects between two status tables. In both, status 0 sets cswState to 0 when
     * DATA_PACKAGE_FLAG is 0 and to 1 otherwise, and status 1 with 0x20 at byte 11 of the
     * re-serialised residue means the media is not ready.
     */
    public DevicePlayInfo getDevicePlayInfoFromBTCSW(BTCSW btcsw, boolean isReceiveDir)
    {
        DevicePlayInfo dpi = null;
        if(btcsw == null)
        {
            // 无CSW数据时返回null
        }else {
            dpi = new DevicePlayInfo();
            if(isReceiveDir)
            {
                // In the directory table, status 0 is settled through cswState alone and does not
                // set cswOK. Status 1 otherwise marks the CRC as equal, 2 a read error and 5 busy,
                // while 3, 4, 6, 7 and 8 go to their own result fields.
                if(btcsw.BTCSW_status == 0
                        && btcsw.DATA_PACKAGE_FLAG == 0)
                {
                    dpi.cswState = 0;
                } else if(btcsw.BTCSW_status == 0 &&
                        btcsw.DATA_PACKAGE_FLAG != 0)
                {
                    dpi.cswState = 1;
                }else if(btcsw.BTCSW_status == 0) {
                    dpi.cswOK = true;
                    dpi.cswResult = 0;
                    dpi.noDevice = 0;
                }else if(btcsw.BTCSW_status == 1 &&
                        getBTCSWFrameErrorState(btcsw.BTCSW_DataResidue)[11]==(byte)0x20){
                    dpi.mMediaNotReady = true;
                    dpi.noDevice = 1;
                    dpi.cswResult = 1;

                } else if(btcsw.BTCSW_status == 1) {
                    dpi.mBrowserReadDirCRCEqualed = true;
                    dpi.cswResult = 1;
                } else if(btcsw.BTCSW_status == 2) {
                    dpi.mBrowserReadDirError = true;
                } else if(btcsw.BTCSW_status == 3) {
                    dpi.cswResult = 3;
                } else if(btcsw.BTCSW_status == 4) {
                    dpi.cswResult = 4;
                } else if(btcsw.BTCSW_status == 5) {
                    dpi.mDeviceBusy = true;
                    dpi.cswResult = 5;
                } else if(btcsw.BTCSW_status == 6) {
                    dpi.versionNoPaired = 6;
                } else if(btcsw.BTCSW_status == 7) {
                    dpi.versionPaired = 7;
                } else if(btcsw.BTCSW_status == 8) {
                    dpi.updateState = 8;
                }
            }else{
                // Outside directory reads the cswState test is a separate statement, so status 0
                // also reaches the later branch that sets cswOK and a result of 0; the mode is the
                // top byte of the residue, taken with an unsigned shift.
                Log.i(TAG, "----------csw status:"+btcsw.BTCSW_status+"---fw ack:"+btcsw.DATA_PACKAGE_FLAG);
                if(btcsw.BTCSW_status == 0
                        && btcsw.DATA_PACKAGE_FLAG == 0)
                {
                    dpi.cswState = 0;
                } else if(btcsw.BTCSW_status == 0 &&
                        btcsw.DATA_PACKAGE_FLAG != 0)
                {
                    dpi.cswState = 1;
                }

                dpi.mMode = (byte)(btcsw.BTCSW_DataResidue >>> 24);
                if(dpi.mStatus == 0x06)
                {
                    dpi.mBrowserMediaChanged =true;
                }else if(btcsw.BTCSW_status == 1 &&
                        getBTCSWFrameErrorState(btcsw.BTCSW_DataResidue)[11]==(byte)0x20){
                    dpi.mMediaNotReady = true;
                    dpi.noDevice = 1;
                    dpi.cswResult = 1;

                } else if(btcsw.BTCSW_status == 1) {
                    dpi.cswResult = 1;
                } else if(btcsw.BTCSW_status == 3) {
                    dpi.cswResult = 3;
                } else if(btcsw.BTCSW_status == 4) {
                    dpi.cswResult = 4;
                }else if(btcsw.BTCSW_status == 5) {
                    dpi.mDeviceBusy = true;
                    dpi.cswResult = 5;
                }else if(btcsw.BTCSW_status == 0) {
                    dpi.cswOK = true;
                    dpi.noDevice = 0;
                    dpi.cswResult = 0;
                }else if(btcsw.BTCSW_status == 6) {
                    dpi.versionNoPaired = 6;
                } else if(btcsw.BTCSW_status == 7) {
                    dpi.versionPaired = 7;
                } else if(btcsw.BTCSW_status == 8) {
                    dpi.updateState = 8;
                }
            }
        }

        return dpi;
    }

    /**
     * 建立读取RCT同步时间命令帧
     */
    public byte[] getReadRctTimeFrame()
    {
        // RTC read requests are bare frames, with a random tag and an OP code but no mode fields
        // or payload.
        BTCBW cb = new BTCBW();
        cb.BTCBW_tag = mRandom.nextInt();
        cb.BTCBW_CB.OP =  BTC_CMD_GET_RTC_TIME;
        return cb.getBtcBWFrame();
    }

    /**
     * Same shape as the time request, with the alarm OP code.
     */
    public byte[] getReadRctAlarmFrame()
    {
        BTCBW cb = new BTCBW();
        cb.BTCBW_tag = mRandom.nextInt();
        cb.BTCBW_CB.OP =  BTC_CMD_GET_RTC_ALARM;
        return cb.getBtcBWFrame();
    }

}
