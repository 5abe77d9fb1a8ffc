/*
 * Holds the app's shared constants in one interface: server path fragments, local database names
 * and versions, preference store names, input limits, user-facing text, and lookup tables that tie
 * sensor, action and criteria ids to labels, icons and values. Many text constants are String
 * arrays with one slot per language, in the order of LOGIN_REGION, so one language index reads the
 * matching text from each of them. Several tables are parallel: an id array, a label array and a
 * drawable array share positions, so an entry has to be added, removed or reordered in all of them
 * together. Nothing here runs; every value is read directly by name.
 */
package com.torletec.iot.ehome;

/**
 * Every field of an interface is implicitly public, static and final, so each name below is one
 * shared constant. A class that implements ApkInfo can use the names unqualified; any other class
 * writes ApkInfo.NAME. final fixes only each array reference, not the array's elements, so a write
 * to an element is seen by every reader of that array.
 */
public interface ApkInfo {
    /**
     * int and String fields set from literals are compile-time constants, so Java copies their
     * values into each class that reads them. After changing a limit here, every class that reads
     * it has to be recompiled before it sees the new number. The two NAME limits are independent
     * values, 40 and 20.
     */
    int NAME_LIMIT_LENGTH1 = 40; //name max
    /**
     * Holds 20, the same number as OTHERS_LIMIT_LENGTH2 and ID_LIMIT_LENGTH, yet each is its own
     * literal, so any one of them can change without moving the others.
     */
    int NAME_LIMIT_LENGTH2 = 20; //name max
    /**
     * At 10, the tightest cap in this group. EVENT_LIMIT_COUNT and RULE_LIMIT_COUNT also hold 10,
     * but they are separate literals, so changing one leaves the others as they are.
     */
    int SVR_NAME_LIMIT_LENGTH = 10; //svr name max
    /**
     * The largest limit here, 50. It is paired with OTHERS_LIMIT_LENGTH2 at 20 in the same way the
     * NAME pair splits 40 and 20.
     */
    int OTHERS_LIMIT_LENGTH1 = 50; //others max
    int OTHERS_LIMIT_LENGTH2 = 20; //others max
    /**
     * An id cap of 20. It stands apart from the login and account texts, such as HOMEID_CONDITION
     * and LOGIN_EMPTY, which state no length at all.
     */
    int ID_LIMIT_LENGTH = 20; //id max
    /**
     * 0xe1 is 225 in decimal. A request code is handed back together with its result, so this
     * number has to stay distinct from PLAY_SERVICES_RESOLUTION_REQUEST (9000) and from any other
     * request code the app uses. Otherwise one result could be taken for the other.
     */
    int REQUEST_PERMISSION_CODE = 0xe1;  // set request permission code
    /**
     * A second request code, kept apart from REQUEST_PERMISSION_CODE (225). If both results arrive
     * through one handler, these two differing numbers are the only thing that tells them apart.
     */
    int PLAY_SERVICES_RESOLUTION_REQUEST = 9000; //google mobile service
    String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID"; //gcm sender id
    String[] REQUEST_PERMISSION_FINISH = {"Open permission finish", "開啟權限完成", "开启权限完成", "完了するためのオープンなアクセス許可"}; //set request permission message
    /**
     * Same layout as REQUEST_PERMISSION_FINISH: index 0 English through index 3 Japanese.
     */
    String[] GCM_SERVICE_START = {"SmartHome Service Start", "SmartHome服務啟動", "SmartHome服务启动", "サービススタート"}; //service start message

    /*server check*/
    String Server_IP_Check = "http://iotdemo.example:7777/api/check"; //server connection test
    /**
     * A compile-time false. An if on this constant is a constant condition, so the Java compiler
     * may leave the guarded branch out of the class file entirely. Turning the check on means
     * changing the value here and recompiling the classes that read it, not setting anything at
     * run time.
     */
    boolean VERSION_CHECK = false; //app version check
    /**
     * Ends with an open query parameter and no value, so the version id is appended straight after
     * it. With an id of 12, for example, the path becomes /apkversion?versionId=12. Unlike the
     * /api/ paths further down, it carries no /api prefix.
     */
    String API_VERSION = "/apkversion?versionId=";  //apk version query
    /**
     * Also lacks the /api prefix and carries no query string. Placed after a server base, it gives
     * that base followed by /apkdownload.
     */
    String API_DOWNLOAD_APK = "/apkdownload"; //apk download

    /* Local DB define */
    String DBName = "ECSeHomeAppSensor.db"; //sensor mode db name
    /**
     * The sensor, event and rule stores are three separate database files with their own version
     * numbers: 7, 5 and 5. Raising one version concerns only the database whose name sits beside
     * it. The event and rule versions being equal ties nothing together.
     */
    int DBVersion = 7; //sensor mode db version
    /**
     * Must stay distinct from DBName and ruleDBName. Two stores given the same file name would
     * open one and the same database.
     */
    String eventDBName = "ECSeHomeAppEvent.db"; //event mode db name
    /**
     * Independent of DBVersion. Bump it only when the event store's own layout changes.
     */
    int eventDBVersion = 5; //event mode db version
    /**
     * Third store name. Like the other two, it ends in .db and shares the same leading text, so it
     * differs from them only by the word in the middle.
     */
    String ruleDBName = "ECSeHomeAppRule.db"; //rule mode db name
    /**
     * Equal to eventDBVersion at 5, but each is a separate literal, so only the one whose schema
     * changed should be raised.
     */
    int ruleDBVersion = 5; //rule mode db version
    /**
     * The name carries no unit. Java's URLConnection setConnectTimeout and setReadTimeout take
     * milliseconds, where 5000 means five seconds, so the meaning depends on the API that receives
     * the value. NET_TIMEOUT below is the fixed English text for a timed-out connection.
     */
    int URL_TIMEOUT = 5000; //api timeout
    /**
     * Preference store name. On Android each name opens its own store, so clearing this one leaves
     * the entries under spCountID in place, and the reverse holds too.
     */
    String spID = "ECSeHome"; //shared preferences id
    /**
     * Keeps the notification count in a store of its own, under a name that extends spID. It still
     * opens separately from spID.
     */
    String spCountID = "ECSeHomeNotiCount"; //shared preferences count id
    /**
     * Caps event records at 10. EVENT_LIMIT_MSG spells the number 10 out in each of its four
     * language texts. If this value changes, those messages keep stating the old figure until they
     * are edited as well.
     */
    int EVENT_LIMIT_COUNT = 10; //event mode max count
    /**
     * Caps rule records at 10. RULE_LIMIT_MSG writes 10 into its English, Chinese and Japanese
     * texts, so that array has to change together with this count.
     */
    int RULE_LIMIT_COUNT = 10; //rule mode max count

    /*Server Authorization*/
    boolean Server_Authorization = true;
    /**
     * Credential text read together with the Server_Authorization switch above. It is one app-wide
     * value, not a per-region or per-language entry, so all of REGION_SERVERIP shares the same
     * setting.
     */
    String Server_Authorization_Data = "USERNAME:PASSWORD"; //authorization data

    /*IPCam account*/
    String IPCAM_ADMIN_ACCOUNT = "admin";
    /**
     * Read together with IPCAM_ADMIN_ACCOUNT. Both are single app-wide strings, not values held
     * per device.
     */
    String IPCAM_ADMIN_PWD = "IPCAM_ADMIN_PASSWORD";

    /*LOG Setting*/
    boolean ShowHistory = true;
    /**
     * Offline threshold in hours. To compare it with an elapsed time, convert it to the same unit
     * first: 24 hours is 86,400 seconds or 86,400,000 milliseconds.
     */
    int OFFLINE_HOURS = 24;  //device offline hours
    int NOTI_DAYS = -1;
    int NO_BETTERY = 13; //no battery

    /*API Command*/
    String API_USERCHECK = "/api/user-check"; //user check
    /**
     * Account calls run from here down to API_FORGETPASSWORD. Each path starts with /api/ and
     * names no host, so it needs a server base in front of it, such as an entry of
     * REGION_SERVERIP. The strings follow no single naming rule, so each path must be copied
     * exactly rather than worked out from its neighbours.
     */
    String API_USERLIST = "/api/account-list"; //user list
    /**
     * Inserting a user has its own path, separate from API_USERUPDATE. Add and update are not one
     * endpoint switched by a flag.
     */
    String API_USERADD = "/api/insert-user"; //user add
    String API_USERUPDATE = "/api/update-user-info"; //user update
    /**
     * Updating a user's phone id goes to its own path rather than through API_USERUPDATE. A change
     * to the phone id alone therefore uses this constant.
     */
    String API_USERPHONEID = "/api/update-user-phoneId"; //user phone id add
    String API_USERDELETE = "/api/delete-user"; //user delete
    /**
     * The path is re-sendmail, with a hyphen only after re; it is literal text, and the constant
     * is the only place it is spelled out.
     */
    String API_RESEND = "/api/re-sendmail"; //re-sendemail
    /**
     * Ends the account group. The matching prompt text defined in this file is SEND_PWDMAIL_MSG,
     * and the button label is action_forPassword.
     */
    String API_FORGETPASSWORD = "/api/forget-pwd";  //forget password
    /**
     * Gateway calls run down to API_GWUNBIND. Several of these paths start with a capital G, and
     * API_GWUNBIND uses underscores where its neighbours use hyphens. They are literal path text,
     * so any change here changes the request the server receives.
     */
    String API_GWLIST = "/api/getGatewaylist"; //gateway list
    /**
     * Capitalised Gw and a hyphenated tail. The related texts in this file are gw_title and
     * gw_name, and they are limited only by the NAME limits above.
     */
    String API_GWEDIT = "/api/Gw-editor-name"; //gateway name update
    /**
     * Renames a sensor. The path reads rename-device, not sensor-anything, so search for this
     * constant rather than for a path word when tracing sensor renames.
     */
    String API_SENSOREDIT = "/api/rename-device"; //sensor name update
    /**
     * Opens join mode on a gateway. GATEWAY_ADDMODE_PROCESS and GATEWAY_ADDMODE_COUNTDOWN are the
     * texts this file defines for join mode being active.
     */
    String API_GWJOINMODE = "/api/open-join-mode"; //gw join mode on
    /**
     * Binding uses hyphens and a capital G; the unbind path just below uses underscores
     * throughout. The two paths cannot be built from each other by swapping one word.
     */
    String API_GWBIND = "/api/Gw-bind-HomeId"; //gw bind add
    /**
     * Unbinding path with underscores, Gw_unbind_HomeId. Its case and separators are part of the
     * string as sent.
     */
    String API_GWUNBIND = "/api/Gw_unbind_HomeId"; //gw unbind
    /**
     * Device calls run down to API_SENSORDELETE. The delete path is delete-sensor-mode, not a
     * delete-device form, so it cannot be guessed from the list path get-devices.
     */
    String API_SENSORLIST = "/api/get-devices"; //device list
    /**
     * Changes the alert setting of one device. NOTIFY_VALUE_ID holds the Y and N pair this file
     * defines for notification on and off.
     */
    String API_SENSORNOTI = "/api/set-device-notify"; //alert change
    /**
     * The all-device variant of API_SENSORNOTI. The two paths differ only by the set-all- prefix.
     */
    String API_SENSORNOTI_ALL = "/api/set-all-device-notify"; //alert change all
    /**
     * Sensor scan path. SCAN_CONFIRM_MSG, SCAN_SUCCESS and SCAN_ERROR are the scan texts this file
     * defines, each in four language slots.
     */
    String API_SENSORSCAN = "/api/scan"; //scan sensor
    String API_SENSORVALUE = "/api/get-device-value-all"; //value by device type
    /**
     * Sends a value to a device. ACTION_VALUE_ID uses 1 for on and 0 for off, and CRITERIA_TYPE_ID
     * uses the same 0 and 1 for its off/on group.
     */
    String API_SENSORSETVALUE = "/api/set-device-value"; //value send
    String API_SENSORDELETE = "/api/delete-sensor-mode"; //sensor delete
    /**
     * Zone calls run down to API_ZONE_MAP_RESET. The two map paths handle the link between devices
     * and zones; the update, add and delete paths handle the zone records themselves.
     */
    String API_ZONE_LIST = "/api/get-zones"; //zone list
    String API_ZONE_UPDATE = "/api/update-zone"; //zone update
    String API_ZONE_ADD = "/api/add-zone"; //zone new
    String API_ZONE_DELETE = "/api/delete-zone"; //zone delete
    /**
     * Maps a device to a zone. Resetting that mapping is a separate path, reset-device-zone,
     * rather than a mapping to an empty zone.
     */
    String API_ZONE_MAP = "/api/map-device-zone"; //zone mapping
    String API_ZONE_MAP_RESET = "/api/reset-device-zone"; //zone mapping reset
    /**
     * Notification list, followed by two delete paths: delete-notification clears all of them,
     * while delete-notification-byId removes one.
     */
    String API_NOTILIST = "/api/get-notification"; //notification list
    String API_NOTIDELETE = "/api/delete-notification"; //notification delete all
    String API_NOTIDELETEID = "/api/delete-notification-byId"; //notification delete by ID
    /**
     * Rule calls. Active, disable and disable-all follow the same shape as the schedule-event
     * calls further down (API_EVENT_ACTIVE, API_EVENT_DISABLE and API_EVENT_DISABLE_ALL). Rules
     * and events therefore have matching operations under different path words.
     */
    String API_RULELIST = "/api/query-rule"; //rule list
    String API_RULE_ACTIVE = "/api/active-rule"; //rule active
    String API_RULE_DISABLE = "/api/disable-rule"; //rule disable
    /**
     * RULE_DISABLE_ERROR's English text ends in "fail count " with a trailing space, so it reads
     * as a prefix with a number placed after it, for example "Rule disable all failed: fail count
     * 2". Its Japanese slot has no such tail.
     */
    String API_RULE_DISABLE_ALL = "/api/disable-all-rule"; //rule disable all
    String API_RULE_DELETE = "/api/delete-rule"; //rule delete
    /**
     * Insert and update are separate paths for rules, as they are for events (API_EVENT_INSERT and
     * API_EVENT_UPDATE).
     */
    String API_RULE_INSERT = "/api/insert-rule"; //rule insert
    String API_RULE_UPDATE = "/api/update-rule"; //rule update
    /**
     * Turns a rule's notification setting. RULE_MENU's third group holds the Push Message and
     * Disable Message labels beside the alarm on and off drawables in RULE_MENU_ID.
     */
    String API_RULE_NOTIFY = "/api/notify-rule"; //rule notify
    /**
     * Ends in an open "?lan=" parameter, so a value is appended straight after it. The constant
     * itself does not fix which value goes there.
     */
    String API_SOP_DOWNLOAD = "/api/sendsop?lan="; //sop download
    /**
     * History data path. SERVICE_TYPE_HISTORY below lists ids 1, 2 and c as the types this file
     * marks for the history chart.
     */
    String API_SENSOR_HISTORY = "/api/get-history-data"; //sensor history data
    /**
     * Scenario calls run down to API_SCENARIO_ID_LIST. Items inside a scenario have their own add
     * and delete paths, API_SCENARIO_ADD_ITEM and API_SCENARIO_DELETE_ITEM, separate from adding
     * or deleting the scenario itself.
     */
    String API_SCENARIO_LIST = "/api/get-scenarios"; //scenario list
    /**
     * SCENARIO_EXECUTE_ERROR's two Chinese slots end with a failure-count label and a trailing
     * space, while its English and Japanese slots do not. A number appended after that text
     * therefore reads differently by language.
     */
    String API_SCENARIO_EXECUTE = "/api/excute-scenario"; //scenario execute
    String API_SCENARIO_DELETE = "/api/delete-scenario"; //scenario delete
    String API_SCENARIO_ADD = "/api/add-scenario"; //scenario add
    String API_SCENARIO_ADD_ITEM = "/api/add-device-to-scenario"; //scenario add device
    String API_SCENARIO_DELETE_ITEM = "/api/delete-device-scenario"; //scenario delete device
    /**
     * Updates a scenario's info, such as the name and image labelled by scenario_name and
     * scenario_image. This is separate from the item paths above it.
     */
    String API_SCENARIO_UPDATE_INFO = "/api/update-scenario-info"; //scenario update info
    /**
     * Fetches scenario values by id, separately from API_SCENARIO_LIST. SCENARIO_ID below holds
     * the four item-type keys io, sensornotify, rulenotify and eventnotify.
     */
    String API_SCENARIO_ID_LIST = "/api/get-scenario-value-all-byId"; //scenario id list
    /**
     * Schedule-event calls run down to API_EVENT_UPDATE. EVENT_LIMIT_COUNT caps events at 10, and
     * EVENT_REPEAT_ID gives the day codes 1 to 7, whose order matches EVENT_REPEAT_LIST with
     * Monday first.
     */
    String API_EVENTLIST = "/api/query-schedule-event"; //event list
    String API_EVENT_ACTIVE = "/api/active-schedule-event"; //event active
    String API_EVENT_NOTIFY = "/api/notify-schedule-event"; //event notify
    String API_EVENT_DISABLE = "/api/disable-schedule-event"; //event disable
    /**
     * Like RULE_DISABLE_ERROR, EVENT_DISABLE_ERROR's English text ends with "fail count " and a
     * trailing space, which leaves room for a number after it.
     */
    String API_EVENT_DISABLE_ALL = "/api/disable-all-schedule-event"; //event disable all
    String API_EVENT_DELETE = "/api/delete-schedule-event"; //event delete
    /**
     * Adds an event. Its date texts, EVENT_DATE_COMPARE_SMALL and EVENT_DATE_COMPARE, are separate
     * arrays in four language slots.
     */
    String API_EVENT_INSERT = "/api/insert-schedule-event"; //event add
    String API_EVENT_UPDATE = "/api/update-schedule-event"; //event update
    /**
     * Reads and writes camera settings. IPCAM_RTSP_PORT and IPCAM_HTTP_PORT hold the same English
     * text in all four of their language slots.
     */
    String API_IPCAM_INFO_GET = "/api/get-ipcam-info"; //get ipcam parameter
    String API_IPCAM_INFO_UPDATE = "/api/set-ipcam-info"; //update ipcam parameter

