/*
 * Gives one process-wide RxPermissions that answers runtime permission requests as an
 * Observable<Boolean>. request returns true at once below Android M, or when every permission is
 * already granted. Otherwise it stores a fresh PublishSubject in pending, starts
 * PermissionRequestActivity and returns that subject. The activity passes the grant results to
 * onResult, which emits one combined value, completes the subject and clears pending, so a subject
 * emits at most once.
 */
package com.calsalio.basic.utils.permissions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Runtime permissions from any Context: what is not granted yet is asked for through
 * PermissionRequestActivity, and the Observable emits true when every permission is granted.
 */
public class RxPermissions {
    private static RxPermissions instance;
    private final Context context;
    private PublishSubject<Boolean> pending;

    private RxPermissions(Context context) {
        this.context = context;
    }

    public static synchronized RxPermissions getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, and any context passed on a later call is ignored.
            instance = new RxPermissions(context.getApplicationContext());
        }
        return instance;
    }

    public Observable<Boolean> request(String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || isGranted(permissions)) {
            return Observable.just(true);
        }
        pending = PublishSubject.create();
        // The context is an application context, so the activity must be started with
        // FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(context, PermissionRequestActivity.class)
                .putExtra(PermissionRequestActivity.EXTRA_PERMISSIONS, permissions)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return pending;
    }

    private boolean isGranted(String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Called by PermissionRequestActivity with the user's answer.
     */
    void onResult(int[] grantResults) {
        // An empty result array yields false, and any single denied entry also turns the result
        // false, e.g. {GRANTED, DENIED} gives false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        // Does nothing if no request is pending.
        if (pending != null) {
            pending.onNext(granted);
            pending.onCompleted();
            pending = null;
        }
    }
}
