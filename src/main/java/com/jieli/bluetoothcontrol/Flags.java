/*
 * Collects the fixed values the Bluetooth control code shares with the device: status bytes,
 * command codes, four-character field tags, intent and bundle key strings, and Handler message
 * ids. The class has no state and no methods, so callers read the fields directly. Every field is
 * a static final primitive or String with a constant initializer, which makes it a compile-time
 * constant that javac copies into each class that uses it. After changing a value, recompile those
 * classes too, or they keep the old number.
 */
package com.jieli.bluetoothcontrol;

/**
 * 控制命令及常量，用于与设备通信
 */
public class Flags {
	

	/**
	 * Status bytes run 0x00 to 0x09 and leave 0x02 and 0x03 unused. Several values repeat within
	 * the group, so a status has to be read together with the current mode.
	 */
	public final static byte DEVICE_STAUS_PLAY = 0x00;
	public final static byte DEVICE_STAUS_PAUSE = 0x01;
	public final static byte DEVICE_STAUS_SETTING = 0x04;
	public final static byte DEVICE_STAUS_FM_SEARCHING = 0x05;
	public final static byte DEVICE_STAUS_CHANGE_STORAGE = 0x06;
	public final static byte DEVICE_STAUS_RECORD_PREPARE = 0x07;
	public final static byte DEVICE_STAUS_RECORD_SAVE = 0x08;
	/**
	 * Shares 0x08 with DEVICE_STAUS_RECORD_SAVE, and FM_PAUSE below shares 0x09 with
	 * DEVICE_STAUS_RECORD_FM, so each pair cannot both be case labels in one switch.
	 */
	public final static byte DEVICE_STAUS_FM_PLAY = 0x08;
	public final static byte DEVICE_STAUS_FM_PAUSE = 0x09;

	//数据传输文件发送的数据状态
	public static final String STR_NAME = "NAME";
	/**
	 * Matching against these keys is done with String.equals, so they are case-sensitive.
	 */
	public static final String STR_ICON = "ICON";
	public static final String STR_INDEX = "INDEX";
	public static final String STR_RESULT = "RESULT";
	//文件数据的字段
	public static final String FILN = "FILN";
	/**
	 * Four-character field tags used as they stand; the comment above groups them as fields of
	 * file data.
	 */
	public static final String FITP = "FITP";
	public static final String PATH = "PATH";
	public static final String DEVN = "DEVN";
	public static final String TOTF = "TOTF";
	public static final String CURF = "CURF";

	/**
	 * Evaluates as 0x01 shifted left 12 bits, which is 0x1000 or 4096.
	 */
	public static final int REQUEST_CODE_SELECTED_BLUETOOTH_DEVICE = 0x01 << 12;

	//设备是否已经连接
	public static final String STR_DEVICE_SOCKET_STATUS = "device_socket_status";
	/**
	 * Holds the same text as STR_DEVICE_STATUS_CONNECTED, so a value alone cannot show which key
	 * it was stored under.
	 */
	public static final String STR_DEVICE_SOCKET_STATUS_CONNECTED = "CONNECTED";
	public static final String STR_DEVICE_SOCKET_STATUS_DISCONNECTED = "DISCONNECTED";
	//设备名称
	public static final String STR_DEVICE_NAME = "device_name";
	//设备地址
	public static final String STR_DEVICE_ADDRESS = "device_address";
	//搜索到设备的状态
	public static final String STR_DEVICE_STATUS = "device_status";
	/**
	 * Values stored under the STR_DEVICE_STATUS key, one per bond or connection state.
	 */
	public static final String STR_DEVICE_STATUS_BONDING = "BONDING";
	public static final String STR_DEVICE_STATUS_CONNECTED = "CONNECTED";
	public static final String STR_DEVICE_STATUS_UNBONDED = "UNBONDED";
	public static final String STR_DEVICE_STATUS_BONDED = "BONDED";

	//设备模式
	public static final String STR_DEVICE_MODE_MAIN = "main";
	/**
	 * Mode strings are lower-case identifiers, and some differ from their constant names, for
	 * example FM maps to "radio".
	 */
	public static final String STR_DEVICE_MODE_BLUETOOTH = "bt_case";
	public static final String STR_DEVICE_MODE_DEVICE_MUSIC = "music";
	public static final String STR_DEVICE_MODE_PHONE_MUSIC = "phone_music";
	public static final String STR_DEVICE_MODE_FM = "radio";
	public static final String STR_DEVICE_MODE_LIGHT = "light";
	public static final String STR_DEVICE_MODE_LINE_IN = "linein";
	public static final String STR_DEVICE_MODE_UDISK = "udisk";

