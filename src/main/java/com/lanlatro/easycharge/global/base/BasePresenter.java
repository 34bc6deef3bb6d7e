/*
 * Base presenter holding the host activity, a view of type T and a SubscriptionManager; release
 * clears the subscriptions and drops the activity but keeps the view.
 */
package com.lanlatro.easycharge.global.base;

import android.app.Activity;

import app.subscriptions.SubscriptionManager;

public abstract class BasePresenter<T> {
    public Activity activity;
    public T view;

    public SubscriptionManager disposables = new SubscriptionManager();
    public BasePresenter(Activity activity, T view) {
        this.activity = activity;
        this.view = view;
    }
    public void  setView(T view){
        this.view = view;
    }
    /**
     * Leaves activity and view null; setView can supply the view later.
     */
    public BasePresenter(){

    }


    public void release() {
        disposables.clear();
        activity = null;
    }
    public  void start(){
        }
    public  void stop(){
    }
}
