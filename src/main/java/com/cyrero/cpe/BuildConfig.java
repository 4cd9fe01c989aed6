package com.cyrero.cpe;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
