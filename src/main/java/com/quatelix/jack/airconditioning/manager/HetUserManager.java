package com.quatelix.jack.airconditioning.manager;

import com.quatelix.jack.airconditioning.bean.HetUserInfoBean;

/**
 * Keeps the signed-in user's profile in memory once a screen has fetched it, so others (push
 * binding, feedback) need not fetch it again. Cleared on logout.
 */
public class HetUserManager {
    private static final HetUserManager sInstance = new HetUserManager();
    private HetUserInfoBean mUserModel;

    private HetUserManager() {
    }

    public static HetUserManager getInstance() {
        return sInstance;
    }

    public HetUserInfoBean getUserModel() {
        return mUserModel;
    }

    public void setUserModel(HetUserInfoBean userModel) {
        mUserModel = userModel;
    }

    public void clearUserModel() {
        mUserModel = null;
    }
}
