/*
 * Process-wide publish/subscribe hub: observers register under string ids, and post delivers its
 * arguments to every observer listed for that id on the main thread. A call from the main thread
 * dispatches at once. From any other thread, the id and arguments are packed into a Message for a
 * main-looper Handler, which unpacks them and runs the same delivery later.
 */
package com.selsario.digit.module.event;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 事件中心，用于实现观察者模式。
 */
public class EventCenter {

    /**
     * Each list keeps registration order, which is also the delivery order. Adding the same
     * observer twice makes it receive each event twice, and one removal takes out only one
     * occurrence.
     */
    private HashMap<String, ArrayList<Observer>> idToObservers = new HashMap<String, ArrayList<Observer>>();
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Object[] params = (Object[]) msg.obj;
            String id = msg.getData().getString("id", "");
            postInternal(id, params);
        }
    };
    private static volatile EventCenter INSTANCE = null;

    /**
     * Double-checked locking on the volatile field creates a single shared instance on the first
     * call.
     */
    public static EventCenter getInstance() {
        if (INSTANCE == null) {
            synchronized (EventCenter.class) {
                if (INSTANCE == null) {
                    INSTANCE = new EventCenter();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 增加观察者
     *
     * @param id       观察者id
     * @param observer 观察者
     */
    public void addObserver(String id, Observer observer) {
        ArrayList<Observer> observers = idToObservers.get(id);
        if (observers == null) {
            observers = new ArrayList<Observer>();
            idToObservers.put(id, observers);
        }
        observers.add(observer);
    }

    public void addObserver(String[] ids, Observer observer) {
        for (String id : ids) {
            addObserver(id, observer);
        }
    }

    /**
     * 移除注册过的观察者
     */
    public void removeObserver(String id, Observer observer) {
        ArrayList<Observer> observers = idToObservers.get(id);
        if (observers != null) {
            observers.remove(observer);
        }
    }

    public void removeObservers(String[] ids, Observer observer) {
        for (String id : ids) {
            removeObserver(id, observer);
        }
    }

    /**
     * 通知所有观察者
     *
     * @param params 参数
     */
    public void post(String id, Object... params) {
        if (Thread.currentThread() != handler.getLooper().getThread()) {// 如果调用在非UI线程，通过Handler转发到UI线程执行
            Message msg = handler.obtainMessage();
            Bundle data = new Bundle();
            data.putString("id", id);
            msg.setData(data);
            // The varargs array itself is handed over, so observers see the same array object the
            // poster passed.
            msg.obj = params;
            handler.sendMessage(msg);
        } else {
            postInternal(id, params);
        }
    }

    /**
     * Each id is posted separately; off the main thread this queues one message per id, and they
     * are handled in array order.
     */
    public void post(String[] ids, Object... params) {
        for (String id : ids) {
            post(id, params);
        }
    }

    private void postInternal(String id, Object[] params) {
        ArrayList<Observer> observers = idToObservers.get(id);
        if (observers != null) {
            // Iterates over a snapshot; observers added or removed for this id during onEvent
            // take effect from the next post.
            for (Observer observer : new ArrayList<Observer>(observers)) {
                observer.onEvent(id, params);
            }
        }
    }
}
