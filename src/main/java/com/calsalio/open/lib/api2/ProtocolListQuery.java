/*
 * Requests a product's protocol list by building a sorted map, with appType fixed to 1 and
 * protocolVersion sent as protocolDate, and posting it through the unwrapped
 * ApiRequestHelper.post.
 */
package com.calsalio.open.lib.api2;

import com.calsalio.open.lib.api.config.ApiConfig;
import com.calsalio.open.lib.callback.IHetCallback;

import java.util.TreeMap;

public class ProtocolListQuery {

    public static void getProtocolList(final IHetCallback iCallback, String productId, String protocolVersion) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("productId", productId);
        params.put("appType", "1");
        params.put("protocolDate", protocolVersion);

        String url;
        // Either substring in ApiConfig.host selects the path without a leading slash; any other
        // host gets the path with one.
        if (ApiConfig.host.contains("dp") || ApiConfig.host.contains("50")) {
            url = "v1/app/open/protoManage/getProtocolListByProductId";
        } else {
            url = "/v1/protoManage/getProtocolListByProductId";
        }

        ApiRequestHelper.post(url, params, iCallback);
    }
}
