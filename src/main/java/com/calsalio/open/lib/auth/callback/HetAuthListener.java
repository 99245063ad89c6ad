package com.calsalio.open.lib.auth.callback;

import com.calsalio.open.lib.utils.HetException;

/**
 * Auth授权回调
 */
public interface HetAuthListener {

    /**
     * 授权成功后得到accessToken
     */
    void onComplete(String accessToken);

    /**
     * 用户取消授权
     */
    void onCancel();

    /**
     * 授权出错
     */
    void onHetException(HetException e);
}
