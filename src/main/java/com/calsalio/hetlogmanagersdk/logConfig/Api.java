/*
 * Api wraps the app's HTTP calls. Each method fills a HetParamsMerge with fields and flags (path,
 * HTTPS, signing, access token, timestamp) and passes the result to a Retrofit ApiService or
 * FileUploadApi. Observables are composed with RxSchedulers helpers, while the Call-returning
 * methods leave execution to the caller. Downloads build their own OkHttp client through newClient
 * with a progress interceptor, write the body to disk through ApiFileUtil and report to a
 * DownloadProgressListener. Every client from newClient shares one disk cache, one connection pool
 * and a header interceptor.
 */
package com.calsalio.hetlogmanagersdk.logConfig;

import android.text.TextUtils;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.constact.ComParamContact;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.data.api.utils.ApiFileUtil;
import com.calsalio.basic.data.api.utils.ApiService;
import com.calsalio.basic.data.api.utils.FileUploadApi;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.okhttp.interceptor.DownloadProgressInterceptor;
import com.calsalio.basic.data.http.okhttp.listener.DownloadProgressListener;
import com.calsalio.basic.data.http.okhttp.listener.UploadProgressListener;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.FileUtils;
import com.calsalio.basic.utils.MD5;
import com.calsalio.basic.utils.SystemInfoUtils;
import com.calsalio.log.Logc;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 网络请求
 *
 */
public class Api {

    private static Api instance = null;
    /**
     * Replaced each time getInstance runs, since getInstance calls createservice on every call.
     */
    private ApiService apiService;


    /**
     * The Retrofit instance is looked up with an OkHttpTag named after this class.
     */
    private void createservice() {
        apiService = RetrofitManager
                .getRetrofit(new OkHttpTag(this.getClass().getName()))
                .create(ApiService.class);
    }

    /**
     * Only the first null check guards creation. createservice then runs on every call, even when
     * the instance already exists, so each caller gets a freshly created ApiService.
     */
    public static Api getInstance() {
        if (instance == null) {
            synchronized (Api.class) {
                instance = new Api();
            }
        }
        instance.createservice();
        return instance;
    }

    /**
     * @param name     登录帐号,邮箱,电话号
     */
    public Observable<AuthModel> login(String name, String pass, boolean ishttps) {
        // The password is passed through MD5.encrypt4login with AppConstant.APP_SECRET rather than
        // sent as given. The request is signed and timestamped, and HTTPS follows ishttps.
        String path = "/v1/account/login";
        return apiService.rxLogin(path, new HetParamsMerge()
                .add("account", name)
                .add("password", MD5.encrypt4login(pass, AppConstant.APP_SECRET))
                .setPath(path)
                .isHttps(ishttps)
                .sign(true)
                .timeStamp(true)
                .getParams()
        ).compose(RxSchedulers._io_main());
    }
    public Observable<AuthModel> login(String name, String pass) {
        String path = "/v1/account/login";

        // Same request as the three-argument login, with HTTPS fixed to true.
        return apiService.rxLogin(path, new HetParamsMerge()
                .add("account", name)
                .add("password",MD5.encrypt4login(pass,AppConstant.APP_SECRET))
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .timeStamp(true)
                .getParams()
        ).compose(RxSchedulers._io_main());
    }


    /**
     * 获取验证码
     */
    public Observable<String> getVeriCode(String name) {
        String path = "/v1/account/register/getVeriCode";
        // Unlike login, this request is not signed. It carries only the account and a timestamp.
        return apiService.doGet(path,
                new HetParamsMerge()
                        .add("account", name)
                        .setPath(path)
                        .isHttps(true)
                        .sign(false)
                        .timeStamp(true).getParams()
        ).compose(RxSchedulers._io_main());
    }


