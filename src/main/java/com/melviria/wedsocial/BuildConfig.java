package com.melviria.wedsocial;

public final class BuildConfig {
  public final static boolean debug = Boolean.parseBoolean("true");
}
