package com.calsalio.basic.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

/**
 * Tag-keyed event bus. Each register call gets its own subject under the tag; post sends the
 * event to every subject of the tag, and the action runs on the main thread (events posted faster
 * than it takes them wait in a buffer). Registrations are
 * grouped by the owner class so clear(owner) drops them all at once. RxManage registers through
 * the same table, so an event posted on either bus reaches the subscribers of both.
 */
public class RxBus {
    private static RxBus instance;

    private final Map<String, List<Subject<Object, Object>>> subjects = new HashMap<>();
    private final Map<Class<?>, List<Registration>> owners = new HashMap<>();

    private static class Registration {
        final String tag;
        final Subject<Object, Object> subject;
        final Subscription subscription;

        Registration(String tag, Subject<Object, Object> subject, Subscription subscription) {
            this.tag = tag;
            this.subject = subject;
            this.subscription = subscription;
        }
    }

    public static synchronized RxBus getInstance() {
        if (instance == null) {
            instance = new RxBus();
        }
        return instance;
    }

    public synchronized Observable register(String tag, Action1<Object> action, Class<?> owner) {
        Subject<Object, Object> subject = PublishSubject.create().toSerialized();
        if (!subjects.containsKey(tag)) {
            subjects.put(tag, new ArrayList<Subject<Object, Object>>());
        }
        subjects.get(tag).add(subject);
        Subscription subscription = subject.onBackpressureBuffer().observeOn(AndroidSchedulers.mainThread()).subscribe(action, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
        if (!owners.containsKey(owner)) {
            owners.put(owner, new ArrayList<Registration>());
        }
        owners.get(owner).add(new Registration(tag, subject, subscription));
        return subject;
    }

    /**
     * Drops the one registration whose observable register returned.
     */
    public synchronized void unregister(String tag, Observable observable) {
        for (List<Registration> registrations : owners.values()) {
            for (Registration r : new ArrayList<>(registrations)) {
                if (r.tag.equals(tag) && r.subject == observable) {
                    remove(registrations, r);
                }
            }
        }
    }

    public void clear(Class<?> owner) {
        clear(owner, null);
    }

    /**
     * Drops the registrations of owner, only those under tag when tag is not null.
     */
    synchronized void clear(Class<?> owner, String tag) {
        List<Registration> registrations = owners.get(owner);
        if (registrations != null) {
            for (Registration r : new ArrayList<>(registrations)) {
                if (tag == null || r.tag.equals(tag)) {
                    remove(registrations, r);
                }
            }
        }
    }

    public void post(String tag, Object content) {
        List<Subject<Object, Object>> targets;
        synchronized (this) {
            targets = subjects.containsKey(tag) ? new ArrayList<>(subjects.get(tag)) : new ArrayList<Subject<Object, Object>>();
        }
        for (Subject<Object, Object> subject : targets) {
            subject.onNext(content);
        }
    }

    private void remove(List<Registration> registrations, Registration r) {
        registrations.remove(r);
        r.subscription.unsubscribe();
        subjects.get(r.tag).remove(r.subject);
    }
}
