package com.xiaomi.mitv.soundbar.protocol;

/**
 * One user EQ parameter: a 16-bit parameter id and its signed 16-bit value, both big-endian on the wire.
 * Set with command 0x021A (id, value, recalculate flag), read with 0x029A (id).
 */
public class UserEQ0x21A {
    private final int mParamId;
    private final int mValue;

    public UserEQ0x21A(int paramId, int value) {
        // Only the low 16 bits of the id are kept. The value is stored as given and is cut to 16
        // bits only when written.
        mParamId = paramId & 0xFFFF;
        mValue = value;
    }

    /** Reads id and value from payload at offset; null when the payload is too short. */
    public static UserEQ0x21A formPayload(byte[] payload, int offset) {
        if (payload == null || payload.length < offset + 4) return null;
        // Reads two id bytes, big-endian, and then the two value bytes at offset + 2.
        return new UserEQ0x21A((payload[offset] & 0xFF) << 8 | (payload[offset + 1] & 0xFF),
                ByteUtil.i(payload[offset + 2], payload[offset + 3]));
    }

    public byte[] getParamId() {
        return new byte[]{ByteUtil.high8(mParamId), ByteUtil.low8(mParamId)};
    }

    public int getValue() {
        return mValue;
    }

    /** id, value and the recalculate flag, set so the device applies the change at once. */
    public byte[] toPayload() {
        // Five bytes in wire order: the id, the value, then the flag.
        return new byte[]{ByteUtil.high8(mParamId), ByteUtil.low8(mParamId),
                ByteUtil.high8(mValue), ByteUtil.low8(mValue), 1};
    }
}
