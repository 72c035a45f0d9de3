package com.syremex.xiuman.view;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