	//数据库存储表的字段标志
	public static final String STR_DB_OP_FLAG = "db_op_flag";
	/**
	 * Values kept under STR_DB_OP_FLAG to mark what is pending for a row. NONE means nothing is
	 * pending.
	 */
	public static final String STR_DB_OP_FLAG_INSERT = "insert";
	public static final String STR_DB_OP_FLAG_DELETE = "delete";
	public static final String STR_DB_OP_FLAG_UPDATE = "update";
	public static final String STR_DB_OP_FLAG_NONE = "none";

	//电台
	public static final String STR_RADIO_STATION_SELECTED = "station_selected";
	/**
	 * Keys for a radio station's selected flag, frequency and index.
	 */
	public static final String STR_RADIO_STATION_FREQUENCY = "station_frequency";
	public static final String STR_RADIO_STATION_INDEX = "station_index";

	//Message信息
	public static final  int MESSAGE_UPDATE_FILELIST = 0x03 << 12 | 0x12;
	/**
	 * Message ids are built as 0x03 shifted left 12 bits (0x3000, 12288) combined with a low code
	 * by bitwise OR. Shift binds tighter than OR, and the low code is below 0x1000, so the OR
	 * equals addition: 0x3000 | 0x13 gives 0x3013, which is 12307.
	 */
	public static final  int MESSAGE_DATA_RECEIVING = 0x03 << 12 | 0x13;

	public static final  int MESSAGE_RFCOMM_CONNECTED = 0x03 << 12 | 0x14;
	public static final  int MESSAGE_RFCOMM_DISCONNECTED = 0x03 << 12 | 0x15;
	public static final  int MESSAGE_DEVICE_IS_BUSY = 0x03 << 12 | 0x38;
	public static final  int MESSAGE_SUSPENSION_BTN = 0x03 << 12 | 0x39;
	public static final  int MESSAGE_UPDATE_MODE = 0x03 << 12 | 0x37;
	/**
	 * Low codes are not in declaration order, for example 0x36 follows 0x39, so check for clashes
	 * before adding a new one.
	 */
	public static final  int MESSAGE_TIMEOUT = 0x03 << 12 | 0x36;

	public static final  int MESSAGE_DEVICE_MODE_STATUS_UPDATE = 0x03 << 12 | 0x18;
	public static final  int MESSAGE_UPDATE_PLAYING_FILE_INFO = 0x03 << 12 | 0x19;
	public static final  int MESSAGE_DEVICE_STORAGE_MEDIA_CHANGED = 0x03 << 12 | 0x16;
	public static final  int MESSAGE_RADIO_STATION = 0x03 << 12 | 0x35;

	public static final  int MESSAGE_DEVICE_RTC_INFO_UPDATE = 0x03 << 12 | 0x20;
	public static final  int MESSAGE_DEVICE_MODE_LIST_UPDATE = 0x03 << 12 | 0x22;
	public static final  int MESSAGE_DEVICE_STORAGE_MEDIA_NOT_READY = 0x03 << 12 | 0x21;

	/**
	 * With low codes 0x33 and 0x34, these ids are 12339 and 12340.
	 */
	public static final  int MESSAGE_VERSION_ID_SUCCESS_PAIRED = 0x03 << 12 | 0x33; //配对成功
	public static final  int MESSAGE_VERSION_ID_FAILED_PAIRED = 0x03 << 12 | 0x34; //配对失败
	public static final  int MESSAGE_CHANGE_PLAY_DEVICE = 0x03 << 12 | 0x44;

	public static final  int MESSAGE_DEVICE_CSW_OK = 0x03 << 12 | 0x40;
	public static final  int MESSAGE_DEVICE_LIGHT_DATA = 0x03 << 12 | 0x41;
	public static final  int MESSAGE_EQ_SELECT_STYLE = 0x03 << 12 | 0x42;
	public static final  int MESSAGE_EQ_VALUE_LIST= 0x03 << 12 | 0x43;
	public static final  int MESSAGE_CURRENT_TIME= 0x03 << 12 | 0x47;
	public static final  int MESSAGE_START_TIME= 0x03 << 12 | 0x46;
	public static final  int MESSAGE_TOTAL_TIME= 0x03 << 12 | 0x45;