    /**
     * 添加IMEI
     */
    public Observable<ApiResult<String>> addImei(String regId) {
        // The device id from SystemInfoUtils is sent as the "imei" field.
        String imei = SystemInfoUtils.getDeviceId(AppNetDelegate.getAppContext());

        HetParamsMerge hetParamsMerge = new HetParamsMerge();
        hetParamsMerge.add("imei", imei);
        hetParamsMerge.add("appTypeVersion", "0");

        // regId is added only when it is non-empty, so a null or "" regId sends just imei and
        // appTypeVersion.
        if (!TextUtils.isEmpty(regId)) {
            hetParamsMerge.add("regId", regId);
        }
        hetParamsMerge.setPath("v1/account/imei/add")
                .isHttps(true)
                .accessToken(false)
                .timeStamp(true)
                .sign(false);
        return apiService.addImei("v1/account/imei/add", hetParamsMerge.getParams()).compose(RxSchedulers.apply_io_main());
    }

    /**
     * 获取策略接口[]
     */
    public Observable<ApiResult<Object>> getStrategy(String channel) {
        SystemInfoUtils.getDeviceId(AppNetDelegate.getAppContext());

        HetParamsMerge hetParamsMerge = new HetParamsMerge();
        hetParamsMerge.add("fromType", "2");
        // A null or empty channel is sent as "test".
        if (TextUtils.isEmpty(channel)) {
            hetParamsMerge.add("channel", "test");
        } else {
            hetParamsMerge.add("channel", channel);
        }

        // An access token is attached only when TokenManager reports a logged-in user, so the same
        // call works before login.
        boolean isLogin = TokenManager.getInstance().isLogin();

        hetParamsMerge.setPath(ComParamContact.Strategy.PATH)
                .isHttps(true)
                .accessToken(isLogin)
                .timeStamp(true)
                .sign(false);
        return apiService.getStrategy(ComParamContact.Strategy.PATH, hetParamsMerge.getParams()).compose(RxSchedulers.apply_io_main());
    }

    /**
     * 多文件上传
     */
    public Observable<ApiResult<String>> uploadTextFiles(int fileType, String path, String key, UploadProgressListener listener, File... files) {
        // The Retrofit instance is tagged from a string resource. Unlike the other uploads, this
        // request sets isHttps(false).
        FileUploadApi server = RetrofitManager.getRetrofit(new OkHttpTag(true, AppNetDelegate.getAppContext().getString(com.calsalio.basic.net.R.string.common_basic_upload_file))).create(FileUploadApi.class);
        HetParamsMerge parts = new HetParamsMerge().setPath(path).sign(false).accessToken(true).timeStamp(true).isHttps(false);
        // addPart("fileType", ...) runs once per file, so two files mean two fileType additions
        // alongside two file parts under key.
        for (File f : files) {
            parts.addPart("fileType", fileType + "");
            parts.addFiles(key, f, listener);
        }

        return server.uploadFilesWithParts(path, parts.buildParts()).compose(RxSchedulers.io_main());

    }

    /**
     * 多文件上传
     */
    public Observable<ApiResult<String>> uploadFiles(String path, String avatar, UploadProgressListener listener, File... files) {
        // Every file goes under the same field name avatar, each reporting to the same listener.
        FileUploadApi server = RetrofitManager.getRetrofit(new OkHttpTag(true, AppNetDelegate.getAppContext().getString(com.calsalio.basic.net.R.string.common_basic_upload_file))).create(FileUploadApi.class);
        HetParamsMerge parts = new HetParamsMerge().setPath(path).sign(false).accessToken(true).timeStamp(true).isHttps(true);
        for (File f : files) {
            parts.addFile(avatar, f, listener);
        }

        return server.uploadFilesWithParts(path, parts.buildParts()).compose(RxSchedulers.io_main());

    }

