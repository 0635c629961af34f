/*
 * Sets up the whole process when the app starts. onCreate starts crash reporting, performance
 * monitoring, the local database, networking, tracking, Facebook, image loading and push
 * registration, then cleans up the upload queue and restores the stored guest id. The queue
 * cleanup reads getDaoSession(), and daoSession is only ever assigned through setDaoSession, so it
 * must be set before resetInProgressItems runs. The init methods for crash reporting, New Relic
 * and Facebook are protected so that a subclass can replace or skip them.
 */
package com.melviria.wedsocial;

import com.adobe.creativesdk.foundation.auth.IAdobeAuthClientCredentials;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.newrelic.agent.android.NewRelic;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.melviria.push.Push;
import com.melviria.wedsocial.dao.DaoSession;
import com.melviria.wedsocial.dao.DbHelper;
import com.melviria.wedsocial.dao.QueueItem;
import com.melviria.wedsocial.dao.QueueItemDao;
import com.melviria.wedsocial.net.NetManager;
import com.melviria.wedsocial.net.ServerConstants;
import com.melviria.wedsocial.util.MultiTracker;
import com.melviria.wedsocial.util.UiUtils;

import io.branch.referral.Branch;
import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * Also acts as the Adobe auth client credentials provider, through getClientID and
 * getClientSecret.
 */
public class Application extends android.app.Application
    implements IAdobeAuthClientCredentials {

  /**
   * Process-wide and false until setDebugEnabled is called. It is independent of
   * BuildConfig.DEBUG.
   */
  private static boolean debugEnabled = false;

  /**
   * Stays null until setDaoSession is called; resetInProgressItems and removeMissingFiles both
   * dereference it.
   */
  private DaoSession daoSession;

  @Override
  public void onCreate() {
    super.onCreate();

    initCrashlytics();
    initNewRelic();
    UiUtils.disablePermanentMenuKey(this);
    // This must come before resetInProgressItems and removeMissingFiles, because both query the
    // queue item table.
    DbHelper.initDatabase(this);
    NetManager.init(this);
    MultiTracker.init(this);
    initFacebook();
    initImageLoader();
    initPush();
    // BuildConfig.DEBUG parses the literal "true", so the first branch is the one that runs.
    if (BuildConfig.DEBUG) {
      Branch.c(this);
    } else {
      Branch.d(this);
    }

    // These run in this order on the main thread at every start: first, items still flagged as in
    // progress by an earlier process are unflagged; then items whose image file has vanished are
    // deleted.
    resetInProgressItems();
    removeMissingFiles();

    // Restore guest ID from preferences.
    long guestId = Preferences.getGuestId(this);
    // Preferences returns 0 when no guest id is stored, so only a positive id counts as a
    // logged-in guest.
    if (guestId > 0) {
      MultiTracker.getInstance().setGuestId(guestId);
    }

    // Set the default application font
    CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
        .setDefaultFontPath(getString(R.string.default_font))
        .setFontAttrId(R.attr.fontPath)
        .build());

      AdWordsConversionReporter.reportWithConversionId(getApplicationContext(), "YOUR_ADWORDS_CONVERSION_ID", "YOUR_ADWORDS_CONVERSION_LABEL", "1.00",false);
  }

  protected void initCrashlytics() {
    // disabled(false) keeps crash reporting on in every build.
    CrashlyticsCore core = new CrashlyticsCore.Builder().disabled(false).build();
    Fabric.with(this, new Crashlytics.Builder().core(core).build());
  }

  protected void initNewRelic() {
    NewRelic.withApplicationToken(getString(R.string.newrelic_app_id)).start(this);
  }

  protected void initFacebook() {
    FacebookSdk.sdkInitialize(getApplicationContext());
    AppEventsLogger.activateApp(this);
  }

  private void resetInProgressItems() {
    // Loads only the rows with InProgress = true, clears the flag on each one in memory, and
    // writes them all back in a single transaction.
    QueueItemDao dao = getDaoSession().getQueueItemDao();
    List<QueueItem> items = dao.queryBuilder().where(QueueItemDao.Properties.InProgress.eq(true)).list();
    for (QueueItem item : items) {
      item.setInProgress(false);
    }
    dao.updateInTx(items);
  }

  /**
   * Deletes the queue items whose image file no longer exists.
   */
  private void removeMissingFiles() {
    QueueItemDao dao = getDaoSession().getQueueItemDao();
    List<QueueItem> items = dao.loadAll();
    for (QueueItem item : items) {
      // Relies on getImageLocation being non-null, because new File(null) throws
      // NullPointerException.
      File file = new File(item.getImageLocation());
      if (!file.exists()) {
        // Deleting inside the loop is allowed because the loop walks the list loaded above, not a
        // live query.
        dao.delete(item);
      }
    }
  }

  private void initImageLoader() {
    DisplayImageOptions options = new DisplayImageOptions.Builder()
      .cacheInMemory(true)
      .cacheOnDisk(true)
      .displayer(new FadeInBitmapDisplayer(200))
      .imageScaleType(ImageScaleType.EXACTLY)
      .build();

    // The disk cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes.
    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
      .diskCacheSize(50 * 1024 * 1024) // 50 Mb
      .defaultDisplayImageOptions(options)
      .build();

    ImageLoader.getInstance().init(config);
  }

  private void initPush() {
    // The push client talks to the same API host as NetManager's ServerConstants.apiHost.
    Push.Builder pushBuilder = new Push.Builder(this)
        .setSenderId("YOUR_GCM_SENDER_ID")
        .setPartnerKey("YOUR_PUSH_PARTNER_KEY")
        .setPartnerSalt("YOUR_PUSH_PARTNER_SALT")
        .setPushApplicationKey("YOUR_PUSH_APPLICATION_KEY");

    pushBuilder.setServerHost(ServerConstants.apiHost);

    Push push = pushBuilder.build();
    long guestId = Preferences.getGuestId(this);
    // Same rule as onCreate: the guest is attached as a WEDDING_GUEST user only when the stored id
    // is positive.
    if (guestId > 0) {
      push.setUser(Push.UserType.WEDDING_GUEST, guestId);
    }
    // Runs after setUser, so the registration check sees the guest already attached.
    push.ensureRegistrationIsValid();
  }

  public DaoSession getDaoSession() {
    return daoSession;
  }

  public void setDaoSession(DaoSession daoSession) {
    this.daoSession = daoSession;
  }

  public static boolean isDebugEnabled() {
    return debugEnabled;
  }

  public static void setDebugEnabled(boolean debugEnabled) {
    Application.debugEnabled = debugEnabled;
  }

  /**
   * Together with getClientSecret, fulfils the IAdobeAuthClientCredentials contract.
   */
  @Override
  public String getClientID() {
    return "YOUR_ADOBE_CLIENT_ID";
  }

  @Override
  public String getClientSecret() {
    return "YOUR_ADOBE_CLIENT_SECRET";
  }
}
