package com.zenralix.yykaoo;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
