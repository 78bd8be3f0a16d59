package com.ralrimex.bigant;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
