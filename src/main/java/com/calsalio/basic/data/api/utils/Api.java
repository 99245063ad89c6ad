/*
 * Builds request parameters with HetParamsMerge, choosing per call the path, https, signing,
 * timestamp and access-token flags, and sends them through the Retrofit ApiService. Most calls
 * return Observables passed through an RxSchedulers transformer; a few return bare Calls for
 * synchronous use. getInstance rebuilds apiService on every call through RetrofitManager. Uploads
 * create their own FileUploadApi and send parts built by buildParts. Downloads build a fresh
 * OkHttpClient from newClient with a progress interceptor, copy the body to disk with ApiFileUtil
 * away from the callback thread, and report through DownloadProgressListener; all such clients
 * share one cache and one connection pool.
 */
package com.calsalio.basic.data.api.utils;

import android.text.TextUtils;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.constact.ComParamContact;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.okhttp.interceptor.DownloadProgressInterceptor;
import com.calsalio.basic.data.http.okhttp.listener.DownloadProgressListener;
import com.calsalio.basic.data.http.okhttp.listener.UploadProgressListener;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.net.R;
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
 * Description: Retrofit 请求入口 
* @Description: 创建ApiService
* 在Retrofit2.0中我们使用动态代理，
* 根据service接口中方法的注解，生成HTTPClient，
* 并通过对CallAdapter动态代理，实现将响应的数据转换成相应的对象
 */
public class Api {
    private static Api instance = null;
    /**
     * Replaced each time getInstance runs, so it always comes from the latest
     * RetrofitManager.getRetrofit result.
     */
    private ApiService apiService;

    private void createservice() {
        // Tagged with this class's name, while uploads pass their own tags or none.
        OkHttpTag okHttpTag = new OkHttpTag(getClass().getName());
        apiService = RetrofitManager.getRetrofit(okHttpTag).create(ApiService.class);
    }

    public static Api getInstance() {
        if (null == instance) {
            synchronized (Api.class) {
                instance = new Api();
            }
        }
        // Runs on every call, not only the first, so each getInstance creates a new service proxy.
        instance.createservice();
        return instance;
    }

    /**
     * The raw password never goes out: it passes through MD5.encrypt4login with
     * AppConstant.APP_SECRET, and the request is signed and timestamped. The https argument sets
     * the scheme flag that the other overload fixes to true.
     */
    public Observable<AuthModel> login(String uuid, String password, boolean https) {
        return apiService.rxLogin("/v1/account/login", new HetParamsMerge().add("account", uuid)
                .add("password", MD5.encrypt4login(password, AppConstant.APP_SECRET))
                .setPath("/v1/account/login").isHttps(https).sign(true).timeStamp(true).getParams())
                .compose(RxSchedulers._io_main());
    }

    public Observable<AuthModel> login(String uuid, String password) {
        return apiService.rxLogin("/v1/account/login", new HetParamsMerge().add("account", uuid)
                .add("password", MD5.encrypt4login(password, AppConstant.APP_SECRET))
                .setPath("/v1/account/login").isHttps(true).sign(true).timeStamp(true).getParams())
                .compose(RxSchedulers._io_main());
    }

    /**
     * Unsigned but timestamped; the response arrives as a raw String rather than an ApiResult.
     */
    public Observable<String> getVeriCode(String uuid) {
        return apiService.doGet("/v1/account/register/getVeriCode", new HetParamsMerge().add("account", uuid)
                .setPath("/v1/account/register/getVeriCode").isHttps(true).sign(false).timeStamp(true).getParams())
                .compose(RxSchedulers._io_main());//compose操作符对Obserable对象的整体变换,返回值也是Observable
    }


