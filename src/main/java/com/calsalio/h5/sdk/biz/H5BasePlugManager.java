/*
 * Starts the background services that fetch or update an H5 plug for a device, and passes their
 * local broadcasts on to one IH5PlugCallBack. startPlug starts H5PlugIntentService and registers
 * MsgPlugReceiver for plugAction. startNewPlug registers MsgNewPlugReceiver for newPlugAction and
 * starts H5NewPlugIntentService with an H5DevicePlugBean. Each receiver reads an H5GetPlugBean
 * from the broadcast, dispatches on its status to the callback, and unregisters on error or
 * finish. The callback field is shared, so both flows report to whatever callback the latest
 * startPlug supplied.
 */
package com.calsalio.h5.sdk.biz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.h5.sdk.bean.H5DevicePlugBean;
import com.calsalio.h5.sdk.bean.H5GetPlugBean;
import com.calsalio.h5.sdk.bean.H5PlugIntentBean;
import com.calsalio.h5.sdk.callback.IH5PlugCallBack;
import com.calsalio.h5.sdk.service.H5NewPlugIntentService;
import com.calsalio.h5.sdk.service.H5PlugIntentService;
import com.calsalio.h5.sdk.utils.H5VersionUtil;
import com.calsalio.log.Logc;

/**
 * <p/>
 * 类说明：
 * 管理H5插件的更新,获取和启动管理类
 * 主要提供对外获取插件的外观入口
 */
public class H5BasePlugManager {
    /**
     * Built from H5SdkManager.tagPrefix so that every SDK log tag shares one prefix.
     */
    public static final String LOG_TAG = H5SdkManager.tagPrefix + H5BasePlugManager.class.getSimpleName();
    private static H5BasePlugManager instance = null;
    private MsgPlugReceiver plugReceiver;
    private MsgNewPlugReceiver newPlugReceiver;
    /**
     * Set by startPlug and read by both handlers. When it is null, every status is dropped and the
     * plug receiver is never unregistered.
     */
    private IH5PlugCallBack callback;

    private H5BasePlugManager() {
    }

    /**
     * Creates the single manager on the first call. Every receiver, flag and callback below lives
     * in that one instance.
     */
    public static H5BasePlugManager getInstance() {
        if (instance == null) {
            synchronized (H5BasePlugManager.class) {
                instance = new H5BasePlugManager();
            }
        }
        return instance;
    }

    /**
     * These actions build the receivers' IntentFilters. MsgPlugReceiver also compares each
     * incoming action against plugAction when it receives it.
     */
    public String plugAction = "com.calsalio.h5.plug.receiver";
    public String newPlugAction = "com.calsalio.h5.new.plug.receiver";

    /**
     * Tracks whether plugReceiver is registered with LocalBroadcastManager, so the error and
     * finish branches unregister it only once.
     */
    private boolean receiverRegistered = false;