    /*FixedSetting*/
    String FILE_NOT_FOUND = "File not found"; //file not found
    /**
     * Fixed English texts with no language slots, unlike the arrays further down. Each is a plain
     * String, so no language index applies.
     */
    String NO_PERMISSION = "No permission"; //no permission
    String NET_TIMEOUT = "Server connect timeout"; //server connect timeout
    /**
     * Holds the same word as action_cancel[0] and CANCEL[0], but as a plain String rather than a
     * language array.
     */
    String NET_CANCEL = "Cancel"; //network cancel
    /**
     * NET_OK and OK hold equal literals. Java interns identical string literals, so NET_OK == OK
     * is true as well as NET_OK.equals(OK). Strings built at run time are not interned, so
     * comparisons against these should still use equals.
     */
    String NET_OK = "OK"; //network ok
    /**
     * Also equal to OK2[0], the English slot of the language array near the end of the file.
     */
    String OK = "OK"; //public result ok

    /*LanguageSetting*/
    String[][] PROCESS_RESULT = {
            /*success and error result*/
                    {"Success", "Fail"},
                    /*繁體中文*/
                    {"成功", "失敗"},
                    /*中文簡體*/
                    {"成功", "失败"},
                    /*日文*/
                    {"サクセス", "失敗します"},
            };

    /*LanguageSetting*/
    String[] NO_SAVE_DATA = {"Are you sure you do not store data and determines to leave?",
                             /*繁體中文*/
                             "您確定不儲存資料並確定離開 ?",
                             /*中文簡體*/
                             "您确定不储存数据并确定离开 ?",
                             /*日文*/
                             "あなたは必ずデータを保存し、残すことを決定していないですか？"
            };

    /*LanguageSetting*/
    String[] PERMISSION_ASK = {"You must allow this permission.",
                               /*繁體中文*/
                               "您必須允許此權限",
                               /*中文簡體*/
                               "您必须允许此权限",
                               /*日文*/
                               "あなたはこの権限を許可する必要があります"
            };

    /*LanguageSetting*/
    String[] STREAM_MODE_MUTE = {"Mute",
                                 /*繁體中文*/
                                 "靜音",
                                 /*中文簡體*/
                                 "静音",
                                 /*日文*/
                                 "ミュート"
    };

    /*LanguageSetting*/
    String[] STREAM_MODE_UNMUTE = {"Unmute",
                                /*繁體中文*/
                                "解除靜音",
                                /*中文簡體*/
                                "解除静音",
                                /*日文*/
                                "ミュートを解除します"
                                    };

    /*LanguageSetting*/
    String[] STREAM_VOLUME = {"Volume",
                              /*繁體中文*/
                              "音量",
                              /*中文簡體*/
                              "音量",
                              /*日文*/
                              "ボリューム"
    };

    /*LanguageSetting*/
    String[] NEW_VERSION_NO = {"New version No:",
                               /*繁體中文*/
                               "新版本:",
                               /*中文簡體*/
                               "新版本:",
                               /*日文*/
                               "新しいバージョン："
            };

    /*LanguageSetting*/
    String[] DOWNLOAD_NEW_VERSION = {"Start to download new version ?",
                                     /*繁體中文*/
                                     "是否確定下載新版本 ?",
                                     /*中文簡體*/
                                     "是否确定下载新版本 ?",
                                     /*日文*/
                                     "新しいバージョンをダウンロードしますか？"
            };

    /*LanguageSetting*/
    String[] APK_UPGRADE = {"Acme SmartHome upgrade...",
                            /*繁體中文*/
                            "SmartHome 升級中...",
                            /*中文簡體*/
                            "SmartHome升级中...",
                            /*日文*/
                            "Acmeスマートホームをアップグレードする"
            };

    /*LanguageSetting*/
    String[] APK_NO_UPDATE_VERSION = {"Currently the latest version",
                                      /*繁體中文*/
                                      "目前為最新版本",
                                      /*中文簡體*/
                                      "目前为最新版本",
                                      /*日文*/
                                      "現在のバージョンは最新バージョン"
            };

    /*LanguageSetting*/
    String[] VERSION_CHECK_ERROR = {"Version check error.",
                                    /*繁體中文*/
                                    "版本確認發生錯誤",
                                    /*中文簡體*/
                                    "版本确认发生错误",
                                    /*日文*/
                                    "バージョン検査エラー"
            };

    /*LanguageSetting*/
    String[] UPGRADE_ERROR = {"Update failed.",
                              /*繁體中文*/
                              "更新失敗",
                              /*中文簡體*/
                              "更新失败",
                              /*日文*/
                              "更新に失敗しました"
            };

    /*LanguageSetting*/
    String[] UPGRADE_MSG = {"After the update need to restart APP.",
                              /*繁體中文*/
                              "更新完成後須重新啟動APP",
                              /*中文簡體*/
                              "更新完成后须重新启动APP",
                              /*日文*/
                              "更新完了後アプリを再起動する"
            };

    /*LanguageSetting*/
    String[] IPCAM_PROCESS = {"IPCam processing...",
                              /*繁體中文*/
                              "IPCam 影像處理中...",
                              /*中文簡體*/
                              "IPCam 影像处理中...",
                              /*日文*/
                              "IPカメラ映像を処理中..."
            };

    /*LanguageSetting*/
    String[] IPCAM_WAIT = {"Please try later...",
                           /*繁體中文*/
                           "請稍後再試...",
                           /*中文簡體*/
                           "请稍后再试...",
                           /*日文*/
                           "後程再度お試しください..."
            };

    /*LanguageSetting*/
    String[] IPCAM_TRY_AGAIN = {"Please try again",
                                /*繁體中文*/
                                "請稍後再試",
                                /*中文簡體*/
                                "请稍后再试",
                                /*日文*/
                                "もう一度お試しください"
            };

    /*LanguageSetting*/
    String[] IPCAM_Setting_Title = {"IPCam Setting",
                                    /*繁體中文*/
                                    "IPCam 設定",
                                    /*中文簡體*/
                                    "IPCam 设定",
                                    /*日文*/
                                    "IPカメラ設定"
            };

    /*LanguageSetting*/
    String[] IPCAM_RTSP_PORT = {"RTSP Port",
                                /*繁體中文*/
                                "RTSP Port",
                                /*中文簡體*/
                                "RTSP Port",
                                /*日文*/
                                "RTSP Port"
            };

    /*LanguageSetting*/
    String[] IPCAM_HTTP_PORT = {"HTTP Port",
                                /*繁體中文*/
                                "HTTP Port",
                                /*中文簡體*/
                                "HTTP Port",
                                /*日文*/
                                "HTTP Port"
            };

    /*LanguageSetting*/
    String[] IPCAM_P2P_ERROR = {"P2P connection error",
                                /*繁體中文*/
                                "P2P 連線發生錯誤",
                                /*中文簡體*/
                                "P2P 联机发生错误",
                                /*日文*/
                                "P2P 接続エラー"
            };

    /*LanguageSetting*/
    String[] IPCAM_P2P_BIND_ERROR = {"Failed to start port mapping when binding because local port had been used by the other service in agent side",
                                /*繁體中文*/
                                "失敗綁定，因為本地端口已被其他服務啟動端口綁定",
                                /*中文簡體*/
                                "失败绑定，因为本地端口已被其他服务启动端口绑定",
                                /*日文*/
                                "ローカルポートはすでに他のサービスとマッピングしましたので、マッピングできません。"
            };

    /*LanguageSetting*/
    String[] IPCAM_P2P_UID_ERROR = {"P2P UID error",
                                /*繁體中文*/
                                "P2P UID 錯誤",
                                /*中文簡體*/
                                "P2P UID 错误",
                                /*日文*/
                                "P2P UIDエラー"
            };

    /*LanguageSetting*/
    String[] IPCAM_P2P_HTTP_ERROR = {"P2P HTTP connection error",
                                    /*繁體中文*/
                                    "P2P HTTP 連線發生錯誤",
                                    /*中文簡體*/
                                    "P2P HTTP 联机发生错误",
                                    /*日文*/
                                    "P2P HTTP 接続エラー"
            };

    /*LanguageSetting*/
    String[] IPCAM_P2P_DISCONNECT = {"P2P disconnected",
                                     /*繁體中文*/
                                     "P2P 連線中止",
                                     /*中文簡體*/
                                     "P2P 联机中止",
                                     /*日文*/
                                     "P2P接続中止"
            };

    /*LanguageSetting*/
    String[] IPCAM_PLAY_TITLE = {"Play",
                                /*繁體中文*/
                                "播放",
                                /*中文簡體*/
                                "播放",
                                /*日文*/
                                "再生します"
            };

    /*LanguageSetting*/
    String[] FILE_DOWNLOAD_ERROR = {"avi file download failure",
                                /*繁體中文*/
                                "檔案下載失敗",
                                /*中文簡體*/
                                "档案下载失败",
                                /*日文*/
                                "avi ファイルをダウンロード"
            };

