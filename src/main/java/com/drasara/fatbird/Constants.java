/*
 * Collects the fixed values the rest of the app reads: server addresses built from the base
 * address SERVER, two sublists that reuse some of those addresses, EventBus event names for each
 * device type, byte commands for two device families, and the Bluetooth UUIDs. SERVER is read from
 * the system property once, when Constants is first initialised. Setting the property after that
 * changes nothing. The command arrays are shared and not final, so writing into one changes it for
 * every other user.
 */
package com.drasara.fatbird;

import java.util.UUID;

/**
 * 常量：服务器地址、免登录地址、设备指令、蓝牙 UUID 和 EventBus 事件名。
 */
public class Constants {

    /**
     * Base address of the app's server, read from the setting "fatbird.server"; by default this
     * machine's loopback.
     */
    public static final String SERVER = System.getProperty("fatbird.server", "http://127.0.0.1:8080");

    /**
     * 服务器接口。Every field is an address; RequestUtils sends these with POST.
     */
    public static class UrlPost {
        /**
         * These fields are static but not final. Each is SERVER followed by a path and is fixed
         * when UrlPost is loaded. Reassigning one at run time does not update the copies already
         * held in IgnoreKey and AddDec.
         */
        public static String URL_KEY_LOGIN = SERVER + "/user/keyLogin";
        public static String URL_THIRDPARTYLOGIN = SERVER + "/user/thirdPartyLogin";
        public static String URL_SMS_REQUEST2 = SERVER + "/user/smsRequest";
        public static String URL_SMS_REGIST = SERVER + "/user/smsRegist";
        public static String URL_EMAIL_REGISTORLOGIN = SERVER + "/user/emailRegistOrLogin";
        public static String URL_PASSWORLD_LOGIN = SERVER + "/user/passwordLogin";
        public static String URL_EMAIL_REGIST = SERVER + "/user/emailRegist";
        public static String URL_EMAIL_REQUEST = SERVER + "/user/emailRequest";
        public static String URL_EMAIL_CHANGE = SERVER + "/user/emailChange";
        public static String URL_USERINFOR = SERVER + "/user/userInfor";
        public static String URL_UPLOAD_HEAD = SERVER + "/user/uploadHead";
        /** Prefix of a head image path that the server returns relative. */
        public static String URL_UPLOAD_HEADSTATART = SERVER + "/head/";
        public static String URL_GET_LIVINGINFO = SERVER + "/user/getLivingInfo";
        public static String URL_SAVE_LIVINGINFO = SERVER + "/user/saveLivingInfo";
        public static String URL_USERINFOR_ATTACH = SERVER + "/user/attach";
        public static String URL_GETUPDATE = SERVER + "/app/getUpdate";
        public static String URL_FEEDBACK = SERVER + "/app/feedback";
        public static String URL_UPDEBUGLOG = SERVER + "/app/debugLog";
        public static String URL_GET_MESSAGEDETAIL = SERVER + "/app/messageDetail";
        public static String URL_MXINFO = SERVER + "/app/mxInfo";
        public static String URL_DEV_BIND = SERVER + "/device/bind";
        public static String URL_UPDATE_PRODUCTINFO = SERVER + "/device/updateProductInfo";
        public static String URL_SNORE_MEDIA = SERVER + "/device/snoreMedia";
        public static String URL_DEV_DATA = SERVER + "/device/data";
        public static String URL_GET_RANK = SERVER + "/device/rank";
        public static String URL_REC_DATA = SERVER + "/rec/data";
        public static String URL_REC_MINUTEDATA = SERVER + "/rec/minuteData";
        public static String URL_REC_MEDIA_STRATEGY = SERVER + "/rec/mediaStrategy";
        public static String URL_REC_MEDIA = SERVER + "/rec/media";
        public static String URL_GET_RECDATE = SERVER + "/rec/statistics";
        public static String URL_GET_RECRANK = SERVER + "/rec/rank";
        /** 网页，后接语言 */
        public static String URL_PERSONALHELP = SERVER + "/page/personalHelp?language=";
        /**
         * Like the address above, this one ends in "language=". The caller appends the language
         * code by concatenation, not String.format; appending "en", for example, gives SERVER +
         * "/page/appPact?language=en".
         */
        public static String URL_APP_PACT = SERVER + "/page/appPact?language=";
        public static String URL_BIDNHELPE = SERVER + "/page/bindHelp?language=";
        /** 网页，String.format 填入语言 */
        public static String URL_HELPE = SERVER + "/page/help?language=%s";
        /**
         * This address has one %s, so String.format(URL_FOUND, lang) fills it in. Concatenating
         * instead would leave the literal %s in the address.
         */
        public static String URL_FOUND = SERVER + "/page/found?language=%s";
        /** 网页，String.format 填入客户端类型、语言、版本 */
        public static String URL_VERSIONINFOR = SERVER + "/page/versionInfor?clientType=%s&language=%s&version=%s";
    }

