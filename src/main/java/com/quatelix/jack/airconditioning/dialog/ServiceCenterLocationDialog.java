/*
 * Shows the nearest service point for the selected device as area, address and city, each in its
 * own text view. On construction it reads the current location if one is available. When a login
 * result and a selected device both exist, it sends a GET with the app id, access token,
 * timestamp, device id and, when known, the coordinates. The response is parsed into a bean kept
 * in a field, then written into the views, each line only when its value is non-empty. With no
 * login or no device nothing is requested, and the views keep their layout text.
 */
package com.quatelix.jack.airconditioning.dialog;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.calsalio.open.lib.api.HetHttpApi;
import com.calsalio.open.lib.callback.IHetCallback;
import com.quatelix.jack.airconditioning.App;
import com.quatelix.jack.airconditioning.R;
import com.quatelix.jack.airconditioning.bean.ServiceLocationBean;
import com.quatelix.jack.airconditioning.manager.HetDeviceManager;
import com.quatelix.jack.airconditioning.net.ApiConstant;
import com.quatelix.jack.airconditioning.utils.DateTime;
import com.quatelix.jack.airconditioning.utils.LocationUtils;
import com.quatelix.jack.airconditioning.utils.ToastUtil;
import com.quatelix.jack.airconditioning.utils.UIJsonConfig;

import java.util.TreeMap;

public class ServiceCenterLocationDialog extends Dialog {
    private final String TAG = getClass().getName();
    private Context mContext;
    private TextView mTvArea;
    private TextView mTvAddress;
    private TextView mTvCity;

    /**
     * Written on the network callback and read by showNearByDot.
     */
    private ServiceLocationBean mServiceLocationBean;

    public ServiceCenterLocationDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        initDialog(context);
    }

    private void initDialog(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_service_center_location, null);
        mTvArea = (TextView) rootView.findViewById(R.id.tvArea);
        mTvAddress = (TextView) rootView.findViewById(R.id.tvAddress);
        mTvCity = (TextView) rootView.findViewById(R.id.tvCity);

        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        this.setContentView(rootView);

        // The location is read once, while the dialog is being built. A null result leaves both
        // coordinates at -1, which getLocationService treats as no location.
        Location location = LocationUtils.getInstance(mContext).showLocation();
        double longitude = -1;
        double latitude = -1;
        if(location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }

        // Both conditions are needed because the request uses the access token and the selected
        // device's id.
        if (App.getLoginResultBean() != null
                && HetDeviceManager.getInstance().getSelectedDevice() != null) {
            getLocationService(UIJsonConfig.getInstance(context.getApplicationContext()).getAppId(),
                    App.getLoginResultBean().getAccessToken(),
                    DateTime.getTimestampInt(System.currentTimeMillis()),
                    HetDeviceManager.getInstance().getSelectedDevice().getDeviceId(),
                    longitude,latitude);
        }
    }

    /**
     * 获取附近的服务网点
     */
    private void getLocationService(String appId, String accessToken, int timestamp, String deviceId, double longitude, double latitude) {
        TreeMap<String, String> maps = new TreeMap<String, String>();
        maps.put(ApiConstant.getAppId(), appId);
        maps.put(ApiConstant.getAccessToken(), accessToken);
        maps.put(ApiConstant.getTimestamp(), String.valueOf(timestamp));
        maps.put(ApiConstant.getDeviceId(), deviceId);

        // If either coordinate is -1, both parameters are omitted. For example, a null location
        // gives (-1, -1), so only app id, token, timestamp and device id are sent.
        if(longitude != -1 && latitude != -1) {
            maps.put(ApiConstant.getLongitude(), String.valueOf(longitude));
            maps.put(ApiConstant.getLatitude(), String.valueOf(latitude));
        }
        HetHttpApi.getInstance().hetGet(ApiConstant.getGetNearByDot(), maps, new IHetCallback() {
            @Override
            public void onSuccess(int ret,  String result) {
                // A nonzero ret is only logged. Gson turns a null or empty body into a null bean,
                // so showNearByDot then changes nothing on the first response.
                if(ret==0){
                    Gson gson = new Gson();
                    try {
                        mServiceLocationBean = gson.fromJson(result, ServiceLocationBean.class);
                    }catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        Log.e(TAG,e.getMessage());
                    }
                    // Called after a parse failure too. The bean then keeps its earlier value, or
                    // stays null.
                    showNearByDot();
                }
                Log.d(TAG,String.valueOf(result));
            }

            @Override
            public void onFailed(int ret, String message) {
                // The raw server message is toasted, and the views keep their current text.
                Log.e(TAG,String.valueOf(message));
                ToastUtil.showToast(mContext, String.valueOf(message));
            }
        });
    }

    /**
     * Form without coordinates. Passing -1 for both makes the request leave out longitude and
     * latitude.
     */
    private void getLocationService(String appId, String accessToken, int timestamp, String deviceId) {
        getLocationService(appId, accessToken, timestamp, deviceId, -1, -1);
    }

    /**
     * Each line is written on its own. A response with only a city updates just the city view and
     * leaves the other two at their layout text.
     */
    private void showNearByDot() {
        if (mServiceLocationBean != null) {
            if(mTvArea != null && !TextUtils.isEmpty(mServiceLocationBean.getArea())) {
                mTvArea.setText(mContext.getString(R.string.location_area, mServiceLocationBean.getArea()));
            }

            if(mTvAddress != null && !TextUtils.isEmpty(mServiceLocationBean.getAddress())) {
                mTvAddress.setText(mContext.getString(R.string.location_address, mServiceLocationBean.getAddress()));
            }

            if(mTvCity != null && !TextUtils.isEmpty(mServiceLocationBean.getCity())) {
                mTvCity.setText(mContext.getString(R.string.location_city, mServiceLocationBean.getCity()));
            }

        }
    }
}
