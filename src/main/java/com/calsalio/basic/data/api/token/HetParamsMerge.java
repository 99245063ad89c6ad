/*
 * Collects request parameters in a sorted TreeMap, or multipart parts in a list, and fills in the
 * fields the server expects before a call is sent. Callers chain the builder methods and finish
 * with getParams for form requests or buildParts for multipart ones. Either finisher adds appId,
 * then the access token and the timestamp when enabled, and last an MD5 signature over the HTTP
 * method, the URL and each text parameter in key order, plus the app secret. The URL starts as the
 * global host and is rewritten in place by setPath and urlToUri.
 */
package com.calsalio.basic.data.api.token;

import android.net.Uri;
import android.text.TextUtils;

import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.http.okhttp.body.UploadProgressRequestBody;
import com.calsalio.basic.data.http.okhttp.listener.UploadProgressListener;
import com.calsalio.basic.data.http.okhttp.util.InputStreamRequestBody;
import com.calsalio.basic.utils.MD5;
import com.calsalio.log.Logc;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class HetParamsMerge {
    /**
     * A TreeMap keeps keys in ascending order, which fixes the order in which sign() concatenates
     * them.
     */
    private TreeMap<String, String> mParams = new TreeMap();
    private List<MultipartBody.Part> mParts = new ArrayList();

    /**
     * Rewritten in place by setPath, isHttps, forceHttp and sign(), so each instance builds one
     * request URL.
     */
    private String mUrl = null;
    private boolean isHttps = true;//默认为https客户端-服务器端

    private boolean accessToken = false;
    private boolean addTimeStamp = false;
    private boolean addSign = false;
    private String path = null;
    /**
     * Part of the signed text; signget switches it to GET.
     */
    private String method = "POST";

    public HetParamsMerge() {
        this.mUrl = AppGlobalHost.getHost();

    }

    public HetParamsMerge(String url) {
        this.mUrl = url;
    }

    public String sign() {
        // The signed text is method, then URL, then key=value& for each parameter, then the
        // secret, e.g. POST, the login URL, account=a&appId=x&password=p&timestamp=t& and the
        // secret, hashed with MD5.
        StringBuilder sb = new StringBuilder(method);

        sb.append(urlToUri());
        // 日志中不输出密钥，也不输出参数值（账号、密码、令牌）
        Logc.e("uuok.sign:" + sb.toString());

        // Keys come out in TreeMap order; callers remove any old sign entry first, so the
        // signature never covers itself.
        for (String key : mParams.keySet()) {
            sb.append(key).append("=").append(mParams.get(key)).append("&");
        }

        sb.append(AppConstant.APP_SECRET);
        return MD5.encode(sb.toString());
    }


    private String urlToUri() {
        if (!mUrl.contains("://")) {
            if (isHttps) {
                mUrl = "https://" + mUrl;
            } else {
                mUrl = "http://" + mUrl;
            }
        }

        if (!isHttps) {
            if (mUrl.contains("://")) {
                mUrl = mUrl.replace("https://", "http://");
            }
        } else {
            if (mUrl.contains("://")) {
                mUrl = mUrl.replace("http://", "https://");
            }
        }

        Uri uri = Uri.parse(mUrl);
        Uri.Builder builder = uri.buildUpon();
        return builder.build().toString();

    }

    public HetParamsMerge isHttps(boolean $param) {

        this.isHttps = $param;
        // Applies the scheme at once; sign() applies it again, so the last flag value wins.
        urlToUri();
        return this;
    }

    public HetParamsMerge timeStamp(boolean $param) {
        this.addTimeStamp = $param;
        return this;
    }

    public HetParamsMerge sign(boolean $param) {
        this.addSign = $param;
        return this;
    }

    public HetParamsMerge signget(boolean $param) {
        this.addSign = $param;
        // Also sets the signed method to GET, whereas sign(true) keeps POST.
        this.method = "GET";
        return this;
    }

    /**
     * 强制使用http链接
     */
    public HetParamsMerge forceHttp() {
        // Acts only when isHttps is already false, and then just rewrites an https scheme.
        if (!isHttps && mUrl.contains("://")) {
            mUrl = mUrl.replace("https://", "http://");
        }
        return this;
    }

    public HetParamsMerge accessToken(boolean $param) {
        this.accessToken = $param;

        return this;
    }


    public HetParamsMerge add(String key, String value) {
        if (mParams == null) {
            mParams = new TreeMap<>();
        }
        // A repeated key replaces the earlier value, so each name is sent once.
        mParams.put(key, value);
        return this;
    }

    public HetParamsMerge addMap(TreeMap paramTree) {
        if (mParams == null) {
            mParams = new TreeMap<>();
        }
        mParams.putAll(paramTree);
        return this;
    }

    private void addJson(String path, String jsonKey) {
        MediaType mediaType = MediaType.parse("application/json; charset=UTF-8");
        RequestBody requestBody = RequestBody.create(mediaType, jsonKey);
    }


    public HetParamsMerge addFiles(String key, File file, UploadProgressListener progressListener) {

        if (mParts == null) {
            mParts = new ArrayList<>();
        }
        RequestBody rb = RequestBody.create(MediaType.parse("text/*"), file); //表单类型
        if (progressListener != null) {
            UploadProgressRequestBody progressRequestBody = new UploadProgressRequestBody(rb, progressListener);
            MultipartBody.Part part = MultipartBody.Part.createFormData(key, file.getName(), progressRequestBody);
            mParts.add(part);
        } else {
            MultipartBody.Part part = MultipartBody.Part.createFormData(key, file.getName(), rb);
            mParts.add(part);
        }

        return this;
    }

    public HetParamsMerge addFile(String key, File file, UploadProgressListener progressListener) {

        if (mParts == null) {
            mParts = new ArrayList<>();
        }
        RequestBody rb = RequestBody.create(MediaType.parse("image/*"), file); //表单类型
        if (progressListener != null) {
            UploadProgressRequestBody progressRequestBody = new UploadProgressRequestBody(rb, progressListener);
            MultipartBody.Part part = MultipartBody.Part.createFormData(key, file.getName(), progressRequestBody);
            mParts.add(part);
        } else {
            MultipartBody.Part part = MultipartBody.Part.createFormData(key, file.getName(), rb);
            mParts.add(part);
        }

        return this;
    }


    /**
     * @describe 添加文件的字节码
     */
    public HetParamsMerge addBytes(String key, byte[] bytes) {
        if (mParts == null) {
            mParts = new ArrayList<>();
        }
        MultipartBody.Part part = MultipartBody.Part.createFormData(key,
                "streamfile.png", RequestBody.create(MediaType.parse("image/*"), bytes));
        mParts.add(part);
        return this;
    }

    /**
     * @describe 添加文件的字节码
     */
    public HetParamsMerge addBytes(String type, String fileName, String partName, byte[] bytes) {
        if (mParts == null) {
            mParts = new ArrayList<>();
        }
        MultipartBody.Part part = MultipartBody.Part.createFormData(partName,
                fileName, RequestBody.create(MediaType.parse(type), bytes));
        mParts.add(part);
        return this;
    }

    public HetParamsMerge addInputStream(String key, InputStream inputStream, UploadProgressListener progressListener) {

        if (mParts == null) {
            mParts = new ArrayList<>();
        }
        RequestBody rb = InputStreamRequestBody.create(InputStreamRequestBody.markdownType, inputStream); //表单类型
        if (progressListener != null) {
            UploadProgressRequestBody progressRequestBody = new UploadProgressRequestBody(rb, progressListener);
            MultipartBody.Part part = MultipartBody.Part.createFormData(key, "clife.png", progressRequestBody);
            mParts.add(part);
        } else {
            MultipartBody.Part part = MultipartBody.Part.createFormData(key, "clife.png", rb);
            mParts.add(part);
        }

        return this;
    }


    public HetParamsMerge setPath(String $param) {
        this.path = $param;
        // Appends to mUrl on every call, so calling it twice repeats the path in the URL.
        mUrl = mUrl + path;
        return this;
    }


    /**
     * merge默认内容
     */
    public TreeMap getParams() {

        // mergeParams adds appId, token, timestamp and sign in that order, so the signature covers
        // the other three.
        mergeParams();
        Logc.i("uuokhttp:" + getRequest(mUrl, mParams));
        return mParams;
    }

    private String getRequest(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        sb.append("?");
        for (Iterator<String> it = params.keySet().iterator(); it.hasNext(); ) {
            String key = it.next();
            // Names only: the values carry the account, password and token.
            sb.append(key);
            if (it.hasNext()) {
                sb.append("&");
            }
        }
        return sb.toString();
    }

    private HetParamsMerge mergeParams() {
        if (mParams == null) {
            mParams = new TreeMap<>();

        }

        // Any caller-supplied appId is replaced by AppConstant.APPID.
        if (mParams.containsKey("appId")) {
            mParams.remove("appId");
        }
        mParams.put("appId", AppConstant.APPID);

        if (accessToken) {

            if (mParams.containsKey("accessToken")) {
                mParams.remove("accessToken");
            }
            // With no stored login or an empty token, accessToken is left out of the form, while
            // mergeParts sends it empty.
            String token = TokenManager.getInstance().getAuthModel() == null ? "" : TokenManager.getInstance().getAuthModel().getAccessToken();
            if (!TextUtils.isEmpty(token)) {
                mParams.put("accessToken", token);
            }
        }


        if (addTimeStamp) {
            if (mParams.containsKey("timestamp")) {
                mParams.remove("timestamp");
            }
            // The value is TokenManager's server-adjusted time, which stays fixed for up to nine
            // minutes.
            mParams.put("timestamp", String.valueOf(TokenManager.getInstance().getTimestamp()));
        }


        if (addSign) {

            // Removed first so that a sign left from an earlier getParams call is not hashed into
            // the new one.
            if (mParams.containsKey("sign")) {
                mParams.remove("sign");
            }
            String sign = sign();
            mParams.put("sign", sign);
        }


        return this;
    }

    public List<MultipartBody.Part> buildParts() {
        mergeParts();
        return mParts;
    }

    public HetParamsMerge addPart(String key, String value) {
        if (mParts == null) {
            mParts = new ArrayList<>();
        }
        // Goes into both collections so that sign() in mergeParts covers text parts; file and byte
        // parts added elsewhere are not signed.
        mParts.add(MultipartBody.Part.createFormData(key, value));
        mParams.put(key, value);
        return this;
    }

    private HetParamsMerge mergeParts() {
        if (mParts == null) {
            mParts = new ArrayList<>();
        }
        if (mParts.contains("appId")) {
            mParts.remove("appId");
        }
        mParts.add(MultipartBody.Part.createFormData("appId", AppConstant.APPID));
        mParams.put("appId", AppConstant.APPID);

        if (accessToken) {
            if (mParts.contains("accessToken")) {
                mParts.remove("accessToken");
            }
            String token = TokenManager.getInstance().getAuthModel() == null ? "" : TokenManager.getInstance().getAuthModel().getAccessToken();
            mParts.add(MultipartBody.Part.createFormData("accessToken", token));
            mParams.put("accessToken", token);
        }

        if (addTimeStamp) {
            if (mParts.contains("timestamp")) {
                mParts.remove("timestamp");
            }
            mParams.put("timestamp", String.valueOf(TokenManager.getInstance().getTimestamp()));
            mParts.add(MultipartBody.Part.createFormData("timestamp", mParams.get("timestamp")));
        }


        if (addSign) {
            if (mParts.contains("sign")) {
                mParts.remove("sign");
            }
            // Signed over the text parts sent, which each part above also put in mParams.
            String sign = sign();
            // The sign part goes into mParts only, not into mParams.
            mParts.add(MultipartBody.Part.createFormData("sign", sign));
        }

        return this;
    }
}
