package com.mivevel.nurserystock;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