	public static final  int MESSAGE_FILE = 0x03 << 12 | 0x48;
	/**
	 * Names spelled MESSGAE are used as they stand and belong to the same 0x3000 family.
	 */
	public static final  int MESSGAE_CHANGE_DEVICE = 0x03 << 12 | 0x49;
	public static final  int MESSGAE_UPGRADE_FIREWORK = 0x03 << 12 | 0x50;
	public static final  int MESSGAE_UPGRADE_FILE = 0x03 << 12 | 0x51;
	public static final  int MESSGAE_VERSION_NO_PAIRED = 0x03 << 12 | 0x52;
	public static final  int MESSGAE_VERSION_PAIRED = 0x03 << 12 | 0x53;
	/**
	 * The 0x3000 family runs up to low code 0x57 here, giving 0x3057 or 12375.
	 */
	public static final  int MESSAGE_DEVICE_CSW_RESULT = 0x03 << 12 | 0x54;
	public static final  int MESSAGE_DEVICE_IDLE = 0x03 << 12 | 0x55;
	public static final  int MESSAGE_PLAY_STATE = 0x03 << 12 | 0x56;
	public static final  int MESSAGE_FILE_CLUS_NUM = 0x03 << 12 | 0x57;

	/**
	 * Built on 0x30 shifted left 12 bits (0x30000, 196608), so 0x30567 is 197991. This sits well
	 * above every 0x3xxx id, so it cannot collide with them.
	 */
	public static final  int MESSAGE_PLAY_FM_POINT = 0x30 << 12 | 0x567;
	public static final  int MESSAGE_LIGHT_STATE = 0x30 << 12 | 0x568;
	public static final  int MESSAGE_DEFAULT_LIGHT_STATE = 0x30 << 12 | 0x569;

	public static final int READ_DIR_STATUS_WAIT = 0x00;
	/**
	 * Evaluates to 1, which leaves the three read states as -1, 0 and 1.
	 */
	public static final int READ_DIR_STATUS_OK = READ_DIR_STATUS_WAIT + 1;
	public static final int READ_DIR_STATUS_ERROR = -1;

	//文件路径字段
	public static final String STR_FILE_PATH_CODE = "_code";
	/**
	 * Encoding flags are stored as the strings "0" and "1", not as numbers, so compare them with
	 * equals.
	 */
	public static final String STR_FILE_PATH_CODE_UNICODE = "0";
	public static final String STR_FILE_PATH_CODE_ASCII = "1";
	public static final String STR_FILE_PATH_CRC = "_crc";
	public static final String STR_FILE_PATH_FLAG = "_flag";
	/**
	 * The path and file flags reuse "0" and "1", so read them only under the _flag key.
	 */
	public static final String STR_FILE_PATH_FLAG_PATH = "0";
	public static final String STR_FILE_PATH_FLAG_FILE = "1";
	public static final String STR_FILE_PATH_ID = "_id";
	public static final String STR_FILE_PATH_INDEX = "_index";
	public static final String STR_FILE_PATH_SUBTABLE = "_subtable";
	public static final String STR_FILE_PATH_NAME = "_name";
	public static final String STR_FILE_PATH_JUSTVISIT = "_visit";
	public static final String STR_DISPLAY_NAME = "DISPLAY_NAME";

