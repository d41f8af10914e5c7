package com.galvitor.scientific;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
