/*
 * Forwards two third-party authorization steps to static AuthHelper methods. One requests an
 * authorization code for a random code and product key. The other checks an auth code against a
 * random code. Both answer through the IHetCallback.
 */
package com.calsalio.open.lib.api;

import com.calsalio.open.lib.api2.AuthHelper;
import com.calsalio.open.lib.callback.IHetCallback;

/**
 * 第三方厂商接入授权登录
 */
public class HetThirdCloudAuthApi {

    private HetThirdCloudAuthApi() {

    }

    private static HetThirdCloudAuthApi mInstance = null;

    public static HetThirdCloudAuthApi getInstance() {
        if (mInstance == null) {
            synchronized (HetThirdCloudAuthApi.class) {
                mInstance = new HetThirdCloudAuthApi();
            }
        }
        return mInstance;
    }

    /**
     * 平台向第三方发起的授权码请求
     *
     * @param mCallback
     * @param randCode
     */
    public void getAuthorizationCode(IHetCallback mCallback, String randCode, String productKey) {
        // randCode and productKey are forwarded without checks; empty values reach AuthHelper as
        // given.
        AuthHelper.getAuthorizationCode(mCallback, randCode, productKey);
    }

    /**
     * 第三方主动请求鉴权验证码(ths->het)
     *
     * @param mCallback
     * @param authcode
     * @param randcode
     */
    public void checkRandomCode(IHetCallback mCallback, String authcode, String randcode) {
        // The order of authcode and randcode matches AuthHelper.checkRandomCode, so swapping them
        // here would send the wrong values.
        AuthHelper.checkRandomCode(mCallback, authcode, randcode);
    }
}