	/**
	 * Line-in play and pause use the same 0 and 1 as DEVICE_STAUS_PLAY and DEVICE_STAUS_PAUSE.
	 */
	public static final byte DEVICE_STAUS_LINEIN_PLAY = 0x0;
	public static final byte DEVICE_STAUS_LININ_PAUSE = 0x01;
	public static final short CONTROL_FLAG_OP = 1; //操作标志
	/**
	 * CONTROL_FLAG_OP and CONTROL_FLAG_REQUEST are both 1.
	 */
	public static final short CONTROL_FLAG_REQUEST = 1;
	public static final short CONTROL_FLAG_CONTROL = 2;
	//控制模式列表
	public static final short CONTROL_FLAG_MODE = 0x84;
	/**
	 * Mode indices run 0 to 7. CONTROL_MODE_DEVICE and CONTROL_MODE_NEXT_DEVICE are both 1.
	 */
	public static final short CONTROL_MODE_NUMBER = 0; //模式个数
	public static final short CONTROL_MODE_DEVICE = 1; //Device 模式
	public static final short CONTROL_MODE_NEXT_DEVICE = 1;
	public static final short CONTROL_MODE_LIGHT = 2;  //Mode Light
	public static final short CONTROL_MODE_FM = 3;  //Mode Fm
	public static final short CONTROL_MODE_LINE_IN = 4;  //Mode LINE IN
	public static final short CONTROL_MODE_UDISK = 5;  //Mode UDISK
	public static final short CONTROL_MODE_CHOOSE_DEVICE = 6; //CHOOSE DEVICE
	public static final short CONTROL_MODE_CHOOSE_MODE = 7; //CHOOSE MODE

	/**
	 * CONTROL_FLAG_PHONE and CONTROL_FLAG_MY_DEVICE are both 0x02.
	 */
	public static final short CONTROL_FLAG_PHONE = 0x02; //手机模式命令
	public static final short CONTROL_FLAG_DEVICE = 0x03; //设备模式命令
	public static final short CONTROL_FLAG_MY_DEVICE = 0x02; //设备的主命令
	public static final short CONTROL_FLAG_ID3 = 0x08; //ID3


	/**
	 * These codes are 0x80 or higher, which is above the byte maximum of 127, so they are held as
	 * short. Casting one to byte makes it negative, for example (byte)0x84 is -124.
	 */
	public static final short CONTROL_FLAG_IDLE_FLAG = 0x90;
	public static final short CONTROL_FLAG_VOLUME_INC = 0x81;
	public static final short CONTROL_FLAG_VOLUME_DEC = 0x82;
	public static final short CONTROL_FLAG_VOLUME_SETTTINGS = 0x83;
	public static final short CONTROL_FLAG_GET_MODE = 0x85;
	public static final short CONTROL_DEVICE_AND_APP_VERSION = 0x80;
	/**
	 * Same value as CONTROL_FLAG_GET_ID3 further down.
	 */
	public static final short CONTROL_DEVICE_ID_VERSION = 0x4944;

	/**
	 * The only int in this run of short command codes.
	 */
	public static final int CONTROL_COMMON = 1; 

	/**
	 * Two-byte command codes held as short. The largest here, 0x562B, is 22059, which is under the
	 * short maximum of 32767.
	 */
	public static final short CONTROL_FLAG_VOL_INC = 0x562B;
	public static final short CONTROL_FLAG_VOL_DEC = 0x562D;
	public static final short CONTROL_FLAG_FM_NEXT = 0x4E46;
	public static final short CONTROL_FLAG_FM_PREVIOUS = 0x4C46;




	/**
	 * Single-byte main command codes above 0x7F, like those in the 0x80 group.
	 */
	public static final short CONTROL_FLAG_FIREWORK_UPDATE = 0x8A; //固件升级
	public static final short CONTROL_FLAG_LIGHT = 0x8B; //灯
	/**
	 * Light sub-codes are consecutive from 0x71 to 0x76.
	 */
	public static final short CONTROL_FLAG_LIGHT_1 = 0x71;
	public static final short CONTROL_FLAG_LIGHT_2 = 0x72;
	public static final short CONTROL_FLAG_LIGHT_3 = 0x73;
	public static final short CONTROL_FLAG_LIGHT_4 = 0x74;
	public static final short CONTROL_FLAG_LIGHT_5 = 0x75;
	public static final short CONTROL_FLAG_LIGHT_6 = 0x76;

	/**
	 * Playback sub-codes: PREV 0, NEXT 1, PLAY 2, PAUSE 3. The common-command set further down
	 * uses different numbers for the same actions.
	 */
	public static final short CONTROL_FLAG_PLAY = 2; //播放
	public static final short CONTROL_FLAG_PAUSE = 3; //暂停
	public static final short CONTROL_FLAG_NEXT = 1; //下一首
	public static final short CONTROL_FLAG_PREV = 0; //上一首

