/*
 * Keeps one process-wide set of share listeners and reports a WeChat share result to them. Callers
 * register listeners and set the platform being shared to, and may also set a loading dialog and a
 * WXCallback. When the WeChat SDK response reaches wxOnResp, its error code becomes a cancel,
 * success or failure call on each listener, all tagged with mSharePlatform, and the callback is
 * then asked to finish its activity. The HetThirdDelegate taken at construction supplies the
 * Context for the result strings and is released whenever a listener is unregistered.
 */
package com.calsalio.share.utils;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.util.Log;

import com.calsalio.share.R;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.manager.HetThirdDelegate;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.List;

public class HetShareBridge {
    private static HetShareBridge mInstance;
    private Dialog mLoadingDialog;
    private CommonSharePlatform mSharePlatform;
    private List<ICommonShareListener> mShareListeners;
    private HetThirdDelegate mShareManager;
    private WXCallback mWXCallback;
    private boolean isShowLoading = true;

    public interface WXCallback {
        void finishActivity();
    }

    /**
     * The instance is new at this point, so the delegate is always fetched here, exactly once for
     * each instance.
     */
    private HetShareBridge() {
        this.mShareListeners = new ArrayList<>();
        if (this.mShareManager == null) {
            this.mShareManager = HetThirdDelegate.getInstance();
        }
        this.mShareListeners.clear();
    }

    /**
     * Resolves result text through the delegate's Context, so that delegate must already hold a
     * Context when a response arrives.
     */
    private String getString(@StringRes int resId) {
        return this.mShareManager.getContext().getResources().getString(resId);
    }

    /**
     * Creates the instance on the first call and returns the same object afterwards, so listeners
     * and the platform set earlier are still there when the WeChat response comes back.
     */
    public static HetShareBridge init() {
        if (mInstance == null) {
            synchronized (HetShareBridge.class) {
                mInstance = new HetShareBridge();
            }
        }
        return mInstance;
    }

    public Dialog getLoadingDialog() {
        return this.mLoadingDialog;
    }

    /**
     * Returns the live list rather than a copy, so a caller that edits it changes which listeners
     * wxOnResp notifies.
     */
    public List<ICommonShareListener> getShareListeners() {
        return this.mShareListeners;
    }

    public HetThirdDelegate getShareManager() {
        return this.mShareManager;
    }

    public boolean isShowLoading() {
        return this.isShowLoading;
    }

    /**
     * A listener that is already present (by equals) is not added again, so each listener is told
     * of a response only once.
     */
    public void registerShareListener(@NonNull ICommonShareListener listener) {
        if (!this.mShareListeners.contains(listener)) {
            this.mShareListeners.add(listener);
        }
    }

    public void setLoadingDialog(Dialog mLoadingDialog) {
        this.mLoadingDialog = mLoadingDialog;
    }

    /**
     * This platform is passed to every listener callback in wxOnResp. Set it before the share
     * starts so that the response is reported against the right platform.
     */
    public void setSharePlatform(CommonSharePlatform mSharePlatform) {
        this.mSharePlatform = mSharePlatform;
    }

    public void setWXCallback(WXCallback mWXCallback) {
        this.mWXCallback = mWXCallback;
    }

    /**
     * Each successful removal releases the delegate's resources, even when other listeners are
     * still registered.
     */
    public void unRegisterShareListener(@NonNull ICommonShareListener listener) {
        if (this.mShareListeners.contains(listener)) {
            this.mShareListeners.remove(listener);
            if (this.mShareManager != null) {
                this.mShareManager.releaseResource();
                return;
            }
            return;
        }
        // Unregistering a listener that was never added, or removing one a second time, throws
        // instead of being ignored.
        throw new IllegalArgumentException("the shareListener not be registered,please register first!");
    }

    public void wxOnResp(BaseResp resp) {
        Log.e("===============", "wxOnResp");
        int result = resp.errCode;
        // With no listeners registered, nothing is reported and finishActivity is not called
        // either.
        if (this.mShareListeners != null && this.mShareListeners.size() > 0) {
            for (ICommonShareListener listener : this.mShareListeners) {
                switch (result) {
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        listener.onShareCancel(this.mSharePlatform, getString(R.string.share_result_cancel));
                        break;
                    case BaseResp.ErrCode.ERR_OK:
                        listener.onShareSuccess(this.mSharePlatform, getString(R.string.share_result_success));
                        break;
                    default:
                        // Any code other than user cancel or OK, for example an auth-denied code,
                        // is reported as a failure with the refused text.
                        listener.onShareFialure(this.mSharePlatform, getString(R.string.share_result_refused));
                        break;
                }
            }
            // Runs once, after every listener has been told of the result.
            if (this.mWXCallback != null) {
                this.mWXCallback.finishActivity();
            }
        }
    }
}
