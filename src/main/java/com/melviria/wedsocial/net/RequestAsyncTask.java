package com.melviria.wedsocial.net;

import android.os.AsyncTask;

import com.melviria.wedsocial.event.CustomBus;
import com.melviria.wedsocial.event.net.NetEvent;

/**
 * Runs a request off the main thread and posts the event its listener builds on CustomBus, from
 * the main thread.
 */
public class RequestAsyncTask extends AsyncTask<Void, Void, NetEvent> {
    private final Request request;
    private final NetManager.OnFinishListener onFinishListener;

    public RequestAsyncTask(Request request, NetManager.OnFinishListener onFinishListener) {
        this.request = request;
        this.onFinishListener = onFinishListener;
    }

    @Override
    protected NetEvent doInBackground(Void... params) {
        request.setListener(onFinishListener);
        return request.execute();
    }

    @Override
    protected void onPostExecute(NetEvent event) {
        CustomBus.getInstance().post(event);
    }
}