    /**
     * The device id from SystemInfoUtils is sent as imei, appTypeVersion is always "0", and regId
     * is added only for a non-null, non-empty registrationID. accessToken(false) is set
     * explicitly.
     */
    public Observable<ApiResult<String>> addImei(String registrationID) {
        String imei = SystemInfoUtils.getDeviceId(AppNetDelegate.getAppContext());
        HetParamsMerge hetParamsMerge = new HetParamsMerge();
        hetParamsMerge.add("imei", imei);
        hetParamsMerge.add("appTypeVersion", "0");
        if (!TextUtils.isEmpty(registrationID)) {
            hetParamsMerge.add("regId", registrationID);
        }

        hetParamsMerge.setPath("v1/account/imei/add").isHttps(true).accessToken(false).timeStamp(true).sign(false);
        return apiService.addImei("v1/account/imei/add", hetParamsMerge.getParams()).compose(RxSchedulers.apply_io_main());
    }

    public Observable<ApiResult<Object>> getStrategy(String channel) {//等到 subscribe(Subscriber) 被调用的时候才开始执行调用的方法
        SystemInfoUtils.getDeviceId(AppNetDelegate.getAppContext());
        HetParamsMerge hetParamsMerge = new HetParamsMerge();
        hetParamsMerge.add("fromType", "2");
        // A null or empty channel falls back to "test".
        if (TextUtils.isEmpty(channel))
            hetParamsMerge.add("channel", "test");
        else
            hetParamsMerge.add("channel", channel);

        // The access token flag follows the login state, so a logged-out user's request goes
        // without one.
        boolean isLogin = TokenManager.getInstance().isLogin();
        hetParamsMerge.setPath(ComParamContact.Strategy.PATH).isHttps(true).
                accessToken(isLogin)
                .timeStamp(true).sign(false);
        return apiService.getStrategy(ComParamContact.Strategy.PATH, hetParamsMerge.getParams())
                .compose(RxSchedulers.apply_io_main());
    }

    /**
     * 通过 部分上传实现多文件上传上传
     *
     * @param url            地址
     * @param partName       上传文件的key
     * @param uploadListener 上传进度监听器，监听进度
     * @param files          文件（支持单个文件上传，多文件上传）
     * @return Observable<ApiResult<String>>
     */
    public Observable<ApiResult<String>> uploadTextFiles(String url, String partName, UploadProgressListener uploadListener, File... files) {
        // Unlike the other File overload, each file goes through addFiles and the https flag is
        // false. Every file shares the same partName, and with no files the loop adds nothing
        // before buildParts.
        OkHttpTag okHttpTag = new OkHttpTag(true, AppNetDelegate.getAppContext().getString(R.string.common_basic_upload_file));
        FileUploadApi fileUpload = RetrofitManager.getRetrofit(okHttpTag).create(FileUploadApi.class);
        HetParamsMerge hetParamsMerge = new HetParamsMerge().setPath(url).sign(false).accessToken(true).timeStamp(true).isHttps(false);
        for (File file : files) {
            hetParamsMerge.addFiles(partName, file, uploadListener);
        }
        return fileUpload.uploadFilesWithParts(url, hetParamsMerge.buildParts()).compose(RxSchedulers.io_main());
    }

    /**
     * 通过 部分上传实现多文件上传上传
     *
     * @param url            地址
     * @param partName       上传文件的key
     * @param uploadListener 上传进度监听器，监听进度
     * @param files          文件（支持单个文件上传，多文件上传）
     * @return Observable<ApiResult<String>>
     */
    public Observable<ApiResult<String>> uploadFiles(String url, String partName, UploadProgressListener uploadListener, File... files) {
        // The tag carries the upload label string from resources; each file goes through addFile
        // under the same partName with https on.
        OkHttpTag okHttpTag = new OkHttpTag(true, AppNetDelegate.getAppContext().getString(R.string.common_basic_upload_file));
        FileUploadApi fileUpload = RetrofitManager.getRetrofit(okHttpTag).create(FileUploadApi.class);
        HetParamsMerge hetParamsMerge = new HetParamsMerge().setPath(url).sign(false).accessToken(true).timeStamp(true).isHttps(true);
        for (File file : files) {
            hetParamsMerge.addFile(partName, file, uploadListener);
        }
        return fileUpload.uploadFilesWithParts(url, hetParamsMerge.buildParts()).compose(RxSchedulers.io_main());
    }