    /*LanguageSetting*/
    String[] FILE_DOWNLOAD_MSG = {"File downloading...",
                                     /*繁體中文*/
                                     "檔案下載中...",
                                     /*中文簡體*/
                                     "档案下载中...",
                                     /*日文*/
                                     "ファイルをダウンロード中"
            };

    /*LanguageSetting*/
    String[] EVENT_DATE_COMPARE_SMALL = {"Event starting date is passed",
                             /*繁體中文*/
                             "事件日期不能小於今日",
                             /*中文簡體*/
                             "事件日期不能小于今日",
                             /*日文*/
                             "イベンド日付を今日より前の日付に設定することはできません"
    };

    /*LanguageSetting*/
    String[] EVENT_DATE_COMPARE = {"Event starting date can not exceed end date",
                             /*繁體中文*/
                             "事件開始日期不能大於結束日期",
                             /*中文簡體*/
                             "事件开始日期不能大于结束日期",
                             /*日文*/
                             "イベンド開始日を終了日より後でなければなりません"
    };

    /*LanguageSetting*/
    String[] EVENT_REPEAT = {"Event duplicated",
                             /*繁體中文*/
                             "事件重複",
                             /*中文簡體*/
                             "事件重复",
                             /*日文*/
                             "イベンド重複"
    };

