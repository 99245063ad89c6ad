package com.quatelix.jack.airconditioning.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.quatelix.jack.airconditioning.bean.FirewareUpdateProgressBean;
import com.quatelix.jack.airconditioning.bean.FirmwareUpdateBean;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * 功能描述：详情接口
 */
public interface DeviceDetailApi {

    /////设备的相关接口////

    /**
     * 获取设备信息
     */
    @GET("{path}")
    Observable<ApiResult<DeviceBean>> getDeviceInfo(@Path("path") String path, @QueryMap Map<String, String> params);


    /**
     * 删除设备
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> del(@Path("path") String path, @FieldMap Map<String, String> params);


    /**
     * 编辑设备
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> update(@Path("path") String path, @FieldMap Map<String, String> params);

    /**
     * 解绑设备
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> unbind(@Path("path") String path, @FieldMap Map<String, String> params);


    /**
     * 获取最新版本
     */
    @GET("{path}")
    Observable<ApiResult<FirmwareUpdateBean>> checkFirewareVerion(@Path("path") String path, @QueryMap Map<String, String> params);


    /**
     * 确认升级
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> confirmUpdate(@Path("path") String path, @FieldMap Map<String, String> params);

    /**
     * 获取升级进度
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<FirewareUpdateProgressBean>> firewareUpdateProgress(@Path("path") String path, @FieldMap Map<String, String> params);

    /**
     * 通用硬件升级成功后调用
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> firewareConfirmSuccess(@Path("path") String path, @FieldMap Map<String, String> params);


    /////房间/////

    /**
     * 添加房间
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> addRoom(@Path("path") String path, @FieldMap Map<String, String> params);


    /**
     * 删除房间
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> deleteRoom(@Path("path") String path, @FieldMap Map<String, String> params);

}