	//	FM控制命令
	public static final short CONTROL_FLAG_FM_DOWN_SEARCH = 0x4144; //向下搜索
	/**
	 * FM commands are two-byte short codes like the volume ones above.
	 */
	public static final short CONTROL_FLAG_FM_UP_SEARCH = 0x4155; //向上搜索
	public static final short CONTROL_FLAG_FM_START_SEARCH = 0x464D; //开始搜索
	public static final short CONTROL_FLAG_FM_MD = 0x4644;
	public static final short CONTROL_FLAG_FM_DEL_FREQUENCY = 0x4446; // 删除频点
	public static final short CONTROL_FLAG_FM_SAVE_FREQUENCY = 0x5346; // 保存频点
	public static final short CONTROL_FLAG_FM_SELECT = 0x5343;  // 选择频点

	//	录音控制
	public static final short CONTROL_FLAG_RECORD_START = 0x5245; //开始录音
	/**
	 * Recording commands follow the same two-byte short form.
	 */
	public static final short CONTROL_FLAG_RECORD_SAVE = 0x4E2B; //保存录音
	public static final short CONTROL_FLAG_RECORD_PLAY = 0x5052; //播放录音


	//重定义的直观命令
	public final static String CDEV = "CDEV";
	/**
	 * Four-character command tags kept as strings, unlike the numeric codes.
	 */
	public static final String MDEV = "MDEV";

	//模式设置
	public final static String MODI = "MODI";
	public final static String MODN = "MODN";
	public static final String SATT = "SATT";
	public static final String MVOL = "MVOL";

	//EQ控制
	public static final String EQCU = "EQCU";
	public static final String EQSL = "EQSL";
	public static final String EQVL = "EQVL";

	public final static String SART = "SART";
	public final static String TOTT = "TOTT";
	public final static String CURT = "CURT";

	//音量
	public static final String CVOL = "CVOL";
	/**
	 * Numeric volume and EQ codes held as short, next to the CVOL tag above them.
	 */
	public static final short CONTROL_FLAG_VOL = 0x5643;
	public static final short CONTROL_FLAG_EQ = 0x4551;

	//FM
	public static final String FMCF = "FMCF";
	public static final String FMCP = "FMCP";
	public static final String FMTF = "FMTF";

	public static final String CLUS = "CLUS";
	public static final String JLID = "JLID";
	public static final String CHAL = "CHAL";
	public static final String BTRT = "BTRT";
	public static final String APIC = "APIC";


	//每组相应可控命令
	public static final short CONTROL_FLAG_CHANGE_USB_SD = 0x4E44; //mode
	/**
	 * EQ sub-actions use 0 to 3, while EQ_SETTINGS is a main code, 0x88.
	 */
	public static final short CONTROL_FLAG_EQ_CONTROL = 0x01; //eq control
	public static final short CONTROL_FLAG_EQ_SAVE = 0x2; //eq save
	public static final short CONTROL_FLAG_EQ_RESET = 0x03; //eq reset
	public static final short CONTROL_FLAG_EQ_CHOOSE = 0x0; //eq choose
	public static final short CONTROL_FLAG_EQ_SETTINGS = 0x88; //eq settings

	/**
	 * 0x4944 is also CONTROL_DEVICE_ID_VERSION.
	 */
	public static final short CONTROL_FLAG_GET_ID3 = 0x4944; //get id3

	public static final short CONTROL_FLAG_ALARM = 0x414C; //设置闹钟
	public static final short CONTROL_FLAG_CYCLE = 0x4359; //设置循环模式
	public static final short CONTROL_FLAG_MODESTATUS = 0x4D53; //设备模式运行状态

	/**
	 * Within these common commands, NEXT and PAUSE are both 1 and PREV and PLAY are both 0. The
	 * command group they are sent with decides which one is meant.
	 */
	public static final short CONTROL_FLAG_DEVICE_NEXT = 1; //播放下一首(公共指令)
	public static final short CONTROL_FLAG_DEVICE_NEXT_FAST = 2; //快进(公共指令)
	public static final short CONTROL_FLAG_DEVICE_PREV = 0; //播放上一首(公共指令)
	public static final short CONTROL_FLAG_DEVICE_PREV_FAST = 3; //快退(公共指令)
	public static final short CONTROL_FLAG_DEVICE_PLAY = 0; //播放(公共指令)
	public static final short CONTROL_FLAG_DEVICE_PAUSE = 1; //暂停(公共指令)

	public static final short CONTROL_FLAG_MIC_ON = 0x77;
	public static final short CONTROL_FLAG_MIC_OFF = 0x78;


