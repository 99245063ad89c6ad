package com.calsalio.basic.base.helper.ob;

import java.util.Observable;

/**
 * Observers (added with addObserver) get 1 when the internet comes back and 2 when it is lost.
 */
public class InternetObservable extends Observable {

    public void notifyObservers(int state) {
        setChanged();
        super.notifyObservers(state);
    }
}
