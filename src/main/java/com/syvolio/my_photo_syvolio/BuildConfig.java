package com.syvolio.my_photo_syvolio;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
