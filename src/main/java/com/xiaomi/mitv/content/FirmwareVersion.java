/*
 * Holds one firmware release record: its numeric code, name, description, download URL, size in
 * bytes and release flag, with helpers that format the flag and size for display.
 */
package com.xiaomi.mitv.content;

public class FirmwareVersion {

    public static final short RELEASE_FLAG_DEV = 1;
    public static final short RELEASE_FLAG_BETA = 2;
    public static final short RELEASE_FLAG_STABLE = 3;

    public int code;
    public String codeName;
    public String description;
    public String url;
    public int size; // bytes.
    public short flag;

    public boolean focused;

    public FirmwareVersion() {
        focused = true;
    }

    public String strFlag() {
        if (flag == RELEASE_FLAG_STABLE) {
            return "稳定版";
        } else if (flag == RELEASE_FLAG_BETA) {
            return "试用版";
        } else if (flag == RELEASE_FLAG_DEV) {
            return "开发版";
        } else {
            return "DEV";
        }
    }

    public String strSize() {
        // Integer division truncates, so 1536 bytes shows as "1KB".
        return String.format("%dKB", size / 1024);
    }
}