    /**
     * 字节数组上传
     */
    public Observable<ApiResult<String>> uploadFiles(String path, String avatar, byte[]... bytes) {
        // getRetrofit(null) is used here without any OkHttpTag.
        FileUploadApi server = RetrofitManager.getRetrofit(null).create(FileUploadApi.class);
        HetParamsMerge parts = new HetParamsMerge().setPath(path).sign(false).accessToken(true).timeStamp(true).isHttps(true);
        for (byte[] fileBytes : bytes) {
            // Each byte array is added as its own part under the field name avatar.
            parts.addBytes(avatar, fileBytes);
        }

        return server.uploadFilesWithParts(path, parts.buildParts()).compose(RxSchedulers.io_main());

    }


    public Observable<ApiResult<String>> uploadDeviceFiles(String path, String deviceId, byte[] bytes) {

        FileUploadApi server = RetrofitManager.getRetrofit(null).create(FileUploadApi.class);
        // deviceId travels as a plain form part beside the binary data.
        HetParamsMerge parts = new HetParamsMerge().setPath(path).addPart("deviceId", deviceId).sign(false).accessToken(true).timeStamp(true).isHttps(true);
        // The bytes are added with content type application/octet-stream under the field name
        // "data".
        parts.addBytes("application/octet-stream", "", "data", bytes);

        return server.uploadFilesWithParts(path, parts.buildParts()).compose(RxSchedulers.io_main());

    }

    public Observable<ApiResult<String>> uploadFiles(String path, String avatar, UploadProgressListener listener, InputStream... inputStreams) {

        // Each stream is added under avatar with the shared listener. Streams are only read when
        // the request body is written.
        FileUploadApi server = RetrofitManager.getRetrofit(null).create(FileUploadApi.class);
        HetParamsMerge parts = new HetParamsMerge().setPath(path).sign(false).accessToken(true).timeStamp(true).isHttps(true);
        for (InputStream is : inputStreams) {
            parts.addInputStream(avatar, is, listener);
        }

        return server.uploadFilesWithParts(path, parts.buildParts()).compose(RxSchedulers.io_main());

    }

    /**
     * 刷新token
     */
    public Observable<ApiResult<AuthModel>> refreshToken() {

        // With no stored AuthModel the refresh token is sent as "", so the request still goes out.
        // No access token is attached.
        TreeMap params = new HetParamsMerge().add("refreshToken",
                TokenManager.getInstance().getAuthModel() == null ? "" : TokenManager.getInstance().getAuthModel().getRefreshToken())
                .setPath(com.calsalio.basic.constact.ComParamContact.Token.PATH)
                .sign(false)
                .accessToken(false)
                .timeStamp(true)
                .isHttps(true)
                .getParams();
        return apiService.refreshToken(ComParamContact.Token.PATH, params).compose(RxSchedulers.io_main());
    }

    /**
     * 同步刷新token
     */
    public Call<ApiResult<AuthModel>> refreshTokenSync() {

        // Same parameters as refreshToken, but the Call is returned unexecuted, so the caller
        // chooses execute or enqueue and the thread.
        TreeMap params = new HetParamsMerge().add("refreshToken", TokenManager.getInstance().getAuthModel() == null ? "" : TokenManager.getInstance().getAuthModel().getRefreshToken())
                .setPath(ComParamContact.Token.PATH)
                .sign(false)
                .accessToken(false)
                .timeStamp(true)
                .isHttps(true)
                .getParams();
        return apiService.refreshTokenSync(ComParamContact.Token.PATH, params);

    }


    /**
     * 重新登陆
     */
    public Call<ApiResult<AuthModel>> reLogin(String name, String pass) {
        // The Call is returned without being run. The password is processed the same way as in
        // login.
        return apiService.login("/v1/account/login", new HetParamsMerge()
                .add("account", name)
                .add("password", MD5.encrypt4login(pass, AppConstant.APP_SECRET))
                .setPath("/v1/account/login")
                .isHttps(true)
                .sign(true)
                .timeStamp(true).getParams());
    }


    //======================================================================================================
    //使用 Call<ResponseBody> 下载文件
    //======================================================================================================

