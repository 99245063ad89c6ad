/*
 * Both start methods build the Intent through one helper, which adds the bundle's extras only when
 * a bundle is given. Each method can then finish the calling Activity.
 */
package com.calsalio.basic.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts a screen from an Activity, optionally finishing the Activity.
 */
public class AppTools {

    public static void startForwardActivity(Activity activity, Class<?> target, boolean isFinish) {
        startForwardActivity(activity, target, null, isFinish);
    }

    public static void startForwardActivity(Activity activity, Class<?> target, Bundle bundle, boolean isFinish) {
        activity.startActivity(intent(activity, target, bundle));
        // finish runs after startActivity, so the new screen has already been requested when the
        // caller closes.
        if (isFinish) {
            activity.finish();
        }
    }

    public static void startForResultActivity(Activity activity, Class<?> target, int requestCode, Bundle bundle, boolean isFinish) {
        activity.startActivityForResult(intent(activity, target, bundle), requestCode);
        // With isFinish true, the caller closes right away and is no longer there to receive the
        // result for requestCode.
        if (isFinish) {
            activity.finish();
        }
    }

    private static Intent intent(Activity activity, Class<?> target, Bundle bundle) {
        Intent intent = new Intent(activity, target);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }
}
