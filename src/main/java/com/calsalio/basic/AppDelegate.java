/*
 * Holds app-wide setup: it keeps the Application, configures the shared HTTP client and Fresco,
 * and caches which server the app points at. The host calls init (with certificates) or initHttp
 * (without) first. Both store the Application before anything reads it, and the ActiveAndroid
 * methods pass that stored Application on, so they must come after. The server choice lives in two
 * places: the host held by AppGlobalHost and the "switchNet" word in the ACache. The isTestHost,
 * isPreHost and isReleaseHost checks look at the host first and the cache second, and onTerminate
 * undoes the setup at shutdown.
 */
package com.calsalio.basic;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.calsalio.basic.base.NetWorkSwitchActivity;
import com.calsalio.basic.base.helper.INetWorkChangeCallback;
import com.calsalio.basic.base.helper.INetWorkChangeListener;
import com.calsalio.basic.base.helper.InternetManaeger;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.TokenRefreshManager;
import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.ACache;
import com.calsalio.basic.utils.DateTimeUtils;
import com.calsalio.basic.utils.ImagePipelineConfigUtils;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.log.Logc;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class AppDelegate {
    /**
     * 应用APP
     */
    private static Application app = null;

    /**
     * Built from the application context on first need; it stays null until init, initHttp or
     * switchNet1 runs, which is why its readers check for null.
     */
    private static ACache appAcache = null;

    /**
     * 关联ActiveAndroid的Model映射对象
     */
    private static Set<Class> activeAndroidModelClasses = new HashSet<Class>();

    /**
     * Storing owner first matters: initFacebook skips Fresco when app is null, and the cache is
     * built from getAppContext, which also reads app. The client is set up through initOkHttps,
     * which installs certificates.
     */
    public static void init(Application owner) {
        app = owner;
        AppNetDelegate.initOkHttps(owner);
        // 初始化Fresco
        initFacebook();
        if (appAcache == null) {
            appAcache = ACache.get(getAppContext());
        }
        // The timestamp is fetched on a separate thread so init returns without waiting for it;
        // TokenManager receives it whenever the fetch finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Long timestamp = DateTimeUtils.getNetTime();
                TokenManager.getInstance().setTimestamp(timestamp);
            }
        }).start();
    }

    /**
     * Same steps as init, except the client is set up through initOkHttp, which leaves out the
     * certificate step.
     */
    public static void initHttp(Application owner) {
        app = owner;
        AppNetDelegate.initOkHttp(owner);
        // 初始化Fresco
        initFacebook();
        if (appAcache == null) {
            appAcache = ACache.get(getAppContext());
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Long timestamp = DateTimeUtils.getNetTime();
                TokenManager.getInstance().setTimestamp(timestamp);
            }
        }).start();
    }


    /**
     * 获取Application 的全局Context
     *
     * @return
     */
    public static Context getAppContext() {
        // Null until init or initHttp has stored the Application.
        return (app != null) ? app.getApplicationContext() : null;
    }

    /**
     * 初始化Fresco
     */
    private static void initFacebook() {
        // Fresco is silently left uninitialized if no Application was stored yet.
        if (app != null) {
            Fresco.initialize(
                    app, ImagePipelineConfigUtils.getDefaultImagePipelineConfig(app));
        }
    }

    public static void initActiveAndroid() {
        // Passes the stored Application on, which is null unless init or initHttp ran first; the
        // same holds for the other ActiveAndroid overloads below.
        AppSqliteDelegate.initActiveAndroid(app);
    }

    public static void initActiveAndroid(int dbVersion) {
        AppSqliteDelegate.initActiveAndroid(app, dbVersion);
    }


    public static void initActiveAndroidRelative(int dbVersion) {
        AppSqliteDelegate.initActiveAndroidRelative(app, dbVersion);
    }

    public static void addModelClass(Class... modelClass) {
        AppSqliteDelegate.addModelClass(modelClass);
    }

    public static void initActiveAndroid(String dbName, int dbVersion) {
        AppSqliteDelegate.initActiveAndroid(app, dbName, dbVersion);
    }

    /**
     * 释放相关资源
     *
     */
    public static void onTerminate() {
        // 释放Fresco
        Fresco.shutDown();
        // 释放ActiveAndroid资源
        AppSqliteDelegate.onTerminate();
        //Token注销
        TokenRefreshManager.getInstance().release();

        InternetManaeger.getInstnce().release();
    }

    /**
     * 外部传入APP url
     *
     * @param url
     */
    public static void setHost(String url) {
        // setHost writes the HTTPS host, just like setHostHttps; a null or empty url leaves the
        // current host unchanged.
        if (!TextUtils.isEmpty(url)) {
            AppGlobalHost.setHostHttps(url);
        }
    }

    /**
     * 外部传入APP url host
     *
     * @param url
     */
    public static void setHostHttps(String url) {
        if (!TextUtils.isEmpty(url)) {
            AppGlobalHost.setHostHttps(url);
        }
    }

    /**
     * 外部传入APP url host
     *
     * @param url
     */
    public static void setHostHttp(String url) {
        // Only the plain HTTP host changes here, and empty input is ignored as above.
        if (!TextUtils.isEmpty(url)) {
            AppGlobalHost.setHostHttp(url);
        }
    }

    /**
     * 外部传入APP ID
     *
     * @param appID
     */
    public static void setAppId(String appID) {
        // Null or empty input is ignored, so the previous APPID stays in place.
        if (!TextUtils.isEmpty(appID)) {
            AppConstant.APPID = appID;
        }
    }

    /**
     * 外部传入APP Secret
     *
     * @param appSecret
     */
    public static void setAppSecret(String appSecret) {
        if (!TextUtils.isEmpty(appSecret)) {
            // Same rule as setAppId: empty input keeps the old secret.
            AppConstant.APP_SECRET = appSecret;
        }
    }

    /**
     * 切换网络
     *
     * @param context
     */
    public static void switchNet(Context context, String title) {
        // NetWorkSwitchActivity receives the title under the "host" extra.
        Intent intent = new Intent(context, NetWorkSwitchActivity.class);
        intent.putExtra("host", title);
        context.startActivity(intent);
    }

    /**
     * 切换网络
     *
     * @param context
     */
    public static void switchNet(Context context, String title, INetWorkChangeListener listener) {
        Intent intent = new Intent(context, NetWorkSwitchActivity.class);
        intent.putExtra("host", title);
        // The listener is not put into the Intent; it is handed to the activity through a static
        // field, set before the activity starts.
        NetWorkSwitchActivity.listener = listener;
        context.startActivity(intent);
    }


    /**
     * 切换网络
     *
     * @param context
     */
    public static void switchNet(Context context, String title, INetWorkChangeCallback netWorkChangeCallback) {
        Intent intent = new Intent(context, NetWorkSwitchActivity.class);
        intent.putExtra("host", title);
        // Same hand-over as the listener overload, but through the callback field.
        NetWorkSwitchActivity.netWorkChangeCallback = netWorkChangeCallback;
        context.startActivity(intent);
    }

    /**
     * 切换网络
     *
     * @param context
     */
    public static void switchNet1(Context context, final Handler.Callback callback) {
        // The cache may not exist yet if this runs before init, so it is created here on demand.
        if (appAcache == null) {
            appAcache = ACache.get(getAppContext());
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Item order matters: index 0 picks the test host, 1 the pre host, and any other index the
        // release host. The matching word is stored under "switchNet" so that isTestHost and its
        // siblings can read it back later.
        builder.setItems(new String[]{context.getString(R.string.common_basic_test_address),
                        context.getString(R.string.common_basic_pre_address),
                        context.getString(R.string.common_basic_product_address)},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            setHost(AppGlobalHost.TEST_HOST);
                            appAcache.put("switchNet", "test");
                        } else if (which == 1) {
                            setHost(AppGlobalHost.PRE_HOST);
                            appAcache.put("switchNet", "pre");
                        } else {
                            setHost(AppGlobalHost.RELEASE_HOST);
                            appAcache.put("switchNet", "release");
                        }
                        if (callback != null) {
                            Message msg = Message.obtain();
                            // The callback gets the stored word read back from the cache; for
                            // example, tapping the second item sends "pre".
                            msg.obj = appAcache.getAsString("switchNet");
                            callback.handleMessage(msg);
                        }
                        // Both managers are released and the client is set up again after the host
                        // change; this rebuild uses initOkHttp, so no certificate step is run.
                        OkHttpManager.release();
                        RetrofitManager.release();
                        AppNetDelegate.initOkHttp(app);
                        dialog.dismiss();
                    }
                });
        builder.show();
    }


    /**
     * Does nothing if the cache has not been created yet, so call it after init, initHttp or
     * switchNet1.
     */
    public static void savaHostType(String type) {
        if (appAcache != null) {
            appAcache.put("switchNet", type);
        }
    }

    public static boolean isTestHost() {
        // A host starting with TEST_HOST wins. Otherwise the cached "switchNet" word decides,
        // compared case-insensitively, and a missing cache or missing word gives false.
        if (AppGlobalHost.getHost() != null && AppGlobalHost.getHost().startsWith(AppGlobalHost.TEST_HOST)) {
            return true;
        }
        if (appAcache == null || appAcache.getAsString("switchNet") == null) {
            return false;
        } else {
            return appAcache.getAsString("switchNet").equalsIgnoreCase("test");
        }
    }


    public static boolean isPreHost() {
        // Same two-step check as isTestHost, against PRE_HOST and the word "pre".
        if (AppGlobalHost.getHost() != null && AppGlobalHost.getHost().startsWith(AppGlobalHost.PRE_HOST)) {
            return true;
        }
        if (appAcache == null || appAcache.getAsString("switchNet") == null) {
            return false;
        } else {
            return appAcache.getAsString("switchNet").equalsIgnoreCase("pre");
        }
    }

    public static boolean isReleaseHost() {
        // Same two-step check against RELEASE_HOST and the word "release".
        if (AppGlobalHost.getHost() != null && AppGlobalHost.getHost().startsWith(AppGlobalHost.RELEASE_HOST)) {
            return true;
        }
        if (appAcache == null || appAcache.getAsString("switchNet") == null) {
            return false;
        } else {
            return appAcache.getAsString("switchNet").equalsIgnoreCase("release");
        }
    }


    /**
     * 上传imei
     */
    public static void startToAddImei(String imei){
        // The data arrives as JSON text. A null or non-object value makes JSONObject throw, which
        // is caught and printed. Only a non-empty "hetTest" field is saved under "strategy" and
        // then rebuilds the HTTPS setup.
        Api.getInstance().addImei(imei).subscribe(new Action1<ApiResult<String>>(){
            @Override
            public void call(ApiResult<String>  stringApiResult) {
                if(stringApiResult != null){
                    String jsonString = String.valueOf(stringApiResult.getData());
                    try {
                        JSONObject  jsonObject = new JSONObject(jsonString);
                        if(jsonObject.has("hetTest")){
                            String hetTest = jsonObject.getString("hetTest");
                            if(!TextUtils.isEmpty(hetTest)) {
                                SharePreferencesUtil.putString(getAppContext(), "strategy", hetTest);
                                AppNetDelegate.initOkHttps(app);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Failures are only logged; nothing is saved and the client setup is left as it
                // was.
                Logc.e(throwable.getMessage(),false);
            }
        });
    }

    /**
     * 查询策略
     * @param imei
     */
    public static void getStrategy(String imei){
        Api.getInstance().getStrategy(imei).subscribe(new Action1<ApiResult<Object>>() {
            @Override
            public void call(ApiResult<Object> objectApiResult) {
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logc.e(throwable.getMessage(),false);
            }
        });
    }

    /**
     * 标记开放平台模式
     */
    public static void isOpenPlatform(boolean isOpen){
        // Only true is stored: passing false leaves IS_OPEN_PLATFORM as it was, so this method
        // cannot switch the flag back off.
        if(isOpen) {
            AppNetDelegate.IS_OPEN_PLATFORM = isOpen;
        }
    }

}
