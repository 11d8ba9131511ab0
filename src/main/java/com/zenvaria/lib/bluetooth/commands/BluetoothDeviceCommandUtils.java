package com.zenvaria.lib.bluetooth.commands;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Conversions between command bytes and values. Multi-byte values are big-endian and unsigned.
 */
public final class BluetoothDeviceCommandUtils {

    private BluetoothDeviceCommandUtils() {
    }

    public static byte convertIntToByte(int value) {
        return (byte) value;
    }

    /**
     * Four bytes, most significant first.
     */
    public static byte[] convertIntToByteArray(int value) {
        // Unsigned shifts, so 1234 gives {0x00, 0x00, 0x04, 0xD2} and -1 gives four 0xFF bytes.
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    /**
     * Reads the bytes (normally 2 or 4) as one unsigned big-endian number, e.g. {0x04, 0xD2}
     * gives 1234.
     */
    public static int convertByteArrayToInt(byte[] bytes) {
        // With more than four bytes the leading ones are shifted out. Four bytes with the top bit
        // set give a negative int.
        int value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    public static int convertByteToInt(byte b) {
        return b & 0xFF;
    }

    /**
     * Splits the bytes into 4-byte numbers.
     */
    public static List<Integer> convertByteArrayToIntegerList(byte[] bytes) {
        List<Integer> list = new ArrayList<Integer>();
        // Trailing bytes that do not fill a group of four are ignored, so 10 bytes give 2 numbers.
        for (int i = 0; i + 4 <= bytes.length; i += 4) {
            list.add(convertByteArrayToInt(new byte[]{bytes[i], bytes[i + 1], bytes[i + 2], bytes[i + 3]}));
        }
        return list;
    }

    /**
     * Joins the lists, in order, into one array.
     */
    public static int[] convertListIntegersToIntegerArray(List<List<Integer>> lists) {
        List<Integer> all = new ArrayList<Integer>();
        for (List<Integer> list : lists) {
            all.addAll(list);
        }
        int[] array = new int[all.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = all.get(i);
        }
        return array;
    }

    /**
     * Parses time with pattern and returns its epoch milliseconds as a string; a time that does
     * not match the pattern is returned unchanged.
     */
    public static String Time2LongString(String time, String pattern) {
        try {
            // A new formatter is made on each call, since SimpleDateFormat is not thread-safe. The
            // time is read in the default time zone.
            return String.valueOf(new SimpleDateFormat(pattern, Locale.US).parse(time).getTime());
        } catch (ParseException e) {
            return time;
        }
    }

    /**
     * Upper-case hex, two digits per byte, e.g. {0x01, 0xAB} gives "01AB".
     */
    public static String bytes2HexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format(Locale.US, "%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
