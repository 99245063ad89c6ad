package com.calsalio.open.lib.api;

import android.content.Context;

import com.calsalio.open.lib.biz.deal.NewAuthDeal;
import com.calsalio.open.lib.callback.AuthCallback;

/**
 * 新版本三方授权
 */
public class HetNewAuthApi {

    private HetNewAuthApi() {

    }

    private static HetNewAuthApi mInstance = null;

    /**
     * Creates the shared instance on the first call; later calls reuse it.
     */
    public static HetNewAuthApi getInstance() {
        if (mInstance == null) {
            synchronized (HetNewAuthApi.class) {
                mInstance = new HetNewAuthApi();
            }
        }
        return mInstance;
    }

    /**
     * 授权
     * @see #authorize(Context, AuthCallback, String, int, int, String)
     * @param mContext
     * @param authCallback
     * @param specifyTitle 指定标题
     * @param navigationBarTextColor 导航栏标题颜色
     * @param navBackground 导航栏背景色
     */
    public void authorize(Context mContext, AuthCallback authCallback, String specifyTitle, int navigationBarTextColor, int navBackground) {
        // This is the same as the six-argument overload without frontVer; both hand off to
        // NewAuthDeal.
        NewAuthDeal.authorize(mContext, authCallback, specifyTitle, navigationBarTextColor, navBackground);
    }

    /**
     * 授权
     *
     * @param mContext
     * @param authCallback
     * @param specifyTitle 指定标题
     * @param navigationBarTextColor 导航栏标题颜色
     * @param navBackground 导航栏背景色
     * @param frontVer
     */
    public void authorize(Context mContext, AuthCallback authCallback, String specifyTitle, int navigationBarTextColor, int navBackground, String frontVer) {
        // frontVer is passed through unchecked, like the title and both colour ints.
        NewAuthDeal.authorize(mContext, authCallback, specifyTitle, navigationBarTextColor, navBackground, frontVer);
    }

    /**
     * 授权
     *
     * @param mContext
     * @param authCallback
     */
    public void authorize(Context mContext, AuthCallback authCallback, String specifyTitle) {
        // The shortest overload passes only a title; no colour values are sent from here.
        NewAuthDeal.authorize(mContext, authCallback, specifyTitle);
    }


    /**
     * 修改密码
     *
     * @param mContext               添加上下文对象
     * @param authCallback           自定义的回调
     * @param account                修改密码的账号
     * @param navigationBarTextColor 导航栏标题颜色
     * @param navBackground          导航栏背景色
     */
    public void alterPassword(Context mContext, AuthCallback authCallback,
                              String account, String specifyTitle, int navigationBarTextColor, int navBackground) {
        // account and specifyTitle are passed unchecked; the colour ints go to NewAuthDeal as
        // given.
        NewAuthDeal.alterPassword(mContext, authCallback, account, specifyTitle, navigationBarTextColor, navBackground);
    }

    public void alterPassword(Context mContext, AuthCallback authCallback,
                              String account, String specifyTitle) {
        // Apart from having no colour arguments, this matches the six-argument alterPassword.
        NewAuthDeal.alterPassword(mContext, authCallback, account, specifyTitle);
    }


}
