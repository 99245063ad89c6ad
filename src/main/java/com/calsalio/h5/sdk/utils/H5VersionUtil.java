/*
 * Collects constants for the H5 plugin flow: preference and intent keys, error and status codes
 * for plugin download and path handling, plugin type identifiers, and request paths for fetching
 * plugin packages.
 */
package com.calsalio.h5.sdk.utils;

/**
 * h5在路径下定义的一些常量
 */
public class H5VersionUtil {
    public final static String JS_BRIDGE_VERSION = "JS_BRIDGE_VERSION";
    /**
     * Error codes run from 1000 to 1003 and share 1000, 1002 and 1003 with the status codes below,
     * so a number identifies a case only together with the message it came in.
     */
    public final static int H5_PATH_FAILED_NO_PRODUCT = 1000;// 没有productid或pluginversion
    public final static int H5_PATH_FAILED_GET_PATH = 1001;// 获取路径相关错误
    public final static int H5_PLUG_DOWNLOAD_FAILE = 1002;// 下载插件失败
    public final static int H5_PLUG_PATH_DEAL_FAILE = 1003;// 处理本地插件路径失败或者解压失败
    public final static String H5_PLUG_SERVICE_MSG = "H5_PLUG_SERVICE_MSG";// 插件更新service返回
    public final static String H5_PLUG_SERVICE_MSG_STATUES_DATA = "H5_PLUG_SERVICE_MSG_STATUES_DATA";// 返回状态
    public final static String H5_PLUG_SERVICE_MSG_STATUES = "H5_PLUG_SERVICE_MSG_STATUES";// 返回状态
    /**
     * Status codes go from 1000 to 1006 but skip 1001.
     */
    public final static int H5_PLUG_STASUS_START = 1000;// 开始
    public final static int H5_PLUG_STASUS_PROGESS = 1002;// 下载中
    public final static int H5_PLUG_STASUS_LOCAL_PATH = 1003;// 本地路径
    public final static int H5_PLUG_STASUS_HAS_NEW_VERSION = 1004;// 插件有升级
    public final static int H5_PLUG_STASUS_GET_ERROR = 1005;// 插件更新失败
    public final static int H5_PLUG_STASUS_FINISH = 1006;// 插件更新完成
    public final static String H5_PLUG_BEAN = "H5_PLUG_BEAN"; // 穿参键值
    public final static String H5_VIRTUAL_BEAN = "H5_VIRTUAL_BEAN"; // 虚拟设备穿参键值
    /**
     * This key's value ends with a space, as do H5_VIRTUAL_VERSION and H5_OPEN_URL, so stored data
     * is found only through these constants, not through a retyped literal.
     */
    public final static String DEVICE_BEAN = "DEVICE_BEAN "; // DEVICE_BEAN数据
    public final static String APP_SIGN = "APP_SIGN"; //app签名缓存
    public final static String CURRENT_APP_SIGN = "CURRENT_APP_SIGN"; // 最新app签名

    public final static String APP_JS_BRIDGE_VERSION = "APP_JS_BRIDGE_VERSION";

    public final static String APP_JS_BRIDGE_VERSION_CODE = "2.0.0";// app提供的jsbridge版本

    public final static String H5_VIRTUAL_VERSION = "H5_VIRTUAL_VERSION "; //虚拟设备h5插件包version存储
    /**
     * H5_PRODUCTID_URL, _SIZE and _VERSION are prefixes: H5CacheUtil appends a product id such as
     * p1, giving H5_PRODUCTID_URLp1, and appends a version key to H5_COMMON_SIZE the same way.
     */
    public final static String H5_PRODUCTID_URL = "H5_PRODUCTID_URL"; //存储单个productid的路径
    public final static String H5_PRODUCTID_SIZE = "H5_PRODUCTID_SIZE"; //存储单个productid的路径对应的size
    public final static String H5_PRODUCTID_VERSION = "H5_PRODUCTID_VERSION"; //存储单个productid的路径下的version
    public final static String H5_COMMON_SIZE = "H5_COMMON_SIZE"; //存储单个productid的路径对应的公用size
    public final static String H5_PLUG_PATH_BEAN = "H5_PLUG_PATH_BEAN"; //存储h5插件demo地址
    public final static String H5_PLUG_INTENT_BEAN = "H5_PLUG_INTENT_BEAN";//设备与H5之间传递的bean的key
    public final static String HAS_NEW_VERSION = "HAS_NEW_VERSION";//产品H5是否有新版本
    public final static String H5_OPEN_URL = "H5_OPEN_URL ";
    public final static String FORCE_UPGRADE = "FORCE_UPGRADE";//是否强制更新

    public final static String H5_COM_SDK = "H5_COM_SDK";//sdk与h5页面、插件通信定义
    public final static String H5_DEVICE_PLUG_BEAN = "H5_DEVICE_PLUG_BEAN";// 存储接受到的设备控制数据
    /**
     * PLUGIN_H5 and PLUGIN_VIRTUAL share the value 5, so this value alone cannot tell them apart.
     */
    public static final String PLUGIN_H5 = "5";//h5插件demo相关头
    public static final String PLUGIN_VIRTUAL = "5";//虚拟设备
    public static final String PLUGIN_SDK = "6";//sdk相关


    /**
     * Both paths are relative, starting with a slash and carrying no host.
     */
    public static String H5_GET_PATH = "/v1/app/cms/app/upgrade/get";//获取产品H5插件包
    public static String H5_GETLATEST_PATH = "/v1/app/cms/app/upgrade/getLatestVersion";//获取虚拟产品H5插件包
}
