/*
 * Sets up the application process: a static block installs default pull-to-refresh header and
 * footer factories before any layout exists, and onCreate initialises the device SDK, log manager
 * and binding modules only when the current process name equals the package name. Static fields
 * then act as process-wide holders for the login result, the monthly and daily usage lists and two
 * usage totals, which screens read and write through static getters and setters. The reset methods
 * copy from default lists that initBeans fills, so they rely on onCreate having run first.
 */
package com.quatelix.jack.airconditioning;

import android.app.ActivityManager;
import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.espressif.iot.esptouch.EsptouchModuleImpl;
import com.calsalio.ap.HeTApModuleImpl;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.bind.logic.api.bind.ModuleManager;
import com.calsalio.hetlogmanagersdk.Hetlogmanager;
import com.calsalio.open.lib.api.HetSdk;
import com.calsalio.open.lib.model.ConfigModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.quatelix.jack.airconditioning.bean.DailyBean;
import com.quatelix.jack.airconditioning.bean.LoginResultBean;
import com.quatelix.jack.airconditioning.bean.MonthBean;
import com.quatelix.jack.airconditioning.net.ApiConstant;
import com.quatelix.jack.airconditioning.utils.SPUtils;
import com.quatelix.jack.airconditioning.utils.UIJsonConfig;
import com.quatelix.jack.airconditioning.views.CusFooter;
import com.quatelix.jack.airconditioning.views.CusHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Extends the multidex application class so secondary dex files are loaded before onCreate runs.
 */
public class App extends MultiDexApplication {
    private static final String TAG = "App";
    /**
     * Built by initH5LoginStyle and serialised in configApplication, so it stays null until the
     * first of these runs; initHetSdk calls them in that order.
     */
    private UIJsonConfig uiJsonConfig;