    /*LanguageSetting*/
    String[][] EVENT_REPEAT_LIST = {
                /*英文*/
                {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"},
                 /*繁體中文*/
                {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"},
                 /*中文簡體*/
                {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"},
                 /*日文*/
                {"月曜日", "火曜日", "水曜日", "木曜日", "金曜日", "土曜日", "日曜日"},
            };

    /*LanguageSetting*/
    String[] EVENT_1 = {"Monday",
            /*繁體中文*/
            "星期一",
            /*中文簡體*/
            "星期一",
            /*日文*/
            "月曜日"
    };

    /*LanguageSetting*/
    String[] EVENT_2 = {"Tuesday",
            /*繁體中文*/
            "星期二",
            /*中文簡體*/
            "星期二",
            /*日文*/
            "火曜日"
    };

    /*LanguageSetting*/
    String[] EVENT_3 = {"Wednesday",
            /*繁體中文*/
            "星期三",
            /*中文簡體*/
            "星期三",
            /*日文*/
            "水曜日"
    };

    /*LanguageSetting*/
    String[] EVENT_4 = {"Thursday",
            /*繁體中文*/
            "星期四",
            /*中文簡體*/
            "星期四",
            /*日文*/
            "木曜日"
    };

    /*LanguageSetting*/
    String[] EVENT_5 = {"Friday",
            /*繁體中文*/
            "星期五",
            /*中文簡體*/
            "星期五",
            /*日文*/
            "金曜日"
    };

    /*LanguageSetting*/
    String[] EVENT_6 = {"Saturday",
            /*繁體中文*/
            "星期六",
            /*中文簡體*/
            "星期六",
            /*日文*/
            "土曜日"
    };

    /*LanguageSetting*/
    String[] EVENT_7 = {"Sunday",
            /*繁體中文*/
            "星期日",
            /*中文簡體*/
            "星期日",
            /*日文*/
            "日曜日"
    };

    /*LanguageSetting*/
    String[] EVENT_REPEAT_ID =
            {
                "1", "2", "3", "4", "5", "6","7"

    };

    /*LanguageSetting*/
    String[] EVENT_NAME_EMPTY = {"Event Name can't be null !",
                               /*繁體中文*/
                               "不可以为空值",
                               /*中文簡體*/
                               "不可以为空值",
                               /*日文*/
                               "数値を入力してください"
    };

    /*LanguageSetting*/
    String[] EVENT_DAY_EMPTY = {"Event Day can't be null !",
                               /*繁體中文*/
                               "不可以为空值",
                               /*中文簡體*/
                               "不可以为空值",
                               /*日文*/
                               "数値を入力してください"
    };

    /*LanguageSetting*/
    String[] EVENT_TIME = {"Event Time",
            /*繁體中文*/
            "事件時間",
            /*中文簡體*/
            "事件时间",
            /*日文*/
            "イベンド時間"
    };

    /*LanguageSetting*/
    String[] EVENT_DATE = {"Event Date",
                           /*繁體中文*/
                           "事件日期",
                           /*中文簡體*/
                           "事件日期",
                           /*日文*/
                           "イベンド日付"
    };

    /*LanguageSetting*/
    String[] EVENT_START_DATE = {"Start Date",
                             /*繁體中文*/
                             "開始日期",
                             /*中文簡體*/
                             "開始日期",
                             /*日文*/
                             "開始日"
    };

    /*LanguageSetting*/
    String[] EVENT_END_DATE = {"End Date",
                             /*繁體中文*/
                             "結束日期",
                             /*中文簡體*/
                             "结束日期",
                             /*日文*/
                             "終了日"
    };

    /*LanguageSetting*/
    String[] MENU = {"Menu",
            /*繁體中文*/
            " 選單",
            /*中文簡體*/
            " 选单",
            /*日文*/
            " メニュー"
    };

    /*LanguageSetting*/ //network not prepare
    String[] NET_NOT_PREPARE = {"Network not prepare",
            /*繁體中文*/
            "未提供網路服務",
            /*中文簡體*/
            "未提供网络服务",
            /*日文*/
            "ネットワークサービスなし"
    };

    /*LanguageSetting*/
    String[] NET_ERROR = {"Network connect error",
            /*繁體中文*/
            "網路連線異常",
            /*中文簡體*/
            "网络联机异常",
            /*日文*/
            "ネットワークサービスエラー"
    };

    /*LanguageSetting*/
    String[] NO_DATA = {"No data result.",
            /*繁體中文*/
            "無任何資料回傳",
            /*中文簡體*/
            "无任何资料回传",
            /*日文*/
            "データなし"
    };

    /*notification level*/
    String[] NOTI_LEVEL = {"Normal", "Warning", "Critical"};
    /**
     * Parallel to NOTI_LEVEL: index 0 (Normal) is colorBlueDark, 1 (Warning) is colorOrange and 2
     * (Critical) is colorRed. The entries are Android resource ids, not colour values, so they
     * have to be resolved through the app's resources before use. NOTI_LEVEL is indexed by level,
     * not by language, so both arrays must keep three entries in the same order.
     */
    int[] NOTI_LEVEL_COLOR = {R.color.colorBlueDark, R.color.colorOrange, R.color.colorRed};

    /*LanguageSetting*/
    String[] LENGTH_CONDITION = {"Character restriction ",
                              /*繁體中文*/
                              "長度限制",
                              /*中文簡體*/
                              "长度限制",
                              /*日文*/
                              "文字数制限"
    };

    /*LanguageSetting*/
    String[] HOMEID_CONDITION = {"Home ID must be alphanumeric !",
            /*繁體中文*/
            "Home ID 必須為英數字",
            /*中文簡體*/
            "Home ID 必须为英数字",
            /*日文*/
            "ホームIDは半角英数字で入力してください"
    };

    /*LanguageSetting*/
    String[] PWD_CONDITION = {"Password must be alphanumeric !",
            /*繁體中文*/
            "密碼必須為英數字",
            /*中文簡體*/
            "密码必须为英数字",
            /*日文*/
            "パスワードは半角英数字で入力してください"
    };

    /*LanguageSetting*/
    String[] ACCOUNT_CONDITION = {"Account must be alphanumeric !",
            /*繁體中文*/
            "帳號必須為英數字",
            /*中文簡體*/
            "账号必须为英数字",
            /*日文*/
            "アカウントは半角英数字で入力してください"
    };

    /*LanguageSetting*/
    String[] ZONE_EMPTY = {"Zone name can't null !",
                           /*繁體中文*/
                           "區域名稱不可以為空值",
                           /*中文簡體*/
                           "区域名称不可以为空值",
                           /*日文*/
                           "ゾーンネームを入力してください"
    };

    /*LanguageSetting*/
    String[] SCENARIO_EMPTY = {"Scenario name can't null !",
            /*繁體中文*/
            "情境名稱不可以為空值",
            /*中文簡體*/
            "情境名称不可以为空值",
            /*日文*/
            "シナリオネームを入力してください"
    };

    /*LanguageSetting*/
    String[] LOGIN_EMPTY = {"Home ID can't null !",
                            /*繁體中文*/
                            "Home ID 不可以為空值",
                            /*中文簡體*/
                            "Home ID 不可以为空值",
                            /*日文*/
                            "ホームIDを入力してください"
    };

    /*LanguageSetting*/
    String[] ACCOUNT_EMPTY = {"Account can't null !",
                              /*繁體中文*/
                              "帳號不可以為空值",
                              /*中文簡體*/
                              "账号不可以为空值",
                              /*日文*/
                              "アカウントを入力してください"
    };

    /*LanguageSetting*/
    String[] PASSWORD_EMPTY = {"Password can't null !",
                               /*繁體中文*/
                               "密碼不可以為空值",
                               /*中文簡體*/
                               "密码不可以为空值",
                               /*日文*/
                               "パスワードを入力してください"
    };

    /*LanguageSetting*/
    String[] USERNAME_EMPTY = {"User name can't null !",
                               /*繁體中文*/
                               "使用者名稱不可以為空值",
                               /*中文簡體*/
                               "使用者名称不可以为空值",
                               /*日文*/
                               "ユーザーネームを入力してください"
    };

    /*LanguageSetting*/
    String[] RULE_VALUE_EMPTY = {"Value can't null !",
                                 /*繁體中文*/
                                 "不可以为空值",
                                 /*中文簡體*/
                                 "不可以为空值",
                                 /*日文*/
                                 "数値を入力してください"
    };

    /*LanguageSetting*/
    String[] RULE_NAME_EMPTY = {"Rule Name can't null !",
                                /*繁體中文*/
                                "不可以为空值",
                                /*中文簡體*/
                                "不可以为空值",
                                /*日文*/
                                "ルールネームを入力してください"
    };

    /*LanguageSetting*/
    String[] EMAIL_EMPTY = {"Email can't null !",
                            /*繁體中文*/
                            "電子郵件不可以為空值",
                            /*中文簡體*/
                            "电子邮件不可以为空值",
                            /*日文*/
                            "メールアドレスを入力してください"
    };

    /*LanguageSetting*/
    String[] MUST_NUMBER = {"Input data must be numeric.",
                            /*繁體中文*/
                            "必須為數值",
                            /*中文簡體*/
                            "必须为数值",
                            /*日文*/
                            "数値で入力してください"
    };

     /*LanguageSetting*/
    String[] REGISTRY_PROCESS = {"Account Registration processing...",
                               /*繁體中文*/
                               "帳號註冊處理中",
                               /*中文簡體*/
                               "账号注册处理中",
                               /*日文*/
                               "アカウント登録中"
    };

    /*LanguageSetting*/
    String[] REGISTRY_SUCCESS = {"Account Registration success",
                                 /*繁體中文*/
                                 "帳號註冊成功",
                                 /*中文簡體*/
                                 "账号注册成功",
                                 /*日文*/
                                 "アカウント登録しました"
    };

    /*LanguageSetting*/
    String[] LOGIN_PROCESS = {"Authentication processing...",
                              /*繁體中文*/
                              "身分驗證處理中",
                              /*中文簡體*/
                              "身分验证处理中",
                              /*日文*/
                              "アカウント認証中"
    };

    /*LanguageSetting*/
    String[] SENT_EMAIL_PROCESS = {"Sending e-mail...",
                                 /*繁體中文*/
                                 "寄送信件處理中",
                                 /*中文簡體*/
                                 "寄送信件处理中",
                                 /*日文*/
                                 "メール送信中"
    };

    /*LanguageSetting*/
    String[] SENT_EMAIL_SUCCESS = {"E-mail sent succeeded",
                                   /*繁體中文*/
                                   "寄送信件成功",
                                   /*中文簡體*/
                                   "寄送信件成功",
                                   /*日文*/
                                   "メール送信完了"
    };

    /*LanguageSetting*/
    String[] ACCOUNT_LIST_PROCESS = {"Account data processing...",
                               /*繁體中文*/
                               "帳號資料處理中",
                               /*中文簡體*/
                               "账号数据查询中",
                               /*日文*/
                               "アカウントデータ処理中)"
    };

    /*LanguageSetting*/
    String[] GATEWAY_LIST_PROCESS = {"Gateway data processing....",
                              /*繁體中文*/
                              "資料查詢中",
                              /*中文簡體*/
                              "数据查询中",
                              /*日文*/
                              "ゲートウエイデータ処理中"
    };

    /*LanguageSetting*/
    String[] SENSOR_LIST_PROCESS = {"Sensor data processing...",
                              /*繁體中文*/
                              "資料查詢中",
                              /*中文簡體*/
                              "数据查询中",
                              /*日文*/
                              "センサーデータ処理中"
    };

    /*LanguageSetting*/
    String[] ZONE_LIST_PROCESS = {"Zone data processing...",
                              /*繁體中文*/
                              "資料查詢中",
                              /*中文簡體*/
                              "数据查询中",
                              /*日文*/
                              "ゾーンデータ処理中"
    };

    /*LanguageSetting*/
    String[] SCENARIO_LIST_PROCESS = {"Scenario data processing...",
                              /*繁體中文*/
                              "資料查詢中",
                              /*中文簡體*/
                              "数据查询中",
                              /*日文*/
                              "シナリオモードを処理中"
    };

    /*LanguageSetting*/
    String[] NOTI_LIST_PROCESS = {"Notification data processing...",
                              /*繁體中文*/
                              "資料查詢中",
                              /*中文簡體*/
                              "数据查询中",
                              /*日文*/
                              "通知データ処理中"
    };

    /*LanguageSetting*/
    String[] ALARM_PROCESS = {"Alarm processing...",
                              /*繁體中文*/
                              "資料查詢中",
                              /*中文簡體*/
                              "数据查询中",
                              /*日文*/
                                  "アラームデータ処理中"
    };

    /*LanguageSetting*/
    String[] RULE_DATA_PROCESS = {"Rule data processing...",
                              /*繁體中文*/
                              "資料查詢中",
                              /*中文簡體*/
                              "数据查询中",
                              /*日文*/
                              "ルールデータ処理中"
    };

    /*LanguageSetting*/
    String[] EVENT_DATA_PROCESS = {"Event data processing...",
                              /*繁體中文*/
                              "資料查詢中",
                              /*中文簡體*/
                              "数据查询中",
                              /*日文*/
                              "イベントデータを処理中"
    };

    /*LanguageSetting*/
    String[] HISTORY_DATA_PROCESS = {"History data processing...",
                                  /*繁體中文*/
                                  "資料查詢中",
                                  /*中文簡體*/
                                  "数据查询中",
                                  /*日文*/
                                  "過去のデータ処理中"
    };

    /*LanguageSetting*/
    String[] DO_GW_BIND = {"Please scan gateway QR-Code and join devices.",
                                     /*繁體中文*/
                                     "請掃描智慧閘道器 QR Code並加入設備",
                                     /*中文簡體*/
                                     "请扫描智慧网关 QR Code并加入设备",
                                     /*日文*/
                                     "ゲートウエイをスキャンしてください"
    };

    /*LanguageSetting*/
    String[] UPDATE_DATA = {"Update data processing...",
                                   /*繁體中文*/
                                   "資料更新中",
                                   /*中文簡體*/
                                   "数据更新中",
                                   /*日文*/
                                   "データ更新中"
    };

    /*LanguageSetting*/
    String[] SEND_PWDMAIL_MSG = {"Send password to your e-mail?",
                              /*繁體中文*/
                              "發送密碼至使用者信箱 ?",
                              /*中文簡體*/
                              "发送密码至使用者信箱 ?",
                              /*日文*/
                              "パスワードを登録メールに再送信しますか？"
    };

    /*LanguageSetting*/
    String[] RESEND_MAIL_MSG = {"Do you want to re-send the verification e-mail?",
                                 /*繁體中文*/
                                 "您是否要再次重新發送驗證信件 ?",
                                 /*中文簡體*/
                                 "您是否要再次重新发送验证信件 ?",
                                 /*日文*/
                                 "検証メールを再送信しますか？"
    };

    /*LanguageSetting*/
    String[] SCENARIO_EXECUTE_SUCCESS = {"Scenario executed success",
                                         /*繁體中文*/
                                         "情境模式執行成功",
                                         /*中文簡體*/
                                         "情境模式执行成功",
                                         /*日文*/
                                         "シナリオモードを執行しました"
    };

    /*LanguageSetting*/
    String[] SCENARIO_EXECUTE_MSG = {"Execute scenario : ",
                                         /*繁體中文*/
                                         "情境模式執行 : ",
                                         /*中文簡體*/
                                         "情境模式执行 : ",
                                         /*日文*/
                                         "シナリオモードを執行 : "
    };

    /*LanguageSetting*/
    String[] SCENARIO_EXECUTE_PROCESS = {"Scenario executing... ",
                                         /*繁體中文*/
                                         "情境模式執行中... ",
                                         /*中文簡體*/
                                         "情境模式执行中... ",
                                         /*日文*/
                                         "シナリオモードを執行中..."
    };

    /*LanguageSetting*/
    String[] SCENARIO_EXECUTE_ERROR = {"Scenario executed failure",
                              /*繁體中文*/
                              "情境模式執行失敗:失敗個數 ",
                              /*中文簡體*/
                              "情境模式执行失败:失败个数 ",
                              /*日文*/
                              "シナリオモードの執行は失敗しました"
    };

    /*LanguageSetting*/
    String[] RULE_DISABLE_ERROR = {"Rule disable all failed: fail count ",
                              /*繁體中文*/
                              "規則全數關閉失敗:失敗個數 ",
                              /*中文簡體*/
                              "规则全数关闭失败:失败个数 ",
                              /*日文*/
                              "ルール無効化失敗"
    };

    /*LanguageSetting*/
    String[] EVENT_DISABLE_ERROR = {"Event disable all failed: fail count ",
                              /*繁體中文*/
                              "事件全數關閉失敗:失敗個數 ",
                              /*中文簡體*/
                              "事件全数关闭失败:失败个数 ",
                              /*日文*/
                              "イベント無効化失敗"
    };

    /*LanguageSetting*/
    String[] LOGIN_ERROR = {"Authentication failed",
                                /*繁體中文*/
                                "身分驗證失敗",
                                /*中文簡體*/
                                "身分验证失败",
                                /*日文*/
                                "アカウント認証失敗"
    };

    /*LanguageSetting*/
    String[] GET_DATA_ERROR = {"Get data failed",
                                /*繁體中文*/
                                "取資料發生錯誤",
                                /*中文簡體*/
                                "取数据发生错误",
                                /*日文*/
                                "データ取得エラー"
    };

    /*LanguageSetting*/
    String[] CALL_API_ERROR = {"Call API failed",
                                /*繁體中文*/
                                "程式執行發生錯誤",
                                /*中文簡體*/
                                "程式執行發生錯誤",
                                /*日文*/
                                "API執行エラー"
    };

    /*LanguageSetting*/
    String[] NEW_ERROR = {"New Information Unsuccessful.",
                               /*繁體中文*/
                               "新增資料失敗",
                               /*中文簡體*/
                               "新增资料失败",
                               /*日文*/
                               "データ追加失敗"
    };

    /*LanguageSetting*/
    String[] UPDATE_ERROR = {"Update failed",
                              /*繁體中文*/
                              "更新失敗",
                              /*中文簡體*/
                              "更新失败",
                              /*日文*/
                              "更新失敗"
    };

    /*LanguageSetting*/
    String[] DELETE_ERROR = {"Delete failed",
                                /*繁體中文*/
                                "刪除失敗",
                                /*中文簡體*/
                                "删除失败",
                                /*日文*/
                                "削除失敗"
    };

    /*LanguageSetting*/
    String[] EMAIL_ERROR = {"Email address failed",
                             /*繁體中文*/
                             "郵件格式錯誤",
                             /*中文簡體*/
                             "邮件格式错误",
                             /*日文*/
                             "メールアドレスエラー"
    };

    /*LanguageSetting*/
    String[] SENSOR_SET_VALUE_ERROR = {"Change sensor switch failure",
                                /*繁體中文*/
                                "更改設備狀態失敗",
                                /*中文簡體*/
                                "更改設備狀態失敗",
                                /*日文*/
                                "センサー変更失敗"
    };

    /*LanguageSetting*/
    String[] SENSOR_DELETE_ERROR = {"Delete device failed",
                                /*繁體中文*/
                                "刪除設備失敗",
                                /*中文簡體*/
                                "删除设备失败",
                                /*日文*/
                                "センサーを削除失敗"
    };

    /*LanguageSetting*/
    String[] SENSOR_NO_IO = {"No control device can be set",
                                /*繁體中文*/
                                "目前無可控制設備可設定",
                                /*中文簡體*/
                                "目前无可控制设备可设定",
                                /*日文*/
                                "現在、IO制御装置を設定することができません"
    };

    /*LanguageSetting*/
    String[] SEND_TITLE = {"Send e-mail",
                                /*繁體中文*/
                                "寄發信件",
                                /*中文簡體*/
                                "寄发信件",
                                /*日文*/
                                "メールを送信中"
    };

    /*LanguageSetting*/
    String[] NON_MAP_TITLE = {"Non-Mapping List",
                                /*繁體中文*/
                                "未綁定設備",
                                /*中文簡體*/
                                "未绑定设备",
                                /*日文*/
                                "マッピングなし設備一覧"
    };

    /*LanguageSetting*/
    String[] CONFIRM_TITLE = {"Confirm",
                                /*繁體中文*/
                                "確認",
                                /*中文簡體*/
                                "确认",
                                /*日文*/
                                "確認"
    };

    /*LanguageSetting*/
    String[] DELETE_TITLE = {"Confirm",
                              /*繁體中文*/
                              "刪除確認",
                              /*中文簡體*/
                              "删除确认",
                              /*日文*/
                              "削除確認"
    };

    /*LanguageSetting*/
    String[] EXECUTE_TITLE = {"Execute",
                             /*繁體中文*/
                             "執行",
                             /*中文簡體*/
                             "执行",
                             /*日文*/
                             "実行"
    };

    /*LanguageSetting*/
    String[] DELETE_USER_MSG = {"Are You sure to delete this user：",
                                /*繁體中文*/
                                "您確定要刪除使用者：",
                                /*中文簡體*/
                                "您确定要删除使用者：",
                                /*日文*/
                                "ユーザーを削除しますか？"
    };

    /*LanguageSetting*/
    String[] DELETE_SENSOR_MSG = {"Are You sure to delete this sensor?",
                                /*繁體中文*/
                                "您確定要刪除設備?",
                                /*中文簡體*/
                                "您确定要删除設備?",
                                /*日文*/
                                "センサーを削除しますか？"
    };

    /*LanguageSetting*/
    String[] DELETE_GW_MSG = {"Are You sure to delete this gateway：",
                                /*繁體中文*/
                                "您確定要刪除：",
                                /*中文簡體*/
                                "您确定要删除：",
                                /*日文*/
                                "ゲートウエイを削除しますか？"
    };

    /*LanguageSetting*/
    String[] DELETE_RULE_MSG = {"Are You sure to delete this rule：",
                                /*繁體中文*/
                                "您確定要刪除：",
                                /*中文簡體*/
                                "您确定要删除：",
                                /*日文*/
                                "ルールを削除しますか？"
    };

    /*LanguageSetting*/
    String[] DELETE_EVENT_MSG = {"Are You sure to delete this event?",
                               /*繁體中文*/
                               "您確定要刪除事件?",
                               /*中文簡體*/
                               "您确定要删除事件?",
                               /*日文*/
                              "イベントを削除しますか？"
    };

    /*LanguageSetting*/
    String[] DELETE_ZONE_MSG = {"Are You sure to delete this zone：",
                               /*繁體中文*/
                               "您確定要刪除：",
                               /*中文簡體*/
                               "您确定要删除：",
                               /*日文*/
                              "ゾーンを削除しますか？"
    };

    /*LanguageSetting*/
    String[] DELETE_SCENARIO_MSG = {"Are You sure to delete this scenario：",
                               /*繁體中文*/
                               "您確定要刪除情境：",
                               /*中文簡體*/
                               "您确定要删除情境：",
                               /*日文*/
                              "シナリオを削除しますか？"
    };

    /*LanguageSetting*/
    String[] DELETE_SCENARIO_ITEM_MSG = {"Are You sure to delete this scenario item：",
                               /*繁體中文*/
                               "您確定要刪除情境項目：",
                               /*中文簡體*/
                               "您确定要删除情境项目：",
                               /*日文*/
                              "シナリオアイテムを削除しますか？"
    };

    /*LanguageSetting*/
    String[] DELETE_ALL_NOTIFY = {"Are You sure to delete all notification?",
                                /*繁體中文*/
                                "您確定要刪除所有訊息通知?",
                                /*中文簡體*/
                                "您确定要删除所有讯息通知?",
                                /*日文*/
                                 "全ての通知を削除しますか？"
    };

    /*LanguageSetting*/
    String[] CLOSE_APP_MSG = {"Are You sure to end this app ?",
                                /*繁體中文*/
                                "您確定要結束 APP ?",
                                /*中文簡體*/
                                "您确定要结束 APP ?",
                                /*日文*/
                              "アプリを終了しますか？"
    };

    /*LanguageSetting*/
    String[] scenario_item_title = {"Scenario Item Add",
                                /*繁體中文*/
                                "新增情境項目",
                                /*中文簡體*/
                                "新增情境项目",
                                /*日文*/
                                "シナリオアイテム追加"
    };

    /*LanguageSetting*/
    String[] scenario_item_type_name = {"Type",
                                        /*繁體中文*/
                                        "項目",
                                        /*中文簡體*/
                                        "项目",
                                        /*日文*/
                                        "タイプ"
                                        };

    /*LanguageSetting*/
    String[][] scenario_item_type = {
                    /*英文*/
                    {"Sensor IO Control", "Sensor Notification", "Rule Notification", "Event Notification"},
                    /*繁體中文*/
                    {"設備開關控制", "設備警示", "規則警示", "事件警示"},
                    /*中文簡體*/
                    {"设备开关控制", "设备警示", "规则警示", "事件警示"},
                    /*日文*/
                    {"シナリオIOコントロール", "センサー通知", "ルール通知", "イベント通知"},
    };


    /*LanguageSetting*/
    String[] action_login = {"Login",
                               /*繁體中文*/
                               "登入",
                               /*中文簡體*/
                               "登入",
                               /*日文*/
                               "登録"
    };

    /*LanguageSetting*/
    String[] action_cancel = {"Cancel",
                               /*繁體中文*/
                               "取消",
                               /*中文簡體*/
                               "取消",
                              /*日文*/
                              "キャンセル"
    };

    /*LanguageSetting*/
    String[] action_new = {"Create",
                             /*繁體中文*/
                             "新增",
                             /*中文簡體*/
                             "新增",
                             /*日文*/
                             "追加"
    };

    /*LanguageSetting*/
    String[] action_edit = {"Save",
                             /*繁體中文*/
                             "儲存",
                             /*中文簡體*/
                             "储存",
                             /*日文*/
                             "保存"
    };

    /*LanguageSetting*/
    String[] action_back = {"Back",
                             /*繁體中文*/
                             "回上頁",
                             /*中文簡體*/
                             "回上页",
                             /*日文*/
                             "前ページ"
    };

    /*LanguageSetting*/
    String[] action_loginGoogle = {"Google",
                                   /*繁體中文*/
                                   "Google",
                                   /*中文簡體*/
                                   "Google",
                                   /*日文*/
                                   "グーグル"
    };

    /*LanguageSetting*/
    String[] action_regAccount = {"Registry",
                                   /*繁體中文*/
                                   "註冊新帳號",
                                   /*中文簡體*/
                                   "注册新账号",
                                   /*日文*/
                                   "アカウント登録"
    };

    /*LanguageSetting*/
    String[] action_forPassword = {"Forget Password",
                                /*繁體中文*/
                                "忘記密碼",
                                /*中文簡體*/
                                "忘记密码",
                                /*日文*/
                                "パスワードを忘れました"
    };

    /*LanguageSetting*/
    String[] account_new = {"Account Add",
                             /*繁體中文*/
                             "建立帳號",
                             /*中文簡體*/
                             "建立账号",
                             /*日文*/
                             "アカウント作成"
    };

    /*LanguageSetting*/
    String[] account_edit = {"Account Edit",
            /*繁體中文*/
            "修改資料",
            /*中文簡體*/
            "修改资料",
            /*日文*/
            "アカウント編集"
    };

    /*LanguageSetting*/
    String[] account_editPWD = {"Change Password",
                                    /*繁體中文*/
                                    "更改密碼",
                                    /*中文簡體*/
                                    "更改密码",
                                    /*日文*/
                                    "パスワード変更"
    };

    /*LanguageSetting*/
    String[] login_Title = {"Login Form",
                             /*繁體中文*/
                             "使用者登入",
                             /*中文簡體*/
                             "使用者登入",
                             /*日文*/
                             "ユーザー登録"
    };

    /*LanguageSetting*/
    String[] login_HomeID = {"Home ID",
                              /*繁體中文*/
                              "Home ID",
                              /*中文簡體*/
                              "Home ID",
                              /*日文*/
                              "ホームID"
    };

    /*LanguageSetting*/
    String[] login_AccountID = {"Account",
                             /*繁體中文*/
                             "帳號",
                             /*中文簡體*/
                             "账号",
                             /*日文*/
                             "アカウント"
    };

    /*LanguageSetting*/
    String[] login_PWD ={"Password",
                             /*繁體中文*/
                             "密碼",
                             /*中文簡體*/
                             "密码",
                             /*日文*/
                             "パスワード"
    };

    /*LanguageSetting*/
    String[] login_oldPWD ={"Old Password",
                             /*繁體中文*/
                             "舊密碼",
                             /*中文簡體*/
                             "旧密码",
                             /*日文*/
                             "古いパスワード"
    };

    /*LanguageSetting*/
    String[] login_newPWD ={"New Password",
                             /*繁體中文*/
                             "新密碼",
                             /*中文簡體*/
                             "新密码",
                             /*日文*/
                             "新しいパスワード"
    };

    /*LanguageSetting*/
    String[] login_UserName = {"User Name",
                            /*繁體中文*/
                            "使用者名稱",
                            /*中文簡體*/
                            "使用者名称",
                            /*日文*/
                            "ユーザーネーム"
    };

    /*LanguageSetting*/
    String[] login_Phone = {"Phone No.",
                                  /*繁體中文*/
                                  "手機號碼",
                                  /*中文簡體*/
                                  "手机号码",
                                  /*日文*/
                                  "携帯番号"
    };

    /*LanguageSetting*/
    String[] login_Email = {"E-Mail",
                                  /*繁體中文*/
                                  "電子郵件",
                                  /*中文簡體*/
                                  "电子邮件",
                                  /*日文*/
                                  "メール"
    };

    /*LanguageSetting*/
    String[] login_Resend_Email = {"Re-send verification e-mail",
                            /*繁體中文*/
                            "重新寄送驗證信件",
                            /*中文簡體*/
                            "重新寄送验证信件",
                            /*日文*/
                            "検証メールを再送信します"
    };

    /*LanguageSetting*/
    String[] login_HomeID_Hint = {"Input Home ID",
                            /*繁體中文*/
                            "請輸入Home ID",
                            /*中文簡體*/
                            "请输入Home ID",
                            /*日文*/
                            "ホームIDを入力してください"
    };

    /*LanguageSetting*/
    String[] login_AccountID_Hint = {"Input Account",
                               /*繁體中文*/
                               "請輸入帳號",
                               /*中文簡體*/
                               "请输入账号",
                               /*日文*/
                               "アカウントを入力してください"
    };

    /*LanguageSetting*/
    String[] login_PWD_Hint = {"Input Password",
                                     /*繁體中文*/
                                     "請輸入密碼",
                                     /*中文簡體*/
                                     "请输入密码",
                                     /*日文*/
                                     "パスワードを入力してください"
    };

    /*LanguageSetting*/
    String[] login_Old_PWD_Hint = {"Input Old Password",
                               /*繁體中文*/
                               "請輸入舊密碼",
                               /*中文簡體*/
                               "请输入旧密码",
                               /*日文*/
                               "古いパスワードを入力してください"
    };

    /*LanguageSetting*/
    String[] login_New_PWD_Hint = {"Input New Password",
                               /*繁體中文*/
                               "請輸入新密碼",
                               /*中文簡體*/
                               "请输入新密码",
                               /*日文*/
                               "新しいパスワードを入力してください"
    };

    /*LanguageSetting*/
    String[] login_UN_Hint = {"Input User Name",
                               /*繁體中文*/
                               "請輸入使用者名稱",
                               /*中文簡體*/
                               "请输入使用者名称",
                               /*日文*/
                               "ユーザーネームを入力してください"
    };

    /*LanguageSetting*/
    String[] login_Phone_Hint = {"Input Phone No.",
                               /*繁體中文*/
                               "請輸入手機號碼",
                               /*中文簡體*/
                               "请输入手机号码",
                               /*日文*/
                               "携帯番号を入力してください"
    };

    /*LanguageSetting*/
    String[] login_EMAIL_Hint = {"Input Email address",
                               /*繁體中文*/
                               "請輸入電子郵件",
                               /*中文簡體*/
                               "请输入电子邮件",
                               /*日文*/
                               "メールを入力してください"
    };

    /*LanguageSetting*/
    String[] registry_Title = {"Registry Form",
                             /*繁體中文*/
                             "使用者註冊",
                             /*中文簡體*/
                             "使用者注册",
                             /*日文*/
                             "ユーザー登録"
    };

    /*LanguageSetting*/
    String[] scenario_Update = {"Scenario Update",
                             /*繁體中文*/
                             "更新情境",
                             /*中文簡體*/
                             "更新情境",
                             /*日文*/
                             "シナリオ更新"
    };

    /*LanguageSetting*/
    String[] scenario_Add = {"Scenario Add",
                               /*繁體中文*/
                               "新增情境",
                               /*中文簡體*/
                               "新增情境",
                               /*日文*/
                               "シナリオ追加"
    };

    /*LanguageSetting*/
    String[] scenario_name = {"Name",
                             /*繁體中文*/
                             "情境名稱",
                             /*中文簡體*/
                             "情境名称",
                             /*日文*/
                             "シナリオネーム"
    };
    /*LanguageSetting*/
    String[] scenario_image = {"Image",
                             /*繁體中文*/
                             "情境圖示",
                             /*中文簡體*/
                             "情境图示",
                             /*日文*/
                             "シナリオイメージ"
    };

    /*LanguageSetting*/
    String[] zone_Update = {"Zone Update",
            /*繁體中文*/
            "更新區域",
            /*中文簡體*/
            "更新区域",
            /*日文*/
            "ゾーン更新"
    };

    /*LanguageSetting*/
    String[] zone_Add = {"Zone Add",
                             /*繁體中文*/
                             "新增區域",
                             /*中文簡體*/
                             "新增区域",
                             /*日文*/
                           "ゾーン追加"
    };

    /*LanguageSetting*/
    String[] zone_name = {"Name",
            /*繁體中文*/
            "區域名稱",
            /*中文簡體*/
            "区域名称",
            /*日文*/
            "ゾーンネーム"
    };
    /*LanguageSetting*/
    String[] zone_image = {"Image",
            /*繁體中文*/
            "區域圖示",
            /*中文簡體*/
            "分区图示",
            /*日文*/
            "ゾーンイメージ"
    };

    /*LanguageSetting*/
    String[] gw_mac = {"MAC",
            /*繁體中文*/
            "智慧閘道器MAC",
            /*中文簡體*/
            "智慧网关MAC",
            /*日文*/
            "ゲートウエイMAC"
    };

    /*LanguageSetting*/
    String[] gw_name = {"Name",
            /*繁體中文*/
            "智慧閘道器名稱",
            /*中文簡體*/
            "智慧网关名",
            /*日文*/
            "ゲートウエイネーム"
    };

    /*LanguageSetting*/
    String[] gw_title = {"Gateway Edit",
            /*繁體中文*/
            "智慧閘道器名稱更新",
            /*中文簡體*/
            "智慧网关名更新",
            /*日文*/
            "ゲートウエイ編集"
    };

    /*LanguageSetting*/
    String[] sensor_title = {"Sensor Edit",
            /*繁體中文*/
            "設備名稱更新",
            /*中文簡體*/
            "设备名更新",
            /*日文*/
            "センサー編集"
    };

    /*LanguageSetting*/
    String[] sensor_name = {"Sensor Name",
            /*繁體中文*/
            "設備名稱",
            /*中文簡體*/
            "设备名称",
            /*日文*/
            "センサーネーム"
    };

    /*LanguageSetting*/
    String[] sensor_svr_name = {"Service Name",
            /*繁體中文*/
            "服務名稱",
            /*中文簡體*/
            "服务名称",
            /*日文*/
            "サービスネーム"
    };

    /*LanguageSetting*/
    String[] sensor = {"Sensor",
                       /*繁體中文*/
                       "設備",
                       /*中文簡體*/
                       "设备",
                       /*日文*/
                       "センサー"
                       };

    /*LanguageSetting*/
    String[] notify = {"Notify",
                       /*繁體中文*/
                       "警示",
                       /*中文簡體*/
                       "警示",
                       /*日文*/
                       "通知"
    };

    /*LanguageSetting*/
    String[] rule_name = {"Rule",
            /*繁體中文*/
            "規則",
            /*中文簡體*/
            "规则",
            /*日文*/
            "ルール"
    };

    /*LanguageSetting*/
    String[] ruleName_Hint = {"Input Rule Name",
                               /*繁體中文*/
                               "請輸入規則名稱",
                               /*中文簡體*/
                               "请输入规则名称",
                               /*日文*/
                               "ルールネームを入力してください"
    };

    /*LanguageSetting*/
    String[] ruleValue_Hint = {"Input Rule Value",
            /*繁體中文*/
            "請輸入條件值",
            /*中文簡體*/
            "请输入条件值",
            /*日文*/
            "ルール条件を入力してください"
    };

    /*LanguageSetting*/
    String[] rule_Action = {"Action",
            /*繁體中文*/
            "動作",
            /*中文簡體*/
            "动作",
            /*日文*/
            "アクション"
    };

    /*LanguageSetting*/
    String[] rule_Device = {"Device",
            /*繁體中文*/
            "設備",
            /*中文簡體*/
            "设备",
            /*日文*/
            "デバイス"
    };

    /*LanguageSetting*/
    String[] rule_Job = {"Job",
            /*繁體中文*/
            "工作",
            /*中文簡體*/
            "工作",
            /*日文*/
            "ジョブ"
    };

    /*LanguageSetting*/
    String[] rule_Condition = {"Condition",
            /*繁體中文*/
            "條件",
            /*中文簡體*/
            "条件",
            /*日文*/
            "条件"
    };

    /*LanguageSetting*/
    String[] rule_Condition2 = {"Condition 2",
            /*繁體中文*/
            "條件 2",
            /*中文簡體*/
            "条件 2",
            /*日文*/
            "条件 2"
    };

    /*LanguageSetting*/
    String[] rule_Type = {"Type",
            /*繁體中文*/
            "類型",
            /*中文簡體*/
            "类型",
            /*日文*/
            "タイプ"
    };

    /*LanguageSetting*/
    String[] value_name = {"Value",
            /*繁體中文*/
            "條件值",
            /*中文簡體*/
            "条件值",
            /*日文*/
            "条件値"
    };

    /*LanguageSetting*/
    String[] criteria_name = {"Criteria",
            /*繁體中文*/
            "條件",
            /*中文簡體*/
            "条件",
            /*日文*/
            "クライテリア"
    };

    /*LanguageSetting*/
    String[] rule_now_value = {"Now Value",
            /*繁體中文*/
            "現在狀態",
            /*中文簡體*/
            "现在状态",
            /*日文*/
            "現在のボリューム"
    };

    /*LanguageSetting*/
    String[] ipcam_name = {"IPCam",
                        /*繁體中文*/
                        "IPCam",
                        /*中文簡體*/
                        "IPCam",
                        /*日文*/
                        "IPカメラ"
    };

    /*LanguageSetting*/
    String[] event_name = {"Event",
            /*繁體中文*/
            "事件",
            /*中文簡體*/
            "事件",
            /*日文*/
            "イベント"
    };

    /*LanguageSetting*/
    String[] eventName_Hint = {"Enter event description",
            /*繁體中文*/
            "請輸入事件名稱",
            /*中文簡體*/
            "请输入事件名称",
            /*日文*/
            "イベントの名称を入力"
    };

    /*LanguageSetting*/
    String[] menu_account = {"Account Management",
                             /*繁體中文*/
                             "帳號管理",
                             /*中文簡體*/
                             "账号管理",
                             /*日文*/
                             "アカウント管理"
    };

    /*LanguageSetting*/
    String[] menu_zone = {"Zone Management",
                             /*繁體中文*/
                             "區域管理",
                             /*中文簡體*/
                             "区域管理",
                             /*日文*/
                            "ゾーン管理"
    };

    /*LanguageSetting*/
    String[] menu_scenario = {"Scenario Mode",
            /*繁體中文*/
            "情境模式",
            /*中文簡體*/
            "情境模式",
            /*日文*/
            "シナリオモード"
    };

    /*LanguageSetting*/
    String[] menu_gateway = {"Gateway Management",
            /*繁體中文*/
            "智慧閘道器管理",
            /*中文簡體*/
            "智慧网关管理",
            /*日文*/
            "ゲートウエイ管理"
    };

    /*LanguageSetting*/
    String[] menu_sensor = {"Sensor Management",
            /*繁體中文*/
            "設備管理",
            /*中文簡體*/
            "设备管理",
            /*日文*/
            "センサー管理"
    };

    /*LanguageSetting*/
    String[] menu_rule = {"Rule Management",
            /*繁體中文*/
            "規則管理",
            /*中文簡體*/
            "规则管理",
            /*日文*/
            "ルール管理"
    };

    /*LanguageSetting*/
    String[] menu_event = {"Event Management",
            /*繁體中文*/
            "事件管理",
            /*中文簡體*/
            "事件管理",
            /*日文*/
            "イベント管理"
    };

    /*LanguageSetting*/
    String[] menu_notification = {"Notification",
            /*繁體中文*/
            "訊息通知",
            /*中文簡體*/
            "讯息通知",
            /*日文*/
            "通知"
    };

    /*LanguageSetting*/
    String[] menu_about = {"About",
            /*繁體中文*/
            "關於",
            /*中文簡體*/
            "关于",
            /*日文*/
            "について"
    };

    /*LanguageSetting*/
    String[] menu_logout = {"Logout",
            /*繁體中文*/
            "登出",
            /*中文簡體*/
            "注销",
            /*日文*/
            "ロックアウト"
    };


    /*LanguageSetting*/
    String[] menu_exit = {"Exit",
                           /*繁體中文*/
                           "離開",
                           /*中文簡體*/
                           "离开",
                           /*日文*/
                           "退出"
    };

    /*LanguageSetting*/
    String[] menu_system = {"Others",
            /*繁體中文*/
            "其他功能",
            /*中文簡體*/
            "其他功能",
            /*日文*/
            "その他"
    };

    /*LanguageSetting*/
    String[] menu_ipcam = {"IPCam",
            /*繁體中文*/
            "網路錄影機",
            /*中文簡體*/
            "网络录像机",
            /*日文*/
            "IPカメラ"
    };

    /*LanguageSetting*/
    String[] setting_Notify = {"Alert setting",
                               /*繁體中文*/
                               "警示設定",
                               /*中文簡體*/
                               "警示设定",
                               /*日文*/
                               "アラーム設定"
    };

    /*LanguageSetting*/

    String[] setting_Notify_Sound = {"Sound",
                               /*繁體中文*/
                               "聲音",
                               /*中文簡體*/
                               "声音",
                               /*日文*/
                               "音声"
    };

    /*LanguageSetting*/
    String[] setting_Notify_Vibrate = {"Vibrate",
            /*繁體中文*/
            "震動",
            /*中文簡體*/
            "震动",
            /*日文*/
            "マナーモード"
    };

    /*LanguageSetting*/
    String[] setting_Notify_Flash = {"Flash",
            /*繁體中文*/
            "警示燈",
            /*中文簡體*/
            "警示灯",
            /*日文*/
            "フラッシュ"
    };

    /*LanguageSetting*/
    String[] setting_Notify_Setting = {"Notification Alert",
                               /*繁體中文*/
                               "警示訊息",
                               /*中文簡體*/
                               "警示讯息",
                               /*日文*/
                               "通知"
    };

    /*LanguageSetting*/
    String[] setting_Open = {"On",
            /*繁體中文*/
            "開啟",
            /*中文簡體*/
            "开启",
            /*日文*/
            "オン"
    };

    /*LanguageSetting*/
    String[] setting_Close = {"Off",
            /*繁體中文*/
            "關閉",
            /*中文簡體*/
            "关闭",
            /*日文*/
            "オフ"
    };

    /**
     * Capitalised forms. STATUS_ENABLE and STATUS_DISABLE hold "enable" and "disable", so equals()
     * between the two pairs is false and only equalsIgnoreCase() matches them.
     */
    String ENABLE = "Enable";
    /**
     * ENABLE and DISABLE are single English words with no language slots. The translated on and
     * off texts are setting_Open, setting_Close and the RULE_STATUS and EVENT_STATUS arrays.
     */
    String DISABLE = "Disable";

    /*LanguageSetting*/
    String[] RULE_LIMIT_MSG = {"Maximum 10 records",
            /*繁體中文*/
            "規則建立僅限10筆資料",
            /*中文簡體*/
            "规则建立仅限10笔数据",
            /*日文*/
            "ルール設定は10件以内"
    };

    /*LanguageSetting*/
    String[] EVENT_LIMIT_MSG = {"Maximum 10 records",
            /*繁體中文*/
            "事件建立僅限10筆資料",
            /*中文簡體*/
            "事件建立仅限10笔数据",
            /*日文*/
            "イベンド設定は10件以内"
    };

    /*LanguageSetting*/
    String[] GATEWAY_ADDMODE_SCAN = {"Please perform scanning device",  //執行掃描設備
            /*繁體中文*/
            "請執行 掃描設備",
            /*中文簡體*/
            "请执行 扫描设备",
            /*日文*/
            "デバイスパフォーマンスをスキャンしてください"
    };

    /*LanguageSetting*/
    String[] SCAN_ERROR = {"Scan sensor failed",  //掃描設備失敗
            /*繁體中文*/
            "掃描設備失敗",
            /*中文簡體*/
            "扫描设备失败",
            /*日文*/
            "センサースキャン失敗"
    };

    /*LanguageSetting*/
    String[] SCAN_SUCCESS = {"Scan sensor succeeded",  //掃描設備完成
            /*繁體中文*/
            "掃描設備完成",
            /*中文簡體*/
            "扫描设备完成",
            /*日文*/
            "センサースキャン完成"
    };

    /*LanguageSetting*/
    String[] SCAN_CONFIRM_MSG = {"Start to scan sensor:",  //開始進行設備掃描
            /*繁體中文*/
            "開始進行設備掃描 : ",
            /*中文簡體*/
            "开始进行设备扫描 : ",
            /*日文*/
            "センサーをスキャン開始"
    };

    /*LanguageSetting*/
    String[] JOINMODE_CONFIRM_MSG = {"Open join mode:",
            /*繁體中文*/
            "開啟加入模式 : ",
            /*中文簡體*/
            "开启加入模式 : ",
            /*日文*/
            "追加モードを開始"
    };

    /*LanguageSetting*/
    String[] GATEWAY_ADDMODE_PROCESS = {"Join Mode is in processing",  //加入模式啟用中
            /*繁體中文*/
            "加入模式啟用中",
            /*中文簡體*/
            "加入模式启用中",
            /*日文*/
            "追加モードオン"
    };
    /*LanguageSetting*/
    String[] GATEWAY_ADDMODE_COUNTDOWN = {"Join Mode is in processing:",  //加入模式啟用中，倒數計時...
            /*繁體中文*/
            "加入模式啟用中,倒數計時...",
            /*中文簡體*/
            "加入模式启用中,倒数计时...",
            /*日文*/
            "ジョインモードスタート中、カウントダウン"
    };

    /*LanguageSetting*/
    String[] GATEWAY_SCAN_PROCESS = {"Gateway scanning",  //智慧閘道器掃描處理
            /*繁體中文*/
            "智慧閘道器掃描處理",
            /*中文簡體*/
            "智能网关扫描处理",
            /*日文*/
            "ゲートウエイスキャン"
    };

    /*LanguageSetting*/
    String[] EVENT_SINGLE = {"Single",  //單一事件
            /*繁體中文*/
            "單一事件",
            /*中文簡體*/
            "单一事件",
            /*日文*/
            "単一"
    };

    /*LanguageSetting*/
    String[] EVENT_SCHEDULE = {"Scheduling",  //排程事件
            /*繁體中文*/
            "排程事件",
            /*中文簡體*/
            "排程事件",
            /*日文*/
                "スケジューリング"
    };

    /*LanguageSetting*/
    String[] RULE_STATUS_ENABLE = {"Rule status open",  //規則啟用
            /*繁體中文*/
            "規則啟用",
            /*中文簡體*/
            "规则启用",
            /*日文*/
            "ルールステータスオン"
    };

    /*LanguageSetting*/
    String[] RULE_STATUS_DISABLE = {"Rule status close",  //規則關閉
            /*繁體中文*/
            "規則關閉",
            /*中文簡體*/
            "规则关闭",
            /*日文*/
            "ルールステータスオフ"
    };

    /*LanguageSetting*/
    String[] EVENT_STATUS_ENABLE = {"Event on",  //  事件啟用
            /*繁體中文*/
            "  事件啟用",
            /*中文簡體*/
            "事件启用",
            /*日文*/
            "イベント開始"
    };

    /*LanguageSetting*/
    String[] EVENT_STATUS_DISABLE = {"Event off",  // 事件關閉
            /*繁體中文*/
            " 事件關閉",
            /*中文簡體*/
            "事件关闭",
            /*日文*/
            "イベント停止"
    };

    /*LanguageSetting*/
    String[] SCENARIO_ACTIVITY_NAME = {"Scenario Management",
                                           /*繁體中文*/
                                           "情境管理",
                                           /*中文簡體*/
                                           "情境管理",
                                            /*日文*/
                                       "シナリオ管理"
    };

    String[] ZONE_ACTIVITY_NAME = {"Zone Setting",
                                 /*繁體中文*/
                                 "區域設定",
                                 /*中文簡體*/
                                 "区域设定",
                                 /*日文*/
                                 "地域設定"
    };

    /**
     * Its English slot, "History Data", is the same text as SENSOR_MENU's last English entry,
     * which sits beside the history drawable in SENSOR_MENU_ID.
     */
    String[] HISTORY_ACTIVITY_NAME = {"History Data",
                                   /*繁體中文*/
                                   "歷史資料",
                                   /*中文簡體*/
                                   "历史资料",
                                   /*日文*/
                                   "過去のデータ"
    };


    /**
     * Its Japanese slot uses full-width parentheses and a full-width colon, while the other three
     * slots use ASCII parentheses. The label is wider in that language.
     */
    String[] HISTORY_UNIT_DAY = {"(Unit : Day)",
                                 /*繁體中文*/
                                 "(單位 : 日)",
                                 /*中文簡體*/
                                 "(单位 : 日)",
                                 /*日文*/
                                 "（単位：日）"
    };

    /**
     * Month, day and hour labels. The Chinese and Japanese slots hold a single character each; the
     * English slot holds a full word.
     */
    String[] HISTORY_MONTH = {"Month",
                               /*繁體中文*/
                               "月",
                               /*中文簡體*/
                               "月",
                               /*日文*/
                              "月"
    };

    String[] HISTORY_DAY = {"Day",
                              /*繁體中文*/
                              "日",
                              /*中文簡體*/
                              "日",
                              /*日文*/
                            "日"
    };

    /**
     * Here and in HISTORY_UNIT_HOUR, the Simplified Chinese slot holds the same character as the
     * Traditional one, so those two slots print identically.
     */
    String[] HISTORY_HOUR = {"Hour",
                            /*繁體中文*/
                            "時",
                            /*中文簡體*/
                            "時",
                            /*日文*/
                            "時"
    };

    /**
     * The hour counterpart of HISTORY_UNIT_DAY. Its Japanese slot puts ASCII parentheses around a
     * full-width colon, unlike the full-width parentheses in HISTORY_UNIT_DAY.
     */
    String[] HISTORY_UNIT_HOUR = {"(Unit : Hour)",
            /*繁體中文*/
            "(單位 : 時)",
            /*中文簡體*/
            "(单位 : 時)",
            /*日文*/
            "(単位：時)"
    };

    /**
     * HISTORY_MIN, HISTORY_MAX and HISTORY_MINMAX are separate arrays. Editing one label does not
     * update the combined one.
     */
    String[] HISTORY_MIN = {"Minimun",
                                /*繁體中文*/
                                "最小值",
                                /*中文簡體*/
                                "最小值",
                                /*日文*/
                                "ミン"
    };

    String[] HISTORY_MAX = {"Maximum",
                            /*繁體中文*/
                            "最大值",
                            /*中文簡體*/
                            "最大值",
                            /*日文*/
                            "マックス"
    };

    /**
     * In English and both Chinese slots, the combined label is HISTORY_MIN and HISTORY_MAX joined
     * by "/": "Minimun" + "/" + "Maximum". The Japanese slot uses other words than the single
     * labels and puts spaces around the slash.
     */
    String[] HISTORY_MINMAX = {"Minimun/Maximum",
                            /*繁體中文*/
                            "最小值/最大值",
                            /*中文簡體*/
                            "最小值/最大值",
                            /*日文*/
                            "最低限 / 最大限"
    };

    /**
     * Completes the set of statistic labels (minimum, maximum, combined, average), each in four
     * language slots.
     */
    String[] HISTORY_AVG = {"Average",
                            /*繁體中文*/
                            "平均值",
                            /*中文簡體*/
                            "平均值",
                            /*日文*/
                            "平均値"
    };

    /**
     * Indexed [language][chart]. In each of the four rows, column 0 is the line chart and column 1
     * the bar chart. Each row has to keep two entries in that order so that a chart index chosen
     * once works for any language.
     */
    String[][] HISTORY_CHART_TYPE = {
    /*英文*/
            {"Line Chart","Bar Chart"},
            /*繁體中文*/
            {"折線圖", "柱狀圖"},
           /*中文簡體*/
            {"折线图", "柱状图"},
           /*日文*/
            {"折れ線グラフ", "ヒストグラム"}
    };

    /*LanguageSetting*/
    String[] PRIVACY_AGREE = {"I Agree and Registry.",
                          /*繁體中文*/
                          "我同意並註冊",
                          /*中文簡體*/
                          "我同意并注册",
                          /*日文*/
                          "同意して登録"
    };

    /* Rule table */
    String STATUS_ENABLE = "enable";
    /**
     * Lowercase forms under the Rule table heading, unlike ENABLE and DISABLE. A check that uses
     * equals must use this exact case; only equalsIgnoreCase treats "enable" and "Enable" as the
     * same.
     */
    String STATUS_DISABLE = "disable";

    /*Local Device Control Messages*/
    //----Ability-ID---//
    String ACTION_ABILITY_WRITE = "'2','3','6'";
    /**
     * Uses the same quoted form as ACTION_ABILITY_WRITE: single-quoted ids joined by commas, ready
     * to be spliced as one piece into a list of quoted values. Id 6 appears in both strings, so it
     * belongs to both groups. To add an id, append another quoted item after a comma.
     */
    String ACTION_ABILITY_ALERT = "'4','6'";
    /**
     * One row holding a pair, not a flat list, so reading it takes two indexes:
     * ACTION_ABILITY_IO[0][0] is "17" and ACTION_ABILITY_IO[0][1] is "6". Both ids also appear in
     * SERVICE_TYPE_IO.
     */
    String[][] ACTION_ABILITY_IO = {{"17", "6"}};

    //---Action Control---//
    String SERVICE_TYPE = ".,1,2,3,4,5,6,17,18,c,d,1d,";
    /**
     * Like SERVICE_TYPE above, each id is fenced by commas on both sides, so a search for "," + id
     * + "," matches whole ids only. ",1," is not found in ".,4,5,6,18,d," even though 18 contains
     * a 1, while ",d," is found. A new id has to go in with a comma after it, keeping the trailing
     * comma. Detector ids here are 4, 5, 6, 18 and d.
     */
    String SERVICE_TYPE_DETECTOR = ".,4,5,6,18,d,";
    /**
     * Non-detector ids 1, 2 and c, the same members as SENSOR_TYPE_ID_NON_DETECTOR and
     * SERVICE_TYPE_HISTORY. Ids 3, 17 and 1d are in neither this set nor SERVICE_TYPE_DETECTOR, so
     * a type can fall outside both groups.
     */
    String SERVICE_TYPE_NON_DETECTOR = ".,1,2,c,";
    /**
     * Ids 3, 5, 17 and 18 are exactly the rows of SENSOR_TYPE_DRAWABLE that hold two images:
     * Switch Device, Smoke, Smart Plug and Gas Alarm Sensor. All other rows hold one. Adding an id
     * here without a second image in its row, or the reverse, breaks that match.
     */
    String SERVICE_TYPE_TWO_ICON = ".,3,5,17,18,";
    /**
     * Only id 3, which SENSOR_TYPE names Switch Device. CRITERIA_TYPE's last group holds Close and
     * Open, with ids 0 and 1 in CRITERIA_TYPE_ID.
     */
    String SERVICE_TYPE_OPENCLOSE = ".,3,";
    /**
     * Only 1d, the one id that SENSOR_LIST_ID has and SENSOR_TYPE_ID lacks. Its row in both
     * SENSOR_TYPE_DRAWABLE and SENSOR_TYPE_DRAWABLE_OFF is icon_ipcam.
     */
    String SERVICE_TYPE_IPCAM = ".,1d,";
    /**
     * Eight ids: every detector id (4, 5, 6, 18, d) plus 3, 17 and 1d. They are listed out of
     * numeric order; in the comma-fenced form the order does not matter, only that each id has a
     * comma on both sides.
     */
    String SERVICE_TYPE_IO = ".,3,4,5,17,18,6,1d,d,";
    /**
     * Same text as SERVICE_TYPE_NON_DETECTOR, but a separate constant, so the history set can
     * change without touching the detector grouping.
     */
    String SERVICE_TYPE_HISTORY = ".,1,2,c,"; // for history chart
    /**
     * An English-only title with no language slots, unlike ACTION_TYPE just below.
     */
    String ACTION_TITLE = "Action";
    /**
     * Ids for the two ACTION_TYPE columns: "1" goes with Push Message and "2" with Action Control,
     * in each language row. ACTION_TYPE has no language markers, but its four rows follow the
     * usual English, Traditional, Simplified, Japanese order.
     */
    String[] ACTION_TYPE_ID = {"1", "2"};
    /**
     * Each row needs exactly two entries so that column i lines up with ACTION_TYPE_ID[i] in any
     * language.
     */
    String[][] ACTION_TYPE = {
                {"Push Message","Action Control"},
                {"推播訊息","動作控制"},
                {"推播讯息","动作控制"},
                {"通知","オン/オフ"}
            };
    /**
     * A one-column camera counterpart to ACTION_TYPE. Each language row holds a single entry and
     * no id array sits beside it, so ACTION_TYPE_IPCAM[lang][0] is the only valid lookup.
     */
    String[][] ACTION_TYPE_IPCAM =
            {{"IPCam Capture"},
            {"啟動錄影"},
            {"启动录像"},
            {"IPカメラキャプチャー"}
            };

    /**
     * Column 0 is Turn on and column 1 Turn off; ACTION_VALUE_ID maps them to "1" and "0".
     * IO_VALUE below lists the same texts in the opposite order, so there the column equals the
     * value: IO_VALUE[lang][0] is Turn off for 0. Using an index from one table in the other
     * inverts the action.
     */
    String[][] ACTION_VALUE = {
                {"Turn on","Turn off"},
                {"開啟電源","關閉電源"},
                {"开启电源","关闭电源"},
                {"電源入り","電源切り"},
            };

    /**
     * The order is 1 then 0: ACTION_VALUE_ID[0] is "1" for Turn on, and ACTION_VALUE_ID[1] is "0"
     * for Turn off.
     */
    String[] ACTION_VALUE_ID = {"1", "0"};
    /**
     * Push Message in column 0 maps to NOTIFY_VALUE_ID "Y"; Disable Message in column 1 maps to
     * "N". The same label pair is SENSOR_MENU's first group and the third group of RULE_MENU and
     * EVENT_MENU.
     */
    String[][] NOTIFY_VALUE = {
                {"Push Message","Disable Message"},
                {"推播訊息","關閉推播"},
                {"推播讯息","关闭推播"},
                {"通知","メッセージオフ"},
            };
    /**
     * Letter codes Y and N, not the 1 and 0 of ACTION_VALUE_ID. The two value schemes are not
     * interchangeable.
     */
    String[] NOTIFY_VALUE_ID = {"Y", "N"};

    /*LanguageSetting*/
    String[][] IO_VALUE = {
                {"Turn off","Turn on"},
                {"關閉電源","開啟電源"},
                {"关闭电源","开启电源"},
                {"電源切り","電源入り"},
            };

    /**
     * Ten sensor ids, parallel to the ten columns of each SENSOR_TYPE row. Position 6 is "17" and
     * SENSOR_TYPE[0][6] is Smart Plug; position 8 is "c" and SENSOR_TYPE[0][8] is CO2. The array
     * equals SENSOR_LIST_ID without the final "1d".
     */
    String[] SENSOR_TYPE_ID = {"1", "2", "3", "4", "5", "6", "17", "18", "c", "d"};
    /**
     * Eleven ids, in the same order as SERVICE_TYPE's comma list and as the eleven rows of
     * SENSOR_TYPE_DRAWABLE and SENSOR_TYPE_DRAWABLE_OFF. A position found here indexes those
     * tables; "1d" at position 10, for example, gives icon_ipcam. Positions 0 to 9 match
     * SENSOR_TYPE_ID, so they also reach the SENSOR_TYPE names.
     */
    String[] SENSOR_LIST_ID = {"1", "2", "3", "4", "5", "6", "17", "18", "c", "d", "1d"};
    /**
     * Indexed [language][type]; each of the four rows holds ten names that match SENSOR_TYPE_ID by
     * position. There is no name for "1d", so index 10 from SENSOR_LIST_ID lies outside each row.
     */
    String[][] SENSOR_TYPE = {{"Thermometer","Humidity","Switch Device","Glass Break Detector", "Smoke", "Motion Sensor","Smart Plug", "Gas Alarm Sensor", "CO2", "CO"},
                              {"溫度","濕度","磁簧","玻璃震動偵測", "煙霧偵測", "動作感知器","智慧開關", "瓦斯警報器", "二氧化碳", "一氧化碳"},
                              {"温度","湿度","磁簧","玻璃震动侦测", "烟雾侦测", "动作感知器","智慧开关", "瓦斯警报器", "二氧化碳", "一氧化碳"},
                              {"温度","湿度","リードスイッチ","ガラス破壊センサー", "スモークディテクター", "モーションセンサー", "スマートプラグ","ガスアラーム", "二酸化炭素", "一酸化炭素"},
                              };

    /**
     * A subset of SENSOR_TYPE for ids 1, 2 and c, with three columns per language row. Column i
     * goes with SENSOR_TYPE_ID_NON_DETECTOR[i]; column 2, for example, is CO2 for "c".
     */
    String[][] SENSOR_TYPE_NON_DETECTOR = {{"Thermometer","Humidity","CO2"},
                              {"溫度","濕度", "二氧化碳"},
                              {"温度","湿度", "二氧化碳"},
                              {"温度","湿度", "二酸化炭素"},
    };
    /**
     * Same members as SERVICE_TYPE_NON_DETECTOR, held as an array rather than a comma string.
     */
    String[] SENSOR_TYPE_ID_NON_DETECTOR = {"1", "2", "c"};

    /**
     * Two gateway images: index 0 is icon_gateway and index 1 is its _off variant.
     */
    int[] GATEWAY_DRAWABLE = {R.drawable.icon_gateway, R.drawable.icon_gateway_off};

    /**
     * Rows follow SENSOR_LIST_ID. In two-image rows (ids 3, 5, 17 and 18, the
     * SERVICE_TYPE_TWO_ICON set), column 0 is the closed, none or off image and column 1 the other
     * state. One-image rows have only column 0, so reading column 1 there throws
     * ArrayIndexOutOfBoundsException.
     */
    int[][] SENSOR_TYPE_DRAWABLE = {
                                {R.drawable.icon_temp},
                                {R.drawable.icon_rh},
                                {R.drawable.icon_entrance_guard_close, R.drawable.icon_entrance_guard},
                                {R.drawable.icon_glass_break},
                                {R.drawable.icon_smoke_none, R.drawable.icon_smoke},
                                {R.drawable.icon_motion},
                                {R.drawable.icon_smart_plug_off, R.drawable.icon_smart_plug},
                                {R.drawable.icon_gas_non,R.drawable.icon_gas},
                                {R.drawable.icon_co2},
                                {R.drawable.icon_co},
                                 {R.drawable.icon_ipcam},
                                };

    /**
     * Same shape and row order as SENSOR_TYPE_DRAWABLE, using _off images. Each row must keep as
     * many columns as its counterpart, so that one row and column pair works in both tables. The
     * id 18 row repeats icon_gas_off in both columns, and the 1d row reuses icon_ipcam, the same
     * image as in SENSOR_TYPE_DRAWABLE.
     */
    int[][] SENSOR_TYPE_DRAWABLE_OFF = {
            {R.drawable.icon_temp_off},
            {R.drawable.icon_rh_off},
            {R.drawable.icon_entrance_guard_close_off, R.drawable.icon_entrance_guard_off},
            {R.drawable.icon_glass_break_off},
            {R.drawable.icon_smoke_none_off, R.drawable.icon_smoke_off},
            {R.drawable.icon_motion_off2},
            {R.drawable.icon_smart_plug_off_off2, R.drawable.icon_smart_plug_off2},
            {R.drawable.icon_gas_off, R.drawable.icon_gas_off},
            {R.drawable.icon_co2_off},
            {R.drawable.icon_co_off},
            {R.drawable.icon_ipcam},
    };
    /*RuleSetting*/
    String[][][] CRITERIA_TYPE = {
            /*英文*/
            {{"＝","＞","＞＝","＜","＜＝"},
                    {"Turn off","Turn on"},
                    {"Detector"},
                    {"Close", "Open"}
            },


            /*繁體中文*/
            {{"＝","＞","＞＝","＜","＜＝"},
                    {"關閉","開啟"},
                    {"偵測"},
                    {"關閉", "開啟"}
            },
            /*中文簡體*/
            {
                    {"＝","＞","＞＝","＜","＜＝"},
                    {"关闭","开启"},
                    {"侦测"},
                    {"关闭","开启"}
            },
            /*日文*/
            {
                    {"＝","＞","＞＝","＜","＜＝"},
                    {"オフ","オン"},
                    {"検知あり"},
                    {"オフ","オン"}
            }
    };

    /**
     * Has no language level: CRITERIA_TYPE[lang][g][i] goes with CRITERIA_TYPE_ID[g][i] for any
     * lang. Group 0 maps ＝, ＞, ＞＝, ＜ and ＜＝ to 1 through 5; groups 1 and 3 map off/on and
     * close/open to 0 and 1; group 2 holds the single "1". For example, Japanese (lang 3), group
     * 0, index 2 is ＞＝ with id "3". Each language's groups must keep the sizes 5, 2, 1 and 2.
     */
    String[][] CRITERIA_TYPE_ID = {{"1","2","3","4","5"}, {"0", "1"}, {"1"}, {"0", "1"}};
    /**
     * Keys for the four scenario item types, in the order of scenario_item_type's columns: io with
     * Sensor IO Control, sensornotify with Sensor Notification, rulenotify with Rule Notification
     * and eventnotify with Event Notification.
     */
    String[] SCENARIO_ID = {"io", "sensornotify", "rulenotify", "eventnotify"};

    /*Zone images*/
    int[] ZONE_IMAGE = {R.drawable.icon_livingroom, R.drawable.icon_bedroom, R.drawable.icon_kitchen,
            R.drawable.icon_study, R.drawable.icon_bathroom, R.drawable.icon_babyroom, R.drawable.icon_diningroom,
            R.drawable.icon_garage};

    /*LanguageSetting*/
    String[][] ZONE_IMAGE_NAME = {
            /*英文*/
            {"Livingroom", "Bedroom", "Kitchen", "Study", "Bathroom", "Babyroom", "Dinner Room", "Garage"},
            /*繁體中文*/
            {"客廳", "臥室", "廚房", "書房", "浴室", "嬰兒房", "餐廳", "車庫"},
            /*中文簡體*/
            {"客厅", "卧室", "厨房", "书房", "浴室", "婴儿房", "餐厅", "车库"},
            /*日文*/
            {"リビングルーム", "ベッドルーム", "キチン", "タディールーム", "バスルーム", "子供部屋", "ダイニングルーム", "ガレージ"}
    };

    /*Scenario images*/
    int[] SCENARIO_IMAGE = {R.drawable.icon_gohome, R.drawable.icon_out, R.drawable.icon_getup,
            R.drawable.icon_sleeping, R.drawable.icon_others};

    /*LanguageSetting*/
    String[][] SCENARIO_IMAGE_NAME = {
            /*英文*/
            {"Home Mode", "Outside Mode", "Get Up", "Sleeping", "Others Mode"},
            /*繁體中文*/
            {"回家模式", "外出模式", "起床模式", "睡覺模式", "其他模式"},
            /*中文簡體*/
            {"回家模式", "外出模式", "起床模式", "睡觉模式", "其他模式"},
            /*日文*/
            {"在宅モード", "留守モード", "起きるモード", "睡眠モード", "その他"}
    };

    /*Sensor menu*/
    int[][] SENSOR_MENU_ID = {{R.drawable.i_alarm_on, R.drawable.i_alarm_off}, {R.drawable.i_edit}, {R.drawable.i_noti},
            {R.drawable.i_rule}, {R.drawable.i_delete}, {R.drawable.history}};

    /*LanguageSetting*/
    String[][][] SENSOR_MENU = {
            /*英文*/
            {{"Push Message", "Disable Message"}, {"Edit Name"}, {"Notification"}, {"Rule Setting"},
                    {"Delete Sensor"}, {"History Data"}},
            /*繁體中文*/
            {{"推播訊息", "關閉推播"}, {"修改名稱"}, {"警示查看"}, {"規則設定"}, {"刪除設備"}, {"歷史資料"}},
            /*中文簡體*/
            {{"推播讯息", "关闭推播"}, {"修改名称"}, {"警示查看"}, {"规则设定"}, {"删除设备"}, {"历史资料"}},
            /*日文*/
            {{"通知", "メッセージオフ"}, {"ネーム編集"}, {"通知"}, {"ルール設定"}, {"センサー削除"},
                    {"過去のデータ管理"}}
    };

    /*IPCam menu*/
    int[][] SENSOR_IPCAM_MENU_ID = {{R.drawable.i_edit}, {R.drawable.webcam}, {R.drawable.play}, {R.drawable.system2}};

    /*LanguageSetting*/
    String[][][] SENSOR_IPCAM_MENU = {
            /*英文*/
            {{"Edit Name"}, {"Live stream"}, {"Playback List"}, {"Setting IPCam"}},
            /*繁體中文*/
            {{"修改名稱"}, {"即時影像"}, {"影像紀錄清單"}, {"IPCam 設定"}},
            /*中文簡體*/
            {{"修改名称"}, {"实时影像"}, {"影像纪录清单"}, {"IPCam 设定"}},
            /*日文*/
            {{"センサービュー"}, {"リアルタイム映像"}, {"映像記録リスト"}, {"IPCam 设定"}}
    };

    /*IPCam viewer menu*/
    int[][] SENSOR_VIEWER_IPCAM_MENU_ID = {{R.drawable.i_edit}, {R.drawable.i_delete}};

    /*LanguageSetting*/
    String[][][] SENSOR_VIEWER_IPCAM_MENU = {
            /*英文*/
            {{"Edit Name"}, {"Delete Sensor"}},
            /*繁體中文*/
            {{"修改名稱"}, {"刪除設備"}},
            /*中文簡體*/
            {{"修改名称"}, {"删除设备"}},
            /*日文*/
            {{"センサービュー"}, {"センサー削除"}}
    };

    /*Zone menu*/
    int[] ZONE_MENU_ID = {R.drawable.i_sensor, R.drawable.i_map, R.drawable.i_edit, R.drawable.i_delete};

    /*LanguageSetting*/
    String[][] ZONE_MENU = {
            /*英文*/
            {"Sensor View", "Zone Setting", "Edit Zone Name", "Delete Zone"},
            /*繁體中文*/
            {"設備檢視", "區域設定", "修改區域名稱", "刪除區域"},
            /*中文簡體*/
            {"设备检视", "区域设定", "修改区域名称", "删除区域"},
            /*日文*/
            {"センサービュー", "地域設定", "ゾーンネーム編集", "ゾーン削除"}
    };

    /*Scenario menu*/
    int[] SCENARIO_MENU_ID = {R.drawable.scenario, R.drawable.i_edit, R.drawable.i_delete};

    /*LanguageSetting*/
    String[][] SCENARIO_MENU = {
            /*英文*/
            {"Scenario Management", "Edit Scenario Name", "Delete Scenario"},
            /*繁體中文*/
            {"情境管理", "修改情境名稱", "刪除情境"},
            /*中文簡體*/
            {"情境管理", "修改情境名称", "删除情境"},
            /*日文*/
            {"シナリオ管理", "シナリオネーム編集", "シナリオ削除"}
    };

    /*Rule menu*/
    int[][] RULE_MENU_ID = {{R.drawable.i_edit, R.drawable.i_rule}, {R.drawable.i_open, R.drawable.i_minus},
            {R.drawable.i_alarm_on, R.drawable.i_alarm_off}, {R.drawable.i_delete}};

    /*LanguageSetting*/
    String[][][] RULE_MENU = {
            /*英文*/
            {{"Rule Edit", "Rule View"}, {"Rule Enable", "Rule Disable"}, {"Push Message", "Disable Message"},
                    {"Rule Delete"}},
            /*繁體中文*/
            {{"規則修改", "規則檢視"}, {"啟用規則", "停用規則"}, {"推播訊息", "關閉推播"}, {"刪除規則"}},
            /*中文簡體*/
            {{"规则修改", "规则检视"}, {"启用规则", "停用规则"}, {"推播讯息", "关闭推播"}, {"删除规则"}},
            /*日文*/
            {{"ルール編集", "ルールビュー"}, {"ルール有効化", "ルール無効化"}, {"通知", "メッセージオフ"},
                    {"ルール削除"}}
    };

    /*Event menu*/
    int[][] EVENT_MENU_ID = {{R.drawable.i_edit, R.drawable.calendar}, {R.drawable.i_open, R.drawable.i_minus},
            {R.drawable.i_alarm_on, R.drawable.i_alarm_off}, {R.drawable.i_delete}};

    /*LanguageSetting*/
    String[][][] EVENT_MENU = {
            /*英文*/
            {{"Modify event", "View event"}, {"Start event", "Stop event"}, {"Push Message", "Disable Message"},
                    {"Delete event"}},
            /*繁體中文*/
            {{"事件修改", "事件檢視"}, {"啟用事件", "停用事件"}, {"推播訊息", "關閉推播"}, {"刪除事件"}},
            /*中文簡體*/
            {{"事件修改", "事件检视"}, {"启用事件", "停用事件"}, {"推播讯息", "关闭推播"}, {"删除事件"}},
            /*日文*/
            {{"事件編集", "事件ビュー"}, {"イベント開始", "イベント停止"}, {"通知", "メッセージオフ"},
                    {"事件削除"}}
    };

    /*Gateway menu*/
    int[] GATEWAY_MENU_ID = {R.drawable.i_sensor, R.drawable.i_edit, R.drawable.i_delete, R.drawable.join,
            R.drawable.scan};

    /*LanguageSetting*/
    String[][] GATEWAY_MENU = {
            /*英文*/
            {"Sensor View", "Edit Gateway Name", "Delete Gateway", "Start Join Mode", "Scan Sensor"},
            /*繁體中文*/
            {"設備檢視", "修改智慧閘道器名稱", "刪除智慧閘道器", "開啟加入模式", "掃描設備"},
            /*中文簡體*/
            {"设备检视", "修改智能网关名称", "删除智能网关", "开启加入模式", "扫描设备"},
            /*日文*/
            {"センサービュー", "ゲートウエイネーム編集", "ゲートウエイ削除", "追加モードを開始", "センサースキャン"}
    };

    /*System menu*/
    int[] SYSTEM_MENU_ID = {R.drawable.pdf, R.drawable.ecs, R.drawable.policy, R.drawable.copyright, R.drawable.version,
            R.drawable.update};

    /*LanguageSetting*/
    String[][] SYSTEM_MENU = {
            /*英文*/
            {"User Manual", "Acme Website", "Privacy Policy", "Copyright Notices", "Version Information",
                    "Version check"},
            /*繁體中文*/
            {"使用者操作手冊", "Acme官網", "隱私權政策", "著作權聲明", "版本資訊", "版本檢查"},
            /*中文簡體*/
            {"使用者操作手册", "Acme官网", "隐私权政策", "著作权声明", "版本信息", "版本检查"},
            /*日文*/
            {"ユーザーマニュアル", "Acme公式ウエブサイト", "個人情報保護方針", "著作権表示", "バージョン情報",
                    "バージョン検査"}
    };

    /*LanguageSetting*/
    String[] YES = {"Yes",
                    /*繁體中文*/
                    "是",
                    /*中文簡體*/
                    "是",
                    /*日文*/
                    "はい"
    };
    /**
     * YES and NO share the four-slot order, so the same index picks a matching yes and no.
     */
    String[] NO = {"No",
            /*繁體中文*/
            "否",
            /*中文簡體*/
            "否",
            /*日文*/
            "いいえ"
    };
    /**
     * The same four texts as action_cancel, held in a separate array, so editing one leaves the
     * other unchanged.
     */
    String[] CANCEL = {"Cancel",
            /*繁體中文*/
            "取消",
            /*中文簡體*/
            "取消",
            /*日文*/
            "キャンセル"
    };
    /**
     * OK2[0] equals the plain OK String above. The Japanese slot holds the same word as YES[3].
     */
    String[] OK2 = {"OK",
                    /*繁體中文*/
                    "確認",
                    /*中文簡體*/
                    "确认",
                    /*日文*/
                    "はい"
    };

    /**
     * REGION, REGION_ID and REGION_SERVERIP are parallel, with one entry each, so index 0 is the
     * only region. Adding a region means appending to all three at the same position.
     */
    String[] REGION = {"Taiwan"};
    String[] REGION_ID = {"TWN"};
    /**
     * Holds only a scheme and host with no trailing slash. A path constant such as API_USERLIST,
     * which starts with "/", can be concatenated after it without doubling the slash.
     */
    String[] REGION_SERVERIP = {"https://smarthome.example"};
    /**
     * Has four entries while REGION has one, so only index 0 lines up with a region. All four
     * entries are false.
     */
    boolean[] REGION_Https_Certificate_TrustAll = {false,false,false,false};

    /*LanguageSetting*/
    String[] LOGIN_REGION = {"English","繁體中文","简体中文","日本語"};
    /**
     * Each id equals its position in LOGIN_REGION and matches the slot order of the language
     * arrays. Id 2 (简体中文), for example, selects the Simplified Chinese slot: YES[2] is "是" and
     * setting_Open[2] is "开启".
     */
    int[] LOGIN_REGION_ID = {0, 1, 2,3};

    /**
     * Same text as IPCAM_ADMIN_ACCOUNT, but a separate constant for the user type. Changing one
     * does not change the other.
     */
    String ADMIN_TYPE = "admin";
    /**
     * Lowercase like ADMIN_TYPE. The two values differ, so an equals comparison, which is
     * case-sensitive, tells them apart.
     */
    String VIEWER_TYPE = "viewer";
}