    /**
     * 不需要登录 key 的接口
     */
    public static class IgnoreKey {
        /**
         * Only the eight addresses listed here are in this group. The key login address and the
         * other UrlPost addresses are not.
         */
        public static String URL_THIRDPARTYLOGIN = UrlPost.URL_THIRDPARTYLOGIN;
        public static String URL_SMS_REQUEST2 = UrlPost.URL_SMS_REQUEST2;
        public static String URL_SMS_REGIST = UrlPost.URL_SMS_REGIST;
        public static String URL_EMAIL_REGISTORLOGIN = UrlPost.URL_EMAIL_REGISTORLOGIN;
        public static String URL_PASSWORLD_LOGIN = UrlPost.URL_PASSWORLD_LOGIN;
        public static String URL_EMAIL_REGIST = UrlPost.URL_EMAIL_REGIST;
        public static String URL_EMAIL_REQUEST = UrlPost.URL_EMAIL_REQUEST;
        public static String URL_EMAIL_CHANGE = UrlPost.URL_EMAIL_CHANGE;
    }

    /**
     * 请求头需要加密手机号的接口
     */
    public static class AddDec {
        /**
         * Only the two SMS addresses belong to this group, and both also appear in IgnoreKey.
         */
        public static String URL_SMS_REQUEST2 = UrlPost.URL_SMS_REQUEST2;
        public static String URL_SMS_REGIST = UrlPost.URL_SMS_REGIST;
    }

    /**
     * EventBus 事件名，后缀为设备类型
     */
    public static class EventBus {
        public static class ZHQ {
            /**
             * Concatenating the int suffix gives a plain string, so this value is
             * "sleeplecooconnectcomplete2". The three classes differ only in that suffix (2, 10,
             * 11), so a listener must use the class for the device type it waits for.
             */
            public static final String CONNECTCOMPLETE = "sleeplecooconnectcomplete" + 2;
            public static final String DATA_COMPLETE = "sleeplecoodata_complete" + 2;
            public static final String REMOVEDEVICE = "sleeplecooremove.device" + 2;
        }

        public static class HSBL {
            /**
             * Suffix 10 is the same number that NoBindHSBLActivity puts in the "obj" extra.
             */
            public static final String CONNECTCOMPLETE = "sleeplecooconnectcomplete" + 10;
            public static final String DATA_COMPLETE = "sleeplecoodata_complete" + 10;
            public static final String REMOVEDEVICE = "sleeplecooremove.device" + 10;
        }

        public static class STIMULATE {
            public static final String CONNECTCOMPLETE = "sleeplecooconnectcomplete" + 11;
            public static final String DATA_COMPLETE = "sleeplecoodata_complete" + 11;
            public static final String REMOVEDEVICE = "sleeplecooremove.device" + 11;
        }
    }

