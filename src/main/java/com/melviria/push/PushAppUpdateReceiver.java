package com.melviria.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * When the app is updated, clears the stored registration and registers again.
 */
public class PushAppUpdateReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        Push push = Push.getInstance();
        // Does nothing until a Builder has built an instance in this process.
        if (push != null) {
            // Clearing first makes the next call register again from scratch.
            push.clearRegistration();
            push.ensureRegistrationIsValid();
        }
    }
}
