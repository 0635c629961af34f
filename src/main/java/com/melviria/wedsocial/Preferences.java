/*
 * Reads and writes the app's persistent settings as single keys in the default SharedPreferences.
 * Most settings come as a static getter and setter pair for one key. Each setter opens its own
 * editor and calls commit(), which writes to disk synchronously on the calling thread; the boolean
 * it returns is ignored. Each getter supplies its own default, so an unset value can read as "",
 * "#", null, 0, -1, true or false depending on the key. A guest id of 0 means no guest is logged
 * in, and isGuestLoggedIn and getAnalyticsLabel both depend on that.
 */
package com.melviria.wedsocial;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Has only static members and holds no state of its own; every call fetches the preferences again.
 */
public class Preferences {
  public static SharedPreferences getPrefs(Context context) {
    // Uses the package-wide default preferences file, so these keys live in the same file as those
    // of any other code using the default preferences.
    return PreferenceManager.getDefaultSharedPreferences(context);
  }

  public static SharedPreferences.Editor getEditor(Context context) {
    return getPrefs(context).edit();
  }

  public static void setWeddingPassword(Context context, String password) {
    // commit() blocks until the value is written, so calling any setter from the main thread does
    // disk I/O there.
    getEditor(context).putString("weddingPassword", password).commit();
  }

  public static void setWeddingTitle(Context context, String title) {
    getEditor(context).putString("weddingTitle", title).commit();
  }

  public static String getWeddingTitle(Context context) {
    return getPrefs(context).getString("weddingTitle", "");
  }

  public static void setWeddingImageUrl(Context context, String imageUrl) {
    getEditor(context).putString("weddingImageUrl", imageUrl).commit();
  }

  public static String getWeddingImageUrl(Context context) {
    return getPrefs(context).getString("weddingImageUrl", "");
  }

  public static void setWeddingCode(Context context, String weddingCode) {
    getEditor(context).putString("weddingCode", weddingCode).commit();
  }

  public static String getWeddingCode(Context context) {
    return getPrefs(context).getString("weddingCode", "");
  }

  public static boolean getShouldShowRateFooter(Context context) {
    // Defaults to true, so the rate footer shows until setShouldShowRateFooter(false) is called.
    return getPrefs(context).getBoolean("shouldShowRateFooter", true);
  }

  public static void setFacebookToken(Context context, String token) {
    getEditor(context).putString("facebookToken", token).commit();
  }

  public static void setInstagramFailedDisconnect(Context context, boolean value) {
    getEditor(context).putBoolean("instagramFailedDisconnect", value).commit();
  }

  public static boolean isInstagramFailedDisconnect(Context context) {
    return getPrefs(context).getBoolean("instagramFailedDisconnect", false);
  }

  public static void setInstagramId(Context context, long id) {
    getEditor(context).putLong("instagramId", id).commit();
  }

  public static long getInstagramId(Context context) {
    // Unlike the guest id, an unset Instagram id reads as -1, not 0.
    return getPrefs(context).getLong("instagramId", -1);
  }

  public static void setInstagramNeverLoggedIn(Context context, boolean value) {
    getEditor(context).putBoolean("instagramNeverLoggedIn", value).commit();
  }

  public static void setInstagramUsername(Context context, String username) {
    getEditor(context).putString("instagramUsername", username).commit();
  }

  public static String getInstagramUsername(Context context) {
    return getPrefs(context).getString("instagramUsername", "");
  }

  public static String getInstagramHashtag(Context context) {
    // An unset hashtag reads as "#", not as an empty string.
    return getPrefs(context).getString("instagramHashtag", "#");
  }

  public static void setInstagramHashtag(Context context, String instagramHashtag) {
    getEditor(context).putString("instagramHashtag", instagramHashtag).commit();
  }

  public static void setInstagramToken(Context context, boolean instagramToken) {
    getEditor(context).putBoolean("instagramToken", instagramToken).commit();
  }

  public static void setInstagramEnabled(Context context, boolean instagramEnabled) {
    getEditor(context).putBoolean("instagramEnabled", instagramEnabled).commit();
  }

  public static void setInstagramLoaded(Context context, boolean instagramLoaded) {
    getEditor(context).putBoolean("instagramLoaded", instagramLoaded).commit();
  }

  public static void setShouldShowRateFooter(Context context, boolean shouldShowRateFooter) {
    getEditor(context).putBoolean("shouldShowRateFooter", shouldShowRateFooter).commit();
  }

  public static boolean isUploadOnWifiOnly(Context context) {
    return getPrefs(context).getBoolean(context.getString(R.string.is_user_logged_in), false);
  }

