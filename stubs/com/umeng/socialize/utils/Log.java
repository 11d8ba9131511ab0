// Stand-in for the Umeng share SDK (not served by any registry): no platform is reached, shares end
// as cancelled and sign-ins give no user data.
package com.umeng.socialize.utils;

public class Log {
    /** The SDK's log switch. */
    public static boolean LOG = true;
}