    static {
        // Registered once when the class loads, before any SmartRefreshLayout is inflated, so
        // every refresh layout without its own header or footer uses these white-and-text-colour
        // spinners.
        SmartRefreshLayout.setDefaultRefreshHeaderCreater((context, layout) -> {
            layout.setPrimaryColorsId(android.R.color.white, R.color.colorRefreshText);
            return new CusHeader(context).setSpinnerStyle(SpinnerStyle.Translate).setProgressResource(R.drawable.refresh);
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreater((context, layout) -> {
            layout.setPrimaryColorsId(android.R.color.white, R.color.colorRefreshText);
            return new CusFooter(context).setSpinnerStyle(SpinnerStyle.Translate).setProgressResource(R.drawable.refresh);
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs once in each process of the app; matching this pid against the running
        // processes finds the current process name, and SDK and module setup happen only when it
        // equals the package name.
        ActivityManager am = (ActivityManager) getApplicationContext()
            .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processList = null;
        if (am != null) {
            processList = am.getRunningAppProcesses();
            final int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo process : processList) {
                if (pid == process.pid) {
                    //只在主进程中初始化
                    if (process.processName.equals(getPackageName())) {
                        initHetSdk();
                        registerModule();
                    }
                }
            }
        }
        // Unlike the SDK setup above, this and initBeans run in every process of the app.
        SPUtils.getInstance(this, "AirConditioning");
        initBeans();
    }

    /**
     * 孵化SDK(void init(Context context, String appId, String appSecret, ConfigModel configModel))
     * Hetlogmanager.getInstance().init(Context context)
     */
    private void initHetSdk() {
        // Must run before configApplication, which turns uiJsonConfig into JSON and would
        // otherwise serialise null.
        initH5LoginStyle(); //H5UI登陆风格
        // Both credentials come from the UIJsonConfig singleton and are passed unchanged to
        // configApplication.
        String appId = UIJsonConfig.getInstance(this).getAppId();  //获取AppID
        String appSecret = UIJsonConfig.getInstance(this).getAppSecret(); //获取AppSecret
        if (!TextUtils.isEmpty(appId) && TextUtils.isEmpty(appSecret)) {
        }
        configApplication(appId, appSecret);
    }

    /**
     * H5UI登陆风格
     */
    private void initH5LoginStyle() {
        // The builder takes the common app ID and secret from ApiConstant, turns all three
        // third-party logins off and stores the result in uiJsonConfig.
        uiJsonConfig = new UIJsonConfig.ConfigUiBuilder(this,
            ApiConstant.getCommonAppId(),
            ApiConstant.getCommonAppSecret())
            .setNavBackgroundColor("FFD4CFBD") //16进制色值设置整个界面的背景颜色
            .setNavTitleColor("FFFFFFFF") //16进制色值设置LOGO下的标题颜色
            .setLogoshow(true) //设置显示logo(true or false)
            .setLoginBtnBackgroundColor("FFFFFFFF") //16进制色值设置登陆界面登陆提交的颜色
            .setLoginBtnBorderColor("FF5BA532") //16进制色值设置登陆界面的边框颜色
            .setLoginBtnFontColor("FF000000") //16进制色值设置登陆界面登陆提交的字体颜色
            .setWeiboLogin(false)//设置微博第三方登陆是否显示
            .setWeixinLogin(false)//微信第三方登陆是否显示
            .setQQLogin(false)//设置QQ第三方登陆是否显示
            .setLoginType("1001")//设置登陆方式
            .build();
    }

    /**
     * 初始化
     */
    private void configApplication(String appId, String appSecret) {
        ConfigModel configModel = new ConfigModel();
        configModel.setLog(false);
        configModel.setHost(5);
        // The H5 login style reaches the SDK only as a Gson JSON string of uiJsonConfig.
        configModel.setH5UIconfig(GsonUtil.getInstance().toJson(uiJsonConfig));
        // The log manager is initialised after the SDK, in the same main-process path.
        HetSdk.getInstance().init(this, appId, appSecret, configModel);
        //ux日志保存
        Hetlogmanager.getInstance().init(this);
    }

    /**
     * 注册绑定组件
     */
    private void registerModule() {
        // Registers the AP and Esptouch binding modules; any exception is printed and swallowed so
        // startup continues, and if the first registration throws, the second is skipped.
        try {
            ModuleManager.getInstance().registerModule(
                HeTApModuleImpl.class,
                this.getApplicationContext());
            ModuleManager.getInstance().registerModule(EsptouchModuleImpl.class,
                this.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTerminate() {
        // Android does not call onTerminate on production devices, so this destroy call runs only
        // in emulated process environments.
        super.onTerminate();
        //SDK destroy
        HetSdk.getInstance().destroy();
    }

    /**
     * Process-wide login result, null until setLoginResultBean is called; reads and writes are not
     * synchronised.
     */
    private static LoginResultBean mLoginResultBean;
    public static LoginResultBean getLoginResultBean() {
        return mLoginResultBean;
    }

    public static void setLoginResultBean(LoginResultBean loginResultBean) {
        mLoginResultBean = loginResultBean;
    }


    /**
     * setMonthBeans replaces this reference, so a list fetched earlier from getMonthBeans no
     * longer reflects later sets.
     */
    private static ArrayList<MonthBean> sMonthBeans = new ArrayList<>();

    public static ArrayList<MonthBean> getMonthBeans() {
        return sMonthBeans;
    }

    public static void setMonthBeans(final ArrayList<MonthBean> monthBeans) {
        sMonthBeans = monthBeans;
    }
    /**
     * Empties whichever list is stored, including one a caller passed to setMonthBeans, and
     * refills it with the default entries; addAll adds the same objects, so editing an entry
     * afterwards also changes the defaults.
     */
    public static void resetMonthBeans(){
        sMonthBeans.clear();
        sMonthBeans.addAll(sDefaultMonthBeans);
    }

    private static ArrayList<DailyBean> sDailyBeans = new ArrayList<>();
    public static ArrayList<DailyBean> getDailyBeans() {
        // Sorts in place on every call by DailyBean's natural ordering, so the stored list and any
        // list given to setDailyBeans are reordered.
        Collections.sort(sDailyBeans);
        return sDailyBeans;
    }

    public static void setDailyBeans(final ArrayList<DailyBean> dailyBeans) {
        sDailyBeans = dailyBeans;
    }
    /**
     * Same in-place refill as resetMonthBeans, using the 31 shared default day entries.
     */
    public static void resetDailyBeans(){
        sDailyBeans.clear();
        sDailyBeans.addAll(sDefaultDailyBeans);
    }
    /**
     * Filled only by initBeans; before it runs, the reset methods leave the lists empty.
     */
    private static ArrayList<MonthBean> sDefaultMonthBeans = new ArrayList<>();
    private static ArrayList<DailyBean> sDefaultDailyBeans = new ArrayList<>();
    /**
     * Appends rather than replaces, so each call adds another 6 month and 31 day entries to the
     * defaults.
     */
    private void initBeans(){
        // Months 1 to 6, each with value 0, for example month 3 gives a bean with month 3 and
        // value 0.
        for (int i = 1; i <= 6; i++) {
            MonthBean bean = new MonthBean();
            bean.setMonth(i);
            bean.setValue(0);
            sDefaultMonthBeans.add(bean);
        }

        // Days 1 to 31 are always created, whatever the length of the month shown.
        for (int i = 1; i <= 31; i++) {
            DailyBean bean = new DailyBean();
            bean.setDay(i);
            bean.setValue(0);
            sDefaultDailyBeans.add(bean);
        }
    }

    /**
     * Two process-wide totals, 0.0 until their setters are called.
     */
    private static double sUsed;
    private static double sMonthly;

    public static double getUsed() {
        return sUsed;
    }

    public static void setUsed(final double used) {
        sUsed = used;
    }

    public static double getMonthly() {
        return sMonthly;
    }

    public static void setMonthly(final double monthly) {
        sMonthly = monthly;
    }

    private static  String mTestJson = "[{\"productId\":3815,\"productIcon\":null,\"productName\":\"AirConditioner\",\"productCode\":\"100-A17035A\",\"moduleId\":70,\"moduleName\":\"和而泰AP绑定\",\"moduleType\":9,\"deviceId\":\"18F906BB67B25131A15CCE9E8FC99C48\",\"macAddress\":\"2C3AE83A7398\",\"deviceBrandId\":50356,\"deviceBrandName\":\"AirConditioner\",\"deviceTypeId\":3,\"deviceTypeName\":\"空调\",\"deviceSubtypeId\":1,\"deviceSubtypeName\":\"壁挂式空调\",\"deviceName\":\"AirConditioner1\",\"roomId\":1131168,\"roomName\":\"主卧\",\"onlineStatus\":1,\"share\":2,\"authUserId\":\"AUTH_USER_ID_PLACEHOLDER\",\"bindTime\":\"2018-03-21 10:52:46\",\"controlType\":\"1\",\"userKey\":\"USER_KEY_PLACEHOLDER\",\"radiocastName\":\"HET_\",\"deviceCode\":\"0000c4b400030102\",\"deviceVersion\":null,\"prodBrandId\":null,\"prodBrandFullName\":null,\"prodBrandShortName\":null,\"prodBrandLogo\":null,\"guideUrl\":\"http://203.0.113.50/wifiSetting/clife-open-app/page/bindDevice/addDevice.html?bindType\\u003d1\\u0026productId\\u003d3815\\u0026appId\\u003dAPP_ID_PLACEHOLDER\"},{\"productId\":3815,\"productIcon\":null,\"productName\":\"AirConditioner\",\"productCode\":\"100-A17035A\",\"moduleId\":70,\"moduleName\":\"和而泰AP绑定\",\"moduleType\":9,\"deviceId\":\"78C0F41E5C0A96CFD1B7B1D41B0710BF\",\"macAddress\":\"2C3AE83A694C\",\"deviceBrandId\":50356,\"deviceBrandName\":\"AirConditioner\",\"deviceTypeId\":3,\"deviceTypeName\":\"空调\",\"deviceSubtypeId\":1,\"deviceSubtypeName\":\"壁挂式空调\",\"deviceName\":\"AirConditioner2\",\"roomId\":1131168,\"roomName\":\"主卧\",\"onlineStatus\":2,\"share\":2,\"authUserId\":\"AUTH_USER_ID_PLACEHOLDER\",\"bindTime\":\"2018-03-21 06:45:55\",\"controlType\":\"1\",\"userKey\":\"USER_KEY_PLACEHOLDER\",\"radiocastName\":\"HET_\",\"deviceCode\":\"0000c4b400030102\",\"deviceVersion\":null,\"prodBrandId\":null,\"prodBrandFullName\":null,\"prodBrandShortName\":null,\"prodBrandLogo\":null,\"guideUrl\":\"http://203.0.113.50/wifiSetting/clife-open-app/page/bindDevice/addDevice.html?bindType\\u003d1\\u0026productId\\u003d3815\\u0026appId\\u003dAPP_ID_PLACEHOLDER\"},{\"productId\":3815,\"productIcon\":null,\"productName\":\"AirConditioner\",\"productCode\":\"100-A17035A\",\"moduleId\":70,\"moduleName\":\"和而泰AP绑定\",\"moduleType\":9,\"deviceId\":\"EA156D7E99E350A70B94E0F7B2D22B2C\",\"macAddress\":\"6001944878EC\",\"deviceBrandId\":50356,\"deviceBrandName\":\"AirConditioner\",\"deviceTypeId\":3,\"deviceTypeName\":\"空调\",\"deviceSubtypeId\":1,\"deviceSubtypeName\":\"壁挂式空调\",\"deviceName\":\"AirConditioner3\",\"roomId\":1131168,\"roomName\":\"主卧\",\"onlineStatus\":2,\"share\":2,\"authUserId\":\"AUTH_USER_ID_PLACEHOLDER\",\"bindTime\":\"2018-03-21 02:19:32\",\"controlType\":\"1\",\"userKey\":\"USER_KEY_PLACEHOLDER\",\"radiocastName\":\"HET_\",\"deviceCode\":\"0000c4b400030102\",\"deviceVersion\":null,\"prodBrandId\":null,\"prodBrandFullName\":null,\"prodBrandShortName\":null,\"prodBrandLogo\":null,\"guideUrl\":\"http://203.0.113.50/wifiSetting/clife-open-app/page/bindDevice/addDevice.html?bindType\\u003d1\\u0026productId\\u003d3815\\u0026appId\\u003dAPP_ID_PLACEHOLDER\"}]";
}
