package com.quatelix.jack.airconditioning.net;

/**
 * The app's own paths on the cloud (sent through HetHttpApi), the names of the parameters
 * they take, and the fixed values the app sends.
 */
public class ApiConstant {

    //####################  应用信息  ####################

    /** The app's id on the cloud (HetSdk.init, the H5 login and every request). */
    public static String getCommonAppId() {
        return "YOUR_APP_ID";
    }

    public static String getCommonAppSecret() {
        return "YOUR_APP_SECRET";
    }

    /** The air conditioner's product on the cloud; new devices are bound as this product. */
    public static int getProductId() {
        return 3815;
    }

    /** Value of "source" for a command sent from an Android phone. */
    public static int getANDROID() {
        return 1;
    }

    /** Value of "version" for the e-mail verification code request. */
    public static String getStillVersion() {
        return "1.1";
    }

    //####################  参数名  ####################

    public static String getAppId() {
        return "appId";
    }

    public static String getAccessToken() {
        return "accessToken";
    }

    public static String getTimestamp() {
        return "timestamp";
    }

    public static String getDeviceId() {
        return "deviceId";
    }

    public static String getDeviceName() {
        return "deviceName";
    }

    public static String getDeviceNo() {
        return "deviceNo";
    }

    public static String getPowerFeeUnit() {
        return "powerFeeUnit";
    }

    public static String getPerPowerValue() {
        return "perPowerValue";
    }

    public static String getMonthBudget() {
        return "monthBudget";
    }

    public static String getLongitude() {
        return "longitude";
    }

    public static String getLatitude() {
        return "latitude";
    }

    public static String getErrorCode() {
        return "errorCode";
    }

    public static String getPhone() {
        return "phone";
    }

    public static String getContent() {
        return "content";
    }

    public static String getPageIndex() {
        return "pageIndex";
    }

    public static String getPageRows() {
        return "pageRows";
    }

    public static String getAccount() {
        return "account";
    }

    public static String getCode() {
        return "code";
    }

    public static String getVersion() {
        return "version";
    }

    public static String getOldPwd() {
        return "oldPwd";
    }

    public static String getNewPwd() {
        return "newPwd";
    }

    public static String getJson() {
        return "json";
    }

    public static String getSource() {
        return "source";
    }

    //####################  设备  ####################

    /** Registers a newly bound AC with its billing data. */
    public static String getPostBind() {
        return "/v1/app/vendor/device/bind/";
    }

    /** Name, number and billing data of an AC. */
    public static String getGetExtendInfo() {
        return "/v1/app/vendor/device/extend/get/";
    }

    public static String getPostExtendInfoEdit() {
        return "/v1/app/vendor/device/extend/update/";
    }

    /** Today's, this month's and the daily average consumption and fee. */
    public static String getGetRealPowerInfo() {
        return "/v1/app/vendor/device/power/real/";
    }

    /** Consumption by day ("yyyy-MM-dd" keys). */
    public static String getGetDailyPowerInfo() {
        return "/v1/app/vendor/device/power/daily/";
    }

    /** Consumption by month ("yyyy-MM" keys). */
    public static String getGetMonthlyPowerInfo() {
        return "/v1/app/vendor/device/power/monthly/";
    }

    /** Remaining filter time (minutes). */
    public static String getGetRemaindTime() {
        return "/v1/app/vendor/device/filter/get/";
    }

    public static String getGetRemaindTimeReset() {
        return "/v1/app/vendor/device/filter/reset/";
    }

    /** 故障码查询. */
    public static String getGetErrorInfo() {
        return "/v1/app/vendor/device/error/get/";
    }

    /** Operation log, paged. */
    public static String getGetOperateLog() {
        return "/v1/app/vendor/device/log/list/";
    }

    //####################  服务  ####################

    /** 服务热线. */
    public static String getGetHotLine() {
        return "/v1/app/vendor/service/hotline/get/";
    }

    /** 附近的服务网点. */
    public static String getGetNearByDot() {
        return "/v1/app/vendor/service/dot/nearby/";
    }

    /** 意见反馈. */
    public static String getPostFeedback() {
        return "/v1/app/vendor/service/feedback/add/";
    }

    /** Fault feedback from the diagnosis screen. */
    public static String getPostDiagnosFeedback() {
        return "/v1/app/vendor/service/fault/add/";
    }

    /** Frequent faults, paged. */
    public static String getGetQuestionList() {
        return "/v1/app/vendor/service/question/list/";
    }

    //####################  账号  ####################

    /** Sends a verification code to a new e-mail address. */
    public static String getPostGetVeriCode() {
        return "/v1/app/vendor/account/code/send/";
    }

    /** Changes the account's e-mail, given the code. */
    public static String getPostSetAccount() {
        return "/v1/app/vendor/account/email/update/";
    }

    public static String getPostChangePwd() {
        return "/v1/app/vendor/account/password/update/";
    }
}
