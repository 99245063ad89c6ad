package com.calsalio.bind.logic.api.bind.modules.ap.msg;

/**
 * AP 配网过程中的提示消息（ApCallBack.onConnecting）
 */
public class MessgeModel {
}