    /**
     * 通过 部分上传实现多文件上传上传
     *
     * @param url       地址
     * @param partName  上传文件的key
     * @param fileBytes 文件的字节数组
     * @return Observable<ApiResult<String>>
     */
    public Observable<ApiResult<String>> uploadFiles(String url, String partName, byte[]... fileBytes) {
        // No tag is passed here, unlike the File overloads.
        FileUploadApi fileUpload = RetrofitManager.getRetrofit(null).create(FileUploadApi.class);
        HetParamsMerge hetParamsMerge = new HetParamsMerge().setPath(url).sign(false).accessToken(true).timeStamp(true).isHttps(true);
        for (byte[] fileByte : fileBytes) {
            hetParamsMerge.addBytes(partName, fileByte);
        }
        return fileUpload.uploadFilesWithParts(url, hetParamsMerge.buildParts()).compose(RxSchedulers.io_main());
    }

    /**
     * 通过部分上传实现设备文件上传
     *
     * @param url       地址
     * @param deviceID  设备id
     * @param fileBytes 文件的字节数组
     * @return Observable<ApiResult<String>>
     */
    public Observable<ApiResult<String>> uploadDeviceFiles(String url, String deviceID, byte[] fileBytes) {
        FileUploadApi fileUpload = RetrofitManager.getRetrofit(null).create(FileUploadApi.class);
        // deviceId is a plain part; the bytes go in through the four-argument addBytes with type
        // application/octet-stream under the key "data".
        HetParamsMerge hetParamsMerge = new HetParamsMerge().setPath(url).addPart("deviceId", deviceID).sign(false).accessToken(true).timeStamp(true).isHttps(true);
        hetParamsMerge.addBytes("application/octet-stream", "", "data", fileBytes);
        return fileUpload.uploadFilesWithParts(url, hetParamsMerge.buildParts()).compose(RxSchedulers.io_main());
    }

    /**
     * 通过 部分上传实现多文件上传上传
     *
     * @param url            地址
     * @param partName       上传文件的key
     * @param uploadListener 上传进度监听器，监听进度
     * @param inputStreams   文件（支持单个文件上传，多文件上传）
     * @return Observable<ApiResult<String>>
     */
    public Observable<ApiResult<String>> uploadFiles(String url, String partName, UploadProgressListener uploadListener, InputStream... inputStreams) {
        FileUploadApi fileUpload = RetrofitManager.getRetrofit(null).create(FileUploadApi.class);
        HetParamsMerge hetParamsMerge = new HetParamsMerge().setPath(url).sign(false).accessToken(true).timeStamp(true).isHttps(true);
        for (InputStream inputStream : inputStreams) {
            hetParamsMerge.addInputStream(partName, inputStream, uploadListener);
        }
        return fileUpload.uploadFilesWithParts(url, hetParamsMerge.buildParts()).compose(RxSchedulers.io_main());
    }

    // 刷新Token
    public Observable<ApiResult<AuthModel>> refreshToken() {
        HetParamsMerge hetParamsMerge = new HetParamsMerge();
        // Sends the refresh token held in TokenManager's AuthModel, or an empty string when there
        // is none; no access token is attached.
        hetParamsMerge.add("refreshToken", TokenManager.getInstance().getAuthModel() == null ? "" : TokenManager.getInstance().getAuthModel().getRefreshToken());
        TreeMap params = hetParamsMerge.setPath(ComParamContact.Token.PATH).sign(false).accessToken(false).timeStamp(true).isHttps(true).getParams();
        return apiService.refreshToken(ComParamContact.Token.PATH, params).compose(RxSchedulers.io_main());
    }

    /**
     * Same parameters as refreshToken, but the Call is returned unexecuted and unscheduled,
     * leaving execute or enqueue to the caller.
     */
    public Call<ApiResult<AuthModel>> refreshTokenSync() {
        HetParamsMerge hetParamsMerge = new HetParamsMerge();
        hetParamsMerge.add("refreshToken", TokenManager.getInstance().getAuthModel() == null ? "" : TokenManager.getInstance().getAuthModel().getRefreshToken());
        TreeMap params = hetParamsMerge.setPath(ComParamContact.Token.PATH).sign(false).accessToken(false).timeStamp(true).isHttps(true).getParams();
        return apiService.refreshTokenSync(ComParamContact.Token.PATH, params);
    }

