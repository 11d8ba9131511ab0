/*
 * Holds int codes for building-block queries, controls and feedback, together with a shared
 * character table. CURRENT_PATH is 2 in all three nested groups. CURRENT_CONTENT is 3 in both the
 * query and feedback groups.
 */
package com.zenvaria.lib.bluetooth.extend.protocols;

public class BluetoothDeviceBuildingBlockCommandProtocol {

    public static class Inquiry {
        public static final int CURRENT_PATH = 2;

        public static final int CURRENT_CONTENT = 3;
    }

    public static class Control {
        public static final int CURRENT_PATH = 2;
    }

    /**
     * Feedback alone defines CURRENT_KEY = 1, a code with no query or control counterpart here.
     */
    public static class Feedback {
        public static final int CURRENT_KEY = 1;

        public static final int CURRENT_PATH = 2;

        public static final int CURRENT_CONTENT = 3;
    }

    /**
     * Thirty entries, indexed 0 to 29. The array is public, static and not final, so any caller
     * can replace it or change its elements for every user.
     */
    public static String[] sContentList = {

            "拨",

            "拔",

            "苗",

            "助",

            "长",

            "长",

            "半",

            "途",

            "而",

            "废",

            "逃",

            "笨",

            "鸟",

            "先",

            "飞",

            "肯",

            "不",

            "耻",

            "下",

            "问",

            "蛇",

            "画",

            "龙",

            "点",

            "睛",

            "牛",

            "亡",

            "羊",

            "补",

            "牢"

    };
}
