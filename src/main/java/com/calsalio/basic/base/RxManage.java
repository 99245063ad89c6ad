package com.calsalio.basic.base;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * The shared bus without an owner class, plus a holder of Subscriptions. Registrations go into
 * RxBus's table under the owner RxManage.class, so posts on RxManage and RxBus meet.
 */
public class RxManage {
    private static volatile RxManage instance;

    private CompositeSubscription subscriptions = new CompositeSubscription();

    public static RxManage getInstance() {
        if (instance == null) {
            synchronized (RxManage.class) {
                if (instance == null) {
                    instance = new RxManage();
                }
            }
        }
        return instance;
    }

    public void register(String tag, Action1<Object> action) {
        RxBus.getInstance().register(tag, action, RxManage.class);
    }

    public void unregister(String tag) {
        RxBus.getInstance().clear(RxManage.class, tag);
    }

    public void post(String tag, Object content) {
        RxBus.getInstance().post(tag, content);
    }

    public void add(Subscription subscription) {
        subscriptions.add(subscription);
    }

    /**
     * Unsubscribes the added Subscriptions; registrations on the shared bus stay until unregister.
     */
    public void clear() {
        subscriptions.clear();
    }
}
