/*
 * Converts between primitive integers, byte arrays, hex text, Unicode escape text and encoded
 * strings, and computes a 16-bit CRC. Every method except convertRGBToHex is static and stands
 * alone, so they can be called in any order. The one shared state is the charset used by the
 * one-argument string conversions, and configCharEncode replaces it for every later caller. Byte
 * order differs between helpers: some write or read the most significant byte first and others the
 * least significant first, so pair each encoder with the decoder that uses the same order.
 */
package com.jieli.bluetoothcontrol;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataTypeChangeHelper {
	


	/**
	 * Charset name used by StringToByte(String) and ByteToString(byte[]); it starts as UTF-8 and
	 * is shared by all callers.
	 */
	private static String CHAR_ENCODE = "UTF-8";
		
	
	public static int unsignedByteToInt(byte b) {
	    // Masking with 0xFF undoes sign extension, so a byte of -1 gives 255.
	    return (int) b & 0xFF;
	}
	
	public static String byteToHex(byte b) {
	    // Yields one or two lowercase hex digits with no padding, e.g. 10 gives "a" and 255 gives
	    // "ff".
	    return Integer.toHexString(b&0xFF);
	}
	
	public static long unsigned4BytesToInt(byte[] buf, int pos) {
	    int firstByte = 0;
	    int secondByte = 0;
	    int thirdByte = 0;
	    int fourthByte = 0;
	    int index = pos;
	    // Reads four bytes starting at pos, most significant first; pos + 3 must be inside buf.
	    firstByte = (0x000000FF & ((int) buf[index]));
	    secondByte = (0x000000FF & ((int) buf[index + 1]));
	    thirdByte = (0x000000FF & ((int) buf[index + 2]));
	    fourthByte = (0x000000FF & ((int) buf[index + 3]));
	    index = 4;
	    // The int built from the four bytes is negative when the first byte is 0x80 or more, so
	    // the mask with 0xFFFFFFFFL keeps it unsigned, e.g. FF 00 00 01 gives 4278190081.
	    return ((long) (firstByte << 24 | secondByte << 16 | thirdByte << 8 | fourthByte))
	        & 0xFFFFFFFFL;
	}
	public static int bytesToInt(byte buf[], int pos) {
  
        // Little-endian: buf[pos] is the lowest byte, e.g. 01 00 00 00 gives 1; unlike
        // unsigned4BytesToInt the result is signed.
        return(( buf[pos]    &0xff)<<0 |
               ( buf[pos+1]  &0xff)<<8 |
               (buf[pos+2]  &0xff)<<16 |
               (buf[pos+3]  &0xff)<<24);
      
    }
	public static byte[] shortToByteArray(short s) {
        byte[] targets = new byte[2]; 
        for (int i = 0; i < 2; i++) {
            // offset runs 8 then 0, so targets[0] gets the high byte: 0x1234 becomes {0x12, 0x34}.
            int offset = (targets.length - 1 - i) * 8;
            targets[i] = (byte) ((s >>> offset) & 0xff); 
        }
        return targets;
    }
	public static byte[] intToByteArray(int s) {
        byte[] targets = new byte[4]; 
        for (int i = 0; i < 4; i++) {
            // Same big-endian layout over four bytes, e.g. 0x01020304 becomes {1, 2, 3, 4}.
            int offset = (targets.length - 1 - i) * 8;
            targets[i] = (byte) ((s >>> offset) & 0xff); 
        }
        return targets;
    }
	 public static byte[] longToByteArray(long s) {
	        byte[] targets = new byte[8]; 
	        for (int i = 0; i < 8; i++) {
	            // Eight bytes, most significant first.
	            int offset = (targets.length - 1 - i) * 8;
	            targets[i] = (byte) ((s >>> offset) & 0xff); 
	        }
	        return targets;
	    }
	              
	    public static byte[] int2byte(int n) 
	    {
	        byte[] b = new byte[4];
	        // The low three bytes are written least significant first.
	        b[0] = (byte) (n & 0xff);
	        b[1] = (byte) (n >> 8 & 0xff);
	        b[2] = (byte) (n >> 16 & 0xff);
	        b[3] = (byte) ((0x10000000 | n) >>> 24);
	        return b;
	    }
	              
	    public static int byte2int(byte[] b) 
	    {
	        // Reads only b[0] and b[1] as a little-endian unsigned 16-bit value, e.g. {0x34, 0x12}
	        // gives 0x1234; any later bytes are ignored.
	        return (b[0] & 0xff) | (b[1] & 0xff) << 8;
	    }
	    
	    

	public static void configCharEncode(String charEncode) {
		// The field is static, so this changes every later one-argument StringToByte and
		// ByteToString call.
		DataTypeChangeHelper.CHAR_ENCODE = charEncode;
	}
	
	public static byte[] StringToByte(String text){
		return StringToByte(text,CHAR_ENCODE);
	}
	
	public static String ByteToString(byte[] data){
		return ByteToString(data,CHAR_ENCODE);
	}

	public static byte[] StringToByte(String text,String charEncode){
		byte[] rawbytes = null;
		try {
			// Null, empty or whitespace-only text gives an empty array without using the charset;
			// trim is only used for the test, so other text keeps its spaces.
			if(text == null || text.trim().equals("")){
				rawbytes = new byte[]{};
			}else{

				rawbytes = text.getBytes(charEncode);

			}	
		} catch (UnsupportedEncodingException e) {
			// The exception is only printed, so an unsupported charset name makes the method
			// return null.
			e.printStackTrace();
		}
		return rawbytes;
	}
	public static String ByteToString(byte[] data,String charEncode){
		String result = null;
	
		try {
			// An unsupported charset leaves result null, which skips the NUL replacement below.
			result = new String(data,charEncode);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if(result!= null)
			result = result.replaceAll("\0", " ");
		
		return result;
	}
	public static String decode(String dataStr){
		 // Turns each backslash-u or backslash-U escape with four hex digits into one char and
		 // copies everything else as is.
		 final StringBuffer buffer = new StringBuffer();
		 if ( dataStr==null)
			 return null;
		 int dataStr_len =dataStr.length();
		 for (int i = 0; i < dataStr_len; i++) {
		 char charAt = dataStr.charAt(i);
		 if(charAt=='\\'){
		 if (i < dataStr_len - 5 && (dataStr.charAt(i+1)=='u' ||
		dataStr.charAt(i+1)=='U' ) ) {
		 try {
		 buffer.append((char)Integer.parseInt(dataStr.substring(i+2,
		i+6),16));
		 // Together with the loop's i++ this skips the whole six-char escape.
		 i+=5;
		 } catch (NumberFormatException ignored) {
		 // If the four chars are not hex, only the backslash is copied, and the u and digits
		 // follow on later passes as ordinary chars.
		 buffer.append(dataStr.charAt(i));
		 }
		 } else
		 buffer.append(dataStr.charAt(i));
	
		 } else
		 buffer.append(dataStr.charAt(i));
		 }
		 return buffer.toString();
		 }
	public static final String bytesToHexString(byte[] bArray) {
	    // The capacity is only a sizing hint; the result has two chars per byte.
	    StringBuffer sb = new StringBuffer(bArray.length);
	    String sTemp;
	    for (int i = 0; i < bArray.length; i++) {
	        sTemp = Integer.toHexString(0xFF & bArray[i]);
	        // Pads values below 0x10 with a leading 0, so each byte gives exactly two uppercase
	        // digits, e.g. {0x0A, 0xFF} gives "0AFF".
	        if (sTemp.length() < 2)
	            sb.append(0);
	        sb.append(sTemp.toUpperCase());
	    }
	    return sb.toString();
	}
	
	public static String convert(String utfString){
		StringBuilder sb = new StringBuilder();
		int i = -1;
		int pos = 0;	 
		// For each backslash-u found, the text before it is copied and the four chars after it are
		// parsed as hex.
		while((i=utfString.indexOf("\\u", pos)) != -1){
			sb.append(utfString.substring(pos, i));
			if(i+5 < utfString.length()){
				pos = i+6;
				sb.append((char)Integer.parseInt(utfString.substring(i+2, i+6), 16));
			} else {
				break;
			}
		}		 
		return sb.toString();
	}
	public static String hexStringToString(String hexString, int encodeType){
	    String result ="";
	    // Each char takes encodeType hex digits, e.g. "00410042" with encodeType 4 gives two
	    // chars; leftover digits that do not fill a whole group are ignored.
	    int max = hexString.length() / encodeType ;
	    for(int i=0; i <max ; i++){
	        char c = (char)hexStringToAlgorism(hexString.substring(i * encodeType , (i + 1) * encodeType));
	        result += c;
	    }
	    return result;
	}
	public static int hexStringToAlgorism(String hex) {
	    hex = hex.toUpperCase();
	    int max = hex.length();
	    int result =0;
	    // Walks from the last digit to the first, adding digit × 16 to the power of its position,
	    // e.g. "1F" gives 15 + 1 × 16 = 31.
	    for (int i = max; i > 0; i--) {
	        char c = hex.charAt(i - 1);
	        int algorism =0;
	        if(c >= '0' && c <= '9'){
	            algorism = c - '0';
	        }else{
	            // After toUpperCase, subtracting 55 maps 'A'..'F' to 10..15; the input is expected
	            // to hold only hex digits.
	            algorism = c -55;
	        }
	        // Math.pow yields a double, and the compound assignment narrows the sum back to int.
	        result += Math.pow(16, max - i) * algorism;
	    }
	    return result;
	} 
	  /**
	   * Gives the same two uppercase digits per byte as bytesToHexString, but a null array raises
	   * IllegalArgumentException.
	   */
	  public static final String byte2hex(byte[] b) {

		        if (b == null)

		            throw new IllegalArgumentException(

		                    "Argument b ( byte array ) is null! ");

		        String hs = "";

		        String stmp = "";

		        for (int i = 0; i < b.length; i++) {

		         stmp = Integer.toHexString(b[i] & 0xff);

		            if (stmp.length() == 1)

		             hs = hs + "0" + stmp;

		            else

		            hs = hs + stmp;

		       }

		        return hs.toUpperCase();

		    }
	 
		    
		public static String unicodeToString(String hex) {
		        Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");
		        Matcher matcher = pattern.matcher(hex);
		        char ch;
		        while (matcher.find()) {
		            ch = (char) (Integer.parseInt(matcher.group(2), 16));
		            // String.replace swaps every copy of that escape at once, while the matcher
		            // keeps scanning the original input.
		            hex = hex.replace(matcher.group(1), ch + "");
		        }
		        return hex;
		    }
		
	public static int big_bytesToInt(byte[] bytes)
	{
		// Big-endian: a 1- or 2-byte array is read whole, and any other length reads the first
		// four bytes, so that array needs at least four, e.g. {0x01, 0x02} gives 258.
		if(bytes.length==1)
			return bytes[0]&0xff;
		else if(bytes.length==2)
			return ((bytes[0]&0xff)<<8)|(bytes[1]&0xff);
		else
			return (((((bytes[0]&0xff)<<8)|(bytes[1]&0xff))<<8)|(bytes[2]&0xff))<<8|(bytes[3]&0xff);

	}
	static public byte[] little_intToByte(int a,int j)
	{
		byte[] bytes=new byte[j];
		// Writes most significant byte first; j of 1 or 2 keeps the low one or two bytes of a, and
		// any other j writes four bytes, so it needs j of at least four.
		if(j==1)
			bytes[0]=(byte)(a&0x000000ff);
		else if(j==2)
		{
			bytes[1]=(byte)(a&0x000000ff);
			// e.g. a = 0x1234 with j = 2 gives {0x12, 0x34}.
			bytes[0]=(byte)((a&0x0000ff00)>>8);
		}
		else
		{
			bytes[3]=(byte)(a&0x000000ff);
			bytes[2]=(byte)((a&0x0000ff00)>>8);
			bytes[1]=(byte)((a&0x00ff0000)>>16);
			bytes[0]=(byte)((a&0xff000000)>>24);
		}	
		return bytes;
	}
	public static int CRC16_Check(byte[] data, int len) {
		// Starts at 0xFFFF and for each bit shifts right, XORing 0xA001 when the low bit was set:
		// the reflected polynomial 0x8005 of CRC-16/MODBUS; len must not exceed data.length.
		int crc = 0xffff;
		int i, j, tmp;
		for (i = 0; i < len; i++) {
			tmp = data[i];
			// Converts the signed byte to 0..255 before mixing it into the low byte of crc.
			if (tmp < 0) {
				tmp += 256;
			}
			crc = (crc ^ (tmp & 0xff));
			for (j = 0; j < 8; j++) {
				if ((crc & 0x01) == 1) {
					crc = (crc >> 1) ^ 0xa001;
				} else {
					crc = crc >> 1;
				}
			}
		}
		return crc & 0xffff;
	}
	public static int byteArrayToInt(byte[] arr) {
		byte[] urarr = new byte[4];
		int cur = urarr.length - 1;
		// Copies arr right-aligned into four bytes and zero-fills the front; a longer array
		// contributes only its last four bytes.
		for (int i = arr.length - 1; cur >= 0; i--, cur--) {
			if (i >= 0) 
				urarr[cur] = arr[i];
			else 
				urarr[cur] = 0;
		}
		// urarr[0] is taken as the lowest byte, so {0x01, 0x02} becomes urarr {0, 0, 1, 2} and the
		// result 0x02010000.
		return (urarr[3] & 0xff) << 24 | (urarr[2] & 0xff) << 16 | (urarr[1] & 0xff) << 8 | (urarr[0] & 0xff);
	}



	public static byte[] intToByte(int vl) {
	
		byte[] data = new byte[2];
		
		for (int i = 0; i < data.length; i++) {
			// Two bytes, least significant first: 0x1234 gives {0x34, 0x12}; higher bits of vl are
			// dropped.
			data[i] = new Integer(vl & 0xff).byteValue();
			vl = vl >> 8;
		}
		
		return data;
		
	}
	
	
	
	
	
	
	
	public static int toInt(byte[] res) {
		int targets = 0;
		for (int i = 0; i < 2; i++) {
			
			 // Inverse of intToByte: res[0] is the low byte and res[1] the high one, giving
			 // 0..65535.
			 targets+=(res[i]&0xff)<<i*8;
			
		}
		
		return targets;
		
	}
	
	
	protected String convertRGBToHex(int red,int green,int blue)
	{
	    String res="#";
	    int leftR, rightR;
	    // Each component is split into its high and low hex digit by /16 and %16; values are
	    // expected in 0..255, e.g. (255, 128, 0) gives "#FF8000".
	    leftR = red / 16;
	    rightR = red % 16;
	    String leftRs, rightRs;
	    leftRs = (leftR == 10) ? "A" : (leftR == 11) ? "B" : (leftR == 12) ? "C"
	            : (leftR == 13) ? "D" : (leftR == 14) ? "E"
	                    : (leftR == 15) ? "F" : String.valueOf(leftR);
	    rightRs = (rightR == 10) ? "A" : (rightR == 11) ? "B"
	            : (rightR == 12) ? "C" : (rightR == 13) ? "D"
	                    : (rightR == 14) ? "E" : (rightR == 15) ? "F" : String
	                    .valueOf(rightR);
	    res += leftRs + rightRs;
	    int leftG, rightG;
	    leftG = green / 16;
	    rightG = green % 16;
	    String leftGs, rightGs;
	    leftGs = (leftG == 10) ? "A" : (leftG == 11) ? "B" : (leftG == 12) ? "C"
	            : (leftG == 13) ? "D" : (leftG == 14) ? "E"
	                    : (leftG == 15) ? "F" : String.valueOf(leftG);
	    rightGs = (rightG == 10) ? "A" : (rightG == 11) ? "B"
	            : (rightG == 12) ? "C" : (rightG == 13) ? "D"
	                    : (rightG == 14) ? "E" : (rightG == 15) ? "F" : String
	                    .valueOf(rightG);
	    res += leftGs + rightGs;
	    int leftB, rightB;
	    leftB = blue / 16;
	    rightB = blue % 16;
	    String leftBs, rightBs;
	    leftBs = (leftB == 10) ? "A" : (leftB == 11) ? "B" : (leftB == 12) ? "C"
	            : (leftB == 13) ? "D" : (leftB == 14) ? "E"
	                    : (leftB == 15) ? "F" : String.valueOf(leftB);
	    rightBs = (rightB == 10) ? "A" : (rightB == 11) ? "B"
	            : (rightB == 12) ? "C" : (rightB == 13) ? "D"
	                    : (rightB == 14) ? "E" : (rightB == 15) ? "F" : String
	                    .valueOf(rightB);
	    res += leftBs + rightBs;
	    return res;
	}
	
     public static short[] toGetUnsignedByte(byte[] bytes) {  
    	
    	    short[] Int = new short[bytes.length];  
    	  
    	    for (int i = 0; i < Int.length; i++) 
    	    	
    	    	if(bytes[i]<0){
    	    		             // Negative bytes are masked to 128..255 and others are kept, so
    	    		             // every element lands in 0..255.
    	    		             Int[i]=(short) (bytes[i] & 0xFF );
    	    	}else {
    	    		Int[i]= (short)bytes[i];
    	    	}
    	    
    	
    	    return Int; 
    	}
     

	
	
	

}
