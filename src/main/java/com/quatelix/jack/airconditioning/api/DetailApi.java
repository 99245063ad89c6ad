/*
 * Wraps the backend's device-detail, firmware-upgrade and room endpoints as RxJava Observables.
 * Each public method builds its form or query map with HetParamsMerge. It passes the same url
 * string to that builder and to the Retrofit service's {path} placeholder, then composes the call
 * with an RxSchedulers transformer. The service comes from DeviceDetailApi via RetrofitManager and
 * sits on a shared instance reached through getApi. Methods composed with _io_main return the
 * payload type itself, while those using io_main keep the ApiResult wrapper, as their declared
 * return types show.
 */
package com.quatelix.jack.airconditioning.api;

import android.text.TextUtils;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.quatelix.jack.airconditioning.bean.FirewareUpdateProgressBean;
import com.quatelix.jack.airconditioning.bean.FirmwareUpdateBean;

import java.util.Map;

import retrofit2.Retrofit;
import rx.Observable;

/**
 * 功能描述：详情接口
 */
public class DetailApi {
    /**
     * Shared instance, created once under the class lock in getApi and never reset here.
     */
    private static DetailApi api;
    /**
     * Null until createapi runs. An instance made with the implicit public constructor instead of
     * getApi has no service, and its request methods would throw NullPointerException.
     */
    private DeviceDetailApi apiService;

    /**
     * Builds a Retrofit client tagged with this class's name and creates the DeviceDetailApi proxy
     * from it.
     */
    private void createapi() {
        Retrofit retrofit = RetrofitManager.getRetrofit(new OkHttpTag(this.getClass().getName()));
        apiService = retrofit.create(DeviceDetailApi.class);

    }

    /**
     * 获取DetailApi的实例
     */
    public static DetailApi getApi() {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from each creating one.
        if (api == null) {
            synchronized (DetailApi.class) {
                if (api == null) {
                    api = new DetailApi();
                }
            }
        }
        // Runs on every call, not only the first, so each getApi call replaces apiService with a
        // newly created proxy before returning the shared instance.
        api.createapi();
        return api;
    }

    //####################################  以下为设备的相关接口    ############################################################

    /**
     * 获取设备信息
     * deviceId 设备id
     */
    public Observable<DeviceBean> getDeviceInfo(String deviceId) {
        String url = "/v1/device/getDeviceInfo";

        // version and appType are fixed strings, and this is the only request in this class built
        // with sign(false).
        Map<String, String> params = new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("version", "1.1")
                .add("appType", "1")
                .setPath(url)
                .isHttps(true)
                .sign(false)
                .accessToken(true).timeStamp(true).getParams();
        // GET, so the params go in the query string. _io_main turns the service's
        // ApiResult<DeviceBean> into the DeviceBean the caller receives.
        return apiService.getDeviceInfo(url, params).compose(RxSchedulers._io_main());
    }

    /**
     * 编辑设备
     *
     * @param deviceId   设备id
     * @param deviceName 设备昵称
     * @param roomId     房间id
     */
    public Observable<String> update(String deviceId, String deviceName, String roomId) {
        String url = "/v1/device/update";

        // All three fields are added unconditionally, unlike addRoom and deleteRoom, which leave
        // out empty values.
        Map<String, String> params = new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("deviceName", deviceName)
                .add("roomId", roomId)
                .setPath(url)
                .isHttps(true)
                .sign(true)
                .accessToken(true).timeStamp(true).getParams();


        // Sent as form fields; the caller receives the String payload rather than the ApiResult.
        return apiService.update(url, params).compose(RxSchedulers._io_main());
    }

    /**
     * 获取最新版本
     *
     * @param deviceId 设备id
     */
    public Observable<FirmwareUpdateBean> checkFirewareVerion(String deviceId) {
        String url = "/v1/device/upgrade/check";
        Map<String, String> params = new HetParamsMerge()
                .add("deviceId", deviceId)
                .setPath(url)
                .isHttps(true)
                .sign(true)
                .accessToken(true).timeStamp(true).getParams();
        // Same endpoint and service method as the two-argument overload, but no version field is
        // sent.
        return apiService.checkFirewareVerion(url, params).compose(RxSchedulers._io_main());

    }

    /**
     * 获取最新版本
     *
     * @param deviceId 设备id
     * @param version  版本号
     */
    public Observable<FirmwareUpdateBean> checkFirewareVerion(String deviceId, String version) {
        String url = "/v1/device/upgrade/check";
        Map<String, String> params = new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("version", version)
                .setPath(url)
                .isHttps(true)
                .sign(true)
                .accessToken(true).timeStamp(true).getParams();
        return apiService.checkFirewareVerion(url, params).compose(RxSchedulers._io_main());
    }

    /**
     * 确认升级
     *
     * @param deviceId          设备id
     * @param deviceVersionType 版本类型
     * @param deviceVersionId   版本id
     */
    public Observable<ApiResult> confirmUpdate(String deviceId, String deviceVersionType, String deviceVersionId) {
        String url = "/v1/device/upgrade/confirm";
        Map<String, String> params = new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("deviceVersionType", deviceVersionType)
                .add("deviceVersionId", deviceVersionId)
                .setPath(url)
                .isHttps(true)
                .sign(true)
                .accessToken(true).timeStamp(true).getParams();

        // io_main passes the service's ApiResult<String> through unchanged, which matches the raw
        // ApiResult return type.
        return apiService.confirmUpdate(url, params).compose(RxSchedulers.io_main());
    }

    ///////wifi验证///////

