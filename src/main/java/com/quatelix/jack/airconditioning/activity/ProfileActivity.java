/*
 * Shows the signed-in user's profile and list of bound air conditioners. The user can edit name,
 * city and phone, pick a city, open a device's settings, delete devices and log out. initView
 * builds the views and an adapter over mDeviceBeans. initListener wires the clicks plus two shared
 * listeners: the "logout_success" bus event and the device manager's refresh callback. initProcess
 * fills the list from the device manager's cache and requests the profile from the server. The
 * reply is parsed into mUserModel and stored in HetUserManager, and saving copies the edits into
 * that same object and posts them back.
 */
package com.quatelix.jack.airconditioning.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.open.lib.api.HetDeviceManagerApi;
import com.calsalio.open.lib.api.HetHttpApi;
import com.calsalio.open.lib.api.HetSdk;
import com.calsalio.open.lib.callback.IHetCallback;
import com.calsalio.open.lib.model.DeviceModel;
import com.quatelix.jack.airconditioning.AppManager;
import com.quatelix.jack.airconditioning.R;
import com.quatelix.jack.airconditioning.adapter.DeviceAdapter;
import com.quatelix.jack.airconditioning.base.BaseActivity;
import com.quatelix.jack.airconditioning.bean.HetUserInfoBean;
import com.quatelix.jack.airconditioning.manager.HetDeviceManager;
import com.quatelix.jack.airconditioning.manager.HetUserManager;
import com.quatelix.jack.airconditioning.push.HetPushManager;
import com.quatelix.jack.airconditioning.views.MyListView;
import com.quatelix.jack.airconditioning.views.TitleBuilder;

import java.util.ArrayList;
import java.util.TreeMap;

public class ProfileActivity extends BaseActivity {

    private MyListView mLvConnectedDevices;
    private TextView mTvAddDevice;
    private EditText mEtName;
    private TextView mTvEmail;
    private TextView mEtCity;
    private TextView mTvLogout;
    private DeviceAdapter mDeviceAdapter;
    /**
     * Given to the adapter in initView and afterwards only changed in place (clear, addAll,
     * remove), each time followed by notifyDataSetChanged.
     */
    private ArrayList<DeviceModel> mDeviceBeans = new ArrayList<>();
    /**
     * Profile parsed from the server reply; null until showUserView succeeds, and refreshProfile
     * does nothing while it is null.
     */
    private HetUserInfoBean mUserModel;
    private TextView mTvUpdatePwd;
    private TextView mTvSaveProfile;
    private TextView mTvcallPhone;
    /**
     * Email from the last loaded profile; tapping the email field opens account security only when
     * this is non-empty.
     */
    private String mEmail;

    /**
     * Request code for EditThisAcActivity; a RESULT_OK reply reloads the bound device list.
     */
    private final int REQUEST_DELETE_DEVICE = 88;