    /***
     * 开启H5插件获取和升级
     * @param mContext
     * @param deviceBean
     * @param callBack
     */
    public void startPlug(Context mContext, DeviceBean deviceBean, final IH5PlugCallBack callBack) {
        // A context is required because it starts the service and registers the receiver.
        if (mContext == null) {
            throw new IllegalArgumentException("mContext is null...");
        }
        // Cleared here, so the check below registers the receiver on every startPlug call.
        receiverRegistered = false;
        this.callback = callBack;
        // The service gets the device inside an H5PlugIntentBean under key H5_PLUG_INTENT_BEAN,
        // with hasNewVersion set to false.
        H5PlugIntentBean intentData = new H5PlugIntentBean();
        intentData.setDeviceBean(deviceBean);
        intentData.setHasNewVersion(false);
        Intent intentService = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("H5_PLUG_INTENT_BEAN", intentData);
        intentService.setClass(mContext, H5PlugIntentService.class);
        intentService.putExtras(bundle);
        mContext.startService(intentService);
        // The receiver object is reused across runs; only its registration is redone.
        if (null == plugReceiver) {
            plugReceiver = new MsgPlugReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(plugAction);
        if (!receiverRegistered) {
            LocalBroadcastManager.getInstance(mContext).registerReceiver(plugReceiver, intentFilter);
            receiverRegistered = true;
        }
        // Reset so that the first broadcast of this run is not dropped because it equals the last
        // status of the previous run.
        lastStatus = 0;
    }

    /**
     * Status most recently handled by handlePlugStatus; startPlug resets it to 0. It is used to
     * skip repeated broadcasts.
     */
    private int lastStatus = 0;

    private void handlePlugStatus(final Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        H5GetPlugBean plugBean = (H5GetPlugBean) intent
                .getSerializableExtra("H5_PLUG_SERVICE_MSG_STATUES_DATA");
        int status = plugBean.getStatus();
        // Repeats are skipped, except for PROGESS, which repeats with new values. Two START
        // broadcasts in a row give one onStart, but PROGESS 30 followed by PROGESS 30 calls
        // onProgess twice.
        if (status == lastStatus && status != H5VersionUtil.H5_PLUG_STASUS_PROGESS) {
            return;
        }

        if (status == H5VersionUtil.H5_PLUG_STASUS_START) {

            //已经插件启动
            if (callback != null) {
                callback.onStart();
            }
        } else if (status == H5VersionUtil.H5_PLUG_STASUS_PROGESS) {

            //插件获取中
            if (callback != null) {
                int progess = plugBean.getProgess();
                callback.onProgess(progess);
            }

        } else if (status == H5VersionUtil.H5_PLUG_STASUS_GET_ERROR) {

            // Only when a callback is set does the error reach it and the receiver get
            // unregistered. After that, this run's later broadcasts are not received.
            if (null != callback) {
                int errId = plugBean.getErrId();
                String errMsg = plugBean.getErrMsg();
                callback.onH5PlugGetFailed(errId, errMsg);
                if (receiverRegistered) {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(plugReceiver);
                    newPlugReceiver = null;
                    receiverRegistered = false;
                }
            }

        } else if (status == H5VersionUtil.H5_PLUG_STASUS_LOCAL_PATH) {

            //获取H5插件成功
            if (callback != null) {
                String plugPath = plugBean.getH5PlugPath();
                Logc.d(LOG_TAG, plugPath);
                // An empty path is logged but not passed on.
                if (!TextUtils.isEmpty(plugPath)) {
                    callback.onH5PlugPath(plugPath);
                }
            }

        } else if (status == H5VersionUtil.H5_PLUG_STASUS_HAS_NEW_VERSION) {

            //有新版本插件可以更新
            if (callback != null) {
                // Hands over the H5DevicePlugBean, which is the argument type startNewPlug takes
                // to run the update.
                callback.hasNewH5Plug(plugBean.getH5DevicePlugBean());
            }

        } else if (status == H5VersionUtil.H5_PLUG_STASUS_FINISH) {

            //本次插件获取的最终状态信息
            if (callback != null) {
                // Finish is the last status of a run, so the receiver is unregistered here once
                // the callback has been told.
                callback.onFinish();
                if (receiverRegistered) {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(plugReceiver);
                    receiverRegistered = false;
                    newPlugReceiver = null;
                }
            }
        }
        // Recorded after dispatch, even for a status that matches no branch.
        lastStatus = status;
    }

    /**
     * Same dispatch for the update service's broadcasts, with three differences: no repeat
     * filtering, no receiverRegistered bookkeeping, and HAS_NEW_VERSION is reported through
     * onH5PlugPath with the bean's path.
     */
    private void handleNewPlugStatus(final Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        H5GetPlugBean plugBean = (H5GetPlugBean) intent
                .getSerializableExtra("H5_PLUG_SERVICE_MSG_STATUES_DATA");
        int status = plugBean.getStatus();
        if (status == H5VersionUtil.H5_PLUG_STASUS_START) {

            //已经插件启动
            if (callback != null) {
                callback.onStart();
            }
        } else if (status == H5VersionUtil.H5_PLUG_STASUS_PROGESS) {

            //插件获取中
            if (callback != null) {
                int progess = plugBean.getProgess();
                callback.onProgess(progess);
            }

        } else if (status == H5VersionUtil.H5_PLUG_STASUS_GET_ERROR) {

            //获取失败
            if (null != callback) {
                int errId = plugBean.getErrId();
                String errMsg = plugBean.getErrMsg();
                callback.onH5PlugGetFailed(errId, errMsg);
                // Unregisters newPlugReceiver directly; startNewPlug registers it again on the
                // next update.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(newPlugReceiver);
            }

        } else if (status == H5VersionUtil.H5_PLUG_STASUS_LOCAL_PATH) {

            //获取H5插件成功
            if (callback != null) {
                String plugPath = plugBean.getH5PlugPath();
                callback.onH5PlugPath(plugPath);
            }

        } else if (status == H5VersionUtil.H5_PLUG_STASUS_HAS_NEW_VERSION) {

            //有新版本插件可以更新
            if (callback != null) {
                String plugPath = plugBean.getH5PlugPath();
                callback.onH5PlugPath(plugPath);
            }

        } else if (status == H5VersionUtil.H5_PLUG_STASUS_FINISH) {

            //本次插件获取的最终状态信息
            if (callback != null) {
                callback.onFinish();
                LocalBroadcastManager.getInstance(context).unregisterReceiver(newPlugReceiver);
            }
        }
    }

    /***
     * 更新插件
     * @param mContext
     * @param devicePlugBean
     */
    public void startNewPlug(final Context mContext, H5DevicePlugBean devicePlugBean) {
        // The receiver is created once and registered before the service starts, so broadcasts the
        // service sends right after starting can reach it.
        if (null == newPlugReceiver) {
            newPlugReceiver = new MsgNewPlugReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(newPlugAction);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(newPlugReceiver, intentFilter);
        Intent intentService = new Intent();
        Bundle bundle = new Bundle();
        // The update service reads the plug description under key H5_DEVICE_PLUG_BEAN.
        bundle.putSerializable("H5_DEVICE_PLUG_BEAN", devicePlugBean);
        intentService.setClass(mContext, H5NewPlugIntentService.class);
        intentService.putExtras(bundle);
        mContext.startService(intentService);
    }

    public class MsgPlugReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any action other than plugAction is ignored.
            if (intent.getAction().equals(
                    plugAction)) {
                handlePlugStatus(context, intent);
            }
        }
    }

    /**
     * Unlike MsgPlugReceiver, does not check the action; it relies on the filter registered by
     * startNewPlug.
     */
    public class MsgNewPlugReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //Processing status data returned by the service
            handleNewPlugStatus(context, intent);
        }
    }

}