    /**
     * 获取最新版本
     *
     * @param deviceId 设备id
     * @param version  设备软件版本号
     */
    public Observable<FirmwareUpdateBean> checkFirewareWIFIVerion(String deviceId, String version) {
        String url = "/v1/device/upgrade/wifi/check";
        Map<String, String> params = new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("version", version)
                .setPath(url)
                .isHttps(true)
                .sign(true)
                .accessToken(true).timeStamp(true).getParams();
        // Reuses the service's checkFirewareVerion declaration; only the url separates the Wi-Fi
        // check from the device check.
        return apiService.checkFirewareVerion(url, params).compose(RxSchedulers._io_main());
    }

    /**
     * 获取最新版本
     *
     * @param deviceId 设备id
     */
    public Observable<FirmwareUpdateBean> checkFirewareWIFIVerion(String deviceId) {
        // This path is /v1/upgrade/wifi/check, without the /device segment the two-argument
        // overload uses, so the two overloads reach different endpoints.
        String url = "/v1/upgrade/wifi/check";
        Map<String, String> params = new HetParamsMerge()
                .add("deviceId", deviceId)
                .setPath(url)
                .isHttps(true)
                .sign(true)
                .accessToken(true).timeStamp(true).getParams();
        return apiService.checkFirewareVerion(url, params).compose(RxSchedulers._io_main());
    }

    /**
     * 确认升级
     *
     * @param deviceId          设备id
     * @param deviceVersionType 版本类型
     * @param deviceVersionId   版本id
     */
    public Observable<ApiResult> confirmWIFIUpdate(String deviceId, String deviceVersionType, String deviceVersionId) {
        // Reuses the service's confirmUpdate declaration; only the path separates the Wi-Fi
        // confirmation from the device one.
        String url = "/v1/upgrade/wifi/confirm";
        Map<String, String> params = new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("deviceVersionType", deviceVersionType)
                .add("deviceVersionId", deviceVersionId)
                .setPath(url)
                .isHttps(true)
                .sign(true)
                .accessToken(true).timeStamp(true).getParams();

        return apiService.confirmUpdate(url, params).compose(RxSchedulers.io_main());
    }


    /**
     * wifi通用硬件升级成功后调用
     *
     * @param deviceId        设备id
     * @param deviceVersionId 版本id
     */
    public Observable<ApiResult<String>> firewareWIFIConfirmSuccess(String deviceId, String deviceVersionId) {
        String url = "/v1/upgrade/wifi/confirmSuccess";
        Map<String, String> params = new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("deviceVersionId", deviceVersionId)
                .setPath(url)
                .isHttps(true)
                .sign(true)
                .accessToken(true).timeStamp(true).getParams();

        // Shares firewareConfirmSuccess with the device variant below and differs only in path;
        // io_main keeps the ApiResult<String> envelope.
        return apiService.firewareConfirmSuccess(url, params).compose(RxSchedulers.io_main());
    }

    /**
     * 获取升级进度
     *
     * @param deviceId        设备id
     * @param deviceVersionId 版本id
     */
    public Observable<FirewareUpdateProgressBean> firewareUpdateProgress(String deviceId, String deviceVersionId) {
        String url = "/v1/device/upgrade/progress";
        Map<String, String> params = new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("deviceVersionId", deviceVersionId)
                .setPath(url)
                .isHttps(true)
                .sign(true)
                .accessToken(true).timeStamp(true).getParams();

        // Although it only reads progress, DeviceDetailApi declares this as a form POST. _io_main
        // delivers the FirewareUpdateProgressBean payload.
        return apiService.firewareUpdateProgress(url, params).compose(RxSchedulers._io_main());
    }

    /**
     * 通用硬件升级成功后调用
     *
     * @param deviceId        设备id
     * @param deviceVersionId 版本id
     */
    public Observable<ApiResult<String>> firewareConfirmSuccess(String deviceId, String deviceVersionId) {
        String url = "/v1/device/upgrade/confirmSuccess";
        Map<String, String> params = new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("deviceVersionId", deviceVersionId)
                .setPath(url)
                .isHttps(true)
                .sign(true)
                .accessToken(true).timeStamp(true).getParams();

        return apiService.firewareConfirmSuccess(url, params).compose(RxSchedulers.io_main());
    }


    ///////房间///////

    /**
     * 添加房间
     *
     * @param roomName 房间名
     * @param houseId  房屋id
     */
    public Observable<String> addRoom(String roomName, String houseId) {

        String url = "/v1/user/room/add";

        HetParamsMerge hetParamsMerge = new HetParamsMerge();
        // TextUtils.isEmpty is true for both null and "", so an empty value is left out instead of
        // sent blank. For example, addRoom("Bedroom", null) sends roomName but no houseId field.
        if (!TextUtils.isEmpty(roomName)) {
            hetParamsMerge.add("roomName", roomName);
        }
        if (!TextUtils.isEmpty(houseId)) {
            hetParamsMerge.add("houseId", houseId);
        }
        Map<String, String> params = hetParamsMerge
                .setPath(url)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();


        return apiService.addRoom(url, params).compose(RxSchedulers._io_main());
    }

    /**
     * 删除房间
     *
     * @param roomId 房间id
     */
    public Observable<String> deleteRoom(String roomId) {

        String url = "/v1/user/room/delete";

        HetParamsMerge hetParamsMerge = new HetParamsMerge();
        // With a null or empty roomId the request is still sent, just without a roomId field.
        if (!TextUtils.isEmpty(roomId)) {
            hetParamsMerge.add("roomId", roomId);
        }
        Map<String, String> params = hetParamsMerge
                .setPath(url)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams();


        // The caller receives the String payload, unwrapped by _io_main.
        return apiService.deleteRoom(url, params).compose(RxSchedulers._io_main());
    }

}
