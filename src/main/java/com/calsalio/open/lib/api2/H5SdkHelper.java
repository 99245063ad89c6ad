/*
 * Thin pass-throughs to the HetH5SdkManager singleton: one initializes the H5 SDK with a user
 * token, and the other opens a device's H5 plug-in.
 */
package com.calsalio.open.lib.api2;

import android.content.Context;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.h5.sdk.manager.HetH5SdkManager;

public class H5SdkHelper {

    public static void openH5Device(Context context, DeviceBean device) {
        HetH5SdkManager.getInstance().getH5Plug(context, device);
    }

    public static void initH5Sdk(Context context, String userToken) {
        HetH5SdkManager.getInstance().inith5Sdk(context,userToken);
    }
}
