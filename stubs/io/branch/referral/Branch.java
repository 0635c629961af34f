package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Branch link service: no network. initSession reports the query parameters of
 * the launch Intent's data Uri (what an invite link carries) as the referring params, or an empty
 * object when there is no such Uri.
 */
public class Branch {
    private static final String TAG = "Branch";

    private static Branch instance;

    private Branch() {
    }

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    /** The instance used in debug builds. */
    public static Branch c(Context context) {
        return d(context);
    }

    /** The instance used in release builds. */
    public static synchronized Branch d(Context context) {
        if (instance == null) {
            instance = new Branch();
        }
        return instance;
    }

    public void initSession(BranchReferralInitListener listener, Uri data, Activity activity) {
        JSONObject referringParams = new JSONObject();
        if (data != null && data.isHierarchical()) {
            try {
                for (String name : data.getQueryParameterNames()) {
                    referringParams.put(name, data.getQueryParameter(name));
                }
            } catch (JSONException e) {
                Log.w(TAG, "Could not read link parameters of " + data, e);
            }
        }
        if (listener != null) {
            listener.onInitFinished(referringParams, null);
        }
    }

    /** No session is kept here, so there is nothing to close. */
    public void logout() {
        Log.i(TAG, "Logout");
    }
}