    /**
     * 下载文件
     */
    public void download(String url, String savePath, DownloadProgressListener listener) {
        // The saved file's name comes from the URL via FileUtils.getFileName.
        String fileName = FileUtils.getFileName(url);
        download(url, savePath, fileName, listener);
    }

    /**
     * 下载文件
     */
    public void download(String url, final String savePath, final String fileName, final DownloadProgressListener listener) {
        // Each download gets its own Retrofit service, so progress from the interceptor goes only
        // to this listener.
        FileUploadApi server = getDownloadApi(listener);
        Call<ResponseBody> call = server.download(url);
        // The body is written on a new Thread, so the callback itself returns without doing file
        // I/O.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                // 服务器返回文件流
                if (response.isSuccessful()) {
                    // onStart fires before writing begins. onComplete fires only when
                    // writeResponseBodyToDisk returns a non-empty path.
                    if (null != listener) {
                        listener.onStart();
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Logc.d("uuok.downloadFile", "server contacted and has file " + Thread.currentThread().getName());
                            String path = ApiFileUtil.writeResponseBodyToDisk(AppNetDelegate.getAppContext(), savePath, fileName, response.body(), listener);
                            if (!TextUtils.isEmpty(path) && null != listener) {
                                listener.onComplete(path);
                            }
                            Logc.d("uuok.downloadFile", "file download was a success? " + path);
                        }
                    }).start();

                } else {
                    // A non-2xx response is reported as onFailed with a generic Throwable, and the
                    // body is not read.
                    Logc.d("uuok.downloadFile", "server contact failed");
                    if (null != listener) {
                        listener.onFailed(new Throwable("server contact failed"));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport errors such as a timeout or no connection pass the original Throwable
                // to the listener.
                Logc.e("uuok.downloadFile error", false);
                if (null != listener) {
                    listener.onFailed(t);
                }
            }
        });
    }

    /**
     * 下载文件
     */
    public void downloadFile(String url, final String savePath, final String fileName, final DownloadProgressListener listener) {
        FileUploadApi server = getDownloadApi(listener);
        Call<ResponseBody> call = server.download(url);
        // 文件下载
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                // 服务器返回文件流
                if (response.isSuccessful()) {
                    if (null != listener) {
                        listener.onStart();
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Logc.d("uuok.downloadFile", "server contacted and has file " + Thread.currentThread().getName());
                            // Differs from download(url, savePath, fileName, listener) only in
                            // calling the writeResponseBodyToDisk overload that takes no Context.
                            String path = ApiFileUtil.writeResponseBodyToDisk(savePath, fileName, response.body(), listener);
                            if (!TextUtils.isEmpty(path) && null != listener) {
                                listener.onComplete(path);
                            }
                            Logc.d("uuok.downloadFile", "file download was a success? " + path);
                        }
                    }).start();

                } else {
                    Logc.d("uuok.downloadFile", "server contact failed");
                    if (null != listener) {
                        listener.onFailed(new Throwable("server contact failed"));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Logc.e("uuok.downloadFile error", false);
                if (null != listener) {
                    listener.onFailed(t);
                }
            }
        });
    }

    /**
     * 支持rx
     */
    public void rxdownload(String url, final String savePath, final DownloadProgressListener listener) {
        FileUploadApi server = getDownloadApi(listener);

        // As in the two-argument download, the file name is derived from the URL.
        final String fileName = FileUtils.getFileName(url);

        // map runs on the io scheduler, so onStart, progress and onComplete reach the listener off
        // the main thread. Only the subscriber callbacks, including onFailed, are moved to the
        // main thread.
        server.Rxdownload(url)
                .subscribeOn(Schedulers.io())
                .map(new Func1<ResponseBody, Object>() {
                    @Override
                    public Object call(ResponseBody responseBody) {
                        if (null != listener) {
                            listener.onStart();
                        }
                        Logc.d("uuok.downloadFile", "server contacted and has file");
                        String path = ApiFileUtil.writeResponseBodyToDisk(AppNetDelegate.getAppContext(), savePath, fileName, responseBody, listener);
                        if (!TextUtils.isEmpty(path)) {
                            if (null != listener) {
                                listener.onComplete(path);
                            }
                        }
                        Logc.d("uuok.downloadFile", "file download was a success? " + path);
                        // The path becomes the emitted item. Any exception thrown while writing
                        // reaches the error Action1 below.
                        return path;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object s) {
                        // onComplete was already called once the file was written
                        Logc.d("uuok.downloadFile", "server contacted and has file" + s.toString());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (null != listener) {
                            listener.onFailed(throwable);
                        }
                        Logc.d("uuok.downloadFile", "server contacted and has file" + throwable.getMessage());
                    }
                });

    }

    /**
     * 文件下载接口
     */
    private FileUploadApi getDownloadApi(final DownloadProgressListener listener) {
        // The progress interceptor is added as a network interceptor on a fresh builder from
        // newClient, so it sees the bytes actually read from the network. The shared pool and
        // cache still apply.
        OkHttpClient client = newClient()
                .addNetworkInterceptor(new DownloadProgressInterceptor(listener))
                .build();
        return RetrofitManager.getRetrofitByOkHttp(client).create(FileUploadApi.class);
    }

    /**
     * Runs the request synchronously on the calling thread, so it must not run on Android's main
     * thread. It returns true only for a parsed body with code 0, and false on IOException or a
     * null body.
     */
    public boolean isLogin() {
        try {
            ApiResult body = (ApiResult) apiService.getUser("/v1/user/get", new HetParamsMerge().setPath("/v1/user/get").isHttps(true).sign(false).timeStamp(true).getParams())
                    .execute().body();
            if (body != null) {
                return body.getCode() == 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    public Observable<ApiResult> get() {
        // Same endpoint as isLogin, but asynchronous and with the access token attached.
        return apiService.get("/v1/user/get", new HetParamsMerge().setPath("/v1/user/get").isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers.io_main());
    }


    // Shared by every client newClient builds: one Cache a directory, and no pool left per download.
    private static Cache cache;
    private static final ConnectionPool connectionPool = new ConnectionPool();

    /**
     * Synchronized so that the lazy creation of the shared Cache happens at most once under
     * concurrent calls.
     */
    public static synchronized OkHttpClient.Builder newClient() {

        Interceptor headerInterceptor = new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {

                Request originalRequest = chain.request();
                // Headers are computed for each request, so a changed user agent or strategy value
                // applies from the next request on.
                Request request = originalRequest.newBuilder()
                        .addHeader("User-Agent", SystemInfoUtils.getUserAgent(AppNetDelegate.getAppContext(), AppConstant.APPID))
                        .addHeader("cookie", SystemInfoUtils.getClifeStrategy())
                        .build();
                return chain.proceed(request);
            }
        };
        //缓存目录，最大缓存100M
        int DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 100;

        if (cache == null) {
            // The cache lives under the app's cache directory and is created on the first
            // newClient call only.
            cache = new Cache(AppNetDelegate.getAppContext().getCacheDir(), DEFAULT_DISK_CACHE_SIZE);
        }

        // Timeouts come from OkHttpManager in milliseconds. An unbuilt Builder is returned so
        // callers such as getDownloadApi can add interceptors before build.
        OkHttpClient.Builder newclient = new OkHttpClient.Builder().readTimeout(OkHttpManager.readTimeOut, TimeUnit.MILLISECONDS)
                .connectTimeout(OkHttpManager.connectTimeOut, TimeUnit.MILLISECONDS)
                .writeTimeout(OkHttpManager.writeTimeOut, TimeUnit.MILLISECONDS)
                .addInterceptor(headerInterceptor)
                .connectionPool(connectionPool)
                .cache(cache);

        return newclient;
    }

}
