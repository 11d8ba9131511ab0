/*
 * Maps Gaia command ids to decoders that turn a reply payload into a typed value. findParse
 * returns the decoder registered for an id, with the type chosen by the caller through an
 * unchecked generic return. Built-in decoders read a byte, boolean, short or string. Custom ones
 * handle version, source, trace-info and user-EQ replies.
 */
package com.xiaomi.mitv.soundbar;

import com.calterex.gaia.android.library.gaia.GaiaCommand;
import com.xiaomi.mitv.soundbar.gaia.GaiaHelper;
import com.xiaomi.mitv.soundbar.protocol.ByteUtil;
import com.xiaomi.mitv.soundbar.protocol.TraceInfo0x816;
import com.xiaomi.mitv.soundbar.protocol.UserEQ0x21A;
import com.xiaomi.mitv.utils.Log;

import java.util.HashMap;
import java.util.Map;

public abstract class GaiaResultPayloadParser<E> {
    public abstract E parse(GaiaCommand gaiaCommand);

    /**
     * Raw-typed map filled once in the static block; the last put for a key wins.
     */
    private static Map<Integer, GaiaResultPayloadParser> sPayloadParserMap = new HashMap<Integer, GaiaResultPayloadParser>();

    /**
     * BYTE, BOOLEAN and SHORT delegate to the GaiaCommand getters. STRING decodes the whole
     * payload from offset 0 with ByteUtil.
     */
    public static final GaiaResultPayloadParser<Byte> BYTE = new GaiaResultPayloadParser<Byte>() {
        @Override
        public Byte parse(GaiaCommand response) {
            return response.getByte();
        }
    };

    public static final GaiaResultPayloadParser<Boolean> BOOLEAN = new GaiaResultPayloadParser<Boolean>() {
        @Override
        public Boolean parse(GaiaCommand response) {
            return response.getBoolean();
        }
    };
    public static final GaiaResultPayloadParser<Short> SHORT = new GaiaResultPayloadParser<Short>() {
        @Override
        public Short parse(GaiaCommand response) {
            return (short) response.getShort();
        }
    };
    public static final GaiaResultPayloadParser<String> STRING = new GaiaResultPayloadParser<String>() {
    	 @Override
         public String parse(GaiaCommand response) {
    		 return ByteUtil.bytes2String(response.getPayload(), 0);
         }
    };

    static {
        sPayloadParserMap.put(647,GaiaResultPayloadParser.BOOLEAN);
        sPayloadParserMap.put(769, GaiaResultPayloadParser.BYTE);
        sPayloadParserMap.put(770, GaiaResultPayloadParser.SHORT);
        sPayloadParserMap.put(771,GaiaResultPayloadParser.STRING);
        // 647 is put three times, so it finally maps to a VersionParser, not to BOOLEAN.
        sPayloadParserMap.put(647, new VersionParser());
        sPayloadParserMap.put(647, new VersionParser());
        sPayloadParserMap.put(772, new VersionParser());
        sPayloadParserMap.put(387, GaiaResultPayloadParser.STRING);
        // Ids mapped to null have no decoder; findParse returns null for them, just as for ids not
        // in the map.
        sPayloadParserMap.put(259, null);
        sPayloadParserMap.put(513, null);
        sPayloadParserMap.put(2057, GaiaResultPayloadParser.BOOLEAN);
        sPayloadParserMap.put(2056, null);
        sPayloadParserMap.put(2054, GaiaResultPayloadParser.BYTE);
        // Needs exactly 3 payload bytes and returns bytes 1 and 2, skipping byte 0. Any other
        // length is logged and gives null.
        sPayloadParserMap.put(2052, new GaiaResultPayloadParser<Byte[]>() {
                    @Override
                    public Byte[] parse(GaiaCommand response) {
                        byte[] tmp = response.getPayload();
                        Byte[] bt = null;
                        if (tmp.length == 3) {
                            bt = new Byte[]{tmp[1], tmp[2]};
                        }else{
                            Log.logD("fail to call COMMAND_GET_SOURCE=2052 length="+tmp.length);
                        }
                        return bt;
                    }
                });
        sPayloadParserMap.put(2053, null);
        sPayloadParserMap.put(2058, GaiaResultPayloadParser.BOOLEAN);
        sPayloadParserMap.put(2059, null);
        sPayloadParserMap.put(2060, GaiaResultPayloadParser.BYTE);
        sPayloadParserMap.put(2061, GaiaResultPayloadParser.BYTE);
        sPayloadParserMap.put(2062, null);
        sPayloadParserMap.put(2063, null);
        sPayloadParserMap.put(2065, GaiaResultPayloadParser.BOOLEAN);
        sPayloadParserMap.put(2064, null);
        sPayloadParserMap.put(2067, GaiaResultPayloadParser.BYTE);
        sPayloadParserMap.put(2066, null);
        sPayloadParserMap.put(2069, null);
        sPayloadParserMap.put(660, GaiaResultPayloadParser.BYTE);
        sPayloadParserMap.put(532, null);
        sPayloadParserMap.put(2070, new GaiaResultPayloadParser<String>() {

            @Override
            public String parse(GaiaCommand gaiaCommand) {
                return TraceInfo0x816.parseInfo2Str(gaiaCommand.getPayload());
            }
        });
        sPayloadParserMap.put(538, null);
        sPayloadParserMap.put(666, new GaiaResultPayloadParser<UserEQ0x21A>(){

            @Override
            public UserEQ0x21A parse(GaiaCommand gaiaCommand) {
                // Decodes the user-EQ payload starting at offset 1.
                return UserEQ0x21A.formPayload(gaiaCommand.getPayload(), 1);
            }
            
        });
    }

    /**
     * The result is unchecked: the caller's T is not verified against the parser's real type until
     * the value is used.
     */
    public static <T> GaiaResultPayloadParser<T> findParse(int key) {
        if (sPayloadParserMap.containsKey(Integer.valueOf(key))) {
            return sPayloadParserMap.get(Integer.valueOf(key));
        }
        return null;
    }

    /**
     * Expects a 9-byte payload. Byte 0 is skipped and bytes 1–8 are read as four big-endian 16-bit
     * values. Only the last one is returned, formatted by GaiaHelper.verStr. Example: b[7]=0x01
     * and b[8]=0x02 give number 258. Other lengths give null.
     */
    private static class VersionParser extends GaiaResultPayloadParser<String> {
        @Override
        public String parse(GaiaCommand response) {
            String tmp = null;
            byte[] b = response.getPayload();
            if(b.length == 9){
                int vendor = (((b[1] & 0xFF) << 8) | (b[2] & 0xFF));
                int vendorid = (((b[3] & 0xFF) << 8) | (b[4] & 0xFF));
                String vendor_str = (vendor == 0x0001 && vendorid == 0x0A) ? "CSR" : String.format("Unknown 0x%04X", 0);
                int app_major_version = (((b[5] & 0xFF) << 8) | (b[6] & 0xFF));
                int number = (((b[7] & 0xFF) << 8) | (b[8] & 0xFF));

                tmp = GaiaHelper.verStr(number).toString();
                Log.logD("source:" + vendor + "vendor:" + vendorid + " " + vendor_str + "  " + GaiaHelper.verStr(number));
            }else {
                Log.logD("app version is incorrect with length=" + b.length);
            }
            return tmp;
        }
    }
}
