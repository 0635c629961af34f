/*
 * A single shared Otto bus. postOnMainThread can be called from any thread: it queues the post on
 * the main looper, so subscribers receive the event on the main thread.
 */
package com.melviria.wedsocial.event;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

public class CustomBus extends Bus {

    public static final CustomBus instance = new CustomBus();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static CustomBus getInstance() {
        return instance;
    }

    public void postOnMainThread(final Object event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Calls super.post directly so the base bus dispatches the event when the main
                // thread runs this Runnable.
                CustomBus.super.post(event);
            }
        });
    }
}