    /**
     * Request code for CitySelectActivity; a RESULT_OK reply carries the chosen city in the "city"
     * extra.
     */
    private final int CITY_LIST = 89;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_profile);
        new TitleBuilder(this).setTitleText(getString(R.string.profile)).setLeftImage(R.drawable.back)
                .setLeftOnClickListener(view -> finish());
        mTvAddDevice = (TextView) findViewById(R.id.tvAddDevice);
        mLvConnectedDevices = (MyListView) findViewById(R.id.lvConnectedDevices);
        mEtName = (EditText) findViewById(R.id.etName);
        mTvEmail = (TextView) findViewById(R.id.tvEmail);
        // The city field is a TextView filled from the profile or from the city picker, not typed
        // in.
        mEtCity = (TextView) findViewById(R.id.etCity);
        mTvLogout = (TextView) findViewById(R.id.tvLogout);
        mTvUpdatePwd = (TextView) findViewById(R.id.tvUpdatePwd);
        mTvSaveProfile = (TextView) findViewById(R.id.tvSaveProfile);
        mTvcallPhone = (TextView) findViewById(R.id.callPhone);
        mDeviceAdapter = new DeviceAdapter(this, mDeviceBeans, R.layout.item_connected_device_lv);
        mLvConnectedDevices.setAdapter(mDeviceAdapter);
        mEtCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext, CitySelectActivity.class);
                startActivityForResult(intent, CITY_LIST);
            }
        });
    }

    @Override
    protected void initListener() {
        mTvAddDevice.setOnClickListener(view -> int2Activity(AddDeviceActivity.class));
        mLvConnectedDevices.setOnItemClickListener((parent, view, position, id) -> {

            // Only positions inside the list pass; with 3 devices, position 3 gives 3 + 1 > 3 and
            // returns.
            if (position < 0 || position + 1 > mDeviceBeans.size()) {
                return;
            }
            Intent intent = new Intent(mContext, EditThisAcActivity.class);
            // The DeviceModel is passed as an extra, so the class must be Serializable or
            // Parcelable.
            intent.putExtra("device", mDeviceBeans.get(position));
            startActivityForResult(intent, REQUEST_DELETE_DEVICE);
        });
        // Delete actions inside list rows call deleteAc with that row's device.
        mDeviceAdapter.setDeleteDeviceCallBack(this::deleteAc);
        // Logout unbinds push, clears the cached user and logs out of the SDK; moving to the login
        // screen happens in the "logout_success" handler below, not here.
        mTvLogout.setOnClickListener(view -> {
            HetPushManager.getInstance().unbindPushService();
            HetUserManager.getInstance().clearUserModel();
            HetSdk.getInstance().logout();
        });
        mTvUpdatePwd.setOnClickListener(view -> int2Activity(UpdatingPwdActivity.class));
        mTvEmail.setOnClickListener(view -> {

            if (!TextUtils.isEmpty(mEmail)) {
                Intent intent = new Intent(mContext, AccountSecurityActivity.class);
                intent.putExtra("email", mEmail);
                startActivity(intent);
            }

        });
        mTvSaveProfile.setOnClickListener(view -> refreshProfile());
        // Registered under a fixed key that onDestroy unregisters. On the event the login screen
        // starts with FLAG_ACTIVITY_NEW_TASK and AppManager is asked to finish all activities.
        RxManage.getInstance().register("logout_success", o -> {
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            AppManager.getInstance().finishAllActivity();

        });
        // Removed again in onDestroy. On success the list is rebuilt from the manager's cache, or
        // left empty when the cache is null or empty; failures leave the list as it was.
        HetDeviceManager.getInstance().setOnRefreshDevices(
                new HetDeviceManager.OnRefreshDevices() {
                    @Override
                    public void onSuccess(int code, String ret) {

                        mDeviceBeans.clear();
                        if (HetDeviceManager.getInstance().getDevices() != null && !HetDeviceManager.getInstance().getDevices().isEmpty()) {
                            mDeviceBeans.addAll(HetDeviceManager.getInstance().getDevices());
                        }
                        mDeviceAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed(int code, String msg) {

                    }
                }
        );

    }

    @Override
    protected void initProcess() {

        // Cached devices appear at once, while the profile arrives later through the HTTP
        // callback.
        showConnectedDevices();
        showProfile();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Both removals pair with the registrations in initListener.
        RxManage.getInstance().unregister("logout_success");
        HetDeviceManager.getInstance().removeOnRefreshDevices();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_DELETE_DEVICE) {

                // This branch does not touch mDeviceBeans; only the OnRefreshDevices listener set
                // in initListener rebuilds it.
                HetDeviceManager.getInstance().loadBindDevices(null);
            } else if (requestCode == CITY_LIST) {

                String city = data.getStringExtra("city");
                // The field keeps its old text when StringUtils.isNull reports the returned city
                // as null.
                if (!StringUtils.isNull(city)) {
                    mEtCity.setText(city);
                }
            }
        }
    }

    private void showConnectedDevices() {

        // Appends the manager's cached devices to mDeviceBeans; nothing changes when the cache is
        // null or empty.
        if (HetDeviceManager.getInstance().getDevices() != null && !HetDeviceManager.getInstance().getDevices().isEmpty()) {
            mDeviceBeans.addAll(HetDeviceManager.getInstance().getDevices());
            mDeviceAdapter.notifyDataSetChanged();
        }
    }


    private void showUserView(int code, String ret) {

        // Only a zero code with a non-empty body is parsed; anything else leaves the views and
        // mUserModel unchanged.
        if (code == 0 && !TextUtils.isEmpty(ret)) {

            // Gson parses the JSON into HetUserInfoBean, and the result is handed to
            // HetUserManager before the null check.
            mUserModel = GsonUtil.getInstance().toObject(ret, new TypeToken<HetUserInfoBean>() {
            }.getType());
            HetUserManager.getInstance().setUserModel(mUserModel);
            if (mUserModel != null) {
                // Each view falls back to an empty string when its profile value is null or empty.
                mEtCity.setText(!TextUtils.isEmpty(mUserModel.getCity()) ? mUserModel.getCity() : "");
                mTvEmail.setText(!TextUtils.isEmpty(mUserModel.getEmail()) ? mUserModel.getEmail() : "");
                mEtName.setText(!TextUtils.isEmpty(mUserModel.getUserName()) ? mUserModel.getUserName() : "");
                mTvcallPhone.setText(!TextUtils.isEmpty(mUserModel.getPhone()) ? mUserModel.getPhone() : "");
                mEmail = mUserModel.getEmail();
            }

        }
    }

    private void refreshProfile() {

        // Saving needs a loaded profile and an authorised login; otherwise the click does nothing.
        if (mUserModel != null && HetSdk.getInstance().isAuthLogin()) {

            // Name, city and phone are trimmed and checked in that order. The first empty one
            // shows its toast and stops the save before mUserModel is changed.
            String userName = mEtName.getText().toString().trim();
            if (TextUtils.isEmpty(userName)) {
                showToast(getString(R.string.tip_please_input_name));
                return;
            }
            String city = mEtCity.getText().toString().trim();
            if (TextUtils.isEmpty(city)) {
                showToast(getString(R.string.tip_please_input_city));
                return;
            }
            String cellPhone = mTvcallPhone.getText().toString().trim();
            if (TextUtils.isEmpty(cellPhone)) {
                showToast(getString(R.string.tip_please_input_phone));
                return;
            }
            // The edits are written into mUserModel before the request, so they stay in it even if
            // the update fails.
            mUserModel.setUserName(userName);
            mUserModel.setCity(city);
            mUserModel.setPhone(cellPhone);

            updateUser();

        }
    }

    private void showProfile() {

        if (HetSdk.getInstance().isAuthLogin()) {

            // An empty map: the request sends no parameters of its own.
            TreeMap<String, String> params = new TreeMap<>();
            HetHttpApi.getInstance().hetPost("/v1/app/dawlance/user/get/", params, new IHetCallback() {
                @Override
                public void onSuccess(int code, String ret) {
                    showUserView(code, ret);
                }

                @Override
                public void onFailed(int code, String msg) {
                    // String.valueOf turns a null message into the text "null" rather than passing
                    // null on.
                    showErrorInfo(code, String.valueOf(msg));
                }
            });
        }
    }

    private void updateUser() {
        // Name, birthday and city are sent only when non-empty, while sex, weight and height are
        // always sent as strings built with "" + value; for example, 1 becomes "1".
        TreeMap<String, String> params = new TreeMap<>();
        String userName = mUserModel.getUserName();
        if (!TextUtils.isEmpty(userName)) {
            params.put("userName", userName);
        }

        String birthday = mUserModel.getBirthday();
        if (!TextUtils.isEmpty(birthday)) {
            params.put("birthday", birthday);
        }

        String city = mUserModel.getCity();
        if (!TextUtils.isEmpty(city)) {
            params.put("city", city);
        }

        params.put("sex", "" + mUserModel.getSex());

        params.put("weight", "" + mUserModel.getWeight());

        params.put("height", "" + mUserModel.getHeight());

        // Phone needs no empty check here because refreshProfile already rejected an empty phone.
        params.put("phone", mUserModel.getPhone());


        HetHttpApi.getInstance().hetPost("/v1/app/dawlance/user/update/", params, new IHetCallback() {
            @Override
            public void onSuccess(int code, String ret) {
                // Only code 0 counts as success; the edited model is then stored in HetUserManager
                // again. Other codes show nothing.
                if (code == 0) {
                    showToast(getString(R.string.tip_successfully_modified));
                    HetUserManager.getInstance().setUserModel(mUserModel);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                showErrorInfo(code, String.valueOf(msg));
            }
        });
    }


    /**
     * Unbinds the device on the server behind a loading dialog, which is hidden on both success
     * and failure.
     */
    private void deleteAc(final DeviceModel deviceBean) {

        showLoadingDialog(getString(R.string.edit_delete_ac));
        HetDeviceManagerApi.getInstance().unBind(deviceBean, new IHetCallback() {
            @Override
            public void onSuccess(int code, String ret) {
                hideLoadingDialog();
                if (code == 0) {
                    showToast(getString(R.string.tip_successfully_deleted));
                    // On code 0 the device is removed from both the screen's list and the
                    // manager's cache; the contains checks make each removal happen only when the
                    // device is still there.
                    if (mDeviceBeans.contains(deviceBean)) {
                        mDeviceBeans.remove(deviceBean);
                        mDeviceAdapter.notifyDataSetChanged();
                    }
                    if (HetDeviceManager.getInstance().getDevices().contains(deviceBean)) {
                        HetDeviceManager.getInstance().getDevices().remove(deviceBean);
                    }
                    // If the deleted device was the selected one, the first remaining device
                    // becomes selected, or null when none remain. For example, deleting the
                    // selected A from [A, B, C] leaves [B, C] and selects B.
                    if (HetDeviceManager.getInstance().getSelectedDevice().equals(deviceBean)) {
                        if (HetDeviceManager.getInstance().getDevices().isEmpty()) {
                            HetDeviceManager.getInstance().setSelectedDevice(null);
                        } else {
                            HetDeviceManager.getInstance().setSelectedDevice(HetDeviceManager.getInstance().getDevices().get(0));
                        }

                    }
                }
                // The reply body is logged whatever the code.
                Log.d(TAG, String.valueOf(ret));
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.e(TAG, String.valueOf(msg));
                hideLoadingDialog();
                showErrorInfo(code, String.valueOf(msg));
            }
        });

    }

}
