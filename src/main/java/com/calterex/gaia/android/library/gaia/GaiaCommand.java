package com.calterex.gaia.android.library.gaia;

/**
 * One GAIA packet as received: vendor, command id (with the acknowledgement bit) and payload.
 * An acknowledgement's payload starts with the status byte, its data follows.
 */
public class GaiaCommand {
    private final int mVendorId;
    private final int mCommandId;
    private final byte[] mPayload;

    public GaiaCommand(int vendorId, int commandId, byte[] payload) {
        mVendorId = vendorId;
        mCommandId = commandId;
        // A null payload becomes empty, so no getter ever sees null.
        mPayload = payload == null ? new byte[0] : payload;
    }

    public int getVendorId() {
        return mVendorId;
    }

    /** The id as sent, including the acknowledgement bit. */
    public int getCommandId() {
        return mCommandId;
    }

    /** The id without the acknowledgement bit. */
    public int getCommand() {
        return mCommandId & Gaia.COMMAND_MASK;
    }

    public boolean isAcknowledgement() {
        return (mCommandId & Gaia.ACK_MASK) != 0;
    }

    public byte[] getPayload() {
        return mPayload;
    }

    public Gaia.Status getStatus() {
        // An empty payload gives UNKNOWN instead of throwing.
        return mPayload.length > 0 ? Gaia.Status.valueOf(mPayload[0] & 0xFF) : Gaia.Status.UNKNOWN;
    }

    /** The event of an event notification, null for other packets or unknown events. */
    public Gaia.EventId getEventId() {
        // In an event notification, byte 0 holds the event id rather than a status.
        if (getCommand() != Gaia.COMMAND_EVENT_NOTIFICATION || mPayload.length == 0) return null;
        return Gaia.EventId.valueOf(mPayload[0] & 0xFF);
    }

    /** The first data byte, after the status byte. */
    public byte getByte() {
        return getByte(1);
    }

    public byte getByte(int offset) {
        // A read past the end gives 0, so a short payload never throws; a negative offset still
        // throws.
        return offset < mPayload.length ? mPayload[offset] : 0;
    }

    public boolean getBoolean() {
        return getByte() != 0;
    }

    /** The first data word, big-endian, after the status byte. */
    public int getShort() {
        return getShort(1);
    }

    public int getShort(int offset) {
        // For example, bytes 0x01 0x2C give 300; a missing second byte reads as 0, so a lone 0x01
        // gives 256.
        return ((getByte(offset) & 0xFF) << 8) | (getByte(offset + 1) & 0xFF);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(String.format("GaiaCommand{%04X:%04X", mVendorId, mCommandId));
        for (byte b : mPayload) sb.append(String.format(" %02X", b & 0xFF));
        return sb.append('}').toString();
    }
}