  public static long getGuestId(Context context) {
    // Returns 0 when no guest id is stored; setGuestId(context, 0) therefore looks the same as
    // being logged out.
    return getPrefs(context).getLong("guestId", 0);
  }

  public static void setGuestId(Context context, long guestId) {
    getEditor(context).putLong("guestId", guestId).commit();
  }

  public static void setGuestEmail(Context context, String guestEmail) {
    getEditor(context).putString("guestEmail", guestEmail).commit();
  }

  public static String getGuestFirstName(Context context) {
    // Unlike most string getters here, the first and last names default to null, so callers must
    // check for null.
    return getPrefs(context).getString("guestFirstName", null);
  }

  public static void setGuestFirstName(Context context, String guestFirstName) {
    getEditor(context).putString("guestFirstName", guestFirstName).commit();
  }

  public static String getGuestLastName(Context context) {
    return getPrefs(context).getString("guestLastName", null);
  }

  public static void setGuestLastName(Context context, String guestLastName) {
    getEditor(context).putString("guestLastName", guestLastName).commit();
  }

  public static boolean isGuestLoggedIn(Context context) {
    // Only a positive id counts; both 0 and negative ids read as not logged in.
    return getGuestId(context) > 0;
  }

  public static void setForceUserLoggedIn(Context context, boolean forceUserLoggedIn) {
    getEditor(context).putBoolean("forceUserLoggedIn", forceUserLoggedIn).commit();
  }

  public static boolean isLoggedInAsWeddingUser(Context context) {
    return getPrefs(context).getBoolean("loggedInAsWeddingUser", false);
  }

  public static void setLoggedInAsWeddingUser(Context context, boolean loggedInAsWeddingUser) {
    getEditor(context).putBoolean("loggedInAsWeddingUser", loggedInAsWeddingUser).commit();
  }

  public static long getLastWeddingViewedId(Context context) {
    return getPrefs(context).getLong("lastWeddingViewedId", 0);
  }

  public static void setLastWeddingViewedId(Context context, long lastWeddingViewedId) {
    getEditor(context).putLong("lastWeddingViewedId", lastWeddingViewedId).commit();
  }

  /** The event label "weddingId_guestId" of the wedding last viewed, as MultiTracker builds it. */
  public static String getAnalyticsLabel(Context context) {
    // For example, wedding 42 and guest 7 give "42_7", and with nothing stored the result is
    // "0_0".
    return getLastWeddingViewedId(context) + "_" + getGuestId(context);
  }

  public static String getPhotoSortingPreference(Context context) {
    // Stores the enum's string value rather than its constant name, so an unset preference reads
    // as "time_uploaded". Renaming a constant keeps stored data valid, but changing its string
    // does not.
    return getPrefs(context).getString("photoSortingPreference", PhotoSortingPreference.SORT_TIME_UPLOADED.getValue());
  }

  public static void setPhotoSortingPreference(Context context, PhotoSortingPreference photoSortingPreference) {
    getEditor(context).putString("photoSortingPreference", photoSortingPreference.getValue()).commit();
  }

  /**
   * The strings held by these constants are what gets persisted, so changing them leaves the
   * values already saved unmatched.
   */
  public enum PhotoSortingPreference {
    SORT_TIME_UPLOADED("time_uploaded"), SORT_TIME_TAKEN("time_taken");

    private final String mSortingOption;

    PhotoSortingPreference(String option) {
      mSortingOption = option;
    }

    public String getValue() {
      return mSortingOption;
    }
  }

  public static String getMostRecentNotification(Context context) {
    // An empty string means no notification has been stored yet.
    return getPrefs(context).getString("mostRecentNotification", "");
  }

  public static void setMostRecentNotification(Context context, String mostRecentNotification) {
    getEditor(context).putString("mostRecentNotification", mostRecentNotification).commit();
  }

  public static boolean isSwipeDialogShown(Context context) {
    // Defaults to false, so the swipe dialog counts as not shown until the flag is set;
    // isRedesignPopupShown follows the same rule.
    return getPrefs(context).getBoolean("swipeDialogShown", false);
  }

  public static void setSwipeDialogShown(Context context, boolean swipeDialogShown) {
    getEditor(context).putBoolean("swipeDialogShown", swipeDialogShown).commit();
  }

  public static boolean isRedesignPopupShown(Context context) {
    return getPrefs(context).getBoolean("redesignPopupShown", false);
  }

  public static void setRedesignPopupShown(Context context, boolean isRedesignPopupShown) {
    getEditor(context).putBoolean("redesignPopupShown", isRedesignPopupShown).commit();
  }
}
