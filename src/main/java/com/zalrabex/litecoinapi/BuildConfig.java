package com.zalrabex.litecoinapi;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
