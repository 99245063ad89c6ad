/*
 * Adapts an RxJava Action1 callback so that each emitted result is forwarded to
 * ClifeAppJavaScriptsBridge.sendProxyResult, together with the script string captured at creation.
 * The result is cast to ApiResult, so emitting any other type throws ClassCastException.
 */
package com.calsalio.open.lib.manager.h5;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

/**
 * 将 ApiResult 回调转交给 ClifeAppJavaScriptsBridge 处理
 */
final class RelProxyHttpAction implements Action1 {
    private final ClifeAppJavaScriptsBridge bridge;
    private final String script;

    private RelProxyHttpAction(ClifeAppJavaScriptsBridge bridge, String script) {
        this.bridge = bridge;
        this.script = script;
    }

    public static Action1 create(ClifeAppJavaScriptsBridge bridge, String script) {
        return new RelProxyHttpAction(bridge, script);
    }

    private static Action1 newInstance(ClifeAppJavaScriptsBridge bridge, String script) {
        return new RelProxyHttpAction(bridge, script);
    }

    @Override
    public void call(Object result) {
        bridge.sendProxyResult(script, (ApiResult) result);
    }
}
