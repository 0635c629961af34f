package com.facebook;

import android.content.Intent;

/**
 * Stand-in for the Facebook Android SDK's CallbackManager: no sign-in service here, so no
 * activity result ever belongs to it.
 */
public class CallbackManager {

    private CallbackManager() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static class Factory {

        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
