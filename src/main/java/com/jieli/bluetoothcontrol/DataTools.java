/*
 * Decodes tagged frames from a byte payload and converts bytes to unsigned and 32-bit integer
 * values. parse_v3_frames copies a fixed-size header per frame, takes its first four bytes as an
 * ASCII tag and keeps only MODN and MODI bodies in the returned map. The remaining methods are the
 * byte-order helpers it and app_report_frame_analysis use.
 */
package com.jieli.bluetoothcontrol;

import android.util.Log;

import java.util.HashMap;

public class DataTools {

    /**
     * When have_header is true, reading starts six bytes into payload while check_len still counts
     * from zero. A length below 1 or above 524288 stops parsing; a body longer than the bytes left
     * is cut short, and such a cut MODN is dropped while a cut MODI is still kept. A later frame
     * with the same tag replaces an earlier one.
     */
    public HashMap parse_v3_frames(byte payload[], long payload_len, boolean have_header) {
        Log.e("DataTools", "payload_len:" + payload_len);
        long check_len = 0;
        HashMap update_hash = new HashMap();

        int frame_len = 0;
        int h = 6;
        if (have_header) {
            frame_len = h;
        }
        // 帧头: 4 字节 ID, 长度从第 4 字节开始读取
        byte ID[] = new byte[h];
        byte frame[];

        while (check_len + h <= payload_len) {

            if (h + check_len >= payload.length) {
                break;
            }
            System.arraycopy(payload, frame_len, ID, 0, ID.length);
            check_len += h;
            frame_len += h;

            String print_id;
            print_id = new String(ID, 0, 4);

            int len = b2be32(ID, 4);

            if (len < 1 || len > (1024 * 512)) {
                break;
            }
            int full_payload = 1;
            if (payload.length - frame_len < len) {
                len = payload.length - frame_len;
                full_payload = 0;
            }
            frame = new byte[len];
            System.arraycopy(payload, frame_len, frame, 0, frame.length);

            frame_len += frame.length;
            check_len += frame.length;

            if (print_id.equals("MODN") && full_payload == 1) {
                update_hash.put(print_id, frame);
            } else if (print_id.equals("MODI")) {
                update_hash.put(print_id, frame);
            }
        }

        return update_hash;
    }

    /**
     * Maps a signed byte to 0..255; for example (byte)0xF0, which is -16, becomes 240.
     */
    public int b2u(byte b) {
        int v = b;
        if (v < 0) v += 256;
        return v;
    }

    /**
     * Builds an int from four bytes starting at o, with b[o] as the lowest byte; bytes 01 02 03 04
     * give 0x04030201.
     */
    public int b2le32(byte b[], int o) {
        int v = 0;
        for (int i = 0; i < 4; i++)
            v |= (b2u(b[o + i]) << 8 * i);
        return v;
    }

    /**
     * Reverses that order, so bytes 01 02 03 04 give 0x01020304.
     */
    public int b2be32(byte b[], int o) {
        return swap32(b2le32(b, o));
    }

    /**
     * The top byte is masked after the arithmetic shift so sign bits cannot spread; 0x80000000
     * becomes 0x00000080.
     */
    public int swap32(int pb) {
        int right24 = (pb & 0x000000FF) << 24;
        int mid_right = (pb & 0x0000FF00) << 8;
        int mid_left = (pb & 0x00FF0000) >> 8;
        int left = (pb >> 24) & 0x000000FF;

        int newint = right24 | mid_right | mid_left | left;
        return newint;
    }

    public int readBigU16(int ptr) {
        int h = ptr + 1;
        return (ptr << 8) + h;
    }

    /**
     * Reads a big-endian unsigned 16-bit value; bytes FF FE give 65534.
     */
    private int readBigU16At(byte b[], int ptr) {
        return (b2u(b[ptr]) << 8) | b2u(b[ptr + 1]);
    }

    /**
     * Reads a 16-bit value at ret, or at ret+2 when the first one is 0xFFFF, then walks records
     * starting six bytes past ret, taking each length from the 16-bit value six bytes in and
     * advancing by that length plus eight. It logs each position, zeroes id[4] and always returns
     * 0.
     */
    public int app_report_frame_analysis(int ret, byte id[]) {
        int tmp16 = readBigU16At(id, ret);
        Log.e("DataTools", "tmp16:" + tmp16);
        int reset_u16 = 0xffff;
        if (tmp16 == reset_u16) {
            tmp16 = readBigU16At(id, ret + 2);
        }
        int code_type = 0;
        int len = 0;
        Log.e("DataTools", id.length + "");

        len = id.length - 6;
        ret += 6;

        while (len > 0) {


            code_type = id[4] >> 4;

            tmp16 = readBigU16At(id, ret + 6);

            len = len - 8 - tmp16;
            ret = ret + tmp16 + 8;
            id[4] = 0;

            Log.e("DataTools", "startPosition:" + ret + "code_type:" + code_type + "len:" + tmp16);
        }
        return 0;
    }

}