    /**
     * Call form of login with https fixed on, for callers that must run it synchronously.
     */
    public Call<ApiResult<AuthModel>> reLogin(String uuid, String password) {
        return apiService.login("/v1/account/login", new HetParamsMerge().add("account", uuid)
                .add("password", MD5.encrypt4login(password, AppConstant.APP_SECRET))
                .setPath("/v1/account/login").isHttps(true).sign(true).timeStamp(true).getParams());
    }

    public void download(String url, String destDir, DownloadProgressListener listener) {
        // The file name is taken from the URL by FileUtils.getFileName.
        download(url, destDir, FileUtils.getFileName(url), listener);
    }

    public void download(final String url, final String destDir, final String fileName, final DownloadProgressListener listener) {
        // Each download gets its own client, so its interceptor reports to this listener only.
        FileUploadApi downloadApi = getDownloadApi(listener);
        downloadApi.download(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (listener != null) {
                        listener.onStart();
                    }
                    // Copying the body blocks, so it runs on a new thread rather than in the
                    // Retrofit callback. The Context overload puts the file under the app's
                    // external files directory named by destDir.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Logc.d("uuok.downloadFile", "server contacted and has file " + Thread.currentThread().getName());
                            String path = ApiFileUtil.writeResponseBodyToDisk(AppNetDelegate.getAppContext(), destDir, fileName, response.body(), listener);
                            // onComplete fires only with a non-empty path, because write failures
                            // have already reached onFailed inside ApiFileUtil.
                            if (!TextUtils.isEmpty(path) && listener != null) {
                                listener.onComplete(path);
                            }
                            Logc.d("uuok.downloadFile", "file download was a success? " + path);
                        }
                    }).start();
                } else {
                    // A non-2xx reply reports a generic failure without reading the body.
                    Logc.d("uuok.downloadFile", "server contact failed");
                    if (listener != null) {
                        listener.onFailed(new Throwable("server contact failed"));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Logc.e("uuok.downloadFile error", false);
                if (listener != null) {
                    listener.onFailed(t);
                }
            }
        });
    }

    /**
     * Same flow as download, but destDir is used as a plain directory path and must already exist,
     * since ApiFileUtil opens the file there directly.
     */
    public void downloadFile(final String url, final String destDir, final String fileName, final DownloadProgressListener listener) {
        FileUploadApi downloadApi = getDownloadApi(listener);
        downloadApi.download(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (listener != null) {
                        listener.onStart();
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Logc.d("uuok.downloadFile", "server contacted and has file " + Thread.currentThread().getName());
                            String path = ApiFileUtil.writeResponseBodyToDisk(destDir, fileName, response.body(), listener);
                            if (!TextUtils.isEmpty(path) && listener != null) {
                                listener.onComplete(path);
                            }
                            Logc.d("uuok.downloadFile", "file download was a success? " + path);
                        }
                    }).start();
                } else {
                    Logc.d("uuok.downloadFile", "server contact failed");
                    if (listener != null) {
                        listener.onFailed(new Throwable("server contact failed"));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Logc.e("uuok.downloadFile error", false);
                if (listener != null) {
                    listener.onFailed(t);
                }
            }
        });
    }

    public void rxdownload(final String url, final String destDir, final DownloadProgressListener listener) {
        FileUploadApi downloadApi = getDownloadApi(listener);
        final String fileName = FileUtils.getFileName(url);
        // The request and the map that writes the file both run on an io thread, so onStart and
        // onComplete are called there, not on the main thread.
        downloadApi.Rxdownload(url).subscribeOn(Schedulers.io()).map(new Func1() {
            @Override
            public Object call(Object o) {
                return saveBody((ResponseBody) o);
            }

            public Object saveBody(ResponseBody body) {
                if (listener != null) {
                    listener.onStart();
                }
                Logc.d("uuok.downloadFile", "server contacted and has file");
                String path = ApiFileUtil.writeResponseBodyToDisk(AppNetDelegate.getAppContext(), destDir, fileName, body, listener);
                if (!TextUtils.isEmpty(path)) {
                    if (listener != null) {
                        listener.onComplete(path);
                    }
                }
                Logc.d("uuok.downloadFile", "file download was a success? " + path);
                return path;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
            @Override
            public void call(Object path) {
                // onComplete was already called once the file was written
                Logc.d("uuok.downloadFile", "server contacted and has file" + path.toString());
            }
        }, new Action1() {
            @Override
            public void call(Object t) {
                onError((Throwable) t) ;
            }

            // Request errors and anything thrown in the chain land here and reach
            // listener.onFailed on the main thread.
            public void onError(Throwable t) {
                if (listener != null) {
                    listener.onFailed(t);
                }
                Logc.d("uuok.downloadFile", "server contacted and has file" + t.getMessage());
            }
        });
    }

    /**
     * 获取用于下载的FileUpload
     *
     * @param listener 进度回调
     * @return FileUploadApi
     */
    private FileUploadApi getDownloadApi(DownloadProgressListener listener) {
        // A network interceptor sees the response body as it streams, letting
        // DownloadProgressInterceptor report progress to listener while bytes are read. The cache
        // and pool still come from newClient.
        OkHttpClient client = newClient()
                .addNetworkInterceptor(new DownloadProgressInterceptor(listener)).build();
        FileUploadApi downloadApi = RetrofitManager.getRetrofitByOkHttp(client).create(FileUploadApi.class);
        return downloadApi;
    }

    /**
     * Blocks on execute, so it must not run on the Android main thread. It returns true only when
     * a body came back with code 0. A missing body, as on a non-2xx reply, or an IOException gives
     * false.
     */
    public boolean isLogin() {
        try {
            ApiResult<Object> result = (ApiResult<Object>) apiService.getUser("/v1/user/get", new HetParamsMerge()
                    .setPath("/v1/user/get").isHttps(true).sign(false).timeStamp(true).getParams()).execute().body();

            if (result == null) {
                return false;
            }

            if (result.getCode() == 0) {
                return true;
            }

            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The request TokenDaemon sends on each pass, with the access token attached.
     */
    public Observable<ApiResult> get() {
        return apiService.get("/v1/user/get", new HetParamsMerge()
                .setPath("/v1/user/get").isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams())
                .compose(RxSchedulers.io_main());
    }


    // Shared by every client newClient builds: one Cache a directory, and no pool left per download.
    private static Cache cache;
    /**
     * One pool for every client newClient builds, so per-download clients reuse connections.
     */
    private static final ConnectionPool connectionPool = new ConnectionPool();

    /**
     * synchronized so that concurrent callers create the cache only once. Returns a builder so
     * callers such as getDownloadApi can add interceptors before build.
     */
    public static synchronized OkHttpClient.Builder newClient() {
        Interceptor interceptor = new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // Every request gets a User-Agent built with AppConstant.APPID and the strategy
                // cookie. addHeader appends, so a header of the same name already present stays as
                // well.
                request = request.newBuilder()
                        .addHeader("User-Agent", SystemInfoUtils.getUserAgent(AppNetDelegate.getAppContext(), AppConstant.APPID))
                        .addHeader("cookie", SystemInfoUtils.getClifeStrategy())
                        .build();
                return chain.proceed(request);
            }

        };

        File cacheDir = AppNetDelegate.getAppContext().getCacheDir();
        // 100 * 1024 * 1024 = 104857600 bytes, used only on the first call, while cache is still
        // null.
        int cacheSize = 100 * 1024 * 1024; // 100 MB
        if (cache == null) {
            cache = new Cache(cacheDir, cacheSize);
        }
        // Timeouts come from OkHttpManager and are taken as milliseconds.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(OkHttpManager.readTimeOut, TimeUnit.MILLISECONDS)
                .connectTimeout(OkHttpManager.connectTimeOut, TimeUnit.MILLISECONDS)
                .writeTimeout(OkHttpManager.writeTimeOut, TimeUnit.MILLISECONDS)
                .addInterceptor(interceptor)
                .connectionPool(connectionPool)
                .cache(cache);
        return builder;
    }
}
