package com.melviria.wedsocial.util;

import android.content.Context;

import com.melviria.wedsocial.BuildConfig;
import com.melviria.wedsocial.Preferences;

import io.branch.referral.Branch;

import org.json.JSONObject;

/**
 * Invite links. A link's parameters name the wedding the guest is invited to; they are stored as
 * the pending wedding that WeddingActivity routes on.
 */
public final class BranchUtils {

    public static final boolean ENABLED = true;

    /**
     * The same instance Application creates: the debug one while BuildConfig.DEBUG is set.
     */
    public static Branch getBranch(Context context) {
        return BuildConfig.DEBUG ? Branch.c(context) : Branch.d(context);
    }

    public static Branch initBranch(Context context) {
        return getBranch(context);
    }

    /**
     * Every launch passes here, so a launch without an invite clears the pending wedding code.
     */
    public static void handleReferringParams(Context context, JSONObject referringParams) {
        Preferences.setWeddingCode(context, referringParams.optString("wedding_code"));
        Preferences.setWeddingTitle(context, referringParams.optString("wedding_title"));
        Preferences.setWeddingImageUrl(context, referringParams.optString("wedding_image_url"));
        Preferences.setWeddingPassword(context, referringParams.optString("wedding_password"));
    }
}