    /**
     * 止鼾器、呼吸宝指令：头 0xA0，[1] 指令码，[2] 状态，[3] 数据长度，[4..] 数据
     */
    public static class Cmd {
        /**
         * The first four bytes are header, command code, status and length. A length of 0x00 means
         * nothing follows, so this command and most others here are exactly four bytes.
         */
        public static byte[] CMD_CONN_CHECK = {(byte) 0xA0, 0x12, 0x00, 0x00};
        public static byte[] CMD_DEVICEINFO_QUERY = {(byte) 0xA0, 0x13, 0x00, 0x00};
        public static byte[] CMD_PRODUCT_QUERY = {(byte) 0xA0, 0x14, 0x00, 0x00};
        public static byte[] CMD_POWER = {(byte) 0xA0, 0x17, 0x00, 0x00};
        /**
         * The length 0x06 is followed by six zero data bytes, giving 4 + 6 = 10 bytes in all.
         * Filling those bytes in place changes this shared array for every later user.
         */
        public static byte[] CMD_TIME = {(byte) 0xA0, 0x18, 0x00, 0x06, 0, 0, 0, 0, 0, 0};
        /**
         * The length 0x04 is followed by four data bytes, giving eight bytes in all.
         */
        public static byte[] CMD_SNORSENSITIVITY = {(byte) 0xA0, 0x16, 0x00, 0x04, 0, 0, 0, 0};
        public static byte[] CMD_NEW_SYNC = {(byte) 0xA0, 0x24, 0x00, 0x00};
        /**
         * This uses the same command code 0x24 as CMD_NEW_SYNC and differs only in the status
         * byte, 0x03.
         */
        public static byte[] CMD_NEW_SYNC2 = {(byte) 0xA0, 0x24, 0x03, 0x00};
        /**
         * This differs from CMD_NEW_SYNC2 only in its last byte, 0x01 instead of 0x00.
         */
        public static byte[] CMD_NEW_SYNC3 = {(byte) 0xA0, 0x24, 0x03, 0x01};
        public static byte[] CMD_CLEAR = {(byte) 0xA0, 0x25, 0x00, 0x00};
        public static byte[] CMD_DISCONNERION = {(byte) 0xA0, 0x26, 0x00, 0x00};
        public static byte[] CMD_DEBUG = {(byte) 0xA0, 0x15, 0x00, 0x00};
        public static byte[] CMD_FW_UP = {(byte) 0xA0, 0x11, 0x00, 0x00};
    }

    /**
     * 电极贴指令：头 0x1A，布局同 Cmd
     */
    public static class Cmd2 {
        /**
         * These use the same layout and command codes as Cmd but with header 0x1A instead of 0xA0.
         * A device of either family is addressed by choosing the class, not by editing bytes.
         */
        public static byte[] CMD_CONN_CHECK = {0x1A, 0x12, 0x00, 0x00};
        public static byte[] CMD_DEVICEINFO_QUERY = {0x1A, 0x13, 0x00, 0x00};
        public static byte[] CMD_PRODUCT_QUERY = {0x1A, 0x14, 0x00, 0x00};
        public static byte[] CMD_POWER = {0x1A, 0x17, 0x00, 0x00};
        public static byte[] CMD_SNORSENSITIVITY = {0x1A, 0x16, 0x00, 0x04, 0, 0, 0, 0};
        /**
         * Code 0x19 appears only in Cmd2. Otherwise this is laid out like CMD_SNORSENSITIVITY:
         * eight bytes, four of them data.
         */
        public static byte[] CMD_SNORSENSITIVITYNEW = {0x1A, 0x19, 0x00, 0x04, 0, 0, 0, 0};
        public static byte[] CMD_NEW_SYNC = {0x1A, 0x24, 0x00, 0x00};
        public static byte[] CMD_NEW_SYNC2 = {0x1A, 0x24, 0x03, 0x00};
        public static byte[] CMD_NEW_SYNC3 = {0x1A, 0x24, 0x03, 0x01};
        public static byte[] CMD_CLEAR = {0x1A, 0x25, 0x00, 0x00};
        public static byte[] CMD_DISCONNERION = {0x1A, 0x26, 0x00, 0x00};
        public static byte[] CMD_DEBUG = {0x1A, 0x15, 0x00, 0x00};
        public static byte[] CMD_FW_UP = {0x1A, 0x11, 0x00, 0x00};
    }

    /**
     * 蓝牙串口服务
     */
    public static class Uuid {
        /**
         * Each UUID is parsed once when the class loads. A malformed string would make
         * UUID.fromString throw and fail class initialisation.
         */
        public static final UUID RX_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
        public static final UUID RX_CHAR_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
        public static final UUID TX_CHAR_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
        public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
        public static final UUID DFU_RX_SERVICE_UUID = UUID.fromString("00001530-1212-efde-1523-785feabcd123");
    }
}
