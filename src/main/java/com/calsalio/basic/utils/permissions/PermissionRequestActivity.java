package com.calsalio.basic.utils.permissions;

import android.app.Activity;
import android.os.Bundle;

/**
 * Invisible screen that asks for the permissions of RxPermissions.request and hands the answer
 * back to it.
 */
public class PermissionRequestActivity extends Activity {
    static final String EXTRA_PERMISSIONS = "permissions";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        RxPermissions.getInstance(this).onResult(grantResults);
        finish();
    }
}
