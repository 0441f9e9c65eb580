package com.zalbera.meiyuguanhd;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
