package com.melviria.wedsocial;

import android.content.Intent;
import android.content.ServiceConnection;

public class TestApplication extends Application {

  /**
   * Static, so the guard holds across every TestApplication instance in the process.
   */
  private static boolean facebookInitialized = false;

  @Override
  protected void initNewRelic() {
    // New Relic is not started in the test application
  }

  @Override
  protected void initFacebook() {
    // initialize Facebook only once per process
    if (!facebookInitialized) {
      super.initFacebook();
      facebookInitialized = true;
    }
  }

  // services are never bound in the test application
  @Override
  public boolean bindService(Intent service, ServiceConnection conn, int flags) {
    // Returning false reports that the bind failed, so the connection is never called back.
    return false;
  }
}