	/**
	 * Phone play and pause are 0x02 and 0x03, above the device play and pause values of 0x00 and
	 * 0x01.
	 */
	public static final byte DEVICE_PHONE_STAUS_PLAY = 0x02; //手机播放
	public static final byte DEVICE_PHONE_STATUS_PAUSE = 0x03; //手机静音暂停

	/**
	 * 设备存储介质
	 */
	public final static byte DEVICE_MUSIC_USB_MODE = 0; //USB 模式
	/**
	 * Storage medium: 0 for USB, 1 for SD.
	 */
	public final static byte DEVICE_MUSIC_SD_MODE = 1; //SD 模式

	/**
	 * 更新音乐模式的状态;
	 */
	public final static byte DEVICE_MUSIC_MODE_ALL_DEVICE_CYCLE = 0; //所有设备循环
	/**
	 * Music modes run 0 to 4, with folder cycle at 4. The cycle-mode set below puts folder repeat
	 * at 1, so the two sets are not interchangeable.
	 */
	public final static byte DEVICE_MUSIC_MODE_SINGLE_DEVICE_CYCLE = 1; //单个设备循环
	public final static byte DEVICE_MUSIC_MODE_SINGLE_TRACK_CYClE = 2; //单个设备单曲循环
	public final static byte DEVICE_MUSIC_MODE_SINGLE_RANDOM = 3; //单个设备随机循环
	public final static byte DEVICE_MUSIC_MODE_FOLDER_CYCLE = 4; //文件夹循环

	/**
	 * EQ的MODE
	 */
	public final static byte DEVICE_MUSIC_EQ_MODE_NORMAL = 0x00; //EQ Normal
	/**
	 * EQ presets are consecutive from 0x00 to 0x05.
	 */
	public final static byte DEVICE_MUSIC_EQ_MODE_ROCK = 0x01; //EQ Rock
	public final static byte DEVICE_MUSIC_EQ_MODE_POP = 0x02;   //EQ Pop
	public final static byte DEVICE_MUSIC_EQ_MODE_CLASSIC = 0x03;   //EQ Classic
	public final static byte DEVICE_MUSIC_EQ_MODE_JAZZ = 0x04;   //EQ Jazz
	public final static byte DEVICE_MUSIC_EQ_MODE_COUNTRY = 0x05; //EQ Country


	/**
	 * FM State
	 */
	public final static byte DEVICE_FM_SEARCH_UP = 0x01;
	/**
	 * Search direction: up is 1 and down is 2, so 0 is neither.
	 */
	public final static byte DEVICE_FM_SEARCH_DOWN = 0x02;

	/**
	 * FM channel and point operations are numbered 0 to 7.
	 */
	public final static byte DEVICE_FM_PREVIOUS_CHANNEL = 0x00; //FM 上一个频道
	public final static byte DEVICE_FM_NEXT_CHANNEL = 0x01; //FM 下一个频道
	public final static byte DEVICE_FM_PREVIOUS_CHANNEL_POINT = 0x02; //FM 上一个 频点
	public final static byte DEVICE_FM_NEXT_CHANNEL_POINT = 0x03; //FM下一个 频点
	public final static byte DEVICE_FM_NEXT_SAVE_CHANNEL_POINT = 0x04; //FM保存 频点
	public final static byte DEVICE_FM_NEXT_DELETE_CHANNEL = 0x05; // FM 删除频道
	public final static byte DEVICE_FM_NEXT_CHOOSE_CHANNEL = 0x06; // FM选择频道
	public final static byte DEVICE_FM_NEXT_CHOOSE_CHANNEL_POINT = 0x07; // FM 选择频点
	/**
	 * The enable flags reuse 0x00 and 0x02, so they only make sense in their own field.
	 */
	public final static byte DEVICE_FM_CHANNEL_ALL = 0x00; // FM 所有频道使能
	public final static byte DEVICE_FM_CHANNEL_SEARCH = 0x02; // FM 搜索频道使能


	/**
	 * RECORD State
	 */
	public final static byte DEVICE_STAUS_RECORD_FM = 0x09;//fm record
	/**
	 * Record sources run 0x09 to 0x0b and continue the device status numbering. RTC alarming
	 * follows at 0x0c.
	 */
	public final static byte DEVICE_STAUS_RECORD_AUX = 0x0a;//aux record
	public final static byte DEVICE_STAUS_RECORD_MIC = 0x0b;//mic record

