/*
 * Defines the action names the app sends to the JS page as strings. They come in two groups:
 * device-connection messages and running-data messages. It also holds integer codes for a device's
 * state and its on/off power.
 */
package com.calsalio.h5.sdk.utils;

/**
 * The string values, not the constant names, are what cross the bridge, so each value must match
 * exactly, spelling included, the name the page side listens for.
 */
public class H5BridgeActions {
    // APP –>> JS
    public static final String BLE_REAL_TIME_DATA_RESPONSE = "getBLERealTimeDataResponse";
    public static final String BLE_TIME_DATA_RESPONSE = "getBLETimeDataResponse";
    public static final String BLE_HISTORY_DATA_RESPONSE = "getBLEHistoryDataResponse";
    public static final String SEND_BLE_STATE_TYPE = "sendBLEStateType";
    public static final String SEND_BLE_STATUS_DATA = "sendBLEStatusData";
    public static final String SEND_BLE_POWER = "sendBLEPower";
    public static final String SEND_APP_JS_BRIDGE_VERSION = "sendAPPJSBridegeVersion";
    public static final String SEND_APP_LANGUAGE = "sendAPPLanguage";

    //    APP –>> JS
    public static final String UPDATA_RUN_DATA = "updataRunData";
    public static final String UPDATA_CONTROL_DATA = "updataControlData";
    public static final String UPDATA_ERROR_DATA = "updataErrorData";
    public static final String UPDATA_CONFIG_DATA = "updataConfigData";
    public static final String UPDATA_ON_OFF_STATE = "updataOnOffState";
    public static final String GET_DEVICE_INFO_RESPONSE = "getDeviceInfoResponse";
    public static final String SHOW_ALERT_VIEW_RESPONSE = "showAlertViewResponse";
    public static final String GET_NETWORK_TYPE_RESPONSE = "getNetworkTypeResponse";

    // 设备 状态
    public static final int STATE_IDLE = 0;
    /**
     * State codes run from 0 to 3 and power codes from 0 to 1, so the values 0 and 1 appear in
     * both sets and only have meaning in context.
     */
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_PENDING = 2;
    public static final int STATE_ERROR = 3;

    // 开关 状态
    public static final int POWER_OFF = 0;
    public static final int POWER_ON = 1;

}
