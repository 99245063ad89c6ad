/*
 * Adds Bluetooth hooks to the H5 control screen. Each IGetBleDataInterface method the bridge calls
 * is forwarded to an abstract ...Com hook that a subclass fills in. The sendBle... methods and
 * relNativeProxyHttp push data back through the inherited h5BridgeManager. Setup runs in
 * initControlData once the page reports itself shown, and teardown runs from onDestroy.
 */
package com.calsalio.h5.sdk.base;

import com.calsalio.h5.sdk.biz.H5SdkManager;
import com.calsalio.h5.sdk.callback.IGetBleDataInterface;
import com.calsalio.h5.sdk.callback.IH5BleCallBack;
import com.calsalio.h5.sdk.callback.IH5BleHistroyCallBack;
import com.calsalio.h5.sdk.callback.IMethodCallBack;

import java.util.TreeMap;

/**
 * Desc 抽象H5具备蓝牙能力的基类
 */
public abstract class H5BaseBleControlActivity extends H5CommonBaseControlActivity
    implements IGetBleDataInterface {

  private final String TAG = H5SdkManager.tagPrefix + H5BaseBleControlActivity.class.getSimpleName();

  /**
   * Reached through the archive interface's onWebViewShow. The BLE manager is set up before this
   * activity is registered as the bridge's BLE data source, so requests arriving after
   * registration find it ready.
   */
  @Override public void initControlData() {
    initBleManagerCom();
    if (h5BridgeManager != null) {
      h5BridgeManager.setGetBleeDataInterface(this);
    }
  }

  /**
   * Data the page sends through the archive interface's sendData lands here; this class takes no
   * action on it.
   */
  @Override protected void send(String paramName, IMethodCallBack methodCallBack) {
  }

  /**
   * super.onDestroy runs first, so the UI base class has already destroyed and nulled the WebView
   * when the subclass releases its BLE resources.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    destroyBleManagerCom();
  }

  /*********
   * @desc:初始化蓝牙管理类
   *   @execute:需要子类实现
   * */
  protected abstract void initBleManagerCom();

  /*******
   * @desc:实时的BLE数据报文
   *    @execute:可实现自身的蓝牙通信接口，如与手机的连接的蓝牙从机设备，纯粹的蓝牙设备
   * */
  @Override public void getBLERealTimeData(IH5BleCallBack iBleCallBack) {
    getBLERealTimeDataCom(iBleCallBack);
  }

  protected abstract void getBLERealTimeDataCom(IH5BleCallBack iBleCallBack);

  @Override public void getBLETimeData(IH5BleCallBack iBleCallBack) {
    getBLETimeDataCom(iBleCallBack);
  }

  protected abstract void getBLETimeDataCom(IH5BleCallBack iBleCallBack);

  @Override public void getBLEHistoryData(IH5BleHistroyCallBack iBleCallBack) {
    getBLEHistoryDataCom(iBleCallBack);
  }

  protected abstract void getBLEHistoryDataCom(IH5BleHistroyCallBack iBleCallBack);

  @Override public void clearBleHistroyDate() {
    clearBleHistroyDateCom();
  }

  /*********
   * @desc:清除历史数据
   *   @execute:可实现自身的蓝牙通信接口，如与手机的连接的蓝牙从机设备，纯粹的蓝牙设备
   * */
  protected abstract void clearBleHistroyDateCom();

  /*********
   * @desc:与h5交互蓝牙连接状态
   *   @execute:可实现自身的蓝牙通信接口，如与手机的连接的蓝牙从机设备，纯粹的蓝牙设备
   * */
  public void sendBleState(int state) {
    // The bridge is created in onCreate. This and the outbound methods below drop their call
    // without error when it does not exist yet.
    if (h5BridgeManager != null) {
      h5BridgeManager.sendBleState(state);
    }
  }

  /*********
   * @desc:与h5交互电量
   * */
  public void sendBLEPower(int power) {
    if (h5BridgeManager != null) {
      h5BridgeManager.sendBLEPower(power);
    }
  }

  /*********
   * @desc:与h5交互数据
   * */
  public void sendBLEStatusData(String status) {
    if (h5BridgeManager != null) {
      h5BridgeManager.sendBLEStatusData(status);
    }
  }

  /********
   * @desc:销毁蓝牙通信管理资源
   * */
  protected abstract void destroyBleManagerCom();

  /*********
   * @desc: 代理原生http请求
   *   @execute:协助H5请求Https接口
   * */
  public void relNativeProxyHttp(String url, TreeMap<String, String> params, int requestType,
      int sign,
      IMethodCallBack methodCallBack) {
    // requestType and sign are passed through unchanged; H5BridgeManager decides what they mean.
    if (h5BridgeManager != null) {
      h5BridgeManager.relNativeProxyHttp(url, params, requestType, sign, methodCallBack);
    }
  }
}