	/**
	 * RTC STATE
	 */
	public final static byte DEVICE_STAUS_RTC_ALARMING = 0x0c;


	/**
	 * music  cycle mode
	 */
	public final static byte DEVICE_MUSIC_CYCLE_MODE_REPEAT_ALL = 0x00; //repeat all
	/**
	 * Repeat modes are numbered 0 to 3.
	 */
	public final static byte DEVICE_MUSIC_CYCLE_MODE_REPEAT_FOLDER = 0x01; //repeat folder
	public final static byte DEVICE_MUSIC_CYCLE_MODE_REPEAT_ONE = 0x02; //repeat one
	public final static byte DEVICE_MUSIC_CYCLE_MODE_RANDOM = 0x03; //repeat random






	/**
	 * 使用于音乐模式的播放状态
	 */
	public final static byte DEVICE_STAUS_UDISK_PLAY = 0x00; //U盘在播放
	/**
	 * U-disk previous is 0x02 and next is 0x03, so next has the higher value.
	 */
	public final static byte DEVICE_STAUS_UDISK_PAUSE = 0x01; //U盘的暂停
	public final static byte DEVICE_STAUS_UDISK_NEXT_SONG = 0x03; //U盘下一首
	public final static byte DEVICE_STAUS_UDISK_PREVIOUS_SONG = 0x02; //U盘上一首

	/**
	 * 使用于CYCLE MODE的播放状态
	 */
	public final static byte PHONE_MUSIC_MODE_RANDOM = 0x00; //随机播放
	/**
	 * Phone cycle modes start at random = 0, a different numbering from the device cycle modes.
	 */
	public final static byte PHONE_MUSIC_ALL_LOOP = 0x01; //全部循环
	public final static byte PHONE_MUSIC_CYCLE_MODE_SEQUENTIAL = 0x02; //顺序循环
	public final static byte PHONE_MUSIC_CYCLE_MODE_SINGLE_TRACK = 0x03; //单曲播放

	/**
	 * 其他设备状态
	 */
	public final static byte DEVICE_STAUS_MUS_DEL_OK = 0x0E; //U盘模式中文件删除成功
	/**
	 * The cast stores 0xFF as -1. A status read as an unsigned int (255) only matches it after a
	 * (byte) cast, or after masking this constant with & 0xFF.
	 */
	public final static byte DEVICE_STAUS_NO_DEAL = (byte)0xFF; //无操作

	public static final String LGRR = "LGRR";

	/**
	 * Light tags from here on are four-character strings, with meanings given by the trailing
	 * comments.
	 */
	public static final String LCRU = "LCRU"; //灯的工作状态(循环,信号音乐，单频)
	public static final String LEFF = "LEFF"; //灯的效果
	public static final String LMOD = "LMOD"; //设置灯的模式(信号音乐， 单频)
	public static final String LSCE = "LSCE"; //设置情景

	public static final String LRED = "LRED"; //颜色
	/**
	 * Only LRED has a label. The other colour or level tags stand as named.
	 */
	public static final String LBLU = "LBLU";
	public static final String LBRI = "LBRI";
	public static final String LWHI = "LWHI";
	public static final String LBLK = "LBLK";

	public static final byte AC41_BT_SDK_00 = 0x0;
	/**
	 * These SDK identifiers are 0, 1, 2 and 0x50, which is 80 and fits in a byte without a cast.
	 */
	public static final byte AC41_BT_SDK_01 = 0x01;
	public static final byte AC41_BT_SDK_02 = 0x02;
	public static final byte AC41_BT_SDK_50 = (byte)0x50;

	public static final String PLCU = "PLCU";
	/**
	 * 30583 is below the short maximum of 32767, so it needs no cast.
	 */
	public static final short SOCKET_SOURCE_DATA = 30583;
	/**
	 * Declared as int 254. A signed byte holding 0xFE reads as -2, so mask the byte with & 0xFF
	 * before comparing.
	 */
	public static final int MODE_COMMAND = 0xfe;

	/**
	 * 17477 fits in a short. It is given in decimal, unlike most command codes here.
	 */
	public static final short CONTROL_FLIE_MUSIC_DELETE = 17477;
}
