/*
 * Wires an H5 page to native control logic. onCreate builds an H5BridgeImpl bound to the title bar
 * and gives it an archive interface. That interface routes page data to send and the page-shown
 * event to initControlData. The impl and the WebView are then wrapped in an H5BridgeManager. When
 * the launch intent carries a DeviceBean, the manager receives it and plugin loading starts.
 */
package com.calsalio.h5.sdk.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.h5.base.sdk.R;
import com.calsalio.h5.sdk.biz.H5BridgeImpl;
import com.calsalio.h5.sdk.biz.H5PlugLoadController;
import com.calsalio.h5.sdk.biz.H5SdkManager;
import com.calsalio.h5.sdk.callback.IH5ArchieveInterface;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.manager.H5BridgeManager;
import com.calsalio.log.Logc;

/**
 * Desc 抽象H5基础类
 */
public abstract class H5CommonBaseControlActivity extends H5CommonBaseUiActivity {

  private final String TAG = H5SdkManager.tagPrefix + H5CommonBaseControlActivity.class.getSimpleName();
  protected H5BridgeManager h5BridgeManager;// h5跟虚拟设备,h5插件交互传递的管理器
  /**
   * Read from the het.h5 system property when the instance is built, with a hard-coded fallback.
   */
  protected String h5OpenUrl = System.getProperty("het.h5", "http://10.8.3.75:3002/bluetoothBand/page/#/");

  protected DeviceBean deviceBean;
  private H5BridgeImpl h5BridgeInterfaceArchieve;

  public static void startH5CommonBaseControlActivity(Context context,
      Class<? extends H5CommonBaseControlActivity> screen, DeviceBean deviceBean, String h5_url) {
    Intent intent = new Intent(context, screen);
    // The extra key ends with a space, and initData reads the same literal, so both must change
    // together. FLAG_ACTIVITY_NEW_TASK lets callers start the screen from a non-Activity context.
    intent.putExtra("DEVICE_BEAN ", deviceBean);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    // super.onCreate builds mWebView and mCustomTitle and sets mContext, and initData needs all
    // three, so it must run first.
    super.onCreate(savedInstanceState);
    initData();
  }

  public void initData() {
    deviceBean = (DeviceBean) getIntent().getSerializableExtra("DEVICE_BEAN ");
    h5BridgeInterfaceArchieve = new H5BridgeImpl();
    h5BridgeInterfaceArchieve.bindViews(this, mCustomTitle);
    h5BridgeInterfaceArchieve.setArchiveInterface(ih5ArchieveInterface);
    // The manager exists even when no DeviceBean was passed; it is created only after the bridge
    // impl is bound and holds the archive interface.
    h5BridgeManager = new H5BridgeManager(this, mWebView, h5BridgeInterfaceArchieve);
    // Without a DeviceBean the manager gets no device and no plugin load is started.
    if (deviceBean != null) {
      h5BridgeManager.setDeviceBean(deviceBean);
      Logc.d(TAG, "checkH5plug");
      H5PlugLoadController.getInstance().loadPlug(mContext,deviceBean, h5BridgeManager);
    }
  }

  /**
   * Set when the instance is built, so it is already non-null when initData hands it to the bridge
   * impl.
   */
  IH5ArchieveInterface ih5ArchieveInterface = new IH5ArchieveInterface() {
    @Override public void sendData(String inputParam, IMethodCallBack methodCallBack) {
      send(inputParam, methodCallBack);
    }

    @Override public void onWebViewShow() {
      initControlData();
    }
  };

  protected abstract void send(String paramName, IMethodCallBack methodCallBack);

  protected abstract void initControlData();

  /////////////////////////// UI初始化  ////////////////////////////////////

  @Override protected void initCustomTitleConfig() {
    mCustomTitle.setLeftTextWithIcon("", R.drawable.common_icon_arrow_back, new View.OnClickListener() {
      @Override public void onClick(View v) {
        onLeftClick();
      }
    });
    mCustomTitle.setRightIcon(R.drawable.iv_more, new View.OnClickListener() {
      @Override public void onClick(View v) {
        onRightClick();
      }
    });
  }

  /**
   * 子类可以重写这个方法来监听
   */
  public void onLeftClick() {
    // Steps back in web history when possible and otherwise closes the screen, the same as the
    // hardware back-key handling in the UI base class.
    if (mWebView != null && mWebView.canGoBack()) {
      mWebView.goBack();
    } else {
      finish();
    }
  }

  public abstract void onRightClick();

}
