/*
 * Keeps the current login model in memory and stores it as a Base64-encoded object in shared
 * preferences under one key. getLoginModel reloads from storage whenever the in-memory access
 * token is empty, saveLoginModel updates both copies, and clear blanks the token and removes the
 * stored entry.
 */
package com.calsalio.open.lib.auth;

import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.utils.Base64;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.open.lib.model.AuthLoginModel;

public class AuthSessionManager {

	private static final String			LOGIN_MODEL_KEY	= "login_model_new";

	private AuthLoginModel loginModel;

	private static AuthSessionManager sInstance	= null;

	public AuthSessionManager() {
		loginModel = new AuthLoginModel();
		loginModel.setAccessToken("");
	}

	public static AuthSessionManager getInstance() {
		if (sInstance == null) {
			synchronized (AuthSessionManager.class) {
				if (sInstance == null)
					sInstance = new AuthSessionManager();
			}
		}
		return sInstance;
	}

	public AuthLoginModel getLoginModel() {
		// The constructor sets an empty token, so the first call always reads storage; if nothing
		// decodes to a model, the blank-token model is returned.
		if (loginModel == null || TextUtils.isEmpty(loginModel.getAccessToken())) {
			String loginJson = SharePreferencesUtil.getString(AppDelegate.getAppContext(), LOGIN_MODEL_KEY);
			AuthLoginModel localLoginModel = (AuthLoginModel) Base64.strBase64Obj(loginJson);
			if (localLoginModel != null) {
				loginModel = localLoginModel;
			}
		}
		return loginModel;
	}


	public void saveLoginModel(AuthLoginModel loginmodel) {
		if (loginmodel != null) {
			this.loginModel = loginmodel;
		}
		SharePreferencesUtil.putString(AppDelegate.getAppContext(), LOGIN_MODEL_KEY, Base64.objBase64Str(loginmodel));
	}

	public void clear() {

		// The same object is kept with its token blanked, so the next getLoginModel call reads
		// storage again.
		if (this.loginModel != null) {
			this.loginModel.setAccessToken("");
		}
		SharePreferencesUtil.removeKey(AppDelegate.getAppContext(), LOGIN_MODEL_KEY);
	}

}
