// Stand-in for the QQ open SDK's com.tencent.tauth.UiError (an SDK error: code and message).
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
}
